package com.ibm.tivoli.monitoring;

/**
 * One value of a parameter: the value, its description (for the choice type) and
 * whether it is a default.
 */
public class ParameterValue extends RMObject {
    static final long serialVersionUID = 1L;

    private String m_value;
    private boolean m_isDefault;

    public ParameterValue() {
    }

    public String getValue() {
        return m_value;
    }

    public void setValue(String value) {
        m_value = value;
    }

    public boolean isDefault() {
        return m_isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        // No event fires, and nothing here keeps other values of the parameter from also being
        // defaults.
        m_isDefault = isDefault;
    }
}
