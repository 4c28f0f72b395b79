/*
 * Stand-in for com.ibm.log.LogEventProducerImpl of the com.ibm.log logging library, which cannot be obtained:
 * a producer of log records that hands each record to the handlers added to it.
 */
package com.ibm.log;

import java.util.Vector;

public class LogEventProducerImpl
{
    private Vector m_handlers = new Vector();

    public void addLogEventListener(FileHandler handler)
    {
        m_handlers.addElement(handler);
    }

    /** Hands one formatted record to every handler. */
    protected void fireLogEvent(String record)
    {
        for (int i = 0; i < m_handlers.size(); i++) {
            ((FileHandler) m_handlers.elementAt(i)).write(record);
        }
    }
}
