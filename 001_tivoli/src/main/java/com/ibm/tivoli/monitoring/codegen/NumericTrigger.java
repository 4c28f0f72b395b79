package com.ibm.tivoli.monitoring.codegen;

import com.ibm.tivoli.monitoring.Event;
import com.ibm.tivoli.monitoring.Threshold;

import java.io.Serializable;

/**
 * A check of a numeric property: the event is sent when the property compares with the
 * threshold under the condition (0..12, see RMConstants.EVENT_COMPARE_STRINGS). The outside-range
 * condition (12) has the lower bound in m_threshold and the upper bound in m_threshold2, which
 * is null for every other condition.
 */
public class NumericTrigger implements Serializable {
    static final long serialVersionUID = 1L;

    /** The name of the data source (class, script or collection) the trigger was made for. */
    public String m_dataSource;
    public Event m_event;
    public Threshold m_threshold;
    public Threshold m_threshold2 = null;
    /**
     * Conditions 6 to 11 compare with the value of the last cycle, and 12 also needs m_threshold2
     * (see ScriptGenerator.writeNumericCheck).
     */
    public int m_compareCondition;
    /**
     * The name of the property of the data source that the check reads.
     */
    public String m_property;

    public NumericTrigger(String dataSource, Event event, Threshold threshold, int compareCondition, String property) {
        m_dataSource = dataSource;
        m_event = event;
        m_threshold = threshold;
        m_compareCondition = compareCondition;
        m_property = property;
    }
}
