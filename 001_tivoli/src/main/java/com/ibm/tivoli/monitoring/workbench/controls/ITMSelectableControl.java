package com.ibm.tivoli.monitoring.workbench.controls;

import com.ibm.tivoli.ui.forms.WidgetFactory;

// ============================================================================
abstract public class ITMSelectableControl extends ITMControl {
    protected ITMSection m_section;
    protected WidgetFactory m_widgetFactory;

    /**
     * Called as a result of the delete button being pressed on the section.
     */
    // ------------------------------------------------------------------------
    protected  void deletePressed() {}

    /**
     * Called by ITMSection when it is disposed, so that subclasses may deallocate
     * any GUI resources of their own.
     */
    // ------------------------------------------------------------------------
    /* package protected */ void dispose() {}

    // ------------------------------------------------------------------------
    protected final String getDisplayableName() { return m_section.getHeading(); }

    // ------------------------------------------------------------------------
    protected final void setDisplayableName(String name) { m_section.setHeading(name); }

    // ------------------------------------------------------------------------
    public final void setITMSection(ITMSection section) {
        // Both fields are read by subclasses while building their widgets, so this must be called
        // before createControl.
        m_section = section;
        m_widgetFactory = m_section.getWidgetFactory();
    }
}
