package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A collection resource: a Single that also links other resources.
 */
public class Collection extends Single {

    /**
     * Linked resources
     */
    @SerializedName("links")
    @Expose
    private List<Single> links = new ArrayList<Single>();

    /**
     * No args constructor for use in serialization
     */
    public Collection() {
    }

    public List<Single> getLinks() {
        return links;
    }

}
