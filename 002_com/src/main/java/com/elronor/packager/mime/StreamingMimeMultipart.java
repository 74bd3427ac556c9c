package com.elronor.packager.mime;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.packager.digester.MessageDigester;
import com.elronor.util.CharacterConvert;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataOutputStream;
import com.sun.mail.util.LineInputStream;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

/**
 * A derivation of javax.mail.internet.MimeMultipart that is stream-based
 * and best used with StreamingMimeBodyParts.
 * 
 * Each part's content is collected into a VirtualData rather than
 * being copied into a byte array, so large parts can be unpackaged
 * without holding them in memory.
 * 
 * Also, this class generates MIC digests while unpackaging.
 */
public class StreamingMimeMultipart extends MimeMultipart {
	
	/**
	 * Computes the digest of the data read or written.
	 */
	protected MessageDigester messageDigester = new MessageDigester();

	/**
	 * Default constructor. As per the JavaMail documentation, we
	 * use a content type of "multipart/mixed".
	 */
	public StreamingMimeMultipart() {
		super();
	}

	/**
	 * Constructor (standard).
	 */
	public StreamingMimeMultipart(String subtype) {
		super(subtype);
	}
	
	/**
	 * Constructor that uses a DataSource.
	 */
	public StreamingMimeMultipart(DataSource source) throws MessagingException {
		super(source);
	}

	/**
	 * Returns a new StreamingMimeBodyPart. Useful for subclassing when
	 * new types of MimeBodyPart are created (signed, enveloped).
	 * 
	 * @return A new StreamingMimeBodyPart
	 */
	protected MimeBodyPart createMimeBodyPart() {
		return new StreamingMimeBodyPart();
	}

	/**
	 * Returns a new StreamingMimeBodyPart. Useful for subclassing when
	 * new types of MimeBodyPart are created (signed, enveloped).
	 * 
	 * @return A new StreamingMimeBodyPart
	 * @param headers used for the new body part.
	 * @param content used for the new body part.
	 * @throws MessagingException thrown if trouble creating 
	 *		the body part.
	 */
	protected MimeBodyPart createMimeBodyPart(InternetHeaders headers, 
		byte[] content) throws MessagingException {
		return new StreamingMimeBodyPart(headers, content);
	}

	/**
	 * Returns a new StreamingMimeBodyPart. Useful for subclassing when
	 * new types of MimeBodyPart are created (signed, enveloped).
	 * 
	 * @return A new StreamingMimeBodyPart
	 * @param headers used for the new body part.
	 * @param content used for the new body part.
	 * @throws MessagingException thrown if trouble creating 
	 *		the body part.
	 */
	protected MimeBodyPart createMimeBodyPart(InternetHeaders headers, 
		VirtualData content) throws MessagingException {
		return new StreamingMimeBodyPart(headers, content);
	}

	/**
	 * Returns a new StreamingMimeBodyPart. Useful for subclassing when
	 * new types of MimeBodyPart are created (signed, enveloped).
	 * 
	 * @return A new StreamingMimeBodyPart
	 * @param headers used for the new body part.
	 * @param content used for the new body part.
	 * @throws MessagingException thrown if trouble creating 
	 *		the body part.
	 */
	protected MimeBodyPart createMimeBodyPart(InternetHeaders headers, 
		InputStream content) throws MessagingException {
		return new StreamingMimeBodyPart(headers, content);
	}

	/**
	 * Returns the digest generated for the parsed multipart.
	 * 
	 * @return The digest of the MimeMultipart.
	 */
	public byte[] getDigest() {
		return messageDigester.getDigest();
	}

	/**
	 * Returns the algorithm used to generate the
	 * digest for this multipart.
	 * 
	 * @return The algorithm used to generate the digest.
	 */
	public AlgorithmIdentifier getDigestAlgorithm() {
		return messageDigester.getDigestAlgorithm();
	}

	/**
	 * Parses the (digested) input stream of this object's DataSource
	 * to create all the MimeBodyParts.
	 */
	protected synchronized void parse() throws MessagingException {
		// Parsing runs once per instance. The flag is set only at the end of a successful parse,
		// so a parse that throws leaves it unset.
		if (super.parsed)
			return;

		InputStream inputStream = null;

		try {
			// The digester wraps the raw source stream before any buffering, so every byte read
			// while parsing goes into the digest.
			inputStream = messageDigester.getDigestedStream(
				super.ds.getInputStream());
			// The boundary scan below needs mark and reset, which these two stream types support.
			// Any other stream is buffered to get them.
			if (!(inputStream instanceof ByteArrayInputStream) &&
				!(inputStream instanceof BufferedInputStream))
				inputStream = new BufferedInputStream(inputStream);
		} catch(Exception e) {
			throw new MessagingException("No inputstream from datasource");
		}

		// Figure out the boundary
		ContentType cType = new ContentType(super.contentType);
		String boundaryString = "--" + cType.getParameter("boundary");
		int boundaryLength = boundaryString.length();

		// Boundary as bytes in the converter's encoding
		byte[] endBoundary = null;
		try {
			// The boundary is compared byte by byte against the raw stream, so it must be encoded
			// the same way the data was.
			endBoundary = boundaryString.getBytes(
				CharacterConvert.getEncodingName());
		} catch (UnsupportedEncodingException uee) {
			throw new MessagingException("Unable to get bytes for boundary string: " +
				boundaryString, uee);
		}

		try {
			LineInputStream lineInputStream = 
				new LineInputStream(inputStream);

			String line;

			// Skip the preamble
			while ((line = lineInputStream.readLine()) != null) {
				// Trimming lets the opening boundary line carry leading or trailing whitespace.
				if (line.trim().equals(boundaryString))
					break;
			}
	
			if (line == null) {
				throw new MessagingException("Missing start boundary");
			}

			boolean complete = false;

			while (!complete) {
				InternetHeaders headers = new InternetHeaders(inputStream);
				
				// The stream was wrapped above so that it supports mark, and the boundary
				// lookahead cannot work without it.
				if (!inputStream.markSupported()) {
					throw new MessagingException("Stream doesn't support mark");
				}
	
				VirtualData virtualData = new VirtualData();
				OutputStream virtualDataOutputStream = 
					new VirtualDataOutputStream(virtualData);
	
				// The line break at the end of a content line is held back, not written. If the
				// next line turns out to be a boundary, that break belongs to the boundary and is
				// left out of the part.
				int current = '\0';
	
				boolean atSol = true;
				byte carriageReturn = -1;
				byte linefeed = -1;
	
				while (true) {
					if (atSol) {
						// The read limit covers the delimiter plus room for trailing characters.
						// For a 5-byte delimiter "--abc" the limit is 5 + 1000 + 4 = 1009 bytes.
						inputStream.mark(boundaryLength + 1000 + 4);
						int i;
	
						// The first byte that differs ends the loop with i below boundaryLength,
						// and the line is then treated as content.
						for (i = 0; i < boundaryLength; i++) {
							if ((current = inputStream.read()) != 
								endBoundary[i])
								break;
						}
	
						if (i == boundaryLength) {
							current = inputStream.read();
	
							// "--" right after the delimiter marks the closing boundary. The
							// epilogue is read to the end so that it is digested too.
							if (current == '-') {
								if (inputStream.read() == '-') {
									complete = true;
	
									while (inputStream.read() != -1) {}
	
									break;
								}
							}
	
							// Spaces and tabs may follow a delimiter before its line break.
							while ((current == ' ') || (current == '\t'))
								current = inputStream.read();
	
							if (current == '\n')
								break;
	
							// A lone CR or a CRLF pair ends the boundary line. Peeking one byte
							// keeps a following non-LF byte for the next part.
							if (current == '\r') {
								inputStream.mark(1);
								if (inputStream.read() != '\n')
									inputStream.reset();
								break;
							}
						}
	
						// This was not a boundary, so the stream rewinds to the start of the line
						// and the held-back break is written as content.
						inputStream.reset();
						
						// Line break held back before a possible boundary belongs to the content
						if (carriageReturn != -1) {
							virtualDataOutputStream.write((int)carriageReturn);
							if (linefeed != -1) {
								virtualDataOutputStream.write((int)linefeed);
							}
							linefeed = -1;
							carriageReturn = -1;
						}
					}
	
					current = inputStream.read();
	
					if (current >= 0) {
						if ((current == '\r') || (current == '\n')) {
							atSol = true;
							// carriageReturn holds the first break byte, CR or LF. linefeed is set
							// only for a CRLF pair.
							carriageReturn = (byte)current;
							if (current == '\r') {
								inputStream.mark(1);
								current = inputStream.read();
								if (current == '\n') {
									linefeed = (byte)current;
								} else {
									inputStream.reset();
								}
							}
							continue;
						}
		
						atSol = false;
						
						virtualDataOutputStream.write(current);
						continue;
					}
					// If the stream ends without a closing boundary, this part is still added and
					// parsing stops. Any held-back break is dropped.
					complete = true;
					break;
				}
	
				// The part content stays a VirtualData and is never copied into a byte array.
				// MimeMultipart.addBodyPart parses first, so the flag is up while the part is added.
				super.parsed = true;
				addBodyPart(createMimeBodyPart(headers, virtualData));
				super.parsed = false;
			}
		} catch (IOException ioe) {
			throw new MessagingException("IO Error", ioe);
		} finally {
			try {
				inputStream.close();
			} catch (IOException closeException) {
			}
		}

		super.parsed = true;
	}

	/**
	 * Set the algorithm to be used for generating
	 * digests for this class.
	 *
	 * @param algorithm The digest algorithm.
	 */
	public void setDigestAlgorithm(AlgorithmIdentifier algorithm) throws
		NoSuchAlgorithmException {
		messageDigester.setDigestAlgorithm(algorithm);
	}

	/**
	 * Writes the object as a properly formatted stream. Note that
	 * this method writes through the message digester to
	 * calculate a digest when writing the object.
	 *
	 * @param oStream Stream to write to.
	 */
	public void writeTo(OutputStream oStream) throws IOException, 
		MessagingException {
		// Every byte written passes through the digester, so getDigest reflects the serialized
		// output.
		OutputStream stream = 
			messageDigester.getDigestedStream(oStream);
		super.writeTo(stream);
	}
}
