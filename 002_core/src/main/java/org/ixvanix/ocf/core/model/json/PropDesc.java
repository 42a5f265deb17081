/*
 * A Gson-mapped record that pairs a resource URI and a property name with a description of that
 * property. Gson builds it through the no-args constructor, and code builds it by chaining the
 * with methods.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Description of a property of a resource.
 */
public class PropDesc {

    @SerializedName("resourceUri")
    @Expose
    private String resourceUri;

    @SerializedName("property")
    @Expose
    private String property;

    @SerializedName("desc")
    @Expose
    private String desc;

    /**
     * No args constructor for use in serialization
     */
    public PropDesc() {
    }

    public String getResourceUri() {
        return resourceUri;
    }

    /**
     * Sets the field and returns this same object so calls chain, e.g. new
     * PropDesc().withResourceUri(uri).withProperty(name).withDesc(text).
     */
    public PropDesc withResourceUri(String resourceUri) {
        this.resourceUri = resourceUri;
        return this;
    }

    public String getProperty() {
        return property;
    }

    public PropDesc withProperty(String property) {
        this.property = property;
        return this;
    }

    public String getDesc() {
        return desc;
    }

    public PropDesc withDesc(String desc) {
        this.desc = desc;
        return this;
    }

}
