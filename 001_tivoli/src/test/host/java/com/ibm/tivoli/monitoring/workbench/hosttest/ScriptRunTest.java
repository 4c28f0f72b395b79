/*
 * Runs the Source page's run action on a fresh model in the running workbench and checks what it
 * leaves behind: the Event view open, and under the ITM location the compiled MOF in build, a
 * probes directory and the model's first dependency. tearDown hides that view and cleans up the
 * project, so the next test starts without either.
 */
package com.ibm.tivoli.monitoring.workbench.hosttest;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.After;
import org.junit.Test;

import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.ResourceModelPlugin;
import com.ibm.tivoli.monitoring.workbench.editors.IScriptEditor;
import com.ibm.tivoli.monitoring.workbench.editors.ResourceModelEditor;

/** P5h: Run Script on the Source page compiles the MOF, exports probes and dependencies and shows the Event view. */
public class ScriptRunTest {
    static final String P = "hjbScript";
    static final String EVENTS = "com.ibm.tivoli.monitoring.workbench.view.EventAggregator";

    @After
    public void tearDown() throws Exception {
        // findView gives null when the view was never opened, for instance when the test failed
        // before the run action, so hideView is only called on a view that exists.
        IViewPart v = HostTestUtil.page().findView(EVENTS);
        if (v != null) HostTestUtil.page().hideView(v);
        HostTestUtil.cleanUp(P);
    }

    @Test
    public void runShowsTheEventView() throws Exception {
        ResourceModelEditor ed = (ResourceModelEditor) HostTestUtil.open(HostTestUtil.makeModel(P, "ScriptRun"));
        ResourceModel m = (ResourceModel) ed.getAdapter(ResourceModel.class);
        HostTestUtil.showPage(ed, 64);
        ((ITextEditor) ed.getAdapter(IScriptEditor.class)).getAction("rmeditor.scripteditor.run").run();
        assertNotNull("the Event view is not shown", HostTestUtil.page().findView(EVENTS));
        File itm = new File(ResourceModelPlugin.getDefault().getITMLocation());
        assertTrue(new File(itm, "build/ScriptRun.mof").isFile());
        assertTrue(new File(itm, "probes").isDirectory());
        assertTrue(new File(itm, m.getDependencies()[0].getFileName()).isFile());
    }
}
