package com.ibm.tivoli.monitoring.codegen;

import com.ibm.tivoli.monitoring.Event;
import com.ibm.tivoli.monitoring.Parameter;

import java.io.Serializable;

/**
 * A check of a string property: the event is sent when the property compares with the values
 * of the parameter under the condition (13 equal to one of them, 14 different from all of them,
 * 15 contains one of them).
 */
public class StringTrigger implements Serializable {
    /**
     * Kept at 1 so that serialized triggers keep reading back.
     */
    static final long serialVersionUID = 1L;

    /** The name of the data source (class, script or collection) the trigger was made for. */
    public String m_dataSource;
    public Event m_event;
    public Parameter m_parameter;
    /**
     * 13, 14 or 15, as in the class comment.
     */
    public int m_compareCondition;
    public String m_property;

    /**
     * Keeps the given references: the event and the parameter are shared with the caller, not
     * copied.
     */
    public StringTrigger(String dataSource, Event event, Parameter parameter, int compareCondition, String property) {
        m_dataSource = dataSource;
        m_event = event;
        m_parameter = parameter;
        m_compareCondition = compareCondition;
        m_property = property;
    }
}
