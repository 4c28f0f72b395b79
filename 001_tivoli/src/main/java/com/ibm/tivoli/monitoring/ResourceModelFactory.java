package com.ibm.tivoli.monitoring;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IFileEditorInput;

/**
 * Reads and writes resource model files (.vrm type 0, .jrm type 1) and keeps one shared model
 * per file. A file holds the Java serialization of its ResourceModel (see writeModel).
 * When a file changes outside the factory, the model is read again, unless one of its refresh
 * veto listeners objects; the old model then fires "reference_change" with the new one.
 */
public class ResourceModelFactory {
    /** IFile -> ResourceModel */
    private static Map s_models = new HashMap();
    /** ResourceModel -> IFile */
    private static Map s_files = new Hashtable();
    /** IFile -> Long: modification stamp of the file as last read or written by the factory */
    private static Map s_stamps = new HashMap();
    /** files the factory is writing right now */
    private static HashSet s_saving = new HashSet();
    private static IResourceChangeListener s_listener;

    /**
     * The shared model of the file, read from it on first use; null if the file cannot be read
     * as a model.
     */
    public static ResourceModel getModel(IFile file) {
        synchronized (ResourceModelFactory.class) {
            ResourceModel model = (ResourceModel) s_models.get(file);
            if (model != null)
                return model;
            model = load(file);
            if (model != null) {
                bind(file, model);
                startListening();
            }
            return model;
        }
    }

    public static ResourceModel getModel(IFileEditorInput input) {
        return getModel(input.getFile());
    }

    /** Binds the file to the model (a new model, or Save As); saveModel then writes it there. */
    public static void put(IFile file, ResourceModel model) {
        synchronized (ResourceModelFactory.class) {
            ResourceModel old = (ResourceModel) s_models.get(file);
            if (old != null && old != model)
                s_files.remove(old);
            // Save As: the model leaves its former file
            for (Iterator i = s_models.values().iterator(); i.hasNext();) {
                if (i.next() == model)
                    i.remove();
            }
            bind(file, model);
            // only later changes from outside make the file be read again
            s_stamps.put(file, new Long(file.getModificationStamp()));
            startListening();
        }
    }

    /**
     * Writes the model to its file (made if it does not exist). The monitor may be null.
     * The write does not cause a reload.
     */
    public static void saveModel(ResourceModel model, IProgressMonitor monitor) throws CoreException, IOException {
        IFile file = (IFile) s_files.get(model);
        if (file == null)
            throw new IOException("no file is bound to the resource model " + model.getInternalName());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        writeModel(model, bytes);
        InputStream in = new ByteArrayInputStream(bytes.toByteArray());
        synchronized (s_saving) {
            s_saving.add(file);
        }
        try {
            if (file.exists())
                file.setContents(in, IResource.FORCE | IResource.KEEP_HISTORY, monitor);
            else
                file.create(in, true, monitor);
            synchronized (ResourceModelFactory.class) {
                s_stamps.put(file, new Long(file.getModificationStamp()));
            }
        } finally {
            synchronized (s_saving) {
                s_saving.remove(file);
            }
        }
    }

    /**
     * Reads the model's file again, dropping the changes in memory, unless a refresh veto
     * listener objects. The old model then fires "reference_change" with the new model,
     * which becomes the file's shared model, and the file's markers are those of the new model.
     */
    public static void refreshModel(ResourceModel model) {
        IFile file = (IFile) s_files.get(model);
        if (file == null || model.isRefreshVetoed())
            return;
        ResourceModel newModel = load(file);
        if (newModel == null)
            return;
        synchronized (ResourceModelFactory.class) {
            s_files.remove(model);
            bind(file, newModel);
        }
        model.fireReferenceChange(newModel);
        try {
            IncrementalRMBuilder.validate(file);
        } catch (CoreException e) {
            log("cannot validate the reloaded resource model", e);
        }
    }

    /** The model type a file name implies: 1 for ".jrm" (and legacy ".dmjsws"), else 0. */
    public static int suggestType(String fileName) {
        String name = fileName.toLowerCase();
        if (name.endsWith(".jrm") || name.endsWith(".dmjsws"))
            return 1;
        return 0;
    }

    /** The file the model is bound to, or null. */
    static IFile getFile(ResourceModel model) {
        return (IFile) s_files.get(model);
    }

    /**
     * Writes the model as a Java object stream holding the ResourceModel and everything it
     * holds (listeners are never written).
     */
    public static void writeModel(ResourceModel model, OutputStream out) throws IOException {
        ObjectOutputStream objects = new ObjectOutputStream(out);
        objects.writeObject(model);
        objects.flush();
    }

    /**
     * Reads a model written by writeModel, keeping the internal ids it holds.
     * Throws an IOException if the stream holds no model.
     */
    static ResourceModel readModel(InputStream in) throws IOException {
        RMObject.setKeepIds(true);
        try {
            // A model file may come from elsewhere, so only the classes a model holds are resolved.
            Object read = new ObjectInputStream(in) {
                protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isModelClass(desc.getName()))
                        throw new InvalidClassException(desc.getName(), "not a class of a resource model");
                    return super.resolveClass(desc);
                }
            }.readObject();
            if (!(read instanceof ResourceModel))
                throw new IOException("not a resource model: " + read);
            return (ResourceModel) read;
        } catch (ClassNotFoundException e) {
            throw new IOException("not a resource model: " + e.getMessage());
        } catch (RuntimeException e) {
            throw new IOException("not a resource model: " + e);
        } finally {
            RMObject.setKeepIds(false);
        }
    }

    /**
     * Whether a serialized model or model component may hold the class of this name: java.* and
     * com.ibm.tivoli.monitoring.* classes, arrays of them and arrays of primitive types.
     */
    public static boolean isModelClass(String name) {
        int i = 0;
        while (i < name.length() && name.charAt(i) == '[')
            i++;
        if (i > 0) {
            if (name.length() == i + 1)
                return true; // array of a primitive type
            name = name.substring(i + 1, name.length() - 1);
        }
        return name.startsWith("java.") || name.startsWith("com.ibm.tivoli.monitoring.");
    }

    private static ResourceModel load(IFile file) {
        try {
            long stamp = file.getModificationStamp();
            InputStream in = file.getContents(true);
            try {
                ResourceModel model = readModel(in);
                synchronized (ResourceModelFactory.class) {
                    s_stamps.put(file, new Long(stamp));
                }
                return model;
            } finally {
                in.close();
            }
        } catch (Exception e) {
            log("cannot read the resource model " + file.getFullPath(), e);
            return null;
        }
    }

    private static void bind(IFile file, ResourceModel model) {
        s_models.put(file, model);
        s_files.put(model, file);
        addBuilder(file.getProject());
    }

    /** Makes the project validate its models with IncrementalRMBuilder (done later, in a job). */
    private static void addBuilder(final IProject project) {
        if (project == null || !project.isOpen() || ResourceModelPlugin.getDefault() == null)
            return;
        WorkspaceJob job = new WorkspaceJob("Adding the resource model builder to " + project.getName()) {
            public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
                if (!project.isOpen())
                    return Status.OK_STATUS;
                IProjectDescription description = project.getDescription();
                ICommand[] commands = description.getBuildSpec();
                for (int i = 0; i < commands.length; i++) {
                    if (IncrementalRMBuilder.BUILDER_ID.equals(commands[i].getBuilderName()))
                        return Status.OK_STATUS;
                }
                ICommand command = description.newCommand();
                command.setBuilderName(IncrementalRMBuilder.BUILDER_ID);
                ICommand[] newCommands = new ICommand[commands.length + 1];
                System.arraycopy(commands, 0, newCommands, 0, commands.length);
                newCommands[commands.length] = command;
                description.setBuildSpec(newCommands);
                project.setDescription(description, monitor);
                return Status.OK_STATUS;
            }
        };
        job.setRule(ResourcesPlugin.getWorkspace().getRoot());
        job.setSystem(true);
        job.schedule();
    }

    /** Starts following the workspace's changes to the files of shared models. */
    static synchronized void startListening() {
        if (s_listener != null || ResourceModelPlugin.getDefault() == null)
            return;
        s_listener = new IResourceChangeListener() {
            public void resourceChanged(IResourceChangeEvent event) {
                if (event.getDelta() != null)
                    handleDelta(event.getDelta());
            }
        };
        ResourcesPlugin.getWorkspace().addResourceChangeListener(s_listener, IResourceChangeEvent.POST_CHANGE);
    }

    static synchronized void stopListening() {
        if (s_listener != null)
            ResourcesPlugin.getWorkspace().removeResourceChangeListener(s_listener);
        s_listener = null;
    }

    private static void handleDelta(IResourceDelta delta) {
        final HashSet changed = new HashSet();
        try {
            delta.accept(new IResourceDeltaVisitor() {
                public boolean visit(IResourceDelta child) {
                    IResource resource = child.getResource();
                    if (resource.getType() != IResource.FILE)
                        return true;
                    IFile file = (IFile) resource;
                    synchronized (ResourceModelFactory.class) {
                        ResourceModel model = (ResourceModel) s_models.get(file);
                        if (model == null)
                            return false;
                        if (child.getKind() == IResourceDelta.REMOVED) {
                            s_models.remove(file);
                            s_stamps.remove(file);
                            if ((child.getFlags() & IResourceDelta.MOVED_TO) != 0) {
                                IFile moved = ResourcesPlugin.getWorkspace().getRoot().getFile(child.getMovedToPath());
                                s_models.put(moved, model);
                                s_files.put(model, moved);
                                s_stamps.put(moved, new Long(moved.getModificationStamp()));
                            } else {
                                s_files.remove(model);
                            }
                        } else if (child.getKind() == IResourceDelta.CHANGED
                                && (child.getFlags() & (IResourceDelta.CONTENT | IResourceDelta.REPLACED)) != 0
                                && !isOwnWrite(file)) {
                            changed.add(model);
                        }
                    }
                    return false;
                }
            });
        } catch (CoreException e) {
            log("cannot follow the change of a resource model file", e);
        }
        for (Iterator i = changed.iterator(); i.hasNext();) {
            final ResourceModel model = (ResourceModel) i.next();
            // asked outside the notification: the veto listeners may ask the user
            Job job = new Job("Reading the changed resource model") {
                protected IStatus run(IProgressMonitor monitor) {
                    IFile file = (IFile) s_files.get(model);
                    if (file != null && file.exists() && !isOwnWrite(file))
                        refreshModel(model);
                    return Status.OK_STATUS;
                }
            };
            job.setSystem(true);
            job.schedule();
        }
    }

    /** True while the factory writes the file, or when it still holds what the factory last read or wrote. */
    private static boolean isOwnWrite(IFile file) {
        synchronized (s_saving) {
            if (s_saving.contains(file))
                return true;
        }
        synchronized (ResourceModelFactory.class) {
            Long stamp = (Long) s_stamps.get(file);
            return stamp != null && stamp.longValue() == file.getModificationStamp();
        }
    }

    private static void log(String message, Throwable e) {
        ResourceModelPlugin plugin = ResourceModelPlugin.getDefault();
        if (plugin != null && plugin.getBundle() != null)
            plugin.getLog().log(new Status(IStatus.WARNING, ResourceModelPlugin.PLUGIN_ID, 0, message, e));
        else
            System.err.println(message + ": " + e);
    }
}
