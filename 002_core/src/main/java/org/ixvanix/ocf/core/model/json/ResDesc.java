package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Description of a resource.
 */
public class ResDesc {

    @SerializedName("resourceUri")
    @Expose
    private String resourceUri;

    /**
     * Display name of the RAML resource
     */
    @SerializedName("resourceType")
    @Expose
    private String resourceType;

    @SerializedName("desc")
    @Expose
    private String desc;

    /**
     * No args constructor for use in serialization
     */
    public ResDesc() {
    }

    public ResDesc(String resourceUri, String resourceType, String desc) {
        this.resourceUri = resourceUri;
        this.resourceType = resourceType;
        this.desc = desc;
    }

    public String getResourceUri() {
        return resourceUri;
    }

    public String getDesc() {
        return desc;
    }

}
