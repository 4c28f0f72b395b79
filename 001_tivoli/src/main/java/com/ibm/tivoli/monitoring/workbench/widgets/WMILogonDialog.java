/*
 * Asks for a user name and password for a WMI namespace and tries the logon through WMILib when
 * the relabelled OK button is pressed. A successful logon closes the dialog through the inherited
 * okPressed. A failure shows a warning that names the namespace and keeps the dialog open for
 * another try. After the dialog returns, getUser and getPassword give the values last submitted.
 */
package com.ibm.tivoli.monitoring.workbench.widgets;

import com.ibm.tivoli.monitoring.workbench.TMS;
import com.ibm.tivoli.monitoring.workbench.util.DMUtils;
import com.ibm.tivoli.monitoring.workbench.util.WMILib;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class WMILogonDialog extends Dialog
{
  public static final String COPYRIGHT =
    "\n" +
    "Licensed Materials - Property of IBM\n" +
    "\n" +
    "5724-C04\n" +
    "\n" +
    "Copyright IBM Corp. 2002 All Rights Reserved\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
 
  private Text m_userText;
  private Text m_pwdText;

  private String m_nameSpace;
  private String m_user;
  private String m_pwd;
  
  public WMILogonDialog(String nameSpace)
  {
    // The parent is the active workbench window's shell, so a workbench window must be active when
    // the dialog is constructed.
    super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
    m_nameSpace = nameSpace;
  }

  protected Control createContents(Composite parent)
  {
    Control ctrl = super.createContents(parent);
    int height = getShell().computeSize(-1, -1).y;
    // Uses the preferred height from the layout, with the width fixed at 250 pixels.
    getShell().setSize(250,height);
    return ctrl;
  }

  protected Control createDialogArea(Composite parent)
  {
    // Appends the namespace to the title so the user can tell which namespace the credentials are
    // for.
    getShell().setText(DMUtils.getResource("WMILogon.Title") +
                       " - " + m_nameSpace);

    Composite comp = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.numColumns = 1;
    comp.setLayout(layout);
    comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));

    Label userLabel = new Label(comp, SWT.NONE);
    userLabel.setText(DMUtils.getResource("WMILogon.UserName"));
    m_userText = new Text(comp, SWT.BORDER | SWT.SINGLE);
    m_userText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    Label pwdLabel = new Label(comp, SWT.NONE);
    pwdLabel.setText(DMUtils.getResource("WMILogon.Password"));
    m_pwdText = new Text(comp, SWT.BORDER | SWT.SINGLE);
    // Masks the typed characters on screen; getText still returns the real text.
    m_pwdText.setEchoChar('*');
    m_pwdText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    return comp; 
  }

  protected Button createButton(Composite parent,
                                int id,
                                String label,
                                boolean defaultButton)
  {
    // Only the OK button is relabelled. Cancel keeps its standard label, and the default-button
    // flag passes through unchanged.
    if (id == IDialogConstants.OK_ID)
      label = DMUtils.getResource("WMILogon.Logon");
    return super.createButton(parent, id, label, defaultButton);
  }

  protected void okPressed()
  {
    // The entered values are stored before the logon is tried, so they hold the latest attempt
    // even if it fails and the user then cancels.
    m_user = m_userText.getText();
    m_pwd = m_pwdText.getText();
    if (WMILib.performWMILogin(m_nameSpace,
                               m_userText.getText(),
                               m_pwdText.getText()))
      super.okPressed();
    else {
      String title = TMS.getString("WMI.LogonFailureTitle");
      String fmt = TMS.getFormattedString("WMI.LogonFailureMsg",
                                          new String[]{m_nameSpace});
      MessageDialog.openWarning(getShell(), title, fmt);
    }
  }

  /**
   * Null until OK has been pressed at least once.
   */
  public String getUser()
  {
    return m_user;
  }

  public String getPassword()
  {
    return m_pwd;
  }
}
