/*
 * Lets the user choose between two kinds of probe import and reports the choice as CSL_IMPORT or
 * DUMPED_COLLECTION_IMPORT through getSelection. createDialogArea builds two radio buttons with
 * the first one preselected, and createButtonsForButtonBar builds OK and Cancel. okPressed turns
 * the radio state into the stored selection before closing. getSelection is meaningful only after
 * the dialog has closed through OK.
 */
package com.ibm.tivoli.monitoring.workbench.dialogs;

import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.util.DMUtils;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog that allows the user to select the type of probe they want to build.  The choices
 * are between a "csl" import or a "dumped collection" import.
 */
public class AddProbeSelectionDialog extends TitleAreaDialog
{
    public static final String COPYRIGHT =
        "\nLicensed Materials - Property of IBM\n\n5724-C04\n\nCopyright IBM Corp. 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";


    /**
     * Return codes of getSelection; they differ from the initial value 1 that m_selection holds
     * until OK is pressed.
     */
    public final static int CSL_IMPORT = 100;
    public final static int DUMPED_COLLECTION_IMPORT = 101;

    private Button m_cslImportButton = null;
    private Button m_collectionImportButton = null;

    private Button m_okButton = null;
    private Button m_cancelButton = null;

    /**
     * Stays 1 if the dialog is cancelled or closed, since only okPressed overwrites it, so callers
     * can tell that case apart from the two import constants.
     */
    private int m_selection = 1;


    public AddProbeSelectionDialog(Shell shell)
    {
        super(shell);
    }


    protected Control createDialogArea(Composite parent)
    {
        // get the current dialog area
        Composite parent2 = (Composite) super.createDialogArea(parent);

        // set the layout
        GridLayout layout = new GridLayout();
        parent2.setLayout(layout);

        // set the title and image
        this.setTitle(DMUtils.getResource("DMProbesAddProbe.Title"));
        setTitleImage(JFaceResources.getImage( ITMWorkbenchImages.PROBE_IMAGE.toString() ));

        Composite composite = new Composite(parent2, SWT.NONE);
        composite.setLayout(new GridLayout());

        m_cslImportButton = new Button(composite, SWT.RADIO);
        m_cslImportButton.setText(DMUtils.getResource("DMProbesAddProbe.Csl"));

        m_collectionImportButton = new Button(composite, SWT.RADIO);
        m_collectionImportButton.setText(DMUtils.getResource("DMProbesAddProbe.Dumped"));

        // Preselecting the first radio means an option is selected from the start, so okPressed
        // can treat "not CSL" as the dumped-collection choice.
        m_cslImportButton.setSelection(true);


        return parent2;
    }


    /**
     * called to enable or disable the OK button.
     */
    protected void setDialogComplete(boolean complete)
    {
        // m_okButton exists only after createButtonsForButtonBar has run, so this must not be
        // called before the button bar is built.
        m_okButton.setEnabled(complete);
    }


    /**
     * OK is created as the default button, so pressing Enter goes through okPressed.
     */
    protected void createButtonsForButtonBar(Composite parent)
    {
        // create a button for OK and Cancel on the button bar
        m_okButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,true);
        m_cancelButton = createButton(parent, IDialogConstants.CANCEL_ID,IDialogConstants.CANCEL_LABEL, false);
    }


    protected void okPressed()
    {
        // Radio state is read before super.okPressed closes the dialog and disposes the buttons.
        if (m_cslImportButton.getSelection())
        {
            m_selection = CSL_IMPORT;
        }
        else
        {
            m_selection = DUMPED_COLLECTION_IMPORT;
        }

        super.okPressed();
    }


    public int getSelection()
    {
        return m_selection;
    }
}
