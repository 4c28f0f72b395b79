package com.ibm.tivoli.monitoring;

import java.io.File;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The model plug-in (id com.ibm.tivoli.monitoring). It knows where the monitoring engine's
 * files go (the ITM location) and whether a file's project is validated by
 * IncrementalRMBuilder.
 */
public class ResourceModelPlugin extends Plugin {
    /**
     * The bundle's symbolic id; the two ITM keys below are looked up in the order getITMLocation
     * gives.
     */
    public static final String PLUGIN_ID = "com.ibm.tivoli.monitoring";
    /** System property, then preference of this plug-in, naming the ITM location directory. */
    public static final String ITM_LOCATION = "com.ibm.tivoli.monitoring.itmLocation";
    public static final String ITM_LOCATION_PREFERENCE = "ITMLocation";

    private static ResourceModelPlugin s_default;

    public ResourceModelPlugin() {
        // The framework makes one instance; until then getDefault gives null.
        s_default = this;
    }

    public static ResourceModelPlugin getDefault() {
        return s_default;
    }

    public void start(BundleContext context) throws Exception {
        super.start(context);
        // The factory starts listening only once the bundle has started, and stop undoes this in
        // the opposite order.
        ResourceModelFactory.startListening();
    }

    public void stop(BundleContext context) throws Exception {
        ResourceModelFactory.stopListening();
        super.stop(context);
    }

    /**
     * The ITM location: the directory named by the system property
     * com.ibm.tivoli.monitoring.itmLocation, else by this plug-in's preference ITMLocation,
     * else "itm" in the user's home directory. The directory is made if it is missing.
     */
    public String getITMLocation() {
        String location = System.getProperty(ITM_LOCATION);
        if (location == null || location.length() == 0) {
            // getBundle is null when the plug-in is made outside the framework; the preferences
            // are then not read.
            if (getBundle() != null)
                location = getPluginPreferences().getString(ITM_LOCATION_PREFERENCE);
            if (location == null || location.length() == 0)
                location = System.getProperty("user.home") + File.separator + "itm";
        }
        File dir = new File(location);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * True when the file's project runs IncrementalRMBuilder, so its models get problem markers.
     */
    public static boolean isValidating(IFile file) {
        // Any CoreException, as for a closed or missing project, counts as not validating.
        try {
            IProjectDescription description = file.getProject().getDescription();
            ICommand[] commands = description.getBuildSpec();
            for (int i = 0; i < commands.length; i++) {
                if (IncrementalRMBuilder.BUILDER_ID.equals(commands[i].getBuilderName()))
                    return true;
            }
        } catch (CoreException e) {
            // a closed or missing project is not validated
        }
        return false;
    }
}
