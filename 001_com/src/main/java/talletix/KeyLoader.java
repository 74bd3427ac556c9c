package talletix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.PublicKey;

/** 
An instance of this class will be able to load a public key from a file,
URL or stream. Each subclass must implement its
own loading routines for different types of files/streams. To load a file/stream
call the corresponding constructor, and after a load(...) method is performed,
the actual Public Key can be returned with getPublicKey() method. There will
also be a parameter value that has some specific information about individual
algorithms.
*/

public abstract class KeyLoader
{
  protected StringValue params;
  protected boolean valid;
  protected PublicKey publicKey;
  
  public KeyLoader (InputStream key) throws KeyLoadException
  {
    load(key);
  }
  
  public KeyLoader (File key) throws KeyLoadException
  {
    load(key);
  }
  
  public KeyLoader (URL key) throws KeyLoadException
  {
    load(key);
  }
  
  public abstract void load (InputStream key) throws KeyLoadException;
  
  public void load (File key) throws KeyLoadException
  {
    try (InputStream in = new FileInputStream(key))
    {
      load(in);
    }
    catch (FileNotFoundException fnfe)
    {
      throw new KeyLoadException(fnfe.toString());
    }
    catch (IOException ioe)
    {
      throw new KeyLoadException(ioe.toString());
    }
  }
  
  public void load (URL key) throws KeyLoadException
  {
    try (InputStream in = key.openStream())
    {
      load(in);
    }
    catch (IOException ioe)
    {
      throw new KeyLoadException(ioe.toString());
    }
    catch (KeyLoadException kle)
    {
      throw kle;
    }
  }
  
  public abstract void save (OutputStream key);
  
  public abstract boolean validate() throws KeyLoadException, EncodingException;
    // Checks whether the loaded public key is correct.
  
  public boolean isValid ()
  {
    return valid;
  }
    
  public PublicKey getPublicKey ()
  {
    return publicKey;
  }
  
  public StringValue getParams ()
    // Returns algorithm-specific information about the key.
  {
    return params;
  }
  
} // class KeyLoader
