package com.elronor.packaging;

import com.elronor.businessprotocol.ebxml.msh.PackagingInfo;
import com.elronor.cybervan.controller.DocumentEnvelope;
import com.elronor.cybervan.controller.businessprotocol.McdSettings;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.Receipt;

import java.util.Vector;

/**
 * Handles the ebXML Packaging Document as defined by the <code>PackagingDocument</code> interface.
 * 
 */
public class EbXmlHandler extends BusinessProtocolHandler {
	//package values
	private static final String PACKAGING_INFO_GENERATE_INBOUND_MCD = "generateInboundMcd";
	
	/**
	 * Creates a <code>EbXmlHandler</code> with initialized PackagingDocument
	 *  
	 * @param 	document	<code>PackagingDocument</code> to initialize handler with
	 */
	public EbXmlHandler(PackagingDocument document) {
		super(document);
	}

	/**
	 * Unpackages the PackagingDocument
	 * 
	 * @return	PackagingDocument returned by the base handler
	 */
	public PackagingDocument unpackage() throws PackagerException {
		PackagingDocument doc;
		
		//generate an inbound MCD?
		setGenerateInboundMcd();
		
		//unpackage the document normally
		doc = super.unpackage();
		
		//set the working document version to ebXML
		getDocument().getWorkingDocument().setBusinessProtocol("ebXML");
		
		if (doc != null && ContentType.FAULT.equals(doc.getMessageType())) {
			this.raiseEvent(new Event(EventId.EBXML_RESPONSE_FAULT));
		}
		
		//set the packaging document control id
		getDocument().setControlId("XML");
		
		//set mdn original message Id
		setMdnOriginalMessageId();
		
		//determine business protocol message type from content type
		if (getDocument().getMessageType().equals(ContentType.FAULT)) {
			if (DebugFlags.isEnabled(DebugFlags.DEBUG_MCD)) {
				System.out.println("<> EbXmlDocumentHandler incoming doc is FAULT");
			}
			
			//raise the inbound fault event
			raiseEvent(new Event(EventId.EBXML_INBOUND_FAULT));
		} else if (getDocument().getMessageType().equals(ContentType.ACKNOWLEDGEMENT)) {
			raiseEvent(new Event(EventId.EBXML_INBOUND_ACK));
		} else if (getDocument().isEbXmlPing()) {
			getDocument().setControlId("EBXML_PING");
			raiseEvent(new Event(EventId.EBXML_PING));
		} else if (getDocument().isEbXmlStatusRequest()) {
			getDocument().setControlId("STATUS_EBXML_REQUEST");
			raiseEvent(new Event(EventId.EBXML_STATUS_REQUEST));
		} else if (getDocument().isEbXmlPong()) {
			getDocument().setControlId("EBXML_PONG");
			raiseEvent(new Event(EventId.EBXML_PONG));
		} else if (getDocument().isEbXmlStatusResponse()) {
			getDocument().setControlId("STATUS_EBXML_RESPONSE");
			raiseEvent(new Event(EventId.EBXML_STATUS_RESPONSE));
		} else {
			if (!McdSettings.getInstance().getGenerateInboundMcd()) {
				//remove the first document envelope and carry its security level
				//over to the envelope that takes its place
				int level = getDocument().getWorkingDocument().getPart(0).getSecurityLevel().getLevel();
				getDocument().removeContent(0);
				DocumentEnvelope docEnvelope = getDocument().getWorkingDocument().getPart(0);
				if (docEnvelope != null) {
					docEnvelope.setSecurityLevelValue(level);
				}
			}
		}
		
		//set additional ebxml properties
		PackagingInfo packagingInfo = (PackagingInfo) getDocument().getPackagingInfo("EbxmlPackagingInfo");
		if (packagingInfo != null) {
			getControllerDocument().setEbXmlService(packagingInfo.getService());
			getControllerDocument().setEbXmlAction(packagingInfo.getAction());
			getControllerDocument().setUserData(packagingInfo.getAdditionalData());
		} 
				
		return doc;
	}
	
	/**
	 * sets the generate inbound MCD flag for later processing
	 */
	private void setGenerateInboundMcd() {
		if (McdSettings.getInstance().getGenerateInboundMcd()) {
			getDocument().setPackagingInfo(PACKAGING_INFO_GENERATE_INBOUND_MCD, new Boolean(true));
		} else {
			getDocument().setPackagingInfo(PACKAGING_INFO_GENERATE_INBOUND_MCD, new Boolean(false));
		}
	}
	
	/**
	 * sets the mdn original message id from the first receipt.
	 */
	private void setMdnOriginalMessageId() {
		Vector receipts = getDocument().getWorkingDocument().getReceipts();
		if (receipts != null && receipts.size() > 0) {
			Receipt ebXmlReceipt = (Receipt) receipts.get(0);
			getDocument().getWorkingDocument().setHashValue(ebXmlReceipt.getOriginalMessageId());
		}
	}
}
