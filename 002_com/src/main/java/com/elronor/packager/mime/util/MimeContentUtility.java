package com.elronor.packager.mime.util;

import com.elronor.packager.mime.MimeContent;
import com.elronor.util.codec.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import javax.mail.MessagingException;
import javax.mail.Part;

/**
 * Utility methods for MimeContent-related content manipulation.
 * <br/>
 * <br/> 
 */
public class MimeContentUtility
{
	/**
	 * One slot shared by all writer threads; it holds only the first exception not yet reported.
	 */
	static Exception contentException = null;
	
	private MimeContentUtility()
	{
		// Utility class - do not instantiate
	}
	
	
	/**
	 * Perform Base64 decoding on an encoded string.
	 * <br/>
	 * <br/>
	 * @param encoded The encoded value.
	 * @return The binary decoded value, or null if decoding fails.
	 */	
	static public byte[] base64Decode(String encoded)
	{
		try
		{
			// Returns null on failure after printing the stack trace; callers must check for null.
			return Base64.decode(encoded);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}
		
	/**
	 * Return a Base64-encoded String representation of the passed on binary data.
	 * <br/>
	 * <br/>
	 * @param data The binary data to encode.
	 * @return Returns a Base64-encoded String.
	 */	
	static public String base64Encode(byte[] data)
	{
		return com.elronor.util.codec.Base64.encodeWithoutLineSuffix(data);
	}
	
	/**
	 * The writer runs on its own thread because writing and reading one pipe on the same thread
	 * can block forever once the pipe buffer fills.
	 */
	public static InputStream createPipedInputStream(final MimeContent content)
		throws IOException
	{
		final PipedOutputStream pos = new PipedOutputStream();
		PipedInputStream inputStream = new PipedInputStream(pos);
		(new Thread(new ContentWriter(content, pos), "MimeContent.getInputStream")).start();
		return inputStream;
	}

	public static InputStream createPipedInputStream(final Part part)
		throws IOException
	{
		final PipedOutputStream pos = new PipedOutputStream();
		PipedInputStream inputStream = new PipedInputStream(pos);
		(new Thread(new PartWriter(part, pos), "Part.getInputStream")).start();
		return inputStream;
	}
	
	/**
	 * Encode the passed on OutputStream with the given encoding scheme.
	 * This method will wrap the passed on stream with an encoding stream.
	 * Writing to the resulting stream will encode the data.
	 *		
	 * @param os	The output stream.
	 * @param encodingName The name of the encoding scheme.
	 * @return	The encoded output stream.
	 * @exception MessagingException	if the requested encoding is
	 *			not available, or the encoding name is not
	 *			valid.
	 */	
    public static OutputStream encode(OutputStream os, String encodingName)
		throws MessagingException
	{
		// base64 uses our own encoder stream, which ends each flush with CRLF
		if ("base64".equalsIgnoreCase(encodingName))
		{
			// Any other encoding name goes to JavaMail, which throws MessagingException for names
			// it does not know.
			return new FixedBASE64EncoderStream(os);
		}		
		return javax.mail.internet.MimeUtility.encode(os, encodingName);
    }
	
    /**
     * Check for an exception and throw it. When an exception is thrown, it
     * is reset. Meaning checkException() cannot be called again and again
     * to receive the same exception.
     * <br/>
     * <br/>
     * This method is used in conjunction with createPipedInputStream():
     * the writer thread saves any exception here, and checkException() can
     * be called at any time to have it thrown.
     */
    public static synchronized void checkException() throws Exception
    {
    	// Shares the lock with saveException. An exception is thrown once and then cleared.
    	if(contentException != null)
    	{
	    	Exception e = contentException;
	    	contentException = null;
	    	throw e;
    	}
    }
    
    public static synchronized void saveException(Exception x)
    {
    	// The first exception is kept; later ones are dropped until checkException clears the
    	// slot.
    	if(contentException == null)
    		contentException = x;    
    }
    
	/**
	 * Resolves this class by name once and caches it in mimeContentUtilityClass.
	 */
	static Class thisClass = (MimeContentUtility.mimeContentUtilityClass == null) ?
			(MimeContentUtility.mimeContentUtilityClass = classForName("com.elronor.packager.mime.util.MimeContentUtility")) :
			MimeContentUtility.mimeContentUtilityClass;
	
	
	static Class mimeContentUtilityClass;
		
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException anException)
		{
			// Should not happen
			throw new NoClassDefFoundError(anException.getMessage());
		}
	}
    

// -----------------------------------------------
/**
 * Implementaton of <code>Runnable</code> interface
 * that pipes the data from
 * the content writeTo() into the
 * a piped stream connected to another stream.
 */
static class ContentWriter implements Runnable
// -----------------------------------------------
{
  // ---[Member Variables]---------------------------------------------------

  private final MimeContent content;
  private final java.io.PipedOutputStream pipe;

  // ----------------------------------------------------
  ContentWriter
  // ----------------------------------------------------
  (
    MimeContent content,
    java.io.PipedOutputStream pipe
  )
  {
    this.content = content;
    this.pipe = pipe;
  }

  // ----------------------------------------------------
  public void run()
  // ----------------------------------------------------
  {
    try {
      // The write runs on its own thread so another thread can drain the connected
      // PipedInputStream. Writing and reading on one thread can block once the pipe buffer fills.
      content.writeTo(pipe);
    } catch (Exception e) {
      // run() cannot throw checked exceptions, so the failure is handed to
      // MimeContentUtility.saveException.
      MimeContentUtility.saveException(e);
    } finally {
      try {
        // The pipe is always closed, even after a failure, so the reader sees end of stream
        // instead of waiting. Errors while closing are ignored.
        pipe.close();
      } catch (java.io.IOException e){}
    }
  }
}

// -----------------------------------------------
/**
 * Implementaton of <code>Runnable</code> interface
 * that pipes the data from
 * the part writeTo() into the
 * a piped stream connected to another stream.
 */
static class PartWriter implements Runnable
// -----------------------------------------------
{
  // ---[Member Variables]---------------------------------------------------

  private final Part part;
  private final java.io.PipedOutputStream pipe;

  // ----------------------------------------------------
  PartWriter
  // ----------------------------------------------------
  (
    Part part,
    java.io.PipedOutputStream pipe
  )
  {
    this.part = part;
    this.pipe = pipe;
  }

  // ----------------------------------------------------
  public void run()
  // ----------------------------------------------------
  {
    try {
      // This runs on its own thread so the reader of the connected pipe can consume while the part
      // is written. Otherwise the writer can block once the pipe buffer fills.
      part.writeTo(pipe);
    } catch (Exception e) {
      // Failures cannot leave run(), so they are recorded through
      // MimeContentUtility.saveException.
      MimeContentUtility.saveException(e);
    } finally {
      try {
        // Closing in finally always ends the reader's stream, even after a failure. Errors while
        // closing are ignored.
        pipe.close();
      } catch (java.io.IOException e){}
    }
  }
}
}
