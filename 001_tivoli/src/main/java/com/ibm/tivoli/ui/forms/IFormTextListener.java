package com.ibm.tivoli.ui.forms;

/**
 * This is called when the text in a FormEntry is changed by the user.
 *
 * @see FormEntry
 */
public interface IFormTextListener 
{
	/**
	 * textValueChanged fires on commit; textDirty fires on each unsuppressed edit.
	 */
	public void textValueChanged(FormEntry formEntry);
	public void textDirty(FormEntry formEntry);
}
