package com.elronor.crossworks.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

/**
 * A <code>Asn1InputStream</code> is an <code>PushbackInputStream</code> which can
 * easily read ASN.1 constructs.
 * <P>
 * Codifications, such as BER or DER, are assumed to be used in the reading of
 * all data from this stream.  For example, {@link #readObject(Asn1Tag)}
 * returns {@link m} objects, for which you will need to use an appropriate 
 * method to extract the native java objects for use (such as invoking 
 * {@link r#toComponentArray(Class)} to extract a SEQUENCE of
 * INTEGER values).
 */
public class Asn1InputStream extends ByteCountingInputStream {
	/**
	 * The high-tag-number form may need up to ten octets pushed back, in addition to the
	 * identifier octet.
	 */
	static final int PUSHBACK_SIZE = 32;
	/**
	 * Set once the underlying read returns -1; after that, readRawTag reports UNKNOWN_TAG without
	 * reading again.
	 */
	protected boolean eof = false;

	/**
	 * Construct an Asn1InputStream from a wrapped inputstream
	 * <P>
	 * Up to PUSHBACK_SIZE bytes can be pushed back.
	 * @param stream the raw input stream
	 */
	public Asn1InputStream(InputStream stream) {
		super(stream, PUSHBACK_SIZE);
	}
	
	/**
	 * Closes the stream
	 * <P>
	 * This base class does not close the enclosed
	 * stream; subclasses, notably
	 * {@link IndefiniteLengthInputStream}, do.
	 * @exception IOException
	 */
	public void close() throws IOException {}

	
	/**
	 * Returns true if the next element is marked as
	 * a universal tag
	 * <P>
	 * @return true if the next element is universal
	 * class
	 * @exception IOException
	 */
	public boolean isUniversal() throws IOException {
		// Masking with PRIVATE_CLASS (0xC0) keeps both class bits; the octet is only peeked at.
		return (readRawTag(true) & Asn1Tag.PRIVATE_CLASS) == Asn1Tag.UNIVERSAL_CLASS;
	}

	
	/**
	 * Returns true if the next element is marked
	 * with <code>APPLICATION_CLASS</code>.
	 * @return True if the next element is marked as application specific,
	 *	false otherwise.
	 * @exception IOException
	 */
	public boolean isApplication() throws IOException {
		return (readRawTag(true) & Asn1Tag.PRIVATE_CLASS) == Asn1Tag.APPLICATION_CLASS;
	}

	
	/**
	 * Returns true if the next element is marked
	 * with <code>CONTEXT_CLASS</code>.
	 * @return True if the next element is marked as context specific,
	 *	false otherwise.
	 * @exception IOException
	 */
	public boolean isContextSpecific() throws IOException {
		return (readRawTag(true) & Asn1Tag.PRIVATE_CLASS) == 
			Asn1Tag.CONTEXT_CLASS;
	}

	
	/**
	 * Returns true if the next element is marked
	 * with <code>PRIVATE_CLASS</code>.
	 * @return True if the next element is marked as private,
	 *	false otherwise.
	 * @exception IOException
	 */
	public boolean isPrivate() throws IOException {
		return (readRawTag(true) & Asn1Tag.PRIVATE_CLASS) ==
			Asn1Tag.PRIVATE_CLASS;
	}

	
	/**
	 * Returns true if the next element is marked
	 * as constructed.
	 * @return True if the next element is marked as constructed,
	 *	false otherwise.
	 * @exception IOException
	 */
	public boolean isConstructed() throws IOException {
		return (readRawTag(true) & Asn1Tag.CONSTRUCTED_FLAG) == Asn1Tag.CONSTRUCTED_FLAG;
	}

	
	/**
	 * Returns the number of the next tag without consuming it
	 * <P>
	 * @return the next tag number found in the
	 *	stream
	 * @exception IOException
	 */
	public int readTagByte() throws IOException {
		return readTag(true);
	}

	
	/**
	 * Returns true if the next tag matches the one supplied.
	 * <P>
	 * The tag is only peeked at; the stream position does not change.
	 * @param  tag the given tag to match
	 * @return true if the next tag found matches the one supplied.
	 * @exception IOException
	 */
	public boolean matchesTag(Asn1Tag tag) throws IOException {
		// Asn1Tag.equals compares only the low five bits, so the class and constructed bits play
		// no part in this match.
		int tagNumber = readTagByte(); 
		Asn1Tag t = new Asn1Tag(tagNumber,"ASN1InputStream tag: " + tagNumber);
		return t.equals(tag);
	}

	
	/**
	 * Reads the next tag and returns true if its tag number matches
	 * the specified tag.
	 * <P>
	 * Only the tag number is considered. Unlike matchesTag(), the
	 * tag is consumed.
	 * @param tag the tag.
	 * @return true if the next tag number matches.
	 * @exception IOException
	 */
	public boolean peekMatches(Asn1Tag tag) throws IOException {
		// Despite the name, this consumes the tag; openSequence and openSet rely on it, so their
		// next read is the length.
		int tagNumber = readTagNumber(); 
		Asn1Tag t = new Asn1Tag(tagNumber, "ASN1InputStream tag: " + tagNumber);
		
		return t.equals(tag);
	}	
	
	
	/**
	 * Reads the next object, but throws an exception if the one found
	 * doesn't match the type supplied.
	 * <P>
	 * @param type the type expected
	 * @return the next object found in the stream, or null if there
	 *	are no more tags
	 * @exception IOException
	 * @exception Asn1Exception
	 */
	
	public Asn1Object readObject(Asn1Tag type) 
		throws IOException, Asn1Exception {
		
		// UNKNOWN_TAG covers both end of stream and an end-of-contents pair, and either case
		// yields null.
		int tagNumber = readTagNumber();

		if (tagNumber == Asn1Tag.UNKNOWN_TAG) {
			return null;
		}
		
		Asn1Tag actual = new Asn1Tag(tagNumber);
		
		if (!actual.equals(type)) {
			throw new IOException("Expected ASN.1 " + type.getName() + 
				" instead read " + actual.getTagNumber());
		}

		Asn1Object value = type.createObject();

		// The decoded tag number, not the raw identifier octet, is passed to decode here.
		value.decode(actual.getTagNumber(), readLength(), this);
		
		return value;
	}	

	
	/**
	 * Reads the next integer from the stream, and throws an exception
	 * if the next tag does not match INTEGER.
	 * <P>
	 * @return the next integer in the stream
	 * @exception Asn1Exception
	 * @exception IOException
	 */
	public BigInteger readInteger() 
		throws IOException, Asn1Exception {

		IntegerType value = (IntegerType) readObject(Asn1Tag.INTEGER); 
		
		return (value == null ? null : (BigInteger) value.getValue());
	}

	
	/**
	 * Reads the next object from the stream, and throws an exception
	 * if the next tag does not match BOOLEAN.
	 * <P>
	 * @return the next boolean from the stream.
	 * @exception Asn1Exception
	 * @exception IOException
	 */
	public Boolean readBoolean() 
		throws IOException, Asn1Exception {

		BooleanType value = (BooleanType) readObject(Asn1Tag.BOOLEAN); 
		
		return (value == null ? null : (Boolean) value.getValue());
	}	

	
	/**
	 * Reads the next object from the stream, and throws an exception
	 * if the next tag does not match OCTET STRING.
	 * <P>
	 * @return the next object as a byte array
	 * @exception Asn1Exception
	 * @exception IOException
	 */
	public byte[] readOctetString() 
		throws IOException, Asn1Exception {

		Asn1ByteArray value = (Asn1OctetString) readObject(Asn1Tag.OCTET_STRING); 
		
		return (value == null ? null : (byte []) value.getValue());
	}

	
	/**
	 * Opens the stream as an OCTET STRING, and then exposes that
	 * stream for easy access to the octets.
	 * <P>
	 * A constructed octet string is read through a
	 * {@link ConstructedInputStream}.
	 * @return the stream over the octets.
	 * @exception IOException
	 */
	public InputStream openOctetStream() throws IOException {
		// Both checks only peek; the tag is consumed afterwards in each branch, so the length is
		// read next.
		if (matchesTag(Asn1Tag.OCTET_STRING)) {
			if (isConstructed()) {
				int tag = readTagNumber();
				return new ConstructedInputStream(this, tag, readLength());
			} else {
				readTagNumber();
				return createSubStream(readLength());
			}
		} else {
			throw new IOException("Unable to read OCTET_STRING!");
		}
	}	

	
	/**
	 * Reads the next object from the stream, and throws an exception
	 * if the next tag does not match OBJECT IDENTIFIER.
	 * <P>
	 * @return the next object as an object identifier
	 * @exception Asn1Exception
	 * @exception IOException
	 */
	public ObjectID readObjectId() 
		throws IOException, Asn1Exception {

		return (ObjectID) readObject(Asn1Tag.OBJECT_ID);
	}

	
	/**
	 * Reads the next object from the stream, and throws an exception
	 * if the next tag does not match SEQUENCE.
	 * <P>
	 * @return the next object as a sequence of objects
	 * @exception Asn1Exception
	 * @exception IOException
	 */
	public Asn1Sequence readSequence() 
		throws IOException, Asn1Exception {

		return (Asn1Sequence) readObject(Asn1Tag.SEQUENCE);
	}	

	
	/**
	 * Reads the next object from the stream, and throws an exception
	 * if the next tag does not match SET.
	 * <P>
	 * @return the next object as a Set of objects
	 * @exception Asn1Exception
	 * @exception IOException
	 */
	public Asn1Set readSet() throws IOException, Asn1Exception {
		return (Asn1Set) readObject(Asn1Tag.SET);
	}
	
	
	/**
	 * Opens the stream as a SEQUENCE, and then exposes that
	 * stream for easy access to the sequence elements.
	 * <P>
	 * @return the next object as an object sequence
	 * @exception IOException
	 * @see #openSet
	 */
	public Asn1InputStream openSequence() throws IOException {
		if (peekMatches(Asn1Tag.SEQUENCE)) {
			return createSubStream(readLength());
		}
		
		throw new IOException("Unable to read SEQUENCE!");
	}

	
	/**
	 * Opens the stream as a SET, and then exposes that
	 * stream for easy access to the set elements.
	 * <P>
	 * @return the next object as an object set
	 * @exception IOException
	 * @see #openSequence()
	 */
	public Asn1InputStream openSet() throws IOException {
		if (peekMatches(Asn1Tag.SET)) {
			return createSubStream(readLength());
		}
		
		throw new IOException("Unable to read SET!");
	}

	
	/**
	 * Opens the stream as a CONSTRUCTED object, and then exposes
	 * that stream for easy access to the elements.
	 * 
	 * @return the next object as a constructed object
	 * @exception IOException
	 */
	public Asn1InputStream openConstructed() throws IOException {
		// Any class is accepted as long as the constructed bit is set.
		if (isConstructed()) {
			readTagNumber();
			return createSubStream(readLength());
		}
		throw new IOException("Unable to read CONSTRUCTED!");
	}

	
	/**
	 * Reads the tag of the next context specific element and
	 * pushes back, in its place, a tag octet with the number of the
	 * given tag (keeping the constructed bit).
	 * 
	 * @return the tag number of the context specific element.
	 * @param tag the tag to put in place of the context specific tag
	 * @exception IOException
	 */
	public int readContextSpecificLength(Asn1Tag tag) throws IOException {
		// Example: for a constructed [0] (0xA0) and tag SEQUENCE, this returns 0 and pushes back
		// 0x30, so the element can then be read as a SEQUENCE.
		int tagValue = tag.getTagNumber();
		
		// check if the tag we have is actually a context
		// specific tag     
		if (isContextSpecific()) {
			if (isConstructed()) {
				tagValue |= Asn1Tag.CONSTRUCTED_FLAG;
			}
       
			// consume the context specific tag

			int tagNumber = readTagNumber();

			// Must follow readTagNumber, so that the replacement octet takes the place of the
			// consumed one.
			unread(tagValue);	

			return tagNumber;
		}

		throw new IOException("Unable to read CONTEXT SPECIFIC!");
	}

	
	/**
	 * Opens the stream as a CONTEXT SPECIFIC, and then exposes that
	 * stream for easy access to the elements.
	 * <P>
	 * @return the ASN1InputStream for the stream
	 * @exception IOException
	 */
	public Asn1InputStream openContextSpecific() throws IOException {
		if (isContextSpecific()) {
			readTagNumber();	
			return createSubStream(readLength());
		}

		throw new IOException("Unable to read CONTEXT SPECIFIC!");
	}	

	
	/**
	 * Determines the length of the encoded object
	 * <P>
	 * @return the length of the embedded object
	 * @exception IOException
	 */
	public int readLength() throws IOException {
		return Asn1Coder.readLength(this);
	}
	
	/**
	 * Reads and consumes the next tag.
	 * <P>
	 * @return the tag number associated with the current position
	 * @exception IOException
	 */
	public int readTagNumber() throws IOException {
		return readTag(false);
	}
	
	/**
	 * Creates a stream over the contents of the current element,
	 * whose tag and length have already been read.
	 * @param length the length of the contents
	 * @return the stream over the contents
	 */
	protected Asn1InputStream createSubStream(int length) {
		// Indefinite contents get a stream that ends at the end-of-contents pair; all others are
		// bounded by their length.
		if (length == Asn1Tag.UNKNOWN_LENGTH) {
			return new IndefiniteLengthInputStream(this);
		} else {
			return new DefiniteLengthInputStream(this, length);
		}		
	}

	
	/**
	 * Returns the current tag
	 * <P>
	 * @param peek true implies do not change the stream position
	 * @return the tag found at the current position in the stream
	 * @exception IOException
	 */
	protected int readTag(boolean peek) throws IOException {
		// UNKNOWN_TAG (-1) is passed through before any masking, so it never turns into a tag
		// number.
		int raw = readRawTag(peek);
		if (raw == Asn1Tag.UNKNOWN_TAG)
			return Asn1Tag.UNKNOWN_TAG;

		int tag = 0;
		// High-tag-number form: the number follows in base-128 octets, and every octet except the
		// last has its top bit set; for example, 0x1F 0x81 0x01 gives 129.
		if ((raw & Asn1Tag.TAG_MASK) == 0x1f) {
			try {
				byte tmp[] = new byte[10];
				int tcnt = 0;
				int b;
				// A peek has pushed the identifier octet back; skip it, and push it back last.
				if (peek)
					read();
				do {
					b = read();
					if (b == -1)
						throw new IOException(
							"ASN1InputStream encountered EOF while "
								+ "reading high-tag-number form");
					if (tcnt >= tmp.length)
						throw new IOException(
							"ASN1InputStream encountered too many octets in "
								+ "high-tag-number form");
					tmp[tcnt++] = (byte) b;
					tag = (tag << 7) | (b & 0x7f);
				} while ((b & 0x80) == 0x80);
				if (peek) {
					unread(tmp, 0, tcnt);
					unread(raw);
				}
			} catch (Exception e) {
				throw new IOException(
					"Unable to decode high-tag-number form: " + e.toString());
			}
		} else {
			tag = raw & Asn1Tag.TAG_MASK;
		}
		return tag;
	}
	
	// raw tag, class bits are needed to figure out if it is universal
	// or context specific, also used to indicate constructed form
	/**
	 * Returns the current tag. Useful when you need to check
	 * the class bits. Class bits are needed to 
	 * figure out if it is universal or context specific. Also
	 * used to indicate the constructed form.
	 * <P>
	 * @param peek the flag to indicate if we are to peek ahead
	 * @return the current tag
	 * @exception IOException
	 */
	protected int readRawTag(boolean peek) throws IOException {
		if (eof)
			return Asn1Tag.UNKNOWN_TAG;
		int tag = read();
		if (tag == -1) {
			eof = true;
			return Asn1Tag.UNKNOWN_TAG;
		}
		// A zero octet followed by another zero is end-of-contents; both are consumed and reported
		// as no more tags, even when peeking.
		if (tag == 0) {
			// check if end of contents
			int endOfContents = read();
			if (endOfContents == 0) {
				return Asn1Tag.UNKNOWN_TAG;
			} else
				unread(endOfContents);
		}

		if (peek)
			unread(tag);

		return tag;
	}
	
	/**
	 * Reads and return the next octet.
	 * <p>
	 * This acts as a convenience method for reading the
	 * type of object.
	 * @return the next byte in the stream.
	 * @exception IOException
	 */
	int readOctet() throws IOException {
		return read();
	}

	/**
	 * Returns the next octet but does not
	 * advance the stream pointer.
	 * @return the next byte to read.
	 * @exception IOException
	 */
	int peekOctet() throws IOException {
		int i = read();
		unread(i);
		return i;
	}

	/**
	 * Decodes a whole SEQUENCE and converts its components to elementClass.
	 */
	public Encodable[] readSequenceOf(Class elementClass)
		throws IOException, Asn1Exception {
		return readObject(Asn1Tag.SEQUENCE).toComponentArray(elementClass);
	}

	public Encodable[] readSetOf(Class elementClass)
		throws IOException, Asn1Exception {
		return readObject(Asn1Tag.SET).toComponentArray(elementClass);
	}
}
