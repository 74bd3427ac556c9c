package com.elronor.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * This class adds a little more functionality to InputStream in
 * that this class has the ability to keep track of the amount of bytes
 * read from the InputStream.
 * </p>
 */
public class InputStreamEx extends InputStream
{
  /** Bytes read */
  private long bytesRead;
  
  /** The wrapped InputStream */
  private InputStream in;

  /**
   * Construct an InputStreamEx from another InputStream.
   */
  public InputStreamEx(InputStream in)
  {
    this.in = in;
    bytesRead = 0;
  }
  
  /**
   * Update the internal counter of how many bytes we've read.  If there are
   * no more bytes to read, we do not update the counter.  Calls the read()
   * method in the underlying InputStream wrapped by InputStreamEx.
   * 
   * @return Either -1 indicating no more data, or the integer read.
   */
  public int read() throws IOException
  {
    int read = in.read();
    //increment the counter if have not reached the end
    if (read != -1)
    {
      ++bytesRead;
    }
    return read;
  }

  /**
   * Closes the underlying InputStream wrapped by InputStreamEx.
   */
  public void close() throws IOException
  {
    in.close();
  }

  /**
   * Returns the number of bytes read by this stream.
   * 
   * @return Number of bytes read.
   */
  public long numBytesRead()
  {
    return bytesRead;
  }
}
