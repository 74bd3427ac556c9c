/*
 * Holds a content info whose inner content is a CmsContent picked from the content type. Decoding
 * through the base class fills it with CmsContent.readContent. readFrom instead reads only the
 * header and returns the stream of the tagged content, leaving the caller to read the inner
 * content from it. Encoding goes through the base class, which asks encodeContent only when
 * content is set.
 */
package com.elronor.crossworks.cms;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1InputStream;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.ObjectID;

import java.io.IOException;
import java.io.InputStream;

/**
 * A class to decode PKCS7 data signed.
 *
 **/
public class SignedDataInfo extends ContentInfo
{
  private CmsContent signedData;

  public SignedDataInfo()
  {
    super();
  }

  public SignedDataInfo( ObjectID contentType )
  {
    super( contentType );
  }

  public SignedDataInfo( CmsContent content )
  {
    super( content.getContentType() );
    signedData = content;
  }

  public SignedDataInfo( byte[] bytes )
    throws Asn1Exception
  {
    super( bytes );
  }

  public SignedDataInfo( InputStream is )
    throws Asn1Exception, IOException
  {
    super( is );
  }

  public Asn1InputStream readFrom( InputStream is )
    throws Asn1Exception, IOException
  {
    Asn1InputStream asn1In;
    Asn1InputStream signedIn = null;

    if( is instanceof Asn1InputStream )
    {
      asn1In = (Asn1InputStream)is;
    }
    else
    {
      asn1In = new Asn1InputStream( is );
    }

    asn1In = asn1In.openSequence();

    setContentType( (ObjectID)asn1In.readObjectId() );

    // A result of -1 means no tagged content follows, so the method returns null and signedData
    // keeps its previous value.
    if( asn1In.readTagByte() != -1 )
    {
      signedIn = asn1In.openContextSpecific();

      // Nothing is read from signedIn here; the instance comes from the content type alone.
      signedData = CmsContent.forContentType( getContentType());
    }

    return signedIn;
  }

  public CmsContent getSignedData()
  {
    return signedData;
  }

  public void setSignedData( CmsContent content )
  {
    // The outer content type is taken from the content, so the two always agree after this call.
    setContentType( content.getContentType());
    signedData = content;
  }

  public boolean hasContent()
  {
    return (signedData != null);
  }

  protected Asn1Object encodeContent()
    throws Asn1Exception
  {
    return signedData.toASN1Object();
  }

  protected void decodeContent( Asn1InputStream is )
    throws Asn1Exception, IOException
  {
    signedData = CmsContent.readContent( getContentType(), is );
  }

  protected String describeContent( boolean singleLine )
  {
    // The flag is ignored, and the content is always described in single-line form.
    return signedData.describe( true );
  }
}
