package talletix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.PrivateKey;

import talletix.ASN1.Asn1Tag;
import sun.security.provider.DSAPrivateKey;

/**
This class contains utility methods for dealing with byte streams.
It can convert between bytes and integers, save data to streams,
read data from streams, and a couple of similar tasks.
*/
public class ByteUtils {
  /**
  Sets all the elements in an array to whichever value is given.
  */
  public static void fill (byte[] bytes, byte value) {
    if (bytes == null)
      return; // null check
    
    for (int i = 0; i < bytes.length; i++)
      bytes[i] = value;
  }
  
  public static void fill (int[] ints, int value) {
    for (int i = 0; i < ints.length; i++)
      ints[i] = value;
  }
  
  /**
  Converts a range of bytes into a string containing hex characters.
  */
  public static String toHex (byte[] bytes, int offset, int length) {
    String digits = "0123456789abcdef"; // legal hex digits
    StringBuffer buffer = new StringBuffer(); // stores the string
    
    for (int i = offset; i < offset + length; i++) {
      // get the digit from the table corresponding to the top 4 bits
      buffer.append(digits.charAt((bytes[i] & 0xff) >> 4));
      // get the digit from the table corresponding to the bottom 4 bits
      buffer.append(digits.charAt(bytes[i] & 0xf));
    }
    
    return buffer.toString();
  }
  
  /**
  Converts from a string of hex digits into a byte array.
  */
  public static byte[] fromHex (String hex) {
    byte[] bytes = new byte[hex.length()/2]; // stores the bytes
    
    for (int i = 0; i < hex.length()/2; i++)
      // get the 2 hex digits out of the string, and convert them
      // to a byte
      bytes[i] = (byte)Integer.parseInt(hex.substring(2*i, 2*i +2), 16);
    
    return bytes;
  }
  
  /**
  Converts an array of bytes into a string of hex characters.
  */
  public static String toHex (byte[] bytes) {
    if (bytes == null)  // null check
      return "";

    return toHex(bytes, 0, bytes.length);
  }
  
  /**
  Rotates the value a certain number of bits to the left.
  For example, rotateLeft(value, 1) moves all bits to the left,
  with the top bit re-appearing on the right.
  */
  public static int rotateLeft (int value, int shift) {
    // shift the value left by the given amount, then shift the value
    // right (logical shift) by 32 minus the shift, and combine
    // all the bits.
    return (value << shift) | (value >>> (32 - shift));
  }
  
  /**
  Like rotateLeft, only rotates to the right.
  */
  public static int rotateRight (int value, int shift) {
    // shift the value right by the given amount, then shift the value
    // left by 32 minus the shift, and combine
    // all the bits.
    return (value >>> shift) | (value << (32 - shift));
  }
  
  /**
  Converts 4 bytes into the corresponding integer, big-endian order (i.e.,
  bits 31..24 come from b0, bits 23..16 come from b1, and so on).
  */
  public static int toInt (byte b0, byte b1, byte b2, byte b3) {
    return ((b0 & 0xff) << 24) |
      ((b1 & 0xff) << 16) |
      ((b2 & 0xff) << 8) |
      (b3 & 0xff);
  }
  
  /**
  Converts 2 bytes into the corresponding short.
  */
  public static short toShort (byte b0, byte b1) {
    return (short)(((b0 & 0xff) << 8) | (b1 & 0xff));
  }
  
  /**
  Reads 4 bytes from the stream, and turns them into an integer, in
  big-endian order.
  */
  public static int readInt (InputStream stream) throws IOException {
    byte[] bytes = new byte[4]; // buffer
    
    ByteUtils.readFully(bytes, stream);  // read the 4 bytes
    // arrange them into the integer
    return toInt(bytes[0], bytes[1], bytes[2], bytes[3]);
  }

  /**
  Reads 3 bytes from the stream, and turns them into an integer, in
  big-endian order.
  */
  public static int readInt24 (InputStream stream) throws IOException {
    byte[] bytes = new byte[3]; // buffer
    
    ByteUtils.readFully(bytes, stream);  // read the 3 bytes
    // arrange them into the integer
    return toInt((byte)0, bytes[0], bytes[1], bytes[2]);
  }
  
  /**
  Reads 2 bytes from the stream, and turns them into an short, in
  big-endian order.
  */
  public static short readShort (InputStream stream) throws IOException {
    byte[] bytes = new byte[2]; // buffer

    ByteUtils.readFully(bytes, stream);  // read the 2 bytes
    // arrange them into the short
    return toShort(bytes[0], bytes[1]);
  }
    
  /**
  Reads one byte from a stream.
  */
  public static byte readByte (InputStream stream) throws IOException {
    int x = stream.read();  // get one byte
    if (x == -1)  // end of input encountered
      throw new IOException("End of input");
    
    return (byte)x;
  }
  
  /**
  Fills the array bytes from InputStream stream. This differs from
  stream.read(byte[]), which is supposed to read some bytes into the
  array, but doesn't guarantee to fill it up. Note that the
  reads can block.
  @param bytes the array to fill up.
  @param stream the stream to read from.
  @return the array that was filled up; this is the array bytes.
  */
  public static byte[] readFully (byte[] bytes, InputStream stream) throws IOException {
    int n; // number of bytes read
    
    // for each block...
    for (int offset = 0; offset < bytes.length; offset += n) {
      n = stream.read(bytes, offset, bytes.length - offset);
      if (n == -1) // end of input encountered
        throw new IOException("End of input");
    }
    
    return bytes;
  }
  
  /**
  Converts a portion of a byte array into into an array of integers. For example,
  if there were only 4 bytes to convert, they would be arranged into 1 int. Largest
  bytes go first (bit 31..24), then bit 23..16, and so on.
  @param bytes the array to convert into integers.
  @param offset the index to start the conversion from.
  @param ints the array to put the results into.
  @param intOffset index in ints to start at.
  @param n number of integers to write.
  */
  public static void bytesToInts (byte[] bytes, int offset, int[] ints, int intOffset, int n) {
    int byteIndex = offset; // index in bytes
    
    // for each block...
    for (int intIndex = intOffset; intIndex < intOffset + n; intIndex++)
      ints[intIndex] =
        ((bytes[byteIndex++] & 0xff) << 24) | // bytes become integer, largest first
        ((bytes[byteIndex++] & 0xff) << 16) |
        ((bytes[byteIndex++] & 0xff) << 8) |
        (bytes[byteIndex++] & 0xff);
  }

  /**
  Like bytesToInts(byte[], int, int[], int, int), but converts the
  input array bytes into the entire output array ints.
  */
  public static void bytesToInts (byte[] bytes, int[] ints) {
    bytesToInts(bytes, 0, ints, 0, ints.length);
  }

  /**
  Converts an array of bytes into a smaller array of shorts. This works
  like bytesToInts, only 2 bytes convert to a short.
  */
  public static void bytesToShorts (byte[] bytes, short[] shorts) {
    int byteIndex = 0; // index in bytes

    // for each block...
    for (int shortIndex = 0; shortIndex < shorts.length; shortIndex++) {
      shorts[shortIndex] =
        (short)(((bytes[byteIndex++] & 0xff) << 8) |
                (bytes[byteIndex++] & 0xff));
    }
  }
  
  /**
  Converts a long into 8 bytes (big-endian).
  */
  public static byte[] toBytes (long x) {
    byte[] bytes = new byte[8];
    bytes[0] = (byte)(x >> 56);
    bytes[1] = (byte)(x >> 48);
    bytes[2] = (byte)(x >> 40);
    bytes[3] = (byte)(x >> 32);
    bytes[4] = (byte)(x >> 24);
    bytes[5] = (byte)(x >> 16);
    bytes[6] = (byte)(x >> 8);
    bytes[7] = (byte)x;
    
    return bytes;
  }
  
  /**
  Converts an integer into 4 bytes (big-endian).
  */
  public static byte[] toBytes (int x) {
    byte[] bytes = new byte[4];
    bytes[0] = (byte)(x >> 24);
    bytes[1] = (byte)(x >> 16);
    bytes[2] = (byte)(x >> 8);
    bytes[3] = (byte)x;
    
    return bytes;
  }
  
  /**
  Converts a short into 2 bytes (big-endian).
  */
  public static byte[] toBytes (short x) {
    byte[] bytes = new byte[2]; // the output array

    bytes[0] = (byte)(x >> 8);
    bytes[1] = (byte)x;
    
    return bytes;
  }
  
  /**
  Writes a long to a stream (big-endian).
  */
  public static void writeLong (long x, OutputStream stream) throws IOException {
    ByteUtils.writeLong2(x, stream);
  }
  
  public static void writeInt (int x, OutputStream stream) throws IOException {
    ByteUtils.writeInt2(x, stream);
  }
  
  public static void writeShort (short x, OutputStream stream) throws IOException {
    ByteUtils.writeShort2(x, stream);
  }
  
  public static void writeBigInteger (BigInteger aNumber, OutputStream stream) throws IOException {
    ByteUtils.writeBigInteger2(aNumber, stream);
  }
  
  /**
  Writes a long to a stream (big-endian).
  */
  public static void writeLong2 (long x, OutputStream stream) throws IOException {
    stream.write((byte)(x >> 56));
    stream.write((byte)(x >> 48));
    stream.write((byte)(x >> 40));
    stream.write((byte)(x >> 32));
    stream.write((byte)(x >> 24));
    stream.write((byte)(x >> 16));
    stream.write((byte)(x >> 8));
    stream.write((byte)x);
  }
  
  /**
  Writes an integer to a stream (big-endian).
  */
  public static void writeInt2 (int x, OutputStream stream) throws IOException {
    stream.write((byte)(x >> 24));
    stream.write((byte)(x >> 16));
    stream.write((byte)(x >> 8));
    stream.write((byte)x);
  }
  
  /**
  Writes 3 bytes of an integer to a stream (big-endian). x is
  truncated to 24 bits.
  */
  public static void write24 (int x, OutputStream stream) throws IOException {
    stream.write((byte)(x >> 16));
    stream.write((byte)(x >> 8));
    stream.write((byte)x);
  }

  /**
  Writes a short to a stream (big-endian).
  */
  public static void writeShort2 (short x, OutputStream stream) throws IOException {
    stream.write((byte)(x >> 8));
    stream.write((byte)x);
  }

  /**
  Converts a long array to bytes.
  */
  public static void longsToBytes (long[] longs, byte[] bytes) {
    int byteIndex = 0; // index in bytes

    for (int longIndex = 0; longIndex < longs.length; longIndex++) {
      bytes[byteIndex++] = (byte)(longs[longIndex] >> 56);
      bytes[byteIndex++] = (byte)(longs[longIndex] >> 48);
      bytes[byteIndex++] = (byte)(longs[longIndex] >> 40);
      bytes[byteIndex++] = (byte)(longs[longIndex] >> 32);
      bytes[byteIndex++] = (byte)(longs[longIndex] >> 24);
      bytes[byteIndex++] = (byte)(longs[longIndex] >> 16);
      bytes[byteIndex++] = (byte)(longs[longIndex] >> 8);
      bytes[byteIndex++] = (byte)longs[longIndex];
    }
  }
  
  /**
  Converts an array of ints into bytes.
  @param ints the array to convert to bytes.
  @param offset the index to start the conversion from.
  @param bytes the array to put the results into.
  @param byteOffset index in bytes to start at.
  @param n number of integers to convert.
  */
  public static void intsToBytes (int[] ints, int offset, byte[] bytes, int byteOffset, int n) {
    int byteIndex = byteOffset; // index in bytes
    
    // for each block...
    for (int intIndex = offset; intIndex < offset + n; intIndex++) {
      bytes[byteIndex++] = (byte)(ints[intIndex] >> 24);
      bytes[byteIndex++] = (byte)(ints[intIndex] >> 16);
      bytes[byteIndex++] = (byte)(ints[intIndex] >> 8);
      bytes[byteIndex++] = (byte)ints[intIndex];
    }
  }

  /**
  Converts an array of integers into an array of bytes, big-endian.
  */
  public static void intsToBytes (int[] ints, byte[] bytes) {
    intsToBytes(ints, 0, bytes, 0, ints.length);
  }

  /**
  Converts an array of shorts into an array of bytes, big-endian.
  */
  public static void shortsToBytes (short[] shorts, byte[] bytes) {
    int byteIndex = 0; // index in bytes

    for (int shortIndex = 0; shortIndex < shorts.length; shortIndex++) {
      bytes[byteIndex++] = (byte)(shorts[shortIndex] >> 8);
      bytes[byteIndex++] = (byte)shorts[shortIndex];
    }
  }

  /**
  Converts an char array into an array of bytes, big-endian.
  */
  public static void charsToBytes (char[] chars, byte[] bytes) {
    int byteIndex = 0; // index in bytes

    for (int charIndex = 0; charIndex < chars.length; charIndex++) {
      bytes[byteIndex++] = (byte)(chars[charIndex] >> 8);
      bytes[byteIndex++] = (byte)chars[charIndex];
    }
  }

  /**
  Stores the encodable in byte[] format. If an exception occurs,
  returns an empty array.
  */
  public static byte[] toBytes (Encodable x) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    try { // write the encodable
      x.writeDer(stream);
      return stream.toByteArray();
    }
    catch (IOException iox) { // no exception expected
    }
    
    return new byte[0];
  }
  
  /**
  Loads an Encodable object of any type from disk. If the file
  does not exist or cannot be read, an exception is thrown.
  */
  public static Encodable load (Encodable x, File file) throws IOException,
      FileNotFoundException {
    FileInputStream stream = new FileInputStream(file);
    try {
      x.readDer(stream); // read from disk
    }
    finally {
      stream.close();
    }
    return x;
  }

  public static void writeBigInteger2 (BigInteger aNumber, 
      OutputStream stream) throws IOException {
    stream.write(toUnsignedBytes(aNumber));
  }
  
  /**
  Reads a big integer from a stream.
  @return the big integer that was read (it will be non-negative).
  */
  public static BigInteger readBigInteger (int anEncodedLength, 
      InputStream stream) throws IOException {
    byte[] bytes = new byte[anEncodedLength]; // contains the bytes from stream
    
    ByteUtils.readFully(bytes, stream);  // read the bytes
    BigInteger x = BigInteger.valueOf(0L); // stores the big integer
    // try to convert the bytes into an integer; positive
    try {
      x = new BigInteger(1, bytes);
    }
    catch (NumberFormatException x1) { // oops
      throw new IOException (x1.toString());
    }
    
    return x;
  }

  /**
  Like Java's toByteArray method, but it removes the (optional)
  leading 0 byte.
  */
  public static byte[] toUnsignedBytes (BigInteger aNumber) {
    byte[] bytes = aNumber.toByteArray();
    if (bytes[0] == 0 && bytes.length > 1) { // remove leading 0 byte
      byte[] oldBytes = bytes;
      bytes = new byte[oldBytes.length - 1];
      System.arraycopy(oldBytes, 1, bytes, 0, bytes.length);
    }
    
    return bytes;
  }
  
  /**
  Returns the number of bytes needed to store the bits of aNumber
  (at least 1).
  */
  public static int byteLength (BigInteger aNumber) {
    int bitLength = aNumber.bitLength(); // number of bits
    if (bitLength == 0)
      return 1; // number 0 requires 1 byte
    
    return (bitLength - 1)/8 + 1;
  }
  
  public static void writeString (String x, OutputStream stream) throws IOException {
    stream.write(x.getBytes());
  }

  /**
  Reads an ASN1-encoded PrivateKey from a stream; this is for DSA
  keys only.
  */
  public static PrivateKey readPrivateKey (InputStream stream) throws IOException {
    Asn1Tag tag = new Asn1Tag();
    tag.readDer(stream);  // read type + length
    ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();
    tag.writeDer(bodyStream); // write the type + length out
    bodyStream.write(tag.readContent(stream)); // write the value
    try { // convert into DSA private key
      return new DSAPrivateKey(bodyStream.toByteArray());
    }
    catch (java.security.InvalidKeyException iex) { // oops
      throw new IOException(iex.toString());
    }
  }
  
  public static PrivateKey readPrivateKey (File aFile) throws IOException {
    FileInputStream stream = new FileInputStream(aFile);
    try {
      return readPrivateKey(stream);
    }
    finally {
      stream.close();
    }
  }

} // class ByteUtils
