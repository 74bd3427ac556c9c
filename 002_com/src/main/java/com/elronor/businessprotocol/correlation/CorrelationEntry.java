package com.elronor.businessprotocol.correlation;

import com.elronor.packager.framework.CorrelationStub;
import com.elronor.util.VirtualData;

/**
 * CorrelationEntry is an interface that represents a correlation record. It provides strongly
 * typed accessor methods for access to its data.
 *
 * @see CorrelationStore
 * @see CorrelationFactory
 * @see CorrelationException
 */
public interface CorrelationEntry extends CorrelationStub {
    /**
     * Gets the Correlation ID associated with the message.
     *
     * @return String ID which should be unique for a message.
     * @exception CorrelationEntryException Thrown when an error occurs trying to retrieve the
     * correlation id.
     */
    public String getCorrelationId() throws CorrelationEntryException;

    /**
     * Gets the message ID of this CorrelationEntry.
     *
     * @return String ID which should be unique to the message.
     * @exception CorrelationEntryException Thrown when an error occurs trying to retrieve the
     * message id.
     */
    public String getMessageId() throws CorrelationEntryException;

    /**
     * Gets the direction of the message that of the class type Direction. The direction values
     * are: Direction.INBOUND and Direction.OUTBOUND
     *
     * @return <code>Direction</code> with a value indicating the direction of the message
     * represented.
     * @exception CorrelationEntryException Thrown when an error occurs trying to retrieve the
     * direction.
     */
    public Direction getDirection() throws CorrelationEntryException;

    /**
     * Sets the direction of the message that of the class type Direction. The direction values
     * are: Direction.INBOUND and Direction.OUTBOUND
     *
     * @param direction Value that indicates direction with respect to the request.
     * @exception CorrelationEntryException Thrown when an error occurs trying to set the direction.
     */
    public void setDirection(Direction direction) throws CorrelationEntryException;

    /**
     * Sets the Message ID of this CorrelationEntry object. This should be set to a value that
     * uniquely identifies a document.
     *
     * @param messageId String with new unique message ID.
     * @exception CorrelationEntryException Thrown when an error occurs trying to set the message
     * id.
     */
    public void setMessageId(String messageId) throws CorrelationEntryException;

    /**
     * Gets the RefToMessageId of this entry, the messageId of the message this one refers to.
     *
     * @return String with the referenced messageId.
     * @exception CorrelationEntryException Thrown when an error occurs trying to get the
     * refToMessageId.
     */
    public String getRefToMessageId() throws CorrelationEntryException;

    /**
     * Sets the RefToMessageId of this entry, the messageId of the message this one refers to.
     *
     * @param refToMessageId Value containing the referenced messageId.
     * @exception CorrelationEntryException Thrown when an error occurs trying to set the
     * refToMessageId.
     */
    public void setRefToMessageId(String refToMessageId) throws CorrelationEntryException;

    /**
     * Gets data related to this entry. Correlation data has no specific contents. It could
     * potentially contain the entire payload of a message.
     *
     * @return <code>VirtualData</code> with a value indicating the data of the message represented
     * by this entry.
     * @exception CorrelationEntryException Thrown when an error occurs trying to get the data.
     */
    public VirtualData getData() throws CorrelationEntryException;

    /**
     * Set the data related to this entry. Correlation data has no specific contents. It could
     * potentially contain the entire payload of a message.
     *
     * @param data <code>VirtualData</code> with containing the data of the message represented by
     * this entry.
     * @exception CorrelationEntryException Thrown when an error occurs trying to set the data.
     */
    public void setData(VirtualData data) throws CorrelationEntryException;

    /**
     * Gets the timestamp of the CorrelationEntry as milliseconds since January 1, 1970, UTC.
     *
     * @return Timestamp of the message as the number of milliseconds.
     * @exception CorrelationEntryException Thrown when an error occurs trying to get the
     * timestamp.
     */
    public long getTimestamp() throws CorrelationEntryException;

    /**
     * Sets the timestamp of the CorrelationEntry to the supplied value. The value is supplied as
     * milliseconds since January 1, 1970, UTC.
     *
     * @param timestamp Legal values are zero and positive.
     * @exception CorrelationEntryException Thrown when an error occurs trying to set the timestamp.
     */
    public void setTimestamp(long timestamp) throws CorrelationEntryException;
}
