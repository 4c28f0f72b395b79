package com.ibm.tivoli.monitoring.util;

/**
 * Listener for the property changes that model objects fire.
 */
public interface IPropertyChangeListener {
    /**
     * Called once for each change fired; the event's old and new values may be null.
     */
    void propertyChange(PropertyChangeEvent event);
}
