package com.elronor.businessprotocol.xmldsig.document;

import com.elronor.businessprotocol.xml.tree.InvalidElementException;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.w3c.dom.Node;

/**
 * A class representing the Xmldsig HMACOutputLength element.
 */
public class HMACOutputLength extends AbstractXmldsigElement
{
    /**
     * The HMACOutputLength element name.
     */
    public final static String HMAC_OUTPUT_LENGTH_ELEM = "HMACOutputLength";

    /**
     * Constructor. Creates a default HMACOutputLength element not included in 
     *  the context of a document.
     */
    public HMACOutputLength()
    {
        super();
        // Created with no text, so getHMACOutputLength returns 0 until a length is set.
        _element = DocumentHelper.createElement(new QName(HMAC_OUTPUT_LENGTH_ELEM, 
            Signature.XMLDSIG_NAMESPACE));   
    }

    /**
     * Constructor. Initializes the HMACOutputLength element to the specified length.
     * @param length the length of the HMAC output.
     */
    public HMACOutputLength(int length)
    {
        this();
        // Stored as decimal text. For example, 160 becomes "160".
        _element.setText(new Integer(length).toString());
    }
    
    /**
     * Constructor.
     */
    public HMACOutputLength(Element element)
    {
        super(element);
    }
    
    /**
     * Constructor.
     */
    public HMACOutputLength(Node node) throws InvalidElementException
    {
        super(node);
    }

    /**
     * Sets the HMACOutputLength.
     * @param length the HMACOutputLength value.
     */
    public void setHMACOutputLength(int length)
    {
        _element.setText(new Integer(length).toString());
    }
    
    /**
     * @return The HMAC output length.
     */
    public int getHMACOutputLength()
    {
        // Returns 0 when the text is empty, so a stored 0 cannot be told apart from an unset
        // length.
        int outputLength = 0;
        String text = _element.getText();
        
        if (text != null && text.length() > 0) {
            // Text that is not a plain integer, including text with surrounding spaces such as "
            // 160 ", throws NumberFormatException.
            outputLength = Integer.parseInt(text);
        }
        
        return outputLength; 
    }
}
