/*
 * Describes a status response element with id, version, referenced message id, timestamp and a
 * message status string.
 */
package com.elronor.businessprotocol.ebxml.message;

import com.elronor.businessprotocol.xml.tree.IElement;

public interface IStatusResponse extends IElement
{

    /**
     * Status values for setMessageStatus, which is typed as plain String, so its signature does
     * not limit callers to these constants.
     */
    public final static String STATUS_RECEIVED = "Received";
    public final static String STATUS_PROCESSED = "Processed";
    public final static String STATUS_FORWARDED = "Forwarded";
    public final static String STATUS_UNAUTHORIZED = "UnAuthorized";
    public final static String STATUS_NOT_RECOGNIZED = "NotRecognized";

    public void setId(String id);

    public String getId();

    public String getVersion();

    public void setRefToMessageId(String messageId);

    public String getRefToMessageId();

    void setMessageStatus(String status);

    String getMessageStatus();

    public String getTimestamp();

    public void setTimestamp(String timestamp);


}
