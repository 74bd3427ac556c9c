package com.elronor.packager.mime.content;

import com.elronor.packager.content.RawContent;
import com.elronor.packager.framework.ContentType;
import com.elronor.util.VirtualData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * CycloneProfileContent encapsulates the content of a profile
 * document when used in MIME context, under the sub type
 * "x-cyclone-profile".
 */
public class CycloneProfileContent extends DocumentContent {

	/**
	 * Default constructor.
	 */
	public CycloneProfileContent() {
		super();
	}

	/**
	 * Construct a document instance from the contents of a
	 * byte array.
	 *
	 * @param content byte array containing document data.
	 */
	public CycloneProfileContent(byte[] content) {
		super(content);
	}

	/**
	 * Construct a document instance from the contents of a
	 * given RawContent. Constructor may be used to 'convert' 
	 * a document from one type to another without modifications.
	 *
	 * @param original RawContent from which to copy contents.
	 */
	public CycloneProfileContent(RawContent original) {
		super(original);
	}

	/**
	 * Construct a document instance from the contents of a
	 * VirtualData.
	 *
	 * @param virtual VirtualData containing document data.
	 */
	public CycloneProfileContent(VirtualData virtual) {
		super(virtual);
	}

	/**
	 * Construct a document instance from the contents of a
	 * File.
	 *
	 * @param file File containing document data.
	 */
	public CycloneProfileContent(File file) {
		super(file);
	}

	/**
	 * Construct a document instance from the content read from a
	 * given InputStream.
	 *
	 * @param in InputStream containing document data.
	 */
	public CycloneProfileContent(InputStream in) throws IOException {
		super(in);
	}

	/**
	 * Construct a document instance from the contents of a
	 * String.
	 *
	 * @param string String containing document data.
	 */
	public CycloneProfileContent(String string) {
		super(string);
	}

	public ContentType getDocumentPrimaryType() {
		// Identifies the document as a CYCLONE_PROFILE within the packager framework.
		return ContentType.CYCLONE_PROFILE;
	}

	/**
	 * Returns the sub type of the content, always
	 * "x-cyclone-profile".
	 *
	 * @return "x-cyclone-profile"
	 */
	public String getSubType() {
		// The subtype is fixed, so the full MIME type always ends in "/x-cyclone-profile".
		return "x-cyclone-profile";
	}

	/**
	 * This overrides getContentTransferEncoding itself, not the default hook, so it always reports
	 * base64.
	 */
	public String getContentTransferEncoding() {
		return "base64";
	}
}
