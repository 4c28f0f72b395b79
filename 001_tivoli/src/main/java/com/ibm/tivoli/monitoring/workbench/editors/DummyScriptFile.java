/*
 * Presents a ResourceModel's source text as an IFile, so code that reads workspace files can read
 * that text as file contents. The constructor takes a real workbench file and gets its model.
 * getContents builds a new stream from the model's current source on each call. Path, name,
 * markers, project, location and scheduling-rule queries are forwarded to the wrapped file.
 * Create, delete, move, copy, setContents and the property and attribute setters have empty bodies
 * and return normally; exists, isSynchronized and isLinked answer false, while isPhantom and
 * isDerived answer true.
 */
package com.ibm.tivoli.monitoring.workbench.editors;

import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.ResourceModelFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.net.URI;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFileState;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceProxy;
import org.eclipse.core.resources.IResourceProxyVisitor;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.core.runtime.jobs.ISchedulingRule;

public class DummyScriptFile implements IFile
{
    /**
     * The constructor.
     *
     * @param workbenchFile this file's IFile instance
     */
    public DummyScriptFile(IFile workbenchFile)
    {
        // The wrapped file answers most resource queries below, which use it without a null check,
        // so passing null makes those calls throw NullPointerException.
        m_workbenchFile = workbenchFile;
        // The model is looked up once here; each later getContents call asks this same model for
        // its source as it stands at that moment.
        m_model = ResourceModelFactory.getModel(workbenchFile);
    }

    /**
     * Appending, like every write operation below, leaves both the model and the wrapped file
     * untouched and returns without throwing.
     */
    public void appendContents(InputStream stream, boolean force, boolean keepHistory, IProgressMonitor monitor) throws CoreException
    {
    }

    public void appendContents(InputStream stream, int updateFlags, IProgressMonitor monitor) throws CoreException
    {
    }

    public void create(InputStream stream, boolean force, IProgressMonitor monitor) throws CoreException
    {
    }

    public void create(InputStream stream, int updateFlags, IProgressMonitor monitor) throws CoreException
    {
    }

    public void createLink(IPath location, int updateFlags, IProgressMonitor monitor) throws CoreException
    {
    }

    public void delete(boolean force, boolean keepHistory, IProgressMonitor monitor) throws CoreException
    {
    }

    public InputStream getContents() throws CoreException
    {
        // Encodes the source with String.getBytes(), which uses the platform default charset;
        // getCharset reports that same charset. For example, a source of "abc" gives a three-byte
        // stream under an ASCII-compatible default. A null source throws NullPointerException
        // here.
        return new ByteArrayInputStream(m_model.getSource().getBytes());
    }

    public InputStream getContents(boolean force) throws CoreException
    {
        // The force flag has no effect because the bytes come from the model.
        return getContents();
    }

    public int getEncoding() throws CoreException
    {
        return 0;
    }

    public IPath getFullPath()
    {
        // Name and full path come from the wrapped file, so this wrapper shows up under the same
        // workspace path as that file.
        return m_workbenchFile.getFullPath();
    }

    public IFileState[] getHistory(IProgressMonitor monitor) throws CoreException
    {
        // Returns null rather than an empty array, so callers that loop over the history must
        // check for null first.
        return null;
    }

    public String getName()
    {
        return m_workbenchFile.getName();
    }

    public boolean isLinked()
    {
        return false;
    }

    public boolean isReadOnly()
    {
        return m_workbenchFile.isReadOnly();
    }

    public void move(IPath destination, boolean force, boolean keepHistory, IProgressMonitor monitor) throws CoreException
    {
    }

    public void setContents(InputStream stream, boolean force, boolean keepHistory, IProgressMonitor monitor) throws CoreException
    {
    }

    public void setContents(IFileState state, boolean force, boolean keepHistory, IProgressMonitor monitor) throws CoreException
    {
    }

    public void setContents(InputStream stream, int updateFlags, IProgressMonitor monitor) throws CoreException
    {
    }

    public void setContents(IFileState state, int updateFlags, IProgressMonitor monitor) throws CoreException
    {
    }

    public void accept(IResourceVisitor visitor) throws CoreException
    {
    }

    public void accept(IResourceVisitor visitor, int depth, boolean includePhantoms) throws CoreException
    {
    }

    public void accept(IResourceVisitor visitor, int depth, int memberFlags) throws CoreException
    {
    }

    public void clearHistory(IProgressMonitor monitor) throws CoreException
    {
    }

    public void copy(IProjectDescription description, boolean force, IProgressMonitor monitor) throws CoreException
    {
    }

    public void copy(IPath destination, boolean force, IProgressMonitor monitor) throws CoreException
    {
    }

    public void copy(IProjectDescription description, int updateFlags, IProgressMonitor monitor) throws CoreException
    {
    }

    public void copy(IPath destination, int updateFlags, IProgressMonitor monitor) throws CoreException
    {
    }

    public IMarker createMarker(String type) throws CoreException
    {
        // Markers are created, found and deleted on the wrapped file. Problems reported against
        // this wrapper therefore land on the real resource and can be found again through either
        // object.
        return ((IResource) m_workbenchFile).createMarker(type);
    }

    public void delete(boolean force, IProgressMonitor monitor) throws CoreException
    {
    }

    public void delete(int updateFlags, IProgressMonitor monitor) throws CoreException
    {
    }

    public void deleteMarkers(String type, boolean includeSubtypes, int depth) throws CoreException
    {
        ((IResource) m_workbenchFile).deleteMarkers(type, includeSubtypes, depth);
    }

    public boolean exists()
    {
        // Answers false although getContents still works, so a caller that checks exists() before
        // reading will not read this file.
        return false;
    }

    public IMarker findMarker(long id) throws CoreException
    {
        return ((IResource) m_workbenchFile).findMarker(id);
    }

    public IMarker[] findMarkers(String type, boolean includeSubtypes, int depth) throws CoreException
    {
        return ((IResource) m_workbenchFile).findMarkers(type, includeSubtypes, depth);
    }

    public String getFileExtension()
    {
        return ((IResource) m_workbenchFile).getFileExtension();
    }

    public IPath getLocation()
    {
        return ((IResource) m_workbenchFile).getLocation();
    }

    public IMarker getMarker(long id)
    {
        return ((IResource) m_workbenchFile).getMarker(id);
    }

    public long getModificationStamp()
    {
        // The stamp is the constant 0, so comparing stamps never shows this file as changed.
        return 0;
    }

    public IContainer getParent()
    {
        return ((IResource) m_workbenchFile).getParent();
    }

    public String getPersistentProperty(QualifiedName key) throws CoreException
    {
        return null;
    }

    public IProject getProject()
    {
        return ((IResource) m_workbenchFile).getProject();
    }

    public IPath getProjectRelativePath()
    {
        return ((IResource) m_workbenchFile).getProjectRelativePath();
    }

    public Object getSessionProperty(QualifiedName key) throws CoreException
    {
        return null;
    }

    public int getType()
    {
        return IResource.FILE;
    }

    public IWorkspace getWorkspace()
    {
        return ((IResource) m_workbenchFile).getWorkspace();
    }

    public boolean isAccessible()
    {
        return ((IResource) m_workbenchFile).isAccessible();
    }

    public boolean isLocal(int depth)
    {
        return ((IResource) m_workbenchFile).isLocal(depth);
    }

    public boolean isPhantom()
    {
        // Reported as a phantom, which matches exists() returning false.
        return true;
    }

    public boolean isSynchronized(int depth)
    {
        return false;
    }

    public void move(IProjectDescription description, boolean force, boolean keepHistory, IProgressMonitor monitor) throws CoreException
    {
    }

    public void move(IPath destination, boolean force, IProgressMonitor monitor) throws CoreException
    {
    }

    public void move(IProjectDescription description, int updateFlags, IProgressMonitor monitor) throws CoreException
    {
    }

    public void move(IPath destination, int updateFlags, IProgressMonitor monitor) throws CoreException
    {
    }

    public void refreshLocal(int depth, IProgressMonitor monitor) throws CoreException
    {
    }

    public void setLocal(boolean flag, int depth, IProgressMonitor monitor) throws CoreException
    {
    }

    public void setPersistentProperty(QualifiedName key, String value) throws CoreException
    {
    }

    public void setReadOnly(boolean readOnly)
    {
    }

    public void setSessionProperty(QualifiedName key, Object value) throws CoreException
    {
    }

    public void touch(IProgressMonitor monitor) throws CoreException
    {
    }

    public boolean isDerived()
    {
        return true;
    }

    public void setDerived(boolean newValue) throws CoreException
    {
    }

    public boolean isTeamPrivateMember()
    {
        return false;
    }

    public void setTeamPrivateMember(boolean isTeamPrivate) throws CoreException
    {
    }

    public Object getAdapter(Class adapter)
    {
        // No adapters are offered, and the request is not passed on to the wrapped file.
        return null;
    }

    public boolean equals(Object obj)
    {
        // True for this object and for any object that the wrapped file's equals accepts. For
        // example, comparing this wrapper against the real workbench file it wraps succeeds.
        return obj == this || ((IResource) m_workbenchFile).equals(obj);
    }

    // Members that the 3.x IFile, IResource and ISchedulingRule add ------------------

    public void createLink(URI location, int updateFlags, IProgressMonitor monitor) throws CoreException
    {
    }

    /**
     * Reads the file.encoding system property on each call and returns null if that property is
     * unset.
     */
    public String getCharset() throws CoreException
    {
        // getContents uses the platform default charset of String.getBytes.
        return System.getProperty("file.encoding");
    }

    public String getCharset(boolean checkImplicit) throws CoreException
    {
        // The checkImplicit flag is ignored; both overloads and getCharsetFor answer with the same
        // property value.
        return getCharset();
    }

    public String getCharsetFor(Reader reader) throws CoreException
    {
        // The reader is never read; the answer does not depend on its content.
        return getCharset();
    }

    public IContentDescription getContentDescription() throws CoreException
    {
        // Taken from the wrapped file, not from the model source that getContents serves.
        return m_workbenchFile.getContentDescription();
    }

    public void setCharset(String newCharset) throws CoreException
    {
    }

    public void setCharset(String newCharset, IProgressMonitor monitor) throws CoreException
    {
    }

    public void accept(IResourceProxyVisitor visitor, int memberFlags) throws CoreException
    {
    }

    public IResourceProxy createProxy()
    {
        return m_workbenchFile.createProxy();
    }

    public int findMaxProblemSeverity(String type, boolean includeSubtypes, int depth) throws CoreException
    {
        return m_workbenchFile.findMaxProblemSeverity(type, includeSubtypes, depth);
    }

    public long getLocalTimeStamp()
    {
        return m_workbenchFile.getLocalTimeStamp();
    }

    public URI getLocationURI()
    {
        return m_workbenchFile.getLocationURI();
    }

    public IPath getRawLocation()
    {
        return m_workbenchFile.getRawLocation();
    }

    public URI getRawLocationURI()
    {
        return m_workbenchFile.getRawLocationURI();
    }

    public ResourceAttributes getResourceAttributes()
    {
        return m_workbenchFile.getResourceAttributes();
    }

    public boolean isLinked(int options)
    {
        return false;
    }

    public void revertModificationStamp(long value) throws CoreException
    {
    }

    public long setLocalTimeStamp(long value) throws CoreException
    {
        // The given value is ignored and the wrapped file's timestamp is left unchanged; the
        // method just returns that file's current local timestamp.
        return getLocalTimeStamp();
    }

    public void setResourceAttributes(ResourceAttributes attributes) throws CoreException
    {
    }

    public boolean contains(ISchedulingRule rule)
    {
        // Both scheduling-rule checks are delegated, so a job that uses this wrapper as its rule
        // is checked against other rules as if it held the wrapped file.
        return m_workbenchFile.contains(rule);
    }

    public boolean isConflicting(ISchedulingRule rule)
    {
        return m_workbenchFile.isConflicting(rule);
    }

    // private members -------------------------------------------------------------
    private IFile m_workbenchFile = null;
    /**
     * Both fields' null initialisers run before the constructor body, which then overwrites them.
     * Neither field is reassigned afterwards.
     */
    private ResourceModel m_model = null;

    // copyright notice
    public static final String COPYRIGHT =
            "\nLicensed Materials - Property of Example Corp\n\n5724-C04\n\nCopyright Example Corp. 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
}
