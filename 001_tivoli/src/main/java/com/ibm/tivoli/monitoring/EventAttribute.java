package com.ibm.tivoli.monitoring;

/**
 * A slot of an event: its name, its type (0 numeric, 1 string: an index into
 * RMConstants.TYPE_STRINGS) and whether it is a key of the event.
 */
public class EventAttribute extends NotificationObject {
    static final long serialVersionUID = 1L;

    private String m_name;
    /**
     * Defaults to 0, numeric.
     */
    private int m_type;
    private boolean m_isKey;

    public EventAttribute() {
    }

    public EventAttribute(String name, int type, boolean isKey) {
        m_name = name;
        m_type = type;
        m_isKey = isKey;
    }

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

    /**
     * Boxed overloads; a null argument throws NullPointerException.
     */
    public void setType(Integer type) {
        setType(type.intValue());
    }

    public boolean isKey() {
        return m_isKey;
    }

    public void setIsKey(boolean isKey) {
        m_isKey = isKey;
    }

    /**
     * Same as setType(Integer): null is not accepted.
     */
    public void setIsKey(Boolean isKey) {
        setIsKey(isKey.booleanValue());
    }
}
