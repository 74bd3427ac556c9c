package com.elronor.crossworks.asn1;

import com.elronor.crossworks.util.ByteUtil;
import com.elronor.util.VirtualDataInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 ****************************************************************************
 *
 * ASN.1 OCTET STRING type.
 *
 ****************************************************************************
 **/

public class Asn1OctetString extends Asn1ByteArray {
   /***************************************************************************
    *
    * Size in octets of the chunks to be used when streaming.
    *
    **/
   public static int chunkSize = 4096;

   /***************************************************************************
    *
    * Optional underlying stream, replaces bytes if != null.
    *
    **/
   protected InputStream inputStream;
   
   /***************************************************************************
    *
    * Create a blank and empty Asn1OctetString object.
    *
    **/
   public Asn1OctetString() { super(); }

   /***************************************************************************
    *
    * Create a new non-constructed OCTET STRING and store the given buffer.
    *
    **/
   public Asn1OctetString(byte[] bytes)
   { super(bytes); }

   /***************************************************************************
    *
    * Construct a new OCTET_STRING with the given bytes and explicit setting.
    *
    **/
   public Asn1OctetString(byte[] bytes, boolean expl)
   {
      this(bytes);
      setExplicit(expl);
   }
   
   /***************************************************************************
    *
    * Constructs a new OCTET STRING and sets the input stream for the
    * data which will be encoded.
    *
    **/
   public Asn1OctetString(InputStream instr)
   { this(); inputStream = instr; }

   /***************************************************************************
    *
    * Construct a new OCTET STRING with the given stream and explicit setting.
    *
    **/
   public Asn1OctetString(InputStream is, boolean expl)
   {
      this(is);
      setExplicit(expl);
   }

   /***************************************************************************
    *
    * Can be used to set the data for this OCTET STRING using an InputStream.
    * Any bytes set before are cleared; a later setValue() call resets the
    * stream again.
    *
    **/
   public void setInputStream(InputStream is)
   {
      bytes = null;
      inputStream = is;
   }
   
   /**
    * Sets the value for this object. Returns the object to the pre-streaming
    * state where any previous setInputStream() call is reset.
    *
    **/
   public void setValue(Object value) { 
      checkValueType(value, (new byte[0]).getClass());
      bytes = (byte[]) value; 
      inputStream = null;
   }

   /***************************************************************************
    *
    * Encode this OCTET STRING and write it to out.
    *
    **/
   protected void encode(OutputStream out) throws IOException {
      if (isConstructed()) {
         encodeChunked(out);
      } else {
         encodePrimitive(out);
      }
   }

   /***************************************************************************
    *
    * Decode the IN_KEY bits into this OCTET STRING. Decodes a binary
    * array or an array of asn1 values. See Asn1Object::decode.
    *
    **/
   protected void decode(int cls, int len, ByteCountingInputStream inKey) 
   throws Asn1Exception, IOException {
      if ( (cls & 0x20) == 0x20) {
         decodeSegments(len, inKey);
      } else {
         decodePrimitive(len, inKey);
      }
   }

   /***************************************************************************
    *
    * Decode a sequence of bytes (len specifies the number, -1 means we
    * decode to second control octet of indefinite encode (0x00,0x00)
    *
    **/
   protected void decodeSegments(int len, ByteCountingInputStream inKey) 
   throws Asn1Exception, IOException {
      ByteArrayOutputStream bostream = new ByteArrayOutputStream();
      if (len == -1) {
         setIndefinite(true);
         // decode until we see 0 in length
         for (int v; (v = inKey.read()) != 0;) {
            inKey.unread(v);
            copySegment(inKey, bostream);
         }
         // next byte 0 or we are hosed
         if (inKey.read() != 0) {
            throw new Asn1Exception("DER decode: indefinite length second " +
               "byte not 0!");
         }
      } else {
         int segl = 0;
         for (int sum = 0; sum < len; ) { 
            segl = copySegment(inKey, bostream);
            sum += segl;
         }
      }
      bytes = bostream.toByteArray();
   }

   /**
    * Get the tag for this object. The ByteArray will be the Primitive only.
    *
    * @return the tag for this object
    **/
   public Asn1Tag getAsnType() {
      return Asn1Tag.OCTET_STRING;
   }

   /**
    * Return a printable version of the OCTET_STRING by converting all the
    * bytes to hex.
    *
    * @return the String
    **/
   public String toString() {
      StringBuffer sb = new StringBuffer();
      if (inputStream != null) {
         int av = -1;
         try {
            av = inputStream.available();
         } catch (IOException ioe) {
         }
         sb.append(av + " available bytes to be streamed.");
      } else if (bytes != null) {
         int max = 50;
         sb.append(bytes.length + " bytes: ");
         sb.append(ByteUtil.bytesToHex(bytes, 0, max));
         if (bytes.length > max) sb.append("...");
      } else {
         sb.append("No OCTET STRING value");
      }
      return sb.toString();
   }

   /**
    * Copies a segment from inKey to outKey and returns the length processed.
    *
    * @return the number of bytes copied
    **/
   protected int copySegment(ByteCountingInputStream inKey, OutputStream outKey)
   throws Asn1Exception, IOException {
      int[] len = new int[1];
      byte[] bits = (byte[]) Asn1Coder.decodeElement(inKey, len).getValue();
      outKey.write(bits, 0, bits.length);
      return len[0];
   }

   /**
    * Decode len bytes of primitive content into this OCTET STRING.
    *
    **/
   protected void decodePrimitive(int len, ByteCountingInputStream inKey) 
   throws IOException
   {
      if (len < 0) {
         throw new IOException("Invalid length of ASN.1 OCTET STRING: " + len);
      }
      try {
         byte[] dat = readContent(inKey, len);
         if (dat.length != len) {
            throw new IOException("Short read of ASN.1 OCTET STRING");
         }
         
         bytes = dat;
      } catch (IOException ioe) {
         throw ioe;
      }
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

   /**
    * Writes ASN.1 encoding for OCTET STRING that uses (suggested) chunk
    * size (see chunkSize).
    *
    **/
   protected void encodeChunked(OutputStream out)
   throws IOException {
      InputStream instr = (bytes != null) 
         ? (InputStream) new ByteArrayInputStream(bytes) 
         : (InputStream) inputStream;
      byte[] array = new byte[chunkSize];
      int array_i = 0;
      int read = 0;
      while (true) {
         for (array_i = 0, read = array.length; 
              read > 0 && (read = instr.read(array, array_i, read)) > 0;) {
            array_i += read;
            read = array.length - array_i;
         }
         if (array_i == 0) {
            break;
         }
         // chunk done, encode it
         Asn1Coder.writeTag(4, out);
         Asn1Coder.writeLength(array_i, out);
         out.write(array, 0, array_i);
      }
   }

   /**
    * Returns the number of bytes in the encoding of the value, or -1
    * if the length is not known in advance.
    *
    * @return int the value length
    **/
   protected int encodedLength() {
      if (isConstructed()) {
         return -1;
      }
      else if (bytes != null) {
         return bytes.length;
      }
      else if (inputStream instanceof ByteArrayInputStream || 
               inputStream instanceof VirtualDataInputStream ) 
      {
         try {
            return inputStream.available();
         } catch (IOException ioe) {
         }
      }
      return -1;
   }

   protected void encodePrimitive(OutputStream out)
   throws IOException {
      if (bytes == null) {
         if (inputStream != null) {
            byte[] buf = new byte[2056];
            int read = 0;
            while ((read = inputStream.read(buf)) > -1) {
               out.write(buf, 0, read);
            }
            inputStream.close();
         } else {
            throw new IOException("No OCTET_STRING value to encode.");
         }
      } else {
         out.write(bytes);
      }
   }
   
   public boolean equals(Object obj) {
      boolean retVal = false;
      if (this == obj) {
         retVal = true;
      } else if (obj instanceof Asn1OctetString) {
         Asn1OctetString that = (Asn1OctetString) obj;
         retVal = (this.bytes != null && that.bytes != null)
            ? Arrays.equals(this.bytes, that.bytes)
            : this.toString().equals(that.toString());
      } 
      return retVal;
   }

   public void setIndefinite(boolean indefinite) {
      // Set the underlying class field
      super.setIndefinite(indefinite);
      if (indefinite) {
         // we can only encode indefinite in constructed form
         setConstructed(true);
      }
   }
}
