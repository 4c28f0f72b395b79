/*
 * Builds and runs the editor section for one Logging of the page's ResourceModel: context and
 * resource text fields, a table of its LoggingProperty rows edited in place, a
 * cut/copy/paste/delete menu and an add/delete menu for properties. createControl creates every
 * widget first, then sizes them, fills them from the logging, and only then attaches listeners.
 * Field and table edits are written straight into the Logging and mark the editor dirty. Context
 * or resource changes come back as logging_full_name_change and update the heading and fields. Cut
 * and delete go through the model, and the page then removes the section; dispose undoes the
 * listener registration made in the constructor.
 */
package com.ibm.tivoli.monitoring.workbench.controls;

import com.ibm.tivoli.monitoring.Logging;
import com.ibm.tivoli.monitoring.LoggingProperty;
import com.ibm.tivoli.monitoring.NotificationObject;
import com.ibm.tivoli.monitoring.RMConstants;
import com.ibm.tivoli.monitoring.RMObject;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.util.IPropertyChangeListener;
import com.ibm.tivoli.monitoring.util.PropertyChangeEvent;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.dialogs.AddLoggingPropertyDialog;
import com.ibm.tivoli.monitoring.workbench.editors.BaseEditorPage;
import com.ibm.tivoli.monitoring.workbench.view.LoggingDataTransfer;
import com.ibm.tivoli.ui.forms.FormEntry;
import com.ibm.tivoli.ui.forms.IFormTextListener;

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

/**
 * Editor section for one logging: its context and resource (the section heading is the full name
 * context_resource), the table of the properties it logs with add and delete, and the
 * cut/copy/paste/delete context menu shared by the section body and its heading.
 */
public class LoggingControl extends ITMSelectableControl implements IFormTextListener, IPropertyChangeListener
{
	/**
	 * Taken from the editor's adapter; cut, delete and deletePressed remove the logging through
	 * it.
	 */
	ResourceModel m_model = null;
	Logging m_logging = null;
	BaseEditorPage m_editor = null;

	/**
	 * Created in createControl; the sizing, data and listener steps there use it, so they must run
	 * after it exists.
	 */
	TableViewer m_propertiesViewer = null;

	private FormEntry m_contextForm = null;
	private FormEntry m_resourceForm = null;

	/**
	 * Column property names; TableModifier tells the columns apart by these, so they must match
	 * the setColumnProperties order.
	 */
	private static final String NAME_COLUMN = "name";
	private static final String TYPE_COLUMN = "type";
	private static final String KEY_COLUMN = "key";

	/**
	 * Shared by the section body and its heading; created in createControl, wired in
	 * addSelectionListeners.
	 */
	private Menu m_menu = null;
	private MenuItem m_deleteItem = null;
	private MenuItem m_cutItem = null;
	private MenuItem m_copyItem = null;
	private MenuItem m_pasteItem = null;

	/**
	 * Items of the properties table's own menu; they share one listener each with the matching
	 * button.
	 */
	private MenuItem m_addPropItem = null;
	private MenuItem m_delPropItem = null;

	private Button m_addPropButton = null;
	private Button m_delPropButton = null;

	public LoggingControl(BaseEditorPage editor, Logging logging)
	{
		m_editor = editor;
		m_model = (ResourceModel) editor.getAdapter(ResourceModel.class);
		m_logging = logging;

		// Undone in dispose(), so the logging stops notifying this control once its section goes.
		((NotificationObject) m_logging).addPropertyChangeListener(this);
	}

	/**
	 * Makes this control the text listener (textDirty, textValueChanged) of both fields and the
	 * focus listener of their text controls; the FormEntry objects must already exist.
	 */
	private void addFormListeners()
	{
		m_contextForm.addFormTextListener(this);
		m_resourceForm.addFormTextListener(this);

		m_contextForm.getTextControl().addFocusListener(this);
		m_resourceForm.getTextControl().addFocusListener(this);
	}

	/**
	 * Every menu item and button must have been created by createControl before this runs.
	 */
	private void addSelectionListeners()
	{
		m_cutItem.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				traceFiner("widgetSelected", "performing cut on logging: " + m_logging.getFullName());

				// A clone goes on the clipboard because the logging is removed from the model next.
				Clipboard clipboard = new Clipboard(e.display);
				Logging[] copies = new Logging[] { (Logging) ((RMObject) m_logging).clone() };
				clipboard.setContents(new Object[] { copies }, new Transfer[] { LoggingDataTransfer.getInstance() });
				m_model.removeLogging(m_logging);
				// A Clipboard is created from the event's display for each action and disposed
				// right after use.
				clipboard.dispose();
			}
		});

		m_copyItem.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				traceFiner("widgetSelected", "performing copy on logging: " + m_logging.getFullName());

				Clipboard clipboard = new Clipboard(e.display);
				Logging[] copies = new Logging[] { (Logging) ((RMObject) m_logging).clone() };
				clipboard.setContents(new Object[] { copies }, new Transfer[] { LoggingDataTransfer.getInstance() });
				clipboard.dispose();
			}
		});

		m_pasteItem.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// the page renames pasted loggings whose full name is taken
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
				// Paste is enabled only when the clipboard holds a Logging[].
				Clipboard clipboard = new Clipboard(e.display);
				Object content = clipboard.getContents(LoggingDataTransfer.getInstance());
				m_pasteItem.setEnabled(content != null && content instanceof Logging[]);
				clipboard.dispose();
			}
		});

		m_deleteItem.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Unlike cut, nothing goes to the clipboard.
				m_model.removeLogging(m_logging);
			}
		});

		// One listener serves both the menu item and the button, so both ways of adding behave the
		// same.
		SelectionAdapter addPropListener = new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// The dialog fills the property in place; it is added to the logging only on OK.
				LoggingProperty property = new LoggingProperty();
				AddLoggingPropertyDialog dialog = new AddLoggingPropertyDialog(m_editor.getSite().getShell(), property);
				if (dialog.open() == Window.OK)
				{
					m_logging.addProperty(property);
					m_propertiesViewer.refresh();
					// The refresh comes first so the viewer has a row for the new property to
					// select.
					m_propertiesViewer.setSelection(new StructuredSelection(property));
					m_editor.setDirty();
				}
			}
		};

		SelectionAdapter delPropListener = new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Every selected property is removed; the logging fires no event for it, so the
				// table is refreshed here.
				IStructuredSelection sel = (IStructuredSelection) m_propertiesViewer.getSelection();
				for (Iterator iter = sel.iterator(); iter.hasNext();)
				{
					m_logging.removeProperty((LoggingProperty) iter.next());
				}
				m_propertiesViewer.refresh();
				m_editor.setDirty();
			}
		};

		m_addPropItem.addSelectionListener(addPropListener);
		m_addPropButton.addSelectionListener(addPropListener);

		m_delPropItem.addSelectionListener(delPropListener);
		m_delPropButton.addSelectionListener(delPropListener);
	}

	public Composite createControl(Composite parent)
	{
		traceFinest("createControl", "ENTER->creating logging control called: " + m_logging.getFullName());

		Composite outerComposite = m_widgetFactory.createComposite(parent, SWT.NONE);
		// Two equal columns: the context and resource area on the left, the properties group on
		// the right.
		outerComposite.setLayout(new GridLayout(2, true));

		/*
		 * Context and resource area
		 */
		Composite comp = m_widgetFactory.createComposite(outerComposite, SWT.NONE);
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
		// m_section comes from the superclass; the heading gets the same menu as the body.
		m_section.setHeadingMenu(m_menu);

		m_widgetFactory.handleBorders(comp);

		// The heading shows the full name, context_resource.
		setDisplayableName(m_logging.getFullName());

		m_contextForm = new FormEntry(comp, m_widgetFactory, getString("Logging.Context"), SWT.SINGLE);
		m_resourceForm = new FormEntry(comp, m_widgetFactory, getString("Logging.Resource"), SWT.SINGLE);

		/* Properties area */
		Group group = m_widgetFactory.createGroup(outerComposite, getString("Logging.Properties"), SWT.NONE);
		// The table spans both columns (set in setPreferredSizes). The buttons sit under it: Add
		// is aligned to the end of the left cell and Delete to the start of the right one, so they
		// meet in the middle.
		GridLayout layout = new GridLayout(2, true);
		layout.marginHeight = 2;
		layout.marginWidth = 2;
		group.setLayout(layout);
		group.setLayoutData(new GridData(GridData.FILL_BOTH));
		m_widgetFactory.handleBorders(group);

		// MULTI allows several rows to be selected, so one delete can remove all of them.
		Table table = m_widgetFactory.createTable(group, SWT.MULTI | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		TableColumn column = new TableColumn(table, SWT.NONE);
		column.setWidth(100);
		column.setText(getString("Logging.Name"));

		column = new TableColumn(table, SWT.NONE);
		column.setWidth(100);
		column.setText(getString("Logging.Type"));

		column = new TableColumn(table, SWT.NONE);
		column.setWidth(60);
		column.setText(getString("Logging.IsKey"));

		m_propertiesViewer = new TableViewer(table);
		// In column order: the cell modifier and the cell editors are matched to columns by position.
		m_propertiesViewer.setColumnProperties(new String[] { NAME_COLUMN, TYPE_COLUMN, KEY_COLUMN });
		m_propertiesViewer.setCellModifier(new TableModifier());

		// The combo lists the first two type strings, so its index is the property type
		// (0 numeric, 1 string).
		m_propertiesViewer.setCellEditors(new CellEditor[] {
				new TextCellEditor(table),
				new ComboBoxCellEditor(table, new String[] { RMConstants.TYPE_STRINGS[0], RMConstants.TYPE_STRINGS[1] }),
				new CheckboxCellEditor(table) });

		Menu propMenu = new Menu(table);
		table.setMenu(propMenu);

		m_addPropItem = new MenuItem(propMenu, SWT.NONE);
		m_addPropItem.setText(getString("Selectable.Add"));

		m_delPropItem = new MenuItem(propMenu, SWT.NONE);
		m_delPropItem.setText(getString("Selectable.Delete"));

		m_addPropButton = m_widgetFactory.createButton(group, getString("Selectable.Add"));
		m_delPropButton = m_widgetFactory.createButton(group, getString("Selectable.Delete"));

		// Listeners are attached after the data is set, so filling the fields does not mark the
		// editor dirty.
		setPreferredSizes();
		setData();
		addSelectionListeners();
		addFormListeners();

		traceFinest("createControl", "EXIT");
		return outerComposite;
	}

	/**
	 * The folding section's own delete button does the same as the Delete menu item.
	 */
	protected void deletePressed()
	{
		traceFinest("deletePressed", "delete button pressed on folding section, removing logging from model");

		// The page removes the section when the model fires logging_removed.
		m_model.removeLogging(m_logging);
	}

	/**
	 * The listener is removed before the superclass disposes the widgets, so a later logging
	 * change does not touch widgets that are gone.
	 */
	void dispose()
	{
		((NotificationObject) m_logging).removePropertyChangeListener(this);
		super.dispose();
	}

	/**
	 * Puts the focus on the field the marker names: context, resource or the properties table. A
	 * name collision concerns the full name, so it goes to the context.
	 */
	public void gotoMarker(IMarker marker)
	{
		try
		{
			// getAttribute gives null for an absent attribute. missingField is checked first, and
			// nameCollision only when missingField is absent. A CoreException, for example when
			// the marker no longer exists, is only traced.
			String field = (String) marker.getAttribute("missingField");
			if (field != null)
			{
				if (field.equals("context"))
				{
					m_contextForm.getTextControl().setFocus();
				}
				else if (field.equals("resource"))
				{
					m_resourceForm.getTextControl().setFocus();
				}
				else if (field.equals("properties"))
				{
					m_propertiesViewer.getTable().setFocus();
				}
				else
				{
					traceFine("gotoMarker", "unknown field: " + field);
				}
			}
			else
			{
				Boolean nameCollision = (Boolean) marker.getAttribute("nameCollision");
				if (nameCollision != null && nameCollision.booleanValue())
				{
					m_contextForm.getTextControl().setFocus();
				}
			}
		}
		catch (CoreException e)
		{
			traceFine("gotoMarker", "Encountered an error while finding missing field: " + e.getMessage());
		}
	}

	/**
	 * A change of context or resource renames the section and keeps both fields in step, also when
	 * the change comes from outside this control.
	 */
	public void propertyChange(PropertyChangeEvent event)
	{
		// Other property events are ignored. The heading takes the event's new full name, and both
		// fields are read again from the logging, because the event carries only the combined
		// name.
		if (event.getProperty().equals("logging_full_name_change"))
		{
			setDisplayableName((String) event.getNewValue());
			m_contextForm.setValue(m_logging.getContext(), true);
			m_resourceForm.setValue(m_logging.getResource(), true);
		}
	}

	/**
	 * The providers are set before setInput, which fills the table for the first time.
	 */
	private void setData()
	{
		setField(m_contextForm, m_logging.getContext());
		setField(m_resourceForm, m_logging.getResource());

		m_propertiesViewer.setContentProvider(new TableContentProvider());
		m_propertiesViewer.setLabelProvider(new TableLabelProvider(this));
		m_propertiesViewer.setInput(m_logging);
	}

	/**
	 * Both text fields get the same width hint so they line up. The table gets a height hint and
	 * spans the group's two columns.
	 */
	private void setPreferredSizes()
	{
		int textWidth = ITMControl.suggestWidth(m_contextForm.getTextControl(), 30);
		GridData gdata = new GridData(GridData.FILL_HORIZONTAL);
		gdata.widthHint = textWidth;
		m_contextForm.getTextControl().setLayoutData(gdata);

		gdata = new GridData(GridData.FILL_HORIZONTAL);
		gdata.widthHint = textWidth;
		m_resourceForm.getTextControl().setLayoutData(gdata);

		gdata = new GridData(GridData.FILL_BOTH);
		gdata.horizontalSpan = 2;
		gdata.heightHint = suggestHeight(m_propertiesViewer.getControl(), 6);
		m_propertiesViewer.getControl().setLayoutData(gdata);

		m_addPropButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		m_delPropButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
	}

	/**
	 * Marks the editor dirty while the text is still uncommitted, before textValueChanged stores
	 * it.
	 */
	public void textDirty(FormEntry form)
	{
		m_editor.setDirty();
	}

	/**
	 * Stores the committed context or resource; the logging then fires logging_full_name_change,
	 * which renames the section, the outline node and the resource view node.
	 */
	public void textValueChanged(FormEntry form)
	{
		// A blank value is still stored; it only shows FieldBlankError. For example, "  " calls
		// setContext("  ") and then shows the error.
		String value = form.getValue();
		if (form == m_contextForm)
		{
			m_logging.setContext(value);
		}
		else if (form == m_resourceForm)
		{
			m_logging.setResource(value);
		}

		if (value.trim().length() == 0)
		{
			form.showError(getString("FieldBlankError"));
		}
		else
		{
			form.clearError();
		}
	}

	/**
	 * The rows are always the current properties of the logging.
	 */
	private class TableContentProvider implements IStructuredContentProvider
	{
		public void dispose()
		{
		}

		/**
		 * The input argument is ignored and the logging's list is read each time, so refresh shows
		 * added or removed properties.
		 */
		public Object[] getElements(Object input)
		{
			return m_logging.getProperties();
		}

		public void inputChanged(Viewer v, Object oldInput, Object newInput)
		{
		}
	}

	/**
	 * Static, so it holds the owning control explicitly to reach its tracing.
	 */
	private static class TableLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		private final LoggingControl owner;

		private TableLabelProvider(LoggingControl owner)
		{
			this.owner = owner;
		}

		/**
		 * Column 2 is the key column, third in setColumnProperties.
		 */
		public Image getColumnImage(Object element, int column)
		{
			// Only the key column has an image, the check mark for key properties.
			if (column == 2 && ((LoggingProperty) element).isKey())
			{
				return JFaceResources.getImage(ITMWorkbenchImages.CHECK_MARK_IMAGE.toString());
			}
			return null;
		}

		public String getColumnText(Object element, int column)
		{
			if (!(element instanceof LoggingProperty))
			{
				return null;
			}
			LoggingProperty property = (LoggingProperty) element;
			String label = null;
			switch (column)
			{
			case 0:
				label = property.getName();
				if (label == null)
				{
					label = "";
				}
				break;
			case 1:
				// The type is an index into TYPE_STRINGS; the combo editor offers only indices 0
				// and 1.
				label = RMConstants.TYPE_STRINGS[property.getType()];
				break;
			case 2:
				// The key column has no text; its state is shown only by the image.
				label = "";
				break;
			default:
				// An unknown column gets null as its label.
				owner.traceFiner("getColumnText", "asked for label of unknown column: " + column);
				break;
			}
			return label;
		}
	}

	private class TableModifier implements ICellModifier
	{
		/**
		 * All three columns are editable for every row.
		 */
		public boolean canModify(Object element, String property)
		{
			return true;
		}

		/**
		 * Returns the value type each cell editor needs: a String for the text editor, a Boolean
		 * for the checkbox, and an Integer combo index for the type. For example, type 1 selects
		 * the combo's second entry. The else branch covers TYPE_COLUMN.
		 */
		public Object getValue(Object element, String property)
		{
			LoggingProperty lp = (LoggingProperty) element;
			if (property.equals(NAME_COLUMN))
			{
				String name = lp.getName();
				if (name == null)
				{
					name = "";
				}
				return name;
			}
			else if (property.equals(KEY_COLUMN))
			{
				return Boolean.valueOf(lp.isKey());
			}
			else
			{
				return new Integer(lp.getType());
			}
		}

		/**
		 * The property and its TableItem are both updated directly, so no refresh of the viewer is
		 * needed.
		 */
		public void modify(Object element, String property, Object value)
		{
			// The viewer passes the TableItem; the property is its data.
			TableItem item = (TableItem) element;
			LoggingProperty lp = (LoggingProperty) item.getData();
			if (property.equals(NAME_COLUMN))
			{
				String text = (String) value;
				lp.setName(text);
				item.setText(0, text);
			}
			else if (property.equals(TYPE_COLUMN))
			{
				int type = ((Integer) value).intValue();
				// -1: nothing chosen in the combo, the type stays as it was
				if (type == -1)
				{
					return;
				}
				lp.setType(type);
				item.setText(1, RMConstants.TYPE_STRINGS[type]);
			}
			else
			{
				boolean key = ((Boolean) value).booleanValue();
				lp.setKey(key);
				// Sets the same check mark image as getColumnImage, or removes it.
				item.setImage(2, key ? JFaceResources.getImage(ITMWorkbenchImages.CHECK_MARK_IMAGE.toString()) : null);
			}
			// Reached only for a change that was applied; the -1 combo case returns before this.
			m_editor.setDirty();
		}
	}
}
