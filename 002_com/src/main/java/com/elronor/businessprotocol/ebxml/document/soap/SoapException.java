package com.elronor.businessprotocol.ebxml.document.soap;

import com.elronor.businessprotocol.xml.tree.XmlTreeException;

/**
* SoapException is thrown when an error occurs during the creation or manipulation
* of a SOAP document.
*/
public class SoapException extends XmlTreeException
{
	/**
	* XPath expression that is not evaluating properly
	*/
	protected String xpath = null;
	
	/**
	* SOAP element that is throwing the exception
	*/
	protected String element = null;
	
	/**
	* Location (document name) where invalid element is found
	*/
	protected String location = null;

	/**
	* Value that is expected for the element, used for bad values in element
	*/
	protected String expectedValue = null;
	
	/**
	* Actual value of the element
	*/
	protected String actualValue = null;

	/**
	* Creates a default SOAP exception
	*/
	public SoapException()
	{
		// Passes an empty message. Every detail field stays null until a setter fills it.
		super("");
		
	}
	
	/**
	* Creates a default SOAP exception with the given message
	* @param msg the description of the exception
	*/
	public SoapException(String msg)
	{
		super(msg);
	}
	
	/**
	* Creates a SOAP exception with an XPath expression for use as the XPath
	* expression that has thrown the exception
	* @param msg the description of the exception
	* @param xpath the xpath expression of the element that is throwing the exception
	*/
	public SoapException(String msg, String xpath)
	{
		// With two strings, the second one is the XPath. The three-string form below takes element
		// and expected value instead, so adding one string changes what the second argument means.
		super(msg);
		this.xpath = xpath;
	}
	
	/**
	* Creates a SOAP exception with the SOAP element that is throwing the exception
	* @param msg the description of the exception
	* @param element the element that is throwing the exception
	* @param expectedValue the required value of the element
	*/
	public SoapException(String msg, String element, String expectedValue)
	{
		// Leaves xpath null. Use the four-argument form to record both the XPath and the element.
		super(msg);
		this.element = element;
		this.expectedValue = expectedValue;
	}
	
	/**
	* Creates a SOAP exception with an XPath expression for use as the XPath
	* expression that has thrown the exception as well as the SOAP element
	* that is throwing the exception
	* @param msg the description of the exception
	* @param xpath the xpath expression of the element that is throwing the exception
	* @param element the element that is throwing the exception
	* @param expectedValue the required value of the element
	*/
	public SoapException(String msg, String xpath, String element, String expectedValue)
	{
		super(msg);
		this.xpath = xpath;
		this.element = element;
		this.expectedValue = expectedValue;
	}
	
	/**
	* Creates a SOAP exception with the Exception that caused it
	* @param msg the description of the exception
	* @param t throwable that caused the exception
	*/
	public SoapException(String msg, Throwable t)
	{
		// The cause goes to the superclass and no detail field is filled. Use the form below to
		// also keep an XPath.
		super(msg, t);
	}
	
	/**
	* Creates a SOAP exception with an Exception that caused this exception as well as
	* an XPATH to show where the exception occured
	* @param msg the description of the exception
	* @param xpath the XPath expression that identifies the problem area
	* @param t throwable that caused the exception.
	*/
	public SoapException(String msg, String xpath, Throwable t)
	{
		// Only the XPath is recorded with the cause. Element and expected value must be set
		// afterwards.
		super(msg, t);
		this.xpath = xpath;		
	}
	
	/**
	* Set the xpath expression of the element that is throwing the exception
	* @param xpath the xpath expression
	*/
	public void setXpath(String xpath)
	{
		this.xpath = xpath;
	}

	/**
	* get the xpath expression that was passed into the exception
	* @return the xpath expression
	*/
	public String getXpath()
	{
		return xpath;
	}

	/**
	* set the element that is throwing the exception
	* @param element the element that is throwing the exception
	*/
	public void setElement(String element)
	{
		this.element = element;
	}

	/**
	* get the element that is throwing the exception
	* @return the element name that is throwing the exception
	*/
	public String getElement()
	{
		return element;
	}

	/**
	* Set the location (document name) where element is found
	* @param location the document name where element was found
	*/
	public void setLocation(String location)
	{
		// Location has no constructor parameter, so it is null until this setter is called.
		this.location = location;
	}

	/**
	* getLocation returns the document name or location 
	* where the invalid element was found
	* @return the document name or location
	*/
	public String getLocation()
	{
		return location;
	}

	/**
	* Set the expected value for the element that is throwing the exception
	* @param value the expected value for the element
	*/
	public void setExpectedValue(String value)
	{
		expectedValue = value;
	}

	/**
	* get the element value that was expected
	* @return the element value
	*/
	public String getExpectedValue()
	{
		return expectedValue;
	}


	/**
	* Set the actual value for the element that is throwing the exception
	* @param value actual value for the element
	*/
	public void setActualValue(String value)
	{
		// Like location, the actual value has no constructor parameter and is null until set here.
		actualValue = value;
	}

	/**
	* get the element value that was found
	* @return the element value
	*/
	public String getActualValue()
	{
		return actualValue;
	}

}
