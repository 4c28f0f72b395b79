/*
 * On Paste selection, asks the owner's editor page to run its global "paste" action; this listener
 * reads no clipboard data itself.
 */
package com.ibm.tivoli.monitoring.workbench.controls;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PasteListener extends SelectionAdapter {
	private final ThresholdControl owner;

	PasteListener(ThresholdControl owner) {
		super();
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent e) {
		owner.m_editor.performGlobalAction("paste");
	}
}
