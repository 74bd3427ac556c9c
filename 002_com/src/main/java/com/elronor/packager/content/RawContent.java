package com.elronor.packager.content;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.packager.digester.MessageDigestProvider;
import com.elronor.packager.digester.MessageDigester;
import com.elronor.packager.mime.util.CanonicalTextInputStream;
import com.elronor.util.VirtualData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Vector;

/**
 * Abstracted content.  Acts as a message digest provider that digests
 * the content as it is read.
 *
 */
public abstract class RawContent implements MessageDigestProvider {

	/**
	 * Digester used if this digest provider is configured
	 * to generate message digests.
	 */
	protected MessageDigester messageDigester = new MessageDigester();

	/**
	 * Open streams.
	 */
	protected Vector openInputStreams = new Vector();

	/**
	 * Close the digest provider.
	 */
	public void close() {
		// Closes every stream registered by openInputStream. The list is not cleared, so a later
		// close or finalize closes them again.
		closeInputStreams();
	}

	/**
	 * Close all open streams.
	 */
	protected void closeInputStreams() {
		Iterator inputStreams = openInputStreams.iterator();
		while(inputStreams.hasNext()) {
			// A failing close is ignored so the remaining streams are still closed.
			try {
				((InputStream) inputStreams.next()).close();
			}
			catch(Exception exception) {
				// Nothing here, can't do anything about it.
			}
		}
	}

	/**
	 * Override finalize to close input streams if not closed yet.
	 */
	protected void finalize() {
		closeInputStreams();
	}

	/**
	 * Get the current digest value.
	 *
	 * @return	Returns the current digest value.
	 */
	public byte[] getDigest() {
		// Covers only the bytes read so far through the digested streams.
		return messageDigester.getDigest();
	}

	/**
	 * Get digest algorithm.
	 *
	 * @return	Returns digest algorithm.
	 */
	public AlgorithmIdentifier getDigestAlgorithm() {
		return messageDigester.getDigestAlgorithm();
	}

	/**
	 * By default return a null, since only file based implementations
	 * have an underlying file.
	 *
	 * @return	Returns the file or null if none.
	 */
	public File getFile() {
		return null;
	}

	/**
	 * By default return a null, since only file based implementations
	 * have an underlying fie name.
	 *
	 * @return	Returns the file name if there is one.  Null if none.
	 */
	public String getFileName() {
		return null;
	}

	/**
	 * Get a digested stream on the content.
	 *
	 * @return	Returns a digested input stream on the underlying content
	 *			of the MessageDigestProvider instance.
	 *
	 * @exception IOException	Thrown if exceptions occur getting the input stream.
	 */
	public InputStream getInputStream() throws IOException {
		// The raw stream is registered for closing, not the digesting wrapper. The digest
		// accumulates only as the returned stream is read.
		return messageDigester.getDigestedStream(
											openInputStream(
															getRawInputStream()));
	}

	/**
	 * Create a new instance from a byte array.
	 *
	 * @param	byteArray	Byte array with the data to create the raw content
	 *						instance with.
	 *
	 * @return	Returns a new instance.
	 */
	static public RawContent getInstance(byte[] byteArray) {
		return new ByteArrayContent(byteArray);
	}

	/**
	 * Create a new instance from virtual data.
	 *
	 * @param	virtualData	The virtual data.
	 *
	 * @return	Returns a new instance.
	 */
	static public RawContent getInstance(VirtualData virtualData) {
		return new VirtualDataContent(virtualData);
	}

	/**
	 * Create a new instance from a file.
	 *
	 * @param	file		File with the data to create the raw content
	 *						instance with.
	 *
	 * @return	Returns a new instance.
	 */
	static public RawContent getInstance(File file) {
		return new FileContent(file);
	}

	static public RawContent getInstance(InputStream inputStream) {
		return new InputStreamContent(inputStream);
	}

	/**
	 * Create a new instance from a string.
	 *
	 * @param	string		String to create the raw content instance with.
	 *
	 * @return	Returns a new instance.
	 */
	static public RawContent getInstance(String string) {
		return new StringContent(string);
	}

	/**
	 * Get a raw input stream on the data.
	 *
	 * @return	Returns an input stream on the raw data.
	 *
	 * @exception IOException	Thrown if exceptions occur accessing data.
	 */
	abstract public InputStream getRawInputStream() throws IOException;

	/**
	 * Virtualize the data.
	 */
	public VirtualData getVirtualData() throws IOException {
		VirtualData virtualData = new VirtualData();
		// Reads through the digested stream, so virtualizing also updates the digest and registers
		// a stream for closing.
		virtualData.readFrom(getInputStream());
		return virtualData;
	}

	/**
	 * Open a stream.
	 */
	protected InputStream openInputStream(InputStream inputStream) {
		openInputStreams.add(inputStream);
		return inputStream;
	}

	/**
	 * Set digest algorithm.
	 *
	 * @param	digestAlgorithm		Message Digest algorithm.
	 */
	public void setDigestAlgorithm(AlgorithmIdentifier digestAlgorithm)
										throws NoSuchAlgorithmException {
		messageDigester.setDigestAlgorithm(digestAlgorithm);
	}

	/**
	 * No string form by default.
	 */	
	public String toString() {
		// Subclasses without a string form inherit null; string concatenation shows it as "null".
		return null;
	}

	/**
	 * Write this to an output stream.
	 *
	 * @param	outputStream	Output stream to write to.
	 *
	 * @exception	IOException
	 *				IOException if unable to write current instance to
	 *				the given output stream.
	 */
	public void writeTo(OutputStream outputStream) throws IOException {
		copyStream(getInputStream(), outputStream);
	}

	/**
	 * Get a digested canonical text stream on the content.
	 *
	 * @return	Returns a digested canonical text input stream on the
	 *			underlying content of the MessageDigestProvider instance.
	 *
	 * @exception IOException	Thrown if exceptions occur getting the input stream.
	 */
	public InputStream getCanonicalTextInputStream() throws IOException {
		// Here the canonicalizing wrapper is registered, and the digest covers the canonical text
		// rather than the raw bytes.
		return messageDigester.getDigestedStream(
					openInputStream(
							CanonicalTextInputStream.getInstance(
									getRawInputStream())));
	}

	/**
	 * Write the canonical text version of this to an output stream.
	 *
	 * @param	outputStream	Output stream to write to.
	 *
	 * @exception	IOException
	 *				IOException if unable to write current instance to
	 *				the given output stream.
	 */
	public void writeCanonicalTextTo(OutputStream outputStream)
		throws IOException {
		copyStream(getCanonicalTextInputStream(), outputStream);
	}
	
	/**
	 * Copy everything from the input stream to the output stream.
	 */
	protected void copyStream(InputStream inputStream, OutputStream outputStream) 
		throws IOException {
		// Neither stream is closed or flushed here; the input is left for close().
		byte[] buffer = new byte[4096];
		
		int readIn;
		while((readIn = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, readIn);
		}		
	}
		
}
