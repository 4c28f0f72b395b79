/*
 * Checks that loading the workbench plug-in's class leaves its bundle ACTIVE and that activation
 * set up its state. Both named loggers must exist, and the ITM location must match the
 * ITM_LOCATION system property. WMILib must list Win32_Process under root\cimv2. PROMPT_UPDATE
 * must be true and the WMI namespace preference must be root\cimv2.
 */
package com.ibm.tivoli.monitoring.workbench.hosttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;

import com.ibm.tivoli.monitoring.ResourceModelPlugin;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.util.WMILib;

/** P0: the workbench plug-in activates when its plug-in class loads, with its loggers, ITM location, native library and defaults. */
public class PluginActivationTest {
    @Test
    public void workbenchPluginActivates() throws Exception {
        Bundle bundle = Platform.getBundle("com.ibm.tivoli.monitoring.workbench");
        assertNotNull("the workbench plug-in is not installed", bundle);
        // Loading a class through the bundle triggers its lazy activation, so the state check
        // right after proves activation ran.
        bundle.loadClass("com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin");
        assertEquals(Bundle.ACTIVE, bundle.getState());
        // The log manager is reached by reflection through the bundle's class loader, so the test
        // needs no compile-time link to it; a null logger fails the loop's check.
        Object logs = bundle.loadClass("com.ibm.log.eclipse.EclipseLogManager").getMethod("getManager", new Class[0]).invoke(null, new Object[0]);
        String[] names = { "logger.RMETrace", "logger.RMEMessage" };
        for (int i = 0; i < names.length; i++)
            assertNotNull(names[i], logs.getClass().getMethod("getLogger", new Class[] { String.class }).invoke(logs, new Object[] { names[i] }));
        // Both sides are made absolute before comparing, so a relative property value still
        // matches the stored location.
        assertEquals(new File(System.getProperty(ResourceModelPlugin.ITM_LOCATION)).getAbsolutePath(),
            new File(ResourceModelPlugin.getDefault().getITMLocation()).getAbsolutePath());
        // root\cimv2 is the same namespace the WMI preference is checked to default to below.
        assertTrue("the native stand-in answers", WMILib.getAllClasses(null, "root\\cimv2").contains("Win32_Process"));
        assertTrue(RMEditorsPlugin.getDefault().getPluginPreferences().getBoolean(RMEditorsPlugin.PROMPT_UPDATE));
        assertEquals("root\\cimv2", RMEditorsPlugin.getDefault().getPluginPreferences().getString("com.ibm.tivoli.monitoring.workbench.WMINameSpace"));
    }
}
