/*
 * Stand-in for com.ibm.tivoli.management.ITWEResourceViewContributor of the resource-view host plug-in
 * (com.ibm.tivoli.management), which cannot be obtained. A contributor is registered through the extension point
 * com.ibm.tivoli.management.resourceViewContributors; TWEResourceView makes one per view and tells it about the
 * open projects and about the resources added, removed and moved in them.
 */
package com.ibm.tivoli.management;

import org.eclipse.core.resources.IResource;

public interface ITWEResourceViewContributor
{
    /** Called once for each open project shown in the view. */
    public void addResourceManagers(ITWEProjectAdapter pm);

    public void resourceAdded(ITWEProjectAdapter pm, IResource resource);

    public void resourceRemoved(ITWEProjectAdapter pm, IResource resource);

    public void resourceMoved(ITWEProjectAdapter oldPm, IResource oldResource, ITWEProjectAdapter newPm, IResource newResource);

    /** Called when the view is closed. */
    public void dispose();
}
