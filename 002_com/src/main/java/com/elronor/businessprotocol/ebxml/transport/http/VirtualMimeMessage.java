package com.elronor.businessprotocol.ebxml.transport.http;

import com.elronor.util.LineOutputStream;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeMessage;

/**
 * VirtualMimeMessage is an message which can be viewed as either an RFC822
 * stream or as a <code>com.elronor.util.VirtualData</code>.
 */
public class VirtualMimeMessage extends MimeMessage
{

/**
 * CTOR, which accepts a <code>javax.mail.Session</code>.
 * 
 */
  public VirtualMimeMessage(Session session)
  {
    super( session );
  }

/**
 * CTOR, which accepts message number and associated MIME folder,
 * and parses data for the message object from the supplied <code>input</code>
 * stream.
 * 
 */
  protected VirtualMimeMessage(Folder folder, InputStream input, int messagenum)
    throws MessagingException
  {
    // parse replaces headers and content with what it reads from input.
    this( folder, messagenum );
    parse( input );
  }

/**
 * CTOR, which accepts a message number as well as pre-prepared
 * header and body data.
 * 
 */
  protected VirtualMimeMessage(Folder folder, InternetHeaders newHeaders, byte[] newContent, int messagenum)
    throws MessagingException
  {
    this( folder, messagenum );
    // The given headers are used directly and the bytes are copied into VirtualData. saved stays
    // false, so writeTo sends these bytes unchanged.
    headers = newHeaders;
    try
    {
      content = new VirtualData( newContent );
    }
    catch (Exception e)
    {
      throw new MessagingException( "Error creating " + VirtualData.class.getName(), e );
    }
  }

/**
 * CTOR, which takes a message number as well as a containing folder.
 * 
 */
  protected VirtualMimeMessage(Folder folder, int messagenum)
  {
    super( folder, messagenum );
  }

/**
 * CTOR which takes only an <code>InputStream</code>.
 * 
 */
  public VirtualMimeMessage(InputStream input)
    throws MessagingException
  {
    // The cast picks the Session constructor, because a bare null would also match
    // MimeMessage(MimeMessage).
    super( (Session)null );

    session = null;
    expunged = false;

    parse( input );
  }

/**
 * Get the contents as a <code>java.io.InputStream</code>.
 * @return the contents as a <code>java.io.InputStream</code>.
 * @throws javax.mail.MessagingException if any problems obtain the contents.
 * @see com.elronor.util.VirtualDataInputStream
 */
  public InputStream getContentStream()
    throws MessagingException
  {
    // Each call returns a new stream over the same content. With nothing parsed it throws instead
    // of returning null.
    if( content != null )
    {
      return new VirtualDataInputStream( content );
    }
    else
    {
      throw new MessagingException( "No content" );
    }
  }

/**
 * Get the MIME size of this part.
 * @return the MIME size of this part.
 * @throws javax.mail.MessagingException
 */
  public int getSize()
    throws MessagingException
  {
    if( content != null )
    {
      // The stored body length in bytes, or -1 when nothing was parsed.
      return content.length();
    }
    else
    {
      return -1;
    }
  }

/**
 * Read all the data from an email <code>InputStream</code> and
 * store resulting bytes in a
 * <code>com.elronor.util.VirtualData</code>.
 * @throws javax.mail.MessagingException if problems encountered during parsing.
 * @see com.elronor.util.VirtualData
 */
  protected void parse(InputStream input)
    throws MessagingException
  {
    // Headers and body must be read through this one wrapped instance. Otherwise bytes buffered
    // past the header block would be lost to the body read.
    if( !( input instanceof BufferedInputStream ) )
    {
      input = new BufferedInputStream( input );
    }

    // InternetHeaders reads up to and including the blank line that ends the headers; everything
    // after it is the body.
    headers = new InternetHeaders( input );
    try
    {
      content = new VirtualData();
      content.readFrom( input );
    }
    catch (IOException e)
    {
      throw new MessagingException( "IOException", e );
    }

    // Freshly parsed content is written out unchanged by writeTo until saveChanges is called.
    saved = false;
  }

/**
 * Saves any changes made to this message into its underlying content
 * stream.  In the case of this implementation, <code>saved</code>
 * is modified to be <code>true</code>.
 */
  public void saveChanges()
    throws MessagingException
  {
    super.saveChanges();
    saved = true;
  }

/**
 * Write the virtual data to <code>output</code> after having
 * filtered (excluded) the MIME headers whose keys are specified
 * by <code>ignoreList</code>.
 * @see com.elronor.util.VirtualData
 */
  public void writeTo(OutputStream output, String[] ignoreList)
    throws IOException, MessagingException
  {
    // After saveChanges, or with no stored content, the message is written through MIME part
    // handling with content encoding. Otherwise the stored bytes are copied exactly.
    if( saved == true || content == null )
    {
      HttpMimeBodyPart.writePart( this, output, ignoreList );
    }
    else
    {
      Enumeration headerLines = getNonMatchingHeaderLines( ignoreList );
      LineOutputStream loutput = new LineOutputStream( output );

      // Send headers
      while( headerLines.hasMoreElements() )
      {
        String line = (String)headerLines.nextElement();
        loutput.writeln( line );
      }

      // End of header section
      loutput.writeln();

      byte[] buffer = new byte[BUFFER_SIZE];
      int count = -1;
      // Copies in chunks of up to 40 * 1024 = 40960 bytes, so a 100,000-byte body takes three
      // reads (40960, 40960, 18080).
      while( (count = content.read( buffer, 0, BUFFER_SIZE ) ) != -1 )
      {
        output.write( buffer, 0, count );
      }
      // Flushes but does not close output; the caller still owns it.
      output.flush();
    }
  }

  protected VirtualData content = null;
  protected boolean saved = false;
  
/**
 * Default buffer size
 */
private final static int DEFAULT_BUFFER_SIZE =
   (40 * 1024);

private final static int BUFFER_SIZE = DEFAULT_BUFFER_SIZE ;
}
