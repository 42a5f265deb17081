/*
 * Holds a JSON filename and a list of resource entries, and also reports a fixed set of output
 * filenames read from shared constants. Every instance returns the same names for those, whatever
 * its own fields hold.
 */
package org.ixvanix.ocf.tizen.codegen.template.datamodel;

import java.util.ArrayList;

import org.ixvanix.ocf.tizen.IOcfTizenConstants;

public class DeviceData {
    private ArrayList<ResourceData> resourceDatas;
    private String jsonFilename;
    
    public DeviceData(String jsonFilename, ArrayList<ResourceData> resourceDatas) {
        this.jsonFilename = jsonFilename;
        this.resourceDatas = resourceDatas;
    }
    
    /**
     * Returns the list given to the constructor, not a copy, so changes made through either
     * reference are seen by both.
     */
    public ArrayList<ResourceData> getResourceDatas() {
        return resourceDatas;
    }

    public String getJsonFilename() {
        return jsonFilename;
    }
    
    /**
     * Unlike the two getters above, this and the ones below ignore instance state and only read
     * constants.
     */
    public String getMasterUserFilename() {
        return IOcfTizenConstants.FILE_MASTER_C;
    }
    
    public String getResourceUserFilename() {
        return IOcfTizenConstants.FILE_RSRC_C;
    }
    
    public String getCommonHandlersFilename() {
        return IOcfTizenConstants.FILE_COMMON_HANDLERS_C;
    }
    
    public String getThingsControlFilename() {
        return IOcfTizenConstants.FILE_THINGS_C;
    }
    
    public String getMainFilename() {
        return IOcfTizenConstants.FILE_MAIN_C;
    }
    
    public String getDeviceDefJsonFilename() {
        return IOcfTizenConstants.FILE_DEVICE_DEF_JSON;
    }
}
