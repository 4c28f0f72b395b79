package com.ibm.tivoli.monitoring.workbench.hosttest;
import org.junit.Test;
public class HjcShowTmp {
    @Test public void show() throws Exception {
        HostTestUtil.open(HostTestUtil.makeModel("hjcShow", "SampleDiskModel"));
        HostTestUtil.spin(500);
        HostTestUtil.page().showView("com.ibm.tivoli.management.TWEResourceView");
        HostTestUtil.page().showView("com.ibm.tivoli.monitoring.workbench.view.LogAggregator");
        HostTestUtil.page().showView("com.ibm.tivoli.monitoring.workbench.view.IndicationAggregator");
        HostTestUtil.page().showView(org.eclipse.ui.IPageLayout.ID_OUTLINE);
        HostTestUtil.spin(30000);
        HostTestUtil.cleanUp("hjcShow");
    }
}
