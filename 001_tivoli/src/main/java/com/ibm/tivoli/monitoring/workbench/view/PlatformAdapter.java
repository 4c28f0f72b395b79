/*
 * Tree node for a resource model's platforms, whose children are DependencyAdapter nodes named
 * after platforms. The constructor adds an all child first, then one child per name from the
 * model's getPlatforms. addChild and removeChild add or drop children by platform name string.
 */
package com.ibm.tivoli.monitoring.workbench.view;

import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.util.IPropertyChangeListener;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.TreeViewer;

public class PlatformAdapter extends ComponentAdapter implements IResourceModelType,
        IPropertyChangeListener
{
    public static final String COPYRIGHT = "\n" +
       "Licensed Materials - Property of IBM\n\n" +
       "5724-C04\n\n" +
       "Copyright IBM Corp. 2002 All Rights Reserved\n\n" +
       "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
       "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    public PlatformAdapter(IAdaptable resource, ResourceModel rm, TreeViewer tv) 
    {
        super(resource, rm, tv, IResourceModelType.PLATFORM_NODE, rm);
        
        //  first add the all node
        super.m_children.add(new DependencyAdapter(this,rm, tv, "all"));
        
        // create the new children
        String[] platforms = rm.getPlatforms();
        
        for (int i = 0; i < platforms.length; i++)
            super.m_children.add(new DependencyAdapter(this, rm, tv, platforms[i]));
    }
    
    public void addChild(Object o)
    {
        // Arguments that are not a String are ignored, and the viewer is not refreshed here.
        if (o instanceof String)
        {
            RMEditorsPlugin.traceFinest(this, "addChild", "child = " + o);
            DependencyAdapter child = new DependencyAdapter(this,
                                                      super.getResourceModel(),
                                                      super.getTreeViewer(),
                                                      (String)o);
            super.m_children.add(child);
        }
    }
    
    public void removeChild(Object o)
    {
        if (o instanceof String)
        {
            for (int i = 0;i < super.m_children.size(); i++)
            {
                // Every child is cast to DependencyAdapter. Only the first child whose name equals
                // o is removed, and the loop stops at once, so the index shift after remove does
                // no harm.
                if (((DependencyAdapter)super.m_children.get(i)).getName().equals(o))
                {
                    RMEditorsPlugin.traceFinest(this, "removeChild", "child = " + o);
                    super.m_children.remove(i);
                    // Refreshes this node so the tree drops the removed entry.
                    super.getTreeViewer().refresh(this);
                    break;
                }
            }
        }
    }
}
