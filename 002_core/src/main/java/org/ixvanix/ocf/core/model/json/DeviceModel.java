package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of a device definition JSON file.
 */
public class DeviceModel {

    /**
     * Devices; the views and the generators use the first one
     */
    @SerializedName("device")
    @Expose
    private List<Device> device = new ArrayList<Device>();

    /**
     * Resource types with their properties
     */
    @SerializedName("resourceTypes")
    @Expose
    private List<ResourceType> resourceTypes = new ArrayList<ResourceType>();

    /**
     * Easy setup and security file settings
     */
    @SerializedName("configuration")
    @Expose
    private Configuration configuration;

    /**
     * Descriptions and restrictions taken from the RAMLs
     */
    @SerializedName("meta")
    @Expose
    private Meta meta;

    /**
     * No args constructor for use in serialization
     */
    public DeviceModel() {
    }

    public List<Device> getDevice() {
        return device;
    }

    public void setDevice(List<Device> device) {
        this.device = device;
    }

    public List<ResourceType> getResourceTypes() {
        return resourceTypes;
    }

    public void setResourceTypes(List<ResourceType> resourceTypes) {
        this.resourceTypes = resourceTypes;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

}
