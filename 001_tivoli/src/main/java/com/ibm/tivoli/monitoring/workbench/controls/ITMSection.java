/*
 * Wraps an ITMSelectableControl in a folding section and forwards the section's client-area
 * creation, delete button and disposal to that control. When the client area is built, the section
 * first registers itself with the control, which then reads its widget factory and heading through
 * the section.
 */
package com.ibm.tivoli.monitoring.workbench.controls;

import com.ibm.tivoli.ui.forms.FoldingSection;
import com.ibm.tivoli.ui.forms.WidgetFactory;

import org.eclipse.swt.widgets.Composite;

// ----------------------------------------------------------------------------
public class ITMSection extends FoldingSection {
    private ITMSelectableControl m_control = null;

    /**
     *  Constructor.
     */
    // ------------------------------------------------------------------------
    public ITMSection(WidgetFactory widgetFactory, 
                      ITMSelectableControl control) {
        super(widgetFactory, true);
        m_control = control;
    }

    // ------------------------------------------------------------------------
    protected Composite createClientArea(Composite parent) {
        // This must run before createControl, because it sets the control's m_section and
        // m_widgetFactory, which ProbeControl.createControl uses straight away.
        m_control.setITMSection(this);
        return((ITMControl) m_control).createControl(parent);
    }

    // ------------------------------------------------------------------------
    protected void deletePressed() {
        m_control.deletePressed();
    }

    // ------------------------------------------------------------------------
    protected void dispose() {
        // The control's own cleanup runs first, while the section it belongs to has not yet been
        // torn down.
        m_control.dispose();
        super.dispose();
    }
    
    // ------------------------------------------------------------------------
    public ITMSelectableControl getControl() {
    	return m_control;
    }

}
