package com.ibm.tivoli.monitoring.workbench.view;

import com.ibm.tivoli.management.ITWEProjectAdapter;
import com.ibm.tivoli.management.ITWEResourceViewContributor;
import com.ibm.tivoli.management.TWEResourceView;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.ResourceModelFactory;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.editors.ResourceModelEditor;
import com.ibm.tivoli.monitoring.workbench.util.DMUtils;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.WorkbenchPart;

/**
 * This class is the ITWEResourceViewContributor for registering workbench projects
 * and files
 *
 * @see                     com.ibm.tivoli.management.ITWEResourceViewContributor
 * @see                     com.ibm.tivoli.management.TWEResourceView
 *
 */
public class RMEResourceViewContributor implements ITWEResourceViewContributor
{
  public static final String COPYRIGHT = "\nLicensed Materials - Property of Samplesoft\n\n5724-C04\n\nCopyright Samplesoft 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Samplesoft.\n";

  public static final String NEW_GROUP = "newGroup";

  HashMap       m_resourceManagers = new HashMap();
  TWEResourceView m_resourceView = null;
  
  ResourceViewMenu m_resourceViewMenu = null;
  
  private boolean initialized = false;
  
  /**
   * initializes the contributor with the parameters found in
   * resourceView
   */
  
  protected void initialize(TWEResourceView resourceView)
  {
    // The flag is set first, so a later addResourceManagers call never builds a second menu or
    // registers its listeners twice.
    initialized=true;
    // Starts an empty map on every initialize, so adapters recorded before a dispose are dropped
    // rather than reused.
    m_resourceManagers = new HashMap();
    m_resourceView=resourceView;
    
    // The cast assumes the resource view is a WorkbenchPart; the menu is bound to the view's tree
    // viewer and its workbench window.
    m_resourceViewMenu = new ResourceViewMenu(m_resourceView.getTreeViewer(),
            ((IWorkbenchSite)((WorkbenchPart)m_resourceView).getSite()).getWorkbenchWindow(),
            true);
    
    // The same menu object listens both for the context menu opening and for key presses in the
    // tree.
    m_resourceView.getMenuManager().addMenuListener(m_resourceViewMenu);
    m_resourceView.getTreeViewer().getTree().addKeyListener(m_resourceViewMenu);
  }

  /**
   * add the resource managers found in the
   * <code>ITWEProjectAdapter</code> and add it to the
   * <code>TWEResourceView</code> that this contribuitor is
   * contributing to.
   *
   * @param pm the <code>ITWEProjectAdapter</code> to get resource managers from
   */

  public void addResourceManagers(ITWEProjectAdapter pm)
  {
    ResourceModel rm;
    ResourceModelAdapter rma = null;
    
    //initialize only if needed
    if(!initialized)
    {
      // Only the first project adapter's view is used; later calls assume every project shares
      // that same resource view.
      initialize(pm.getResourceView());
    }

    RMEditorsPlugin.traceFine(this, "addResourceManagers", "adding rm adapters for project " + pm.getProject().getName());
    try
    {
      // Only the top-level members of the project are scanned, so model files in subfolders never
      // get an adapter.
      IResource[] members = ((IContainer)pm.getProject()).members();
      IFile file;
      ResourceModelEditor rmeditor;

      Vector rmvector = new Vector();
      for(int i = 0; i < members.length; i++)
      {
        if(members[i] instanceof IFile)
        {
          file = (IFile)members[i];
          // An open editor's model is preferred over reading the file again, so the tree shows the
          // model being edited, including unsaved changes.
          rmeditor = getEditorForFile(file);
          if(rmeditor!=null)
          {
            rm = (com.ibm.tivoli.monitoring.ResourceModel)rmeditor.getAdapter(ResourceModel.class);
            rma = new ResourceModelAdapter(m_resourceView.getTreeViewer(),
                                           pm.getProject(),
                                           rm,
                                           file);
          }
          else
          {
            rma = getAdapterForFile(file);
          }

          // Each adapter is registered with the tree viewer and the project adapter, and kept in
          // the per-project vector so it can be found and removed later.
          if(rma!=null)
          {
            RMEditorsPlugin.traceFine(this, "addResourceManagers", "adding rm adapter for " + file.getName());
            m_resourceView.getTreeViewer().addSelectionChangedListener(rma);
            m_resourceView.getTreeViewer().addDoubleClickListener(rma);
            rmvector.addElement(rma);
            pm.addResourceManager(rma);
          }
        }
      } // end loop

      // put the list of the resource managers for this project in
      // the hash table
      m_resourceManagers.put(pm,rmvector);
      // Refreshes only after every adapter is registered, so the view is redrawn once per project.
      pm.refresh();
    }
    catch(CoreException e)
    {
      RMEditorsPlugin.logException(this, "addResourceManagers", e, null,
                                   DMUtils.format("RMAdapter.AddResourceError", new Object[] {pm.getProject().getName(), e.getMessage()}));
    }
  }

  /**
   * called when a resource is added to a project
   *
   * @param pm          the project manager that managers the resource
   * @param resource    the resource added
   */

  public void resourceAdded(ITWEProjectAdapter pm,
                            IResource resource)
  {
    // Only files with a vrm or jrm extension are handled; folders and other files are ignored.
    if((resource instanceof IFile) && isWorkbenchFile((IFile)resource))
    {
      try
      {
        // check if this resource is part of the project

        boolean foundresource = false;
        IResource[] members = ((IContainer)pm.getProject()).members();
        // The same top-level membership test as addResourceManagers, so a file added inside a
        // subfolder is skipped.
        for(int i = 0; i < members.length && !foundresource; i++)
        {
          if(members[i].equals(resource))
          {
            foundresource = true;
          }
        }
        if(foundresource)
        {

          // get the vector of the resource managers for this project

          Vector rmvector = (Vector)m_resourceManagers.get(pm);

          // A project seen for the first time gets its vector here, so later remove and move calls
          // can find it.
          if(rmvector==null)
          {
            rmvector = new Vector();
            m_resourceManagers.put(pm,rmvector);
          }
          // A file that already has an adapter is not added again, which keeps duplicate events
          // from registering two sets of listeners.
          ResourceModelAdapter rma = findAdapter(rmvector, resource);
          if(rma==null)
          {

            rma = getAdapterForFile((IFile)resource);

            if(rma!=null)
            {
              // find the file, add a rma for the new resource file

              RMEditorsPlugin.traceFine(this, "resourceAdded", "adding rm adapter for " + resource.getName());
              m_resourceView.getTreeViewer().addSelectionChangedListener(rma);
              m_resourceView.getTreeViewer().addDoubleClickListener(rma);
              rmvector.addElement(rma);
              pm.addResourceManager(rma);
            }
          }
        }
      }
      catch(CoreException e)
      {
        RMEditorsPlugin.logException(this, "resourceAdded", e, null,
                                   DMUtils.format("RMAdapter.AddResourceError", new Object[] {pm.getProject().getName(), e.getMessage()}));
      }
    }
  }

  /**
   * called when a resource is removed from a project
   *
   * @param pm          the project manager that managers the resource
   * @param resource    the resource removed
   */

  public void resourceRemoved(ITWEProjectAdapter pm,
                              IResource resource)
  {
    // Removal undoes what the add paths did: both tree listeners, the vector entry and the project
    // adapter's manager.
    if((resource instanceof IFile) && isWorkbenchFile((IFile)resource))
    {
        // get the vector of the resource managers for this project

      Vector rmvector = (Vector)m_resourceManagers.get(pm);
      if(rmvector!=null)
      {
        ResourceModelAdapter rma = findAdapter(rmvector, resource);
        if(rma!=null)
        {
          // since the resource is a file and has a .jrm or vrm extension
          // remove the resourcemanagers for this resource

          RMEditorsPlugin.traceFine(this, "resourceRemoved", "removing rm adapter for " + resource.getName());
          m_resourceView.getTreeViewer().removeSelectionChangedListener(rma);
          m_resourceView.getTreeViewer().removeDoubleClickListener(rma);
          rmvector.removeElement(rma);
          pm.removeResourceManager(rma);
        }
      }
    }
  }

  /**
   * called when a resource is moved
   *
   * @param oldpm          the old project manager that managers the resource
   * @param oldresource    the old resource
   * @param newpm          the new project manager that managers the resource
   * @param newresource    the new resource
   */

  public void resourceMoved(ITWEProjectAdapter oldpm,
                            IResource oldresource,
                            ITWEProjectAdapter newpm,
                            IResource newresource)
  {
    // The move is handled only when the old resource is a model file; the new resource is assumed
    // to be a file too.
    if(oldresource.getType()==IResource.FILE && isWorkbenchFile((IFile)oldresource))
    {
      // get the vector of the resource managers for this project

      Vector rmvector = (Vector)m_resourceManagers.get(newpm);
      // When the new location already has an adapter, the move is ignored and the old adapter is
      // not removed.
      ResourceModelAdapter rma = findAdapter(rmvector, newresource);
      if(rma==null)
      {
        RMEditorsPlugin.traceFine(this, "resourceMoved", "moving rm adapter from " + oldresource.getName() + " to " + newresource.getName());
        // if there is an open editor for the file, use the model of that editor
        ResourceModel rm;
        // The editor is looked up by the old file, so its in-memory model survives the move
        // instead of being read from the new file.
        ResourceModelEditor rmeditor = getEditorForFile((IFile)oldresource);
        if(rmeditor!=null)
        {
          rm = (com.ibm.tivoli.monitoring.ResourceModel)rmeditor.getAdapter(ResourceModel.class);
          // The old adapter is removed before the new one is built, so the model is never
          // registered twice.
          resourceRemoved(oldpm, oldresource);

          // check if this resource is part of the project

          boolean foundresource = false;
          IResource[] members;
          try
          {
            members = ((IContainer)newpm.getProject()).members();
            for(int i = 0; i < members.length && !foundresource; i++)
            {
              if(members[i].equals(newresource))
              {
                foundresource = true;
              }
            }

            if(foundresource)
            {
              if(rmvector==null)
              {
                rmvector = new Vector();
                m_resourceManagers.put(newpm, rmvector);
              }
              
              ResourceModelAdapter rm_adapter = new ResourceModelAdapter(m_resourceView.getTreeViewer(),
                                      newpm.getProject(),
                                      rm,
                                      (IFile)newresource);
              m_resourceView.getTreeViewer().addSelectionChangedListener(rm_adapter);
              m_resourceView.getTreeViewer().addDoubleClickListener(rm_adapter);
              rmvector.addElement(rm_adapter);
              newpm.addResourceManager(rm_adapter);
            }
          }
          catch(CoreException e)
          {
            {
              RMEditorsPlugin.logException(this, "resourceMoved", e, null,
                                           DMUtils.format("RMAdapter.AddResourceError", new Object[] {newpm.getProject().getName(), e.getMessage()}));
            }
          }
        }
        else
        {
          // With no open editor the move is an ordinary remove followed by an add, which loads the
          // model from the new file.
          resourceRemoved(oldpm, oldresource);
          resourceAdded(newpm, newresource);
        }
      }
    }
  }

  /**
   * If more than one adapter manages the resource, the last one in the vector is returned; a null
   * vector gives null.
   */
  private ResourceModelAdapter findAdapter(Vector rmvector, IResource resource)
  {
    ResourceModelAdapter rma = null;
    if(rmvector!=null)
    {
      Enumeration enumerator = rmvector.elements();
      while(enumerator.hasMoreElements())
      {
        ResourceModelAdapter rm_a = (ResourceModelAdapter)enumerator.nextElement();
        if(rm_a.managesResource(resource))
        {
          rma = rm_a;
        }
      }
    }
    return rma;
  }


  private ResourceModelEditor getEditorForFile(IFile file)
  {
    IEditorInput inp = new FileEditorInput(file);
    // Only the active page of the active window is searched, so an editor open elsewhere is not
    // found and the file is loaded from disk instead.
    IEditorPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findEditor(inp);
    if(part!=null && part instanceof ResourceModelEditor)
    {
     return (ResourceModelEditor)part;
    }
    return null;
  }  

  private ITWEProjectAdapter getProjectManager(IProject project)
  {
    ITWEProjectAdapter pm = null;
    Iterator projects = m_resourceManagers.keySet().iterator();
    while(projects.hasNext() && pm==null)
    {
      ITWEProjectAdapter tempPM = (ITWEProjectAdapter)projects.next();
      if(tempPM.getProject().equals(project))
      {
        pm=tempPM;
      }
    }
    return pm;
  }

  private ResourceModelAdapter getAdapterForFile(IFile file)
  {
    ResourceModelAdapter rma = null;
    if(isWorkbenchFile(file))
    {
      // A null model from the factory means no adapter, so such files never show in the view.
      ResourceModel rm = ResourceModelFactory.getModel(file);
      if(rm!=null)
      {
        rma = new ResourceModelAdapter(m_resourceView.getTreeViewer(),
                                       file.getProject(),
                                       rm,
                                       file);
      }
    }
    return rma;
  }

  private boolean isWorkbenchFile(IFile file)
  {
    String extension = file.getFileExtension();

    if(extension!=null)
    {
      // The comparison is case sensitive, so an upper-case extension is not treated as a model
      // file.
      return (extension.equals("vrm") ||
              extension.equals("jrm"));
    }
    return false;
  }
  
  /**
   * called when the <code>ITWEResourceViewContributor</code> is being disposed.
   * implementations use this method to free system resources
   */
  
  public void dispose()
  {
    // Resetting the flag lets the next addResourceManagers call initialize again with a fresh map.
    initialized = false;
    RMEditorsPlugin.traceFine(this, "dispose", "disposing resource view contributor");
    Set projectSet = m_resourceManagers.keySet();
    Iterator projectIterator = projectSet.iterator();
    ITWEProjectAdapter nextProjectAdapter;
    Vector resorceModelAdapters;
    Iterator resourceModelAdapterIterator;
    ResourceModelAdapter adapter;
    
    while(projectIterator.hasNext())
    {
        nextProjectAdapter = (ITWEProjectAdapter)projectIterator.next();
        resorceModelAdapters = (Vector)m_resourceManagers.get(nextProjectAdapter);
        
        // Every key maps to a vector created by the add paths, so no vector here is null.
        resourceModelAdapterIterator = resorceModelAdapters.iterator();
        
        while(resourceModelAdapterIterator.hasNext())
        {
            adapter = (ResourceModelAdapter)resourceModelAdapterIterator.next();
            // Adapters are disposed, but they stay in the map and are not removed from the tree
            // viewer's listeners here.
            adapter.dispose();
        }
    }
  }
}
