package com.elronor.packager.packaging.rosettanet;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.message.EnvelopedMessageException;
import com.elronor.packager.PackagerException;
import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.mime.MimeMultipartRelated;
import com.elronor.packager.mime.rosettanet.RosettaNetAgent;
import com.elronor.packager.packaging.PackagerTraceEvent;
import com.elronor.packager.packaging.mime.MimeMessageBuilder;
import com.elronor.packager.rosettanet.RosettaNetObject;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import javax.mail.MessagingException;

public class RosettaNet1Packager extends RosettaNetPackager {

public RosettaNet1Packager(PackagingConfiguration configuration) {
	super(configuration);
	new PackagerTraceEvent("ConstructedRosettaNet1Packager", configuration).notifyTraceListeners();
}

protected void buildMessageContent()
	throws DocumentAccessException, PackagerException, MessagingException,
		EnvelopedMessageException, IOException, Asn1Exception, NoSuchAlgorithmException
{
	ContentList contentList = getContents();
	// The first content in the list is the parent content.
	setParentContent(contentList.get(0));

	/*
	 * Content builder builds RosettaNet MIME content format and
	 * any additional attachment content as separate parts within
	 * a related MIME multipart.
	 *
	 * The content builder returns a single content: in this case
	 * a MIME multipart containing the RosettaNet specific parts.
	 */
	RosettaNet1ContentBuilder contentBuilder = createContentBuilder();
	contentBuilder.buildContents(contentList);

	/*
	 * Wrap the multipart in a RosettaNet object, set up for
	 * signing if requested.
	 */
	RosettaNetObject document = new RosettaNetObject((MimeMultipartRelated)contentBuilder.getContent());
	// Version 1 signs through the RosettaNetObject itself rather than by wrapping the built
	// content. setWasSigned records that a signature was requested.
	if (isSigned())
	{
		document.setKeyStore(getKeyStore(),
				getSigningKeyAlias(),
				getSigningKeyPassword());
		document.setDigestAlgorithm(getDigestAlgorithmIdentifier());
		setMessageDigestProvider(document);
		setWasSigned(true);
	}

	setMessageContent(new RosettaNetAgent(document));
}

/**
 * The first three contents are the RosettaNet parts, at indexes 0 to 2, in the order of
 * RosettaNet1ContentBuilder.contentLocations. Any later content is an attachment.
 */
public int minimumNumberOfContents() {
	return 3;
}

protected RosettaNet1ContentBuilder createContentBuilder() {
	return new RosettaNet1ContentBuilder(this);
}

/*
 * Constants used to identify correct RosettaNet 1 content types present in the message.
 */
public static final String PREAMBLE_HEADER = "preamble-header";
/**
 * These names are written as RNSubType parameter values.
 */
public static final String SERVICE_HEADER = "service-header";
public static final String SERVICE_CONTENT = "service-content";

protected MimeMessageBuilder createMimeMessageBuilder() {
	return new RosettaNet1MessageBuilder(getMessageContent(), this);
}
}
