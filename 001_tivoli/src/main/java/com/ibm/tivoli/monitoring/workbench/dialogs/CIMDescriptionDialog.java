/*
 * Shows the description text of one class, identified by a namespace and class name given to the
 * constructor. configureShell sets a fixed 700 by 600 window. createDialogArea puts the namespace
 * and class name into the title and fills a single scrollable multi-line text area with the
 * description returned by WMILib.getClassDescription. The description is fetched when the dialog
 * area is built, that is when the dialog opens, not in the constructor.
 */
package com.ibm.tivoli.monitoring.workbench.dialogs;

import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.util.WMILib;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Displays the description for a class.
 */
public class CIMDescriptionDialog extends BaseDialog
{
    public static final String COPYRIGHT =
        "\nLicensed Materials - Property of IBM\n\n5724-C04\n\nCopyright IBM Corp. 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

    /**
     * The constructor only stores these two values; createDialogArea uses them later for the title
     * arguments and for the description lookup.
     */
    private String m_nameSpace = null;
    private String m_className = null;

    public CIMDescriptionDialog(Shell parentShell, String nameSpace, String className)
    {
        super(parentShell);

        m_nameSpace = nameSpace;
        m_className = className;
    }


    protected void configureShell(Shell shell)
    {
        super.configureShell(shell);

        shell.setText(getString("AddClass.DescriptionTitle"));
        shell.setSize(700, 600);
    }


    protected Control createDialogArea(Composite parent)
    {
        traceFinest("createDialogArea", "ENTER");

        // top level composite
        Composite parentComposite = (Composite) super.createDialogArea(parent);

        // set the title
        setTitle(getFormattedString("AddClass.DescriptionMsg",
                                    new String[]
                                    {
                                        m_nameSpace, m_className}));
        // The image is looked up by key in the JFace image registry through Dialog.getImage, the
        // same registry the other dialogs reach through JFaceResources.getImage.
        setTitleImage(Dialog.getImage(ITMWorkbenchImages.PROBE_IMAGE.toString()));

        // create the top level composite for the dialog area
        Composite composite = new Composite(parentComposite, 0);
        // A single column lets the text control span the whole width of the dialog area.
        GridLayout layout = new GridLayout(1, true);
        layout.marginHeight = convertVerticalDLUsToPixels(7);
        layout.marginWidth = convertHorizontalDLUsToPixels(7);
        layout.verticalSpacing = convertVerticalDLUsToPixels(4);
        layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);

        composite.setLayout(layout);
        GridData data = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(data);
        composite.setFont(parentComposite.getFont());

        // MULTI with V_SCROLL lets long descriptions run over many lines and scroll vertically,
        // and FILL_BOTH makes the box grow with the resizable shell.
        Text text = new Text(composite, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
        text.setLayoutData(new GridData(GridData.FILL_BOTH));
        // The description is looked up here, so the lookup runs each time the dialog area is built
        // rather than once per dialog object.
        text.setText(WMILib.getClassDescription(m_nameSpace, m_className));

        traceFinest("createDialogArea", "EXIT");
        return parentComposite;
    }
}
