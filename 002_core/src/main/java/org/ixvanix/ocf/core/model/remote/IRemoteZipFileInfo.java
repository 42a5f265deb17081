package org.ixvanix.ocf.core.model.remote;

import java.io.File;

/**
 * A model zip contributed to the remoteResource extension point: ModelDownloadManager downloads
 * the server's root URL + getZipFileName() into getTargetFolderToDownload() and unpacks it into
 * getUnzipFolder().
 */
public interface IRemoteZipFileInfo {

    String getZipFileName();

    File getTargetFolderToDownload();

    File getUnzipFolder();
}
