package com.ibm.tivoli.monitoring.workbench.wizards.pages;

import com.ibm.tivoli.monitoring.mcslparser.MCSLParser;
import com.ibm.tivoli.monitoring.mcslparser.SentryMonitorCollection;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.ReferenceValue;
import com.ibm.tivoli.monitoring.workbench.TMS;
import com.ibm.tivoli.monitoring.workbench.util.DMUtils;
import com.ibm.tivoli.monitoring.workbench.util.JNIUtils;
import com.ibm.tivoli.monitoring.workbench.widgets.ControlLabels;
import com.ibm.tivoli.monitoring.workbench.wizards.CollectionDataSourceWizard;
import com.ibm.tivoli.monitoring.workbench.wizards.DialogWizard;
import com.ibm.tivoli.monitoring.workbench.wizards.Messages;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardFactory;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardUtility;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * First page of the collection data source wizard of a new resource model: the user chooses a
 * monitoring collection, either its source (.csl, run through the preprocessor first) or a
 * dumped collection, and loads it. The loaded collection is announced to the listeners of this
 * page (the monitor selection page) with the property COLLECTION_CHANGED.
 */
public class CollectionSelectionPage extends RMBWizardPage implements SelectionListener {

    /**
     * Fired when a collection has been loaded; old value the previous collection (or null), new
     * value the new SentryMonitorCollection.
     */
    public static final String COLLECTION_CHANGED = "collection_changed"; //$NON-NLS-1$

    private RMBWizardFactory m_factory = RMBWizardFactory.getFactory(getName());

    private Button m_cslButton;
    private Text m_fileText;
    private Button m_browseButton;
    private Button m_loadButton;
    private Label m_nameLabel;
    private Text m_helpText;

    /**
     * The collection loaded last, null until one is loaded.
     */
    private SentryMonitorCollection m_collection = null;

    /**
     * Constructor
     * 
     * @param pageName The name of the page
     */
    public CollectionSelectionPage(String pageName) {
        super(pageName);
    }

    public void createControl(Composite parent) {
        traceFiner("createControl", "Entry: " + parent); //$NON-NLS-1$ //$NON-NLS-2$
        setTitle(Messages.getString("CollectionSelectionPage.Title")); //$NON-NLS-1$
        setMessage(Messages.getString("CollectionSelectionPage.Message")); //$NON-NLS-1$
        setImageDescriptor(ITMWorkbenchImages.NEWRESMODEL_WIZ_IMAGE);

        Composite container = m_factory.createComposite(parent);

        Group format = m_factory.createGroup(container, Messages.getString("CollectionSelectionPage.Format")); //$NON-NLS-1$
        format.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // The dumped-collection button is not kept; it is selected exactly when m_cslButton is
        // not.
        m_cslButton = m_factory.createButton(format, SWT.RADIO, DMUtils.getResource("DMProbesAddProbe.Csl")); //$NON-NLS-1$
        m_factory.createButton(format, SWT.RADIO, DMUtils.getResource("DMProbesAddProbe.Dumped")); //$NON-NLS-1$
        // A collection source is the default, as in the Probes page.
        m_cslButton.setSelection(true);

        Composite fileSelect = m_factory.createColumnComposite(container, 4);
        fileSelect.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        m_factory.createLabel(fileSelect, Messages.getString("CollectionSelectionPage.File")); //$NON-NLS-1$
        m_fileText = m_factory.createText(fileSelect, SWT.SINGLE | SWT.BORDER | SWT.LEFT, null);
        m_browseButton = m_factory.createButton(fileSelect, Messages.getString("FileImport.Browse")); //$NON-NLS-1$
        m_loadButton = m_factory.createButton(fileSelect, Messages.getString("CollectionSelectionPage.Load")); //$NON-NLS-1$

        Group info = m_factory.createGroup(container, Messages.getString("CollectionSelectionPage.Collection")); //$NON-NLS-1$
        m_nameLabel = m_factory.createLabel(info, null);
        m_nameLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        m_helpText = m_factory.createText(info,
                SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL, null);
        m_helpText.setLayoutData(new GridData(GridData.FILL_BOTH));

        m_browseButton.addSelectionListener(this);
        m_loadButton.addSelectionListener(this);

        setControl(container);
        m_fileText.setFocus();
        // The page is complete once a collection is loaded.
        setPageComplete(false);
        traceFiner("createControl", "Exit"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Overridden to launch the help docs launcher
     */
    public void performHelp() {
        RMBWizardUtility.launchHelp("RMBUsersGuide67.htm"); //$NON-NLS-1$
    }

    /**
     * @param visible True if this is the current page
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            // The wizard may finish only from its last page.
            ((CollectionDataSourceWizard) getWizard()).setFinish(false);
        }
    }

    /**
     * Default selection (for example, Enter in the file field) does nothing; loading needs Browse
     * or Load.
     */
    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {
        if (e.widget.equals(m_browseButton)) {
            // Choosing a file loads it at once. Cancelling the dialog returns null and changes
            // nothing.
            FileDialog fd = new FileDialog(getShell(), SWT.OPEN);
            if (m_cslButton.getSelection()) {
                fd.setFilterExtensions(new String[] {"*.csl"}); //$NON-NLS-1$
                fd.setFilterNames(new String[] {"Mcsl Files (*.csl)"}); //$NON-NLS-1$
            }
            else {
                fd.setFilterExtensions(new String[] {"*.*"}); //$NON-NLS-1$
                fd.setFilterNames(new String[] {"All Files (*.*)"}); //$NON-NLS-1$
            }
            String s = fd.open();
            if (s != null) {
                m_fileText.setText(s);
                loadCollection();
            }
        }
        else if (e.widget.equals(m_loadButton)) {
            loadCollection();
        }
    }

    /**
     * Parses the file named in the text field, after asking for the preprocessor settings when
     * it is a collection source. On success the collection replaces the current one (after
     * confirmation when triggers exist for it) and is announced to the listeners; on failure the
     * reason is shown as the page's error message and the current collection stays.
     */
    final void loadCollection() {
        traceFinest("loadCollection", "Entry"); //$NON-NLS-1$ //$NON-NLS-2$
        // The text is trimmed. isFile is false for a directory as well as for a missing file.
        File f = new File(m_fileText.getText().trim());
        if (!f.isFile()) {
            setErrorMessage(Messages.getString("FileImport.NoFile")); //$NON-NLS-1$
            traceFinest("loadCollection", "Exit: no file"); //$NON-NLS-1$ //$NON-NLS-2$
            return;
        }
        // This form of the path is used both for parsing and in error messages.
        String file = JNIUtils.getShortPathName(f.getAbsolutePath());
        boolean csl = m_cslButton.getSelection();
        SentryMonitorCollection coll = new SentryMonitorCollection();
        ReferenceValue errInfo = new ReferenceValue();
        boolean parsed;
        if (csl) {
            StringBuffer preprocessor = new StringBuffer();
            StringBuffer options = new StringBuffer();
            DialogWizard wizard = new DialogWizard(DialogWizard.MONITOR_PREPROCESSING,
                    new Object[] {new StringBuffer(new File(file).getParent()), preprocessor, options});
            // Cancelling the preprocessing settings leaves everything as it was.
            if (new WizardDialog(getShell(), wizard).open() != Window.OK) {
                traceFinest("loadCollection", "Exit: cancelled"); //$NON-NLS-1$ //$NON-NLS-2$
                return;
            }
            parsed = MCSLParser.parseCsl(file, preprocessor.toString(), options.toString(), coll, errInfo);
        }
        else {
            parsed = MCSLParser.parseDumpedColl(file, coll, errInfo);
        }
        // This is called whether or not parsing succeeded; coll is still read and may be kept
        // afterwards.
        coll.dispose();

        if (!parsed) {
            // CR, LF and tab become blanks so the reason stays on one line; for example, "a\r\nb"
            // becomes "a  b".
            String reason = errInfo.getStringValue().replace('\r', ' ').replace('\n', ' ').replace('\t', ' ');
            setErrorMessage(TMS.getFormattedString(csl ? TMS.AddProbesErrorCslImport : TMS.AddProbesErrorColImport,
                    new Object[] {file}) + " " + reason); //$NON-NLS-1$
            traceFiner("loadCollection", "Parse failed: " + reason); //$NON-NLS-1$ //$NON-NLS-2$
            return;
        }

        // Monitors chosen from the current collection have triggers; they go with it.
        if (!((CollectionDataSourceWizard) getWizard()).getTriggerObject().isEmpty()) {
            MessageDialog md = new MessageDialog(getShell(),
                    Messages.getString("Wiz.ChangeDataSource"), //$NON-NLS-1$
                    null,
                    Messages.getString(ChangeCollectionMsg),
                    MessageDialog.QUESTION,
                    new String[] {ControlLabels.getString("SwitchClass"), //$NON-NLS-1$
                            ControlLabels.getString("Cancel")}, 0); //$NON-NLS-1$
            if (md.open() != 0) {
                traceFinest("loadCollection", "Exit: collection kept"); //$NON-NLS-1$ //$NON-NLS-2$
                return;
            }
        }

        SentryMonitorCollection old = m_collection;
        m_collection = coll;
        m_nameLabel.setText(coll.getName() + " (" + coll.getVersion() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        m_helpText.setText(coll.getHelpMessage());
        setErrorMessage(null);
        // Once a collection has loaded, the page stays complete; later failed loads only show an
        // error and keep the collection.
        setPageComplete(true);
        traceFiner("loadCollection", "Loaded collection " + coll.getName() + " from " + file); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // The event is fired last, after this page's state is updated. The monitor page clears the
        // triggers when it receives it.
        fireEvent(COLLECTION_CHANGED, old, coll);
        traceFinest("loadCollection", "Exit"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * The collection goes to the monitor selection page when it is loaded, so there is nothing
     * left to write here.
     * @see RMBWizardPage#writeData
     */
    public void writeData() {
    }
}
