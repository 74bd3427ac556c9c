/*
 * Helpers that read and write ASN.1 DER body content, working together with Asn1Tag headers. The
 * read methods take a header already parsed by Asn1Tag.readDer and pull that tag's content from
 * the stream, so the header must be read first. Constructed strings, octet strings and bit strings
 * are unwrapped by parsing their inner primitive pieces and joining them. The header factories
 * compute content lengths with byteLength, oidLength and similar helpers, so a caller writes the
 * header and then the matching content.
 */
package talletix.ASN1;

import talletix.ByteUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**
 * This class holds various methods, constants, and other junk that
 * are useful for parsing and generating ASN.1 data.
 */

public class Asn1Utils
{
  public static final int[] OID_ISO_US_10040 =
  {
    1, 2, 840, 10040, 4
  };

  public static final int[] OID_US_RSADSI =
  {
    1, 2, 840, 113549
  };

  public static final int[] OID_PKCS1 =
  {
    1, 2, 840, 113549, 1
  };

  public static final int[] OID_X500_ATTRIBUTE =
  {
    2, 5, 4
  };

  public static final int[] OID_OIW_SECSIG =
  {
    1, 3, 14, 3, 2
  };

  // base 128 is an encoding scheme used by Asn.1
  public static void writeBase128(int n, OutputStream os) throws IOException
  {
    // Leading zero groups are skipped until the first non-zero one, so 300 is written as 0x82 0x2C
    // and 0 is still written as one 0x00 byte because the i == 0 group is always written.
    boolean started = false;

    for(int i = 28; i >= 0; i -= 7)
    {
      int temp = (n >> i) & 0x7F;
      if(temp != 0 || started || i == 0)
      {
	// Every group but the last has its high bit set to mark that more groups follow.
	if(i != 0) temp |= 0x80;
	os.write(temp);
	started = true;
      }
    }
  }

  public static int readBase128(InputStream is) throws IOException
  {
    int result = 0;
    int b;

    do
    {
      b = ByteUtils.readByte(is);
      // Each byte adds seven bits, so 0x82 0x2C gives (2 << 7) | 44 = 300; the loop stops at the
      // first byte with the high bit clear.
      result = (result << 7) | (b & 0x7F);
    } while((b & 0x80) != 0);

    return result;
  }

  /**
   * Byte count that writeBase128 produces for n; for example, 300 is at least 0x80 but below
   * 0x4000, so it takes 2 bytes.
   */
  public static int base128Length(int n)
  {
    if(n >= 0x10000000) return 5;
    if(n >= 0x200000) return 4;
    if(n >= 0x4000) return 3;
    if(n >= 0x80) return 2;
    return 1;
  }

  /**
   * Number of big-endian octets needed for a long-form DER length, such as 2 for 300.
   */
  public static int lengthOctets(int n)
  {
    if(n >= 0x1000000) return 4;
    if(n >= 0x10000) return 3;
    if(n >= 0x100) return 2;
    return 1;
  }

  public static String decodeString(int tagNumber, byte[] data) throws UnsupportedEncodingException
  {
    // Any tag other than UTF8String and BMPString, such as PrintableString, IA5String or UTCTime,
    // is decoded as ISO-8859-1.
    String encoding = "ISO8859_1";

    if(tagNumber == Asn1Tag.TAG_UTF8_STRING)
    {
      encoding = "UTF8";
    }
    else if(tagNumber == Asn1Tag.TAG_BMP_STRING)
    {
      encoding = "UTF-16BE";
    }

    return new String(data, encoding);
  }

  public static String readString(Asn1Tag t, InputStream is) throws IOException
  {
    if(t.form == Asn1Tag.FORM_PRIMITIVE)
    {
      return decodeString(t.tagNumber, t.readContent(is));
    }
    else
    {
      StringBuffer result = new StringBuffer();

      // A constructed string is read as one buffer, and then its nested tags are parsed from that
      // buffer.
      ByteArrayInputStream bais = new ByteArrayInputStream(t.readContent(is));

      while(bais.available() > 0)
      {
	Asn1Tag st = new Asn1Tag();

	st.readDer(bais);

	// Only primitive pieces with the same tag number as the outer string add text.
	if(st.tagNumber == t.tagNumber &&
	   st.form == Asn1Tag.FORM_PRIMITIVE)
	{
	  result.append(decodeString(st.tagNumber, st.readContent(bais)));
	}
      }

      return result.toString();
    }
  }

  public static BigInteger readBigInteger(Asn1Tag t, InputStream is) throws IOException
  {
    // The content is read as a big-endian two's-complement value, which is the same byte form
    // writeBigInteger produces.
    byte[] data = t.form == Asn1Tag.FORM_INDEFINITE ? new byte[0] : t.readContent(is);

    return new BigInteger(data);
  }

  public static void writeInt(int n, OutputStream os) throws IOException
  {
    writeBigInteger(BigInteger.valueOf(n), os);
  }

  public static void writeBigInteger(BigInteger i, OutputStream os) throws IOException
  {
    // toByteArray gives the minimal two's-complement form, so 128 becomes 0x00 0x80 and keeps a
    // leading zero to stay positive.
    os.write(i.toByteArray());
  }

  public static int byteLength(BigInteger i)
  {
    // Matches the toByteArray size: 127 has bitLength 7 and needs 1 byte, while 128 and 255 have
    // bitLength 8 and need 2 bytes.
    return 1 + i.bitLength() / 8;
  }

  public static byte[] readOctets(Asn1Tag t, InputStream is) throws IOException
  {
    if(t.form == Asn1Tag.FORM_PRIMITIVE)
    {
      return t.readContent(is);
    }
    else
    {
      // read concatenated octets into a byte array
      byte[] data = new byte[0];

      ByteArrayInputStream bais = new ByteArrayInputStream(t.readContent(is));

      while(bais.available() > 0)
      {
	Asn1Tag st = new Asn1Tag();

	st.readDer(bais);

	if(st.tagNumber == t.tagNumber &&
	   st.form == Asn1Tag.FORM_PRIMITIVE)
	{
	  byte[] newData = st.readContent(bais);

	  // Each segment is joined by copying into a new array, so the cost grows with the square of
	  // the segment count.
	  byte[] joined = new byte[data.length + newData.length];

	  System.arraycopy(data, 0, joined, 0, data.length);
	  System.arraycopy(newData, 0, joined, data.length, newData.length);

	  data = joined;
	}
      }

      return data;
    }
  }

  // Drops the leading octet (the unused-bits count) of BIT STRING content.
  public static byte[] readBitStringBytes(Asn1Tag t, InputStream is) throws IOException
  {
    if(t.form == Asn1Tag.FORM_PRIMITIVE)
    {
      byte[] bytes = t.readContent(is);

      if(bytes.length == 0)
      {
	throw new IOException("BIT STRING has no content");
      }

      // The first content byte holds the unused-bits count and is dropped, so only the bit data is
      // returned.
      byte[] newBytes = new byte[bytes.length - 1];

      System.arraycopy(bytes, 1, newBytes, 0, newBytes.length);

      return newBytes;
    }
    else
    {
      // read concatenated octets into a byte array
      byte[] data = new byte[0];

      ByteArrayInputStream bais = new ByteArrayInputStream(t.readContent(is));

      while(bais.available() > 0)
      {
	Asn1Tag st = new Asn1Tag();

	st.readDer(bais);

	if(st.tagNumber == t.tagNumber &&
	   st.form == Asn1Tag.FORM_PRIMITIVE)
	{
	  byte[] newData = st.readContent(bais);

	  // In a constructed BIT STRING, each primitive segment has its own leading unused-bits byte,
	  // and each one is removed before joining.
	  byte[] joined = new byte[data.length + newData.length - 1];

	  System.arraycopy(data, 0, joined, 0, data.length);
	  System.arraycopy(newData, 1, joined, data.length, newData.length - 1);

	  data = joined;
	}
      }

      return data;
    }
  }

  public static Asn1Tag nullHeader()
  {
    return new Asn1Tag(Asn1Tag.TAG_NULL, Asn1Tag.CLASS_UNIVERSAL, Asn1Tag.FORM_PRIMITIVE, 0);
  }

  public static Asn1Tag integerHeader(BigInteger i)
  {
    return new Asn1Tag(Asn1Tag.TAG_INTEGER, Asn1Tag.CLASS_UNIVERSAL, Asn1Tag.FORM_PRIMITIVE, byteLength(i));
  }

  public static Asn1Tag integerHeaderFromInt(int i)
  {
    return new Asn1Tag(Asn1Tag.TAG_INTEGER, Asn1Tag.CLASS_UNIVERSAL, Asn1Tag.FORM_PRIMITIVE, byteLength(BigInteger.valueOf(i)));
  }

  public static Asn1Tag oidHeader(int[] oid)
  {
    return new Asn1Tag(Asn1Tag.TAG_OID, Asn1Tag.CLASS_UNIVERSAL, Asn1Tag.FORM_PRIMITIVE, oidLength(oid));
  }

  public static Asn1Tag stringHeader(String s)
  {
    // The length is the character count, so it equals the encoded byte count only for single-byte
    // characters.
    return new Asn1Tag(Asn1Tag.TAG_IA5_STRING, Asn1Tag.CLASS_UNIVERSAL, Asn1Tag.FORM_PRIMITIVE, s.length());
  }

  public static Asn1Tag octetStringHeader(byte[] bytes)
  {
    return new Asn1Tag(Asn1Tag.TAG_OCTET_STRING, Asn1Tag.CLASS_UNIVERSAL, Asn1Tag.FORM_PRIMITIVE, bytes.length);
  }

  public static Asn1Tag sequenceHeader(int length)
  {
    return new Asn1Tag(Asn1Tag.TAG_SEQUENCE, Asn1Tag.CLASS_UNIVERSAL, Asn1Tag.FORM_CONSTRUCTED, length);
  }

  public static Asn1Tag setHeader(int length)
  {
    return new Asn1Tag(Asn1Tag.TAG_SET, Asn1Tag.CLASS_UNIVERSAL, Asn1Tag.FORM_CONSTRUCTED, length);
  }

  public static int[] readOid(Asn1Tag t, InputStream is) throws IOException
  {
    ByteArrayInputStream bais = new ByteArrayInputStream(t.readContent(is));

    Vector v = new Vector();

    // The first two arcs share one byte, encoded as first * 40 + second; for example, 42 gives 1
    // and 2.
    int firstByte = ByteUtils.readByte(bais);

    v.addElement(new Integer(firstByte / 40));
    v.addElement(new Integer(firstByte % 40));

    while(bais.available() > 0)
    {
      // All arcs after the first two are base-128 numbers that run until the content buffer is
      // empty.
      int n = readBase128(bais);
      v.addElement(new Integer(n));
    }

    int[] oid = new int[v.size()];

    for(int i = 0; i < oid.length; i++)
    {
      oid[i] = ((Integer)v.elementAt(i)).intValue();
    }

    return oid;
  }

  public static void writeOid(int[] oid, OutputStream os) throws IOException
  {
    // For {1, 2, 840} this writes 42 and then 840 as 0x86 0x48, three bytes in all, which matches
    // oidLength.
    os.write(oid[0] * 40 + oid[1]);

    for(int i = 2; i < oid.length; i++)
    {
      writeBase128(oid[i], os);
    }
  }

  public static int oidLength(int[] oid)
  {
    // The 1 counts the single byte that holds the first two arcs.
    int len = 1;

    for(int i = 2; i < oid.length; i++)
    {
      len += base128Length(oid[i]);
    }

    return len;
  }

  public static Date readUtcTime(Asn1Tag t, InputStream is) throws IOException
  {
    String dateString = readString(t, is);

    int year, month, day, hour, minute, second;

    int i = 0;

    boolean longYear = false;

    int digits = 0;

    // Counts the leading digits to tell a four-digit year from UTCTime's two-digit year.
    while(digits < dateString.length() && Character.isDigit(dateString.charAt(digits)))
    {
      digits++;
    }

    // More than 12 digits that start with 19 or 20 are taken as a four-digit year, which covers
    // GeneralizedTime-style strings.
    if(digits > 12)
    {
      if(dateString.startsWith("19") || dateString.startsWith("20"))
      {
	longYear = true;
      }
    }

    if(longYear)
    {
      year = parseYear(dateString, i);
      i += 4;
    }
    else
    {
      year = parseTwoDigits(dateString, i);

      // Two-digit years are placed in 1970 through 2069, so 49 becomes 2049 and 70 becomes 1970.
      if(year < 70) year += 100;

      year += 1900;
      i += 2;
    }

    month = parseTwoDigits(dateString, i);
    i += 2;

    day = parseTwoDigits(dateString, i);
    i += 2;

    hour = parseTwoDigits(dateString, i);
    i += 2;

    minute = parseTwoDigits(dateString, i);
    i += 2;

    // Seconds are optional, so a non-digit at this position means they were left out and default
    // to 0.
    if(dateString.charAt(i) >= '0' && dateString.charAt(i) <= '9')
    {
      second = parseTwoDigits(dateString, i);
      i += 2;
    }
    else
    {
      second = 0;
    }

    int offset = 0;

    if(dateString.charAt(i) != 'Z')
    {
      // An offset written as +hhmm is converted to milliseconds; for example, +0130 gives (1 * 60
      // + 30) * 60 * 1000 = 5,400,000.
      offset = (parseTwoDigits(dateString, i + 1) * 60 + parseTwoDigits(dateString, i + 3)) * 60 * 1000;

      if(dateString.charAt(i) == '-') offset = -offset;
    }

    // The parsed offset is set on a GMT zone, so the fields below are read as local time at that
    // offset.
    TimeZone tz = TimeZone.getTimeZone("GMT");

    tz.setRawOffset(offset);

    Calendar cal = Calendar.getInstance(tz);

    // Calendar months start at 0, so 1 is subtracted; for example, 991231235959Z gives December
    // 31, 1999, 23:59:59 UTC.
    cal.set(year, month - 1, day, hour, minute, second);
    cal.set(Calendar.MILLISECOND, 0);

    return cal.getTime();
  }

  static int parseYear(String s, int i)
  {
    return 1000 * (s.charAt(i) - '0') +
      100 * (s.charAt(i + 1) - '0') +
      10 * (s.charAt(i + 2) - '0') +
      (s.charAt(i + 3) - '0');
  }

  static int parseTwoDigits(String s, int i)
  {
    // The characters are not checked to be digits, so input that is not a digit gives a wrong
    // number instead of an error.
    return 10 * (s.charAt(i) - '0') + (s.charAt(i + 1) - '0');
  }

  /**
   * Returns true when oid begins with every arc of prefix; an empty prefix, or one equal to oid,
   * also counts.
   */
  public static boolean isOidPrefix(int[] prefix, int[] oid)
  {
    if(prefix.length > oid.length) return false;

    for(int i = 0; i < prefix.length; i++)
    {
      if(prefix[i] != oid[i]) return false;
    }

    return true;
  }
}
