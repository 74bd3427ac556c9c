/*
 * Describes the message data element carrying the message id, timestamp, referenced message id and
 * time to live, all passed and returned as strings.
 */
package com.elronor.businessprotocol.ebxml.message;

import com.elronor.businessprotocol.xml.tree.IElement;

public interface IMessageData extends IElement {
    void setMessageId(String messageId);

    String getMessageId();

    void setTimestamp(String timeStamp);

    String getTimestamp();

    void setRefToMessageId(String refToMessageId);

    String getRefToMessageId();

    void setTimeToLive(String timeToLive);

    public String getTimeToLive();
}
