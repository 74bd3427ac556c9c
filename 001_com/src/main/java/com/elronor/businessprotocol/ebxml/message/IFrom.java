package com.elronor.businessprotocol.ebxml.message;

import com.elronor.businessprotocol.xml.tree.IElement;

import java.util.List;

/**
 * Interface to be implemented by the classes which represent the From element of the ebXML Message Header.
 */
public interface IFrom extends IElement {
	/**
	 * Get the PartyId.
	 * @return IPartyId
	 */
	public IPartyId getPartyId();
	/**
	 * Get the list of PartyId elements.
	 * @return List
	 */
	public List getPartyIds();
	/**
	 * Get the Role.
	 * @return String
	 */
	public String getRole();
	/**
	 * Add a PartyId.
	 * @param partyId PartyId
	 */
	public void addPartyId(IPartyId partyId);
	/**
	 * Set the partyIdType
	 * @param partyIdType String
	 */
	public void setPartyIdType(String partyIdType);
	/**
	 * Set the Role.
	 * @param role String
	 */
	public void setRole(String role);
}
