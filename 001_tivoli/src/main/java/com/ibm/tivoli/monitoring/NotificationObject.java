package com.ibm.tivoli.monitoring;

import com.ibm.tivoli.monitoring.util.IPropertyChangeListener;
import com.ibm.tivoli.monitoring.util.ListenerList;
import com.ibm.tivoli.monitoring.util.PropertyChangeEvent;

import java.io.Serializable;

/**
 * Root of the model objects: keeps the property change listeners (never serialized) and
 * tells them of changes. Equality is identity.
 */
public abstract class NotificationObject implements Serializable {
    static final long serialVersionUID = 1L;

    /**
     * Transient and made on the first add, so a new, read-back or cloned object has none. Every
     * use checks for null first.
     */
    private transient ListenerList m_listeners;

    public void addPropertyChangeListener(IPropertyChangeListener listener) {
        if (m_listeners == null)
            m_listeners = new ListenerList();
        m_listeners.add(listener);
    }

    public void removePropertyChangeListener(IPropertyChangeListener listener) {
        if (m_listeners != null)
            m_listeners.remove(listener);
    }

    /**
     * Tells each listener, in the order they were added, that a property has changed.
     * The listeners are taken from a copy, so a listener may add or remove listeners.
     */
    protected void firePropertyChange(String property, Object oldValue, Object newValue) {
        if (m_listeners == null)
            return;
        Object[] listeners = m_listeners.getListeners();
        // Nothing is built or sent once the last listener has been removed.
        if (listeners.length == 0)
            return;
        // One event object goes to every listener in turn.
        PropertyChangeEvent event = new PropertyChangeEvent(this, property, oldValue, newValue);
        for (int i = 0; i < listeners.length; i++)
            ((IPropertyChangeListener) listeners[i]).propertyChange(event);
    }
}
