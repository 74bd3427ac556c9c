package com.elronor.packager.framework;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.util.VirtualData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Adapter pattern used to wrap the applications contents.
 */
public interface ContentAdapter
{
	/** @return the File representing this content */
	public File getFile();

	/** @return the original name of content */
	public String getOriginalName();

	/** @return the InputStream representing this content */
	public InputStream getStream() throws IOException;

	/** @return the VirtualData representing this content */
	public VirtualData getVirtualData() throws IOException;

	/** @return the sub content type for this content */
	public ContentType getSubtype();

	/** @return the content type for this content */
	public ContentType getType();

	/** @return the working content */
	public Object getWorkingContent();

	/** @return the certificates held by this content */
	public CrossworksCertificate[] getCertificates() throws DocumentAccessException;
		
	/** set the data that represents the content */
	public void setData(VirtualData data);

	/** set the data that represents the content */
	public void setData(byte[] bytes);

	/** set the data that represents the content */
	public void setData(File file);

	/** set the original name of the content */
	public void setOriginalName(String name);

	/** set the sub content type for this content */
	public void setSubtype(ContentType ct);

	/** set the content type for this content */
	public void setType(ContentType ct);

	/** set flag indicating if the content was encrypted */
	public void setWasEncrypted(boolean encrypted);

	/** set flag indicating if the content was signed */
	public void setWasSigned(boolean isSigned);

	/**
 	 * Get the control ID.
	 */
	public String getControlId();

	/** Set the control id to use for a document. */
	public void setControlId(String controlId);
}
