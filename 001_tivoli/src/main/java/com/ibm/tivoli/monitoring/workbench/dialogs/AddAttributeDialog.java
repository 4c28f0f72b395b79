package com.ibm.tivoli.monitoring.workbench.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Abstract class for shared UI elements for the "Add Attribute" dialogs.
 */
public abstract class AddAttributeDialog extends BaseDialog {
  public static final String COPYRIGHT =
    "\nLicensed Materials - Property of Acme Software\n\n" + //$NON-NLS-1$
    "5724-C04\n\n" + //$NON-NLS-1$
    "Copyright Acme Software 2002 All Rights Reserved\n\n" + //$NON-NLS-1$
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
    "restricted by GSA ADP Schedule Contract with Acme Software.\n"; //$NON-NLS-1$

  /** Abstract getter for the dialog title. */
  protected abstract String getTitle();

  /** Abstract getter for the dialog description. */
  protected abstract String getDescription();

  /** Abstract getter for the dialog image. */
  protected abstract Image getImage();

  /** Set the dialog title and size. */
  protected void configureShell(Shell shell) {
    super.configureShell(shell);

    shell.setText(getTitle());

    // The fixed size of 400 by 275 pixels replaces any size computed from the content, so new
    // controls added to the dialog area must fit within it.
    shell.setSize(400, 275);
  }

  // text field for the attribute name
  private Text m_nameText = null;

  // the string radio button
  private Button m_stringRadio = null;

  // the numeric radio button
  private Button m_numericRadio = null;

  // the true radio button
  private Button m_trueRadio = null;

  // the false radio button
  private Button m_falseRadio = null;

  /**
   * Class constructor.
   */
  public AddAttributeDialog(
    Shell shell) {

    super(shell);
  }

  /**
   * Adds the UI elements to this dialog.
   */
  protected Control createDialogArea(Composite parent) {
    traceFinest("createDialogArea", "ENTER"); //$NON-NLS-1$ //$NON-NLS-2$

    Composite dialogArea = (Composite) super.createDialogArea(parent);

    // set the title and description
    setTitle(getDescription());

    // set the image
    setTitleImage(getImage());

    // create top level composite
    Composite topComposite = new Composite(dialogArea, SWT.NONE);

    // Two equal-width columns put the type group and the key group side by side, while the name
    // row spans both columns.
    GridLayout gridLayout = new GridLayout(2, false);
    gridLayout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
    gridLayout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
    gridLayout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
    gridLayout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
    gridLayout.makeColumnsEqualWidth = true;
    topComposite.setLayout(gridLayout);
    topComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

    // set the font
    topComposite.setFont(dialogArea.getFont());

    // attribute name
    Composite nameComposite = new Composite(topComposite, SWT.NONE);

    nameComposite.setLayout(new GridLayout(2, false));
    GridData data = new GridData(GridData.FILL_HORIZONTAL);
    // The name row spans both columns of the parent grid, so it sits on its own line above the two
    // radio groups.
    data.horizontalSpan = 2;
    nameComposite.setLayoutData(data);

    Label label = new Label(nameComposite, SWT.NONE);
    label.setText(getString("AddAttribute.Name")); //$NON-NLS-1$

    m_nameText = new Text(nameComposite, SWT.BORDER | SWT.SINGLE);
    m_nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    // attribute type section
    Group attrTypeGroup = new Group(topComposite, SWT.NONE);
    attrTypeGroup.setText(getString("AddAttribute.Type")); //$NON-NLS-1$
    attrTypeGroup.setLayout(new GridLayout(2, true));
    attrTypeGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    // string radio button
    m_stringRadio = new Button(attrTypeGroup, SWT.RADIO | SWT.LEFT);
    m_stringRadio.setText(getString("AddAttribute.String")); //$NON-NLS-1$
    m_stringRadio.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
    // String is preselected so that getType returns a defined value even if the user never touches
    // the type buttons.
    m_stringRadio.setSelection(true);

    // numeric radio button
    m_numericRadio = new Button(attrTypeGroup, SWT.RADIO | SWT.LEFT);
    m_numericRadio.setText(getString("AddAttribute.Numeric")); //$NON-NLS-1$
    m_numericRadio.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

    // attribute key value section
    Group keyGroup = new Group(topComposite, SWT.NONE);
    keyGroup.setText(getString("AddAttribute.Key")); //$NON-NLS-1$
    keyGroup.setLayout(new GridLayout(2, true));
    keyGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    // true radio button
    m_trueRadio = new Button(keyGroup, SWT.RADIO | SWT.LEFT);
    m_trueRadio.setText(getString("AddAttribute.True")); //$NON-NLS-1$
    m_trueRadio.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));

    // false radio button
    m_falseRadio = new Button(keyGroup, SWT.RADIO | SWT.LEFT);
    m_falseRadio.setText(getString("AddAttribute.False")); //$NON-NLS-1$
    m_falseRadio.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
    // False is preselected so that isKey returns false unless the user explicitly marks the
    // attribute as a key.
    m_falseRadio.setSelection(true);

    // set the focus
    m_nameText.setFocus();

    // The name field gets focus only after every control exists, so the user can type a name
    // straight away.
    traceFinest("createDialogArea", "EXIT"); //$NON-NLS-1$ //$NON-NLS-2$

    return dialogArea;
  }

  /**
   * Returns the name from the name text field.
   */
  public String getName() {
    // The value is read from the live widget, so this must be called before the dialog closes and
    // its controls are disposed; it returns an empty string if nothing was typed.
    return m_nameText.getText();
  }

  /**
   * Returns the key value from the radio buttons.
   */
  public boolean isKey() {
    // The two radios share one group, so false is returned whenever the true button is not
    // selected, including the default state.
    return m_trueRadio.getSelection();
  }

  /**
   * Returns the type of the attribute (String or numeric).
   *
   * @return    <code>0</code> for a numeric attribute, <code>1</code> for a string attribute.
   */
  public int getType() {
    // Any state other than numeric maps to 1, so the string type is also the fallback value.
    return m_numericRadio.getSelection() ? 0 : 1;
  }
}
