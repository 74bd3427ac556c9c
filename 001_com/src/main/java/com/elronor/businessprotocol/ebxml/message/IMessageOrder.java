/*
 * Describes a message order header element with id, version, a must-understand flag set as a
 * boolean but read as a String, and an int sequence number with a status string.
 */
package com.elronor.businessprotocol.ebxml.message;

import com.elronor.businessprotocol.xml.tree.IElement;

public interface IMessageOrder extends IElement
{
    public String getId();

    public void setId(String id);

    public String getVersion();

    public String getSOAPMustUnderstand();

    public void setSOAPMustUnderstand(boolean yesNo);

    public int getSequenceNumber();

    public void setSequenceNumber(int msgOrderNum);

    public String getSequenceNumberStatus();

    public void setSequenceNumberStatus(String seqNumStatus);

}
