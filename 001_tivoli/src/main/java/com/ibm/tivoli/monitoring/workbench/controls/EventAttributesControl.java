package com.ibm.tivoli.monitoring.workbench.controls;

import com.ibm.tivoli.monitoring.Event;
import com.ibm.tivoli.monitoring.EventAttribute;
import com.ibm.tivoli.monitoring.RMConstants;
import com.ibm.tivoli.monitoring.util.IPropertyChangeListener;
import com.ibm.tivoli.monitoring.util.PropertyChangeEvent;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.dialogs.AddEventAttributeDialog;
import com.ibm.tivoli.monitoring.workbench.editors.BaseEditorPage;
import com.ibm.tivoli.ui.forms.WidgetFactory;

import java.util.Iterator;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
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
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * This control is for viewing the attributes of an event.
 * <p>
 */
public class EventAttributesControl extends ITMControl implements IPropertyChangeListener {

	Event m_event = null;
	/** container editor */
	BaseEditorPage m_editor = null;

	/** widget factory, used for making forms widgets */
	private WidgetFactory m_widgetFactory;

	// the attribute table
	TableViewer m_attributesViewer = null;

	private Button m_upButton = null;
	private Button m_downButton = null;
	private Button m_addButton = null;
	private Button m_delButton = null;
	private MenuItem m_addValItem = null;
	private MenuItem m_delValItem = null;


	/**
	 * used to identify table columns
	 */

	private static final String NAME_COLUMN = "name";
	private static final String TYPE_COLUMN = "type";
	private static final String KEY_COLUMN  = "key";

	/**
	 * Constructor
	 */
	public EventAttributesControl(BaseEditorPage parent,
			Event event,
			WidgetFactory widgetFactory) {

		m_event = event;
		m_widgetFactory = widgetFactory;
		m_editor = parent;

		// indicate that this object is interested in whenever modifications
		// happen to its collection of attributes, and we care when they do.
		m_event.addPropertyChangeListener(this);
	}

	/**
	 * Add button and menu item selection listeners.
	 */

	private void addSelctionListeners() {

		// Either the add buttons were clicked, or the Add.. menu item item
		// associated with the attributes table was clicked,  add a new attribute

		SelectionAdapter addListener = new SelectionAdapter() {
			// Opens the dialog on a fresh attribute and adds it to the event only on OK, so a
			// cancelled dialog leaves the model untouched.
			public void widgetSelected(SelectionEvent e) {

				// The dialog fills in this object directly, so the same instance is both added to
				// the event and selected in the viewer.
				EventAttribute newAttr = new EventAttribute();
				// new attribute does not have a name - prompt user for it.
				AddEventAttributeDialog attrDialog = new AddEventAttributeDialog(m_editor.getSite().getShell(), newAttr);
				int dialogResultValue = attrDialog.open();
				if (dialogResultValue == Window.OK) {
					// this will notify observers
					m_event.addAttribute(newAttr);

					// set the selection to the new attribute, and mark this editor dirty
					m_attributesViewer.setSelection(new StructuredSelection(newAttr));
					m_editor.setDirty();
				}
			}
		};

		// either the delete button was clicked or the Delete.. menu item
		// associated with the attributes table was clicked, delete selected attributes

		SelectionAdapter deleteListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Every selected row is removed; each removal fires "event_attribute_removed" and
				// refreshes the viewer.
				Iterator iter = ((IStructuredSelection)m_attributesViewer.getSelection()).iterator();

				while (iter.hasNext()) {
					EventAttribute ea = (EventAttribute) iter.next();
					m_event.removeAttribute(ea);
				}
				m_editor.setDirty();
			}
		};

		// The menu item and the button share one listener, so both paths behave the same.
		m_addValItem.addSelectionListener(addListener);
		m_addButton.addSelectionListener(addListener);

		m_delValItem.addSelectionListener(deleteListener);
		m_delButton.addSelectionListener(deleteListener);

		m_upButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected( SelectionEvent e ) {
				shiftUp();
			}
			} );

		m_downButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected( SelectionEvent e ) {
				shiftDown();
			}
			});
	}

	/**
	 * create a group composite with controls inside, set data in the controls
	 * and return the group.
	 *
	 * @param parent The parent composite.
	 */
	public Composite createControl(Composite parent){
		// Builds the group, table, viewer and buttons; must run before setFocus, gotoMarker,
		// shiftUp or shiftDown, which all use the viewer.
		traceFinest("createControl", "ENTER->creating event attributes control called: " +
				m_event.getInternalName() );

		Group outerComposite = m_widgetFactory.createGroup(parent, getString("Event.Attributes") , SWT.NULL);

		// Three grid columns: the table spans 2 columns and 2 rows, the up and down arrows fill
		// the third column of those two rows, and Add and Delete wrap onto the next row.
		outerComposite.setLayout(new GridLayout(3,false));
		outerComposite.setLayoutData( new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_CENTER));

		// Create the attributes properties table, it's initially sized for 6 rows

		Table attributesTable = m_widgetFactory.createTable(outerComposite,
				SWT.MULTI |SWT.FULL_SELECTION);
		attributesTable.setLinesVisible(true);
		attributesTable.setHeaderVisible(true);

		GridData tableData = new GridData(GridData.FILL_BOTH);
		tableData.verticalSpan = 2;
		tableData.horizontalSpan = 2;
		// Height hint for 6 visible rows; the table can still grow since it fills both directions.
		int predictedSize = ITMControl.suggestHeight(attributesTable, 6);

		tableData.heightHint = predictedSize;
		attributesTable.setLayoutData(tableData);

		// add columns to the table

		TableColumn column0 = new TableColumn(attributesTable, SWT.NONE);
		column0.setWidth(100);
		column0.setText(getString("Event.Name"));

		TableColumn column1 = new TableColumn(attributesTable, SWT.NONE);
		column1.setWidth(100);
		column1.setText(getString("Event.Type"));

		TableColumn column2= new TableColumn(attributesTable, SWT.NONE);
		column2.setWidth(100);
		column2.setText(getString("Event.IsKey"));

		// add a context menu to the attributes table

		Menu contextMenu = new Menu(attributesTable);
		attributesTable.setMenu(contextMenu);

		m_addValItem = new MenuItem(contextMenu, SWT.NONE);
		m_addValItem.setText(getString("Selectable.Add"));

		m_delValItem = new MenuItem(contextMenu, SWT.NONE);
		m_delValItem.setText(getString("Selectable.Delete"));

		// paint the forms borders of the group's children
		m_widgetFactory.handleBorders(outerComposite);

		// Now make the viewer to surround the table, provide a modifier so
		// cell editors can be used and column headers added
		m_attributesViewer = new TableViewer(attributesTable);
		// These property names must stay in column order, since the cell modifier and the cell
		// editor array are matched to columns by position.
		m_attributesViewer.setColumnProperties(new String[] { NAME_COLUMN, TYPE_COLUMN, KEY_COLUMN });
		m_attributesViewer.setCellModifier(new TableModifier());

		// register the cell editors, there is one for each column.

		// name column editor (column 0)

		TextCellEditor nameCellEditor = new TextCellEditor(attributesTable);

		// type column editor (column 1)

		String simpleType  = RMConstants.TYPE_STRINGS[0];
		// The combo shows only the first two type strings, so the combo index it returns equals
		// the index into TYPE_STRINGS used by modify and the label provider.
		String numericType = RMConstants.TYPE_STRINGS[1];
		ComboBoxCellEditor typeCellEditor = new ComboBoxCellEditor(attributesTable,
				new String[] { simpleType, numericType });


		// is key column editor (column 2)

		CheckboxCellEditor isKeyCellEditor = new CheckboxCellEditor(attributesTable);

		// assign an array of CellEditors to the viewer
		m_attributesViewer.setCellEditors(new CellEditor[] { nameCellEditor, typeCellEditor, isKeyCellEditor });

		/* bind the content provider and label provider to the viewer. set the viewer
		   input with the collection model */

		m_attributesViewer.setContentProvider(new TableContentProvider());
		m_attributesViewer.setLabelProvider(new TableLabelProvider(this));
		m_attributesViewer.setInput(m_event);

		// having populated the table, set the column sizes to match the width
		// of their contents

		if (attributesTable.getItemCount() > 0) {

			TableColumn[] tc = attributesTable.getColumns();
			for (int i=0; i<tc.length; i++) {
				tc[i].pack();
			}
		}

		/*
		   Create the "up/down" arrow buttons that this control uses
		   in order to change the order of the attributes.
		*/

		m_upButton = new Button(outerComposite , SWT.ARROW | SWT.UP | SWT.FLAT );
		m_downButton = new Button(outerComposite, SWT.ARROW | SWT.DOWN | SWT.FLAT);

		m_addButton = m_widgetFactory.createButton(outerComposite,
				getString("Selectable.Add") );
		m_delButton = m_widgetFactory.createButton(outerComposite,
				getString("Selectable.Delete") );


		// Set helpcontext id for this control so that when help is selected in Workbench, it displays
		// help for this control
		WorkbenchHelp.setHelp(outerComposite, "com.ibm.tivoli.monitoring.workbench.hh_event_attributes");

		// Must come after every button and menu item above has been created, because the listeners
		// are attached to those fields.
		addSelctionListeners();

		traceFinest("createControl","EXIT");
		return outerComposite;
	}

	/**
	 * Given a collision event marker, try to extract the name of the attribute
	 * in collision and then highlight that attribute in the viewer.
	 *
	 * @param marker
	 */
	public void gotoMarker(IMarker marker) {
		String propName = null;
		try {
			// Only attributes whose name in column 0 equals the marker's "propName" are selected;
			// several rows with that name are all selected.
			propName = (String) marker.getAttribute("propName");
			if (propName != null) {
				Table table = m_attributesViewer.getTable();
				table.setFocus();
				table.deselectAll();
				TableItem[] children = table.getItems();
				for (int i=0; i<children.length; i++) {
					if (propName.equals(children[i].getText(0))) {
						table.select(i);
					}
				}
				table.showSelection();
			} else {
				traceFine("gotoMarker", "collision error stated, but no property name was found");
			}
		} catch (CoreException e) {
			traceFine("gotoMarker", "Encountered an error while finding missing field: "+e.getMessage());
		}
	}


	/**
	 * Respond to property change events that interest us.
	 *
	 * @param evt
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// Only adds and removals trigger a refresh; moves and cell edits update the rows
		// themselves in shiftUp, shiftDown and modify.
		if (evt.getProperty().equals("event_attribute_added") ||
			evt.getProperty().equals("event_attribute_removed")) {
			m_attributesViewer.refresh();
		}
	}

	/**
	 * Whenever the EventAttributesControl is disposed, the property change listener
	 * that is currently looking at data model attributes needs to be taken away so
	 * that there are no dangling listeners (and we are not holding on to old
	 * versions of the data model).
	 *
	 */
	void dispose() {
		// Undoes the registration made in the constructor so the event no longer refers to this
		// control.
		m_event.removePropertyChangeListener(this);
	}

	/**
	 * Set focus to the attribute table in the control.
	 */
	void setFocus() {
		m_attributesViewer.getTable().setFocus();
	}

	/**
	 * Shift the selected item up one position in the attributes list .
	 */
	final void shiftUp() {

		// With several rows selected, getSelectionIndex gives the first one, so only that row
		// moves. -1 (no selection) and 0 (already at top) do nothing.
		int index = m_attributesViewer.getTable().getSelectionIndex();
		if (index > 0 ) {
			m_editor.setDirty();
			EventAttribute attr = (EventAttribute) m_attributesViewer.getElementAt(index);
			// The model is moved first, then the single row is removed and reinserted at the new
			// index rather than refreshing the whole table, and the selection is put back on the
			// moved row.
			m_event.moveAttribute(attr, index-1);
			m_attributesViewer.remove(attr);
			m_attributesViewer.insert(attr, index-1);
			m_attributesViewer.getTable().select(index-1);
			m_attributesViewer.getTable().showSelection();
		}
	}

	/**
	 * Shift the selected item down one position in the attributes list.
	 */
	final void shiftDown() {

		// Nothing happens when no row is selected or the selected row is already last; for
		// example, with 4 rows, index 3 fails because 3+1 is not less than 4.
		int index = m_attributesViewer.getTable().getSelectionIndex();
		if (index != -1 && 
				((index+1) < m_attributesViewer.getTable().getItemCount()) ) {
			m_editor.setDirty();
			EventAttribute attr = (EventAttribute) m_attributesViewer.getElementAt(index);
			m_event.moveAttribute(attr, index+1);
			m_attributesViewer.remove(attr);
			m_attributesViewer.insert(attr, index+1);
			m_attributesViewer.getTable().select(index+1); 
			m_attributesViewer.getTable().showSelection();
		}
	}

	/**
	 * This modifier knows how to get a property value from an event attribute in
	 * its model object form.
	 *
	 */
	private class TableModifier implements ICellModifier {

		/**
		 * Returns whether the property can be modified
		 * @param element
		 *          the element
		 * @param property
		 *          the property
		 * @return boolean
		 */
		public boolean canModify(Object element, String property) {
			// Every column is editable for every attribute.
			return true;
		}

		/**
		 * Returns the value for the property
		 * @param element
		 *          the element
		 * @param property
		 *          the property
		 * @return Object
		 */
		public Object getValue(Object element, String property) {
			EventAttribute ea = (EventAttribute) element;
			if (property.equals(NAME_COLUMN)) {
				String name = ea.getName();
				// A new attribute may have no name yet; the text editor is given "" instead of
				// null.
				if (name == null) {
					name = "";
				}
				return name;

			} else if (property.equals(KEY_COLUMN)) {
				return Boolean.valueOf(ea.isKey());
			} else {
				// Any property other than name or key is the type column; the type is returned as
				// an integer, which the combo uses as its selected index, so only types 0 and 1
				// line up with its two entries.
				return new Integer(ea.getType());
			}
		}

		/**
		 * Modifies the element
		 * @param element
		 *          the element
		 * @param property
		 *          the property
		 * @param value
		 *          the value
		 */
		public void modify(Object element, String property, Object value) {

			// The element here is the table item, not the attribute, so the attribute is taken
			// from its data and the row text or image is updated directly without a viewer
			// refresh.
			TableItem item = (TableItem) element;
			EventAttribute ea = (EventAttribute) item.getData();
			if (property.equals(NAME_COLUMN)) {

				String newValue = (String) value;
				ea.setName(newValue);
				item.setText(0, newValue);

			} else if (property.equals(TYPE_COLUMN)) {

				Integer newValue = (Integer) value;
				// -1 is the combo value when no entry was chosen; the attribute type then stays as
				// it was.
				if (newValue.intValue() != -1) {
					ea.setType(newValue);
					item.setText(1, RMConstants.TYPE_STRINGS[newValue.intValue()]);
				} else {
					traceFine("modify","user did not select numeric or string from the drop down combo, ignoring input");
				}
			} else {
				Boolean newValue = (Boolean) value;
				ea.setIsKey(newValue);
				// The key column shows the check mark image only while the attribute is a key; it
				// is cleared when it is not.
				if (newValue.booleanValue()) {
					item.setImage(2, JFaceResources.getImage(ITMWorkbenchImages.CHECK_MARK_IMAGE.toString()));
				} else {
					item.setImage(2, null);
				}

			}
			m_editor.setDirty();
		}
	}

	/**
	 *
	 *	The table label provider that simply asks events attributes their names,
	 *  types and if they are keys.
	 *
	 */
	private static class TableLabelProvider extends LabelProvider implements ITableLabelProvider {

		/**
		 * The control is kept only so the static provider can use its trace methods.
		 */
		private final EventAttributesControl owner;

		private TableLabelProvider(EventAttributesControl owner) {
			this.owner = owner;
		}

		public Image getColumnImage(Object element, int columnIndex) {
			// Only column 2 has an image, the check mark for key attributes.
			if (columnIndex==2 ) {
				if ( ((EventAttribute) element).isKey()) {
					return JFaceResources.getImage(ITMWorkbenchImages.CHECK_MARK_IMAGE.toString());
				}
			}
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			if (!(element instanceof EventAttribute)) {
		      return null;
		   }
		   EventAttribute ea = (EventAttribute) element;
		   String label = null;
		   switch (columnIndex) {
		      case 0 :

				 label = ea.getName();
				 if (label == null) {
					 label = "";
				 }
		         break;
		      case 1 :
			     label = RMConstants.TYPE_STRINGS[ea.getType()];
		         break;
		      case 2 :
		    	  // The key column has no text; its state is shown by the image from
		    	  // getColumnImage.
		    	  label = "";
		    	  break;
		      default:
		    	  owner.traceFiner("getColumnText","asked for label of unknown column: "+columnIndex);
				}
		      return label;

		}
	}
	/**
	 * content provider for the table, returns the list array of the event's
	 * list attribute. No other methods need to be supported.
	 */

	private class TableContentProvider implements IStructuredContentProvider {

		public void dispose() {}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}

		public Object[] getElements(Object input) {

			// the input to the viewer is the event.
			// The viewer input is always m_event, so the argument is ignored and the event's
			// attributes are returned directly.
			return m_event.getAttributes();
		}
	}


}
