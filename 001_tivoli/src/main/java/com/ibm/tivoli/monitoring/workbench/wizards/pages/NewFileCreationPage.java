/*
 * Puts the new resource model file on disk as the last page of two wizards, an empty-model wizard
 * and a summary wizard. When the page is shown, setVisible takes the model from the wizard and
 * proposes a file name built from its internal name plus an extension picked by its type: ".vrm"
 * for type 0, ".jrm" for type 1. validatePage later checks the typed name against that same
 * extension and sends the result to the wizard's setFinish, so the Finish button follows the
 * name's validity. m_rm is shared by the two methods and is set only when the page becomes
 * visible.
 */
package com.ibm.tivoli.monitoring.workbench.wizards.pages;

import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.wizards.BRMSummaryWizard;
import com.ibm.tivoli.monitoring.workbench.wizards.EmptyResourceModelWizard;
import com.ibm.tivoli.monitoring.workbench.wizards.Messages;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardUtility;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;

/**
 * The New File wizard page
 */
public class NewFileCreationPage extends WizardNewFileCreationPage {
    public final static String COPYRIGHT = "\nLicensed Materials - Property of IBM\n"+
    "\n5724-C04\n"+
    "\nCopyright IBM Corp. 2002 All Rights Reserved\n"+
    "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n"+
    "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private boolean m_verifyListenerSet = false;
    private boolean m_firstEventReceived = false;
    private Text m_fileText = null;

    /**
     * Resource model taken from the hosting wizard in setVisible. validatePage reads it only for a
     * non-empty file name, and it stays null until the page has been shown once.
     */
    private ResourceModel m_rm;

    /**
     * Constructor
     * @param pageName page name
     * @param selection current selection
     */
    public NewFileCreationPage (String pageName, IStructuredSelection selection) {
        super(pageName, selection);
    }

    // (non-Javadoc)
    // @see org.eclipse.ui.dialogs.WizardNewFileCreationPage#
    // createControl(org.eclipse.swt.widgets.Composite)
    /**
     * @param parent parent to add controls to
     */
    public void createControl(Composite parent) {
        RMEditorsPlugin.traceFiner(getClass().getName(), "createControl", 
                "Entry: " + parent);
        super.createControl(parent);
        setTitle(Messages.getString("FCP.Title"));
        setMessage(Messages.getString("FCP.Message"));
        setImageDescriptor(ITMWorkbenchImages.NEWRESMODEL_WIZ_IMAGE);

        RMEditorsPlugin.traceFiner(getClass().getName(), "createControl", 
                "Exit");
    }

    // (non-Javadoc)
    // @see org.eclipse.ui.dialogs.WizardNewFileCreationPage#performHelp()
    /**
     * Handle help events
     * @see org.eclipse.ui.dialogs.WizardNewFileCreationPage#performHelp
     */
    public void performHelp() {
        // Opens the user guide topic for this page.
        RMBWizardUtility.launchHelp("RMBUsersGuide66.htm");
    }

    // (non-Javadoc)
    // @see org.eclipse.ui.dialogs.WizardNewFileCreationPage#setVisible(boolean)
    // This is called when pages will switch
    /**
     * Proposes a file name based on the resource model when shown
     * @see org.eclipse.ui.dialogs.WizardNewFileCreationPage#setVisible
     * @param visible Determine if it's visible
     */
    public void setVisible(boolean visible) {
        /**
         * Store the data that was in the empty 
         * model page in the actual resource model
         * before we go to this page 
         */
        RMEditorsPlugin.traceFinest(getClass().getName(), "setVisible", 
                "Entry: " + visible);
        // The name is proposed only when the page is being shown, not when it is hidden, so each
        // visit re-derives it from the current model.
        if (visible) { 
            // For the empty-model wizard, the previous page writes its data into the model first,
            // so the internal name and type read below are the ones just entered. Any wizard other
            // than these two fails the cast in the else branch.
            if (getWizard() instanceof EmptyResourceModelWizard) {
                ((EmptyModelPage)getPreviousPage()).writeData();
                m_rm = ((EmptyResourceModelWizard)getWizard()).getResourceModel();
                String name = m_rm.getInternalName();
                // Example: internal name "Disk" with type 1 gives "Disk.jrm". A type other than 0
                // or 1 leaves the file name field as it was.
                switch (m_rm.getType()) {
                    case 0 : {
                        setFileName(name + "." + "vrm");
                        break;
                    }
                    case 1 : {
                        setFileName(name + "." + "jrm");
                        break;
                    }
                }
            }
            else {
                m_rm = ((BRMSummaryWizard)getWizard()).getResourceModel();
                String name = m_rm.getInternalName();
                switch (m_rm.getType()) {
                    case 0 : {
                        setFileName(name + "." + "vrm");
                        break;
                    }
                    case 1 : {
                        setFileName(name + "." + "jrm");
                        break;
                    }
                }
            } 
        }
        // The proposed name is set before the base class makes the page visible.
        super.setVisible(visible);
        RMEditorsPlugin.traceFinest(getClass().getName(), "setVisible", 
                "Exit");
    }

    // (non-Javadoc)
    // @see org.eclipse.ui.dialogs.WizardNewFileCreationPage#
    // validatePage() 
    /**
     * Checks the file extension against the resource model type and
     * updates the wizard's finish state.
     * @see org.eclipse.ui.dialogs.WizardNewFileCreationPage#validatePage
     * @return true if page is valid
     */
    protected boolean validatePage() {
        String filename = getFileName();
        boolean valid = true;
        // An empty name skips the extension rules and gets only the base checks, such as a missing
        // container or file name.
        if (filename.length() > 0) {
            switch (m_rm.getType()) {
                case 0 : {
                    String vrmExtension = ".vrm";
                    // The suffix test is case sensitive, so "a.VRM" fails here and gets the
                    // "remove" message rather than being accepted.
                    if (filename.endsWith(vrmExtension)) {
                        // Rejects a name that is only the extension, such as ".vrm", because it
                        // has no base name before the dot.
                        if (filename.equalsIgnoreCase(vrmExtension)) {
                            setErrorMessage(Messages.getString("FCP.InvalidName.Message"));
                            valid = false;
                        }
                        else {
                            setErrorMessage(null);
                            // The extension is right, so the base checks decide, such as whether
                            // the container exists or the file is already there.
                            valid = super.validatePage();
                        }
                    }
                    else {
                        setErrorMessage(Messages.getString("FCP.VRMRemove.Message"));
                        valid = false;
                    }
                    break;
                }
                case 1 : {
                    String jrmExtension = ".jrm";
                    // Same rules as the ".vrm" case, applied to ".jrm" for type 1 models.
                    if (filename.endsWith(jrmExtension)) {
                        if (filename.equalsIgnoreCase(jrmExtension)) {
                            setErrorMessage(Messages.getString("FCP.InvalidName.Message"));
                            valid = false;
                        }
                        else {
                            setErrorMessage(null);
                            valid = super.validatePage();
                        }
                    }
                    else {
                        setErrorMessage(Messages.getString("FCP.JRMRemove.Message"));
                        valid = false;
                    }
                    break;
                }
            }
        }
        else {
            valid = super.validatePage();
        }
        // Reports the result to the wizard that hosts the page so Finish is enabled only while the
        // name is valid.
        if (getWizard() instanceof BRMSummaryWizard){
            ((BRMSummaryWizard)getWizard()).setFinish(valid);
        }
        else if (getWizard() instanceof EmptyResourceModelWizard) {
            ((EmptyResourceModelWizard)getWizard()).setFinish(valid);
        }
        return valid;
    }
}
