/*
 * Holds one resource entry that Gson reads from or writes to JSON: a uri, lists of types and
 * interfaces, and an integer policy, each mapped by @SerializedName to a key of the same name.
 * Values come in through the no-argument constructor with setters, through the all-field
 * constructor, or through the with methods, which set one field and return the same object so
 * calls can be chained. The list getters never return null.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class Single {

    /**
     * resource URI
     */
    @SerializedName("uri")
    @Expose
    private String uri;

    /**
     * Resource types
     */
    @SerializedName("types")
    @Expose
    private List<String> types = null;

    /**
     * Resource Interface
     */
    @SerializedName("interfaces")
    @Expose
    private List<String> interfaces = null;

    /**
     * Resource policy
     */
    @SerializedName("policy")
    @Expose
    private int policy;

    /**
     * No args constructor for use in serialization
     */
    public Single() {
    }

    public Single(String uri, List<String> types, List<String> interfaces,
            int policy) {
        this.uri = uri;
        // The lists are stored as passed, with no copy, so later changes the caller makes to them
        // show through this object.
        this.types = types;
        this.interfaces = interfaces;
        this.policy = policy;
    }

    /**
     * 
     * @return
     *     The uri
     */
    public String getUri() {
        return uri;
    }

    /**
     * 
     * @param uri
     *     The uri
     */
    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Returns this so calls chain, e.g. new Single().withUri(u).withPolicy(1) sets two fields on
     * one object.
     */
    public Single withUri(String uri) {
        this.uri = uri;
        return this;
    }

    /**
     * 
     * @return
     *     The types
     */
    public List<String> getTypes() {
        // When the field is null, a fresh empty list is returned but not stored, so elements added
        // to it are lost; call setTypes to keep them.
        if (types == null) {
            return new ArrayList<String>();
        }
        return types;
    }

    /**
     * 
     * @param types
     *     The types
     */
    public void setTypes(List<String> types) {
        this.types = types;
    }

    public Single withTypes(List<String> types) {
        this.types = types;
        return this;
    }

    /**
     * 
     * @return
     *     The interfaces
     */
    public List<String> getInterfaces() {
        // Same rule as getTypes: a null field yields a new, unstored empty list on each call.
        if (interfaces == null) {
            return new ArrayList<String>();
        }
        return interfaces;
    }

    /**
     * 
     * @param interfaces
     *     The interfaces
     */
    public void setInterfaces(List<String> interfaces) {
        this.interfaces = interfaces;
    }

    public Single withInterfaces(List<String> interfaces) {
        this.interfaces = interfaces;
        return this;
    }

    /**
     * 
     * @return
     *     The policy
     */
    public int getPolicy() {
        return policy;
    }

    /**
     * 
     * @param policy
     *     The policy
     */
    public void setPolicy(int policy) {
        this.policy = policy;
    }

    public Single withPolicy(int policy) {
        this.policy = policy;
        return this;
    }

    @Override
    public String toString() {
        // Builds the text by reflection over every field, so null lists appear as null here even
        // though the getters return empty lists.
        return ToStringBuilder.reflectionToString(this);
    }

}
