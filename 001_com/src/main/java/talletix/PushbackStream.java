package talletix;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
These streams allow you to "unread" some bytes (doesn't put
them back at EOF, however). This can be handy if you are scanning
data, and accidentally read too far, past the symbol you were
looking for.
*/
public class PushbackStream extends FilterInputStream {
  protected byte[] buf;
  protected int pos;
  
  public PushbackStream (InputStream stream, int bufferSize) {
    super(stream);
    buf = new byte[bufferSize];
    pos = buf.length;
  }
  
  public PushbackStream (InputStream stream) {
    this(stream, 1 /* default size */);
  }
  
  synchronized public int read () throws IOException {
    if (pos < buf.length)
      // we are into the pushback buffer
      return buf[pos ++] & 0xff;
    else // actually reading from the stream
      return super.read();
  }
  
  synchronized public int read (byte[] outBuf, int offset, int length)
  throws IOException {
    int readLength; // number of bytes read
    int bufLength = buf.length - pos; // bytes left in pushback buffer
    
    if (bufLength >= length) { // no need to touch the underlying stream
      System.arraycopy(buf, pos,  // copy bytes from pushback
        outBuf, offset, length);
      pos += length;
      return length;
    }
    
    //else
    if (bufLength > 0)
      // copy bytes from pushback
      System.arraycopy(buf, pos, outBuf, offset, bufLength);
    pos = buf.length; // the pushback buffer is now empty
    // read the remaining bytes from the stream...
    readLength = super.read(outBuf, offset + bufLength,
      length - bufLength);
    if (readLength == -1) // return whatever we got (EOF or null)
      return (bufLength == 0) ? -1 : bufLength;
    
    //else
    // return both parts of the stream read
    return bufLength+readLength;
  }
  
  public void unread (int x) throws IOException {
    if (pos > 0) { // there is enough room
      buf[-- pos] = (byte)x;
    }
    else // pushback buffer is full
      throw new IOException("Not enough room in the pushback buffer");
  }
  
  public void unread (byte[] x, int offset, int length) throws IOException {
    if (pos >= length) { // there is enough room
      pos -= length;
      // copy it into the buffer
      System.arraycopy(x, offset, buf, pos, length);
    }
    else // pushback buffer is full
      throw new IOException("Not enough room in the pushback buffer");
  }
  
  public void unread (byte[] x) throws IOException {
    this.unread(x, 0, x.length);
  }
  
  public int available () throws IOException {
    return (buf.length - pos) + super.available();
  }
  
  public boolean markSupported () {
    return false; // mark is not supported
  }
  
} // PushbackStream
