/*
 * Adds the Disposition-Notification-To, Disposition-Notification-Options and
 * Receipt-Delivery-Option headers to the S/MIME message headers. initialize reads the document's
 * receipt request into three fields, and buildDefaultHeaders later writes them out through their
 * getters. isAS1Packaging and isAS2Packaging, overridden by the AS1 and AS2 subclasses, decide
 * which receipt rules apply.
 */
package com.elronor.packager.packaging.ediint;

import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.ReceiptRequest;
import com.elronor.packager.mime.DispositionNotificationOptions;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.packaging.PackagerDebugEvent;
import com.elronor.packager.packaging.smime.SMimeMessageBuilder;
import com.elronor.packager.packaging.smime.SMimePackager;
import com.elronor.packager.util.PackagerUtility;
import com.elronor.util.StringUtil;

import javax.mail.MessagingException;

/**
 * The primary function of this MessageBuilder is to add the Disposition
 * specific headers to the ones built by the SMime packager.
 */
public abstract class EDIINTMessageBuilder extends SMimeMessageBuilder
{

	/**
	 * Builds a MessageBuilder for the given message content and packager.
	 */
	public EDIINTMessageBuilder(MimeContent messageContent, SMimePackager packager)
	{
		super(messageContent,packager);
	}

	protected void buildDefaultHeaders()
		throws MessagingException,DocumentAccessException
	{
		super.buildDefaultHeaders();
		buildDispositionNotificationHeaders();
	}

	protected void buildDispositionNotificationHeaders()
		throws MessagingException
	{
		buildHeader("Disposition-Notification-To", getMdnAddress());
		buildHeader("Disposition-Notification-Options", getMdnOptions());
		buildHeader("Receipt-Delivery-Option", getReceiptDeliveryOption());
	}

	/**
	 * These three fields are set only by initializeResponseRequestInfo. They stay null for
	 * receipts, for documents without an MDN request, and before initialize runs.
	 */
	protected String mdnAddress;
	protected String mdnOptions;
	protected String receiptDeliveryOption;

	protected String getMdnAddress()
	{
		return mdnAddress;
	}

	protected String getMdnOptions()
	{
		return mdnOptions;
	}

	protected String getReceiptDeliveryOption()
	{
		return receiptDeliveryOption;
	}

	protected void initialize()
		throws DocumentAccessException,PackagerException
	{
		super.initialize();
		initializeResponseRequestInfo();
	}

	protected void initializeResponseRequestInfo()
		throws DocumentAccessException,PackagerException
	{
		// Receipts never request receipts themselves.
	
		if(isDocumentAReceipt())
			return;

		ReceiptRequest request = getDocument().getReceiptRequest();

		if(request==null)
			return;

		if(!request.isMdn())
			return;

		// A synchronous MDN request fails the whole build under AS1, while AS2 accepts it.
		if(request.isSynchronousMdn() && isAS1Packaging())
			throw new PackagerException("AS1 does not allow requesting synchronous receipts");

		this.mdnAddress = request.getReceiverAddress();

		// A null or empty receiver address is an error once an MDN was requested.
		if(StringUtil.isNullOrEmpty(this.mdnAddress))
			throw new PackagerException("Receipt request missing receiver address required to build MDN request.");

		// Only do receipt delivery options for asynchronous AS2 receipts.
	
		if(isAS2Packaging() && request.isAsynchronousMdn())
		{
			// Only asynchronous AS2 requests set this field. A synchronous AS2 request leaves it
			// null.
			this.receiptDeliveryOption = PackagerUtility.addressToURL(this.mdnAddress);
			new PackagerDebugEvent(
				"ReceiptDeliveryOptionFromDocument",
				this.receiptDeliveryOption).log();
		}

		DispositionNotificationOptions options = getDocument().getDispositionNotificationOptions();
		// A document without options leaves mdnOptions null.
		this.mdnOptions = (options==null?null:options.toString());
	}

	protected boolean isAS1Packaging()
	{
		return false;
	}

	protected boolean isAS2Packaging()
	{
		return false;
	}

}
