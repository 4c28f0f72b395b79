package com.ibm.tivoli.monitoring.workbench.controls;

import com.ibm.tivoli.monitoring.CIMClass;
import com.ibm.tivoli.monitoring.NotificationObject;
import com.ibm.tivoli.monitoring.RMConstants;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.util.IPropertyChangeListener;
import com.ibm.tivoli.monitoring.util.PropertyChangeEvent;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.editors.BaseEditorPage;
import com.ibm.tivoli.monitoring.workbench.util.WMILib;
import com.ibm.tivoli.monitoring.workbench.widgets.VerifiedText;
import com.ibm.tivoli.ui.forms.FormEntry;
import com.ibm.tivoli.ui.forms.IFormTextListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * The CIMClassControl controls how a CIMClass is represented on the RM Model
 * Editor Form page. This control is constructed with the CIMClass that it is
 * supposed to represent.
 * 
 */
public class CIMClassControl extends ITMSelectableControl implements
		IFormTextListener, IPropertyChangeListener
{

	// The model of this CIMClassControl
	ResourceModel m_model = null;

	// The CIMClass that this CIMClassControl represents
	CIMClass m_class = null;

	// The editor page of this CIMClassControl
	BaseEditorPage m_editor = null;

	// The form entries for the fields found on this composite
	private FormEntry m_classForm = null;
	private FormEntry m_aliasForm = null;

	// The tables for containing and controlling the selected properties
	private Table m_availableTable = null;
	private Table m_selectedTable = null;

	// The buttons used to move properties from one table to the other
	private Button m_moveLeftButton = null;
	private Button m_moveRightButton = null;

	// The buttons used to choose the correct sorting type
	private Button m_noSortButton = null;
	private Button m_sortAscButton = null;
	private Button m_sortDescButton = null;
	private Button m_sortAsyncButton = null;

	// The maps from the name of a property to its TableItem in the selected
	// and the available table
	private HashMap m_selectedToItem = new HashMap();
	private HashMap m_availToItem = new HashMap();

	// This stack layout changes the sortcontrol based on the type of sorting
	// wanted
	private StackLayout m_sortLayout = null;
	private Composite m_stackComposite = null;

	// The three sorting controls to use, No Sorting, Sort Ascending/Descending,
	// and Async
	private SortControl m_sortControl;
	private NoSortControl m_noSortControl;
	private AsyncSortControl m_asyncSortControl;

	// The form entry for the WHERE query
	private FormEntry m_whereForm = null;

	// Menu Item to delete this selection
	private MenuItem m_deleteItem = null;

	private static final String KEY_PROP = "key_prop";

	/**
	 * Creates the control for the given CIMClass
	 * 
	 * @param editor
	 *            the editor page that this control belongs to
	 * @param cimClass
	 *            the CIMClass that this CIMClassControl is to represent
	 */
	public CIMClassControl(BaseEditorPage editor, CIMClass cimClass)
	{
		m_editor = editor;

		// get the resource model from the editor
		m_model = (ResourceModel) editor
				.getAdapter(com.ibm.tivoli.monitoring.ResourceModel.class);

		// store the cim class
		m_class = cimClass;

		((NotificationObject) m_class).addPropertyChangeListener(this);

		return;
	}

	private void addFormListeners()
	{
		m_aliasForm.addFormTextListener(this);
		m_whereForm.addFormTextListener(this);
	}

	private void addSelectionListeners()
	{
		// Add a listener for the delete item menu option. This will remove the
		// CIMClass from the model in the case that it is chosen.
		m_deleteItem.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				// remove the cim class from the model
				m_model.removeCIMClass(m_class);
			}
		});

		// One SelectionAdapter for the four collection types
		// (NoSort,Asc,Desc,Async)
		SelectionAdapter collectionTypeListener = new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				// cast the Widget to a button
				Button button = (Button) event.getSource();
				if (!button.getSelection())
					return;
				Integer type = (Integer) button.getData();

				// Set the CIMClass to the correct collection type
				m_class.setCollectionType(type.intValue());

				// Handle the stacklayout
				handleTypeChange();

				// Set the editor to be dirty
				m_editor.setDirty();

				return;
			}
		};

		// Add the listeners to the four buttons
		m_noSortButton.addSelectionListener(collectionTypeListener);
		m_sortAscButton.addSelectionListener(collectionTypeListener);
		m_sortDescButton.addSelectionListener(collectionTypeListener);
		m_sortAsyncButton.addSelectionListener(collectionTypeListener);

		// Add a SelectionAdapter to the tables. A default selection will
		// either select the property for use or return the property to
		// unselected.
		m_availableTable.addSelectionListener(new SelectionAdapter()
		{
			public void widgetDefaultSelected(SelectionEvent event)
			{
				// choose the property
				propertySelect();

				return;
			}
		});

		m_selectedTable.addSelectionListener(new SelectionAdapter()
		{
			public void widgetDefaultSelected(SelectionEvent event)
			{
				// Unselect the property
				propertyUnSelect();

				return;
			}
		});

		// add button selection listeners
		m_moveRightButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				propertySelect();

				return;
			}
		});

		m_moveLeftButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				propertyUnSelect();

				return;
			}
		});

		return;
	}

	/**
	 * Creates the widgets of this control.
	 * 
	 * @param parent
	 *            Composite to which this control will be added
	 * @return the Composite that consolidates all of the widgets in this class
	 */
	public Composite createControl(Composite parent)
	{
		traceFinest("createControl", "ENTER-> " + m_class.getAlias());

		// create a composite for all of the components
		Composite control = m_widgetFactory.createComposite(parent, SWT.NULL);
		control.setLayout(new GridLayout(1, false));

		// create the menu (for deleting the folding group)
		Menu menu = new Menu(control);
		m_deleteItem = new MenuItem(menu, SWT.NONE);
		m_deleteItem.setText(getString("Selectable.Delete"));
		control.setMenu(menu);

		// tell the section that it has a menu
		m_section.setHeadingMenu(menu);

		// handle control borders
		m_widgetFactory.handleBorders(control);

		// Set the displayable name of this selectable to be the alias
		setDisplayableName(m_class.getAlias());

		// create a composite so that the forms can be spaced correctly
		Composite formComposite = m_widgetFactory.createComposite(control,
				SWT.NULL);
		formComposite.setLayout(new GridLayout(3, false));
		formComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		// handle borders
		m_widgetFactory.handleBorders(formComposite);

		// create one form for the name of the CIMClass and one for the alias
		m_classForm = new FormEntry(formComposite, m_widgetFactory,
				getString("CIM.Selected"), 4);
		m_classForm.getTextControl().setEnabled(false);
		m_aliasForm = new FormEntry(formComposite, m_widgetFactory,
				getString("CIM.Alias"), 4);

		// Create the Properties Group
		createPropertiesGroup(control);
		// Create the Collection Group
		createCollectionGroup(control);

		// create the filtering information
		Group filtering = m_widgetFactory.createGroup(control,
				getString("CIM.Filtering"), SWT.NULL);
		m_widgetFactory.handleBorders(filtering);
		filtering.setLayout(new GridLayout(3, false));
		filtering.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Create a form for the WHERE query
		m_whereForm = new FormEntry(filtering, m_widgetFactory,
				getString("CIM.WhereClause"), 4);

		// Set the preferred sizes for the controls
		setPreferredSizes();

		// Fill the data for the specific CIMClass
		setData();

		// Add the FormEntryListeners
		addFormListeners();

		addSelectionListeners();

		// Add the help for the fields
		setHelp();

		traceFinest("createControl", "EXIT");
		return control;
	}

	private void createCollectionGroup(Composite control)
	{
		// create a group for the Collection Information
		Group collection = m_widgetFactory.createGroup(control,
				getString("CIM.CollectionInfo"), SWT.NULL);
		collection.setLayout(new GridLayout(2, false));
		collection.setLayoutData(new GridData(GridData.FILL_BOTH));

		// create a composite for the buttons
		Composite buttons = m_widgetFactory.createComposite(collection,
				SWT.NULL);
		buttons.setLayout(new GridLayout(1, true));
		buttons.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Create the buttons for the Sort selection
		m_noSortButton = m_widgetFactory.createRadioButton(buttons,
				getString("CIM.NoSort"));
		m_sortAscButton = m_widgetFactory.createRadioButton(buttons,
				getString("CIM.AscSort"));
		m_sortDescButton = m_widgetFactory.createRadioButton(buttons,
				getString("CIM.DescSort"));
		m_sortAsyncButton = m_widgetFactory.createRadioButton(buttons,
				getString("CIM.Async"));

		// Set the collection type as the data of the four buttons
		m_noSortButton.setData(new Integer(0));
		m_sortAscButton.setData(new Integer(1));
		m_sortDescButton.setData(new Integer(2));
		m_sortAsyncButton.setData(new Integer(3));

		// set up the stack layout so that it can change
		m_stackComposite = m_widgetFactory.createComposite(collection,
				SWT.NULL);
		m_sortLayout = new StackLayout();
		m_stackComposite.setLayout(m_sortLayout);
		m_stackComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		// set the noSort layout
		m_noSortControl = new NoSortControl();
		Composite noSort = m_noSortControl.createControl(m_stackComposite);
		// The stack children are keyed by the collection type as a string. Types 1 and 2
		// (ascending and descending) share the same SortControl composite. handleTypeChange and
		// setData look up the top control with these keys, so a new collection type needs a key
		// here as well.
		m_stackComposite.setData(String
				.valueOf(0), noSort);

		// set the sort layout
		m_sortControl = new SortControl();
		Composite sort = m_sortControl.createControl(m_stackComposite);
		m_stackComposite.setData(String
				.valueOf(1), sort);
		m_stackComposite.setData(String
				.valueOf(2), sort);

		// set the async sort layout
		m_asyncSortControl = new AsyncSortControl();
		Composite async = m_asyncSortControl.createControl(m_stackComposite);
		m_stackComposite.setData(String
				.valueOf(3), async);
	}

	private void createPropertiesGroup(Composite control)
	{
		// create a group for all of the property information
		Group properties = m_widgetFactory.createGroup(control,
				getString("CIM.Properties"), SWT.NULL);
		m_widgetFactory.handleBorders(properties);
		properties.setLayout(new GridLayout(3, false));
		properties.setLayoutData(new GridData(GridData.FILL_BOTH));

		// create the label for the available table
		m_widgetFactory.createLabel(properties, getString("CIM.Available"),
				SWT.NULL);
		new Label(properties, SWT.NULL);
		m_widgetFactory.createLabel(properties, getString("CIM.Selected"),
				SWT.NULL);

		// create the table containing all of the available properties
		m_availableTable = m_widgetFactory.createTable(properties,
				SWT.MULTI | SWT.FULL_SELECTION);
		m_availableTable.setHeaderVisible(true);
		m_availableTable.setLinesVisible(true);

		// create the columns for the available table
		TableColumn col1 = new TableColumn(m_availableTable, SWT.NULL);
		col1.setWidth(100);
		col1.setText(getString("CIM.PropName"));
		TableColumn col2 = new TableColumn(m_availableTable, SWT.NULL);
		col2.setWidth(100);
		col2.setText(getString("CIM.PropType"));

		// create a composite in the middle of the groups to contain the buttons
		Composite buttons = m_widgetFactory.createComposite(properties,
				SWT.NULL);
		m_widgetFactory.handleBorders(buttons);
		buttons.setLayout(new GridLayout(1, true));
		new GridData(GridData.HORIZONTAL_ALIGN_CENTER
				| GridData.VERTICAL_ALIGN_CENTER);

		// create the actions buttons
		m_moveRightButton = new Button(buttons, SWT.ARROW | SWT.RIGHT
				| SWT.FLAT);
		m_moveLeftButton = new Button(buttons, SWT.ARROW | SWT.LEFT
				| SWT.FLAT);

		// create the table containing all of the selected properties
		m_selectedTable = m_widgetFactory.createTable(properties, SWT.MULTI
				| SWT.FULL_SELECTION);
		m_selectedTable.setHeaderVisible(true);
		m_selectedTable.setLinesVisible(true);

		// create the columns for the selected table
		TableColumn scol1 = new TableColumn(m_selectedTable, SWT.NULL);
		scol1.setWidth(100);
		scol1.setText(getString("CIM.PropName"));
		TableColumn scol2 = new TableColumn(m_selectedTable, SWT.NULL);
		scol2.setWidth(100);
		scol2.setText(getString("CIM.PropType"));
		TableColumn scol3 = new TableColumn(m_selectedTable, SWT.NULL);
		scol3.setWidth(100);
		scol3.setText(getString("CIM.IsKey"));
	}

	protected void deletePressed()
	{
		// Trace out
		traceFinest("deletePressed", "delete button pressed on "
						+ "folding section, removing cim class "
						+ "from model");

		// remove the CIMClass from the model
		m_model.removeCIMClass(m_class);

	}

	void dispose()
	{
		((NotificationObject) m_class).removePropertyChangeListener(this);
		super.dispose();
	}

	// Fill in the correct information for the collection type
	private void fillCollectionData()
	{
		// Check which collection we are using
		switch (m_class.getCollectionType())
		{
			// the data will be filled in for no sorting
			case 0:
				int noSortEvery = m_class.getEvery();
				String noSortEveryString = String.valueOf(noSortEvery);
				m_noSortControl.m_everyForm.setValue(noSortEveryString, true);
				m_noSortControl.m_collectOnDemandButton
						.setSelection(m_class.isCollectOnDemand());
				m_noSortControl.m_everyForm
						.setEnabled(!m_class.isCollectOnDemand());
				// enable the where field
				m_whereForm.getTextControl().setEnabled(true);
				break;
			// The data will come from either ascending or descending sort.
			// Both are handled exactly the same and the data will be filled
			// from the CIMClass object
			case 1:
			case 2:
				int sortEvery = m_class.getEvery();
				String sortEveryString = String.valueOf(sortEvery);
				m_sortControl.m_everyForm.setValue(sortEveryString, true);
				m_sortControl.m_collectOnDemandButton
						.setSelection(m_class.isCollectOnDemand());
				m_sortControl.m_everyForm
						.setEnabled(!m_class.isCollectOnDemand());
				fillSortingField();
				int numInstances = m_class.getNumInstances();
				String numInstString = String.valueOf(numInstances);
				m_sortControl.m_numInstanceForm.setValue(numInstString, true);
				// enable the where field
				m_whereForm.getTextControl().setEnabled(true);
				break;
			// Async is toggled with radio boxes, only the selected one is set
			case 3:
				// check which async is selected
				switch (m_class.getAsyncSortType())
				{
					case 0:
						m_asyncSortControl.m_createButton.setSelection(true);
						break;
					case 1:
						m_asyncSortControl.m_modifyButton.setSelection(true);
						break;
					case 2:
						m_asyncSortControl.m_deleteButton.setSelection(true);
						break;
					default:
						break;
				}
				// disable the where field
				m_whereForm.getTextControl().setEnabled(false);
				break;
			default:
				break;
		}
	}

	private void fillSortingField()
	{
		// Only ascending and descending collections (types 1 and 2) show a sorting field. For
		// other types the combo is left unchanged.
		if (m_class.getCollectionType() != 1
				&& m_class.getCollectionType() != 2)
		{
			return;
		}

		String[] numerics = null;
		m_sortControl.m_sortingFieldCombo.removeAll();
		numerics = m_class.getNumericProperties();
		for (int i = 0; i < numerics.length; i++)
		{
			m_sortControl.m_sortingFieldCombo.add(numerics[i]);
		}

		String sortingField = m_class.getSortingField();
		if (sortingField != null)
		{
			// A stored sorting field that is no longer numeric leaves the combo with no selection,
			// while the CIMClass keeps the old field.
			int i = m_sortControl.m_sortingFieldCombo.indexOf(sortingField);
			if (i != -1)
			{
				m_sortControl.m_sortingFieldCombo.select(i);
			}
		}
	}

	/**
	 * Static function used to help parse what the type of property is. This
	 * will return if the value of the CIM Variant is a number, a string or
	 * something else.
	 * 
	 * @param t
	 *            the value of the CIM Variant type
	 * @return returns 0 if it's a numeric, 1 if it's a string, or 2 if not used
	 */
	public static int returnCimType(String t)
	{
		// Throws NumberFormatException if the variant type text is not a decimal integer. For
		// example "8" gives 1 (string), "3" gives 0 (numeric), and "13" gives 2 (not used). The
		// result is used as an index into RMConstants.TYPE_STRINGS.
		int type = Integer.parseInt(t);

		int ret_val = 2;

		switch (type)
		{
			case 2:
			case 3:
			case 4:
			case 5:
			case 11:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
				ret_val = 0;
				break;
			case 8:
			case 101:
			case 102:
				ret_val = 1;
				break;
			default:
				ret_val = 2;
		}

		return ret_val;
	}

	public void gotoMarker(IMarker marker)
	{
		try
		{
			// see if the marker is a missing marker for the CIM class
			if (marker
					.isSubtypeOf("com.ibm.tivoli.monitoring.workbench.CIMMissingMarker"))
			{
				m_classForm.getTextControl().setFocus();
			}
			// check if marker is for a lack of properties
			else if (marker
					.isSubtypeOf("com.ibm.tivoli.monitoring.cimNoPropertyMarker"))
			{
				m_selectedTable.setFocus();
			}
			else
			{
				traceFine("gotoMarker", "unknown marker type: "
								+ marker.getType());
			}
		}
		catch (CoreException e)
		{
			traceFine("gotoMarker",
					"Encountered an error while finding "
							+ "missing field: " + e.getMessage());
			return;
		}
	}

	/**
	 * Must run after the collection type is written to the CIMClass, because the stack child and
	 * the filled data are both chosen from that type.
	 */
	final void handleTypeChange()
	{
		// get the type of sorting to change to
		int type = m_class.getCollectionType();

		// get the correct composite from the stack composite
		Composite choice = (Composite) m_stackComposite.getData(String
				.valueOf(type));

		// set the stack layouts
		m_sortLayout.topControl = choice;
		m_stackComposite.layout();

		// fill the correct collection data
		fillCollectionData();

		// make sure to set the editor to dirty
		m_editor.setDirty();

		return;
	}

	public void propertyChange(PropertyChangeEvent event)
	{
		// Only alias changes are mirrored here. Other CIMClass property events are ignored.
		if (event.getProperty().equals("cim_alias_change"))
		{
			// set the title string of this control to reflect alias change
			String newAlias = (String) event.getNewValue();
			setDisplayableName(newAlias);
			// set the value for this alias in the page
			m_aliasForm.setValue(newAlias, true);
		}
	}

	final void propertySelect()
	{
		// get all of the selected indices
		int[] indices = m_availableTable.getSelectionIndices();

		for (int i = 0; i < indices.length; i++)
		{
			// get the table items for this index
			TableItem selected = m_availableTable.getItem(indices[i]);

			// add to the selected table
			TableItem s1 = new TableItem(m_selectedTable, SWT.NULL);
			s1.setText(0, selected.getText(0));
			s1.setText(1, selected.getText(1));

			// delete from available and place in selected list
			m_availToItem.remove(selected.getText(0));
			m_selectedToItem.put(selected.getText(0), s1);

			// add this property to the cim_class
			if (selected.getText(1).equals(
					RMConstants.TYPE_STRINGS[0]))
			{
				m_class.addNumericProperty(selected.getText(0));
				// additionally add to the dropdown combo box
				fillSortingField();
			}
			else
			{
				m_class.addStringProperty(selected.getText(0));
			}
		}

		// remove these items from the table
		m_availableTable.remove(indices);

		// set the editor to be dirty
		m_editor.setDirty();
	}

	/**
	 * This function is called on the removal of a property from the selected
	 * section to the available properties section. Key properties stay in the
	 * selected table, all others are removed from the selected table and
	 * placed back in the available section.
	 */
	final void propertyUnSelect()
	{
		// Get the indices of the indices wanting to be switched over
		int[] indices = m_selectedTable.getSelectionIndices();

		// Resolve the items first, removing rows shifts the indices
		TableItem[] items = new TableItem[indices.length];
		for (int i = 0; i < indices.length; i++)
		{
			items[i] = m_selectedTable.getItem(indices[i]);
		}

		// Add the items back into the available tree
		for (int i = 0; i < items.length; i++)
		{
			// Get the correct table item
			TableItem selected = items[i];

			// Rows tagged KEY_PROP by setData stay in the selected table; unselecting a key
			// property is silently skipped, so the editor is not marked dirty for those rows.
			if (KEY_PROP.equals(selected.getData()))
			{
				continue;
			}

			// Add these items into the available tree
			TableItem i1 = new TableItem(m_availableTable, SWT.NULL);
			i1.setText(0, selected.getText(0));
			i1.setText(1, selected.getText(1));

			// delete the selected item map and place the new table item into
			// the available map
			m_selectedToItem.remove(selected.getText(0));
			m_availToItem.put(selected.getText(0), i1);

			// remove this property to the cim_class
			if (selected.getText(1).equals(
					RMConstants.TYPE_STRINGS[0]))
			{
				m_class.removeNumericProperty(selected.getText(0));
				fillSortingField();
			}
			else
			{
				m_class.removeStringProperty(selected.getText(0));
			}

			// remove the items from the selected table
			m_selectedTable.remove(m_selectedTable.indexOf(selected));

			// make sure to set the editor to be dirty
			m_editor.setDirty();
		}
	}

	/**
	 * This will set the data for the control by looking through the
	 * CIMProperties of the CIMClass
	 */
	private void setData()
	{
		// set the name of the CIMClass
		String name = m_class.getFullName();
		m_classForm.setValue(name, true);

		// set the alias of the CIMClass
		String alias = m_class.getAlias();
		m_aliasForm.setValue(alias, true);

		// set the selection button for the sort types
		switch (m_class.getCollectionType())
		{
			case 0:
				m_noSortButton.setSelection(true);
				break;
			case 1:
				m_sortAscButton.setSelection(true);
				break;
			case 2:
				m_sortDescButton.setSelection(true);
				break;
			case 3:
				m_sortAsyncButton.setSelection(true);
			default:
				break;
		}

		// set the where clause unless the collection is asynchronous
		if (m_class.getCollectionType() != 3)
		{
			String where = m_class.getWhereClause();
			m_whereForm.setValue(where, true);
		}

		// Flip to the correct stack to draw (based on sorting type)
		Composite choice = (Composite) m_stackComposite.getData(String
				.valueOf(m_class.getCollectionType()));
		m_sortLayout.topControl = choice;
		m_stackComposite.layout();

		// get the namespace of the CIM Class used to get the properties and
		// values of the cim class
		String namespace = m_class.getNameSpace();

		// get the name of the cim class
		String classname = m_class.getCIMClassName();

		// get the properties
		Vector properties = WMILib.getAllProperties(namespace, classname);

		// put each into the corresponding table
		for (Iterator i = properties.iterator(); i.hasNext();)
		{
			// get the comma separated string
			String prop = (String) i.next();

			// get the index
			int index = prop.indexOf(',');

			// store the name and the type
			String pName = prop.substring(0, index);
			String pType = prop.substring(index + 1);

			// return the correct string representing the cim type
			int type = returnCimType(pType);

			String tName = RMConstants.TYPE_STRINGS[type];

			// we don't want to put unused types in the table
			if (type != 2)
			{
				// Add to the table
				TableItem item = new TableItem(m_availableTable, SWT.NULL);
				item.setText(0, pName);
				item.setText(1, tName);

				// store in map
				m_availToItem.put(pName, item);
			}

		}

		// Look for the selected and move to the correct table
		// Check the numeric properties
		String[] selected = m_class.getNumericProperties();
		for (int i = 0; i < selected.length; i++)
		{
			// Delete the available item
			Object obj = m_availToItem.get(selected[i]);
			if (obj != null && obj instanceof TableItem)
			{
				int index = m_availableTable.indexOf((TableItem) obj);
				if (index != -1)
				{
					m_availableTable.remove(index);
					m_availToItem.remove(selected[i]);
				}
			}

			// Don't place numeric into table if pre-existing
			if (m_selectedToItem.get(selected[i]) == null)
			{

				// Add the numeric property to the selected table
				TableItem item = new TableItem(m_selectedTable, SWT.NULL);
				item.setText(0, selected[i]);
				item.setText(1,
						RMConstants.TYPE_STRINGS[0]);

				// Add this item to the selected map map
				m_selectedToItem.put(selected[i], item);
			}
		}

		// Check the string properties
		String[] sProp = m_class.getStringProperties();
		for (int i = 0; i < sProp.length; i++)
		{
			// Delete the available item
			Object obj = m_availToItem.get(sProp[i]);
			if (obj != null && obj instanceof TableItem)
			{
				int index = m_availableTable.indexOf((TableItem) obj);
				if (index != -1)
				{
					m_availableTable.remove(index);
					m_availToItem.remove(sProp[i]);
				}
			}

			// Don't place string into table if pre-existing
			if (m_selectedToItem.get(sProp[i]) == null)
			{
				// Add the string property to the selected table
				TableItem item = new TableItem(m_selectedTable, SWT.NULL);
				item.setText(0, sProp[i]);
				item.setText(1,
						RMConstants.TYPE_STRINGS[1]);

				// Add this item to the selected map map
				m_selectedToItem.put(sProp[i], item);
			}
		}

		// Get the selected table items
		TableItem[] si = m_selectedTable.getItems();

		// Now that all of the selected items are present,
		// check the key items of the values
		Vector v1 = WMILib.getAllKeyProperties(namespace, classname);
		for (Iterator i = v1.iterator(); i.hasNext();)
		{
			// Get the comma separated string
			String prop = (String) i.next();

			// Get the index
			int index = prop.indexOf(',');

			// Store the name
			String pName = prop.substring(0, index);

			// Find the correct table item, mark it as a key property
			// and put a check mark next to it
			for (int j = 0; j < si.length; j++)
			{
				if (si[j].getText(0).equals(pName))
				{
					// This tag is what propertyUnSelect checks to keep key properties in the
					// selected table.
					si[j].setData(KEY_PROP);
					si[j].setImage(2, JFaceResources
							.getImage(ITMWorkbenchImages.CHECK_MARK_IMAGE
									.toString()));
				}
			}
		}

		// set the collection data
		fillCollectionData();

		return;
	}

	private void setHelp()
	{
		m_aliasForm.setHelp("com.ibm.tivoli.monitoring.workbench.hh_dyn_model_alias");
		WorkbenchHelp
				.setHelp(
						m_selectedTable,
						"com.ibm.tivoli.monitoring.workbench.hh_dyn_model_properties");

		m_whereForm.setHelp(
				"com.ibm.tivoli.monitoring.workbench.hh_dyn_model_filtering");
	}

	private void setPreferredSizes()
	{
		// set the preferred size for the classForm
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		m_classForm.getTextControl().setLayoutData(data);

		// set the preferred size for the alias form
		data = new GridData(GridData.FILL_HORIZONTAL);
		m_aliasForm.getTextControl().setLayoutData(data);

		// set the preferred size for the where clause
		data = new GridData(GridData.FILL_HORIZONTAL);
		m_whereForm.getTextControl().setLayoutData(data);

		// set the preferred size for the available and selected tables
		data = new GridData(GridData.FILL_BOTH);
		data.heightHint = ITMControl.suggestHeight(m_availableTable, 12);
		m_availableTable.setLayoutData(data);

		data = new GridData(GridData.FILL_BOTH);
		// Both table heights are calculated from the available table so that the two tables come
		// out the same height.
		data.heightHint = ITMControl.suggestHeight(m_availableTable, 12);
		m_selectedTable.setLayoutData(data);

		data = new GridData(GridData.FILL_BOTH);
		data.heightHint = ITMControl.suggestHeight(m_stackComposite, 8);
		m_stackComposite.setLayoutData(data);

		// set the preferred size of the sort form entries
		int size = ITMControl.suggestWidth(
				m_noSortControl.m_everyForm.getTextControl(), 30);
		data = new GridData();
		data.widthHint = size;
		m_noSortControl.m_everyForm.getTextControl().setLayoutData(data);

		data = new GridData();
		data.widthHint = size;
		m_sortControl.m_everyForm.getTextControl().setLayoutData(data);

		data = new GridData();
		data.widthHint = size;
		m_sortControl.m_numInstanceForm.getTextControl().setLayoutData(data);

		data = new GridData();
		data.widthHint = size;
		m_sortControl.m_sortingFieldCombo.setLayoutData(data);

		// This replaces the horizontal-fill layout data set on the WHERE text earlier in this
		// method, so the WHERE text fills both directions.
		data = new GridData(GridData.FILL_BOTH);
		m_whereForm.getTextControl().setLayoutData(data);

		return;
	}

	public void textDirty(FormEntry entry)
	{
		m_editor.setDirty();
		return;
	}

	public void textValueChanged(FormEntry entry)
	{
		// get the value from the entry
		String value = entry.getValue();

		// check to see what the length of trimmed value is
		int length = value.trim().length();

		// A count that is blank or not a whole number leaves the class as it was and is reported
		// on its field.
		try
		{
			// if this was the alias, store it and prompt the user for an update
			// when it changed
			if (entry == m_aliasForm)
			{
				String oldAlias = m_class.getAlias();
				m_class.setAlias(value);
				// The user is prompted only when the alias really changed, so saving the same alias
				// again does not trigger an update.
				if (!value.equals(oldAlias))
				{
					RMEditorsPlugin.getDefault().promptUserForUpdate(m_model,
							oldAlias, value);
				}
			}
			// set the where value if the entry was the where entry
			else if (entry == m_whereForm)
			{
				m_class.setWhereClause(value);
			}
			else if (entry == m_noSortControl.m_everyForm)
			{
				m_class.setEvery(Integer.parseInt(value));
			}
			else if (entry == m_sortControl.m_everyForm)
			{
				m_class.setEvery(Integer.parseInt(value));
			}
			else if (entry == m_sortControl.m_numInstanceForm)
			{
				m_class.setNumInstances(Integer.parseInt(value));
			}
		}
		catch (NumberFormatException e)
		{
			entry.showError(getString(length == 0 ? "FieldBlankError" : "CIM.NotNumber")); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}

		// check to see if the value is valid
		if (length == 0 && entry != m_whereForm)
		{
			entry.showError(getString("FieldBlankError"));
		}
		else
		{
			entry.clearError();
		}

		return;
	}

	/*
	 * The class that allows for the user to select whether or not the
	 * CIMPropertyType wants to be sorted or the sort type
	 */
	class SortControl extends NoSortControl
	{
		CCombo m_sortingFieldCombo = null;

		FormEntry m_numInstanceForm = null;

		FormEntry m_everyForm = null;

		Button m_collectOnDemandButton = null;

		/**
		 * SortControl inherits from NoSortControl but declares its own fields and createControl,
		 * which hide the inherited ones; the parent's members are never used.
		 */
		private SortControl()
		{
			super();
		}

		public Composite createControl(Composite parent)
		{
			// create the group
			Group sort = m_widgetFactory.createGroup(parent, "", SWT.NULL); //$NON-NLS-1$
			m_widgetFactory.handleBorders(sort);
			sort.setLayout(new GridLayout(3, false));
			sort.setLayoutData(new GridData(GridData.FILL_BOTH));

			// create a label to space out the combo box
			m_widgetFactory.createLabel(sort, "", SWT.NULL); //$NON-NLS-1$

			// create a combo box containing all of the numeric values for the
			// current cim class
			m_widgetFactory.createLabel(sort, getString("CIM.SortingField"), //$NON-NLS-1$
					SWT.NULL);
			m_sortingFieldCombo = m_widgetFactory.createCombo(sort, SWT.READ_ONLY);

			// create the form for the number of instances
			m_numInstanceForm = new FormEntry(sort, m_widgetFactory,
					getString("CIM.NumInstances"), 4); //$NON-NLS-1$

			// create a form for the number of seconds in between collecting
			// a sort of instances
			m_everyForm = new FormEntry(sort, m_widgetFactory, getString("CIM.Every"), //$NON-NLS-1$
					SWT.NULL);

			// create a check box for collect on demand
			m_collectOnDemandButton = m_widgetFactory.createCheckBox(sort,
					getString("CIM.Collect"), SWT.NULL); //$NON-NLS-1$
			GridData spanData = new GridData();
			spanData.horizontalSpan = 3;
			m_collectOnDemandButton.setLayoutData(spanData);

			setListeners();

			WorkbenchHelp
					.setHelp(
							sort,
							"com.ibm.tivoli.monitoring.workbench.hh_dyn_model_collection_info"); //$NON-NLS-1$

			return sort;
		}

		private void setListeners()
		{
			m_everyForm.addFormTextListener(CIMClassControl.this);
			m_numInstanceForm.addFormTextListener(CIMClassControl.this);

			// verify the input of the every field
			Text text = m_everyForm.getTextControl();
			// Restricts the every field to values between -1 and 1000, where -1 is the on-demand
			// marker.
			text.addVerifyListener(new VerifiedText(text, -1,
					1000));

			// Create a listener for the button
			m_collectOnDemandButton.addSelectionListener(new SelectionAdapter()
			{

				public void widgetSelected(SelectionEvent e)
				{
					// set whether this is to be collected on demand
					m_class.setCollectOnDemand(m_collectOnDemandButton
							.getSelection());

					m_editor.setDirty();

					// enable or disable the form
					if (m_collectOnDemandButton.getSelection())
					{
						m_everyForm.setValue("-1"); //$NON-NLS-1$
						m_everyForm.setEnabled(false);
						m_class.setEvery(-1);
					}
					else
					{
						m_everyForm.setValue("1"); //$NON-NLS-1$
						m_everyForm.setEnabled(true);
						m_class.setEvery(1);
					}
				}
			});

			m_sortingFieldCombo.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					m_class.setSortingField(m_sortingFieldCombo.getText());
					m_editor.setDirty();
				}
			});
		}
	}

	class NoSortControl extends ITMControl
	{
		FormEntry m_everyForm = null;

		Button m_collectOnDemandButton = null;

		private NoSortControl()
		{
		}

		public Composite createControl(Composite parent)
		{
			// create the group
			Group noSort = m_widgetFactory.createGroup(parent, "", SWT.NULL); //$NON-NLS-1$
			m_widgetFactory.handleBorders(noSort);
			noSort.setLayout(new GridLayout(3, false));
			noSort.setLayoutData(new GridData(GridData.FILL_BOTH));

			// create a form for the number of seconds in between collecting
			// a sort of instances
			m_everyForm = new FormEntry(noSort, m_widgetFactory, getString("CIM.Every"), //$NON-NLS-1$
					SWT.NULL);

			// create a check box for collect on demand
			m_collectOnDemandButton = m_widgetFactory.createCheckBox(noSort,
					getString("CIM.Collect"), SWT.NULL); //$NON-NLS-1$
			GridData spanData = new GridData();
			spanData.horizontalSpan = 3;
			m_collectOnDemandButton.setLayoutData(spanData);

			setListeners();

			WorkbenchHelp
					.setHelp(
							noSort,
							"com.ibm.tivoli.monitoring.workbench.hh_dyn_model_collection_info"); //$NON-NLS-1$

			return noSort;
		}

		private void setListeners()
		{
			m_everyForm.addFormTextListener(CIMClassControl.this);

			// verify the input of the every field
			Text text = m_everyForm.getTextControl();
			text.addVerifyListener(new VerifiedText(text, -1,
					1000));

			// Create a listener for the button
			m_collectOnDemandButton.addSelectionListener(new SelectionAdapter()
			{

				public void widgetSelected(SelectionEvent e)
				{
					// set whether this is to be collected on demand
					m_class.setCollectOnDemand(m_collectOnDemandButton
							.getSelection());

					// enable or disable the form
					if (m_collectOnDemandButton.getSelection())
					{
						m_everyForm.setValue("-1"); //$NON-NLS-1$
						m_everyForm.setEnabled(false);
						m_class.setEvery(-1);
					}
					else
					{
						m_everyForm.setValue("1"); //$NON-NLS-1$
						m_everyForm.setEnabled(true);
						m_class.setEvery(1);
					}
					m_editor.setDirty();
				}
			});
		}
	}

	class AsyncSortControl extends ITMControl
	{

		Button m_createButton = null;

		Button m_modifyButton = null;

		Button m_deleteButton = null;

		private AsyncSortControl()
		{
		}

		public Composite createControl(Composite parent)
		{
			// Create the group
			Group async = m_widgetFactory.createGroup(parent, "", SWT.NULL); //$NON-NLS-1$
			m_widgetFactory.handleBorders(async);
			async.setLayout(new GridLayout(1, false));
			async.setLayoutData(new GridData(GridData.FILL_BOTH));

			// Create the three buttons that indicate different types of
			// asynchronous events
			m_createButton = m_widgetFactory.createRadioButton(async,
					getString("CIM.InstCreate")); //$NON-NLS-1$
			m_modifyButton = m_widgetFactory.createRadioButton(async,
					getString("CIM.InstModify")); //$NON-NLS-1$
			m_deleteButton = m_widgetFactory.createRadioButton(async,
					getString("CIM.InstDelete")); //$NON-NLS-1$

			// set listeners
			setListeners();

			WorkbenchHelp
					.setHelp(
							async,
							"com.ibm.tivoli.monitoring.workbench.hh_dyn_model_collection_info"); //$NON-NLS-1$

			return async;
		}

		private void setListeners()
		{

			SelectionAdapter adapter = new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					if (!((Button) e.widget).getSelection())
						return;
					// Any button other than create or delete, meaning modify, maps to async type
					// 1.
					if (e.widget == m_createButton)
					{
						m_class.setAsyncSortType(0);
					}
					else if (e.widget == m_deleteButton)
					{
						m_class.setAsyncSortType(2);
					}
					else
					{
						m_class.setAsyncSortType(1);
					}

					m_editor.setDirty();
				}
			};

			m_createButton.addSelectionListener(adapter);
			m_deleteButton.addSelectionListener(adapter);
			m_modifyButton.addSelectionListener(adapter);
		}
	}
}
