package com.elronor.businessprotocol.ebxml.correlation;

import com.elronor.businessprotocol.correlation.CorrelationEntry;
import com.elronor.businessprotocol.correlation.CorrelationEntryException;
import com.elronor.businessprotocol.correlation.CorrelationFactory;
import com.elronor.businessprotocol.correlation.CorrelationQueryException;
import com.elronor.businessprotocol.correlation.CorrelationStore;
import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.correlation.DuplicateCorrelationEntryException;
import com.elronor.businessprotocol.ebxml.document.EbxmlDocument;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataOutputStream;

import java.io.IOException;
import java.rmi.dgc.VMID;

import org.apache.log4j.Category;

/**
 * This class implements routines needed to save and update CorrelationEntries.
 *
 */
public abstract class ConversationEntryHandler {
    static Category LOG = Category.getInstance(ConversationEntryHandler.class.getName());

    /** The store to use. */
    protected CorrelationStore store = null;

    /**
     * ConversationEntryHandler.
     *
     * @exception IOException Thrown when an error occurs trying to get a CorrelationStore using the
     * default CorrelationFactory.
     */
    public ConversationEntryHandler() throws IOException {
        // The store comes from the default factory. If it is null, both methods below do nothing
        // and return null.
        store = CorrelationFactory.getInstance().createCorrelationStore();
    }

    /**
     * Adds a new conversation entry to the correlation store.
     *
     * @param doc The <code>EbxmlDocument</code> from which to derive the correlation information.
     * @param dir The <code>Direction</code>, either inbound or outbound, of the conversation
     * entry.
     * @exception CorrelationQueryException Thrown when an error occurs trying to create the entry
     * with the supplied direction.
     * @exception CorrelationEntryException Thrown when an error occurs trying to populate the
     * CorrelationEntry.
     * @exception DuplicateCorrelationEntryException Thrown if the direction and message ID in the
     * conversation entry are not unique.
     * @exception IOException Thrown when an error occurs trying to write entry data.
     */
    protected CorrelationEntry addConversationEntry(EbxmlDocument doc, Direction dir)
    throws CorrelationQueryException, CorrelationEntryException,
        DuplicateCorrelationEntryException, IOException
    {
        CorrelationEntry entry = null;

        if (store != null)
        {
            String messageId = doc.getMessageId();

            // Entries are looked up by message ID, so a missing or empty one is rejected before
            // the store is touched.
            if (messageId == null || messageId.length() == 0)
            {
                throw new CorrelationQueryException("ebXML document is missing MessageId");
            }

            // Checked before anything is created, so adding the same message and direction twice
            // fails rather than building a second entry.
            if (store.findByMessageId(messageId, dir) != null)
            {
                throw new DuplicateCorrelationEntryException("CorrelationEntry already exists for messageId: " + messageId + " Direction: " + dir.toString());
            }

            String conversationId = doc.getConversationId();

            // A document without a ConversationId still needs a correlation key, so a VMID string
            // is used. VMIDs are unique across Java VMs.
            if (conversationId == null || conversationId.length() == 0)
            {
                VMID vmid = new VMID();
                conversationId = vmid.toString();
            }

            entry = store.createEntryWithId(conversationId, dir);

            entry.setMessageId(messageId);

            String refToMessageId = doc.getRefToMessageId();
            if (refToMessageId != null && refToMessageId.length() > 0)
            {
                entry.setRefToMessageId(refToMessageId);
            }

            // The whole document is serialized into the entry's data. The read position is reset
            // to 0 so the bytes are read from the start when the entry is saved.
            VirtualData vd = new VirtualData();
            doc.writeTo(new VirtualDataOutputStream(vd));
            vd.setReadPosMarker(0);

            LOG.debug("addConversationEntry setting " + vd.length() + " bytes of message data for conversation " + entry.getCorrelationId() + ", message entry " + messageId);

            entry.setData(vd);
        }

        // The entry is returned unsaved; the caller must pass it to the store's saveEntry to
        // persist it. The result is null when there is no store.
        return entry;
    }

    /**
     * Updates (or adds if not already present) a conversation entry in the correlation store.
     *
     * @param doc The <code>EbxmlDocument</code> from which to derive the correlation information.
     * @param dir The <code>Direction</code>, either inbound or outbound, of the conversation
     * entry.
     * @exception CorrelationQueryException Thrown when an error occurs trying to create the entry
     * with the supplied direction.
     * @exception CorrelationEntryException Thrown when an error occurs trying to populate the
     * CorrelationEntry.
     * @exception IOException Thrown when an error occurs trying to write entry data.
     */
    protected CorrelationEntry updateConversationEntry(EbxmlDocument doc, Direction dir)
        throws CorrelationQueryException, CorrelationEntryException, IOException
    {
        CorrelationEntry entry = null;

        if (store != null)
        {
            String messageId = doc.getMessageId();

            if (messageId == null || messageId.length() == 0)
            {
                throw new CorrelationQueryException("ebXML document is missing MessageId");
            }

            // A found entry keeps its stored IDs and only has its data replaced below. A missing
            // one is built the same way as in addConversationEntry.
            entry = store.findByMessageId(messageId, dir);
            if (entry == null)
            {
                String conversationId = doc.getConversationId();
                if (conversationId == null || conversationId.length() == 0)
                {
                    VMID vmid = new VMID();
                    conversationId = vmid.toString();
                }

                entry = store.createEntryWithId(conversationId, dir);

                entry.setMessageId(messageId);

                String refToMessageId = doc.getRefToMessageId();
                if (refToMessageId != null && refToMessageId.length() > 0)
                {
                    entry.setRefToMessageId(refToMessageId);
                }
            }

            // The data is rewritten in both cases, so the entry always holds the current document.
            VirtualData vd = new VirtualData();
            doc.writeTo(new VirtualDataOutputStream(vd));
            vd.setReadPosMarker(0);

            LOG.debug("updateConversationEntry setting " + vd.length() + " bytes of message data for conversation " + entry.getCorrelationId() + ", message entry " + messageId);

            entry.setData(vd);
        }

        return entry;
    }
}
