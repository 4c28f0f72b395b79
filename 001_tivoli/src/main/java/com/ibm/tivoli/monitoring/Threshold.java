/*
 * Adds a default value to the names that RMObject takes; the value is read and set with no checks.
 */
package com.ibm.tivoli.monitoring;

/**
 * A named numeric threshold with its default value.
 */
public class Threshold extends RMObject {
    static final long serialVersionUID = 1L;

    private double m_defaultValue;

    public Threshold(String internalName, String descriptiveName, String description, double defaultValue) {
        super(internalName, descriptiveName, description);
        m_defaultValue = defaultValue;
    }

    public Threshold(String internalName, String descriptiveName, String description, Double defaultValue) {
        // A null Double throws NullPointerException when it is unboxed, before any field is set.
        this(internalName, descriptiveName, description, defaultValue.doubleValue());
    }

    public double getDefaultValue() {
        return m_defaultValue;
    }

    public void setDefaultValue(double defaultValue) {
        m_defaultValue = defaultValue;
    }
}
