/*
 * Shows a wizard page with two radio-button groups, one choosing how classes are applied and one
 * choosing how instances are applied, and maps the checked buttons to int codes for the caller.
 * createControl must run first, because it builds every button that the two getters read. Both
 * groups start with their create-and-change button checked. The boolean given to the constructor
 * changes only the last sentence of the instruction text.
 */
package com.ibm.tivoli.monitoring.workbench.wizards.pages;

import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.wizards.Messages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class MofUpdateOptionsPage extends WizardPage {

   public static final String COPYRIGHT =
      "\nLicensed Materials - Property of Example Corp\n\n" +
      "5724-C04\n\n" + 
      "Copyright Example Corp. 2002 All Rights Reserved\n\n" + 
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
      "restricted by GSA ADP Schedule Contract with Example Corp.\n";

   private Button m_class_create_and_change;
   private Button m_class_update_only;
   private Button m_class_create_only;
   private Button m_inst_create_and_change;
   private Button m_inst_update_only;
   private Button m_inst_create_only;

   /**
    * Chooses the binary variant of the third instruction sentence in createControl; it is set
    * once, by the constructor.
    */
   private boolean m_binary_page = false;

   /**
    * Class codes run from 0 to 2 and instance codes from 3 to 5, so a code returned by one getter
    * never equals a code returned by the other.
    */
   public static final int CLASS_FORCE_UPDATE = 0;
   public static final int CLASS_CREATE_ONLY = 1;
   public static final int CLASS_UPDATE_ONLY = 2;

   public static final int INST_DEFAULT = 3;
   public static final int INST_CREATE_ONLY = 4;
   public static final int INST_UPDATE_ONLY = 5;

   public MofUpdateOptionsPage(String pageName, boolean is_binary)
   {
      super(pageName);
      setTitle(Messages.getString("mof_update_title")); //$NON-NLS-1$
      m_binary_page = is_binary;
   }

   public void createControl(Composite parent) {
      RMEditorsPlugin.traceFinest(
         getClass().getName(), 
         "createControl", 
         "Entry: " + parent);
      Composite composite = null;
      composite = new Composite(parent, SWT.NONE);
      composite.setLayout(new GridLayout());
      composite.setLayoutData(new GridData(
         GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING));

      // The label's text is three message strings joined by single spaces, and it wraps; widthHint
      // 500 fixes the width it wraps at, so the text does not widen the page.
      Label label = new Label(composite, SWT.WRAP | SWT.SHADOW_OUT);
      GridData g = new GridData(GridData.FILL_HORIZONTAL);
      g.horizontalAlignment = GridData.CENTER;
      g.widthHint = 500;

      label.setLayoutData(g);
      String detail_msg;
      if (m_binary_page) {
         detail_msg = 
            Messages.getString("mof_update_binary_instructions3"); //$NON-NLS-1$
      }
      else {
         detail_msg = 
            Messages.getString("mof_update_instructions3"); //$NON-NLS-1$
      }
      label.setText(
         Messages.getString("mof_update_instructions1") + " " +  //$NON-NLS-1$ //$NON-NLS-2$
         Messages.getString("mof_update_instructions2") + " " +  //$NON-NLS-1$ //$NON-NLS-2$
         detail_msg);

      // An empty label that serves only as vertical space between the instructions and the classes
      // group.
      label = new Label(composite, SWT.NULL);

      // Classes group
      
      Group class_group = new Group(composite, SWT.CENTER);
      class_group.setText(Messages.getString("mof_update_classes_text")); //$NON-NLS-1$
      class_group.setLayout(new GridLayout());
      class_group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

      // In SWT, radio buttons that share a parent group are mutually exclusive, so each group
      // holds one choice, independent of the other group.
      m_class_create_and_change = new Button(class_group, SWT.RADIO);
      m_class_create_and_change.setText(Messages.getString("mof_update_class_create_and_change")); //$NON-NLS-1$
      
      m_class_create_only = new Button(class_group, SWT.RADIO);
      m_class_create_only.setText(Messages.getString("mof_update_class_create_only")); //$NON-NLS-1$
      
      m_class_update_only = new Button(class_group, SWT.RADIO);
      m_class_update_only.setText(Messages.getString("mof_update_class_update_only")); //$NON-NLS-1$
      
      // Instances group
      Group inst_group = new Group(composite, SWT.CENTER);
      inst_group.setText(Messages.getString("mof_update_instances_text")); //$NON-NLS-1$
      inst_group.setLayout(new GridLayout());
      inst_group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));


      m_inst_create_and_change = new Button(inst_group, SWT.RADIO);
      m_inst_create_and_change.setText(Messages.getString("mof_update_inst_create_and_change"));  //$NON-NLS-1$
      
      m_inst_create_only = new Button(inst_group, SWT.RADIO);
      m_inst_create_only.setText(Messages.getString("mof_update_inst_create_only"));  //$NON-NLS-1$
                                 
      m_inst_update_only = new Button(inst_group, SWT.RADIO);
      m_inst_update_only.setText(Messages.getString("mof_update_inst_update_only"));   //$NON-NLS-1$

      // Preselecting the create-and-change buttons gives each group a checked button, which the
      // getters report as CLASS_FORCE_UPDATE and INST_DEFAULT.
      m_class_create_and_change.setSelection(true);
      m_inst_create_and_change.setSelection(true);

      setControl(composite);
      // The page is complete at once, because both groups start with a selection to report.
      setPageComplete(true);
      RMEditorsPlugin.traceFinest(
         getClass().getName(), 
         "createControl", 
         "Exit");
   }

   public int getClassSelection() {
      RMEditorsPlugin.traceFinest(
         getClass().getName(), 
         "getClassSelection", 
         "Entry");
      // Starts from the create-and-change code and overrides it only when another button is
      // checked. For example, with create-only checked the result is CLASS_CREATE_ONLY (1); with
      // neither create-only nor update-only checked it stays 0.
      int retValue = CLASS_FORCE_UPDATE;
      if (m_class_create_only.getSelection()) {
         retValue = CLASS_CREATE_ONLY;
      }
      else if (m_class_update_only.getSelection()) {
         retValue = CLASS_UPDATE_ONLY;
      }
      RMEditorsPlugin.traceFinest(
         getClass().getName(), 
         "getClassSelection", 
         "Exit");
      return retValue;
   }

   public int getInstanceSelection() {
      RMEditorsPlugin.traceFinest(
         getClass().getName(), 
         "getInstanceSelection", 
         "Entry");
      // Uses the same scheme as getClassSelection: INST_DEFAULT (3), unless create-only is checked
      // (4) or update-only is checked (5); create-only is tested first.
      int retValue = INST_DEFAULT;
      if (m_inst_create_only.getSelection()) {
         retValue = INST_CREATE_ONLY;
      }
      else if (m_inst_update_only.getSelection()) {
         retValue = INST_UPDATE_ONLY;
      }
      RMEditorsPlugin.traceFinest(
         getClass().getName(), 
         "getInstanceSelection", 
         "Exit");
      return retValue;
   }
}
