/*
 * Exposes one MCD manifest entry, a MessageContentInfo, through the packager's ContentAdapter
 * interface so that MCD contents can be passed to code that works on ContentAdapter. Only the data
 * side works: getVirtualData reads the wrapped entry's data, getStream wraps that same data in an
 * input stream, and getWorkingContent hands back the entry itself. Every other getter and setter
 * throws UnsupportedOperationException, so callers can read the bytes but cannot ask for or change
 * type, location, identifiers, certificates or signing flags through this adapter.
 */
package com.elronor.rosettanet.mcd;

import com.elronor.businessprotocol.mcd.document.MessageContentInfo;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MessageContentAdapter implements ContentAdapter {
	
	/**
	 * The wrapped manifest entry, stored as a reference with no null check; a null here only shows
	 * up as a NullPointerException once getVirtualData or getStream is called.
	 */
	private MessageContentInfo content;
	
	public MessageContentAdapter(MessageContentInfo content) {
		
		this.content = content;
		
	}

	/**
	 * @see com.elronor.packager.framework.ContentAdapter#getCertificates()
	 */
	public CrossworksCertificate[] getCertificates()
			throws DocumentAccessException {
				
		// Throws rather than returning an empty array, so a caller cannot take this adapter for
		// content that simply has no certificates.
		throw new UnsupportedOperationException("getCertificates");
	}

	/**
	 * @see com.elronor.packager.framework.ContentAdapter#getControlId()
	 */
	public String getControlId() {
		throw new UnsupportedOperationException("getControlId");
	}

	/**
	 * @see com.elronor.packager.framework.ContentAdapter#getFile()
	 */
	public File getFile() {
		throw new UnsupportedOperationException("getFile");
	}

	/**
	 * @see com.elronor.packager.framework.ContentAdapter#getOriginalName()
	 */
	public String getOriginalName() {
		throw new UnsupportedOperationException("getOriginalName");
	}

	/**
	 * @see com.elronor.packager.framework.ContentAdapter#getStream()
	 */
	public InputStream getStream() throws IOException {
		// Goes through getVirtualData, so a subclass that overrides that method changes the stream
		// as well; each call builds a new VirtualDataInputStream over the same data.
		return new VirtualDataInputStream(getVirtualData());
	}

	/**
	 * @see com.elronor.packager.framework.ContentAdapter#getSubtype()
	 */
	public ContentType getSubtype() {
		throw new UnsupportedOperationException("getSubtype");
	}

	/**
	 * @see com.elronor.packager.framework.ContentAdapter#getType()
	 */
	public ContentType getType() {
		throw new UnsupportedOperationException("getType");
	}

	/**
	 * @see com.elronor.packager.framework.ContentAdapter#getVirtualData()
	 */
	public VirtualData getVirtualData() throws IOException {
		return content.getVirtualData();
	}

	/**
	 * @see com.elronor.packager.framework.ContentAdapter#getWorkingContent()
	 */
	public Object getWorkingContent() {
		// Returns the MessageContentInfo itself rather than a copy, so code that casts it back
		// works on the very manifest entry this adapter wraps.
		return content;
	}

	/**
	 * @see com.elronor.packager.framework.ContentAdapter#setControlId(String)
	 */
	public void setControlId(String controlId) {
		throw new UnsupportedOperationException("setControlId");
	}

	/**
	 * @see com.elronor.packager.framework.ContentAdapter#setData(byte[])
	 */
	public void setData(byte[] data) {
		// All three setData overloads throw, so replacing the bytes has to be done on the
		// MessageContentInfo itself, for example the one returned by getWorkingContent.
		throw new UnsupportedOperationException("setData");
	}

	/**
	 * @see com.elronor.packager.framework.ContentAdapter#setData(File)
	 */
	public void setData(File data) {
		throw new UnsupportedOperationException("setData");
	}

	/**
	 * @see com.elronor.packager.framework.ContentAdapter#setData(VirtualData)
	 */
	public void setData(VirtualData data) {
		throw new UnsupportedOperationException("setData");
	}

	/**
	 * @see com.elronor.packager.framework.ContentAdapter#setOriginalName(String)
	 */
	public void setOriginalName(String originalName) {
		throw new UnsupportedOperationException("setOriginalName");
	}

	/**
	 * @see com.elronor.packager.framework.ContentAdapter#setSubtype(ContentType)
	 */
	public void setSubtype(ContentType subType) {
		throw new UnsupportedOperationException("setSubtype");
	}

	/**
	 * @see com.elronor.packager.framework.ContentAdapter#setType(ContentType)
	 */
	public void setType(ContentType type) {
		throw new UnsupportedOperationException("setType");
	}

	/**
	 * @see com.elronor.packager.framework.ContentAdapter#setWasEncrypted(boolean)
	 */
	public void setWasEncrypted(boolean value) {
		throw new UnsupportedOperationException("setWasEncrypted");
	}

	/**
	 * @see com.elronor.packager.framework.ContentAdapter#setWasSigned(boolean)
	 */
	public void setWasSigned(boolean value) {
		throw new UnsupportedOperationException("setWasSigned");
	}

	/**
	 * @see com.elronor.packager.framework.ContentAdapter#getLocation()
	 */
	public String getLocation() {
		throw new UnsupportedOperationException("getLocation");
	}

	/**
	 * @see com.elronor.packager.framework.ContentAdapter#setLocation(String)
	 */
	public void setLocation(String location) {
		throw new UnsupportedOperationException("setLocation");
	}

	/**
	 * @see com.elronor.packager.framework.ContentAdapter#getContentId()
	 */
	public String getContentId() {
		throw new UnsupportedOperationException("getContentId");
	}

	/**
	 * @see com.elronor.packager.framework.ContentAdapter#setContentId(String)
	 */
	public void setContentId(String contentId) {
		throw new UnsupportedOperationException("setContentId");
	}

}
