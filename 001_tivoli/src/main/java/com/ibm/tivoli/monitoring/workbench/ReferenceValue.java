package com.ibm.tivoli.monitoring.workbench;

/**
 * Holds a string that a call hands back through its argument list (an out parameter): the
 * class description of the native WMI calls, or the reason why a monitoring collection could
 * not be parsed. The value is never null; it is "" until something is set.
 */
public class ReferenceValue
{
    private String m_stringValue = "";

    public String getStringValue()
    {
        return m_stringValue;
    }

    /**
     * Sets the value; null is kept as "" so that callers can use the value without a check.
     */
    public void setStringValue(String value)
    {
        // For example, setStringValue(null) followed by getStringValue() returns "".
        m_stringValue = (value == null) ? "" : value;
    }
}
