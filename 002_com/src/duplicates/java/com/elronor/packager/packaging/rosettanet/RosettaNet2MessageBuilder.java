/*
 * Builds the headers of a RosettaNet 2.0 MIME message. It writes the usual recipient, date, from,
 * message id and subject headers, then adds X-RN-Response-Type and X-RN-Version. The response type
 * depends on isSynchronousResponseRequested, which initializeResponseRequestInfo fills from the
 * document, so that call has to come before buildDefaultHeaders.
 */
package com.elronor.packager.packaging.rosettanet;

import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.packaging.PackagerTraceEvent;

import javax.mail.MessagingException;

/**
 * RosettaNet MIME message builder for version 2.0.
 */
public class RosettaNet2MessageBuilder extends RosettaNetMessageBuilder {

public RosettaNet2MessageBuilder(MimeContent content, RosettaNetPackager packager) {
	super(content, packager);
	new PackagerTraceEvent("ConstructedRosettaNet2MessageBuilder", content.getClass().toString() + ", " + packager).notifyTraceListeners();
}

protected void buildDefaultHeaders()
	throws MessagingException, DocumentAccessException
{
	buildRecipientAddressHeader();
	buildDateHeader();
	buildFromHeader();
	buildMessageIdHeader();
	buildSubjectHeader();
	// The value passed here is null when the transport is not HTTP.
	buildRosettaNetResponseTypeHeader();
	buildRosettaNetVersionHeader();
}

protected void buildRosettaNetResponseTypeHeader()
	throws MessagingException
{
	buildHeader(ROSETTANET_RESPONSE_TYPE, getRosettaNetResponseType());
}

protected void buildRosettaNetVersionHeader()
	throws MessagingException
{
	buildHeader(ROSETTANET_VERSION, getRosettaNetVersion());
}

protected String getRosettaNetResponseType() {
	// HTTP with a synchronous reply requested gives "sync", and HTTP without one gives "async".
	// Any other transport gives null.
	return isTransportProtocolHTTP()
					? isSynchronousResponseRequested() ? "sync" : "async"
					: null;
}

protected String getRosettaNetVersion() {
	return "RosettaNet/02.00";
}

protected void initializeResponseRequestInfo()
	throws DocumentAccessException
{
	// Copies the document's synchronous-reply flag into the field that getRosettaNetResponseType
	// reads.
	isSynchronousResponseRequested = getDocument().isSynchronousReplyRequested();
}

protected boolean isSynchronousResponseRequested() {
	return isSynchronousResponseRequested;
}

/** Must be initialized by the time buildRosettaNetResponseTypeHeader is
 * called.  Set from the document in initializeResponseRequestInfo.
 */
protected boolean isSynchronousResponseRequested;

public static final String ROSETTANET_VERSION = "X-RN-Version";
public static final String ROSETTANET_RESPONSE_TYPE = "X-RN-Response-Type";
}
