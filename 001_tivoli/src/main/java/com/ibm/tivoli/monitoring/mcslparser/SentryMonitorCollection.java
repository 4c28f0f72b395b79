package com.ibm.tivoli.monitoring.mcslparser;

import java.util.Hashtable;

/**
 * A monitoring collection read by MCSLParser: its name, version, help text and monitors.
 */
public class SentryMonitorCollection
{
    String m_name = "";
    String m_version = "";
    String m_helpMessage = "";
    /** SentryMonitor by monitor name */
    Hashtable m_monitors = new Hashtable();

    public SentryMonitorCollection()
    {
    }

    public String getName()
    {
        return m_name;
    }

    public String getVersion()
    {
        return m_version;
    }

    public String getHelpMessage()
    {
        return m_helpMessage;
    }

    /**
     * The monitors (SentryMonitor), keyed by monitor name.
     */
    public Hashtable getMonitors()
    {
        // The table itself is returned, so changes by callers change the collection.
        return m_monitors;
    }

    /**
     * The monitor of that name, or null.
     */
    public SentryMonitor getMonitor(String name)
    {
        // Hashtable takes no null keys, so a null name throws NullPointerException.
        return (SentryMonitor)m_monitors.get(name);
    }

    /**
     * Ends the parse. The collection holds no outside resources (the parser is Java, and the
     * preprocessor has ended when the parse returns), so there is nothing to free: the data
     * stays readable after dispose, as the callers expect.
     */
    public void dispose()
    {
    }
}
