package com.elronor.rosettanet.mcd;

import com.elronor.businessprotocol.mcd.McdException;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.rosettanet.constants.AcknowledgementType;
import com.elronor.rosettanet.parser.ContentParser;
import com.elronor.util.StringUtil;

import java.util.List;
import java.util.Vector;

/**
 * This class provides access to RNIF 2.0 MMD element data. All XPaths
 * are declared in the class and the class implements <code>ElementAccessor</code>
 * to provide access to this data.
 */
public class Rnif20ElementAccessor extends AbstractRosettanetMessage
{
    // Paths used to retrieve data.
    
    public final static String ACTION_IDENTITY_PATH = 
        "/*/rnif:ProcessControl/rnif:ActivityControl/rnif:MessageControl/rnif:Manifest/" +
            "rnif:ServiceContentControl/rnif:ActionIdentity";
    
    public final static String SENDER_ID_PATH = 
        "/*/rnif:messageSenderIdentification/rnif:PartnerIdentification/rnif:GlobalBusinessIdentifier";
    
    public final static String RECEIVER_ID_PATH =
        "/*/rnif:messageReceiverIdentification/rnif:PartnerIdentification/rnif:GlobalBusinessIdentifier";
    
    public final static String TRACKING_ID_PATH = "/*/rnif:messageTrackingID/rnif:InstanceIdentifier";
    
    /**
     * ProcessControl paths are evaluated by the process control parser, against content part 2.
     */
    public final static String PIP_INSTANCE_ID_PATH = 
        "/*/rnif:ProcessControl/rnif:pipInstanceId/rnif:InstanceIdentifier";
    
    public final static String PIP_CODE_PATH = "/*/rnif:ProcessControl/rnif:pipCode/rnif:GlobalProcessCode";
    
    public final static String PIP_INDICATOR_CODE_PATH = 
        "/*/rnif:ProcessControl/rnif:pipCode/rnif:GlobalProcessIndicatorCode";
    
    public final static String PAYLOAD_BINDING_ID_PATH = "/*/rnif:ProcessControl/" +
        "rnif:partnerDefinedPIPPayloadBindingId/rnif:ProprietaryReferenceIdentifier";
    
    public final static String PIP_VERSION_PATH =
        "/*/rnif:ProcessControl/rnif:pipVersion/rnif:VersionIdentifier";
    
    public final static String GLOBAL_USAGE_CODE_PATH =
        "/*/rnif:ProcessControl/rnif:GlobalUsageCode";
    
    /**
     * The standardName and standardVersion paths are evaluated by the standard parser, against
     * content part 0.
     */
    public final static String STANDARD_NAME_PATH =
        "/*/rnif:standardName/rnif:GlobalAdministeringAuthorityCode";
    
    public final static String STANDARD_VERSION_PATH =
        "/*/rnif:standardVersion/rnif:VersionIdentifier";
    
    /**
     * Built on ACTION_IDENTITY_PATH, as are ACTION_VERSION_PATH, MESSAGE_STANDARD_PATH and
     * ACTION_STANDARD_VERSION_PATH. Editing ACTION_IDENTITY_PATH moves all four, and also changes
     * the node that hasActionIdentity tests.
     */
    public final static String ACTION_CODE_PATH = ACTION_IDENTITY_PATH + "/rnif:GlobalBusinessActionCode";
    
    /**
     * The signal paths write out the Manifest/ServiceContentControl prefix in full instead of
     * reusing ACTION_IDENTITY_PATH. A change to that prefix has to be made here and in
     * SIGNAL_VERSION_PATH separately.
     */
    public final static String SIGNAL_CODE_PATH =
        "/*/rnif:ProcessControl/rnif:ActivityControl/rnif:MessageControl/rnif:Manifest/" +
            "rnif:ServiceContentControl/rnif:SignalIdentity/rnif:GlobalBusinessSignalCode";
    
    public final static String ACTION_VERSION_PATH = ACTION_IDENTITY_PATH + "/rnif:VersionIdentifier";
    
    public final static String SIGNAL_VERSION_PATH =
        "/*/rnif:ProcessControl/rnif:ActivityControl/rnif:MessageControl/rnif:Manifest/" +
            "rnif:ServiceContentControl/rnif:SignalIdentity/rnif:VersionIdentifier";
    
    public final static String BUSINESS_ACTIVITY_ID_PATH =
        "/*/rnif:ProcessControl/rnif:ActivityControl/rnif:BusinessActivityIdentifier";
    
    /**
     * Both alternate paths are the same string as PIP_INSTANCE_ID_PATH. getPipInstanceIdChoice
     * therefore reads one node whichever branch it takes.
     */
    public final static String PIP_INSTANCE_ID_ALT_PATH = PIP_INSTANCE_ID_PATH;
    
    public final static String PIP_INSTANCE_ID_ALT_PATH2 = PIP_INSTANCE_ID_PATH;
    
    public final static String MESSAGE_STANDARD_PATH = ACTION_IDENTITY_PATH +
        "/rnif:messageStandard/rnif:FreeFormText";
    
    public final static String ACTION_STANDARD_VERSION_PATH =
        ACTION_IDENTITY_PATH + "/rnif:standardVersion/rnif:VersionIdentifier";
    
    /**
     * Only the presence of this element is tested, by getKnownInitiatingPartnerFlag. Its text is
     * never read.
     */
    public final static String KNOWN_INITIATING_PARTNER_PATH = 
        "/*/rnif:ProcessControl/rnif:KnownInitiatingPartner";
    
    public final static String KNOWN_INITIATING_DOMAIN_PATH =
        "/*/rnif:ProcessControl/rnif:KnownInitiatingPartner/rnif:PartnerIdentification/" +
            "rnif:domain/rnif:FreeFormText";
    
    public final static String KNOWN_INITIATING_ID_PATH =
        "/*/rnif:ProcessControl/rnif:KnownInitiatingPartner/rnif:PartnerIdentification/" +
            "rnif:GlobalBusinessIdentifier";
    
    public final static String KNOWN_INITIATING_LOCATION_PATH =
        "/*/rnif:ProcessControl/rnif:KnownInitiatingPartner/rnif:PartnerIdentification/" +
            "rnif:locationID/rnif:FreeFormText";
    
    public final static String UNKNOWN_INITIATING_DOMAIN_PATH =
        "/*/rnif:ProcessControl/rnif:UnknownInitiatingPartner/rnif:PartnerIdentification/" +
            "rnif:domain/rnif:FreeFormText";
    
    public final static String UNKNOWN_INITIATING_ID_PATH =
        "/*/rnif:ProcessControl/rnif:UnknownInitiatingPartner/rnif:PartnerIdentification/" +
            "rnif:GlobalBusinessIdentifier";
    
    public final static String UNKNOWN_INITIATING_LOCATION_PATH =
        "/*/rnif:ProcessControl/rnif:UnknownInitiatingPartner/rnif:PartnerIdentification/" +
                "rnif:locationID/rnif:FreeFormText";
    
    public final static String UNKNOWN_INITIATING_URL_PATH =
        "/*/rnif:ProcessControl/rnif:UnknownInitiatingPartner/rnif:UniformResourceLocator";
    
    public final static String SECURE_TRANSPORT_PATH = "/*/rnif:isSecureTransportRequired/rnif:AffirmationIndicator";
    
    public final static String IN_REPLY_ACTION_CODE_PATH =
        "/*/rnif:ProcessControl/rnif:ActivityControl/rnif:MessageControl/rnif:inReplyTo/" +
            "rnif:ActionControl/rnif:ActionIdentity/rnif:GlobalBusinessActionCode";
    
    public final static String IN_REPLY_TRACKING_ID_PATH =
        "/*/rnif:ProcessControl/rnif:ActivityControl/rnif:MessageControl/rnif:inReplyTo/" +
            "rnif:ActionControl/rnif:messageTrackingID/rnif:InstanceIdentifier";
    
    public final static String IN_REPLY_ACTION_VERSION_PATH =
        "/*/rnif:ProcessControl/rnif:ActivityControl/rnif:MessageControl/" +
            "rnif:inReplyTo/rnif:ActionControl/rnif:ActionIdentity/rnif:VersionIdentifier";
    
    public final static String TO_SERVICE_PATH =
        "/*/rnif:ProcessControl/rnif:ActivityControl/rnif:MessageControl/rnif:toService/" +
                "rnif:GlobalBusinessServiceCode";
    
    public final static String RECEIVER_DOMAIN_PATH =
        "/*/rnif:messageReceiverIdentification/rnif:PartnerIdentification/rnif:domain/rnif:FreeFormText";
    
    public final static String RECEIVER_LOCATION_PATH =
        "/*/rnif:messageReceiverIdentification/rnif:PartnerIdentification/rnif:locationID/rnif:FreeFormText";
    
    public final static String TO_ROLE_PATH =
        "/*/rnif:ProcessControl/rnif:ActivityControl/rnif:MessageControl/rnif:toRole/" +
            "rnif:GlobalPartnerRoleClassificationCode";
    
    public final static String FROM_SERVICE_PATH =
        "/*/rnif:ProcessControl/rnif:ActivityControl/rnif:MessageControl/rnif:fromService/" +
            "rnif:GlobalBusinessServiceCode";
    
    public final static String SENDER_DOMAIN_PATH =
        "/*/rnif:messageSenderIdentification/rnif:PartnerIdentification/rnif:domain/rnif:FreeFormText";
    
    public final static String SENDER_LOCATION_PATH =
        "/*/rnif:messageSenderIdentification/rnif:PartnerIdentification/rnif:locationID/rnif:FreeFormText";
    
    public final static String FROM_ROLE_PATH =
        "/*/rnif:ProcessControl/rnif:ActivityControl/rnif:MessageControl/rnif:fromRole/rnif:GlobalPartnerRoleClassificationCode";
    
    /**
     * Evaluated by the non-repudiation parser, against content part 3.
     */
    public final static String ORIGINAL_MESSAGE_DIGEST_PATH =
        "/*/rnif:NonRepudiationInformation/rnif:OriginalMessageDigest";
    
    public final static String EXCEPTION_NAME = "Exception";
    
    /**
     * Expected order: 0 standard, 1 header, 2 ProcessControl, 3 non-repudiation, 4 and later
     * attachments. The content getters and getAttachments rely on these fixed indexes.
     */
    private ContentList contents;
    
    /**
     * Each parser stays null until its part is first read, then is reused for the life of this
     * accessor.
     */
    private ContentParser standardParser;
    private ContentParser processControlParser;
    private ContentParser headerParser;
    private ContentParser nonRepudiationParser;
    
    /**
     * Constructor
     * 
     * @param contents  The list of contents
     * @throws McdException
     */
    public Rnif20ElementAccessor(ContentList contents) throws McdException
    {
        // Defaults to a non-validating accessor.
        this(contents, false);
    }
    
    /**
     * Constructor
     * 
     * @param contents   The list of contents
     * @param validating <code>true</code> if validation is to be performed
     * @throws McdException
     */
    public Rnif20ElementAccessor(ContentList contents, boolean validating) throws McdException
    {
        // The list reference is only stored; nothing is parsed here. A null or short list fails
        // only when a getter first reads a missing part; for null, contents.get throws
        // NullPointerException.
        super(validating);
        this.contents = contents;
    }
    
    /**
     * Returns the Sender Identifier
     * 
     * @return Sender Identifier
     * @throws McdException
     */
    public String getSenderIdentifier() throws McdException
    {
        return getHeaderParser().getNodeText(SENDER_ID_PATH);
    }
    
    /**
     * Returns the Receiver Identifier
     * 
     * @return Receiver Identifier
     * @throws McdException
     */
    public String getReceiverIdentifier() throws McdException
    {
        return getHeaderParser().getNodeText(RECEIVER_ID_PATH);
    }
    
    
    /**
     * Returns whether the action identity node exists
     * in the xml
     * 
     * @return <code>true</code> if the action identity node exists
     * @throws McdException
     */
    public boolean hasActionIdentity() throws McdException
    {
        // Decides the action-versus-signal branch in getActionOrSignalCode and
        // getActionOrSignalVersion. If ActionIdentity is absent, the signal paths are read.
        return getProcessControlParser().hasNode(ACTION_IDENTITY_PATH);
    }
    
    /**
     * Returns whether the signal code is an exception code or not
     * 
     * @return <code>true</code> if the signal code is an exception code,
     *      <code>false</code> otherwise
     * @throws McdException
     */
    public boolean isSignalCodeValid() throws McdException
    {
        String signal = getProcessControlParser().getNodeText(SIGNAL_CODE_PATH);
        // A signal code that AcknowledgementType does not recognise gives null here. That case
        // throws McdException carrying the raw text, so callers never get false for an unknown
        // code.
        AcknowledgementType type = AcknowledgementType.parse(signal);
        if (type == null)
        {
            throw new McdException("Invalid signal business code: " + signal);
        }
        else
        {
            // True means the parsed signal is an exception type, whatever the method name
            // suggests.
            return type.isException();
        }
    }
    
    /**
     * Returns the tracking id for the message
     * 
     * @return Tracking Id for this Message
     * @throws McdException
     */
    public String getTrackingId() throws McdException
    {
        return getHeaderParser().getNodeText(TRACKING_ID_PATH);
    }
    
    /**
     * For a receipt, returns the tracking Id of the original message that the receipt is
     * being sent for
     * 
     * @return For a receipt, the tracking Id of the original message
     * @throws McdException
     */
    public String getInReplyToTrackingId() throws McdException
    {
        // Same value as getInReplyToTrackingIdValue. It comes from the ProcessControl inReplyTo
        // block, not from the header tracking id.
        return getInReplyToTrackingIdValue();
    }
    
    /**
     * Returns the PIP Instance Id
     * 
     * @return PIP Instance Id
     * @throws McdException
     */
    public String getPipInstanceId() throws McdException
    {
        // Reads the same node as getPipInstanceIdentifier.
        return getProcessControlParser().getNodeText(PIP_INSTANCE_ID_PATH);
    }
    
    /**
     * This element returns "". 
     * 
     * @return an empty string
     * @throws McdException
     */
    public String getAttemptCount() throws McdException
    {
        // The getters that return "" touch neither the contents nor the parsers, so they return ""
        // even when the content list is empty, despite declaring McdException.
        return "";
    }
    
    /**
     * Returns the business action code. If <code>hasActionIdentity</code>
     * returns <code>true</code>, this method will return the business action
     * code. If <code>hasActionIdentity</code> returns <code>false</code>,
     * this method will return the signal code.
     * 
     * @return Business Action/Signal Code depending on the message type
     * @throws McdException
     */
    public String getActionOrSignalCode() throws McdException
    {
        // hasActionIdentity runs a fresh hasNode query on every call; the branch choice is not
        // cached.
        if (hasActionIdentity())
        {
            return getProcessControlParser().getNodeText(ACTION_CODE_PATH);
        }
        else
        {
            return getProcessControlParser().getNodeText(SIGNAL_CODE_PATH);
        }
    }
    
    /**
     * Returns the version identifier of the response. If
     * <code>hasActionIdentity</code> returns <code>true</code>,
     * this method will return the version identifier of the business
     * action code. If <code>hasActionIdentity</code> returns
     * <code>false</code>, this method will return the version
     * identifier of the signal code.
     * 
     * @return Action version/Signal version depending on the message type
     * @throws McdException
     * @see #hasActionIdentity
     */
    public String getActionOrSignalVersion() throws McdException
    {
        if (hasActionIdentity())
        {
            return getProcessControlParser().getNodeText(ACTION_VERSION_PATH);
        }
        else
        {
            return getProcessControlParser().getNodeText(SIGNAL_VERSION_PATH);
        }
    }
    
    /**
     * Returns the businessActivity Id
     * 
     * @return BusinessActivity Id
     * @throws McdException
     */
    public String getBusinessActivityId() throws McdException
    {
        return getProcessControlParser().getNodeText(BUSINESS_ACTIVITY_ID_PATH);
    }
    
    /**
     * Returns the pipInstanceId
     * 
     * @return pipInstanceId
     * @throws McdException
     */
    public String getPipInstanceIdChoice() throws McdException
    {
        // Both branches read PIP_INSTANCE_ID_PATH, because both alternate constants equal it.
        if (hasActionIdentity())
        {
            return getProcessControlParser().getNodeText(PIP_INSTANCE_ID_ALT_PATH);
        }
        else
        {
            return getProcessControlParser().getNodeText(PIP_INSTANCE_ID_ALT_PATH2);
        }
    }
    
    /**
     * This element returns "". 
     * 
     * @return an empty string
     * @throws McdException
     */
    public String getGlobalTransactionCode() throws McdException
    {
        return "";
    }
    
    /**
     * Returns the Initiating Trading Partner Domain ID
     * 
     * @return Initiating Trading Partner Domain ID
     * @throws McdException
     */
    public String getInitiatingDomain() throws McdException
    {
        // Only an exact "no" selects the unknown-partner path. The flag is "no" whenever
        // KnownInitiatingPartner is absent, so a document lacking both partner elements reads the
        // unknown paths.
        if (getKnownInitiatingPartnerFlag().equals("no"))
        {
            return getProcessControlParser().getNodeText(UNKNOWN_INITIATING_DOMAIN_PATH); 
        }
        else
        {
            return getProcessControlParser().getNodeText(KNOWN_INITIATING_DOMAIN_PATH);
        }
    }
    
    /**
     * Returns the Initiating Trading Partner Business Id
     * 
     * @return Initiating Trading Partner Business Id
     * @throws McdException
     */
    public String getInitiatingBusinessId() throws McdException
    {
        if (getKnownInitiatingPartnerFlag().equals("no"))
        {
            return getProcessControlParser().getNodeText(UNKNOWN_INITIATING_ID_PATH);
        }
        else
        {
            return getProcessControlParser().getNodeText(KNOWN_INITIATING_ID_PATH);
        }
    }
    
    
    /**
     * Returns "yes" if the known initiating partner
     * element is in the xml
     * 
     * @return "yes" if the known initiating partner
     * element is in the xml,
     * "no" otherwise
     * @throws McdException
     */
    public String getKnownInitiatingPartnerFlag() throws McdException
    {
        // Presence test only; an empty KnownInitiatingPartner element still yields "yes".
        if (getProcessControlParser().hasNode(KNOWN_INITIATING_PARTNER_PATH))
        {
            return "yes";
        }
        else
        {
            return "no";
        }
    }
    
    /**
     * Returns the Initiating Trading Partner Location Id
     * 
     * @return Initiating Trading Partner Location Id
     * @throws McdException
     */
    public String getInitiatingLocationId() throws McdException
    {
        if (getKnownInitiatingPartnerFlag().equals("no"))
        {
            return getProcessControlParser().getNodeText(UNKNOWN_INITIATING_LOCATION_PATH);
        }
        else
        {
            return getProcessControlParser().getNodeText(KNOWN_INITIATING_LOCATION_PATH);
        }
    }
    
    /**
     * Returns the Unknown Initiating Url in the xml
     * 
     * @return Unknown Initiating Url in the xml
     * @throws McdException
     */
    public String getUnknownInitiatingUrl() throws McdException
    {
        // Read whatever getKnownInitiatingPartnerFlag returns, so this can be read from a document
        // with a known initiating partner.
        return getProcessControlParser().getNodeText(UNKNOWN_INITIATING_URL_PATH);
    }
    
    /**
     * Returns the flag that shows whether this is a secure transport
     * 
     * @return flag that shows whether this is a secure transport
     * @throws McdException
     */
    public String getSecureTransportRequired() throws McdException
    {
        return getHeaderParser().getNodeText(SECURE_TRANSPORT_PATH);
    }
    
    /**
     * Returns message standard
     * 
     * @return message standard
     * @throws McdException
     */
    public String getMessageStandard() throws McdException
    {
        return getProcessControlParser().getNodeText(MESSAGE_STANDARD_PATH);
    }
    
    /**
     * Returns the action standard version
     * 
     * @return action standard version
     * @throws McdException
     */
    public String getActionStandardVersion() throws McdException
    {
        return getProcessControlParser().getNodeText(ACTION_STANDARD_VERSION_PATH);
    }
    
    /**
     * Returns the inReplyTo action code
     * 
     * @return inReplyTo action code
     * @throws McdException
     */
    public String getInReplyToActionCode() throws McdException
    {
        return getProcessControlParser().getNodeText(IN_REPLY_ACTION_CODE_PATH);
    }
    
    /**
     * Returns the inReplyTo action version
     * 
     * @return inReplyTo action version
     * @throws McdException
     */
    public String getInReplyToActionVersion() throws McdException
    {
        return getProcessControlParser().getNodeText(IN_REPLY_ACTION_VERSION_PATH);
    }
    
    /**
     * This element returns "". 
     * 
     * @return an empty string
     * @throws McdException
     */
    public String getInReplyToDescription() throws McdException
    {
        return "";
    }
    
    /**
     * Returns the inReplyTo tracking id
     * 
     * @return inReplyTo tracking id
     * @throws McdException
     */
    public String getInReplyToTrackingIdValue() throws McdException
    {
        return getProcessControlParser().getNodeText(IN_REPLY_TRACKING_ID_PATH);
    }
    
    /**
     * Gets the ProcessCode. If <code>GlobalProcessIndicatorCode</code>
     * has a value in the xml, return that value. If it doesn't have
     * a value, return the value for <code>GlobalProcessCode</code> in
     * the xml
     * 
     * @return the ProcessCode
     * @throws McdException
     */
    public String getProcessCode() throws McdException
    {
        // The indicator code wins when it has non-blank text. For example, an indicator of "  "
        // falls back to GlobalProcessCode, while "X" is returned as is.
        String processIndicatorCode = getProcessControlParser().getNodeText(PIP_INDICATOR_CODE_PATH);
        if (StringUtil.isNullEmptyOrBlank(processIndicatorCode))
        {
            return getProcessControlParser().getNodeText(PIP_CODE_PATH);
        }
        return processIndicatorCode;
    }
    
    /**
     * Returns the PIP Instance Id.
     * 
     * @return PIP Instance Id.
     * @throws McdException
     */
    public String getPipInstanceIdentifier() throws McdException
    {
        return getProcessControlParser().getNodeText(PIP_INSTANCE_ID_PATH);
    }
    
    /**
     * Returns the Payload Binding ID
     * 
     * @return Payload Binding ID
     * @throws McdException
     */
    public String getPayloadBindingId() throws McdException
    {
       return getProcessControlParser().getNodeText(PAYLOAD_BINDING_ID_PATH);
    }
    
    /**
     * Returns the PIP version.
     * 
     * @return PIP version.
     * @throws McdException
     */
    public String getPipVersion() throws McdException
    {
        return getProcessControlParser().getNodeText(PIP_VERSION_PATH);
    }
    
    /**
     * This element returns "". 
     * 
     * @return an empty string
     * @throws McdException
     */
    public String getProcessDescription() throws McdException
    {
        return "";
    }
    
    /**
     * Returns the toService Code.
     * 
     * @return To service code
     * @throws McdException
     */
    public String getToServiceCode() throws McdException
    {
        return getProcessControlParser().getNodeText(TO_SERVICE_PATH);
    }
    
    /**
     * Returns the receiver domain.
     * 
     * @return Receiver domain
     * @throws McdException
     */
    public String getReceiverDomain() throws McdException
    {
        return getHeaderParser().getNodeText(RECEIVER_DOMAIN_PATH);
    }
    
    /**
     * This element returns "". 
     * 
     * @return an empty string
     * @throws McdException
     */
    public String getToRoleClassificationCode() throws McdException
    {
        return "";
    }
    
    /**
     * Returns the receiver location Id.
     * 
     * @return Receiver location Id
     * @throws McdException
     */
    public String getReceiverLocationId() throws McdException
    {
        return getHeaderParser().getNodeText(RECEIVER_LOCATION_PATH);
    }
    
    /**
     * Returns the toRole code.
     * 
     * @return toRole code
     * @throws McdException
     */
    public String getToRoleCode() throws McdException
    {
        return getProcessControlParser().getNodeText(TO_ROLE_PATH);
    }
    
    /**
     * Returns the fromService code.
     * 
     * @return fromService code
     * @throws McdException
     */
    public String getFromServiceCode() throws McdException
    {
        return getProcessControlParser().getNodeText(FROM_SERVICE_PATH);
    }
    
    /**
     * Returns the sender domain
     * 
     * @return Sender domain
     * @throws McdException
     */
    public String getSenderDomain() throws McdException
    {
        return getHeaderParser().getNodeText(SENDER_DOMAIN_PATH);
    }
    
    /**
     * This element returns "". 
     * 
     * @return an empty string
     * @throws McdException
     */
    public String getFromRoleClassificationCode() throws McdException
    {
        return "";
    }
    
    /**
     * Returns the Sender Location Id
     * 
     * @return Sender Location Id
     * @throws McdException
     */
    public String getSenderLocationId() throws McdException
    {
        return getHeaderParser().getNodeText(SENDER_LOCATION_PATH);
    }
    
    /**
     * Returns the fromRole code
     * 
     * @return fromRole code
     * @throws McdException
     */
    public String getFromRoleCode() throws McdException
    {
        return getProcessControlParser().getNodeText(FROM_ROLE_PATH);
    }
    
    /**
     * This element returns "". 
     * 
     * @return an empty string
     * @throws McdException
     */
    public String getEmptyValue12() throws McdException
    {
        return "";
    }
    
    /**
     * This element returns "". 
     * 
     * @return an empty string
     * @throws McdException
     */
    public String getTimeToAcknowledgeAcceptance() throws McdException
    {
        return "";
    }
    
    /**
     * This element returns "". 
     * 
     * @return an empty string
     * @throws McdException
     */
    public String getTimeToAcknowledgeReceipt() throws McdException
    {
        return "";
    }
    
    /**
     * This element returns "". 
     * 
     * @return an empty string
     * @throws McdException
     */
    public String getTimeToPerform() throws McdException
    {
        return "";
    }
    
    /**
     * This element returns "". 
     * 
     * @return an empty string
     * @throws McdException
     */
    public String getDocumentFunctionCode() throws McdException
    {
        return "";
    }
    
    /**
     * This element returns "". 
     * 
     * @return an empty string
     * @throws McdException
     */
    public String getTransactionDescription() throws McdException
    {
        return "";
    }
    
    /**
     * Returns the global usage code for this document
     * 
     * @return Global Usage Code for this document
     * @throws McdException
     */
    public String getGlobalUsageCode() throws McdException
    {
        return getProcessControlParser().getNodeText(GLOBAL_USAGE_CODE_PATH);
    }
    
    /**
     * Returns a list of <code>ContentAdapter</code> objects
     * that were found to be attachments
     * 
     * @return a list of <code>ContentAdapter</code> objects
     *      that were found to be attachments
     */
    public List getAttachments() throws McdException
    {
        // A new Vector is built on each call, so changes to it do not reach the contents. For
        // example, with 6 parts this returns parts 4 and 5; with 4 or fewer it returns an empty
        // list.
        Vector attachments = new Vector();
        // Start at 4 because the first 4 are content
        // parts other than the attachments
        for (int i = 4; i < contents.size(); i++)
        {
            attachments.add(contents.get(i));
        }
        return attachments;
    }
    
    /**
     * Gets the digest that is in the xml
     * 
     * @return digest in the xml
     * @throws McdException
     */
    public String getMessageDigest() throws McdException
    {
        return getNonRepudiationParser().getNodeText(ORIGINAL_MESSAGE_DIGEST_PATH);
    }
    
    /**
     * Returns the standard name
     * 
     * @return standard name
     */
    public String getStandardName() throws McdException
    {
        return getStandardParser().getNodeText(STANDARD_NAME_PATH);
    }
    
    /**
     * Returns the standard version
     * 
     * @return standard version
     */
    public String getStandardVersion() throws McdException
    {
        return getStandardParser().getNodeText(STANDARD_VERSION_PATH);
    }
    
    /**
     * Gets the standard part's <code>ContentAdapter</code>
     * (the first content part).
     * 
     * @return the standard part's <code>ContentAdapter</code>
     */
    public ContentAdapter getStandardContent() throws McdException
    {
        // Index 0 follows the fixed part order kept in contents.
        return contents.get(0);
    }
    
    /**
     * Returns the ProcessControl part's <code>ContentAdapter</code>
     * @return the ProcessControl part's <code>ContentAdapter</code>
     * @throws McdException
     */
    public ContentAdapter getProcessControlContent() throws McdException
    {
        return contents.get(2);
    }

    /**
     * Returns the Header part's <code>ContentAdapter</code>
     * @return the Header part's <code>ContentAdapter</code>
     * @throws McdException
     */
    public ContentAdapter getHeaderContent() throws McdException
    {
        return contents.get(1);
    }

    /**
     * Returns the NonRepudiation part's <code>ContentAdapter</code>
     * @return the NonRepudiation part's <code>ContentAdapter</code>
     * @throws McdException
     */
    public ContentAdapter getNonRepudiationContent() throws McdException
    {
        return contents.get(3);
    }
    
    /**
     * Gets the standard <code>ContentParser</code>
     * 
     * @return standard <code>ContentParser</code>
     * @throws McdException
     */
    private ContentParser getStandardParser() throws McdException
    {
        // If createParser throws, the field stays null, and the next call tries to build the
        // parser again.
        if (standardParser == null)
        {
            ContentAdapter content = getStandardContent();
            standardParser = createParser(content);
        }
        return standardParser;
    }
    
    /**
     * Gets the ProcessControl <code>ContentParser</code>
     * 
     * @return ProcessControl <code>ContentParser</code>
     * @throws McdException
     */
    private ContentParser getProcessControlParser() throws McdException
    {
        if (processControlParser == null)
        {
            ContentAdapter content = getProcessControlContent();
            processControlParser = createParser(content);
        }
        return processControlParser;
    }
    
    /**
     * Gets the Header <code>ContentParser</code>
     * 
     * @return Header <code>ContentParser</code>
     * @throws McdException
     */
    private ContentParser getHeaderParser() throws McdException
    {
        if (headerParser == null)
        {
            ContentAdapter content = getHeaderContent();
            headerParser = createParser(content);
        }
        return headerParser;
    }
    
    /**
     * Gets the NonRepudiationInformation <code>ContentParser</code>
     * 
     * @return NonRepudiationInformation <code>ContentParser</code>
     * @throws McdException
     */
    private ContentParser getNonRepudiationParser() throws McdException
    {
        if (nonRepudiationParser == null)
        {
            ContentAdapter content = getNonRepudiationContent();
            nonRepudiationParser = createParser(content);
        }
        return nonRepudiationParser;
    }

    /**
     * Returns "" like the other getters this accessor has no field for.
     */
    public String getToSupplyChainCode() throws McdException
    {
        return "";
    }

    public String getFromSupplyChainCode() throws McdException
    {
        return "";
    }

    public String getDateTimeStamp() throws McdException
    {
        return "";
    }
}
