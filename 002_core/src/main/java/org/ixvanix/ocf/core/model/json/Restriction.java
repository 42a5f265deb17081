/*
 * A Gson-mapped rule that limits the values of one property, found by its resource URI and
 * property name. The type chooses between a range and an enumeration, and the value holds the
 * rule's text.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Restriction of a property's values, e.g. an enum given as comma-separated values.
 */
public class Restriction {

    @SerializedName("resourceUri")
    @Expose
    private String resourceUri;

    @SerializedName("property")
    @Expose
    private String property;

    /**
     * IOcfConstants.RESTRICTION_TYPE_RANGE or RESTRICTION_TYPE_ENUM
     */
    @SerializedName("type")
    @Expose
    private int type;

    /**
     * The rule text as written in the JSON; for an enumeration, the allowed values separated by
     * commas.
     */
    @SerializedName("value")
    @Expose
    private String value;

    /**
     * No args constructor for use in serialization
     */
    public Restriction() {
    }

    public String getResourceUri() {
        return resourceUri;
    }

    /**
     * Each with method sets its field and returns this, so one chained expression builds a whole
     * restriction.
     */
    public Restriction withResourceUri(String resourceUri) {
        this.resourceUri = resourceUri;
        return this;
    }

    public String getProperty() {
        return property;
    }

    public Restriction withProperty(String property) {
        this.property = property;
        return this;
    }

    public Restriction withType(int type) {
        this.type = type;
        return this;
    }

    public String getValue() {
        return value;
    }

    public Restriction withValue(String value) {
        this.value = value;
        return this;
    }

}
