package com.elronor.businessprotocol.xmldsig.document;

import com.elronor.businessprotocol.xml.tree.InvalidElementException;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.w3c.dom.Node;

/**
 * Class representing a canonicalization element.
 */
public class CanonicalizationMethod extends AbstractXmldsigElement
{
    public final static String CANONICALIZATION_METHOD_ELEM = "CanonicalizationMethod";
    
    public final static String ALGORITHM_ATTR = "Algorithm";
    
    /**
     * Creates a new Canonicalization element not included in the 
     * context of a document.
     */
    public CanonicalizationMethod()
    {
        super();
        // Created detached from any document, so it must be added to a parent before it appears in
        // output.
        _element = DocumentHelper.createElement(new QName(CANONICALIZATION_METHOD_ELEM, 
                Signature.XMLDSIG_NAMESPACE));

        // default algorithm
        setAlgorithm(Algorithm.ALGORITHM_XML_C14N_CANONICALIZATION_315);
    }

    /**
     * Constructor.  Sets the text of the element to the given value.
     */
    public CanonicalizationMethod(String canonicalizationValue)
    {
        // The default Algorithm attribute is kept; the given value becomes the element's text
        // content.
        this();
        _element.setText(canonicalizationValue);
    }
    
    /**
     * Constructor.
     */
    public CanonicalizationMethod(Element element)
    {
        // Wraps the element as it is; no default algorithm is added. getAlgorithm may therefore
        // return null.
        super(element);
    }

    /**
     * Constructor
     * @param node The node the element is built from.
     */
    public CanonicalizationMethod(Node node) throws InvalidElementException
    {
        super(node);
    }
    
    /**
     * Sets the algorithm for this element.
     * @param algorithm the algorithm for this element.
     */
    public void setAlgorithm(String algorithm)
    {
        // Written unqualified, as the schema requires. Setting it again replaces the existing value.
        _element.addAttribute(ALGORITHM_ATTR, algorithm);
    }
    
    /**
     * @return the algorithm of this element.
     */
    public String getAlgorithm()
    {
        String algorithm = null;
        // A missing attribute yields null, for example on parsed elements that have no Algorithm.
        Attribute attr = _element.attribute(ALGORITHM_ATTR);
        
        if (attr != null)
            algorithm = attr.getValue();
        
        return algorithm;
    }
}
