/*
 * Gson model of a device specification, filled from the "device" and "platform" keys. Device
 * information has a getter and a setter. Platform information has only a getter, so this class
 * offers no way to set it outside deserialization.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Specification {

    /**
     * Device information
     */
    @SerializedName("device")
    @Expose
    private Device_ device;

    /**
     * Platform information
     */
    @SerializedName("platform")
    @Expose
    private Platform platform;

    /**
     * No args constructor for use in serialization
     */
    public Specification() {
    }

    public Device_ getDevice() {
        return device;
    }

    public void setDevice(Device_ device) {
        this.device = device;
    }

    public Platform getPlatform() {
        return platform;
    }

}
