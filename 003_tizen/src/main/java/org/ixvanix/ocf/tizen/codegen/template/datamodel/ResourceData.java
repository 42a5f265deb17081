/*
 * Describes one resource by URI, unique name and global constant name, and holds the list of its
 * properties. From that list it derives whether any property can be read or written. needHandlers
 * combines both scans. getResourceHandlerFilename builds a C filename for each resource from a
 * constant prefix and the unique name.
 */
package org.ixvanix.ocf.tizen.codegen.template.datamodel;

import java.util.ArrayList;

import org.ixvanix.ocf.tizen.IOcfTizenConstants;

public class ResourceData {
    private String uri;
    private String uniqueName;
    private String globalConstVar;
    private ArrayList<PropertyData> propertyDatas;
    private String desc;
    
    public ResourceData(String uri, String uniqueName, String globalConstVar,
            ArrayList<PropertyData> propertyDatas, String desc) {
        
        this.uri = uri;
        this.uniqueName = uniqueName;
        this.globalConstVar = globalConstVar;
        this.propertyDatas = propertyDatas;
        this.desc = desc;
    }
    
    public String getUri() {
        return uri;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    /**
     * For a unique name light, the result is the prefix followed by "_light.c".
     */
    public String getResourceHandlerFilename() {
        return IOcfTizenConstants.RESOURCE_HANDLERS_C_PREFIX + "_" + uniqueName + ".c";
    }

    public String getGlobalConstVar() {
        return globalConstVar;
    }

    public ArrayList<PropertyData> getPropertyDatas() {
        return propertyDatas;
    }
    
    public String[] getDescLines() {
        if( desc == null ) return null;
        
        return desc.split("\n");
    }

    /**
     * Stops at the first readable property; an empty list gives false, and a null list throws
     * NullPointerException.
     */
    public boolean hasReadableProps() {
        for( PropertyData data : propertyDatas ) {
            if( data.getReadable() ) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Same scan as above, but on the writable flag, with the same empty and null outcomes.
     */
    public boolean hasWritableProps() {
        for( PropertyData data : propertyDatas ) {
            if( data.getWritable() ) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when at least one property is readable or writable; the writable scan runs only if no
     * readable property was found.
     */
    public boolean needHandlers() {
        if( hasReadableProps() || hasWritableProps() ) return true;
        return false;
    }
}
