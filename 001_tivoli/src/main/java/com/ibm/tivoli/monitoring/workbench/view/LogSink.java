package com.ibm.tivoli.monitoring.workbench.view;

import com.ibm.tivoli.monitoring.workbench.util.DMUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class LogSink extends Sink
{
    public static final String COPYRIGHT = "\n" +
       "Licensed Materials - Property of IBM\n\n" +
       "5724-C04\n\n" +
       "Copyright IBM Corp. 2002 All Rights Reserved\n\n" +
       "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
       "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
    
    /**
     * Create our special columns for this view
     * @param t The table to add the columns to.
     */
    protected void createTableColumns(Table t)
    {
        // Five columns, in the same order as the row built in logInst: resource, context, keys,
        // metrics, categories. Keys, metrics and categories each stay one encoded string in one
        // cell.
        TableColumn column = new TableColumn(t,SWT.NONE);
        column.setWidth(100);
        column.setText(DMUtils.getResource("LogAggregator.Resource"));

        column = new TableColumn(t,SWT.NONE);
        column.setWidth(100);
        column.setText(DMUtils.getResource("LogAggregator.Context"));

        column = new TableColumn(t,SWT.NONE);
        column.setWidth(200);
        column.setText(DMUtils.getResource("LogAggregator.Keys"));

        column = new TableColumn(t,SWT.NONE);
        column.setWidth(200);
        column.setText(DMUtils.getResource("LogAggregator.Metrics"));

        column = new TableColumn(t,SWT.NONE);
        column.setWidth(200);
        column.setText(DMUtils.getResource("LogAggregator.Categories"));
    }
    
    /**
     * The log entry.
     * 
     * @param resource The logging resource from the 'provide' section of the 
     *                 roc file.
     * @param context The logger context.
     * @param keys The key Strings encoded as one String.
     * @param metrics The metrics encoded as one String.
     * @param categories The discrete string values that the metrics were broken
     *                   up into.
     */
    public void logInst(String profileName, String resource, String context,
                        String keys, String metrics, String categories)
    {
        // Entries arriving while the sink is inactive are discarded. profileName is not shown in
        // the row.
        if (m_active)
        {
            addTableItem(new String[] {resource, context, keys, metrics, categories});
        }
    }
}
