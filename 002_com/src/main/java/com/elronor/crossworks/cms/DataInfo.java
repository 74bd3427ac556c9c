/*
 * Carries raw data content as a stream. On encoding, the base class writes the content type and,
 * when a stream is set, puts this class's octet string under tag 0. On decoding, it passes in the
 * stream of the tagged part, and the content becomes the octet stream opened from it.
 */
package com.elronor.crossworks.cms;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1InputStream;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.asn1.ObjectID;

import java.io.IOException;
import java.io.InputStream;

public class DataInfo extends ContentInfo
{
  private InputStream content;

  public DataInfo()
  {
    super();
  }

  public DataInfo( ObjectID contentType )
  {
    super( contentType );
  }

  /**
   * Both the type and the stream are set here, so hasContent is true straight away.
   */
  public DataInfo( ObjectID contentType, InputStream content )
  {
    super( contentType );
    setContent( content );
  }

  public DataInfo( InputStream is )
    throws Asn1Exception, IOException
  {
    super( is );
  }

  public InputStream getContent()
  {
    return this.content;
  }

  public void setContent( InputStream content )
  {
    this.content = content;
  }

  public boolean hasContent()
  {
    return content != null;
  }

  protected Asn1Object encodeContent()
    throws Asn1Exception
  {
    Asn1OctetString octetString = new Asn1OctetString( content );
    // Detached content makes the octet string indefinite-length, which matches the indefinite
    // outer sequence built by the base class.
    octetString.setIndefinite( isDetached() );

    return octetString;
  }

  protected void decodeContent( Asn1InputStream is )
    throws Asn1Exception, IOException
  {
    content = is.openOctetStream();
  }

  protected String describeContent( boolean singleLine )
  {
    return "";
  }
}
