/*
 * Runs the Resource Model menu's add actions against a model open in a real editor, then checks
 * the model they changed. Each test makes a model in project P, opens it, and gets the live
 * ResourceModel from the editor's adapter. If an action opens a dialog or wizard, the test first
 * hands its Steps to HostTestUtil.drive and only then runs the action, so the steps answer the
 * dialogs while the action is running. drive returns a list that gathers step errors, and the test
 * asserts that list is empty. FINISH closes both visit-tree wizards the same way.
 */
package com.ibm.tivoli.monitoring.workbench.hosttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IEditorActionDelegate;
import org.junit.After;
import org.junit.Test;

import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.workbench.actions.*;
import com.ibm.tivoli.monitoring.workbench.editors.ResourceModelEditor;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.*;
import com.ibm.tivoli.monitoring.workbench.hosttest.HostTestUtil.Step;
import com.ibm.tivoli.monitoring.workbench.widgets.WMIClassNavigator;

/** P6: each add action of the Resource Model menu adds its element to the model of the active editor. */
public class AddActionsTest {
    /**
     * Project name that every test passes to makeModel and that tearDown deletes.
     */
    static final String P = "hjbActions";

    @After
    public void tearDown() throws Exception {
        // Dialogs a failed step left open are closed before the project P is removed.
        HostTestUtil.closeDialogs();
        HostTestUtil.cleanUp(P);
    }

    /**
     * setActiveEditor must come before run, because the delegate works on the editor it was
     * handed; the null is the action proxy, and an empty anonymous Action is all run receives.
     */
    private static void run(IEditorActionDelegate a, ResourceModelEditor ed) {
        a.setActiveEditor(null, ed);
        ((org.eclipse.ui.IActionDelegate) a).run(new Action() { });
    }

    @Test
    public void eachActionAddsItsElement() throws Exception {
        // makeModel creates model "Acts" in project P; the model from the editor's adapter is the
        // same one the actions edit, so m shows their changes.
        ResourceModelEditor ed = (ResourceModelEditor) HostTestUtil.open(HostTestUtil.makeModel(P, "Acts"));
        ResourceModel m = (ResourceModel) ed.getAdapter(ResourceModel.class);
        run(new AddEventAction(), ed);
        run(new AddThresholdAction(), ed);
        run(new AddParameterAction(), ed);
        run(new AddLoggingAction(), ed);
        // Each list is expected to hold two entries, so the made model already has one of each and
        // every action appends one; the new event is the second entry, at index 1.
        assertEquals("NewEvent1", m.getEvents()[1].getInternalName());
        assertEquals(2, m.getThresholds().length);
        assertEquals(2, m.getParameters().length);
        assertEquals(2, m.getLoggings().length);

        // The step is registered before the CIM class action runs, because that action opens a
        // dialog; the step returns false until a dialog holding a WMIClassNavigator is visible,
        // then picks Win32_Service and presses OK.
        List errors = HostTestUtil.drive(new Step[] {
            new Step() { public boolean run() {
                Shell s = HostTestUtil.dialog();
                if (s == null || HostTestUtil.widgets(s, WMIClassNavigator.class).isEmpty()) return false;
                ((WMIClassNavigator) HostTestUtil.widgets(s, WMIClassNavigator.class).get(0)).selectClass("Win32_Service");
                HostTestUtil.click(HostTestUtil.button(s, "OK"));
                return true; } },
        }, 20000);
        run(new AddCIMClassAction(), ed);
        // The text of errors becomes the assertion message, so a failed step shows why.
        assertTrue(errors.toString(), errors.isEmpty());
        assertEquals("Win32_Service", m.getCIMClasses()[0].getCIMClassName());
    }

    /**
     * Finds the wizard dialog whose current page is of the given class and clicks the button with
     * that label; it returns false while no such wizard is showing, so the step is not done yet.
     */
    private static boolean press(Class page, String label) {
        WizardDialog d = HostTestUtil.wizard(page);
        if (d != null) HostTestUtil.click(HostTestUtil.button(d.getShell(), label));
        return d != null;
    }

    private static Table table(Class page) {
        // The first Table on the wizard's current page; the wizard must already be showing that
        // page.
        return (Table) HostTestUtil.widgets(HostTestUtil.wizard(page).getCurrentPage().getControl(), Table.class).get(0);
    }

    /** The visit-tree wizard's last steps: no logging, Finish, the summary, the code page's Finish. */
    static final Step[] FINISH = {
        new Step() { public boolean run() { return press(TriggerPage.class, "Next >"); } },
        new Step() { public boolean run() { return press(LoggingPage.class, "Finish"); } },
        new Step() { public boolean run() { return press(DataSourceSelectionPage.class, "Finish"); } },
        new Step() { public boolean run() { return press(DSSummaryPage.class, "Next >"); } },
        new Step() { public boolean run() { return press(DSCodePage.class, "Finish"); } },
    };

    /** Visit Tree Wizard...: a the model's CIM class with a trigger ThreadCount > 50 adds an event. */
    @Test
    public void visitTreeWizardAddsDataSourceAndEvent() throws Exception {
        ResourceModelEditor ed = (ResourceModelEditor) HostTestUtil.open(HostTestUtil.makeModel(P, "Tree"));
        ResourceModel m = (ResourceModel) ed.getAdapter(ResourceModel.class);
        // The class is added to the model before the wizard opens, with ThreadCount as a numeric
        // property, so the CIM data source page can list it and the trigger steps can pick the
        // property.
        com.ibm.tivoli.monitoring.CIMClass c = new com.ibm.tivoli.monitoring.CIMClass();
        c.setNameSpace("root\\cimv2");
        c.setCIMClassName("Win32_Process");
        c.setAlias("Win32_Process");
        c.addNumericProperty("ThreadCount");
        m.addCIMClass(c);
        // join runs the arrays in order: add a CIM data source, pick the first class in the list,
        // Next; then the trigger steps for ThreadCount and 50; then FINISH.
        List errors = HostTestUtil.drive(HostTestUtil.join(new Step[][] { {
            new Step() { public boolean run() { return press(DataSourceSelectionPage.class, "Add CIM..."); } },
            new Step() { public boolean run() {
                WizardDialog d = HostTestUtil.wizard(CIMVTreeDataSourcePage.class);
                if (d == null) return false;
                org.eclipse.swt.widgets.List l = (org.eclipse.swt.widgets.List) HostTestUtil.widgets(d.getCurrentPage().getControl(), org.eclipse.swt.widgets.List.class).get(0);
                // In SWT, setSelection sends no Selection event, so the list is also clicked to
                // make the page react to the choice.
                l.setSelection(0);
                HostTestUtil.click(l);
                return true; } },
            new Step() { public boolean run() { return press(CIMVTreeDataSourcePage.class, "Next >"); } },
        }, HostTestUtil.triggerSteps("ThreadCount", "50"), FINISH }), 60000);
        // The wizard starts only now, after drive already holds the steps that will answer it.
        run(new VisittreeWizAction(), ed);
        assertTrue(errors.toString(), errors.isEmpty());
        // There is still one CIM class, so the wizard used the model's class and did not add one;
        // two events means the made model's event plus the trigger's; one logging means
        // LoggingPage was finished without adding a logging.
        assertEquals(1, m.getCIMClasses().length);
        assertEquals(2, m.getEvents().length);
        assertEquals(1, m.getLoggings().length);
    }

    /** Visit Tree Wizard... with a collection data source: the model's probe svcstate, a trigger svcstate = Stopped replaced by svcstate = Paused. */
    @Test
    public void visitTreeWizardOverProbes() throws Exception {
        ResourceModelEditor ed = (ResourceModelEditor) HostTestUtil.open(HostTestUtil.makeModel(P, "TreeProbes"));
        ResourceModel m = (ResourceModel) ed.getAdapter(ResourceModel.class);
        // The steps are: add a collection data source and tick svcstate; define a trigger on
        // svcstate with Stopped, then another with Paused, which brings up a MessageDialog; choose
        // Replace Existing; then inspect the trigger table.
        List errors = HostTestUtil.drive(HostTestUtil.join(new Step[][] { {
            new Step() { public boolean run() { return press(DataSourceSelectionPage.class, "Add Collection..."); } },
            new Step() { public boolean run() {
                if (HostTestUtil.wizard(CollectionMonitorSelectionPage.class) == null) return false;
                HostTestUtil.check(table(CollectionMonitorSelectionPage.class), "svcstate");
                return press(CollectionMonitorSelectionPage.class, "Next >"); } },
        }, HostTestUtil.triggerSteps("svcstate", "Stopped"), HostTestUtil.triggerSteps("svcstate", "Paused"), {
            new Step() { public boolean run() {
                Shell s = HostTestUtil.shell(org.eclipse.jface.dialogs.MessageDialog.class);
                if (s != null) HostTestUtil.click(HostTestUtil.button(s, "Replace Existing"));
                return s != null; } },
            new Step() { public boolean run() {
                // The step waits until the message dialog is gone before it reads the table, so
                // the replacement has already been applied.
                if (HostTestUtil.shell(org.eclipse.jface.dialogs.MessageDialog.class) != null) return false;
                // The second Table on the trigger page holds the triggers; one row with Paused in
                // column 2 shows that the Stopped row was replaced and not kept alongside it.
                Table t = (Table) HostTestUtil.widgets(HostTestUtil.wizard(TriggerPage.class).getCurrentPage().getControl(), Table.class).get(1);
                assertEquals(1, t.getItemCount());
                assertEquals("Paused", t.getItem(0).getText(2));
                return true; } },
        }, FINISH }), 60000);
        run(new VisittreeWizAction(), ed);
        assertTrue(errors.toString(), errors.isEmpty());
        assertEquals(2, m.getEvents().length);
        // The new event's name contains the probe's property name; the assertion message is the
        // name itself.
        assertTrue(m.getEvents()[1].getInternalName(), m.getEvents()[1].getInternalName().indexOf("svcstate") >= 0);
    }
}
