package com.ibm.tivoli.monitoring;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * A file shipped with the resource model, its contents held in the model, and the
 * platforms (interps, or "all") it is for.
 */
public class Dependency extends RMObject {
    static final long serialVersionUID = 1L;

    private String m_fileName;
    /**
     * Starts empty so getInputStream and extract work before load; extract then writes an empty
     * file.
     */
    private byte[] m_contents = new byte[0];
    private Vector m_interps = new Vector();

    public Dependency() {
    }

    public String getFileName() {
        return m_fileName;
    }

    public void setFileName(String fileName) {
        m_fileName = fileName;
    }

    /** Reads the file's contents into the dependency; its name becomes the file name. */
    public void load(String path) throws IOException {
        File file = new File(path);
        FileInputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, ending the loop; a non-empty buffer never yields 0.
            while ((n = in.read(buffer)) > 0)
                bytes.write(buffer, 0, n);
            // Contents are replaced only after the whole file is read, so a failed read leaves the
            // dependency as it was.
            m_contents = bytes.toByteArray();
        } finally {
            in.close();
        }
        // Only the last path element is kept: loading "dir/run.sh" names the dependency "run.sh".
        m_fileName = file.getName();
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(m_contents);
    }

    /** Writes the contents, under the file's name, into the directory, unless the file exists and overwrite is false. */
    public void extract(String directory, boolean overwrite) throws IOException {
        // Only the last element of the stored name is used, so "a/b.txt" lands as b.txt directly
        // in the directory. The file name must be set: new File(null) throws NullPointerException.
        File file = new File(directory, new File(m_fileName).getName());
        if (file.exists() && !overwrite)
            return;
        File parent = file.getParentFile();
        if (parent != null)
            parent.mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(m_contents);
        } finally {
            out.close();
        }
    }

    public String[] getInterps() {
        return (String[]) m_interps.toArray(new String[m_interps.size()]);
    }

    /** The interps joined by ", ". */
    public String getInterpsString() {
        // An empty list gives ""; three interps give "a, b, c".
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < m_interps.size(); i++) {
            if (i > 0)
                text.append(", ");
            text.append(m_interps.get(i));
        }
        return text.toString();
    }

    /** Fires "dependency_interp_added" with the interp as new value. */
    public void addInterp(String interp) {
        m_interps.add(interp);
        firePropertyChange("dependency_interp_added", null, interp);
    }

    /** Fires "dependency_interps_cleared" with the former interps as old value. */
    public void clearInterps() {
        // The copy is taken before clearing so listeners still get the former interps.
        String[] old = getInterps();
        m_interps.clear();
        firePropertyChange("dependency_interps_cleared", old, null);
    }
}
