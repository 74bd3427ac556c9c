/*
 * Makes each byte by starting a thread that counts loop passes for about 10 ms, then keeping the
 * low 8 bits of that count.
 */
package talletix;

public class ThreadTimingRandom extends ByteSourceRandom implements Runnable {
  int counter;
  
  synchronized public void seed (byte[] key) {
    // cannot be seeded
  }

  synchronized public byte nextByte () {
    Thread t = new Thread(this);
    t.start();
    try { Thread.sleep(10); }
    catch (InterruptedException x) { }
    t.interrupt();
    // Waiting for the counting thread to end makes counter final before it is read.
    try { t.join(); }
    catch (InterruptedException x) { }
  
    return (byte)counter;
  }
  
  public void run () {
    counter = 0;
    while (!Thread.currentThread().isInterrupted()) {
      counter ++;
      Thread.yield();
    }
  }
  
} // ThreadTimingRandom
