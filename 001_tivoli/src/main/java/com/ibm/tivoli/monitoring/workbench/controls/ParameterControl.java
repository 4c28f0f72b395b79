/*
 * Builds and runs the SWT editing area for one Parameter of a ResourceModel: text entries for its
 * names and description, radio buttons for its type, and a table of its values with context menus
 * and add and delete buttons. The constructor registers the control as a property listener on the
 * parameter. createControl then builds the widgets, fills them from the parameter in setData and
 * only then attaches listeners, so loading values does not trigger edit handlers. Edits flow back
 * into the parameter through textValueChanged, the radio and value listeners and TableModifier.
 * Changes of internal name or type come back through propertyChange, which updates the name
 * display and rebuilds the table columns.
 */
package com.ibm.tivoli.monitoring.workbench.controls;

import com.ibm.tivoli.monitoring.IncrementalRMBuilder;
import com.ibm.tivoli.monitoring.NotificationObject;
import com.ibm.tivoli.monitoring.Parameter;
import com.ibm.tivoli.monitoring.ParameterValue;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.util.IPropertyChangeListener;
import com.ibm.tivoli.monitoring.util.PropertyChangeEvent;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.dialogs.AddParameterValueDialog;
import com.ibm.tivoli.monitoring.workbench.editors.BaseEditorPage;
import com.ibm.tivoli.monitoring.workbench.view.ParameterDataTransfer;
import com.ibm.tivoli.ui.forms.FormEntry;
import com.ibm.tivoli.ui.forms.IFormTextListener;

import java.util.Iterator;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.part.WorkbenchPart;

public class ParameterControl extends ITMSelectableControl implements IFormTextListener, IPropertyChangeListener
{
	/**
	 * Owning model, looked up from the editor; cut, delete and the rename prompt act on it.
	 */
	ResourceModel m_model = null;
	Parameter m_parameter = null;
	BaseEditorPage m_editor = null;

	TableViewer m_valuesViewer = null;

	private FormEntry m_internalNameForm = null;
	private FormEntry m_descriptiveNameForm = null;
	private FormEntry m_descriptionForm = null;

	private Button m_booleanRadio = null;
	private Button m_choiceRadio = null;
	private Button m_numericRadio = null;
	private Button m_stringRadio = null;
	/**
	 * Radio buttons indexed by parameter type code: 0 numeric, 1 string, 2 boolean, 3 choice, as
	 * assigned in createControl.
	 */
	private Button[] m_typeRadio = null;

	/**
	 * Value column, created once on first setTableColumns call and kept for every type; the other
	 * two columns come and go with the type.
	 */
	private TableColumn m_valueItem = null;
	private TableColumn m_valueDescItem = null;
	private TableColumn m_defValueItem = null;

	/**
	 * Column property names given to the viewer; TableModifier compares against them to decide
	 * which ParameterValue field a cell edit touches.
	 */
	private static final String VALUE_COLUMN = "value";

	private static final String DESC_COLUMN = "desc";

	private static final String DEF_COLUMN = "def";

	private Menu m_menu = null;
	private MenuItem m_deleteItem = null;
	private MenuItem m_cutItem = null;
	private MenuItem m_copyItem = null;
	private MenuItem m_pasteItem = null;

	private MenuItem m_addValItem = null;
	private MenuItem m_delValItem = null;

	private Button m_addValButton = null;
	private Button m_delValButton = null;

	/**
	 * Must run before createControl uses m_model; the listener added here is removed again in
	 * dispose.
	 */
	public ParameterControl(Parameter a_parm, BaseEditorPage a_editor)
	{
		m_editor = a_editor;
		m_model = (ResourceModel) m_editor.getAdapter(ResourceModel.class);
		m_parameter = a_parm;
		((NotificationObject) m_parameter)
				.addPropertyChangeListener(this);
	}

	/**
	 * Wires every menu, button and radio handler; called last in createControl because each
	 * referenced widget must already exist.
	 */
	private void addSelectionListeners()
	{
		m_cutItem.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				traceFiner("widgetSelected", "performing cut on parameter: "
						+ m_parameter.getInternalName());

				// A fresh Clipboard is opened per action and disposed at the end, since an SWT
				// Clipboard holds native resources.
				Clipboard clipboard = new Clipboard(e.display);
				// A clone goes on the clipboard before the parameter is removed from the model, so
				// a later paste has its own object to insert.
				Parameter[] parmArray = new Parameter[] { (Parameter) m_parameter
						.clone() };

				clipboard
						.setContents(
								new Object[] { parmArray },
								new Transfer[] { ParameterDataTransfer
										.getInstance() });

				m_model.removeParameter(m_parameter);
				clipboard.dispose();
			}
		});

		m_copyItem.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				traceFiner("widgetSelected", "performing copy on parameter: "
						+ m_parameter.getInternalName());

				Clipboard clipboard = new Clipboard(e.display);
				Parameter[] parmArray = new Parameter[] { (Parameter) m_parameter
						.clone() };

				clipboard
						.setContents(
								new Object[] { parmArray },
								new Transfer[] { ParameterDataTransfer
										.getInstance() });
				clipboard.dispose();
			}
		});

		m_pasteItem.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// let the editor decide what to do
				m_editor.performGlobalAction("paste");
			}
		});

		m_menu.addMenuListener(new MenuListener()
		{
			public void menuHidden(MenuEvent e)
			{
			}

			public void menuShown(MenuEvent e)
			{
				// Paste is enabled only when the clipboard currently holds a Parameter array in
				// the ParameterDataTransfer format, checked each time the menu opens.
				Clipboard clipboard = new Clipboard(e.display);
				Object content = clipboard.getContents(ParameterDataTransfer
						.getInstance());

				m_pasteItem.setEnabled(content != null	&& content instanceof Parameter[]);
				clipboard.dispose();
			}
		});

		m_deleteItem.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				m_model.removeParameter(m_parameter);
			}
		});

		SelectionAdapter addValueListener = new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// An empty ParameterValue is handed to the dialog to fill in; it is added to the
				// parameter only when the dialog closes with OK, and is then selected so the user
				// sees it.
				ParameterValue pv = new ParameterValue();
				AddParameterValueDialog dialog = new AddParameterValueDialog(
						((WorkbenchPart) m_editor).getSite().getShell(),
						pv, m_parameter.getType());
				if (dialog.open() == Window.OK)
				{
					m_parameter.addValue(pv);
					m_valuesViewer.refresh();
					m_valuesViewer
							.setSelection(new StructuredSelection(pv));
					m_editor.setDirty();
				}
			}
		};

		SelectionAdapter delValueListener = new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Removes every selected value. With an empty selection nothing is removed, but
				// the viewer is still refreshed and the editor still marked dirty.
				IStructuredSelection sel = (IStructuredSelection) m_valuesViewer
						.getSelection();
				for (Iterator iter = sel.iterator(); iter.hasNext();)
				{
					ParameterValue v = (ParameterValue) iter.next();
					m_parameter.removeValue(v);
				}
				m_valuesViewer.refresh();
				m_editor.setDirty();
			}
		};

		m_addValItem.addSelectionListener(addValueListener);
		m_addValButton.addSelectionListener(addValueListener);

		m_delValItem.addSelectionListener(delValueListener);
		m_delValButton.addSelectionListener(delValueListener);

		SelectionAdapter radioListener = new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// SWT fires a selection event on the radio button being cleared as well as the one
				// being chosen; returning early for the cleared one applies only the new type.
				if (!((Button) e.widget).getSelection())
				{
					return;
				}
				// The type code was stored as widget data in createControl, so one shared listener
				// serves all four buttons.
				Integer type = (Integer) e.widget.getData();
				m_editor.setDirty();
				m_parameter.setType(type);
			}
		};
		m_booleanRadio.addSelectionListener(radioListener);
		m_choiceRadio.addSelectionListener(radioListener);
		m_numericRadio.addSelectionListener(radioListener);
		m_stringRadio.addSelectionListener(radioListener);
	}

	/**
	 * The control is both text and focus listener for all three entries, so textDirty and
	 * textValueChanged must tell the entries apart by identity.
	 */
	private void addFormListeners()
	{
		m_internalNameForm.addFormTextListener(this);
		m_descriptionForm.addFormTextListener(this);
		m_descriptiveNameForm.addFormTextListener(this);

		m_internalNameForm.getTextControl().addFocusListener(this);
		m_descriptionForm.getTextControl().addFocusListener(this);
		m_descriptiveNameForm.getTextControl().addFocusListener(this);
	}

	public Composite createControl(Composite parent)
	{
		traceFinest("createControl",
				"ENTER->creating parameter control called: "
						+ m_parameter.getInternalName());

		Composite outerComposite = m_widgetFactory.createComposite(parent,
				SWT.NONE);
		// Two equal-width columns: the name area on the left and the type and values group on the
		// right.
		outerComposite.setLayout(new GridLayout(2, true));

		/*
		 * Parameter area
		 */
		Composite comp = m_widgetFactory.createComposite(outerComposite,
				SWT.NONE);
		comp.setLayout(new GridLayout(3, false));
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		/* Create the menu */
		m_menu = new Menu(outerComposite);

		m_cutItem = new MenuItem(m_menu, SWT.NONE);
		m_cutItem.setText(getString("Selectable.Cut"));

		m_copyItem = new MenuItem(m_menu, SWT.NONE);
		m_copyItem.setText(getString("Selectable.Copy"));

		m_pasteItem = new MenuItem(m_menu, SWT.NONE);
		m_pasteItem.setText(getString("Selectable.Paste"));

		m_deleteItem = new MenuItem(m_menu, SWT.NONE);
		m_deleteItem.setText(getString("Selectable.Delete"));

		outerComposite.setMenu(m_menu);
		// The same menu is shown on the section heading as on the body.
		m_section.setHeadingMenu(m_menu);

		m_widgetFactory.handleBorders(comp);

		setDisplayableName(m_parameter.getInternalName());

		m_internalNameForm = new FormEntry(comp, m_widgetFactory,
				getString("Nameable.InternalName"), 4);
        m_descriptiveNameForm = new FormEntry(comp, m_widgetFactory,
				getString("Nameable.DescriptiveName"), 4);

		/* Create description text box. */
		m_descriptionForm = new FormEntry(comp, m_widgetFactory, getString(
				"Nameable.Description"), SWT.MULTI
				| SWT.WRAP | SWT.V_SCROLL);

		/* Value area */
		Group group = m_widgetFactory.createGroup(outerComposite, getString("Param.SelectType"),
				SWT.NONE);
		// Four columns hold the four radio buttons on one row; the table then spans all four and
		// the two buttons take two each.
		GridLayout layout = new GridLayout(4, true);
		layout.marginHeight = 2;
		layout.marginWidth = 2;
		group.setLayout(layout);
		group.setLayoutData(new GridData(GridData.FILL_BOTH));
		m_widgetFactory.handleBorders(group);

		// indexed by parameter type
		m_typeRadio = new Button[4];
		m_booleanRadio = m_widgetFactory.createRadioButton(group,
				getString("Param.Boolean"));
		m_typeRadio[2] = m_booleanRadio;
		m_choiceRadio = m_widgetFactory.createRadioButton(group, getString("Param.Choice"));
		m_typeRadio[3] = m_choiceRadio;
		m_numericRadio = m_widgetFactory.createRadioButton(group,
				getString("Param.Numeric"));
		m_typeRadio[0] = m_numericRadio;
		m_stringRadio = m_widgetFactory.createRadioButton(group, getString("Param.String"));
		m_typeRadio[1] = m_stringRadio;

		m_booleanRadio
				.setData(new Integer(2));
		m_choiceRadio.setData(new Integer(3));
		m_numericRadio.setData(new Integer(0));
		m_stringRadio.setData(new Integer(1));

		Table table = m_widgetFactory.createTable(group, SWT.MULTI
				| SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		m_valuesViewer = new TableViewer(table);
		// Property order matches column index: 0 value, 1 description, 2 default.
		m_valuesViewer
				.setColumnProperties(new String[] { VALUE_COLUMN,
						DESC_COLUMN, DEF_COLUMN });

		// set up editors, modifiers
		m_valuesViewer.setCellModifier(new TableModifier());

		TextCellEditor textCellEditor = new TextCellEditor(table);
		CellEditor[] cellEditors = new CellEditor[3];
		cellEditors[0] = textCellEditor;
		cellEditors[1] = textCellEditor;
		// Combo items are indexed 0 false, 1 true; TableModifier translates the default flag to
		// and from these indexes.
		cellEditors[2] = new ComboBoxCellEditor(table, new String[] {
				"false", "true" });

		m_valuesViewer.setCellEditors(cellEditors);

		Menu valueMenu = new Menu(table);
		table.setMenu(valueMenu);

		m_addValItem = new MenuItem(valueMenu, SWT.NONE);
		m_addValItem.setText(getString("Selectable.Add"));

		m_delValItem = new MenuItem(valueMenu, SWT.NONE);
		m_delValItem.setText(getString("Selectable.Delete"));

		m_addValButton = m_widgetFactory.createButton(group, getString("Selectable.Add"));
		m_delValButton = m_widgetFactory.createButton(group, getString("Selectable.Delete"));

		// Order matters: sizes need the widgets, setData needs the columns and viewer, and
		// listeners are attached only after the fields are filled.
		setHelp();
		setPreferredSizes();
		setData();
		addSelectionListeners();
		addFormListeners();

		traceFinest("createControl", "EXIT");
		return outerComposite;
	}

	protected void deletePressed()
	{
		traceFinest("deletePressed",
				"delete button pressed on folding section, removing parameter from model");
		m_model.removeParameter(m_parameter);
	}

	/**
	 * Detaches from the parameter before the widgets go away, so a later property change cannot
	 * reach the disposed controls that propertyChange updates.
	 */
	void dispose()
	{
		((NotificationObject) m_parameter)
		.removePropertyChangeListener(this);
		super.dispose();
	}

	/**
	 * Marker attributes are checked in priority order: a missing field focuses its text entry, a
	 * name collision focuses the internal name, otherwise a value id selects and reveals the
	 * matching table row. If no value matches, nothing happens.
	 */
	public void gotoMarker(IMarker marker)
	{
		try
		{
			String field = (String) marker.getAttribute("missingField");
			if (field != null)
			{
				if (field.equals("internalName"))
				{
					m_internalNameForm.getTextControl().setFocus();
				}
				else if (field.equals("descriptiveName"))
				{
					m_descriptiveNameForm.getTextControl().setFocus();
				}
				else if (field.equals("description"))
				{
					m_descriptionForm.getTextControl().setFocus();
				}
				else
				{
					traceFine("gotoMarker", "unknown field: " + field);
				}
			}
			else
			{
				Boolean nameCollision = (Boolean) marker
						.getAttribute("nameCollision");
				if (nameCollision != null && nameCollision.booleanValue())
				{
					m_internalNameForm.getTextControl().setFocus();
				}
				else
				{
					Integer valueId = (Integer) marker
							.getAttribute("valueId");
					if (valueId != null)
					{
						ParameterValue[] values = m_parameter.getValues();
						for (int i = 0; i < values.length; i++)
						{
							if (values[i].getInternalId() == valueId
									.intValue())
							{
								StructuredSelection selection = new StructuredSelection(
										values[i]);
								m_valuesViewer.setSelection(selection, true);
								return;
							}
						}
					}
				}
			}
		}
		catch (CoreException e)
		{
			traceFine("gotoMarker",
					"Encountered an error while finding missing field: "
							+ e.getMessage());
		}
	}

	public void propertyChange(PropertyChangeEvent event)
	{
		if (event.getProperty().equals("internal_name_change"))
		{
			String newName = (String) event.getNewValue();
			setDisplayableName(newName);
			// Keeps the text entry in step when the name is changed from outside this control.
			m_internalNameForm.setValue(newName, true);
		}
		else if (event.getProperty().equals(
				"parameter_type_change"))
		{
			int newType = ((Integer) event.getNewValue()).intValue();
			// Columns are rebuilt first and the viewer refreshed afterwards so rows get labels for
			// any newly added columns.
			setTableColumns(newType);
			m_valuesViewer.refresh();
		}
	}

	/**
	 * set all the data into the single controls
	 * 
	 */
	private void setData()
	{
		String tempString = m_parameter.getInternalName();
		setField(m_internalNameForm, tempString);
		// Runs the validation in textValueChanged so a blank or invalid stored name is flagged
		// when the control opens; it also writes the same name back, so no rename prompt appears
		// when the form returns the text unchanged.
		textValueChanged(m_internalNameForm);

		tempString = m_parameter.getDescription();
		setField(m_descriptionForm, tempString);

        tempString = m_parameter.getDescriptiveName();
		setField(m_descriptiveNameForm, tempString);

		int type = m_parameter.getType();
		// The stored type must be 0 to 3, since it indexes the four-element radio array directly.
		m_typeRadio[type].setSelection(true);
		setTableColumns(type);

		// The content provider is set before setInput, because the viewer needs it when the input
		// arrives.
		m_valuesViewer.setContentProvider(new TableContentProvider());
		m_valuesViewer.setLabelProvider(new TableLabelProvider(this));
		m_valuesViewer.setInput(m_parameter);
	}

	private void setHelp()
	{
		m_internalNameForm.setHelp("com.ibm.tivoli.monitoring.workbench.hh_parameter_internal_name");
		m_descriptiveNameForm
				.setHelp("com.ibm.tivoli.monitoring.workbench.hh_parameter_descriptive_name");
		m_descriptionForm.setHelp("com.ibm.tivoli.monitoring.workbench.hh_generic_description");
	}

	private void setPreferredSizes()
	{
		// Width is sized for about 50 characters and shared by all three text entries so they line
		// up.
		int textWidth = ITMControl.suggestWidth(m_internalNameForm
				.getTextControl(), 50); // start with this and go from there
		GridData gdata = new GridData(GridData.FILL_HORIZONTAL);
		gdata.widthHint = textWidth;
		m_internalNameForm.getTextControl().setLayoutData(gdata);

		gdata = new GridData(GridData.FILL_HORIZONTAL);
		gdata.widthHint = textWidth;
		m_descriptiveNameForm.getTextControl().setLayoutData(gdata);

		gdata = new GridData(GridData.FILL_HORIZONTAL);
		gdata.widthHint = textWidth;
		// The description spans all three columns of the name area and is about five lines tall.
		gdata.horizontalSpan = 3;
		gdata.heightHint = suggestHeight(m_descriptionForm.getTextControl(),
				5);
		m_descriptionForm.getTextControl().setLayoutData(gdata);

		gdata = new GridData(GridData.FILL_BOTH);
		gdata.horizontalSpan = 4;
		gdata.heightHint = suggestHeight(m_valuesViewer.getControl(), 6);
		m_valuesViewer.getControl().setLayoutData(gdata);

		// Add is right-aligned and Delete left-aligned in their two-column spans, so the pair sits
		// together in the middle under the table.
		gdata = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gdata.horizontalSpan = 2;
		m_addValButton.setLayoutData(gdata);

		gdata = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gdata.horizontalSpan = 2;
		m_delValButton.setLayoutData(gdata);
	}

	/**
	 * Adjusts the visible columns to the type: numeric and string show only the value, choice adds
	 * a description column, boolean adds description and default. For example, going from boolean
	 * to choice disposes only the default column. Columns are always created in value,
	 * description, default order, so their indexes match the label provider and cell editors.
	 */
	private void setTableColumns(int type)
	{
		Table table = m_valuesViewer.getTable();
		if (m_valueItem == null)
		{
			m_valueItem = new TableColumn(table, SWT.NONE);
			m_valueItem.setWidth(100);
			m_valueItem.setText(getString("Param.Value"));
		}
		switch (type)
		{
		case 0:
		case 1:
			if (m_defValueItem != null && !m_defValueItem.isDisposed())
			{
				m_defValueItem.dispose();
				m_defValueItem = null;
			}
			if (m_valueDescItem != null && !m_valueDescItem.isDisposed())
			{
				m_valueDescItem.dispose();
				m_valueDescItem = null;
			}
			break;
		case 3:
			if (m_defValueItem != null && !m_defValueItem.isDisposed())
			{
				m_defValueItem.dispose();
				m_defValueItem = null;
			}
			if (m_valueDescItem == null)
			{
				m_valueDescItem = new TableColumn(table, SWT.NONE);
				m_valueDescItem.setWidth(100);
				m_valueDescItem.setText(getString("Param.ValueDesc"));
			}
			break;
		case 2:
			if (m_valueDescItem == null)
			{
				m_valueDescItem = new TableColumn(table, SWT.NONE);
				m_valueDescItem.setWidth(100);
				m_valueDescItem.setText(getString("Param.ValueDesc"));
			}
			if (m_defValueItem == null)
			{
				m_defValueItem = new TableColumn(table, SWT.NONE);
				m_defValueItem.setWidth(100);
				m_defValueItem.setText(getString("Param.DefaultValue"));
			}
			break;
		}
	}

	/**
	 * called If a text form value is dirtied
	 */
	public void textDirty(FormEntry form)
	{
		// Any keystroke in one of the three entries marks the editor dirty, before the value is
		// stored.
		m_editor.setDirty();
	}

	/**
	 * called If a text form value is saved to the model
	 */
	public void textValueChanged(FormEntry form)
	{
		// The new text is stored in the parameter first and then validated, so an invalid value is
		// still kept and only an error is shown.
		if (form == m_internalNameForm)
		{
			String oldName = m_parameter.getInternalName();
			String newName = form.getValue();
			m_parameter.setInternalName(newName);
			// A real rename hands the old and new names to the plugin together with the model,
			// through promptUserForUpdate.
			if (!newName.equals(oldName))
			{
				RMEditorsPlugin.getDefault().promptUserForUpdate(m_model,
						oldName, newName);
			}
		}
		else if (form == m_descriptionForm)
		{
			m_parameter.setDescription(form.getValue());
		}
		else if (form == m_descriptiveNameForm)
		{
			m_parameter.setDescriptiveName(form.getValue());
		}

		// Validation: any blank entry is an error; the internal name must also contain no space
		// and pass the identifier check. For example "cpu load" gets the whitespace error before
		// the identifier check runs.
		if (form.getValue().length() == 0)
		{
			form.showError(getString("FieldBlankError"));
		}
		else if (form == m_internalNameForm)
		{
			if (form.getValue().indexOf(' ') != -1)
			{
				form.showError(getString("Nameable.WhiteSpace"));
			}
			else if (!IncrementalRMBuilder.isValidIdentifier(form.getValue(),
					false))
			{
				form.showError(getString("Nameable.Invalid"));
			}
			else
			{
				form.clearError();
			}
		}
		else
		{
			form.clearError();
		}
	}

	/**
	 * table model for the choice values table
	 * 
	 * 
	 */
	private class TableContentProvider implements IStructuredContentProvider
	{
		public void dispose()
		{
		}

		/**
		 * Ignores the viewer input and always reads the current values from m_parameter, so a
		 * refresh picks up additions and removals.
		 */
		public Object[] getElements(Object par)
		{
			return m_parameter.getValues();
		}

		public void inputChanged(Viewer v, Object oldInp, Object newInp)
		{
		}
	};

	/**
	 * Static, so it holds an explicit reference to the control, used only for tracing unknown
	 * columns.
	 */
	private static class TableLabelProvider extends LabelProvider implements
			ITableLabelProvider
	{
        private final ParameterControl parameterControl;

        private TableLabelProvider(ParameterControl parameterControl)
		{
			this.parameterControl = parameterControl;
		}

		public Image getColumnImage(Object obj, int column)
		{
			return null;
		}

		public String getColumnText(Object obj, int column)
		{
			String value = null;

			// Anything other than a ParameterValue gets no label; null values and descriptions are
			// shown as empty text.
			if (!(obj instanceof ParameterValue))
			{
				return null;
			}
			ParameterValue pValue = (ParameterValue) obj;

			switch (column)
			{
			case 0:
				value = pValue.getValue();
				if (value == null)
				{
					value = "";
				}
				break;
			case 1:
				value = ((ParameterValue) obj).getDescription();
				if (value == null)
				{
					value = "";
				}
				break;
			case 2:
				// Shown as the text "true" or "false", matching the combo editor items.
				value = String.valueOf(pValue.isDefault());
				break;
			default:
				parameterControl
						.traceFiner("getColumnText",
								"asked for label of unknown column: "
										+ column);
				break;
			}
			return value;
		}
	};

	/**
	 * modifier class for the table
	 * 
	 * 
	 */
	private class TableModifier implements ICellModifier
	{
		public boolean canModify(Object element, String property)
		{
			return true;
		}

		/**
		 * Receives the model element; text columns get the string, with null replaced by empty
		 * text. The default column gets a combo index, for example 1 for a default value, which
		 * selects "true".
		 */
		public Object getValue(Object element, String property)
		{
			Object value = null;
			ParameterValue param = (ParameterValue) element;
			if (property.equals(VALUE_COLUMN))
			{
				value = param.getValue();
				if (value == null)
				{
					value = "";
				}
			}
			else if (property.equals(DESC_COLUMN))
			{
				value = param.getDescription();
				if (value == null)
				{
					value = "";
				}
			}
			else
			{
				if (param.isDefault())
				{
					return new Integer(1);
				}
				else
				{
					return new Integer(0);
				}
			}
			return value;
		}

		public void modify(Object element, String property, Object value)
		{
			// Unlike getValue, the viewer passes the table item here, so the ParameterValue is
			// read from its data.
			TableItem item = (TableItem) element;
			ParameterValue pValue = (ParameterValue) item.getData();
			if (property.equals(VALUE_COLUMN))
			{
				String text = (String) value;
				pValue.setValue(text);
				// Both the model value and the visible cell text are updated, so no full viewer
				// refresh is needed.
				item.setText(0, text);
			}
			else if (property.equals(DESC_COLUMN))
			{
				String text = (String) value;
				pValue.setDescription(text);
				item.setText(1, text);
			}
			else
			{
				int valueInt = ((Integer) value).intValue();
				// The combo index is mapped back: index 1 ("true") sets the value as default,
				// index 0 clears it.
				boolean boolValue = (valueInt == 1);
				pValue.setIsDefault(boolValue);
				item.setText(2, String
						.valueOf(boolValue));
			}
			m_editor.setDirty();
		}
	}
}
