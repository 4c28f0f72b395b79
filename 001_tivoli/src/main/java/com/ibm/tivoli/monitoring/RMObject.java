package com.ibm.tivoli.monitoring;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A model object with an internal id that is unique among the objects of this run. The id
 * is saved with the model and kept when a model file is loaded (see ResourceModelFactory);
 * a clone, and any other copy read back from a stream (the clipboard), gets a fresh id.
 */
public abstract class RMObject extends NameableObject implements Cloneable {
    static final long serialVersionUID = 1L;

    private static int s_nextId = 1;
    /** Set by the factory while it reads a model file: the ids in the file are kept. */
    private static ThreadLocal s_keepIds = new ThreadLocal();

    private int m_internalId;

    protected RMObject() {
        m_internalId = nextId();
    }

    protected RMObject(String internalName, String descriptiveName, String description) {
        super(internalName, descriptiveName, description);
        m_internalId = nextId();
    }

    public int getInternalId() {
        return m_internalId;
    }

    /**
     * A deep copy without listeners, whose objects all have fresh ids.
     */
    public Object clone() {
        // Serialization makes the copy. Transient listeners are dropped, and readObject gives each
        // copied object a fresh id, since ids are kept only while this thread is inside readModel.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            Object copy = in.readObject();
            in.close();
            return copy;
        } catch (Exception e) {
            throw new IllegalStateException("cannot copy " + this + ": " + e);
        }
    }

    private static synchronized int nextId() {
        return s_nextId++;
    }

    private static synchronized void reserveId(int id) {
        // Moves the counter past a kept id so ids stay unique: reading id 41 makes the next new id
        // at least 42.
        if (id >= s_nextId)
            s_nextId = id + 1;
    }

    static void setKeepIds(boolean keep) {
        // Null rather than FALSE when off, because readObject tests only for non-null.
        s_keepIds.set(keep ? Boolean.TRUE : null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // A ThreadLocal, so a file read on one thread does not keep the ids of clones made on
        // other threads.
        if (s_keepIds.get() != null)
            reserveId(m_internalId);
        else
            m_internalId = nextId();
    }
}
