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
    long s = 0;
    for (int i = 0; i < key.length; i++)
      s = s * 31 + key[i]; // fold every byte of the key into the seed
    random.setSeed(s);
  }
  
  synchronized public byte nextByte () {
    return (byte)random.nextInt();  // get a byte of randomness
  }
  
} // SeededRandom
