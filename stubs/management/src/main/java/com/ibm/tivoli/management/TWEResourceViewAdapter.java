/*
 * Stand-in for com.ibm.tivoli.management.TWEResourceViewAdapter of the resource-view host plug-in
 * (com.ibm.tivoli.management), which cannot be obtained: the base of the nodes contributors put into the
 * resource view. It adapts to IWorkbenchAdapter (itself), so WorkbenchLabelProvider and the view's content
 * provider show it; subclasses give the children, label and image.
 */
package com.ibm.tivoli.management;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.model.IWorkbenchAdapter;

public abstract class TWEResourceViewAdapter implements IAdaptable, IWorkbenchAdapter
{
    private IAdaptable m_parent;

    /** @param parent the parent node (a project, another adapter), or null for a root */
    public TWEResourceViewAdapter(IAdaptable parent)
    {
        m_parent = parent;
    }

    public Object getParent(Object o)
    {
        return m_parent;
    }

    public Object getAdapter(Class adapter)
    {
        if (adapter.isInstance(this)) {
            return this;
        }
        return Platform.getAdapterManager().getAdapter(this, adapter);
    }
}
