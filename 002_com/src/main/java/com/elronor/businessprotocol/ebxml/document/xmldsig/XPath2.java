package com.elronor.businessprotocol.ebxml.document.xmldsig;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

/**
 * Convenience class to wrap the XPath expression for the Transform
 * element.
 */
public class XPath2 extends AbstractXmlElement
{
    /**
     * Default XPath expression constructor that contains:
     * not(ancestor-or-self::eb:TraceHeaderList or ancestor-or-self::eb:Via)
     */
    public XPath2()
    {
        // Every XPath2 built from scratch is created in the XML Signature namespace and starts
        // with DEFAULT_XPATH as its text.
        element = DocumentHelper.createElement(new QName(ELEMENT_NAME, 
                Signature2.XMLDSIG_NS));
        element.setText(XPath2.DEFAULT_XPATH);
    }
 
    /**
     * Constructs a XPath element with the given XPath value
     * @param aExpression - the xpath value
     */
    public XPath2(String aExpression)
    {
        this();
        // The default text set by this() is overwritten, so only aExpression remains.
        element.setText(aExpression);
    }

    /**
     * XPath element constructor
     * @param aElement - the xpath element
     */
    public XPath2(Element aElement)
    {
        // Rejecting null here means every XPath2 holds an element, so the getters and setters need
        // no null checks.
        if(aElement == null)
        {
            throw new IllegalArgumentException(
                    "xpath cannot be null");
        }
        
        element = aElement;
        
    }

    /**
     * Gets the xpath element
     * @return the xpath element
     */
    public Element getElement()
    {
        return element;
    }

    /**
     * Sets the xpath expression text
     * @param aExpression - the xpath expression text
     */
    public void setExpression(String aExpression)
    {
        element.setText(aExpression);
    }

    /**
     * Gets the xpath text value
     * @return the xpath text value
     */
    public String getExpression()
    {
        return element.getText();
    }

    /**
     * XPath that excludes the Signature and TraceHeaderList subtrees
     */
    public static final String EXCLUDE_SIGNATURE_XPATH =
       "/descendant-or-self::node()[not(ancestor-or-self::Signature) and not(ancestor-or-self::eb:TraceHeaderList)]";
    
    /**
     * Like EXCLUDE_SIGNATURE_XPATH, but it names the Signature element with the ds prefix and adds
     * an id predicate. The ds and eb prefixes must be bound where the expression is evaluated.
     */
    public static final String EXCLUDE_SIGNATURE_ID_XPATH =
        "/descendant-or-self::node()[not(ancestor-or-self::ds:Signature[@id='S1']) and not(ancestor-or-self::eb:TraceHeaderList)]";
    
    /**
     * The XPath to exclude the TraceHeaderList and Via elements
     */
    public static final String EXCLUDE_TRACE_AND_VIA_XPATH =
        "/descendant-or-self::node()[not(ancestor-or-self::eb:TraceHeaderList) and not (ancestor-or-self::eb:Via)]";
    
    
    /**
     * Default xpath for ebXML - excludes the TraceHeaderList and Via
     */
    public static final String DEFAULT_XPATH = 
        "not(ancestor-or-self::eb:TraceHeaderList or ancestor-or-self::eb:Via)";


    /**
     * Local name used both to create the XPath element and by Transform to find it as a child.
     */
    public static final String ELEMENT_NAME = "XPath";    

}
