package com.elronor.businessprotocol.soap.packager;

import com.elronor.packager.mime.MimeContent;

import javax.mail.MessagingException;

import org.apache.log4j.Logger;

/**
 * Document builder used to build a message suitable for a SOAP
 * fault payload. The container does not have multiple parts.
 * @see com.elronor.packager.framework.ContentBuilder
 */
public class SOAPFaultBuilder extends SOAPContainerBuilder
{
    static Logger cat = Logger.getLogger(SOAPFaultBuilder.class.getName());

    public SOAPFaultBuilder(SOAPPackager packager)
    {
	super(packager);
    }


    /**
     * Keeps a single part only: each call replaces the previous one, so the last content built
     * wins and no related multipart or root start is ever created.
     */
    protected void addContent(MimeContent content)
  	throws MessagingException
    {
	cat.info(new StringBuffer().append("SOAPPackagerAddingContent: ").append(content.getClass()).toString());
 	singlePart = content;
    }

}
