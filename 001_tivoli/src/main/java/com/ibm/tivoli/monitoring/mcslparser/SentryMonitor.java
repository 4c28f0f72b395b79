package com.ibm.tivoli.monitoring.mcslparser;

import com.ibm.tivoli.monitoring.RMObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A monitor of a monitoring collection. Imported into a resource model it is one of the
 * model's probes and is saved with it. The monitor's name is its internal name and its
 * descriptive name is also its description.
 */
public class SentryMonitor extends RMObject
{
    static final long serialVersionUID = 1L;

    /** Type of a monitor that returns a number. */
    static final int NUMERIC = 0;
    /** Type of a monitor that returns a string. */
    static final int STRING = 1;

    private String m_key;
    String m_helpMessage = "";
    int m_type = NUMERIC;
    boolean m_asynchronous = false;
    List m_impl = new ArrayList();
    List m_argDescriptions = new ArrayList();
    /** null when the collection gives no default values. */
    List m_argDefaults = null;

    /**
     * @param collectionName name of the collection, the first part of the key
     * @param name the monitor's name
     */
    SentryMonitor(String collectionName, String name)
    {
        // The name becomes the internal name that getName returns.
        super(name, "", "");
        // The key is "collection.monitor", e.g. "Disk" and "free" give "Disk.free". The package
        // and probe export turn every dot into a '/', so a dot inside either name adds a directory
        // level to the probe's path.
        m_key = collectionName + "." + name;
    }

    public String getName()
    {
        return getInternalName();
    }

    /**
     * "collection.monitor": the key that tells the model's probes apart.
     */
    public String getKey()
    {
        return m_key;
    }

    /**
     * The key is not checked here, yet it tells the model's probes apart and becomes their file
     * path.
     */
    public void setKey(String key)
    {
        m_key = key;
    }

    public String getHelpMessage()
    {
        return m_helpMessage;
    }

    /**
     * NUMERIC or STRING.
     */
    public int getType()
    {
        return m_type;
    }

    public boolean isAsynchronous()
    {
        return m_asynchronous;
    }

    /**
     * The implementations (Implementation), one per group of platforms.
     */
    public List getImpl()
    {
        // Returns the list itself, not a copy, so callers' changes reach the monitor.
        return m_impl;
    }

    /**
     * One description (String) per argument the monitor takes; empty when it takes none.
     */
    public List getArgumentDescriptions()
    {
        return m_argDescriptions;
    }

    /**
     * The default argument values (Strings), or null when the collection gives none.
     */
    public List getArgumentDefaultValues()
    {
        return m_argDefaults;
    }

    /**
     * Sets the descriptive name, which is also the description.
     */
    void setDescriptiveText(String text)
    {
        setDescriptiveName(text);
        setDescription(text);
    }
}
