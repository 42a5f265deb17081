package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Device {

    /**
     * Device and platform information
     */
    @SerializedName("specification")
    @Expose
    private Specification specification;

    /**
     * Single and collection resources of the device
     */
    @SerializedName("resources")
    @Expose
    private Resources resources;

    /**
     * No args constructor for use in serialization
     */
    public Device() {
    }

    public Specification getSpecification() {
        return specification;
    }

    public void setSpecification(Specification specification) {
        this.specification = specification;
    }

    public Resources getResources() {
        return resources;
    }

    public void setResources(Resources resources) {
        this.resources = resources;
    }

}
