package com.syrerio.javautils;

import com.syrerio.dmunix.ep.CpR;

public class Semaphore
{
    private static final String COPYRIGHT = CpR.getCpR();

    private int value;

    public Semaphore()             { this(1);                       }

    public Semaphore(int initValue){ value = initValue;             }

    public void semwait()          { semwait(1);                    }

    public void semsignal()        { semsignal(1);                  }

    /**
     * Counting semaphore; blocks until at least units are available, and interrupts are swallowed
     * so the wait continues.
     */
    public synchronized void semwait(int units)
    {
	while (value < units) 
	    try {
		wait();
	    }
	    catch (InterruptedException e) {}

	value -= units;
    }

    public synchronized void semsignal(int units)
    {
	value += units;
	// Every waiter is woken, since one that needs more units than are now available waits again.
	notifyAll();
    }
}
