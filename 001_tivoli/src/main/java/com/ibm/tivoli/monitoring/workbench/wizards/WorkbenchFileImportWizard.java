package com.ibm.tivoli.monitoring.workbench.wizards;

import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.ResourceModelFactory;
import com.ibm.tivoli.monitoring.util.Translator;
import com.ibm.tivoli.monitoring.workbench.DMWorkbenchImpl;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.TMS;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.ResModelFileCreationPage;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.WorkbenchFileImportPage;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;

/**
 * WorkbenchFileImportWizard : this is a wizard that enables the user to
 * import an existing or old Workbench file and then the wizard converts
 * it to a new ResourceModel file.
 *
 */

public class WorkbenchFileImportWizard extends Wizard implements IImportWizard
{
    /**
     * The copyright statement.
     */
    public static final String COPYRIGHT =
        "\nLicensed Materials - Property of IBM\n\n5724-C04\n\n" +
        "Copyright IBM Corp. 2002 All Rights Reserved\n\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
    
    private IWorkbench m_workbench = null;
    private IStructuredSelection m_selection = null;
    /**
     * Wizard pages.
     */
    private WorkbenchFileImportPage m_impPage = null;
    private ResModelFileCreationPage m_expPage = null;
    private String m_importFileName = null;

    /**
     * Place for remembering the output.
     */
    private IFile m_createdFile = null;
    private ResourceModel m_createdModel = null;
    private String m_expMessage = null;
    
/**
 * Constructor for the WorkbenchFileImportWizard.
 */
public WorkbenchFileImportWizard()
{
    
} //WorkbenchFileImportWizard
/**
 * Constructor for the WorkbenchFileImportWizard taking the name of the
 * file to import; the import page is then skipped.
 */
public WorkbenchFileImportWizard(String file) 
{
    m_importFileName = file;
} //WorkbenchFileImportWizard
/**
 * Adding the page to the wizard.
 */
public void addPages() 
{
    RMEditorsPlugin.traceFinest(this.getClass().getName(), "addPages", "Entry");

    // When a file name was passed to the constructor the import page is never created, so
    // m_impPage stays null; performFinish reads it only when the page exists.
    if(m_importFileName==null)
    {
        m_impPage = new WorkbenchFileImportPage();
        addPage(m_impPage);
    }

    /**
     * Pass in "suggested" initializers.
     */
    m_expPage = new ResModelFileCreationPage(m_selection);
    m_expPage.setTitle(Messages.getString("FileImport.NewFile"));
    m_expPage.setImageDescriptor(ITMWorkbenchImages.NEWRESMODEL_WIZ_IMAGE);    
    // A message set through setSavePageMessage replaces the default title; it has an effect only
    // when set before addPages runs.
    if(m_expMessage!=null)
        m_expPage.setTitle(m_expMessage);
    if(m_importFileName!=null)
    {
        String resModelName = null;
        int len = m_importFileName.length();
        if(m_importFileName.endsWith(".dmws"))
        {
            m_expPage.setAllowedExtensions(new String[]{"vrm"});
            // Backslash separators are tried first; forward slashes are used only when the name
            // has no backslash at all.
            int pos = m_importFileName.lastIndexOf("\\");
            
            if (pos==-1)
            	pos = m_importFileName.lastIndexOf("/");
            
            // With no separator pos is -1, and incrementing it makes the substring start at 0, so
            // a bare file name is used whole.
            pos++;
            // Cuts the last four characters, so "C:\ws\old.dmws" yields "old." and then "old.vrm";
            // the dot before the extension is kept, so the extension is added without one.
            resModelName = m_importFileName.substring(pos, len-4);
            resModelName += "vrm";
        }
        else
        {
            m_expPage.setAllowedExtensions(new String[]{"jrm"});
    	    int pos = m_importFileName.lastIndexOf("\\");
    	    
    	    if (pos==-1)
    	    	pos = m_importFileName.lastIndexOf("/");
    	    
    	    pos++;
    	    // keep the name up to and including the dot
    	    int dot = m_importFileName.lastIndexOf('.');
    	    resModelName = dot >= pos ? m_importFileName.substring(pos, dot + 1)
    	        : m_importFileName.substring(pos) + ".";
            resModelName += "jrm";
        }
        m_expPage.setFileName(resModelName);
    }
    addPage(m_expPage);
    RMEditorsPlugin.traceFinest(this.getClass().getName(), "addPages", "Exit");
} //addPages
/**
 * Return the file that was created.
 */
public IFile getCreatedFile()
{
    return m_createdFile;
} //getCreatedFile
/**
 * Return the ResourceModel that was created.
 */
public ResourceModel getCreatedResourceModel()
{
    return m_createdModel;
} //getCreatedResourceModel
/**
 * Remembers the workbench and selection and sets the window title.
 */
public void init(IWorkbench workbench, IStructuredSelection selection) 
{
    m_workbench = workbench;
    m_selection = selection;
    setWindowTitle(Messages.getString("FileImport.Title"));
    
} //init
/**
 * This method is called when 'Finish' button is pressed in
 * the wizard. It creates the new file, translates the imported
 * workbench file into a ResourceModel and saves it.
 */
public boolean performFinish() 
{
    RMEditorsPlugin.traceFinest(this.getClass().getName(), "performFinish", "Entry");

    boolean result = false;
    // need to do the following in this order.
    // 1) Create the IFile.
    // 2) Parse into a "corresponding" ResourceModel.
    // 3) Save all the in memory ResourceModel container objects.
    
    // 1) Create the IFile.
    if(m_impPage!=null)
        // take the file name from the import page
        m_importFileName = m_impPage.getFileName();
    // The target file is created before the source is parsed, so a load or translation failure can
    // leave a new file without its model content.
    m_createdFile = m_expPage.createNewFile();
    // A null file means creation failed or was refused; Finish then returns false and the wizard
    // stays open.
    if(m_createdFile!=null)
    {
        // 2) Parse into the "corresponding" ResourceModel.
        // 2.1) Parse into a DM representation.
        DMWorkbenchImpl dMWorkbench = new DMWorkbenchImpl();
        dMWorkbench.loadFromFile(m_importFileName);

        // The model type is chosen from the new file's name, so the extension set in addPages
        // decides which kind of ResourceModel is built.
        m_createdModel = Translator.getResourceModel(dMWorkbench, ResourceModelFactory.suggestType(m_createdFile.getName()));
        // The model is registered against the file before saving, so saveModel can find the file
        // it belongs to.
        ResourceModelFactory.put(m_createdFile, m_createdModel);
                
        try
        {
            // 3) Save all the in memory model objects ...
            ResourceModelFactory.saveModel(m_createdModel, null);
            result = true;
            
        } //try
        catch(Exception e)
        {
            // A save failure is logged with the file's OS path and Finish returns false, but the
            // created file is kept.
            String name = TMS.getString("Error.Title");
            String desc = m_createdFile.getFullPath().toOSString();
            desc = TMS.getFormattedString("Editor.SaveAs",new String[]{desc});
            RMEditorsPlugin.logException(this, "performFinish", e, name, desc);
        } //catch
    } //if
    
    RMEditorsPlugin.traceFinest(this.getClass().getName(), "performFinish", "Exit");
    return result;
} //performFinish

/**
 * Sets the title to appear on the new file page.
 */
public void setSavePageMessage(String message)
{
    m_expMessage = message;
}

} //WorkbenchFileImportWizard
