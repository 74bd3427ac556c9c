/*
 * Builds a multipart/related MIME container from a list of document contents, with one part per
 * content. buildContents walks an inclusive index range and hands each entry to buildContent.
 * buildContent records the content and its index in shared fields, converts it to a MIME part and
 * sets its Content-ID. For indexes above zero it also signs and envelopes the part through the
 * SOAP packager. The first part added creates the container and becomes its root start, and
 * receipt content is refused with an exception.
 */
package com.elronor.businessprotocol.soap.packager;

import com.elronor.crossworks.CertificatePathException;
import com.elronor.crossworks.message.EnvelopedMessageException;
import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.mime.MimeMultipartContent;
import com.elronor.packager.mime.MimeMultipartRelated;
import com.elronor.packager.mime.content.TextXmlContent;
import com.elronor.packager.mime.pkcs7.MimeMultipartSigned;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeEnvelopedData;
import com.elronor.packager.packaging.smime.SMimeContentBuilder;

import javax.mail.MessagingException;

import org.apache.log4j.Logger;

/**
 * Document builder used to build a standard SMIME document.
 * @see com.elronor.packager.framework.ContentBuilder
 */
public class SOAPContainerBuilder extends SMimeContentBuilder
{
    static Logger cat = 
	Logger.getLogger(SOAPContainerBuilder.class.getName());
    /**
     * Together with _nativeContentIndex, holds the content most recently passed to buildContent;
     * the index is what isSOAPContainer and isSOAPAttachment read, so it must be set before they
     * are consulted.
     */
    protected ContentAdapter _nativeContent;
    protected int _nativeContentIndex;
    /**
     * Left false by the single-argument constructor, in which case XML parts are marked as already
     * canonicalized; when true they are marked as not canonicalized.
     */
    protected boolean _canonicalizeXML;
    /**
     * Constructs a new mime content builder.
     *
     * @param packager The pacakager assoicated with the content builder.
     * @see com.elronor.packager.Packager
     */
    public SOAPContainerBuilder(SOAPPackager packager)
    {
	super(packager);
    }

    /**
     * Constructs a new mime content builder.
     *
     * @param packager The pacakager assoicated with the content builder.
     * @param canonicalizeXML Flag indicates whether we should check if the xml
     * is canonicalized
     * @see com.elronor.packager.Packager
     */
    public SOAPContainerBuilder(SOAPPackager packager, 
				boolean canonicalizeXML)
    {
	super(packager);
	_canonicalizeXML = canonicalizeXML;
    }

    protected void addContent(MimeContent content)
	throws MessagingException
    {
	// Only the first call creates the multipart/related container and sets that content's id as
	// the root start, so whichever content is added first becomes the root; later calls just
	// append through the superclass.
	if (multipart == null)
	{
	    this.multipart = createMimeMultipart();
	    ((MimeMultipartRelated)this.multipart).setRootStart(content.getId());
	}
	super.addContent(content);
    }    

    protected MimeMultipartContent createMimeMultipart() throws MessagingException
    {
	return new MimeMultipartRelated();
    }

    protected MimeContent getReceiptContent() throws PackagerException 
    {
	throw new PackagerException("SOAPContainerBuilder content builder does not support receipt content");
    }

    protected boolean isSOAPAttachment() 
    {
	return !isSOAPContainer();
    }

    protected boolean isSOAPContainer() 
    {
	// With a minimum of 1, index 0 counts as the SOAP container and indexes 1 and up count as
	// attachments.
	return getNativeContentIndex() < getPackager().minimumNumberOfContents();
    }

    protected void setContentId(MimeContent content) throws PackagerException
    {
	content.setId(getNativeContent().getContentId());
    }

    protected ContentAdapter getNativeContent() 
    {
	return nativeContent;
    }

    protected int getNativeContentIndex() 
    {
	return _nativeContentIndex;
    } 
	
    public void buildContent(ContentAdapter documentContent, int documentIndex, boolean isBase64Content)
	throws PackagerException
	,
	MessagingException
    {
	cat.info(new StringBuffer().append("SOAPContainerBuilderBuildingContent ").append(String.valueOf(documentContent)).append(", ").append(String.valueOf(documentIndex)).toString());
	
	_nativeContent = documentContent;
	_nativeContentIndex = documentIndex;
	MimeContent mcontent = getMimeContent(documentContent, null, isBase64Content);
	if (mcontent instanceof TextXmlContent)
	{
	    ((TextXmlContent)mcontent).setIsCanonicalized(!_canonicalizeXML);
	}

	// set the content-ID...
	setContentId(mcontent);
	// Index 0 is passed on unsecured; every later index goes through secureMessageContent, and any
	// exception from signing or enveloping is rethrown wrapped in a PackagerException.
	if (documentIndex > 0)
	{
	    try
	    {
		mcontent = secureMessageContent(mcontent);
	    }
	    catch(Exception ex)
	    {
		throw new PackagerException("Exception caught while securing payload contents", ex);
	    }
	}

	// reset the content-ID...
	setContentId(mcontent);
	// Securing may have replaced mcontent with a signed or enveloped wrapper, which is why the
	// Content-ID was set again just above: the part built here carries the same id as the
	// unsecured content.
	buildMimeContent(mcontent);
    }

    protected MimeContent secureMessageContent(MimeContent content) throws MessagingException
								  ,
									java.security.NoSuchAlgorithmException
		                                                           ,
									   java.io.IOException
									  ,
									   DocumentAccessException
									  ,
									   CertificatePathException
									  ,
									   EnvelopedMessageException
    {
	MimeContent result;
	cat.debug(new StringBuffer().append("secureMessageContent now attempting to S/MIME sign attachment ").append(content).append(", if required").toString());
 	// Signing runs first and enveloping then wraps its result, so when both apply the signature
 	// sits inside the encrypted data; a null return from either packager call means that step was
 	// not required and the previous content is kept.
 	MimeMultipartSigned signedContent = ((SOAPPackager)packager).signMessageContent(content);
	if (signedContent != null)
	{
	    cat.debug(new StringBuffer().append("secureMessageContent finished S/MIME signing attachment ").append(signedContent).toString());
	    result = signedContent;
	}
	else
	{
	    cat.debug(new StringBuffer().append("secureMessageContent determined that attachment ").append(content).append(" did not require S/MIME signing").toString());
	    result = content;
	}

	cat.debug(new StringBuffer().append("secureMessageContent now attempting to S/MIME encrypt attachment ").append(result).append(", if required").toString());
	Pkcs7MimeEnvelopedData envelopedData = ((SOAPPackager)packager).envelopeMessageContent(result);
	if (envelopedData != null)
	{
	    cat.debug(new StringBuffer().append("secureMessageContent finished S/MIME encrypting attachment ").append(envelopedData).toString());
	    result = envelopedData;
	}
	else
	{
	    cat.debug(new StringBuffer().append("secureMessageContent determined that attachment ").append(result).append(" did not require S/MIME encrypting").toString());
	}



	return result;
    }
    

    public void buildContents(ContentList documentContents, boolean isBase64Content)
	throws PackagerException
	,
	MessagingException
    {
	// Builds the whole list, starting at index 0.
	buildContents(documentContents, 0, isBase64Content);
    }
    
    public void buildContents(ContentList documentContents, int startingIndex, boolean
			      isBase64Content)
	throws PackagerException
	,
	MessagingException
    {
	// The ending index is inclusive, so size()-1 reaches the last entry; for an empty list it is
	// -1 and the loop builds nothing.
	buildContents(documentContents, startingIndex, documentContents.size()-
		      1, isBase64Content);
    }
    
    public void buildContents(ContentList documentContents, int startingIndex
			      , int endingIndex, boolean isBase64Content)
	throws PackagerException
	,
	MessagingException
    {
	// Each entry's list position is passed as its documentIndex, which decides whether it is
	// secured; a null entry stops the loop with an exception, after the entries before it have
	// already been built.
	for (int i = startingIndex; i <= endingIndex; i++)
	{
	    if (documentContents.get(i) == null)
	    {
		throw new PackagerException(new StringBuffer().append("Null document contents at index ").append(i).toString());
	    }
	    else
	    {
		buildContent(documentContents.get(i), i, isBase64Content);
	    }
	}
    }

}
