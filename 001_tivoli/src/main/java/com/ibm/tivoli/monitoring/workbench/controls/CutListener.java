/*
 * Cuts the owner control's threshold: on selection it puts a clone on the clipboard as a
 * one-element Threshold array, exactly as copy does, then removes the original from the owner's
 * resource model.
 */
package com.ibm.tivoli.monitoring.workbench.controls;

import com.ibm.tivoli.monitoring.RMObject;
import com.ibm.tivoli.monitoring.Threshold;
import com.ibm.tivoli.monitoring.workbench.view.ThresholdDataTransfer;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CutListener extends SelectionAdapter {
	private final ThresholdControl owner;

	CutListener(ThresholdControl owner) {
		super();		
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent e) {
		owner.traceFiner("widgetSelected", "performing cut on threshold: " + owner.m_threshold.getInternalName());
		Clipboard clipboard = new Clipboard(e.display);
		
		Threshold[] copies = new Threshold[] { (Threshold) ((RMObject)owner.m_threshold).clone() };
		
		// actually place the content in the pasteboard
		clipboard.setContents(new Object[] {copies}, new Transfer[] { ThresholdDataTransfer.getInstance() });
		// Removal follows setContents, so if placing the clone throws, the threshold stays in the
		// model.
		owner.m_model.removeThreshold(owner.m_threshold);
		
		clipboard.dispose();
	}
}
