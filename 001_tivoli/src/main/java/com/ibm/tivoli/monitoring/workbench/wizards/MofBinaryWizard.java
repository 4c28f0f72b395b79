/*
 * Two-page wizard that builds a mofcomp command line from a binary-output page and an
 * update-options page. On finish it runs the command as a Win32Process and waits for it. addPages
 * must run before performFinish, because the finish step reads both page fields that addPages
 * creates. Process output goes to the callback given at construction.
 */
package com.ibm.tivoli.monitoring.workbench.wizards;

import com.ibm.tivoli.monitoring.util.IProcessCallback;
import com.ibm.tivoli.monitoring.util.Win32Process;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.MofBinaryPage;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.MofUpdateOptionsPage;

import org.eclipse.jface.wizard.Wizard;

public class MofBinaryWizard extends Wizard {

   public static final String COPYRIGHT =
       "\nLicensed Materials - Property of IBM\n\n"
         + "5724-C04\n\n"
         + "Copyright IBM Corp. 2002 All Rights Reserved\n\n"
         + "US Government Users Restricted Rights"
         + " - Use, duplication or disclosure\n"
         + "restricted by GSA ADP Schedule Contract"
         + " with IBM Corp.\n";
         
   private MofBinaryPage binaryPage;
   private MofUpdateOptionsPage optionsPage;
   /**
    * Callback handed unchanged to the process that performFinish starts.
    */
   private IProcessCallback m_callback;
         
   public MofBinaryWizard(IProcessCallback callback) {
      super();
      m_callback = callback;
      setHelpAvailable(true);
      setWindowTitle(Messages.getString("mof_wizard_title"));
   }

	public boolean performFinish() {

      RMEditorsPlugin.traceFinest(getClass().getName(), "performFinish", "Entry");

      StringBuffer cmd = new StringBuffer("mofcomp");

      //class selection
      switch (optionsPage.getClassSelection()) {
         // Only class selection values 1 and 2 add a class option; any other value appends
         // nothing.
         case 1: //create only
            cmd.append(" -class:createonly");
            break;
         case 2: //update only
            cmd.append(" -class:updateonly");
            break;
      }
      
      //instance selection
      switch (optionsPage.getInstanceSelection()) {
         // Instance choices use 4 and 5, kept apart from the class values; any other value adds no
         // instance option.
         case 4: //create only
            cmd.append(" -instance:createonly");
            break;
         case 5: //update only
            cmd.append(" -instance:updateonly");
            break;
      }
      
      //binary file specification
      cmd.append(" -B:" + binaryPage.getBinaryFile());
      
      //binary file syntax check
      if (binaryPage.performSyntaxCheck()) {
         // When the page asks for a syntax check, -WMI is added before the source file.
         cmd.append(" -WMI");
      }

      //source file definition
      cmd.append(" " + binaryPage.getSourceFile());

      // Example: with class value 1, instance value 5, no check, binary out.bmf and source in.mof,
      // the command is "mofcomp -class:createonly -instance:updateonly -B:out.bmf in.mof".
      System.out.println(cmd.toString());

      Win32Process p = new Win32Process(cmd.toString());
      p.setProcessCallback(m_callback);
      p.start();
      // waitFor keeps finish blocked until mofcomp ends, so true is returned only after the run.
      p.waitFor();

      RMEditorsPlugin.traceFinest(getClass().getName(), "performFinish", "Exit");
		return true;
	}
	
   public void addPages() { 
      RMEditorsPlugin.traceFinest(getClass().getName(), "addPages", "Entry");
      binaryPage = new MofBinaryPage("");
      optionsPage = new MofUpdateOptionsPage("", true);
      addPage(binaryPage);
      addPage(optionsPage);
      RMEditorsPlugin.traceFinest(getClass().getName(), "addPages", "Exit");
   }

}
