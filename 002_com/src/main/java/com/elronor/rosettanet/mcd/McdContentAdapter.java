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

/**
 *	This class implements the <code>ContentAdapter</code> interface to
 *	support RosettaNet.
 */
public class McdContentAdapter
    implements ContentAdapter, RosettaNetConstants
{
    /**
     * The wrapped MCD content. Every supported getter reads through it, and it is never replaced
     * after construction.
     */
    private MessageContentInfo document;

    /**
	 *	Creates an adapter wrapping the given MCD content.
	 */
    public McdContentAdapter(MessageContentInfo document)
    {
        // The reference is kept as given and not checked. A null document fails only when
        // getVirtualData or getStream is called.
        this.document = document;
    }

    /**
	 * Do not use
	 */
    public CrossworksCertificate [] getCertificates()
        throws DocumentAccessException
    {
        // This adapter only exposes the wrapped content. It carries no certificates, type, name or
        // control id. Every accessor other than getStream, getVirtualData and getWorkingContent
        // throws UnsupportedOperationException.
        throw new UnsupportedOperationException("getCertificates");
    }
    
    /**
	 * Do not use
	 */
    public String getControlId()
    {
        throw new UnsupportedOperationException("getControlId");
    }

    /**
	 * Do not use
	 */
    public File getFile()
    {
        throw new UnsupportedOperationException("getFile");
    }

    /**
	 * Do not use
	 */
    public String getOriginalName()
    {
        throw new UnsupportedOperationException("getOriginalName");
    }
    
    /**
	 * Returns an input stream to the content.
	 * @return InputStream - the input stream
	 */
    public InputStream getStream()
        throws IOException
	{
		// Each call builds a new stream over the body data of the wrapped content.
		return new VirtualDataInputStream(getVirtualData());
	}

    /**
	 * Do not use
	 */
    public ContentType getSubtype()
    {
        throw new UnsupportedOperationException("getSubtype");
    }

    /**
	 * Do not use
	 */
    public ContentType getType()
    {
        throw new UnsupportedOperationException("getType");
    }

    /**
	 * Returns a ref. to the VirtualData
	 * @return Virtual data ref.
	 */
    public VirtualData getVirtualData()
        throws IOException
	{
		return document.getVirtualData();
	}

    /**
	 * Returns the working representation of the document. Varies for
	 * different protocols.
	 */
    public Object getWorkingContent()
    {
        // Returns the wrapped MessageContentInfo itself, so a caller can cast back to it.
        return document;
    }

    /**
	 * Do not use
	 */
    public void setControlId(String id)
    {
        throw new UnsupportedOperationException("setControlId");
    }

    /**
	 * Do not use
	 */
    public String getLocation()
    {
        throw new UnsupportedOperationException("getLocation");
    }

    /**
	 * Do not use
	 */
    public void setLocation(String location)
    {
        throw new UnsupportedOperationException("setLocation");
    }

    /**
	 * Do not use
	 */
    public String getContentId()
    {
        throw new UnsupportedOperationException("getContentId");
    }

    /**
	 * Do not use
	 */
    public void setContentId(String contentId)
    {
        throw new UnsupportedOperationException("setContentId");
    }

    /**
	 * Do not use
	 */
    public void setData(byte [] data)
    {
        // All setters throw. The content can only be changed through the underlying
        // MessageContentInfo.
        throw new UnsupportedOperationException("setData");
    }

    /**
	 * Do not use
	 */
    public void setData(File file)
    {
        throw new UnsupportedOperationException("setData");
    }

    /**
	 * Do not use
	 */
    public void setData(VirtualData data)
    {
        throw new UnsupportedOperationException("setData");
    }

    /**
	 * Do not use
	 */
    public void setOriginalName(String name)
    {
        throw new UnsupportedOperationException("setOriginalName");
    }

    /**
	 * Do not use
	 */
    public void setSubtype(ContentType type)
    {
        throw new UnsupportedOperationException("setSubtype");
    }

    /**
	 * Do not use
	 */
    public void setType(ContentType type)
    {
        throw new UnsupportedOperationException("setType");
    }

    /**
	 * Do not use
	 */
    public void setWasEncrypted(boolean encrypted)
    {
        throw new UnsupportedOperationException("setWasEncrypted");
    }

    /**
	 * Do not use
	 */
    public void setWasSigned(boolean signed)
    {
        throw new UnsupportedOperationException("setWasSigned");
    }
}
