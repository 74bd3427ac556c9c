/*
 * Describes a party id element: a party id string with its type.
 */
package com.elronor.businessprotocol.ebxml.message;

import com.elronor.businessprotocol.xml.tree.IElement;

public interface IPartyId extends IElement {

    void setType(String type);

    String getType();

    void setPartyId(String partyId);

    String getPartyId();
}
