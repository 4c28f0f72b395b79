package com.ibm.tivoli.monitoring.codegen;

/**
 * The triggers of a script data source: a script whose output (ScriptResult) is checked. The
 * data source is the script's path, or its file name once the wizard has made it a dependency
 * of the model; "" until the wizard sets it.
 */
public class ScriptTriggers extends AbstractTriggers {
    /**
     * Kept at 1 so that serialized trigger sets keep reading back.
     */
    static final long serialVersionUID = 1L;

    private String m_dataSource = "";

    public String getDataSource() {
        return m_dataSource;
    }

    /** Fires "scr_datasource_changed" (old path, new path). */
    public void setDataSource(String dataSource) {
        // The old path is read before the assignment so that listeners get both the old and the
        // new path.
        String old = m_dataSource;
        m_dataSource = dataSource;
        firePropertyChange("scr_datasource_changed", old, dataSource);
    }
}
