package com.elronor.packaging;

import com.elronor.businessprotocol.correlation.CorrelationEntryException;
import com.elronor.cybervan.controller.CorrelationEntry;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.rosettanet.packager.RnifDispositionDetail;

/**
 * Handles the RosettaNet Packaging Document as defined by the <code>PackagingDocument</code> interface.
 * 
 */
public class RosettanetHandler extends BusinessProtocolHandler {
	/**
	 * Creates a <code>RosettanetHandler</code> with initialized PackagingDocument
	 *  
	 * @param 	document	<code>PackagingDocument</code> to initialize handler with
	 */
	public RosettanetHandler(PackagingDocument document) {
		super(document);
	}

	/**
	 * Unpackages the PackagingDocument
	 * 
	 * @return	PackagingDocument returned by the base handler
	 */
	public PackagingDocument unpackage() throws PackagerException {
		PackagingDocument doc;
		
		doc = super.unpackage();
		
		if (getDocument().getMessageType().equals(ContentType.SIGNAL)) {
			try {
				getDocument().getWorkingDocument().setHashValue(((CorrelationEntry) getDocument().getCorrelationEntry()).getRefToMessageId());
			} catch (CorrelationEntryException e) {
				Toolbox.printStackTraceIfDebugMode(e);
			} catch (DocumentAccessException e) {
				Toolbox.printStackTraceIfDebugMode(e);
			}
		}
		
		if (getDocument().getReceipt().getDispositionDetails() == RnifDispositionDetail.VALIDATION_ERROR) {
			raiseEvent(new Event(EventId.RNIF_VALIDATION_ERROR));
		}

		return doc; 
	}
}
