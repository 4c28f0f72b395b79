package com.ibm.tivoli.monitoring.workbench.wizards.pages;

import com.ibm.tivoli.monitoring.NotificationObject;
import com.ibm.tivoli.monitoring.RMConstants;
import com.ibm.tivoli.monitoring.codegen.AbstractTriggers;
import com.ibm.tivoli.monitoring.codegen.CIMTriggers;
import com.ibm.tivoli.monitoring.codegen.CollectionTriggers;
import com.ibm.tivoli.monitoring.codegen.NumericTrigger;
import com.ibm.tivoli.monitoring.codegen.ScriptTriggers;
import com.ibm.tivoli.monitoring.codegen.StringTrigger;
import com.ibm.tivoli.monitoring.mcslparser.SentryMonitor;
import com.ibm.tivoli.monitoring.util.IPropertyChangeListener;
import com.ibm.tivoli.monitoring.util.PropertyChangeEvent;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.widgets.ControlLabels;
import com.ibm.tivoli.monitoring.workbench.wizards.CIMDataSourceWizard;
import com.ibm.tivoli.monitoring.workbench.wizards.CollectionDataSourceWizard;
import com.ibm.tivoli.monitoring.workbench.wizards.Messages;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardFactory;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardUtility;
import com.ibm.tivoli.monitoring.workbench.wizards.ScriptDataSourceWizard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * This class is the wizard page shown to choose and modify the triggers for a given
 * CIM or Script source.
 * It also does write back from the page to the TriggerTypes object.
 *
 * It implements IPropertyChangeListener because it needs to be told when the DataSource changes
 * so it knows to reset the table of properties.
 */
public class TriggerPage extends RMBWizardPage implements IPropertyChangeListener {
	public static final java.lang.String COPYRIGHT = "\n" + //$NON-NLS-1$
	"Licensed Materials - Property of IBM\n\n" +//$NON-NLS-1$
	"5724-C04\n\n" +//$NON-NLS-1$
	"Copyright IBM Corp. 2002 All Rights Reserved\n\n" +//$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication or disclosure\n" +//$NON-NLS-1$
	"restricted by GSA ADP Schedule Contract with IBM Corp.\n";//$NON-NLS-1$

	private Button m_addSelectedButton;
	private Button m_remSelectedButton;
	private Label m_classLabel;
	private Table m_selectedPropsTable = null;
	private Table m_eventTable = null;
	private AbstractTriggers m_trigger;//local reference to the main trigger object
	private String m_name;
	private RMBWizardFactory m_factory;

	private ArrayList m_StringTriggers = new ArrayList();
	private ArrayList m_NumericTriggers = new ArrayList();

	/**
	 * This field is set in setVisible and decides how populateInfo, propertyRemove, triggerExists
	 * and writeData reach the model.
	 */
	private int m_type; //0 is CIMDataSource, 1 is ScriptDataSource, 2 is CollectionSources wizard

	/**
	 * constructor
	 * @param pageName - the name of this page
	 */
	public TriggerPage(String pageName)  {
		super(pageName);
		// The factory is looked up by the page name, so pages that share a name share a factory.
		m_factory = RMBWizardFactory.getFactory(getName());
	}

	/*
	 *  This method sets up all of the selection listeners for the buttons in this page
	 */
	private void addSelectionListeners() {
		traceFinest("addSelectionListeners","Entry"); //$NON-NLS-1$

		m_addSelectedButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event){
				propertySelect();
			}
		});

		m_remSelectedButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event){
				propertyRemove();
			}
		});

		m_selectedPropsTable.addSelectionListener(new SelectionAdapter(){
			public void widgetDefaultSelected(SelectionEvent event){
				propertySelect();
			}
		});

		m_eventTable.addSelectionListener(new SelectionAdapter(){
			public void widgetDefaultSelected(SelectionEvent event){
				propertyEdit();
			}
		});

		traceFinest("addSelectionListeners", "Exit"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/*
	 * Add the item to the list of triggers.
	 *  @param:  obj - the Trigger object (StringTrigger or NumericTrigger)
	 */
	private void addToEventTable(Object obj) {
		traceFinest("addToEventTable","Entry: "+obj); //$NON-NLS-1$ //$NON-NLS-2$

		if (obj instanceof StringTrigger){//String trigger

			StringTrigger st = (StringTrigger)obj;
			TableItem ti = new TableItem(m_eventTable,SWT.NONE);

			ti.setText(0, st.m_property);
			ti.setText(1, RMConstants.EVENT_COMPARE_STRINGS[st.m_compareCondition]);

			// Only the first parameter value is shown in the table.
			ti.setText(2, st.m_parameter.getValues()[0].getValue());
			ti.setText(3, RMConstants.EVENT_SEV_STRINGS[st.m_event.getSeverity()]);

			//NB: if st or nt change, must set the data here, so we can access it later if the item
			//is selected and we need the current values
			ti.setData(obj);
		}
		else if (obj instanceof NumericTrigger){
			NumericTrigger nt = (NumericTrigger)obj;
			TableItem ti = new TableItem(m_eventTable,SWT.NONE);

			ti.setText(0, nt.m_property);
			ti.setText(1, RMConstants.EVENT_COMPARE_STRINGS[nt.m_compareCondition]);
			// condition 12 is a range, shown with both thresholds
			if (nt.m_compareCondition == 12){
				Integer lowerLimit = new Integer((int) Math.round(new Double(nt.m_threshold.getDefaultValue()).doubleValue()));
				Integer upperLimit = new Integer((int) Math.round(new Double(nt.m_threshold2.getDefaultValue()).doubleValue()));
				ti.setText(2, lowerLimit.toString() + " - " + upperLimit.toString()); //$NON-NLS-1$
			}
			else{
				// A threshold that Double cannot parse throws NumberFormatException here, and the
				// row is left with only its first two columns filled.
				ti.setText(2, new Integer((int) Math.round(new Double(nt.m_threshold.getDefaultValue()).doubleValue())).toString());
			}
			ti.setText(3, RMConstants.EVENT_SEV_STRINGS[nt.m_event.getSeverity()]);

			//NB: if st or nt change, must set the data here, so we can access it later if the item
			//is selected and we need the current values
			ti.setData(obj);
		}
		//No event table selected to start with, but enable remove button when
		//something has been added to the table
		if (m_eventTable.getItemCount() == 1){
			m_remSelectedButton.setEnabled(true);
			m_eventTable.setSelection(0);
		}
		traceFinest("addToEventTable", "Exit");  //$NON-NLS-1$//$NON-NLS-2$
	}

	public void createControl(Composite parent) {
		traceFiner("createControl","Entry: "+parent); //$NON-NLS-1$ //$NON-NLS-2$

		setTitle(Messages.getString("TriggerPage.Title")); //$NON-NLS-1$
		setMessage(Messages.getString("TriggerPage.Message")); //$NON-NLS-1$
		setImageDescriptor(ITMWorkbenchImages.NEWRESMODEL_WIZ_IMAGE);

		Composite container = m_factory.createColumnComposite(parent,3);

		// The class label exists only for CIM and script wizards, so populateInfo must not reach
		// m_classLabel for collections, and it does not.
		if (!(getWizard() instanceof CollectionDataSourceWizard)) {
			Composite classContainer = m_factory.createColumnComposite(container, 2);

			GridData gridData1 = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
			gridData1.widthHint = 600;
			gridData1.horizontalSpan = 3;
			classContainer.setLayoutData(gridData1);

			m_factory.createLabel(classContainer, ControlLabels.getString("SelectedClass")); //$NON-NLS-1$

			m_classLabel = m_factory.createLabel(classContainer, null);
			/*
			 * We want this label to be of good size, so the user can see its contents
			 */
			GridData classLvGridData = new GridData(769);
			m_classLabel.setLayoutData(classLvGridData);
		}

		Group propertiesGroup = m_factory.createGroup(container, ControlLabels.getString("SelectedProperties")); //$NON-NLS-1$

		Composite buttonComposite = new Composite(container,SWT.NONE);
		RowLayout rowLayout = new RowLayout();
		rowLayout.type=SWT.VERTICAL;
		rowLayout.spacing=10;
		buttonComposite.setLayout(rowLayout);

		// The add and remove buttons
		m_addSelectedButton = new Button(buttonComposite, SWT.ARROW | SWT.RIGHT);
		m_remSelectedButton = new Button(buttonComposite, SWT.ARROW | SWT.LEFT);

		Group eventsGroup = m_factory.createGroup(container, ControlLabels.getString("EventTriggers")); //$NON-NLS-1$

		//class properties table
		m_selectedPropsTable = m_factory.createTable(propertiesGroup, SWT.FULL_SELECTION | SWT.BORDER);

		m_factory.createTableColumn(m_selectedPropsTable, 0, ControlLabels.getString("Name"), 135); //$NON-NLS-1$


		//event table
		m_eventTable = m_factory.createTable(eventsGroup, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);

		m_factory.createTableColumn(m_eventTable, 0, ControlLabels.getString("Name"), 125); //$NON-NLS-1$
		m_factory.createTableColumn(m_eventTable, 1, ControlLabels.getString("Condition"), 125); //$NON-NLS-1$

		m_factory.createTableColumn(m_eventTable, 2, ControlLabels.getString("Value"), 125); //$NON-NLS-1$

		m_factory.createTableColumn(m_eventTable, 3, ControlLabels.getString("Severity"), 90); //$NON-NLS-1$

		addSelectionListeners();
		setControl(container);
		setPageComplete(true);

		traceFiner("createControl", "Exit");  //$NON-NLS-1$//$NON-NLS-2$
	}

	/*
	 * Clean up by removing the reference as a property change listener from the trigger object
	 * (non-Javadoc)
	 * @see com.ibm.tivoli.monitoring.workbench.wizards.pages.RMBWizardPage#dispose()
	 */
	public void dispose() {
		traceFinest("dispose", "Entry"); //$NON-NLS-1$"
		// m_trigger is set only once the page has been shown, and for collections it may point to
		// a CollectionTriggers entry. That is why the listener removal is guarded and the cast is
		// needed.
		if (m_trigger != null ){
			((NotificationObject)m_trigger).removePropertyChangeListener(this);
		}
		super.dispose();
		traceFinest("dispose", "Exit"); //$NON-NLS-1$ //$NON-NLS-2$
	}



	/**
	 * Open HelpSystem to the help page for this wizard page
	 */
	public void performHelp() {	
		RMBWizardUtility.launchHelp("RMBUsersGuide62.htm");                                                   //$NON-NLS-1$	
	}

	/*
	 * Fill the properties table and the event table from the trigger model.
	 */
	private void populateInfo() {
		traceFinest("populateInfo", "Entry"); //$NON-NLS-1$ //$NON-NLS-2$

		if (getWizard() instanceof CIMDataSourceWizard) {
			CIMTriggers trigger = (CIMTriggers)m_trigger;
			trigger.getDataSource();

			m_classLabel.setText(trigger.getDataSource().getFullName());
			m_selectedPropsTable.removeAll();

			//Get the different properties from the model, so we can populate
			//the GUI elements with info
			String[] strProps = trigger.getDataSource().getStringProperties();

			// Each property is inserted at its alphabetical position, so string and numeric
			// properties end up in one sorted list.
			for ( int i = 0 ; i < strProps.length ; i ++ ){
				int index = RMBWizardUtility.getAlphaIndex (m_selectedPropsTable,strProps[i]);
				TableItem item = new TableItem(m_selectedPropsTable,SWT.NONE,index);
				item.setText(0, strProps[i]);
				item.setText(1, RMConstants.TYPE_STRINGS[1]);
			}

			String[] numProps = trigger.getDataSource().getNumericProperties();

			for ( int j = 0 ; j < numProps.length ; j ++ ){
				int index = RMBWizardUtility.getAlphaIndex (m_selectedPropsTable,numProps[j]);
				TableItem item = new TableItem(m_selectedPropsTable,SWT.NONE,index);
				item.setText(0, numProps[j]);
				item.setText(1, RMConstants.TYPE_STRINGS[0] );
			}

			// Selects the first row so that the add button and a double click have a property to
			// act on.
			m_selectedPropsTable.setSelection(0);
		}
		else if (getWizard() instanceof ScriptDataSourceWizard){
			traceFiner("populateInfo","Doing populate for Script Data Source");  //$NON-NLS-1$//$NON-NLS-2$

			m_classLabel.setText(m_name);
			m_selectedPropsTable.removeAll();
			TableItem item = new TableItem(m_selectedPropsTable,SWT.NONE);
			item.setText(0, "ScriptResult");  //$NON-NLS-1$
			item.setText(1, RMConstants.TYPE_STRINGS[
			                                         				  ((ScriptDataSourceWizard)getWizard()).getScriptType()]);
			m_selectedPropsTable.setSelection(0);
		}
		else if (getWizard() instanceof CollectionDataSourceWizard){
			traceFiner("populateInfo","Doing populate for Collection Data Source");  //$NON-NLS-1$//$NON-NLS-2$
			m_selectedPropsTable.removeAll();

			// For collections, each property row holds its CollectionTriggers object as data;
			// propertySelect reads it back from there.
			Hashtable tempTable =((CollectionDataSourceWizard)getWizard()).getTriggerObject();
			Enumeration keys = tempTable.keys();
			CollectionTriggers tempCT=null;
			SentryMonitor tempDS = null;

			while (keys.hasMoreElements()){
				String key = (String)keys.nextElement();
				tempCT = (CollectionTriggers)tempTable.get(key);
				//add condition to the GUI, depending on what type
				tempDS = tempCT.getDataSource();
				int index = RMBWizardUtility.getAlphaIndex(m_selectedPropsTable,tempDS.getName());

				TableItem item = new TableItem(m_selectedPropsTable, SWT.NONE,index);
				item.setText(0,tempDS.getName() );
				item.setText(1, RMConstants.TYPE_STRINGS[tempDS.getType()]);
				//change the data to contain the CollectionTriggers object
				item.setData(tempTable.get(key));

			}
			m_selectedPropsTable.setSelection(0);
		}

		// m_type is 2 only when setVisible saw a CollectionDataSourceWizard, so this cast relies
		// on populateInfo being called from setVisible.
		if (m_type == 2){
			m_eventTable.removeAll();

			Hashtable tempTable =((CollectionDataSourceWizard)getWizard()).getTriggerObject();
			Enumeration keys = tempTable.keys();
			CollectionTriggers tempCT=null;
			NumericTrigger[] numTrigs = null;
			StringTrigger[] strTrigs = null;
			while (keys.hasMoreElements()){
				tempCT =(CollectionTriggers)tempTable.get((String)keys.nextElement());

				numTrigs = tempCT.getNumericTriggers();
				strTrigs = tempCT.getStringTriggers();
				for (int i = 0;i<numTrigs.length;i++){
					addToEventTable(numTrigs[i]);
					traceFiner("populateInfo","Adding NumericTrigger from model: "+numTrigs[i].m_dataSource);  //$NON-NLS-1$//$NON-NLS-2$
					m_NumericTriggers.add(numTrigs[i]);
				}
				for (int i = 0;i<strTrigs.length;i++){
					addToEventTable(strTrigs[i]);
					traceFiner("populateInfo","Adding StringTrigger from model: "+strTrigs[i].m_dataSource);  //$NON-NLS-1$//$NON-NLS-2$
					m_StringTriggers.add(strTrigs[i]);
				}
			}
		}
		else{
			m_eventTable.removeAll();
			NumericTrigger[] numTrigs = m_trigger.getNumericTriggers();
			StringTrigger[] strTrigs = m_trigger.getStringTriggers();

			for (int i = 0;i<numTrigs.length;i++){
				addToEventTable(numTrigs[i]);
				traceFiner("populateInfo","Removing Numeric Trigger from AbstractTriggers, to add later");  //$NON-NLS-1$//$NON-NLS-2$
				m_NumericTriggers.add(numTrigs[i]);
			}
			for (int i = 0;i<strTrigs.length;i++){
				addToEventTable(strTrigs[i]);
				traceFiner("populateInfo","Removing String Trigger from AbstractTriggers, to add later");  //$NON-NLS-1$//$NON-NLS-2$
				m_StringTriggers.add(strTrigs[i]);
			}
		}

		traceFinest("populateInfo", "Exit"); //$NON-NLS-1$//$NON-NLS-2$
	}


	/**
	 * Required operation to implement IPropertyChangeListener
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// A change of data source makes every listed trigger and property stale, so both tables
		// and both working lists are cleared. The tables are filled again from the model only the
		// next time the page is shown.
		if (event.getProperty().equals("cim_datasource_changed")){ //$NON-NLS-1$
			m_eventTable.removeAll();
			m_selectedPropsTable.removeAll();
			m_StringTriggers.clear();
			m_NumericTriggers.clear();
			traceFiner("propertyChange", "CIM_TRIGGER__SOURCE_CHANGED");  //$NON-NLS-1$//$NON-NLS-2$
		}
		else if(event.getProperty().equals("scr_datasource_changed")){ //$NON-NLS-1$
			m_eventTable.removeAll();
			m_selectedPropsTable.removeAll();
			m_StringTriggers.clear();
			m_NumericTriggers.clear();
			traceFiner("propertyChange", "SCR_TRIGGER__SOURCE_CHANGED");  //$NON-NLS-1$//$NON-NLS-2$
		}
	}

	/**
	 * Edit the selected element in the event table.
	 */
	final void propertyEdit(){
		traceFinest("propertyEdit", "Entry");    //$NON-NLS-1$  //$NON-NLS-2$

		// Runs on a double click in the event table and uses the first selected row, even when
		// several are selected.
		TableItem item = m_eventTable.getItem(m_eventTable.getSelectionIndex());
		Object trigger = item.getData();

		TriggerCreationDialog tcd = null;
		Shell s = Display.getCurrent().getActiveShell();

		if (trigger instanceof StringTrigger){
			StringTrigger trig = (StringTrigger)trigger;

			traceFiner("propertyEdit", "Changing property for a StringTrigger");  //$NON-NLS-1$  //$NON-NLS-2$

			tcd = new TriggerCreationDialog(s, trig);

			if (tcd.open()== Window.OK) {
				// The edited trigger is a newly built object, so the old one is swapped out of the
				// list and the table row is repointed to it. The old one is dropped from the model
				// here; writeData adds the new one.
				StringTrigger temp = RMBWizardUtility.generateStrTrigger(tcd,m_name,
																		 trig.m_property,m_type,m_trigger);
				m_StringTriggers.remove(trig);
				m_StringTriggers.add(temp);
				if (m_type == 2){
					m_trigger = (CollectionTriggers) ((CollectionDataSourceWizard)getWizard()).getTriggerObject().get(item.getText(0));
				}
				if (m_trigger.containsTrigger(trig)){
					m_trigger.removeTrigger(trig);
				}

				updateEventTable(temp, m_eventTable.getSelectionIndex());
			}
		}
		else if (trigger instanceof NumericTrigger){
			NumericTrigger trig = (NumericTrigger)trigger;

			traceFiner("propertyEdit", "Changing property for a NumericTrigger");  //$NON-NLS-1$//$NON-NLS-2$
			tcd = new TriggerCreationDialog(s, trig);

			if (tcd.open() == Window.OK) {
				NumericTrigger temp = RMBWizardUtility.generateNumTrigger(tcd,m_name,
																		 trig.m_property	,m_type,m_trigger);
				m_NumericTriggers.remove(trig);
				m_NumericTriggers.add(temp);
				if (m_type == 2){
					m_trigger = (CollectionTriggers) ((CollectionDataSourceWizard)getWizard()).getTriggerObject().get(item.getText(0));
				}
				if (m_trigger.containsTrigger(trig)){
					m_trigger.removeTrigger(trig);
				}

				updateEventTable(temp, m_eventTable.getSelectionIndex());
			}
		}
		traceFinest("propertyEdit", "Exit");    //$NON-NLS-1$  //$NON-NLS-2$
	}

	/**
	 * Remove the selected element in the event table.
	 */
	final void propertyRemove(){
		traceFinest("propertyRemove", "Entry");//$NON-NLS-1$ //$NON-NLS-2$
		//need to get the selection, check if it is a StringTrigger or NumericTrigger
		//and remove the attrib from the model
		int index;
		int[] indices = m_eventTable.getSelectionIndices();
		Object trigger = null;
		TableItem item = null;
		// Walks the selection from the last index down so that removing a row never shifts the
		// indices still to be handled, which are all lower.
		for (int f=indices.length;f>0;f--){
			index = indices[f-1];
			//skip invalid (-1) indices
			if (index >= 0){
				item = m_eventTable.getItem(index);
				if (m_type==2){
					Hashtable tempTable =((CollectionDataSourceWizard)getWizard()).getTriggerObject();
					// For the collection wizard the owning CollectionTriggers is looked up by the
					// row's name column, and the shared m_trigger field is overwritten with it, so
					// later code sees the last looked-up entry.
					m_trigger = (CollectionTriggers) tempTable.get(item.getText(0));
				}
				trigger = item.getData();
				if (trigger instanceof StringTrigger){
					traceFiner("propertyRemove", "removing StringTrigger ");
					//					remove from the ArrayList and from the Trigger object as well
					m_StringTriggers.remove((StringTrigger)trigger);
					m_eventTable.remove(index);

					// Removal also goes to the model right away, so a trigger removed here stays
					// removed even if the model already held it.
					if (m_trigger.containsTrigger((StringTrigger)trigger)){
						m_trigger.removeTrigger((StringTrigger)trigger);
					}
				}
				else if (trigger instanceof NumericTrigger){
					traceFiner("propertyRemove", "removing NumericTrigger ");
					m_NumericTriggers.remove((NumericTrigger)trigger);
					m_eventTable.remove(index);

					if (m_trigger.containsTrigger((NumericTrigger)trigger)){
						m_trigger.removeTrigger((NumericTrigger)trigger);
					}
				}
			}
		}
		//Disable remove button, if no more items in table
		if (m_eventTable.getItemCount() == 0){
			m_remSelectedButton.setEnabled(false);
		}
		else{
			// Reselects the row just above the first selected one; when that first index is 0 this
			// passes -1, which selects nothing.
			m_eventTable.setSelection(indices[0]-1);
		}

		traceFinest("propertyRemove", "Exit"); //$NON-NLS-1$//$NON-NLS-2$
	}


	/**
	 * Add the selected element in the list to the event table.
	 */
	final void propertySelect(){
		traceFinest("propertySelect", "Entry");  //$NON-NLS-1$//$NON-NLS-2$

		TableItem item = m_selectedPropsTable.getItem(m_selectedPropsTable.getSelectionIndex());
		List numericPropNames = null;
		List stringPropNames = null;
		if (getWizard() instanceof CIMDataSourceWizard) {

			CIMTriggers trigger = (CIMTriggers)m_trigger;
			numericPropNames = Arrays.asList(trigger.getDataSource().getNumericProperties());
			stringPropNames = Arrays.asList(trigger.getDataSource().getStringProperties());
		}
		else if (getWizard() instanceof ScriptDataSourceWizard){
			//can check to see which of the script types the selected item cooresponds to
			if (((ScriptDataSourceWizard)getWizard()).getScriptType() == 0 ){
				//numeric data
				numericPropNames = Arrays.asList(new String[]{"ScriptResult"});
			}
			else if (((ScriptDataSourceWizard)getWizard()).getScriptType() == 1 ){
				//string  data
				stringPropNames = Arrays.asList(new String[]{"ScriptResult"});
			}
		}
		else if (getWizard() instanceof CollectionDataSourceWizard){
			CollectionTriggers trig = ((CollectionTriggers)item.getData());
			if (trig.getDataSource().getType() == 0){
				//Is Numerical
				numericPropNames = Arrays.asList(new String[]{item.getText(0)});
			}
			else if (trig.getDataSource().getType() == 1){
				//Is String
				stringPropNames = Arrays.asList(new String[]{item.getText(0)});
			}
			//need to pull the name from the key
			m_name = trig.getDataSource().getKey().substring(0,trig.getDataSource().getKey().indexOf('.'));
		}
		Shell s = m_remSelectedButton.getShell();
		String temp = m_name;
		// Dots in a script name are turned into underscores before the name is used to build
		// triggers; "my.script" becomes "my_script".
		if (getWizard() instanceof ScriptDataSourceWizard){
			temp = temp.replace('.','_');
		}
		// A property gets a trigger only if its name is in the numeric or string list built above;
		// with a script type other than 0 or 1 both lists stay null and nothing happens.
		if (numericPropNames != null && numericPropNames.contains(item.getText(0))) {
			//created a numeric trigger
			traceFiner("propertySelect", "Creating property for a numeric trigger"); //$NON-NLS-1$//$NON-NLS-2$

			TriggerCreationDialog tcd = new TriggerCreationDialog(s,item.getText(0), RMConstants.TYPE_STRINGS[0]);

			if (tcd.open() == Window.OK) {

				NumericTrigger temp2 = RMBWizardUtility.generateNumTrigger(tcd,temp,
																   		   item.getText(0),m_type,m_trigger);
				// A trigger is added to the table and the list only when triggerExists finds no
				// match. When there is a match the user's choice has already been carried out
				// inside triggerExists.
				if (!triggerExists(temp2)){
					addToEventTable(temp2);
					m_NumericTriggers.add(temp2);
				}
			}
		}
		else if (stringPropNames != null && stringPropNames.contains(item.getText(0))) {
			// created a string trigger.
			traceFiner("propertySelect", "Creating property for a string trigger");	//$NON-NLS-1$ //$NON-NLS-2$

			TriggerCreationDialog tcd = new TriggerCreationDialog(s, item.getText(0), RMConstants.TYPE_STRINGS[1]);

			if (tcd.open() == Window.OK) {
				StringTrigger temp2 = RMBWizardUtility.generateStrTrigger(tcd,temp,
                                                                     	  item.getText(0),m_type,m_trigger);
				if (!triggerExists(temp2)){
					addToEventTable(temp2);
					m_StringTriggers.add(temp2);
				}
			}
		}
		traceFinest("propertySelect", "Exit"); //$NON-NLS-1$ //$NON-NLS-2$

	}

	/* If the page is becoming active, do init
	 * @see org.eclipse.jface.dialogs.DialogPage#setVisible(boolean)
	 */
	public void setVisible(boolean visible) {
		traceFinest("setVisible", "Entry: "+visible); //$NON-NLS-1$ //$NON-NLS-2$
		super.setVisible(visible);

		if (visible){
			if (getWizard() instanceof CIMDataSourceWizard) {
				//get reference to trigger
				m_trigger = ((CIMDataSourceWizard)getWizard()).getTriggerObject();
				m_name = ((CIMTriggers)m_trigger).getDataSource().getCIMClassName();
				((CIMDataSourceWizard)getWizard()).setFinish(false);

				m_type = 0;
				//                    add ourself as a listener for the CIMTriggers instance
				((NotificationObject)m_trigger).addPropertyChangeListener(this);
			}
			else if (getWizard() instanceof ScriptDataSourceWizard) {
				//get reference to trigger
				m_trigger = ((ScriptDataSourceWizard)getWizard()).getTriggerObject();
				m_name = ScriptDataSourceWizard.getNameForScript(((ScriptTriggers)m_trigger).getDataSource());
				((ScriptDataSourceWizard)getWizard()).setFinish(false);
				m_type = 1;

				//                    add ourself as a listener for the ScriptTriggers instance
				((NotificationObject)m_trigger).addPropertyChangeListener(this);
			}
			else if (getWizard() instanceof CollectionDataSourceWizard) {
				((CollectionDataSourceWizard)getWizard()).setFinish(false);
				m_type = 2;
			}


			//initialise the update/cancel data stores
			m_NumericTriggers = new ArrayList();
			m_StringTriggers = new ArrayList();

			// Disable the remove button until items are added to the table
			m_remSelectedButton.setEnabled(false);

			// The lists are replaced just before populateInfo so that it starts from empty lists
			// and does not stack the same model triggers again each time the page is shown.
			populateInfo();
			setPageComplete(true);
		}
		traceFinest("setVisible", "Exit"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Before adding a new StringCondition or NumericCondition, need to ensure that
	 * one for the same property and comparator was not already added.
	 *
	 *@param trigger - the potential trigger to be added
	 *@return boolean - is there already a trigger for the same property and comparator
	 */
	private boolean triggerExists(Object trigger) {
		RMEditorsPlugin.traceFinest(this.getClass().getName(), "triggerExists", "Entry: "+trigger);  //$NON-NLS-1$ //$NON-NLS-2$
		boolean exists = false;

		if (trigger instanceof StringTrigger){
			StringTrigger trig = (StringTrigger) trigger;
			Iterator it = m_StringTriggers.iterator();
			StringTrigger temp=null;
			while(it.hasNext()){
				temp = (StringTrigger)it.next();
				//if attributes match
				if (temp.m_property.equals(trig.m_property) &&
						temp.m_compareCondition == trig.m_compareCondition){
					exists = true;

					MessageDialog md = new MessageDialog( getShell(),
													      Messages.getString("TriggerPage.TriggerExists"), //$NON-NLS-1$
                                                          null, // Determine message from buttons selected
                                                          Messages.getString("CTZRME1406W"), //$NON-NLS-1$
                                                          MessageDialog.QUESTION,
                                                          new String[] { ControlLabels.getString("DiscardChanges"),	//$NON-NLS-1$
                                                        				 ControlLabels.getString("ModifyExisting")	}, 	//$NON-NLS-1$
                                                          				 0); // discard new trigger is default

                    // If user presses 'Modify', overwrite the existing trigger with the new one.
					if (md.open() == 1){
						RMEditorsPlugin.traceFiner(this,"String Trigger Exists", "About to update an existing table item");  //$NON-NLS-1$//$NON-NLS-2$
						//find and update the trigger
						m_StringTriggers.remove(temp);
						m_StringTriggers.add(trig);
						// The model trigger to drop is matched on property and compare condition,
						// and only the first match is removed.
						if (m_type == 2){
							m_trigger = (CollectionTriggers) ((CollectionDataSourceWizard)getWizard()).getTriggerObject().get(trig.m_property);
						}
						StringTrigger[] strTrigs = m_trigger.getStringTriggers();
						for (int i = 0; i < strTrigs.length; i++){
							if (strTrigs[i].m_property.equals(trig.m_property) &&
									strTrigs[i].m_compareCondition == trig.m_compareCondition){
								traceFiner("triggerExists","Removing String Trigger from CIMTriggers object");  //$NON-NLS-1$//$NON-NLS-2$
								m_trigger.removeTrigger(strTrigs[i]);
								break;
							}
						}
						Object obj = null;
						TableItem items[] = m_eventTable.getItems();
						// Finds the table row for the same property and condition and shows the
						// new trigger in its place instead of adding a row.
						for (int i = 0; i < items.length; i++){
							obj = items[i].getData();
							if (obj instanceof StringTrigger){
								StringTrigger strTrig = (StringTrigger)obj;
								if (
										strTrig.m_property.equals(trig.m_property) &&
										strTrig.m_compareCondition == trig.m_compareCondition){
									//remove from table and update via showing the changed data
									updateEventTable(trig,m_eventTable.indexOf(items[i]));
									break;
								}
							}
						}
					}
					break;
				}
			}
		}
		else if (trigger instanceof NumericTrigger){
			NumericTrigger trig = (NumericTrigger)trigger;
			Iterator it = m_NumericTriggers.iterator();
			NumericTrigger temp = null;
			while(it.hasNext()){
				temp = (NumericTrigger)it.next();
				//if attributes match
				if (temp.m_property.equals(trig.m_property) &&
						temp.m_compareCondition == trig.m_compareCondition){
					exists = true;

					MessageDialog md = new MessageDialog( getShell(),
													      Messages.getString("TriggerPage.TriggerExists"), //$NON-NLS-1$
                                                          null, // Determine message from buttons selected
                                                          Messages.getString("CTZRME1406W"), //$NON-NLS-1$
                                                          MessageDialog.QUESTION,
                                                          new String[] { ControlLabels.getString("DiscardChanges"),	//$NON-NLS-1$
                                                        				 ControlLabels.getString("ModifyExisting") 	}, 	//$NON-NLS-1$
                                                          				 0);// discard new trigger is default

                    // if user presses 'modify', overwrite the existing trigger with the new one
					if (md.open() == 1){
						RMEditorsPlugin.traceFiner(this,"Numeric Trigger Exists", "About to update an existing table item");  //$NON-NLS-1$//$NON-NLS-2$
						//find and update the trigger
						m_NumericTriggers.remove(temp);
						m_NumericTriggers.add(trig);

						// For collections, the model is found from the rows selected in the
						// properties table, because each collection entry has its own
						// CollectionTriggers.
						if (m_type == 2){
							Hashtable tempTable =((CollectionDataSourceWizard)getWizard()).getTriggerObject();
							TableItem[] items = m_selectedPropsTable.getSelection();
							for (int i=0;i<items.length;i++){
								m_trigger = (CollectionTriggers) tempTable.get(items[i].getText(0));
								if (m_trigger.containsTrigger(temp)){
									m_trigger.removeTrigger(temp);
								}
							}
						}
						else{
							//remove from the trigger object as well
							NumericTrigger[] numTrigs = m_trigger.getNumericTriggers();
							for (int i = 0; i < numTrigs.length; i++){
								if (numTrigs[i].m_property.equals(trig.m_property) &&
										numTrigs[i].m_compareCondition == trig.m_compareCondition){
									traceFiner("triggerExists","Removing Numeric Trigger from CIMTriggers object");  //$NON-NLS-1$//$NON-NLS-2$
									m_trigger.removeTrigger(numTrigs[i]);
									break;
								}
							}
						}
						Object obj = null;
						TableItem items[] = m_eventTable.getItems();
						for (int i = 0; i < items.length; i++){
							obj = items[i].getData();
							if (obj instanceof NumericTrigger){
								NumericTrigger numTrig = (NumericTrigger)obj;
								if (numTrig.m_property.equals(trig.m_property) &&
										numTrig.m_compareCondition == trig.m_compareCondition){
									//remove from table and update via showing the changed data
									updateEventTable(trig,m_eventTable.indexOf(items[i]));
									break;
								}
							}
						}
					}
					break;
				}
			}
		}
		traceFinest("triggerExists", "Exit"); //$NON-NLS-1$ //$NON-NLS-2$

		return exists;
	}


	/**
	 * Way to update an existing table item, used when the user wants to
	 * update by creating a trigger over an existing one.
	 *
	 *@param obj - attribute which has changed
	 *@param index - attribute index in the event table
	 */
	private void updateEventTable(Object obj, int index){
		traceFinest("updateEventTable", "Entry: "+obj+" "+index); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$


		if (obj instanceof StringTrigger){
			// The old row is removed and a new one inserted at the same index, so the row keeps
			// its position while its data points to the new trigger object.
			m_eventTable.remove(index);

			StringTrigger st = (StringTrigger)obj;
			TableItem ti = new TableItem(m_eventTable,SWT.NONE,index);

			ti.setText(0, st.m_property);
			ti.setText(1, RMConstants.EVENT_COMPARE_STRINGS[st.m_compareCondition]);

			ti.setText(2, st.m_parameter.getValues()[0].getValue());

			ti.setText(3, RMConstants.EVENT_SEV_STRINGS[st.m_event.getSeverity()]);
//			NB: if st or nt change, must set the data here, so we can access it later if the item
//			is selected and we need the current values
			ti.setData(obj);
		}
		else if (obj instanceof NumericTrigger){
			m_eventTable.remove(index);
			NumericTrigger nt = (NumericTrigger)obj;
			TableItem ti = new TableItem(m_eventTable,SWT.NONE,index);

			ti.setText(0, nt.m_property);
			ti.setText(1, RMConstants.EVENT_COMPARE_STRINGS[nt.m_compareCondition]);
			// condition 12 is a range, shown with both thresholds
			if (nt.m_compareCondition == 12){
				Integer lowerLimit = new Integer((int) Math.round(new Double(nt.m_threshold.getDefaultValue()).doubleValue()));
				Integer upperLimit = new Integer((int) Math.round(new Double(nt.m_threshold2.getDefaultValue()).doubleValue()));
				ti.setText(2, lowerLimit.toString() + " - " + upperLimit.toString()); //$NON-NLS-1$

			}
			else{
				ti.setText(2, new Integer((int) Math.round(new Double(nt.m_threshold.getDefaultValue()).doubleValue())).toString());
			}
			ti.setText(3, RMConstants.EVENT_SEV_STRINGS[nt.m_event.getSeverity()]);

			//NB: if st or nt change, must set the data here, so we can access it later if the item
			//is selected and we need the current values
			ti.setData(obj);
		}

		// Reselects the replaced row, because removing it cleared any selection it had.
		m_eventTable.setSelection(index);
		traceFinest("updateEventTable", "Exit");  //$NON-NLS-1$//$NON-NLS-2$

	}

	public void writeData() {
		traceFinest("writeData", "Entry"); //$NON-NLS-1$ //$NON-NLS-2$
		if (m_type == 2){
			Hashtable tempTable =((CollectionDataSourceWizard)getWizard()).getTriggerObject();
			TableItem[] items = m_eventTable.getItems();
			for (int i=0;i<items.length;i++){
				// Each event row is written back to the CollectionTriggers keyed by its name
				// column, reassigning m_trigger on every row; containsTrigger keeps a trigger that
				// is already present from being added twice.
				m_trigger = (CollectionTriggers) tempTable.get(items[i].getText(0));

			   	Object trigger = items[i].getData();

			   	if (trigger instanceof StringTrigger){
			   		StringTrigger temp2 = (StringTrigger)trigger;
			   		if (!m_trigger.containsTrigger(temp2)){
			   			m_trigger.addTrigger(temp2);
			   		}
			   	}
			   	else if (trigger instanceof NumericTrigger){
			   		NumericTrigger temp2 = (NumericTrigger)trigger;
			   		if (!m_trigger.containsTrigger(temp2)){
			   			m_trigger.addTrigger(temp2);
			   		}
			   	}
			}
		}
		else{
			// The CIM and script wizards write back from the page's own lists rather than the
			// table, adding only triggers the model does not already hold; removals were already
			// applied to the model in propertyRemove.
			for (Iterator it = m_StringTriggers.iterator();it.hasNext();){
				StringTrigger temp = (StringTrigger)it.next();
				if (!m_trigger.containsTrigger(temp)){
		   			m_trigger.addTrigger(temp);
		   		}
			}
			for (Iterator it = m_NumericTriggers.iterator();it.hasNext();){
				NumericTrigger temp = (NumericTrigger)it.next();
				if (!m_trigger.containsTrigger(temp)){
		   			m_trigger.addTrigger(temp);
		   		}
			}
		}
		traceFinest("writeData","Exit"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
