/*
 * Builds one labelled text entry from a widget factory: a hidden error-image label, a caption
 * label and a text field, all in the caller's composite. It tracks whether the field holds edits
 * not yet committed to the stored value. A modify event marks the entry dirty and calls textDirty
 * on every registered IFormTextListener. Enter or loss of focus then commits, copying the text
 * into the stored value and calling textValueChanged. Escape puts the stored value back into the
 * field.
 */
package com.ibm.tivoli.ui.forms;

import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

public class FormEntry
{
	public static final String COPYRIGHT = "\n" +
			"Licensed Materials - Property of Example\n" + "\n" + "5724-C04\n"
			+ "\n" + "Copyright Example Corp. 2002 All Rights Reserved\n" + "\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Corp.\n";

	private static class HelpHandler extends SelectionAdapter
	{

		public void widgetSelected(SelectionEvent event)
		{
			if (event.detail == 1)
			{
				// The context is read from widget data that setHelp stores, so the one shared
				// handler serves every entry.
				String helpContext = (String) event.widget.getData(CONTEXT);
				WorkbenchHelp.displayHelp(helpContext);
			}
		}

	}

	private Label m_errorImage;
	private Label m_entryLabel;
	private Text m_entryText;
	private WidgetFactory m_factory;
	private String m_value;
	boolean m_dirty;
	private Vector m_listeners = new Vector();
	private boolean m_ignoreModify = false;
	private static final String CONTEXT = "FormEntry.Context";
	private static HelpHandler m_hyperHelp = new HelpHandler();

	public FormEntry(Composite composite, WidgetFactory factory, String label,
			int flags)
	{
		m_factory = factory;
		m_errorImage = m_factory.createLabelImage(composite, JFaceResources
				.getImage(ITMWorkbenchImages.ENTRY_ERROR_IMAGE.toString()));
		m_entryLabel = m_factory.createLabel(composite, label, SWT.NULL);
		m_entryText = m_factory.createText(composite, "", flags);

		// The error image starts hidden; showError reveals it with a tooltip, and clearError hides
		// it again.
		m_errorImage.setVisible(false);
		addListeners();
	}

	public void addFormTextListener(IFormTextListener listener)
	{
		m_listeners.addElement(listener);
	}

	private void addListeners()
	{
		m_entryText.addKeyListener(new org.eclipse.swt.events.KeyAdapter()
		{
			public void keyReleased(org.eclipse.swt.events.KeyEvent e)
			{
				keyReleaseOccured(e);
			}
		});

		m_entryText.addModifyListener(new org.eclipse.swt.events.ModifyListener()
		{
			public void modifyText(org.eclipse.swt.events.ModifyEvent e)
			{
				editOccured(e);
			}
		});

		m_entryText.addFocusListener(new org.eclipse.swt.events.FocusAdapter()
		{
			public void focusLost(org.eclipse.swt.events.FocusEvent e)
			{
				// Only pending edits are committed, so tabbing through unchanged fields fires no
				// textValueChanged.
				if (m_dirty)
					commit();
			}
		});
	}

	public void clearError()
	{
		m_errorImage.setVisible(false);
		m_errorImage.setToolTipText(null);
	}

	/**
	 * Commits changes made in the Value Entry
	 */
	public void commit()
	{
		if (m_dirty)
		{
			// The stored value changes only here or in setValue, so getValue lags the field until
			// a commit.
			m_value = m_entryText.getText();
			Iterator iterator = m_listeners.iterator();
			while (iterator.hasNext())
			{
				((IFormTextListener) iterator.next()).textValueChanged(this);
			}
		}
		// The flag is cleared even when nothing was pending, so a second commit in a row does
		// nothing.
		m_dirty = false;
	}

	protected void editOccured(ModifyEvent e)
	{
		// This is true only while setValue(value, true) runs, so that text change neither marks
		// the entry dirty nor calls textDirty.
		if (m_ignoreModify)
			return;
		m_dirty = true;
		Iterator iterator = m_listeners.iterator();
		while (iterator.hasNext())
		{
			((IFormTextListener) iterator.next()).textDirty(this);
		}
	}

	public Text getTextControl()
	{
		return m_entryText;
	}

	public String getValue()
	{
		return m_value;
	}

	public boolean isDirty()
	{
		return m_dirty;
	}

	protected void keyReleaseOccured(org.eclipse.swt.events.KeyEvent e)
	{
		if (e.character == SWT.CR)
		{
			if (m_dirty)
				commit();
		}
		else
		{
			if (e.character == SWT.ESC)
			{
				// Restore value
				m_entryText.setText(m_value != null ? m_value : "");
				// The setText above fires the modify listener, which marks the entry dirty again;
				// this line clears that, so the restored text counts as committed.
				m_dirty = false;
			}
		}
	}

	/**
	 * Removes form text listeners.
	 */
	public void removeFormTextListener(IFormTextListener listener)
	{
		m_listeners.removeElement(listener);
	}
	
	public void setDirty(boolean dirty)
	{
		m_dirty = dirty;
	}

	public void setHelp(String context)
	{
		m_factory.convertToHyperlink(m_entryLabel);
		WidgetFactory.addSelectionListener(m_entryLabel, m_hyperHelp);
		m_entryLabel.setData(CONTEXT, context);
		WorkbenchHelp.setHelp(m_entryText, context);
	}

	/**
	 * Set the value or text that displays in the Value Entry.
	 */
	public void setValue(String value)
	{
		// A null value shows as an empty string but is stored as null, so getValue returns null.
		// With ignoreModify false, setText fires the modify listener and leaves the entry dirty.
		if (m_entryText != null)
			m_entryText.setText(value != null ? value : "");
		m_value = value;
	}

	public void setValue(String value, boolean ignoreModify)
	{
		m_ignoreModify = ignoreModify;
		setValue(value);
		// The flag is reset at once so that later user edits are tracked again.
		m_ignoreModify = false;
	}
	
	public void setEnabled(boolean enabled)
	{
		m_entryLabel.setEnabled(enabled);
		m_entryText.setEnabled(enabled);
		m_errorImage.setEnabled(enabled);
	}

	public void showError(String message)
	{
		m_errorImage.setVisible(true);
		m_errorImage.setToolTipText(message);
	}
}
