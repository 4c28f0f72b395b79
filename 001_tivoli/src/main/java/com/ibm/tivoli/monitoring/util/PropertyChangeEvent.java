package com.ibm.tivoli.monitoring.util;

import java.util.EventObject;

/**
 * A change of one property of a model object: the firing object, the property name and
 * the old and new values (either may be null).
 */
public class PropertyChangeEvent extends EventObject {
    private String m_property;
    /**
     * The values are transient, like EventObject's source, so a serialized event keeps only the
     * property name.
     */
    private transient Object m_oldValue;
    private transient Object m_newValue;

    public PropertyChangeEvent(Object source, String property, Object oldValue, Object newValue) {
        super(source);
        m_property = property;
        m_oldValue = oldValue;
        m_newValue = newValue;
    }

    public String getProperty() {
        return m_property;
    }

    public Object getOldValue() {
        return m_oldValue;
    }

    public Object getNewValue() {
        return m_newValue;
    }
}
