/*
 * Builds a wizard page that shows, in a scrolling area, one titled group for each CIM, script and
 * collection data source trigger set taken from the given TriggerInfo. Each group has editable
 * text fields for the internal names of a trigger's event, parameter or thresholds, and for the
 * logging context and resource. Each field carries its model object as widget data and is gathered
 * in m_vText, except the logging resource fields, which are reached through m_logging. modifyText
 * blocks page completion while any field is empty. writeData copies field text into the model
 * objects and keeps the old names in m_changesTable, undoNameChanges restores them from it, and
 * both then hand the TriggerInfo back to the wizard.
 */
package com.ibm.tivoli.monitoring.workbench.wizards.pages;

import com.ibm.tivoli.monitoring.Event;
import com.ibm.tivoli.monitoring.Logging;
import com.ibm.tivoli.monitoring.NameableObject;
import com.ibm.tivoli.monitoring.Parameter;
import com.ibm.tivoli.monitoring.RMConstants;
import com.ibm.tivoli.monitoring.Threshold;
import com.ibm.tivoli.monitoring.codegen.AbstractTriggers;
import com.ibm.tivoli.monitoring.codegen.CIMTriggers;
import com.ibm.tivoli.monitoring.codegen.CollectionTriggers;
import com.ibm.tivoli.monitoring.codegen.NumericTrigger;
import com.ibm.tivoli.monitoring.codegen.ScriptTriggers;
import com.ibm.tivoli.monitoring.codegen.StringTrigger;
import com.ibm.tivoli.monitoring.codegen.TriggerInfo;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.wizards.BRMSummaryWizard;
import com.ibm.tivoli.monitoring.workbench.wizards.IModelSummaryWizard;
import com.ibm.tivoli.monitoring.workbench.wizards.IWizardConstants;
import com.ibm.tivoli.monitoring.workbench.wizards.Messages;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardFactory;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardUtility;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

/**********************************************************************
 * Summary page that displays the triggers of each data source and lets
 * the user edit the generated names.
 */
public class DSSummaryPage extends RMBWizardPage implements IWizardConstants,
        ModifyListener {
    public static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n"
            + "5724-C04\n\n"
            + "Copyright IBM Corp. 2002 All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private Button m_cimButton;
    private Button m_colButton;
    private Button m_scrButton;
    
    private List m_summaryList;
    private Label m_summaryLabel;
    /**
     * Creates the groups, composites and text fields of this page.
     */
    private RMBWizardFactory m_factory;
    /**
     * Source of the three trigger arrays shown by createControl, and the object passed to the
     * wizard after every write, undo or display.
     */
    private TriggerInfo m_trigInfo;
    
    /**
     * Maps the text a field held when writeData ran to the name the model object had before that
     * write. Because the key is the text, two fields holding the same text share one entry, and
     * the one written last wins.
     */
    private Hashtable m_changesTable = new Hashtable();
    /**
     * Each trigger group is laid out in three columns: an indent label, a caption label and the
     * text field. Description, logging and spacer labels span all three.
     */
    private final static int numCols = 3;
    /**
     * Every editable name field except logging resource fields and the internal name field, in
     * creation order. Each field's widget data is the Event, Parameter, Threshold or Logging
     * object it edits.
     */
    private Vector m_vText = new Vector();
    /**
     * Maps each logging context field to the resource field of the same Logging object, since only
     * the context field is in m_vText.
     */
    private Hashtable m_logging = new Hashtable();
    
    /**
     * Created only when the wizard is a BRMSummaryWizard and stays null otherwise. writeData reads
     * it only under the same check.
     */
    private Text m_internalName;
    
    /**
     * Fields currently left empty. The page can only become complete again once this list is
     * emptied.
     */
    private ArrayList m_problemFields = new ArrayList();
    
    public DSSummaryPage(String name, TriggerInfo info) {
        super(name);
        traceFinest("DSSummaryPage", "Entry: " + name);
        m_trigInfo = info;
        // Looked up after super(name) so that getName() can serve as the factory key.
        m_factory = RMBWizardFactory.getFactory(getName());
        traceFinest("DSSummaryPage", "Exit");
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent) {
        traceFinest("createControl", "Entry: " + parent);
        // sizing metrics
        initializeDialogUnits(parent);
        setTitle(Messages.getString("DSSummaryPage.Title"));
        setMessage(Messages.getString("DSSummaryPage.Message"));
        
        setImageDescriptor(ITMWorkbenchImages.NEWRESMODEL_WIZ_IMAGE);
        // The outer group becomes the page control at the end of createControl.
        Group composite = m_factory.createGroup(parent, null);
        
        ScrolledComposite scrollComp = new ScrolledComposite(composite, SWT.H_SCROLL|SWT.V_SCROLL);
        scrollComp.setExpandHorizontal(true);
        scrollComp.setExpandVertical(true);
        GridData gd = new GridData(GridData.FILL_BOTH);
        // Fixed size hints for the scrolling area. Content larger than 700 by 400 scrolls instead
        // of growing the page.
        gd.widthHint = 700;
        gd.heightHint = 400;
        scrollComp.setLayoutData(gd);
        
        Composite scrollContent = m_factory.createComposite(scrollComp);
        // The internal name row appears only for a BRMSummaryWizard and is filled with the
        // resource model's current internal name.
        if (getWizard() instanceof BRMSummaryWizard) {    
            Composite comp1 = m_factory.createColumnComposite(scrollContent, 2);
            comp1.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | 
            								GridData.VERTICAL_ALIGN_BEGINNING));
            Label labelName = new Label(comp1, SWT.NULL);
            labelName.setFont(JFaceResources.getBannerFont());
            labelName.setText(Messages.getString("DSSummaryPage.InternalName")+" : ");
            m_internalName = m_factory.createText(
                    comp1, 
                    (SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL),
                    ((NameableObject)((BRMSummaryWizard) getWizard()).getResourceModel())
                            .getInternalName());
            GridData gd2 = new GridData(GridData.FILL_HORIZONTAL);
            m_internalName.setLayoutData(gd2);
            m_internalName.addModifyListener(this);
        }    
            
        // The three trigger kinds are added in a fixed order: CIM, then script, then collection.
        // Each group is titled with a different form of its data source.
        CIMTriggers[] cimTrigs = m_trigInfo.getCIMDataSourceTriggers();
        
        for (int i=0; i<cimTrigs.length; i++) {
            Group comp = m_factory.createColumnGroup(scrollContent, cimTrigs[i]
                    .getDataSource().getFullName(), numCols);
            comp.setFont(JFaceResources.getBannerFont());
            createInfo(comp, cimTrigs[i]);
        }
        
        ScriptTriggers[] scriptTrigs = m_trigInfo.getScriptDataSourceTriggers();
        
        for (int i=0; i<scriptTrigs.length; i++) {
            Group comp = m_factory.createColumnGroup(scrollContent, scriptTrigs[i]
                    .getDataSource(), numCols);
            comp.setFont(JFaceResources.getBannerFont());
            createInfo(comp, scriptTrigs[i]);
        }
        
        CollectionTriggers[] colTrigs = m_trigInfo.getCollectionDataSourceTriggers();
        
        for (int i=0; i<colTrigs.length; i++) {
            Group comp = m_factory.createColumnGroup(scrollContent, colTrigs[i]
                    .getDataSource().getName(), numCols);
            comp.setFont(JFaceResources.getBannerFont());
            createInfo(comp, colTrigs[i]);
        }
        
        scrollComp.setContent(scrollContent);
        // The minimum size is the content's natural size, so the scroll bars appear once the
        // content is larger than the visible area.
        scrollComp.setMinSize(scrollContent.computeSize(SWT.DEFAULT,SWT.DEFAULT));
        
        // The page starts complete because every field is prefilled with an existing name.
        setPageComplete(true);

        setControl(composite);
        traceFinest("createControl", "Exit");
    }
    
    /**
     * Appends rows to one group: a description, event and parameter rows for each string trigger,
     * a description, event and threshold rows for each numeric trigger, then context and resource
     * rows when logging is set. Every text field gets this page as its modify listener.
     */
    private void createInfo(Group groupComposite, AbstractTriggers trigs) {
        traceFiner("createInfo", "Entry: " + groupComposite.getText() + " " + trigs);
        
        // string triggers
        StringTrigger[] strTrigs = trigs.getStringTriggers();
        for (int i=0;i<strTrigs.length;i++) {
            
            // Description
            Label descriptionLabel = new Label(groupComposite, SWT.NULL);
            GridData gd = new GridData();
            // Spanning all columns puts the description on a row of its own above its name rows.
            gd.horizontalSpan=numCols;
            descriptionLabel.setLayoutData(gd);
            String propertyName = strTrigs[i].m_property;
            // The compare condition is used as an index into the compare strings, so it must lie
            // within that array.
            String compareText = RMConstants.EVENT_COMPARE_STRINGS[strTrigs[i].m_compareCondition];
            // Only the first value of the parameter is shown in the description.
            String parameterValue = strTrigs[i].m_parameter.getValues()[0].getValue();
            descriptionLabel.setText(propertyName+" "+compareText+" "+parameterValue);
            
            // Event Name
            Label eventLabel = new Label(groupComposite,SWT.NULL);
            // This tab label fills the first column so that the caption and field sit indented
            // under the description.
            eventLabel.setText("\t");
            eventLabel = new Label(groupComposite,SWT.NULL);
            eventLabel.setText(Messages.getString("DSSummaryPage.Event") + " : ");
            Text eventText = m_factory.createText(groupComposite, (SWT.SINGLE
                    | SWT.BORDER | SWT.H_SCROLL), ((NameableObject)strTrigs[i].m_event)
                    .getInternalName());
            GridData gd2 = new GridData(GridData.FILL_HORIZONTAL);
            eventText.setLayoutData(gd2);
            // Links the field to its Event so writeData and undoNameChanges can update it.
            eventText.setData(strTrigs[i].m_event);
            m_vText.add(eventText);
            eventText.addModifyListener(this);
            
            // Parameter Name
            Label parmLabel = new Label(groupComposite,SWT.NULL);
            parmLabel.setText("\t");
            parmLabel = new Label(groupComposite,SWT.NULL);
            parmLabel.setText(Messages.getString("DSSummaryPage.Parameter") + " : ");
            Text parmText = m_factory.createText(groupComposite, (SWT.SINGLE
                    | SWT.BORDER | SWT.H_SCROLL), ((NameableObject)strTrigs[i].m_parameter)
                    .getInternalName());
            GridData gd3 = new GridData(GridData.FILL_HORIZONTAL);
            parmText.setLayoutData(gd3);
            parmText.setData(strTrigs[i].m_parameter);
            m_vText.add(parmText);
            parmText.addModifyListener(this);

            // An empty label spanning all columns leaves a blank row between triggers.
            Label blankLabel = new Label(groupComposite,SWT.NULL);
            GridData gdb = new GridData();
            gdb.horizontalSpan = numCols;
            blankLabel.setLayoutData(gdb);

        }
        
        // numeric triggers
        NumericTrigger[] numTrigs = trigs.getNumericTriggers();
        for (int i=0;i<numTrigs.length;i++) {
            
            // Description
            Label descriptionLabel = new Label(groupComposite, SWT.NULL);
            GridData gd = new GridData();
            gd.horizontalSpan=numCols;
            descriptionLabel.setLayoutData(gd);
            String propertyName = numTrigs[i].m_property;
            String compareText = RMConstants.EVENT_COMPARE_STRINGS[numTrigs[i].m_compareCondition];
            // The default value of the threshold is what the description shows, not the
            // threshold's name.
            Double thresholdValue = new Double(numTrigs[i].m_threshold.getDefaultValue());
            String threshName = ((NameableObject)numTrigs[i].m_threshold).getInternalName();
            
            // These stay null for a trigger with one threshold. A null second name later skips the
            // second threshold row.
            Double threshold2Value = null;
            String threshName2 = null;
            if(numTrigs[i].m_threshold2 != null)
            {
                threshold2Value = new Double(numTrigs[i].m_threshold2.getDefaultValue());            
                threshName2 = ((NameableObject)numTrigs[i].m_threshold2).getInternalName();
            }
            
            if(threshold2Value != null){
                // Both values are rounded to whole numbers. For example, defaults of 79.6 and 95.2
                // show as the property, the compare text, then "80 And 95".
                descriptionLabel.setText(propertyName+" "+compareText+" "+
                        (new Integer( (int) Math.round(thresholdValue.doubleValue())).toString())+" And "+
                        (new Integer( (int) Math.round(threshold2Value.doubleValue())).toString()));
            } else{
                descriptionLabel.setText(propertyName+" "+compareText+" "+
                        (new Integer( (int) Math.round(thresholdValue.doubleValue())).toString()));
            }
            
            // Event Name
            Label eventLabel = new Label(groupComposite,SWT.NULL);
            eventLabel.setText("\t");
            eventLabel = new Label(groupComposite,SWT.RIGHT);
            eventLabel.setText(Messages.getString("DSSummaryPage.Event") + " : ");
            Text eventText = m_factory.createText(groupComposite, (SWT.SINGLE
                    | SWT.BORDER | SWT.H_SCROLL), ((NameableObject)numTrigs[i].m_event)
                    .getInternalName());
            GridData gd2 = new GridData(GridData.FILL_HORIZONTAL);
            eventText.setLayoutData(gd2);
            eventText.setData(numTrigs[i].m_event);
            m_vText.add(eventText);
            eventText.addModifyListener(this);
            
            // Threshold Name
            Label threshLabel = new Label(groupComposite,SWT.NULL);
            threshLabel.setText("\t");
            threshLabel = new Label(groupComposite,SWT.NULL);
            threshLabel.setText(Messages.getString("DSSummaryPage.Threshold") + " : ");
            Text threshText = m_factory.createText(groupComposite, (SWT.SINGLE
                    | SWT.BORDER | SWT.H_SCROLL), threshName);
            GridData gd3 = new GridData(GridData.FILL_HORIZONTAL);
            threshText.setLayoutData(gd3);
            threshText.setData(numTrigs[i].m_threshold);
            m_vText.add(threshText);
            threshText.addModifyListener(this);
            // The second threshold gets a row with the same caption as the first and its own field
            // bound to m_threshold2.
            if(threshName2 != null)
            {
                // Threshold2 Name
                Label thresh2Label = new Label(groupComposite,SWT.NULL);
                thresh2Label.setText("\t");
                thresh2Label = new Label(groupComposite,SWT.NULL);
                thresh2Label.setText(Messages.getString("DSSummaryPage.Threshold") + " : ");
                Text thresh2Text = m_factory.createText(groupComposite, (SWT.SINGLE
                        | SWT.BORDER | SWT.H_SCROLL), threshName2);
                GridData gdthresh2 = new GridData(GridData.FILL_HORIZONTAL);
                thresh2Text.setLayoutData(gdthresh2);
                thresh2Text.setData(numTrigs[i].m_threshold2);
                m_vText.add(thresh2Text);
                thresh2Text.addModifyListener(this);
            }

            // Spacer row between numeric triggers, as for string triggers.
            Label blankLabel = new Label(groupComposite,SWT.NULL);
            GridData gdb = new GridData();
            gdb.horizontalSpan = numCols;
            blankLabel.setLayoutData(gdb);

        }
        
        // logging
        if (trigs.getLogging()!=null) {
            // The Logging caption spans the whole row, so the context and resource rows follow
            // beneath it.
            Label eventLabel = new Label(groupComposite,SWT.NULL);
            eventLabel.setText(Messages.getString("DSSummaryPage.Logging") + " : ");
            GridData gd1 = new GridData(GridData.FILL_HORIZONTAL);
            gd1.horizontalSpan = numCols;
            eventLabel.setLayoutData(gd1);

            // Context
            eventLabel = new Label(groupComposite,SWT.NULL);
            Label eventLabel1 = new Label(groupComposite,SWT.NULL);
            eventLabel1.setText("\t");
            eventLabel1.setText(Messages.getString("DSSummaryPage.Context") + " : ");
            Text eventText = m_factory.createText(groupComposite, (SWT.SINGLE
                    | SWT.BORDER | SWT.H_SCROLL), trigs.getLogging().getContext());
            GridData gd2 = new GridData(GridData.FILL_HORIZONTAL);
            eventText.setLayoutData(gd2);
            // The context field carries the whole Logging object. writeData and undoNameChanges
            // tell it apart from other fields by that type.
            eventText.setData(trigs.getLogging());

            // Only the context field enters m_vText. The resource field is found through
            // m_logging.
            m_vText.add(eventText);
            eventText.addModifyListener(this);
            // Resource; reached through m_logging from the context field
            eventLabel = new Label(groupComposite,SWT.NULL);
            eventLabel1 = new Label(groupComposite,SWT.NULL);
            eventLabel1.setText("\t");
            eventLabel1.setText(Messages.getString("DSSummaryPage.Resource") + " : ");
            Text eventText1 = m_factory.createText(groupComposite, (SWT.SINGLE
                    | SWT.BORDER | SWT.H_SCROLL), trigs.getLogging().getResource());
            GridData gd3 = new GridData(GridData.FILL_HORIZONTAL);
            eventText1.setLayoutData(gd3);
            // The resource field carries the same Logging object as the context field, so both
            // edits land on one object.
            eventText1.setData(trigs.getLogging());
            eventText1.addModifyListener(this);
            // Without this entry, writeData and undoNameChanges could not reach the resource
            // field.
            m_logging.put(eventText, eventText1);
        }
        traceFiner("createInfo", "Exit");
    }
    
    /**
     * Runs for every listened field, including the internal name field, and tracks which ones are
     * empty to set the error message and page completion.
     */
    public void modifyText(ModifyEvent e) {
        Text source = (Text)e.getSource();
        // Any empty field is an error. The field is recorded once, so repeated edits do not add
        // duplicates.
        if (source.getText().length() < 1) { //required field left blank
            setErrorMessage(Messages.getString("DSSummaryPage.RequiredFieldEmpty"));
            setPageComplete(false);
            if(!m_problemFields.contains(source))
            {
                m_problemFields.add(source);
            }
        } else {
            // A field that becomes non-empty is removed from the problem list. The page becomes
            // complete again only when no other field is still empty.
            if(!m_problemFields.isEmpty())
            {
                m_problemFields.remove(source);
                if(!m_problemFields.isEmpty())
                {
                    setErrorMessage(Messages.getString("DSSummaryPage.RequiredFieldEmpty"));
                    setPageComplete(false);
                }else{
                    setPageComplete(true);
                    setErrorMessage(null);
                }
            }else
                setErrorMessage(null);
        }
    }
    
    /**
     * @see IWizardPage
     */
    public void performHelp() {
        // Opens a fixed help page through the shared utility.
        RMBWizardUtility.launchHelp("RMBUsersGuide64.htm");
    }
    

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.IDialogPage#setVisible(boolean)
     */
    public void setVisible(boolean visible) {
        traceFinest("setVisible", "Entry: " + visible);
        // Showing the page marks it complete and gives the wizard the current TriggerInfo, so the
        // wizard sees the same objects this page edits.
        super.setVisible(visible);
        if (visible) {
            setPageComplete(true);
            IWizard wizard = getWizard();
            if (wizard instanceof IModelSummaryWizard) {
                ((IModelSummaryWizard) getWizard())
                        .setInfoObject(m_trigInfo);
            }
        }
        traceFinest("setVisible", "Exit");
    }
    
    /**
     * For each field, looks up its current text in m_changesTable and, if an old name is found,
     * puts that name back on the model object. This only undoes a write when the fields still hold
     * the text they had when writeData ran.
     */
    public void undoNameChanges() {
        traceFinest("undoNameChanges", "Entry");
        for (int i=0; i<m_vText.size(); i++) {
            Text text = (Text)m_vText.get(i);
            if (text.getData() instanceof Event) {
                Event con = (Event)text.getData();
                // Mirrors writeData: fields with fewer than two characters were not written, so
                // they are not looked up.
                if (text.getText().length()>1) {
                    String old = (String)m_changesTable.get(text.getText());
                    // A missing or empty old name leaves the current name in place.
                    if (old!=null && !old.equals("")) con.setInternalName(old);
                }
            } else if (text.getData() instanceof Parameter) {
                Parameter con = (Parameter)text.getData();
                if (text.getText().length()>1) {
                    String old = (String)m_changesTable.get(text.getText());
                    if (old!=null && !old.equals("")) con.setInternalName(old);
                }
            } else if (text.getData() instanceof Threshold) {
                Threshold con = (Threshold)text.getData();
                if (text.getText().length()>1) {
                    String old = (String)m_changesTable.get(text.getText());
                    if (old!=null && !old.equals("")) con.setInternalName(old);
                }
            } else if (text.getData() instanceof Logging) {
                Logging con = (Logging)text.getData();
                if (text.getText().length()>1) {
                    String old = (String)m_changesTable.get(text.getText());
                    if (old!=null && !old.equals("")) con.setContext(old);
                }
                
                // Each logging context field has a resource partner in m_logging, added in
                // createInfo.
                Text text2 = (Text)m_logging.get(text);
                Logging con2 = (Logging)text2.getData();
                if (text2.getText().length()>1) {
                    String old2 = (String)m_changesTable.get(text2.getText());
                    if (old2!=null && !old2.equals("")) con2.setResource(old2);
                }
            }
        }
        // Passes the restored TriggerInfo back to the wizard, as writeData does.
        IWizard wizard = getWizard();
        if (wizard instanceof IModelSummaryWizard) {
            ((IModelSummaryWizard) getWizard())
                    .setInfoObject(m_trigInfo);
        }
        traceFinest("undoNameChanges", "Exit");
    }
    
    /**
     * Copies each field's text into the model object it carries as data. Before each change, it
     * stores the previous name in m_changesTable under the new text so undoNameChanges can restore
     * it.
     */
    public void writeData() {
        traceFinest("writeData", "Entry");
        for (int i=0; i<m_vText.size(); i++) {
            Text text = (Text)m_vText.get(i);
            if (text.getData() instanceof Event) {
                Event con = (Event)text.getData();
                // Text shorter than two characters is not written, so a blank or one-character
                // entry keeps the model name.
                if (text.getText().length()>1) {
                    // The key is the full field text, before any trimming, because undoNameChanges
                    // looks entries up by what the field shows.
                    m_changesTable.put(text.getText(), con.getInternalName());
                    String tempText = text.getText();
                    // Event names are cut to 64 characters before trailing underscores are
                    // removed.
                    if(text.getText().length() > 64){
                        tempText = text.getText().substring(0, 64);
                    }
                    //strip trailing underscores
                    while(tempText.endsWith("_"))
                    {
                        int lastIndex = tempText.lastIndexOf("_");
                        tempText = tempText.substring(0,lastIndex);
                    }
                    con.setInternalName(tempText);
                }
            } else if (text.getData() instanceof Parameter) {
                Parameter con = (Parameter)text.getData();
                if (text.getText().length()>1) {
                    m_changesTable.put(text.getText(), con.getInternalName());
                    // Parameter and threshold names are stored exactly as typed, with no length
                    // limit or trimming.
                    con.setInternalName(text.getText());
                }
            } else if (text.getData() instanceof Threshold) {
                Threshold con = (Threshold)text.getData();
                if (text.getText().length()>1) {
                    m_changesTable.put(text.getText(), con.getInternalName());
                    con.setInternalName(text.getText());
                }
            } else if (text.getData() instanceof Logging) {
                //check context
                Logging con = (Logging)text.getData();
                // Context and resource are checked separately, so either can be written while the
                // other is left as it was.
                if (text.getText().length()>1) {
                    m_changesTable.put(text.getText(), con.getContext());
                    con.setContext(text.getText());
                }
                
                // The resource field is reached through m_logging and written with the same
                // two-character rule.
                Text text2 = (Text)m_logging.get(text);
                Logging con2 = (Logging)text2.getData();
                if (text2.getText().length()>1) {
                    m_changesTable.put(text2.getText(), con2.getResource());
                    con2.setResource(text2.getText());
                }
            }
        }
        IWizard wizard = getWizard();
        if (wizard instanceof IModelSummaryWizard) {
            ((IModelSummaryWizard) getWizard())
                    .setInfoObject(m_trigInfo);
        }
        // m_internalName exists only for a BRMSummaryWizard, so it is read only under the same
        // type check. Its text is stored on the resource model without the length rule used for
        // other fields.
        if(wizard instanceof BRMSummaryWizard)
        {
            ((NameableObject)((BRMSummaryWizard) getWizard()).getResourceModel()).setInternalName(m_internalName.getText());
        }
        traceFinest("writeData", "Exit");
    }
}
