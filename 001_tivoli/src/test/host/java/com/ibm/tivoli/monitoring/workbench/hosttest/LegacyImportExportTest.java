/*
 * Drives two workbench wizards the way a user does, from the UI thread, against a model made in
 * the project hjaLegacy. importLegacyFile opens the import wizard without blocking, types into its
 * last text field and clicks its buttons, spinning the UI loop so the queued clicks run, then
 * checks the proposed file name, the refusal of a name collision and the stored model. It then
 * opens a legacy file from the workspace with drive() answering the conversion wizard, because
 * that open blocks in a modal dialog. exportPackage waits for the auto-build, checks that the
 * package wizard refuses the model until descriptions are added and then writes a .tar, and
 * repeats this with no editor open. tearDown closes leftover dialogs, then editors and the
 * project.
 */
package com.ibm.tivoli.monitoring.workbench.hosttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.ResourceModelFactory;
import com.ibm.tivoli.monitoring.workbench.fileactions.PackageGenerationWizard;
import com.ibm.tivoli.monitoring.workbench.wizards.WorkbenchFileImportWizard;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.ResModelFileCreationPage;

/** P3: File > Import of a legacy workbench file; P4: File > Export of the active model as a .tar package. */
public class LegacyImportExportTest {
    /**
     * Used both as the import source and as the content copied into the project's .dmws.
     */
    private static final String LEGACY = System.getProperty("project.root") + "/001_tivoli/src/test/resources/legacy/DiskSpace.dmws";

    @After
    public void tearDown() throws Exception {
        // Dialogs are closed first so that cleanUp's editor close and project delete run with only
        // the workbench window left.
        HostTestUtil.closeDialogs();
        HostTestUtil.cleanUp("hjaLegacy");
    }

    /**
     * Takes the last Text of the current page as the file field, so it depends on the page's
     * widget creation order.
     */
    private static void lastText(WizardDialog d, String text) {
        List texts = HostTestUtil.widgets(d.getCurrentPage().getControl(), Text.class);
        ((Text) texts.get(texts.size() - 1)).setText(text);
    }

    /** P3 through File > Import and through opening the file in the editor, with name collisions on the file page. */
    @Test
    public void importLegacyFile() throws Exception {
        // makeModel leaves Disk.vrm in the project, which is the collision tested below.
        IProject p = HostTestUtil.makeModel("hjaLegacy", "Disk").getProject();
        WorkbenchFileImportWizard w = new WorkbenchFileImportWizard();
        w.init(PlatformUI.getWorkbench(), new StructuredSelection(p));
        WizardDialog d = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), w);
        // Opening without blocking keeps control in the test; clicks are queued by asyncExec and
        // run during spin().
        d.setBlockOnOpen(false);
        d.open();
        // a file that is not a legacy one is proposed as a JScript model of its name
        File js = new File(System.getProperty("java.io.tmpdir"), "hj.js");
        java.nio.file.Files.write(js.toPath(), "var a;\n".getBytes());
        lastText(d, js.getPath());
        HostTestUtil.click(HostTestUtil.button(d.getShell(), "Next >"));
        HostTestUtil.spin(300);
        // The base name of hj.js is kept with the extension jrm.
        assertEquals("hj.jrm", ((ResModelFileCreationPage) d.getCurrentPage()).getFileName());
        js.delete();
        HostTestUtil.click(HostTestUtil.button(d.getShell(), "< Back"));
        HostTestUtil.spin(300);
        lastText(d, LEGACY);
        HostTestUtil.click(HostTestUtil.button(d.getShell(), "Next >"));
        HostTestUtil.spin(300);
        // Disk.vrm already exists from makeModel, so the page must stay incomplete.
        lastText(d, "Disk.vrm");
        assertTrue("a name collision is refused", !d.getCurrentPage().isPageComplete());
        lastText(d, "DiskSpace.vrm");
        HostTestUtil.click(HostTestUtil.button(d.getShell(), "Finish"));
        HostTestUtil.spin(1000);
        IFile f = p.getFile("DiskSpace.vrm");
        assertTrue(f.exists());
        ResourceModel m = ResourceModelWizardsTest.stored(f);
        assertEquals("DiskSpace", m.getInternalName());
        assertEquals("Win32_LogicalDisk", m.getCIMClasses()[0].getCIMClassName());
        assertTrue(m.getThresholds().length > 0);
        // opening the legacy file converts it: its proposed DiskSpace.vrm now collides, so the user renames it
        IFile legacy = p.getFile("DiskSpace.dmws");
        // Creating the legacy file in the project lets opening it in the editor start the
        // conversion.
        legacy.create(new java.io.FileInputStream(LEGACY), true, null);
        // drive() is set up before open, since open stays inside the modal wizard's loop, where
        // the timer step runs; it gives up after 30 seconds.
        List errors = HostTestUtil.drive(new HostTestUtil.Step[] { new HostTestUtil.Step() { public boolean run() {
            WizardDialog c = HostTestUtil.wizard(org.eclipse.ui.dialogs.WizardNewFileCreationPage.class);
            if (c == null) return false;
            assertTrue("the collision is refused", !c.getCurrentPage().isPageComplete());
            lastText(c, "Converted.vrm");
            HostTestUtil.click(HostTestUtil.button(c.getShell(), "Finish"));
            return true; } } }, 30000);
        HostTestUtil.open(legacy);
        // The list is empty only when every step ran; otherwise its one entry names the step and
        // cause.
        assertTrue(errors.toString(), errors.isEmpty());
        assertEquals("Converted.vrm", ((org.eclipse.ui.part.FileEditorInput) HostTestUtil.page().getActiveEditor().getEditorInput()).getName());
        assertEquals("DiskSpace", ResourceModelWizardsTest.stored(p.getFile("Converted.vrm")).getInternalName());
    }

    /**
     * Selects the project in the page's first tree and sends the Selection event so the page
     * reacts, then types the target path.
     */
    private static void selectProject(WizardDialog d, File tar) {
        Tree t = (Tree) HostTestUtil.widgets(d.getCurrentPage().getControl(), Tree.class).get(0);
        t.setSelection(HostTestUtil.item(t.getItems(), "hjaLegacy"));
        HostTestUtil.click(t, t.getSelection()[0], false);
        HostTestUtil.spin(300);
        lastText(d, tar.getPath());
    }

    /** P4, and its rule: a model with problem markers is not packaged. */
    @Test
    public void exportPackage() throws Exception {
        IFile model = HostTestUtil.makeModel("hjaLegacy", "Disk");
        HostTestUtil.open(model);
        // the problem markers come from the auto-build, which may run late after earlier tests
        org.eclipse.core.runtime.jobs.Job.getJobManager().join(org.eclipse.core.resources.ResourcesPlugin.FAMILY_AUTO_BUILD, null);
        // The temporary file only supplies a unique name; ".tar" is appended to its path.
        File tar = new File(File.createTempFile("pkg", "").getPath() + ".tar");
        PackageGenerationWizard w = new PackageGenerationWizard();
        w.init(PlatformUI.getWorkbench(), new StructuredSelection(model));
        WizardDialog d = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), w);
        d.setBlockOnOpen(false);
        d.open();
        selectProject(d, tar);
        // The test then adds a description to the model and to its first threshold and parameter,
        // saves, and waits 1.5 seconds before checking again.
        assertTrue("a model with problems is refused", !d.getCurrentPage().isPageComplete());
        ResourceModel m = ResourceModelFactory.getModel(model);
        m.setDescription("Disk space");
        m.getThresholds()[0].setDescription("Minimum");
        m.getParameters()[0].setDescription("Drives");
        ResourceModelFactory.saveModel(m, null);
        HostTestUtil.spin(1500);
        // Reselecting makes the page check the model again after the save.
        selectProject(d, tar);
        assertTrue(d.getCurrentPage().getErrorMessage(), d.getCurrentPage().isPageComplete());
        HostTestUtil.click(HostTestUtil.button(d.getShell(), "Finish"));
        HostTestUtil.spin(1000);
        assertTrue(tar.isFile());
        // The archive is read as UTF-8 text only to find the entry name Disk.vrm in it.
        assertTrue(HostTestUtil.read(tar).indexOf("Disk.vrm") >= 0);
        tar.delete();
        // with no editor open, the page opens incomplete and Finish closes the wizard
        HostTestUtil.page().closeAllEditors(false);
        w = new PackageGenerationWizard();
        w.init(PlatformUI.getWorkbench(), new StructuredSelection(model));
        d = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), w);
        d.setBlockOnOpen(false);
        d.open();
        assertFalse(d.getCurrentPage().isPageComplete());
        selectProject(d, tar);
        assertTrue(d.getCurrentPage().getErrorMessage(), d.getCurrentPage().isPageComplete());
        HostTestUtil.click(HostTestUtil.button(d.getShell(), "Finish"));
        HostTestUtil.spin(1000);
        // Once Finish has closed the wizard, its shell is gone and getShell returns null.
        assertEquals(null, d.getShell());
    }
}
