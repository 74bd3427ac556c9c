/*
 * Base for the RosettaNet message builders that takes the message id from the RosettaNet document
 * itself.
 */
package com.elronor.packager.packaging.rosettanet;

import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.packaging.smime.SMimeMessageBuilder;

public abstract class RosettaNetMessageBuilder extends SMimeMessageBuilder {

public RosettaNetMessageBuilder(MimeContent content, RosettaNetPackager packager) {
	super(content, packager);
}

protected void initialize()
	throws DocumentAccessException, PackagerException {
	// The superclass initialization runs first, so the document's id is the value left in
	// messageId.
	super.initialize();

	// the message id is taken from the document
	messageId = getDocument().getMessageId();
}
}
