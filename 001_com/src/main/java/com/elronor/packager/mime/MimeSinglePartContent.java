package com.elronor.packager.mime;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.message.EnvelopedMessageException;
import com.elronor.packager.mime.pkcs7.MimeMultipartSigned;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeCompressedData;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeContent;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeEnvelopedData;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeSignedData;
import com.elronor.packager.mime.util.MimeContentUtility;
import com.elronor.packager.mime.util.MimeUtility;
import com.elronor.packager.unpackaging.Unpackager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimePart;

// Content with no children
public abstract class MimeSinglePartContent implements MimeContent, MimeConstants
{
	// Each part can be assigned the following optional information
	protected String description;
	protected String id;
	protected String location;

	protected ContentType internetContentType;


	/**
	 * Holds parameters only; getContentType() fills in the primary type and subtype on every call.
	 */
	public MimeSinglePartContent()
	{
		internetContentType = new ContentType();
	}

	/**
	 * Null means no Content-Transfer-Encoding header is written.
	 */
	protected String getContentTransferEncoding()
	{
		return null;
	}

    /**
     * Updates the shared ContentType, so parameters set through setContentTypeParameter appear in
     * the result. With subtype "xml" and a charset parameter this gives "application/xml;
     * charset=...".
     */
    public String getContentType()
    {
        ContentType contentType = getInternetContentType();

        contentType.setPrimaryType(getPrimaryType());
        contentType.setSubType(getSubType());

        return contentType.toString();
    }
	public byte[] getDigest()
	{
		return null;
	}


	/* Some subclasses might be able to supply this information */
	public AlgorithmIdentifier getDigestAlgorithm()
	{
		return null;
	}


	/* Subclasses that represent a file override this */
	protected String getFileName()
	{
		return null;
	}


	/* Create a stream for reading the content */
	public InputStream getInputStream() throws IOException
	{
		return MimeContentUtility.createPipedInputStream(this);
	}

    public void setAsContent(MimeMultipartSigned multipartSigned)
      throws MessagingException
    {
		Pkcs7MimeContent.setContentHeaders(this, multipartSigned);

        multipartSigned.setContent(this, getContentType(), getFileName(), getContentTransferEncoding());
    }

	/* Generic interface for making this a child of another content part */
	public void setAsContent(Pkcs7MimeEnvelopedData content) throws MessagingException, IOException
	{
		Pkcs7MimeContent.setContentHeaders(this, content);

		content.setContent(this, getContentType(), getFileName(), getContentTransferEncoding());
	}
	public void setAsContent(Pkcs7MimeSignedData content) throws MessagingException, IOException
	{
		Pkcs7MimeContent.setContentHeaders(this, content);

		content.setContent(this, getContentType(), getFileName(), getContentTransferEncoding());
	}

    /**
     * Content is set first; in JavaMail's MimeBodyPart that call clears Content-Transfer-Encoding,
     * so the encoding header is written last.
     */
    public void setAsContent(MimePart mp) throws MessagingException
    {
        mp.setContent(this, getContentType());

        String fileName = getFileName();

        if (fileName != null)
        {
            mp.setDisposition(Part.ATTACHMENT);
            mp.setFileName(fileName);
        }

        // Sets the optional Content-Description, Content-ID and Content-Location headers
        setContentHeaders(this, mp);

        String transferEncoding = getContentTransferEncoding();

        if (transferEncoding != null)
        {
            mp.setHeader("Content-Transfer-Encoding", transferEncoding);
        }
    }

	public void setDigestAlgorithm(AlgorithmIdentifier digestAlgorithm) throws NoSuchAlgorithmException
	{
		// Subclasses that do not implement this will effectively do nothing
	}


	/* Unpackage has no effect for this type of MimeContent */
    public void unpackage(Unpackager unpackager)
      throws Exception, GeneralSecurityException
    {
		// This is intentionally empty
	}


	/* Just stream the content to the output stream */
	public void writeTo(OutputStream outputStream) throws IOException, EnvelopedMessageException, MessagingException
	{
		InputStream inputStream = getInputStream();
     	// Copies in 4096-byte chunks; the output stream is neither flushed nor closed here.
     	byte buffer[] = new byte[4096];
		int length = -1;

		try
		{
			while ((length = inputStream.read(buffer)) != -1)
			{
				outputStream.write(buffer, 0, length);
			}
		}
		finally
		{
			inputStream.close();
		}
	}


	/* Get content description, content id and content location out of the Part */
    public void setPartInfo(Part part) throws MessagingException
    {
		setPartInfo(part, this);
    }


	/* Optional fields per part */
	public String getDescription()
	{
		return description;
	}
	public String getId()
	{
		return id;
	}
	public String getLocation()
	{
		return location;
	}
	public void setDescription(String value)
	{
		description = value;
	}
	public void setId(String value)
	{
		id = value;
	}
	public void setLocation(String value)
	{
		location = value;
	}


	/* This can be used to set the optional Content-ID, Content-Description and Content-Location headers */
	public static void setContentHeaders(MimeContent child, MimePart part) throws MessagingException
	{
		String description = child.getDescription();

		if (description != null)
		{
			part.setHeader("Content-Description", description);
		}

		String id = child.getId();

		if (id != null)
		{
			// Ids are held without angle brackets and gain them only in the header; setPartInfo
			// strips them when reading back.
			part.setHeader("Content-ID", MimeUtility.addEnclosingAngleBrackets(id));
		}

		String location = child.getLocation();

		if (location != null)
		{
			part.setHeader("Content-Location", location);
		}
	}


	/* This will set the optional description, content-id and content-location fields on the MimeContent from the Part */
	public static void setPartInfo(Part part, MimeContent mimeContent) throws MessagingException
	{
		// Only the first value of each header is used.
		String[] headers = part.getHeader("Content-Description");

		if ((headers != null) && (headers.length > 0))
		{
			mimeContent.setDescription(headers[0]);
		}

		headers = part.getHeader("Content-ID");

		if ((headers != null) && (headers.length > 0))
		{
			mimeContent.setId(MimeUtility.stripEnclosingAngleBrackets(headers[0]));
		}

		headers = part.getHeader("Content-Location");

		if ((headers != null) && (headers.length > 0))
		{
			mimeContent.setLocation(headers[0]);
		}

		// Applied after Content-Location, so an RNSubType content-type parameter replaces the
		// location read from that header.
		ContentType contentType = new ContentType(part.getContentType());
		String RNSubType = contentType.getParameter("RNSubType");

		if (RNSubType != null)
		{
			mimeContent.setLocation(RNSubType);
		}
	}


	/* Used to define or modify the content type in subclasses */
	protected ContentType getInternetContentType()
	{
		return internetContentType;
	}


	/* Either can be overridden */
     public String getPrimaryType()
     {
         return "application";
     }

	public abstract String getSubType();

	/**
	 * Null values are ignored, so a parameter cannot be removed this way; setting an existing name
	 * replaces its value.
	 */
	public void setContentTypeParameter(String name, String value)
	{
		if (value != null)
		{
			getInternetContentType().setParameter(name, value);
		}
	}

    public void setAsContent(Pkcs7MimeCompressedData pkcs7MimeCompressedData) throws MessagingException, IOException
    {
		Pkcs7MimeContent.setContentHeaders(this, pkcs7MimeCompressedData);
        pkcs7MimeCompressedData.setContent(this, getContentType(), getFileName(), getContentTransferEncoding());
    }
}
