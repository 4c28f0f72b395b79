package com.ibm.tivoli.monitoring.workbench.editors;

import com.ibm.tivoli.monitoring.workbench.controls.ITMControl;

/**
 * A base class for pages that are responsible for one control. This way, they
 * can be handled by the same methods in the editor
 */
public abstract class ITMControlEditorPage extends BaseEditorPage
{
    /**
     * Returns the control that this editor is associated with. This
     * method must be implemented by subclasses
     *
     * @return an ITMControl (or null)
     */
    public abstract ITMControl getControl();
}
