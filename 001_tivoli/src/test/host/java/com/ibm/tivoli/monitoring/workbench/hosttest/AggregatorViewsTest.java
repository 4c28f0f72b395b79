/*
 * Opens a model named SampleDiskModel, shows each of the three aggregator views and reads the rows
 * its sink fills for that profile. The view's private profile-to-sink map and the sink's table are
 * reached by reflection through HostTestUtil.field. The test then closes the Events view, renames
 * the model, and checks that an open view retitles the profile's tab. tearDown hides any of the
 * three views still open and deletes the project.
 */
package com.ibm.tivoli.monitoring.workbench.hosttest;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.junit.After;
import org.junit.Test;

import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.workbench.view.Sink;

/** P8: the Events, Indications and Logged Instances views show what the engine stand-in reports for the model's profile. */
public class AggregatorViewsTest {
    private static final String P = "hjcViews";
    /**
     * Package prefix; adding a view's simple name gives its view id.
     */
    private static final String V = "com.ibm.tivoli.monitoring.workbench.view.";

    @After
    public void tearDown() throws Exception {
        String[] v = {"EventAggregator", "IndicationAggregator", "LogAggregator"};
        for (int i = 0; i < v.length; i++) {
            IViewPart part = HostTestUtil.page().findView(V + v[i]);
            // findView returns null for a view that is not open, so only open views are hidden.
            if (part != null) HostTestUtil.page().hideView(part);
        }
        HostTestUtil.cleanUp(P);
    }

    /** The table of the view's tab for the profile, once it has n rows (as the engine's thread adds them). */
    private static Table table(String view, final int n) throws Exception {
        // showView opens the view or brings it forward, and spin gives the UI time to create the
        // view's sinks.
        IViewPart part = HostTestUtil.page().showView(V + view);
        HostTestUtil.spin(100);
        // The sink is looked up under the model's name "SampleDiskModel", the key the view uses
        // for the profile.
        Object sink = ((Map) HostTestUtil.field(part, "m_profileToSinkMap")).get("SampleDiskModel");
        final Table t = (Table) HostTestUtil.field(sink, "m_outputTable");
        // Rows arrive from another thread, so the method waits up to 5000 for n rows; the
        // assertion after that also fails if there are more than n.
        HostTestUtil.waitFor(() -> t.getItemCount() >= n, 5000);
        assertEquals(view, n, t.getItemCount());
        return t;
    }

    @Test
    public void viewsShowEngineReports() throws Exception {
        IEditorPart ed = HostTestUtil.open(HostTestUtil.makeModel(P, "SampleDiskModel"));
        HostTestUtil.spin(300);
        assertEquals("LowSpace", table("EventAggregator", 1).getItem(0).getText(0));
        Table ind = table("IndicationAggregator", 2);
        // row joins the first four cells of row 0, so an indication is checked as four cells
        // separated by "|".
        assertEquals("LowDiskSpace|214748364|D:|1", row(ind, 0, 4));
        Table log = table("LogAggregator", 2);
        assertEquals("Disk|Win32_LogicalDisk|DeviceID=D:|FreeSpace=214748364|low", row(log, 1, 5));
        // a closed view no longer follows the model; the open ones retitle its tab
        HostTestUtil.page().hideView(HostTestUtil.page().findView(V + "EventAggregator"));
        ((ResourceModel) ed.getAdapter(ResourceModel.class)).setInternalName("RenamedModel");
        // After the rename, the sink is still found under the old name; its data is the CTabItem,
        // whose text must now be the new name.
        Object sink = ((Map) HostTestUtil.field(HostTestUtil.page().findView(V + "LogAggregator"), "m_profileToSinkMap")).get("SampleDiskModel");
        assertEquals("RenamedModel", ((CTabItem) ((Sink) sink).getData()).getText());
    }

    private static String row(Table t, int r, int cols) {
        // Joins the first cols cells of row r with "|"; for example, cols 3 and cells a, b, c give
        // "a|b|c".
        String s = t.getItem(r).getText(0);
        for (int i = 1; i < cols; i++) s += "|" + t.getItem(r).getText(i);
        return s;
    }
}
