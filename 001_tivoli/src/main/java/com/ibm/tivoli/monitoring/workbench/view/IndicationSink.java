package com.ibm.tivoli.monitoring.workbench.view;

import com.ibm.tivoli.monitoring.workbench.util.DMUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Table sink for indications, adding one row per event across four columns.
 */
public class IndicationSink extends Sink
{
    public static final String COPYRIGHT = "\n" +
       "Licensed Materials - Property of IBM\n\n" +
       "5724-C04\n\n" +
       "Copyright IBM Corp. 2002 All Rights Reserved\n\n" +
       "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
       "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
    
    /**
     * Create our special columns for this view
     * @param t The Table to add the columns to.
     */
    protected void createTableColumns(Table t)
    {
        // Column order must match the array built in sendEvent: name, integer parameter, string
        // parameter, program number. Widths are in pixels.
        TableColumn column = new TableColumn(t,SWT.NONE);
        column.setWidth(100);
        column.setText(DMUtils.getResource("IndicationAggregator.Name"));

        column = new TableColumn(t,SWT.NONE);
        column.setWidth(225);
        column.setText(DMUtils.getResource("IndicationAggregator.NumParam"));

        column = new TableColumn(t,SWT.NONE);
        column.setWidth(225);
        column.setText(DMUtils.getResource("IndicationAggregator.StrParam"));

        column = new TableColumn(t,SWT.NONE);
        column.setWidth(100);
        column.setText(DMUtils.getResource("IndicationAggregator.ProgNum"));
    }
    
    /**
     * Handle the arrival of an event
     * @param eventName The event name.
     * @param intParm The integer subfield of the event, encoded as a string.
     * @param stringParm The string subfield of the event.
     * @param programNum The program number of the indication.
     */
    public void sendEvent(String profileName, String eventName,  String intParm, String stringParm, long programNum)
    {
        // Events that arrive while the sink is inactive are discarded, not buffered.
        if (m_active)
        {
            // programNum is shown as its decimal string, e.g. 42 becomes "42".
            addTableItem(new String[] {eventName, intParm, stringParm, 
                                       String.valueOf(programNum)});
        }
        
    }
}
