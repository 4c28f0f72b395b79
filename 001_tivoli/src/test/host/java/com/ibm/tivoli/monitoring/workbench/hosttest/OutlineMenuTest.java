/*
 * Drives the Outline view's context menu for a model opened in the editor. Copying the Drives
 * parameter and pasting it on Parameters adds a second parameter, and Rename changes a threshold's
 * internal name in the model. Print Selection must write a line to standard output, and Delete
 * then leaves one parameter. Dialogs raised along the way are answered by
 * HostTestUtil.answerDialogs and recorded in m_shown.
 */
package com.ibm.tivoli.monitoring.workbench.hosttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.views.contentoutline.ContentOutline;
import org.junit.After;
import org.junit.Test;

import com.ibm.tivoli.monitoring.ResourceModel;

/** P11: the outline's context menu copies, pastes, deletes and renames components; Print Selection runs the popup delegate. */
public class OutlineMenuTest {
    private static final String P = "hjcOutline";

    /** the dialogs shown (the rename's question about the script's references, confirmations, errors), answered OK */
    private List m_shown;

    @After
    public void tearDown() throws Exception {
        // STOP ends the dialog answering the test started; m_shown is still null if the test
        // failed before starting it.
        if (m_shown != null) m_shown.add(HostTestUtil.STOP);
        HostTestUtil.closeDialogs();
        HostTestUtil.cleanUp(P);
    }

    @Test
    public void outlineMenuActions() throws Exception {
        m_shown = HostTestUtil.answerDialogs();
        ResourceModel m = (ResourceModel) HostTestUtil.open(HostTestUtil.makeModel(P, "Ol")).getAdapter(ResourceModel.class);
        ContentOutline o = (ContentOutline) HostTestUtil.page().showView(IPageLayout.ID_OUTLINE);
        HostTestUtil.spin(300);
        // The outline page's control is its tree. The page's treeViewer field is read by
        // reflection and fully expanded so that nested nodes can be found by their text.
        Tree t = (Tree) o.getCurrentPage().getControl();
        ((org.eclipse.jface.viewers.TreeViewer) HostTestUtil.field(o.getCurrentPage(), "treeViewer")).expandAll();

        ResourceViewTest.select(t, "Drives");
        assertTrue(HostTestUtil.selectMenuItem(t.getMenu(), "Copy"));
        ResourceViewTest.select(t, "Parameters");
        assertTrue(HostTestUtil.selectMenuItem(t.getMenu(), "Paste"));
        assertEquals(2, m.getParameters().length);

        ResourceViewTest.select(t, "MinFreeMB");
        ResourceViewTest.rename(t, "MinFree3");
        assertEquals("MinFree3", m.getThresholds()[0].getInternalName());

        // System.out is swapped for a buffer only while Print Selection runs and is restored in
        // finally, so the delegate's output can be searched and the console is not left
        // redirected.
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            ResourceViewTest.select(t, "Drives");
            assertTrue(HostTestUtil.selectMenuItem(t.getMenu(), "Print Selection"));
        } finally {
            System.setOut(out);
        }
        assertTrue(bytes.toString(), bytes.toString().indexOf("targetPart = ") >= 0);

        ResourceViewTest.select(t, "Drives");
        assertTrue(HostTestUtil.selectMenuItem(t.getMenu(), "Delete"));
        // The model is read after a pause so the delete has been carried out by pending UI events
        // first.
        HostTestUtil.spin(500);
        assertEquals(1, m.getParameters().length);
    }
}
