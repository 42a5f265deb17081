/*
 * The easySetup object of a Configuration holds only connectivity. Gson leaves it null when the
 * key is absent, so a chain down to softAP can meet null at each step.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EasySetup {

    @SerializedName("connectivity")
    @Expose
    private Connectivity connectivity;

    /**
     * No args constructor for use in serialization
     */
    public EasySetup() {
    }

    public Connectivity getConnectivity() {
        return connectivity;
    }

}
