/*
 * Asks for a preprocessor executable and its command-line options, prefilling both from plugin
 * preferences or, when none are stored, from derived defaults. The page listens to its own
 * widgets: editing either text field revalidates the page, and the Browse button opens a file
 * dialog that writes its choice into the executable field. saveSettings stores both fields in the
 * preferences and copies them into the fields that getPreprocessor and getOptions return, so those
 * getters return empty strings until saveSettings has run. The collection location buffer is
 * shared with the caller and may be rewritten in place.
 */
package com.ibm.tivoli.monitoring.workbench.wizards.pages;

import com.ibm.tivoli.monitoring.ResourceModelPlugin;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.util.JNIUtils;
import com.ibm.tivoli.monitoring.workbench.wizards.Messages;

import java.io.File;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class MonitoringCollectionPreprocessingPage extends WizardPage implements SelectionListener, ModifyListener{

    public static final String COPYRIGHT =
            "\nLicensed Materials - Property of Example Corp\n\n" +
            "5724-C04\n\n" + 
            "Copyright Example Corp. 2002 All Rights Reserved\n\n" + 
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
            "restricted by GSA ADP Schedule Contract with Example Corp.\n";
        private String returnCategory = null;
        
    
        private int retCode = 0;
        private boolean initialized = true;
        private int preselection = 0;
    
        Text                        m_preprocessorText;
        /**
         * Holds the executable path only after saveSettings has run; it is empty before that, and
         * m_options works the same way.
         */
        String                      m_preprocessor = "";
        Text                        m_optionsText;
        String                      m_options = "";
        Button                      m_browseButton;
        
        /**
         * The caller's buffer. When no options are stored, createControl replaces its content with
         * the short path form, so the caller sees that change too.
         */
        StringBuffer                m_collectionLocation;
        
    public MonitoringCollectionPreprocessingPage(StringBuffer collectionLocation) {
        super(Messages.getString("MonitorPreprocessingTitle")); //$NON-NLS-1$
        setTitle(Messages.getString("MonitorPreprocessingTitle")); //$NON-NLS-1$
        setMessage(Messages.getString("MonitorPreprocessingInstructions")); //$NON-NLS-1$
        m_collectionLocation = collectionLocation;
    }
    
    public void widgetDefaultSelected(SelectionEvent e) {
    }
    
    /**
     * Fires for both text fields, so every edit recomputes whether the page may be completed.
     */
    public void modifyText(ModifyEvent e) {
        validateInput();
    }
    
    public void widgetSelected(SelectionEvent e) { 
        if (e.getSource().equals(m_browseButton)) {
           FileDialog    file_open_dialog;
           String        selected_file;
           selected_file = null;
    
           file_open_dialog = new FileDialog(getShell(), SWT.OPEN);
           
           String[] filterNames = new String[3];
           String[] filterExtensions = new String[3];
           
           // Index i of the extension array pairs with index i of the name array; the first filter
           // matches only files named cpp.exe.
           filterExtensions[0] = "cpp.exe";
           filterExtensions[1] = "*.exe";
           filterExtensions[2] = "*.*";
           filterNames[0] = "Preprocessor Executable (*.exe)";
           filterNames[1] = "Executable (*.exe)";
           filterNames[2] = "All Files (*.*)";
           
           file_open_dialog.setFilterExtensions(filterExtensions);
           file_open_dialog.setFilterNames(filterNames);
           selected_file = file_open_dialog.open();
           // A cancelled dialog returns null and leaves the field as it is. Setting the text fires
           // modifyText, which revalidates the page.
           if (selected_file!= null) {
              m_preprocessorText.setText(selected_file);
           }
        }
    }
    /**
     * Persists both fields under the PreprocessorOptions and PreprocessorExecutable keys, then
     * caches them for the getters. It reads the widgets, so createControl must have run first.
     */
    public void saveSettings() {
        Preferences prefs = RMEditorsPlugin.getDefault().getPluginPreferences();
        prefs.setValue("PreprocessorOptions", m_optionsText.getText());
        prefs.setValue("PreprocessorExecutable", m_preprocessorText.getText());
        RMEditorsPlugin.getDefault().savePluginPreferences();
        
        m_options = m_optionsText.getText();
        m_preprocessor = m_preprocessorText.getText();
    }

    public void createControl(Composite parent) {
        Composite composite = null;
        composite = new Composite(parent, SWT.NONE);
        GridLayout gl = new GridLayout();
        gl.numColumns = 2;
        composite.setLayout(gl);
        GridData compositeGD = new GridData();
        compositeGD.widthHint = 400;
        compositeGD.heightHint = 350;
        composite.setLayoutData(compositeGD);
    
    
        Label label = new Label(composite, SWT.LEFT);
        label.setText("Preprocessor");
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        label.setLayoutData(gd);
        
        // without a stored setting, default to cpp.exe in the ITM location
        Preferences prefs = RMEditorsPlugin.getDefault().getPluginPreferences();
        String executable = prefs.getString("PreprocessorExecutable");
        // An empty stored value selects the default: cpp.exe under the location returned by
        // getITMLocation, passed through getShortPathName.
        if (executable.equals("")) {
            executable = JNIUtils.getShortPathName(
               ResourceModelPlugin.getDefault().getITMLocation() + 
               File.separator + "cpp.exe");
        }
        
        m_preprocessorText = new Text(composite, SWT.LEFT | SWT.BORDER);
        m_preprocessorText.setText(executable);
        GridData gd2 = new GridData(GridData.FILL_HORIZONTAL);
        m_preprocessorText.setLayoutData(gd2);
    
        m_browseButton = new Button(composite, SWT.CENTER);
        m_browseButton.setText("Browse");
    
        label = new Label(composite, SWT.LEFT);
        label.setText("Preprocessing Options");
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        label.setLayoutData(gd);
        
        String optionsStr = prefs.getString("PreprocessorOptions");
        // With no stored options, the default is "-E -I" followed directly by the shortened
        // collection location, with no space between them; for example, a short path P gives "-E
        // -IP".
        if (optionsStr.equals("")) {
             // convert the location to short name
             String shortLocation = JNIUtils.getShortPathName(
                m_collectionLocation.toString());
             m_collectionLocation.delete(0,m_collectionLocation.length());
             m_collectionLocation.append(shortLocation);
             optionsStr = "-E -I" + m_collectionLocation;
        }
                
        
        m_optionsText = new Text(composite, SWT.LEFT | SWT.BORDER | SWT.MULTI);
        m_optionsText.setText(optionsStr.toString());
        gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 2;
        gd.heightHint = 40;
        m_optionsText.setLayoutData(gd);
            
        Composite sc = new Composite(composite, SWT.NONE);
        RowLayout rl = new RowLayout();
        rl.pack = false;
        rl.spacing = 10;
        sc.setLayout(rl);
        sc.pack();
        gd = new GridData();
        gd.horizontalAlignment = GridData.CENTER;
        gd.horizontalSpan = 2;
        sc.setLayoutData(gd);
    
        // The listeners are attached only after both fields hold their initial text, so those
        // setText calls trigger no validation; the explicit validateInput call below covers that
        // starting state.
        m_browseButton.addSelectionListener(this);
        m_preprocessorText.addModifyListener(this);
        m_optionsText.addModifyListener(this);
        
        validateInput();

        setControl(composite);
        
    }
    
    public String getPreprocessor() {
        return m_preprocessor;
    }
   
    public String getOptions() {
        return m_options;
    }
    
    /**
     * Only the executable field decides whether the page is complete. Any text that is non-blank
     * after trimming marks the page complete, so "   " leaves it incomplete, while the options
     * field may be empty.
     */
    private boolean validateInput() {
        boolean valid = false;
        
        if(m_preprocessorText.getText().trim().length() > 0) {
            valid = true;
        }
        
        setPageComplete(valid);
        
        return valid; 
    }
    

}
