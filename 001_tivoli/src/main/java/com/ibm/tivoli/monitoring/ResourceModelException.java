package com.ibm.tivoli.monitoring;

/**
 * A resource model could not be read, written or turned into files.
 */
public class ResourceModelException extends Exception {
    static final long serialVersionUID = 1L;

    public ResourceModelException(String message) {
        super(message);
    }

    public ResourceModelException(String message, Throwable cause) {
        // Keeps the underlying failure as the cause, so its trace is shown too.
        super(message, cause);
    }
}
