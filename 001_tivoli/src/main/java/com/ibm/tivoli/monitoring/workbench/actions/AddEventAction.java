package com.ibm.tivoli.monitoring.workbench.actions;

import com.ibm.tivoli.monitoring.Event;
import com.ibm.tivoli.monitoring.NameableObject;
import com.ibm.tivoli.monitoring.ResourceModel;

import java.util.ArrayList;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionDelegate;

/*
 * AddEventAction is a add event action in the editor action bar
 *
 */

public class AddEventAction extends ActionDelegate implements IEditorActionDelegate {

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
	 * Creates the add event action
	 */
	public AddEventAction() {
	}

    /**
     * The action is performed. This method is
     * called when the wrapped action state changes.
     * @param action the action proxy that handles the presentation
     *	portion of the action
     */
    public void run(IAction action) {

		String eventName = "NewEvent";
		String newEventName ;
		int i = 1;

		ArrayList l = new ArrayList();
		// Throws NullPointerException if no editor has supplied a model yet.
		Event[] evnts = m_model.getEvents();
	    for (i = 0; i < evnts.length ; i++) {
	    	l.add(((NameableObject)evnts[i]).getInternalName());
	    }
		// Picks the lowest free suffix starting at 1. For example, with NewEvent1 and NewEvent3
		// taken, the new name is NewEvent2.
		for (i = 1; l.contains(eventName + i);)
			i++;
		newEventName = eventName + i;
		// The new event gets empty strings for its other two constructor arguments.
		Event ev = new Event(newEventName,"","");
		m_model.addEvent(ev);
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
            // A missing model class is rethrown as an Error, so it is not caught by ordinary
            // Exception handlers.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
