package com.elronor.businessprotocol.correlation;

/**
 * CorrelationManager is an interface for manager of correlation Conversations.
 * It allows setup, maintain conversation records on a per conversation base.
 *
 * @see ICorrelationEntry
 */
public interface ICorrelationManager {

    /**
     * Find all entries in a conversation.
     *
     * @param correlationId conversation ID to search by
     *
     * @return An array of ICorrelationEntry objects associated with the correlation ID
     * @exception   com.elronor.businessprotocol.correlation.CorrelationException is thrown under any circumstances where the method cannot perform normally
     */
    ICorrelationEntry[] findByCorrelationId(String correlationId) throws CorrelationManagerException;

    /**
     * Find a document in the conversation by its document message ID and
     * direction of the document (incoming or outgoing).
     *
     * @param messageId the message ID to search by
     * @param direction the direction of the message (inbound or outbound)
     *
     * @return A conversation entry object associated with the message ID
     * @exception   com.elronor.businessprotocol.correlation.CorrelationException is thrown under any circumstances where the method cannot perform normally
     */
    ICorrelationEntry findByMessageId(String messageId, Direction direction)
    throws CorrelationManagerException;

    /**
     * Find all entries in a conversation that answer a specific message ID.
     * These could be receipt documents, error documents, etc.
     *
     * @param refToMessageId the message ID of documents that we wish to find
     *
     * @return an array of ICorrelationEntry objects containing entries that reference a specific message ID
     * @exception   com.elronor.businessprotocol.correlation.CorrelationException is thrown under any circumstances where the method cannot perform normally
     */
    ICorrelationEntry[] findByRefToMessageId(String refToMessageId)
    throws CorrelationManagerException;

    /**
     * Add an entry into the conversation store.
     *
     * @param entry the entry that is added to the conversation store
     * @exception   com.elronor.businessprotocol.correlation.CorrelationException is thrown under any circumstances where the method cannot perform normally
     */
    void store(ICorrelationEntry entry) throws CorrelationManagerException;

    /**
     * Create a new correlation entry without a given conversation ID.
     *
     * @param direction either inbound or outbound
     *
     * @return an empty correlation entry object
     * @exception   com.elronor.businessprotocol.correlation.CorrelationException is thrown under any circumstances where the method cannot perform normally
     */
    ICorrelationEntry create(Direction direction) throws CorrelationManagerException;

    /**
     * Create a new correlation entry and associates it with this conversation.
     *
     * @param correlationId conversation ID to associate with
     * @param direction either inbound or outbound
     *
     * @return an empty correlation entry object
     * @exception   com.elronor.businessprotocol.correlation.CorrelationException is thrown under any circumstances where the method cannot perform normally
     */
    ICorrelationEntry create(String correlationId, Direction direction)
    throws CorrelationManagerException;

}
