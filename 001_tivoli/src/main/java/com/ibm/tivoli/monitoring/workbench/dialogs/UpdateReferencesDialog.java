/*
 * Asks whether references should be updated after a name change. okToUpdate opens the dialog on
 * the active workbench window's shell and returns true only when open returns 0, the OK code,
 * which is the button relabelled Yes. A check box turns the PromptUpdate plugin preference on or
 * off. close saves the plugin preferences, so the check box choice is stored however the dialog is
 * closed.
 */
package com.ibm.tivoli.monitoring.workbench.dialogs;

import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class UpdateReferencesDialog extends BaseDialog
{
	public static final String COPYRIGHT = 
	 "\nLicensed Materials - Property of Example Vendor\n\n5724-C04\n\n"
	 + "Copyright Example Vendor 2002 All Rights Reserved\n\n"
	 + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
	 + "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

    private String m_oldName = null;
    private String m_newName = null;

    /**
     * Opens the dialog and returns true if the user chose to update.
     */
    public static boolean okToUpdate(String newName, String oldName)
    {
        // okToUpdate takes the new name first, while the constructor takes the old name first; the
        // arguments are swapped here to match.
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        UpdateReferencesDialog dlg = new UpdateReferencesDialog( shell, oldName, newName );
        int retval = dlg.open();

        // Yes returns 0; No returns the cancel code 1, and closing the window by other means also
        // gives a nonzero code, so both count as "do not update".
        return (retval == 0);
    }


    /**
     * Creates dialog object
     */
    public UpdateReferencesDialog( Shell shell, String oldName, String newName)
    {
        super( shell );
        m_oldName = oldName;
        m_newName = newName;
    }


    /* (non-Javadoc)
     * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
     */
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(getString("Update.Title"));
        shell.setSize(350, 250);
    }

    /**
     * OK and Cancel keep their ids and their behaviour, and only their text is changed to the
     * "Update.Yes" and "Update.No" resources, so the return-code test in okToUpdate still holds.
     */
    protected Button createButton( Composite parent, int id, String label, boolean defaultButton )
    {
        Button b = super.createButton( parent, id, label, defaultButton );
        
        if (id == IDialogConstants.OK_ID) {
            b.setText( getString("Update.Yes"));
        } else if (id == IDialogConstants.CANCEL_ID) {
        	b.setText(getString("Update.No"));
        }
        
        return b;
    }

    /**
     * Returns control to fill dialog area
     */
    protected Control createDialogArea( Composite parent )
    {
        traceFinest("createDialogArea", "ENTER");
        
        Label label;
        Composite top = (Composite)super.createDialogArea( parent );
        setTitle( getString( "Update.Description" ) );
        Image titleImage = JFaceResources.getImage(ITMWorkbenchImages.SCRIPT_WIZ_IMAGE.toString());
        setTitleImage(titleImage);

        Composite contents = new Composite(top, SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
        layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
        layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
        layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
        contents.setLayout(layout);
        contents.setLayoutData(new GridData(GridData.FILL_BOTH));
        contents.setFont(top.getFont());
        
        label = new Label(contents, SWT.WRAP);
        GridData data = new GridData(GridData.FILL_BOTH);
        // A width hint of 280 gives the wrapping label a fixed width, so long names break into
        // lines inside the 350-pixel shell instead of widening it.
        data.widthHint = 280;
        label.setLayoutData(data);
        
        // The old name is the first format argument and the new name is the second.
        label.setText(getFormattedString("Update.NameChanged", new String[]{m_oldName, m_newName}));
        
        Button neverPrompt = new Button(contents, SWT.CHECK);
        neverPrompt.setText(getString("Update.NeverPrompt"));
        neverPrompt.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // The preference is stored as the inverse of the box: checking it sets
                // PromptUpdate to false, and unchecking it sets PromptUpdate back to true.
                boolean prompt = ((Button)e.widget).getSelection();
                RMEditorsPlugin.getDefault().getPluginPreferences().setValue("com.ibm.tivoli.monitoring.workbench.PromptUpdate", !prompt);
            }});
        traceFinest("createDialogArea", "EXIT");
        
        return top;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.window.Window#close()
     */
    public boolean close() {
        // Preferences are saved before the base class closes, so a change made through the check
        // box is kept after Yes, No or closing the window.
        RMEditorsPlugin.getDefault().savePluginPreferences();
        return super.close();
    }

}

// end UpdateReferencesDialog
