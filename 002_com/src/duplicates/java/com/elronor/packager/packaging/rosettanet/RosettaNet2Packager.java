package com.elronor.packager.packaging.rosettanet;

import com.elronor.crossworks.CertificatePathException;
import com.elronor.crossworks.message.EnvelopedMessageException;
import com.elronor.packager.PackagerException;
import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.packaging.PackagerTraceEvent;
import com.elronor.packager.packaging.mime.MimeMessageBuilder;
import com.elronor.packager.packaging.smime.SMimeContentBuilder;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import javax.mail.MessagingException;

/**
 * Creates RosettaNet 2.0 documents.
 */
public class RosettaNet2Packager extends RosettaNetPackager {

public RosettaNet2Packager(PackagingConfiguration configuration) {
	super(configuration);
	new PackagerTraceEvent("ConstructedRosettaNet2Packager", String.valueOf(configuration)).notifyTraceListeners();
}

/**
 * Builds the multipart body.  The exact body structure
 * depends on the inclusion of the top-level signature <b>and</b> the
 * possible enveloping of the payload container or of the payload.
 */
protected void buildMessageContent()
	throws DocumentAccessException, PackagerException, MessagingException,
		NoSuchAlgorithmException, EnvelopedMessageException, CertificatePathException, IOException {

	ContentList contentList = getContents();
	setParentContent(contentList.get(0));

	// indicates where to start building enveloped part of business document
	int expectedContentLocation;
	// Container enveloping takes precedence over payload enveloping. With the container enveloped,
	// the build starts at index 2, the service header. With only the payload enveloped, it starts
	// at index 3, the service content. Otherwise it starts at 0 and every part is built in one
	// pass.
	if (isPayloadContainerEnveloped())
		expectedContentLocation = 2;
	else if (isPayloadEnveloped())
		expectedContentLocation = 3;
	else
		expectedContentLocation = 0;

	/*
	 * Content builder builds RosettaNet MIME content format and
	 * any additional attachment content as separate parts within
	 * a related MIME multipart.
	 */
	RosettaNet2ContentBuilder contentBuilder =
			new RosettaNet2ContentBuilder(this);
	// Builds the parts from expectedContentLocation through the last content. When nothing is
	// enveloped, this is the complete multipart.
	contentBuilder.buildContents(contentList, expectedContentLocation);
	setMessageContent(contentBuilder.getContent());

	/*
	 * When enveloped, the enveloped content is placed in a new multipart
	 * after the parts that precede expectedContentLocation.
	 */
	if (isEnveloped()) {
		envelopeMessageContent();
		contentBuilder = new RosettaNet2ContentBuilder(this);
		// Rebuilds the leading parts unenveloped and then appends the enveloped content as one
		// part. With the container enveloped, parts 0 and 1 stay clear. With only the payload
		// enveloped, parts 0 to 2 stay clear. isEnveloped being true means the stopping index is
		// at least 1.
		contentBuilder.buildContents(contentList, 0, expectedContentLocation - 1);
		contentBuilder.buildMimeContent(getMessageContent());
		setMessageContent(contentBuilder.getContent());
	}
	// Signing wraps whatever content exists at this point, so the signature covers any enveloped
	// structure.
	if (isSigned())
		signMessageContent();

	/*
	 * Builds the top-level container for the previously-built content.
	 */
	SMimeContentBuilder mimeBuilder =
			new RosettaNet2ContentBuilder(this);
	// A fresh builder is used so the top-level container holds only the content built so far.
	mimeBuilder.buildMimeContent(getMessageContent());
	setMessageContent(mimeBuilder.getContent());
}

protected MimeMessageBuilder createMimeMessageBuilder() {
	return new RosettaNet2MessageBuilder(getMessageContent(), this);
}

/*
 * Enveloped flag
 */
protected boolean isEnveloped() throws DocumentAccessException {
	return isPayloadEnveloped() || isPayloadContainerEnveloped();
}

/*
 * Container enveloped flag
 */
protected boolean isPayloadContainerEnveloped() throws DocumentAccessException {
	return getDocument().shouldContainerBeEnveloped();
}

/*
 * Payload enveloped flag
 */
protected boolean isPayloadEnveloped() throws DocumentAccessException {
	return getDocument().shouldPayloadBeEnveloped();
}

/*
 * Content location names of the individual RosettaNet parts.
 */
public static final String RN_PREAMBLE = "RN-Preamble";
public static final String RN_DELIVERY_HEADER = "RN-Delivery-Header";
public static final String RN_SERVICE_HEADER = "RN-Service-Header";
public static final String RN_SERVICE_CONTENT = "RN-Service-Content";

/**
 * There are four RosettaNet parts, at indexes 0 to 3, in the order of contentLocations. Later
 * contents are attachments.
 */
public int minimumNumberOfContents() {
	return 4;
}

/*
 * Constants used to identify correct RosettaNet 2.0 content types present in the message.
 */
protected static final String[] contentLocations = {
	RosettaNet2Packager.RN_PREAMBLE,
	RosettaNet2Packager.RN_DELIVERY_HEADER,
	RosettaNet2Packager.RN_SERVICE_HEADER,
	RosettaNet2Packager.RN_SERVICE_CONTENT
};
}
