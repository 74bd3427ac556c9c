package com.elronor.businessprotocol.ebxml.document;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.ebxml.document.soap.SoapEnvelope;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtils;
import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

/**
 * Represents an <code>ebXML</code> <code>ErrorList</code> element.
 * An <code>ErrorList</code> element has the following attributes:<br>
 * <b>id</b>Unique Error List identifier<br>
 * <b>version</b>the ebXML version number<br>
 * <b>highestSeverity</b>the highest severity<br>
 * <b>mustUnderstand</b>indicates whether this particular header must be understood<br>
 */
public class ErrorList extends AbstractXmlElement
{
	/**
	 * Creates an empty <code>ErrorList</code> element with all of the mandatory attributes initialized.
	 */
	public ErrorList()
	{
		// highestSeverity starts as Warning. addError does not raise it, so callers set it with
		// setHighestSeverity.
		super();
		element = DocumentHelper.createElement(new QName("ErrorList", SoapEnvelope.EB_NS));
		element.addAttribute(new QName("id", SoapEnvelope.EB_NS), EbxmlUtils.newVmid());
		element.addAttribute(new QName("mustUnderstand", SoapEnvelope.SOAP_NS), "1");
		element.addAttribute(new QName("version", SoapEnvelope.EB_NS), "1.0");
		element.addAttribute(new QName("highestSeverity", SoapEnvelope.EB_NS), "Warning");
	}
	
	public ErrorList(Element element)
	{
		super(element);
	}
	
	public void setId(String id)
	{
		element.addAttribute(new QName("id", SoapEnvelope.EB_NS), id);
	}
	
	public String getId()
	{
		String id = null;
		Attribute attrib = element.attribute("id");
		if(attrib != null) id = attrib.getValue();
		return(id);
	}
	
	/**
	 * Adds the <code>Error</code> element of <code>error</code> as a child element.
	 */
	public void addError(ErrorElement error)
	{
		// Adds the error's own element, not a copy. dom4j refuses an element that already has a
		// parent, so an ErrorElement can sit in only one list.
		if(error != null) element.add(error.getElement());
	}
	
	/**
	 * Returns the first Error whose id matches exactly (case-sensitive), or null. A null id always
	 * gives null.
	 */
	public ErrorElement findError(String id)
	{		
		ErrorElement result = null;
		List children = element.elements("Error");
		int size = children.size();				
		
		for(int i = 0; i < size; i++)
		{
			Element child = (Element)children.get(i);
			if(child != null && id != null) 
			{
				Attribute attrib = child.attribute("id");
				if(attrib != null) 
				{
					String value = attrib.getText();
					if(value != null)
					{
						if(value.equals(id)) 
						{
							result = new ErrorElement(child);
							i = size;
						}
					} 
				}
			}					
		}
		return(result);
	}
	
	/**
	 * Removes only the first exact id match. A null id or no match leaves the list unchanged.
	 */
	public void removeError(String id)
	{
		List children = element.elements("Error");
		int size = children.size();	
		Element toBeDeleted = null;
		
		for(int i = 0; i < size; i++)
		{
			Element child = (Element)children.get(i);
			if(child != null && id != null) 
			{
				Attribute attrib = child.attribute("id");
				if(attrib != null)
				{
					String value = attrib.getText();
					if(value != null) 
					{
						if(value.equals(id))
						{
							i = size;
							toBeDeleted = child;							
						}
					}
				}		
			}			
		}
		
		if(toBeDeleted != null) element.remove(toBeDeleted);
		return;
	}
	
	/**
	 * Clears the content within the ErrorList element.
	 */
	public void clearErrors()
	{
		// Removes all child content, not just Error elements. The list's own attributes remain.
		element.clearContent();
	}
	
	/**
	 * Retrieves a List of ErrorElement objects that make up the ErrorList.
	 * @return  The List of Errors in the ErrorList.
	 */
	public List getErrors()
	{
		// When there are no Error children this returns an empty list rather than null.
		List result = null;
		
		List errors = element.elements("Error");
		if(errors != null)
		{
			int size = errors.size();
			result = new ArrayList(size);
			
			for(int i = 0; i < size; i++)
			{
				ErrorElement error = new ErrorElement((Element)errors.get(i));
				result.add(error);								
			}			
		}
		
		return(result);
	}
	
	/**
	 * Method used to set the <code>highestSeverity</code> attribute
	 * @throws IllegalArgumentException  Error is thrown if value other than Warning or Error is used as a parameter.
	 */
	public void setHighestSeverity(String severity)
	{
		// Match is case-sensitive. Any value other than exactly "Error" or "Warning", including
		// null, throws and leaves the attribute unchanged.
		if(severity != null && (severity.equals(ErrorElement.errorSeverity) || severity.equals(ErrorElement.warningSeverity)) ) 
		{
			Attribute attrib = element.attribute("highestSeverity");
			if(attrib == null) 
			{
				element.addAttribute(new QName("highestSeverity", SoapEnvelope.EB_NS), severity);
			}
			else
			{
				attrib.setValue(severity);
			}
		}
		else
		{
			throw new IllegalArgumentException("Invalid value for severity");
		}		
	}
	
	public String getHighestSeverity()
	{
		String severity = null;
		Attribute attrib = element.attribute("highestSeverity");
		if(attrib != null) severity = attrib.getValue();
		return(severity);
	}
}
