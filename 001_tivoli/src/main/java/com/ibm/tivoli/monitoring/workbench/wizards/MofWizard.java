/*
 * Entry wizard holding only an operation-type page, with an optional image for that page;
 * finishing does no work and just returns true.
 */
package com.ibm.tivoli.monitoring.workbench.wizards;

import com.ibm.tivoli.monitoring.workbench.wizards.pages.MofOperationTypePage;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;

public class MofWizard extends Wizard {

   public static final String COPYRIGHT =
       "\nLicensed Materials - Property of IBM\n\n"
         + "5724-C04\n\n"
         + "Copyright IBM Corp. 2002 All Rights Reserved\n\n"
         + "US Government Users Restricted Rights"
         + " - Use, duplication or disclosure\n"
         + "restricted by GSA ADP Schedule Contract"
         + " with IBM Corp.\n";
   
   private ImageDescriptor m_id;

   public MofWizard() {
      super();
      setHelpAvailable(true);
      setWindowTitle(Messages.getString("mof_wizard_title"));
   }
   
   public MofWizard(ImageDescriptor id) {
      this();
      // May be null, in which case addPages skips setImageDescriptor.
      m_id = id;
   }

	public boolean performFinish() {
		// Returning true lets the dialog close with nothing done here.
		return true;
	}
	
   public void addPages() { 
      WizardPage page = new MofOperationTypePage("");
      if (m_id != null) {
         page.setImageDescriptor(m_id);
      }
      addPage(page);
   }

}
