package com.elronor.businessprotocol.xmldsig.document;

import com.elronor.businessprotocol.xml.tree.InvalidElementException;

import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.w3c.dom.Node;

/**
 * Class representing an xmldsig Reference element.  
 */
public class Reference extends AbstractXmldsigElement
{
    /**
     * The Reference element name.
     */
    public final static String REFERENCE_ELEM = "Reference";
    
    /**
     * The Id attribute name.
     */
    public final static String ID_ATTR = "Id";
    
    /**
     * The Type attribute name.
     */
    public final static String TYPE_ATTR = "Type";
    
    /**
     * The URI attribute name.
     */
    public final static String URI_ATTR = "URI";
    
    /**
     * Constructor.
     */
    public Reference()
    {
        // By default there is no Transforms child.
        this(false);
    }
    
    /**
     * Constructor.
     */
    public Reference(boolean includeTransforms)
    {
        super();
        // Children are added in the order Transforms, DigestMethod, DigestValue. Changing the
        // order of the adds below changes the element layout. The URI defaults to the empty
        // string, which in XML Signature refers to the document that contains the signature.
        _element = DocumentHelper.createElement(new QName(REFERENCE_ELEM, 
            Signature.XMLDSIG_NAMESPACE));
            
        // Set default attributes
        setUri("");
            
        // Add optional transforms.  
        if (includeTransforms)
            _element.add((Element)(new Transforms(includeTransforms)).getElement());
        
        // Create required elements.
        _element.add((Element)(new DigestMethod()).getElement());
        _element.add((Element)(new DigestValue()).getElement());
    }
    
    /**
     * Constructor.
     */
    public Reference(Element element)
    {
        super(element);
    }
    
    /**
     * Constructor.
     */
    public Reference(Node node) throws InvalidElementException
    {
        super(node);
    }

    /**
     * Sets the Id of the Reference element represented by this object.
     * @param id The id for this element.
     */
    public void setId(String id)
    {
        _element.addAttribute(new QName(ID_ATTR, Signature.XMLDSIG_NAMESPACE), id);
    }
    
    /**
     * @return The Id of the Reference element represented by this object.
     */
    public String getId()
    {
        String id = null;
        // A missing attribute yields null, not an empty string.
        Attribute attr = _element.attribute(ID_ATTR);
        
        if (attr != null) {
            id = attr.getValue();
        }
        
        return id;
    }
    
    /**
     * Sets the Type of the Reference element represented by this object.
     * @param type The type for this Reference element.
     */
    public void setType(String type)
    {
        _element.addAttribute(new QName(TYPE_ATTR, Signature.XMLDSIG_NAMESPACE), type);
    }
    
    /**
     * @return The Type of the Reference element represented by this object.
     */
    public String getType()
    {
        String type = null;
        Attribute attr = _element.attribute(TYPE_ATTR);
        
        if (attr != null) {
            type = attr.getValue();
        }
        
        return type;
    }
    
    /**
     * Sets the URI of the Reference element represented by this object.
     * @param uri The URI for this Reference element.
     */
    public void setUri(String uri)
    {
        _element.addAttribute(new QName(URI_ATTR, Signature.XMLDSIG_NAMESPACE), uri);
    }
    
    /**
     * @return The URI of the Reference element represented by this object.
     */
    public String getUri()
    {
        String uri = null;
        Attribute attr = _element.attribute(URI_ATTR);
        
        if (attr != null) {
            uri = attr.getValue();
        }
        
        return uri;
    }
    
    /**
     * @param trans The new transformation data.
     */
    public void setTransforms(Transforms trans)
    {
        // An existing Transforms child is found by a substring match on the qualified name, so
        // prefixed names such as "ds:Transforms" also match.
        List elements = _element.elements();
        int index = 0;
        boolean foundIndex = false;
        
        for (index = 0; index < (elements.size()); index ++) {
            Element element = (Element)elements.get(index);
            int pos = element.getQualifiedName().indexOf("Transforms");
            
            if (pos >= 0) {
                foundIndex=true;
                break;
            }
        }
        
        if (foundIndex) {
            // Replaces the child in place, so it keeps its position.
            elements.set(index, (Element)trans.getElement());
        } else {
            // default to the first position
            index = 0;
            
            // Index 0 is only valid when children exist. With no children, the append below puts
            // the new child at the same position.
            if (index <= elements.size() - 1) {
                elements.add(index, (Element)trans.getElement());
            } else {
                elements.add((Element)trans.getElement()); 
            }
        }
    }
    
    /** 
     * @return A Transformation data object.
     */
    public Transforms getTransforms()
    {
        Transforms trans = null;
        
        // Returns a new wrapper on each call, or null when there is no Transforms child.
        Element element = _element.element("Transforms");
        if (element != null) {
            trans = new Transforms(element);
        }
        
        return trans;
    }

    /**
     * Sets the algorithm for the DigestMethod element represented by this 
     * object, or adds the given element if there is none.
     * @param digest A Digest method object.
     */
    public void setDigestMethod(DigestMethod digest)
    {
        // A null digest is ignored and nothing changes.
        if (digest != null) {
            Element element = _element.element("DigestMethod");
          
            if (element != null) {
                // Only the algorithm is copied. The given DigestMethod element is not attached, so
                // later changes to it do not reach this reference.
                element.addAttribute("Algorithm", digest.getAlgorithm());
            } else {
                // Appended last, so it ends up after any existing DigestValue child.
                _element.add((Element)digest.getElement());
            } 
        }
    }
    
    /**
     * @return The DigestMethod element of this reference, or null if there 
     * is none.
     */
    public DigestMethod getDigestMethod()
    {
        DigestMethod digest = null;
        Element element = _element.element("DigestMethod");
        if (element != null) {
            digest = new DigestMethod(element);
        }
        
        return digest;
    }
    
    /**
     * Sets the algorithm for the DigestMethod element represented by this 
     * object.
     * @param algorithm The digest method algorithm.
     */
    public void setDigestAlgorithm(String algorithm)
    {
        // Does nothing when there is no DigestMethod child, unlike setDigestMethod, which would
        // add one.
        Element element = _element.element("DigestMethod");
        if (element != null) {
            element.addAttribute("Algorithm", algorithm);
        }
    }
    
    /**
     * @return The algorithm for the Digest method.
     */
    public String getDigestAlgorithm()
    {
        String algorithm = null;
        Element element = _element.element("DigestMethod");
        if (element != null) {
            algorithm = (new DigestMethod(element)).getAlgorithm();
        }
        
        return algorithm;
    }
    
    /**
     * Sets the DigestValue element for this reference element.
     * @param value The digest value element.
     */
    public void setDigestValue(DigestValue value)
    {
        // A null value is ignored. When a DigestValue child exists, only its text is copied, not
        // the given element.
        if (value != null) {
            Element element = _element.element("DigestValue");
        
            if (element != null) {
                element.setText(value.getDigestValue());
            } else {
                // Appended last, after any existing children.
                _element.add((Element)value.getElement());
            } 
        }
    }
    
    /** 
     * Returns the digest value element for this element.
     *
     * @return The digest value element, or null if there is none.
     */
    public DigestValue getDigestValue()
    {
        DigestValue value = null;
        Element digestElement  = _element.element("DigestValue");
        
        if (digestElement != null) {
            value = new DigestValue(digestElement);
        }
        
        return value;
    }
    
    /**
     * Sets the digest value element for this reference element.
     * @param value The digest value.
     */
    public void setDigestValueText(String value)
    {
        // Creates and appends a DigestValue child when none exists, so this never silently does
        // nothing.
        Element digestValue  = _element.element("DigestValue");
        if (digestValue != null) {
            digestValue.setText(value);
        } else {
            _element.add((Element)new DigestValue(value).getElement()); 
        }
        
    }
    
    /**
     * Returns the digest value for this reference.
     * @return String text digest value for this element
     */
    public String getDigestValueText()
    {
        // Null means there is no DigestValue child; an empty string means the child exists but has
        // no text.
        Element digestValue  = _element.element("DigestValue");
        String digest = null;
        if (digestValue != null) {
            digest = digestValue.getText();
        } 
        
        return digest;
    }
}
