/*
 * Collects one parameter value from the user and writes it into the ParameterValue passed to the
 * constructor. The type chosen at construction drives every later step: configureShell picks the
 * window height, createDialogArea picks the title and which widgets exist, and okPressed reads
 * back only the widgets built for that type. Numeric and string values get a value field only.
 * Choice lists add a description field, and booleans add the description plus a true/false default
 * choice. Nothing is written to the ParameterValue unless OK is pressed.
 */
package com.ibm.tivoli.monitoring.workbench.dialogs;

import com.ibm.tivoli.monitoring.ParameterValue;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog displayed when user wants to add a parameter value to a parameter.  Field is one
 * of four types:  numeric, string, boolean or choice list.  The appropriate fields are
 * displayed based on the type.
 * <p>
 * Type values: 0 = numeric, 1 = string, 2 = boolean, 3 = choice list.
 */
public class AddParameterValueDialog extends BaseDialog
{
    public static final String COPYRIGHT =
        "\nLicensed Materials - Property of IBM\n\n5724-C04\n\nCopyright IBM Corp. 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

    /**
     * Target object that okPressed writes into; the constructor stores the reference without
     * copying it, so the changes land on the object the caller supplied.
     */
    private ParameterValue m_parameterValue;

    private Text m_valueText=null;

    /**
     * Built only for the choice list (3) and boolean (2) types and stays null otherwise, which is
     * why okPressed reads it only for those two types.
     */
    private Text m_descriptionText=null;
    /**
     * Both radios are built only for the boolean type (2). okPressed reads m_trueRadio alone, so
     * selecting neither radio stores the same result as selecting False.
     */
    private Button m_trueRadio=null;
    private Button m_falseRadio=null;

    // string type by default
    private int m_valueType = 1;


    public AddParameterValueDialog(Shell parentShell,
                                   ParameterValue parameterValue,
                                   int type)
    {
        super(parentShell);
        m_parameterValue = parameterValue;

        // Only 0 to 3 are accepted. Any other value, for example 7, leaves m_valueType at its
        // default of 1, so the dialog behaves as a string entry and a fine trace records the
        // rejection.
        if (type == 2 ||
            type == 3 ||
            type == 0 ||
            type == 1)
        {
            m_valueType = type;
        }
        else
        {
            traceFine("AddParameterValueDialog", "Parameter type " + type +
                " is invalid. Using type string as default.");
        }
    }


    /* (non-Javadoc)
     * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
     */
    protected void configureShell(Shell shell)
    {
        super.configureShell(shell);
        shell.setText(getString("AddParameterValue.Title"));

        // Height follows the number of rows createDialogArea builds: boolean has three (value,
        // description, default), choice list has two, and numeric and string have one. The width
        // stays 400 in every case.
        if (m_valueType == 2)
        {
            shell.setSize(400, 230);
        }
        else if (m_valueType == 3)
        {
            shell.setSize(400, 210);
        } else {
            shell.setSize(400, 180);
        }

    }


    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    protected Control createDialogArea(Composite parent)
    {
        traceFinest("createDialogArea", "ENTER");

        // top level composite
        Composite parentComposite = (Composite) super.createDialogArea(parent);


        // No default case is needed because the constructor keeps m_valueType within 0 to 3.
        switch (m_valueType)
        {
            case 2: // boolean
            {
                setTitle(getString("AddParameterValue.BooleanDescription"));
                break;
            }

            case 3: // choice list
            {
                setTitle(getString("AddParameterValue.ChoiceDescription"));
                break;
            }

            case 0: // numeric
            {
                setTitle(getString("AddParameterValue.NumericDescription"));
                break;
            }

            case 1: // string
            {
                setTitle(getString("AddParameterValue.StringDescription"));
                break;
            }
        }

        setTitleImage(JFaceResources.getImage( ITMWorkbenchImages.PARAMETER_IMAGE.toString() ));

        // create the top level composite for the dialog area
        Composite composite = new Composite(parentComposite, 0);
        // Two columns pair each label with its input; every row below adds exactly one label and
        // one control, which keeps the grid aligned.
        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = convertVerticalDLUsToPixels(7);
        layout.marginWidth = convertHorizontalDLUsToPixels(7);
        layout.verticalSpacing = convertVerticalDLUsToPixels(4);
        layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);

        composite.setLayout(layout);
        GridData data = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(data);
        composite.setFont(parentComposite.getFont());

        Label label = new Label(composite, SWT.NONE);
        label.setText(getString("AddParameterValue.Value"));

        // the value
        m_valueText = new Text(composite, SWT.SINGLE | SWT.BORDER);
        data = new GridData(GridData.FILL_HORIZONTAL);

        m_valueText.setLayoutData(data);


        if (m_valueType == 3 ||
            m_valueType == 2)
        {
            // description
            label = new Label(composite, SWT.NONE);
            label.setText(getString("AddParameterValue.Description"));  //$NON-NLS-1$

            m_descriptionText = new Text(composite, SWT.SINGLE | SWT.BORDER);
            data = new GridData(GridData.FILL_HORIZONTAL);

            m_descriptionText.setLayoutData(data);

            if (m_valueType == 2)
            {
                label = new Label(composite, SWT.NONE);
                label.setText(getString("AddParameterValue.DefaultValue"));  //$NON-NLS-1$

                // a composite to hold the display for the boolean
                Composite radioComposite = new Composite(composite, 0);

                // Two equal-width columns place the True and False radios side by side inside the
                // single input cell of the outer grid.
                GridLayout radioLayout = new GridLayout(2, true);
                radioLayout.marginHeight = 2;
                radioLayout.marginWidth = 2;

                radioComposite.setLayout(radioLayout);

                data = new GridData(GridData.FILL_HORIZONTAL);
                radioComposite.setLayoutData(data);

                // Neither radio is preselected, so the default stays unset until the user picks
                // one.
                m_trueRadio = new Button(radioComposite, SWT.RADIO | SWT.LEFT);
                m_trueRadio.setText(getString("AddParameterValue.True"));

                m_falseRadio = new Button(radioComposite, SWT.RADIO | SWT.LEFT);
                m_falseRadio.setText(getString("AddParameterValue.False"));


            }
        }

        traceFinest("createDialogArea", "EXIT");
        return parentComposite;
    }


    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#okPressed()
     */
    protected void okPressed()
    {
        traceFinest("okPressed", "ENTER");

        // Widget values must be read before super.okPressed, which closes the dialog and disposes
        // these controls.
        m_parameterValue.setValue(m_valueText.getText());

        if (m_valueType == 2 ||
            m_valueType == 3 )
        {
            m_parameterValue.setDescription(m_descriptionText.getText());

            if (m_valueType == 2)
            {
                // update the original choice object with the new information
                m_parameterValue.setIsDefault(m_trueRadio.getSelection());
            }
        }

        super.okPressed();
        traceFinest("okPressed", "EXIT");
    }

}
