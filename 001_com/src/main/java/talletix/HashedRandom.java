package talletix;

import java.security.SecureRandom;
import java.util.Date;

/**
This is a PRNG ("pseudorandom number generator") that is
implemented using a hash function. The
point is to make a good random number generator by putting
some high-grade hash functions together.

This has been implemented so that the JDK can use it through
the java.util.Random class.
*/
public class HashedRandom extends ByteSourceRandom {
  /**
  The state (current state of the generator)
  */
  byte[] state = new byte[16];
  /**
  A buffer used to return the pseudorandom bits. When it is
  empty, it will need to be refilled.
  */
  byte[] buffer;
  /**
  Counter hashed together with the state each time the
  buffer is refilled.
  */
  int counter;
  /**
  Index in the buffer, pointing to the first unreturned
  pseudorandom byte.
  */
  int bufferPos = 0;
  
  public HashedRandom () {
    counter = 0;
    buffer = new byte[0];
  }
  
  /**
  Seed the generator with a key.
  */
  synchronized public void seed (byte[] key) {
    // update the state
    Md5Digest md = new Md5Digest();
    md.updateBytes(state);
    md.updateBytes(key);
    md.finish();
    state = md.digest;
    // empty the buffer
    bufferPos = 0;
    buffer = new byte[0];
  }
  
  /**
  Seed the generator with an object.
  */
  synchronized public void seed (Object key) {
    // update the state
    Md5Digest md = new Md5Digest();
    md.updateBytes(state);
    md.updateInt(key.hashCode());
    md.updateString(key.toString());
    md.finish();
    state = md.digest;
    // empty the buffer
    bufferPos = 0;
    buffer = new byte[0];
  }
  
  /**
  Seed with the current time and with bytes from a SecureRandom.
  */
  synchronized public void reseed () {
    seed(new Date());
    /* Throw in 128 bytes from a SecureRandom as well. */
    SecureRandom r = new SecureRandom();
    byte[] randomBytes = new byte[128];
    r.nextBytes(randomBytes);
    seed(randomBytes);
    // empty the buffer
    bufferPos = 0;
    buffer = new byte[0];
  }
  
  /**
  Now for the real meat & potatoes... the "generator". This routine generates
  pseudorandom bytes by hashing the state with a counter.
  */
  synchronized public byte nextByte () {
    if (bufferPos == buffer.length) {
      Md5Digest md = new Md5Digest();
      md.updateBytes(state);
      md.updateInt(counter ++);
      md.finish();
      buffer = md.digest;
      // start at the beginning of the new buffer
      bufferPos = 0;
    }
    
    return buffer[bufferPos++]; // give one byte
  }
  
} // HashedRandom
