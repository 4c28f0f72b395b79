/*
 * One-page wizard that runs "mofcomp -check" on the file chosen on its page and reports through
 * the callback given at construction. addPages must have created the page before performFinish
 * reads it.
 */
package com.ibm.tivoli.monitoring.workbench.wizards;

import com.ibm.tivoli.monitoring.util.IProcessCallback;
import com.ibm.tivoli.monitoring.util.Win32Process;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.MofSyntaxPage;

import org.eclipse.jface.wizard.Wizard;

public class MofSyntaxWizard extends Wizard {

   public static final String COPYRIGHT =
       "\nLicensed Materials - Property of IBM\n\n"
         + "5724-C04\n\n"
         + "Copyright IBM Corp. 2002 All Rights Reserved\n\n"
         + "US Government Users Restricted Rights"
         + " - Use, duplication or disclosure\n"
         + "restricted by GSA ADP Schedule Contract"
         + " with IBM Corp.\n";
   
   private MofSyntaxPage syntaxPage;
   private IProcessCallback m_callback;
   
   public MofSyntaxWizard(IProcessCallback callback) {
      super();
      m_callback = callback;
      setHelpAvailable(true);
      setWindowTitle(Messages.getString("mof_wizard_title"));
   }

	public boolean performFinish() {
      RMEditorsPlugin.traceFinest(getClass().getName(), "performFinish", "Entry");

      Win32Process p = new Win32Process("mofcomp -check " + syntaxPage.getFile());
      p.setProcessCallback(m_callback);
      // Unlike the compile and binary wizards, no waitFor follows start. performFinish therefore
      // returns true while mofcomp may still be running, and any output arrives only through the
      // callback.
      p.start();

      RMEditorsPlugin.traceFinest(getClass().getName(), "performFinish", "Exit");
		return true;
	}
	
   public void addPages() { 
      syntaxPage = new MofSyntaxPage("");
      addPage(syntaxPage);
   }

}
