package com.ibm.tivoli.monitoring.workbench;

import com.ibm.log.CorporateLevelLogger;
import com.ibm.log.FileHandler;
import com.ibm.log.Level;
import com.ibm.log.LogEventProducerImpl;
import com.ibm.log.eclipse.EclipseLogManager;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.ResourceModelPlugin;
import com.ibm.tivoli.monitoring.util.RMUtils;
import com.ibm.tivoli.monitoring.workbench.dialogs.UpdateReferencesDialog;
import com.ibm.tivoli.monitoring.workbench.editors.IEditorConstants;
import com.ibm.tivoli.monitoring.workbench.util.WMILib;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This is the main plugin of the workbench editors.
 * <p>
 * The main plugin has:
 * <li> a private static Logger for tracing
 * <li> public static helper methods for flowing exceptions to the log
 * </p>
 */
 public class RMEditorsPlugin extends AbstractUIPlugin implements IEditorConstants, ILogListener {
    public final static String COPYRIGHT = "\n" + //$NON-NLS-1$
            "Licensed Materials - Property of Example Corp\n" + //$NON-NLS-1$
            "\n" + //$NON-NLS-1$
            "5724-C04\n" + //$NON-NLS-1$
            "\n" + //$NON-NLS-1$
            "Copyright Example Corp. 2002 All Rights Reserved\n" + //$NON-NLS-1$
            "\n" + //$NON-NLS-1$
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
            "restricted by GSA ADP Schedule Contract with Example Corp.\n"; //$NON-NLS-1$

    //the one and only plugin
    private static RMEditorsPlugin m_inst = null;

	public static final String PLUGIN_ID = "com.ibm.tivoli.monitoring.workbench";
	public static final String SCRIPT_EDITOR = "scriptEditor";
    public static final String COMPONENT_ID = "ITM";
    public static final String PREPROCESSOR_OPTIONS = "PreprocessorOptions";
    public static final String PREPROCESSOR_EXECUTABLE = "PreprocessorExecutable";
    public static final String ENABLE52 = "enable52";
    public static final String PROMPT_UPDATE = "com.ibm.tivoli.monitoring.workbench.PromptUpdate";
    public static final String AUTO_UPDATE = "com.ibm.tivoli.monitoring.workbench.AutoUpdate";

    //tivoli tracing
    private static CorporateLevelLogger m_tracer = (CorporateLevelLogger) EclipseLogManager.getManager().getLogger("logger.RMETrace");

    static {
        // If the configured trace logger is missing, this falls back to a file logger at a fixed
        // path. A message on stderr reports the bad configuration.
        if (m_tracer == null) {
            System.err.println("Error: Invalid logging configuration!"); //$NON-NLS-1$
            m_tracer = new CorporateLevelLogger();
            FileHandler fh = new FileHandler("DEFAULT");
            fh.setFileName("c:\\traceRME.log"); //$NON-NLS-1$
            ((LogEventProducerImpl)m_tracer).addLogEventListener(fh);
        }
    }

    //tivoli error logging
    private static CorporateLevelLogger m_logger = (CorporateLevelLogger) EclipseLogManager.getManager().getLogger("logger.RMEMessage");

    static {
        // Same fallback as the trace logger, but for the message logger, written to its own file.
        if (m_logger == null) {
            System.err.println("Error: Invalid logging configuration!"); //$NON-NLS-1$
            m_logger = new CorporateLevelLogger();
            FileHandler fh = new FileHandler("DEFAULT");
            fh.setFileName("c:\\messageRME.log"); //$NON-NLS-1$
            ((LogEventProducerImpl)m_logger).addLogEventListener(fh);
        }
    }

    static {
        // Runs before the native library loads. The call's result is not used, so only its side
        // effects matter here.
        ResourceModelPlugin.getDefault().getITMLocation();
        // The native library has to be on java.library.path. If it is not, loading this class
        // fails with UnsatisfiedLinkError.
        System.loadLibrary("DMWorkBenchJNI");//$NON-NLS-1$
    }

	/**
	 * Only the first instance becomes the one returned by getDefault() and gets registered as a
	 * log listener. A later instance is built but is never returned.
	 */
	public RMEditorsPlugin(IPluginDescriptor descriptor) {
		super(descriptor);
		if(m_inst == null) {
			m_inst = this;
			getLog().addLogListener(this);
		}

        try {
        	// The context id is invalid on purpose. The call is made only for its side effects,
        	// and any failure, including an Error, is swallowed.
        	WorkbenchHelp.displayHelp("com.ibm.tivoli.monitoring.workbench.helpWillNeverShowBecauseThisIsNotAValidContext");
        } catch (Throwable t) {
            // Ignore help not found error if it occurs
        }
        
        //remove the readme/eula.txt file next to the eclipse install
        try {
            // Finds the install root by cutting the resolved path at the last "/eclipse/plugins".
            // If that text is missing, lastIndexOf returns -1, substring throws, and the catch
            // skips the deletion.
            String root = Platform.resolve(descriptor.getInstallURL()).getPath();
            String platformPlugins = root.toString().substring(0, root.toString().lastIndexOf("/eclipse/plugins"));
            String eula = platformPlugins + "/readme/eula.txt";
            //make sure the slashes go the right way
            eula = eula.replace('/','\\');
            File f = new File(eula);
            // The result of delete() is ignored, so a missing file or a failed delete goes
            // unnoticed.
            f.delete();
        } catch (Exception e) {
            //do nothing
        }
	}

    /**
     * The plugin with which all the editors can associate themselves
     */
    public static RMEditorsPlugin getDefault() {
		// This is null until the constructor has run. The static log helpers call it, so using
		// them before that point throws NullPointerException.
		return m_inst;
    }

	/**
    * logException()
    * Helper method that puts the exception in the log and shows
    * an error dialog with its details.
    * @param   title  The title of the error dialog
    * @param   msg    The higher level error we are trying to convey
    * @param   e      The exception we are reporting - a more detailed msg.
    */
    public static void logException(final Object source, String template, Throwable e, final String title, final String msg) {
        // The exception is written to the message log before any unwrapping, so the logged cause
        // may be the InvocationTargetException wrapper.
        m_logger.exception(Level.ERROR, "DMWorkbenchPlugin", "logException", e, msg);

        // Check for exception wrapper
        if(e instanceof InvocationTargetException) {
            // Unwraps the reflection wrapper so the dialog and status describe the real cause.
            e = ((InvocationTargetException)e).getTargetException();
        }

        String m = msg;
        // Message fallback order is msg, then the exception's own message, then toString(), so the
        // dialog never gets a null message.
        if (m == null) {
            m = e.getMessage();
        }

        if (m == null) {
            m = e.toString();
        }

        final CoreException ce;
        if (e instanceof CoreException) {
            ce = ((CoreException)e);
			// For a CoreException its own status is nested as the child, and the exception is
			// attached.
			final MultiStatus fstatus = new MultiStatus("com.ibm.tivoli.monitoring.workbench", IStatus.ERROR, new IStatus[] {ce.getStatus()}, m, e);
			getDefault().getLog().log(fstatus);
			// The dialog is posted asynchronously to the UI thread, so this method can be called
			// from any thread without blocking.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					ErrorDialog.openError(null, title, null, fstatus);
				}
			});
        } else {
			// For other exceptions, the stack trace text becomes a single child status and no
			// exception is attached.
			final Status st = new Status(IStatus.ERROR, "com.ibm.tivoli.monitoring.workbench",
				IStatus.OK, RMUtils.getStackTrace(e),
				null);
			final MultiStatus fstatus = new MultiStatus("com.ibm.tivoli.monitoring.workbench", IStatus.ERROR, new Status[] {st}, m, null);
			getDefault().getLog().log(fstatus);
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					ErrorDialog.openError(null, title, null, fstatus);
				}
			});
        }
    }

    /**
    * logErrors()
    * Helper method that puts the errors in the log and shows
    * an error dialog with them.
    * @param   title  The title of the error dialog
    * @param   msg    The higher level error we are trying to convey
    * @param   errors      The detailed error messages we are reporting.
    */
    public static void logErrors(final Object source, String template, final String title, final String msg, final String[] errors) {

        StringBuffer details = new StringBuffer();
        // Joins the errors with newlines for the text log only. A null array is logged as "msg: "
        // followed by nothing.
        if(errors != null) {
            for(int index = 0; index < errors.length; index++) {
                if(index > 0) {
                    details.append('\n');
                }
                details.append(errors[index]);
            }
        }
        m_logger.text(Level.ERROR, source, template, msg + ": " + details);
        if(errors != null) {
        	// With errors there is one child status per entry. With null, a single status carries
        	// msg alone.
        	final Status[] statuses = new Status[errors.length];
            for (int i = 0; i < errors.length; i++) {
		    	Status status = new Status(IStatus.ERROR, RMEditorsPlugin.PLUGIN_ID, IStatus.OK, errors[i], null);
				statuses[i] = status;
			}
			final MultiStatus ms = new MultiStatus(RMEditorsPlugin.PLUGIN_ID, IStatus.ERROR, statuses, msg, null);
			getDefault().getLog().log(ms);
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					ErrorDialog.openError(null, title,  null, ms);
				}
			});
        } else {
        	final Status st = new Status(IStatus.ERROR, RMEditorsPlugin.PLUGIN_ID, IStatus.OK, msg, null);
		    getDefault().getLog().log(st);
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					ErrorDialog.openError(null, title,  null, st);
				}
			});
        }
    }

    /** 
    * Put informational messages in the logfile
    */
    public final static void logMessage(Object obj, String method, String text) {
        m_logger.text(Level.INFO, obj, method, text);
    }

    /** 
    * Put text in the trace log at the finest level
    */
    public final static void traceFinest(Object obj, String method, String text) {
    	String myobj = ""; //$NON-NLS-1$
    	if(obj != null) {
    		myobj = obj.toString();
    	}
    	// The level check skips the trace call when that level is off. The obj.toString() above
    	// still runs anyway.
    	if(m_tracer.isLoggable(Level.DEBUG_MAX)) {
        	m_tracer.text(Level.DEBUG_MAX, myobj, method, text);
        }
    }

    /** 
    * Put text in the trace log at the finer level
    */
    public final static void traceFiner(Object obj, String method, String text) {
    	String myobj = ""; //$NON-NLS-1$
    	if(obj != null) {
    		myobj = obj.toString();
    	}
    	if(m_tracer.isLoggable(Level.DEBUG_MID)) {
        	m_tracer.text(Level.DEBUG_MID, myobj, method, text);
        }
    }

    /**
    * Put text in the trace log at the fine level
    */
    public final static void traceFine(Object obj, String method, String text) {
    	String myobj = ""; //$NON-NLS-1$
    	if(obj != null) {
    		myobj = obj.toString();
    	}
    	if(m_tracer.isLoggable(Level.DEBUG_MIN)) {
        	m_tracer.text(Level.DEBUG_MIN, myobj, method, text);
        }
    }
	/**
	 * @see org.eclipse.core.runtime.Plugin#initializeDefaultPluginPreferences()
	 */
	protected void initializeDefaultPluginPreferences() {
		Preferences prefs = getPluginPreferences();
        prefs.setDefault(PROMPT_UPDATE, true);
        prefs.setDefault(AUTO_UPDATE, false);
        // The default WMI namespace string is written with an escaped backslash.
        prefs.setDefault("com.ibm.tivoli.monitoring.workbench.WMINameSpace", "root\\cimv2");
	}
	
	public void shutdown() throws CoreException {
		// Native WMI resources are released before the superclass shuts down.
		WMILib.cleanUp();
		super.shutdown();
	}
	
    public boolean supports52() {
        // Reads a JVM system property named "enable52", not a plug-in preference.
        return Boolean.getBoolean(ENABLE52);
    }

    public void promptUserForUpdate(ResourceModel model, String from, String to) {
        Preferences prefs = getPluginPreferences();
        // The replacement swaps only from-values that sit inside double quotes, so "a" becomes "b".
        if(prefs.getBoolean(PROMPT_UPDATE)) {
            boolean answer = UpdateReferencesDialog.okToUpdate(to, from);
            if(answer) {
                traceFinest(this, "promptUserForUpdate", "updating code from: " + from + " to: " + to); //$NON-NLS-1$ //$NON-NLS-2$
                String source = model.getSource();
                source = RMUtils.stringReplace(source, "\"" + from + "\"", "\"" + to + "\"");
                model.setSource(source);
            }
            // AUTO_UPDATE stores the answer only if the dialog has switched prompting off in the
            // meantime.
            if(!prefs.getBoolean(PROMPT_UPDATE)) {
                prefs.setValue(AUTO_UPDATE, answer);
            }
        } else {
            // When prompting is off, AUTO_UPDATE alone decides whether the rewrite happens.
            if(prefs.getBoolean(AUTO_UPDATE)) {
                traceFinest(this, "promptUserForUpdate", "updating code from: " + from + " to: " + to);
                String source = model.getSource();
                source = RMUtils.stringReplace(source, "\"" + from + "\"", "\"" + to + "\"");
                model.setSource(source);
            }
        }
    }

    /**
     * @see org.eclipse.core.runtime.ILogListener#logging(org.eclipse.core.runtime.IStatus, java.lang.String)
     */
    public void logging(IStatus status, String plugin)     {
        // Reacts only to statuses from this plug-in. A status whose code is ERROR adds a trigger
        // message to the message log.
        if (plugin.equals(RMEditorsPlugin.PLUGIN_ID)) {
            if (status.getCode() == IStatus.ERROR) {
                m_logger.message(Level.ERROR, this, "logging", "FFDCDump.trigger");
            }
        }
    }
    
    public static void main(String[] args) {
        RMEditorsPlugin ourPlugin = (RMEditorsPlugin)Platform.getPlugin("com.ibm.tivoli.monitoring.workbench.DMWorkbenchPlugin");
    }    
}
