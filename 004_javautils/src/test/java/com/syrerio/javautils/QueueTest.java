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
    // Room for two messages: put with false waits for room, while with true it throws on a full
    // queue.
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
    // After two puts the producer is blocked on the third until a get makes room.
    done.semwait(2);
    assertEquals("m0", q.get());
    assertEquals("m1", q.get());
    assertEquals("m2", q.get());
    // The third signal comes only after "m2" went in.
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
            // Signalling while holding q means the main thread's block on q can start only once
            // each getter has released q inside get or left its block.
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
      // Both messages go in under one lock, so both are queued before either getter resumes.
      q.put("m1", false);
      q.put("m2", false);
    }
    getters[0].join();
    getters[1].join();
    assertTrue(got[0] != null && got[1] != null && !got[0].equals(got[1]));
  }

  @Test
  public void getTimesOutAndFullOrDeletedQueueThrows() throws Exception {
    MsgQueue q = new MsgQueue("t", 1);
    long start = System.currentTimeMillis();
    assertNull(q.get(300));
    // The bound is 250, not 300, to allow for the clock's granularity.
    assertTrue(System.currentTimeMillis() - start >= 250);

    q.put("a", true);
    try {
      q.put("b", true);
      fail("no overflow");
    } catch (MsgQueueException e) {
      assertEquals("put: the queue t is full", e.getMessage());
    }
    // After delete, get throws and does not wait out its timeout.
    q.delete();
    try {
      q.get(10);
      fail("no error after delete");
    } catch (MsgQueueException e) {
      assertEquals("get: the queue t was deleted", e.getMessage());
    }
  }
}
