package talletix;

/**
This exception is thrown when something goes wrong in encoding.
*/
public class EncodingException extends Exception {
  public EncodingException () { super(); }
  public EncodingException (String message) { super(message); }
  
} // class EncodingException
