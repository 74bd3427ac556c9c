package talletix;

import java.io.OutputStream;

/**
Any data written to this output stream is discarded, so this
acts as /dev/null on Unix.
*/
public class NullOutputStream extends OutputStream {
  public NullOutputStream () { }
  
  public void write (int b) { }
  
} // class NullOutputStream
