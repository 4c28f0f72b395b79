package com.ibm.tivoli.monitoring.workbench.dialogs;

import com.ibm.tivoli.monitoring.Dependency;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.TMS;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog which shows the information about a new/existing dependent file. The 
 * user can select the filename of a dependent file and the platforms it applies to.
 */
public class DependencyDialog extends BaseDialog {

  // copyright statement to be included in Java class
  public static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5724-C04\n\nCopyright Example Corp 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

  private Dependency m_dependency = null;          // the implied dependency
  private String[] m_platformsAvail = null;        // list of current platforms in model

  // dialog controls
  Text m_fileText = null;
  Button m_platformButton[];
  Button m_allPlatformsButton;

  private boolean m_valid = false;                 // true when dialog is in a valid state.
  
  // if true then the selected file is loaded into the dependency when OK is pressed
  private boolean m_reloadDependency = false;      

  /**
   * Create a new Dependency Dialog for a new dependency.
   * @param shell the parent shell.
   * @param platformsAvail - the platforms that can be selected.
   */
  public DependencyDialog(
    org.eclipse.swt.widgets.Shell shell,
    String [] platformsAvail) {
    this(shell, null, platformsAvail);
    
    // The new-dependency constructor forces a reload, so the file must exist on disk before OK is
    // accepted, and its contents are loaded into the dependency.
    m_reloadDependency = true;
  }

  /**
   * Create a new Dependency Dialog.
   * @param shell the parent shell.
   * @param dependency - the dependency that we are editing
   * @param platformsAvail - the platforms that can be selected.
   */
  public DependencyDialog(
    org.eclipse.swt.widgets.Shell shell,
    Dependency dependency,
    String [] platformsAvail) {
    super(shell);
    m_dependency = dependency;
    m_platformsAvail = platformsAvail;
  }

  // Listeners ----------------------------------------------------------
  
  /**
   * listeners for all platform buttons
   */
  private void addSelectionListeners() {
    DependencyButtonListener buttonListener = new DependencyButtonListener(this);
    

    // listener for all platforms button
    m_allPlatformsButton.addSelectionListener(buttonListener);

    // listeners for all other platform buttons
    for (int iLoop = 0; iLoop < m_platformButton.length; iLoop++) {
      m_platformButton[iLoop].addSelectionListener(buttonListener);
    }
  }

  /**
   * @see org.eclipse.jface.dialogs.Dialog#cancelPressed()
   */
  protected void cancelPressed() {
    // Clearing the dependency on cancel makes getDependency return null, even when an existing
    // dependency was passed in.
    m_dependency = null;
    super.cancelPressed();
  }

  /**
   * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
   */
  protected void configureShell(org.eclipse.swt.widgets.Shell shell) {
    super.configureShell(shell);
    shell.setText(getString("Dependency.Title"));
  }

  /**
   * validate the controls, if we are in the valid state then the error
   * message is cleared.
   */
  final void validateControl() {

    // Reset first, because validatePlatforms only ever sets m_valid to true; a stale true would
    // otherwise survive a failed check.
    m_valid = false;
    
    // The file is only checked when a reload is pending: a new dependency, or an existing one
    // whose filename was typed over or browsed to.
    if (m_reloadDependency) {
        if (m_fileText.getText().trim().length() > 0) {
          // The untrimmed text is tested, while okPressed stores the trimmed name, so a path with
          // surrounding blanks can fail here.
          if (new File(m_fileText.getText()).exists()) {
            validatePlatforms();
          }
          else {
            setErrorMessage(getString("Dependency.NoFile"));
          }
        }
        else {
          setErrorMessage(getString("Dependency.NoFile"));
        }
    }
    else {
        validatePlatforms();
    }
    
    // Error messages are set only on failure paths, so a valid state has to clear any message left
    // from an earlier check.
    if (m_valid) {
        setErrorMessage(null);
    }
      
  }

  /**
   * checks if any platform is selected
   */
  private void validatePlatforms() {
    // When "all" is checked, the individual buttons need not be selected; they are disabled by
    // DependencyButtonListener.
    if (!m_allPlatformsButton.getSelection()) {
        int buttonCount = m_platformButton.length;
        for (int i = 0; i < buttonCount; i++) {
          if (m_platformButton[i].getSelection()) {
            m_valid = true;
            break;
          }
        }
        
        if (!m_valid) {
            setErrorMessage(getString("Dependency.NoPlatform"));
        }
    }
    else {
      m_valid = true;
    }    
  }

  /**
   * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(Composite)
   */
  protected Control createDialogArea(Composite parent) {
    traceFinest("createDialogArea", "ENTER");

    Composite contents = (Composite) super.createDialogArea(parent);
    setTitle(getString("Dependency.Message"));
    setTitleImage(JFaceResources.getImage(
      ITMWorkbenchImages.DEPENDENCIES_IMAGE.toString()));

    
    // Create the controls for the dialog
    // First group - All fields
    Composite panel = new Composite(contents, SWT.NONE);
    GridLayout layout = new GridLayout(2, false);
    layout.marginHeight = convertVerticalDLUsToPixels(7);
    layout.marginWidth = convertHorizontalDLUsToPixels(7);
    layout.verticalSpacing = convertVerticalDLUsToPixels(4);
    layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
    panel.setLayout(layout);
    panel.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_VERTICAL));
    panel.setFont(contents.getFont());

    // The file selection field
    m_fileText = new Text(panel, SWT.SINGLE|SWT.BORDER);
    m_fileText.addModifyListener(new ModifyListener() {
        public void modifyText(ModifyEvent e) { 
            // Any edit to the filename, including the one setData makes, marks the dependency for
            // reload from the new file.
            m_reloadDependency = true;
            validateControl();
        }
    });
    m_fileText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    
    // Add a button
    Button browseButton = new Button(panel, SWT.PUSH);
    browseButton.setText(getString("Dependency.Browse"));
    browseButton.addSelectionListener(new BrowseButtonListener(this));
    
    // Platforms
    Group platformsGroup = new Group(contents, SWT.NONE);
    platformsGroup.setLayout(new GridLayout(4, true));
    platformsGroup.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_VERTICAL));
    platformsGroup.setText(getString("Dependency.Platforms"));
    
    // "All platforms" button
    m_allPlatformsButton = new Button(platformsGroup, SWT.CHECK);
    // This text is what okPressed stores as the interp for all platforms, and what setData matches
    // against, case-insensitively.
    m_allPlatformsButton.setText("all");
        
    // list of all known platforms.
    m_platformButton = new Button[m_platformsAvail.length];
    for (int i = 0; i < m_platformButton.length; i++) {
      m_platformButton[i] = new Button(platformsGroup, SWT.CHECK);
      m_platformButton[i].setText(m_platformsAvail[i]);
    }
    
    // setData runs before the listeners are added, so setting the initial selections does not fire
    // DependencyButtonListener.
    setData();
    addSelectionListeners();

    traceFinest("createDialogArea", "EXIT");
    return contents;
  }

  /**
   * @return the dependency selected by this dialog
   */
  public Dependency getDependency() {
    return m_dependency;
  }

  /**
   * @see org.eclipse.jface.dialogs.Dialog#okPressed()
   */
  protected void okPressed() {
    traceFinest("okPressed", "ENTER");

    // OK is refused with a beep until validateControl has marked the dialog valid.
    if (m_valid) {
      // create a new dependency
      if (m_dependency == null) {
        m_dependency = new Dependency();
      }

      // setup filename
      m_dependency.setFileName(m_fileText.getText().trim());
      
      // clear all platforms previously associated
      m_dependency.clearInterps();
      
      // setup new platform selection
      if (!m_allPlatformsButton.getSelection()) {
        for (int i = 0; i < m_platformButton.length; i++) {
            if (m_platformButton[i].getSelection()) {
              m_dependency.addInterp(m_platformButton[i].getText());
            }
        }      
      }
      else {
        // "All" is stored as a single interp, and individual selections are then ignored.
        m_dependency.addInterp(m_allPlatformsButton.getText());
      }
      
      if (m_reloadDependency) {
          try {
              // A failed load is logged, but the dialog still closes with the filename and
              // platforms already applied.
              m_dependency.load(m_fileText.getText());
          }
          catch (IOException e) {
              RMEditorsPlugin.logException(this, "okPressed", 
                      e, TMS.getString("Error.Title"), 
                      TMS.getString("Error.Unknown"));
          }
      }
      super.okPressed();
    }
    else {
      Display.getCurrent().beep();
    }

    traceFinest("okPressed", "EXIT");
  }

  /**
   * fills the file field and platform buttons from the edited dependency.
   */
  private void setData() {
    if (m_dependency != null) {
      // setting the text fires the modify listener, so keep the reload flag
      boolean reload = m_reloadDependency;
      m_fileText.setText(m_dependency.getFileName());
      setErrorMessage(null);
      // An existing dependency counts as valid without checking the file or platforms.
      m_valid = true;      
      m_reloadDependency = reload;
      
      String[] platforms = m_dependency.getInterps();
      
      for (int i = 0; i < platforms.length; i++) {
          // Stored interps that match no available platform, or "all", are silently dropped from
          // the display.
          if (!platforms[i].equalsIgnoreCase(m_allPlatformsButton.getText())) {
              for (int j = 0; j < m_platformButton.length; j++) {
                  if (m_platformButton[j].getText().
                          equalsIgnoreCase(platforms[i])) {
                      m_platformButton[j].setSelection(true);
                      break;
                  }
              }
          }
          else {
              // Selecting "all" here does not disable the platform buttons, because the listener
              // is not attached yet.
              m_allPlatformsButton.setSelection(true);
          }
      }
      
    }
    else {
      // A new dependency starts with an error message, and m_valid stays false until the user
      // enters a file.
      setErrorMessage(getString("Dependency.NoFile"));
    }    
  }
}
