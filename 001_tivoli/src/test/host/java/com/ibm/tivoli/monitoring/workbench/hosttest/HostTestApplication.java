/*
 * Runs the IDE workbench application in this process and, from a second thread, runs JUnit test
 * classes on its UI thread once a workbench window is active. start() builds the IDE application
 * from the extension registry, starts a daemon runner thread, then blocks in the IDE's own start
 * until the workbench closes. The runner waits for the workbench and an active window, runs the
 * tests inside syncExec, stores the outcome in m_result and closes the workbench, which releases
 * start() to turn m_result into the exit code.
 */
package com.ibm.tivoli.monitoring.workbench.hosttest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Runs the IDE workbench application (org.eclipse.ui.ide.workbench) and, once its window is open, the JUnit 4
 * classes named in tests.txt (or in -Dhosttest.classes=A,B) on the UI thread; prints "N passed, N failed",
 * closes the workbench and exits 1 on a failure.
 */
public class HostTestApplication implements IApplication {
    /**
     * Set on the UI thread by the runner and read in start() only after the workbench has closed;
     * null means the tests never completed.
     */
    private Result m_result;

    public Object start(IApplicationContext context) throws Exception {
        // Instantiates the class named by the first "run" child of the first configuration element
        // of that application, so the IDE runs in this same VM rather than being launched.
        IApplication ide = (IApplication) Platform.getExtensionRegistry().getExtension(
            "org.eclipse.core.runtime.applications", "org.eclipse.ui.ide.workbench")
            .getConfigurationElements()[0].getChildren("run")[0].createExecutableExtension("class");
        // The IDE's start blocks until the workbench closes, so the tests must be started from
        // another thread; any throwable ends the VM with status 1.
        Thread runner = new Thread("in-host tests") {
            public void run() {
                try {
                    runTests();
                } catch (Throwable t) {
                    t.printStackTrace();
                    System.exit(1);
                }
            }
        };
        // As a daemon it cannot keep the VM alive once the workbench has exited.
        runner.setDaemon(true);
        runner.start();
        ide.start(context);
        if (m_result == null)
            System.out.println("the workbench closed before the tests ran\n0 passed, 1 failed");
        // A run of 4 tests with no failures returns 0; any failure, or no result at all, returns
        // 1.
        return new Integer(m_result != null && m_result.wasSuccessful() ? 0 : 1);
    }

    public void stop() {
    }

    private void runTests() throws Exception {
        // Class names are resolved before waiting, so an unknown name ends the run with status 1
        // straight away.
        final Class[] classes = testClasses();
        while (!PlatformUI.isWorkbenchRunning())
            Thread.sleep(100);
        final IWorkbench workbench = PlatformUI.getWorkbench();
        final Display display = workbench.getDisplay();
        final boolean[] open = new boolean[1];
        // The active window can only be queried on the UI thread; the one-element array carries
        // the answer out of the Runnable.
        while (!open[0]) {
            Thread.sleep(200);
            display.syncExec(new Runnable() {
                public void run() {
                    open[0] = workbench.getActiveWorkbenchWindow() != null;
                }
            });
        }
        // The tests run on the UI thread so they can use widgets directly, while this thread
        // blocks until they end.
        display.syncExec(new Runnable() {
            public void run() {
                JUnitCore core = new JUnitCore();
                core.addListener(new TextListener(System.out));
                Result r = core.run(classes);
                // For 5 runs with 2 failures this prints "3 passed, 2 failed".
                System.out.println((r.getRunCount() - r.getFailureCount()) + " passed, " + r.getFailureCount() + " failed");
                m_result = r;
                // Editors are closed without saving, so closing the workbench does not stop at a
                // save prompt.
                IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();
                for (int i = 0; i < windows.length; i++)
                    if (windows[i].getActivePage() != null)
                        windows[i].getActivePage().closeAllEditors(false);
                workbench.close();
            }
        });
    }

    private Class[] testClasses() throws Exception {
        List names = new ArrayList();
        String property = System.getProperty("hosttest.classes");
        // The property, split on commas without trimming, takes precedence over tests.txt.
        if (property != null) {
            names.addAll(Arrays.asList(property.split(",")));
        } else {
            // Each line is trimmed; blank lines and lines whose first character is # are skipped.
            BufferedReader in = new BufferedReader(new InputStreamReader(
                Platform.getBundle("com.ibm.tivoli.monitoring.workbench.hosttest").getEntry("tests.txt").openStream()));
            for (String line = in.readLine(); line != null; line = in.readLine())
                if (line.trim().length() > 0 && !line.startsWith("#"))
                    names.add(line.trim());
            in.close();
        }
        Class[] classes = new Class[names.size()];
        for (int i = 0; i < classes.length; i++)
            classes[i] = Class.forName((String) names.get(i));
        return classes;
    }
}
