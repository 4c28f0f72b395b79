package com.syrerio.javautils;

/* 
** Message queue class.
*/
public class MsgQueue
{
    /* Message queue constructor. Memory for the queue is allocated here. 
    ** 
    ** @param name  A string that identifies the queue
    ** @param size  The maximum number of elements in the queue
    */
    public MsgQueue(int size) 
    {
	this("Unnamed", size);
    }

    public MsgQueue(String name, int size) 
    { 
	// Fixed-size circular buffer. A size of zero makes the modulo steps below divide by zero.
	buf = new Object[size]; 
	this.name = name;
	this.size = size;   
	numElem = 0;       /* Initially the queue is empty */
	head = 0;
	tail = 0;
    }

    /* Take a msg of the queue. Block if the queue is empty.
    ** 
    ** @return The object taken off the queue
    */
    public Object  get() throws InterruptedException, MsgQueueException
    {
	return get(0L);
    }

    /* Take a msg of the queue. Block if the queue is empty, but no longer than
    ** the specified time.
    ** 
    ** @param  msTimeout	Number of milliseconds before giving up waiting for a msg
    ** @return The object taken off the queue, or null if time elapsed
    */
    public synchronized Object get(long msTimeout) throws InterruptedException, MsgQueueException 
    {
	Object elem = null;

	if (buf == null)
	    throw new MsgQueueException("get: the queue " + name + " was deleted");

	// A loop, since a spurious wakeup or another getter taking the element leaves the queue empty;
	// it ends at the deadline. A timeout of 0 waits with no limit.
	long deadline = System.currentTimeMillis() + msTimeout;
	long left = msTimeout;
	while (buf != null && numElem == 0 && (msTimeout == 0 || left > 0)) {
	    wait(left);
	    if (msTimeout != 0)
		left = deadline - System.currentTimeMillis();
	}

	/* The queue might have been deleted during the wait */
	if (buf == null)
	    throw new MsgQueueException("get: the queue " + name + " was deleted");

	/* This may happen due to a timeout */
	if (numElem == 0)
	    return null;

	trace.log(3, "MsgQueue " + name,
		  "get: num-get=" + getNum + " num-put=" + putNum + " failed-put=" + failedNum +
		  " cur-queued-msg=" + numElem);
	getNum++;

	elem = buf[head];
	buf[head] = null;   /* Garbage collection */
	head = (head + 1) % size;

	// Post-decrement compares the old count, so only the full-to-not-full transition wakes a
	// blocked putter.
	if (numElem-- == size)
	    /* The queue was full, now it isn't, so
	       there might be waiter threads trying to "put" */
	    notifyAll();

	return elem;
    }

    /* Add an object to the queue. This method may block if the queue is full. The method delete()
    ** should not be called in this situation. However, it is not a problem to call "delete" if 
    ** this method is not expected to block.
    **
    ** @param msg  The object to enqueue
    ** @param throwIfFull   If true, this method throws an exception if the queue is full.
    */
    public synchronized void put(Object msg, boolean throwIfFull) throws InterruptedException, MsgQueueException 
    {
	if (buf == null)
	    throw new MsgQueueException("put: the queue " + name + " was deleted");
	if (msg == null)
	    throw new MsgQueueException("put: the specified message is null");

	// A loop, since another putter woken first could refill the queue; fullness is re-checked
	// before writing.
	while (buf != null && numElem == size) {
	    /* Queue is full */
	    if (throwIfFull) {
		trace.log(1, "MsgQueue " + name,
			  "put: overflow while num-get=" + getNum + " num-put=" + putNum + " failed-put=" + failedNum +
			  " cur-queued-msg=" + numElem);
		failedNum++;
		throw new MsgQueueException("put: the queue " + name + " is full");
	    }
	    else
		/* Queue is full, wait for someone to take a few msg's */
		wait();
	}

	if (buf == null)
	    throw new MsgQueueException("put: the queue " + name + " was deleted");

	trace.log(3, "MsgQueue " + name,
		  "put: num-get=" + getNum + " num-put=" + putNum + " failed-put=" + failedNum +
		  " cur-queued-msg=" + numElem);
	putNum++;

	/* OK, add msg to the queue */
	buf[tail] = msg;
	tail = (tail + 1) % size;
	// Each message wakes one waiting getter, so a second getter is not left blocked when two
	// messages arrive before the first woken getter runs.
	numElem++;
	notify();
    }

    /* Destroy the queue. This is intended mostly for cleanup purposes and is designed to be called
    ** when the queue is empty. If it is not, then the state of the queue associated to this 
    ** instance is undefined.
    */
    public synchronized void delete()
    {
	// Nulling buf is the deletion marker that every get and put checks; notifyAll wakes all
	// blocked threads so they see it and throw.
	if (buf != null) {
	    buf = null;
	    notifyAll();
	    }
    }

    /* Private members */
    private Object buf[];    /* The queue is implemented via an array                              */
    private String name;     /* An arbitrary string that identifies this queue. It is used for
			        message-logging purposes.                                          */
    private int head;        /* First element in the queue                                         */
    /**
     * The tail equals head both when the queue is empty and when it is full; numElem tells the two
     * apart.
     */
    private int tail;	     /* The element following the last one in the queue                    */ 
    private int numElem;     /* Current number of elements in the queue                            */
    private int size;        /* Max number of elements in the queue                                */
    /* Counters to track number of messages processed during lifetime of the queue */
    private int getNum = 0, putNum = 0, failedNum = 0;
    private Trace trace = Trace.getTraceInstance();

    private static final String COPYRIGHT = Copyright.getCopyright();
}
