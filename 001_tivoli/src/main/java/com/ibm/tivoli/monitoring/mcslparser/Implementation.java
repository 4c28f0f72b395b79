package com.ibm.tivoli.monitoring.mcslparser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One implementation of a monitor: the platforms it runs on, how the script gets its
 * arguments, the shell that runs it and the script itself. Filled by MCSLParser.
 */
public class Implementation implements Serializable
{
    /**
     * Kept at 1 so that serialized implementations keep reading back.
     */
    static final long serialVersionUID = 1L;

    /** Script mode: the arguments are passed on the command line. */
    static final int USE_ARG = 0;
    /** Script mode: the arguments are written to the script's standard input. */
    static final int USE_STDIN = 1;
    /** Script mode: the arguments are written to a file named on the command line. */
    static final int USE_FILE = 2;

    List m_interps = new ArrayList();
    int m_scriptMode = USE_ARG;
    boolean m_wasDLL = false;
    /**
     * Stays empty when the implementation has no shell statement.
     */
    List m_shell = new ArrayList();
    /**
     * Stays "" when the implementation has no code statement.
     */
    String m_code = "";

    /**
     * The platform (interpreter) names, such as "w32-ix86", as Strings.
     */
    public List getInterps()
    {
        // Returns the list itself, so changes to it change the implementation.
        return m_interps;
    }

    /**
     * USE_ARG, USE_STDIN or USE_FILE.
     */
    public int getScriptMode()
    {
        return m_scriptMode;
    }

    /**
     * True when the monitor was a library call rather than a script on these platforms.
     */
    public boolean wasDLL()
    {
        return m_wasDLL;
    }

    /**
     * The shell command line that runs the code, one String per word.
     */
    public List getShell()
    {
        return m_shell;
    }

    public String getCode()
    {
        return m_code;
    }
}
