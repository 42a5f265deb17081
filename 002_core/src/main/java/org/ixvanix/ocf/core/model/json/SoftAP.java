package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Soft AP settings. PlatformView reads and writes setupId by reflection.
 */
public class SoftAP {

    @SerializedName("setupId")
    @Expose
    private String setupId;

    /**
     * No args constructor for use in serialization
     */
    public SoftAP() {
    }

}
