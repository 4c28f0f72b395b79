package com.ibm.tivoli.monitoring;

import java.io.Serializable;
import java.util.Vector;

/**
 * The advice text of an event and the ordered list of tasks (actions) it suggests.
 */
public class ExpertAdvice implements Serializable {
    static final long serialVersionUID = 1L;

    private String m_text;
    /**
     * Tasks keep their order; duplicates are allowed.
     */
    private Vector m_tasks = new Vector();

    public ExpertAdvice(String text) {
        m_text = text;
    }

    public String getText() {
        return m_text;
    }

    public void addTask(String task) {
        m_tasks.add(task);
    }

    /**
     * Removes only the first task equal to the action; the list addTask fills.
     */
    public void removeAction(String action) {
        m_tasks.remove(action);
    }

    public String[] getActions() {
        return (String[]) m_tasks.toArray(new String[m_tasks.size()]);
    }
}
