/*
 * Imports monitors from a sample .csl into a model through the Probes page's Add Probes... button.
 * HostTestUtil.drive steps answer each dialog in turn: the collection type, the file chooser, the
 * preprocessor command, and a table where every monitor is checked. The test then waits until no
 * step has reported an error and the model holds more than one probe. One probe key must contain
 * Unix_Fs.diskfree, and the editor must be dirty.
 */
package com.ibm.tivoli.monitoring.workbench.hosttest;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.mcslparser.SentryMonitor;
import com.ibm.tivoli.monitoring.workbench.editors.ResourceModelEditor;
import com.ibm.tivoli.monitoring.workbench.hosttest.HostTestUtil.Step;

/** P5b: Probes page > Add Probes... imports the monitors of a .csl through the preprocessor (cpp). */
public class ProbesImportTest {
    static final String P = "hjbProbes";

    @After
    public void tearDown() throws Exception {
        HostTestUtil.closeDialogs();
        HostTestUtil.cleanUp(P);
    }

    /**
     * Returns the current dialog only if it has a button with this label, else null, so each step
     * acts only on its own dialog; an IllegalStateException from button is treated as a dialog
     * without that label.
     */
    private static Shell dialogWith(String label) {
        Shell s = HostTestUtil.dialog();
        try {
            return s != null && HostTestUtil.button(s, label) != null ? s : null;
        } catch (IllegalStateException e) {
            return null;
        }
    }

    @Test
    public void importMonitorsFromCsl() throws Exception {
        ResourceModelEditor ed = (ResourceModelEditor) HostTestUtil.open(HostTestUtil.makeModel(P, "Probes"));
        ResourceModel m = (ResourceModel) ed.getAdapter(ResourceModel.class);
        final String csl = System.getProperty("project.root") + "/001_tivoli/src/test/resources/mcsl/sample.csl";
        // The steps are set up before the click that opens the first dialog, with a 30000 ms
        // limit; each returns false while its dialog has not appeared.
        List errors = HostTestUtil.drive(new Step[] {
            new Step() { public boolean run() {
                Shell s = dialogWith("Monitoring collection (.csl)");
                if (s != null) HostTestUtil.click(HostTestUtil.button(s, "OK"));
                return s != null; } },
            new Step() { public boolean run() { return HostTestUtil.chooseFile(csl); } },
            new Step() { public boolean run() {
                // The Browse dialog's first text field receives cpp as the preprocessor to run
                // over the .csl.
                Shell s = dialogWith("Browse");
                if (s == null) return false;
                ((Text) HostTestUtil.widgets(s, Text.class).get(0)).setText("cpp");
                HostTestUtil.click(HostTestUtil.button(s, "OK"));
                return true; } },
            new Step() { public boolean run() {
                Shell s = HostTestUtil.dialog();
                if (s == null || HostTestUtil.widgets(s, Table.class).isEmpty()) return false;
                Table t = (Table) HostTestUtil.widgets(s, Table.class).get(0);
                List checks = HostTestUtil.widgets(s, Button.class);
                // The last check-style button in the dialog is taken as the check box. It is
                // ticked once per row after that row is selected, with a Selection event each time
                // so the dialog records every monitor; it stays null if the dialog has none.
                Button check = null;
                for (int i = 0; i < checks.size(); i++)
                    if ((((Button) checks.get(i)).getStyle() & SWT.CHECK) != 0) check = (Button) checks.get(i);
                for (int i = 0; i < t.getItemCount(); i++) {
                    t.setSelection(i);
                    check.setSelection(true);
                    check.notifyListeners(SWT.Selection, new Event());
                }
                HostTestUtil.click(HostTestUtil.button(s, "OK"));
                return true; } },
        }, 30000);
        // Page 1 is the Probes page, and clicking its button starts the dialog chain the steps
        // answer.
        HostTestUtil.click(HostTestUtil.button(HostTestUtil.showPage(ed, 1), "Add Probes..."));
        // The wait ends only when no error was collected and more than one probe exists; its 35000
        // ms is longer than the 30000 ms drive limit.
        assertTrue(errors.toString(), HostTestUtil.waitFor(() -> errors.isEmpty() && m.getProbes().length > 1, 35000));
        String keys = "";
        SentryMonitor[] probes = m.getProbes();
        for (int i = 0; i < probes.length; i++) keys += probes[i].getKey() + " ";
        assertTrue(keys, keys.indexOf("Unix_Fs.diskfree") >= 0);
        assertTrue(ed.isDirty());
    }
}
