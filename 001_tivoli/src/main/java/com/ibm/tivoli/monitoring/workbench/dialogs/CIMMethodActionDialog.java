/*
 * Builds a dialog that edits a CIMMethodAction: the user picks a namespace and class in a WMI
 * class navigator, picks one of that class's methods, and maps each instance key and each method
 * input parameter to one of the supplied event attributes. When classSelected reports a class, the
 * methods table is refilled and the instance-key viewer gets {namespace, class}. Choosing a method
 * gives the parameter viewer {namespace, class, method}, and both content providers turn WMILib's
 * "name,type" strings into {name, typeText} rows. Attribute choices are made in combo cell editors
 * that are filled on focus, and they stay in the row text until okPressed copies them into the
 * action. setData runs only once every widget exists; it loads an existing action and remembers
 * its method so that populateMethodsTable can select that method again.
 */
package com.ibm.tivoli.monitoring.workbench.dialogs;

import com.ibm.tivoli.monitoring.CIMMethodAction;
import com.ibm.tivoli.monitoring.EventAttribute;
import com.ibm.tivoli.monitoring.RMConstants;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.controls.CIMClassControl;
import com.ibm.tivoli.monitoring.workbench.controls.ITMControl;
import com.ibm.tivoli.monitoring.workbench.util.WMILib;
import com.ibm.tivoli.monitoring.workbench.widgets.IClassNavigatorListener;
import com.ibm.tivoli.monitoring.workbench.widgets.WMIClassNavigator;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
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
 * A dialog class that queries the CIM repository and presents a user
 * interface on which the user specifies some information necessary to
 * produce a <code>CIMMethodAction</code> object.
 */
public class CIMMethodActionDialog extends BaseDialog
    implements IClassNavigatorListener
{
    public static final String COPYRIGHT =
        "\nLicensed Materials - Property of Examplesoft\n" +
        "\n5724-C04\n" +
        "\nCopyright Examplesoft 2002 All Rights Reserved\n" +
        "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Examplesoft.\n"
        ;
    /**
     * The action being edited. It may be null when passed in, in which case setData replaces it
     * with a new CIMMethodAction, and okPressed writes every result into it.
     */
    private CIMMethodAction m_action = null;
    /**
     * Event attributes offered in the combo editors; populateAttributes walks this array on every
     * focus, so it must not be null.
     */
    private EventAttribute[] m_attributes = null;
    private WMIClassNavigator m_navigator = null;
    /**
     * Namespace and class last reported through classSelected; okPressed writes these back to the
     * action, and the method selection listener builds the parameter viewer's input from them.
     */
    String m_nameSpace = null;
    String m_className = null;
    /**
     * Method name taken from the action in setData; populateMethodsTable selects the row with this
     * name and then clears the field, so only the first matching refill restores it.
     */
    private String m_methodToSelect = null;
    private Group m_instanceKeysGroup = null;
    private Group m_parametersGroup = null;
    private Text m_descNameText = null;
    private Text m_descriptionText = null;
    /**
     * Both viewers take String[] inputs and show {name, typeText} rows; the third column is the
     * only editable one.
     */
    TableViewer m_instanceKeyViewer = null;
    TableViewer m_parametersViewer = null;
    Table m_methodsTable = null;

    /**
     * Column property names, in the order given to setColumnProperties; the cell modifiers compare
     * against ATTR_COLUMN to know which cell is being edited.
     */
    private static final String NAME_COLUMN = "name";
    private static final String TYPE_COLUMN = "type";
    private static final String ATTR_COLUMN = "evtattr";

    /**
     * Resolved once when the class loads. It is the first item of every attribute combo and the
     * label of unmapped cells, and okPressed treats a cell holding it as having no mapping.
     */
    private static final String NOT_SET =
        getString("CIMActions.NotSet");

    public CIMMethodActionDialog(Shell shell,
                                 CIMMethodAction action,
                                 EventAttribute[] attributes)
    {
        super(shell);
        m_action = action;
        m_attributes = attributes;
    }

    private void addSelectionListeners()
    {
        // Choosing a row in the methods table reloads the parameter viewer with the method name
        // from column 0 plus the current namespace and class, which ParameterContentProvider reads
        // as indexes 1, 2 and 0.
        m_methodsTable.addSelectionListener
            (new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    TableItem[] tableItem = m_methodsTable.getSelection();
                    // A selection event can arrive with nothing selected, so the length check
                    // leaves the viewer input unchanged in that case.
                    if (tableItem.length > 0)
                    {
                        String methodName = tableItem[0].getText(0);
                        m_parametersViewer.setInput(new String[] 
                        {
                            m_nameSpace, m_className, methodName
                        });
                    }
                }
            });
    }

    /**
     * Callback from the navigator, which was registered in createDialogArea. Both fields are
     * stored even when null, but the tables are refreshed only when both values are present, so a
     * call with a null value leaves the previous methods and keys on screen.
     */
    public void classSelected(String nameSpace, String className)
    {
        traceFinest("classSelected", "ENTER");
        m_nameSpace = nameSpace;
        m_className = className;
        if (nameSpace != null && className != null)
        {
            // populateMethodsTable may also set the parameter viewer's input when it finds the
            // pending method name.
            populateMethodsTable(nameSpace, className);
            m_instanceKeyViewer.setInput(new String[] { nameSpace, className });
        }
        traceFinest("classSelected", "EXIT");
    }

    /**
     * Fixed initial size of 800 by 650 pixels; the two-column panel fills it.
     */
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(getString("CIMActions.Title"));
        newShell.setSize(800, 650);
    }

    /**
     * setData runs here, not in createDialogArea, because JFace builds the dialog area before the
     * button bar, so by now the navigator, viewers and text fields all exist.
     */
    protected void createButtonsForButtonBar(Composite parent)
    {
        super.createButtonsForButtonBar(parent);
        setData();
    }

    protected Control createDialogArea(Composite parent)
    {
        traceFinest("createDialogArea", "ENTER");
        Composite composite = (Composite) super.createDialogArea(parent);
        setTitle(getString("CIMActions.Description"));
        setTitleImage(JFaceResources.getImage
        (
            ITMWorkbenchImages.EVENT_IMAGE.toString())
        );
        //
        // Set up the layout
        //
        Composite panel = new Composite(composite, SWT.NONE);
        // Two equal-width columns: the class navigator on the left, and the keys, methods,
        // parameters and text fields stacked on the right. Margins and gaps are in dialog units so
        // they scale with the font.
        GridLayout layout = new GridLayout(2, true);
        layout.marginHeight = convertVerticalDLUsToPixels(7);
        layout.marginWidth = convertHorizontalDLUsToPixels(7);
        layout.verticalSpacing = convertVerticalDLUsToPixels(4);
        layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
        panel.setLayout(layout);
        panel.setLayoutData(new GridData(GridData.FILL_BOTH));
        panel.setFont(composite.getFont());

        //
        // Composite for class navigator widget
        //
        Composite classNavigatorComposite = new Composite(panel, SWT.NONE);
        classNavigatorComposite.setLayout(new GridLayout()); // FillLayout of SWT 3.3 takes no GridData children
        classNavigatorComposite.setLayoutData(new GridData
            (GridData.FILL_BOTH));

        //
        // Composite for parameters and methods
        //
        Composite topRightComposite = new Composite(panel, SWT.NONE);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        topRightComposite.setLayoutData(gridData);
        topRightComposite.setLayout(new GridLayout(1, true));

        // The dialog registers itself as the listener, which is how classSelected is reached when
        // the user picks a class.
        m_navigator = new WMIClassNavigator(classNavigatorComposite, SWT.NONE,
            false);
        m_navigator.addClassNavigatorListener(this);

        m_instanceKeysGroup = new Group(topRightComposite, SWT.NONE);
        m_instanceKeysGroup.setText(getString("CIMActions.InstanceKeys"));
        m_instanceKeysGroup.setLayout(new GridLayout()); // FillLayout of SWT 3.3 takes no GridData children
        m_instanceKeysGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Holds both the methods table and the parameters group, because createTables receives
        // this group as its parent.
        Group methodsGroup = new Group(topRightComposite, SWT.NONE);
        methodsGroup.setText(getString("CIMActions.Methods"));
        methodsGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        methodsGroup.setLayout(new GridLayout(1, false));

        //
        // Composite for naming and describing this action
        //
        Composite textComposite = new Composite(topRightComposite, SWT.NONE);
        // Two columns put the name label beside its field; the description label and text span
        // both columns below it.
        GridLayout textGridLayout = new GridLayout(2, false);
        textGridLayout.marginWidth = 0;
        textGridLayout.marginHeight = 0;
        textComposite.setLayout(textGridLayout);
        textComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

        Label label = new Label(textComposite, SWT.NONE);
        label.setText(getString("CIMActions.DescName"));
        m_descNameText = new Text(textComposite,
            SWT.BORDER | SWT.SINGLE);
        m_descNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        label = new Label(textComposite, SWT.NONE);
        label.setText(getString("CIMActions.Desc"));
        GridData gd = new GridData();
        gd.horizontalSpan = 2;
        label.setLayoutData(gd);

        m_descriptionText = new Text(textComposite, SWT.WRAP | SWT.V_SCROLL
            | SWT.BORDER | SWT.MULTI);
        gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 2;
        m_descriptionText.setLayoutData(gd);

        // This must come after the groups exist: createTables reads the GridData of
        // m_instanceKeysGroup, and addSelectionListeners needs the methods table that createTables
        // creates.
        createTables(methodsGroup);
        addSelectionListeners();

        traceFinest("createDialogArea", "EXIT");
        return composite;
    }

    /**
     * Builds three tables: the instance key table inside m_instanceKeysGroup, and the methods and
     * parameter tables inside parent. The key table and the parameter table share the same three
     * columns and the same editor setup.
     */
    private void createTables(Composite parent)
    {
        //
        // Instance key table construction
        //
        Table table = new Table(m_instanceKeysGroup, SWT.SINGLE
            | SWT.FULL_SELECTION | SWT.BORDER);
        table.setLinesVisible(true);
        table.setHeaderVisible(true);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.heightHint = ITMControl.suggestHeight(table, 5);
        table.setLayoutData(gd);
        ((GridData) m_instanceKeysGroup.getLayoutData()).heightHint =
            ITMControl.suggestHeight(table, 6);

        TableColumn column = new TableColumn(table, SWT.NONE);
        column.setText(getString("CIMActions.Name"));
        column.setWidth(125);
        column = new TableColumn(table, SWT.NONE);
        column.setText(getString("CIMActions.Type"));
        column.setWidth(75);
        column = new TableColumn(table, SWT.NONE);
        column.setText(getString("CIMActions.EvtAttr"));
        column.setWidth(100);

        m_instanceKeyViewer = new TableViewer(table);
        m_instanceKeyViewer.setContentProvider(new InstanceKeyContentProvider());
        m_instanceKeyViewer.setLabelProvider(new InstanceKeyLabelProvider(this));
        m_instanceKeyViewer.setCellModifier(new InstanceKeyModifier());
        m_instanceKeyViewer.setColumnProperties
            (new String[] { NAME_COLUMN, TYPE_COLUMN, ATTR_COLUMN });

        // Starts with no items; populateAttributes fills it each time the editor gains focus,
        // because the choices depend on the type of the selected row.
        ComboBoxCellEditor evtAttrEditor = new ComboBoxCellEditor(table,
            new String[] { });

        // Null editors for the name and type columns leave only the attribute column editable,
        // which matches the index 2 lookups in InstanceKeyModifier.
        m_instanceKeyViewer.setCellEditors
        (
            new CellEditor[]
            {
                null,
                null,
                evtAttrEditor
            }
        );

        evtAttrEditor.getControl().addFocusListener
        (
            new FocusAdapter()
            {
                public void focusGained(FocusEvent fe)
                {
                    // The control of a ComboBoxCellEditor is a CCombo, so the cast holds; the
                    // selected table row supplies the type used to filter attributes.
                    CCombo combo = (CCombo) fe.widget;
                    populateAttributes(combo, m_instanceKeyViewer.getTable());
                }
            }
        );

        //
        // Methods table (name, isStatic)
        //
        table = new Table(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
        table.setLinesVisible(true);
        table.setHeaderVisible(true);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.heightHint = ITMControl.suggestHeight(table, 8);
        table.setLayoutData(gd);
        column = new TableColumn(table, SWT.NONE);
        column.setText(getString("CIMActions.Name"));
        column.setWidth(150);
        column = new TableColumn(table, SWT.NONE);
        column.setText(getString("CIMActions.IsStatic"));
        column.setWidth(75);
        // Kept in a field because the selection listener, populateMethodsTable and okPressed use
        // this table directly; it has no viewer.
        m_methodsTable = table;

        //
        // Input parameter table for the method
        //
        m_parametersGroup = new Group(parent, SWT.NONE);
        m_parametersGroup.setLayout(new GridLayout()); // FillLayout of SWT 3.3 takes no GridData children
        gd = new GridData(GridData.FILL_HORIZONTAL);
        // table still refers to the methods table here, so the height is measured on that table
        // before the variable is reused.
        gd.heightHint = ITMControl.suggestHeight(table, 6);
        m_parametersGroup.setLayoutData(gd);
        String[] values = { "" };
        m_parametersGroup.setText(getFormattedString("CIMActions.Parameters",
            values));

        table = new Table(m_parametersGroup, SWT.SINGLE | SWT.FULL_SELECTION |
            SWT.BORDER);
        table.setLinesVisible(true);
        table.setHeaderVisible(true);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.heightHint = ITMControl.suggestHeight(table, 5);
        table.setLayoutData(gd);
        column = new TableColumn(table, SWT.NONE);
        column.setText(getString("CIMActions.Name"));
        column.setWidth(125);
        column = new TableColumn(table, SWT.NONE);
        column.setText(getString("CIMActions.Type"));
        column.setWidth(75);
        column = new TableColumn(table, SWT.NONE);
        column.setText(getString("CIMActions.EvtAttr"));
        column.setWidth(100);

        m_parametersViewer = new TableViewer(table);
        m_parametersViewer.setContentProvider(new ParameterContentProvider());
        m_parametersViewer.setLabelProvider(new ParameterLabelProvider(this));
        m_parametersViewer.setCellModifier(new ParameterModifier());
        m_parametersViewer.setColumnProperties
            (new String[] { NAME_COLUMN, TYPE_COLUMN, ATTR_COLUMN });
        // Same pattern as the instance key editor: empty at first, then refilled by
        // populateAttributes on focus.
        ComboBoxCellEditor parametersEvtAttrEditor =
            new ComboBoxCellEditor(table, new String[] { });
        m_parametersViewer.setCellEditors
        (
            new CellEditor[]
            {
                null,
                null,
                parametersEvtAttrEditor
            }
        );
        parametersEvtAttrEditor.getControl().addFocusListener
        (
            new FocusAdapter()
            {
                public void focusGained(FocusEvent fe)
                {
                    CCombo combo = (CCombo) fe.widget;
                    populateAttributes(combo, m_parametersViewer.getTable());
                }
            }
        );
    }

    /**
     * Copies the dialog state into m_action before the superclass closes the dialog. Keys and
     * parameters are cleared and rebuilt, so the action ends up holding exactly the rows whose
     * third column names an attribute.
     */
    protected void okPressed()
    {
        traceFinest("okPressed", "ENTER");
        m_action.setDescriptiveName(m_descNameText.getText().trim());
        m_action.setDescription(m_descriptionText.getText().trim());
        m_action.setNameSpace(m_nameSpace);
        m_action.setCIMClassName(m_className);
        m_action.removeAllInstanceKeys();

        //
        // For each instance key, if the user selected an attribute, then 
        // add the instance key to the m_action instance.
        //
        TableItem[] tableItems = m_instanceKeyViewer.getTable().getItems();
        // Rows showing NOT_SET or empty text are skipped; a row for key K mapped to attribute A
        // becomes addInstanceKey(K, A).
        for (int i = 0; i < tableItems.length; i++)
        {
            String item = tableItems[i].getText(2);
            if (item != null && item.length() > 0 && !item.equals(NOT_SET))
            {
                m_action.addInstanceKey(tableItems[i].getText(0), item);
            }
        }
        // 
        // Set the method information for this CIMMethodAction
        //
        TableItem[] ti = m_methodsTable.getSelection();
        // With no method selected, the method name and static flag already on the action are left
        // as they were.
        if (ti.length > 0)
        {
            String method = ti[0].getText(0);
            m_action.setMethodName(method);
            String isStaticText = ti[0].getText(1);
            // The text is the "true" or "false" written by populateMethodsTable, so it parses back
            // to the flag that came from WMILib.
            Boolean isStatic = new Boolean(isStaticText);
            m_action.setIsStatic(isStatic);
        }

        // 
        // For each parameter to the CIM method, if the user selected an 
        // attribute, then add the information to the m_action instance.
        //
        m_action.removeAllMethodParameters();
        tableItems = m_parametersViewer.getTable().getItems();
        for (int i = 0; i < tableItems.length; i++)
        {
            String item = tableItems[i].getText(2);
            if (item != null && item.length() > 0 && !item.equals(NOT_SET))
            {
                m_action.addMethodParameter(tableItems[i].getText(0), item);
            }
        }
        // Called last, after the action holds every value, because the superclass closes the
        // dialog.
        super.okPressed();
        traceFinest("okPressed", "EXIT");
    }

    /**
     * Refills the combo with NOT_SET followed by the names of matching attributes. The type text
     * of the selected row picks the filter: if it equals RMConstants.TYPE_STRINGS[0], attributes
     * with type code 0 are listed, and for any other type text, attributes with type code 1. It
     * reads getSelection()[0], so a row must be selected when the editor gains focus.
     */
    final void populateAttributes(CCombo combo, Table table)
    {
        // Column 1 holds the type text that the content providers took from
        // RMConstants.TYPE_STRINGS.
        String type = table.getSelection()[0].getText(1);
        if (type.equals(RMConstants.TYPE_STRINGS[0]))
        {
            combo.removeAll();
            // NOT_SET always sits at index 0, so choosing it leaves the cell unmapped as far as
            // okPressed is concerned.
            combo.add(NOT_SET);
            for (int j = 0; j < m_attributes.length; j++)
            {
                if (m_attributes[j].getType() == 0)
                {
                    combo.add(m_attributes[j].getName());
                }
            }
        }
        else
        {
            combo.removeAll();
            combo.add(NOT_SET);
            for (int j = 0; j < m_attributes.length; j++)
            {
                if (m_attributes[j].getType() == 1)
                {
                    combo.add(m_attributes[j].getName());
                }
            }
        }
    }

    /**
     * Rebuilds the methods table from WMILib.getAllMethods, splitting each entry at the first
     * comma into a name and an integer flag. Each row shows the name and "true" or "false"; the
     * row matching m_methodToSelect is selected and its parameters are loaded.
     */
    private void populateMethodsTable(String nameSpace, String className)
    {
        m_methodsTable.removeAll();
        if (m_methodToSelect == null || m_methodToSelect.length() == 0)
        {
            //
            // if there's a method to select, the table of method parameters
            // will be repopulated in the loop below.
            //
            m_parametersViewer.getTable().removeAll();
        }

        Vector tmpVector = WMILib.getAllMethods(nameSpace, className);
        Iterator iterator = tmpVector.iterator();
        int index = 0;
        while (iterator.hasNext())
        {
            String tmpString = (String) iterator.next();
            // For an entry "Start,1" this gives method "Start" and flag 1, shown as "true";
            // "Stop,0" shows "false". Any non-zero flag counts as true.
            int commaIndex = tmpString.indexOf(",");
            String method = tmpString.substring(0, commaIndex);
            String isStaticTmp = tmpString.substring(commaIndex + 1);
            int isStatic = Integer.parseInt(isStaticTmp);
            String isStaticString = "false";
            if (isStatic != 0)
            {
                isStaticString = "true";
            }
            TableItem ti = new TableItem(m_methodsTable, SWT.NONE);
            ti.setText(0, method);
            ti.setText(1, isStaticString);
            // equals with a null argument is false, so no row is selected once the field has been
            // cleared.
            if (method.equals(m_methodToSelect))
            {
                m_methodsTable.select(index);
                // Cleared so that later class selections by the user do not select this name
                // again.
                m_methodToSelect = null;
                // Sets the input directly because SWT's programmatic select() does not fire the
                // selection listener that normally loads the parameters.
                m_parametersViewer.setInput(new String[]
                {
                    m_nameSpace, m_className, method
                });
            }
            // index tracks the row just added, so select(index) selects that row.
            index++;
        }
    }

    /**
     * Loads the action into the widgets, creating an empty action when none was given. It depends
     * on every widget already existing, which createButtonsForButtonBar guarantees.
     */
    private void setData()
    {
        if (m_action == null)
        {
            m_action = new CIMMethodAction();
        }
        String nameSpace = m_action.getNameSpace();
        String className = m_action.getCIMClass();
        // Stored for populateMethodsTable; the matching row is selected the next time the methods
        // table is filled for a class that has this method.
        m_methodToSelect = m_action.getMethodName();
        if (nameSpace != null && nameSpace.length() > 0)
        {
            m_navigator.connectToNameSpace(nameSpace);
        }
        if (className != null && className.length() > 0)
        {
            m_navigator.selectClass(className);
            // The key viewer is loaded here straight from the action's namespace and class; unlike
            // classSelected, this does not update m_nameSpace or m_className.
            m_instanceKeyViewer.setInput(new String[] { nameSpace, className });
        }
        String description = m_action.getDescription();
        // Null values are skipped because SWT's Text.setText rejects a null argument.
        if (description != null)
        {
            m_descriptionText.setText(description);
        }
        String descriptiveName = m_action.getDescriptiveName();
        if (descriptiveName != null)
        {
            m_descNameText.setText(descriptiveName);
        }
    }

    /**
     * Disable the OK and Cancel buttons while processing.
     */
    public void setPopulating(boolean disable)
    {
        getButton(Dialog.OK).setEnabled(!disable);
        getButton(Dialog.CANCEL).setEnabled(!disable);
    }

    /**
     * Edits the attribute column of parameter rows, which hold {name, typeText}. Rows whose type
     * equals RMConstants.TYPE_STRINGS[2] cannot be mapped, and every other column is read-only.
     */
    private class ParameterModifier  implements ICellModifier
    {
        public boolean canModify(Object element, String property)
        {
            if (element instanceof String[])
            {
                String data[] = (String[]) element;
                if (property.equals(ATTR_COLUMN) &&
                    !(data[1].equals(RMConstants.TYPE_STRINGS[2])))
                {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the combo index of the attribute stored in the action for this parameter, or of
         * NOT_SET when none is stored; CCombo.indexOf yields -1 when the name is not among the
         * combo's current items.
         */
        public Object getValue(Object element, String property)
        {
            String data[] = (String[]) element;

            if (property.equals(ATTR_COLUMN))
            {
                String attribute = m_action.getMethodParameterAttribute(data[0]);
                if (attribute == null || attribute.equals(""))
                {
                    attribute = NOT_SET;
                }
                CellEditor  cellEditor = m_parametersViewer.getCellEditors()[2];
                int index = ((CCombo) cellEditor.getControl()).indexOf(attribute);
                return new Integer(index);
            }
            return null;
        }

        /**
         * JFace passes the TableItem here rather than the row array, so the choice is written
         * straight into the row text that okPressed reads; m_action is not changed until OK.
         */
        public void modify(Object element, String property, Object value)
        {
            TableItem item = (TableItem) element;

            if (property.equals(ATTR_COLUMN))
            {
                Integer index = (Integer) value;
                // -1 means no item was chosen, so the cell keeps its previous text.
                if (index.intValue() != -1)
                {
                    CellEditor cellEditor =
                        m_parametersViewer.getCellEditors()[2];
                    CCombo  combo = (CCombo) cellEditor.getControl();
                    item.setText(2, combo.getItem(index.intValue()));
                }
            } 
        }
    }
  
    /**
     * A static class, so it reaches the dialog's action and tracing only through the reference
     * passed to its constructor.
     */
    private static class ParameterLabelProvider extends LabelProvider
        implements ITableLabelProvider
    {
        private final CIMMethodActionDialog dialog;
        private ParameterLabelProvider(CIMMethodActionDialog dialog)
        {
            this.dialog = dialog;
        }
        public Image getColumnImage(Object element, int columnIndex)
        {
            return null;
        }

        /**
         * Column 0 is the parameter name, column 1 its type text, and column 2 the attribute
         * stored for that name in m_action, or NOT_SET when there is none.
         */
        public String getColumnText(Object element, int columnIndex)
        {
            if (!(element instanceof String[]))
            {
                return null;
            }
            String data[] = (String[]) element;
            String result = null;

            switch (columnIndex)
            {
                case 0 :
                {
                    result = data[0];
                    if (result == null)
                    {
                        result = "";
                    }
                    break;
                }
                case 1 :
                {
                    result = data[1];
                    break;
                }
                case 2 :
                {
                    result = dialog.m_action.getMethodParameterAttribute(data[0]);
                    if (result == null || result.length() == 0)
                    {
                        result = NOT_SET;
                    }
                    break;
                }
                default :
                {
                    dialog.traceFine("getColumnText", "asked for label of unknown column: " +
                        columnIndex);
                    break;
                }
            }
            return result;
        }
    }

    /**
     * Turns the viewer input {namespace, class, method} into one {name, typeText} row for each
     * input parameter that WMILib returns.
     */
    private class ParameterContentProvider implements IStructuredContentProvider
    {
        public void dispose()
        {
        }

        public Object[] getElements(Object element)
        {
            String[] methodInfo = (String[]) element;
            Vector vec = WMILib.getMethodInputParameters(methodInfo[0],
                methodInfo[1], methodInfo[2]);
            //
            // Now convert back to the human-readable string to list in TV
            //
            Object[] obs = new Object[vec.size()];
            int index = 0;
            Iterator iterator = vec.iterator();
            while (iterator.hasNext())
            {
                String tmpString = (String) iterator.next();
                // Each entry is split at its first comma: the text before it is the parameter
                // name, and the text after it goes to CIMClassControl.returnCimType, whose result
                // indexes RMConstants.TYPE_STRINGS.
                int commaIndex = tmpString.indexOf(",");
                String cimTypeString = tmpString.substring(commaIndex + 1);
                int cimType = CIMClassControl.returnCimType(cimTypeString);
                String typeString = RMConstants.TYPE_STRINGS[cimType];
                String attrName = tmpString.substring(0, commaIndex);
                String[] values = new String[] { attrName, typeString };
                obs[index++] = values;
            }
            return obs;
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
        {
        }

    }

    /**
     * Unlike ParameterModifier, this lets the attribute of every key row be edited, whatever its
     * type.
     */
    private class InstanceKeyModifier implements ICellModifier
    {
        /*      (non-Javadoc)
         * @see org.eclipse.jface.viewers.ICellModifier#canModify(java.lang.Object, java.lang.String)
         */
        public boolean canModify(Object element, String property)
        {
            if (property.equals(ATTR_COLUMN))
            {
                return true;
            }
            return false;
        }

        public Object getValue(Object element, String property)
        {
            String data[] = (String[]) element;

            if (property.equals(ATTR_COLUMN))
            {
                String attribute = m_action.getInstanceKeyAttribute(data[0]);
                if (attribute == null || attribute.equals(""))
                {
                    attribute = NOT_SET;
                }
                CellEditor  cellEditor = m_instanceKeyViewer.getCellEditors()[2];
                int index = ((CCombo) cellEditor.getControl()).indexOf(attribute);
                return new Integer(index);
            }
            return null;
        }

        /**
         * Writes the chosen combo item into the row's third column, where okPressed later reads
         * it.
         */
        public void modify(Object element, String property, Object value)
        {
            TableItem item = (TableItem) element;

            if (property.equals(ATTR_COLUMN))
            {
                Integer index = (Integer) value;
                // check to ensure that a valid selection was made
                if (index.intValue() != -1)
                {
                    CellEditor cellEditor =
                        m_instanceKeyViewer.getCellEditors()[2];
                    CCombo  combo = (CCombo) cellEditor.getControl();
                    item.setText(2, combo.getItem(index.intValue()));
                }
            } 
        }
    }

    /**
     * Works like ParameterLabelProvider, except that column 2 comes from the action's instance-key
     * mapping.
     */
    private static class InstanceKeyLabelProvider extends LabelProvider
        implements ITableLabelProvider
    {
        private final CIMMethodActionDialog dialog;
        private InstanceKeyLabelProvider(CIMMethodActionDialog dialog)
        {
            this.dialog = dialog;
        }
        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
         */
        public Image getColumnImage(Object element, int columnIndex)
        {
            return null;
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
         */
        public String getColumnText(Object element, int columnIndex)
        {
            if (!(element instanceof String[]))
            {
                return null;
            }

            String data[] = (String[]) element;
            String result = null;

            switch (columnIndex)
            {
                case 0 :
                {
                    result = data[0];
                    if (result == null)
                    {
                        result = "";
                    }
                    break;
                }
                case 1 :
                {
                    result = data[1];
                    break;
                }
                case 2 :
                {
                    result = dialog.m_action.getInstanceKeyAttribute(data[0]);
                    if (result == null || result.length() == 0)
                    {
                        result = NOT_SET;
                    }
                    break;
                }
            
                default :
                {
                    dialog.traceFine("getColumnText", "asked for label of unknown column: " +
                        columnIndex);
                    break;
                }
            }
            return result;
        }
    }

    /**
     * Turns the viewer input {namespace, class} into one {name, typeText} row for each key
     * property, splitting each entry at its first comma in the same way as
     * ParameterContentProvider.
     */
    private class InstanceKeyContentProvider implements IStructuredContentProvider
    {
        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.IStructuredContentProvider#dispose()
         */
        public void dispose()
        {
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
         */
        public Object[] getElements(Object element)
        {
            //
            // Get all of the key properties of the WMI class selected on the
            // class navigator.
            //
            String[] classInfoStrings = (String[]) element;
            Vector vec = WMILib.getAllKeyProperties(classInfoStrings[0],
                classInfoStrings[1]);
            //
            // Now convert back to the human-readable string to list in TV
            //
            Object[] obs = new Object[vec.size()];
            int index = 0;
            Iterator iterator = vec.iterator();
            while (iterator.hasNext())
            {
                String tmpString = (String) iterator.next();
                int commaIndex = tmpString.indexOf(",");
                String cimTypeString = tmpString.substring(commaIndex + 1);
                int cimType = CIMClassControl.returnCimType(cimTypeString);
                String typeString = RMConstants.TYPE_STRINGS[cimType];
                String attrName = tmpString.substring(0, commaIndex);
                String[] values = new String[] { attrName, typeString };
                obs[index++] = values;
            }
            return obs;
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
         */
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
        {
        }
    }
}
