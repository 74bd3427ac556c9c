package com.elronor.crossworks.cms;

import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1InputStream;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.asn1.TaggedObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides base functionality for all cryptographic message syntax content.
 *
 **/
public abstract class ContentInfo
{
  /**
   * Type of the content that this instance represents.
   **/
  private ObjectID contentType;

  /**
   * Flags whether or not the content of a content info is detached or contained in the stream.
   **/
  private boolean detached = false;

  /**
   * Zero arguments constructor.
   **/
  public ContentInfo()
  {
    // With no arguments, the content type defaults to pkcs7_data.
    setContentType( ObjectID.pkcs7_data );
  }

  /**
   * Constructor.
   **/
  public ContentInfo( ObjectID id )
  {
    setContentType( id );
  }

  /**
   * Constructor.
   **/
  public ContentInfo( byte[] bytes )
    throws Asn1Exception
  {
    // The byte array is decoded as a stream. Any IOException is turned into Asn1Exception, so this
    // constructor declares only that.
    ByteArrayInputStream bis;

    bis = new ByteArrayInputStream( bytes );

    try
    {
      decode( bis );
    }
    catch( IOException e )
    {
      throw new Asn1Exception( e.toString() );
    }
  }

  /**
   * Constructor.
   **/
  public ContentInfo( InputStream is )
    throws Asn1Exception, IOException
  {
    decode( is );
  }

  /**
   * Decode using the input stream.
   **/
  public void decode( InputStream is )
      throws Asn1Exception, IOException
  {
    Asn1InputStream asn1In = null;

    // An existing Asn1InputStream is reused rather than wrapped a second time.
    if( is instanceof Asn1InputStream )
    {
      asn1In = (Asn1InputStream)is;
    }
    else
    {
      asn1In = new Asn1InputStream( is );
    }

    // Later reads are scoped to the outer SEQUENCE returned here.
    asn1In = asn1In.openSequence();

    contentType = (ObjectID)asn1In.readObjectId();

    // A result of -1 means no [0] content follows, so decodeContent is never called and the
    // subclass keeps whatever content it had.
    if( asn1In.readTagByte() != -1 )
    {
      decodeContent( asn1In.openContextSpecific());
    }
  }

  /**
   * Convert the object to ASN1Object for encoding
   **/
  public Asn1Object encode()
      throws Asn1Exception
  {
    Asn1Sequence seq;

    seq = new Asn1Sequence();

    seq.addElement( contentType );

    // Content is written tagged [0] only when the subclass reports content; otherwise the sequence
    // holds just the type.
    if( hasContent() )
    {
      seq.addElement( new TaggedObject( 0, encodeContent() ));
    }

    seq.setIndefinite( isDetached() );

    return seq;
  }

  /**
   * Gets the encoded value of this instance.
   **/
  public byte[] getEncoded()
    throws Asn1Exception
  {
    return Asn1Coder.encodeToBytes( encode() );
  }

  /**
   * Get the content type.
   **/
  public ObjectID getContentType()
  {
    return contentType;
  }

  /**
   * Set the content type according to the application.
   *
   * @param newContentType New content type to set.
   **/
  public void setContentType( ObjectID newContentType )
  {
    contentType = newContentType;
  }

  /**
   * Writes the encoding of this cms to an output stream.
   *
   * @param out The outputstream to write this object to.
   **/
  public void writeTo( OutputStream out )
      throws IOException
  {
    try
    {
      // Encoding errors are printed, then rethrown as IOException with only their text.
      Asn1Coder.encode(encode(),out);
    }
    catch( Asn1Exception e )
    {
      e.printStackTrace();
      throw new IOException( e.toString() );
    }
  }

  /**
   * Gives a simple string describing this content object.
   *
   * @return A string representation of the cms.
   **/
  public String toString()
  {
    return describe( false );
  }

  /**
   * Allows this content object to describe itself.
   **/
  public String describe( boolean singleLine )
  {
    StringBuffer buf = new StringBuffer();

    buf.append( contentType.getName() + "\n" );

    // Content details are added only for singleLine. A multi-line description shows just the type
    // name.
    if( ! hasContent() )
    {
      buf.append("No content!\n");
    }
    else if( singleLine )
    {
      buf.append(describeContent(true)+"\n");
    }

    return buf.toString();
  }

  /**
   * Checks if this container has content.
   **/
  public abstract boolean hasContent();

  /**
   * Encodes the actual content of this cms to an Asn1Object.
   **/
  protected abstract Asn1Object encodeContent()
      throws Asn1Exception;

  /**
   * Decodes the content of the object from a decoder stream.
   **/
  protected abstract void decodeContent( Asn1InputStream is )
      throws Asn1Exception, IOException;

  /**
   * Gives a simple string describing the content object.
   **/
  protected abstract String describeContent( boolean singleLine );

  /**
   * Predicate for if the PKCS7 contentinfo is detached or not.
   *
   * @return <code>boolean</code> true means that this message's content is not contained within this one.
   *         false means the content is inline.
   **/
  public boolean isDetached()
  {
    return detached;
  }

  /**
   * Sets the detached status of this message.
   *
   * @param value The detached status. True = detached, False = Inline.
   **/
  public void setDetached( boolean value )
  {
    detached = value;
  }
}
