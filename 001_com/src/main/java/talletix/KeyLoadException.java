package talletix;

/**
This is thrown when a key could not be loaded; usually this means
that a file was not in the right format, or that there was some IO
problem.
*/
public class KeyLoadException extends Exception {
  public KeyLoadException () { super(); }
  public KeyLoadException (String aMessage) { super(aMessage); }
  
} // class KeyLoadException
