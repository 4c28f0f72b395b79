/*
 * Holds three name strings for a model object, set by the subclass constructors or by the setters.
 * Of the setters, only setInternalName notifies listeners, through the inherited
 * firePropertyChange; the descriptive name and the description change silently. The no-argument
 * constructor leaves all three null.
 */
package com.ibm.tivoli.monitoring;

/**
 * A model object with an internal name (an identifier), a descriptive name and a description.
 */
public abstract class NameableObject extends NotificationObject {
    static final long serialVersionUID = 1L;

    private String m_internalName;
    private String m_descriptiveName;
    private String m_description;

    protected NameableObject() {
    }

    protected NameableObject(String internalName, String descriptiveName, String description) {
        m_internalName = internalName;
        m_descriptiveName = descriptiveName;
        m_description = description;
    }

    public String getInternalName() {
        return m_internalName;
    }

    /** Fires "internal_name_change" (old name, new name). */
    public void setInternalName(String internalName) {
        // Read before the assignment so the event carries both names; listeners run after the
        // field already holds the new one.
        String old = m_internalName;
        m_internalName = internalName;
        firePropertyChange("internal_name_change", old, internalName);
    }

    public String getDescriptiveName() {
        return m_descriptiveName;
    }

    public void setDescriptiveName(String descriptiveName) {
        // No event fires here, so listeners are not told of a new descriptive name.
        m_descriptiveName = descriptiveName;
    }

    public String getDescription() {
        return m_description;
    }

    public void setDescription(String description) {
        m_description = description;
    }
}
