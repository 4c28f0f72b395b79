/*
 * Shows the chosen collection and monitor, lists the monitor's argument descriptions in a
 * one-column table, and lets the user type an argument string. The StringBuffer passed to the
 * constructor is shared with the caller. saveArgs overwrites it with the text field's contents, so
 * the caller reads the result from its own buffer after calling saveArgs, and saveArgs needs
 * createControl to have run. The text field is editable only when the monitor supplies default
 * argument values, and those values prefill it.
 */
package com.ibm.tivoli.monitoring.workbench.wizards.pages;

import com.ibm.tivoli.monitoring.mcslparser.SentryMonitor;
import com.ibm.tivoli.monitoring.workbench.wizards.Messages;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class MonitorArgumentsPage extends WizardPage {
   
   public static final String COPYRIGHT =
      "\nLicensed Materials - Property of Example Corp\n\n" +
      "5724-C04\n\n" + 
      "Copyright Example Corp. 2002 All Rights Reserved\n\n" + 
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
      "restricted by GSA ADP Schedule Contract with Example Corp.\n";
      
   private String m_collectionName;
   private SentryMonitor m_monitor;
   /**
    * A buffer owned by the caller that receives the entered arguments; this page writes to it only
    * in saveArgs.
    */
   private StringBuffer m_args;
   private Text m_argsText;
   private Table m_table;
   private TableColumn m_DescTC;
   
   public MonitorArgumentsPage(String collectionName, SentryMonitor monitor, StringBuffer args) {
      super(Messages.getString("MonitorArgsTitle")); //$NON-NLS-1$
      setTitle(Messages.getString("MonitorArgsTitle")); //$NON-NLS-1$
      setMessage(Messages.getString("MonitorArgsInstructions")); //$NON-NLS-1$
      m_collectionName = collectionName;
      m_monitor = monitor;
      m_args = args;
   }

   public void createControl(Composite parent) {
      Composite composite = null;
      composite = new Composite(parent, SWT.NONE);
      GridLayout gl = new GridLayout();
      // Uses two columns: each caption label sits beside its value, and the wider controls span
      // both columns.
      gl.numColumns = 2;
      gl.horizontalSpacing = 15;
      composite.setLayout(gl);
      composite.setLayoutData(new GridData());

      Label label = new Label(composite, SWT.LEFT);
      label.setText("Selected Monitoring Collection:");
      label.setLayoutData(new GridData());
      
      label = new Label(composite, SWT.LEFT);
      label.setText(m_collectionName);
      label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      
      label = new Label(composite, SWT.LEFT);
      label.setText("Selected Monitor:");
      label.setLayoutData(new GridData());
      
      label = new Label(composite, SWT.LEFT);
      label.setText(m_monitor.getName());
      label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

      m_table = new Table(composite, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
      m_table.setHeaderVisible(true);
      m_table.setLinesVisible(false);
      GridData gd = new GridData();
      gd.horizontalAlignment = GridData.CENTER;
      gd.widthHint = 400;
      gd.heightHint = 45;
      gd.horizontalSpan = 2;
      m_table.setLayoutData(gd);
      // The table has a single column at index 0, which is why each row's text is set at index 0
      // below.
      m_DescTC = new TableColumn(m_table, SWT.LEFT, 0);
      m_DescTC.setText("Argument Description");
      m_DescTC.setAlignment(SWT.LEFT);
      
      // set the list of values
      Iterator iter = m_monitor.getArgumentDescriptions().iterator();
      TableItem ti;
      while (iter.hasNext()) {
         ti = new TableItem(m_table, SWT.NONE);
         // populate DescTC ..
         ti.setText(0, (String) iter.next());
      }
      // Packing after the rows are added sizes the column to its widest description.
      m_DescTC.pack();

      label = new Label(composite, SWT.LEFT);
      label.setText("Insert Arguments for the Monitoring Source");
      gd = new GridData(GridData.FILL_HORIZONTAL);
      gd.horizontalSpan = 2;
      label.setLayoutData(gd);
      
      m_argsText = new Text(composite, SWT.LEFT | SWT.BORDER);
      gd = new GridData(GridData.FILL_HORIZONTAL);
      gd.horizontalSpan = 2;
      m_argsText.setLayoutData(gd);
       
      Composite sc = new Composite(composite, SWT.NONE);
      RowLayout rl = new RowLayout();
      rl.pack = false;
      rl.spacing = 10;
      sc.setLayout(rl);
      sc.pack();
      gd = new GridData();
      gd.horizontalAlignment = GridData.CENTER;
      gd.horizontalSpan = 2;
      sc.setLayoutData(gd);
      
      List l = m_monitor.getArgumentDefaultValues();
      boolean editable = false;
      
      // the arguments can only be edited when the monitor has default values
      if (l!= null && !l.isEmpty()) {
         // Joins the default values with single spaces; for example, ["10", "60"] becomes "10 60".
         // The length check keeps a space from being placed before the first value.
         StringBuffer sb = new StringBuffer();
         Iterator iter2 = l.iterator();
         while(iter2.hasNext()) {
            if (sb.length() > 0) {
               sb.append(" ");
            }
            sb.append((String) iter2.next());
         }
         m_argsText.setText(sb.toString());
         editable = true;
      }
      
      m_argsText.setFocus();
      // With no default values the field stays empty and disabled, so saveArgs then stores an
      // empty string.
      m_argsText.setEnabled(editable);
      
      setControl(composite);
      setPageComplete(true);
   }
   
   /**
    * Clears the shared buffer before appending, so earlier contents never remain. For example, a
    * buffer holding "old" with a field holding "5 10" ends up as "5 10".
    */
   public void saveArgs() {
      if (m_args.length() > 0) {
         m_args.delete(0, m_args.length());
      }
      m_args.append(m_argsText.getText());
   }

}
