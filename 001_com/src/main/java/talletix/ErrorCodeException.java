package talletix;

/**
An exception that carries an integer code, which can mean
something to the class that catches it.
*/
public class ErrorCodeException extends Exception {
  int code;
  public ErrorCodeException () { code = 0; }
  public ErrorCodeException (String message) {
    super(message);
    code = 0;
  }
  public ErrorCodeException (int c) {
    this();
    code = c;
  }
  public ErrorCodeException (int c, String message) {
    this(message);
    code = c;
  }
  
  public int getCode () { return code; }
}
