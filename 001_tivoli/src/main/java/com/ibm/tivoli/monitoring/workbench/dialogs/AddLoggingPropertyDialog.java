package com.ibm.tivoli.monitoring.workbench.dialogs;

import com.ibm.tivoli.monitoring.LoggingProperty;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * Displays a dialog for adding a logging property.
 */
public class AddLoggingPropertyDialog extends AddAttributeDialog {
  public static final String COPYRIGHT =
    "\nLicensed Materials - Property of Acme Software\n\n" + //$NON-NLS-1$
    "5724-C04\n\n" + //$NON-NLS-1$
    "Copyright Acme Software 2002 All Rights Reserved\n\n" + //$NON-NLS-1$
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
    "restricted by GSA ADP Schedule Contract with Acme Software.\n"; //$NON-NLS-1$

  // the logging property
  private LoggingProperty m_loggingProperty = null;

  /**
   * Class constructor.
   *
   * @param    shell                The parent shell.
   * @param    loggingProperty      The logging property.
   */
  public AddLoggingPropertyDialog(
    Shell shell, 
    LoggingProperty loggingProperty) {

    super(shell);

    // The property is filled in place by okPressed, so the caller keeps this reference and reads
    // the values after the dialog closes; it is left unchanged on cancel.
    m_loggingProperty = loggingProperty;
  }

  /**
   * Returns the dialog title.
   */
  protected String getTitle() {
    return BaseDialog.getString("AddLoggingProperty.Title"); //$NON-NLS-1$
  }

  /**
   * Returns the dialog description.
   */
  protected String getDescription() {
    return BaseDialog.getString("AddLoggingProperty.Description"); //$NON-NLS-1$
  }

  /**
   * Returns the dialog image.
   */
  protected Image getImage() {
    return JFaceResources.getImage((ITMWorkbenchImages.LOGGING_IMAGE).toString());
  }

  /**
   * Handles an OK button press event
   */
  protected void okPressed() {
    // The values are read before super.okPressed closes the dialog, because getName, getType and
    // isKey read widgets that are disposed once it closes.
    traceFinest("okPressed", "ENTER"); //$NON-NLS-1$ //$NON-NLS-2$

    // set the name
    m_loggingProperty.setName(getName());

    // set the type
    m_loggingProperty.setType(getType());

    // set the key
    m_loggingProperty.setKey(isKey());

    // call the super
    super.okPressed();

    traceFinest("okPressed", "EXIT"); //$NON-NLS-1$ //$NON-NLS-2$
  }
}
