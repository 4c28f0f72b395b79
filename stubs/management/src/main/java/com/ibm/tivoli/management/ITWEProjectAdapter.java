/*
 * Stand-in for com.ibm.tivoli.management.ITWEProjectAdapter of the resource-view host plug-in
 * (com.ibm.tivoli.management), which cannot be obtained: one open project of the resource view, holding the
 * resource managers the contributors give it.
 */
package com.ibm.tivoli.management;

import org.eclipse.core.resources.IProject;

public interface ITWEProjectAdapter
{
    public TWEResourceView getResourceView();

    public IProject getProject();

    /** The manager's node is shown under the project, and the resources it hides are not. */
    public void addResourceManager(ITWEResourceManager manager);

    public void removeResourceManager(ITWEResourceManager manager);

    /** Redraws the project's subtree. */
    public void refresh();
}
