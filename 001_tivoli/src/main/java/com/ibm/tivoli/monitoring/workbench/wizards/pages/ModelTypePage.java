/*
 * Lets the user pick a scripting language (VBA or JavaScript) and the target platforms for a
 * resource model, then writes both choices into the wizard's ResourceModel. createControl builds
 * the widgets, then createPlatformsPanel adds one check box per platform, and
 * addSelectionListeners wires the rules between them. Choosing VBA locks the platform list to its
 * first entry and marks the page complete. Choosing JavaScript frees the list, and the page
 * becomes complete only once at least one box in the platforms group is checked. Each time the
 * page is hidden, writeData copies the current selection into the model.
 */
package com.ibm.tivoli.monitoring.workbench.wizards.pages;

import com.ibm.tivoli.monitoring.RMConstants;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.widgets.ControlLabels;
import com.ibm.tivoli.monitoring.workbench.wizards.BasicResourceModWizard;
import com.ibm.tivoli.monitoring.workbench.wizards.Messages;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardFactory;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardUtility;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

public class ModelTypePage extends WizardPage
{
	public static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n5724-C04\n\nCopyright IBM Corp. 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

	/**
	 * Obtained in the constructor from the page's name; it creates every composite, group and
	 * button on this page.
	 */
	private RMBWizardFactory m_factory;
	private Group m_languageGroup;
	Group m_platformsGroup;
	private Button m_vba;
	private Button m_js;
	Button m_all;
	/**
	 * Stays null until createPlatformsPanel runs, so the listeners and writeData only work after
	 * createControl.
	 */
	Button[] m_platformButtons = null;

	public ModelTypePage(String pageName)
	{
		super(pageName);
		RMEditorsPlugin.traceFinest(this.getClass().getName(), "ModelTypePage", "Entry: "+pageName);
		m_factory = RMBWizardFactory.getFactory(getName());
		RMEditorsPlugin.traceFinest(this.getClass().getName(), "ModelTypePage", "Exit");
	}

	private void addSelectionListeners()
	{
		RMEditorsPlugin.traceFinest(this.getClass().getName(), "addSelectionListeners", "Entry");
		// add a listener for the "Select All" button.
		m_all.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// When toggled off, every platform is cleared and re-enabled; when toggled on,
				// every platform is checked and locked so it can't be unticked one by one.
				if(!m_all.getSelection())
				{
					for(int i=0;i<m_platformButtons.length;i++)
					{
						m_platformButtons[i].setSelection(false);
						m_platformButtons[i].setEnabled(true);
					}
					m_all.setText(Messages.getString("MTP.SelectAll"));
				}
				else
				{
					for(int i=0;i<m_platformButtons.length;i++)
					{
						m_platformButtons[i].setSelection(true);
						m_platformButtons[i].setEnabled(false);
					}
					m_all.setText(Messages.getString("MTP.UnselectAll"));
				}
				// m_all is itself a Button inside the platforms group, so canFinish sees it too;
				// after an unselect, every box including m_all is clear and the result is false.
				setPageComplete(canFinish(m_platformsGroup));
			}
		});

		// add a selection listener for the VBA panel
		m_vba.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// SWT fires selection on both the radio losing and the radio gaining selection;
				// returning early lets only the newly chosen button act.
				if(!m_vba.getSelection())
				{
					return;
				}
				for(int i=0;i<m_platformButtons.length;i++)
				{
					// deselect the button and disable it.
					m_platformButtons[i].setSelection(false);
					m_platformButtons[i].setEnabled(false);
				}
				m_all.setText(Messages.getString("MTP.SelectAll"));
				m_all.setSelection(false);
				// VBA allows only the first platform, so it is left checked while disabled and
				// Select All is hidden; this needs at least one platform button to exist.
				m_platformButtons[0].setSelection(true);
				m_all.setVisible(false);
				// Allow user to finish
				setPageComplete(true);
			}
		});

		// add a selection listener for the JS panel
		m_js.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Leaving VBA clears the forced first platform and re-enables all boxes, so the
				// user has to choose again before the page can finish.
				if(!m_js.getSelection())
				{
					return;
				}
				// enable all buttons.
				for(int i=0;i<m_platformButtons.length;i++)
				{
					// deselect the button and enable it.
					m_platformButtons[i].setSelection(false);
					m_platformButtons[i].setEnabled(true);
				}
				// don't allow user to finish
				setPageComplete(false);
				m_all.setVisible(true);
			}
		});
		RMEditorsPlugin.traceFinest(this.getClass().getName(), "addSelectionListeners", "Exit");
	}

	/**
	 * Returns true at the first checked Button child and ignores children that are not buttons; an
	 * empty group or one with nothing checked gives false.
	 */
	final boolean canFinish(Group group)
	{
		RMEditorsPlugin.traceFinest(this.getClass().getName(), "canFinish", "Entry: "+group.getText());
		Control[] children = group.getChildren();
		for(int i=0;i<children.length;i++)
		{
			if(children[i] instanceof Button)
			{
				if(((Button)children[i]).getSelection())
				{
					// at least one of the children are selected, so I'll
					// assume the dialog is complete.
					return true;
				}
			}
		}
		RMEditorsPlugin.traceFinest(this.getClass().getName(), "canFinish", "Exit");
		// none of the children were buttons that were selected.
		return false;
	}

	public void createControl(Composite parent)
	{
		RMEditorsPlugin.traceFiner(this.getClass().getName(), "createControl", "Entry: "+parent);
		setTitle(Messages.getString("MTP.Title"));
		setMessage(Messages.getString("MTP.Message"));
		// create the composite to add language buttons and supported platforms
		Composite comp = m_factory.createComposite(parent);

		m_languageGroup = m_factory.createColumnGroup(comp,
			ControlLabels.getString("Scripting_Language_Selection_1"), 2);
		// A default GridLayout has one column, so the two radio buttons stack vertically.
		GridLayout gl = new GridLayout();
		gl.verticalSpacing=15;
		m_languageGroup.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		m_languageGroup.setLayoutData(gd);

		m_platformsGroup = m_factory.createColumnGroup(comp,
			ControlLabels.getString("Supported_Platforms_2"), 3);
		gl = new GridLayout();
		// With three equal columns the check boxes flow left to right, three per row.
		gl.numColumns = 3;
		gl.verticalSpacing=15;
		gl.makeColumnsEqualWidth=true;
		m_platformsGroup.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		m_platformsGroup.setLayoutData(gd);


		m_vba = m_factory.createButton(m_languageGroup,SWT.RADIO,
			ControlLabels.getString("VBA_Resource_Model_14"));
		m_js = m_factory.createButton(m_languageGroup,SWT.RADIO,
			ControlLabels.getString("Javascript_Resource_Model_15"));

		// JS is the default selection
		m_js.setSelection(true);
		
		// The panel is filled before m_all is created so that Select All goes in the last row,
		// beneath every check box.
		createPlatformsPanel(m_platformsGroup);

		// add the easy "Select All" button to make the user's life a little
		// easier
		m_all = m_factory.createButton(m_platformsGroup,
			SWT.TOGGLE | SWT.CENTER, Messages.getString("MTP.SelectAll"));
		gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		gd.widthHint=75;
		// need to span 3 cols, otherwise it's aligned in the first column
		gd.horizontalSpan=3;
		m_all.setLayoutData(gd);

		// Must follow the creation of m_vba, m_js, m_all and m_platformButtons, because the
		// handlers dereference all of them.
		addSelectionListeners();

		setControl(comp);

		//Default to not complete till platform is selected.
		setPageComplete(false);
		RMEditorsPlugin.traceFiner(this.getClass().getName(), "createControl", "Exit");
	}


	private void createPlatformsPanel(Composite platformsGroup)
	{
		// For example, if PLATFORMS has 4 entries, the array holds 5 when supports52 is true, with
		// "zos" at index 4, and holds 4 otherwise.
		boolean supports52 = RMEditorsPlugin.getDefault().supports52();
		if (supports52)
			m_platformButtons = new Button[RMConstants.PLATFORMS.length+1];
		else
			m_platformButtons = new Button[RMConstants.PLATFORMS.length];

		// A single adapter is shared by every platform check box, so each tick re-evaluates
		// completeness for the whole group.
		SelectionAdapter adapter = new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				setPageComplete(canFinish(m_platformsGroup));
			}
		};
		for(int i=0;i<RMConstants.PLATFORMS.length;i++)
		{
			m_platformButtons[i] = m_factory.createButton(platformsGroup,
				SWT.CHECK,RMConstants.PLATFORMS[i]);
			m_platformButtons[i].addSelectionListener(adapter);
		}
		if (supports52)
		{
			m_platformButtons[RMConstants.PLATFORMS.length] = m_factory.createButton(platformsGroup,
				SWT.CHECK,"zos");
			m_platformButtons[RMConstants.PLATFORMS.length].addSelectionListener(adapter);
		}
	}

	public void performHelp()
	{
		RMBWizardUtility.launchHelp("RMBUsersGuide55.htm#wq123");
	}

	public void setVisible(boolean visible)
	{
		RMEditorsPlugin.traceFinest(this.getClass().getName(), "setVisible", "Entry: "+visible);
		super.setVisible(visible);
		// The model is updated every time the page is hidden, not only once, so going back and
		// changing the choice overwrites the earlier values.
		if(!visible)
		{
			writeData();
		}
		RMEditorsPlugin.traceFinest(this.getClass().getName(), "setVisible", "Exit");
	}

	public void writeData()
	{
		RMEditorsPlugin.traceFinest(this.getClass().getName(), "writeData", "Entry");
		// The cast requires the owning wizard to be a BasicResourceModWizard.
		ResourceModel rm = ((BasicResourceModWizard)this.getWizard()).getResourceModel();

		// record the chosen scripting language: 1 for JS, 0 for VBA
		if(this.m_js.getSelection())
		{
			rm.setType(1);
		}
		else if(this.m_vba.getSelection())
		{
			rm.setType(0);
		}

		// store the selected platforms
		rm.clearPlatforms();
		// Clearing first makes the model hold only the boxes checked now, so returning to this
		// page adds no duplicates; each platform is stored by its button label, for example "zos".
		for(int i=0;i<m_platformButtons.length;i++)
		{
			if(m_platformButtons[i].getSelection())
			{
				rm.addPlatform(m_platformButtons[i].getText());
			}
		}
		RMEditorsPlugin.traceFinest(this.getClass().getName(), "writeData", "Exit");
	}
}
