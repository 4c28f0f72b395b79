/*
 * Stand-in for com.ibm.tivoli.management.ITWEResourceManager of the resource-view host plug-in
 * (com.ibm.tivoli.management), which cannot be obtained: a node that a contributor shows under a project in
 * place of the resources it manages.
 */
package com.ibm.tivoli.management;

import org.eclipse.core.resources.IResource;

public interface ITWEResourceManager
{
    /** The project's resources that the view does not show while this manager is there (may be null). */
    public IResource[] getHiddenResources();
}
