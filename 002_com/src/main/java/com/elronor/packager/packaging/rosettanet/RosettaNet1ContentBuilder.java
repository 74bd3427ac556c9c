/*
 * Builds RosettaNet 1 MIME content as a multipart/related whose root type is
 * application/x-RosettaNet. Each RosettaNet part gets an RNSubType content-type parameter that
 * names its role. Only the attachment parts after those get a content id.
 */
package com.elronor.packager.packaging.rosettanet;

import com.elronor.packager.PackagerException;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.mime.MimeMultipartContent;
import com.elronor.packager.mime.MimeMultipartRelated;
import com.elronor.packager.mime.content.DocumentContent;
import com.elronor.packager.packaging.PackagerTraceEvent;

import javax.mail.MessagingException;

public class RosettaNet1ContentBuilder extends RosettaNetContentBuilder {

public RosettaNet1ContentBuilder(RosettaNetPackager packager) {
	super(packager);
	new PackagerTraceEvent("ConstructedRosettaNet1ContentBuilder", packager).log();
}

protected MimeMultipartContent createMimeMultipart()
	throws MessagingException
{
	MimeMultipartRelated mimeMultipart = new MimeMultipartRelated();
	mimeMultipart.setRootType(rootType());

	return mimeMultipart;
}

protected void setContentId(MimeContent mimeContent)
	throws PackagerException
{
	// RosettaNet parts get no content id, so only attachments take the native control id.
	if (isRosettaNetAttachment())
		super.setContentId(mimeContent);
}

protected void setContentLocation(MimeContent mimeContent) {
	DocumentContent documentContent = (DocumentContent)mimeContent;
	// Index 0 gives preamble-header, 1 gives service-header and 2 gives service-content. The
	// caller only reaches this for indexes below the packager's minimum count, which is 3 for
	// RosettaNet1Packager and matches the array length.
	documentContent.setContentTypeParameter("RNSubType", contentLocations[getNativeContentIndex()]);
}

protected String rootType() {
	return "application/x-RosettaNet";
}

/*
 * Constants used to identify correct RosettaNet 1 content types present in the message.
 */
protected static final String[] contentLocations = {
	RosettaNet1Packager.PREAMBLE_HEADER,
	RosettaNet1Packager.SERVICE_HEADER,
	RosettaNet1Packager.SERVICE_CONTENT
};
}
