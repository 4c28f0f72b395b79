/*
 * Tests the workbench's dialogs by opening them non-blocking, or through an editor button, and
 * letting Steps answer whatever opens. shell finds a visible dialog by its shell data or its
 * wizard's current page. fill builds a Step that types into the dialog's Text fields and clicks
 * buttons. run hands the steps to drive, clicks the button that opens the dialogs, and waits until
 * there are no errors and a done condition holds. tearDown closes dialogs, deletes project P and
 * clears the enable52 property that one test sets.
 */
package com.ibm.tivoli.monitoring.workbench.hosttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.junit.After;
import org.junit.Test;

import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.ResourceModelFactory;
import com.ibm.tivoli.monitoring.util.Translator;
import com.ibm.tivoli.monitoring.workbench.DMWorkbenchImpl;
import com.ibm.tivoli.monitoring.workbench.dialogs.*;
import com.ibm.tivoli.monitoring.workbench.editors.ResourceModelEditor;
import com.ibm.tivoli.monitoring.workbench.hosttest.HostTestUtil.Step;
import com.ibm.tivoli.monitoring.workbench.widgets.*;
import com.ibm.tivoli.monitoring.workbench.wizards.MofWizard;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.MofBinaryPage;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.MofCompilePage;

/** P5a MOF wizards and WMI class changes, P5c-P5g the editor pages' dialogs, a legacy model without a category. */
public class EditorDialogsTest {
    static final String P = "hjeDialogs";

    @After
    public void tearDown() throws Exception {
        HostTestUtil.closeDialogs();
        HostTestUtil.cleanUp(P);
        System.clearProperty("enable52");
    }

    /** The visible dialog that is an instance of c, or whose wizard shows a page of class c; or null. */
    static Shell shell(Class c) {
        // A JFace Window stores itself as its shell's data, so c.isInstance(o) matches a dialog
        // class; for a WizardDialog the class of the current page is matched instead. Hidden
        // shells are skipped, and the first match in the display's order is returned.
        Shell[] s = Display.getCurrent().getShells();
        for (int i = 0; i < s.length; i++) {
            Object o = s[i].getData();
            if (s[i].isVisible() && (c.isInstance(o) || o instanceof WizardDialog && c.isInstance(((WizardDialog) o).getCurrentPage())))
                return s[i];
        }
        return null;
    }

    /** A step filling the text fields of dialog c with values (null: left), clicking check (if any), then button. */
    static Step fill(final Class c, final String[] values, final String check, final String button) {
        // Text fields are filled by their index in widget order; for example, {null, "Hje_Disk"}
        // leaves the first field as it is and sets the second. The step returns false while the
        // dialog is not showing.
        return new Step() { public boolean run() {
            Shell s = shell(c);
            if (s == null) return false;
            for (int i = 0; values != null && i < values.length; i++)
                if (values[i] != null) ((Text) HostTestUtil.widgets(s, Text.class).get(i)).setText(values[i]);
            if (check != null) HostTestUtil.click(HostTestUtil.button(s, check));
            HostTestUtil.click(HostTestUtil.button(s, button));
            return true; } };
    }

    static Step fill(Class c, String value, String button) {
        // A null value changes no text, so the step only clicks the button.
        return fill(c, value == null ? null : new String[] { value }, null, button);
    }

    /** Runs the steps while start's click opens the dialogs, until done holds. */
    static void run(Step[] steps, Button start, java.util.function.BooleanSupplier done) {
        // The steps are registered before start is clicked, because the click opens dialogs that
        // block; the wait ends only when errors is empty and done holds, or when 35000 runs out.
        List errors = HostTestUtil.drive(steps, 30000);
        HostTestUtil.click(start);
        assertTrue(errors.toString(), HostTestUtil.waitFor(() -> errors.isEmpty() && done.getAsBoolean(), 35000));
    }

    static File write(String name, String text) throws Exception {
        // The file goes into the system temp directory under a fixed name, so each run overwrites
        // it.
        File f = new File(System.getProperty("java.io.tmpdir"), name);
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    @Test
    public void mofCompileReportsInvalidMofAndBinaryWritesFile() throws Exception {
        File bad = write("hjebad.mof", "class Broken\n{\n  string Name\n  real64 ;\n");
        File good = write("hjegood.mof", "class Good_Thing\n{\n  [key] string Name;\n};\n");
        WizardDialog d = new WizardDialog(HostTestUtil.page().getWorkbenchWindow().getShell(), new MofWizard());
        // With blocking off, open returns at once, so the test thread can go on driving the
        // wizard.
        d.setBlockOnOpen(false);
        d.open();
        final WizardPage op = (WizardPage) d.getCurrentPage();
        Control page = op.getControl();
        HostTestUtil.button(page, "Compile into the repository").setSelection(true);
        // Run opens the compile prompt, and the step enters the bad file's path and presses
        // Finish; run returns once the page is complete.
        run(new Step[] { fill(MofCompilePage.class, bad.getPath(), "Finish") }, HostTestUtil.button(page, "Run"), () -> op.isPageComplete());
        String out = ((Text) HostTestUtil.widgets(page, Text.class).get(0)).getText();
        assertTrue(out, out.indexOf("hjebad.mof (4): error") >= 0);
        HostTestUtil.button(page, "Compile into the repository").setSelection(false);
        HostTestUtil.button(page, "Make a binary MOF file").setSelection(true);
        // Completion is reset so that the second run waits for the binary build and does not pass
        // at once on the first run's state.
        op.setPageComplete(false);
        // The three text fields get the source MOF, the output file name and the output directory;
        // the check that follows reads that output file.
        run(new Step[] { fill(MofBinaryPage.class, new String[] { good.getPath(), "hjegood.bmf", good.getParent() }, null, "Finish") },
            HostTestUtil.button(page, "Run"), () -> op.isPageComplete());
        assertTrue(HostTestUtil.read(new File(good.getParent(), "hjegood.bmf")).indexOf("Good_Thing") >= 0);
        d.close();
    }

    @Test
    public void wmiClassAddRenameDeleteThroughNavigator() throws Exception {
        // The dialog is opened non-blocking over a new, empty ResourceModel.
        AddCIMClassDialog d = new AddCIMClassDialog(HostTestUtil.page().getWorkbenchWindow().getShell(), new ResourceModel());
        d.setBlockOnOpen(false);
        d.open();
        final WMIClassNavigator nav = (WMIClassNavigator) HostTestUtil.widgets(d.getShell(), WMIClassNavigator.class).get(0);
        final Tree tree = nav.getClassesTree();
        // Waits up to 10000 for CIM_LogicalDisk to appear in the class tree before selecting it.
        assertTrue(HostTestUtil.waitFor(() -> HostTestUtil.item(tree.getItems(), "CIM_LogicalDisk") != null, 10000));
        nav.selectClass("CIM_LogicalDisk");
        // The private add button is reached by reflection; the second text field gets the new
        // class name, and the test is done once the tree lists it.
        run(new Step[] { fill(WMIAddClassDialog.class, new String[] { null, "Hje_Disk" }, null, "OK") },
            (Button) HostTestUtil.field(nav, "m_addButton"), () -> HostTestUtil.item(tree.getItems(), "Hje_Disk") != null);
        assertEquals("the new class is the dialog's choice", "Hje_Disk", HostTestUtil.field(d, "m_selectedClass"));
        // the menu that a right click on the class builds
        java.lang.reflect.Method menu = WMIClassNavigator.class.getDeclaredMethod("createPopupMenu", new Class[] { TreeItem.class });
        // setAccessible lets reflection call createPopupMenu even though it is not public; the
        // call builds the tree's menu for the Hje_Disk item, and Rename is then chosen from that
        // menu.
        menu.setAccessible(true);
        menu.invoke(nav, new Object[] { HostTestUtil.item(tree.getItems(), "Hje_Disk") });
        // The rename step is handed to drive before Rename is selected, so it is waiting when the
        // rename dialog opens.
        HostTestUtil.drive(new Step[] { fill(WMIRenameClassDialog.class, new String[] { null, "Hje_Disk2" }, null, "OK") }, 20000);
        assertTrue(HostTestUtil.selectMenuItem(tree.getMenu(), "Rename"));
        assertEquals("the renamed class is the dialog's choice", "Hje_Disk2", HostTestUtil.field(d, "m_selectedClass"));
        // a property name is found with the description ticked too
        WMIClassSearch search = new WMIClassSearch(nav);
        search.setBlockOnOpen(false);
        search.open();
        ((Text) HostTestUtil.field(search, "m_searchText")).setText("ThreadCount");
        // The clicks toggle the two search options' check buttons before Search is pressed.
        HostTestUtil.click((Button) HostTestUtil.field(search, "m_byDescriptionButton"));
        HostTestUtil.click((Button) HostTestUtil.field(search, "m_byPropertiesButton"));
        HostTestUtil.click(HostTestUtil.button(search.getShell(), "Search"));
        final org.eclipse.swt.widgets.List found = (org.eclipse.swt.widgets.List) HostTestUtil.field(search, "m_resultList");
        // The result list is filled after the search, so the test waits up to 5000 for
        // Win32_Process to appear.
        assertTrue(HostTestUtil.waitFor(() -> found.indexOf("Win32_Process") >= 0, 5000));
        search.close();
        // Delete works on the tree's selection, so the renamed class is selected first; its
        // confirmation MessageDialog is answered with OK.
        tree.setSelection(HostTestUtil.item(tree.getItems(), "Hje_Disk2"));
        run(new Step[] { fill(MessageDialog.class, null, "OK") },
            (Button) HostTestUtil.field(nav, "m_deleteButton"), () -> HostTestUtil.item(tree.getItems(), "Hje_Disk2") == null);
        d.close();
    }

    @Test
    public void eventActionsAdviceAndAggregation() throws Exception {
        // Set only for this test; tearDown clears it.
        System.setProperty("enable52", "true");
        ResourceModelEditor ed = (ResourceModelEditor) HostTestUtil.open(HostTestUtil.makeModel(P, "Ev"));
        final com.ibm.tivoli.monitoring.Event ev = ((ResourceModel) ed.getAdapter(ResourceModel.class)).getEvents()[0];
        Control page = HostTestUtil.showPage(ed, 2);
        // The Actions... button opens EventActionsDialog. The steps then add a program action
        // named notify.cmd, open Add CIM..., pick Win32_Process, wait until its methods table has
        // at least two rows, select row 1 and confirm, and finally close with OK.
        run(new Step[] {
            fill(EventActionsDialog.class, null, "Add Program..."),
            fill(ProgramActionDialog.class, "notify.cmd", "OK"),
            fill(EventActionsDialog.class, null, "Add CIM..."),
            new Step() { public boolean run() throws Exception {
                Shell s = shell(CIMMethodActionDialog.class);
                if (s == null) return false;
                ((WMIClassNavigator) HostTestUtil.widgets(s, WMIClassNavigator.class).get(0)).selectClass("Win32_Process");
                Table t = (Table) HostTestUtil.field(s.getData(), "m_methodsTable");
                if (t.getItemCount() < 2) return false;
                t.setSelection(1);
                HostTestUtil.click(HostTestUtil.button(s, "OK"));
                return true; } },
            fill(EventActionsDialog.class, null, "OK") },
            HostTestUtil.button(page, "Actions..."), () -> ev.getCIMMethodActions().length == 1);
        assertEquals("notify.cmd", ev.getProgramActions()[0].getInternalName());
        // Row 1 of Win32_Process's methods table is expected to be Terminate.
        assertEquals("Terminate", ev.getCIMMethodActions()[0].getMethodName());
        // Each click toggles a check button on the event page; isClearingEvent is asserted at the
        // end.
        HostTestUtil.click(HostTestUtil.button(page, "Expert advice"));
        HostTestUtil.click(HostTestUtil.button(page, "Send clearing event"));
        // two tasks of the same name, one deleted: the other is kept
        run(new Step[] { fill(ExpertAdviceDialog.class, "Free some space", "Add"), fill(ExpertAdviceDialog.class, null, "Add"),
            new Step() { public boolean run() {
                Shell s = shell(ExpertAdviceDialog.class);
                Table t = (Table) HostTestUtil.widgets(s, Table.class).get(0);
                if (t.getItemCount() < 2) return false;
                t.setSelection(0);
                HostTestUtil.click(HostTestUtil.button(s, "Delete"));
                return true; } },
            fill(ExpertAdviceDialog.class, null, "OK") },
            HostTestUtil.button(page, "Advice..."), () -> ev.getExpertAdvice() != null);
        assertEquals("Free some space", ev.getExpertAdvice().getText());
        assertEquals(1, ev.getExpertAdvice().getActions().length);
        assertTrue(ev.isClearingEvent());
    }

    @Test
    public void loggingParameterAndDependencyDialogs() throws Exception {
        ResourceModelEditor ed = (ResourceModelEditor) HostTestUtil.open(HostTestUtil.makeModel(P, "Lg"));
        final ResourceModel m = (ResourceModel) ed.getAdapter(ResourceModel.class);
        // Add opens AddLoggingPropertyDialog; FreeMB with Numeric ticked becomes the logging's
        // second property, after the one the made model already has.
        Control page = HostTestUtil.showPage(ed, 16);
        run(new Step[] { fill(AddLoggingPropertyDialog.class, new String[] { "FreeMB" }, "Numeric", "OK") },
            HostTestUtil.button(page, "Add"), () -> m.getLoggings()[0].getProperties().length == 2);
        assertEquals("FreeMB", m.getLoggings()[0].getProperties()[1].getName());
        // Numeric is expected to be stored as type 0.
        assertEquals(0, m.getLoggings()[0].getProperties()[1].getType());
        Table t = (Table) HostTestUtil.widgets(page, Table.class).get(0);
        t.setSelection(0);
        // setSelection sends no event, so the Selection event is sent by hand; Delete is triggered
        // the same way, synchronously, and removes row 0, which leaves FreeMB at index 0.
        t.notifyListeners(SWT.Selection, new Event());
        HostTestUtil.button(page, "Delete").notifyListeners(SWT.Selection, new Event());
        assertEquals("FreeMB", m.getLoggings()[0].getProperties()[0].getName());

        // The parameter page's Add dialog takes one value; E: becomes the parameter's second
        // value.
        run(new Step[] { fill(AddParameterValueDialog.class, "E:", "OK") },
            HostTestUtil.button(HostTestUtil.showPage(ed, 8), "Add"), () -> m.getParameters()[0].getValues().length == 2);
        assertEquals("E:", m.getParameters()[0].getValues()[1].getValue());

        // The dependency dialog is given the path of a real file that exists in the temp
        // directory.
        final File f = File.createTempFile("hjedep", ".cmd");
        run(new Step[] { fill(DependencyDialog.class, new String[] { f.getPath() }, "w32-ix86", "OK") },
            HostTestUtil.button(HostTestUtil.showPage(ed, 32), "Add..."), () -> m.getDependencies().length == 2);
        // The dependency keeps only the file's name, not its full path.
        assertEquals(f.getName(), m.getDependencies()[1].getFileName());
        assertEquals("w32-ix86", m.getDependencies()[1].getInterpsString());
    }

    /** A legacy file without CategoryName imports into a model that the editor opens (its category blank). */
    @Test
    public void legacyModelWithoutCategoryOpens() throws Exception {
        DMWorkbenchImpl dm = new DMWorkbenchImpl();
        // The legacy text has only a Model section and a Script section, with no CategoryName.
        dm.loadFromFile(write("hjenocat.dmws", "[Model]\nName=NoCat\nPlatform=w32-ix86\n[Script]\n' code\n").getPath());
        // Translator converts the loaded workbench data into the ResourceModel at index 0.
        ResourceModel m = Translator.getResourceModel(dm, 0);
        // NoCat.vrm is created in the project of another made model, so it sits in project P and
        // is deleted in tearDown.
        IFile f = HostTestUtil.makeModel(P, "Other").getProject().getFile("NoCat.vrm");
        // The model is registered under the file before it is saved, so saveModel with null can
        // find where to write it and the editor later opens that model.
        ResourceModelFactory.put(f, m);
        ResourceModelFactory.saveModel(m, null);
        assertTrue(HostTestUtil.open(f) instanceof ResourceModelEditor);
        assertEquals("", m.getCategoryInternalName());
    }
}
