/*
 * Output stream that passes bytes to the owning SSLSocket as application data, in calls of at most
 * 16 KB each. On any IOException it aborts the socket's session with the exception's message and
 * then rethrows. Both write methods synchronize on the stream, so chunks from separate writes do
 * not interleave.
 */
package talletix.SSL;

import java.io.IOException;
import java.io.OutputStream;

public class RecordOutputStream extends OutputStream {
  protected SSLSocket client;

  
  public RecordOutputStream(SSLSocket client) {
    super();
    this.client = client;
  }
  
    
  /* (non-Javadoc)
   * @see java.io.OutputStream#write(int)
   */
  public synchronized void write(int b) throws IOException { 
    byte[] buf = new byte[1];
    buf[0] = (byte) b;
    write(buf, 0, 1);
  }

  
  protected final int maxChunk = 16 * 1024;

  
  /* (non-Javadoc)
   * @see java.io.OutputStream#write(byte[], int, int)
   */
  public synchronized void write(byte[] buf, int offset, int length) throws java.io.IOException {
    try {
      int bytesToWrite = length;
      while(bytesToWrite > 0) {
	// For example, a length of 40000 gives chunks of 16384, 16384 and 7232.
	int writeNow = (bytesToWrite < maxChunk)? bytesToWrite: maxChunk;
	client.writeAppData(buf, offset, writeNow);
	// Both counters step by a full maxChunk. After the last, shorter chunk this makes bytesToWrite
	// zero or negative, which ends the loop.
	offset += maxChunk;
	bytesToWrite -= maxChunk;
      }
      
    } catch (IOException e) {
      client.abortSession(e.getMessage());
      throw e;
    }
  }
}
