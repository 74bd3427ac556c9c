package com.elronor.businessprotocol.ebxml.message;

import com.elronor.businessprotocol.xml.tree.IElement;

/**
 * Interface for representing an AckRequested SOAP Header.
 */
public interface IAckRequested extends IElement {
	/**
	 * Returns the value of the <i>id</i> attribute.
	 * @return java.lang.String
	 */
	public String getId();
	/**
	 * Sets the value of the <i>id</i> attribute.
	 * @param id java.lang.String
	 */
	public void setId(String id);
	/**
	 * Gets the <i>version</i> attribute.
	 */
	public String getVersion();
	/**
	 * Returns the value of the <i>must-understand</i> attribute.
	 * @return String
	 */
	public String getSOAPMustUnderstand();
	/**
	 * Get the SOAP <i>actor</i> attribute.
	 * @return java.lang.String
	 */
	public String getSOAPActor();
	/**
	 * Set the SOAP <i>actor</i> attribute.
	 * @param actorAttr java.lang.String
	 */
	public void setSOAPActor(String actorAttr);
	/**
	 * Returns the value of the <i>signed</i> attribute.
	 * @return boolean
	 */
	public boolean getSigned();
	/**
	 * Set the <i>signed</i> Attribute.
	 * @param signedAttr boolean
	 */
	public void setSigned(boolean signedAttr);
}
