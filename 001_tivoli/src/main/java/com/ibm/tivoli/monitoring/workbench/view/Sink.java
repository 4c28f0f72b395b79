/*
 * Abstract base for message outputs shown as rows of an SWT table. createPartControl builds the
 * table and hands it to the subclass's createTableColumns; addTableItem and clear then work on
 * that table, so they need createPartControl to have run first.
 */
package com.ibm.tivoli.monitoring.workbench.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * This is the generic superclass for sinks (message outputs).
 */
abstract public class Sink {

  /**
   * The copyright information.
   */
  public static final String COPYRIGHT = "\nLicensed Materials - Property of Sample Vendor Inc.\n\n5724-C04\n\nCopyright Sample Vendor Inc. 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n";

    protected boolean   m_active = false;
    protected Table     m_outputTable = null;
    private   Object    m_data = null;
    public void    setEnabled(boolean active) { m_active = active; }
    public Object  getData() { return m_data; }
    public void    setData(Object data) { m_data = data; }
    protected Display getDisplay() { return m_outputTable.getDisplay(); }
    public void    clear() { m_outputTable.removeAll(); }
    
    protected void addTableItem(final String[] strings) {
	// syncExec runs the row creation on the UI thread and blocks until it is done, so output can
	// come from other threads.
	getDisplay().syncExec(new Runnable() {
	    public void run() {
		TableItem aRow = new TableItem(m_outputTable, SWT.NONE);
		// Each string fills the column with the same index, so strings[0] goes in the first
		// column.
		for(int i = 0; i < strings.length; i++) 
		    aRow.setText(i, strings[i]);
	    }
	});
    }
    
    public Control createPartControl (Composite parent) {
		// Create the table
		m_outputTable = new Table(parent, SWT.BORDER);
		m_outputTable.setLinesVisible(true);
		m_outputTable.setHeaderVisible(true);
	
		// create table columns and the table model
		createTableColumns(m_outputTable);
		
		// return the table
		return m_outputTable;
    }


    abstract protected void createTableColumns(Table table);    
}
