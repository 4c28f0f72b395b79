/*
 * Menu action toggling whether activating an editor selects its profile's tab.
 */
package com.ibm.tivoli.monitoring.workbench.view;

import org.eclipse.jface.action.Action;

class LinkAction
extends Action
{
    public LinkAction(final Aggregator parent)
    {
    	this.aggregator=parent;
    }

    public void run()
    {
        // Saved by saveState under FOLLOW_EDITOR_ID.
        aggregator.m_followActiveEditor = aggregator.m_linkAction.isChecked();
    }
    
    private final Aggregator aggregator;
}
