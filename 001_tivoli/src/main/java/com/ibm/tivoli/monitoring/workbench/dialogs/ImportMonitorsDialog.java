package com.ibm.tivoli.monitoring.workbench.dialogs;

import com.ibm.tivoli.monitoring.RMConstants;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.mcslparser.Implementation;
import com.ibm.tivoli.monitoring.mcslparser.SentryMonitor;
import com.ibm.tivoli.monitoring.mcslparser.SentryMonitorCollection;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.controls.ITMControl;
import com.ibm.tivoli.monitoring.workbench.util.DMUtils;

import java.util.Enumeration;
import java.util.Iterator;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * A dialog that is displayed when a user wants to import monitors from
 * a monitoring collection into the current Resource Model.
 * 
 *
 */
public class ImportMonitorsDialog 
extends TitleAreaDialog {
    
	public static final String COPYRIGHT = 
		"\nLicensed Materials - Property of IBM\n\n" +
		"5724-C04\n\n" +
		"Copyright IBM Corp. 2002 All Rights Reserved\n\n"+
		"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
		"restricted by GSA ADP Schedule Contract with IBM Corp.\n";
	
    /**
     * Monitors are matched to the model by key, in the form collectionName.monitorName.
     */
    private ResourceModel m_model = null;
    private SentryMonitorCollection m_collection = null;
    
    private Text m_helpLabel = null;
    Table m_sourcesTable = null; 
    // a label for each
    private Label m_nameLabel = null;             // internal name
    private Label m_typeLabel = null;             // type
    private Label m_asyncLabel = null;            // asynchronous
    private Label m_descNameLabel = null;         // descriptive name
    private Text m_interpsLabel = null;            // interpreters
    private Text m_descLabel = null;  // description
    /**
     * The checkbox mirrors the import mark of whichever row is selected; it is not bound to a row
     * itself.
     */
    Button m_importButton = null;      // should this gauge be imported to the R/M?
    /**
     * Key for TableItem data: a non-null value means the row is marked for import, null means it
     * is not.
     */
    private static final String IMPORT = "import";

        
    public ImportMonitorsDialog(Shell shellParent, ResourceModel model, SentryMonitorCollection collection) {
        super(shellParent);
        // Adds resizing on top of the default shell style.
        setShellStyle(getShellStyle() | SWT.RESIZE);
        m_model = model;
        m_collection = collection;
    }
    
    private void addSelectionListeners() {
        m_sourcesTable.addSelectionListener(
                new SelectionAdapter() { 
                    public void widgetSelected(SelectionEvent e) {
                        TableItem[] items = m_sourcesTable.getSelection();
                        // The table is single selection, so only the first selected item matters;
                        // an empty selection is ignored.
                        if (items.length > 0) {
                            SentryMonitor gauge = (SentryMonitor) items[0].getData();
                            selectMonitor(gauge);
                            // The checkbox is only synced here, without toggling, so selecting a
                            // row never changes its mark.
                            boolean selection = items[0].getData(IMPORT) != null;
                            m_importButton.setSelection(selection);
                        }
                    }
                    // Double-click or Enter on a row flips its import mark, the same as clicking
                    // the checkbox.
                    public void widgetDefaultSelected(SelectionEvent e) {
                        TableItem[] items = m_sourcesTable.getSelection();
                        if (items.length > 0) {
                            toggleSelection(items[0]);
                        }
                    }
                }
        );
                           
        // checkbox controls whether the selected monitor is imported
        m_importButton.addSelectionListener(
            new SelectionAdapter() {
                // By the time this runs SWT has already flipped the checkbox; toggleSelection sets
                // it again from the row's new state, so both end up in step.
                public void widgetSelected(SelectionEvent e) {
                    TableItem[] items = m_sourcesTable.getSelection();
                    if (items.length > 0) {
                        toggleSelection(items[0]);
                    }
                }
            }
        );
    }
    
    /**
     * Sets the size of the shell for this dialog
     *
     */
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setSize(800, 600);
    }
    
    /**
     * Called whenever the content panel is about to be created. Creates 
     * the collection information and the table of monitoring sources.
     *
     */
    protected Control createDialogArea(Composite parent) {
        RMEditorsPlugin.traceFinest(this,"createDialogArea", "creating panel for monitor selections");
        
        Composite panel = (Composite) super.createDialogArea(parent);
        this.setTitleImage(JFaceResources.getImage(ITMWorkbenchImages.PROBE_IMAGE.toString()));
        this.setTitle(DMUtils.getResource("ImportProbe.Title"));
        
        panel.setLayout(new GridLayout(1, false));
        panel.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        final Group collectionGroup = new Group(panel, SWT.NONE);
        collectionGroup.setText("Monitoring Collection Information");
        collectionGroup.setLayout(new GridLayout(1, false));
        collectionGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        // The collection must be non-null and supply a name, version and help message before the
        // dialog area is built.
        new Label(collectionGroup, SWT.NONE).setText("Internal Name: " + m_collection.getName() + 
                                                     " (" + 
                                                     m_collection.getVersion() +
                                                     ")");
        
        m_helpLabel = new Text(collectionGroup, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
        m_helpLabel.setText(m_collection.getHelpMessage());
        
        Group sourcesSelectionGroup = new Group(panel, SWT.NONE);
        sourcesSelectionGroup.setText("Available Monitoring Sources");
        // Two equal columns: the sources table on the left, the details panel on the right.
        sourcesSelectionGroup.setLayout(new GridLayout(2, true));
        sourcesSelectionGroup.setLayoutData(new GridData(GridData.FILL_BOTH));

        m_sourcesTable = new Table(sourcesSelectionGroup, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
        m_sourcesTable.setLinesVisible(true); 
        m_sourcesTable.setHeaderVisible(true);
        
        TableColumn nameCol = new TableColumn(m_sourcesTable, SWT.NONE);
        nameCol.setWidth(200);
        nameCol.setText("Name");
        
        TableColumn statusCol = new TableColumn(m_sourcesTable, SWT.NONE);
        statusCol.setWidth(50);
        statusCol.setText("Import");
        
        final Composite detailsPanel = new Composite(sourcesSelectionGroup, SWT.NULL);
        detailsPanel.setLayout(new GridLayout(2, false));
        detailsPanel.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        // add a label to show the name of the selected monitor
        new Label(detailsPanel, SWT.NONE).setText("Internal name");
        m_nameLabel = new Label(detailsPanel, SWT.NONE);
        
        // type ('type' and 'is asynchronous' columns)
        new Label(detailsPanel, SWT.NONE).setText("Type");
        m_typeLabel = new Label(detailsPanel, SWT.NONE);
        
        new Label(detailsPanel, SWT.NONE).setText("Is Asynchronous");
        m_asyncLabel = new Label(detailsPanel, SWT.NONE);
        
        // descriptive name
        new Label(detailsPanel, SWT.NONE).setText("Descriptive name");
        m_descNameLabel = new Label(detailsPanel, SWT.NONE);
        
        // interpreters column
        new Label(detailsPanel, SWT.NONE).setText("Platforms");
        m_interpsLabel = new Text(detailsPanel, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
        
        m_importButton = new Button(detailsPanel, SWT.CHECK);
        m_importButton.setText("Import into the current Resource Model");
        
        m_descLabel = new Text(detailsPanel, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
        
        // set the preferred sizes on the controls
        setPreferredSizes();
        // populate the controls
        setData();
        // add all the selection listeners to the controls
        addSelectionListeners();
        
        return panel;
    }
    
    protected void okPressed() {
        RMEditorsPlugin.traceFiner(this, "okPressed", "checking to see what monitors should be added or removed");
        
        // okay..is this a monitor that should be in the table or not?
        // go through the list of monitors currently in the model
        SentryMonitor[] probes = m_model.getProbes();
        // go through each monitor in the table
        TableItem[] items = m_sourcesTable.getItems();
        for (int i = 0; i < items.length; i++) {
            SentryMonitor monitor = (SentryMonitor) items[i].getData();
            // the internal name is the name of the collection, "." the name of the monitor
            String monitorName = m_collection.getName() + "." + monitor.getName();
            // 1 if the row is marked for import, 0 if not.
            int data = 0;
            if (items[i].getData(IMPORT) != null) {
                data = 1;
            }
            // if the data is greater than zero, then we should make sure this monitor
            // is in the resource model 
            if (data > 0) {
                // we should make sure this monitor is in the current model
                boolean isInModel = false;
                for (int j = 0; j < probes.length; j++) {
                    if (probes[j].getKey().equals(monitorName)) {
                        isInModel = true;
                        break;
                    }
                }
                // A marked monitor already in the model is left unchanged; only missing ones are
                // added, after their key is set to the internal name.
                if (!isInModel) {
                    // this monitor is not in the model, so add it                        
                    monitor.setKey(monitorName);
                    m_model.addProbe(monitor);
                }
            }
            else {
                // we should make sure this monitor is *not* in the current model
                for (int j = 0; j < probes.length; j++) {
                    // Every probe with a matching key is removed, not only the first, so
                    // duplicates are cleared as well.
                    if (probes[j].getKey().equals(monitorName)) {
                        // remove the gauge from the model
                        m_model.removeProbe(probes[j]);
                    }
                }
            }
        }
        
        // The model is changed before the dialog closes; Cancel leaves it untouched.
        super.okPressed();
    }
    
    /**
     * Called when the user selects a monitor in the 'available monitoring sources' table.
     * Takes the monitor, which is stored as the 'data' of the tableitem, and sets
     * the text of the labels.
     * 
     * @param monitor
     */
    final void selectMonitor(SentryMonitor monitor) {
        m_nameLabel.setText(monitor.getName());
        
        // set the labels for information about how this monitor should be used
        String type = " ";
        // Type 0 maps to the first type string and every other value to the second.
        if (monitor.getType() == 0) {
            type = RMConstants.TYPE_STRINGS[0];
        }
        else {
            type = RMConstants.TYPE_STRINGS[1];
        }
        m_typeLabel.setText(type);
        
        String isAsync = "No";
        if (monitor.isAsynchronous()) {
            isAsync = "Yes";
        }
        m_asyncLabel.setText(isAsync);
        
        // the descriptive name
        m_descNameLabel.setText(monitor.getDescription());
        
        // now, the platforms of the first implementation of this monitor
        StringBuffer interPlatforms = new StringBuffer();
        // Only the first implementation's interpreters are listed, comma separated; with no
        // implementation the field is empty.
        Iterator it = monitor.getImpl().iterator();
        if (it.hasNext()) {
            Implementation val = (Implementation) it.next();
            Iterator interps = val.getInterps().iterator();
            while (interps.hasNext()) {
                if (interPlatforms.length() > 0) {
                    interPlatforms.append(',');
                }
                interPlatforms.append(interps.next());
            }
        }
        m_interpsLabel.setText(interPlatforms.toString());
                    
        m_descLabel.setText(monitor.getHelpMessage());
    }
    
    /**
     * Fills the table with all monitors of the collection and marks those
     * already in the current resource model for import.
     *
     */
    private void setData() {
    	RMEditorsPlugin.traceFinest(this, "setData", "setting up the data for this dialog");
        // go through the existing set of monitors for the current resource model
        SentryMonitor[] probes = m_model.getProbes();
        // Row order follows the keys enumeration of the collection's monitor table, which may not
        // be sorted.
        Enumeration e = m_collection.getMonitors().keys();
        while (e.hasMoreElements()) {
        	String monitorName = (String) e.nextElement();
        	// the internal name is the collection name + . + monitor name
            String internalName = m_collection.getName() + "." + monitorName;
            // is this monitor in the existing set of monitors in the current resource model?
            TableItem item = new TableItem(m_sourcesTable, SWT.NONE);
            item.setData(m_collection.getMonitor(monitorName));
            item.setText(0, monitorName);
            String inModel = "no";
            // mark those monitors in the model
            for (int i = 0; i < probes.length; i++) {
            	// the name of the monitor in the model
            	String name = probes[i].getKey();
                if (name.equals(internalName)) {
                    inModel = "yes";
                    // Rows for monitors already in the model start marked, so pressing OK without
                    // changes keeps them.
                    item.setData(IMPORT, new Object());
                    break;
                }
            }
            // mark the status column
            item.setText(1, inModel);
        }
        
        // With an empty collection nothing is selected and the detail labels stay blank.
        if (m_sourcesTable.getItemCount() > 0) {
            TableItem item = m_sourcesTable.getItem(0);
            SentryMonitor gauge = (SentryMonitor) item.getData();
            selectMonitor(gauge);
            // select the first item in the sources table
            m_sourcesTable.setSelection(0);
        
            if (item.getData(IMPORT) != null) {
                m_importButton.setSelection(true);
            }
        }
    }
    
    /**
     * Sets all the controls to the correct width and height
     * 
     *
     */
    private void setPreferredSizes() {
        // set the table of available monitors
        GridData data = new GridData(GridData.FILL_BOTH);
        data.heightHint = ITMControl.suggestHeight(m_sourcesTable, 15);
        m_sourcesTable.setLayoutData(data);
        
        // Width for roughly 25 characters, shared by the description and descriptive name fields.
        int widthHint = ITMControl.suggestWidth(m_nameLabel, 25);
        // set the label showing the monitor name, etc
        GridData v = new GridData(GridData.FILL_HORIZONTAL);
        m_nameLabel.setLayoutData(v);
        
        GridData help = new GridData(GridData.FILL_HORIZONTAL);
        help.heightHint = ITMControl.suggestHeight(m_helpLabel, 8);
        m_helpLabel.setLayoutData(help);
        
        // asynchronous
        GridData mustExist = new GridData(GridData.FILL_HORIZONTAL);
        m_asyncLabel.setLayoutData(mustExist);
        
        GridData desc = new GridData();
        desc.widthHint = widthHint;
        m_descLabel.setLayoutData(desc);
        
        GridData descriptiveName = new GridData();
        descriptiveName.widthHint = widthHint;
        m_descNameLabel.setLayoutData(descriptiveName);
        
        GridData interps = new GridData(GridData.FILL_HORIZONTAL);
        interps.heightHint = ITMControl.suggestHeight(m_interpsLabel, 4);
        m_interpsLabel.setLayoutData(interps);
        
        GridData data3 = new GridData(GridData.FILL_HORIZONTAL);
        data3.heightHint = ITMControl.suggestHeight(m_descLabel, 7);
        data3.horizontalSpan = 2;
        m_descLabel.setLayoutData(data3);
        
        // now set the import checkbox
        GridData importButtonData = new GridData();
        // Spans both detail columns so the checkbox takes a full row of its own.
        importButtonData.horizontalSpan = 2;
        m_importButton.setLayoutData(importButtonData);
    }
    
    /**
     * Called when the user selects the check box where he/she can indicate
     * that this monitor should be imported, or not.
     * The parameter is the tableItem where the monitor is displayed.
     * @param item
     */
    final void toggleSelection(TableItem item) {
        // Flips the mark, the "Import" column text and the checkbox together, so the three always
        // agree.
        if (item.getData(IMPORT) == null) {
            item.setData(IMPORT, new Object());
            item.setText(1, "yes");
            m_importButton.setSelection(true);
        }
        else {
            item.setData(IMPORT, null);
            item.setText(1, "no");
            m_importButton.setSelection(false);
        }
    }
    
}
