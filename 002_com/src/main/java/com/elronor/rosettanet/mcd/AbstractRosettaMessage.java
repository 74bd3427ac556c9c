/*
 * Gives RosettaNet messages shared behaviour built on abstract getters that subclasses implement
 * for each message format. Whether a message has an action identity decides three results: its
 * kind, its action identity and which tracking id starts its message key. Correlation, the service
 * content body and content parsing each call through to the abstract getters. They hold no state
 * of their own, so every result reflects whatever the subclass returns at call time.
 */
package com.elronor.rosettanet.mcd;

import com.elronor.businessprotocol.correlation.CorrelationEntry;
import com.elronor.businessprotocol.correlation.CorrelationException;
import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.mcd.McdException;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.rosettanet.parser.DocumentParser;
import com.elronor.rosettanet.util.RosettaUtils;
import com.elronor.util.VirtualDataInputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.dom4j.DocumentException;

public abstract class AbstractRosettaMessage implements PipDocument,
        RosettaNetConstants {

    /**
     * Looks up the correlation entry for this message from the PIP instance
     * id and the message tracking id.
     */
    public CorrelationEntry correlate(Direction direction)
            throws CorrelationException, McdException {
        // The lookup uses getPipInstanceId, a different getter from getPipInstanceIdentifier,
        // which getMessageKey uses.
        return RosettaUtils.acquireCorrelation(getPipInstanceId(),
                getMessageTrackingId(), direction);
    }

    public String getMessageKind() throws McdException {
        // Any message without an action identity is reported as a signal; no third kind is
        // produced.
        return hasActionIdentity() ? "action" : "signal";
    }

    /**
     * Derived from the <code>PIP code</code> and the
     * <code>action/signal code</code>; <code>null</code> for signals.
     */
    public String getActionIdentity() throws McdException {
        String value = null;
        if (hasActionIdentity()) {
            // Both codes are passed to RosettaUtils, which builds the identity; this class adds no
            // formatting of its own.
            value = RosettaUtils.buildPropertiesPath(getPipCode(),
                    getActionOrSignalCode());
        }
        return value;
    }

    public String getProprietaryDocumentId() throws McdException {
        // Subclasses that do not override this method always report an empty proprietary id.
        return "";
    }

    /**
     * Combines the tracking id (the message tracking id for actions, the
     * reply tracking id for signals) and the pip instance identifier in the
     * form:<P>
     * "&lt;trackingId&gt;_&lt;pipInstanceIdentifier&gt;"
     */
    public String getMessageKey() throws McdException {
        // The empty default is always overwritten by one of the two branches below.
        String replyTrackingId = "";
        if (hasActionIdentity()) {
            replyTrackingId = getMessageTrackingId();
        } else {
            replyTrackingId = getReplyTrackingId();
        }
        // For example, a tracking id "T1" and instance identifier "P9" give "T1_P9". A null id is
        // appended by StringBuffer as the text "null" rather than failing.
        StringBuffer result = new StringBuffer();
        result.append(replyTrackingId);
        result.append('_');
        result.append(getPipInstanceIdentifier());
        return result.toString();
    }

    /**
     * @return the service content body decoded as UTF-8
     */
    public String getServiceContentBody() throws McdException {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The whole non-repudiation content is copied into memory before decoding, so large
            // payloads are held twice for a moment.
            getNonRepudiationContent().getVirtualData().writeTo(baos);
            // An unsupported encoding would throw UnsupportedEncodingException, an IOException, so
            // the catch below also covers decoding failures.
            return baos.toString("UTF-8");
        } catch (IOException e) {
            throw new McdException("Error getting service content body", e);
        }
    }

    /**
     * Parse the content contained inside the content adapter supplied.
     *
     * @exception McdException
     *                the exception thrown. Possible causes are that the
     *                underlying stream could not be created or read
     * @see ContentAdapter
     */
    protected DocumentParser parseContent(ContentAdapter adapter)
            throws McdException {
        DocumentParser parser = null;
        try {
            // Each call opens a new stream over the adapter's virtual data, so repeated calls
            // parse the content again rather than reusing a parser.
            parser = new DocumentParser(new VirtualDataInputStream(adapter
                    .getVirtualData()), false);
        } catch (DocumentException e) {
            // Parse and I/O failures are wrapped with the same message, so callers can only tell
            // them apart by the cause.
            throw new McdException("Could not create content parser", e);
        } catch (IOException e) {
            throw new McdException("Could not create content parser", e);
        }
        return parser;
    }

    public abstract String getSenderIdentifier() throws McdException;

    public abstract String getSenderLocationId() throws McdException;

    public abstract String getSenderDomain() throws McdException;

    public abstract String getFromRoleCode() throws McdException;

    public abstract List getAttachments() throws McdException;

    public abstract String getReceiverIdentifier() throws McdException;

    public abstract String getReceiverLocationId() throws McdException;

    public abstract String getReceiverDomain() throws McdException;

    public abstract String getToRoleCode() throws McdException;

    public abstract String getFromServiceCode() throws McdException;

    public abstract String getToServiceCode() throws McdException;

    public abstract String getUnknownInitiatingPartnerUrl() throws McdException;

    public abstract ContentAdapter getSenderReceiverContent() throws McdException;

    public abstract ContentAdapter getProcessControlContent() throws McdException;

    /**
     * This supplies the bytes that getServiceContentBody decodes.
     */
    public abstract ContentAdapter getNonRepudiationContent() throws McdException;

    public abstract String getGlobalUsageCode() throws McdException;

    public abstract String getSecureTransportRequired() throws McdException;

    public abstract String getKnownInitiatingPartnerFlag() throws McdException;

    public abstract String getInitiatingPartnerDomain() throws McdException;

    public abstract String getActionOrSignalCode() throws McdException;

    public abstract String getInitiatingPartnerLocationId() throws McdException;

    public abstract String getInitiatingPartnerIdentifier() throws McdException;

    public abstract String getInReplyToTrackingId() throws McdException;

    public abstract String getInReplyToActionCode() throws McdException;

    public abstract String getInReplyToActionVersion() throws McdException;

    /**
     * This is combined with getActionOrSignalCode to form the action identity.
     */
    public abstract String getPipCode() throws McdException;

    /**
     * This forms the part of the message key after the underscore.
     */
    public abstract String getPipInstanceIdentifier() throws McdException;

    public abstract String getPipVersion() throws McdException;

    public abstract String getPipInstanceIdForAction() throws McdException;

    public abstract String getMessageStandard() throws McdException;

    public abstract String getBusinessActivityId() throws McdException;

    public abstract String getActionOrSignalVersion() throws McdException;

    public abstract String getPayloadBindingId() throws McdException;

    public abstract String getOriginalMessageDigest() throws McdException;

    /**
     * This is used with getMessageTrackingId to look up the correlation entry.
     */
    public abstract String getPipInstanceId() throws McdException;

    /**
     * This starts the message key only when the message has no action identity.
     */
    public abstract String getReplyTrackingId() throws McdException;

    /**
     * This starts the message key for actions and is also passed to the correlation lookup.
     */
    public abstract String getMessageTrackingId() throws McdException;

    public abstract Boolean isExceptionSignal() throws McdException;

    /**
     * The answer here switches getMessageKind, getActionIdentity and getMessageKey between action
     * and signal behaviour, so it should stay stable for a given message.
     */
    public abstract boolean hasActionIdentity() throws McdException;

}
