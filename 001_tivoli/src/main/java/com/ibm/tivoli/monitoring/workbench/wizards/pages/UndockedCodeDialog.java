/*
 * Shows existing code and proposed code side by side in a resizable dialog, split by a horizontal
 * sash: the left text holds the existing code and can be edited, the right text shows the proposed
 * code read-only. The constructor stores both strings, and createDialogArea builds the two texts
 * from them. okPressed copies the left text back into m_oldCode, so getCode returns the edited
 * code after OK and the code passed in otherwise.
 */
package com.ibm.tivoli.monitoring.workbench.wizards.pages;

import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.wizards.Messages;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardFactory;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class UndockedCodeDialog extends TitleAreaDialog
{
  public static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n5724-C04\n\nCopyright IBM Corp. 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

  private String m_oldCode;

  private String m_propCode;

  private Text m_leftCode;

  private Text m_rightCode;

  private RMBWizardFactory m_factory;

  private static final String FACTORY_NAME = "UndockedCodeDialog";

  public UndockedCodeDialog(Shell parentShell, String oldCode, String propCode)
  {
    super(parentShell);
    // Adds resize, maximize and minimize to the default shell style so the two-pane view can be
    // enlarged.
    setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX | SWT.MIN);

    m_oldCode = oldCode;
    m_propCode = propCode;

    m_factory = RMBWizardFactory.getFactory(FACTORY_NAME);
  }

  protected void configureShell(Shell newShell)
  {
    super.configureShell(newShell);
    newShell.setText(Messages.getString("UndockedCodeDialog.MainTitle"));
  }

  protected Control createDialogArea(Composite composite)
  {
    RMEditorsPlugin.traceFiner(getClass().getName(), "createDialogArea",
        "Entry: " + composite);
    Composite parent = (Composite) super.createDialogArea(composite);
    setTitle(Messages.getString("UndockedCodeDialog.Title"));
    setMessage(Messages.getString("UndockedCodeDialog.Message"));
    setTitleImage(ITMWorkbenchImages.NEWRESMODEL_WIZ_IMAGE.createImage());

    SashForm sashForm = new SashForm(parent, SWT.HORIZONTAL); 
    sashForm.setLayout(new GridLayout()); 
    GridData gdFullPanel = new GridData(GridData.FILL_BOTH);
    // The 800 by 600 hints set the preferred starting size of the sash area.
    gdFullPanel.widthHint = 800; 
    gdFullPanel.heightHint = 600; 
    sashForm.setLayoutData(gdFullPanel); 

    // Bind source editor
    m_leftCode = m_factory.createText(sashForm, SWT.MULTI
        | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER, m_oldCode);
    m_rightCode = m_factory.createText(sashForm, SWT.MULTI | SWT.READ_ONLY
        | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER, m_propCode);

    RMEditorsPlugin.traceFiner(getClass().getName(), "createDialogArea", "Exit");
    return parent;
  }

  protected void okPressed()
  {
    RMEditorsPlugin.traceFinest(getClass().getName(), "okPressed", "Entry");
    // The text must be read before super.okPressed, which closes the dialog and disposes its
    // widgets; reading afterwards would fail.
    m_oldCode = m_leftCode.getText();
    super.okPressed();
    RMEditorsPlugin.traceFinest(getClass().getName(), "okPressed", "Exit");
  }

  protected void cancelPressed()
  {
    super.cancelPressed();
  }

  /**
   * After Cancel this is still the code given to the constructor.
   */
  protected String getCode()
  {
    return m_oldCode;
  }

}
