package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ResourceType {

    /**
     * Resource type name, e.g. "oic.r.switch.binary"
     */
    @SerializedName("type")
    @Expose
    private String type;

    /**
     * Properties of the resource type
     */
    @SerializedName("properties")
    @Expose
    private List<Property> properties = new ArrayList<Property>();

    /**
     * No args constructor for use in serialization
     */
    public ResourceType() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Property> getProperties() {
        return properties;
    }

    public void setProperties(List<Property> properties) {
        this.properties = properties;
    }

}
