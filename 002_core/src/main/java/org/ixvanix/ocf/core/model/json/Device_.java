package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Device information. PlatformView makes one text box for every declared field and reads and
 * writes them by reflection, so only the String fields of the JSON are declared here.
 */
public class Device_ {

    @SerializedName("deviceType")
    @Expose
    private String deviceType;

    @SerializedName("deviceName")
    @Expose
    private String deviceName;

    @SerializedName("specVersion")
    @Expose
    private String specVersion;

    @SerializedName("dataModelVersion")
    @Expose
    private String dataModelVersion;

    /**
     * No args constructor for use in serialization
     */
    public Device_() {
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

}
