/*
 * Shows the gathered trigger information in a two-page wizard, a summary page followed by a code
 * page, both built from the TriggerInfo and resource model given to the constructor. Finish stays
 * disabled until setFinish(true) is called. On finish, only the visible page writes its data, and
 * only when the container is an RMBWizardDialog. Cancel undoes name changes on the summary page,
 * then removes the code page's changes from the model if it reports any. Both steps use the pages
 * created in addPages, so addPages must run before performCancel.
 */
package com.ibm.tivoli.monitoring.workbench.wizards;

import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.codegen.TriggerInfo;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.DSCodePage;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.DSSummaryPage;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.RMBWizardPage;

import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.Wizard;

public class VTreeSummaryWizard extends Wizard implements IModelSummaryWizard
{
    public static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n5724-C04\n\nCopyright IBM Corp. 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
    
    private TriggerInfo m_trigInfo;
    private TriggerInfo m_trigInfoCopy;

    private ResourceModel m_model;
    private boolean m_finish = false;
    private DSSummaryPage m_dssp;
    private DSCodePage m_dsc;

    public VTreeSummaryWizard(TriggerInfo info, ResourceModel model)
    {
        m_trigInfo = info;
        m_trigInfoCopy = info;
        m_model = model;
        this.setWindowTitle(Messages.getString("DSSummaryWizard.Title"));
    }
    
    public void addPages()
    {
        RMEditorsPlugin.traceFinest(this.getClass().getName(), "addPages", "Entry");

        //  add summary page
        m_dssp = new DSSummaryPage("Summary Page", m_trigInfo);
        addPage(m_dssp);
        m_dsc = new DSCodePage("Summary Page", m_trigInfo, m_model);
        addPage(m_dsc);

        RMEditorsPlugin.traceFinest(this.getClass().getName(), "addPages", "Exit");
    }

    /**
     *  Returns the <code>TriggerInfo</code> object which holds all the 
     *  collected trigger information from the user.
     * @return the collected trigger information
     */
    public TriggerInfo getInfoObject()
    {
        return m_trigInfo;
    }
    
    /**
     * Replaces the info later passed to removeFromModel on cancel; the two pages keep the object
     * they were built with.
     */
    public void setInfoObject( TriggerInfo info )
    {
        m_trigInfo = info;
    }

    /**
     * In any container other than RMBWizardDialog nothing is written, yet finish still reports
     * success.
     */
    public boolean performFinish()
    {
        RMEditorsPlugin.traceFiner(this.getClass().getName(), "performFinish", "Entry");
        IWizardContainer container = getContainer();        
        if (container instanceof RMBWizardDialog) 
        {                       
            // write the data
            RMBWizardPage currentPage = 
                (RMBWizardPage) 
                    ((RMBWizardDialog) container).getCurrentPage();
            currentPage.writeData();    
        }
        RMEditorsPlugin.traceFiner(this.getClass().getName(), "performFinish", "Exit");
        return true;
    }

    public void setFinish(boolean b)
    {
        m_finish = b;
    }

    public boolean canFinish()
    {
        return m_finish;
    }
    
    public boolean performCancel()
    {
        RMEditorsPlugin.traceFiner(this.getClass().getName(), "performCancel", "Entry");
        m_dssp.undoNameChanges();
        // Removal runs only when the code page reports changes, so a model the code page did not
        // change is left untouched.
        if (m_dsc.getChangesMade())
        {
            m_dsc.removeFromModel(m_trigInfo, m_model);            
        }
        RMEditorsPlugin.traceFiner(this.getClass().getName(), "performCancel", "Exit");
        return super.performCancel();
    }
}
