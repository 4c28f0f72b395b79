/*
 * Editor page that shows each CIM class in the model as a foldable section, below a banner and two
 * buttons. One button, and a popup menu item, open a dialog to add a class; the other opens
 * MofWizard. addNewCIMClass only updates the model and adds no section itself. Sections appear
 * when propertyChange receives "cim_class_added", and they are removed on "cim_class_deleted".
 * Both events go through m_rmObjectToSectionMap, which links each CIMClass to its section, and
 * both mark the page dirty.
 */
package com.ibm.tivoli.monitoring.workbench.editors;

import com.ibm.tivoli.monitoring.CIMClass;
import com.ibm.tivoli.monitoring.util.PropertyChangeEvent;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.controls.CIMClassControl;
import com.ibm.tivoli.monitoring.workbench.controls.ITMSection;
import com.ibm.tivoli.monitoring.workbench.dialogs.AddCIMClassDialog;
import com.ibm.tivoli.monitoring.workbench.util.WMILib;
import com.ibm.tivoli.monitoring.workbench.wizards.MofWizard;
import com.ibm.tivoli.ui.forms.FoldingForm;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.help.WorkbenchHelp;

public class CIMPage extends SectionEditorPage
 {

	/**
	 * Created in createPartControl; addCIMClass and propertyChange use it, so they rely on that
	 * method having run first.
	 */
	private FoldingForm m_form = null;

	/**
	 * The model changes only if the dialog closes with OK; the new class takes the chosen name as
	 * both its class name and its alias.
	 */
	final void addNewCIMClass() {
		Shell shell = Display.getCurrent().getActiveShell();
		AddCIMClassDialog dialog = new AddCIMClassDialog(shell, m_model);
		int result = dialog.open();

		if (result == Window.OK) {
			CIMClass aClass = new CIMClass();

			aClass.setCIMClassName(dialog.getClassName());
			aClass.setAlias(dialog.getClassName());
			aClass.setNameSpace(dialog.getNamespace());
			// The key properties are looked up by the namespace and class name picked in the
			// dialog.
			Vector keyProperties =
				WMILib.getAllKeyProperties(
					dialog.getNamespace(),
					dialog.getClassName());

			for (Iterator itr = keyProperties.iterator(); itr.hasNext();) {
				String key = (String) itr.next();

				// entries have the form "name,type"
				int underIndex = key.indexOf(',');
				// For an entry "Id,xyz" the name is "Id" and the type text is "xyz"; an entry with
				// no comma is only traced and skipped.
				if (underIndex != -1) {
					String name = key.substring(0, underIndex);
					int value;
					value =
						CIMClassControl.returnCimType(
							key.substring(underIndex + 1));

					// A type code of 1 adds a string property and 0 adds a numeric one.
					if (value == 1) {
						aClass.addStringProperty(name);
					} else if (value == 0) {
						aClass.addNumericProperty(name);
					} 
					
					/* properties of any other type are skipped */

				} else {
					traceFine(
						"addNewCimClass",
						"while retrieving key properties, recieved one in bad format: "
							+ key);
				}
			}

			// No section is built here; that happens when the page receives the "cim_class_added"
			// property change.
			m_model.addCIMClass(aClass);
		}
	}

	/**
	 * The map entry, keyed by the same CIMClass object that later arrives in a deletion event, is
	 * how propertyChange finds the section to remove.
	 */
	private void addCIMClass(CIMClass aClass) {
		CIMClassControl control = new CIMClassControl(this, aClass);
		ITMSection aSection = new ITMSection(m_widgetFactory, control);
		m_form.addSection(aSection);
		m_rmObjectToSectionMap.put(aClass, aSection);
	}

	protected FoldingForm getForm() {
		return m_form;
	}

	public void createPartControl(Composite parent) {
		Composite container = m_widgetFactory.createComposite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, true);
		container.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		container.setLayoutData(gridData);

		// The popup menu item and the first button both run addNewCIMClass.
		addMenuItem(
			container,
			getString("Editor.AddCIM"),
			new Action() {
			public void run() {
				addNewCIMClass();
			}
		}
			);

		createBanner(
			container,
			getString("Editor.CIMClasses"),
			getString("Editor.CIMClassesDesc"),
			JFaceResources.getImage((ITMWorkbenchImages.DYNAMIC_LEFT_IMAGE).toString()));

		Composite buttonComposite =
			m_widgetFactory.createComposite(container, SWT.NONE);
		// Two columns, so the two buttons sit side by side.
		buttonComposite.setLayout(new GridLayout(2, false));

		Button button = m_widgetFactory.createButton(buttonComposite, getString("Editor.AddCIM"));

		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				addNewCIMClass();
			}
		});
		
		button =
			m_widgetFactory.createButton(
				buttonComposite,
				getString("CimPage.MOFWizard"));

		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				WizardDialog dialog =
					new WizardDialog(
						(CIMPage.this).getSite().getShell(),
						new MofWizard());
				dialog.setBlockOnOpen(true);
				dialog.open();
			}
		});
		
		// button now refers to the second button, so this help id is attached only to the MOF
		// wizard button.
		WorkbenchHelp.setHelp(button, "com.ibm.tivoli.monitoring.workbench.hh_dyn_model_mof_compiler");

		// The form is created after the banner and the buttons, so in the one-column grid the
		// sections appear below them.
		m_form = new FoldingForm(m_widgetFactory, container, 1);

		// add CIM class sections
		CIMClass[] cimClasses = m_model.getCIMClasses();
		for (int i = 0; i < cimClasses.length; i++)
			addCIMClass(cimClasses[i]);
	}

	public void propertyChange(PropertyChangeEvent event) {
		ITMSection section;

		// Events with any other property name are ignored.
		if (event.getProperty().equals("cim_class_deleted")) {
			// process CIM class deletion case
			CIMClass theClass = (CIMClass) event.getOldValue();
			traceFinest(
				"propertyChange",
				"removing cim class: " + theClass.getAlias());

			// The map entry and the section are removed together, so the map keeps matching what
			// the form shows.
			section = (ITMSection) m_rmObjectToSectionMap.remove(theClass);
			m_form.removeSection(section);
			setDirty();
		} else if (event.getProperty().equals("cim_class_added")) {
			// process CIM class addition case
			CIMClass theClass = (CIMClass) event.getNewValue();
			traceFinest(
				"propertyChange",
				"adding cim class: " + theClass.getAlias());

			addCIMClass(theClass);
			// setDirty fires PROP_DIRTY only on the first change after the page was clean.
			setDirty();
		}
	}
}
