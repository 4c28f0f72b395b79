package com.ibm.tivoli.monitoring;

import java.io.Serializable;

/**
 * A property that a Logging writes: its name, its type (0 numeric, 1 string) and whether
 * it is a key.
 */
public class LoggingProperty implements Serializable {
    static final long serialVersionUID = 1L;

    private String m_name;
    /**
     * Any int is kept as given. This class is no NotificationObject, so its setters tell no one.
     */
    private int m_type;
    private boolean m_key;

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public int getType() {
        return m_type;
    }

    public void setType(int type) {
        m_type = type;
    }

    public boolean isKey() {
        return m_key;
    }

    public void setKey(boolean key) {
        m_key = key;
    }
}
