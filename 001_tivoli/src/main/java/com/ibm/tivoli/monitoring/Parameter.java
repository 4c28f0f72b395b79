package com.ibm.tivoli.monitoring;

import java.util.Vector;

/**
 * A parameter of the resource model: its type (0 numeric, 1 string, 2 boolean, 3 choice)
 * and its ordered values.
 */
public class Parameter extends RMObject {
    static final long serialVersionUID = 1L;

    private int m_type;
    private Vector m_values = new Vector();

    public Parameter(String internalName, String descriptiveName, String description, int type) {
        super(internalName, descriptiveName, description);
        // The type is kept as given. Neither the constructor nor the setter checks it against
        // 0..3.
        m_type = type;
    }

    public int getType() {
        return m_type;
    }

    /** Fires "parameter_type_change" with the new type as an Integer. */
    public void setType(Integer type) {
        Integer old = new Integer(m_type);
        // A null type throws NullPointerException here, before the field changes and before any
        // event.
        m_type = type.intValue();
        firePropertyChange("parameter_type_change", old, type);
    }

    public ParameterValue[] getValues() {
        return (ParameterValue[]) m_values.toArray(new ParameterValue[m_values.size()]);
    }

    public void addValue(ParameterValue value) {
        m_values.add(value);
    }

    public void removeValue(ParameterValue value) {
        m_values.remove(value);
    }
}
