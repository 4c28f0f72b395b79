package com.ibm.tivoli.monitoring.workbench.actions;

import com.ibm.tivoli.monitoring.NameableObject;
import com.ibm.tivoli.monitoring.Parameter;
import com.ibm.tivoli.monitoring.ResourceModel;

import java.util.ArrayList;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionDelegate;

/*
 * AddParameterAction is a add param action in the editor action bar
 *
 */

public class AddParameterAction extends ActionDelegate implements IEditorActionDelegate {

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
	 * Creates the add parameter action
	 */
	public AddParameterAction() {
	}

    /**
     * The action is performed. This method is
     * called when the wrapped action state changes.
     * @param action the action proxy that handles the presentation
     *	portion of the action
     */
    public void run(IAction action) {

		String paramName = "NewParam";
		String newParamName ;
		int i = 1;
		ArrayList l = new ArrayList();
		// Throws NullPointerException if no editor has supplied a model yet.
		Parameter[] params = m_model.getParameters();
	    // The counter i is reused here as the array index, then reset to 1 for the name search
	    // below.
	    for (i = 0; i < params.length ; i++) {
	    	l.add(((NameableObject)params[i]).getInternalName());
	    }
		// Picks the lowest free suffix. For example, with NewParam1 and NewParam2 taken, the new
		// name is NewParam3.
		for (i = 1; l.contains(paramName + i);)
			i++;
		newParamName = paramName + i;
		// A new parameter is created with empty strings and the value 1 for its remaining
		// constructor arguments.
		Parameter p = new Parameter(newParamName,"","",1);
		m_model.addParameter(p);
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
     * Cached on first use; the check-then-set is not synchronized.
     */
    static Class resourceModelClass;
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing model class is rethrown as an Error.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
