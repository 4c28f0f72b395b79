/*
 * Shared base for editor pages that show one ITMSection per model object. It holds the
 * object-to-section map that subclasses fill and uses it to jump to a marker, reveal an item or
 * pass a global action to the focused control.
 */
package com.ibm.tivoli.monitoring.workbench.editors;

import com.ibm.tivoli.monitoring.RMObject;
import com.ibm.tivoli.monitoring.workbench.controls.ITMControl;
import com.ibm.tivoli.monitoring.workbench.controls.ITMSection;
import com.ibm.tivoli.ui.forms.FoldingForm;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;

public abstract class SectionEditorPage extends BaseEditorPage
{
    /**
     * Keys are RMObject instances and values are their ITMSection; getSectionFromId casts every
     * key to RMObject, so subclasses must put only such objects here.
     */
    protected HashMap m_rmObjectToSectionMap;

    /**
     * Create a new editor page.
     */
    public SectionEditorPage()
    {
        m_rmObjectToSectionMap = new HashMap();
    }

    protected abstract FoldingForm getForm();

    public void gotoMarker(IMarker marker)
    {
        try
        {
            // The marker must carry an Integer internalId attribute; a CoreException while reading
            // it is traced and not rethrown.
            int id = ((Integer)marker.getAttribute("internalId")).intValue();
            ITMSection sec = getSectionFromId(id);
            if (sec != null)
            {
                // The section is first revealed and expanded, then its control handles the marker
                // itself.
                getForm().showSection(sec);
                sec.collapse(false);
                ITMControl control = (ITMControl)sec.getControl();
                control.gotoMarker(marker);
            }
            else
            {
                traceFine("gotoMarker", "could not find object with id: " + id);
            }
        }
        catch (CoreException e)
        {
            traceFine("gotoMarker", "Encountered an error while finding the RM Object: " + e.getMessage());
        }
    }

    public void showItem(int rmObjectId)
    {
        ITMSection sec = getSectionFromId(rmObjectId);
        // Unlike gotoMarker, this only reveals the section and does not expand it.
        if (sec != null)
            getForm().showSection(sec);
    }

    protected ITMSection getSectionFromId(int id)
    {
        ITMSection sec = null;

        Iterator it = m_rmObjectToSectionMap.keySet().iterator();
        // Linear scan over the keys that stops at the first object whose internal id matches;
        // returns null when none does.
        while (it.hasNext() && sec == null)
        {
            RMObject rmObj = (RMObject)it.next();
            if (rmObj.getInternalId() == id)
            {
                sec = (ITMSection)m_rmObjectToSectionMap.get(rmObj);
            }
        }
        return sec;
    }

    /**
     * Perform an action on the control that has the widget focus.
     *
     * @param action the action to perform
     */
    public void performGlobalAction(String action)
    {
        Iterator iter = m_rmObjectToSectionMap.values().iterator();
        while(iter.hasNext())
        {
            ITMSection sec = (ITMSection)iter.next();
            ITMControl control = (ITMControl)sec.getControl();
            // Only the first control found with widget focus receives the action; with no focused
            // control the action is dropped, and HashMap order decides which control is first.
            if(control.hasWidgetFocus())
            {
                control.performGlobalAction(action);
                return;
            }
        }
    }
}
