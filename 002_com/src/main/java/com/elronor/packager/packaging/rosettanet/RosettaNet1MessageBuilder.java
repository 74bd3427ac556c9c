/*
 * Builds RosettaNet 1 message headers, limited to recipient, date, from, message id and subject.
 * Unlike the 2.0 builder, it adds no X-RN headers and reads no response request from the document.
 */
package com.elronor.packager.packaging.rosettanet;

import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.packaging.PackagerTraceEvent;

import javax.mail.MessagingException;

/**
 * RosettaNet MIME message builder for version 1.
 */
public class RosettaNet1MessageBuilder extends RosettaNetMessageBuilder {

public RosettaNet1MessageBuilder(MimeContent content, RosettaNetPackager packager) {
	super(content, packager);
	new PackagerTraceEvent("ConstructedRosettaNet1MessageBuilder", content.getClass().toString() + ", " + packager).log();
}

protected void buildDefaultHeaders()
	throws MessagingException, DocumentAccessException
{
	buildRecipientAddressHeader();
	buildDateHeader();
	buildFromHeader();
	buildMessageIdHeader();
	buildSubjectHeader();
}

protected void initializeResponseRequestInfo() {
	// no response info for RosettaNet 1.x messages
}

}
