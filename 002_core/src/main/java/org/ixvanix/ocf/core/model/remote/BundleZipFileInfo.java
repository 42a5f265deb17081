package org.ixvanix.ocf.core.model.remote;

import java.io.File;

import org.ixvanix.ocf.core.util.ResourceUtil;

/**
 * A zip of the core bundle's own data: downloaded into the user's data folder and unpacked into a
 * folder of the bundle.
 */
public abstract class BundleZipFileInfo implements IRemoteZipFileInfo {

    private final String zipFileName;

    private final String bundleFolder;

    protected BundleZipFileInfo(String zipFileName, String bundleFolder) {
        this.zipFileName = zipFileName;
        this.bundleFolder = bundleFolder;
    }

    @Override
    public String getZipFileName() {
        return zipFileName;
    }

    @Override
    public File getTargetFolderToDownload() {
        return new File(ResourceUtil.getOcfDataPath());
    }

    @Override
    public File getUnzipFolder() {
        return ResourceUtil.getBundleResource(bundleFolder);
    }
}
