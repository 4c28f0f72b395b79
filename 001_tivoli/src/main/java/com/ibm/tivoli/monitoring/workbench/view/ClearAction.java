/*
 * Toolbar action that empties the sink of the aggregator's currently selected tab.
 */
package com.ibm.tivoli.monitoring.workbench.view;

import org.eclipse.jface.action.Action;

class ClearAction
extends Action
{
    public ClearAction(final Aggregator parent)
    {
    	this.aggregator=parent;
    }
        
    public void run() 
    {
    	// Does nothing when no tab is selected.
    	aggregator.clearSelectedSink();
    }
    
    private final Aggregator aggregator;
}
