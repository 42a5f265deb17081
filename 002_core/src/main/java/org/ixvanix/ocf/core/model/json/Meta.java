/*
 * Gson fills the three lists from the keys resDesc, propDesc and restrictions. Because the no-args
 * constructor runs, an absent key keeps the empty list. Entries point back to resources by
 * resourceUri, and propDesc and restrictions also name a property. Getters return the live lists,
 * so adding to them changes this Meta. Setters replace a list wholesale, and null is accepted.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Descriptions and restrictions of resources and properties, keyed by resource URI.
 */
public class Meta {

    @SerializedName("resDesc")
    @Expose
    private List<ResDesc> resDesc = new ArrayList<ResDesc>();

    @SerializedName("propDesc")
    @Expose
    private List<PropDesc> propDesc = new ArrayList<PropDesc>();

    @SerializedName("restrictions")
    @Expose
    private List<Restriction> restrictions = new ArrayList<Restriction>();

    /**
     * No args constructor for use in serialization
     */
    public Meta() {
    }

    public List<ResDesc> getResDesc() {
        return resDesc;
    }

    public void setResDesc(List<ResDesc> resDesc) {
        this.resDesc = resDesc;
    }

    public List<PropDesc> getPropDesc() {
        return propDesc;
    }

    public void setPropDesc(List<PropDesc> propDesc) {
        this.propDesc = propDesc;
    }

    public List<Restriction> getRestrictions() {
        return restrictions;
    }

    public void setRestrictions(List<Restriction> restrictions) {
        this.restrictions = restrictions;
    }

}
