package com.ibm.tivoli.monitoring;

/**
 * An event response that runs a program (a command line).
 */
public class ProgramAction extends RMObject {
    static final long serialVersionUID = 1L;

    private String m_program;

    public ProgramAction() {
    }

    public String getProgram() {
        return m_program;
    }

    public void setProgram(String program) {
        // Kept as given. No event fires when the program changes.
        m_program = program;
    }
}
