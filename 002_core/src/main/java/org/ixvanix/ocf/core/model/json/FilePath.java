/*
 * Gson maps the keys svrdb, provisioning, certificate and privateKey onto the String fields of the
 * same names. Each field is null when its key is absent. Configuration holds one instance under
 * filePath and can replace it through setFilePath. The getters and setters pair one-to-one with
 * the fields and do no checks, so an empty or null name is stored as given.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Names of the security files the generated code uses.
 */
public class FilePath {

    @SerializedName("svrdb")
    @Expose
    private String svrdb;

    @SerializedName("provisioning")
    @Expose
    private String provisioning;

    @SerializedName("certificate")
    @Expose
    private String certificate;

    @SerializedName("privateKey")
    @Expose
    private String privateKey;

    /**
     * No args constructor for use in serialization
     */
    public FilePath() {
    }

    public String getSvrdb() {
        return svrdb;
    }

    public void setSvrdb(String svrdb) {
        this.svrdb = svrdb;
    }

    public String getProvisioning() {
        return provisioning;
    }

    public void setProvisioning(String provisioning) {
        this.provisioning = provisioning;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

}
