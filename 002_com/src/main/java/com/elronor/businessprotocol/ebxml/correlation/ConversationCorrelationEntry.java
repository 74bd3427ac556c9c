package com.elronor.businessprotocol.ebxml.correlation;

import com.elronor.businessprotocol.correlation.CorrelationEntry;
import com.elronor.businessprotocol.correlation.CorrelationEntryException;
import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.util.CompareUtil;
import com.elronor.util.VirtualData;

import java.util.Date;

/**
 * ConversationCorrelationEntry is the CorrelationEntry implementation used by the
 * JdbcCorrelationStore. Once it has been persisted it can no longer be used.
 *
 */
public final class ConversationCorrelationEntry implements CorrelationEntry {
    /**
     * Fields are package-private so JdbcCorrelationStore can read and fill them directly,
     * bypassing the persisted check.
     */
    String correlationId = null;
    String messageId = null;
    String refToMessageId = null;
    long timestamp = 0L;
    Direction direction = null;
    VirtualData data = null;

    /**
     * Set by JdbcCorrelationStore.saveEntry only after a successful insert. From then on every
     * accessor, equals and toString throw IllegalStateException, not CorrelationEntryException.
     */
    boolean persisted = false;

    /**
     * ConversationCorrelationEntry constructor; package-private. Entries are created through the
     * store with a Correlation ID and a direction.
     */
    ConversationCorrelationEntry(String correlationId, Direction direction) {
        // No null checks are made here. The store's create methods reject a null ID or direction
        // before calling this; readEntry passes whatever the row holds.
        this.correlationId = correlationId;
        this.direction = direction;
    }

    /**
     * Gets the Correlation ID associated with this entry.
     *
     * @return String ID containing unique correlation ID.
     * @exception CorrelationEntryException Thrown when an error occurs trying to get the
     * correlationId.
     */
    public String getCorrelationId() throws CorrelationEntryException {
        checkNotPersisted();
        return correlationId;
    }

    /**
     * Gets the Message ID of this CorrelationEntry.
     *
     * @return String ID which should be unique to the biz document.
     * @exception CorrelationEntryException Thrown when an error occurs trying to get the Message
     * ID.
     */
    public String getMessageId() throws CorrelationEntryException {
        checkNotPersisted();
        return messageId;
    }

    /**
     * Sets the Message ID of this CorrelationEntry object. This should always be set to an
     * uniquely identifying string. This methods is only valid prior to persistence of the
     * CorrelationEntry.
     *
     * @param messageId String ID which should be unique to the biz document.
     * @exception CorrelationEntryException Thrown when an error occurs trying to set the Message
     * ID.
     */
    public void setMessageId(String messageId) throws CorrelationEntryException {
        checkNotPersisted();
        this.messageId = messageId;
    }

    /**
     * Gets the RefToMessageId in this entry, the messageId of the message this one refers to.
     *
     * @return String with the refToMessageId for this entry.
     * @exception CorrelationEntryException Thrown when an error occurs trying to get the
     * refToMessageId.
     */
    public String getRefToMessageId() throws CorrelationEntryException {
        checkNotPersisted();
        return refToMessageId;
    }

    /**
     * Sets the RefToMessageId in this entry, the messageId of the message this one refers to.
     *
     * @param refToMessageId Value containing relative refToMessageId of the request related to this
     * entry.
     * @exception CorrelationEntryException Thrown when an error occurs trying to set the
     * refToMessageId.
     */
    public void setRefToMessageId(String refToMessageId) throws CorrelationEntryException {
        checkNotPersisted();
        this.refToMessageId = refToMessageId;
    }

    /**
     * Gets the Direction of the message represented by this CorrelationEntry. The Direction should
     * be either Request or Response.
     *
     * @return <code>Direction</code> with a value indicating the direction of the message.
     * @exception CorrelationEntryException Thrown when an error occurs trying to get the direction.
     */
    public Direction getDirection() throws CorrelationEntryException {
        checkNotPersisted();
        return direction;
    }

    /**
     * Sets the Type Direction of a particular CorrelationEntry.
     *
     * @param direction <code>Direction</code> with a value indicating the message direction.
     * @exception CorrelationEntryException Thrown when an error occurs trying to set the direction.
     */
    public void setDirection(Direction direction) throws CorrelationEntryException {
        checkNotPersisted();
        this.direction = direction;
    }

    /**
     * Gets data related to this entry.
     *
     * @return <code>VirtualData</code> that represents the state of the data object.
     */
    public VirtualData getData() throws CorrelationEntryException {
        checkNotPersisted();
        return data;
    }

    /**
     * Set the data related to this entry.
     *
     * @param data <code>VirtualData</code> with containing the data of the message represented by
     * this entry.
     * @exception CorrelationEntryException Thrown when an error occurs trying to set the data.
     */
    public void setData(VirtualData data) throws CorrelationEntryException {
        checkNotPersisted();
        this.data = data;
    }

    /**
     * Gets the timestamp of the CorrelationEntry as milliseconds since January 1, 1970, UTC.
     *
     * @return Timestamp of the message as the number of milliseconds.
     * @exception CorrelationEntryException Thrown when an error occurs trying to get the timestamp.
     */
    public long getTimestamp() throws CorrelationEntryException {
        checkNotPersisted();
        return timestamp;
    }

    /**
     * Sets the timestamp of the CorrelationEntry to the supplied value.
     *
     * @param timestamp Legal values are zero and positive.
     * @exception CorrelationEntryException Thrown when an error occurs trying to set the timestamp.
     */
    public void setTimestamp(long timestamp) throws CorrelationEntryException {
        checkNotPersisted();
        this.timestamp = timestamp;
    }

    /**
     * Simple compare on this entry. Checks the correlationId, messageId, refToMessageId and
     * compares the data if both objects have data.
     *
     * @param obj <code>Object</code> with reference to another CorrelationEntry.
     * @return boolean Value indicating true if this object is equal to the supplied object.
     * @exception IllegalStateException Thrown if this object has been persisted.
     */
    public boolean equals(Object obj) {
        // Calling equals on a saved entry throws instead of returning false.
        checkNotPersisted();

        // Only this implementation can be equal. Direction and timestamp are not compared, so a
        // REQUEST and a RESPONSE entry with the same IDs and data are equal.
        if (!(obj instanceof ConversationCorrelationEntry)) {
            return false;
        }

        ConversationCorrelationEntry co = (ConversationCorrelationEntry) obj;
        return CompareUtil.isEqual(co.correlationId, correlationId) &&
            CompareUtil.isEqual(co.messageId, messageId) &&
            CompareUtil.isEqual(co.refToMessageId, refToMessageId) &&
            dataEquals(co.data, data);
    }

    /**
     * Two null data fields count as equal; one null and one set do not.
     */
    private boolean dataEquals(VirtualData a, VirtualData b) {
        if (a == null && b == null)
            return true;

        if (a == null || b == null)
            return false;

        return a.equals(b);
    }

    /**
     * Gets a string representation of this CorrelationEntry, including all fields but the
     * direction; the data is shown by its size.
     *
     * @return String with description of the contents of this entry.
     * @exception IllegalStateException Thrown if this object has been persisted.
     */
    public String toString() {
        // The timestamp is shown as a date, so 0 prints as the epoch. Data is shown only by its
        // length, for example "data = 2048 bytes.", so a large payload is never printed.
        checkNotPersisted();

        return "correlationId = " + correlationId +
            ", messageId = " + messageId +
            ", refToMessageId = " + refToMessageId +
            ", timestamp = " + new Date(timestamp).toString() +
            ", data = " + (data == null ? "not set" : data.length() + " bytes.");
    }

    /**
     * Guard used by every accessor. By the time persisted is set, the store has already freed the
     * entry's data.
     */
    private void checkNotPersisted() {
        if (persisted)
            throw new IllegalStateException("This object has been persisted and can no longer be used");
    }
}
