/*
 * Describes a trace header entry with id and timestamp, whose sender and receiver are each set as
 * a party id plus role.
 */
package com.elronor.businessprotocol.ebxml.message;

import com.elronor.businessprotocol.xml.tree.IElement;

public interface ITraceHeader extends IElement {

    void setId(String id);

    String getId();

    void setSender(IPartyId partyId, String role);

    void setReceiver(IPartyId parytId, String role);

    String getTimestamp();

    void setTimestamp(String timestamp);

}
