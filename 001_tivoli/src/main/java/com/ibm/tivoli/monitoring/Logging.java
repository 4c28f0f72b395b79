package com.ibm.tivoli.monitoring;

import java.util.Vector;

/**
 * What a resource model logs: a context and a resource (the full name is
 * context_resource) and the ordered properties it writes.
 */
public class Logging extends RMObject {
    static final long serialVersionUID = 1L;

    private String m_context;
    private String m_resource;
    private Vector m_properties = new Vector();

    public Logging() {
    }

    public Logging(String context, String resource) {
        m_context = context;
        m_resource = resource;
    }

    public String getContext() {
        return m_context;
    }

    /** Fires "logging_full_name_change" with the new full name. */
    public void setContext(String context) {
        // The old full name is read before the field changes, so the event carries the names
        // before and after. Both setters fire even when the name stays the same.
        String old = getFullName();
        m_context = context;
        firePropertyChange("logging_full_name_change", old, getFullName());
    }

    public String getResource() {
        return m_resource;
    }

    /** Fires "logging_full_name_change" with the new full name. */
    public void setResource(String resource) {
        String old = getFullName();
        m_resource = resource;
        firePropertyChange("logging_full_name_change", old, getFullName());
    }

    public String getFullName() {
        // A null part shows as "null" in the full name: context "os" with no resource gives
        // "os_null".
        return m_context + "_" + m_resource;
    }

    public LoggingProperty[] getProperties() {
        return (LoggingProperty[]) m_properties.toArray(new LoggingProperty[m_properties.size()]);
    }

    public void addProperty(LoggingProperty property) {
        m_properties.add(property);
    }

    public void removeProperty(LoggingProperty property) {
        m_properties.remove(property);
    }
}
