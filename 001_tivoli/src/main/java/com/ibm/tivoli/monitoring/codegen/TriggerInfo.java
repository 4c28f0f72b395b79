package com.ibm.tivoli.monitoring.codegen;

import java.util.Vector;

/**
 * The triggers of every data source a wizard has gathered, in the order they were added.
 */
public class TriggerInfo {

    /**
     * Holds every kind of trigger in one list, so the getters below can return each kind in the
     * order it was added.
     */
    private Vector m_dataSources = new Vector();

    /** Adds the triggers of a CIM class, script or collection data source. */
    public void addDataSourceTrigger(AbstractTriggers triggers) {
        m_dataSources.add(triggers);
    }

    public void removeDataSourceTrigger(AbstractTriggers triggers) {
        // Removes only the first equal entry, so a trigger added twice stays listed once.
        m_dataSources.remove(triggers);
    }

    public CIMTriggers[] getCIMDataSourceTriggers() {
        Vector v = select(CIMTriggers.class);
        return (CIMTriggers[]) v.toArray(new CIMTriggers[v.size()]);
    }

    public ScriptTriggers[] getScriptDataSourceTriggers() {
        Vector v = select(ScriptTriggers.class);
        return (ScriptTriggers[]) v.toArray(new ScriptTriggers[v.size()]);
    }

    public CollectionTriggers[] getCollectionDataSourceTriggers() {
        Vector v = select(CollectionTriggers.class);
        return (CollectionTriggers[]) v.toArray(new CollectionTriggers[v.size()]);
    }

    /**
     * isInstance also selects subclasses of the type. Returns an empty Vector when nothing
     * matches, so the getters give an empty array, never null.
     */
    private Vector select(Class type) {
        Vector v = new Vector();
        for (int i = 0; i < m_dataSources.size(); i++) {
            if (type.isInstance(m_dataSources.get(i)))
                v.add(m_dataSources.get(i));
        }
        return v;
    }
}
