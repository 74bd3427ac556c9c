package com.elronor.businessprotocol.ebxml.correlation;

import com.elronor.businessprotocol.correlation.CorrelationEntryException;
import com.elronor.businessprotocol.correlation.CorrelationManagerException;
import com.elronor.businessprotocol.correlation.CorrelationManagerFactory;
import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.correlation.DuplicateCorrelationEntryException;
import com.elronor.businessprotocol.correlation.ICorrelationEntry;
import com.elronor.businessprotocol.correlation.ICorrelationManager;
import com.elronor.businessprotocol.ebxml.EbxmlException;
import com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
import com.elronor.businessprotocol.ebxml.message.IEbxmlMessage;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.logging.config.LoggingConfig;
import com.elronor.businessprotocol.soap.document.SOAPFaultMessage;
import com.elronor.businessprotocol.xml.tree.AbstractNodeException;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataOutputStream;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.log4j.Logger;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.Serializer;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

/**
 * Helper object for negotiating correlation entries in a bidirectional conversation.
 */
public class ConversationHandler {

    static Logger cat = Logger.getLogger(ConversationHandler.class.getName());
    // reference to ICorrelationManager used in this object
    protected ICorrelationManager _correlationManager;

    /**
     * Construct the conversation handler and retrieve a correlator from the
     * correlator factory.
     *
     * @exception   IOException declared for subclasses and callers
     */
    public ConversationHandler() throws IOException {
        // The manager is read once, here. A later setCorrelationManager on the factory does not
        // reach this handler, and if none was set yet this stays null and every add, update and
        // lookup below returns null.
        LoggingConfig.getInstance().init();
        _correlationManager = CorrelationManagerFactory.getInstance().getCorrelationManager();
    }


    /**
     * Create a new initialized ICorrelationEntry object and store the
     * entry with the conversation.
     *
     * @param   eDoc        ebXML message object (used to obtain message id)
     * @param   dir         specifies if the correlation entry refers to either inbound or outbound traffic.
     *
     * @return  a new ICorrelationEntry, or null if there is no CorrelationManager
     * @exception   com.elronor.businessprotocol.correlation.CorrelationManagerException is thrown under any circumstances where the method cannot perform normally
     * @exception   com.elronor.businessprotocol.correlation.CorrelationEntryException is thrown under any circumstances where the method cannot perform normally
     * @exception   com.elronor.businessprotocol.correlation.DuplicateCorrelationEntryException is thrown if an entry already exists for the message id and direction
     * @exception   com.elronor.businessprotocol.xml.tree.AbstractNodeException is thrown upon node problems
     */
    protected ICorrelationEntry addConversationEntry(
                            IEbxmlMessage eDoc, Direction dir)
    throws
        CorrelationManagerException,
        CorrelationEntryException,
        DuplicateCorrelationEntryException,
        EbxmlElementFactoryException,
        AbstractNodeException,
        IOException {

        // Stays null when no manager is configured, so the caller gets null instead of an
        // exception.
        ICorrelationEntry entry = null;

        cat.debug("addConversationEntry " + (_correlationManager != null ?
                  ( " using CorrelationManager " + _correlationManager + " to add entry")
                    : " cannot add entry because CorrelationManager is null"));

        if (_correlationManager != null) {
            String msgId = eDoc.getMessageId();
            // The message ID is the key findByMessageId searches by, so an entry without one could
            // never be found again.
            if (msgId == null || msgId.length() == 0)
                throw new CorrelationManagerException("ebXML document is missing MessageId");

            // At most one entry per message ID and direction. The same ID in the other direction
            // is allowed.
            if (_correlationManager.findByMessageId(msgId, dir) != null) {
                throw new DuplicateCorrelationEntryException("CorrelationEntry already exists for messageId: " + msgId + " Direction: " + dir.toString());
            }

            String corrId = eDoc.getConversationId();

            // A message with no conversation ID starts a new conversation under a generated ID.
            if (corrId == null || corrId.length() == 0) {
                corrId = EbxmlUtil.generateConversationId();
            }

            entry = _correlationManager.create(corrId, dir);
            entry.setMessageId(msgId);
            String refToMsgId = eDoc.getRefToMessageId();
            // Empty RefToMessageId values are not recorded on the entry.
            if (refToMsgId != null && refToMsgId.length() > 0) {
                entry.setRefToMessageId(refToMsgId);
            }

            // write the document
            VirtualData vd = new VirtualData();
            eDoc.writeTo(new VirtualDataOutputStream(vd));
            // Reset the read position to 0 after writing, so the stored data is read from its
            // start.
            vd.setReadPosMarker(0);

            cat.debug("addConversationEntry setting " + vd.length() + " bytes of message data for conversation " + entry.getCorrelationId() + ", message entry " + msgId);

            // The data is set after the IDs. This method never calls store() on the manager.
            entry.setMessageData(vd);
        }

        return entry;
        }    //end of addConversationEntry(IEbxmlMessage, Direction)


    /**
     * Create a new initialized ICorrelationEntry object and store the
     * entry with the conversation.
     *
     * @param   eDoc        ebXML document (used to obtain message id)
     * @param   dir         specifies if the correlation entry refers to either inbound or outbound traffic.
     *
     * @return  a new ICorrelationEntry, or null if there is no CorrelationManager
     * @exception   com.elronor.businessprotocol.correlation.CorrelationManagerException is thrown under any circumstances where the method cannot perform normally
     * @exception com.elronor.businessprotocol.correlation.CorrelationEntryException is thrown when the CorrelationEntry has a problem
     * @exception   com.elronor.businessprotocol.correlation.DuplicateCorrelationEntryException is thrown if an entry already exists for the message id and direction
     * @exception   com.elronor.businessprotocol.xml.tree.AbstractNodeException is thrown upon node problems
     */
    protected ICorrelationEntry addConversationEntry(
                            Document eDoc, Direction dir)
    throws
        CorrelationManagerException,
        CorrelationEntryException,
        DuplicateCorrelationEntryException,
        AbstractNodeException,
        EbxmlException,
        IOException {

        ICorrelationEntry entry = null;

        cat.debug("addConversationEntry " + (_correlationManager != null ?
                  ( " using CorrelationManager " + _correlationManager + " to add entry")
                    : " cannot add entry because CorrelationManager is null"));

        if (_correlationManager != null) {
            // IDs come from the DOM through EbxmlUtil. The checks that follow match the
            // IEbxmlMessage overload: a missing ID throws, a duplicate throws, and a missing
            // conversation ID is generated.
            String msgId = EbxmlUtil.getMessageId(eDoc);
            if (msgId == null || msgId.length() == 0)
                throw new CorrelationManagerException("ebXML document is missing MessageId");

            if (_correlationManager.findByMessageId(msgId,dir) != null) {
                throw new DuplicateCorrelationEntryException("CorrelationEntry already exists for messageId: " + msgId + " Direction: " + dir.toString());
            }

            String corrId = EbxmlUtil.getConversationId(eDoc);

            if (corrId == null || corrId.length() == 0) {
                corrId = EbxmlUtil.generateConversationId();
            }

            entry = _correlationManager.create(corrId, dir);

            entry.setMessageId(msgId);

            String refToMsgId = EbxmlUtil.getRefToMessageId(eDoc);
            if (refToMsgId != null && refToMsgId.length() > 0) {
                entry.setRefToMessageId(refToMsgId);
            }

            // write the document
            VirtualData vd = new VirtualData();
            VirtualDataOutputStream os = new VirtualDataOutputStream(vd);
            // The writer encodes as UTF-8, matching the encoding passed to OutputFormat below, so
            // the XML declaration agrees with the stored bytes.
            Writer writer = new OutputStreamWriter(os, "UTF-8");

            // false turns indenting off, and space is preserved, so serializing neither adds nor
            // strips whitespace in the document's text.
            OutputFormat format = new OutputFormat(eDoc, "UTF-8", false);
            format.setPreserveSpace(true);

            Serializer serializer = new XMLSerializer(format);
            serializer.setOutputCharStream(writer);
            serializer.asDOMSerializer().serialize(eDoc);

            // Closing flushes characters the OutputStreamWriter still buffers. Without it vd could
            // miss the end of the document, and the length logged below would be short.
            writer.close();
            vd.setReadPosMarker(0);

            cat.debug("addConversationEntry setting " + vd.length() + " bytes of message data for conversation " + entry.getCorrelationId() + ", message entry " + msgId);

            entry.setMessageData(vd);
        }

        return entry;
    } // end addConversationEntry(Document, Direction)


    /**
     * Create a new initialized ICorrelationEntry object for a SOAP fault and store the
     * entry with the conversation.
     *
     * @param   sDoc            SOAP fault message to store
     * @param   dir             specifies if the correlation entry refers to either inbound or outbound traffic.
     * @param   correlationId   the conversation id; must not be null
     * @param   messageId       the message id; generated if null or empty
     * @param   refToMessageId  the referenced message id, may be null
     *
     * @return  a new ICorrelationEntry, or null if there is no CorrelationManager
     * @exception   com.elronor.businessprotocol.correlation.CorrelationManagerException is thrown under any circumstances where the method cannot perform normally
     * @exception com.elronor.businessprotocol.correlation.CorrelationEntryException is thrown when the CorrelationEntry has a problem
     */
    protected ICorrelationEntry addConversationEntry(
                            SOAPFaultMessage sDoc, Direction dir, String correlationId, String messageId, String refToMessageId)
    throws
        CorrelationManagerException,
        CorrelationEntryException,
        DuplicateCorrelationEntryException,
        AbstractNodeException,
        EbxmlException,
        IOException {

        ICorrelationEntry entry = null;

        // Checked before the manager, so a null correlationId throws even when no manager is
        // configured. Unlike the other overloads there is no generated fallback, and an empty
        // string is accepted.
        if (correlationId == null)
            throw new CorrelationManagerException("correlationId is null");

        cat.debug("addConversationEntry " + (_correlationManager != null ?
                  ( " using CorrelationManager " + _correlationManager + " to add entry")
                    : " cannot add entry because CorrelationManager is null"));

        // Unlike the other add methods, there is no findByMessageId duplicate check. This method
        // never throws DuplicateCorrelationEntryException itself.
        if (_correlationManager != null) {
            // create the entry for the given conversation id
            entry = _correlationManager.create(correlationId, dir);

            // make sure that there is a message id
            if (messageId == null || messageId.length() == 0) {
                // A fault without its own ID gets a fresh one, because entries are looked up by
                // message ID.
                messageId = EbxmlUtil.generateMessageId();
            }

            entry.setMessageId(messageId);

            if (refToMessageId != null && refToMessageId.length() > 0) {
                entry.setRefToMessageId(refToMessageId);
            }

            VirtualData vd = new VirtualData();
            sDoc.writeTo(new VirtualDataOutputStream(vd));
            // Reset the read position to 0 so the stored fault is read from its start.
            vd.setReadPosMarker(0);

            cat.debug("addConversationEntry setting " + vd.length() + " bytes of message data for conversation " + entry.getCorrelationId() + ", message entry " + messageId);

            entry.setMessageData(vd);

        }

        return entry;
    }  // end addConversationEntry(SOAPFaultMessage, Direction, String, String, String)

    /**
     * Update the message data of the ICorrelationEntry for the given message,
     * creating the entry first if none exists.
     *
     * @param   eDoc        ebXML message object (used to obtain message id)
     * @param   dir         specifies if the correlation entry refers to either inbound or outbound traffic.
     *
     * @return  the updated ICorrelationEntry, or null if there is no CorrelationManager
     * @exception   com.elronor.businessprotocol.correlation.CorrelationManagerException is thrown under any circumstances where the method cannot perform normally
     * @exception com.elronor.businessprotocol.correlation.CorrelationEntryException is thrown when the CorrelationEntry has a problem
     * @exception   com.elronor.businessprotocol.xml.tree.AbstractNodeException is thrown upon node problems
     */
    protected ICorrelationEntry updateConversationEntry(
                            IEbxmlMessage eDoc, Direction dir)
    throws
        CorrelationManagerException,
        CorrelationEntryException,
        EbxmlElementFactoryException,
        AbstractNodeException,
        IOException {

        ICorrelationEntry entry = null;

        cat.debug("updateConversationEntry " + (_correlationManager != null ?
                  ( " using CorrelationManager " + _correlationManager + " to update entry")
                : " cannot update entry because CorrelationManager is null"));

        if (_correlationManager != null) {
            String msgId = eDoc.getMessageId();
            if (msgId == null || msgId.length() == 0)
                throw new CorrelationManagerException("ebXML document is missing MessageId");

            // An existing entry is reused as found. Its conversation ID and RefToMessageId stay as
            // they were, and only the message data is replaced.
            entry = _correlationManager.findByMessageId(msgId, dir);
            if (entry == null) {
                // there isn't an entry for this message yet, so create one
                String corrId = eDoc.getConversationId();

                // New entries follow the same rules as addConversationEntry: a generated
                // conversation ID if missing, and RefToMessageId only if non-empty.
                if (corrId == null || corrId.length() == 0) {
                    corrId = EbxmlUtil.generateConversationId();
                }

                entry = _correlationManager.create(corrId, dir);
                entry.setMessageId(msgId);
                String refToId = eDoc.getRefToMessageId();
                if (refToId != null && refToId.length() > 0) {
                    entry.setRefToMessageId(refToId);
                }
            }


            // write the document
            VirtualData vd = new VirtualData();
            // Runs for found and new entries alike, so the stored data always reflects eDoc as it
            // is now.
            eDoc.writeTo(new VirtualDataOutputStream(vd));
            vd.setReadPosMarker(0);

            cat.debug("updateConversationEntry setting " + vd.length() + " bytes of message data for conversation " + entry.getCorrelationId() + ", message entry " + msgId);

            entry.setMessageData(vd);
        }

        return entry;
    } // end updateConversationEntry()

    /**
     * Get the correlation entries that reference the given message id.
     *
     * @param   refToMessageId the message id to reference by
     * @param   dir         the direction of the message.
     *                  Should be inbound/outbound
     *
     * @return  the matching entries, or null if there is no CorrelationManager
     * @exception   com.elronor.businessprotocol.correlation.CorrelationManagerException is thrown under any circumstances where the method cannot perform normally
     * @exception com.elronor.businessprotocol.correlation.CorrelationEntryException is thrown when the CorrelationEntry has a problem
     */
    protected ICorrelationEntry[] getConversationEntryByRefToMessageId(
                            String refToMessageId,
                            Direction dir)
    throws CorrelationManagerException, CorrelationEntryException, IOException {

        // Checked before the manager, so an empty ID throws even with no manager configured.
        if (refToMessageId == null || refToMessageId.length() == 0)
            throw new CorrelationManagerException("ebXML document is missing MessageId");

        ICorrelationEntry[] entrys = null;

        cat.debug("getConversationEntryByRefToMessageId " + (_correlationManager != null ?
                (" using CorrelationManager " + _correlationManager + " to find entry")
                : " cannot find entry because CorrelationManager is null"));

        if (_correlationManager != null) {
            // dir is not passed to the manager. Results are not filtered by direction, and dir
            // only appears in the log line.
            entrys = _correlationManager.findByRefToMessageId(refToMessageId);
            // Guards against a null array from the manager, logging 0 in that case.
            cat.debug("getConversationEntry returning " + (entrys != null ? entrys.length : 0) + " CorrelationEntry objects for MessageId " + refToMessageId + " and Direction " + dir);
        }

        // Null when there is no manager. The manager may also return null or an empty array when
        // nothing matches.
        return entrys;

    } // end getConversationEntryByRefToMessageId(String, Direction)


    /**
     * Get a correlation entry according to its message id.
     *
     * @param   messageId   the message id to reference by
     * @param   dir         the direction of the message.
     *                  Should be inbound/outbound
     *
     * @return  the matching ICorrelationEntry, otherwise null
     * @exception   com.elronor.businessprotocol.correlation.CorrelationManagerException is thrown under any circumstances where the method cannot perform normally
     * @exception com.elronor.businessprotocol.correlation.CorrelationEntryException is thrown when the CorrelationEntry has a problem
     */
    protected ICorrelationEntry getConversationEntryByMessageId(
                            String messageId,
                            Direction dir)
    throws CorrelationManagerException, CorrelationEntryException, IOException {

        // Checked before the manager, so an empty ID throws even with no manager configured.
        if (messageId == null || messageId.length() == 0)
            throw new CorrelationManagerException("ebXML document is missing MessageId");

        ICorrelationEntry entry = null;

        cat.debug("getConversationEntryByMessageId " + (_correlationManager != null ?
                (" using CorrelationManager " + _correlationManager + " to find entry")
                : " cannot find entry because CorrelationManager is null"));

        if (_correlationManager != null) {
            // The add methods treat a null from this same call as no entry yet for that ID and
            // direction.
            entry = _correlationManager.findByMessageId(messageId,dir);
            cat.debug("getConversationEntry returning CorrelationEntry " + entry + " for MessageId " + messageId + " and Direction " + dir);
        }

        return entry;

    } // end getConversationEntryByMessageId(String, Direction)

}
