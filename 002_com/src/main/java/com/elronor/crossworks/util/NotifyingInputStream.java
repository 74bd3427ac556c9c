package com.elronor.crossworks.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * InputStream object that notifies its listeners when it has reached the end of the stream.
 * ie. After the last byte of data has been read from the wrapped stream
 * and a read() attempt returns -1.
 *
 */
public class NotifyingInputStream
  extends FilterInputStream {

  // Objects that listen for onEndOfStream.
  Vector listeners;
  
  // Flag set when the end of stream has been reached.
  boolean endOfStream = false;
  

  public NotifyingInputStream(InputStream in) {
    super(in);

    listeners = new Vector();

  }
  
  /**
   * Adds a listener that is notified when the end of the stream has been reached.
   */
  public void addListener(  EndOfStreamListener el ) {
    listeners.addElement(el);
  }  
  
  
  public int read() throws IOException {
    if(endOfStream) {
      return -1;
    }
    int ret = in.read();
    if(ret == -1) {
      endOfStream = true;
      notifyListeners();
    }
    return ret;
  }


  public int read(byte[] b, int off, int len) throws IOException {
    if(endOfStream) {
      return -1;
    }
    int ret = in.read(b,off,len);
    if(ret == -1) {
      endOfStream = true;
      notifyListeners();
    }
    return ret;

  } 

  
  /**
   * Notifies listeners that end of stream has been reached.
   */
  private void notifyListeners() throws IOException {
    Enumeration es = listeners.elements();
    while(es.hasMoreElements()) {
      EndOfStreamListener el = (EndOfStreamListener)es.nextElement();
      el.onEndOfStream();
    }
  }
  
  
  


}
