package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Platform information. Like Device_, every declared field is a String that PlatformView shows in a
 * text box and writes by reflection.
 */
public class Platform {

    @SerializedName("manufacturerName")
    @Expose
    private String manufacturerName;

    @SerializedName("manufacturerUrl")
    @Expose
    private String manufacturerUrl;

    @SerializedName("manufacturingDate")
    @Expose
    private String manufacturingDate;

    @SerializedName("modelNumber")
    @Expose
    private String modelNumber;

    @SerializedName("platformVersion")
    @Expose
    private String platformVersion;

    @SerializedName("osVersion")
    @Expose
    private String osVersion;

    @SerializedName("hardwareVersion")
    @Expose
    private String hardwareVersion;

    @SerializedName("firmwareVersion")
    @Expose
    private String firmwareVersion;

    @SerializedName("vendorId")
    @Expose
    private String vendorId;

    /**
     * No args constructor for use in serialization
     */
    public Platform() {
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public String getVendorId() {
        return vendorId;
    }

}
