package com.ibm.tivoli.monitoring.workbench.actions;

import com.ibm.tivoli.monitoring.CIMClass;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.workbench.dialogs.AddCIMClassDialog;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionDelegate;

/*
 * AddCIMClassAction is a add cim class action in the editor action bar
 *
 */

public class AddCIMClassAction extends ActionDelegate implements IEditorActionDelegate {

	public static final String COPYRIGHT =
	"\nLicensed Materials - Property of Acme\n\n" +
	"5724-C04\n\n" +
	"Copyright Acme Corp. 2002 All Rights Reserved\n\n" +
	"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
	"restricted by GSA ADP Schedule Contract with Acme Corp.\n";
	
	/**
	 * Stays null until setActiveEditor supplies an editor, and becomes null again when the target
	 * editor is null.
	 */
	private ResourceModel m_model = null;
	
	/**
	 * Creates the add CIM class action
	 */
	public AddCIMClassAction() {
	}

    /**
     * The action is performed. This method is
     * called when the wrapped action state changes.
     * @param action the action proxy that handles the presentation
     *	portion of the action
     */
    public void run(IAction action) {
       	
 		// Display.getCurrent() is non-null only on the UI thread, so run must be called there.
 		Shell activeShell = Display.getCurrent().getActiveShell();
 		AddCIMClassDialog dlg = new AddCIMClassDialog( activeShell, m_model);
 		if (dlg.open() == Window.OK) {
 			// The class name entered in the dialog is also used as the alias; nothing is added
 			// when the dialog is cancelled.
 			CIMClass cim = new CIMClass();
 			cim.setCIMClassName(dlg.getClassName());
 			cim.setAlias(dlg.getClassName());
 			cim.setNameSpace(dlg.getNamespace());
 			// Assumes setActiveEditor has already set m_model.
 			m_model.addCIMClass(cim);
 		}
    }

	/**
	 * Handles a change from the active editor to a new editor with an associated
	 * object contribution.
	 *
	 * @param action 	the editor action proxy
	 * @param targetPart 	the new target editor
	 */
    public void setActiveEditor(IAction action, IEditorPart targetPart) {
		if (targetPart == null)
			m_model = null;
		else {
            // The editor must implement IAdaptable, or the cast throws ClassCastException. The
            // adapter may be null, leaving m_model null.
            m_model = (ResourceModel) ((IAdaptable) targetPart).getAdapter(
                (resourceModelClass == null)? (resourceModelClass = classForName("com.ibm.tivoli.monitoring.ResourceModel")) : resourceModelClass);
        }

    }      
    /**
     * Cached on first use; the check-then-set is not synchronized, and a repeat lookup returns the
     * same Class.
     */
    static Class resourceModelClass;
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing model class is rethrown as an Error, so it is not caught by ordinary
            // Exception handlers.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
