/*
 * Exercises ResourceModelEditor on real files. Each page of a .vrm changes its own part of the
 * model; a save that fails keeps the editor dirty, and a good save writes every change. A .jrm
 * keeps its type and shows a script with a function. An outside change reopens the editor after
 * asking, and going to a name-collision marker shows the thresholds page. setUp writes a model
 * file with a CIM class aliased Proc, and tearDown closes dialogs, deletes the project and
 * restores PROMPT_UPDATE. Saved results are checked by opening a copy of the file, so they come
 * from the bytes on disk.
 */
package com.ibm.tivoli.monitoring.workbench.hosttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.tivoli.monitoring.CIMClass;
import com.ibm.tivoli.monitoring.IncrementalRMBuilder;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.ResourceModelFactory;
import com.ibm.tivoli.monitoring.Threshold;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.editors.IScriptEditor;
import com.ibm.tivoli.monitoring.workbench.editors.ResourceModelEditor;

/** P5: the resource model editor on a .vrm and a .jrm: each page edits its part, save, reopen, outside change, markers. */
public class ResourceModelEditorTest {
    static final String P = "hjbEditor";
    /**
     * The file made in setUp and its cached model, which the tests edit, validate and save.
     */
    private IFile m_file;
    private ResourceModel m_model;

    @Before
    public void setUp() throws Exception {
        // renames would ask whether to update the script's references: the user switched that off
        Preferences prefs = RMEditorsPlugin.getDefault().getPluginPreferences();
        // Set before any editor opens so no rename in these tests stops on that question; tearDown
        // puts the default back.
        prefs.setValue(RMEditorsPlugin.PROMPT_UPDATE, false);
        m_file = HostTestUtil.makeModel(P, "Ed");
        m_model = ResourceModelFactory.getModel(m_file);
        m_model.setDescriptiveName("Edited model");
        CIMClass c = new CIMClass();
        c.setNameSpace("root\\cimv2");
        c.setCIMClassName("Win32_Process");
        c.setAlias("Proc");
        m_model.addCIMClass(c);
        // Saved before any test opens the file, so the editor starts from bytes that already hold
        // the CIM class.
        ResourceModelFactory.saveModel(m_model, null);
    }

    @After
    public void tearDown() throws Exception {
        HostTestUtil.closeDialogs();
        HostTestUtil.cleanUp(P);
        RMEditorsPlugin.getDefault().getPluginPreferences().setToDefault(RMEditorsPlugin.PROMPT_UPDATE);
    }

    private static ResourceModelEditor open(IFile f) throws Exception {
        return (ResourceModelEditor) HostTestUtil.open(f);
    }

    /** A copy of the file, read afresh from what was saved. */
    private ResourceModel reread(IFile f, String name) throws Exception {
        // The copy has its own file name, so the model opened for it is read from the copied
        // bytes, not taken from the original's cached model.
        IFile copy = f.getProject().getFile(name);
        f.copy(copy.getFullPath(), true, null);
        return (ResourceModel) HostTestUtil.open(copy).getAdapter(ResourceModel.class);
    }

    @Test
    public void vrmPagesEditSaveAndReopen() throws Exception {
        ResourceModelEditor ed = open(m_file);
        // Each page is chosen by the number passed to showPage. The assertions at the end tie 128
        // to the internal name, 0 to the CIM class alias, 2 to events, 4 to thresholds, 8 to
        // parameters and 16 to logging contexts.
        HostTestUtil.edit(HostTestUtil.showPage(ed, 128), "Ed", "Ed2");
        HostTestUtil.edit(HostTestUtil.showPage(ed, 0), "Proc", "Proc2");
        HostTestUtil.edit(HostTestUtil.showPage(ed, 2), "LowSpace", "LowSpace2");
        HostTestUtil.edit(HostTestUtil.showPage(ed, 4), "MinFreeMB", "MinFree2");
        HostTestUtil.edit(HostTestUtil.showPage(ed, 8), "Drives", "Drives2");
        HostTestUtil.edit(HostTestUtil.showPage(ed, 16), "Disk", "Disk2");
        // Page 32 lists dependencies: the first row is selected and Selection is sent to Remove,
        // which is checked later as zero dependencies.
        Control deps = HostTestUtil.showPage(ed, 32);
        ((Table) HostTestUtil.widgets(deps, Table.class).get(0)).setSelection(0);
        HostTestUtil.button(deps, "Remove").notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
        HostTestUtil.showPage(ed, 64);
        IScriptEditor src = (IScriptEditor) ed.getAdapter(IScriptEditor.class);
        // Appending a commented line on the script page makes the editor dirty before any save.
        src.setCode(src.getCode() + "\n' mine\n");
        assertTrue(ed.isDirty());
        // a save that fails (the file links to a folder that is gone) leaves the editor dirty
        Path local = m_file.getLocation().toFile().toPath();
        // The bytes and time stamp are kept so finally can put the file back as it was; the link
        // points into a folder that does not exist, so the save cannot write through it.
        byte[] saved = Files.readAllBytes(local);
        FileTime time = Files.getLastModifiedTime(local);
        Files.delete(local);
        Files.createSymbolicLink(local, Paths.get(System.getProperty("java.io.tmpdir"), "hjbGone", "Ed.vrm"));
        // Dialogs the failing save raises are answered; STOP is added only after the file is
        // restored and events have had time to run.
        java.util.List shown = HostTestUtil.answerDialogs();
        try {
            ed.doSave(null);
            assertTrue(ed.isDirty());
        } finally {
            Files.delete(local);
            Files.write(local, saved);
            Files.setLastModifiedTime(local, time);
            HostTestUtil.spin(500);
            shown.add(HostTestUtil.STOP);
        }
        // With the real file back, the second save succeeds and clears the dirty flag.
        ed.doSave(null);
        assertFalse(ed.isDirty());

        // Copy.vrm holds only what the second save wrote, so each assertion below checks one
        // page's edit on disk.
        ResourceModel m = reread(m_file, "Copy.vrm");
        assertEquals("Ed2", m.getInternalName());
        assertEquals("Proc2", m.getCIMClasses()[0].getAlias());
        assertEquals("LowSpace2", m.getEvents()[0].getInternalName());
        assertEquals("MinFree2", m.getThresholds()[0].getInternalName());
        assertEquals("Drives2", m.getParameters()[0].getInternalName());
        assertEquals("Disk2", m.getLoggings()[0].getContext());
        assertEquals(0, m.getDependencies().length);
        assertTrue(m.getSource().indexOf("' mine") >= 0);
    }

    @Test
    public void jrmEditSaveAndReopen() throws Exception {
        ResourceModel j = new ResourceModel();
        // The type is read back as 1 from the saved copy. put ties the new model to f before
        // saveModel, since this model was not read from any file.
        j.setType(1);
        j.setInternalName("Jr");
        j.setCategoryInternalName("Cat");
        j.setCategoryDescriptiveName("Category");
        j.addThreshold(new Threshold("Limit", "", "", 5));
        IFile f = m_file.getProject().getFile("Jr.jrm");
        ResourceModelFactory.put(f, j);
        ResourceModelFactory.saveModel(j, null);
        ResourceModelEditor ed = open(f);
        HostTestUtil.edit(HostTestUtil.showPage(ed, 4), "Limit", "Limit2");
        HostTestUtil.showPage(ed, 64);
        // The script page of the .jrm must show code containing function.
        assertTrue(((IScriptEditor) ed.getAdapter(IScriptEditor.class)).getCode().indexOf("function") >= 0);
        ed.doSave(null);
        ResourceModel m = reread(f, "Copy.jrm");
        assertEquals(1, m.getType());
        assertEquals("Limit2", m.getThresholds()[0].getInternalName());
    }

    @Test
    public void outsideChangeReloadsAfterAsking() throws Exception {
        ResourceModelEditor ed = open(m_file);
        ResourceModel other = new ResourceModel();
        other.setInternalName("Other");
        other.setCategoryInternalName("Cat");
        other.setCategoryDescriptiveName("Category");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ResourceModelFactory.writeModel(other, bytes);
        java.util.List asked = HostTestUtil.answerDialogs();
        // Answering starts before the outside write. The editor counts as reopened once the active
        // editor is no longer ed, and by then exactly two dialogs must have been shown.
        m_file.setContents(new ByteArrayInputStream(bytes.toByteArray()), true, false, null);
        assertTrue("the editor was not reopened", HostTestUtil.waitFor(() -> HostTestUtil.page().getActiveEditor() != ed, 10000));
        asked.add(HostTestUtil.STOP);
        assertEquals(2, asked.size());
        ResourceModelEditor now = (ResourceModelEditor) HostTestUtil.page().getActiveEditor();
        assertEquals("Other", ((ResourceModel) now.getAdapter(ResourceModel.class)).getInternalName());
    }

    @Test
    public void nameCollisionMarkerGoesToItsPage() throws Exception {
        ResourceModelEditor ed = open(m_file);
        // A second threshold named MinFreeMB collides with the existing one, and validate must
        // flag a thresholdMarker with nameCollision true.
        m_model.addThreshold(new Threshold("MinFreeMB", "Twice", "", 1));
        IncrementalRMBuilder.validate(m_file);
        IMarker[] ms = m_file.findMarkers("com.ibm.tivoli.monitoring.thresholdMarker", false, IResource.DEPTH_ZERO);
        IMarker collision = null;
        for (int i = 0; i < ms.length; i++)
            if (Boolean.TRUE.equals(ms[i].getAttribute("nameCollision"))) collision = ms[i];
        assertTrue("no name collision marker", collision != null);
        // Page 4 holds the thresholds; gotoMarker must switch to it from whichever page was
        // active.
        assertTrue(ed.getPage(4) != ed.getActivePage());
        org.eclipse.ui.ide.IDE.gotoMarker(ed, collision);
        assertEquals(ed.getPage(4), ed.getActivePage());
    }
}
