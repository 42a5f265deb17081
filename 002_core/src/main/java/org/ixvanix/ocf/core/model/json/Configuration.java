package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Configuration {

    /**
     * Easy setup settings
     */
    @SerializedName("easySetup")
    @Expose
    private EasySetup easySetup;

    /**
     * Names of the security files
     */
    @SerializedName("filePath")
    @Expose
    private FilePath filePath;

    /**
     * No args constructor for use in serialization
     */
    public Configuration() {
    }

    public EasySetup getEasySetup() {
        return easySetup;
    }

    public FilePath getFilePath() {
        return filePath;
    }

    public void setFilePath(FilePath filePath) {
        this.filePath = filePath;
    }

}
