package com.ibm.tivoli.monitoring.workbench.hosttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Test;

import com.ibm.tivoli.management.TWEResourceView;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.ResourceModelFactory;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;

/** P10: the Resource View shows a model file's components; copy, paste, delete and rename work on them. */
public class ResourceViewTest {
    /**
     * The project every test here makes its model files in; tearDown removes it with cleanUp.
     */
    private static final String P = "hjcView";

    /** the dialogs shown (the rename's question about the script's references, confirmations, errors), answered OK */
    private List m_shown;

    @After
    public void tearDown() throws Exception {
        // m_shown stays null if a test fails before answerDialogs runs; STOP is only appended to a
        // list that exists.
        if (m_shown != null) m_shown.add(HostTestUtil.STOP);
        HostTestUtil.closeDialogs();
        HostTestUtil.page().hideView(HostTestUtil.page().findView(TWEResourceView.ID));
        HostTestUtil.cleanUp(P);
        // componentsCopyPasteDeleteRename changes both preferences, so they are put back to their
        // defaults for later tests.
        RMEditorsPlugin.getDefault().getPluginPreferences().setToDefault(RMEditorsPlugin.PROMPT_UPDATE);
        RMEditorsPlugin.getDefault().getPluginPreferences().setToDefault(RMEditorsPlugin.AUTO_UPDATE);
    }

    /** Selects the item with this text (as a click does) and returns it. */
    static TreeItem select(Tree t, String text) {
        TreeItem i = HostTestUtil.item(t.getItems(), text);
        // The failure message lists the whole tree, each item as [text followed by its children],
        // so a missing text shows what was there.
        assertNotNull(text + " not in " + dump(t.getItems()), i);
        t.setSelection(i);
        Event e = new Event();
        e.item = i;
        // SWT's setSelection sends no selection event, so the listeners are notified by hand as a
        // click would notify them.
        t.notifyListeners(SWT.Selection, e);
        return i;
    }

    static String dump(TreeItem[] items) {
        String s = "";
        // Example: an item A with children B and C gives "[A[B][C]]".
        for (int i = 0; i < items.length; i++) s += "[" + items[i].getText() + dump(items[i].getItems()) + "]";
        return s;
    }

    /** Renames the selected item through the menu's Rename and its inline field. */
    static void rename(Tree t, String name) {
        rename(t, name, false);
    }

    /** The same, the field then also losing focus (as a click elsewhere right after Return does) if focusOut. */
    static void rename(Tree t, String name, boolean focusOut) {
        assertTrue(HostTestUtil.selectMenuItem(t.getMenu(), "Rename"));
        // The inline field is taken as the first Text under the tree once Rename has run.
        Text text = (Text) HostTestUtil.widgets(t, Text.class).get(0);
        text.setText(name);
        Event e = new Event();
        e.detail = SWT.TRAVERSE_RETURN;
        // A traverse with detail TRAVERSE_RETURN is sent, as pressing Return in the field would
        // send it.
        text.notifyListeners(SWT.Traverse, e);
        if (focusOut) text.notifyListeners(SWT.FocusOut, new Event());
        // Gives the rename time to reach the model and the tree before the caller checks them.
        HostTestUtil.spin(300);
    }

    @Test
    public void componentsCopyPasteDeleteRename() throws Exception {
        m_shown = HostTestUtil.answerDialogs();
        IFile f = HostTestUtil.makeModel(P, "Rv");
        TWEResourceView v = (TWEResourceView) HostTestUtil.page().showView(TWEResourceView.ID);
        HostTestUtil.spin(500);
        // Expanded so the components under the file have tree items that select can find.
        v.getTreeViewer().expandAll();
        Tree t = v.getTreeViewer().getTree();
        ResourceModel m = ResourceModelFactory.getModel(f);

        select(t, "LowSpace");
        assertTrue(HostTestUtil.selectMenuItem(t.getMenu(), "Copy"));
        select(t, "Events");
        assertTrue(HostTestUtil.selectMenuItem(t.getMenu(), "Paste"));
        // Pasting the copied LowSpace onto Events adds a second event to the same model instance.
        assertEquals(2, m.getEvents().length);

        // Expanded again so items added by the paste exist before the next select.
        v.getTreeViewer().expandAll();
        select(t, "MinFreeMB");
        rename(t, "MinFree2");
        assertEquals("MinFree2", m.getThresholds()[0].getInternalName());

        // another event's name is refused with an error; a name that is only a descriptive name is free
        m.getEvents()[0].setDescriptiveName("DiskLow");
        // Event 0 now has DiskLow only as its descriptive name, so the rename to DiskLow further
        // down must still be accepted.
        v.getTreeViewer().expandAll();
        select(t, m.getEvents()[1].getInternalName());
        // Read before the refused rename so the assertion below can show the name did not change.
        String old = m.getEvents()[1].getInternalName();
        rename(t, m.getEvents()[0].getInternalName());
        assertEquals(old, m.getEvents()[1].getInternalName());
        // The error dialog is seen as an "Error" entry among the answered dialogs.
        assertTrue(m_shown.toString(), m_shown.contains("Error"));
        // with prompting off and automatic update on, the saved file holds the script's new reference
        RMEditorsPlugin.getDefault().getPluginPreferences().setValue(RMEditorsPlugin.PROMPT_UPDATE, false);
        RMEditorsPlugin.getDefault().getPluginPreferences().setValue(RMEditorsPlugin.AUTO_UPDATE, true);
        // The script names the event by its old internal name, giving the rename a reference to
        // update.
        m.setSource("raise \"" + old + "\"\n");
        select(t, old);
        // Focus is also lost right after Return here; the rename must still end with the new name.
        rename(t, "DiskLow", true);
        assertEquals("DiskLow", m.getEvents()[1].getInternalName());
        IFile renamed = f.getProject().getFile("Renamed.vrm");
        // The file is copied and the copy loaded, so the check reads what was saved to disk rather
        // than the model in memory.
        f.copy(renamed.getFullPath(), true, null);
        assertTrue(ResourceModelFactory.getModel(renamed).getSource().indexOf("\"DiskLow\"") >= 0);

        // with no editor open, the delete is saved
        select(t, "DiskLow");
        assertTrue(HostTestUtil.selectMenuItem(t.getMenu(), "Delete"));
        // Gives the delete and its save time to finish before the model and file are checked.
        HostTestUtil.spin(500);
        assertEquals(1, m.getEvents().length);
        IFile saved = f.getProject().getFile("Saved.vrm");
        f.copy(saved.getFullPath(), true, null);
        assertEquals(1, ResourceModelFactory.getModel(saved).getEvents().length);
    }

    /** A model file's node: Open, Copy, Paste into a folder and into the project (its name conflict answered), Rename, Delete. */
    @Test
    public void fileOpenCopyPasteRenameDelete() throws Exception {
        m_shown = HostTestUtil.answerDialogs();
        IFile f = HostTestUtil.makeModel(P, "Rf");
        IProject p = f.getProject();
        p.getFolder("sub").create(true, true, null);
        TWEResourceView v = (TWEResourceView) HostTestUtil.page().showView(TWEResourceView.ID);
        HostTestUtil.spin(500);
        // Level 2 shows the project's children: the model file and the sub folder.
        v.getTreeViewer().expandToLevel(2);
        Tree t = v.getTreeViewer().getTree();

        select(t, "Rf.vrm");
        assertTrue(HostTestUtil.selectMenuItem(t.getMenu(), "Open"));
        assertNotNull(HostTestUtil.page().findEditor(new FileEditorInput(f)));

        select(t, "Rf.vrm");
        assertTrue(HostTestUtil.selectMenuItem(t.getMenu(), "Copy"));
        select(t, "sub");
        assertTrue(HostTestUtil.selectMenuItem(t.getMenu(), "Paste"));
        // Pasting into the project meets Rf.vrm already there; the answered conflict dialog leads
        // to Copy of Rf.vrm.
        select(t, P);
        assertTrue(HostTestUtil.selectMenuItem(t.getMenu(), "Paste"));
        HostTestUtil.spin(500);
        assertTrue(p.getFile("sub/Rf.vrm").exists());
        assertTrue(m_shown.toString(), p.getFile("Copy of Rf.vrm").exists());

        // the copy is a model node of its own: rename it in place, then delete it (asks first)
        select(t, "Copy of Rf.vrm");
        rename(t, "Rf2.vrm");
        // A file rename goes through the workspace and may land later, so it is polled for up to
        // 5000 ms.
        assertTrue(HostTestUtil.waitFor(() -> p.getFile("Rf2.vrm").exists(), 5000));
        // A further short spin lets the tree show the renamed node before it is selected.
        HostTestUtil.spin(300);
        select(t, "Rf2.vrm");
        assertTrue(HostTestUtil.selectMenuItem(t.getMenu(), "Delete"));
        assertTrue(HostTestUtil.waitFor(() -> !p.getFile("Rf2.vrm").exists(), 5000));
        HostTestUtil.spin(300);
        // The node must be gone from the tree, not only the file from the project.
        assertEquals(null, HostTestUtil.item(t.getItems(), "Rf2.vrm"));
        // Deleting the copy leaves the original file in place.
        assertTrue(f.exists());

        // a model saved into a file first made empty (as the wizards do) is a model node with its parts
        IFile empty = p.getFile("Wiz.vrm");
        // The file is created with no content before any model is bound to it.
        empty.create(new ByteArrayInputStream(new byte[0]), true, null);
        HostTestUtil.spin(300);
        ResourceModel m = new ResourceModel();
        m.setInternalName("Wiz");
        // saveModel is given no file, so the model is first bound to the empty file here.
        ResourceModelFactory.put(empty, m);
        ResourceModelFactory.saveModel(m, null);
        HostTestUtil.spin(500);
        v.getTreeViewer().expandAll();
        // The file first appeared empty; it must now show as a model node with an Events child.
        assertNotNull(dump(t.getItems()), HostTestUtil.item(select(t, "Wiz.vrm").getItems(), "Events"));
    }
}
