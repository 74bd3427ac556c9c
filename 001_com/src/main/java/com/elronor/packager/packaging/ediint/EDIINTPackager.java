package com.elronor.packager.packaging.ediint;

import com.elronor.packager.PackagerException;
import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.framework.CompressionAlgorithm;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeCompressedData;
import com.elronor.packager.packaging.PackagerTraceEvent;
import com.elronor.packager.packaging.smime.SMimePackager;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import javax.mail.MessagingException;

/**
 * The EDIINTPackager class is the base of the AS1 and AS2 packagers.
 * It adds EDIINT (ZLIB) compression of the message content to the
 * S/MIME packaging.
 */
public abstract class EDIINTPackager extends SMimePackager
{
	public EDIINTPackager(PackagingConfiguration config)
	{
		super(config);
	}


	protected void buildUnsecuredMessageContent()
		throws
			DocumentAccessException,
			PackagerException,
			MessagingException,
			IOException,
			NoSuchAlgorithmException
	{
		super.buildUnsecuredMessageContent();
		// Compression wraps the clear MIME content the parent has just built.
		compressMessageContent();
	}

	/**
	 * Encapsulates the base clear MIME content in a compressed data PKCS7 container.
	 */
	protected void compressMessageContent()
		throws
			MessagingException,
			IOException,
			DocumentAccessException,
			NoSuchAlgorithmException
	{
		// Only ZLIB triggers compression. A null or other algorithm leaves the content as is.
		if(!isEDIINTCompression())
			return;

		new PackagerTraceEvent(
			"CompressingMessageContent",
			String.valueOf(getMessageContent().getClass())).log();

		Pkcs7MimeCompressedData container =
			new Pkcs7MimeCompressedData();
	
		// The compressed data is sent binary when the message is not encoded
		// or will be enveloped.

		if(doNotEncodeCompressedData())
			container.setContentTransferEncoding("binary");

		// The order matters. The old content is placed inside the container before the container
		// replaces it as message content.
		getMessageContent().setAsContent(container);
		this.setMessageContent(container);
		// Reset because the content being digested is now the compressed container.
		setMessageDigestProvider();

		new PackagerTraceEvent(
			"CompressedMessageContent",
			String.valueOf(getMessageContent().getClass())).log();
	}

	protected boolean doNotEncodeCompressedData()
	{
		// Example: AS2 always gives true through doNotEncodeMessage. AS1 gives true only when
		// enveloped.
		return doNotEncodeMessage() || isPayloadEnveloped();
	}

	protected boolean doNotEncodeContents()
	{
		// Contents that get compressed need no encoding.
		return super.doNotEncodeContents() || isEDIINTCompression();
	}

	/**
	 * Same rule as for compressed data.
	 */
	protected boolean doNotEncodeSignedData()
	{
		return doNotEncodeMessage() || isPayloadEnveloped();
	}

	protected boolean isEDIINTCompression()
	{
		return CompressionAlgorithm.ZLIB.equals(getCompressionAlgorithm());
	}


}
