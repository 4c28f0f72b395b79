package com.ibm.tivoli.monitoring.workbench.fileactions;

import com.ibm.tivoli.monitoring.NameableObject;
import com.ibm.tivoli.monitoring.ResourceModelFactory;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.TMS;
import com.ibm.tivoli.monitoring.workbench.util.DMUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.WizardExportResourcesPage;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * This class interacts with the underlying SWT code to create a tree of GUI
 * items.
 * 
 */
public class PackageGenWizardPage extends WizardExportResourcesPage implements
		IFileActionConstants {

	/**
	 * Unique string for copyright.
	 */
	public static final String COPYRIGHT = "\n" //$NON-NLS-1$
			+ "Licensed Materials - Property of IBM\n" //$NON-NLS-1$
			+ "\n" //$NON-NLS-1$
			+ "5724-C04\n" //$NON-NLS-1$
			+ "\n" //$NON-NLS-1$
			+ "Copyright IBM Corp. 2002 All Rights Reserved\n" //$NON-NLS-1$
			+ "\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$ //$NON-NLS-2$
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n"; //$NON-NLS-1$

	/**
	 * Output text box.
	 */
	Text m_DestinationNames = null;

	/**
	 * Browse button that launches a File Save dialog.
	 */
	private Button m_DestinationBrowseButton = null;

	/**
	 * The list of project names.
	 */
	private Tree m_ProjectTree = null;

	/**
	 * The list of files in a project.
	 */
	Table m_FileList = null;

	/**
	 * Initial selection made in workbench when this page is created.
	 */
	private IStructuredSelection m_InitialSelection = null;

	/**
	 * Set nowhere in this class; page completion is driven by setPageComplete calls in
	 * validateFileName and allItemsSelected instead.
	 */
	private boolean m_validDirectory = false;

	/**
	 * initializes the model
	 * 
	 * @param initialSelection
	 *            the initial selection
	 */
	public PackageGenWizardPage(IStructuredSelection initialSelection) {
		super(DMUtils.getResource("FileActions.ExportName"), initialSelection); //$NON-NLS-1$
		RMEditorsPlugin.traceFinest(this, "PackageGenWizardPage", //$NON-NLS-1$
				"constructor called"); //$NON-NLS-1$
		m_InitialSelection = initialSelection;
		// The page starts incomplete so Finish stays disabled until a project, a file and a
		// destination have all been validated.
		setPageComplete(false);
	}

	/**
	 * Builds the GUI.
	 * 
	 * @param parent
	 *            the parent control
	 */
	public void createControl(Composite parent) {
		RMEditorsPlugin.traceFinest(this, "createControl", "createControl called"); //$NON-NLS-1$ //$NON-NLS-2$
		// create the top level composite for the page
		initializeDialogUnits(parent);
		setTitle(DMUtils.getResource("FileActions.ExportTitle")); //$NON-NLS-1$
		setDescription(DMUtils.getResource("FileActions.ExportDescription")); //$NON-NLS-1$
		setImageDescriptor(ITMWorkbenchImages.FILE_WIZ_IMAGE);
		Composite pane = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		pane.setLayout(layout);
		pane.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL));
		// create the desired pane components
		// create label for selecting what we want to select
		createPlainLabel(pane, DMUtils.getResource("FileActions.ExportWhat")); //$NON-NLS-1$
		createInputGroup(pane);
		@SuppressWarnings("unused")
		Label label = new Label(pane, SWT.NONE);
		// create label for selecting the destination for file
		// save
		createPlainLabel(pane, DMUtils
				.getResource("FileActions.ExportWhere")); //$NON-NLS-1$
		createDestinationGroup(pane);
		setControl(pane);
		// Must run after both the input group and destination group exist, because it selects tree
		// and table items and then reads the destination text box.
		setItemsSelected();
		// set the focus on the destination location textbox
		m_DestinationNames.setFocus();
	}

	/**
	 * Creates the destination group for this page.
	 * 
	 * @param parent
	 *            the parent for the new composite
	 */
	protected void createDestinationGroup(Composite parent) {
		RMEditorsPlugin.traceFinest(this, "createDestinationGroup", //$NON-NLS-1$
				"creating destination group"); //$NON-NLS-1$
		// create a composite with three widgets
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL));
		// create label
		Label label = new Label(composite, SWT.NONE);
		label
				.setText(DMUtils
						.getResource("FileActions.ExportDestination")); //$NON-NLS-1$
		// File Name entry field
		m_DestinationNames = new Text(composite, SWT.SINGLE
				| SWT.BORDER);
		
		// Routes Modify events to handleEvent, which ignores them; the ModifyListener below does
		// the actual validation.
		m_DestinationNames.addListener(SWT.Modify, this);
		
		m_DestinationNames.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Runs on every keystroke, so the page completion state always reflects the
				// current text, including an empty string.
				validateFileName();
			}
		});
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.GRAB_HORIZONTAL);
		// A width hint keeps the text box from collapsing to its content width when the field
		// starts empty.
		data.widthHint = 250;
		m_DestinationNames.setLayoutData(data);
		// browse button
		m_DestinationBrowseButton = new Button(composite, SWT.PUSH);
		m_DestinationBrowseButton.setText(DMUtils
				.getResource("FileActions.ExportBrowse")); //$NON-NLS-1$
		m_DestinationBrowseButton.setLayoutData(new GridData(
				GridData.HORIZONTAL_ALIGN_FILL));
		m_DestinationBrowseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleDestinationBrowseButtonPressed();
			}
		});
	}

	/**
	 * Ignores events; the destination is validated by the modify listener.
	 */
	public void handleEvent(Event e) {
	}

	/**
	 * Opens a file save dialog.
	 */
	protected void handleDestinationBrowseButtonPressed() {
		RMEditorsPlugin.traceFinest(this, //$NON-NLS-1$
				"handleDestinationBrowseButtonPressed", "browse button pressed"); //$NON-NLS-1$ //$NON-NLS-2$
		FileDialog dialog = new FileDialog(getContainer().getShell(),
				SWT.SAVE);
		dialog.setFilterExtensions(new String[] { "*.tar" }); //$NON-NLS-1$
		// derives a default name from the selected file
		String originalDestinationValue = getDestinationValue();
		// check to see if we actually have a default name
		if (originalDestinationValue.length() > 0) {
			// find the last separator char in the string
			int indexLastSeparator = originalDestinationValue
					.lastIndexOf(File.separator);
			// see if we found the separator
			if (indexLastSeparator != -1) {
				// if we have a separator char, then initialize the
				// dialog nicely
				// with a path and filename
				dialog.setFilterPath(originalDestinationValue.substring(0,
						indexLastSeparator));
				// With a value such as "dir/pkg" on a system using "/" as separator, the filter
				// path becomes "dir" and the file name "pkg".
				dialog.setFileName(originalDestinationValue.substring(
						indexLastSeparator + 1, originalDestinationValue
								.length()));
			} else {
				// we didnt find a separator, just initialize the
				// dialog with the file name
				dialog.setFileName(originalDestinationValue);
			}

			String fileName = dialog.open();

			if (fileName != null) {
				// Forces the .tar extension so the name passes the ".tar" check in
				// validateFileName, for example "out" becomes "out.tar".
				if (!fileName.endsWith(".tar")) { //$NON-NLS-1$
					m_DestinationNames.setText(fileName + ".tar"); //$NON-NLS-1$
				} else {
					m_DestinationNames.setText(fileName);
				}
			}
		} else {
			setPageComplete(false);
			setErrorMessage(TMS.getString("CTZRME02032I")); //$NON-NLS-1$
		}
	}

	/**
	 * returns the value of the destination name. This can be overridden by
	 * subclasses.
	 * 
	 * @return the destination value
	 */
	protected String getDestinationValue() {
		// Returns the internal name of the selected file's resource model, or an empty string when
		// nothing is selected in the file list.
		IFile sel = getSelectedFile();
		String exportFileName = ""; //$NON-NLS-1$
		if (sel != null) {
			// Assumes the model for every listed file is a NameableObject; buildTableItems only
			// lists vrm and jrm files.
			exportFileName = ((NameableObject) ResourceModelFactory
					.getModel(getSelectedFile())).getInternalName();
		}
		return (exportFileName);
	}

	/**
	 * Creates the GUI for the project tree and the file list.
	 * 
	 * @param parent
	 *            the parent for the new composite.
	 */
	protected void createInputGroup(Composite parent) {
		RMEditorsPlugin.traceFinest(this, "createInputGroup", //$NON-NLS-1$
				"creating the input group"); //$NON-NLS-1$
		// create a group right below the label
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = true;
		// create a composite to contain the tree and the list
		Composite inputGroup = new Composite(parent, SWT.NONE);
		inputGroup.setLayout(layout);
		inputGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		// create the project tree
		m_ProjectTree = new Tree(inputGroup, SWT.SINGLE | SWT.BORDER);
		m_ProjectTree.setLayoutData(new GridData(GridData.FILL_BOTH));
		// handles events resulting from clicking on a project or folder
		m_ProjectTree.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// The item data is the IProject or IFolder stored by fillProjectTree or
				// fillProjectTreeChildren.
				TreeItem ti = ((TreeItem) event.item);
				Object item = ti.getData();
				// list the files of the selected project or folder
				buildTableItems(item);
				// Clearing the destination triggers validateFileName, which marks the page
				// incomplete until a new destination is typed.
				m_DestinationNames.setText(""); //$NON-NLS-1$
				m_DestinationNames.setFocus();
				// select the 1st file in the file names list
				if (m_FileList.getItemCount() > 0) {
					m_FileList.setSelection(0);
				}
				// Re-evaluated after the first file is selected so problem markers on that file
				// are reported right away.
				allItemsSelected();
			}
		});
		// fill the project tree with new stuff.
		fillProjectTree(m_ProjectTree);
		RMEditorsPlugin.traceFinest(this, "createInputGroup", //$NON-NLS-1$
				"filled the project tree"); //$NON-NLS-1$
		// create the filename list that will display the files
		m_FileList = new Table(inputGroup, SWT.SINGLE | SWT.BORDER);
		m_FileList.setLayoutData(new GridData(GridData.FILL_BOTH));
		// handles events resulting from clicking on file name to export
		m_FileList.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				if (m_DestinationNames.getText().equals("")) { //$NON-NLS-1$
					allItemsSelected();
				} else {
					validateFileName();
				}
			}
		});
	}

	/**
	 * gets the string value selected from the project list
	 * 
	 * @return a string value that represents the project that is selected.
	 */
	public String getSelectedProjectName() {
		TreeItem[] itemSelected = m_ProjectTree.getSelection();
		String value = null;
		if (itemSelected.length != 0) {
			// Returns the label of the tree item, which is a project name or, for a nested item, a
			// folder name.
			value = itemSelected[0].getText();
		}
		return value;
	}

	/**
	 * gets the selected filename
	 * 
	 * @return an IFILE object that represents the file that is currently
	 *         selected.
	 */
	public IFile getSelectedFile() {
		// check to see if we have an selection available
		IFile m_IFile = null;
		TableItem[] itemSelected = m_FileList.getSelection();
		if (itemSelected.length != 0) {
			// Table item data is always an IFile, as set by buildTableItems.
			m_IFile = (IFile) itemSelected[0].getData();
		}
		return m_IFile;
	}

	/**
	 * returns the value of the selected filename
	 * 
	 * @return a string representation of the filename selected
	 */
	public String getSelectedFileName() {
		TableItem[] itemSelected = m_FileList.getSelection();
		String value = null;
		if (itemSelected.length != 0) {
			value = itemSelected[0].getText();
		}
		return value;
	}

	/**
	 * returns the value of the text in the file name entry textbox
	 * 
	 * @return a string representation of the file name contained in the
	 *         textbox.
	 */
	public String getPath() {
		return m_DestinationNames.getText();
	}

	/**
	 * verifies the integrity of the page before making it possible to enable
	 * the Next button of the wizard.
	 */
	final void allItemsSelected() {
		// check to see if we have anything selected in the
		// first place
		try {
			IResource iRes = getSelectedFile();
			if (iRes != null) {
				if (iRes
						.findMarkers(
								"com.ibm.tivoli.monitoring.problemMarker", true, IResource.DEPTH_INFINITE).length != 0) { //$NON-NLS-1$
					setPageComplete(false);
					setErrorMessage(TMS.getString("CTZRME02024E")); //$NON-NLS-1$
					return;
				} else {
					// Clears an earlier marker error, including any destination error shown by
					// validateFileName.
					setErrorMessage(null);
				}
			}
			if (getSelectedProjectName() == null
					|| getSelectedFileName() == null
					|| m_DestinationNames.getText().equals("")) { //$NON-NLS-1$
				setPageComplete(false);
			} else {
				setPageComplete(true);
			}
		} catch (CoreException e) {
			RMEditorsPlugin.logException(this, "allItemsSelected", e, //$NON-NLS-1$
					TMS.getString("CTZRME02025E"), TMS //$NON-NLS-1$
							.getString("CTZRME02026E")); //$NON-NLS-1$
		}
	}

	/**
	 * initilaizes the project tree with the open projects present in the
	 * workspace.
	 * 
	 * @param projectListing
	 *            the tree to be filled with projects
	 */
	private void fillProjectTree(Tree projectListing) {
		RMEditorsPlugin.traceFinest(this, //$NON-NLS-1$
				"fillProjectTree", "starting fillProjectTree"); //$NON-NLS-1$ //$NON-NLS-2$
		// get the project array
		IProject[] csiProjectList = ResourcesPlugin.getWorkspace().getRoot()
				.getProjects();
		// iterate through the projects and put them in the tree
		for (int i = 0; i < csiProjectList.length; i++) {
			// Closed projects are skipped because their members cannot be listed.
			if (csiProjectList[i].isOpen()) {
				RMEditorsPlugin.traceFinest(this, "fillProjectTree", //$NON-NLS-1$
						"found a project with a Tivoli nature"); //$NON-NLS-1$
				TreeItem ti = new TreeItem(projectListing, SWT.NONE);
				// Each IProject is expected to adapt to IWorkbenchAdapter to supply its tree icon.
				ti.setImage(((IWorkbenchAdapter) ((IAdaptable) csiProjectList[i])
						.getAdapter(IWorkbenchAdapter.class)).getImageDescriptor(
								csiProjectList[i]).createImage());
				ti.setText(csiProjectList[i].getName());
				ti.setData(csiProjectList[i]);
				// add the folders of the project
				try {
					IResource[] childrenArray = ((IContainer) csiProjectList[i])
							.members();
					for (int k = 0; k < childrenArray.length; k++) {
						if (childrenArray[k] instanceof IFolder) {
							fillProjectTreeChildren(
									(IFolder) childrenArray[k], ti);
						}
					}
				} catch (CoreException e) {
					RMEditorsPlugin.logException(this, "fillProjectTree", //$NON-NLS-1$
							e, TMS.getString("CTZRME02022E"), TMS //$NON-NLS-1$
									.getString("CTZRME02023E")); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Adds a tree item for the folder and, recursively, for its sub folders.
	 * 
	 * @param resource
	 *            the folder to add
	 * @param ti
	 *            the parent tree item
	 */
	private void fillProjectTreeChildren(IFolder resource, TreeItem ti) {
		RMEditorsPlugin.traceFinest(this, //$NON-NLS-1$
				"fillProjectTreeChildren", //$NON-NLS-1$
				"filling each project/folder with their childern"); //$NON-NLS-1$
		// Only folders are added to the tree; files appear in the table once a folder or project
		// is selected.
		TreeItem ti2 = new TreeItem(ti, SWT.NONE);
		ti2.setText(resource.getName());
		ti2.setData(resource);
		try {
			IResource[] childrenArray = ((IContainer) resource).members();
			for (int k = 0; k < childrenArray.length; k++) {
				if (childrenArray[k] instanceof IFolder) {
					fillProjectTreeChildren((IFolder) childrenArray[k], ti2);
				}
			}
		} catch (CoreException e) {
			RMEditorsPlugin.logException(this, "fillProjectTreeChildren", //$NON-NLS-1$
					e, TMS.getString("CTZRME02022E"), TMS //$NON-NLS-1$
							.getString("CTZRME02023E")); //$NON-NLS-1$
		}
	}

	/**
	 * builds a list of the files directly contained in the project
	 * 
	 * @param project
	 *            the project to list
	 * @return a list of the project's files.
	 */
	private List getFiles(IProject project) {
		// If members() throws, files stays null and the loop below fails with a
		// NullPointerException after logging.
		IResource[] files = null;
		try {
			files = ((IContainer) project).members();
		} catch (CoreException e) {
			RMEditorsPlugin.logException(this, "getFiles", e, //$NON-NLS-1$
					TMS.getString("CTZRME02022E"), TMS //$NON-NLS-1$
							.getString("CTZRME02023E")); //$NON-NLS-1$
		}
		List filteredFiles = new ArrayList();
		for (int i = 0; i < files.length; i++) {
			if (files[i] instanceof IFile) {
				filteredFiles.add((IFile) files[i]);
			}
		}
		return filteredFiles;
	}

	/**
	 * builds a list of the files directly contained in the folder
	 * 
	 * @param project
	 *            the folder to list
	 * @return a list of the folder's files.
	 */
	private List getFiles(IFolder project) {
		IResource[] files = null;
		try {
			files = ((IContainer) project).members();
		} catch (CoreException e) {
			RMEditorsPlugin.logException(this, "getFiles", e, //$NON-NLS-1$
					TMS.getString("CTZRME02022E"), TMS //$NON-NLS-1$
							.getString("CTZRME02023E")); //$NON-NLS-1$
		}
		List filteredFiles = new ArrayList();
		for (int i = 0; i < files.length; i++) {
			if (files[i] instanceof IFile) {
				filteredFiles.add((IFile) files[i]);
			}
		}
		return filteredFiles;
	}

	/**
	 * selects the project name and file names when the page is initilaized.
	 */
	private void setItemsSelected() {
		RMEditorsPlugin.traceFinest(this, "setItemsSelected", //$NON-NLS-1$
				"start setItemsSelected"); //$NON-NLS-1$
		// Preselects nothing unless there is an active editor whose input is a file.
		IEditorPart activeEditor = WorkbenchPlugin.getDefault().getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if (activeEditor == null
				|| !(activeEditor.getEditorInput() instanceof IFileEditorInput)) {
			allItemsSelected();
			return;
		}
		IFile activeEditFile = ((IFileEditorInput) activeEditor
				.getEditorInput()).getFile();
		IProject activeEditFileProject = activeEditFile.getProject();
		// iterating through the TreeItems
		TreeItem[] TreeItemSet = m_ProjectTree.getItems();
		for (int i = 0; i < TreeItemSet.length; i++) {
			// Projects are matched by name, which is unique within a workspace.
			if (TreeItemSet[i].getText().equals(
					activeEditFileProject.getName())) {
				TreeItem[] items = { TreeItemSet[i] };
				m_ProjectTree.setSelection(items);
				RMEditorsPlugin.traceFinest(this, //$NON-NLS-1$
						"setItemsSelected", //$NON-NLS-1$
						"decided to set the active project as: " + ((Item) TreeItemSet[i]).getText()); //$NON-NLS-1$
				buildTableItems(TreeItemSet[i].getData());
				break;
			}
		}
		// iterating through the TableItems
		TableItem[] TableItemSet = m_FileList.getItems();
		for (int i = 0; i < TableItemSet.length; i++) {
			if (!(TableItemSet[i].getData() instanceof IFile))
				continue;
			// Files are matched by name only, within the project root listing built above.
			if (((IFile) (TableItemSet[i]).getData()).getName().equals(
					activeEditFile.getName())) {
				m_FileList.setSelection(i);
				RMEditorsPlugin.traceFinest(this, //$NON-NLS-1$
						"setItemsSelected", //$NON-NLS-1$
						"decided to set the active file as: " + ((Item) TableItemSet[i]).getText()); //$NON-NLS-1$
				break;
			}
		}
		// Sets the initial completion state and error message from whatever selection was found.
		allItemsSelected();
	}

	/**
	 * builds the table items in the filelist from the "vrm" and "jrm" files
	 * of the given project or folder.
	 * 
	 * @param item
	 *            the selected project or folder
	 */
	final void buildTableItems(Object item) {
		RMEditorsPlugin.traceFinest(this, //$NON-NLS-1$
				"buildTableItems", "building the table items"); //$NON-NLS-1$ //$NON-NLS-2$
		// The table is rebuilt from scratch on every selection, so stale items from an earlier
		// project or folder never remain.
		m_FileList.removeAll();
		if (item instanceof IProject) {
			ArrayList list = (ArrayList) getFiles((IProject) item);
			for (int i = 0; i < list.size(); i++) {
				IFile file = (IFile) list.get(i);
				String fileName = ""; //$NON-NLS-1$
				if (file.getFileExtension() == null || file == null) {
					continue;
				} else if (file.getFileExtension().equals("vrm") || file.getFileExtension().equals("jrm")) { //$NON-NLS-1$ //$NON-NLS-2$
					TableItem ti = new TableItem(m_FileList, SWT.NONE);
					IEditorRegistry registry = PlatformUI.getWorkbench()
							.getEditorRegistry();
					WorkbenchPlugin.getDefault().getWorkbench()
							.getActiveWorkbenchWindow().getActivePage();
					ti.setImage(registry.getImageDescriptor(file.getName())
							.createImage());
					ti
							.setText(((NameableObject) ResourceModelFactory
									.getModel(file)).getInternalName()
									+ "<" + file.getName() + ">"); //$NON-NLS-1$ //$NON-NLS-2$
					ti.setData(file);
				}
			}
		} else if (item instanceof IFolder) {
			ArrayList list = (ArrayList) getFiles((IFolder) item);
			for (int i = 0; i < list.size(); i++) {
				IFile file = (IFile) list.get(i);
				String fileExtension = null;
				fileExtension = file.getFileExtension();
				if (fileExtension != null) {
					if (fileExtension.equals("vrm") || fileExtension.equals("jrm")) { //$NON-NLS-1$ //$NON-NLS-2$
						TableItem ti2 = new TableItem(m_FileList,
								SWT.NONE);
						IEditorRegistry registry = PlatformUI.getWorkbench()
								.getEditorRegistry();
						ti2.setImage(registry.getImageDescriptor(file.getName())
								.createImage());
						ti2.setText(file.getName());
						ti2.setData(file);
					}
				}
			}
		}
	}


	/**
	 * validates the filename in the entry textbox
	 * 
	 */
	private void validateFileName() {
		// Surrounding whitespace is ignored when validating but is still part of getPath, which
		// the wizard uses as the output path.
		String input = getPath().trim();
		
		int separatorIndex = input.indexOf(File.separator);
		// A separator at index 0 or 1 fails this check unless the path is absolute, so a relative
		// path needs at least two characters before its first separator.
		if (separatorIndex > 1 || new File(input).isAbsolute()) {
			String value = input.substring(0, input
					.lastIndexOf(File.separator));
			// remainingValue starts with the separator itself, for example "/pkg.tar"; only its
			// ending is checked.
			String remainingValue = input.substring(input
					.lastIndexOf(File.separator), input.length());
			// validate that directory before starting the process
			File newFile = new File(value);
			if (!newFile.exists()) {
				setErrorMessage(TMS.getString("CTZRME02032I")); //$NON-NLS-1$
				setPageComplete(false);
			} else if ((newFile.isDirectory()) && (newFile.canRead())) {
				if (remainingValue.endsWith(".tar")) { //$NON-NLS-1$
					// A valid .tar destination still has to pass the project, file and marker
					// checks before the page completes.
					allItemsSelected();
				} else {
					setPageComplete(false);
					setErrorMessage(TMS.getString("CTZRME02032I")); //$NON-NLS-1$
				}
			}
		} else {
			setPageComplete(false);
			setErrorMessage(TMS.getString("CTZRME02032I")); //$NON-NLS-1$
		}
	}
}
