/*
 * Editor page that shows one folding section per probe in the model and lets the user import more
 * probes from an MCSL source file or a dumped collection. createPartControl builds a banner, an
 * add button, a menu item and a FoldingForm filled from m_model.getProbes(). addProbe wraps each
 * probe in a ProbeControl inside an ITMSection and records it in the inherited probe-to-section
 * map. addNewProbe runs the dialog chain, parses the chosen file through importCSL and passes the
 * result to ImportMonitorsDialog, logging failures with the parser's reference value.
 * propertyChange keeps the sections in step with probe_added and probe_removed events and marks
 * the editor dirty.
 */
package com.ibm.tivoli.monitoring.workbench.editors;

import com.ibm.tivoli.monitoring.mcslparser.MCSLParser;
import com.ibm.tivoli.monitoring.mcslparser.SentryMonitor;
import com.ibm.tivoli.monitoring.mcslparser.SentryMonitorCollection;
import com.ibm.tivoli.monitoring.util.PropertyChangeEvent;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.ReferenceValue;
import com.ibm.tivoli.monitoring.workbench.TMS;
import com.ibm.tivoli.monitoring.workbench.controls.ITMSection;
import com.ibm.tivoli.monitoring.workbench.controls.ProbeControl;
import com.ibm.tivoli.monitoring.workbench.dialogs.AddProbeSelectionDialog;
import com.ibm.tivoli.monitoring.workbench.dialogs.ImportMonitorsDialog;
import com.ibm.tivoli.monitoring.workbench.dialogs.MonitoringCollectionPreprocessingDialog;
import com.ibm.tivoli.monitoring.workbench.util.JNIUtils;
import com.ibm.tivoli.ui.forms.FoldingForm;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

public class ProbesPage extends SectionEditorPage
{
    /**
     * Created in createPartControl and null until then, so addProbe and propertyChange need the
     * page's controls to exist first.
     */
    private FoldingForm m_form = null;
    /**
     * Reference value filled by the most recent importCSL call; addNewProbe reads it to attach
     * parser detail to the error log.
     */
    private ReferenceValue m_refVal = null;

    /**
     * Create a new editor page for the probe list.
     *
     */
    public ProbesPage()
    {
        super();
    }        

    /**
     * Add a probe to the list.
     *
     * @param probe the probe to add to the list
     */
    private void addProbe(SentryMonitor probe)
    {
        traceFiner("addProbe", "ENTER");

        // The section is keyed by the probe object itself, so propertyChange can find it again on
        // removal and the inherited getSectionFromId can locate it by internal id.
        ProbeControl control = new ProbeControl(this, probe);
        ITMSection sec = new ITMSection(m_widgetFactory, control);
        m_form.addSection(sec);
        m_rmObjectToSectionMap.put(probe, sec);

        traceFiner("addProbe", "EXIT");
    }

    /**
     * {@inheritDoc}
     */
    protected FoldingForm getForm()
    {
        return m_form;
    }

    /**
     * Creates the GUI object.
     * 
     * @param parent the parent GUI widget
     */
    public void createPartControl(Composite parent)
    {
        traceFiner("createPartControl", "ENTER");
        
        // One equal-width column stacks banner, button and form vertically, and FILL_BOTH lets the
        // panel take all the space the parent gives it.
        Composite mainPanel = m_widgetFactory.createComposite(parent, SWT.NULL);
        mainPanel.setLayout(new GridLayout(1, true));
        mainPanel.setLayoutData(new GridData(GridData.FILL_BOTH));

        // The context-menu entry and the button below both call addNewProbe, so the two entry
        // points behave the same.
        addMenuItem(mainPanel, getString("Editor.AddProbe"), new Action()
            {
                public void run()
                {
                    addNewProbe();
                }
            });

        createBanner(
            mainPanel, 
            getString("Editor.DMProbes"),
            getString("Editor.DMProbesDesc"),
            JFaceResources.getImage(ITMWorkbenchImages.PROBE_LEFT_IMAGE.toString()));
        
        Button addMonitor = m_widgetFactory.createButton(
            mainPanel, 
            getString("Editor.AddProbe"));
        addMonitor.addSelectionListener(
            new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    addNewProbe();
                }
            });

        // create sections for all the objects in the RM
        m_form = new FoldingForm(m_widgetFactory, mainPanel, 2);
        
        // Sections are created in the order the model returns its probes; later additions arrive
        // only through propertyChange.
        SentryMonitor[] probes = m_model.getProbes();
        for(int nLoop = 0; nLoop < probes.length; ++nLoop)
        {
            addProbe(probes[nLoop]);
        }

        traceFiner("createPartControl", "EXIT");
    }

    /**
     * Adds a new probe to the list.
     */
    final void addNewProbe()
    {
        traceFiner("addNewProbe", "ENTER");
        // Both dialogs use the editor site's shell as parent; the file dialog is built first and
        // gets its filter once the import kind is known.
        AddProbeSelectionDialog dialog = new AddProbeSelectionDialog(getSite().getShell());
        FileDialog fileDlg = new FileDialog(getSite().getShell());

        dialog.open();
        // 1 = cancelled, 100 = CSL source file, 101 = dumped collection
        if(dialog.getSelection() != 1)
        {
            // A selection that is neither import kind leaves the file dialog without a filter and
            // is later parsed as a dumped collection, because the parse step tests only for
            // CSL_IMPORT.
            if(dialog.getSelection() == AddProbeSelectionDialog.CSL_IMPORT)
            {
                fileDlg.setFilterExtensions(new String[] {"*.csl"});
                fileDlg.setFilterNames(new String[] {"Mcsl Files (*.csl)"});
            }
            else if(dialog.getSelection() == AddProbeSelectionDialog.DUMPED_COLLECTION_IMPORT)
            {
                fileDlg.setFilterExtensions(new String[] {"*.*"});
                fileDlg.setFilterNames(new String[] {"All Files (*.*)"});
            }
            
            String cslFile = fileDlg.open();
            // A null path means the file dialog closed without a file being chosen, and nothing
            // more happens.
            if(cslFile != null)
            {
                SentryMonitorCollection coll = null;
                boolean fCancelled = false;
                // The path returned by JNIUtils.getShortPathName is used for the directory, for
                // the parse and in the error messages.
                final String fcslFile = JNIUtils.getShortPathName(cslFile);
                
                if(dialog.getSelection() == AddProbeSelectionDialog.CSL_IMPORT)
                {
                    // Directory part of the path, passed to the preprocessing dialog; for example
                    // C:\mon\probes.csl gives C:\mon. The path needs at least one
                    // File.separatorChar, or lastIndexOf returns -1 and substring throws.
                    String mcslDir = fcslFile.substring(0, fcslFile.lastIndexOf(File.separatorChar));

                    MonitoringCollectionPreprocessingDialog dialog2 = new MonitoringCollectionPreprocessingDialog(getSite().getShell(), mcslDir);
                    // Only CSL sources go through the preprocessing dialog; its preprocessor and
                    // options feed parseCsl, and cancelling it sets fCancelled so no parse error
                    // is logged.
                    if(dialog2.open() == Window.OK)
                    {
                        coll = importCSL(
                            fcslFile, 
                            false, 
                            dialog2.getPreprocessor(), 
                            dialog2.getOptions());
                    }
                    else
                    {
                        fCancelled = true;
                    }
                }
                else
                {
                    // Dumped collections skip preprocessing, so empty strings are passed for
                    // preprocessor and options, which importCSL does not use when the dump flag is
                    // set.
                    coll = importCSL(fcslFile, true, "", "");
                }

                if(coll != null)
                {
                    ImportMonitorsDialog dialog2 = new ImportMonitorsDialog(
                        getSite().getShell(), 
                        m_model, 
                        coll);
                    dialog2.open();
                    // The page is marked dirty only when the import dialog ends with OK; this page
                    // adds sections only in propertyChange, on a probe_added event, not here.
                    if(dialog2.getReturnCode() == Window.OK)
                    {
                        this.setDirty();
                    }
                }
                else
                {
                    // A null collection means the parse failed or, for a CSL source, the
                    // preprocessing dialog was cancelled; only parse failures are logged, with
                    // CTZRME02018E for CSL sources and CTZRME02019E for dumps.
                    if(dialog.getSelection() == AddProbeSelectionDialog.CSL_IMPORT)
                    {
                        if(!fCancelled)
                        {
                            if(m_refVal != null)
                            {
                                // Carriage returns, newlines and tabs become spaces so the
                                // parser's detail is logged as a single line.
                                String boundInfo = m_refVal.getStringValue();
                                boundInfo = boundInfo.replace('\r', ' ');
                                boundInfo = boundInfo.replace('\n', ' ');
                                boundInfo = boundInfo.replace('\t', ' ');

                                RMEditorsPlugin.logErrors(
                                    this,
                                    "addNewProbe",
                                    TMS.getString("CTZRME02017E"), //$NON-NLS-1$
                                    TMS.getFormattedString(
                                        "CTZRME02018E", new Object[] {fcslFile}), //$NON-NLS-1$
                                    new String[] {boundInfo});
                            }
                            else
                            {
                                // Without a reference value the same error is logged with no
                                // detail array.
                                RMEditorsPlugin.logErrors(
                                    this,
                                    "addNewProbe",
                                    TMS.getString("CTZRME02017E"), //$NON-NLS-1$
                                    TMS.getFormattedString(
                                        "CTZRME02018E", new Object[] {fcslFile}), //$NON-NLS-1$
                                    null);
                            }
                        }
                    }
                    else
                    {
                        if(m_refVal != null)
                        {
                            String boundInfo = m_refVal.getStringValue();
                            boundInfo = boundInfo.replace('\r', ' ');
                            boundInfo = boundInfo.replace('\n', ' ');
                            boundInfo = boundInfo.replace('\t', ' ');

                            RMEditorsPlugin.logErrors(
                                this,
                                "addNewProbe",
                                TMS.getString("CTZRME02017E"), //$NON-NLS-1$
                                TMS.getFormattedString(
                                    "CTZRME02019E", new Object[] {fcslFile}), //$NON-NLS-1$
                                new String[] {boundInfo});
                        }
                        else
                        {
                            RMEditorsPlugin.logErrors(
                                this,
                                "addNewProbe",
                                TMS.getString("CTZRME02017E"), //$NON-NLS-1$
                                TMS.getFormattedString(
                                    "CTZRME02019E", new Object[] {fcslFile}), //$NON-NLS-1$
                                null);
                        }
                    }
                }
            }
        }

        traceFiner("addNewProbe", "EXIT");
    }

    /**
     * Parses a CSL file or a dumped collection into a monitor collection.
     * Returns null if parsing failed.
     */
    private SentryMonitorCollection importCSL(String cslFile, boolean fCslDump, String preprocessor, String options)
    {
        traceFiner("importCSL", "ENTER");
        // Parses cslFile into a new collection, using parseDumpedColl when fCslDump is true and
        // parseCsl with preprocessor and options otherwise. It returns the collection when the
        // parser reports success and null when it does not.
        SentryMonitorCollection coll = new SentryMonitorCollection();

        // A fresh ReferenceValue per call keeps detail from an earlier import out of this import's
        // error log.
        m_refVal = new ReferenceValue();
        boolean parsed = false;

        if(fCslDump)
        {
            parsed = MCSLParser.parseDumpedColl(
                cslFile, 
                coll, 
                m_refVal);
        }
        else
        {
            parsed = MCSLParser.parseCsl(
                cslFile, 
                preprocessor,
                options, 
                coll, 
                m_refVal);
        }
        coll.dispose();

        traceFiner("importCSL", "EXIT");

        return (parsed) ? coll : null;
    }

    /**
     * Handle a change in one of the properties that is being monitored.
     *
     * @param evt The event object describing the property change.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        ITMSection sec;

        // Only probe_removed and probe_added are handled; other property names are ignored, and
        // both handled cases mark the editor dirty.
        if(evt.getProperty().equals("probe_removed"))
        {
            // The removed probe arrives as the event's old value and is used as the map key.
            SentryMonitor monitor = (SentryMonitor)evt.getOldValue();

            traceFinest(
                "propertyChange", //$NON-NLS-1$
                "removing probe: " + monitor.getName()); //$NON-NLS-1$

            // Removing the map entry returns the section to drop from the form, which keeps the
            // map and the form in step.
            sec = (ITMSection)m_rmObjectToSectionMap.remove(monitor);
            m_form.removeSection(sec);
            this.setDirty();
        }
        else if(evt.getProperty().equals("probe_added"))
        {
            // The added probe arrives as the event's new value and gets its own section through
            // addProbe.
            SentryMonitor monitor = (SentryMonitor)evt.getNewValue();

            traceFinest(
                "propertyChange", //$NON-NLS-1$
                "adding probe: " + monitor.getName()); //$NON-NLS-1$

            addProbe(monitor);
            this.setDirty();
        }
    }
}
