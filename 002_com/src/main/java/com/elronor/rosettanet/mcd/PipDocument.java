package com.elronor.rosettanet.mcd;

import com.elronor.businessprotocol.correlation.CorrelationEntry;
import com.elronor.businessprotocol.correlation.CorrelationException;
import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.mcd.McdException;
import com.elronor.packager.framework.ContentAdapter;

import java.util.List;

/**
 * Provides access to information in a RosettaNet PIP. Multiple implementations exist for
 * RosettaNet 1.1 and 2.0. Each implementation supports the interface with differences reflected in
 * which methods give access to the information.
 */
public interface PipDocument {

    /** 
     * Get 'senderIdentifier' from RosettaNet message.
     * @return String containing the senderIdentifier.
     * @throws McdException If there is an error getting the value.
     */
    public String getSenderIdentifier() 
            throws McdException;

    /**
     * Get 'receiverIdentifier' from RosettaNet message.
     * @return String containing the receiverIdentifier.
     * @throws McdException If there is an error getting the value.
     */
    public String getReceiverIdentifier()
            throws McdException;

    /**
     * Determine whether this PIP has an actionIdentity or signalIdentity
     * element.
     * @return boolean indicating whether PIP has an actionIdentity element.
     * @throws McdException If there is an error getting the value.
     */
    public boolean hasActionIdentity() 
            throws McdException;

    /**
     * Determines if the action or signal code of the document represents a
     * RosettaNet exception signal.
     * @return Boolean indicating if the document is a RosettaNet exception.
     * @throws McdException If there is an error getting the value.
     */
    public Boolean isExceptionSignal() 
            throws McdException;

    /**
     * Get an additional message value.
     * @return String containing the value.
     * @throws McdException If there is an error getting the value.
     */
    public String getMessageKey() 
            throws McdException;

    /**
     * Get messageTrackingID/instanceIdentifier from RosettaNet message.
     * @return String containing the TrackingID.
     * @throws McdException If there is an error getting the value.
     */
    public String getMessageTrackingId() 
            throws McdException;

    /**
     * Get the replyTrackingID (which is the same as 
     * inReplyTo/actionControl/messageTrackingID).
     * @return String containing the replyTrackingID.
     * @throws McdException If there is an error getting the value.
     */
    public String getReplyTrackingId() 
            throws McdException;

    /**
     * Get pipInstanceId from RosettaNet process control message.
     * @return String containing the pipInstanceId.
     * @throws McdException If there is an error getting the value.
     */
    public String getPipInstanceId() 
            throws McdException;

    /**
     * Get an additional message value.
     * @return String containing the value.
     * @throws McdException If there is an error getting the value.
     */
    public String getActionIdentity() 
            throws McdException;

    /**
     * Get processControl.xml document from RosettaNet Packager message.
     * @return ContentAdapter for the processControl document
     * @throws McdException If there is an error getting the value.
     */
    public ContentAdapter getProcessControlContent() 
            throws McdException;

    /**
     * Get senderReceiver.xml document from RosettaNet Packager message.
     * @return ContentAdapter for the senderReceiver document
     * @throws McdException If there is an error getting the value.
     */
    public ContentAdapter getSenderReceiverContent() 
            throws McdException;
    
    /**
     * Get nonRepudiation.xml document from RosettaNet Packager message.
     * @return ContentAdapter for the nonRepudiation document
     * @throws McdException If there is an error getting the value.
     */
    public ContentAdapter getNonRepudiationContent() 
            throws McdException;

    /**
     * Correlate this document.
     * @param direction The direction of the correlation.
     * @return The correlation entry created from the correlation.
     * @throws CorrelationException If the correlation fails.
     * @throws McdException If there was another problem correlating.
     */
    public CorrelationEntry correlate(Direction direction) 
            throws CorrelationException, 
                McdException;

    /**
     * Get an additional message value.
     * @return String containing the value.
     * @throws McdException If there is an error getting the value.
     */
    public String getMessageKind() 
            throws McdException;

    /**
     * Get globalUsageCode from RosettaNet document.
     * @return String containing the globalUsageCode.
     * @throws McdException If there is an error getting the value.
     */
    public String getGlobalUsageCode() 
            throws McdException;

    /**
     * Get isSecureTransportRequired from RosettaNet message.
     * @return String containing the isSecureTransportRequired flag.
     * @throws McdException If there is an error getting the value.
     */
    public String getSecureTransportRequired() 
            throws McdException;

    /**
     * Get messageSenderIdentification/partnerIdentification/domain from 
     * RosettaNet message.
     * @return String containing the sender domain.
     * @throws McdException If there is an error getting the value.
     */
    public String getSenderDomain() 
            throws McdException;

    /**
     * Get fromRole/globalPartnerRoleClassificationCode from RosettaNet message.
     * @return String containing the fromRole globalPartnerRoleClassificationCode.
     * @throws McdException If there is an error getting the value.
     */
    public String getFromRoleCode() 
            throws McdException;

    /**
     * Get an additional message value; empty for 2.0.
     * @return String containing the value.
     * @throws McdException If there is an error getting the value.
     */
    public String getFromRoleClassificationCode() 
            throws McdException;

    /**
     * Get messageSenderIdentification/partnerIdentification/locationId from 
     * RosettaNet message.
     * @return String containing the from partner location ID.
     * @throws McdException If there is an error getting the value.
     */
    public String getSenderLocationId() 
            throws McdException;

    /**
     * Get fromService/globalBusinessServiceCode from RosettaNet message.
     * @return String containing the fromService globalBusinessServiceCode.
     * @throws McdException If there is an error getting the value.
     */
    public String getFromServiceCode() 
            throws McdException;

    /**
     * Get messageReceiverIdentification/partnerIdentification/domain from 
     * RosettaNet message.
     * @return String containing the receiver domain.
     * @throws McdException If there is an error getting the value.
     */
    public String getReceiverDomain() 
            throws McdException;

    /**
     * Get toRole/globalPartnerRoleClassificationCode from RosettaNet message.
     * @return String containing the toRole globalPartnerRoleClassificationCode.
     * @throws McdException If there is an error getting the value.
     */
    public String getToRoleCode() 
            throws McdException;

    /**
     * Get an additional message value; empty for 2.0.
     * @return String containing the value.
     * @throws McdException If there is an error getting the value.
     */
    public String getToRoleClassificationCode() 
            throws McdException;

    /**
     * Get messageReceiverIdentification/partnerIdentification/locationId from 
     * RosettaNet message.
     * @return String containing the to partner location ID.
     * @throws McdException If there is an error getting the value.
     */
    public String getReceiverLocationId() 
            throws McdException;

    /**
     * Get toService/globalBusinessServiceCode from RosettaNet message.
     * @return String containing the toService globalBusinessServiceCode.
     * @throws McdException If there is an error getting the value.
     */
    public String getToServiceCode() 
            throws McdException;

    /**
     * Determine whether the RosettaNet message from the initiating partner is
     * known or unknown.
     * @return "yes" if the initiating partner is known, "no" if it is not.
     * @throws McdException If there is an error getting the value.
     */
    public String getKnownInitiatingPartnerFlag() 
            throws McdException;

    /**
     * Get knownInitiatingPartner/partnerIdentification/domain or
     * unknownInitiatingPartner/partnerIdentification/domain from
     * RosettaNet message.
     * @return String containing the known or unknown initiating partner domain.
     * @throws McdException If there is an error getting the value.
     */
    public String getInitiatingPartnerDomain() 
            throws McdException;

    /**
     * Get knownInitiatingPartner/partnerIdentification/locationId or
     * unknownInitiatingPartner/partnerIdentification/locationId from
     * RosettaNet message.
     * @return String containing the known or unknown initiating partner's location ID.
     * @throws McdException If there is an error getting the value.
     */
    public String getInitiatingPartnerLocationId() 
            throws McdException;

    /**
     * Get knownInitiatingPartner/partnerIdentification/globalBusinessIdentifier or
     * unknownInitiatingPartner/partnerIdentification/globalBusinessIdentifier from
     * RosettaNet message.
     * @return String containing the known or unknown initiating partner's global business ID.
     * @throws McdException If there is an error getting the value.
     */
    public String getInitiatingPartnerIdentifier() 
            throws McdException;

    /**
     * Get unknownInitiatingPartner/uniformResourceLocator from RosettaNet
     * message in the case that the source partner is unknown.
     * @return String containing the unknown initiating partner's url.
     * @throws McdException If there is an error getting the value.
     */
    public String getUnknownInitiatingPartnerUrl() 
            throws McdException;

    /**
     * Get pipVersion/versionIdentifier from RosettaNet message.
     * @return String containing the pipVersion versionIdentifier.
     * @throws McdException If there is an error getting the value.
     */
    public String getPipVersion() 
            throws McdException;

    /**
     * Get pipInstanceId/instanceIdentifier from RosettaNet process control
     * message.
     * @return String containing the pipInstanceId instanceIdentifier.
     * @throws McdException If there is an error getting the value.
     */
    public String getPipInstanceIdentifier() 
            throws McdException;

    /**
     * Get pipCode/globalProcessCode from RosettaNet message.
     * @return String containing the pipCode globalProcessCode.
     * @throws McdException If there is an error getting the value.
     */
    public String getPipCode() 
            throws McdException;

    /**
     * Get partnerDefinedPIPPayloadBindingId from RosettaNet message.
     * @return String containing the payload binding ID.
     * @throws McdException If there is an error getting the value.
     */
    public String getPayloadBindingId() 
            throws McdException;

    /**
     * Get an additional message value; empty for 2.0.
     * @return String containing the value.
     * @throws McdException If there is an error getting the value.
     */
    public String getProcessDescription() 
            throws McdException;

    /**
     * Get an additional message value; empty for 2.0.
     * @return String containing the value.
     * @throws McdException If there is an error getting the value.
     */
    public String getAttemptCount() 
            throws McdException;

    /**
     * Get an additional message value; empty for 2.0.
     * @return String containing the value.
     * @throws McdException If there is an error getting the value.
     */
    public String getTimeToPerform() 
            throws McdException;

    /**
     * Get an additional message value; empty for 2.0.
     * @return String containing the value.
     * @throws McdException If there is an error getting the value.
     */
    public String getTimeToAcknowledgeReceipt() 
            throws McdException;

    /**
     * Get an additional message value; empty for 2.0.
     * @return String containing the value.
     * @throws McdException If there is an error getting the value.
     */
    public String getTimeToAcknowledgeAcceptance() 
            throws McdException;

    /**
     * Get an additional message value; empty for 2.0.
     * @return String containing the value.
     * @throws McdException If there is an error getting the value.
     */
    public String getServiceContentUri() 
            throws McdException;

    /**
     * Get an additional message value; empty for 2.0.
     * @return String containing the value.
     * @throws McdException If there is an error getting the value.
     */
    public String getTransactionDescription() 
            throws McdException;

    /**
     * Get an additional message value; empty for 2.0.
     * @return String containing the value.
     * @throws McdException If there is an error getting the value.
     */
    public String getTransactionInstanceId() 
            throws McdException;

    /**
     * Get actionIdentity/gBusinessActionCode or 
     * signalIdentity/gBusinessSignalCode from RosettaNet message.
     * @return String containing the business action or signal code.
     * @throws McdException If there is an error getting the value.
     */
    public String getActionOrSignalCode()
            throws McdException;

    /**
     * Get businessActivityIdentifier from RosettaNet process control
     * message.
     * @return String containing the businessActivityIdentifer
     * @throws McdException If there is an error getting the value.
     */
    public String getBusinessActivityId() 
            throws McdException;

    /**
     * Get pipInstanceId/instanceIdentifier from the RosettaNet process
     * control message.
     * @return String containing the pipInstanceId instanceIdentifier.
     * @throws McdException If there is an error getting the value.
     */
    public String getPipInstanceIdForAction() 
            throws McdException;

    /**
     * Get an additional message value; empty for 2.0.
     * @return String containing the value.
     * @throws McdException If there is an error getting the value.
     */
    public String getDocumentFunctionCode() 
            throws McdException;

    /**
     * Get messageStandard from RosettaNet message.
     * @return String containing the message standard.
     * @throws McdException If there is an error getting the value.
     */
    public String getMessageStandard() 
            throws McdException;

    /**
     * Get standardVersion from RosettaNet message.
     * @return String containing the standardVersion versionIdentifier.
     * @throws McdException If there is an error getting the value.
     */
    public String getStandardVersion() 
            throws McdException;

    /**
     * Get an additional message value; empty for 2.0.
     * @return String containing the value.
     * @throws McdException If there is an error getting the value.
     */
    public String getInReplyToDescription() 
            throws McdException;

    /**
     * Get actionIdentity/versionIdentifier or 
     * signalIdentity/versionIdentifier from RosettaNet message.
     * @return String containing the business action or signal version.
     * @throws McdException If there is an error getting the value.
     */
    public String getActionOrSignalVersion() 
            throws McdException;

    /**
     * Get inReplyTo/actionControl/actionIdentity/globalBusinessActionCode 
     * from RosettaNet message.
     * @return String containing the inReplyTo globalBusinessActionCode.
     * @throws McdException If there is an error getting the value.
     */
    public String getInReplyToActionCode() 
            throws McdException;

    /**
     * Get inReplyTo/actionControl/messageTrackingID/instanceIdentifier from 
     * RosettaNet message.
     * @return String containing the inReplyTo instanceIdentifier.
     * @throws McdException If there is an error getting the value.
     */
    public String getInReplyToTrackingId() 
            throws McdException;

    /**
     * Get inReplyTo/actionControl/actionIdentity/versionIdentifier from 
     * RosettaNet message.
     * @return String containing the inReplyTo versionIdentifier.
     * @throws McdException If there is an error getting the value.
     */
    public String getInReplyToActionVersion() 
            throws McdException;

    /**
     * Get an additional message value.
     * @return String containing the value.
     * @throws McdException If there is an error getting the value.
     */
    public String getServiceContentBody() 
            throws McdException;

    /**
     * Get an additional message value; empty for 2.0.
     * @return String containing the value.
     * @throws McdException If there is an error getting the value.
     */
    public String getFromSupplyChainCode() 
            throws McdException;

    /**
     * Get an additional message value; empty for 2.0.
     * @return String containing the value.
     * @throws McdException If there is an error getting the value.
     */
    public String getToSupplyChainCode() 
            throws McdException;

    /**
     * Get an additional message value.
     * @return String containing the value.
     * @throws McdException If there is an error getting the value.
     */
    public String getProprietaryDocumentId() 
            throws McdException;

    /**
     * Get the global administering authority code.
     * @return String containing the global administering authority code
     * @throws McdException If there is an error getting the value.
     */
    public String getAdministeringAuthorityCode() 
            throws McdException;

    /**
     * Get a List of the contents of all the additional
     * documents (not including ProcessControl, SenderReceiver, and so forth).
     * Should return an empty list if there are no additional documents.
     * @return List of the contents of each additional document.
     * @throws McdException If there is an error getting the value.
     */
    public List getAttachments() 
            throws McdException;

    /**
     * Get the original message digest value from the nonRepudiation.xml 
     * document.
     * @return String containing the original message digest
     * @throws McdException If there is an error getting the value.
     */
    public String getOriginalMessageDigest() 
            throws McdException;

}
