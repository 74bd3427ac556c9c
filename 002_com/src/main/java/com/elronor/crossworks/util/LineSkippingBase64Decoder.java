package com.elronor.crossworks.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Base64;

/** Base64 decoder that skips the rest of the current line before and after
 *  each decoded buffer.
 */
public class LineSkippingBase64Decoder {
  
  /**
   * Decodes the Base64 text of the input, between the skipped prefix and suffix, into the output.
   */
  public void decodeBuffer(InputStream input, OutputStream output)
  throws IOException {
    decodeBufferPrefix(input, output);
    ByteArrayOutputStream text = new ByteArrayOutputStream();
    for(int chr; (chr = input.read()) != -1;) {
      text.write(chr);
    } // end of for()
    byte[] all = text.toByteArray();
    int start = all.length;
    while(start > 0 && (all[start - 1] == '\n' || all[start - 1] == '\r')) {
      start--;
    } // end of while()
    while(start > 0 && all[start - 1] != '\n' && all[start - 1] != '\r') {
      start--;
    } // end of while()
    try {
      output.write(Base64.getMimeDecoder().decode(Arrays.copyOf(all, start)));
    } catch(IllegalArgumentException e) {
      throw new IOException(e.getMessage());
    } // end of try
    decodeBufferSuffix(new ByteArrayInputStream(all, start, all.length - start), output);
  } // end of decodeBuffer()
  
  
  protected void skipLine(InputStream input)
  throws IOException {
    int chr = -1;
    
    // Consumes up to and including the first CR or LF. For a CRLF pair the LF is left for the next
    // read. End of stream returns quietly.
    while((chr = input.read()) != -1) {
      if(chr == '\n' || chr == '\r') {
        break;
      } // end of if()
    } // end of while()
  } // end of skipLine()
  
  
  
  /**
   * Each decoded buffer is preceded and followed by one skipped line.
   */
  protected void decodeBufferPrefix(InputStream input, OutputStream output)
  throws IOException {
    skipLine(input);
  } // end of decodeBufferPrefix()
  
  
  
  protected void decodeBufferSuffix(InputStream input, OutputStream output)
  throws IOException {
    skipLine(input);
  } // end of decodeBufferSuffix()
} // end of LineSkippingBase64Decoder
