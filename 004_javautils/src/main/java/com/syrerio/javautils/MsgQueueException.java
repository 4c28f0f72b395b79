package com.syrerio.javautils;

/* This exception is thrown by the methods of MsgQueue */
public class MsgQueueException extends Exception
{
    /**
     * Carries only a message, no cause.
     */
    public MsgQueueException(String message) { super(message);	    }

    private static final String COPYRIGHT = Copyright.getCopyright();
}
