package com.ibm.tivoli.monitoring.workbench.dialogs;

import com.ibm.tivoli.monitoring.EventAttribute;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * Displays a dialog for adding an event attribute.
 */
public class AddEventAttributeDialog extends AddAttributeDialog {
  public static final String COPYRIGHT =
    "\nLicensed Materials - Property of Acme Software\n\n" + //$NON-NLS-1$
    "5724-C04\n\n" + //$NON-NLS-1$
    "Copyright Acme Software 2002 All Rights Reserved\n\n" + //$NON-NLS-1$
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
    "restricted by GSA ADP Schedule Contract with Acme Software.\n"; //$NON-NLS-1$

  // the event attribute
  private EventAttribute m_eventAttribute = null;

  /**
   * Class constructor.
   *
   * @param    shell         The parent shell.
   * @param    attribute     The event attribute that receives the entered values.
   */
  public AddEventAttributeDialog(
    Shell shell, 
    EventAttribute attribute) {

    super(shell);

    // The attribute is filled in place by okPressed, so the caller keeps this reference and reads
    // the values after the dialog closes; nothing is written to it on cancel.
    m_eventAttribute = attribute;
  }

  /**
   * Returns the dialog title.
   */
  protected String getTitle() {
    return BaseDialog.getString("AddEventAttribute.Title"); //$NON-NLS-1$
  }

  /**
   * Returns the dialog description.
   */
  protected String getDescription() {
    return BaseDialog.getString("AddEventAttribute.Description"); //$NON-NLS-1$
  }

  /**
   * Returns the dialog image.
   */
  protected Image getImage() {
    return JFaceResources.getImage((ITMWorkbenchImages.EVENT_IMAGE).toString());
  }

  /**
   * Handles an OK button press event
   */
  protected void okPressed() {
    // The fields are copied before super.okPressed closes the dialog, because the getters read
    // widgets that are disposed once it closes.
    traceFinest("okPressed", "ENTER"); //$NON-NLS-1$ //$NON-NLS-2$

    // set the name
    m_eventAttribute.setName(getName());

    // set the type
    m_eventAttribute.setType(getType());

    // set the key
    m_eventAttribute.setIsKey(isKey());

    // call the super
    super.okPressed();

    traceFinest("okPressed", "EXIT"); //$NON-NLS-1$ //$NON-NLS-2$
  }
}
