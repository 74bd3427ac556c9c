package com.elronor.businessprotocol.xmldsig.document;

import com.elronor.businessprotocol.xml.tree.InvalidElementException;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.w3c.dom.Node;

/**
 * A class representing the Xmldsig DigestValue element.
 */
public class DigestValue extends AbstractXmldsigElement
{
    /**
     * The DigestValue element name.
     */
    public final static String DIGEST_VALUE_ELEM = "DigestValue";
    
    /**
     * Constructor. Creates a default DigestValue element not included in the 
     * context of a Document.
     */
    public DigestValue()
    {
        super();
        // Starts with no text; a value is set later through setDigestValue or the String
        // constructor.
        _element = DocumentHelper.createElement(new QName(DIGEST_VALUE_ELEM, 
            Signature.XMLDSIG_NAMESPACE));
    }

    /**
     * Constructor.
     */
    public DigestValue(String value)
    {
        this();
        _element.setText(value);
    }
    
    /**
     * Constructor.
     */
    public DigestValue(Element element)
    {
        super(element);
    }
    
    /**
     * Constructor.
     */
    public DigestValue(Node node) throws InvalidElementException
    {
        super(node);
    }

    /**
     * Sets the digestvalue.
     * @param value the digest value.
     */
    public void setDigestValue(String value)
    {
        // Replaces the element's whole text content.
        _element.setText(value);
    }
    
    /**
     * @return the digest value.
     */
    public String getDigestValue()
    {
        // Returns the text exactly as stored; no decoding happens here.
        return _element.getText();
    }
}
