/*
 * Host tests for the two new-resource-model wizards, run in project hjaWiz, which setUp creates
 * fresh and tearDown removes. The BasicResourceModWizard tests queue Step objects with
 * HostTestUtil.drive, then open the blocking WizardDialog. Each step acts on the page named by its
 * class and returns false until that page is current; press returns null in that case. Each result
 * is checked by reading the written file back with Java serialization through stored, not through
 * the factory's shared model. The EmptyResourceModelWizard tests open the dialog without blocking
 * and click through its pages directly, pausing between clicks.
 */
package com.ibm.tivoli.monitoring.workbench.hosttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.util.RMUtils;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.wizards.BasicResourceModWizard;
import com.ibm.tivoli.monitoring.workbench.wizards.EmptyResourceModelWizard;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.*;
import com.ibm.tivoli.monitoring.workbench.hosttest.HostTestUtil.Step;

/** P1 and P2: File > New > Resource Model and Empty Resource Model, filled in as a user does; bad names and collisions. */
public class ResourceModelWizardsTest {
    /**
     * Every file the wizards write lands in this project.
     */
    private IProject m_project;

    @Before
    public void setUp() throws Exception {
        m_project = ResourcesPlugin.getWorkspace().getRoot().getProject("hjaWiz");
        // IProject.create throws if the project already exists, so tearDown has to remove it after
        // every test.
        m_project.create(null);
        m_project.open(null);
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, passed or failed: leftover dialogs are closed before the project
        // is removed.
        HostTestUtil.closeDialogs();
        HostTestUtil.cleanUp("hjaWiz");
    }

    private WizardDialog dialog(IWizard w) {
        ((INewWizard) w).init(PlatformUI.getWorkbench(), new StructuredSelection(m_project));
        // Only built here; each caller chooses whether open blocks.
        return new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), w);
    }

    /** The model as the file holds it (not the factory's shared copy). */
    static ResourceModel stored(IFile f) throws Exception {
        // Unlike ResourceModelFactory.readModel, this reads the object stream with no limit on the
        // classes resolved, straight from the file's bytes.
        java.io.ObjectInputStream in = new java.io.ObjectInputStream(f.getContents(true));
        try { return (ResourceModel) in.readObject(); } finally { in.close(); }
    }

    private static Button press(Class page, String label) {
        // Null unless a wizard dialog shows this page, so a step using press stays false until the
        // page comes up.
        WizardDialog d = HostTestUtil.wizard(page);
        if (d == null) return null;
        Button b = HostTestUtil.button(d.getShell(), label);
        HostTestUtil.click(b);
        return b;
    }

    private static Table table(Class page, int i) {
        // The index counts the tables of the current page in widget order; TriggerPage's table 1
        // holds the triggers made.
        return (Table) HostTestUtil.widgets(HostTestUtil.wizard(page).getCurrentPage().getControl(), Table.class).get(i);
    }

    /** P1 through the CIM data source (a VBScript model, so w32-ix86 and its filtering page): Win32_Process, a trigger ThreadCount > 50, Handle logged. */
    @Test
    public void newResourceModelFromWmiClass() throws Exception {
        // Built now but opened only after all steps are queued, since open blocks until the wizard
        // closes.
        WizardDialog top = dialog(new BasicResourceModWizard());
        List errors = HostTestUtil.drive(new Step[] {
            new Step() { public boolean run() {
                WizardDialog d = HostTestUtil.wizard(ModelTypePage.class);
                if (d == null) return false;
                // The JScript radio is cleared by hand so that only the VBScript one stays
                // selected.
                HostTestUtil.button(d.getShell(), "JScript resource model").setSelection(false);
                HostTestUtil.click(HostTestUtil.button(d.getShell(), "VBScript resource model"));
                return true; } },
            new Step() { public boolean run() { return press(ModelTypePage.class, "Next >") != null; } },
            new Step() { public boolean run() { return press(DataSourceSelectionPage.class, "Add CIM...") != null; } },
            new Step() { public boolean run() {
                WizardDialog d = HostTestUtil.wizard(CIMBrowserPage.class);
                if (d == null) return false;
                Tree t = (Tree) HostTestUtil.widgets(d.getCurrentPage().getControl(), Tree.class).get(0);
                // Waits until the class tree lists Win32_Process.
                if (HostTestUtil.item(t.getItems(), "Win32_Process") == null) return false;
                t.setSelection(HostTestUtil.item(t.getItems(), "Win32_Process"));
                HostTestUtil.click(t, t.getSelection()[0], false);
                return true; } },
            new Step() { public boolean run() { return press(CIMBrowserPage.class, "Next >") != null; } },
            new Step() { public boolean run() {
                if (HostTestUtil.wizard(CIMPropertySelectionPage.class) == null) return false;
                // Double-clicking moves ThreadCount into the chosen properties.
                HostTestUtil.doubleClick(table(CIMPropertySelectionPage.class, 0), "ThreadCount");
                return true; } },
            new Step() { public boolean run() { return press(CIMPropertySelectionPage.class, "Next >") != null; } },
            new Step() { public boolean run() { return press(CIMFilteringPage.class, "Next >") != null; } },
            new Step() { public boolean run() {
                if (HostTestUtil.wizard(TriggerPage.class) == null) return false;
                HostTestUtil.doubleClick(table(TriggerPage.class, 0), "ThreadCount");
                return true; } },
            new Step() { public boolean run() {
                // The trigger dialog is not a wizard page, so its shell is found by the dialog
                // object in the shell's data.
                org.eclipse.swt.widgets.Shell[] s = org.eclipse.swt.widgets.Display.getCurrent().getShells();
                for (int i = 0; i < s.length; i++)
                    if (s[i].getData() instanceof TriggerCreationDialog) {
                        ((Text) HostTestUtil.widgets(s[i], Text.class).get(0)).setText("50");
                        HostTestUtil.click(HostTestUtil.button(s[i], "OK"));
                        return true;
                    }
                // False until the trigger dialog is up.
                return false; } },
            new Step() { public boolean run() {
                // Moves on only once the one trigger is listed.
                return HostTestUtil.wizard(TriggerPage.class) != null && table(TriggerPage.class, 1).getItemCount() == 1
                    && press(TriggerPage.class, "Next >") != null; } },
            new Step() { public boolean run() {
                if (HostTestUtil.wizard(LoggingPage.class) == null) return false;
                HostTestUtil.doubleClick(table(LoggingPage.class, 0), "Handle");
                return true; } },
            new Step() { public boolean run() { return press(LoggingPage.class, "Finish") != null; } },
            new Step() { public boolean run() { return press(DataSourceSelectionPage.class, "Finish") != null; } },
            new Step() { public boolean run() { return press(DSSummaryPage.class, "Next >") != null; } },
            new Step() { public boolean run() { return press(CycleTimePage.class, "Next >") != null; } },
            new Step() { public boolean run() {
                WizardDialog d = HostTestUtil.wizard(NewFileCreationPage.class);
                if (d == null) return false;
                // The proposed name is WizRM_ plus the class name, with .vrm for a VBScript model.
                assertEquals("WizRM_Win32_Process.vrm", ((NewFileCreationPage) d.getCurrentPage()).getFileName());
                return press(NewFileCreationPage.class, "Finish") != null; } },
        }, 60000);
        // Blocks until Finish closes the wizard; the queued steps run meanwhile.
        top.open();
        assertTrue(errors.toString(), errors.isEmpty());
        IFile f = m_project.getFile("WizRM_Win32_Process.vrm");
        assertTrue(f.exists());
        // Finishing opens the new file in the active editor.
        assertEquals(f, ((FileEditorInput) HostTestUtil.page().getActiveEditor().getEditorInput()).getFile());
        // Closed without saving, so the file holds only what the wizard wrote.
        HostTestUtil.page().closeAllEditors(false);
        ResourceModel m = stored(f);
        // Type 0 matches the .vrm extension, as ResourceModelFactory.suggestType maps it.
        assertEquals(0, m.getType());
        assertEquals("w32-ix86", m.getPlatforms()[0]);
        assertEquals("Win32_Process", m.getCIMClasses()[0].getCIMClassName());
        assertEquals(1, m.getEvents().length);
        assertEquals(1, m.getLoggings().length);
        // The generated script names both the class and the property.
        assertTrue(m.getSource(), m.getSource().indexOf("Win32_Process") >= 0 && m.getSource().indexOf("ThreadCount") >= 0);
    }

    /** JScript for linux-ix86, the data source pages of head, a trigger prop > value, the logging steps, then Finish through to the file page. */
    private List runJScriptWizard(Step[] head, String prop, String value, Step[] logging) {
        // Steps run in order: model type, the given data-source steps, the trigger steps, the
        // trigger check, the logging steps, then Finish through every page.
        List errors = HostTestUtil.drive(HostTestUtil.join(new Step[][] { {
            new Step() { public boolean run() {
                WizardDialog d = HostTestUtil.wizard(ModelTypePage.class);
                // Only the platform is clicked; the model type is left as the page starts it,
                // which gives the .jrm files asserted by the callers.
                if (d != null) HostTestUtil.click(HostTestUtil.button(d.getShell(), "linux-ix86"));
                return d != null; } },
            new Step() { public boolean run() { return press(ModelTypePage.class, "Next >") != null; } },
        }, head, HostTestUtil.triggerSteps(prop, value), {
            new Step() { public boolean run() {
                return HostTestUtil.wizard(TriggerPage.class) != null && table(TriggerPage.class, 1).getItemCount() == 1
                    && press(TriggerPage.class, "Next >") != null; } },
        }, logging, {
            new Step() { public boolean run() { return press(LoggingPage.class, "Finish") != null; } },
            new Step() { public boolean run() { return press(DataSourceSelectionPage.class, "Finish") != null; } },
            new Step() { public boolean run() { return press(DSSummaryPage.class, "Next >") != null; } },
            new Step() { public boolean run() { return press(CycleTimePage.class, "Next >") != null; } },
            new Step() { public boolean run() { return press(NewFileCreationPage.class, "Finish") != null; } },
        } }), 60000);
        // Opened last, blocking, after all steps are queued.
        dialog(new BasicResourceModWizard()).open();
        return errors;
    }

    /** P1 through a script data source: the script's result > 100 makes an event; the script becomes a dependency the source runs. */
    @Test
    public void newResourceModelFromScript() throws Exception {
        // The script's name shapes the names asserted below: hjdprobe.sh gives
        // WizRM_hjdprobe_sh.jrm and Ev_hjdprobe_sh_ScriptResult_too_high.
        final java.io.File script = new java.io.File(System.getProperty("java.io.tmpdir"), "hjdprobe.sh");
        java.nio.file.Files.write(script.toPath(), "ls /tmp | wc -l\n".getBytes());
        List errors = runJScriptWizard(new Step[] {
            new Step() { public boolean run() { return press(DataSourceSelectionPage.class, "Add Script...") != null; } },
            new Step() { public boolean run() {
                WizardDialog d = HostTestUtil.wizard(ScriptSelectionPage.class);
                if (d == null) return false;
                ((Text) HostTestUtil.widgets(d.getCurrentPage().getControl(), Text.class).get(0)).setText(script.getPath());
                return press(ScriptSelectionPage.class, "Next >") != null; } },
        }, "ScriptResult", "100", new Step[0]);
        assertTrue(errors.toString(), errors.isEmpty());
        ResourceModel m = stored(m_project.getFile("WizRM_hjdprobe_sh.jrm"));
        // A "greater than" trigger on ScriptResult names the event Ev_, source, property, then
        // _too_high.
        assertEquals("Ev_hjdprobe_sh_ScriptResult_too_high", m.getEvents()[0].getInternalName());
        assertEquals(1, m.getDependencies().length);
        // The source runs the script by its bare file name, which the dependency supplies.
        assertTrue(m.getSource(), m.getSource().indexOf("RunScript(Svc, \"hjdprobe.sh\")") >= 0);
        script.delete();
    }

    /** P1 through a monitoring collection: sample.csl through cpp, its monitor diskfree checked, a trigger diskfree > 500, diskfree logged after a change of mind. */
    @Test
    public void newResourceModelFromCollection() throws Exception {
        // The collection page preprocesses the .csl file with this executable.
        RMEditorsPlugin.getDefault().getPluginPreferences().setValue(RMEditorsPlugin.PREPROCESSOR_EXECUTABLE, "cpp");
        // The sample collection is found under the project.root system property.
        final String csl = System.getProperty("project.root") + "/001_tivoli/src/test/resources/mcsl/sample.csl";
        List errors = runJScriptWizard(new Step[] {
            new Step() { public boolean run() { return press(DataSourceSelectionPage.class, "Add Collection...") != null; } },
            new Step() { public boolean run() {
                WizardDialog d = HostTestUtil.wizard(CollectionSelectionPage.class);
                if (d == null) return false;
                ((Text) HostTestUtil.widgets(d.getCurrentPage().getControl(), Text.class).get(0)).setText(csl);
                // Load leads to the preprocessing page; its Finish returns to the selection page.
                return press(CollectionSelectionPage.class, "Load") != null; } },
            new Step() { public boolean run() { return press(MonitoringCollectionPreprocessingPage.class, "Finish") != null; } },
            new Step() { public boolean run() {
                WizardDialog d = HostTestUtil.wizard(CollectionSelectionPage.class);
                // Waits until the loaded collection makes the page complete.
                return d != null && d.getCurrentPage().isPageComplete() && press(CollectionSelectionPage.class, "Next >") != null; } },
            new Step() { public boolean run() {
                if (HostTestUtil.wizard(CollectionMonitorSelectionPage.class) == null) return false;
                // Checks the row of the diskfree monitor.
                HostTestUtil.check(table(CollectionMonitorSelectionPage.class, 0), "diskfree");
                return true; } },
            new Step() { public boolean run() { return press(CollectionMonitorSelectionPage.class, "Next >") != null; } },
        }, "diskfree", "500", new Step[] {
            new Step() { public boolean run() {
                if (HostTestUtil.wizard(LoggingPage.class) == null) return false;
                // Moves diskfree into the logged list, back out of table 1, then in again; exactly
                // one logging of diskfree must remain.
                HostTestUtil.doubleClick(table(LoggingPage.class, 0), "diskfree");
                return true; } },
            new Step() { public boolean run() { HostTestUtil.doubleClick(table(LoggingPage.class, 1), "diskfree"); return true; } },
            new Step() { public boolean run() { HostTestUtil.doubleClick(table(LoggingPage.class, 0), "diskfree"); return true; } },
        });
        assertTrue(errors.toString(), errors.isEmpty());
        ResourceModel m = stored(m_project.getFile("WizRM_Unix_Fs_diskfree.jrm"));
        // The probe key is collection name, dot, monitor name.
        assertEquals("Unix_Fs.diskfree", m.getProbes()[0].getKey());
        assertEquals("Ev_Unix_Fs_diskfree_too_high", m.getEvents()[0].getInternalName());
        assertTrue(m.getSource(), m.getSource().indexOf("RunProbe(\"Unix_Fs.diskfree\"") >= 0);
        assertEquals(1, m.getLoggings().length);
        assertEquals("diskfree", m.getLoggings()[0].getProperties()[0].getName());
    }

    /** Fills the Empty Resource Model page with this internal name and goes to the file page. */
    private WizardDialog emptyWizardAtFilePage(String name) {
        // Non-blocking, so the test can fill and click the pages itself.
        WizardDialog d = dialog(new EmptyResourceModelWizard());
        d.setBlockOnOpen(false);
        d.open();
        List texts = HostTestUtil.widgets(d.getCurrentPage().getControl(), Text.class);
        // The five texts are filled in widget order; the first is the internal name the proposed
        // file name comes from.
        String[] values = { name, "Empty " + name, "An empty model", "Cat", "Category" };
        for (int i = 0; i < values.length; i++) ((Text) texts.get(i)).setText(values[i]);
        HostTestUtil.click(HostTestUtil.button(d.getShell(), "linux-ix86"));
        // Gives the page time to take the input before Next is pressed.
        HostTestUtil.spin(300);
        HostTestUtil.click(HostTestUtil.button(d.getShell(), "Next >"));
        HostTestUtil.spin(300);
        // One Next from the first page reaches the file page.
        assertTrue(d.getCurrentPage() instanceof NewFileCreationPage);
        return d;
    }

    private static void typeFileName(WizardDialog d, String name) {
        // The file name field is the last Text on the page.
        List texts = HostTestUtil.widgets(d.getCurrentPage().getControl(), Text.class);
        ((Text) texts.get(texts.size() - 1)).setText(name);
    }

    /** P2: the empty model gets its skeleton script, is saved as a .jrm and opened. */
    @Test
    public void emptyResourceModel() throws Exception {
        WizardDialog d = emptyWizardAtFilePage("Empty1");
        // Internal name plus .jrm, since this linux-ix86 model is type 1.
        assertEquals("Empty1.jrm", ((NewFileCreationPage) d.getCurrentPage()).getFileName());
        HostTestUtil.click(HostTestUtil.button(d.getShell(), "Finish"));
        // Waits for the file to be saved and the editor opened.
        HostTestUtil.spin(1000);
        IFile f = m_project.getFile("Empty1.jrm");
        assertTrue(f.exists());
        assertEquals(f, ((FileEditorInput) HostTestUtil.page().getActiveEditor().getEditorInput()).getFile());
        ResourceModel m = stored(f);
        // Type 1 matches the .jrm extension.
        assertEquals(1, m.getType());
        assertEquals("Empty1", m.getInternalName());
        // The skeleton script is not empty.
        assertTrue(m.getSource().length() > 0);
    }

    /** A bad file name: RMUtils refuses it, and the new-file page refuses a wrong or bare extension. */
    @Test
    public void badFileNames() throws Exception {
        assertFalse(RMUtils.isValidFileName(" "));
        assertFalse(RMUtils.isValidFileName("a?b.log"));
        // A directory is refused, as is a path under a directory that does not exist; a file name
        // in an existing directory passes.
        assertFalse(RMUtils.isValidFileName(System.getProperty("java.io.tmpdir")));
        assertFalse(RMUtils.isValidFileName("/no/such/dir/x.log"));
        assertTrue(RMUtils.isValidFileName(System.getProperty("java.io.tmpdir") + "/x.log"));
        WizardDialog d = emptyWizardAtFilePage("Bad");
        // .vrm is the wrong extension for this .jrm model, and ".jrm" is an extension with no
        // name.
        String[] bad = { "Bad.vrm", ".jrm" };
        for (int i = 0; i < bad.length; i++) {
            typeFileName(d, bad[i]);
            // Each bad name leaves the page incomplete and shows an error message.
            assertFalse(bad[i], d.getCurrentPage().isPageComplete());
            assertNotNull(bad[i], d.getCurrentPage().getErrorMessage());
        }
        d.close();
    }

    /** A name collision: the page proposes the name of an existing model and refuses it until changed. */
    @Test
    public void nameCollision() throws Exception {
        // An empty file is enough: only its existence under the proposed name matters.
        m_project.getFile("Twice.jrm").create(new java.io.ByteArrayInputStream(new byte[0]), true, null);
        WizardDialog d = emptyWizardAtFilePage("Twice");
        // The proposed Twice.jrm collides at once, so the page starts out incomplete with an
        // "exists" message.
        assertFalse(d.getCurrentPage().isPageComplete());
        assertTrue(d.getCurrentPage().getErrorMessage(), d.getCurrentPage().getErrorMessage().indexOf("exists") >= 0);
        // A name that does not collide makes the page complete again.
        typeFileName(d, "Twice2.jrm");
        assertTrue(d.getCurrentPage().isPageComplete());
        d.close();
    }
}
