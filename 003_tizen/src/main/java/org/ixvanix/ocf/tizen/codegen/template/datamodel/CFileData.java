/*
 * Pairs an arbitrary data object with a comment string, both set once at construction and exposed
 * only through getters.
 */
package org.ixvanix.ocf.tizen.codegen.template.datamodel;

public class CFileData {
    private Object data;
    private String filecomment;
    
    public CFileData(Object data, String filecomment) {
        this.data = data;
        this.filecomment = filecomment;
    }
    
    public Object getData() {
        return data;
    }
    
    public String getFilecomment() {
        return filecomment;
    }
}
