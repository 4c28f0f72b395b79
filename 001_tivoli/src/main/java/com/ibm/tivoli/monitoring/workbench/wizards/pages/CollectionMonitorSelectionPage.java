package com.ibm.tivoli.monitoring.workbench.wizards.pages;

import com.ibm.tivoli.monitoring.RMConstants;
import com.ibm.tivoli.monitoring.codegen.CollectionTriggers;
import com.ibm.tivoli.monitoring.mcslparser.SentryMonitor;
import com.ibm.tivoli.monitoring.mcslparser.SentryMonitorCollection;
import com.ibm.tivoli.monitoring.util.IPropertyChangeListener;
import com.ibm.tivoli.monitoring.util.PropertyChangeEvent;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.widgets.ControlLabels;
import com.ibm.tivoli.monitoring.workbench.wizards.CollectionDataSourceWizard;
import com.ibm.tivoli.monitoring.workbench.wizards.DialogWizard;
import com.ibm.tivoli.monitoring.workbench.wizards.Messages;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardFactory;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardUtility;
import com.ibm.tivoli.monitoring.workbench.wizards.VTreeWizard;

import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Page of the collection data source wizard that lists the monitors and lets the user check
 * those to use as data sources. In the new resource model wizard the monitors are those of the
 * collection loaded on the CollectionSelectionPage; in the visit tree wizard they are the
 * probes of the resource model. Each checked monitor gets its CollectionTriggers from the
 * wizard's createCollectionTrigger when the page is left.
 */
public class CollectionMonitorSelectionPage extends RMBWizardPage
        implements IPropertyChangeListener, SelectionListener {

    private static final int COL_NAME = 0;
    private static final int COL_TYPE = 1;
    private static final int COL_DESC = 2;

    /**
     * The factory is looked up by this page's name.
     */
    private RMBWizardFactory m_factory = RMBWizardFactory.getFactory(getName());

    private Label m_collectionLabel = null;
    private Table m_monitorTable;
    private Button m_detailsButton;
    private Button m_argsButton;

    /**
     * The collection announced by the CollectionSelectionPage; stays null in the visit tree
     * wizard.
     */
    private SentryMonitorCollection m_collection = null;

    /**
     * Constructor
     * 
     * @param pageName The name of the page
     */
    public CollectionMonitorSelectionPage(String pageName) {
        super(pageName);
    }

    public void createControl(Composite parent) {
        traceFiner("createControl", "Entry: " + parent); //$NON-NLS-1$ //$NON-NLS-2$
        setTitle(Messages.getString("CollectionMonitorSelectionPage.Title")); //$NON-NLS-1$
        if (isVTree()) {
            setMessage(Messages.getString("VW.CollectionMonitorSelectionPage.Message")); //$NON-NLS-1$
        }
        else {
            setMessage(Messages.getString("CollectionMonitorSelectionPage.Message")); //$NON-NLS-1$
        }
        setImageDescriptor(ITMWorkbenchImages.NEWRESMODEL_WIZ_IMAGE);

        Composite container = m_factory.createComposite(parent);

        // The page before this one, when there is one, chooses the collection and tells this
        // page about it.
        IWizardPage previous = getPreviousPage();
        // The listener is added only when the page before is a CollectionSelectionPage; otherwise
        // m_collection stays null.
        if (previous instanceof CollectionSelectionPage) {
            ((CollectionSelectionPage) previous).addPropertyChangeListener(this);
        }
        if (!isVTree()) {
            Composite collection = m_factory.createColumnComposite(container, 2);
            collection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            m_factory.createLabel(collection, Messages.getString("CollectionMonitorSelectionPage.Collection")); //$NON-NLS-1$
            // This label exists only outside the visit tree wizard; populateTable checks it for
            // null.
            m_collectionLabel = m_factory.createLabel(collection, null);
            m_collectionLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        }

        Group monitors = m_factory.createColumnGroup(container,
                Messages.getString("CollectionMonitorSelectionPage.Monitors"), 2); //$NON-NLS-1$
        // CHECK gives each row a checkbox. SINGLE keeps the selection to one row, which is why
        // only selection[0] is ever read.
        m_monitorTable = m_factory.createTable(monitors, SWT.CHECK | SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
        m_factory.createTableColumn(m_monitorTable, COL_NAME, ControlLabels.getString("Name"), 150); //$NON-NLS-1$
        m_factory.createTableColumn(m_monitorTable, COL_TYPE, ControlLabels.getString("Type"), 80); //$NON-NLS-1$
        m_factory.createTableColumn(m_monitorTable, COL_DESC,
                Messages.getString("CollectionMonitorSelectionPage.Description"), 300); //$NON-NLS-1$

        Composite buttons = new Composite(monitors, SWT.NONE);
        RowLayout rl = new RowLayout();
        rl.type = SWT.VERTICAL;
        rl.spacing = 10;
        rl.fill = true;
        buttons.setLayout(rl);
        buttons.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
        m_detailsButton = m_factory.createButton(buttons, Messages.getString("CollectionMonitorSelectionPage.Details")); //$NON-NLS-1$
        m_argsButton = m_factory.createButton(buttons, Messages.getString("CollectionMonitorSelectionPage.Arguments")); //$NON-NLS-1$

        m_monitorTable.addSelectionListener(this);
        m_detailsButton.addSelectionListener(this);
        m_argsButton.addSelectionListener(this);

        setControl(container);
        // The page is complete once a monitor is checked.
        setPageComplete(false);
        traceFiner("createControl", "Exit"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Overridden to launch the help docs launcher
     */
    public void performHelp() {
        if (isVTree()) {
            RMBWizardUtility.launchHelp("RMBUsersGuide86.htm"); //$NON-NLS-1$
        }
        else {
            RMBWizardUtility.launchHelp("RMBUsersGuide68.htm"); //$NON-NLS-1$
        }
    }

    /**
     * A new collection replaces the monitors of the old one, and with them their triggers (the
     * CollectionSelectionPage has asked the user already).
     */
    public void propertyChange(PropertyChangeEvent event) {
        if (event.getProperty().equals(CollectionSelectionPage.COLLECTION_CHANGED)) {
            // Clearing the triggers means getTrigger finds none, so every monitor of the new
            // collection is listed unchecked.
            m_collection = (SentryMonitorCollection) event.getNewValue();
            ((CollectionDataSourceWizard) getWizard()).getTriggerObject().clear();
            traceFiner("propertyChange", "Collection changed to " + m_collection.getName()); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * @param visible True if this is the current page
     */
    public void setVisible(boolean visible) {
        traceFinest("setVisible", "Entry: " + visible); //$NON-NLS-1$ //$NON-NLS-2$
        super.setVisible(visible);
        if (visible) {
            ((CollectionDataSourceWizard) getWizard()).setFinish(false);
            populateTable();
        }
        traceFinest("setVisible", "Exit"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public void widgetDefaultSelected(SelectionEvent e) {
        if (e.widget.equals(m_monitorTable)) {
            showDetails();
        }
    }

    public void widgetSelected(SelectionEvent e) {
        if (e.widget.equals(m_monitorTable)) {
            // CHECK means the checkbox was toggled; any other detail is a plain row selection.
            if (e.detail == SWT.CHECK) {
                TableItem item = (TableItem) e.item;
                // Only unchecking can ask; checking is never refused. The triggers are not dropped
                // here but in writeData.
                if (!item.getChecked()) {
                    // Unchecking a monitor that has triggers or logging drops them: ask first.
                    CollectionTriggers trigger = getTrigger((SentryMonitor) item.getData());
                    // A trigger with no string or numeric triggers and no logging is dropped
                    // without asking.
                    if (trigger != null
                            && (trigger.getStringTriggers().length > 0 || trigger.getNumericTriggers().length > 0
                                    || trigger.getLogging() != null)
                            && !MessageDialog.openConfirm(getShell(),
                                    Messages.getString("DataSourceSelectionPage.DeleteDataSource.Title"), //$NON-NLS-1$
                                    Messages.getString(RemoveSentryMonitorMsg))) {
                        // Declining restores the check, so writeData keeps the monitor's triggers.
                        item.setChecked(true);
                    }
                }
                updatePageComplete();
            }
            // Runs on any table event, since the selected row decides both buttons.
            updateButtons();
        }
        else if (e.widget.equals(m_detailsButton)) {
            showDetails();
        }
        else if (e.widget.equals(m_argsButton)) {
            editArguments();
        }
    }

    /**
     * Makes the wizard's triggers follow the checks: a trigger for each newly checked monitor,
     * none for an unchecked one.
     * @see RMBWizardPage#writeData
     */
    public void writeData() {
        traceFinest("writeData", "Entry"); //$NON-NLS-1$ //$NON-NLS-2$
        CollectionDataSourceWizard wizard = (CollectionDataSourceWizard) getWizard();
        Hashtable triggers = wizard.getTriggerObject();
        TableItem[] items = m_monitorTable.getItems();
        // Removals first: the triggers are kept by monitor name, which a checked monitor may
        // share with an unchecked one.
        for (int i = 0; i < items.length; i++) {
            SentryMonitor monitor = (SentryMonitor) items[i].getData();
            // getTrigger matches the monitor object itself, so a same-named trigger owned by
            // another monitor is not removed here.
            if (!items[i].getChecked() && getTrigger(monitor) != null) {
                traceFiner("writeData", "Removing the triggers of " + monitor.getKey()); //$NON-NLS-1$ //$NON-NLS-2$
                triggers.remove(monitor.getName());
            }
        }
        for (int i = 0; i < items.length; i++) {
            SentryMonitor monitor = (SentryMonitor) items[i].getData();
            // Monitors that already own triggers keep them; only new checks create triggers.
            if (items[i].getChecked() && getTrigger(monitor) == null) {
                if (m_collection != null) {
                    // Only in the new resource model wizard is the key set to
                    // "<collection>.<monitor>". In the visit tree wizard the probe keeps its own
                    // key.
                    monitor.setKey(m_collection.getName() + "." + monitor.getName()); //$NON-NLS-1$
                }
                traceFiner("writeData", "Creating the triggers of " + monitor.getKey()); //$NON-NLS-1$ //$NON-NLS-2$
                wizard.createCollectionTrigger(monitor);
            }
        }
        traceFinest("writeData", "Exit"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Opens the arguments page of the selected monitor. The arguments entered there become the
     * monitor's default values (the page lets them be edited only when the monitor has some),
     * which the summary makes the values of the monitor's argument parameter.
     */
    final void editArguments() {
        TableItem[] selection = m_monitorTable.getSelection();
        if (selection.length > 0) {
            SentryMonitor monitor = (SentryMonitor) selection[0].getData();
            // The key must contain a '.'. The part before the first one is passed on; for example,
            // "c.m" gives "c" and "a.b.m" gives "a".
            String key = monitor.getKey();
            StringBuffer args = new StringBuffer();
            DialogWizard wizard = new DialogWizard(DialogWizard.MONITOR_ARGUMENTS,
                    new Object[] {key.substring(0, key.indexOf('.')), monitor, args});
            if (new WizardDialog(getShell(), wizard).open() == Window.OK) {
                List defaults = monitor.getArgumentDefaultValues();
                // Without a default-value list, arguments entered on the page are not stored.
                if (defaults != null) {
                    // The page shows the values separated by blanks.
                    defaults.clear();
                    // The default delimiters are whitespace, so a value cannot hold a blank. For
                    // example, "1  x" gives [1, x], and empty input leaves the list empty.
                    StringTokenizer st = new StringTokenizer(args.toString());
                    while (st.hasMoreTokens()) {
                        defaults.add(st.nextToken());
                    }
                    traceFiner("editArguments", "Arguments of " + key + ": " + defaults); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }
    }

    /**
     * Opens the details window of the selected monitor.
     */
    final void showDetails() {
        TableItem[] selection = m_monitorTable.getSelection();
        if (selection.length > 0) {
            new MonitorDetailsDialog(getShell(), (SentryMonitor) selection[0].getData()).open();
        }
    }

    /**
     * The monitors to choose from: the model's probes in the visit tree wizard, otherwise the
     * monitors of the chosen collection.
     */
    private SentryMonitor[] getMonitors() {
        if (isVTree()) {
            return ((CollectionDataSourceWizard) getWizard()).getResourceModel().getProbes();
        }
        if (m_collection == null) {
            return new SentryMonitor[0];
        }
        Hashtable monitors = m_collection.getMonitors();
        // Hashtable order is arbitrary; populateTable sorts the rows by name.
        return (SentryMonitor[]) monitors.values().toArray(new SentryMonitor[monitors.size()]);
    }

    /**
     * The wizard's triggers of this monitor, or null when it has none.
     */
    private CollectionTriggers getTrigger(SentryMonitor monitor) {
        CollectionTriggers trigger =
            (CollectionTriggers) ((CollectionDataSourceWizard) getWizard()).getTriggerObject().get(monitor.getName());
        // A trigger counts only if it belongs to this very object, not just a monitor of the same
        // name.
        if (trigger != null && trigger.getDataSource() == monitor) {
            return trigger;
        }
        return null;
    }

    private boolean isVTree() {
        return ((CollectionDataSourceWizard) getWizard()).getWizardParent() instanceof VTreeWizard;
    }

    /**
     * Lists the monitors in alphabetical order, checking those that have triggers.
     */
    private void populateTable() {
        traceFinest("populateTable", "Entry"); //$NON-NLS-1$ //$NON-NLS-2$
        if (m_collectionLabel != null && m_collection != null) {
            m_collectionLabel.setText(m_collection.getName() + " (" + m_collection.getVersion() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        m_monitorTable.removeAll();
        SentryMonitor[] monitors = getMonitors();
        for (int i = 0; i < monitors.length; i++) {
            // Each row is inserted at its alphabetical position among the rows added so far, so
            // the table ends up sorted by name.
            int index = RMBWizardUtility.getAlphaIndex(m_monitorTable, monitors[i].getName());
            TableItem item = new TableItem(m_monitorTable, SWT.NONE, index);
            item.setText(COL_NAME, monitors[i].getName());
            // getType must be a valid index into TYPE_STRINGS.
            item.setText(COL_TYPE, RMConstants.TYPE_STRINGS[monitors[i].getType()]);
            item.setText(COL_DESC, monitors[i].getDescription());
            item.setData(monitors[i]);
            item.setChecked(getTrigger(monitors[i]) != null);
        }
        if (m_monitorTable.getItemCount() > 0) {
            // Selecting the first row lets Details and, where the monitor has arguments, Arguments
            // be used at once.
            m_monitorTable.setSelection(0);
        }
        updateButtons();
        updatePageComplete();
        traceFinest("populateTable", "Exit"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Details need a selected monitor; arguments a selected monitor that takes some.
     */
    private void updateButtons() {
        TableItem[] selection = m_monitorTable.getSelection();
        m_detailsButton.setEnabled(selection.length > 0);
        // getArgumentDescriptions must not be null here.
        m_argsButton.setEnabled(selection.length > 0
                && !((SentryMonitor) selection[0].getData()).getArgumentDescriptions().isEmpty());
    }

    private void updatePageComplete() {
        TableItem[] items = m_monitorTable.getItems();
        boolean checked = false;
        // The loop stops at the first checked row.
        for (int i = 0; i < items.length && !checked; i++) {
            checked = items[i].getChecked();
        }
        setPageComplete(checked);
    }
}
