package com.elronor.businessprotocol.ebxml.message;

import com.elronor.businessprotocol.xml.tree.IElement;
import com.elronor.businessprotocol.xmldsig.document.Reference;

import java.util.List;

/**
 * Interface to be implemented by the element that represents the Acknowledgment
 */
public interface IAcknowledgment extends IElement {
	/**
	 * Set the <i>id</i> attribute.
	 * @param id java.lang.String Value of the <i>id</i> attribute.
	 */
	public void setId(String id);
	/**
	 * Sets the <i>version</i> attribute.
	 * @param version java.lang.String Value of the <i>version</i> attribute.
	 */
	public void setVersion(String version);
	/**
	 * Sets the <i>timestamp</i> attribute.
	 * @param ts java.lang.String Value of the <i>timestamp</i> attribute.
	 */
	public void setTimestamp(String ts);
	/**
	 * Set the Ebxml <i>From</i> element in the acknowledgment.
	 * @param from From
	 */
	public void setFrom(IFrom from);
	/**
	 * Set the <i>RefToMessageId</i> in the acknowledgment.
	 * @param refToMessageId String
	 */
	public void setRefToMessageId(String refToMessageId);
	/**
	 * Set the SOAP <i>mustUnderstand</i> attribute.
	 * @param mustUnderstand boolean
	 */
	public void setSOAPMustUnderstand(boolean mustUnderstand);
	/**
	 * Set the SOAP <i>actor</i> attribute.
	 * @param actorAttr java.lang.String
	 */
	public void setSOAPActor(String actorAttr);
	/**
	 * Gets the value of the <i>id</i> attribute.
	 * @return java.lang.String <i>id</i> attribute value or null.
	 */
	public String getId();
	/**
	 * Gets the value of the <i>version</i> attribute.
	 * @return java.lang.String <i>version</i> attribute value or null.
	 */
	public String getVersion();
	/**
	 * Gets the value of the <i>timestamp</i> attribute.
	 * @return java.lang.String <i>timestamp</i> attribute value or null.
	 */
	public String getTimestamp();
	/**
	 * Gets the <i>RefToMessageId</i> in the acknowledgment.
	 * @return java.lang.String.
	 */
	public String getRefToMessageId();
	/**
	 * Gets the <i>From</i> in the acknowledgment.
	 * @return From.
	 */
	public IFrom getFrom();
	/**
	 * Returns the value of the <i>mustUnderstand</i> attribute.
	 * @return String
	 */
	public String getSOAPMustUnderstand();
	/**
	 * Get the SOAP <i>actor</i> attribute.
	 * @return java.lang.String
	 */
	public String getSOAPActor();
	/**
	 * Add a Reference element to the acknowledgment.
	 * @param reference Reference
	 */
	public void addReference(Reference reference);
	/**
	 * Get a Reference element for a specific ID.
	 * @param id java.lang.String
	 * @return Reference
	 */
	public Reference getReference(String id);
	/**
	 * Get the Reference elements of the acknowledgment.
	 * @return List of References
	*/
	public List getReferences();
	/**
	 * Remove the Reference element with the given uri.
	 * @param uri java.lang.String.
	 */
	public void removeReference(String uri);
}
