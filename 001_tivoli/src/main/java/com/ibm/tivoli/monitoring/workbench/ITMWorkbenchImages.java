/*
 * Builds one image descriptor per icon file of the workbench plugin when the class is first
 * loaded, and puts some of them into the shared JFace image registry. Each constant resolves its
 * relative path against BASE_URL, which is the install URL of the plugin instance returned by
 * RMEditorsPlugin.getDefault, so that instance must already exist when this class loads. Java runs
 * the static initializers in textual order: first BASE_URL, then every descriptor field, then the
 * registration block, which relies on all fields already being set. A path that cannot form a URL
 * yields the missing-image descriptor instead of an exception, so a bad path does not stop the
 * class from loading.
 */
package com.ibm.tivoli.monitoring.workbench;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;

/**
 * All members are static and are built once, the first time the class is used, in the order they
 * appear below.
 */
public class ITMWorkbenchImages {

	public static final String COPYRIGHT = "\n" //$NON-NLS-1$
			+ "Licensed Materials - Property of Example Corp\n" //$NON-NLS-1$
			+ "\n" //$NON-NLS-1$
			+ "5724-C04\n" //$NON-NLS-1$
			+ "\n" //$NON-NLS-1$
			+ "Copyright Example Corp. 2002 All Rights Reserved\n" //$NON-NLS-1$
			+ "\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with Example Corp.\n"; //$NON-NLS-1$

	/** The base URL of the plugin */
	public static final URL BASE_URL = ((Plugin) RMEditorsPlugin.getDefault()).getDescriptor().getInstallURL();

	//big thermo icon
	public static final ImageDescriptor TREE_THERMOM_IMAGE = createImageDescriptor("icons/thermom.gif"); //$NON-NLS-1$

	//tree stuff
	public static final ImageDescriptor TREE_CIMCLASSES_IMAGE = createImageDescriptor("icons/cimclasses.gif"); //$NON-NLS-1$
	/**
	 * Tree images are only held in fields and are not put into the registry below, so callers must
	 * use these constants directly.
	 */
	public static final ImageDescriptor TREE_CIMCLASS_IMAGE = createImageDescriptor("icons/cimclass.gif"); //$NON-NLS-1$
	public static final ImageDescriptor TREE_DYNMODEL_IMAGE = createImageDescriptor("icons/dynmodel.gif"); //$NON-NLS-1$
	public static final ImageDescriptor TREE_DMPROBES_IMAGE = createImageDescriptor("icons/dmprobes.gif"); //$NON-NLS-1$
	public static final ImageDescriptor TREE_DMPROBE_IMAGE = createImageDescriptor("icons/dmprobe.gif"); //$NON-NLS-1$
	public static final ImageDescriptor TREE_EVENTS_IMAGE = createImageDescriptor("icons/events.gif"); //$NON-NLS-1$
	public static final ImageDescriptor TREE_EVENT_IMAGE = createImageDescriptor("icons/event.gif"); //$NON-NLS-1$
	public static final ImageDescriptor TREE_ACTION_IMAGE = createImageDescriptor("icons/action.gif"); //$NON-NLS-1$
	public static final ImageDescriptor TREE_THRESHS_IMAGE = createImageDescriptor("icons/threshs.gif"); //$NON-NLS-1$
	public static final ImageDescriptor TREE_THRESH_IMAGE = createImageDescriptor("icons/thresh.gif"); //$NON-NLS-1$
	public static final ImageDescriptor TREE_PARAMS_IMAGE = createImageDescriptor("icons/params.gif"); //$NON-NLS-1$
	public static final ImageDescriptor TREE_PARAM_IMAGE = createImageDescriptor("icons/param.gif"); //$NON-NLS-1$
	public static final ImageDescriptor TREE_LOGS_IMAGE = createImageDescriptor("icons/logs.gif"); //$NON-NLS-1$
	public static final ImageDescriptor TREE_LOG_IMAGE = createImageDescriptor("icons/log.gif"); //$NON-NLS-1$
	public static final ImageDescriptor TREE_DEPENDS_IMAGE = createImageDescriptor("icons/depends.gif"); //$NON-NLS-1$
	public static final ImageDescriptor TREE_DEPEND_IMAGE = createImageDescriptor("icons/depend.gif"); //$NON-NLS-1$
	/**
	 * ERROR_MESSAGE_IMAGE and TREE_SOURCE_IMAGE are likewise left out of the registry, even though
	 * ENTRY_ERROR_IMAGE further down is registered.
	 */
	public static final ImageDescriptor ERROR_MESSAGE_IMAGE = createImageDescriptor("icons/error.gif"); //$NON-NLS-1$
	//for script nodes
	public static final ImageDescriptor TREE_SOURCE_IMAGE = createImageDescriptor("icons/source.gif"); //$NON-NLS-1$

	//images for creation wizards
	public static final ImageDescriptor THRESHOLD_IMAGE = createImageDescriptor("icons/full/wizban/thresholds_wiz.gif"); //$NON-NLS-1$
	/**
	 * Wizard banner paths go one level deeper, under icons/full/wizban, but they resolve against
	 * the same BASE_URL as the flat icons above.
	 */
	public static final ImageDescriptor EVENT_IMAGE = createImageDescriptor("icons/full/wizban/event_wiz.gif"); //$NON-NLS-1$
	public static final ImageDescriptor EVENT_LEFT_IMAGE = createImageDescriptor("icons/full/wizban/event_wiz_left.gif"); //$NON-NLS-1$
	public static final ImageDescriptor PARAMETER_IMAGE = createImageDescriptor("icons/full/wizban/parameters_wiz.gif"); //$NON-NLS-1$
	public static final ImageDescriptor DYNAMIC_IMAGE = createImageDescriptor("icons/full/wizban/class_wiz.gif"); //$NON-NLS-1$
	public static final ImageDescriptor DYNAMIC_LEFT_IMAGE = createImageDescriptor("icons/full/wizban/class_wiz_left.gif"); //$NON-NLS-1$
	public static final ImageDescriptor LOGGING_IMAGE = createImageDescriptor("icons/full/wizban/logging_wiz.gif"); //$NON-NLS-1$
	public static final ImageDescriptor PROBE_IMAGE = createImageDescriptor("icons/full/wizban/probe_wiz.gif"); //$NON-NLS-1$
	public static final ImageDescriptor PROBE_LEFT_IMAGE = createImageDescriptor("icons/full/wizban/probe_wiz_left.gif"); //$NON-NLS-1$
	public static final ImageDescriptor DEPENDENCIES_IMAGE = createImageDescriptor("icons/full/wizban/dependencies_wiz.gif"); //$NON-NLS-1$
	public static final ImageDescriptor DEPENDENCIES_LEFT_IMAGE = createImageDescriptor("icons/full/wizban/dependencies_wiz_left.gif"); //$NON-NLS-1$
	public static final ImageDescriptor GENERAL_SETTINGS_IMAGE = createImageDescriptor("icons/full/wizban/general_wiz.gif"); //$NON-NLS-1$

	//images for toolbars
	public static final ImageDescriptor FIND_IMAGE_16 = createImageDescriptor("icons/full/ftool16/search.gif"); //$NON-NLS-1$
	/**
	 * All four ftool16 toolbar descriptors are registered in the static block, though in a
	 * different order from the one declared here.
	 */
	public static final ImageDescriptor CONNECT_IMAGE_16 = createImageDescriptor("icons/full/ftool16/connect_16.gif"); //$NON-NLS-1$
	public static final ImageDescriptor ADD_IMAGE_16 = createImageDescriptor("icons/full/ftool16/add_16.gif"); //$NON-NLS-1$
	public static final ImageDescriptor DELETE_IMAGE_16 = createImageDescriptor("icons/full/ftool16/delete_16.gif"); //$NON-NLS-1$

	public static final ImageDescriptor NEWRESMODEL_WIZ_IMAGE = createImageDescriptor("icons/full/wizban/createnewresmodel_wiz.gif"); //$NON-NLS-1$
	public static final ImageDescriptor SCRIPT_WIZ_IMAGE = createImageDescriptor("icons/full/wizban/script_wiz.gif"); //$NON-NLS-1$
	/**
	 * FILE_WIZ_IMAGE is the only wizban descriptor that the static block does not register, so a
	 * registry lookup for it finds nothing.
	 */
	public static final ImageDescriptor FILE_WIZ_IMAGE = createImageDescriptor("icons/full/wizban/createfile_wiz.gif"); //$NON-NLS-1$

	public static final ImageDescriptor ENTRY_ERROR_IMAGE = createImageDescriptor("icons/error_co.gif"); //$NON-NLS-1$
	public static final ImageDescriptor CHECK_MARK_IMAGE = createImageDescriptor("icons/check_mark.gif"); //$NON-NLS-1$

	/**
	 * CLEAR_AGG is also kept out of the registry and is reachable only through this field.
	 */
	public static final ImageDescriptor CLEAR_AGG = createImageDescriptor("icons/clear.gif"); //$NON-NLS-1$

	public static final ImageDescriptor COPY_LEFT = createImageDescriptor("icons/full/ftool16/copyleft_16.gif"); //$NON-NLS-1$
	
	/**
	 * Any descriptor added after this line is still set before the static block runs, because the
	 * block comes later in the file.
	 */
	public static final ImageDescriptor NEWVIEW = createImageDescriptor("icons/full/ftool16/tb_newview_16.gif"); //$NON-NLS-1$

	/**
	 * Create an image descriptor for the given path in a plug-in. If the URL is malformed,
	 * return the 'Missing Image' descriptor.
	 * 
	 * @param path
	 *            The relative path to the image.
	 * @return The created ImageDescriptor.
	 */
	private static ImageDescriptor createImageDescriptor(String path) {
		// Runs during static field initialization, so it must not read any field declared after
		// BASE_URL.
		try {
			// new URL(base, path) resolves the path relative to the base. For example, a base of
			// file:/p/ with icons/thermom.gif gives file:/p/icons/thermom.gif, but if the base
			// lacked the trailing slash, its last segment would be replaced instead.
			return ImageDescriptor.createFromURL(new URL(BASE_URL, path));
		} catch (MalformedURLException malformedurlexception) {
			// The stack trace goes to standard error only; nothing is written to the plugin log
			// from here.
			malformedurlexception.printStackTrace();
			// Returning the shared missing-image descriptor keeps the field non-null, so the
			// registration block and callers never see null from this method.
			return ImageDescriptor.getMissingImageDescriptor();
		}
	}

	static {
		//register the images in the shared JFace image registry
		ImageRegistry registry = JFaceResources.getImageRegistry();
		// The registry key is the descriptor's own toString(), so a lookup must be made with the
		// same descriptor's toString(). ImageRegistry.put throws if the key is already present, so
		// two fields with equal toString() values would make class loading fail.
		registry.put(ITMWorkbenchImages.THRESHOLD_IMAGE.toString(), ITMWorkbenchImages.THRESHOLD_IMAGE);
		registry.put(ITMWorkbenchImages.EVENT_IMAGE.toString(), ITMWorkbenchImages.EVENT_IMAGE);
		registry.put(ITMWorkbenchImages.EVENT_LEFT_IMAGE.toString(), ITMWorkbenchImages.EVENT_LEFT_IMAGE);
		registry.put(ITMWorkbenchImages.PARAMETER_IMAGE.toString(), ITMWorkbenchImages.PARAMETER_IMAGE);
		registry.put(ITMWorkbenchImages.DYNAMIC_IMAGE.toString(), ITMWorkbenchImages.DYNAMIC_IMAGE);
		registry.put(ITMWorkbenchImages.DYNAMIC_LEFT_IMAGE.toString(), ITMWorkbenchImages.DYNAMIC_LEFT_IMAGE);
		// Both THRESHOLD_IMAGE and LOGGING_IMAGE come from the wizban folder and follow the same
		// key rule as every put in this block.
		registry.put(ITMWorkbenchImages.LOGGING_IMAGE.toString(), ITMWorkbenchImages.LOGGING_IMAGE);
		registry.put(ITMWorkbenchImages.PROBE_IMAGE.toString(), ITMWorkbenchImages.PROBE_IMAGE);
		registry.put(ITMWorkbenchImages.PROBE_LEFT_IMAGE.toString(), ITMWorkbenchImages.PROBE_LEFT_IMAGE);
		registry.put(ITMWorkbenchImages.DEPENDENCIES_IMAGE.toString(), ITMWorkbenchImages.DEPENDENCIES_IMAGE);
		registry.put(ITMWorkbenchImages.DEPENDENCIES_LEFT_IMAGE.toString(), ITMWorkbenchImages.DEPENDENCIES_LEFT_IMAGE);
		registry.put(ITMWorkbenchImages.GENERAL_SETTINGS_IMAGE.toString(), ITMWorkbenchImages.GENERAL_SETTINGS_IMAGE);
		// The toolbar images start here. Each one uses the identical toString() key pattern, so no
		// separate name constants are kept for them.
		registry.put(ITMWorkbenchImages.FIND_IMAGE_16.toString(), ITMWorkbenchImages.FIND_IMAGE_16);
		registry.put(ITMWorkbenchImages.DELETE_IMAGE_16.toString(), ITMWorkbenchImages.DELETE_IMAGE_16);
		registry.put(ITMWorkbenchImages.ADD_IMAGE_16.toString(), ITMWorkbenchImages.ADD_IMAGE_16);
		registry.put(ITMWorkbenchImages.CONNECT_IMAGE_16.toString(), ITMWorkbenchImages.CONNECT_IMAGE_16);
		// NEWRESMODEL_WIZ_IMAGE and SCRIPT_WIZ_IMAGE are registered, but FILE_WIZ_IMAGE, declared
		// beside them, is not.
		registry.put(ITMWorkbenchImages.NEWRESMODEL_WIZ_IMAGE.toString(), ITMWorkbenchImages.NEWRESMODEL_WIZ_IMAGE);
		registry.put(ITMWorkbenchImages.SCRIPT_WIZ_IMAGE.toString(), ITMWorkbenchImages.SCRIPT_WIZ_IMAGE);
		// ENTRY_ERROR_IMAGE and CHECK_MARK_IMAGE are the only flat icons/ files placed in the
		// registry.
		registry.put(ITMWorkbenchImages.ENTRY_ERROR_IMAGE.toString(), ITMWorkbenchImages.ENTRY_ERROR_IMAGE);
		registry.put(ITMWorkbenchImages.CHECK_MARK_IMAGE.toString(), ITMWorkbenchImages.CHECK_MARK_IMAGE);
		registry.put(ITMWorkbenchImages.COPY_LEFT.toString(), ITMWorkbenchImages.COPY_LEFT);
		// The last entry. A new icon that must be found through the shared registry needs both a
		// field above and a matching put here.
		registry.put(ITMWorkbenchImages.NEWVIEW.toString(), ITMWorkbenchImages.NEWVIEW);
	}
}
