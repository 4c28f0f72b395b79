/*
 * Copies the owner control's threshold to the system clipboard when its Copy menu item is
 * selected, storing a one-element Threshold array under the threshold transfer type; the model is
 * left untouched.
 */
package com.ibm.tivoli.monitoring.workbench.controls;

import com.ibm.tivoli.monitoring.RMObject;
import com.ibm.tivoli.monitoring.Threshold;
import com.ibm.tivoli.monitoring.workbench.view.ThresholdDataTransfer;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyListener extends SelectionAdapter {
	private final ThresholdControl owner;

	CopyListener(ThresholdControl owner) {
		super();
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent e) {
		owner.traceFiner("widgetSelected", "performing copy on threshold: " + owner.m_threshold.getInternalName());
		Clipboard clipboard = new Clipboard(e.display);			
		// A clone goes on the clipboard rather than the control's own threshold object.
		Threshold[] copies = new Threshold[] {(Threshold) ((RMObject)owner.m_threshold).clone()};
		// actually place the content in the pasteboard
		clipboard.setContents(new Object[] {copies}, new Transfer[] { ThresholdDataTransfer.getInstance() });
		
		clipboard.dispose();}
}
