package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Content of shared/res/resource.json: the resource types of a device model.
 */
public class ResourceModel {

    @SerializedName("resourceTypes")
    @Expose
    private List<ResourceType> resourceTypes = new ArrayList<ResourceType>();

    /**
     * No args constructor for use in serialization
     */
    public ResourceModel() {
    }

    public List<ResourceType> getResourceTypes() {
        return resourceTypes;
    }

    public void setResourceTypes(List<ResourceType> resourceTypes) {
        this.resourceTypes = resourceTypes;
    }

}
