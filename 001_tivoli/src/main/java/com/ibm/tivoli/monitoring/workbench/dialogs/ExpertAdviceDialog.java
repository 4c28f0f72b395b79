package com.ibm.tivoli.monitoring.workbench.dialogs;

import com.ibm.tivoli.monitoring.Event;
import com.ibm.tivoli.monitoring.ExpertAdvice;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.controls.ITMControl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog that edits the expert advice of one event: a free text plus a table of task names,
 * written back to the event only when OK is pressed.
 */
public class ExpertAdviceDialog extends BaseDialog {
	public static final String COPYRIGHT = 
		        "\nLicensed Materials - Property of IBM\n\n" +
		        "5724-C04\n\n" +
		        "Copyright IBM Corp. 2002 All Rights Reserved\n\n"+
		        "US Government Users Restricted Rights - Use, duplication or disclosure\n"+
		        "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
	
	private Event m_event = null;
	private Table m_actionsTable = null;
	private TableViewer m_actionsViewer = null;
	/**
	 * Button ids passed to createButton; buttonPressed matches them by the literal values 1776 and
	 * 1777, so a change here must be made there too.
	 */
	private static final int ADD = 1776;
	private static final int REMOVE = 1777;
	private static final String TASK_COLUMN = "task";
	
	private Button m_addButton = null;
	private Button m_removeButton = null;
	
	private Text m_text = null;
	
	// the tasks added and removed while the dialog is open
	private List m_actionsToAdd = new ArrayList();
	/**
	 * Only filled by the remove button; okPressed builds the new advice from the table rows alone,
	 * so a deleted task is already left out of it.
	 */
	private List m_actionsToRemove = new ArrayList();


	/**
	 * The event must be non-null: configureShell, setData and okPressed all dereference it.
	 */
	public ExpertAdviceDialog(Shell shellParent, Event event) {
		super(shellParent);
		m_event = event;
	}
	
	
	/**
	 * This method overrides the button pressed event in the button bar. Handles
	 * the events for the help , ok, cancel, add or remove actions in the dialog 
	 * @param buttonId ID of the button pressed
	 */
	protected void buttonPressed(int buttonId) {
		
		switch (buttonId) {
			// Add appends a row with the placeholder text "Task", which the user can then edit in
			// the cell editor.
			case 1776 :
				{
					traceFinest("buttonPressed", "add pressed");
					
					TableItem item = new TableItem(m_actionsTable, 0);
					item.setText(0, "Task");
					// the viewer opens its cell editor only on a row that carries data
					item.setData(item);
					break;
				}
			// Remove takes only the single selected row; with no selection getSelectionIndex
			// returns -1 and nothing changes.
			case 1777 :
				{
					traceFinest("buttonPressed", "delete pressed");
					
					int index = m_actionsTable.getSelectionIndex();
					if(index == -1) {
						// nothing is selected, so nothing is removed
					}
					else {
						TableItem item = m_actionsTable.getItem(index);
						// The row text is recorded before the row is disposed, because the item
						// cannot be read after remove.
						String imageLocation = item.getText() ;
						m_actionsToRemove.add(imageLocation);
						m_actionsTable.remove(index);
					}
					break;
				}
			// Every other id, including OK and Cancel, goes to the base dialog, which ends up
			// calling okPressed or cancelPressed.
			default :
				super.buttonPressed(buttonId);
				break; 
		}
	}

	protected void cancelPressed() {
		super.cancelPressed();
	}

    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        // The title shows the event's internal name, so the event is needed before the shell
        // opens.
        shell.setText(BaseDialog.getString("ExpertAdvice.Title") + " " + m_event.getInternalName());
        shell.setSize(800, 400);
    }

	protected Control createDialogArea(Composite parent) {
		traceFinest("createDialogArea", "ENTER");
		Composite panel = (Composite) super.createDialogArea(parent);
		
		this.setTitle(BaseDialog.getString("ExpertAdvice.Description"));
		this.setTitleImage(JFaceResources.getImage(ITMWorkbenchImages.EVENT_IMAGE
		.toString()));
		
		Composite topPanel = new Composite(panel, SWT.NONE);
		// Two columns: the label and the text field share the first row, and the task group spans
		// both below it.
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = convertVerticalDLUsToPixels(7);
		layout.marginWidth = convertHorizontalDLUsToPixels(7);
		layout.verticalSpacing = convertVerticalDLUsToPixels(4);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
		topPanel.setLayout(layout);
		topPanel.setLayoutData(new GridData(GridData.FILL_BOTH));
		topPanel.setFont(panel.getFont());
		
		Label l = new Label(topPanel, SWT.NONE);
		l.setText(BaseDialog.getString("ExpertAdvice.Text"));
		
		m_text = new Text(topPanel, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gd = new GridData(GridData.FILL_BOTH);
		m_text.setLayoutData(gd);
		
		Group group = new Group(topPanel, SWT.NONE);
		group.setLayout(new GridLayout(1, false));
		gd = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_CENTER);
		gd.horizontalSpan = 2;
		group.setLayoutData(gd);
		group.setText(BaseDialog.getString("ExpertAdvice.Tasks"));
		
		// task table
		m_actionsTable = new Table(group, SWT.BORDER | SWT.FULL_SELECTION);
		gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 3;
		m_actionsTable.setLayoutData(gd);
		m_actionsTable.setHeaderVisible(true);
		m_actionsTable.setLinesVisible(true);
		
		m_actionsViewer = new TableViewer(m_actionsTable);
		// The single column property must match the "task" string that TableModifier compares
		// against.
		m_actionsViewer.setColumnProperties(new String[] {TASK_COLUMN});
		m_actionsViewer.setCellModifier(new TableModifier());
		
		CellEditor[] cellEditors = new CellEditor[1];
		cellEditors[0] = new TextCellEditor(m_actionsTable);
		m_actionsViewer.setCellEditors(cellEditors);
		
		TableColumn column = new TableColumn(m_actionsTable, SWT.NONE);
		column.setText(BaseDialog.getString("ExpertAdvice.TaskName"));
		column.setWidth(400);
		
		// ADD AND REMOVE BUTTONS
		this.m_addButton = createButton(group, 1776, ITMControl.getString("Selectable.Add"), true);
		gd = new GridData();
		this.m_addButton.setLayoutData(gd);
		
		this.m_removeButton = createButton(group, 1777, ITMControl.getString("Selectable.Delete"), false);
		gd = new GridData();
		this.m_removeButton.setLayoutData(gd);
		
		// now add the data
		this.setData();
		
		
		traceFinest("createDialogArea", "EXIT");
		return panel;
	}
	
	
	/**
	 * A new advice is built from the text and every table row, in row order, and handed to the
	 * event.
	 */
	protected void okPressed() {
		traceFinest("okPressed", "ENTER");
		// build the advice from the text and the tasks in the table
		ExpertAdvice ea = new ExpertAdvice(m_text.getText());
		TableItem[] imageItems = m_actionsTable.getItems();
		for(int i=0; i < imageItems.length; i++) {
			ea.addTask(imageItems[i].getText());
		}
		m_event.addExpertAdvice(ea);
		
		super.okPressed();
		traceFinest("okPressed", "EXIT");
	}
	
	
	/**
	 * With no existing advice the text field and table stay empty.
	 */
	private void setData() {
		ExpertAdvice ea = m_event.getExpertAdvice();
		if(ea != null) {
			this.m_text.setText(ea.getText());
			String[] tasks = ea.getActions();
			for(int i=0; i < tasks.length; i++) {
				TableItem item = new TableItem(m_actionsTable, 0);
				item.setText(0, tasks[i]);
				item.setData(item);
			}
		}
	}
	
	
	private static class TableLabelProvider extends LabelProvider implements ITableLabelProvider {
		
		private final ExpertAdviceDialog dialog;
		
		private TableLabelProvider(ExpertAdviceDialog dialog) {
			this.dialog = dialog;
		}
		
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}
		
		/**
		 * Returns the column header text for column 0 whatever the element is; any other index is
		 * traced and yields null.
		 */
		public String getColumnText(Object element, int columnIndex) {
			String label = null;
			switch (columnIndex) {
				case 0 :
					label = BaseDialog.getString("ExpertAdvice.TaskName");
					break;
				default :
					dialog.traceFiner("getColumnText", "asked for label of unknown column: " + columnIndex);
			}
			return label;
		}
	}
	
	private class TableContentProvider implements IStructuredContentProvider {
		
		public void dispose() {        
		}
		
		/**
		 * Returns null; the table rows are created directly as TableItems rather than through this
		 * provider.
		 */
		public Object[] getElements(Object element) {
			return null;
		}
		
		/**
		 * Notifies this content provider that the given viewer's input
		 * has been switched to a different element.
		 * <p>
		 * A typical use for this method is registering the content provider as a listener
		 * to changes on the new input (using view-specific means, such as adding a listener to
		 * some distinguished model object). 
		 * In response to such listener messages, the content provider should
		 * notify the viewer (via the invisible view method <code>refresh</code>),
		 * which should do another <code>getElements</code> query later on.
		 * </p><p>
		 * Another typical use for this method is registering listeners on
		 * the new input (using view-specific means) for some purpose. 
		 * For example, if the view wants the elements shown in the view (as opposed to the
		 * elements in the model) to be kept up to date with the underlying model,
		 * the content provider might add listeners to the model itself.
		 * Care must then be taken to dispose those additional listeners when
		 * <code>dispose</code> is called.
		 * </p>
		 *
		 * @param viewer the viewer
		 * @param oldInput the old input element, or <code>null</code> if the 
		 *   viewer did not previously have an input
		 * @param newInput the new input element
		 */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}
	
	private class TableModifier implements ICellModifier {
		
		/**
		 * Returns whether the specified property can be modified for the
		 * provided element.
		 * 
		 * @param element the element
		 * @param property the property
		 * @return <code>true</code> if the property can be modified, and
		 * <code>false</code> otherwise
		 */
		public boolean canModify(Object element, String property) {
			return true;
		}
		
		/**
		 * Returns the value for the property of the element.
		 * 
		 * @param element the element
		 * @param property the property
		 * @return the value
		 */
		public Object getValue(Object element, String property) {
			// For the task column the editor starts from the current cell text, or an empty string.
			if(property.equals("task")) {
				String value = ((TableItem) element).getText(0);
				
				if(value == null) {
					value = "";
				}
				return value;
			}        
			return element;
		}
		
		/**
		 * Modifies the value for the property of the element.
		 * 
		 * @param element the element
		 * @param property the property
		 * @param value the value
		 */
		public void modify(Object element, String property, Object value) {
			// The element is assumed to be the TableItem being edited.
			TableItem item = (TableItem) element;
			if(property.equals("task")) {
				item.setText(0, (String) value);
			}
		}
	}
	
}
