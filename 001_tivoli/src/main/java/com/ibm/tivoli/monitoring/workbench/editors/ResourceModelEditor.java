/*
 * Hosts a resource model in a multi-page workbench editor: eight form pages and an optional script
 * source page, all sharing one ResourceModel obtained in init and kept in m_model. init must run
 * before createPages, because createPages picks the script editor by the model's type. Edits move
 * between the forms, the model and the script text at three points: leaving the source page pushes
 * the script into the model, entering it regenerates the script from the model, and saving does
 * both before writing the file. The editor also listens to the model, reopening itself when
 * references change and asking before an outside refresh replaces the model. CIM classes missing
 * from WMI are flagged as warning markers on the file.
 */
package com.ibm.tivoli.monitoring.workbench.editors;

import com.ibm.tivoli.monitoring.CIMClass;
import com.ibm.tivoli.monitoring.Dependency;
import com.ibm.tivoli.monitoring.IRefreshVetoListener;
import com.ibm.tivoli.monitoring.NotificationObject;
import com.ibm.tivoli.monitoring.RMObject;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.ResourceModelFactory;
import com.ibm.tivoli.monitoring.ResourceModelPlugin;
import com.ibm.tivoli.monitoring.codegen.ICodeGenerator;
import com.ibm.tivoli.monitoring.util.FileGenUtils;
import com.ibm.tivoli.monitoring.util.IPropertyChangeListener;
import com.ibm.tivoli.monitoring.util.PropertyChangeEvent;
import com.ibm.tivoli.monitoring.util.RMUtils;
import com.ibm.tivoli.monitoring.workbench.IDebugListener;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.TMS;
import com.ibm.tivoli.monitoring.workbench.util.DMUtils;
import com.ibm.tivoli.monitoring.workbench.util.WMILib;
import com.ibm.tivoli.monitoring.workbench.view.ResourceModelOutline;
import com.ibm.tivoli.monitoring.workbench.wizards.WorkbenchFileImportWizard;

import java.io.IOException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IPluginRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SaveAsDialog;
import org.eclipse.ui.ide.IGotoMarker;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.MultiPageEditorPart;

/**
 * Multi-page editor for a resource model, with one page per model section
 * and a script source page.
 */
public class ResourceModelEditor extends MultiPageEditorPart implements
		IPropertyChangeListener, IRefreshVetoListener, IGotoMarker
{

	/**
	 * The eight page fields are created in createPages and used unchecked by doSave, doSaveAs and
	 * gotoMarker, so those methods assume createPages has already run.
	 */
	private BaseEditorPage m_settingsPage = null;

	private BaseEditorPage m_cimPage = null;

	private BaseEditorPage m_probesPage = null;

	private BaseEditorPage m_eventsPage = null;

	private BaseEditorPage m_thresholdsPage = null;

	private BaseEditorPage m_parametersPage = null;

	private BaseEditorPage m_loggingsPage = null;

	private BaseEditorPage m_dependenciesPage = null;

	/**
	 * Stays null when no extension supplies a script editor for the model's type; several methods
	 * test for null before using it.
	 */
	private IScriptEditor m_sourceEditor = null;

	/**
	 * Each index holds the value addPage returned and stays 0 until createPages sets it; getPage
	 * maps page-mask values onto these indices.
	 */
	private int m_settingsPageIndex = 0;

	private int m_cimPageIndex = 0;

	private int m_probesPageIndex = 0;

	private int m_eventsPageIndex = 0;

	private int m_thresholdsPageIndex = 0;

	private int m_parametersPageIndex = 0;

	private int m_loggingsPageIndex = 0;

	private int m_dependenciesPageIndex = 0;

	private int m_sourceEditorIndex = 0;

	/**
	 * The page shown before the current switch; pageChange reads it to tell whether the user is
	 * leaving the source page, since the framework passes only the new index.
	 */
	private int m_currentPageIndex = 0;

	/**
	 * The shared model; set in init, either from ResourceModelFactory or from the import wizard
	 * for older file types.
	 */
	private ResourceModel m_model = null;

	/**
	 * Taken from the model in init; produces script text from the model and reports errors after
	 * each update.
	 */
	private ICodeGenerator m_generator = null;

	/**
	 * Created lazily by the first setInput call and then reconnected on every input change.
	 */
	private ITMDocumentProvider m_provider = null;
	
	/**
	 * True only while the dispose listener refreshes the model, so that propertyChange and
	 * vetoRefresh ignore the refresh this editor starts itself.
	 */
	private boolean inDeliberateRefresh = false;	
	
	/**
	 * Written by the dialog runnable in vetoRefresh and read right after syncExec returns, which
	 * works because syncExec blocks until the runnable has finished.
	 */
	private boolean m_vetoResult = false;
	
	public static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5724-C04\n\nCopyright Example Vendor 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor\n";

	/**
	 * Marker type that validateCIMClasses creates, dispose deletes and gotoMarker routes to the
	 * CIM page.
	 */
	public static final String CIM_MARKER = "com.ibm.tivoli.monitoring.workbench.CIMMissingMarker";

	public ResourceModelEditor()
	{
		super();
	}

	/**
	 * The order of addPage calls fixes the page indices: settings first, then CIM, probes, events,
	 * thresholds, parameters, logging, dependencies and, when available, source.
	 */
	protected void createPages()
	{
		try
		{
			IFileEditorInput fileInput = (IFileEditorInput) getEditorInput();
			// The source page gets its own input built around the model file, while every form
			// page gets the editor's own input.
			DummyScriptFile dummy = new DummyScriptFile(fileInput.getFile());
			FileEditorInput inp = new FileEditorInput(dummy);
			
			RMEditorsPlugin.traceFinest(this, "createPages",
					"creating General settings page");
			m_settingsPage = new GeneralSettingsPage();
			m_settingsPageIndex = addPage(m_settingsPage, getEditorInput());
			setPageText(m_settingsPageIndex, DMUtils
					.getResource("Outline.GeneralSettings"));

			RMEditorsPlugin.traceFinest(this, "createPages",
					"creating CIM page");
			m_cimPage = new CIMPage();
			m_cimPageIndex = addPage(m_cimPage, getEditorInput());
			setPageText(m_cimPageIndex, DMUtils
					.getResource("Outline.CimClasses"));

			RMEditorsPlugin.traceFinest(this, "createPages",
					"creating Probes page");
			m_probesPage = new ProbesPage();
			m_probesPageIndex = addPage(m_probesPage, getEditorInput());
			setPageText(m_probesPageIndex, DMUtils.getResource("Outline.Probes"));

			RMEditorsPlugin.traceFinest(this, "createPages",
					"creating Events page");
			m_eventsPage = new EventsPage();
			m_eventsPageIndex = addPage(m_eventsPage, getEditorInput());
			setPageText(m_eventsPageIndex, DMUtils.getResource("Outline.Events"));

			RMEditorsPlugin.traceFinest(this, "createPages",
					"creating Thresholds page");
			m_thresholdsPage = new ThresholdsPage();
			m_thresholdsPageIndex = addPage(m_thresholdsPage, getEditorInput());
			setPageText(m_thresholdsPageIndex, DMUtils
					.getResource("Outline.Thresholds"));

			RMEditorsPlugin.traceFinest(this, "createPages",
					"creating Parameters page");
			m_parametersPage = new ParametersPage();
			m_parametersPageIndex = addPage(m_parametersPage, getEditorInput());
			setPageText(m_parametersPageIndex, DMUtils
					.getResource("Outline.Parameters"));

			RMEditorsPlugin.traceFinest(this, "createPages",
					"creating Logging page");
			m_loggingsPage = new LoggingsPage();
			m_loggingsPageIndex = addPage(m_loggingsPage, getEditorInput());
			setPageText(m_loggingsPageIndex, DMUtils
					.getResource("Outline.Logging"));

			RMEditorsPlugin.traceFinest(this, "createPages",
					"creating Dependency page");
			m_dependenciesPage = new DependenciesPage();
			m_dependenciesPageIndex = addPage(m_dependenciesPage,
					getEditorInput());
			setPageText(m_dependenciesPageIndex, DMUtils
					.getResource("Outline.Dependencies"));

			RMEditorsPlugin.traceFinest(this, "createPages",
					"creating script editor");
			//	  		determine the monitor type, create appropriate script editor
			m_sourceEditor = createScriptEditor(m_model.getType());
			// With no matching script editor the error is logged and the editor opens without a
			// source page, leaving m_sourceEditorIndex at 0.
			if (m_sourceEditor != null)
			{
				m_sourceEditor.addDebugListener(new ScriptListener());
				m_sourceEditorIndex = addPage(m_sourceEditor, inp);
				setPageText(m_sourceEditorIndex, DMUtils
						.getResource("Outline.Source"));
			} else
			{
				String errorTitle = TMS.getString("Error.Title");
				String errorMsg = TMS.getString("Editor.NoScriptEditor");
				String internal = TMS.getString("Editor.NoScriptDetails");
				RMEditorsPlugin.logErrors(this, "createPages",
										 errorTitle, errorMsg,
										 new String[] {internal});
			}
		} catch (CoreException e)
		{
			// A CoreException here can only come from createScriptEditor, so every form page
			// already added stays open and only the source page is missing.
			RMEditorsPlugin.logException(this, "createPages", e, TMS.getString("Error.Title"),
					TMS.getString("Editor.CreatePagesError"));
		}
		
		
		/*
		 * when the editor is disposed with unsaved changes, the model is
		 * refreshed from the underlying resource so that the unsaved changes
		 * are dropped from the shared model
		 */
		getContainer().addDisposeListener(new DisposeListener()
		{
			// Refreshing the shared model on close drops unsaved edits that other users of the
			// same model would otherwise still see.
			public void widgetDisposed(DisposeEvent arg0)
			{
				if (isDirty())
				{
					// The flag brackets the refresh so the veto prompt and the reopen logic in
					// this editor treat it as deliberate.
					inDeliberateRefresh = true;
					ResourceModelFactory.refreshModel(m_model);
					inDeliberateRefresh = false;
				}

			}
		});
	}

	/**
	 * Scans every extension of the scriptEditor point for a configuration element named editor
	 * (case ignored) whose numeric type attribute equals the requested type, and instantiates the
	 * first match from its class attribute. For example, with type 2 and two contributions typed 1
	 * and 2, the second one is created. Returns null when the point is absent or nothing matches.
	 */
	private IScriptEditor createScriptEditor(int type) throws CoreException
	{
		IScriptEditor editor = null;

		IPluginRegistry registry = Platform.getPluginRegistry();
		IExtensionPoint point = registry.getExtensionPoint(
				"com.ibm.tivoli.monitoring.workbench", "scriptEditor");

		if (point != null)
		{
			IExtension[] extList = point.getExtensions();

			for (int i = 0; i < extList.length; i++)
			{
				IConfigurationElement[] config = extList[i]
						.getConfigurationElements();
				for (int j = 0; j < config.length; j++)
				{
					if (config[j].getName().equalsIgnoreCase("editor"))
					{
						//						see if this editor defines the script editor for this monitor
						String sType = config[j].getAttribute("type");
						int val = Integer.parseInt(sType);
						if (val == type)
						{
							Object obj = config[j]
									.createExecutableExtension("class");
							editor = (IScriptEditor) obj;
							return editor;
						}
					}
				}
			}
		}

		// Reached only when no element matched, so editor is still null here.
		return editor;
	}

	public void dispose()
	{
		// Unregistering here pairs with the registration at the end of init; m_model is null only
		// when init failed.
		if (m_model != null)
		{
			((NotificationObject) m_model).removePropertyChangeListener(this);
			m_model.removeRefreshVetoListener(this);
		}
		FileEditorInput input = (FileEditorInput) getEditorInput();
		IFile file = input.getFile();
		
		try {
			// The existence check skips marker deletion when the file is already gone; removing
			// the markers keeps CIM warnings from outliving the editor that created them.
			if(file.exists())
				file.deleteMarkers(CIM_MARKER, true, IResource.DEPTH_ONE);
		} catch (CoreException e) {
			RMEditorsPlugin.logException(this, "dispose", e, TMS.getString("Error.Title"),
					TMS.getString("Error.Unknown"));
		}
		
		super.dispose();
	}

	/**
	 * Here the editor stations its data if necessary and during this time ensures
	 * that the state of the underlying model is updated to reflect any changes
	 * made
	 */
	public void doSave(IProgressMonitor monitor)
	{
		// Order matters: pages push their edits into the model first, then the active source
		// editor overrides the script, then the script is regenerated from the updated model and
		// the file is written.
		RMEditorsPlugin.traceFinest(this, "doSave", "entered");
		//		  		we must first update the sources within the model or else we'll lose our
		//		  		input from user
		m_settingsPage.doSave(monitor);
		m_cimPage.doSave(monitor);
		m_probesPage.doSave(monitor);
		m_eventsPage.doSave(monitor);
		m_thresholdsPage.doSave(monitor);
		m_parametersPage.doSave(monitor);
		m_loggingsPage.doSave(monitor);
		m_dependenciesPage.doSave(monitor);

		//		  		update the model with the script in the source editor if source editor is active one
		if (m_sourceEditor != null && getActivePage() == m_sourceEditorIndex)
		{
			// Script text is taken from the source editor only when it is the visible page;
			// otherwise pageChange has already copied it into the model on the way out.
			m_model.setSource(m_sourceEditor.getCode(), true);
		}
		//		  		regenerate the source from the model and store it in the model
		String source = m_generator.update(31);
		// The regenerated text replaces the stored source; generator errors are logged but do not
		// stop the save.
		m_model.setSource(source, false);

		String[] errors = m_generator.getErrors();
		if (errors.length != 0)
		{
			RMEditorsPlugin.logErrors(this, "doSave", RMUtils
					.getString("Update.ErrorTitle"), RMUtils.getString("CTZJRM0110E"),
					errors);
		}

		// Markers are rebuilt before writing so they match the model that is being saved.
		validateCIMClasses();

		try
		{
			// A failed save is logged rather than thrown. The editor is only reported as clean
			// once the save has succeeded.
			ResourceModelFactory.saveModel(m_model, monitor);
			reportDirty(false);
		} catch (Exception e)
		{
			reportDirty(true);
			String errorTitle = TMS.getString("Error.Title");
			String errorMsg = TMS.getFormattedString("Editor.SaveAs",
					new String[]
					{ ((FileEditorInput) getEditorInput()).getFile()
							.getFullPath().toOSString() });
			RMEditorsPlugin.logException(this, "doSave", e, errorTitle,
										 errorMsg);
		}

		RMEditorsPlugin.traceFinest(this, "doSave", "exited");
	}

	/**
	 * Sets the script editor's dirty flag, which after a save is what keeps the editor dirty or
	 * clean (the pages have cleared theirs), then fires PROP_DIRTY so listeners read the new state.
	 */
	private void reportDirty(boolean dirty)
	{
		if (m_sourceEditor != null)
			m_sourceEditor.setDirty(dirty);
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	/**
	 * Repeats the doSave sequence against a target chosen in a save dialog; cancelling the dialog
	 * leaves the model and the editor untouched.
	 */
	public void doSaveAs()
	{
		RMEditorsPlugin.traceFinest(this, "doSaveAs", "ENTER");
		SaveAsDialog dialog = new SaveAsDialog(getSite().getShell());
		dialog.create();
		IEditorInput input = getEditorInput();
		IFile f = null;
		if (input instanceof IFileEditorInput)
			f = ((IFileEditorInput) input).getFile();
		if (f != null)
			dialog.setOriginalFile(f);
		if (dialog.open() == Window.OK)
		{
			IPath path = dialog.getResult();
			// The dialog returns a workspace-relative path, resolved here to a file handle under
			// the workspace root, which need not exist yet.
			IFile file = ((IContainer) ResourcesPlugin.getWorkspace().getRoot())
					.getFile(path);
			FileEditorInput newInput = new FileEditorInput(file);

			IProgressMonitor monitor = new NullProgressMonitor();

			//		  		we must first update the sources within the model or else we'll lose our
			//		  		input from user
			m_settingsPage.doSave(monitor);
			m_cimPage.doSave(monitor);
			m_probesPage.doSave(monitor);
			m_eventsPage.doSave(monitor);
			m_thresholdsPage.doSave(monitor);
			m_parametersPage.doSave(monitor);
			m_loggingsPage.doSave(monitor);
			m_dependenciesPage.doSave(monitor);

			//		  		update the model with the script in the source editor if source editor is active one
			if (m_sourceEditor != null && getActivePage() == m_sourceEditorIndex)
			{
				m_model.setSource(m_sourceEditor.getCode(), true);
			}
			//		  		regenerate the source from the model and store it in the model
			String source = m_generator.update(31);
			m_model.setSource(source, false);

			String[] errors = m_generator.getErrors();
			if (errors.length != 0)
			{
				RMEditorsPlugin.logErrors(this, "doSaveAs", RMUtils
						.getString("Update.ErrorTitle"), RMUtils
						.getString("CTZJRM0110E"), errors);
			}

			validateCIMClasses();

			//		  		the link between new file and resource model underlying info
			ResourceModelFactory.put(file, m_model);
			// The model is registered under the new file before the save, so ResourceModelFactory
			// resolves the new file to this same model instance.
			try
			{
				ResourceModelFactory.saveModel(m_model, monitor);
				reportDirty(false);
				// The input is switched only after the save succeeds. If the save fails, the
				// editor stays on the original file, still dirty.
				setInput(newInput);
			} catch (Exception e)
			{
				reportDirty(true);
				String errorTitle = TMS.getString("Error.Title");
				String errorMsg = TMS.getFormattedString("Editor.SaveAs",
						new String[]
						{ file.getFullPath().toOSString() });
				RMEditorsPlugin.logException(this, "doSaveAs", e, errorTitle,
											 errorMsg);
			}
		}

		RMEditorsPlugin.traceFinest(this, "doSaveAs", "EXIT");
	}

	/**
	 * These three Class objects are looked up by name on first use and cached for every later
	 * getAdapter call.
	 */
	private static Class resourceModelClass;

	private static Class scriptEditorClass;

	private static Class contentOutlinePageClass;

	/**
	 * Returns the model, the script editor (null when there is none) or a new outline for the
	 * matching adapter types, and defers every other type to the superclass.
	 */
	public Object getAdapter(Class c)
	{
		if (c.equals(resourceModelClass == null ? (resourceModelClass = classForName("com.ibm.tivoli.monitoring.ResourceModel"))
				: resourceModelClass))
		{
			return m_model;
		}

		if (c
				.equals(scriptEditorClass == null ? (scriptEditorClass = classForName("com.ibm.tivoli.monitoring.workbench.editors.IScriptEditor"))
						: scriptEditorClass))
		{
			return m_sourceEditor;
		}
		
		if (c.equals(contentOutlinePageClass == null ? (contentOutlinePageClass = classForName("org.eclipse.ui.views.contentoutline.IContentOutlinePage"))
				: contentOutlinePageClass))
		{
			// Each request creates a fresh outline bound to this editor.
			return new ResourceModelOutline(this);
		}

		return super.getAdapter(c);
	}

	/**
	 * Activates the page that owns the marker's type and hands the marker to that page. Marker
	 * types outside these branches, including any for probes or dependencies, fall through and
	 * change nothing.
	 */
	public void gotoMarker(IMarker marker)
	{
		try {
			if (marker.isSubtypeOf("com.ibm.tivoli.monitoring.generalSettingsMarker"))
			{
				setActivePage(m_settingsPageIndex);
				m_settingsPage.gotoMarker(marker);
			}
			else if(marker.isSubtypeOf(CIM_MARKER) 
					|| marker.isSubtypeOf("com.ibm.tivoli.monitoring.cimNoPropertyMarker"))
			{
				setActivePage(m_cimPageIndex);
				m_cimPage.gotoMarker(marker);
			}
			else if (marker.isSubtypeOf("com.ibm.tivoli.monitoring.eventMarker")
							|| marker.isSubtypeOf("com.ibm.tivoli.monitoring.programActionMarker") 
							|| marker.isSubtypeOf("com.ibm.tivoli.monitoring.cimMethodActionMarker"))
			{
				setActivePage(m_eventsPageIndex);
				m_eventsPage.gotoMarker(marker);
			}
			else if (marker.isSubtypeOf("com.ibm.tivoli.monitoring.thresholdMarker"))
			{
				setActivePage(m_thresholdsPageIndex);
				m_thresholdsPage.gotoMarker(marker);
			}
			else if (marker.isSubtypeOf("com.ibm.tivoli.monitoring.parameterMarker"))
			{
				setActivePage(m_parametersPageIndex);
				m_parametersPage.gotoMarker(marker);
			}
			else if (marker.isSubtypeOf("com.ibm.tivoli.monitoring.loggingMarker"))
			{
				setActivePage(m_loggingsPageIndex);
				m_loggingsPage.gotoMarker(marker);
			}
		} catch (CoreException e) {
			// A failure while checking the marker type is only traced, so the active page stays
			// unchanged.
			RMEditorsPlugin.traceFine(this, "gotoMarker", "Encountered an error while finding the marker type: " + e.getMessage());
		}
	}

	/**
	 * Loads or converts the model for the input and throws PartInitException when no model
	 * results, so that createPages and the save methods can rely on m_model being set.
	 */
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException
	{
		super.init(site, input);

		//		  		ensure the resource model
		IEditorInput editorInput = getEditorInput();
		editorInput = (IFileEditorInput) editorInput;
		IFile file = ((IFileEditorInput) editorInput).getFile();
		String ext = file.getFileExtension();
		
		// Files with these extensions go through the import wizard; if the user cancels, m_model
		// stays null and the check below rejects the file.
		if (ext != null && (ext.equalsIgnoreCase("dmws") || ext.equalsIgnoreCase("dmjsws")))
		{
			RMEditorsPlugin.traceFiner(this, "init", "converting old workbench file");
			String legacyFile = DMUtils.getOSFilePath(((IFileEditorInput) editorInput)
					.getFile());
			WorkbenchFileImportWizard iw = new WorkbenchFileImportWizard(
					legacyFile);
			iw.init(PlatformUI.getWorkbench(), new StructuredSelection(
					((IFileEditorInput) editorInput).getFile()));
			Shell activeShell = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell();
			WizardDialog wiz = new WizardDialog(activeShell, iw);
			iw.setSavePageMessage(DMUtils.getResource("Editor.Convert"));
			if (wiz.open() == Window.OK)
			{
				m_model = iw.getCreatedResourceModel();
				editorInput = new FileEditorInput(iw.getCreatedFile());
				setInput(editorInput);
			}
			RMEditorsPlugin.traceFiner(this, "init", "conversion complete");
		}
		else
		{
			// Every other extension is resolved by ResourceModelFactory from the current input.
			m_model = ResourceModelFactory
					.getModel((IFileEditorInput) getEditorInput());
		}
		
		// if model is null, then something is wrong with file we are trying to open
		
		if (m_model == null)
		{
			// editorInput is the converted file's input when conversion succeeded, otherwise the
			// original, so the error names the file that was tried.
			String errorMsg = TMS.getFormattedString("Editor.BadFile",
					new String[]
					{ ((IFileEditorInput) editorInput).getFile().getName() });

			IStatus status = new Status(IStatus.ERROR,
										"com.ibm.tivoli.monitoring.workbench", 0, errorMsg,
										null);
			throw new PartInitException(status);
		}
		
		// Runs before listeners are attached, so markers exist as soon as the editor opens.
		validateCIMClasses();

		m_generator = m_model.getCodeGenerator();
		((NotificationObject) m_model).addPropertyChangeListener(this);
		m_model.addRefreshVetoListener(this);
	}

	public boolean isSaveAsAllowed()
	{
		return true;
	}

	/**
	 * Keeps the script text and the model in step across page switches. Entering the source page
	 * regenerates its text, but only when the editor is dirty; leaving it copies the script into
	 * the model. Moving between two form pages only records the new index.
	 */
	protected void pageChange(int newPageIndex)
	{
		RMEditorsPlugin.traceFinest(this, "pageChange", "ENTER->newPageIndex="
				+ newPageIndex);
		// When no source editor exists, m_sourceEditorIndex is 0, the same value as the settings
		// page index.
		if (newPageIndex == m_sourceEditorIndex)
		{
			if (m_generator == null)
			{
				RMEditorsPlugin.traceFiner(this, "pageChange",
						"code generator null");

			} else if (isDirty())
			{
				String source = m_generator.update(31);
				m_sourceEditor.setCode(source);
				String[] errors = m_generator.getErrors();
				if (errors.length != 0)
				{
					RMEditorsPlugin.logErrors(this, "pageChange", RMUtils
							.getString("Update.ErrorTitle"), RMUtils
							.getString("CTZJRM0110E"), errors);
				}
			}
		} else if (m_currentPageIndex == m_sourceEditorIndex)
		{
			// Marks the model source as coming from the editor, so form pages opened next see the
			// user's script edits.
			String source = m_sourceEditor.getCode();
			m_model.setSource(source, true);
		}
		// Recorded before the superclass switches pages so that the next call can tell which page
		// was left.
		m_currentPageIndex = newPageIndex;
		super.pageChange(newPageIndex);
		RMEditorsPlugin.traceFinest(this, "pageChange", "EXIT->newPageIndex="
				+ newPageIndex);
	}

	/**
	 * We are listening for property changes from the resource model
	 */
	public void propertyChange(PropertyChangeEvent event)
	{
		// A script_change puts the model's new script into the source editor; a reference_change
		// not caused by this editor closes and reopens it.
		if ("script_change".equals(event.getProperty()))
		{
			if (m_sourceEditor != null)
				m_sourceEditor.setCode((String) event.getNewValue());
		}
		else if (!inDeliberateRefresh && "reference_change".equals(event.getProperty()))
		{
				// The active page is captured now so the reopened editor can return to it.
				final int currentPage = getActivePage();
        final IEditorSite finalSite = getEditorSite();
        final IScriptEditor finalSource = m_sourceEditor;
        final ResourceModelEditor finalEditor = this;
        final int finalCurrentPage = currentPage;

        final IFile file = ((IFileEditorInput)getEditorInput()).getFile();

        // reopen the editor on the same page
        ((IWorkbenchSite)getSite()).getShell().getDisplay().asyncExec(new Runnable() {
          public void run()
          {
            // asyncExec defers closing until the current event has been handled; the editor is
            // closed without saving and a new one opened on the same file.
            IWorkbenchPage page = finalSite.getPage();
            page.closeEditor(finalEditor, false);
            try
            {
              // openEditor may return an editor already open on that input; the cast assumes it is
              // a ResourceModelEditor.
              ResourceModelEditor editor = (ResourceModelEditor)page.openEditor(new FileEditorInput(file), "com.ibm.tivoli.monitoring.workbench.ResourceModelEditor");
              editor.setActivePage(finalCurrentPage);
            }
            catch(PartInitException e)
            {
            	e.printStackTrace();
            }                    
          }          
        });
		}
	}
	
	/**
	 *  When the user saves the file in (say) WinEdit, the resource that is
	 *  created does not get automatically synchronized with the associated
	 *  editor. The method below asks the user whether they really do want to
	 *  load the new resource.
	 */
	public boolean vetoRefresh(ResourceModel model)
	{ 
		// Returns true, which vetoes the refresh, only for this editor's own model, outside a
		// deliberate refresh, and when the user declines the reload; the dispose-time refresh is
		// never prompted.
		boolean retval = false;
		if(model.equals(this.m_model))
		{
			// we have the correct target model
			if(!inDeliberateRefresh)
			{
				// the refresh is not deliberate
				final int currentPage = getActivePage();
				final IEditorSite finalSite = getEditorSite();
				final IScriptEditor finalSource = m_sourceEditor;
				final ResourceModelEditor finalEditor = this;
				final int finalCurrentPage = currentPage;
				
				final IFile file = ((IFileEditorInput)getEditorInput()).getFile();
	
				((IWorkbenchSite)getSite()).getShell().getDisplay().syncExec(new Runnable() {
				  // Runs on the display thread, since the dialog needs the UI thread and
				  // vetoRefresh may be called from another thread.
				  public void run()
				  {
					// display warning dialog. if user complies reload the file
				  	boolean rval = MessageDialog.openQuestion(
				  			((IWorkbenchSite)getSite()).getShell(), 
				  			DMUtils.getResource("Editor.ReloadResourceTitle"), 
							DMUtils.getResource("Editor.ReloadResourceQuestion"));			
					
					// the following is the case if the user asks not to reload the file
					if(!rval)
					{
						// Declining leaves the in-memory model as it is, so the editor is marked
						// dirty to keep the user's state savable.
						finalSource.setDirty(true);
						finalEditor.firePropertyChange(PROP_DIRTY);
					}				  
					// The result is stored in a field because a local cannot be assigned from
					// inside the runnable.
					setVetoResult(!rval);
				  }          
				});
				
				retval = m_vetoResult;
			}
		}
		return retval;
	}
	
	protected void setVetoResult(boolean result){
		m_vetoResult = result;
	}

	/**
	 * Activates the page selected by the page mask and, when the section bits
	 * are set, shows the item at the given index on that page.
	 */
	public void showPage(int pagemask, int sectionIndex)
	{
		// A worked case: pagemask 0x2402 matches the test, XOR leaves 0x0002, and getPage maps 2
		// to the events page with showSection set.
		boolean showSection = false;

		// strip the section bits before resolving the page
		if((pagemask & 0x2400) != 0)
		{
			// XOR toggles both bits of 0x2400 at once, and the three checks below clear 0x400,
			// 0x800 and 0x1000 when they remain.
			pagemask ^= 0x2400;
			showSection = true;

			if((pagemask & 0x400) != 0)
				pagemask ^= 0x400;
			if((pagemask & 0x800) != 0)
				pagemask ^= 0x800;
			if((pagemask & 0x1000) != 0)
				pagemask ^= 0x1000;
		}
		// While dirty, the source editor's script is pushed into the model before any page switch;
		// this uses m_sourceEditor without a null check.
		if (isDirty())
		{
			String sourceCode = m_sourceEditor.getCode();
			m_model.setSource(sourceCode, true);

			// You need to regenerate from model to avoid losing changes
			if (pagemask == 64)
			{
				// Going to the source page (mask 64) regenerates the script from the model, so
				// form edits made since the last switch appear in the text.
				String source = m_generator.update(31);
				m_sourceEditor.setCode(source);
				String[] errors = m_generator.getErrors();
				if (errors.length != 0)
				{
					RMEditorsPlugin.logErrors(this, "pageChange", RMUtils
							.getString("Update.ErrorTitle"), RMUtils
							.getString("CTZJRM0110E"), errors);
				}
			}
		}
		// setActivePage goes through pageChange, which adds its own source synchronisation.
		setActivePage(getPage(pagemask));

		// The item index is applied only when section bits were present and the activated page is
		// a SectionEditorPage.
		if(showSection && (getActiveEditor() instanceof SectionEditorPage))
			((SectionEditorPage) getActiveEditor()).showItem(sectionIndex);
	}

	/**
	 * Maps a single mask value to a page index; 32 and 256 both give the dependencies page, and
	 * 128 or any value not listed gives the settings page, so combined masks such as 3 fall back
	 * to settings.
	 */
	public int getPage(int pagemask)
	{
		int index = 0;
		switch (pagemask)
		{
		case 0:
			index = m_cimPageIndex;
			break;
		case 1:
			index = m_probesPageIndex;
			break;
		case 2:
			index = m_eventsPageIndex;
			break;
		case 4:
			index = m_thresholdsPageIndex;
			break;
		case 8:
			index = m_parametersPageIndex;
			break;
		case 16:
			index = m_loggingsPageIndex;
			break;
		case 32:
		case 256:
			index = m_dependenciesPageIndex;
			break;
		case 64:
			index = m_sourceEditorIndex;
			break;
		case 128:
			index = m_settingsPageIndex;
			break;
		default:
			index = m_settingsPageIndex;
		}
		return index;
	}

	/**
	 * Widens the superclass method to public so callers outside the class can read the active
	 * page.
	 */
	public int getActivePage()
	{
		return super.getActivePage();
	}

	/**
	 * Moves the document provider from the old input to the new one before the superclass records
	 * the new input.
	 */
	protected void setInput(IEditorInput input)
	{
		IEditorInput oldInput = getEditorInput();
		//		  		get a document provider to load the file
		if (m_provider == null)
		{
			// The first call creates the provider and connects it to the new input straight away;
			// a CoreException is only printed.
			try
			{
				m_provider = new ITMDocumentProvider(this);
				m_provider.connect(input);
			} catch (CoreException ce)
			{
				ce.printStackTrace();
			}
		}

		// oldInput is null on the first call, so only later input changes disconnect.
		if (oldInput != null)
			m_provider.disconnect(oldInput);
		// A CoreException from connect is ignored, and the title and superclass input are updated
		// either way.
		try
		{
			setTitle(input.getName());
			m_provider.connect(input);
		} catch (CoreException x)
		{
		}
		super.setInput(input);
	}

	/**
	 * Checks each CIM class of the model against WMI and marks the classes
	 * that are missing.
	 * 
	 * The markers on the source file are recreated by this method (and are
	 * removed when the editor is closed)
	 */
	private void validateCIMClasses()
	{
		// Assumes the input is a FileEditorInput; the cast fails for any other input type.
		IResource resource = ((FileEditorInput) getEditorInput()).getFile();
		CIMClass[] cims = m_model.getCIMClasses();
		// All CIM markers on the file are deleted first, so each run rebuilds the warnings from
		// scratch and never duplicates them.
		try
		{
			//clear all markers
			resource.deleteMarkers(CIM_MARKER, true,
					IResource.DEPTH_ONE);
			//create the markers
			for (int i = 0; i < cims.length; i++)
			{
				// A class counts as missing when WMI reports no properties for its namespace and
				// class name, so a class that exists but has zero properties is flagged the same
				// way.
				if (WMILib.getAllProperties(cims[i]
						.getNameSpace(), cims[i].getCIMClassName()).size() == 0)
				{
					RMEditorsPlugin.traceFinest(this, "validateCIMClasses",
							"class not found in WMI: "
									+ cims[i].getFullName());

					// The warning carries the class's internal id, which the CIM page can use in
					// gotoMarker to locate the class.
					IMarker marker = resource.createMarker(CIM_MARKER);
					marker.setAttribute("severity", IMarker.SEVERITY_WARNING);
					marker.setAttribute("location", DMUtils.getResource("CimPage.Location"));

					String message = TMS.getFormattedString("WMI.MissingClass",
							new String[]
							{ cims[i].getFullName() });
					marker.setAttribute("message", message);
					marker.setAttribute("internalId", ((RMObject) cims[i])
							.getInternalId());
				}
			}
		} catch (CoreException e)
		{
			RMEditorsPlugin.logException(this, "validateCIMClasses", e, TMS.getString("Error.Title"),
			TMS.getString("Error.Unknown"));
		}
	}

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked error, so getAdapter
	 * needs no checked exception handling.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

    /**
     * Attached to the source editor in createPages; before a script runs it prepares the build,
     * probe and dependency files under the ITM location.
     */
    private class ScriptListener implements IDebugListener
    {       
        /**
         * The directories are computed once per listener from the ITM location and joined with
         * backslash separators.
         */
        private String m_itmDir = null;
        private String m_mofDir = null;
        private String m_compiledMofDir = null;
        private String m_probesDir = null;
        
        static final String EVT_AGG_ID = "com.ibm.tivoli.monitoring.workbench.view.EventAggregator";        
    
        public ScriptListener()
        {
            super();            
            m_itmDir = ResourceModelPlugin.getDefault().getITMLocation();
            m_mofDir = m_itmDir + "\\build";
            m_compiledMofDir = m_mofDir + "\\compiled";
            m_probesDir = m_itmDir + "\\probes";
            
            RMEditorsPlugin.traceFinest(this, "constructor", "setting itm dir to: " + m_itmDir);
        }
    
        /**
         * Runs in order: compile the MOF files, export probes, show the event aggregator view,
         * then extract dependencies. Failures in showing the view or extracting a file are traced,
         * and the method goes on.
         */
        public void scriptStarted()
        {
            RMEditorsPlugin.traceFiner(this, "scriptStarted", "running file gen utils");
            
            FileGenUtils.compileMof(m_model, m_mofDir, m_compiledMofDir);            
            FileGenUtils.exportProbes(m_model, m_probesDir);
            
            try
            {
                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(EVT_AGG_ID);
			}
            catch (CoreException e)
            {
                RMEditorsPlugin.traceFine(this, "scriptStarted", "caught exception showing event aggregator: " + e);
			}                                             
            
            // A dependency is extracted when its interps string contains w32-ix86 or all anywhere;
            // for example a value of all is extracted and one naming only other platforms is
            // skipped.
            Dependency[]  deps = m_model.getDependencies();
            
            for (int i = 0; i < deps.length; i++)
            {
                String interps = deps[i].getInterpsString();
                if( interps.indexOf("w32-ix86") != -1 || 
                        interps.indexOf("all") != -1)
                {            
                    try
                    {
                        // Extracts into the ITM directory itself, not into the probes
                        // subdirectory; an IOException skips only this dependency.
                        deps[i].extract(m_itmDir, true);
                    }
                    catch (IOException e)
                    {
                        RMEditorsPlugin.traceFine(this, "scriptStarted", 
                                "caught exception extracting dependency, " + deps[i].getFileName() + ". " + e);  
                    }    
                }
            }            
        }
    
        /**
         * Only traces the stop; nothing prepared in scriptStarted is undone.
         */
        public void scriptStopped()
        {
            RMEditorsPlugin.traceFiner(this, "scriptStopped", "the script has stopped execution");              
        }
    }

}
