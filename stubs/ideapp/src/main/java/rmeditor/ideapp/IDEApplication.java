/*
 * Stand-in for the IDE application (id org.eclipse.ui.ide.workbench) of the host bundle
 * org.eclipse.ui.ide.application, which Maven Central does not serve: runs the workbench on the workspace the
 * launcher's -data names.
 */
package rmeditor.ideapp;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class IDEApplication implements IApplication
{
    public Object start(IApplicationContext context) throws Exception
    {
        // Unlike Eclipse's IDE application, no workspace prompt or lock check comes first.
        Display display = PlatformUI.createDisplay();
        try {
            int rc = PlatformUI.createAndRunWorkbench(display, new IDEWorkbenchAdvisor());
            return rc == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
        } finally {
            display.dispose();
        }
    }

    public void stop()
    {
        if (!PlatformUI.isWorkbenchRunning()) {
            return;
        }
        final IWorkbench workbench = PlatformUI.getWorkbench();
        final Display display = workbench.getDisplay();
        display.syncExec(new Runnable() {
            public void run() {
                if (!display.isDisposed()) {
                    workbench.close();
                }
            }
        });
    }
}
