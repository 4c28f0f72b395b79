package com.syrerio.javautils;

import java.io.File;
import java.io.FileFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Class loader whose search path can grow after construction; a lookup miss triggers a rescan of
 * its directories for jar and zip files dropped in later.
 */
public class DynClassLoader extends URLClassLoader {
    public DynClassLoader() throws SecurityException {
        super(new URL[0]);
    }

    public DynClassLoader(String path)
        throws SecurityException, MalformedURLException {
        this();
        addClassPath(path);
    }

    public DynClassLoader(ClassLoader parent) throws SecurityException {
        super(new URL[0], parent);
    }

    public DynClassLoader(String path, ClassLoader parent)
        throws SecurityException, MalformedURLException {
        this(parent);
        addClassPath(path);
    }

    /**
     * A path that does not exist is silently ignored rather than rejected; only a null path
     * throws.
     */
    public void addClassPath(String path)
        throws IllegalArgumentException, MalformedURLException {
        if (path == null) {
            throw new IllegalArgumentException("path can't be null");
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        // A directory adds itself plus every jar or zip directly inside it, not in subdirectories;
        // a plain file is added only if it passes the jar filter.
        if (file.isDirectory()) {
            addDirectory(file);
        } else {
            addFile(file);
        }
    }

    protected Class findClass(String name) throws ClassNotFoundException {
        Class cls = null;

        try {
            // allow the super class (URLClassLoader) to findClass
            cls = super.findClass(name);
        } catch (ClassNotFoundException e) {
            // On a miss, the classes are searched a second time only when the rescan added at
            // least one archive; otherwise the original exception becomes the cause.
            boolean newJarFiles = false;

            // super did not find it, that may be because a new file
            // was added to the directory after this class loader was
            // instantiated.  Look for any .jar or .zip files that
            // were not found by super

            // any failure while checking for new files is ignored
            try {
                // Errors during the rescan must not mask the original ClassNotFoundException, so
                // they are swallowed here.
                newJarFiles = checkForNewJarFiles();
            } catch (Throwable t) {
                // ignored
            }

            if (newJarFiles) {
                // was able to find a new jar file, try to find class again
                cls = super.findClass(name);
            } else {
                // could not find any new jar files, we are out of luck
                throw new ClassNotFoundException(name, e);
            }
        } catch (Throwable t) {
            // unexpected error occurred
            throw new ClassNotFoundException(name, t);
        }

        return cls;
    }

    /**
     * Builds a path-separator joined string, leaving a trailing separator after every entry, e.g.
     * "/a/b.jar:/c/:" for two URLs on Unix.
     */
    public String getClasspath() {
        StringBuffer classpath;
        URL[] urls;

        classpath = new StringBuffer("");

        urls = super.getURLs();

        for (int i = 0; i < urls.length; i++) {
            File f = new File(urls[i].getFile());
            if (f.exists()) {
                classpath.append(f.getAbsolutePath());
            } else {
                // not a local file, fall back to the URL's string form
                classpath.append(urls[i].toString());
            }

            classpath.append(File.pathSeparator);
        }

        return classpath.toString();
    }

    private void addDirectory(File dir) throws MalformedURLException {
        if (dir != null) {
            // The trailing slash makes URLClassLoader treat the URL as a directory; without it the
            // entry would be opened as an archive.
            URL dirURL = new URL("file", null,
                new StringBuffer(dir
                    .getAbsolutePath()
                    .replace(File.separatorChar, '/')).append('/')
                    .toString());
            // Snapshot taken before adding the directory so the duplicate check below runs against
            // the path as it was before this call.
            URL[] oldPath = super.getURLs();

            // check to see if this directory is already in the path
            if (!alreadyInPath(dirURL, oldPath)) {
                super.addURL(dirURL);

                // listFiles returns null on an I/O error, which would fail with a
                // NullPointerException here.
                File[] files = dir.listFiles(jarFileFilter);
                for (int i = 0; i < files.length; i++) {
                    addFile(files[i], oldPath);
                }
            } // else
            // skip it, already added
            // (this avoids getting 2 copies of the same jar file,
            // one from the directory and one from the file itself)
        }
    }

    private void addFile(File file) throws MalformedURLException {
        addFile(file, super.getURLs());
    }

    private void addFile(File file, URL[] oldPath)
        throws MalformedURLException {
        if (file != null && jarFileFilter.accept(file)) {
            // No trailing slash, so URLClassLoader treats this entry as a jar file.
            URL fileURL = new URL("file", null, file
                .getAbsolutePath()
                .replace(File.separatorChar, '/'));

            // check to see if this file is already in the path
            if (!alreadyInPath(fileURL, oldPath)) {
                super.addURL(fileURL);
            }
        }
    }

    /**
     * Returns true if any archive found in a directory on the path was not yet on it as a file
     * entry; each such archive is added.
     */
    private boolean checkForNewJarFiles() throws MalformedURLException {
        boolean newFoundFiles = false;

        // keep 2 Vectors, a Vector of the directories that we will need
        // to parse through, and a Vector of all the jar files
        Vector dirs = new Vector();
        Vector jars = new Vector();

        URL[] urls = super.getURLs();

        // loop through all the URLs looking for files and dirs
        for (int i = 0; i < urls.length; i++) {
            File f = new File(urls[i].getFile());

            // make sure we only deal with things that exist
            if (f.exists()) {
                if (f.isDirectory()) {
                    // we will need to parse all the directories for files
                    dirs.addElement(f);
                } else if (f.isFile() && jarFileFilter.accept(f)) {
                    // jar files already in the path
                    jars.addElement(f);
                }
            }
        }

        // loop through all the directories and add any jar files that
        // are not yet in the path
        for (Enumeration e = dirs.elements(); e.hasMoreElements();) {
            File dir = (File) e.nextElement();
            File[] dirJarFiles = dir.listFiles(jarFileFilter);

            for (int i = 0; i < dirJarFiles.length; i++) {
                File newJarFile = dirJarFiles[i];
                // Comparison uses File.equals on the path as derived from the URL, so an archive
                // already listed under a differently spelled path counts as new.
                if (!jars.contains(newJarFile)) {
                    addFile(newJarFile);
                    newFoundFiles = true;
                }
            }
        }

        return newFoundFiles;
    }

    /**
     * Exact URL equality only; a null array means nothing is present.
     */
    private boolean alreadyInPath(URL url, URL[] oldPath) {
        boolean alreadyAdded = false;

        if (oldPath == null) {
            return alreadyAdded;
        }

        for (int i = 0; i < oldPath.length; i++) {
            if (oldPath[i] != null && oldPath[i].equals(url)) {
                alreadyAdded = true;
            }
        }

        return alreadyAdded;
    }

    private static JarFileFilter jarFileFilter = new JarFileFilter();

    static class JarFileFilter implements FileFilter {
        public boolean accept(File f) {
            boolean valid = false;

            if (f == null) {
                return valid;
            }

            String name = f.getName();
            // Accepts regular files ending in ".jar" or ".zip", case-sensitive.
            if (f.isFile()
                && (name.endsWith(".jar") || name.endsWith(".zip"))) {
                valid = true;
            }

            return valid;
        }
    }
}
