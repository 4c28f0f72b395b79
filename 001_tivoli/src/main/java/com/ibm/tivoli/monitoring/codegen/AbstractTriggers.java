package com.ibm.tivoli.monitoring.codegen;

import com.ibm.tivoli.monitoring.Logging;
import com.ibm.tivoli.monitoring.NotificationObject;

import java.util.Vector;

/**
 * The triggers the wizards gather for one data source: its string and numeric triggers, the
 * logging of its instances and (for a CIM class) the key properties that tell its instances
 * apart. The subclasses hold the data source itself.
 */
public abstract class AbstractTriggers extends NotificationObject {
    static final long serialVersionUID = 1L;

    /**
     * Neither add method checks for duplicates; a trigger added twice is also written twice.
     */
    private Vector m_stringTriggers = new Vector();
    private Vector m_numericTriggers = new Vector();
    private Vector m_keyProperties = new Vector();
    private Logging m_logging;

    /** A copy: the caller may remove triggers while it walks through it. */
    public StringTrigger[] getStringTriggers() {
        return (StringTrigger[]) m_stringTriggers.toArray(new StringTrigger[m_stringTriggers.size()]);
    }

    /** A copy: the caller may remove triggers while it walks through it. */
    public NumericTrigger[] getNumericTriggers() {
        return (NumericTrigger[]) m_numericTriggers.toArray(new NumericTrigger[m_numericTriggers.size()]);
    }

    public void addTrigger(StringTrigger trigger) {
        m_stringTriggers.add(trigger);
    }

    public void addTrigger(NumericTrigger trigger) {
        m_numericTriggers.add(trigger);
    }

    public void removeTrigger(StringTrigger trigger) {
        // Takes out only the first trigger equal to the given one.
        m_stringTriggers.remove(trigger);
    }

    public void removeTrigger(NumericTrigger trigger) {
        m_numericTriggers.remove(trigger);
    }

    public boolean containsTrigger(StringTrigger trigger) {
        return m_stringTriggers.contains(trigger);
    }

    public boolean containsTrigger(NumericTrigger trigger) {
        return m_numericTriggers.contains(trigger);
    }

    /** The logging of the data source's instances; null until one is set. */
    public Logging getLogging() {
        return m_logging;
    }

    public void setLogging(Logging logging) {
        m_logging = logging;
    }

    /** Adds a key property of the data source (the name of a WMI key property). */
    public void addKeyProperty(String name) {
        // The order of the key properties is the order of the name=value pairs in the instance key
        // that ScriptGenerator writes.
        m_keyProperties.add(name);
    }

    public void removeKeyProperties() {
        // With no key properties, every instance gets the data source's name as its key.
        m_keyProperties.clear();
    }

    /** The key properties, in the order they were added. */
    String[] getKeyProperties() {
        return (String[]) m_keyProperties.toArray(new String[m_keyProperties.size()]);
    }
}
