/*
 * A wizard that walks the user through a trigger summary page, a cycle-time page and a new-file
 * page, then on Finish turns the collected trigger info into a resource model and opens it in an
 * editor. performFinish creates the file, calls writeToModel to copy every event, parameter,
 * threshold, data source and logging entry from the trigger info into the model, then has the
 * model's code generator build the script source from that same trigger info. It then binds the
 * file to the model, saves the model and opens the file in an editor. The traceLog helpers echo
 * each added object both to the finer trace and to the message log. The Finish button depends only
 * on a flag set from outside through setFinish, and addPages must run before cancel or finish
 * because both use the pages it creates.
 */
package com.ibm.tivoli.monitoring.workbench.wizards;

import com.ibm.tivoli.monitoring.CIMClass;
import com.ibm.tivoli.monitoring.Dependency;
import com.ibm.tivoli.monitoring.Event;
import com.ibm.tivoli.monitoring.EventAttribute;
import com.ibm.tivoli.monitoring.Logging;
import com.ibm.tivoli.monitoring.LoggingProperty;
import com.ibm.tivoli.monitoring.Parameter;
import com.ibm.tivoli.monitoring.ParameterValue;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.ResourceModelFactory;
import com.ibm.tivoli.monitoring.Threshold;
import com.ibm.tivoli.monitoring.codegen.CIMTriggers;
import com.ibm.tivoli.monitoring.codegen.CollectionTriggers;
import com.ibm.tivoli.monitoring.codegen.NumericTrigger;
import com.ibm.tivoli.monitoring.codegen.ScriptTriggers;
import com.ibm.tivoli.monitoring.codegen.StringTrigger;
import com.ibm.tivoli.monitoring.codegen.TriggerInfo;
import com.ibm.tivoli.monitoring.mcslparser.SentryMonitor;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.TMS;
import com.ibm.tivoli.monitoring.workbench.controls.ITMControl;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.CycleTimePage;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.DSSummaryPage;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.NewFileCreationPage;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;

public class BRMSummaryWizard extends Wizard implements IModelSummaryWizard {
	public static final String COPYRIGHT =  "\nLicensed Materials - Property of IBM\n\n" +
		"5724-C04\n\n" +
		"Copyright IBM Corp. 2002 All Rights Reserved\n\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with IBM Corp.\n"; 
        
	/**
	 * Trigger info read by the summary page, by writeToModel and by script generation;
	 * setInfoObject can replace it after construction.
	 */
	private TriggerInfo m_trigInfo;
	private TriggerInfo m_trigInfoCopy;
	private ResourceModel m_model;
	/**
	 * Starts false, so Finish stays disabled until some caller invokes setFinish(true); canFinish
	 * ignores page completeness entirely.
	 */
	private boolean m_finish = false;
	private DSSummaryPage m_dssp;
	private CycleTimePage m_ctp;
	/**
	 * File-creation page; performFinish casts it to WizardNewFileCreationPage to create the target
	 * file, so it must be that type or a subclass.
	 */
	private NewFileCreationPage m_fp;
	private IStructuredSelection m_selection;
	/**
	 * Workbench used only to find the active page in which performFinish opens the new file's
	 * editor.
	 */
	private IWorkbench m_workbench;
	
	public BRMSummaryWizard(TriggerInfo trigInfo, ResourceModel model,
		IWorkbench workbench, IStructuredSelection selection) {
		super();
		m_trigInfo = trigInfo;
		m_trigInfoCopy = trigInfo;
		m_model = model;
		m_selection = selection;
		m_workbench = workbench;
		// The window title comes from the message bundle key rather than a literal, so it follows
		// the active locale.
		setWindowTitle(Messages.getString("DSSummaryWizard.Title"));
		setHelpAvailable(true);
	}
	
	public void addPages() {
		final String METHODNAME = "addPages";
		RMEditorsPlugin.traceFinest(getClass().getName(), METHODNAME,
			"Entry");
				
		// The summary page receives the trigger info current at the moment pages are added; a
		// later setInfoObject changes what performFinish writes but not the object handed to this
		// page here.
		m_dssp = new DSSummaryPage("Summary Page", m_trigInfo);
		addPage(m_dssp);
		
		m_ctp = new CycleTimePage("Cycle Time Page");
		addPage(m_ctp);
		
		// The current selection is passed on so the file page can start from the selected
		// resource.
		m_fp = new NewFileCreationPage("File Creation Page", m_selection);
		addPage(m_fp);
			
		RMEditorsPlugin.traceFinest(getClass().getName(), METHODNAME,
			"Exit");
	}
	
	public boolean canFinish() {
		// Returns the externally set flag only, so the wizard can finish from any page once
		// setFinish(true) has been called.
		return m_finish;
	}
	
	public TriggerInfo getInfoObject() {
		return m_trigInfo;
	}
	
	public ResourceModel getResourceModel() {
		return m_model;
	}
	
	public boolean performCancel() {
		final String METHODNAME = "performCancel";
		RMEditorsPlugin.traceFiner(getClass().getName(), METHODNAME,
			"Entry");
		// Relies on m_dssp having been created in addPages; name edits made through the summary
		// page are reverted before the dialog closes.
		m_dssp.undoNameChanges();
		RMEditorsPlugin.traceFiner(getClass().getName(), METHODNAME,
			"Exit");
		
		// Delegates to the default Wizard behaviour for the cancel result.
		return super.performCancel();
	}
	
	public boolean performFinish() {
		final String METHODNAME = "performFinish";
		RMEditorsPlugin.traceFiner(getClass().getName(), METHODNAME,
			"Entry");
		
		IFile file = null;
		
		// user has elected to create a new file instead of using
		// an existing one
		file = ((WizardNewFileCreationPage) m_fp).createNewFile();
		// A second reference to the same file object, used as the key when the model is registered
		// with ResourceModelFactory.
		IFile afile = file;
		// first write the contents of the trigger info object
		// into the model
		
		writeToModel(m_trigInfo, m_model);
		try {
			// The generated script becomes the model's source text; on IOException the error is
			// logged and finishing continues, with the model keeping whatever source it had
			// before.
			m_model.setSource(m_model.getCodeGenerator().generateScript(m_trigInfo));
		} catch (IOException e) {
			String title = TMS.getString("Error.Title");
			String msg = file.getFullPath().toOSString();
			// Every error message in this method is the file's full OS path wrapped in the
			// Editor.SaveAs format string.
			msg = TMS.getFormattedString("Editor.SaveAs", new String[]{msg});
			RMEditorsPlugin.logException(this,"peformFinish",e,title,msg);
		}
		// This check comes after file has already been dereferenced in the IOException handler
		// above. The binding, the save and the openEditor call below all depend on it.
		if (file != null) {			
			// associate the newly created file with the resource model
			ResourceModelFactory.put(afile, m_model);
			
			try {
				// Any exception from the save is caught and logged, so a failed save does not stop
				// the editor from being opened.
				ResourceModelFactory.saveModel(m_model,null);
			} catch (Exception e1) {
				String title = TMS.getString("Error.Title");
				String msg = file.getFullPath().toOSString();
				msg = TMS.getFormattedString("Editor.SaveAs", new String[]{msg});
				RMEditorsPlugin.logException(this,"peformFinish",e1,title,msg);
			}
		}
		
		// switch the export file window to be an editor
		try {
			if (file != null) {
				// Opens the editor in the active page of the active workbench window, which must
				// exist at this point.
				IDE.openEditor(m_workbench.getActiveWorkbenchWindow()
					.getActivePage(), file);
			}
		} catch (PartInitException e) {
			String title = TMS.getString("Error.Title");
			String msg = file.getFullPath().toOSString();
			msg = TMS.getFormattedString("Editor.SaveAs", new String[]{msg});
			RMEditorsPlugin.logException(this,"performFinish",e,title,msg);
		}		
		
		RMEditorsPlugin.traceFiner(getClass().getName(), METHODNAME,
			"Exit");
		
		// Always reports success, so the wizard closes even when generation, saving or opening the
		// editor failed; those failures are visible only in the log.
		return true;
	}
	
	public void setFinish(boolean finish) {
		// Controls canFinish directly; pages or callers toggle this to enable or disable the
		// Finish button.
		m_finish = finish;
	}
	
	public void setInfoObject(TriggerInfo info) {
		// Swaps the trigger info used by performFinish and returned by getInfoObject.
		m_trigInfo = info;
	}	
	
	/**
	 * Traces and logs the passed in CIMClass
	 * @param cimc
	 */
	private void traceLogCIMClass(CIMClass cimc) {
		final String METHOD_NAME = "traceLogCIMClass";
		// Each traceLog helper writes every line twice, once to the finer trace and once to the
		// message log; the first pair uses the helper's name as the context label, later pairs use
		// the object's own name.
		RMEditorsPlugin.traceFiner(this, METHOD_NAME,
			ITMControl.getString("CIM.Selected")+" "+cimc.getFullName());
		RMEditorsPlugin.logMessage(this, METHOD_NAME,
			ITMControl.getString("CIM.Selected")+" "+cimc.getFullName());
		RMEditorsPlugin.traceFiner(this, cimc.getFullName(), ITMControl.getString("CIM.WhereClause")+" "+cimc.getWhereClause());
		RMEditorsPlugin.logMessage(this, cimc.getFullName(), ITMControl.getString("CIM.WhereClause")+" "+cimc.getWhereClause());
		RMEditorsPlugin.traceFiner(this, cimc.getFullName(), ITMControl.getString("CIM.CollectionInfo")+" "+cimc.getCollectionType());
		RMEditorsPlugin.logMessage(this, cimc.getFullName(), ITMControl.getString("CIM.CollectionInfo")+" "+cimc.getCollectionType());
		RMEditorsPlugin.traceFiner(this, cimc.getFullName(), ITMControl.getString("CIM.Properties"));
		RMEditorsPlugin.logMessage(this, cimc.getFullName(), ITMControl.getString("CIM.Properties"));
		// String properties are listed first, each followed by the fixed type label STRING; the
		// same array variable is then reused for numeric properties, labelled NUMERIC.
		String sStrs[] = cimc.getStringProperties();
		for (int i = 0; i < sStrs.length; i++) {
			RMEditorsPlugin.traceFiner(this, cimc.getFullName(), ITMControl.getString("CIM.PropName")+" "+sStrs[i]);
			RMEditorsPlugin.logMessage(this, cimc.getFullName(), ITMControl.getString("CIM.PropName")+" "+sStrs[i]);
			RMEditorsPlugin.traceFiner(this, cimc.getFullName(), ITMControl.getString("CIM.PropType")+" "+"STRING");
			RMEditorsPlugin.logMessage(this, cimc.getFullName(), ITMControl.getString("CIM.PropType")+" "+"STRING");
		}
		sStrs = cimc.getNumericProperties();
		for (int i = 0; i < sStrs.length; i++) {
			RMEditorsPlugin.traceFiner(this, cimc.getFullName(), ITMControl.getString("CIM.PropName")+" "+sStrs[i]);
			RMEditorsPlugin.logMessage(this, cimc.getFullName(), ITMControl.getString("CIM.PropName")+" "+sStrs[i]);
			RMEditorsPlugin.traceFiner(this, cimc.getFullName(), ITMControl.getString("CIM.PropType")+" "+"NUMERIC");
			RMEditorsPlugin.logMessage(this, cimc.getFullName(), ITMControl.getString("CIM.PropType")+" "+"NUMERIC");
		}
	}
	
	/**
	 * Traces and logs the passed in Dependency
	 * @param depen
	 */
	private void traceLogDependency(Dependency depen) {
		final String METHOD_NAME = "traceLogDependency";
		// cimc, depen, event, param, monitor and threshold are dereferenced without checks in
		// their helpers, so callers must pass non-null objects; only traceLogLogging tolerates
		// null.
		RMEditorsPlugin.traceFiner(this, METHOD_NAME,
			ITMControl.getString("Depen.FileName")+" "+depen.getFileName());
		RMEditorsPlugin.logMessage(this, METHOD_NAME,
			ITMControl.getString("Depen.FileName")+" "+depen.getFileName());
		// The interpreters are logged as the single string from getInterpsString, so the "all"
		// entry added in writeToModel shows up here.
		RMEditorsPlugin.traceFiner(this, depen.getFileName(), ITMControl.getString("Depen.Interps")+" "+depen.getInterpsString());
		RMEditorsPlugin.logMessage(this, depen.getFileName(), ITMControl.getString("Depen.Interps")+" "+depen.getInterpsString());
	}

	/**
	 * Traces and logs the passed in Event
	 * @param event
	 */
	private void traceLogEvent(Event event) {
		final String METHOD_NAME = "traceLogEvent";
		RMEditorsPlugin.traceFiner(this, METHOD_NAME,
			ITMControl.getString("Nameable.InternalName")+" "+event.getInternalName());
		RMEditorsPlugin.logMessage(this, METHOD_NAME,
			ITMControl.getString("Nameable.InternalName")+" "+event.getInternalName());
		RMEditorsPlugin.traceFiner(this, event.getInternalName(), ITMControl.getString("Nameable.DescriptiveName")+" "+event.getDescriptiveName());
		RMEditorsPlugin.logMessage(this, event.getInternalName(), ITMControl.getString("Nameable.DescriptiveName")+" "+event.getDescriptiveName());
		RMEditorsPlugin.traceFiner(this, event.getInternalName(), ITMControl.getString("Nameable.Description")+" "+event.getDescription());
		RMEditorsPlugin.logMessage(this, event.getInternalName(), ITMControl.getString("Nameable.Description")+" "+event.getDescription());
		RMEditorsPlugin.traceFiner(this, event.getInternalName(), ITMControl.getString("Event.Message")+" "+event.getMessage());
		RMEditorsPlugin.logMessage(this, event.getInternalName(), ITMControl.getString("Event.Message")+" "+event.getMessage());
		RMEditorsPlugin.traceFiner(this, event.getInternalName(), ITMControl.getString("Event.SendTEC")+" "+event.isSendToTec());
		RMEditorsPlugin.logMessage(this, event.getInternalName(), ITMControl.getString("Event.SendTEC")+" "+event.isSendToTec());
		RMEditorsPlugin.traceFiner(this, event.getInternalName(), ITMControl.getString("Event.SendTBSM")+" "+event.isSendToTBSM());
		RMEditorsPlugin.logMessage(this, event.getInternalName(), ITMControl.getString("Event.SendTBSM")+" "+event.isSendToTBSM());
		RMEditorsPlugin.traceFiner(this, event.getInternalName(), ITMControl.getString("Event.Clearing")+" "+event.isClearingEvent());
		RMEditorsPlugin.logMessage(this, event.getInternalName(), ITMControl.getString("Event.Clearing")+" "+event.isClearingEvent());
		// Hole and occurrence counts and severity are logged exactly as the event returns them,
		// with no formatting.
		RMEditorsPlugin.traceFiner(this, event.getInternalName(), ITMControl.getString("Event.Holes")+" "+event.getNumHoles());
		RMEditorsPlugin.logMessage(this, event.getInternalName(), ITMControl.getString("Event.Holes")+" "+event.getNumHoles());	
		RMEditorsPlugin.traceFiner(this, event.getInternalName(), ITMControl.getString("Event.Occs")+" "+event.getNumOccs());
		RMEditorsPlugin.logMessage(this, event.getInternalName(), ITMControl.getString("Event.Occs")+" "+event.getNumOccs());		
		RMEditorsPlugin.traceFiner(this, event.getInternalName(), ITMControl.getString("Event.Severity")+" "+event.getSeverity());
		RMEditorsPlugin.logMessage(this, event.getInternalName(), ITMControl.getString("Event.Severity")+" "+event.getSeverity());		
		// A header line is written before the attributes, and each attribute contributes three
		// pairs of lines: name, type and key flag.
		EventAttribute attrs[] = event.getAttributes();
		RMEditorsPlugin.traceFiner(this, event.getInternalName(), ITMControl.getString("Event.Attributes"));
		RMEditorsPlugin.logMessage(this, event.getInternalName(), ITMControl.getString("Event.Attributes"));		
		for (int i = 0; i < attrs.length; i++) {
			RMEditorsPlugin.traceFiner(this, event.getInternalName(), ITMControl.getString("Event.Name")+" "+attrs[i].getName());
			RMEditorsPlugin.logMessage(this, event.getInternalName(), ITMControl.getString("Event.Name")+" "+attrs[i].getName());
			RMEditorsPlugin.traceFiner(this, event.getInternalName(), ITMControl.getString("Event.Type")+" "+attrs[i].getType());
			RMEditorsPlugin.logMessage(this, event.getInternalName(), ITMControl.getString("Event.Type")+" "+attrs[i].getType());		
			RMEditorsPlugin.traceFiner(this, event.getInternalName(), ITMControl.getString("Event.IsKey")+" "+attrs[i].isKey());
			RMEditorsPlugin.logMessage(this, event.getInternalName(), ITMControl.getString("Event.IsKey")+" "+attrs[i].isKey());
		}		
	}

	/**
	 * Traces and logs the passed in Logging
	 * @param logging
	 */
	private void traceLogLogging(Logging logging) {
		// A null logging object is skipped silently, because data sources may come without a
		// logging definition and writeToModel passes the value through unchecked.
		if (logging != null) {
			final String METHOD_NAME = "traceLogLogging";
			RMEditorsPlugin.traceFiner(this, METHOD_NAME,
				ITMControl.getString("Logging.Name")+" "+logging.getFullName());
			RMEditorsPlugin.logMessage(this, METHOD_NAME,
				ITMControl.getString("Logging.Name")+" "+logging.getFullName());
			RMEditorsPlugin.traceFiner(this, logging.getFullName(),
				ITMControl.getString("Logging.Context")+" "+logging.getContext());
			RMEditorsPlugin.logMessage(this, logging.getFullName(),
				ITMControl.getString("Logging.Context")+" "+logging.getContext());
			RMEditorsPlugin.traceFiner(this, logging.getFullName(),
				ITMControl.getString("Logging.Resource")+" "+logging.getResource());
			RMEditorsPlugin.logMessage(this, logging.getFullName(),
				ITMControl.getString("Logging.Resource")+" "+logging.getResource());
			
			// Properties follow the same header-then-entries pattern, emitting a name line and a
			// type line per property.
			LoggingProperty props[] = logging.getProperties();
			RMEditorsPlugin.traceFiner(this, logging.getFullName(), ITMControl.getString("Logging.Properties"));
			RMEditorsPlugin.logMessage(this, logging.getFullName(), ITMControl.getString("Logging.Properties"));
			for (int i = 0; i < props.length; i++) {
				RMEditorsPlugin.traceFiner(this, logging.getFullName(), ITMControl.getString("Logging.Name")+" "+props[i].getName());
				RMEditorsPlugin.logMessage(this, logging.getFullName(), ITMControl.getString("Logging.Name")+" "+props[i].getName());
				RMEditorsPlugin.traceFiner(this, logging.getFullName(), ITMControl.getString("Logging.Type")+" "+props[i].getType());
				RMEditorsPlugin.logMessage(this, logging.getFullName(), ITMControl.getString("Logging.Type")+" "+props[i].getType());
			}
		}
	}
	
	/**
	 * Traces and logs the passed in Parameter
	 * @param param
	 */
	private void traceLogParameter(Parameter param) {
		final String METHOD_NAME = "traceLogParameter";
		RMEditorsPlugin.traceFiner(this, METHOD_NAME,
			ITMControl.getString("Nameable.InternalName")+" "+param.getInternalName());
		RMEditorsPlugin.logMessage(this, METHOD_NAME,
			ITMControl.getString("Nameable.InternalName")+" "+param.getInternalName());
		RMEditorsPlugin.traceFiner(this, param.getInternalName(), ITMControl.getString("Nameable.DescriptiveName")+" "+param.getDescriptiveName());
		RMEditorsPlugin.logMessage(this, param.getInternalName(), ITMControl.getString("Nameable.DescriptiveName")+" "+param.getDescriptiveName());
		RMEditorsPlugin.traceFiner(this, param.getInternalName(), ITMControl.getString("Nameable.Description")+" "+param.getDescription());
		RMEditorsPlugin.logMessage(this, param.getInternalName(), ITMControl.getString("Nameable.Description")+" "+param.getDescription());
		RMEditorsPlugin.traceFiner(this, param.getInternalName(), ITMControl.getString("Event.Type")+" "+param.getType());
		RMEditorsPlugin.logMessage(this, param.getInternalName(), ITMControl.getString("Event.Type")+" "+param.getType());
		// Each parameter value logs its description and then its value; a parameter with no values
		// prints only the header.
		ParameterValue values[] = param.getValues();
		RMEditorsPlugin.traceFiner(this, param.getInternalName(), ITMControl.getString("Param.Value"));
		RMEditorsPlugin.logMessage(this, param.getInternalName(), ITMControl.getString("Param.Value"));
		for (int i = 0; i < values.length; i++) {
			RMEditorsPlugin.traceFiner(this, param.getInternalName(), ITMControl.getString("Param.ValueDesc")+" "+values[i].getDescription());
			RMEditorsPlugin.logMessage(this, param.getInternalName(), ITMControl.getString("Param.ValueDesc")+" "+values[i].getDescription());
			RMEditorsPlugin.traceFiner(this, param.getInternalName(), ITMControl.getString("Param.Value")+" "+values[i].getValue());
			RMEditorsPlugin.logMessage(this, param.getInternalName(), ITMControl.getString("Param.Value")+" "+values[i].getValue());
		}
	}
	
	/**
	 * Traces and logs the passed in SentryMonitor
	 * @param monitor
	 */
	private void traceLogProbe(SentryMonitor monitor) {
		final String METHOD_NAME = "traceLogProbe";
		RMEditorsPlugin.traceFiner(this, METHOD_NAME,
			ITMControl.getString("Logging.Name")+" "+monitor.getName());
		RMEditorsPlugin.logMessage(this, "traceLogLogging",
			ITMControl.getString("Logging.Name")+" "+monitor.getName());
		// Only name, description and type of the monitor are recorded; its arguments are not
		// traced here.
		RMEditorsPlugin.traceFiner(this, monitor.getName(), ITMControl.getString("Nameable.Description")+" "+monitor.getDescription());
		RMEditorsPlugin.logMessage(this, monitor.getName(), ITMControl.getString("Nameable.Description")+" "+monitor.getDescription());
		RMEditorsPlugin.traceFiner(this, monitor.getName(), ITMControl.getString("Event.Type")+" "+monitor.getType());
		RMEditorsPlugin.logMessage(this, monitor.getName(), ITMControl.getString("Event.Type")+" "+monitor.getType());
		
	}

	/**
	 * Traces and logs the passed in Threshold
	 * @param threshold
	 */
	private void traceLogThreshold(Threshold threshold) {
		final String METHOD_NAME = "traceLogThreshold";
		RMEditorsPlugin.traceFiner(this, METHOD_NAME,
			ITMControl.getString("Nameable.InternalName")+" "+threshold.getInternalName());
		RMEditorsPlugin.logMessage(this, METHOD_NAME,
			ITMControl.getString("Nameable.InternalName")+" "+threshold.getInternalName());
		RMEditorsPlugin.traceFiner(this, threshold.getInternalName(), ITMControl.getString("Nameable.DescriptiveName")+" "+threshold.getDescriptiveName());
		RMEditorsPlugin.logMessage(this, threshold.getInternalName(), ITMControl.getString("Nameable.DescriptiveName")+" "+threshold.getDescriptiveName());
		RMEditorsPlugin.traceFiner(this, threshold.getInternalName(), ITMControl.getString("Nameable.Description")+" "+threshold.getDescription());
		RMEditorsPlugin.logMessage(this, threshold.getInternalName(), ITMControl.getString("Nameable.Description")+" "+threshold.getDescription());
		// Only the default value is traced, not any other threshold settings.
		RMEditorsPlugin.traceFiner(this, threshold.getInternalName(), ITMControl.getString("Thresh.DefaultVal")+" "+threshold.getDefaultValue());
		RMEditorsPlugin.logMessage(this, threshold.getInternalName(), ITMControl.getString("Thresh.DefaultVal")+" "+threshold.getDefaultValue());
	}

	/**
	 * Copies every trigger in three groups, CIM, script and collection sources, into the model,
	 * tracing each added object; within a group, string triggers go in first, then numeric
	 * triggers, then the data source and its logging.
	 */
	private void writeToModel(TriggerInfo trigInfo, ResourceModel model) {
		final String METHODNAME = "writeToModel";
		RMEditorsPlugin.traceFinest(getClass().getName(), METHODNAME,
			"Entry");
		
		// now iterate through the CIM data sources
		CIMTriggers cimTrigs[] = trigInfo.getCIMDataSourceTriggers();		
		RMEditorsPlugin.traceFiner(this, METHODNAME, "Adding CIMTriggers");
		// A string trigger contributes an event plus a parameter; a numeric trigger contributes an
		// event plus one or two thresholds.
		for (int i = 0; i < cimTrigs.length; i++) {
			StringTrigger[] stTrigs = cimTrigs[i].getStringTriggers();
			for (int j = 0; j < stTrigs.length; j++) {
				model.addEvent(stTrigs[j].m_event);
				traceLogEvent(stTrigs[j].m_event);
				model.addParameter(stTrigs[j].m_parameter);
				traceLogParameter(stTrigs[j].m_parameter);
			}
			
			NumericTrigger[] nTrigs = cimTrigs[i].getNumericTriggers();
			for (int j = 0; j < nTrigs.length; j++) {
				model.addEvent(nTrigs[j].m_event);
				traceLogEvent(nTrigs[j].m_event);
				model.addThreshold(nTrigs[j].m_threshold);
				traceLogThreshold(nTrigs[j].m_threshold);
				// The second threshold is optional, so a numeric trigger adds either one threshold
				// or two.
				if (nTrigs[j].m_threshold2 != null) {
					model.addThreshold(nTrigs[j].m_threshold2);
					traceLogThreshold(nTrigs[j].m_threshold2);
				}
			}
			
			// The CIM class is added once per data source, after all of its triggers.
			model.addCIMClass(cimTrigs[i].getDataSource());
			traceLogCIMClass(cimTrigs[i].getDataSource());
			
			// Logging is passed on even when null; traceLogLogging skips it in that case.
			model.addLogging(cimTrigs[i].getLogging());
			traceLogLogging(cimTrigs[i].getLogging());
		}
			
		// now deal with the script data sources
		ScriptTriggers scriptTrigs[] = trigInfo.getScriptDataSourceTriggers();
		RMEditorsPlugin.traceFiner(this, METHODNAME, "Adding ScriptTriggers");
		for (int i = 0; i < scriptTrigs.length; i++) {
			StringTrigger[] stTrigs = scriptTrigs[i].getStringTriggers();
			for (int j = 0; j < stTrigs.length; j++) {
				model.addEvent(stTrigs[j].m_event);
				traceLogEvent(stTrigs[j].m_event);
				model.addParameter(stTrigs[j].m_parameter);
				traceLogParameter(stTrigs[j].m_parameter);
			}
			
			NumericTrigger[] nTrigs = scriptTrigs[i].getNumericTriggers();
			for (int j = 0; j < nTrigs.length; j++) {
				model.addEvent(nTrigs[j].m_event);
				traceLogEvent(nTrigs[j].m_event);
				model.addThreshold(nTrigs[j].m_threshold);
				traceLogThreshold(nTrigs[j].m_threshold);
				if (nTrigs[j].m_threshold2 != null) {
					model.addThreshold(nTrigs[j].m_threshold2);
					traceLogThreshold(nTrigs[j].m_threshold2);
				}
			}
			
			// get the filename and convert it to the name
			// that will be used in the resource model
			String depFilename = scriptTrigs[i].getDataSource();
			// The trigger's data source is overwritten in place with the model-facing script name,
			// so script generation afterwards sees the renamed value.
			scriptTrigs[i].setDataSource(ScriptDataSourceWizard.getNameForScript(depFilename));
			
			// now make a dependency
			Dependency dep = new Dependency();
			try {
				// If loading fails the error is only logged, and the dependency is still added to
				// the model without the file's contents.
				dep.load(depFilename);
			} catch (IOException e) {
				RMEditorsPlugin.logException(this, "writeToModel", e, Messages.getString("BRMSummary.ErrorTitle"), Messages.getString("CTZRME0404E"));
			}
			// Every script dependency is marked with the interpreter "all" regardless of what load
			// returned.
			dep.addInterp("all");
			model.addDependency(dep);
			traceLogDependency(dep);
			
			model.addLogging(scriptTrigs[i].getLogging());
			traceLogLogging(scriptTrigs[i].getLogging());
			
		}
		
		// now deal with the collection data sources
		CollectionTriggers collTrigs[] = trigInfo.getCollectionDataSourceTriggers();
		RMEditorsPlugin.traceFiner(this, METHODNAME, "Adding CollectionTriggers");
		for (int i = 0; i < collTrigs.length; i++) {
			StringTrigger[] stTrigs = collTrigs[i].getStringTriggers();
			// Each collection trigger has its data source reference set to null before its objects
			// are added, so the trigger info no longer points at the probe once the model holds
			// it.
			for (int j = 0; j < stTrigs.length; j++) {
				// clear the data source from the trigger
				stTrigs[j].m_dataSource = null;
				
				// add the event and parameter
				model.addEvent(stTrigs[j].m_event);
				traceLogEvent(stTrigs[j].m_event);
				model.addParameter(stTrigs[j].m_parameter);
				traceLogParameter(stTrigs[j].m_parameter);
			}
			
			NumericTrigger[] nTrigs = collTrigs[i].getNumericTriggers();
			// Numeric collection triggers get the same treatment: data source cleared, then event
			// and one or two thresholds added.
			for (int j = 0; j < nTrigs.length; j++) {
				// clear the data source from the trigger
				nTrigs[j].m_dataSource = null;
				
				// add the event and the thresold
				model.addEvent(nTrigs[j].m_event);
				traceLogEvent(nTrigs[j].m_event);
				model.addThreshold(nTrigs[j].m_threshold);
				traceLogThreshold(nTrigs[j].m_threshold);
				if (nTrigs[j].m_threshold2 != null) {
					model.addThreshold(nTrigs[j].m_threshold2);
					traceLogThreshold(nTrigs[j].m_threshold2);
				}
			}
			
			// probes that take arguments get a parameter holding their default values
			if (collTrigs[i].getDataSource().getArgumentDescriptions().size() > 0) {
				// The parameter's name, description and help text are all built from the probe's
				// name, e.g. a probe named disk gives "Probe_arg_for_disk".
				String argName = new String("Probe_arg_for_" + collTrigs[i].getDataSource().getName());
				String argDesc = new String("Probe arguments for " + collTrigs[i].getDataSource().getName());
				String argHelp = new String("Insert the arguments to pass to the probe "
											+ collTrigs[i].getDataSource().getName()
											+ ".  The probe is called for each entry of this parameter.");
				// A single ParameterValue is attached, holding the joined defaults if there are
				// any, or left unset otherwise.
				Parameter argParam = new Parameter(argName,argDesc,argHelp,1);
				ParameterValue paramValue = new ParameterValue();
				List argSuggestions = collTrigs[i].getDataSource().getArgumentDefaultValues();
				// With null or empty defaults, setValue is never called and the value keeps
				// whatever a new ParameterValue starts with.
				if (argSuggestions != null && !argSuggestions.isEmpty()) {
					
					StringBuffer defaultValue = new StringBuffer();
					Iterator iter = argSuggestions.iterator();
					while (iter.hasNext()) {
						// Joins the defaults with commas and no trailing separator: ["a","b","c"]
						// becomes "a,b,c"; elements are cast to String, so a non-String entry
						// throws ClassCastException.
						if (defaultValue.length() > 0) {
							defaultValue.append(",");
						}
						defaultValue.append((String)iter.next());
					}
					paramValue.setValue(defaultValue.toString());
				}
				argParam.addValue(paramValue);
				model.addParameter(argParam);
				traceLogParameter(argParam);
			}
			
			// add an object for the collection data source
			model.addProbe(collTrigs[i].getDataSource());
			traceLogProbe(collTrigs[i].getDataSource());
			
			// add the logging
			model.addLogging(collTrigs[i].getLogging());
			traceLogLogging(collTrigs[i].getLogging());
		}
		
		RMEditorsPlugin.traceFinest(getClass().getName(), METHODNAME,
			"Exit");
	}
}
