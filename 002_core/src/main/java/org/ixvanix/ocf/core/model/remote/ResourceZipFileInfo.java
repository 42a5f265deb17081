package org.ixvanix.ocf.core.model.remote;

import org.ixvanix.ocf.core.IOcfConstants;

/**
 * The resource RAML zip, unpacked into the bundle's resources/ref/resource.
 */
public class ResourceZipFileInfo extends BundleZipFileInfo {

    public ResourceZipFileInfo() {
        super("resource.zip", IOcfConstants.FOLDER_RESOURCE_REF); //$NON-NLS-1$
    }
}
