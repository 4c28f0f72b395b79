/*
 * Runs each file-generating action of the Resource Model menu against an editor on model "Disk"
 * and checks the file it writes. setUp opens the editor and makes a fresh, empty temp directory.
 * The private run answers the action's file dialog with that directory and a name, runs the
 * action, and reads the file back from the expected path. Some actions take only a directory, with
 * a null name, and pick the file's path themselves. The export action opens no answered dialog and
 * writes under the plug-in's ITM location.
 */
package com.ibm.tivoli.monitoring.workbench.hosttest;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.tivoli.monitoring.ResourceModelPlugin;
import com.ibm.tivoli.monitoring.workbench.fileactions.*;

/** P7: each file action of the Resource Model menu writes its file, answered through its own dialog. */
public class FileActionsTest {
    private IEditorPart m_editor;
    private File m_dir;

    @Before
    public void setUp() throws Exception {
        m_editor = HostTestUtil.open(HostTestUtil.makeModel("hjcFiles", "Disk"));
        // createTempFile gives a unique path; deleting the file and calling mkdirs turns that path
        // into an empty directory.
        m_dir = File.createTempFile("fileactions", "");
        m_dir.delete();
        m_dir.mkdirs();
        HostTestUtil.spin(300);
    }

    @After
    public void tearDown() throws Exception {
        HostTestUtil.cleanUp("hjcFiles");
    }

    /** Runs the action on the editor, answering its dialog with the temp dir and name, and returns the file's text. */
    private String run(IEditorActionDelegate a, String name, String written) throws Exception {
        a.setActiveEditor(null, m_editor);
        // The answer is registered before run, because the action's file dialog blocks.
        HostTestUtil.answerFileDialog(m_dir.getPath(), name);
        ((org.eclipse.ui.IActionDelegate) a).run(new Action() { });
        // The written name can differ from the name given: "doc" gives doc.html, and "pkg" gives
        // pkg.tar.
        File f = new File(m_dir, written);
        assertTrue(written + " not written", f.isFile());
        return HostTestUtil.read(f);
    }

    @Test
    public void generatedFiles() throws Exception {
        assertTrue(run(new HTMLDocAction(), "doc", "doc.html").indexOf("LowSpace") >= 0);
        assertTrue(run(new MsgCatAction(), "Disk.msg", "Disk.msg").indexOf("$set 1") >= 0);
        // Given the name "Disk", the Java message catalog is written as Disk.java.
        assertTrue(run(new JavaMsgCatAction(), "Disk", "Disk.java").indexOf("extends ListResourceBundle") >= 0);
        assertTrue(run(new ITMConfigGenAction(), "Disk.conf", "Disk.conf").indexOf("[Thresholds]") >= 0);
        assertTrue(run(new MofAction(), "Disk.mof", "Disk.mof").indexOf("class Disk") >= 0);
        assertTrue(run(new ScriptAction(), "Disk.vba", "Disk.vba").indexOf("' user code") >= 0);
        assertTrue(run(new TECAction(), "Disk.baroc", "Disk.baroc").indexOf("TEC_CLASS") >= 0);
        assertTrue(run(new RMXmlAction(), "Disk.xml", "Disk.xml").indexOf("<ResourceModel") >= 0);
        assertTrue(run(new PackageGenAction(), "pkg", "pkg.tar").indexOf("Disk.vba") >= 0);
    }

    @Test
    public void directoriesAndItmLocation() throws Exception {
        // With a null name only the directory is answered, and the file takes the model's name.
        assertTrue(run(new MofCompAction(), null, "Disk.bmf").indexOf("Disk") >= 0);
        // The probe file lands in subdirectories below the chosen directory.
        assertTrue(run(new ProbesGenAction(), null, "w32-ix86/Nt_Services/svcstate").length() > 0);
        exportProbesAndDepsAction a = new exportProbesAndDepsAction();
        a.setActiveEditor(null, m_editor);
        a.run(new Action() { });
        // The export writes under the plug-in's ITM location, not the temp directory, so that is
        // where the probe is looked for.
        String itm = ResourceModelPlugin.getDefault().getITMLocation();
        assertTrue(new File(itm, "probes/w32-ix86/Nt_Services/svcstate").isFile());
    }
}
