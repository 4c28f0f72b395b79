/*
 * Two-page wizard that combines compile-page input (namespace, credentials, file) with update
 * options into a mofcomp command. It prints the command with the password masked, then runs it as
 * a Win32Process and waits for it. The options page is created with false here, while the binary
 * wizard passes true. addPages creates the pages that performFinish reads, so it must run first.
 */
package com.ibm.tivoli.monitoring.workbench.wizards;

import com.ibm.tivoli.monitoring.util.IProcessCallback;
import com.ibm.tivoli.monitoring.util.Win32Process;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.MofCompilePage;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.MofUpdateOptionsPage;

import org.eclipse.jface.wizard.Wizard;

public class MofCompileWizard extends Wizard {

   public static final String COPYRIGHT =
       "\nLicensed Materials - Property of IBM\n\n"
         + "5724-C04\n\n"
         + "Copyright IBM Corp. 2002 All Rights Reserved\n\n"
         + "US Government Users Restricted Rights"
         + " - Use, duplication or disclosure\n"
         + "restricted by GSA ADP Schedule Contract"
         + " with IBM Corp.\n";
         
   private MofCompilePage compilePage;
   private MofUpdateOptionsPage optionsPage;
   private IProcessCallback m_callback;
         
   public MofCompileWizard(IProcessCallback callback) {
      super();
      m_callback = callback;
      setHelpAvailable(true);
      setWindowTitle(Messages.getString("mof_wizard_title"));
   }

	public boolean performFinish() {
      RMEditorsPlugin.traceFinest(getClass().getName(), "performFinish", "Entry");

      StringBuffer cmd = new StringBuffer("mofcomp");

      //namespace selection
      if (compilePage.getNamespace().length() > 0) {
         // The namespace test does not trim, so a namespace made only of spaces still adds -N:.
         cmd.append(" -N:" + compilePage.getNamespace());
      }
      
      //credential selection
      if (!compilePage.useDefaultCredentials()) {
         // With default credentials all credential flags are skipped. Otherwise each flag is added
         // only if its value is non-blank after trimming, but the untrimmed value is what gets
         // appended.
         if (compilePage.getUsername().trim().length() > 0) {
            cmd.append(" -U:" + compilePage.getUsername());
         }
         if (compilePage.getPassword().trim().length() > 0) {
            cmd.append(" -P:" + compilePage.getPassword());
         }
         if (compilePage.getAuthority().trim().length() > 0) {
            cmd.append(" -A:" + compilePage.getAuthority());
         }
      }
      
      //class selection
      switch (optionsPage.getClassSelection()) {
         // Class values 1 and 2 and instance values 4 and 5 mirror the binary wizard; other values
         // add nothing.
         case 1: //create only
            cmd.append(" -class:createonly");
            break;
         case 2: //update only
            cmd.append(" -class:updateonly");
            break;
      }
      
      //instance selection
      switch (optionsPage.getInstanceSelection()) {
         case 4: //create only
            cmd.append(" -instance:createonly");
            break;
         case 5: //update only
            cmd.append(" -instance:updateonly");
            break;
      }

      //file selection
      cmd.append(" " + compilePage.getFile());

      //mask the password before printing the command
      String printed = cmd.toString();
      if (!compilePage.useDefaultCredentials() && compilePage.getPassword().trim().length() > 0) {
         // Only the printed copy is masked: with password secret, " -P:secret" becomes " -P:****",
         // while cmd still carries the real value for the process.
         printed = printed.replace(" -P:" + compilePage.getPassword(), " -P:****");
      }
      System.out.println(printed);

      Win32Process p = new Win32Process(cmd.toString());
      p.setProcessCallback(m_callback);
      p.start();
      // Blocks until mofcomp finishes before returning true.
      p.waitFor();

      RMEditorsPlugin.traceFinest(getClass().getName(), "performFinish", "Exit");
		return true;
	}
	
   public void addPages() { 
      compilePage = new MofCompilePage("");
      optionsPage = new MofUpdateOptionsPage("", false);
      addPage(compilePage);
      addPage(optionsPage);
   }

}
