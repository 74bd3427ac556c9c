/*
 * Wraps a RosettaNetObject as single-part application/x-rosettanet-agent MIME content, with a
 * version parameter and a transfer encoding. An instance is built from a DataSource, where the
 * Content-Type version is checked and the body stream is parsed into a RosettaNetObject. It can
 * also be built around an existing object, with version 1.0. getContentType writes the current
 * version into the parameters before delegating. writeTo streams the wrapped object, and unpackage
 * hands it to a PKCS#7 unpackager.
 */
package com.elronor.packager.mime.rosettanet;

import com.elronor.crossworks.message.EnvelopedMessageException;
import com.elronor.packager.mime.MimeSinglePartContent;
import com.elronor.packager.rosettanet.RosettaNetObject;
import com.elronor.packager.unpackaging.Unpackager;
import com.elronor.packager.unpackaging.mime.Pkcs7ContentUnpackager;

import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.internet.ContentType;

/**
 * The content type for application/x-rosettanet-agent.
 */
public class RosettaNetAgent extends MimeSinglePartContent
{
	//----- Protected fields
	
	protected String				contentTransferEncoding;
	protected String				version;
	protected RosettaNetObject		content;
	
	
	//----- Public property accessors
	
	public String getContentType()
	{
		// Override to get latest version
		
		setContentTypeParameter("version", getVersion());
		// The version parameter is refreshed on every call, so the returned header reflects the
		// version field at the time of the call.
		return super.getContentType();
	}
	
	public String getContentTransferEncoding()
	{
		// The encoding is resolved lazily. Setting it to null makes the next read fall back to
		// "binary".
		if (contentTransferEncoding == null)
			contentTransferEncoding = defaultContentTransferEncoding();
		return contentTransferEncoding;
	}
	
	public void setContentTransferEncoding(String contentTransferEncoding)
	{
		this.contentTransferEncoding = contentTransferEncoding;
	}
	
	
	//----- Constructors
	
	/**
	 * Creates a RosettaNetAgent with default field values.
	 */
	public RosettaNetAgent()
	{	
		version = "1.0";	// default version
	}

	
	//----- Protected property accessors
	
	protected String defaultContentTransferEncoding()
	{
		return "binary";
	}
	
	
	//----- Public methods	
	
	public void writeTo(OutputStream output) 
		throws IOException, MessagingException, EnvelopedMessageException
	{
		// The content must be set first, because it is dereferenced here.
		content.writeTo(output);
	}
	
	public RosettaNetObject getContent()
	{
		return content;
	}
	
	public void setContent(RosettaNetObject content)
	{
		this.content = content;
	}

	
	//----- Public property accessors
	
	public String getSubType()
	{
		return "x-rosettanet-agent";
	}

	
	//----- Constructors
	
	public RosettaNetAgent(DataSource dataSource)
		throws IOException, MessagingException
	{
		String contentType = dataSource.getContentType();
		ContentType ct = new ContentType(contentType);
		version = ct.getParameter("version");
		// A missing version parameter is accepted and leaves version null. Otherwise only 1.0 and
		// 1.1 pass; for example, version=2.0 throws before the body stream is read.
		if (version == null || "1.0".equals(version) || "1.1".equals(version))
			;	// ok for now
		else
		{
			throw new MessagingException(
				"Bad application/x-rosettanet-agent version: " + version);
		}
		
		// The body is parsed only after the version check succeeds.
		setContent(new RosettaNetObject(dataSource.getInputStream()));
	}

	
	//----- Public methods
	
	public void unpackage(Unpackager unpkgr)
		throws Exception, GeneralSecurityException
	{
		new Pkcs7ContentUnpackager(unpkgr).unpackage(getContent());
	}
	
	public RosettaNetAgent(RosettaNetObject rosettaNetObject)
	{
		// Chaining to the no-argument constructor gives this agent the default version 1.0.
		this();
		setContent(rosettaNetObject);
	}

	public String getVersion()
	{
		return version;
	}	
}
