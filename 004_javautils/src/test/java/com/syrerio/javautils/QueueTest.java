/*
 * Tests MsgQueue and Semaphore across threads: a producer blocked on a full queue, two getters
 * woken by two puts, a getter woken with no message, semaphore waiters that need different counts,
 * and get timeouts and errors. MsgQueue writes trace files, so configure first points Trace at a
 * temporary folder.
 */
package com.syrerio.javautils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QueueTest {
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  @BeforeClass
  public static void configure() throws Exception {
    // MsgQueue traces through Trace; keep its files out of the working directory.
    Trace.setConfig("comp", "TST", "srv", "1", tmp.getRoot().getPath(), "queue", null);
  }

  // A producer blocked on a full queue hands over in order; a semaphore waits for two units.
  @Test
  public void queueAndSemaphoreHandOver() throws Exception {
    // With capacity 2 and three puts, m0 and m1 go in and the third put, passed false, blocks
    // until the main thread takes m0; each successful put signals done.
    final MsgQueue q = new MsgQueue("q", 2);
    final Semaphore done = new Semaphore(0);
    Thread producer = new Thread() {
      public void run() {
        for (int i = 0; i < 3; i++) {
          try {
            q.put("m" + i, false);
          } catch (Exception e) {
            return;
          }
          done.semsignal();
        }
      }
    };
    producer.start();
    // Waiting for 2 units means m0 and m1 are queued; the last semwait takes the signal sent after
    // m2.
    done.semwait(2);
    assertEquals("m0", q.get());
    assertEquals("m1", q.get());
    assertEquals("m2", q.get());
    done.semwait();
  }

  // Two blocked getters both receive one of two messages put together.
  @Test(timeout = 5000)
  public void twoMessagesWakeTwoGetters() throws Exception {
    final MsgQueue q = new MsgQueue("g", 4);
    final Semaphore started = new Semaphore(0);
    final String[] got = new String[2];
    Thread[] getters = new Thread[2];
    for (int i = 0; i < 2; i++) {
      final int n = i;
      getters[i] = new Thread() {
        public void run() {
          try {
            // Each getter holds q's monitor while it signals and calls get, and main locks q
            // before putting, so main can put only once both getters wait inside get and have
            // released the monitor; both puts then land before either getter runs.
            synchronized (q) {
              started.semsignal();
              got[n] = (String) q.get();
            }
          } catch (Exception e) {
          }
        }
      };
      getters[i].start();
    }
    started.semwait(2);
    synchronized (q) {
      q.put("m1", false);
      q.put("m2", false);
    }
    getters[0].join();
    getters[1].join();
    assertTrue(got[0] != null && got[1] != null && !got[0].equals(got[1]));
  }

  // A getter with no timeout that is woken with no message waits on for one.
  @Test(timeout = 5000)
  public void getWithoutTimeoutWaitsPastAWakeup() throws Exception {
    final MsgQueue q = new MsgQueue("w", 1);
    final Object[] got = new Object[1];
    Thread getter = new Thread() {
      public void run() {
        try {
          got[0] = q.get();
        } catch (Exception e) {
        }
      }
    };
    getter.start();
    // Poll until the getter is waiting, so that the notifyAll below reaches a blocked get.
    while (getter.getState() != Thread.State.WAITING)
      Thread.sleep(10);
    synchronized (q) {
      q.notifyAll();
    }
    // The 300 ms join gives a get that was woken wrongly time to return; it must stay blocked
    // until the put.
    getter.join(300);
    q.put("m", false);
    getter.join();
    assertEquals("m", got[0]);
  }

  // A signal reaches the waiter it is enough for, though a waiter needing more waited first.
  @Test(timeout = 5000)
  public void signalReachesTheWaiterItIsEnoughFor() throws Exception {
    final Semaphore s = new Semaphore(0);
    Thread[] waiters = new Thread[2];
    for (int i = 0; i < 2; i++) {
      // Waiter 0 needs 2 units and starts waiting first, while waiter 1 needs 1; the single unit
      // must go to waiter 1 even though waiter 0 waited longer.
      final int units = 2 - i;
      waiters[i] = new Thread() {
        public void run() {
          s.semwait(units);
        }
      };
      waiters[i].start();
      while (waiters[i].getState() != Thread.State.WAITING)
        Thread.sleep(10);
    }
    s.semsignal(1);
    waiters[1].join();
    s.semsignal(2);
    waiters[0].join();
  }

  @Test
  public void getTimesOutAndFullOrDeletedQueueThrows() throws Exception {
    MsgQueue q = new MsgQueue("t", 1);
    long start = System.currentTimeMillis();
    // get(300) returns null after its timeout; the 250 ms bound leaves slack for timer
    // granularity.
    assertNull(q.get(300));
    assertTrue(System.currentTimeMillis() - start >= 250);

    // With true, a put on the full queue of capacity 1 throws instead of blocking.
    q.put("a", true);
    try {
      q.put("b", true);
      fail("no overflow");
    } catch (MsgQueueException e) {
      assertEquals("put: the queue t is full", e.getMessage());
    }
    // After delete, get throws even though it was given a timeout.
    q.delete();
    try {
      q.get(10);
      fail("no error after delete");
    } catch (MsgQueueException e) {
      assertEquals("get: the queue t was deleted", e.getMessage());
    }
  }
}
