package com.elronor.businessprotocol.xmldsig.document;

import com.elronor.businessprotocol.xml.tree.InvalidElementException;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.w3c.dom.Node;

/**
 * A class representing the Xmldsig DigestMethod element.
 */
public class DigestMethod extends AbstractXmldsigElement
{
    /**
     * The DigestMethod element name.
     */
    public final static String DIGEST_METHOD_ELEM = "DigestMethod";
    
    /**
     * The Algorithm attribute name.
     */ 
    public final static String ALGORITHM_ATTR = "Algorithm";
    
    /**
     * Constructor. Creates a default DigestMethod element not included in the 
     * context of a document.
     */
    public DigestMethod()
    {
        super();
        // Created detached from any document; the SHA-1 digest URI is set as the default.
        _element = DocumentHelper.createElement(new QName(DIGEST_METHOD_ELEM, 
            Signature.XMLDSIG_NAMESPACE));
        
        // default algorithm
        setAlgorithm(Algorithm.ALGORITHM_XMLDSIG_SHA1);
    }
    
    /**
     * Constructor.
     */
    public DigestMethod(Element element)
    {
        // Wraps the element as it is with no default algorithm, so getAlgorithm may return null.
        super(element);
    }
    
    /**
     * Constructor.
     */
    public DigestMethod(Node node) throws InvalidElementException
    {
        super(node);
    }

    /**
     * Sets the algorithm for this element.
     * @param algorithm the algorithm value for the element.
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
        // A missing attribute yields null.
        Attribute attr = _element.attribute(ALGORITHM_ATTR);
        
        if (attr != null) {
            algorithm = attr.getValue();
        }
        
        return algorithm;
    }
}
