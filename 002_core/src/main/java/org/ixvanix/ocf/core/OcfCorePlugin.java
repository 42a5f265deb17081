package org.ixvanix.ocf.core;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.ixvanix.ocf.core.util.InstallPathConfig;
import org.osgi.framework.BundleContext;

/**
 * The bundle's activator. Starting it reads the SDK paths, which the data folders depend on.
 */
public class OcfCorePlugin extends AbstractUIPlugin {

	private static OcfCorePlugin plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		InstallPathConfig.init();
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static OcfCorePlugin getDefault() {
		return plugin;
	}
}
