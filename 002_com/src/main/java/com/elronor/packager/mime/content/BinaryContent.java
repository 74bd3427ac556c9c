package com.elronor.packager.mime.content;

import com.elronor.packager.content.RawContent;
import com.elronor.packager.framework.ContentType;
import com.elronor.util.VirtualData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * BinaryContent encapsulates the content of a document of unspecified
 * binary type.
 */
public class BinaryContent extends DocumentContent {

	/**
	 * Default constructor.
	 */
	public BinaryContent() {
		super();
	}

	/**
	 * Construct a document instance from the contents of a
	 * byte array.
	 *
	 * @param content byte array containing document data.
	 */
	public BinaryContent(byte[] content) {
		super(content);
	}

	/**
	 * Construct a document instance from the contents of a
	 * given RawContent. Constructor may be used to 'convert' 
	 * a document from one type to another without modifications.
	 *
	 * @param original RawContent from which to copy contents.
	 */
	public BinaryContent(RawContent original) {
		super(original);
	}

	/**
	 * Construct a document instance from the contents of a
	 * VirtualData.
	 *
	 * @param virtual VirtualData containing document data.
	 */
	public BinaryContent(VirtualData virtual) {
		super(virtual);
	}

	/**
	 * Construct a document instance from the contents of a
	 * File.
	 *
	 * @param file File containing document data.
	 */
	public BinaryContent(File file) {
		super(file);
	}

	/**
	 * Construct a document instance from the content read from a
	 * given InputStream.
	 *
	 * @param in InputStream containing document data.
	 */
	public BinaryContent(InputStream in) throws IOException {
		// The data is read from the stream while the constructor runs, so IO failures surface
		// here.
		super(in);
	}

	/**
	 * Construct a document instance from the contents of a
	 * String.
	 *
	 * @param string String containing document data.
	 */
	public BinaryContent(String string) {
		super(string);
	}

	public ContentType getDocumentPrimaryType() {
		// Marks this document with the BINARY primary type. Content types without their own class
		// fall back to this one.
		return ContentType.BINARY;
	}

	/**
	 * Returns the default Content Transfer Encoding for
	 * BinaryContent. Always returns Base64.
	 *
	 * @return "base64"
	 */
	protected String defaultContentTransferEncoding() {
		// Arbitrary bytes are not safe to send in 7-bit or 8-bit form, so base64 is the default.
		return "base64";
	}

	/**
	 * Returns the sub type of the content. For binary
	 * documents, the sub type always returns
	 * "octet-stream"
	 *
	 * @return "octet-stream"
	 */
	public String getSubType() {
		// The subtype is fixed, so the full type always ends in "/octet-stream" whatever the data
		// holds.
		return "octet-stream";
	}
}
