package com.elronor.crossworks.asn1;

import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A VirtualDataOutputStream subclass that captures any encoded ASN.1 data.
 */
public class EncodedOutputStream extends VirtualDataOutputStream {
  /**
   * Create a new EncodedOutputStream
   */
  public EncodedOutputStream() {
    super(128, VirtualData.getMaxBufferSize(), 128);
  }

  /**
   * Create a new EncodedOutputStream
   * @param initialSize the initial number of bytes to reserve for this
   * stream's VirtualData buffer.
   */
  public EncodedOutputStream(int initialSize) {
       super(initialSize);
  }
  
  /**
   * Get all the bytes contained within this stream.
   * @return the encoded bytes as a Java primitive array
   */
  public synchronized byte[] toBytes() {
    byte[] bytes = null;
    try {
      // Presized to the current size so the copy needs no regrowth.
      ByteArrayOutputStream buf = new ByteArrayOutputStream(size());
      writeTo(buf);
      bytes = buf.toByteArray();
    }
    catch(IOException e) { }
    return bytes;
  }
}
