package com.elronor.businessprotocol.correlation;

/**
 * CorrelationStore creates, saves and finds CorrelationEntry objects.
 *
 */
public interface CorrelationStore {
    /**
     * Retrieves a list of CorrelationEntry objects based on the CorrelationId.
     *
     * @param correlationId The unique identifier for all entries associated with a correlation.
     * @return CorrelationEntry[] Array of entries with CorrelationId
     * @exception CorrelationQueryException Thrown when an error occurs trying to retrieve entries.
     */
    public CorrelationEntry[] findByCorrelationId(String correlationId)
        throws CorrelationQueryException;

    /**
     * Retrieves the first CorrelationEntry object based on the MessageId and the Message
     * Direction(Enumerated Type definition).
     *
     * @param messageId String containing MessageId to find.
     * @param direction Enumerated type definition specifying the Direction of the CorrelationEntry.
     * @return CorrelationEntry Entry with matching messageId and direction.
     * @exception CorrelationQueryException Thrown when an error occurs trying to retrieve entry.
     * @see Direction#REQUEST
     * @see Direction#RESPONSE
     */
    public CorrelationEntry findByMessageId(String messageId, Direction direction)
        throws CorrelationQueryException;

    /**
     * Find records associated with a refToMessageId.
     *
     * @param refToMessageId String containing RefToMessageId to find.
     * @return CorrelationEntry[] Array of entries with RefToMessageId.
     * @exception CorrelationQueryException Thrown when an error occurs trying to retrieve
     * responses.
     */
    public CorrelationEntry[] findByRefToMessageId(String refToMessageId)
        throws CorrelationQueryException;

    /**
     * Saves a CorrelationEntry in the store.
     *
     * @param correlationEntry The CorrelationEntry to be persisted.
     * @exception CorrelationQueryException Thrown when an error occurs trying to save the entry.
     */
    public void saveEntry(CorrelationEntry correlationEntry) throws CorrelationQueryException;

    /**
     * Creates a new CorrelationEntry with a new Correlation Id.
     *
     * @param direction Value indicating the direction of the message represented. Use the
     * Direction class to get the direction for this request.
     * @return CorrelationEntry New initialized entry.
     * @exception CorrelationQueryException Thrown when an error occurs trying to create the entry.
     * @see Direction#REQUEST
     * @see Direction#RESPONSE
     */
    public CorrelationEntry createEntry(Direction direction) throws CorrelationQueryException;

    /**
     * Creates a new CorrelationEntry with an user-specified Correlation Id.
     *
     * @param correlationId User-specified Correlation Id.
     * @param direction Value indicating the direction of the message represented. Use the
     * Direction class to get the direction for this request.
     * @return CorrelationEntry New initialized entry.
     * @exception CorrelationQueryException Thrown when an error occurs trying to create the entry.
     * @see Direction#REQUEST
     * @see Direction#RESPONSE
     */
    public CorrelationEntry createEntryWithId(String correlationId, Direction direction)
        throws CorrelationQueryException;
}
