package com.ibm.tivoli.monitoring.util;

import java.util.ArrayList;

/**
 * A list of listeners, each held once (by identity). getListeners returns a copy, so
 * listeners may be added or removed while the list is being notified.
 */
public class ListenerList {
    private ArrayList m_listeners = new ArrayList();

    public synchronized void add(Object listener) {
        for (int i = 0; i < m_listeners.size(); i++) {
            // Compared by identity, not equals: two equal but distinct listeners are both kept,
            // and the same one is added only once.
            if (m_listeners.get(i) == listener)
                return;
        }
        m_listeners.add(listener);
    }

    public synchronized void remove(Object listener) {
        for (int i = 0; i < m_listeners.size(); i++) {
            if (m_listeners.get(i) == listener) {
                // Removes the single entry; removing a listener that is not in the list does
                // nothing.
                m_listeners.remove(i);
                return;
            }
        }
    }

    public synchronized Object[] getListeners() {
        return m_listeners.toArray();
    }
}
