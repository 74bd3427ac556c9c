package talletix;

/**
This exception is generally thrown when a key is rejected for
a cipher engine.
*/
public class BadKeyException extends CryptoException {
  public BadKeyException () { super(); }
  public BadKeyException (String aMessage) { super(aMessage); }
}
