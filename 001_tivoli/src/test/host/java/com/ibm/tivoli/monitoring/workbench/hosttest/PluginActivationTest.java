package com.ibm.tivoli.monitoring.workbench.hosttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;

/** P0: the workbench plug-in activates when its plug-in class loads. */
public class PluginActivationTest {
    @Test
    public void workbenchPluginActivates() throws Exception {
        Bundle bundle = Platform.getBundle("com.ibm.tivoli.monitoring.workbench");
        assertNotNull("the workbench plug-in is not installed", bundle);
        bundle.loadClass("com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin");
        assertEquals(Bundle.ACTIVE, bundle.getState());
    }
}
