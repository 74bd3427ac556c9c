/*
 * Builds an RNIF 1.1 acknowledgement from a request that must hold at least three content parts.
 * Part 0 is copied as is, and part 1 (the service header) is run through XSL templates twice: once
 * into an acknowledgement service header and once into the acknowledgement payload. The packaging
 * info from getPackagingInfo decides the kind of reply: null gives a receipt, and anything else
 * gives an exception payload carrying its reason. Each step appends to the acknowledgement, so the
 * calling order fixes the order of its parts. Contact details for the payload come from the
 * sender's company profile through the profile manager singleton.
 */
package com.elronor.rosettanet.msh;

import com.elronor.businessprotocol.mcd.McdException;
import com.elronor.businessprotocol.msh.MessageServiceHandlerException;
import com.elronor.businessprotocol.msh.config.document.MessageServiceHandler;
import com.elronor.businessprotocol.profile.IProfile;
import com.elronor.businessprotocol.profile.IProfileManager;
import com.elronor.businessprotocol.profile.ProfileManagerFactory;
import com.elronor.businessprotocol.transform.CycloneTemplateTransformerException;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.rosettanet.constants.AcknowledgementType;
import com.elronor.rosettanet.mcd.ElementAccessor;
import com.elronor.rosettanet.packager.ErrorInfo;
import com.elronor.rosettanet.transform.TemplateTransformer;
import com.elronor.rosettanet.util.TimestampFormatter;
import com.elronor.util.StringConstant;
import com.elronor.util.StringUtil;
import com.elronor.util.VirtualData;
import com.elronor.util.codec.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * The message service handler for RNif 1.1.
 */
public class Rosettanet1_1MessageServiceHandler
	extends BaseMessageServiceHandler {
	
	/**
	 * Constructs a new Rosettanet1_1MessageServiceHandler.
	 */
	public Rosettanet1_1MessageServiceHandler(ApplicationDocumentFactoryAdapter adapterFactory, MessageServiceHandler mshTool)
		throws MessageServiceHandlerException {
		super(adapterFactory, mshTool);
	}
	
	/**
	 * @see BaseMessageServiceHandler#fillAcknowledgement(ApplicationDocumentAdapter, ApplicationDocumentAdapter)
	 */
	protected void fillAcknowledgement(ApplicationDocumentAdapter request, ApplicationDocumentAdapter ack)
		throws MessageServiceHandlerException {
		// Any failure, including a short request, is rethrown wrapped in a
		// MessageServiceHandlerException.
		try {
			ContentList contents = request.getContents();
			// The later steps read parts 0, 1 and 2, so a request with 2 parts fails here with
			// expected 3 and actual 2 instead of failing mid-build.
			if (contents.size() < 3) {
				throw new IncompleteContentsException(3, contents.size());
			}
			// Each call appends one part, so this order yields the acknowledgement parts as
			// document, service header ack, then payload ack.
			copyDocument(request, ack);
			addServiceHeaderAck(request, ack);
			addPayloadAck(request, ack);
		} catch (Exception e) {
			throw new MessageServiceHandlerException("Error building response contents", e);
		} 
	}

	/**
	 * Adds the request's first part to the acknowledgement with the same virtual data and a copy
	 * of that part's content header.
	 */
	private void copyDocument(ApplicationDocumentAdapter request, ApplicationDocumentAdapter ack)
		throws DocumentAccessException, IOException {
		// Copy the document
		int index = 0;
		ContentAdapter chunk = request.getContents().get(index++);
		ContentAdapter ackChunk = ack.addContent(chunk.getVirtualData(), null);
		copyContentHeader(ackChunk, chunk);
	}


	/**
	 * Generates an acknowledgement for the original request's service header.
	 */
	private void addServiceHeaderAck(ApplicationDocumentAdapter request,
		ApplicationDocumentAdapter ack)
		throws DocumentAccessException, CycloneTemplateTransformerException, IOException {
		ErrorInfo packagingInfo = getPackagingInfo(request);
		HashMap map = new HashMap();
		// The signal code defaults to receipt acknowledgement and is replaced by the packaging
		// info's type when a packaging problem was recorded.
		StringConstant signalCode = AcknowledgementType.receiptAcknowledge;
		if (null != packagingInfo) {
			signalCode = packagingInfo.getType();
		}
		map.put("SignalCode", signalCode.getValue());
		ContentList requestContents = request.getContents();
		ContentAdapter serviceHeaderChunk = requestContents.get(1);
		// The stream is closed in the finally block, so it is released even when the transform
		// throws.
		TemplateTransformer transformer1 = createTransformer("ServiceHeaderToAck1_1.xsl");
		InputStream stream1 = serviceHeaderChunk.getStream();
		VirtualData data;
		try {
			data = transformer1.transform(stream1, map);
		} finally {
			stream1.close();
		}
		ContentAdapter serviceHeaderAck = ack.addContent(data, null);
		// The new part takes the content header of the request's service header part.
		copyContentHeader(serviceHeaderAck, serviceHeaderChunk);
	}

	private void addPayloadAck(ApplicationDocumentAdapter request,
		ApplicationDocumentAdapter ack)
		throws DocumentAccessException, IOException, CycloneTemplateTransformerException, MessageServiceHandlerException, McdException {
		ContentList requestContents = request.getContents();
		ContentAdapter serviceHeaderChunk = requestContents.get(1);
		ElementAccessor accessor = createMcdAccessor(request);
		HashMap map = new HashMap();
		// The sender and receiver IDs come from the acknowledgement, while the supply chain codes,
		// document ID and timestamp come from the request's MCD.
		map.put("SenderId", ack.getSenderId());
		map.put("ReceiverId", ack.getReceiverId());
		map.put("SenderGlobalSupplyChainCode", accessor.getFromSupplyChainCode());
		map.put("ReceiverGlobalSupplyChainCode", accessor.getToSupplyChainCode());
		map.put("ProprietaryDocumentIdentifier", accessor.getProprietaryDocumentId());
		map.put("MessageDateTime", new TimestampFormatter().getTimestamp());
		map.put("ReceivedDocumentDateTime", accessor.getDateTimeStamp());
		// Contact keys are merged only when a profile exists; otherwise this map is empty and the
		// template receives no contact values.
		HashMap contactInfo = buildContactInfo(ack.getSenderId());
		map.putAll(contactInfo);
		
		ErrorInfo packagingInfo = getPackagingInfo(request);
		String transformerName;

		// A null packaging info selects the good acknowledgement template. The digest is added
		// only when the request carries a digest algorithm, and it is Base64-encoded without line
		// suffixes.
		if (null == packagingInfo) {
			logger.debug("Generating good acknowledgement");
			if (null != request.getDigestAlgorithm()) {
				map.put("DigestAlgorithm", request.getDigestAlgorithm().getValue());
				map.put("Digest", Base64.encodeWithoutLineSuffix(request.getDigest()));
			}
			transformerName = "ServiceHeaderToAckPayload1_1.xsl";
		} else {
			logger.debug("Generating acknowledgement exception");
			// The reason text is the packaging info's toString output, fed to the exception
			// payload template.
			map.put("Reason", packagingInfo.toString());
			transformerName = "ServiceHeaderToAckExceptionPayload1_1.xsl";
		}
		TemplateTransformer transformer = createTransformer(transformerName);
		InputStream stream = serviceHeaderChunk.getStream();

		VirtualData payloadData;
		try {
			payloadData = transformer.transform(stream, map);
		} finally {
			stream.close();
		}
		ContentAdapter payloadAck = ack.addContent(payloadData, null);
		// The payload data is derived from the service header part, but its content header is
		// copied from request part 2.
		copyContentHeader(payloadAck, requestContents.get(2));
	}

	/**
	 * Returns the general exception acknowledgement type.
	 */
	protected AcknowledgementType getConstants() {
		return AcknowledgementType.generalException;
	}

	/**
	 * Missing or empty profile fields fall back to fixed defaults: a single space for the name and
	 * email, and the literal phone string below. With no profile manager or no matching profile,
	 * an empty map is returned.
	 */
	private HashMap buildContactInfo(String partnerName){
		HashMap contactInfo = new HashMap();
		IProfileManager profileManager = getProfileManager();
		IProfile profile = null;
		if (null!=profileManager){
			profile = profileManager.getCompanyProfile(partnerName);			
			if (null!=profile){ // profile found for partner name
				String contactName = " ";
				String emailAddress = " ";
				String phoneNumber = "(000)000-0000";
				if(!StringUtil.isNullOrEmpty(profile.getContactName())){
					contactName = profile.getContactName();
				}
				if(!StringUtil.isNullOrEmpty(profile.getEmailAddress())){
					emailAddress = profile.getEmailAddress();
				}
				if(!StringUtil.isNullOrEmpty(profile.getPhoneNumber())){
					phoneNumber = profile.getPhoneNumber();
				}
				contactInfo.put("ContactName",contactName);
				contactInfo.put("EmailAddress",emailAddress);
				contactInfo.put("PhoneNumber",phoneNumber);
			}
		}
		return contactInfo;
	}

	/**
	 * Returns whatever the factory singleton supplies, which may be null; buildContactInfo checks
	 * for that case.
	 */
	private IProfileManager getProfileManager(){
		IProfileManager profileManager = null;

		ProfileManagerFactory profileManagerFactory = ProfileManagerFactory.getInstance();
		profileManager = profileManagerFactory.getProfileManager();


		return profileManager;
	}


}
