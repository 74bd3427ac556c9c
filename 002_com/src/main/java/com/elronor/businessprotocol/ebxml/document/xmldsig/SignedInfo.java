package com.elronor.businessprotocol.ebxml.document.xmldsig;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

/**
 * The SignedInfo element is a simple wrapper object that holds the
 * CanonicalizationMethod, SignatureMethod and Reference elements.
 */
public class SignedInfo extends AbstractXmlElement
{
    
    /**
     * Wraps an existing SignedInfo element
     * @param aElement - element for which to build
     */
    public SignedInfo(Element aElement)
    {
        super(aElement);
    }

    /**
     * Create default SignedInfo element, with Reference, 
     * and no additional transforms
     */
    public SignedInfo()
    {
        this(false);
    }

    /*
     * Create default SignedInfo element
     * @param aAddTransforms - passed on to the created Reference; if this
     * flag is true the Reference gets the default transforms
     */
    public SignedInfo(boolean aAddTransforms)
    {
        // Children are added in the order the XML Signature schema requires inside SignedInfo:
        // CanonicalizationMethod, then SignatureMethod, then Reference. Reordering these calls
        // produces an element that schema validation rejects.
        element = DocumentHelper.createElement(new QName(ELEMENT_NAME, 
                Signature2.XMLDSIG_NS));
        
        // CanonicalizationMethod
        CanonicalizationMethod canMethod = new CanonicalizationMethod();
        element.add(canMethod.getElement());
    
        // SignatureMethod
        element.add(new SignatureMethod().getElement());
        
        // Reference
        element.add(new Reference2(aAddTransforms).getElement());
        
    }

        
    /**
     * Sets the Id attribute
     * @param aId - Id attribute value
     */
    public void setId(String aId)
    {
        // A null value makes dom4j remove the Id attribute rather than store an empty one.
        element.addAttribute(ID_ATTRIBUTE, aId);
    }
    
    /**
     * Gets the Id attribute value
     * @return  the Id attribute value or <code>null</code>
     */
    public String getId()
    {
        String value = null;
        Attribute id = element.attribute(ID_ATTRIBUTE);
        if(id != null)
        {
            value = id.getValue();                   
        }
        
        return value;
    }
    
    /**
     * Sets the CanonicalizationMethod; if one is already present only its
     * algorithm is replaced
     * @param aMethod - the canonicalization method
     */
    public void setCanonicalizationMethod(CanonicalizationMethod aMethod)
    {
        // A null method leaves the element unchanged.
        if(aMethod != null)
        {
            Element method = 
                element.element("CanonicalizationMethod");
            // An existing CanonicalizationMethod keeps its position and children. Only its
            // Algorithm attribute is overwritten from aMethod, and aMethod's own element is not
            // attached.
            if(method != null)
            {
                method.addAttribute(Transform.ALGORITHM_ATTRIBUTE, aMethod.getAlgorithm());
            }
            else
            {
                // With none present, aMethod's element is appended after the existing children, so
                // it lands after any SignatureMethod or Reference already there.
                element.add(aMethod.getElement());
            }           
       }
    }

    /**
     * Gets the CanonicalizationMethod
     * @return the CanonicalizationMethod or <code>null</code>
     */
    public CanonicalizationMethod getCanonicalizationMethod()
    {
        CanonicalizationMethod method = null;
        Element elem = 
            element.element("CanonicalizationMethod");
        if(elem != null)
        {
            // Each call builds a new wrapper around the same child element, so changes made
            // through it alter this SignedInfo.
            method = new CanonicalizationMethod(elem);
        }
        
        return method;
    }

    /**
     * Gets the canonicalization method algorithm
     * @return the canonicalization method algorithm or <code>null</code>
     */
    public String getCanonicalizationAlgorithm()
    {
        String algorithm = null;
        Element elem = element.element("CanonicalizationMethod");
        if(elem != null)
        {
            CanonicalizationMethod method = new CanonicalizationMethod(elem);
            algorithm = method.getAlgorithm();
        }
        
        return algorithm;
    }

    /**
     * Sets the canonicalization method algorithm
     * @param aAlgorithm - the canonicalization method algorithm
     */
    public void setCanonicalizationAlgorithm(String aAlgorithm)
    {
        Element elem = element.element("CanonicalizationMethod");
        // Does nothing when no CanonicalizationMethod child exists; this never creates one.
        if(elem != null)
        {
            elem.addAttribute(Transform.ALGORITHM_ATTRIBUTE, aAlgorithm);
        }              
    }
    
    /**
     * Set the SignatureMethod; if one is already present only its
     * algorithm is replaced
     * @param aMethod - the SignatureMethod
     */
    public void setSignatureMethod(SignatureMethod aMethod)
    {
        if(aMethod != null)
        {
            Element method = element.element("SignatureMethod");
            // Same rule as for CanonicalizationMethod: an existing element only gets its Algorithm
            // overwritten, otherwise aMethod's element is appended at the end.
            if(method != null)
            {
                method.addAttribute(Transform.ALGORITHM_ATTRIBUTE, aMethod.getAlgorithm());
            }
            else
            {
                element.add(aMethod.getElement());
            }
        }
    }

    /**
     * Gets the SignatureMethod
     * @return  the SignatureMethod value or <code>null</code>
     */
    public SignatureMethod getSignatureMethod()
    {
        SignatureMethod method = null;
        Element signMethod = element.element("SignatureMethod");
        if(signMethod != null)
        {
            method = new SignatureMethod(signMethod);
        }
        
        return method;
    }

    /**
     * Set the SignatureMethod algorithm
     * @param aAlgorithm - the SignatureMethod algorithm
     */
    public void setSignatureAlgorithm(String aAlgorithm)
    {
        Element elem = element.element("SignatureMethod");
        // Does nothing when no SignatureMethod child exists.
        if(elem != null)
        {
            elem.addAttribute(Transform.ALGORITHM_ATTRIBUTE, aAlgorithm);
        }    
    }

    /**
     * Gets the SignatureMethod algorithm
     * @return the SignatureMethod algorithm or <code>null</code>
     */
    public String getSignatureAlgorithm()
    {
        String algorithm  = null;
        Element elem = element.element("SignatureMethod");
        if(elem != null)
        {
            SignatureMethod signatureMethod = new SignatureMethod(elem);
            algorithm = signatureMethod.getAlgorithm();
        }
        
        return algorithm;
    }

    /**
     * Add the Reference
     * @param aRef - the Reference 
     */
    public void addReference(Reference2 aRef)
    {
        // Null is ignored. Any other Reference is appended, so several References with the same
        // URI can coexist.
        if(aRef != null)
        {
            element.add(aRef.getElement());
        }
    }

    /**
     * Gets the corresponding Reference
     * @param aUri - the corresponding Reference URI
     * @return the corresponding Reference or <code>null</code>
     */
    public Reference2 findReference(String aUri)
    {
        Reference2 ref = null;
        
        // URIs match case-insensitively, and the first match in document order wins. A null aUri
        // matches nothing, because equalsIgnoreCase returns false for null. References without a
        // URI attribute are never found here.
        List l = element.elements("Reference");
        Element elem = null;
        int size = l.size();
        for(int i = 0; i < size; i++)
        {
            elem = (Element)l.get(i);
            if(elem != null)
            {
                Attribute uri = elem.attribute("URI");
                if(uri != null)
                {
                    String u = uri.getText();
                    if((u != null) && (u.equalsIgnoreCase(aUri)))
                    {
                        return new Reference2(elem);
                    }
                }
            }
        }
        
        return ref;
    }
    
    /**
     * Returns a List of the Reference elements
     * @return the Reference list or an empty list
     */
    public List getReferences()
    {
        List l = element.elements("Reference");
        Element elem = null;
        int size = l.size();
        // The returned list is a new ArrayList, so adding or removing entries does not change the
        // element. Each Reference2 in it still wraps the live child.
        ArrayList rtn = new ArrayList(size);
        
        for(int i = 0; i < size; i++)
        {
            elem =  (Element)l.get(i);
            if(elem != null)
            {
                rtn.add(new Reference2(elem));
            }
        }
        
        return rtn;
    }
    
    /**
     * Remove the corresponding Reference
     * @param aUri - the corresponding Reference URI
     */
    public void removeReference(String aUri)
    {
        // Removes only the first Reference whose URI matches case-insensitively; later duplicates
        // stay. A null aUri removes nothing.
        List l = element.elements("Reference");
        Element elem = null;
        int size = l.size();
        
        for(int i = 0; i < size; i++)
        {
            elem =  (Element)l.get(i);
            if(elem != null)
            {
                Attribute uri = elem.attribute("URI");
                if(uri != null)
                {
                    String u = uri.getText();
                    if((u != null) && (u.equalsIgnoreCase(aUri)))
                    {
                        element.remove(elem);
                        return;
                    }
                }
            }
        }        
    }

    public static final String ELEMENT_NAME = "SignedInfo";

    public static final String ID_ATTRIBUTE = "Id";
}
