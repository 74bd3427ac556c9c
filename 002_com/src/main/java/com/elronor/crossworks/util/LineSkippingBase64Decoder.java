package com.elronor.crossworks.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import sun.misc.BASE64Decoder;

/** Base64 decoder that skips the rest of the current line before and after
 *  each decoded buffer.
 */
public class LineSkippingBase64Decoder extends BASE64Decoder {
  
  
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
