package com.ibm.tivoli.monitoring.workbench.wizards;

import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.RMBWizardPage;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * Wizard dialog that saves page data on every page change.
 */
public class RMBWizardDialog extends WizardDialog {

      public static final String COPYRIGHT =
       "\nLicensed Materials - Property of IBM\n\n"
         + "5724-C04\n\n"
         + "Copyright IBM Corp. 2002 All Rights Reserved\n\n"
         + "US Government Users Restricted Rights"
         + " - Use, duplication or disclosure\n"
         + "restricted by GSA ADP Schedule Contract"
         + " with IBM Corp.\n";
         
   private IWizard wizardParent;      
         
  /** Creates a wizard dialog with an optional title image.
   *
   * @param parent the parent shell
   * @param newWizard the wizard this dialog is working on
   * @param icon the title image, or null
   */
   public RMBWizardDialog(Shell parent, IWizard newWizard, Image icon) {
 	  // The title image is optional. Null keeps the default.
 	  super(parent, newWizard);
      if (icon != null) {
          setTitleImage(icon);
      }
      wizardParent = newWizard;
   }

   /**
    * Saves the current page's data before moving to the next page.
    */
   protected void nextPressed() {
      IWizardPage page = this.getCurrentPage();
      if (page instanceof RMBWizardPage) (( RMBWizardPage )page).writeData();
      super.nextPressed();
   }
   /**
    * Saves the current page's data before moving to the previous page.
    */
   protected void backPressed() {
      IWizardPage page = this.getCurrentPage();
      if (page instanceof RMBWizardPage) (( RMBWizardPage )page).writeData();
      super.backPressed();
   }

   //Tracing Helpers
   
   protected final void traceFinest(String methodName, String message)
   {
     RMEditorsPlugin.traceFinest(this.getClass().getName(), methodName, message);
   }

   protected final void traceFiner(String methodName, String message)
   {
     RMEditorsPlugin.traceFiner(this.getClass().getName(), methodName, message);
   }

   protected final void traceFine(String methodName, String message)
   {
     RMEditorsPlugin.traceFine(this.getClass().getName(), methodName, message);
   }

}
