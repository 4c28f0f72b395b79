/*
 * Stand-in for com.ibm.log.Level of the com.ibm.log logging library, which cannot be obtained.
 * Only the levels the plug-in uses, ordered from the most severe (ERROR) to the finest trace (DEBUG_MAX).
 */
package com.ibm.log;

public class Level
{
    public static final Level ERROR = new Level("ERROR", 60);
    public static final Level INFO = new Level("INFO", 40);
    public static final Level DEBUG_MIN = new Level("DEBUG_MIN", 30);
    public static final Level DEBUG_MID = new Level("DEBUG_MID", 20);
    public static final Level DEBUG_MAX = new Level("DEBUG_MAX", 10);

    private String m_name;
    private int m_value;

    private Level(String name, int value)
    {
        m_name = name;
        m_value = value;
    }

    int getValue()
    {
        return m_value;
    }

    public String toString()
    {
        return m_name;
    }
}
