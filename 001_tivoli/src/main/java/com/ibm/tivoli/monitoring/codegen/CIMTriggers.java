package com.ibm.tivoli.monitoring.codegen;

import com.ibm.tivoli.monitoring.CIMClass;

/**
 * The triggers of a CIM class data source. The class is null until the wizard sets it.
 */
public class CIMTriggers extends AbstractTriggers {
    static final long serialVersionUID = 1L;

    private CIMClass m_dataSource = null;

    public CIMClass getDataSource() {
        return m_dataSource;
    }

    /** Fires "cim_datasource_changed" (old class, new class). */
    public void setDataSource(CIMClass dataSource) {
        CIMClass old = m_dataSource;
        m_dataSource = dataSource;
        // The first set passes null as the old class.
        firePropertyChange("cim_datasource_changed", old, dataSource);
    }
}
