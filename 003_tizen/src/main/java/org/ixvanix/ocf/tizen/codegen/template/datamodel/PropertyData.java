/*
 * Describes one property: its key, unique name, global constant name, value type, whether it can
 * be read or written, and a description that is split into lines on request. All fields are set
 * once in the constructor and have no setters.
 */
package org.ixvanix.ocf.tizen.codegen.template.datamodel;

public class PropertyData {
    private String key;
    private String uniqueName;
    private String globalConstVar;
    private PropertyType type;
    private boolean readable;
    private boolean writable;
    private String desc;

    public PropertyData(String key, String uniqueName, String globalConstVar,
            PropertyType type, boolean readable, boolean writable, String desc) {
        this.key = key;
        this.uniqueName = uniqueName;
        this.globalConstVar = globalConstVar;
        this.type = type;
        this.readable = readable;
        this.writable = writable;
        this.desc = desc;
    }

    public String getKey() {
        return key;
    }
    public String getUniqueName() {
        return uniqueName;
    }
    public String getGlobalConstVar() {
        return globalConstVar;
    }
    public PropertyType getType() {
        return type;
    }
    public boolean getReadable() {
        return readable;
    }
    public boolean getWritable() {
        return writable;
    }
    /**
     * Returns null, not an empty array, when no description was given; "a\nb" yields two lines,
     * and trailing empty lines are dropped by split, so "a\n" yields one.
     */
    public String[] getDescLines() {
        if( desc == null ) return null;
        
        return desc.split("\n");
    }
}
