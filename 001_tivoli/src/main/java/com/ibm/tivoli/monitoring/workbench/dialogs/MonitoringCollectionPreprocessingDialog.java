package com.ibm.tivoli.monitoring.workbench.dialogs;

import com.ibm.tivoli.monitoring.ResourceModelPlugin;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.util.JNIUtils;

import java.io.File;
import java.util.EventObject;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A dialog for enabling the user to enter the preprocessing settings
 *
 */
public class MonitoringCollectionPreprocessingDialog extends TitleAreaDialog
    implements SelectionListener, ModifyListener {

	public static final String COPYRIGHT = 
	 "\nLicensed Materials - Property of Example Vendor\n\n5724-C04\n\n"
	 + "Copyright Example Vendor 2002 All Rights Reserved\n\n"
	 + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
	 + "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

	String m_collectionLocation;

  // the category that the user selected
  private String returnCategory;

  // the return code from the dialog
  private int retCode = 0;

  // whether this is an initialization dialog
  private boolean initialized = true;

  // The category that the initializer should select
  private int preselection = 0;

  // widgets
  Text m_preprocessorText;
  String m_preprocessor = "";
  Text m_optionsText;
  String m_options = "";
  Button m_browseButton;

  /**
   * Opens blocking even though the shell style is modeless, so open() still returns only after OK
   * or Cancel; getPreprocessor and getOptions are meaningful only after that.
   */
  public MonitoringCollectionPreprocessingDialog(Shell shell, String collectionLocation) {
    super(shell);
    m_collectionLocation = collectionLocation;
    this.setBlockOnOpen(true);
    this.setShellStyle(SWT.MODELESS | SWT.TITLE
        | SWT.BORDER);
  }

  public void widgetDefaultSelected(SelectionEvent ev) {

  }

  /**
   * Both text fields share this listener, so any edit in either one re-runs validation and
   * re-enables or disables OK.
   */
  public void modifyText(ModifyEvent ev) {
    validateInput();
  }

  /**
   * Only the browse button registers this listener; the source check keeps other widgets from
   * opening the file dialog if they are added later.
   */
  public void widgetSelected(SelectionEvent ev) {

    // check for the browse button
    if (((EventObject) ev).getSource().equals(m_browseButton)) {

      FileDialog fd = new FileDialog(this.getShell(), 
    		  SWT.OPEN);
      StringBuffer sb = null;
      
      // Filters pair by index with the names below, so "cpp.exe" shows only that file, then any
      // .exe, then everything.
      fd.setFilterExtensions(new String[]{"cpp.exe", "*.exe", "*.*"});
      fd.setFilterNames(new String[]{"Preprocessor Executable (*.exe)", "Executable (*.exe)", "All Files (*.*)"});
      String selectedFile = fd.open();
      // A null result means the user cancelled, and the current preprocessor text is kept.
      if (selectedFile != null) {
    	  m_preprocessorText.setText(selectedFile);
      }
    }
  }

  // validate the widgets on the dialog.
  protected Button createButton(Composite parent, int id, String label,
      boolean defaultButton) {
    // OK is created after the dialog area, so the text fields already exist when validateInput
    // runs here; validating earlier would fail on the missing widgets.
    Button b;
    b = super.createButton(parent, id, label, defaultButton);
    // Only the OK button is checked here, so the dialog opens with OK disabled when the preferred
    // or default preprocessor is blank.
    if (id == IDialogConstants.OK_ID) {
      validateInput();
    }
    return b;
  }

  protected Control createDialogArea(Composite parent) {

    Composite top = (Composite) super.createDialogArea(parent);
    Composite contents = new Composite(top, SWT.NONE);
    GridLayout layout = new GridLayout(2, true);
    layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
    layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
    layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
    layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
    contents.setLayout(layout);
    contents.setLayoutData(new GridData(GridData.FILL_BOTH));
    contents.setFont(top.getFont());

    // set up the title area
    setTitle("Preprocessing Settings");
    setMessage("Specify the preprocessing settings that will be used on the mcsl command");
    Image titleImage = JFaceResources
        .getImage(ITMWorkbenchImages.NEWRESMODEL_WIZ_IMAGE.toString());
    setTitleImage(titleImage);

    Label l;
    GridData data = null;

    // put all the content on the dialog
    l = new Label(contents, SWT.LEFT);
    l.setText("Preprocessor");
    data = new GridData(GridData.FILL_HORIZONTAL);
    data.horizontalSpan = 2;
    l.setLayoutData(data);
    
    // get the plugin preferences
    Preferences pluginOptions = ((Plugin)RMEditorsPlugin.getDefault()).getPluginPreferences();
    
    // check the preprocessor
    String preprocessor = pluginOptions.getString("PreprocessorExecutable");
    // An empty preference means none has been saved yet, so the default is cpp.exe inside the ITM
    // install directory, converted to its short path form.
    if (preprocessor.equals("")) {
    	// if no option supplied then get the option to use for the ITM Location
    	ResourceModelPlugin plugin = ResourceModelPlugin.getDefault();
    	preprocessor = JNIUtils.getShortPathName(plugin.getITMLocation() + File.separator + "cpp.exe");
    }
    m_preprocessorText = new Text(contents, SWT.LEFT | SWT.BORDER);
    m_preprocessorText.setText(preprocessor);
    data = new GridData(GridData.FILL_HORIZONTAL);
    m_preprocessorText.setLayoutData(data);
    m_browseButton = new Button(contents, SWT.CENTER);
    m_browseButton.setText("Browse");

    l = new Label(contents, SWT.LEFT);
    l.setText("Preprocessing Options");
    data = new GridData(GridData.FILL_HORIZONTAL);
    data.horizontalSpan = 2;
    l.setLayoutData(data);
    
    // With no saved options the default is "-E -I" plus the short collection path, e.g. a location
    // of C:\coll becomes "-E -IC:\coll" when the short form is unchanged.
    String options = pluginOptions.getString("PreprocessorOptions");
    if (options.equals("")) {
    	// if no option supplied then get the option to use for the collection location
    	m_collectionLocation = JNIUtils.getShortPathName(m_collectionLocation);
    	options = "-E -I" + m_collectionLocation;
    }
    m_optionsText = new Text(contents, SWT.MULTI | SWT.LEFT
    	    | SWT.BORDER);
    m_optionsText.setText(options.toString());
    data = new GridData(GridData.FILL_BOTH);
    data.horizontalSpan = 2;
    data.heightHint = 40;
    m_optionsText.setLayoutData(data);

     // empty row composite below the options
     Composite buttonBar = new Composite(contents, SWT.NONE);
     RowLayout rowLayout = new RowLayout();
     rowLayout.pack = false;
     rowLayout.spacing = 10;
     buttonBar.setLayout(rowLayout);
     buttonBar.pack();
     data = new GridData();
     data.horizontalAlignment = GridData.CENTER;
     data.horizontalSpan = 2;
     buttonBar.setLayoutData(data);

     // Listeners are attached only after the initial setText calls, so filling the fields does not
     // fire validation before the OK button exists.
     m_browseButton.addSelectionListener(this);
     m_preprocessorText.addModifyListener(this);
     m_optionsText.addModifyListener(this);
     
    // return the newly created top composite.
    return top;
  }

  /**
   * Empty until OK is pressed; after Cancel it stays empty.
   */
  public String getPreprocessor() {
    return m_preprocessor;
  }
  
  public String getOptions() {
    return m_options;
  }



  /**
   * Gets called when the user hits the OK button.
   */
  protected void okPressed() {
      // get the plugin preferences
      Preferences pluginOptions = ((Plugin)RMEditorsPlugin.getDefault()).getPluginPreferences();
      
      // set the preprocessor and options for default usage in the future.
      pluginOptions.setValue("PreprocessorOptions", m_optionsText.getText());
      // Both values are saved as the new defaults on every OK, even when they match what was
      // loaded.
      pluginOptions.setValue("PreprocessorExecutable", m_preprocessorText.getText());
      RMEditorsPlugin.getDefault().savePluginPreferences();

      // get the options to use
      m_options = m_optionsText.getText();

      // Results are copied from the widgets before super.okPressed closes the dialog and disposes
      // them.
      m_preprocessor = m_preprocessorText.getText();
    
      super.okPressed();
  }

  /**
   * Checks the validity of the input on the dialog.
   *
   * @return true if the dialog input is valid, false if not.
   */

  private boolean validateInput() {
	// validate that a preprocessor has been specified 
    boolean valid = false;
    // Whitespace alone does not count as a preprocessor; the options field is never checked, so
    // empty options are allowed.
    if (m_preprocessorText.getText().trim().length() > 0) {
        valid = true;
    }
    this.getButton(IDialogConstants.OK_ID).setEnabled(valid);
    return valid;
  }

 
}
