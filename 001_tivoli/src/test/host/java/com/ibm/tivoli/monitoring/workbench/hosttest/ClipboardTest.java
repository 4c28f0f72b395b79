/*
 * Opens model "Clip", finds a context menu on editor page 2, and picks Copy and then Paste from
 * it. The model must then hold two events with different internal names and ids but the same
 * message, and the editor must be dirty.
 */
package com.ibm.tivoli.monitoring.workbench.hosttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.junit.After;
import org.junit.Test;

import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.workbench.editors.ResourceModelEditor;

/** P5i: Copy and Paste of an event from its section's menu; the pasted copy gets a free name and its own id. */
public class ClipboardTest {
    static final String P = "hjbClip";

    @After
    public void tearDown() throws Exception {
        HostTestUtil.cleanUp(P);
    }

    @Test
    public void copyPasteEvent() throws Exception {
        ResourceModelEditor ed = (ResourceModelEditor) HostTestUtil.open(HostTestUtil.makeModel(P, "Clip"));
        ResourceModel m = (ResourceModel) ed.getAdapter(ResourceModel.class);
        List controls = HostTestUtil.widgets(HostTestUtil.showPage(ed, 2), Control.class);
        Menu menu = null;
        // Stops at the first control whose menu has more than three items; controls without a
        // menu, or with a shorter one, are passed over.
        for (int i = 0; i < controls.size() && menu == null; i++) {
            Menu c = ((Control) controls.get(i)).getMenu();
            if (c != null && c.getItemCount() > 3) menu = c;
        }
        assertTrue("Copy", HostTestUtil.selectMenuItem(menu, "Copy"));
        assertTrue("Paste", HostTestUtil.selectMenuItem(menu, "Paste"));
        // spin lets the paste finish before the model is read.
        HostTestUtil.spin(300);
        assertEquals(2, m.getEvents().length);
        // Both checks compare the original at index 0 with the copy at index 1.
        assertTrue(!m.getEvents()[0].getInternalName().equals(m.getEvents()[1].getInternalName()));
        assertTrue(m.getEvents()[0].getInternalId() != m.getEvents()[1].getInternalId());
        assertEquals(m.getEvents()[0].getMessage(), m.getEvents()[1].getMessage());
        assertTrue(ed.isDirty());
    }
}
