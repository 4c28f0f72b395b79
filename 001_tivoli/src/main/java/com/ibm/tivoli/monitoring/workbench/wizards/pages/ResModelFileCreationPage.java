/*
 * Asks for a new file name and, once an extension list has been set, accepts only names that end
 * in one of those extensions. The first call to validatePage skips the extension test, and every
 * later call applies it before the base checks.
 */
package com.ibm.tivoli.monitoring.workbench.wizards.pages;

import com.ibm.tivoli.monitoring.workbench.wizards.Messages;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;

/**
 * New navigator file creation wizard page
 */
public class ResModelFileCreationPage extends WizardNewFileCreationPage {
    public final static String COPYRIGHT = "\nLicensed Materials - Property of IBM\n"+
    "\n5724-C04\n"+
    "\nCopyright IBM Corp. 2002 All Rights Reserved\n"+
    "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n"+
    "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    /**
     * Cleared after the first validation, so the initial check does not show an extension error
     * before the user has typed anything.
     */
    private boolean m_firstTime = true;
    
    /**
     * A null value means no extension restriction at all.
     */
    private String[] m_extensions = null;
    
    /**
     * Constructor
     * @param selection current selection
     */
    public ResModelFileCreationPage(IStructuredSelection selection) {
            super("RestrictedFileCreationPage", selection);
    }
    
    /**
     * Allow extensions to be set
     * @param strings extensions 
     */
    public void setAllowedExtensions(String[] strings) {
        m_extensions = strings;
    }
    
    /**
     * Use the allowed extensions to constrain the box
     */
    protected boolean validatePage() {
        // The extension test applies only after the first call and only when a list was given.
        if (!m_firstTime && m_extensions != null) {
            String name = getFileName();
            boolean valid = false;
            // Any single match is enough, and the test is case sensitive. With {".vrm", ".jrm"},
            // "a.jrm" passes and "a.JRM" fails.
            for (int i = 0; i < m_extensions.length; i++) {
                if (name.endsWith(m_extensions[i])) {
                    valid = true;
                }
            }
            if (!valid) {
                // The error text is built from the allowed extensions array.
                setErrorMessage(Messages.getFormattedString("RMCreate.BadExtension", m_extensions));
                return false;
            }
        }
        // The base checks run only when the extension test passed or was skipped.
        m_firstTime = false;
        return super.validatePage();
    }
}
