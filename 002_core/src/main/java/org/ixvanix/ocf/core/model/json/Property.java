/*
 * A Gson-mapped property of a resource type: its name, a data type code, whether it is required
 * and its access bits. Code sets all four at once through the full constructor, or one at a time
 * through the with methods, which return the same object.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Property {

    /**
     * Property name
     */
    @SerializedName("key")
    @Expose
    private String key;

    /**
     * Ordinal of IOcfConstants.PROPERTY_DATA_TYPE
     */
    @SerializedName("type")
    @Expose
    private int type;

    /**
     * Whether the property is required
     */
    @SerializedName("mandatory")
    @Expose
    private boolean mandatory;

    /**
     * Access bits: 1 read, 2 write
     */
    @SerializedName("rw")
    @Expose
    private int rw;

    /**
     * No args constructor for use in serialization
     */
    public Property() {
    }

    /**
     * Stores the values as given, unchecked; e.g. rw 3 sets both bits, so the property is readable
     * and writable.
     */
    public Property(String key, int type, boolean mandatory, int rw) {
        this.key = key;
        this.type = type;
        this.mandatory = mandatory;
        this.rw = rw;
    }

    public String getKey() {
        return key;
    }

    public Property withKey(String key) {
        this.key = key;
        return this;
    }

    public int getType() {
        return type;
    }

    public Property withType(int type) {
        this.type = type;
        return this;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    /**
     * Unlike the with methods, this returns nothing, so it cannot be chained.
     */
    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public int getRw() {
        return rw;
    }

    public Property withRw(int rw) {
        this.rw = rw;
        return this;
    }

}
