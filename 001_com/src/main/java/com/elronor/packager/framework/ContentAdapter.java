package com.elronor.packager.framework;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.util.VirtualData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface ContentAdapter extends SecuredContent
{
	public File getFile();

	public String getOriginalName();

	/**
	 * Reading the data as a stream or as VirtualData can throw IOException, while getFile declares
	 * no exception.
	 */
	public InputStream getStream()
		throws IOException;

	public VirtualData getVirtualData()
		throws IOException;

	public ContentType getSubtype();

	public ContentType getType();

	public Object getWorkingContent();

	/**
	 * Nested certificates should be returned even if they aren't signed or 
	 * enveloped in this component.
	 */
	public CrossworksCertificate[] getCertificates()
		throws DocumentAccessException;

	/**
	 * Content can come from VirtualData, a File or a byte array, one source per call.
	 */
	public void setData( VirtualData data );

	public void setData( File file );

	public void setData( byte[] data );

	public void setOriginalName( String originalName );

	public void setSubtype( ContentType subtype );

	public void setType( ContentType type );

	public String getControlId();

	public void setControlId( String controlId );

	public String getLocation();

	public void setLocation( String location );

	/**
	 *  Returns the MimePart Header "Content-Id" value for a particular MimePart.
	 *  This is a uniquely-generated id value.  If "Content-Id" was not present on
	 *  an original inbound MimePart, this is generated.
	 */
	public String getContentId();

	public void setContentId( String contentId );
}
