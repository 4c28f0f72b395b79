/*
 * Pastes events, parameters, thresholds or loggings from the clipboard into the resource model of
 * the selected tree node. On each selection change, updateSelection picks the first transfer type
 * with non-null clipboard contents. It enables the action only when the one selected element is
 * the node of the matching kind. run then reads that same transfer from the clipboard, renames
 * each pasted item until its name is free in the model, and adds it. It saves the model unless an
 * editor has the model's file open. m_transferType is the state the two methods share.
 */
package com.ibm.tivoli.monitoring.workbench.view;

import com.ibm.tivoli.monitoring.Event;
import com.ibm.tivoli.monitoring.Logging;
import com.ibm.tivoli.monitoring.Parameter;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.ResourceModelFactory;
import com.ibm.tivoli.monitoring.Threshold;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;

import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class PasteComponentAction extends SelectionListenerAction
{
    public static final String COPYRIGHT = "\n" +
       "Licensed Materials - Property of IBM\n\n" +
       "5724-C04\n\n" +
       "Copyright IBM Corp. 2002 All Rights Reserved\n\n" +
       "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
       "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    public final static String ID = "com.ibm.tivoli.monitoring.workbench.PasteComponentAction";
    
    private Clipboard m_clipboard;
    /**
     * Written by updateSelection and read by run. It stays null until updateSelection finds any of
     * the four transfer types on the clipboard.
     */
    private ByteArrayTransfer m_transferType = null;
    
    
    public PasteComponentAction(Clipboard clipboard)
    {
        // The & in the label marks P as the menu mnemonic.
        super("&Paste");
        m_clipboard = clipboard;
        setToolTipText("Paste");
        setId(ID);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.action.Action#run()
     */
    public void run()
    {
        // determines if we need to save our ResourceModel after pasting
        boolean adding = false;
        
        // The selected element is the category node that updateSelection accepted. Its parent
        // adapter holds the ResourceModel that receives the pasted items.
        IWorkbenchAdapter wa = (IWorkbenchAdapter)getContainer();
        ResourceModelAdapter ca = (ResourceModelAdapter)wa.getParent(wa);
        ResourceModel rm = ca.getResourceModel();

        // Equality with the shared instances decides the branch, so m_transferType must be one of
        // the four singletons that updateSelection assigns.
        if (m_transferType.equals(EventDataTransfer.getInstance()))
        {
            // getContents deserializes the clipboard bytes afresh, so the pasted objects are new
            // instances. They can be renamed and added without touching the ones that were copied.
            Event[] tp = (Event[])m_clipboard.getContents (m_transferType);
            Event[] tps = rm.getEvents();
            
            Vector nameList = new Vector();
            
            for(int i = 0; i < tps.length; i++)
            {
                String name = tps[i].getInternalName();
                nameList.add(name);
            }
            
            String baseName = "";
            for(int i= 0; i < tp.length; i++)
            {
                baseName = tp[i].getInternalName();
                String name = baseName;
                int j = 1;
                // Appends 1, 2, ... to the base name until the result is unused. For example, with
                // cpu and cpu1 already present, a pasted cpu becomes cpu2.
                while(nameList.contains(name))
                {
                    name = baseName + j++;
                }
         
                tp[i].setInternalName(name);
                // Recording the chosen name makes later pasted items check against it too. Pasting
                // two copies of cpu into a model that holds cpu therefore yields cpu1 and cpu2.
                nameList.add(name);
                rm.addEvent(tp[i]);
            
                adding = true;
            }
            
        } 
        else if (m_transferType.equals(ParameterDataTransfer.getInstance()))
        {
            Parameter[] tp = (Parameter[])m_clipboard.getContents(m_transferType);
            
            Vector nameList = new Vector();
            Parameter[] tps = rm.getParameters();
            
            for(int i = 0; i < tps.length; i++)
            {
                String name = tps[i].getInternalName();
                nameList.add(name);
            }
            
            String baseName = "";
            for(int i= 0; i < tp.length; i++)
            {
                baseName = tp[i].getInternalName();
                String name = baseName;
                int j = 1;
                while(nameList.contains(name))
                {
                    // Same suffix scheme as for events, keyed on the parameters' internal names.
                    name = baseName + j++;
                }
         
                tp[i].setInternalName(name);
                nameList.add(name);
                rm.addParameter(tp[i]);
            
                adding = true;
            }
            
        } 
        else if (m_transferType.equals(ThresholdDataTransfer.getInstance()))
        {
            Threshold[] tp = (Threshold[])m_clipboard.getContents(m_transferType);

            Vector nameList = new Vector();
            Threshold[] tps = rm.getThresholds();
            
            for(int i = 0; i < tps.length; i++)
            {
                String name = tps[i].getInternalName();
                nameList.add(name);
            }
            
            String baseName = "";
            for(int i= 0; i < tp.length; i++)
            {
                baseName = tp[i].getInternalName();
                String name = baseName;
                int j = 1;
                while(nameList.contains(name))
                {
                    // Thresholds use the same suffix search, checked against the threshold names
                    // collected from the model.
                    name = baseName + j++;
                }
         
                tp[i].setInternalName(name);
                rm.addThreshold(tp[i]);
            
                adding = true;
            }
            
        }
        else if (m_transferType.equals(LoggingDataTransfer.getInstance()))
        {
            Logging[] tp = (Logging[])m_clipboard.getContents(m_transferType);
            
            Vector nameList = new Vector();
            Logging[] tps = rm.getLoggings();
            
            for(int i = 0; i < tps.length; i++)
            {
                // Existing loggings are keyed by their full name, while each pasted logging is
                // tested as context, underscore, resource.
                String name = tps[i].getFullName();
                nameList.add(name);
            }
            
            String baseName = "";
            for(int i= 0; i < tp.length; i++)
            {
                baseName = tp[i].getContext() + "_" + tp[i].getResource();
                String name = baseName;
                // j starts at 0 and is raised before each retry, so it stays 0 when the first
                // candidate is free. With app_log taken and app_log1 free, j ends at 1, the
                // resource log becomes log1, and the context is kept.
                int j = 0;
                while(nameList.contains(name))
                {
                    j++;
                    name = baseName + j;
                }
                
                // Only rename the resource when its name collided
                if (j != 0)
                    tp[i].setResource(tp[i].getResource()+j);
                rm.addLogging(tp[i]);
            
                adding = true;
            }
            
        }
            
        // Saves only when at least one item was added and no editor in the active page has the
        // model's file open.
        if (adding && !isEditorOpen(ca.getFile()))
        {
            // Save the model
            try
            {
                ResourceModelFactory.saveModel(rm, 
                                               new NullProgressMonitor());
            }
            catch (Exception e)
            {
                // A failed save is only traced at finest level, and the pasted items remain in the
                // in-memory model.
                RMEditorsPlugin.traceFinest(this, "run", "The following exception occured while trying to save changes to the model: " + e.toString());
            }
        }
    }
    
    private boolean isEditorOpen(IFile file) 
    {
        // Only the editors of the active page in the active workbench window are checked.
        IEditorReference[] references = PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow()
                .getActivePage()
                .getEditorReferences();
        // for each open editor
        for (int i = 0; i < references.length; i++)
        {
            // Passing true restores an editor that is listed but not yet created, so its input can
            // be compared.
            IEditorPart editor = references[i].getEditor(true);
            if (editor != null) 
            {
                IEditorInput editorInput = editor.getEditorInput();
                // sanity check
                if (editorInput instanceof IFileEditorInput) 
                {
                    IFile fileInEditor = ((IFileEditorInput) editorInput).getFile();
                    if (fileInEditor.equals(file)) 
                    {
                        // editor is open
                        return true;
                    }
                }
            }
        }
        // editor is not open
        return false;
    }

    /*
     *  (non-Javadoc)
     * @see org.eclipse.ui.actions.SelectionListenerAction#updateSelection(org.eclipse.jface.viewers.IStructuredSelection)
     */
    protected boolean updateSelection(IStructuredSelection selection) 
    {        
        // When the base class rejects the selection, the action is disabled and m_transferType
        // keeps its previous value.
        if (!super.updateSelection(selection)) 
        {
            return false;
        }
        
        // Clipboard types are tried in a fixed order: events, parameters, thresholds, then
        // loggings. The first type with contents wins. Each getContents call deserializes that
        // type's whole payload.
        if(m_clipboard.getContents(EventDataTransfer.getInstance()) != null)
        {
            m_transferType = EventDataTransfer.getInstance();
        }
        else if (m_clipboard.getContents(ParameterDataTransfer.getInstance()) != null)
        {
            m_transferType = ParameterDataTransfer.getInstance();
        }
        else if (m_clipboard.getContents(ThresholdDataTransfer.getInstance()) != null)
        {
            m_transferType = ThresholdDataTransfer.getInstance();
        }
        else if (m_clipboard.getContents(LoggingDataTransfer.getInstance()) != null)
        {
            m_transferType = LoggingDataTransfer.getInstance();
        }
        else
            return false;
        
        List resources = getSelectedResources();
        // Selecting any workspace resource disables the action.
        if (resources.size() > 0) return false;
        
        List elements = getSelectedNonResources();
        // Exactly one tree element must be selected; zero or several disable the action.
        if (elements.size() != 1) return false;
        
        IAdaptable element = (IAdaptable)elements.get(0);
        int elementType = -1; 
            
        if(m_transferType.equals(EventDataTransfer.getInstance()))
        {
            if (element instanceof ComponentAdapter)
            {
                ComponentAdapter node = (ComponentAdapter)element;
                elementType = node.getType();
                // The node type must equal the node constant exactly; a value that merely contains
                // the bit does not match.
                if(elementType == IResourceModelType.EVENTS_NODE)
                    return true;
            }
        }
        else if (m_transferType.equals(ParameterDataTransfer.getInstance()))
        {
            if (element instanceof ComponentAdapter)
            {
                ComponentAdapter node = (ComponentAdapter)element;
                elementType = node.getType();
                if(elementType == IResourceModelType.PARAMETERS_NODE)
                    return true;
            }
        }
        else if (m_transferType.equals(ThresholdDataTransfer.getInstance()))
        {
            if (element instanceof ComponentAdapter)
            {
                ComponentAdapter node = (ComponentAdapter)element;
                elementType = node.getType();
                if(elementType == IResourceModelType.THRESHOLDS_NODE)
                    return true;
            }
        }
        else if (m_transferType.equals(LoggingDataTransfer.getInstance()))
        {
            if (element instanceof ComponentAdapter)
            {
                ComponentAdapter node = (ComponentAdapter)element;
                elementType = node.getType();
                if(elementType == IResourceModelType.LOGGINGS_NODE)
                    return true;
            }
        }

        // Reached when the element is not a ComponentAdapter or its type belongs to a different
        // category.
        return false;
    }
    
    /**
     * Returns the first selected non-resource element.
     *
     * @return IAdaptable the selected element, or null if there is none
     */
    private IAdaptable getContainer() {
        // Returns null when no non-resource element is selected. run is reached only after
        // updateSelection has enabled the action with exactly one such element.
        List selectedNonResources = getSelectedNonResources();
        if (selectedNonResources.size() > 0) {
            return (IAdaptable)selectedNonResources.get(0);
        } else {
            return null;
        }
    }
}
