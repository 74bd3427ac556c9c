package talletix;

import java.util.Date;
import java.util.Random;

/**
A generator of random bytes that uses the java.util.Random
algorithm, seeded with the current time.
*/
public class SeededRandom extends ByteSourceRandom {
  Random random = new Random();
  
  public SeededRandom () {
    /* Seed it with the time; this way, it will be different
    every time. */
    random.setSeed((new Date()).getTime());
  }
  
  synchronized public void seed (byte[] key) {
    random.setSeed(key[0]); // just seeds with the first byte
  }
  
  synchronized public byte nextByte () {
    return (byte)random.nextInt();  // get a byte of randomness
  }
  
} // SeededRandom
