package com.elronor.businessprotocol.message.store;

import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.packager.framework.ApplicationDocumentAdapter;

/**
 * An interface to access messages from a message store.
 */
public interface IMessageAccessor
{
    /**
     * Retrieve a message from the message store.
     * @param messageId The message id used as a key in the message store.
     * @param direction The direction of this message.
     * @return ApplicationDocumentAdapter The retrieved message
     */
    public ApplicationDocumentAdapter retrieveMessage( String messageId, Direction direction )
	    throws MessageStoreException;
}
