package talletix;

/**
General exception thrown by cipher engines.
*/
public class CryptoException extends Exception {
  public CryptoException () { super(); }
  public CryptoException (String aMessage) { super(aMessage); }
}
