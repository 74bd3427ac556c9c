package com.elronor.businessprotocol.correlation;

import com.elronor.packager.framework.CorrelationStub;
import com.elronor.util.VirtualData;

/**
 * Public interface for an implementation of an entry in the Business Protocol Correlation Store.
 * Implementations of this interface encapsulate the data related to a particular business
 * protocol message coming from a trading partner.
 *
 * @see ICorrelationManager
 * @see CorrelationManagerFactory
 * @see Direction
 */
public interface ICorrelationEntry extends CorrelationStub {

    /**
     * Return the Conversation ID associated with this entry
     *
     * @return the conversation ID associated with this entry
     * @exception com.elronor.businessprotocol.correlation.CorrelationException is thrown under any circumstances where the method cannot perform normally
     */
    String getCorrelationId() throws CorrelationEntryException;

    /**
     * Return the MessageId associated with this entry.
     *
     * @return the message ID associated with this entry.
     * @exception   com.elronor.businessprotocol.correlation.CorrelationException is thrown under any circumstances where the method cannot perform normally
     */
    String getMessageId() throws CorrelationEntryException;

    /**
     * Return the direction of this entry's traffic
     *
     * @return the direction of traffic
     * @exception   com.elronor.businessprotocol.correlation.CorrelationException is thrown under any circumstances where the method cannot perform normally
     */
    Direction getDirection() throws CorrelationEntryException;

    /**
     * Set the direction of traffic for this correlation entry.
     *
     * @param d the new direction
     * @exception   com.elronor.businessprotocol.correlation.CorrelationException is thrown under any circumstances where the method cannot perform normally
     */
    void setDirection(Direction d) throws CorrelationEntryException;

    /**
     * Set the message ID associated with this entry.  This value is unique to the entire entry store
     * and can be used to find the entry at a later time.
     *
     * @param messageId the message ID to associate with the conversation
     * @exception   com.elronor.businessprotocol.correlation.CorrelationException is thrown under any circumstances where the method cannot perform normally
     */
    void setMessageId(String messageId) throws CorrelationEntryException;

    /**
     * Return the RefToMessageId associated with this entry.
     *
     * @return the RefToMessageId associated with this entry.
     * @exception   com.elronor.businessprotocol.correlation.CorrelationException is thrown under any circumstances where the method cannot perform normally
     */
    String getRefToMessageId() throws CorrelationEntryException;

    /**
     * Set the RefToMessageId associated with this entry.
     *
     * @param refToMessageId the message ID to associate with the conversation
     * @exception   com.elronor.businessprotocol.correlation.CorrelationException is thrown under any circumstances where the method cannot perform normally
     */
    void setRefToMessageId(String refToMessageId) throws CorrelationEntryException;

    /**
     * Return the message data for this correlation entry.
     *
     * @exception   com.elronor.businessprotocol.correlation.CorrelationException is thrown under any circumstances where the method cannot perform normally
     */
    VirtualData getMessageData() throws CorrelationEntryException;

    /**
     * Write the message into the correlation store.
     *
     * @param vd The message data
     * @exception   com.elronor.businessprotocol.correlation.CorrelationException is thrown under any circumstances where the method cannot perform normally
     */
    void setMessageData(VirtualData vd) throws CorrelationEntryException;

    /**
     * This interface fixes neither the unit nor the epoch of this long, so callers must use
     * whatever the implementation expects. No ConversationHandler method sets it, so entries made
     * there keep whatever the manager's create assigned, if anything.
     */
    void setTimestamp(long time) throws CorrelationEntryException;

    /**
     * Like every accessor here, this is declared to throw CorrelationEntryException. A read can
     * fail in the store, and callers must handle that even for this plain value.
     */
    long getTimestamp() throws CorrelationEntryException;

}
