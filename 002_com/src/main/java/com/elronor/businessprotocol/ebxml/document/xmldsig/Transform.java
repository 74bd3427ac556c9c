package com.elronor.businessprotocol.ebxml.document.xmldsig;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

/**
 * The Transform element holds the Algorithm attribute and an optional
 * child XPath element.
 */
public class Transform extends AbstractXmlElement
{
    /**
     * Default Transform constructor. Namespace is set using
     * Signature2.XMLDSIG_NS. No Algorithm attribute is set.
     */
    public Transform()
    {
        // The new element has no Algorithm attribute and no XPath child until the setters add
        // them.
        element = DocumentHelper.createElement(new QName(ELEMENT_NAME,
                Signature2.XMLDSIG_NS));
    }
   
    /**
     * Wraps an existing Transform element
     * @param aElement - element for which to build
     */
    public Transform(Element aElement)
    {
        super(aElement);        
    }

    
    /**
     * Sets the Transform algorithm 
     * @param aAlgorithm - the Transform algorithm
     */
    public void setAlgorithm(String aAlgorithm)
    {
        element.addAttribute(ALGORITHM_ATTRIBUTE, aAlgorithm);
    }

    /**
     * Gets the Transform algorithm 
     * @return the Transform algorithm or <code>null</code> if it is not
     * found
     */
    public String getAlgorithm()
    {
        String algorithm = null;
        Attribute alg = element.attribute(ALGORITHM_ATTRIBUTE);
        if(alg != null)
        {
            algorithm = alg.getValue();
        }        
        return algorithm;
    }
    
    /**
     * Sets the Xpath expression
     * @param aXPath - the XPath expression
     */
    public void setXPath(String aXPath)
    {
        // Only the first XPath child is updated, so repeated calls never add a second XPath
        // element.
        Element xpath = element.element(XPath2.ELEMENT_NAME);
        if(xpath != null)
        {
            xpath.setText(aXPath);
        }
        else
        {
            // XPath2(String) first writes the default expression and then overwrites it with
            // aXPath.
            XPath2 path = new XPath2(aXPath);
            element.add(path.getElement());
        }
    }

    /**
     * Gets the expression in the XPath element as a String
     * @return the expression or <code>null</code> if it is not found
     */
    public String getXPath()
    {
        String xpath = null;
        Element xp = element.element(XPath2.ELEMENT_NAME);
        if(xp != null)
        {
            xpath = xp.getText();
        }
        
        return xpath;
    }
    
    /**
     * Sets the Xpath element
     * @param aXPath - the XPath element
     */
    public void setXPathElement(XPath2 aXPath)
    {
        if(aXPath != null)
        {
            Element xpath = element.element(XPath2.ELEMENT_NAME);
            // When an XPath child already exists, only aXPath's expression text is copied into it.
            // The aXPath element itself is not attached, so later changes to aXPath are not
            // reflected here.
            if(xpath != null)
            {
                xpath.setText(aXPath.getExpression());
            }
            else
            {
                // Otherwise aXPath's own element is attached. dom4j rejects adding an element that
                // already has a parent.
                element.add(aXPath.getElement());
            }
        }
    }

    /**
     * Gets the XPath element
     * @return the XPath element or <code>null</code> if it is not found
     */
    public XPath2 getXPathElement()
    {
        XPath2 xPath = null;
        Element xp = element.element(XPath2.ELEMENT_NAME);
        if(xp != null)
        {
            // XPath2(Element) throws on null, hence the check above.
            xPath = new XPath2(xp);
        }
        
        return xPath;
    }


    /**
     * Transform element name
     */
    public static final String ELEMENT_NAME = "Transform";
    
    /**
     * Transform Algorithm
     */
    public static final String ALGORITHM_ATTRIBUTE = "Algorithm";

}
