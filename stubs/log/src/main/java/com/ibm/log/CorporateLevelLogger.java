/*
 * Stand-in for com.ibm.log.CorporateLevelLogger of the com.ibm.log logging library, which cannot be obtained:
 * a logger with a lowest level that writes text, message and exception records to its handlers.
 * Record: "yyyy.MM.dd HH:mm:ss.SSS LEVEL source method text", an exception's stack trace on the lines after it.
 */
package com.ibm.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CorporateLevelLogger extends LogEventProducerImpl
{
    // the finest level written; a new logger writes every level
    private Level m_level = Level.DEBUG_MAX;

    public CorporateLevelLogger()
    {
    }

    /** Sets the finest level written (EclipseLogManager sets it from the configuration). */
    public void setLevel(Level level)
    {
        m_level = level;
    }

    public boolean isLoggable(Level level)
    {
        return level.getValue() >= m_level.getValue();
    }

    public void text(Level level, Object source, String method, String text)
    {
        if (isLoggable(level)) {
            fireLogEvent(record(level, source, method, text));
        }
    }

    /** A message record; the message key is written as it is (this library has no message catalogue). */
    public void message(Level level, Object source, String method, String msgKey)
    {
        if (isLoggable(level)) {
            fireLogEvent(record(level, source, method, msgKey));
        }
    }

    public void exception(Level level, Object source, String method, Throwable t, String msg)
    {
        if (isLoggable(level)) {
            StringWriter trace = new StringWriter();
            if (t != null) {
                t.printStackTrace(new PrintWriter(trace));
            }
            fireLogEvent(record(level, source, method, msg) + System.getProperty("line.separator") + trace.toString().trim());
        }
    }

    private String record(Level level, Object source, String method, String text)
    {
        String src = "";
        if (source instanceof String) {
            src = (String) source;
        } else if (source != null) {
            src = source.getClass().getName();
        }
        return new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS").format(new Date()) + " " + level + " " + src + " " + method + " " + text;
    }
}
