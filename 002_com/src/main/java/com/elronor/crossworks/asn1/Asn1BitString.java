package com.elronor.crossworks.asn1;

import com.elronor.crossworks.util.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 ****************************************************************************
 *
 * ASN.1 Bit String type.
 *
 ****************************************************************************
 **/

public class Asn1BitString extends Asn1ByteArray {

   /***************************************************************************
    *
    * Number of unused bits.
    *
    **/
   protected int            unusedBits = 0;

   /***************************************************************************
    *
    * Required by encode/decode constructor.
    *
    **/
   protected Asn1BitString() { super(); }

   /***************************************************************************
    *
    * Construct a new BIT STRING with the given bytes.
    *
    **/
   public Asn1BitString(byte[] bytes) {
      super(bytes);
   }

   /***************************************************************************
    *
    * Construct a new BIT STRING with the given bytes and number of unused bits.
    *
    **/
   public Asn1BitString(byte[] bytes, int unused) {
      this(bytes);
      unusedBits = unused;
   }

   /***************************************************************************
    *
    * Return the number of unused bits.
    *
    * @return number of unused bits in the last octet of the encoding.
    **/
   public int getUnusedBits() { return unusedBits; }

   /***************************************************************************
    *
    * Encode this BIT STRING and write it to out.
    *
    **/
   protected void encode(OutputStream out)
   throws IOException {
      out.write(unusedBits);
      out.write(bytes);
   }

   /***************************************************************************
    *
    * Decode the IN_KEY bits into this BIT STRING.
    *
    **/
   protected void decode(int cls, int len, ByteCountingInputStream inKey)
   throws IOException {
      if (len < 1) {
         throw new IOException("Invalid length of ASN.1 BIT STRING: " + len);
      }
      unusedBits = inKey.read();
      if (unusedBits < 0 || unusedBits > 7 || (len == 1 && unusedBits != 0)) {
         throw new IOException("Invalid unused bits in ASN.1 BIT STRING: " + unusedBits);
      }
      byte[] dat = readContent(inKey, len - 1);
      if (dat.length != len - 1) {
         throw new IOException("Short read of ASN.1 BIT STRING");
      }
      bytes = dat;
   }

   private static byte[] readContent(ByteCountingInputStream inKey, int len)
   throws IOException {
      byte[] buf = new byte[Math.min(len, 4096)];
      ByteArrayOutputStream bostream = new ByteArrayOutputStream(buf.length);
      int remaining = len;
      while (remaining > 0) {
         int read = inKey.read(buf, 0, Math.min(remaining, buf.length));
         if (read < 0) break;
         bostream.write(buf, 0, read);
         remaining -= read;
      }
      return bostream.toByteArray();
   }

   /***************************************************************************
    *
    * Get the tag for this object.
    *
    **/
   public Asn1Tag getAsnType() {
      return Asn1Tag.BIT_STRING;
   }

   /***************************************************************************
    *
    * Return a printable version of the BIT STRING by converting all the
    * bytes to hex.
    *
    **/
   public String toString() {
      StringBuffer sb = new StringBuffer();
      if (bytes.length != 0) {
         int i = 0;
         for (i = 0; i < bytes.length; i++) {
            byte b = (byte) (bytes[i] & 0xFF);
            sb.append(ByteUtil.byteToHex(b));
         }
         sb.append(" H");
      }
      return sb.toString();
   }

   public boolean equals(Object obj)
   {
      boolean retVal = false;
      if (this == obj) {
         retVal = true;
      } else if (obj instanceof Asn1BitString) {
         String thisStr = this.toBitString();
         Asn1BitString that = (Asn1BitString) obj;
         retVal = thisStr.equals(that.toBitString());
      }
      return retVal;
   }

   /***************************************************************************
    *
    * Return a string version of this BitString.  This function will return
    * the bits as '0' and '1' characters followed by " B".
    *
    **/
   public String toBitString() {

      StringBuffer sb = new StringBuffer();
      boolean[] boolArray = toBooleanArray();
      if (boolArray.length > 0) {
         for (int i = 0; i < boolArray.length; i++) {
            sb.append(boolArray[i] ? '1' : '0');
         }
         sb.append(" B");
      }

      return sb.toString();
   }

   /***************************************************************************
    *
    * Return the number of bits in this BIT STRING, taking into account
    * the number of unused bits.
    *
    **/
   public int getBitCount()
   {
      return (bytes.length * 8) - getUnusedBits();
   }

   /***************************************************************************
    *
    * Return the bits as an array of booleans (true = 1, false = 0).
    *
    **/
   public boolean[] toBooleanArray() {

      boolean[] retVal = new boolean[getBitCount()];
      int pos = 0;
      for (int i = 0; i < bytes.length; i++) {
         byte b = bytes[i];
         int numBytes = 8;
         if (i == (bytes.length - 1)) {
            numBytes -= getUnusedBits();
         }
         for (int j = 0; j < numBytes; j++) {
            retVal[pos++] = (b < 0);
            b = (byte) (b << 1);
         }
      }
      return retVal;
   }

   /***************************************************************************
    *
    * Create a new Asn1BitString from an array of boolean (bit) values.
    *
    **/
   public Asn1BitString(boolean[] bits) {
      int bitCount = bits.length;
      int byteCount = (bitCount + 7) / 8;

      unusedBits = (byteCount * 8) - bitCount;
      bytes = new byte[byteCount];

      int pos = 0;
      for (int i = 0; i < byteCount; i++) {
         byte b = 0;

         for (int j = 7; j >= 0; j--) {
            if (pos >= bitCount) break;

            b |= ((bits[pos++] ? 1 : 0) << j);
         }

         bytes[i] = b;
      }
   }

   /**
    * Returns the number of bytes in the encoding of the value.
    *
    * @return int the value length
    **/
   protected int encodedLength() { return bytes.length + 1; }
}
