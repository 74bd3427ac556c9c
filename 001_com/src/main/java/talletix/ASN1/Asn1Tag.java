package talletix.ASN1;

import talletix.ByteUtils;
import talletix.Encodable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class is used to read and write ASN.1 (Abstract Syntax Notation One)
 * tag/length headers.  This is a sort of excercise in frustration, since ASN.1
 * is a crazy and overly complicated way to represent data.
 */

public class Asn1Tag implements Encodable
{
  // Tag class

  // There are four possible tag classes
  public static final int CLASS_UNIVERSAL = 0;
  public static final int CLASS_APPLICATION = 1;
  public static final int CLASS_CONTEXT = 2;
  public static final int CLASS_PRIVATE = 3;

  public int tagClass;

  // Tag number

  // There are many universal tags, we only care about a few, though:
  public static final int TAG_INTEGER = 2;
  public static final int TAG_BIT_STRING = 3;
  public static final int TAG_OCTET_STRING = 4;
  public static final int TAG_NULL = 5;
  public static final int TAG_OID = 6;
  public static final int TAG_UTF8_STRING = 12;
  public static final int TAG_SEQUENCE = 16;
  public static final int TAG_SET = 17;
  public static final int TAG_PRINTABLE_STRING = 19;
  public static final int TAG_T61_STRING = 20;
  public static final int TAG_IA5_STRING = 22;
  public static final int TAG_UTC_TIME = 23;
  public static final int TAG_BMP_STRING = 30;

  public int tagNumber;

  // Tag form

  // Some tags may be in a primitive format, and some may be in a
  // constructed format.
  public static final int FORM_PRIMITIVE = 0;
  public static final int FORM_CONSTRUCTED = 1;
  public static final int FORM_INDEFINITE = 2;

  public int form;

  // The length of the tag data
  public int length;

  public Asn1Tag()
  {

  }

  /**
   * Constructs a new Asn1Tag with a given tag number and tag class.
   * The form is assumed to be indefinite, and the length is assumed
   * to be 0.
   */

  public Asn1Tag(int tagNumber, int tagClass)
  {
    this(tagNumber, tagClass, 2, 0);
  }

  public Asn1Tag(int tagNumber, int tagClass, int form, int length)
  {
    this.tagNumber = tagNumber;
    this.tagClass = tagClass;
    this.form = form;
    this.length = length;
  }


  /**
   * Generates and writes a tag header to the given OutputStream.
   */

  void writeTag(OutputStream os) throws IOException
  {
    int tc = tagNumber < 0x1F ? tagNumber : 0x1F;

    tc = (tagClass << 6) | tc;

    if(form != FORM_PRIMITIVE) tc |= 0x20;

    os.write(tc);

    if(tagNumber >= 0x1F)
    {
      Asn1Utils.writeBase128(tagNumber, os);
    }
  }

  /**
   * Generates and writes a length value to the given OutputStream.
   */

  void writeLength(OutputStream os) throws IOException
  {
    if(form == FORM_INDEFINITE)
    {
      os.write(0x80);
    }
    else if(length < 0x80)
    {
      os.write(length);
    }
    else
    {
      int n;

      if(length >= 0x1000000)
      {
	n = 4;
      }
      else if(length >= 0x10000)
      {
	n = 3;
      }
      else if(length >= 0x100)
      {
	n = 2;
      }
      else
      {
	n = 1;
      }

      os.write(0x80 | n);

      for(int i = n - 1; i >= 0; i--)
      {
	os.write((length >> (8 * i)) & 0xFF);
      }
    }
  }

  /**
   * Generates and writes an entire Asn1Tag header to the given
   * OutputStream.
   */

  public void writeDer(OutputStream os) throws IOException
  {
    writeTag(os);
    writeLength(os);
  }

  /**
   * Reads and parses a tag header and a length value from an input
   * stream.
   */

  public void  readDer(InputStream is) throws IOException
  {
    readTag(is);
    readLength(is);
  }

  void readTag(InputStream is) throws IOException
  {
    int tc = ByteUtils.readByte(is) & 0xFF;

    tagClass = (tc >> 6);
    form = (tc & 0x20) == 0 ? FORM_PRIMITIVE : FORM_CONSTRUCTED;
    tagNumber = (tc & 0x1F);

    if(tagNumber == 0x1F)
    {
      tagNumber = Asn1Utils.readBase128(is);
    }
  }

  void readLength(InputStream is) throws IOException
  {
    int n = ByteUtils.readByte(is) & 0xFF;

    if(n < 0x80)
    {
      length = n;
    }
    else if(n == 0x80)
    {
      form = FORM_INDEFINITE;
      length = 0;
    }
    else
    {
      int lengthLength = n & 0x7F;

      if(lengthLength > 4)
      {
	throw new IOException("Length is too big: takes " + lengthLength + " bytes");
      }

      length = 0;

      for(int i = 0; i < lengthLength; i++)
      {
	length <<= 8;
	length |= ByteUtils.readByte(is) & 0xFF;
      }

      if(length < 0)
      {
	throw new IOException("Length is too big: " + (length & 0xFFFFFFFFL));
      }
    }
  }

  /**
   * Returns the length of this tag/length header when encoded as DER.
   */

  public int derLength()
  {
    return tagLength() + lengthLength();
  }

  int tagLength()
  {
    return 1 + (tagNumber < 31 ? 0 : Asn1Utils.base128Length(tagNumber));
  }

  int lengthLength()
  {
    return 1 + (length < 128 ? 0 : Asn1Utils.lengthOctets(length));
  }


  /**
   * @return the length of the entire tag after conversion to DER
   */

  public int totalLength()
  {
    return derLength() + length;
  }


  public String toString()
  {
    String[] classStrings = {
      "universal", "application", "context-specific", "private"
    };
    String[] typeStrings = { // only covers a few universal tags
      "", "",
      "INTEGER", "BIT STRING",
      "OCTET STRING", "NULL",
      "OBJECT IDENTIFIER", "",
      "", "",
      "", "",
      "", "",
      "", "",
      "SEQUENCE", "SET",
      "", "PrintableString",
      "T61String", "",
      "IA5String", "UTCTime"
    };
    String[] formStrings = {
      "primitive", "constructed", "constructed"
    };
    return classStrings[tagClass] +
           " " + (tagClass == CLASS_UNIVERSAL && tagNumber < typeStrings.length ? typeStrings[tagNumber] : Integer.toString(tagNumber)) +
	   " " + formStrings[form] +
	   " length=" + (form == FORM_INDEFINITE ? "unknown" : Integer.toString(length));
  }

  /**
   * Reads this tag's content (the body of the tag) and discards
   * it.  This is mainly useful if an application is reading some
   * data based on its own grammar.  It may want to pass in the
   * sub-streams and it may be convienient to read and discard
   * the tag's content.
   */

  public void skipContent(InputStream is) throws IOException
  {
    if(form != FORM_INDEFINITE)
    {
      for(int i = 0; i < length; i++)
      {
	ByteUtils.readByte(is);
      }
    }
    else
    {
      while(true)
      {
	Asn1Tag subtag = new Asn1Tag();

	subtag.readDer(is);

	if(subtag.tagClass == CLASS_UNIVERSAL &&
	   subtag.tagNumber == 0 &&
	   subtag.length == 0)
	{
	  break;
	}

	subtag.skipContent(is);
      }
    }
  }

  /**
   * Reads this tag's content (the body of the tag) and returns it as
   * an array of bytes.  An application may want to do this in order
   * read a tag's content and process it at a later time when the rest
   * of its content has been loaded.
   */

  public byte[] readContent(InputStream is) throws IOException
  {
    if(form != FORM_INDEFINITE)
    {
      ByteArrayOutputStream result = new ByteArrayOutputStream(Math.min(length, 8192));

      for(int i = 0; i < length; i++)
      {
	result.write(ByteUtils.readByte(is));
      }

      return result.toByteArray();
    }
    else
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();

      while(true)
      {
	Asn1Tag subtag = new Asn1Tag();

	subtag.readDer(is);

	subtag.writeDer(out);

	if(subtag.tagClass == CLASS_UNIVERSAL &&
	   subtag.tagNumber == 0 &&
	   subtag.length == 0)
	{
	  break;
	}

	out.write(subtag.readContent(is));
      }

      return out.toByteArray();
    }
  }
}
