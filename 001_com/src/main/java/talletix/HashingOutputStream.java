package talletix;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
This kind of output stream intercepts all data given to it, computes
a hash of the data, and passes the data on to an output stream.
*/
public class HashingOutputStream extends FilterOutputStream {
  /**
  The digest object that does all the work for us.
  */
  protected Digest digest;
  
  public HashingOutputStream (OutputStream stream, Digest d) {
    super(stream);
    digest = d;
  }
  
  synchronized public void write (int x) throws IOException {
    digest.update((byte)x);
    out.write(x);
  }
  
  public void write (byte[] buffer, int offset, int length) throws IOException {
    for (int i = offset; i < offset +length; ++ i)
      this.write(buffer[i]);
  }
  
  /**
  Finishes up the hashing and returns the result. If you have written
  more bytes to an ongoing hash, the hash value will change.
  */
  public byte[] getHash () {
    digest.finish();
    return digest.digest;
  }
  
  /**
  Gets the Digest object that we're using in this HashingOutputStream.
  */
  public Digest getDigest () {
    return digest;
  }
  
  public void setDigest (Digest aDigest) {
    digest = aDigest;
  }
  
} // HashingOutputStream
