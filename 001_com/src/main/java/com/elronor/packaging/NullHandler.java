package com.elronor.packaging;

/**
 * Does not handle the PackagingDocument, and always returns null.
 * 
 */
public class NullHandler extends DocumentHandler {
	/**
	 * Creates a <code>NullHandler</code>
	 *
	 */
	public NullHandler(PackagingDocument document) {
		super(document);
	}

	/**
	 * No-op
	 * 
	 * @return	<code>null</code>
	 */
	public PackagingDocument unpackage() {
		return null;
	}

	/**
	 * No-op
	 * 
	 * @return	<code>null</code>
	 */
	public PackagingDocument buildErrorMessage() {
		return null;
	}
}
