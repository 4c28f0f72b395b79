package com.ibm.tivoli.monitoring.workbench.dialogs;

import com.ibm.tivoli.monitoring.CIMClass;
import com.ibm.tivoli.monitoring.workbench.CimClassSettings;
import com.ibm.tivoli.monitoring.workbench.DMWorkbenchImpl;
import com.ibm.tivoli.monitoring.workbench.IDMWorkbench;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;

import java.util.StringTokenizer;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Displays the results of an one-time collection of a class.
 */
public class CIMCollectionDialog extends BaseDialog
{
    public static final String COPYRIGHT =
        "\nLicensed Materials - Property of IBM\n\n5724-C04\n\nCopyright IBM Corp. 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";


    //
    // private members
    //

    /** CIMClass selected by the user */
    private CIMClass m_class = null;
    /** SWT table displaying information about the objects in the class. */
    private Table m_instanceTable = null;
    /** Utility class for communicating with the agent. */
    private IDMWorkbench m_workbench = null;

    public CIMCollectionDialog(Shell parentShell, CIMClass clazz)
    {
        super(parentShell);
        m_class = clazz;
    }


    protected void configureShell(Shell shell)
    {
        super.configureShell(shell);
        shell.setText(BaseDialog.getString("CollectResult.Title"));
        // A fixed size for the results table; resizing stays possible through BaseDialog.
        shell.setSize(600, 800);
    }


    protected Control createDialogArea(Composite parent)
    {
        traceFinest("createDialogArea","ENTER");

        // top level composite
        Composite parentComposite = (Composite) super.createDialogArea(parent);

        // set the title
        setTitle(BaseDialog.getString("CollectResult.CurrentClass") + "\r\n" + m_class.getFullName());
        setTitleImage(JFaceResources.getImage( ITMWorkbenchImages.DYNAMIC_IMAGE.toString() ));

        // create the top level composite for the dialog area
        Composite composite = new Composite(parentComposite, 0);
        GridLayout layout = new GridLayout(1, false);
        layout.marginHeight = convertVerticalDLUsToPixels(7);
        layout.marginWidth = convertHorizontalDLUsToPixels(7);
        layout.verticalSpacing = convertVerticalDLUsToPixels(4);
        layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);

        composite.setLayout(layout);
        GridData data = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(data);
        composite.setFont(parentComposite.getFont());

        m_instanceTable = new Table(composite, SWT.BORDER);
        m_instanceTable.setHeaderVisible(true);
        m_instanceTable.setLinesVisible(true);

        data = new GridData(GridData.FILL_BOTH);
        m_instanceTable.setLayoutData(data);

        // create the columns and fill the table.
        traceFiner("createDialogArea", "retrieving collection properties");
        // m_workbench is only set in performCollection, so that must run before the dialog is
        // opened or this line fails with a null reference.
        String numAttrs = m_workbench.getCimClassNumAttrs(m_class.getFullName());
        String strAttrs = m_workbench.getCimClassStrAttrs(m_class.getFullName());
        traceFiner("createDialogArea", "retrieved collection properties");

        // Columns must exist before rows are filled, and both methods must walk the numeric list
        // and then the string list in the same order, or the values land under the wrong headings.
        setTableColumns(strAttrs, numAttrs);
        fillTable(strAttrs, numAttrs);

        traceFinest("createDialogArea","EXIT");
        return parentComposite;
    }


    /**
     * Fills the table with the data from the collection.
     */
    private void fillTable(String strAttrs, String numAttrs)
    {
        // Instances are fetched by index from 0 to the count minus 1, one agent call per property
        // per instance. For example, 3 instances with 2 numeric and 2 string properties make 12
        // calls.
        long instanceCount = m_workbench.getNumOfInst(m_class.getFullName());

        // for each record
        for (int i = 0; i < instanceCount; i++)
        {
            // create a table item
            int columnCount = 0;
            TableItem item = new TableItem(m_instanceTable, SWT.NONE);

            // write the instance number
            item.setText(columnCount++, String.valueOf(i));

            // write each numeric data element for that record
            StringTokenizer tokenizer = new StringTokenizer(numAttrs, ",");

            while (tokenizer.hasMoreTokens())
            {
                String numProperty = tokenizer.nextToken().trim();

                double value = m_workbench.getNumProperty(m_class.getFullName(), i, numProperty);
                item.setText(columnCount++, String.valueOf(value));
            }

            tokenizer = new StringTokenizer(strAttrs, ",");

            while (tokenizer.hasMoreTokens())
            {
                String strProperty = tokenizer.nextToken().trim();

                String value = m_workbench.getStrProperty(m_class.getFullName(), i, strProperty);
                item.setText(columnCount++, value);
            }
        }
    }


    /**
     * Performs the collection on the selected class.  Handles situations when it is for an
     * asynchronous collection.  In an asynchronous collection:
     * <ul>
     *     <li> we bring up a message box waiting for the user to hit "OK" </li>
     *     <li> once the user hits "ok", we stop the collection </li>
     * </ul>
     */
    public void performCollection() throws Exception
    {
        traceFinest("performCollection", "ENTER");

        // A fresh workbench is made on each call, and createDialogArea reads data from this same
        // instance afterwards.
        m_workbench = new DMWorkbenchImpl();

        CimClassSettings settings = new CimClassSettings();

        // use the full name of the class as the name
        String name = m_class.getFullName();

        // The full class name serves as both the CIM name and the map name, and it is the key used
        // later to define, collect and read back the stream.
        settings.m_nameSpace = m_class.getNameSpace();
        settings.m_CIMName = name;
        settings.m_mapName = name;

        // get the numeric properties
        String[] properties = m_class.getNumericProperties();
        for (int i = 0; i < properties.length; i++)
        {
            settings.m_numericProps.add(properties[i]);
        }

        // get the string properties
        properties = m_class.getStringProperties();
        for (int i = 0; i < properties.length; i++)
        {
            settings.m_stringProps.add(properties[i]);
        }

        // configure the collection type
        switch (m_class.getCollectionType())
        {
            // Collection type 0 maps to stream type 1; an empty where clause is left unset, so
            // every instance is selected.
            case 0: // all instances
            {
                settings.m_collectType =  1;

                String whereClause = m_class.getWhereClause();
                if (whereClause != null && whereClause.length() > 0)
                {
                    // add the where to the select clause
                    settings.m_whereClause = whereClause;
                }

                // no "top"
                break;
            }

            // Types 1 and 2 share one path and differ only in sort direction: 1 is ascending and 2
            // is descending.
            case 1: // sorted collections
            case 2:
            {
                settings.m_collectType =  2;

                String sortingField = m_class.getSortingField();

                // A sorted collection cannot be built without a sort field, so the method fails
                // here, before any stream is defined on the agent.
                if (sortingField == null || sortingField.length() <= 0)
                {
                    // not correct parameters to construct the correct select query
                    throw new Exception("Sorting field must be filled out to perform a sorted collection");
                }

                // get the sorting field
                settings.m_sortField = sortingField;

                // number of instances to select, none means no "top"
                int top = m_class.getEvery();

                // A value of 0 or below means no limit on the number of instances selected.
                if (top > 0)
                {
                    settings.m_selectTop = true;
                    settings.m_typeFlagTop = true;
                    settings.m_howManyTop = top;
                }
                else
                {
                    settings.m_selectTop = false;
                    settings.m_typeFlagTop = false;
                }

                // whether to sort ascending or descending
                settings.m_sortAscending = (m_class.getCollectionType() == 1);


                String whereClause = m_class.getWhereClause();

                if (whereClause != null && whereClause.length() > 0)
                {
                    // add the where to the select clause
                    settings.m_whereClause = whereClause;
                }

                break;
            }

            // Any collection type outside 0 to 3 falls through every case and leaves the settings
            // defaults in place.
            case 3: // asynchronous collection
            {
                settings.m_collectType =  3;

                // the instance operation type is the async sort type plus one
                switch (m_class.getAsyncSortType())
                {
                    // The operation type is the async sort type plus one; a sort type outside 0 to
                    // 2 leaves the default.
                    case 0:
                    {
                        settings.m_instanceOperationType = 1;
                        break;
                    }

                    case 1:
                    {
                        settings.m_instanceOperationType = 2;
                        break;
                    }

                    case 2:
                    {
                        settings.m_instanceOperationType = 3;
                    }
                }

                break;
            }
        }

        // get the str version of the stream
        String strStream = settings.getStream();

        // define the stream
        m_workbench.defineCimClassStream(name, strStream);

        try
        {
            traceFiner("performCollection", "attempting to perform collection for: " +
                m_class.getFullName());

            // perform the one-time collection on the agent
            m_workbench.collectClassData(name);

            traceFiner("performCollection", "completed collection.");
        }

        catch (Exception ex)
        {
            throw ex;
        }

        // An asynchronous collection keeps running until the user closes this confirm box,
        // whichever button is pressed.
        if (settings.m_collectType == 3)
        {
            String title = BaseDialog.getString("CollectResult.AsyncTitle");
            String msg = BaseDialog.getString("CollectResult.AsyncMsg");

            MessageDialog.openConfirm(getShell(), title, msg);
        }

        // stop the collection
        m_workbench.stopAsyncCollection();

        traceFinest("performCollection", "EXIT");
    }


    /**
     * Sets the columns and column sizes in the table.
     */
    private void setTableColumns(String strAttrs, String numAttrs)
    {
        traceFinest("setTableColumns", "ENTER");

        // create the column for the instance number
        TableColumn column = new TableColumn(m_instanceTable, SWT.NONE);
        column.setText("#");
        // A narrow fixed width for the index column; property columns get 100 pixels each.
        column.setWidth(40);

        // create the rest of the columns
        StringTokenizer tokenizer = new StringTokenizer(numAttrs, ",");

        // for each property
        while (tokenizer.hasMoreTokens())
        {
            String numProperty = tokenizer.nextToken().trim();
            column = new TableColumn(m_instanceTable, SWT.NONE);
            column.setText(numProperty);
            column.setWidth(100);
        }

        tokenizer = new StringTokenizer(strAttrs, ",");

        // for each property
        while (tokenizer.hasMoreTokens())
        {
            String strProperty = tokenizer.nextToken().trim();
            column = new TableColumn(m_instanceTable, SWT.NONE);
            column.setText(strProperty);
            column.setWidth(100);
        }

        traceFinest("setTableColumns", "EXIT");
    }
}
