/*
 * Describes a To element holding a role and party ids that are added one at a time and read back
 * singly or as a raw List.
 */
package com.elronor.businessprotocol.ebxml.message;

import com.elronor.businessprotocol.xml.tree.IElement;

import java.util.List;

public interface ITo extends IElement {

    public IPartyId getPartyId();

    public List getPartyIds();

    public String getRole();

    public void addPartyId(IPartyId partyId);

    public void setRole(String role);

}
