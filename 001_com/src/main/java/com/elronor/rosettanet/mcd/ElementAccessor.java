package com.elronor.rosettanet.mcd;

import com.elronor.businessprotocol.correlation.CorrelationException;
import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.correlation.ICorrelationEntry;
import com.elronor.businessprotocol.mcd.McdException;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.Receipt;

import java.util.List;

/**
 * <p>This interface defines access to RosettaNet MMD Document elements.</p>
 */
public interface ElementAccessor
{
    /**
     * Returns the Sender Identifier
     * 
     * @return Sender Identifier
     * @throws McdException
     */
    public String getSenderIdentifier() throws McdException;
    
    /**
     * Returns the Receiver Identifier
     * 
     * @return Receiver Identifier
     * @throws McdException
     */
    public String getReceiverIdentifier() throws McdException;
    
    /**
     * Returns whether the action identity node exists
     * in the xml
     * 
     * @return <code>true</code> if the action identity node exists
     * @throws McdException
     */
    public boolean hasActionIdentity() throws McdException;
    
    /**
     * Returns whether the signal code is an exception code or not
     * 
     * @return <code>true</code> if the signal code is an exception code,
     *      <code>false</code> otherwise
     * @throws McdException
     */
    public boolean isSignalCodeValid() throws McdException;
    
    /**
     * Returns the pip code of the document
     * 
     * @return Pip Code for this document
     * @throws McdException
     */
    public String getPipCode() throws McdException;
    
    /**
     * Returns the tracking id for the message
     * 
     * @return Tracking Id for this Message
     * @throws McdException
     */
    public String getTrackingId() throws McdException;
    
    /**
     * For a receipt, returns the tracking Id of the original message that the receipt is
     * being sent for
     * 
     * @return For a receipt, the tracking Id of the original message
     * @throws McdException
     */
    public String getInReplyToTrackingId() throws McdException;
    
    /**
     * Returns the PIP Instance Id
     * 
     * @return PIP Instance Id
     * @throws McdException
     */
    public String getPipInstanceId() throws McdException;
    
    /**
     * Returns the process indicator code
     * 
     * @return process indicator code
     * @throws McdException
     */
    public String getProcessIndicatorCode() throws McdException;
    
    /**
     * Returns the Content object representing
     * the content of the process control part 
     * 
     * @return the Content object representing
     * the content of the process control part 
     * @throws McdException
     */
    public ContentAdapter getProcessControlContent() throws McdException;
    
    /**
     * Returns the Content object representing
     * the content of the header part 
     * 
     * @return the Content object representing
     * the content of the header part 
     * @throws McdException
     */
    public ContentAdapter getHeaderContent() throws McdException;
    
    /**
     * Returns the Content object representing
     * the content of the non repudiation part 
     * 
     * @return the Content object representing
     * the content of the non repudiation part 
     * @throws McdException
     */
    public ContentAdapter getNonRepudiationContent() throws McdException;
    
    /**
     * Creates a <code>ICorrelationEntry</code> from the xml document
     * 
     * @param direction Whether the correlation entry being created
     * is inbound or outbound
     * @return <code>ICorrelationEntry</code> from the xml document
     * @throws CorrelationException
     * @throws McdException
     */
    public ICorrelationEntry getCorrelationEntry(Direction direction)
        throws CorrelationException, McdException;
    
    /**
     * Gets the document type of this document
     * 
     * @return Document type of this document
     * @throws McdException
     */
    public String getDocumentType() throws McdException;
    
    /**
     * Returns the global usage code for this document
     * 
     * @return Global Usage Code for this document
     * @throws McdException
     */
    public String getGlobalUsageCode() throws McdException;
    
    /**
     * Returns the flag that shows whether this is a secure transport
     * 
     * @return flag that shows whether this is a secure transport
     * @throws McdException
     */
    public String getSecureTransportRequired() throws McdException;

    /**
     * The getters from here on have no javadoc. The RNIF 2.0 accessor reads each one as the text
     * of a single XPath node, from the header or ProcessControl part.
     */
    public String getSenderDomain() throws McdException;

    public String getFromRoleCode() throws McdException;

    /**
     * The RNIF 2.0 accessor carries no field for this and several getters below, and returns "" from
     * each. Callers must accept an empty string from them.
     */
    public String getFromRoleClassificationCode() throws McdException;

    public String getSenderLocationId() throws McdException;

    public String getFromServiceCode() throws McdException;

    public String getReceiverDomain() throws McdException;

    public String getToRoleCode() throws McdException;

    public String getToRoleClassificationCode() throws McdException;

    public String getReceiverLocationId() throws McdException;

    public String getToServiceCode() throws McdException;
    
    /**
     * The RNIF 2.0 accessor returns the literal "yes" or "no". The initiating-partner getters
     * choose known or unknown paths by comparing against "no".
     */
    public String getKnownInitiatingPartnerFlag() throws McdException;

    public String getInitiatingDomain() throws McdException;

    public String getInitiatingLocationId() throws McdException;

    public String getInitiatingBusinessId() throws McdException;

    public String getUnknownInitiatingUrl() throws McdException;

    public String getPipVersion() throws McdException;

    public String getPipInstanceIdentifier() throws McdException;

    /**
     * In RNIF 2.0 this returns GlobalProcessIndicatorCode when it is non-blank, and
     * GlobalProcessCode otherwise.
     */
    public String getProcessCode() throws McdException;

    public String getPayloadBindingId() throws McdException;

    public String getProcessDescription() throws McdException;

    public String getAttemptCount() throws McdException;

    public String getTransactionDescription() throws McdException;

    public String getDocumentFunctionCode() throws McdException;

    /**
     * The source depends on hasActionIdentity: the action code when ActionIdentity exists, the
     * signal code when it does not.
     */
    public String getActionOrSignalCode() throws McdException;

    public String getBusinessActivityId() throws McdException;

    public String getGlobalTransactionCode() throws McdException;

    /**
     * In RNIF 2.0 both branches read the same PIP instance id node.
     */
    public String getPipInstanceIdChoice() throws McdException;
    
    public String getMessageStandard() throws McdException;
    
    public String getActionStandardVersion() throws McdException;
    
    public String getTimeToAcknowledgeAcceptance() throws McdException;
    
    public String getTimeToAcknowledgeReceipt() throws McdException;
    
    public String getTimeToPerform() throws McdException;

    public String getActionOrSignalVersion() throws McdException;
    
    public String getInReplyToActionCode() throws McdException;
    
    public String getInReplyToDescription() throws McdException;
    
    /**
     * In RNIF 2.0, getInReplyToTrackingId returns this same value.
     */
    public String getInReplyToTrackingIdValue() throws McdException;
    
    public String getInReplyToActionVersion() throws McdException;
    
    /**
     * Returns the packaging code for that document
     *
     * @return packaging code for that document 
     * @throws McdException
     */
    public String getPackagingCode() throws McdException;
    
    public String getEmptyValue12() throws McdException;

    /**
     * Returns a list of <code>ContentAdapter</code> objects
     * that were found to be attachments
     * 
     * @return a list of <code>ContentAdapter</code> objects
     *      that were found to be attachments
     */
    public List getAttachments() throws McdException;
    
    /**
     * Gets the digest that is in the xml
     * 
     * @return digest in the xml
     */
    public String getMessageDigest() throws McdException;

    /**
     * In RNIF 2.0 this and getStandardVersion read the first content part.
     */
    public String getStandardName() throws McdException;

    public String getStandardVersion() throws McdException;
    
    public ContentType getContentType() throws McdException;

    /**
     * Creates a <code>Receipt</code> from the xml document
     * 
     * @return <code>Receipt</code> from the xml document
     * @throws McdException
     */
    public Receipt getReceipt() throws McdException;
    
    public String getToSupplyChainCode() throws McdException;
    
    public String getFromSupplyChainCode() throws McdException;
    
    public String getProprietaryDocumentId() throws McdException;
        
    public String getDateTimeStamp() throws McdException;
}
