/*
 * Builds RosettaNet 2.0 MIME content, giving each RosettaNet part a location value that names its
 * role. All parts keep the inherited control-id content id.
 */
package com.elronor.packager.packaging.rosettanet;

import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.packaging.PackagerTraceEvent;

public class RosettaNet2ContentBuilder extends RosettaNetContentBuilder {

public RosettaNet2ContentBuilder(RosettaNetPackager packager) {
	super(packager);
	new PackagerTraceEvent("ConstructedRosettaNet2ContentBuilder", String.valueOf(packager)).log();
}

protected void setContentLocation(MimeContent mimeContent) {
	// Index 0 gives RN-Preamble and index 3 gives RN-Service-Content. The minimum of four contents
	// set by RosettaNet2Packager keeps the index inside the array.
	mimeContent.setLocation(contentLocations[getNativeContentIndex()]);
}

/*
 * Constant used to identify correct RosettaNet 2.0 content types present in the message.
 */
protected static final String[] contentLocations = {
	RosettaNet2Packager.RN_PREAMBLE,
	RosettaNet2Packager.RN_DELIVERY_HEADER,
	RosettaNet2Packager.RN_SERVICE_HEADER,
	RosettaNet2Packager.RN_SERVICE_CONTENT
};
}
