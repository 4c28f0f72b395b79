/*
 * Edits a ProgramAction in a titled dialog. createDialogArea lays out labelled text fields for the
 * internal name, program, descriptive name and description, then calls setData to copy the
 * action's non-null values into them. The Browse button is created with the custom BROWSE id, so
 * its press reaches buttonPressed, which puts the chosen file path into the program field.
 * okPressed writes all four fields back into the same action object through its setters, then lets
 * the base class finish closing.
 */
package com.ibm.tivoli.monitoring.workbench.dialogs;

import com.ibm.tivoli.monitoring.ProgramAction;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Editor for <code>ProgramAction</code>
 */
public class ProgramActionDialog extends BaseDialog
{
	public static final String COPYRIGHT = 
	 "\nLicensed Materials - Property of Example Vendor\n\n5724-C04\n\n"
	 + "Copyright Example Vendor 2002 All Rights Reserved\n\n"
	 + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
	 + "restricted by GSA ADP Schedule Contract with Example Vendor.\n";


    /**
     * The action being edited; setData puts a new empty ProgramAction here when the constructor
     * received null, and okPressed writes the field values into whatever object this holds.
     */
    private ProgramAction m_action;

    private Text m_internalNameText = null;        // internal name
    private Text m_commandText = null;             // program to execute
    private Text m_descNameText = null;            // user defined name
    private Text m_descriptionText = null;         // description

    /**
     * Custom button id passed to createButton for the Browse button, so buttonPressed can tell its
     * press apart from the standard dialog buttons.
     */
    private static final int BROWSE = 1220;

    /**
     * Creates the dialog for the given action
     */
    public ProgramActionDialog ( Shell shell, ProgramAction action ) {
        super( shell );
        m_action = action;
    }

    /**
     * Handles push button events
     */
    protected void buttonPressed( int buttonID )
    {
        // Only BROWSE is handled here; every other id, including OK and Cancel, goes to the base
        // class so the normal button behaviour is kept.
        switch( buttonID ) {

        case BROWSE:
        	traceFinest("buttonPressed", "browse button pressed");
            // FileDialog.open returns null when the user cancels, so the program field keeps its
            // current text in that case.
            FileDialog fd = new FileDialog(getShell());

            // Get action program file and display it.
            String actionProgram = fd.open();
            if (actionProgram != null)
            {
                m_commandText.setText( actionProgram );
            }
            break;

        default:
            super.buttonPressed( buttonID );
            break;
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
     */
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        // The title comes from the "ProgramActions.Title" resource key, and the shell gets a fixed
        // size of 600 by 400 pixels.
        shell.setText(getString("ProgramActions.Title"));
        shell.setSize(600, 400);
    }


    /**
     * Returns control to fill dialog area
     */
    protected Control createDialogArea( Composite parent )
    {
    	traceFinest("createDialogArea", "ENTER");

    	GridData data;

        Composite top = (Composite)super.createDialogArea( parent );
        setTitle( getString( "ProgramActions.Description" ) );
        Image titleImage = JFaceResources.getImage(ITMWorkbenchImages.EVENT_IMAGE.toString());
        setTitleImage(titleImage);

        Composite contents = new Composite(top, SWT.NONE);
        // Two columns that are not of equal width: labels sit on the left and input controls fill
        // the right; the description label and text span both columns.
        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
        layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
        layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
        layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
        contents.setLayout(layout);
        contents.setLayoutData(new GridData(GridData.FILL_BOTH));
        contents.setFont(top.getFont());

        Label label;

        label = new Label(contents, SWT.NONE);
        label.setText(getString("ProgramActions.Name"));
        m_internalNameText = new Text(contents, SWT.BORDER | SWT.SINGLE);
        m_internalNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        label = new Label(contents, SWT.NONE);
        label.setText(getString("ProgramActions.Shell"));
        
        // A nested two-column composite with zero margins lets the program field and the Browse
        // button share the right-hand cell while staying aligned with the other fields.
        Composite row = new Composite(contents, SWT.NONE);        
        GridLayout rowLayout = new GridLayout(2, false);
        rowLayout.marginWidth = 0;
        rowLayout.marginHeight = 0;
        row.setLayout(rowLayout);
        row.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        m_commandText = new Text(row, SWT.BORDER | SWT.SINGLE);
        m_commandText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        m_commandText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Because the button carries the BROWSE id, pressing it goes through buttonPressed instead
        // of closing the dialog.
        createButton(row, BROWSE, getString("ProgramActions.Browse"), false);
        
        label = new Label(contents, SWT.NONE);
        label.setText(getString("ProgramActions.DescName"));
        m_descNameText = new Text(contents, SWT.BORDER | SWT.SINGLE);
        m_descNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        label = new Label(contents, SWT.NONE);
        label.setText(getString("ProgramActions.Desc"));       
        data = new GridData();
        data.horizontalSpan = 2;
        label.setLayoutData(data);
        // Multi-line, wrapping and vertically scrolling, and GridData.FILL_BOTH lets it take the
        // space left below the single-line fields.
        m_descriptionText = new Text(contents, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.WRAP);
        data = new GridData(GridData.FILL_BOTH);
        data.horizontalSpan = 2;
        m_descriptionText.setLayoutData(data);

        // Must run last, after all four text widgets exist, because setData writes into each of
        // them.
        setData();
        traceFinest("createDialogArea", "EXIT");
        
        return top;
    }

    /**
     * Processes events related to the OK button
     */
    protected void okPressed()
    {
    	traceFinest("okPressed", "ENTER");
        // Values are read before super.okPressed, because the widgets are disposed once the dialog
        // closes; an empty field is stored as an empty string, not null.
        m_action.setInternalName(m_internalNameText.getText());
        m_action.setProgram(m_commandText.getText());
        m_action.setDescriptiveName(m_descNameText.getText());
        m_action.setDescription(m_descriptionText.getText());    
        super.okPressed();
        traceFinest("okPressed", "EXIT");
    }

    /**
     * Initializes widgets
     */
    private void setData()
    {
        // A null action is replaced here so the later getters and okPressed's setters have an
        // object to work on.
        if (m_action == null) m_action = new ProgramAction();

        String name = m_action.getInternalName();
        // A null value leaves the field at its initial empty text instead of passing null to
        // setText.
        if (name != null)
            m_internalNameText.setText(name);

        String execute = m_action.getProgram();
        if (execute != null)
            m_commandText.setText(execute);

        String descName = m_action.getDescriptiveName();
        if (descName != null)
            m_descNameText.setText(descName);

        String desc = m_action.getDescription();
        if (desc != null)
            m_descriptionText.setText(desc);
    }
}
