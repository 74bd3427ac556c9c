/*
 * Reads text lines from a byte stream, one byte per char with no charset decoding. A line ends at
 * LF, CR or CRLF, and the terminator is never part of the result. A bare CR pushes the following
 * byte back; the first time this happens, the stream is replaced with a pushback wrapper that
 * later reads use.
 */
package com.elronor.businessprotocol.ebxml.transport.http;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public class LineInputStream extends FilterInputStream

{
  /**
   * Reused across calls and grown as needed; the returned String is copied out of it.
   */
  private char[] buffer;
  
  public LineInputStream(InputStream stream)
  {
    super(stream);
    buffer = null;
  }
  
  public String readLine() throws IOException
  {
    Object input;
    char[] chars = buffer;
    input = this.in;
    if (chars == null) {
      buffer = chars = new char[128];
    }
    // i counts the free slots left and j the chars stored. When the 128-char buffer is full, a
    // 256-char buffer is made and i becomes 256 - 128 - 1 = 127, which accounts for the slot about
    // to be filled.
    int i = chars.length;
    int j = 0;
    int k;
    while (((k = ((InputStream)input).read()) != -1) && (k != 10)) {
      if ((char)k != '\r')
      {
        if (--i < 0)
        {
          chars = new char[128 + j];
          i = chars.length - j - 1;
          System.arraycopy(buffer, 0, chars, 0, j);
          buffer = chars;
        }
        chars[(j++)] = ((char)k);
      }
      else
      {
        int next = ((InputStream)input).read();
        // a CR at the end of the stream leaves nothing to push back
        if (next == 10 || next == -1) {
          break;
        }
        if (!(input instanceof PushbackInputStream)) {
          input = this.in = new PushbackInputStream((InputStream)input);
        }
        ((PushbackInputStream)input).unread(next);
        
        break;
      }
    }
    // null only at end of stream with nothing read; an empty line ended by LF or CR returns "".
    if ((k == -1) && (j == 0)) {
      return null;
    }
    return (String.copyValueOf(buffer, 0, j));
  }
}
