/*
 * Extends MimeBodyPart with a static helper that writes any MimePart in RFC 822 form, leaving out
 * the named headers. VirtualMimeMessage calls it when it has to regenerate its content.
 */
package com.elronor.businessprotocol.ebxml.transport.http;

import com.elronor.util.LineOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimePart;
import javax.mail.internet.MimeUtility;

/**
 * HttpMimeBodyPart
 */
public class HttpMimeBodyPart extends MimeBodyPart
{
  /** Default CTOR */
  public HttpMimeBodyPart()
  {
  }
  
  /** another format CTOR */
  public HttpMimeBodyPart( InputStream input )
    throws MessagingException
  {
    super( input );
  }

  /** another format CTOR */
  public HttpMimeBodyPart( InternetHeaders headers, byte[] content )
    throws MessagingException
  {
    super( headers, content );
  }

  /**
   * Output the message as an RFC 822 format stream, without
   * specified headers.
   */
  public static void writePart( MimePart part, OutputStream output, String[] ignoreList)
    throws IOException, MessagingException
  {
    LineOutputStream loutput = null;
    // If the output already is a LineOutputStream it is used directly instead of being wrapped a
    // second time.
    if( output instanceof LineOutputStream )
    {
      loutput = (LineOutputStream)output;
    }
    else
    {
      loutput = new LineOutputStream( output );
    }
    
    // Send non-excluded headers
    Enumeration headerLines = part.getNonMatchingHeaderLines( ignoreList );
    // Header lines are written in the part's own order, each ended by writeln, and an empty line
    // then separates them from the body.
    while( headerLines.hasMoreElements() )
    {
      String line = (String)headerLines.nextElement();
      loutput.writeln( line );
    }

    // End of header section
    loutput.writeln();

    // Encode and send body content
    output = MimeUtility.encode( output, part.getEncoding() );
    // The body goes through an encoder for the part's transfer encoding from MimeUtility; the
    // flush pushes out any bytes the encoder still holds.
    DataHandler dataHandler = part.getDataHandler();
    dataHandler.writeTo( output );
    output.flush();
  }
}
