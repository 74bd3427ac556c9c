package com.elronor.businessprotocol.ebxml.document.xmldsig;

import com.elronor.businessprotocol.xml.tree.XmlTreeNode;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Wraps an XML-DSig CanonicalizationMethod element. The dom4j node built or wrapped here is held
 * in the inherited element field.
 */
public class CanonicalizationMethod extends XmlTreeNode
{
    /** Name of the attribute holding the algorithm. */
    public static final String ALGORITHM_ATTRIBUTE = "Algorithm";

    /** Name of the element. */
    public static final String ELEMENT_NAME = "CanonicalizationMethod";
    
    /**
     * Instantiates a new canonicalization method.
     */
    public CanonicalizationMethod()
    {
        // The element name is qualified with the XmlDsig namespace rather than left bare.
        element = DocumentHelper.createElement(new QName(ELEMENT_NAME, XmlDsig.NAMESPACE));
        // Every new instance starts with the default canonicalization algorithm.
        setAlgorithm(XmlDsigAlgorithms.DEFAULT_CANONICALIZATION);
    }

    /**
     * Instantiates a new canonicalization method.
     * 
     * @param algorithm the algorithm
     */
    public CanonicalizationMethod(String algorithm)
    {
        // Runs first so that element exists before it is touched.
        this();
        setAlgorithm(algorithm);
    }

    /**
     * Instantiates a new canonicalization method.
     * 
     * @param node the node
     */
    public CanonicalizationMethod(Element node)
    {
        // Wraps the given element as it is; no default algorithm is added.
        super(node);
    }    
    
    public void setAlgorithm(String value) 
    {
        // In dom4j, adding an attribute whose name already exists replaces its value.
        element.addAttribute(new QName(ALGORITHM_ATTRIBUTE, XmlDsig.NAMESPACE), value);
    }
    public String getAlgorithm()
    {
        String algorithm = null;
        // Returns null when the element has no such attribute.
        Attribute attribute = element.attribute (ALGORITHM_ATTRIBUTE);
        if (attribute != null) 
        {
            algorithm = attribute.getValue();
        }
        return algorithm; 
    }    
}
