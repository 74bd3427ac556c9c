package com.elronor.businessprotocol.ebxml.message;

import com.elronor.businessprotocol.xml.tree.IElement;
import com.elronor.businessprotocol.xmldsig.document.Reference;

import java.util.List;

/**
 * This interface will be implemented by a class that represents a DeliveryReceipt element.
 */
public interface IDeliveryReceipt extends IElement {
	/**
	 * Set the <i>id</i> attribute.
	 * @param id java.lang.String
	 */
	public void setId(String id);
	/**
	 * Gets the <i>id</i> attribute.
	 * @return java.lang.String
	 */
	public String getId();
	/**
	 * Gets the <i>version</i> attribute.
	 * @return java.lang.String
	 */
	public String getVersion();
	/**
	 * Sets the <i>timestamp</i> attribute.
	 * @param ts java.lang.String Value of the <i>timestamp</i> attribute.
	 */
	public void setTimestamp(String ts);
	/**
	 * Gets the <i>timestamp</i> attribute.
	 * @return java.lang.String <i>timestamp</i> attribute value or null.
	 */
	public String getTimestamp();
	/**
	 * Add a Reference element to the receipt.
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
	 * Get the Reference elements of the receipt.
	 * @return List of References
	*/
	public List getReferences();
	/**
	 * Remove the Reference element with the given uri.
	 * @param uri java.lang.String.
	 */
	public void removeReference(String uri);
}
