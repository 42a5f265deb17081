package org.ixvanix.ocf.core.model.remote;

import org.ixvanix.ocf.core.IOcfConstants;

/**
 * The device models zip, unpacked into the bundle's resources/devicemodel.
 */
public class DeviceModelZipFileInfo extends BundleZipFileInfo {

    public DeviceModelZipFileInfo() {
        super("devicemodel.zip", IOcfConstants.FOLDER_DEVICE_MODEL); //$NON-NLS-1$
    }
}
