package com.elronor.packager.packaging.ediint;

import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.packaging.smime.SMimePackager;

/**
 * This class exists to pick up the isAS1Packaging flag so that we get the right
 * headers for an AS1 build.
 */
public class AS1MessageBuilder extends EDIINTMessageBuilder
{
	public AS1MessageBuilder(MimeContent messageContent, SMimePackager packager)
	{
		super(messageContent,packager);
	}

	/**
	 * Marks this builder as building AS1 messages.
	 */
	protected boolean isAS1Packaging()
	{
		// EDIINTMessageBuilder reads this flag to reject requests for synchronous receipts.
		return true;
	}

}
