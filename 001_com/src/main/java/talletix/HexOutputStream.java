package talletix;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
Useful stream for writing objects/data in hex.
*/
public class HexOutputStream extends FilterOutputStream {
  public HexOutputStream (OutputStream o) {
    super(o);
  }
  
  synchronized public void write (int x) throws IOException {
    String digits = "0123456789abcdef"; // hex digits
    
    // get the high nibble
    out.write((byte)digits.charAt((x & 0xff) >> 4));
    // get the low nibble
    out.write((byte)digits.charAt(x & 0xf));
  }
  
  public void write (byte[] buffer, int offset, int length) throws IOException {
    for (int i = offset; i < offset +length; ++ i)
      this.write(buffer[i]);
  }
  
} // HexOutputStream
