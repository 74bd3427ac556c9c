package talletix;

import java.util.Random;

/**
This is a type of JDK-compatible random number generator that
works by converting bytes into integers.
*/
public abstract class ByteSourceRandom extends Random {
  /**
  Seeds this generator with a key. The length of a valid seed
  depends on the type of generator.
  */
  public abstract void seed (byte[] key);
  
  /**
  Spits out a new byte of random data.
  */
  public abstract byte nextByte ();
  
  synchronized public byte[] fillBytes (byte[] buffer) {
    for (int i = 0; i < buffer.length; i++)
      // get the new byte and put it in the buffer
      buffer[i] = nextByte();
    
    return buffer;
  }
  
  public int getFlags () { return 0; }
  
  synchronized public int next (int nBits) {
    byte[] bytes = new byte[4]; // the 4-byte buffer
    fillBytes(bytes);
    // convert the bytes out
    int x = ByteUtils.toInt(bytes[0], bytes[1], bytes[2], bytes[3]);
    return x >>> (32 - nBits); // return those nBits
  }
}
