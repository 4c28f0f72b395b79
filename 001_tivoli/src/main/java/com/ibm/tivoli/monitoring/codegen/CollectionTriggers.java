package com.ibm.tivoli.monitoring.codegen;

import com.ibm.tivoli.monitoring.mcslparser.SentryMonitor;

/**
 * The triggers of a monitor of a monitoring collection, whose result is checked.
 */
public class CollectionTriggers extends AbstractTriggers {
    static final long serialVersionUID = 1L;

    private SentryMonitor m_dataSource;

    public CollectionTriggers(SentryMonitor dataSource) {
        // A null monitor leaves these triggers out of the generated script, because
        // ScriptGenerator.sourceName then gives null.
        m_dataSource = dataSource;
    }

    public SentryMonitor getDataSource() {
        return m_dataSource;
    }
}
