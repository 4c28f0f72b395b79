/*
 * Removes the owner control's threshold from the owner's resource model when the Delete menu item
 * is selected; nothing goes to the clipboard.
 */
package com.ibm.tivoli.monitoring.workbench.controls;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeleteListener extends SelectionAdapter {
	private final ThresholdControl owner;

	DeleteListener(ThresholdControl owner) {
		super();
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent e) {
		owner.m_model.removeThreshold(owner.m_threshold);
	}
}
