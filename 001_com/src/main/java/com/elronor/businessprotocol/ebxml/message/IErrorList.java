package com.elronor.businessprotocol.ebxml.message;

import com.elronor.businessprotocol.xml.tree.IElement;

import java.util.List;

/**
 * Interface to be implemented by the classes which represents the ErrorList element of the ebXML Message Header.
 */
public interface IErrorList extends IElement {
	/**
	 * Sets the id.
	 * @param value java.lang.String
	 */
	public void setId(String value);
	/**
	 * Gets the id.
	 * @return java.lang.String
	 */
	public String getId();
	/**
	 * Add an Error element to the ErrorList.
	 * @param error Error
	 */
	public void addError(IError error);
	/**
	 * Get a Error element with the specified id.
	 * @param id java.lang.String
	 * @return Error
	*/
	public IError getError(String id);
	/**
	 * Remove an Error element with the specified id.
	 * @param id java.lang.String
	*/
	public void removeError(String id);
	/**
	 * Remove all Error elements from the ErrorList.
	 */
	public void removeAllErrors();
	/**
	 * Get Errors in the ErrorList.
	 * @return List of Errors in the ErrorList
	*/
	public List getErrors();
	/**
	 * Sets the highestSeverity
	 * @param value java.lang.String
	 */
	public void setHighestSeverity(String value);
	/**
	 * Gets the highestSeverity.
	 * @return java.lang.String
	 */
	public String getHighestSeverity();
}
