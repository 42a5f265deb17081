package org.ixvanix.ocf.tizen.codegen.template.datamodel;

import java.util.ArrayList;

public class DeviceData {
    private ArrayList<ResourceData> resourceDatas;
    private String jsonFilename;
    
    public DeviceData(String jsonFilename, ArrayList<ResourceData> resourceDatas) {
        this.jsonFilename = jsonFilename;
        this.resourceDatas = resourceDatas;
    }
    
    public ArrayList<ResourceData> getResourceDatas() {
        return resourceDatas;
    }

    public String getJsonFilename() {
        return jsonFilename;
    }
    
    /**
     * Every name from here down is a constant, so all devices share the same output file names.
     * Only jsonFilename and the resource list differ per instance.
     */
    public String getMasterUserFilename() {
        return "thing_master_user.c";
    }
    
    public String getResourceUserFilename() {
        return "thing_resource_user.c";
    }
    
    public String getCommonHandlersFilename() {
        return "common_handlers.c";
    }
    
    public String getThingsControlFilename() {
        return "thing.c";
    }
    
    public String getMainFilename() {
        return "main.c";
    }
    
    public String getDeviceDefJsonFilename() {
        return "device_def.json";
    }
}
