/*
 * Lets the user choose a script file, shows its contents read-only, and picks whether the script
 * returns a numeric or a string value. Each edit of the path re-reads the file and marks the page
 * complete only when that read succeeds. The browse dialog writes its result into the same path
 * field, so it goes through the same loading. writeData then ties the chosen file and type to the
 * wizard's trigger object. It reuses a trigger set that already exists for that file, fills in a
 * blank one, or asks before switching an existing one and dropping its triggers.
 */
package com.ibm.tivoli.monitoring.workbench.wizards.pages;

import com.ibm.tivoli.monitoring.codegen.NumericTrigger;
import com.ibm.tivoli.monitoring.codegen.ScriptTriggers;
import com.ibm.tivoli.monitoring.codegen.StringTrigger;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.widgets.ControlLabels;
import com.ibm.tivoli.monitoring.workbench.wizards.Messages;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardFactory;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardUtility;
import com.ibm.tivoli.monitoring.workbench.wizards.ScriptDataSourceWizard;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page to allow user to select a script file and the type
 * of value it returns.
 */
public class ScriptSelectionPage extends RMBWizardPage {
    public final static String COPYRIGHT = "\nLicensed Materials - Property of IBM\n"+
    "\n5724-C04\n"+
    "\nCopyright IBM Corp. 2002 All Rights Reserved\n"+
    "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n"+
    "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    /**
     * This field initializer runs after the superclass constructor, so getName() already returns
     * the page name passed in.
     */
    private RMBWizardFactory m_factory =
            RMBWizardFactory.getFactory(getName());

    Text m_fileText;
    private Button m_browseB;
    private Text m_src;
    private Button m_numB;
    private Button m_stringB;
    /**
     * Parallel to m_filterNames: the entry at each index of one array goes with the same index of
     * the other in the file dialog.
     */
    static final String[] m_filterExtensions =
        new String[] { "*.pl", "*.sh", "*.bat", "*.*" };
    static final String[] m_filterNames =
        new String[] { "Perl Script (*.pl)", "Shell Script (*.sh)",
                "Batch File (*.bat)", "All Files (*.*)" };

    
    
    /**
     * Constructor
     * 
     * @param pageName The name of the page
     */
    public ScriptSelectionPage(String pageName) {
        super(pageName);
    }

    /**
     * @param parent parent to add controls to
     */
    public void createControl(Composite parent) {
        traceFiner("createControl", "Entry: " + parent);
        setTitle(Messages.getString("ScriptSelectionPage.Title"));
        setMessage(Messages.getString("ScriptSelectionPage.Message"));
        setImageDescriptor(ITMWorkbenchImages.NEWRESMODEL_WIZ_IMAGE);
        // The container holds three parts: a three-column row for the label, path text and Browse
        // button, a group for the type radio buttons, and a group for the source preview.
        Composite container = m_factory.createComposite(parent);
        Composite fileSelect = m_factory.createColumnComposite(container, 3);
        fileSelect.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        Group types = m_factory.createGroup(container, Messages.getString("ScriptSelectionPage.Type"));
        types.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        Group source = m_factory.createGroup(container, Messages.getString("ScriptSelectionPage.Source"));
        
        m_factory.createLabel(fileSelect, Messages.getString("ScriptSelectionPage.Cmd"));

        /*
         * Command text to be edited
         */
        m_fileText =
        m_factory.createText(fileSelect, 
                SWT.SINGLE | SWT.BORDER | SWT.LEFT,
                null);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL
                | GridData.HORIZONTAL_ALIGN_BEGINNING);
        m_fileText.setLayoutData(gd);
        
        // Runs on every change to the path text, so each keystroke re-checks the path and reloads
        // the preview.
        m_fileText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                // Surrounding spaces are trimmed before the path is resolved.
                File f = new File(m_fileText.getText().trim());
                if (f.exists()) {
                    if (f.isFile() && f.canRead()) {
                        try {
                            BufferedReader in =
                                    new BufferedReader(new FileReader(f
                                            .getAbsolutePath()));
                            String s;
                            StringBuffer sb = new StringBuffer();
                            // readLine drops line terminators, so each line is rejoined with the
                            // widget's own delimiter.
                            while ((s = in.readLine()) != null) {
                                sb.append(s);
                                sb.append(Text.DELIMITER);
                            }
                            in.close();
                            m_src.setText(sb.toString());
                            // Only a successful read marks the page complete and clears the error.
                            setPageComplete(true);
                            setErrorMessage(null);
                            return;
                        }
                        catch (Exception err) {
                            // When reading fails, the error is logged and the preview text and
                            // page state are left as they were before the edit.
                            RMEditorsPlugin
                                    .logErrors(this, "createControl", Messages
                                            .getString("ScriptSelectionPage.ErrorReadingDep"), Messages
                                            .getString("CTZRME0401E"), new String[] {});
                        }
                    }
                    else {
                        // The path exists but is a directory or cannot be read.
                        m_src.setText("");
                        setPageComplete(false);
                        setErrorMessage(Messages.getString("FileImport.NoFile"));
                    }
                }
                else {
                    setPageComplete(false);
                    m_src.setText("");
                    setErrorMessage(Messages.getString("FileImport.NoFile"));
                }
            }
        });
        Button browse = m_factory.createButton(fileSelect, Messages.getString("FileImport.Browse"));
        
        /*
         * Handling browse button
         */
        browse.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                FileDialog fd =
                        new FileDialog(m_fileText.getShell(), SWT.OPEN);
                fd.setFilterExtensions(m_filterExtensions);
                fd.setFilterNames(m_filterNames);
                // open() returns null when the dialog is cancelled, and the path is then left
                // unchanged.
                String s = fd.open();
                if (s != null) {
                    // Setting the text fires the modify listener above, which loads and validates
                    // the file.
                    m_fileText.setText(s);
                }
            }
        });
        /*
         * Buttons for choosing a string or numeric script
         */
        m_stringB = 
                m_factory.createButton(types, SWT.RADIO, Messages.getString("Wiz.String"));
        m_numB = 
                m_factory.createButton(types, SWT.RADIO, Messages.getString("Wiz.Numeric"));
        
        // Numeric is the default return type.
        m_numB.setSelection(true);
        
        /*
         * Contents of the selected script
         */
        m_src = m_factory.createText(
                source,
                SWT.BORDER | SWT.V_SCROLL | SWT.WRAP
                        | SWT.READ_ONLY,
                null);
        gd =
                new GridData(GridData.FILL_HORIZONTAL
                        | GridData.FILL_VERTICAL
                        | GridData.HORIZONTAL_ALIGN_BEGINNING);
        m_src.setLayoutData(gd);
        setControl(container);
        m_fileText.setFocus();
        // The page starts incomplete until a readable file is chosen.
        setPageComplete(false);
        traceFiner("createControl", "Exit");
    }

    /**
     * Overridden to launch the help docs launcher
     */
    public void performHelp() {
        RMBWizardUtility.launchHelp("RMBUsersGuide69.htm");
    }
    
    /**
     * @param visible True if this is the current page
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }
    /**
     * @see RMBWizardPage#writeData
     */
    public void writeData() {
        traceFinest("writeData", "Entry");
        ScriptDataSourceWizard wiz =
                ((ScriptDataSourceWizard) getWizard());
        // Trigger sets already defined for scripts in the wizard's info object.
        ScriptTriggers[] exist =
            wiz.getInfoObject().getScriptDataSourceTriggers();
        boolean existing = false;
        // Compared as typed, without the trim that the modify listener applies.
        final String file = m_fileText.getText();
        for (int i=0; i < exist.length; i++) {
            // If a trigger set is already defined for this exact path, the wizard switches to it
            // and the chosen type is not applied.
            if (exist[i].getDataSource().equals(file)) {
                traceFinest("writeData", 
                    "Using existing ScriptTriggers object defined for: " + file);
                wiz.setTrigger(exist[i]);
                existing = true;
                break;
            }
        }
        if (!existing) {
            final String datasource = 
                ((ScriptDataSourceWizard) getWizard()).getTriggerObject()
                    .getDataSource();
            int type;
            // Type code 0 means numeric and 1 means string.
            if (m_numB.getSelection()) {
                type = 0;
            }
            else {
                type = 1;
            }
            // An empty data source marks a trigger object not yet bound to a script, so it takes
            // the path and type with no question asked.
            if (datasource.equals("")) {
                traceFiner("writeData",
                        "Creating new data source for ScriptTriggers");
                ((ScriptDataSourceWizard) getWizard()).getTriggerObject()
                        .setDataSource(file);
                ((ScriptDataSourceWizard) getWizard()).setScriptType(type);
            }
            else if (!datasource.equals(file)
                    || ((ScriptDataSourceWizard)getWizard()).getScriptType() != type) {
                traceFiner("writeData",
                        "Changing existing data source for ScriptTriggers");
                MessageDialog md =
                    new MessageDialog(getShell(), Messages
                            .getString("Wiz.ChangeDataSource"), 
                            null,
                            Messages.getString("CTZRME1403W"),
                            MessageDialog.QUESTION,
                            new String[] { ControlLabels.getString("SwitchClass"), 
                                    ControlLabels.getString("Cancel") }, 0);
                // Index 0 is the first button, the switch choice. On cancel, the trigger object
                // keeps its old source and type even though the controls show the new ones.
                if (md.open() == 0) {
                    traceFiner("writeData",
                            "Changing existing data source for CIMTriggers");
                    ((ScriptDataSourceWizard) getWizard()).setScriptType(type);
                    ScriptTriggers triggers =
                            ((ScriptDataSourceWizard) getWizard()).getTriggerObject();
                    triggers.setDataSource(file);
                    NumericTrigger[] numericTriggers =
                            triggers.getNumericTriggers();
                    StringTrigger[] stringTriggers =
                            triggers.getStringTriggers();
                    // Triggers are taken from arrays fetched before the loop starts, and each one
                    // is removed from the trigger object.
                    for (int i = 0; i < numericTriggers.length; i++) {
                        triggers.removeTrigger(numericTriggers[i]);
                    }
                    for (int i = 0; i < stringTriggers.length; i++) {
                        triggers.removeTrigger(stringTriggers[i]);
                    }
                }
            }
        }
        // Trace the exit after whichever branch ran.
        traceFinest("writeData", "Exit");
    }
}
