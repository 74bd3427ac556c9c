/*
 * Writes a business protocol document out as a POC message control document. A PipDocument is
 * first derived from the input through the PIP document factory. Each message control section is
 * then filled from one of two sources. Identifiers, packaging protocol and status come from the
 * original document, while partner, process, action and manifest details come from the derived
 * PipDocument. The assembled MessageControlDocument serialises itself to the caller's stream.
 */
package com.elronor.rosettanet.poc;

import com.elronor.businessprotocol.mcd.McdException;
import com.elronor.businessprotocol.mcd.document.McdDocument;
import com.elronor.businessprotocol.mcd.document.MessageContentInfo;
import com.elronor.rosettanet.mcd.PipDocument;
import com.elronor.rosettanet.mcd.PipDocumentFactory;
import com.elronor.rosettanet.mcd.RosettaNetConstants;
import com.elronor.rosettanet.poc.messagecontrol.AttachmentInfo;
import com.elronor.rosettanet.poc.messagecontrol.BusinessActionInfo;
import com.elronor.rosettanet.poc.messagecontrol.DigestInfo;
import com.elronor.rosettanet.poc.messagecontrol.ExceptionInfo;
import com.elronor.rosettanet.poc.messagecontrol.InitiatorInfo;
import com.elronor.rosettanet.poc.messagecontrol.ManifestInfo;
import com.elronor.rosettanet.poc.messagecontrol.MessageControlDocument;
import com.elronor.rosettanet.poc.messagecontrol.OriginalActionInfo;
import com.elronor.rosettanet.poc.messagecontrol.PackagingProtocol;
import com.elronor.rosettanet.poc.messagecontrol.PartnerInfo;
import com.elronor.rosettanet.poc.messagecontrol.ProcessInfo;
import com.elronor.rosettanet.poc.messagecontrol.ReceiverInfo;
import com.elronor.rosettanet.poc.messagecontrol.SenderInfo;
import com.elronor.rosettanet.poc.messagecontrol.ServiceContentInfo;
import com.elronor.rosettanet.poc.messagecontrol.StatusInfo;
import com.elronor.rosettanet.poc.messagecontrol.TransactionInfo;
import com.elronor.rosettanet.poc.messagecontrol.TransportInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * PocMessageWriter writes a business protocol document as a POC
 * message control document.
 */

public class PocMessageWriter implements RosettaNetConstants
{
	/**
	 * Constructs an instance of the PocMessageWriter
	 */
	public PocMessageWriter()
	{
	}
	
	/**
	 * Renders the business protocol document as a message control document to the output stream.
	 */
	public void write(McdDocument bcMcd, OutputStream os) throws McdException, IOException
	{
		// The derived PipDocument supplies most section values below; if the factory cannot build
		// one, McdException propagates and nothing is written.
		PipDocument mcd = buildMcd(bcMcd);

// Packaging Protocol		
		PackagingProtocol pp = new PackagingProtocol();
		
		pp.setStandard(bcMcd.getPackagingProtocolStandard());
		pp.setVersion(bcMcd.getPackagingProtocolVersion());
		// Usage (for example test or production) comes from the derived document, not from the
		// input, unlike standard and version.
		pp.setUsage(mcd.getGlobalUsageCode());

		MessageControlDocument poc = new MessageControlDocument();
		poc.setPackagingProtocol(pp);

// MessageHeader Section
		TransportInfo ti = new TransportInfo();
		// The message id of the input document becomes the transport tracking id, linking the POC
		// message back to it.
		ti.setMessageTrackingId(bcMcd.getMessageId());
		ti.setSecureTransportRequired(mcd.getSecureTransportRequired());
		poc.setMessageHeader(ti);

// PartnerInfo Section
		PartnerInfo pi = new PartnerInfo();
		SenderInfo si = new SenderInfo();
		si.setPartnerId(bcMcd.getSenderId());
		si.setDomain(mcd.getSenderDomain());
		si.setLocationId(mcd.getSenderLocationId());
		// Role, function and service codes come from the PIP definition, while the partner id
		// comes from the input document.
		si.setPartnerRole(mcd.getFromRoleCode());
		si.setPartnerFunction(mcd.getFromRoleClassificationCode());
		si.setBusinessServiceCode(mcd.getFromServiceCode());
		pi.setPartnerDetail(si);
		ReceiverInfo ri = new ReceiverInfo();
		ri.setPartnerId(bcMcd.getReceiverId());
		ri.setDomain(mcd.getReceiverDomain());
		ri.setLocationId(mcd.getReceiverLocationId());
		ri.setPartnerRole(mcd.getToRoleCode());
		ri.setPartnerFunction(mcd.getToRoleClassificationCode());
		// ReceiverInfo uses a differently named setter for the service code than SenderInfo.
		ri.setPartnerBusinessServiceCode(mcd.getToServiceCode());
		pi.setReceiverInfo(ri);
		InitiatorInfo ii = new InitiatorInfo();
		// Both the known-partner fields and the URL for an unknown initiator are copied, leaving
		// it to the PIP values which one is filled.
		ii.setKnown(mcd.getKnownInitiatingPartnerFlag());
		ii.setDomain(mcd.getInitiatingPartnerDomain());
		ii.setLocationId(mcd.getInitiatingPartnerLocationId());
		ii.setPartnerId(mcd.getInitiatingPartnerIdentifier());
		ii.setUrl(mcd.getUnknownInitiatingPartnerUrl());
		pi.setInitiatorInfo(ii);
		poc.setPartnerInfo(pi);
		
// ProcessInfo Section
		ProcessInfo pri = new ProcessInfo();
		pri.setDescription(mcd.getProcessDescription());
		pri.setPipIndicatorCode(mcd.getPipCode());
		pri.setPipInstanceId(mcd.getPipInstanceIdentifier());
		pri.setPipPayloadBindingId(mcd.getPayloadBindingId());
		pri.setPipVersion(mcd.getPipVersion());		
		poc.setProcessInfo(pri);
		
// DocumentInfo Section
		TransactionInfo dii = new TransactionInfo();

		dii.setDescription(mcd.getTransactionDescription());
		dii.setAttemptCount(mcd.getAttemptCount());
		dii.setInstanceId(mcd.getTransactionInstanceId());

		poc.setDocumentInfo(dii);

// BusinessActionInfo Section
		BusinessActionInfo bai = new BusinessActionInfo();

		bai.setBusinessActionCode(mcd.getActionOrSignalCode());
		bai.setBusinessActivityName(mcd.getBusinessActivityId());
		bai.setDocumentFunction(mcd.getDocumentFunctionCode());
		// The action instance id comes from the PIP-level getter for actions, not from the
		// transaction instance id set above.
		bai.setInstanceId(mcd.getPipInstanceIdForAction());
		bai.setMessageStandard(mcd.getMessageStandard());
		bai.setMessageStandardVersion(mcd.getStandardVersion());
		bai.setTimeToAcknowledgeAcceptance(mcd.getTimeToAcknowledgeAcceptance());
		bai.setTimeToAcknowledgeReceipt(mcd.getTimeToAcknowledgeReceipt());
		bai.setTimeToPerform(mcd.getTimeToPerform());
		bai.setVersion(mcd.getActionOrSignalVersion());
		
		// Records which earlier action this message replies to; the same in-reply-to values are
		// reused for the acknowledgement in an exception status.
		OriginalActionInfo oai = new OriginalActionInfo();

		oai.setBusinessActionCode(mcd.getInReplyToActionCode());
		oai.setDescription(mcd.getInReplyToDescription());
		oai.setInstanceId(mcd.getInReplyToTrackingId());
		oai.setVersion(mcd.getInReplyToActionVersion());
		
		bai.setOriginalActionInfo(oai);
		
		poc.setBusinessActionInfo(bai);
		
// ManifestInfo Section
		ManifestInfo mi = new ManifestInfo();
		ServiceContentInfo sci = new ServiceContentInfo();
		
		sci.setBody(mcd.getServiceContentBody());
		sci.setUri(mcd.getServiceContentUri());
		
		mi.setHeader(sci);
		// Attachment order in the PIP document is kept in the manifest.
		mi.setAttachments(convertLineItems(mcd.getAttachments()));

		poc.setManifestInfo(mi);

// StatusInfo Section
		StatusInfo statusInfo = new StatusInfo();
		
		com.elronor.businessprotocol.mcd.document.StatusInfo doc = bcMcd.getStatusInfo();

		// Without status info on the input, an empty StatusInfo is still written as the trailer.
		if (doc != null)
		{
			statusInfo.setStatusType(doc.getStatusType());

			String da = doc.getDigestAlgorithm();
			// Null digest parts become empty strings; for example a null algorithm with value
			// "abc" yields DigestInfo("", "abc").
			if (da == null)
				da = "";
		
			String dv = doc.getDigestValue();
			if (dv == null)
				dv = "";
			
			DigestInfo digest = new DigestInfo();
			digest.setDigestAlgorithm(da);
			digest.setDigestValue(dv);

			// The digest block is stored through setTimeout on StatusInfo.
			statusInfo.setTimeout( digest );
			
			// Only the exact, case-sensitive type "Exception" adds the error details and
			// acknowledgement; any other type carries just the type and digest.
			if (doc.getStatusType().equals(  "Exception" ) )
			{
				ExceptionInfo exception = new ExceptionInfo();
				exception.setErrorClassification( doc.getErrorClassification() );
				exception.setErrorDescription(  doc.getErrorDescription() );
				exception.setExceptionType( doc.getExceptionInfoType() );
				exception.setOffendingMessageComponent( doc.getOffendingMessageComponent() );
				
				statusInfo.setException( exception );
				
				OriginalActionInfo acknowledgement = new OriginalActionInfo();
				acknowledgement.setBusinessActionCode(mcd.getInReplyToActionCode());
				acknowledgement.setDescription(mcd.getInReplyToDescription());
				acknowledgement.setInstanceId(mcd.getInReplyToTrackingId());
				acknowledgement.setVersion(mcd.getInReplyToActionVersion());
				
				statusInfo.setAcknowledgement( acknowledgement );
			}
		}

		// The trailer is set on every path, with or without status content.
		poc.setTrailer( statusInfo );

		
		// Serialisation happens only after every section is set; the stream is not closed here.
		poc.writeTo(os);
	}
	
	/**
	 * Builds the PIP document for the supplied business protocol document.
	 */
	private PipDocument buildMcd(McdDocument doc) throws McdException
	{
		PipDocumentFactory mcdFactory = PipDocumentFactory.getInstance();

		// Uses the shared factory instance, so the choice of PIP document type depends on the
		// factory's handling of this document.
		return mcdFactory.createFromDocument(doc);
	}

	/**
	 * Converts the message content entries to message control attachments
	 */
	private AttachmentInfo[] convertLineItems( List attachments )
	{
		// The input list is expected to hold only MessageContentInfo entries; any other element
		// type fails the cast below.
		Vector v = new Vector();
		
		Iterator items = attachments.iterator();
		while (items.hasNext())
		{
			MessageContentInfo doc = (MessageContentInfo) items.next();
			
			AttachmentInfo li = new AttachmentInfo();
			li.setBody( doc.getBody() );
			li.setDescription( doc.getDescription() );
			li.setContentId( doc.getMimeContentId() );
			li.setMimeContentType( doc.getMimeContentType() );
			
			v.add( li );
		}
		
		// An empty list yields a zero-length array rather than null.
		return (AttachmentInfo[]) v.toArray( new AttachmentInfo[]{} );
	}
	
}
