package com.elronor.packager.mime.content;

import com.elronor.packager.PackagerException;
import com.elronor.packager.content.RawContent;
import com.elronor.util.StringUtil;
import com.elronor.util.VirtualData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.activation.DataSource;
import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

/**
 * Superclass for all DocumentContents representing a compressed
 * document type (e.g. "application/x-gzip"). Provides a static
 * factory to create an uncompressed instance of a known type.
 */

public abstract class CompressedDocumentContent extends DocumentContent {

	/**
	 * Stays null unless set during decompression. While it is null or blank, getContentType adds
	 * no parameter.
	 */
	protected String originalContentType;

	/**
	 * Default constructor.
	 */
	public CompressedDocumentContent() {
		super();
	}

	/**
	 * Construct a document instance from the contents of a
	 * byte array.
	 *
	 * @param content byte array containing document data.
	 */
	public CompressedDocumentContent(byte[] content) {
		super(content);
	}

	/**
	 * Construct a document instance from the contents of a
	 * given RawContent. Constructor may be used to 'convert' 
	 * a document from one type to another without modifications.
	 *
	 * @param original RawContent from which to copy contents.
	 */
	public CompressedDocumentContent(RawContent original) {
		super(original);
	}

	/**
	 * Construct a document instance from the contents of a
	 * VirtualData.
	 *
	 * @param virtual VirtualData containing document data.
	 */
	public CompressedDocumentContent(VirtualData virtual) {
		super(virtual);
	}

	/**
	 * Construct a document instance from the contents of a
	 * File.
	 *
	 * @param file File containing document data.
	 */
	public CompressedDocumentContent(File file) {
		super(file);
	}

	/**
	 * Construct a document instance from the content read from a
	 * given InputStream.
	 *
	 * @param in InputStream containing document data.
	 */
	public CompressedDocumentContent(InputStream in) throws IOException {
		super(in);
	}

	/**
	 * Construct a document instance from the contents of a
	 * String.
	 *
	 * @param string String containing document data.
	 */
	public CompressedDocumentContent(String string) {
		super(string);
	}

	/**
	 * Retrieve an uncompressed instance of a content object,
	 * using the Original-Content-Type parameter of the source's
	 * content type and the given input stream. Falls back to
	 * BinaryContent when no matching type is found.
	 * 
	 * @param source the data source of the compressed document.
	 * @param in an InputStream to the uncompressed document data.
	 * @return a DocumentContent instance of the uncompressed type.
	 */
	public static DocumentContent getUncompressedInstance
		(DataSource source, InputStream in) throws IOException,
		PackagerException { 

			// If the content type cannot be parsed, the stack trace is printed and decoding
			// continues as BinaryContent rather than failing.
			DocumentContent doc = null;
			try {
				ContentType storedContentType = 
					new ContentType(source.getContentType());
				String uncompressedType = 
					storedContentType.getParameter("Original-Content-Type");
				
				// The Original-Content-Type parameter picks the DocumentContent subclass. A null
				// result falls back to BinaryContent below.
				doc = DocumentContent.getInstance(uncompressedType);
			} catch (ParseException pe) {
				pe.printStackTrace();
			}
			if (doc == null) {
				doc = new BinaryContent();
			}
			// The content comes from the given stream, normally the already-decompressed one, and
			// not from the source's own stream.
			doc.setContent(in);
			return doc;
	}

	/**
	 * Returns the content type of the compressed
	 * document. If original content type of this
	 * compressed document was set during uncompression,
	 * Original-Content-Type parameter of the type string
	 * is also set.
	 *
	 * @return ContentType of this document, parameterized
	 *		as necessary.
	 */
	public String getContentType() {
		String subtype = getOriginalContentType();
		// Each call also sets the parameter on the stored content type as a side effect, so it
		// reappears on every later call.
		if (!StringUtil.isNullEmptyOrBlank(subtype)) {
			setContentTypeParameter("Original-Content-Type", subtype);
		}
		return super.getContentType();
	}

	/**
	 * Returns the default content transfer encoding for 
	 * a CompressedData object. By default, it's Base64.
	 *
	 * @return "base64"
	 */
	protected String defaultContentTransferEncoding() {
		return "base64";
	}

	protected String getOriginalContentType() {
		return this.originalContentType;
	}

	protected void setOriginalContentType(String contentType) {
		this.originalContentType = contentType;
	}

	/**
	 * There is no primary type for compressed content as such. Subclasses or callers must cope
	 * with null.
	 */
	public com.elronor.packager.framework.ContentType getDocumentPrimaryType() {
		return null;
	}
}
