/*
 * Exposes the routing, identity and timing fields of a RosettaNet message that arrives as a
 * packager ContentList, reading each field by a fixed path from one of three content parts. Parts
 * are taken by position: index 0 is the header, 1 is process control and 2 is non-repudiation.
 * Each part is parsed on first use by a private lazy getter that keeps the resulting
 * DocumentParser in a field for later calls. Most getters read the process-control part, and those
 * with both an action and a signal form first call hasActionIdentity to choose between the
 * ActionControl and SignalControl path. Several getters return fixed empty values and read no part
 * at all.
 */
package com.elronor.rosettanet.mcd;

import com.elronor.businessprotocol.mcd.McdException;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.rosettanet.parser.DocumentParser;
import com.elronor.util.StringUtil;

import java.util.List;
import java.util.Vector;

/**
 * parseContent, which the three lazy parser getters at the end call, is inherited from
 * AbstractRosettaMessage.
 */
public class RosettaNetPipContent extends AbstractRosettaMessage {
    /**
     * Whether this node is present, as tested by hasActionIdentity, decides if the message is
     * handled as an action; when it is absent, every branching getter falls back to its
     * SignalControl path.
     */
    public static final String actionControlPath = "/*/ProcessControl/TransactionControl/ActionControl";
    public static final String actionFromPartnerGbiPath = "/*/ProcessControl/TransactionControl/ActionControl/PartnerRoute/fromPartner/PartnerDescription/BusinessDescription/GlobalBusinessIdentifier";
    public static final String actionToPartnerGbiPath = "/*/ProcessControl/TransactionControl/ActionControl/PartnerRoute/toPartner/PartnerDescription/BusinessDescription/GlobalBusinessIdentifier";
    public static final String signalFromPartnerGbiPath = "/*/ProcessControl/TransactionControl/SignalControl/PartnerRoute/fromPartner/PartnerDescription/BusinessDescription/GlobalBusinessIdentifier";
    public static final String signalToPartnerGbiPath = "/*/ProcessControl/TransactionControl/SignalControl/PartnerRoute/toPartner/PartnerDescription/BusinessDescription/GlobalBusinessIdentifier";
    public static final String processInstanceIdPath = "/*/ProcessControl/ProcessIdentity/InstanceIdentifier";
    /**
     * Holds the same string as processIndicatorPath, which is the one getPipCode reads.
     */
    public static final String processIndicatorCodePath = "/*/ProcessControl/ProcessIdentity/GlobalProcessIndicatorCode";
    /**
     * This path and administeringAuthorityCodePath are read from the header part, not from process
     * control.
     */
    public static final String globalUsageCodePath = "/*/GlobalUsageCode";
    public static final String administeringAuthorityCodePath = "/*/GlobalAdministeringAuthorityCode";
    public static final String fromServiceCodePath = "/*/ProcessControl/ServiceRoute/fromService/BusinessServiceDescription/GlobalBusinessServiceCode";
    public static final String actionFromPartnerClassPath = "/*/ProcessControl/TransactionControl/ActionControl/PartnerRoute/fromPartner/PartnerDescription/GlobalPartnerClassificationCode";
    public static final String signalFromPartnerClassPath = "/*/ProcessControl/TransactionControl/SignalControl/PartnerRoute/fromPartner/PartnerDescription/GlobalPartnerClassificationCode";
    public static final String fromRoleClassPath = "/*/ProcessControl/TransactionControl/PartnerRoleRoute/fromRole/PartnerRoleDescription/GlobalPartnerRoleClassificationCode";
    public static final String toServiceCodePath = "/*/ProcessControl/ServiceRoute/toService/BusinessServiceDescription/GlobalBusinessServiceCode";
    public static final String actionToPartnerClassPath = "/*/ProcessControl/TransactionControl/ActionControl/PartnerRoute/toPartner/PartnerDescription/GlobalPartnerClassificationCode";
    public static final String signalToPartnerClassPath = "/*/ProcessControl/TransactionControl/SignalControl/PartnerRoute/toPartner/PartnerDescription/GlobalPartnerClassificationCode";
    public static final String toRoleClassPath = "/*/ProcessControl/TransactionControl/PartnerRoleRoute/toRole/PartnerRoleDescription/GlobalPartnerRoleClassificationCode";
    public static final String initiatingPartnerPath = "/*/ProcessControl/ProcessIdentity/initiatingPartner/GlobalBusinessIdentifier";
    public static final String processDescriptionPath = "/*/ProcessControl/ProcessIdentity/description/FreeFormText";
    public static final String processIndicatorPath = "/*/ProcessControl/ProcessIdentity/GlobalProcessIndicatorCode";
    public static final String processIdentityInstancePath = "/*/ProcessControl/ProcessIdentity/InstanceIdentifier";
    public static final String processVersionPath = "/*/ProcessControl/ProcessIdentity/VersionIdentifier";
    public static final String transactionDescriptionPath = "/*/ProcessControl/TransactionControl/TransactionIdentity/description/FreeFormText";
    public static final String attemptCountPath = "/*/ProcessControl/TransactionControl/AttemptCount";
    public static final String transactionInstanceIdPath = "/*/ProcessControl/TransactionControl/TransactionIdentity/InstanceIdentifier";
    public static final String transactionCodePath = "/*/ProcessControl/TransactionControl/TransactionIdentity/GlobalTransactionCode";
    public static final String documentFunctionCodePath = "/*/ProcessControl/TransactionControl/ActionControl/GlobalDocumentFunctionCode";
    public static final String actionBusinessCodePath = "/*/ProcessControl/TransactionControl/ActionControl/ActionIdentity/GlobalBusinessActionCode";
    public static final String signalBusinessCodePath = "/*/ProcessControl/TransactionControl/SignalControl/SignalIdentity/GlobalBusinessSignalCode";
    public static final String actionInstanceIdPath = "/*/ProcessControl/TransactionControl/ActionControl/ActionIdentity/InstanceIdentifier";
    public static final String signalInstanceIdPath = "/*/ProcessControl/TransactionControl/SignalControl/InstanceIdentifier";
    public static final String actionVersionPath = "/*/ProcessControl/TransactionControl/ActionControl/ActionIdentity/VersionIdentifier";
    public static final String signalVersionPath = "/*/ProcessControl/TransactionControl/SignalControl/SignalIdentity/VersionIdentifier";
    public static final String acknowledgeReceiptDurationPath = "/*/ProcessControl/TransactionControl/ActionControl/PerformanceControlRequest/timeToAcknowledgeReceipt/TimeDuration";
    public static final String acknowledgeAcceptanceDurationPath = "/*/ProcessControl/TransactionControl/ActionControl/PerformanceControlRequest/timeToAcknowledgeAcceptance/TimeDuration";
    public static final String performDurationPath = "/*/ProcessControl/TransactionControl/ActionControl/PerformanceControlRequest/timeToPerform/TimeDuration";
    public static final String responseDescriptionPath = "/*/ProcessControl/TransactionControl/ActionControl/inResponseTo/ActionIdentity/description/FreeFormText";
    public static final String responseActionCodePath = "/*/ProcessControl/TransactionControl/ActionControl/inResponseTo/ActionIdentity/GlobalBusinessActionCode";
    public static final String responseInstanceIdPath = "/*/ProcessControl/TransactionControl/ActionControl/inResponseTo/ActionIdentity/InstanceIdentifier";
    public static final String responseVersionPath = "/*/ProcessControl/TransactionControl/ActionControl/inResponseTo/ActionIdentity/VersionIdentifier";
    public static final String signalResponseDescriptionPath = "/*/ProcessControl/TransactionControl/SignalControl/inResponseTo/ActionIdentity/description/FreeFormText";
    public static final String signalResponseActionCodePath = "/*/ProcessControl/TransactionControl/SignalControl/inResponseTo/ActionIdentity/GlobalBusinessActionCode";
    public static final String signalResponseInstanceIdPath = "/*/ProcessControl/TransactionControl/SignalControl/inResponseTo/ActionIdentity/InstanceIdentifier";
    public static final String signalResponseVersionPath = "/*/ProcessControl/TransactionControl/SignalControl/inResponseTo/ActionIdentity/VersionIdentifier";
    /**
     * This path and the three after it are read from the non-repudiation part, index 2, through
     * getDocumentParser.
     */
    public static final String originalMessageDigestPath = "/*/NonRepudiationInformation/OriginalMessageDigest";
    public static final String toSupplyChainPath = "/*/toRole/PartnerRoleDescription/PartnerDescription/BusinessDescription/GlobalSupplyChainCode";
    public static final String fromSupplyChainPath = "/*/fromRole/PartnerRoleDescription/PartnerDescription/BusinessDescription/GlobalSupplyChainCode";
    public static final String proprietaryDocumentIdPath = "/*/thisDocumentIdentifier/ProprietaryDocumentIdentifier";
    /**
     * isExceptionSignal compares against this text with String.equals, so only an exact match,
     * including case and spacing, counts as an exception signal.
     */
    public static final String exceptionLabel = "Receipt Acknowledgement Exception";

    /**
     * Holds the message parts as passed in, and the content getters index into it by position.
     */
    private ContentList contentList;
    /**
     * Each parser field starts null and is filled on first use by its private getter; this one
     * serves only the usage-code and authority-code getters.
     */
    private DocumentParser headerParser;
    /**
     * Serves nearly every getter, including hasActionIdentity.
     */
    private DocumentParser processParser;
    /**
     * Parses the non-repudiation part, index 2, and also serves the supply-chain and
     * proprietary-document-id getters.
     */
    private DocumentParser documentParser;

    /**
     * Only stores the list, so any McdException from parsing a part arises in the first getter
     * that needs that part, not here.
     */
    public RosettaNetPipContent(ContentList packagerContentList)
        throws McdException {
        contentList = packagerContentList;
    }

    /**
     * Takes the GlobalBusinessIdentifier from the fromPartner route under ActionControl when that
     * node exists, otherwise from the same route under SignalControl.
     */
    public String getSenderIdentifier() throws McdException {
        if (hasActionIdentity()) {
            return getProcessParser().getValue(actionFromPartnerGbiPath);
        } else {
            return getProcessParser().getValue(signalFromPartnerGbiPath);
        }
    }

    /**
     * Mirrors getSenderIdentifier but follows the toPartner route.
     */
    public String getReceiverIdentifier() throws McdException {
        if (hasActionIdentity()) {
            return getProcessParser().getValue(actionToPartnerGbiPath);
        } else {
            return getProcessParser().getValue(signalToPartnerGbiPath);
        }
    }
    
    /**
     * Parses the process-control part if that has not happened yet. Each branching getter calls
     * this again, and those later calls reuse the kept parser.
     */
    public boolean hasActionIdentity() throws McdException {
        return getProcessParser().hasNode(actionControlPath);
    }
    
    public Boolean isExceptionSignal() throws McdException {
        // Reads the signal business code path even when the message is an action; the result is
        // TRUE only for an exact match with exceptionLabel.
        if (getProcessParser().getValue(signalBusinessCodePath).equals(exceptionLabel)) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }
    
    /**
     * Tracks the message by its action or signal instance identifier from
     * getPipInstanceIdForAction, not by the process instance identifier that getPipInstanceId
     * returns.
     */
    public String getMessageTrackingId() throws McdException {
        return getPipInstanceIdForAction();
    }

    /**
     * Delegates to getInReplyToTrackingId, so the result is the instance id of the inResponseTo
     * action under whichever control node applies.
     */
    public String getReplyTrackingId() throws McdException {
        return getInReplyToTrackingId();
    }

    public String getPipInstanceId() throws McdException {
        return getProcessParser().getValue(processInstanceIdPath);
    }

    /**
     * Reads from the header part, index 0, so it is the first getter that triggers header parsing.
     */
    public String getGlobalUsageCode() throws McdException {
        return getHeaderParser().getValue(globalUsageCodePath);
    }
    
    /**
     * Returns a fixed empty string; this and the other constant getters below never trigger
     * parsing.
     */
    public String getSecureTransportRequired() throws McdException {
        return "";
    }

    public String getSenderDomain() throws McdException {
        return "";
    }

    public String getFromServiceCode() throws McdException {
        return getProcessParser().getValue(fromServiceCodePath);
    }

    /**
     * Returns the sender's GlobalPartnerClassificationCode from the fromPartner route; the
     * fromRole classification is read separately by getFromRoleClassificationCode.
     */
    public String getFromRoleCode() throws McdException {
        if (hasActionIdentity()) {
            return getProcessParser().getValue(actionFromPartnerClassPath);
        } else {
            return getProcessParser().getValue(signalFromPartnerClassPath);
        }
    }

    public String getSenderLocationId() throws McdException {
        return "";
    }

    /**
     * Has no action or signal branch, because PartnerRoleRoute sits directly under
     * TransactionControl.
     */
    public String getFromRoleClassificationCode() throws McdException {
        return getProcessParser().getValue(fromRoleClassPath);
    }

    public String getToServiceCode() throws McdException {
        return getProcessParser().getValue(toServiceCodePath);
    }

    public String getReceiverDomain() throws McdException {
        return "";
    }

    /**
     * This is the receiver's partner classification code. The toRole classification is read
     * separately by getToRoleClassificationCode.
     */
    public String getToRoleCode() throws McdException {
        // Branches like getFromRoleCode and picks the toPartner route under ActionControl or
        // SignalControl.
        if (hasActionIdentity()) {
            return getProcessParser().getValue(actionToPartnerClassPath);
        } else {
            return getProcessParser().getValue(signalToPartnerClassPath);
        }
    }

    public String getReceiverLocationId() throws McdException {
        return "";
    }

    public String getToRoleClassificationCode() throws McdException {
        return getProcessParser().getValue(toRoleClassPath);
    }

    public String getInitiatingPartnerDomain() throws McdException {
        return "";
    }

    public String getInitiatingPartnerIdentifier() throws McdException {
        return getProcessParser().getValue(initiatingPartnerPath);
    }

    /**
     * Derives its value instead of reading a path: it returns "no" when
     * StringUtil.isNullEmptyOrBlank accepts the initiating partner identifier and "yes" otherwise,
     * and the answer is a String, not a boolean.
     */
    public String getKnownInitiatingPartnerFlag() throws McdException {
        if (StringUtil.isNullEmptyOrBlank(getInitiatingPartnerIdentifier())) {
            return "no";
        } else {
            return "yes";
        }
    }

    public String getInitiatingPartnerLocationId() throws McdException {
        return "";
    }

    public String getUnknownInitiatingPartnerUrl() throws McdException {
        return "";
    }

    /**
     * The PIP code is the process's GlobalProcessIndicatorCode.
     */
    public String getPipCode() throws McdException {
        return getProcessParser().getValue(processIndicatorPath);
    }

    /**
     * processIdentityInstancePath is the same string as processInstanceIdPath, so this returns the
     * same value as getPipInstanceId.
     */
    public String getPipInstanceIdentifier() throws McdException {
        return getProcessParser().getValue(processIdentityInstancePath);
    }

    public String getPayloadBindingId() throws McdException {
        return "";
    }

    public String getPipVersion() throws McdException {
        return getProcessParser().getValue(processVersionPath);
    }

    public String getProcessDescription() throws McdException {
        return getProcessParser().getValue(processDescriptionPath);
    }

    /**
     * Returns the raw AttemptCount text with no numeric parsing, so a caller that converts it must
     * handle missing or non-numeric text.
     */
    public String getAttemptCount() throws McdException {
        return getProcessParser().getValue(attemptCountPath);
    }

    public String getTransactionDescription() throws McdException {
        return getProcessParser().getValue(transactionDescriptionPath);
    }

    public String getTransactionInstanceId() throws McdException {
        return getProcessParser().getValue(transactionInstanceIdPath);
    }

    /**
     * For an action this is the GlobalBusinessActionCode, and for a signal it is the
     * GlobalBusinessSignalCode.
     */
    public String getActionOrSignalCode() throws McdException {
        if (hasActionIdentity()) {
            return getProcessParser().getValue(actionBusinessCodePath);
        } else {
            return getProcessParser().getValue(signalBusinessCodePath);
        }
    }

    public String getActionOrSignalVersion() throws McdException {
        if (hasActionIdentity()) {
            return getProcessParser().getValue(actionVersionPath);
        } else {
            return getProcessParser().getValue(signalVersionPath);
        }
    }

    /**
     * Identifies the business activity by the transaction's GlobalTransactionCode.
     */
    public String getBusinessActivityId() throws McdException {
        return getProcessParser().getValue(transactionCodePath);
    }

    /**
     * Returns the action or signal instance identifier, not the process instance identifier;
     * getMessageTrackingId depends on this.
     */
    public String getPipInstanceIdForAction() throws McdException {
        if (hasActionIdentity()) {
            return getProcessParser().getValue(actionInstanceIdPath);
        } else {
            return getProcessParser().getValue(signalInstanceIdPath);
        }
    }

    public String getDocumentFunctionCode() throws McdException {
        return getProcessParser().getValue(documentFunctionCodePath);
    }

    public String getMessageStandard() throws McdException {
        return "";
    }

    public String getStandardVersion() throws McdException {
        return "";
    }

    /**
     * The three duration getters return raw TimeDuration text unconverted, and all read
     * ActionControl's PerformanceControlRequest with no signal branch.
     */
    public String getTimeToAcknowledgeAcceptance() throws McdException {
        return getProcessParser().getValue(acknowledgeAcceptanceDurationPath);
    }

    public String getTimeToAcknowledgeReceipt() throws McdException {
        return getProcessParser().getValue(acknowledgeReceiptDurationPath);
    }

    public String getTimeToPerform() throws McdException {
        return getProcessParser().getValue(performDurationPath);
    }

    /**
     * Like the other inReplyTo getters, this reads the inResponseTo/ActionIdentity block under
     * ActionControl or SignalControl, as chosen by hasActionIdentity.
     */
    public String getInReplyToActionCode() throws McdException {
        if (hasActionIdentity()) {
            return getProcessParser().getValue(responseActionCodePath);
        } else {
            return getProcessParser().getValue(signalResponseActionCodePath);
        }
    }

    public String getInReplyToActionVersion() throws McdException {
        if (hasActionIdentity()) {
            return getProcessParser().getValue(responseVersionPath);
        } else {
            return getProcessParser().getValue(signalResponseVersionPath);
        }
    }

    public String getInReplyToDescription() throws McdException {
        if (hasActionIdentity()) {
            return getProcessParser().getValue(responseDescriptionPath);
        } else {
            return getProcessParser().getValue(signalResponseDescriptionPath);
        }
    }

    /**
     * Also backs getReplyTrackingId.
     */
    public String getInReplyToTrackingId() throws McdException {
        if (hasActionIdentity()) {
            return getProcessParser().getValue(responseInstanceIdPath);
        } else {
            return getProcessParser().getValue(signalResponseInstanceIdPath);
        }
    }

    public String getServiceContentUri() throws McdException {
        return "";
    }

    /**
     * Builds a new empty Vector on each call, so a caller that adds to it does not change what
     * later calls return.
     */
    public List getAttachments() throws McdException {
        return new Vector();
    }

    /**
     * Comes from the header part, like getGlobalUsageCode.
     */
    public String getAdministeringAuthorityCode() throws McdException {
        return getHeaderParser().getValue(administeringAuthorityCodePath);
    }

    /**
     * Reads the non-repudiation part, index 2, through getDocumentParser.
     */
    public String getOriginalMessageDigest() throws McdException {
        return getDocumentParser().getValue(originalMessageDigestPath);
    }

    /**
     * The list must hold the header at position 0, and nothing here checks what that part
     * contains.
     */
    public ContentAdapter getHeaderContent() throws McdException {
        return contentList.get(0);
    }

    /**
     * The list must hold process control at position 1; almost every field getter depends on it
     * through getProcessParser.
     */
    public ContentAdapter getProcessControlContent() throws McdException {
        return contentList.get(1);
    }

    /**
     * The list must hold non-repudiation at position 2, which getDocumentParser parses.
     */
    public ContentAdapter getNonRepudiationContent() throws McdException {
        return contentList.get(2);
    }

    /**
     * No sender-receiver part is taken from the list, so callers get null and must handle it.
     */
    public ContentAdapter getSenderReceiverContent() throws McdException {
        return null;
    }

    /**
     * The supply-chain codes come from the same third part as the message digest, not from process
     * control.
     */
    public String getFromSupplyChainCode() throws McdException {
        return getDocumentParser().getValue(fromSupplyChainPath);
    }

    public String getToSupplyChainCode() throws McdException {
        return getDocumentParser().getValue(toSupplyChainPath);
    }

    public String getProprietaryDocumentId() throws McdException {
        return getDocumentParser().getValue(proprietaryDocumentIdPath);
    }

    /**
     * Parses the header part through parseContent on the first call and keeps the parser. A null
     * result from parseContent leaves the field null, so the next call parses again.
     */
    private DocumentParser getHeaderParser() throws McdException {
        if (headerParser == null) {
            headerParser = parseContent(getHeaderContent());
        }

        return headerParser;
    }

    /**
     * Follows the same lazy pattern for process control, so the part is parsed on the first field
     * read and not again for each field after it.
     */
    private DocumentParser getProcessParser() throws McdException {
        if (processParser == null) {
            processParser = parseContent(getProcessControlContent());
        }

        return processParser;
    }

    /**
     * Follows the same lazy pattern for the non-repudiation part at index 2.
     */
    private DocumentParser getDocumentParser() throws McdException {
        if (documentParser == null) {
            documentParser = parseContent(getNonRepudiationContent());
        }

        return documentParser;
    }
}
