/*
 * The single and collection lists of a Device, read from the keys of those names. Each list starts
 * empty, so an absent key gives an empty list. Collection extends Single but is kept in its own
 * list. Getters hand out the live lists, and the page test edits a Single from getSingle in place.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Resources {

    /**
     * Single resources
     */
    @SerializedName("single")
    @Expose
    private List<Single> single = new ArrayList<Single>();

    /**
     * Collection resources
     */
    @SerializedName("collection")
    @Expose
    private List<Collection> collection = new ArrayList<Collection>();

    /**
     * No args constructor for use in serialization
     */
    public Resources() {
    }

    public List<Single> getSingle() {
        return single;
    }

    public void setSingle(List<Single> single) {
        this.single = single;
    }

    public List<Collection> getCollection() {
        return collection;
    }

    public void setCollection(List<Collection> collection) {
        this.collection = collection;
    }

}
