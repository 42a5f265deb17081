package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Content of shared/res/master.json: the devices and the configuration of a device model. Its
 * resource types go to ResourceModel.
 */
public class MasterModel {

    @SerializedName("device")
    @Expose
    private List<Device> device = new ArrayList<Device>();

    @SerializedName("configuration")
    @Expose
    private Configuration configuration;

    /**
     * No args constructor for use in serialization
     */
    public MasterModel() {
    }

    public List<Device> getDevice() {
        return device;
    }

    public void setDevice(List<Device> device) {
        this.device = device;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

}
