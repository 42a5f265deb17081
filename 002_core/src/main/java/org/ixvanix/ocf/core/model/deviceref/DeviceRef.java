package org.ixvanix.ocf.core.model.deviceref;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A device reference file of resources/ref/device: a device type and the resource types it offers.
 * ModelManager loads these at start.
 */
public class DeviceRef {

    /**
     * Device type, e.g. "oic.d.light"
     */
    @SerializedName("deviceType")
    @Expose
    private String deviceType;

    /**
     * Resource types the device type offers
     */
    @SerializedName("resourceTypes")
    @Expose
    private List<String> resourceTypes = new ArrayList<String>();

    /**
     * No args constructor for use in serialization
     */
    public DeviceRef() {
    }

}
