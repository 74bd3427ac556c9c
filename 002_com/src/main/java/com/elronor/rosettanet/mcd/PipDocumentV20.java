/*
 * Reads RosettaNet 2.0 PIP header values from a ContentList of separate documents, where positions
 * 0 to 3 hold standardName, senderReceiver, processControl and nonRepudiation, and anything from
 * position 4 on is an attachment. Each accessor picks one of four DocumentParser instances and
 * reads one path constant from it. Each parser is built by the inherited parseContent the first
 * time it is needed and then cached in a field. Several accessors first probe for a node with
 * hasNode, then choose between action and signal paths or between known and unknown
 * initiating-partner paths. Values with no 2.0 counterpart come back as empty strings, and no call
 * order is needed because every parser is created on demand.
 */
package com.elronor.rosettanet.mcd;

import com.elronor.businessprotocol.mcd.McdException;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.rosettanet.parser.DocumentParser;

import java.util.List;
import java.util.Vector;

/**
 * Provides access to information in a 2.0 RosettaNet PIP. The Packager splits the
 * different contained documents into separate contents, so this class takes the ContentList
 * of those documents and parses each document individually when it is first needed.
 */
public class PipDocumentV20 extends AbstractRosettaMessage {

    /**
     * The PIP documents as passed to the constructor, read by position: 0 standardName, 1
     * senderReceiver, 2 processControl, 3 nonRepudiation, and 4 onward attachments. A list in any
     * other order makes the content getters hand back the wrong document for every accessor that
     * uses it.
     */
    private ContentList contents;
    /**
     * Parser caches, one per header document; each stays null until its getter below first needs
     * it, then holds the parsed result for the rest of the object's life.
     */
    private DocumentParser standardNameParser;
    private DocumentParser processControlParser;
    private DocumentParser senderReceiverParser;
    private DocumentParser nonRepudiationParser;
    
    /**
     * Create the instance.
     * @param contents The documents of the PIP.
     * @throws McdException Declared for implementations that fail on creation.
     */
    public PipDocumentV20(ContentList contents) throws McdException {
        super();
        // The list is stored as given and not checked here, so a null list only fails at the first
        // accessor that reads it.
        this.contents = contents;
    }

    /** 
     * {@inheritDoc}
     */
    public String getSenderIdentifier() throws McdException {
        return getSenderReceiverParser().getValue(senderIdentifierPath);
    }

    /**
     * {@inheritDoc}
     */
    public String getReceiverIdentifier() throws McdException {
        return getSenderReceiverParser().getValue(receiverIdentifierPath);
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasActionIdentity() throws McdException {
        // Whether the ActionIdentity node is present is the only test separating an action message
        // from a signal message; getActionOrSignalCode, getActionOrSignalVersion and
        // getPipInstanceIdForAction all branch on it.
        return getProcessControlParser().hasNode(actionIdentityPath);
    }

    /**
     * {@inheritDoc}
     */
    public Boolean isExceptionSignal() throws McdException {
        // The signal code path is read whether or not the message carries an ActionIdentity, and
        // the match against exceptionValue is an exact, case-sensitive equals, so a signal code of
        // "exception" gives FALSE.
        if (getProcessControlParser().getValue(signalCodePath).equals(exceptionValue)) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }

    /**
     * {@inheritDoc}
     */
    public String getMessageTrackingId() throws McdException {
        return getSenderReceiverParser().getValue(messageTrackingIdPath);
    }

    /**
     * {@inheritDoc}
     */
    public String getReplyTrackingId() throws McdException {
        // Returns the same value as getInReplyToTrackingId, which reads the inReplyTo
        // messageTrackingID inside processControl rather than the senderReceiver field that
        // getMessageTrackingId reads.
        return getInReplyToTrackingId();
    }

    /**
     * {@inheritDoc}
     */
    public String getPipInstanceId() throws McdException {
        // Uses the same path as getPipInstanceIdentifier, so both methods return the same value.
        return getProcessControlParser().getValue(pipInstanceIdPath);
    }

    /**
     * {@inheritDoc} Empty for 2.0.
     */
    public String getAttemptCount() throws McdException {
        // 2.0 has no source for this value; an empty string rather than null is returned, and the
        // same holds for each other accessor marked empty for 2.0.
        return "";
    }

    /**
     * {@inheritDoc}
     */
    public String getActionOrSignalCode() throws McdException {
        // For an action message this reads ActionIdentity/GlobalBusinessActionCode, otherwise
        // SignalIdentity/GlobalBusinessSignalCode. Each call runs hasActionIdentity again, which
        // queries the cached processControl parser once more.
        if (hasActionIdentity()) {
            return getProcessControlParser().getValue(actionCodePath);
        } else {
            return getProcessControlParser().getValue(signalCodePath);
        }
    }

    /** 
     * {@inheritDoc}
     */
    public String getActionOrSignalVersion() throws McdException {
        // Chooses between the two VersionIdentifier paths the same way getActionOrSignalCode
        // chooses between the two code paths.
        if (hasActionIdentity()) {
            return getProcessControlParser().getValue(actionVersionPath);
        } else {
            return getProcessControlParser().getValue(signalVersionPath);
        }
    }

    /** 
     * {@inheritDoc}
     */
    public String getBusinessActivityId() throws McdException {
        return getProcessControlParser().getValue(businessActivityIdPath);
    }

    /** 
     * {@inheritDoc}
     */
    public String getPipInstanceIdForAction() throws McdException {
        // pipInstanceIdBackupPath and pipInstanceIdFallbackPath hold the same path string, so both
        // branches read the same node and the result equals getPipInstanceId; the branch only
        // matters if one of those constants is changed.
        if (hasActionIdentity()) {
            return getProcessControlParser().getValue(pipInstanceIdBackupPath);
        } else {
            return getProcessControlParser().getValue(pipInstanceIdFallbackPath);
        }
    }

    /** 
     * {@inheritDoc} Empty for 2.0.
     */
    public String getDocumentFunctionCode() throws McdException {
        return "";
    }

    /** 
     * {@inheritDoc}
     */
    public String getInitiatingPartnerDomain() throws McdException {
        // Any flag other than "no" takes the known-partner path; since
        // getKnownInitiatingPartnerFlag only ever returns "yes" or "no", this amounts to testing
        // for the KnownInitiatingPartner node directly.
        if (getKnownInitiatingPartnerFlag().equals("no")) {
            return getProcessControlParser().getValue(unknownPartnerDomainPath);
        } else {
            return getProcessControlParser().getValue(knownPartnerDomainPath);
        }
    }

    /** 
     * {@inheritDoc}
     */
    public String getInitiatingPartnerIdentifier() throws McdException {
        // Makes the same known/unknown choice as getInitiatingPartnerDomain, reading
        // GlobalBusinessIdentifier under whichever partner element applies.
        if (getKnownInitiatingPartnerFlag().equals("no")) {
            return getProcessControlParser().getValue(unknownPartnerIdentifierPath);
        } else {
            return getProcessControlParser().getValue(knownPartnerIdentifierPath);            
        }
    }

    /**
     * {@inheritDoc}
     */
    public String getKnownInitiatingPartnerFlag() throws McdException {
        // Only the presence of the KnownInitiatingPartner element counts and its content is not
        // inspected; its absence gives "no" even when no UnknownInitiatingPartner element exists
        // either.
        if (getProcessControlParser().hasNode(knownInitiatingPartnerPath)) {
            return "yes";
        } else {
            return "no";
        }
    }

    /** 
     * {@inheritDoc}
     */
    public String getInitiatingPartnerLocationId() throws McdException {
        // Makes the same known/unknown choice, reading locationID/FreeFormText under the chosen
        // partner element.
        if (getKnownInitiatingPartnerFlag().equals("no")) {
            return getProcessControlParser().getValue(unknownPartnerLocationPath);
        } else {
            return getProcessControlParser().getValue(knownPartnerLocationPath);
        }
    }

    /** 
     * {@inheritDoc}
     */
    public String getUnknownInitiatingPartnerUrl() throws McdException {
        // Reads the unknown-partner path without consulting the flag, so for a known partner it
        // still queries a node under UnknownInitiatingPartner.
        return getProcessControlParser().getValue(unknownPartnerUrlPath);
    }

    /** 
     * {@inheritDoc}
     */
    public String getSecureTransportRequired() throws McdException {
        // Taken from the senderReceiver document, unlike most values here, which come from
        // processControl.
        return getSenderReceiverParser().getValue(secureTransportPath);
    }

    /** 
     * {@inheritDoc}
     */
    public String getMessageStandard() throws McdException {
        // This path and standardVersionPath lie under ActionIdentity, so for a signal message they
        // point into an element that hasActionIdentity reports as absent.
        return getProcessControlParser().getValue(messageStandardPath);
    }

    /** 
     * {@inheritDoc}
     */
    public String getStandardVersion() throws McdException {
        return getProcessControlParser().getValue(standardVersionPath);
    }
    
    /** 
     * {@inheritDoc}
     */
    public String getInReplyToActionCode() throws McdException {
        return getProcessControlParser().getValue(inReplyToActionCodePath);
    }

    /** 
     * {@inheritDoc}
     */
    public String getInReplyToActionVersion() throws McdException {
        return getProcessControlParser().getValue(inReplyToActionVersionPath);
    }

    /** 
     * {@inheritDoc} Empty for 2.0.
     */
    public String getInReplyToDescription() throws McdException {
        return "";
    }

    /** 
     * {@inheritDoc}
     */
    public String getInReplyToTrackingId() throws McdException {
        // Also backs getReplyTrackingId, so changing this path changes both methods.
        return getProcessControlParser().getValue(inReplyToTrackingIdPath);
    }

    /** 
     * {@inheritDoc}
     */
    public String getPipCode() throws McdException {
        return getProcessControlParser().getValue(pipCodePath);
    }

    /** 
     * {@inheritDoc}
     */
    public String getPipInstanceIdentifier() throws McdException {
        return getProcessControlParser().getValue(pipInstanceIdPath);
    }

    /** 
     * {@inheritDoc}
     */
    public String getPayloadBindingId() throws McdException {
        return getProcessControlParser().getValue(payloadBindingIdPath);
    }

    /** 
     * {@inheritDoc}
     */
    public String getPipVersion() throws McdException {
        return getProcessControlParser().getValue(pipVersionPath);
    }

    /** 
     * {@inheritDoc} Empty for 2.0.
     */
    public String getProcessDescription() throws McdException {
        return "";
    }

    /** 
     * {@inheritDoc}
     */
    public String getToServiceCode() throws McdException {
        return getProcessControlParser().getValue(toServiceCodePath);
    }

    /** 
     * {@inheritDoc}
     */
    public String getReceiverDomain() throws McdException {
        return getSenderReceiverParser().getValue(receiverDomainPath);
    }

    /** 
     * {@inheritDoc} Empty for 2.0.
     */
    public String getToRoleClassificationCode() throws McdException {
        return "";
    }

    /** 
     * {@inheritDoc}
     */
    public String getReceiverLocationId() throws McdException {
        return getSenderReceiverParser().getValue(receiverLocationPath);
    }

    /** 
     * {@inheritDoc}
     */
    public String getToRoleCode() throws McdException {
        return getProcessControlParser().getValue(toRoleCodePath);
    }

    /** 
     * {@inheritDoc}
     */
    public String getFromServiceCode() throws McdException {
        return getProcessControlParser().getValue(fromServiceCodePath);
    }

    /** 
     * {@inheritDoc}
     */
    public String getSenderDomain() throws McdException {
        return getSenderReceiverParser().getValue(senderDomainPath);
    }

    /** 
     * {@inheritDoc} Empty for 2.0.
     */
    public String getFromRoleClassificationCode() throws McdException {
        return "";
    }

    /** 
     * {@inheritDoc}
     */
    public String getSenderLocationId() throws McdException {
        return getSenderReceiverParser().getValue(senderLocationPath);
    }

    /** 
     * {@inheritDoc}
     */
    public String getFromRoleCode() throws McdException {
        return getProcessControlParser().getValue(fromRoleCodePath);
    }

    /** 
     * {@inheritDoc} Empty for 2.0.
     */
    public String getServiceContentUri() throws McdException {
        return "";
    }

    /** 
     * {@inheritDoc} Empty for 2.0.
     */
    public String getTimeToAcknowledgeAcceptance() throws McdException {
        return "";
    }

    /** 
     * {@inheritDoc} Empty for 2.0.
     */
    public String getTimeToAcknowledgeReceipt() throws McdException {
        return "";
    }

    /** 
     * {@inheritDoc} Empty for 2.0.
     */
    public String getTimeToPerform() throws McdException {
        return "";
    }

    /** 
     * {@inheritDoc} Empty for 2.0.
     */
    public String getTransactionDescription() throws McdException {
        return "";
    }

    /** 
     * {@inheritDoc} Empty for 2.0.
     */
    public String getTransactionInstanceId() throws McdException {
        return "";
    }

    /** 
     * {@inheritDoc}
     */
    public String getGlobalUsageCode() throws McdException {
        return getProcessControlParser().getValue(globalUsageCodePath);
    }

    /** 
     * {@inheritDoc}
     */
    public List getAttachments() throws McdException {
        Vector result = new Vector();
        
        // Positions 0 to 3 are the four header documents, so copying starts at 4. For a list of
        // six contents, indices 4 and 5 are copied and the result has two entries; with four or
        // fewer the loop does not run and an empty Vector is returned, as the interface requires.
        // A new Vector is built on each call, so adding to or removing from it leaves contents
        // unchanged.
        for (int x = 4; x < contents.size(); x++) {
            result.add(contents.get(x));
        }
        
        return result;
    }

    /** 
     * {@inheritDoc}
     */
    public String getOriginalMessageDigest() throws McdException {
        // The only value read from the nonRepudiation document at position 3.
        return getNonRepudiationParser().getValue(originalDigestPath);
    }

    /** 
     * {@inheritDoc}
     */
    public String getAdministeringAuthorityCode() throws McdException {
        // The administering authority code is the one value taken from the standardName document
        // at position 0.
        return getStandardNameParser().getValue(standardNamePath);
    } 

    /**
     * Get the standardName document from the contents.
     * @return ContentAdapter for the standardName document
     * @throws McdException If there is an error getting the value.
     */
    public ContentAdapter getStandardNameContent() throws McdException {
        // Public but not declared in PipDocument. The fixed positions 0 to 3 used here and in the
        // three getters below must stay consistent with the start index 4 in getAttachments, or a
        // header document would be returned as an attachment or skipped.
        return contents.get(0);
    } 
    
    /**
     * {@inheritDoc}
     */
    public ContentAdapter getProcessControlContent() throws McdException {
        // processControl sits at position 2, after senderReceiver at position 1.
        return contents.get(2);
    } 
    
    /**
     * {@inheritDoc}
     */
    public ContentAdapter getSenderReceiverContent() throws McdException {
        return contents.get(1);
    } 
    
    /**
     * {@inheritDoc}
     */
    public ContentAdapter getNonRepudiationContent() throws McdException {
        return contents.get(3);
    }

    /**
     * {@inheritDoc} Empty for 2.0.
     */
    public String getToSupplyChainCode() throws McdException {
        return "";
    }

    /** 
     * {@inheritDoc} Empty for 2.0.
     */
    public String getFromSupplyChainCode() throws McdException {
        return "";
    }

    /**
     * Get the DocumentParser to access the standardName.xml document.
     * @return DocumentParser for the document.
     * @throws McdException If there's a problem building the DocumentParser.
     */
    private DocumentParser getStandardNameParser() throws McdException {
        // If parseContent throws, the assignment never happens and the field stays null, so the
        // next call attempts the parse again instead of reusing a failed result.
        if (standardNameParser == null) {
            standardNameParser = parseContent(getStandardNameContent());
        }
        
        return standardNameParser;
    }
    
    /**
     * Get the DocumentParser to access the processControl.xml document.
     * @return DocumentParser for the document.
     * @throws McdException If there's a problem building the DocumentParser.
     */
    private DocumentParser getProcessControlParser() throws McdException {
        // The processControl parser serves most accessors, so whichever of them runs first pays
        // the parsing cost and the rest reuse the cached parser.
        if (processControlParser == null) {
            processControlParser = parseContent(getProcessControlContent());
        }
        
        return processControlParser;
    }
    
    /**
     * Get the DocumentParser to access the senderReceiver.xml document.
     * @return DocumentParser for the document.
     * @throws McdException If there's a problem building the DocumentParser.
     */
    private DocumentParser getSenderReceiverParser() throws McdException {
        // Shared by the identifier, domain, location, tracking-ID and secure-transport accessors.
        if (senderReceiverParser == null) {
            senderReceiverParser = parseContent(getSenderReceiverContent());
        }
        
        return senderReceiverParser;
    }
    
    /**
     * Get the DocumentParser to access the nonRepudiation.xml document.
     * @return DocumentParser for the document.
     * @throws McdException If there's a problem building the DocumentParser.
     */
    private DocumentParser getNonRepudiationParser() throws McdException {
        // Only getOriginalMessageDigest uses this parser, so the nonRepudiation document is parsed
        // only when the digest is requested.
        if (nonRepudiationParser == null) {
            nonRepudiationParser = parseContent(getNonRepudiationContent());
        }
        
        return nonRepudiationParser;
    }
    
    // Constants for document structure.
    public static final String actionIdentityPath
        = "/*/ProcessControl/ActivityControl/MessageControl/Manifest/"
                + "ServiceContentControl/ActionIdentity";

    public static final String senderIdentifierPath
        = "/*/messageSenderIdentification/PartnerIdentification/"
                + "GlobalBusinessIdentifier";

    public static final String receiverIdentifierPath
        = "/*/messageReceiverIdentification/PartnerIdentification/"
                + "GlobalBusinessIdentifier";

    public static final String messageTrackingIdPath
        = "/*/messageTrackingID/InstanceIdentifier";
    /**
     * Paths that go through ProcessControl are read from the processControl document.
     */
    public static final String pipInstanceIdPath
        = "/*/ProcessControl/pipInstanceId/InstanceIdentifier";
    public static final String pipCodePath
        = "/*/ProcessControl/pipCode/GlobalProcessCode";
    public static final String payloadBindingIdPath
        = "/*/ProcessControl/partnerDefinedPIPPayloadBindingId/"
                + "ProprietaryReferenceIdentifier";
    public static final String pipVersionPath
        = "/*/ProcessControl/pipVersion/VersionIdentifier";
    public static final String globalUsageCodePath
        = "/*/ProcessControl/GlobalUsageCode";

    /**
     * Read from the standardName document.
     */
    public static final String standardNamePath
        = "/*/standardName/GlobalAdministeringAuthorityCode";

    public static final String actionCodePath 
        = "/*/ProcessControl/ActivityControl/MessageControl/Manifest/"
                + "ServiceContentControl/ActionIdentity/"
                + "GlobalBusinessActionCode";

    /**
     * Also the node whose value isExceptionSignal compares against exceptionValue.
     */
    public static final String signalCodePath
        = "/*/ProcessControl/ActivityControl/MessageControl/Manifest/"
                + "ServiceContentControl/SignalIdentity/"
                + "GlobalBusinessSignalCode";

    public static final String actionVersionPath
        = "/*/ProcessControl/ActivityControl/MessageControl/Manifest/"
                + "ServiceContentControl/ActionIdentity/"
                + "VersionIdentifier";

    public static final String signalVersionPath
        = "/*/ProcessControl/ActivityControl/MessageControl/Manifest/"
                + "ServiceContentControl/SignalIdentity/"
                + "VersionIdentifier";

    public static final String businessActivityIdPath
        = "/*/ProcessControl/ActivityControl/"
                + "BusinessActivityIdentifier";

    /**
     * Same string as pipInstanceIdPath and pipInstanceIdFallbackPath.
     */
    public static final String pipInstanceIdBackupPath 
        = "/*/ProcessControl/pipInstanceId/InstanceIdentifier";

    public static final String pipInstanceIdFallbackPath
        = "/*/ProcessControl/pipInstanceId/InstanceIdentifier";

    public static final String messageStandardPath
        = "/*/ProcessControl/ActivityControl/MessageControl/Manifest/"
                + "ServiceContentControl/ActionIdentity/"
                + "messageStandard/FreeFormText";

    public static final String standardVersionPath
        = "/*/ProcessControl/ActivityControl/MessageControl/Manifest/"
                + "ServiceContentControl/ActionIdentity/"
                + "standardVersion/VersionIdentifier";

    /**
     * Tested only for existence, by getKnownInitiatingPartnerFlag; the partner paths below are
     * then chosen from its result.
     */
    public static final String knownInitiatingPartnerPath
        = "/*/ProcessControl/KnownInitiatingPartner";

    public static final String knownPartnerDomainPath
        = "/*/ProcessControl/KnownInitiatingPartner/"
                + "PartnerIdentification/domain/FreeFormText";

    public static final String knownPartnerIdentifierPath
        = "/*/ProcessControl/KnownInitiatingPartner/"
                + "PartnerIdentification/GlobalBusinessIdentifier";

    public static final String knownPartnerLocationPath
        = "/*/ProcessControl/KnownInitiatingPartner/"
                + "PartnerIdentification/locationID/FreeFormText";

    public static final String unknownPartnerDomainPath
        = "/*/ProcessControl/UnknownInitiatingPartner/"
                + "PartnerIdentification/domain/FreeFormText";

    public static final String unknownPartnerIdentifierPath
        = "/*/ProcessControl/UnknownInitiatingPartner/"
                + "PartnerIdentification/GlobalBusinessIdentifier";

    public static final String unknownPartnerLocationPath
        = "/*/ProcessControl/UnknownInitiatingPartner/"
                + "PartnerIdentification/locationID/FreeFormText";

    public static final String unknownPartnerUrlPath
        = "/*/ProcessControl/UnknownInitiatingPartner/UniformResourceLocator";

    public static final String secureTransportPath
        = "/*/isSecureTransportRequired/AffirmationIndicator";

    public static final String inReplyToActionCodePath
        = "/*/ProcessControl/ActivityControl/MessageControl/"
                + "inReplyTo/ActionControl/ActionIdentity/"
                + "GlobalBusinessActionCode";

    /**
     * Feeds both getInReplyToTrackingId and getReplyTrackingId.
     */
    public static final String inReplyToTrackingIdPath
        = "/*/ProcessControl/ActivityControl/MessageControl/"
                + "inReplyTo/ActionControl/messageTrackingID/"
                + "InstanceIdentifier";

    public static final String inReplyToActionVersionPath
        = "/*/ProcessControl/ActivityControl/MessageControl/"
                + "inReplyTo/ActionControl/ActionIdentity/"
                + "VersionIdentifier";

    public static final String toServiceCodePath
        = "/*/ProcessControl/ActivityControl/MessageControl/"
                + "toService/GlobalBusinessServiceCode";

    public static final String receiverDomainPath
        = "/*/messageReceiverIdentification/PartnerIdentification/"
                + "domain/FreeFormText";

    public static final String receiverLocationPath
        = "/*/messageReceiverIdentification/PartnerIdentification/"
                + "locationID/FreeFormText";

    public static final String toRoleCodePath
        = "/*/ProcessControl/ActivityControl/MessageControl/"
                + "toRole/GlobalPartnerRoleClassificationCode";

    public static final String fromServiceCodePath
        = "/*/ProcessControl/ActivityControl/MessageControl/"
                + "fromService/GlobalBusinessServiceCode";

    public static final String senderDomainPath
        = "/*/messageSenderIdentification/PartnerIdentification/"
                + "domain/FreeFormText";

    public static final String senderLocationPath
        = "/*/messageSenderIdentification/PartnerIdentification/"
                + "locationID/FreeFormText";

    public static final String fromRoleCodePath
        = "/*/ProcessControl/ActivityControl/MessageControl/"
                + "fromRole/GlobalPartnerRoleClassificationCode";

    /**
     * Read from the nonRepudiation document.
     */
    public static final String originalDigestPath
        = "/*/NonRepudiationInformation/OriginalMessageDigest";

    /**
     * Compared with String.equals, so case and any surrounding whitespace in the signal code must
     * match exactly.
     */
    public static final String exceptionValue = "Exception";
    
}
