package com.elronor.packager.packaging.ediint;

import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.mime.util.MimeUtility;
import com.elronor.packager.packaging.smime.SMimePackager;

import javax.mail.MessagingException;

/**
 * The primary difference between an AS2 and AS1 mime message header is the 
 * addition of the AS2-From, AS2-To and AS2-Version headers.
 */
public class AS2MessageBuilder extends EDIINTMessageBuilder
{
	public AS2MessageBuilder(MimeContent messageContent, SMimePackager packager)
	{
		super(messageContent,packager);
	}

	// The sender and receiver ids are quoted as header values.
	
	protected void buildAS2Headers()
		throws MessagingException,DocumentAccessException
	{
		buildHeader(
			"AS2-From",
			MimeUtility.quoteHeaderValue(getSenderId()));
		buildHeader(
			"AS2-To",
			MimeUtility.quoteHeaderValue(getReceiverId()));
		
		buildHeader("AS2-Version", getAS2Version());
		
	}

	protected void buildDefaultHeaders()
		throws MessagingException,DocumentAccessException
	{
		// Runs the EDIINT headers first, so the AS2 headers follow the disposition headers.
		super.buildDefaultHeaders();
		buildAS2Headers();
	}

	/**
	 * Marks this builder as building AS2 messages.
	 */
	protected boolean isAS2Packaging()
	{
		// Turns on Receipt-Delivery-Option for asynchronous MDN requests in EDIINTMessageBuilder.
		return true;
	}

	protected String getAS2Version()
	{
		// Fixed value sent in the AS2-Version header. Override to send another.
		return "1.1";
	}

}
