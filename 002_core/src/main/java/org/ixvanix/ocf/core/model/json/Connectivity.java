/*
 * Holds the softAP settings, reached as easySetup.connectivity inside a Configuration. Gson leaves
 * softAP null when the JSON omits it.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Connectivity {

    @SerializedName("softAP")
    @Expose
    private SoftAP softAP;

    /**
     * No args constructor for use in serialization
     */
    public Connectivity() {
    }

    public SoftAP getSoftAP() {
        return softAP;
    }

}
