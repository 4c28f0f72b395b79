/*
 * Checks, against a live workspace, how ResourceModelFactory and IncrementalRMBuilder handle model
 * files. getModel hands out one instance per file. A change written from outside first asks the
 * model's refresh veto listeners and reloads only once none vetoes. An unreadable file gives null,
 * one error problem marker and no model editor. validate adds or removes a missing-internal-name
 * marker as the name is cleared or set. Every test builds its files in project P, and tearDown
 * deletes that project so no test sees another's files.
 */
package com.ibm.tivoli.monitoring.workbench.hosttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.ui.IEditorPart;
import org.junit.After;
import org.junit.Test;

import com.ibm.tivoli.monitoring.CIMMethodAction;
import com.ibm.tivoli.monitoring.IRefreshVetoListener;
import com.ibm.tivoli.monitoring.IncrementalRMBuilder;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.ResourceModelFactory;
import com.ibm.tivoli.monitoring.util.IPropertyChangeListener;
import com.ibm.tivoli.monitoring.util.PropertyChangeEvent;
import com.ibm.tivoli.monitoring.workbench.editors.ResourceModelEditor;

/** The workspace-bound rules of the model: ResourceModelFactory and IncrementalRMBuilder. */
public class ModelFactoryBuilderTest {
    /**
     * Project name shared by every test here; tearDown removes it through HostTestUtil.cleanUp.
     */
    static final String P = "hjbFactory";

    @After
    public void tearDown() throws Exception {
        HostTestUtil.cleanUp(P);
    }

    /**
     * Replaces the file's bytes with a fresh model that carries only this internal name,
     * serialized by writeModel, so the workspace sees a change that did not come through the
     * cached model.
     */
    private static void writeOutside(IFile f, String name) throws Exception {
        ResourceModel m = new ResourceModel();
        m.setInternalName(name);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ResourceModelFactory.writeModel(m, bytes);
        f.setContents(new ByteArrayInputStream(bytes.toByteArray()), true, false, null);
    }

    @Test
    public void oneSharedModelAndOutsideChangeAsksTheVetoFirst() throws Exception {
        IFile f = HostTestUtil.makeModel(P, "Shared");
        // getModel caches per file, so a second call must return the identical instance; that is
        // what keeps the listeners added below attached until a reload replaces the model.
        final ResourceModel m = ResourceModelFactory.getModel(f);
        assertSame(m, ResourceModelFactory.getModel(f));
        final List seen = new ArrayList();
        // A one-element array so the anonymous listener can read a flag that the test flips later;
        // while it is true the listener refuses the refresh.
        final boolean[] veto = { true };
        m.addRefreshVetoListener(new IRefreshVetoListener() {
            public boolean vetoRefresh(ResourceModel model) {
                seen.add("asked");
                return veto[0];
            }
        });
        m.addPropertyChangeListener(new IPropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                // Records the new value of each reference_change event; after a reload the test
                // expects that value to be the freshly read model.
                if ("reference_change".equals(e.getProperty())) seen.add(e.getNewValue());
            }
        });
        writeOutside(f, "Vetoed");
        // With the veto on, the only entry must be the veto's "asked". The extra spin gives a
        // stray reload event time to show up, so the size check after it also proves none came and
        // the cached model stayed.
        assertTrue(HostTestUtil.waitFor(() -> seen.size() == 1, 5000));
        HostTestUtil.spin(500);
        assertEquals(1, seen.size());
        assertSame(m, ResourceModelFactory.getModel(f));

        veto[0] = false;
        // a problem of the old model only; with the builder off, only the reload validates the file again
        m.getEvents()[0].setInternalName("");
        // Validating now puts a missing-name marker on the file for the old model's first event;
        // the reload below has to clear it.
        IncrementalRMBuilder.validate(f);
        // Auto-building is a workspace-wide setting, so finally turns it back on even if the wait
        // fails; otherwise it would leak into later tests.
        autoBuild(false);
        try {
            writeOutside(f, "Reloaded");
            // Three entries are expected: the first veto answer, a second "asked" now answered
            // false, and the reference_change value carrying the reloaded model.
            assertTrue(HostTestUtil.waitFor(() -> seen.size() == 3, 5000));
            HostTestUtil.spin(500);
        } finally {
            autoBuild(true);
        }
        assertEquals("asked", seen.get(1));
        ResourceModel now = ResourceModelFactory.getModel(f);
        assertSame(now, seen.get(2));
        assertEquals("Reloaded", now.getInternalName());
        // The marker is looked up by the old event's internal id; false means reloading validated
        // the new content and dropped the stale marker.
        assertFalse("the old model's marker stayed", missing(f, "com.ibm.tivoli.monitoring.eventMarker", m.getEvents()[0].getInternalId()));
    }

    /**
     * Workspace settings change only through setDescription, so the flag is set on the fetched
     * description and that description is written back.
     */
    private static void autoBuild(boolean on) throws Exception {
        IWorkspaceDescription d = ResourcesPlugin.getWorkspace().getDescription();
        d.setAutoBuilding(on);
        ResourcesPlugin.getWorkspace().setDescription(d);
    }

    @Test
    public void unreadableFileGivesNullAnErrorMarkerAndNoEditor() throws Exception {
        IFile ok = HostTestUtil.makeModel(P, "Ok");
        IFile bad = ok.getProject().getFile("Bad.vrm");
        bad.create(new ByteArrayInputStream("not a model".getBytes()), true, null);
        // A file that is not a model must make getModel return null rather than throw.
        assertNull(ResourceModelFactory.getModel(bad));
        IncrementalRMBuilder.validate(bad);
        // With includeSubtypes false and DEPTH_ZERO, only markers of exactly this type on the file
        // itself count; exactly one with error severity is expected, and the default -1 fails the
        // check if severity is unset.
        IMarker[] ms = bad.findMarkers(IncrementalRMBuilder.PROBLEM_MARKER, false, IResource.DEPTH_ZERO);
        assertEquals(1, ms.length);
        assertEquals(IMarker.SEVERITY_ERROR, ms[0].getAttribute(IMarker.SEVERITY, -1));
        IEditorPart part = null;
        // Opening may throw PartInitException or may bring up some other editor. Either is
        // accepted as long as it is not a ResourceModelEditor; on the exception path part stays
        // null, which instanceof treats as false.
        try {
            part = HostTestUtil.open(bad);
        } catch (org.eclipse.ui.PartInitException expected) {
        }
        assertFalse(part instanceof ResourceModelEditor);
    }

    @Test
    public void missingInternalNameIsMarkedUntilSet() throws Exception {
        IFile f = HostTestUtil.makeModel(P, "Named");
        ResourceModel m = ResourceModelFactory.getModel(f);
        // Clearing the first event's internal name and validating must add a marker, and setting
        // it again must remove it, so validate both adds and removes markers.
        m.getEvents()[0].setInternalName("");
        IncrementalRMBuilder.validate(f);
        assertTrue(missing(f, "com.ibm.tivoli.monitoring.eventMarker", m.getEvents()[0].getInternalId()));
        m.getEvents()[0].setInternalName("Back");
        IncrementalRMBuilder.validate(f);
        assertFalse(missing(f, "com.ibm.tivoli.monitoring.eventMarker", m.getEvents()[0].getInternalId()));

        // a CIM-method action has no internal name (its dialog sets none): naming a class and a method is enough
        CIMMethodAction a = new CIMMethodAction();
        // An action holding only a CIM class and a method name must raise no cimMethodActionMarker
        // on the file.
        a.setCIMClassName("Win32_Process");
        a.setMethodName("Terminate");
        m.getEvents()[0].addCIMMethodAction(a);
        IncrementalRMBuilder.validate(f);
        assertEquals(0, f.findMarkers("com.ibm.tivoli.monitoring.cimMethodActionMarker", false, IResource.DEPTH_ZERO).length);
    }

    /**
     * True when the file has a marker of exactly this type whose missingField is internalName and
     * whose internalId equals id; a marker without internalId reads as -1.
     */
    private static boolean missing(IFile f, String type, int id) throws Exception {
        IMarker[] ms = f.findMarkers(type, false, IResource.DEPTH_ZERO);
        for (int i = 0; i < ms.length; i++)
            if ("internalName".equals(ms[i].getAttribute("missingField")) && ms[i].getAttribute("internalId", -1) == id)
                return true;
        return false;
    }
}
