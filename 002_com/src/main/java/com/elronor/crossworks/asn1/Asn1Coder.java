package com.elronor.crossworks.asn1;

import com.elronor.util.VirtualDataOutputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The DER ASN.1 class has a basic encoder and decoder, which are 
 * capable of writing out and reading in any ASN.1 data structure.
 */
public final class Asn1Coder {
	static boolean debugEnabled;
	static {
		debugEnabled = false;
	}
	
    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * Bytes sent to terminate constructed, indefinite-length
     * encodings
     */
    private static final byte END_OF_CONTENTS[] = { 0, 0};
    /**
     * This signals indefinite length
     */
    private static final int INDEFINITE_LENGTH_BYTE = 128;
	
	/**
	 * Encodes an object into a byte array. Encoding errors are
	 * printed and whatever was written so far is returned.
	 * @param object the object to encode
	 * @return the encoded bytes
	 */
	public static byte[] encodeToBytes(Asn1Object object) {	
		EncodedOutputStream out = new EncodedOutputStream();
		
		try {
			encode(object, out);
		} catch (IOException e) {
			System.out.println("Unexpected exception caught encoding: " + e);
			e.printStackTrace();
		}
		
		return out.toBytes();
		
	}	
		
	/**
	 * Explicit objects write their own identifier and length, so nothing is added here; otherwise
	 * indefinite objects are closed with an end-of-contents pair, and all others get a definite
	 * length.
	 */
	public static void encode(Asn1Object object, OutputStream out)
		throws IOException {
		
		if (object.isExplicit()) {
			encodeDirect(object, out);
		} else if (object.isIndefinite()) {
			encodeIndefinite(object, out);
		} else {
			encodeDefinite(object, out);
		}
	}
	
	static void encodeTag(Asn1Object object, OutputStream out) 
		throws IOException {

		// The constructed and class bits are OR-ed into the tag number and written as one octet;
		// for example, a constructed SEQUENCE 0x10 becomes 0x30.
		int tnum = object.getAsnType().getTagNumber();
		
		if (object.isConstructed()) {
			tnum |= Asn1Tag.CONSTRUCTED_FLAG;
		}
		
		if (object.matchesType(Asn1Tag.CONTEXT_SPECIFIC)) {
			tnum |= Asn1Tag.CONTEXT_CLASS;
		}
		
		writeTag(tnum, out);
	}	
	
	static void encodeHeader(Asn1Object object, int len, OutputStream out)
		throws IOException {

		if (object.isIndefinite()) {
			out.write(INDEFINITE_LENGTH_BYTE);
		} else {
			writeLength(len, out);
		}
	}
	
	/**
	 * Decodes the specified data into an ASN.1 object.
	 * @param data the encoded bytes
	 * @return the decoded object
	 * @throws Asn1Exception if the data cannot be read
	 */
	public static Asn1Object decodeFromBytes(byte data[])
		throws Asn1Exception {
		
		try {
			// Read errors arrive as IOException and are rethrown as Asn1Exception, keeping only
			// the message.
			return decode(new ByteArrayInputStream(data));
		} catch (IOException e) {
			throw new Asn1Exception("Error reading ASN.1 datastructure: " + 
				e.getMessage());
		}
	}
		
	public static Asn1Object decode(InputStream in) 
		throws Asn1Exception, IOException {

		int len[] = new int[1];
		
		return decodeElement(new ByteCountingInputStream(in), len);
	}	

	/**
	 * Decode an ASN.1 element
	 * @param in the stream to read from
	 * @param len receives the number of bytes consumed
	 * @return the element decoded from the stream
	 * @exception Asn1Exception
	 * @exception IOException
	 */
	static Asn1Object decodeElement(ByteCountingInputStream in, int len[])
		throws Asn1Exception, IOException {

		// The stream counter is read before and after decoding, so len[0] counts the identifier,
		// length and content octets of this element.
		int firstVal = in.getBytesRead();
		int raw = in.read();
		int tagClass = raw & Asn1Tag.CLASS_MASK;
		int tag;

		// For non-universal classes the Asn1Tag keeps only the class bits (0x80, 0xC0 or 0x40);
		// the full raw octet is still passed on to decode.
		if (tagClass == Asn1Tag.CONTEXT_CLASS) {
			tag = Asn1Tag.CONTEXT_CLASS;
		} else if (tagClass == Asn1Tag.PRIVATE_CLASS) {
			tag = Asn1Tag.PRIVATE_CLASS;
		} else if (tagClass == Asn1Tag.APPLICATION_CLASS) {
			tag = Asn1Tag.APPLICATION_CLASS;
		} else {
			tag = raw & Asn1Tag.TAG_MASK;
		}

		// An indefinite length comes back as UNKNOWN_LENGTH (-1).
		int length = Asn1Coder.readLength(in);
		Asn1Tag asnTag = new Asn1Tag(tag, "Decoded value");
			
		Asn1Object e = asnTag.createObject();

		e.decode(raw, length, in);
		len[0] = in.getBytesRead() - firstVal; 

		return e;
	}	

	static int readLength(ByteCountingInputStream in) 
		throws IOException {

		int value = in.read();
		if (value == -1) {
			throw new IOException(
				"Unexpected end of data while reading ASN.1 length");
		}
		
		// Short form covers 0 to 127.
		if (value <= 0x7F) {
			return value;
		} else if (value == Asn1Tag.LENGTH_INDEFINITE_MARKER) {
			return Asn1Tag.UNKNOWN_LENGTH;
		} else {
			// In long form, the low seven bits give the number of length octets that follow; more
			// than four cannot fit an int.
			int octets = value & Asn1Tag.MAX_SINGLE_OCTET_LENGTH;
			
			if (octets > 4) {
				throw new IOException(
					"Too large ASN.1 object - too many length octets: " + octets);
			}
			
			int result = 0;
	
			while (--octets >= 0){ 
				int b = in.read();
				if (b == -1) {
					throw new IOException(
						"Unexpected end of data while reading ASN.1 length octets");
				}
				// Big-endian accumulation; for example, 0x82 0x01 0x2C yields 0x012C = 300.
				result = (result << 8) | b;
			}
	
			// Four octets with the top bit set overflow int into a negative number.
			if (result < 0) {
				throw new IOException(
					"Invalid ASN.1 object length: " + result);
			}
	
			return result;
		}
	}
	
	public static void encodeDefinite(Asn1Object object, OutputStream out)
		throws IOException {
		
		encodeTag(object, out);
		int length = object.encodedLength();
		
		// -1 means the object cannot give its size in advance, so the contents are buffered first
		// and the header then carries the buffered size.
		if (length == -1) {
			VirtualDataOutputStream tmp = new EncodedOutputStream();

			object.writeTo(tmp);
			encodeHeader(object, tmp.size(), out);
			tmp.writeTo(out);
			tmp.close();
			tmp = null;
		} else {
			encodeHeader(object, length, out);
			object.writeTo(out);
		}
	}

	public static void encodeDirect(Asn1Object object, OutputStream out)
		throws IOException {

		object.writeTo(out);
	}	

	public static void encodeIndefinite(Asn1Object object, OutputStream out)
		throws IOException {

		encodeTag(object, out);	
		out.write(INDEFINITE_LENGTH_BYTE);
		object.writeTo(out);
		out.write(END_OF_CONTENTS);
	}

	/**
	 * Returns the octets taken by the length field; for example, 300 needs 3 (0x82 0x01 0x2C),
	 * while 127 or less needs 1.
	 */
	public static int encodedLengthSize(int length) {
		if (length == -1) { // indefinite length
			// This matches the 0x80 octet plus the two end-of-contents octets written by
			// encodeIndefinite.
			return 3;			
		} else if (length <= Asn1Tag.MAX_SHORT_LENGTH) {
			return 1;
		} else {
		 	int lengthSize = 2;
			int value = length;
	
			while ((value >>= 8) > 0) {
				lengthSize++;
			}
		
			return lengthSize;
		}
	}
	
	static void writeLength(int length, OutputStream out) 
		throws IOException {

		if (length >= 0 && length <= Asn1Tag.MAX_SINGLE_OCTET_LENGTH) {
			out.write(length);
		} else {
		 	int lengthSize = encodedLengthSize(length) - 1;

			// The first octet is 0x80 OR-ed with the count of value octets, which then follow most
			// significant first.
			out.write(Asn1Tag.INDEFINITE_FORM | lengthSize);
			lengthSize--;

			for (; lengthSize >= 0; lengthSize--) {
				out.write((length >> (8 * lengthSize)) & 0xFF);
			}
		}
	}
	
	/**
	 * OutputStream.write keeps only the low eight bits, so only single-octet identifiers are
	 * produced here.
	 */
	static void writeTag(int tag, OutputStream out) 
		throws IOException {

		out.write(tag);
	}		
}
