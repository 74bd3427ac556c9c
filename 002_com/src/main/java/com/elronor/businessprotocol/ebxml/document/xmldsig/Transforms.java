package com.elronor.businessprotocol.ebxml.document.xmldsig;

import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

/**
 * Holds the Transform elements. Each 
 * Transform has an attribute called Algorithm set to an URI 
 * describing the transformation to perform. A child element 
 * called XPath holds information used in the Transform 
 * algorithm(s).
 */

public class Transforms extends AbstractXmlElement
{

    /**
     * Default Transforms constructor. The Transforms element namespace 
     * is set using Signature2.XMLDSIG_NS. Adds no default transforms to
     * the created Transforms element
     */
    public Transforms()
    {
        this(false);
    }
   
    /**
     * Creates this Transforms
     * @param aAddTransforms - if this flag is <code>true</code>
     *  the default transforms are added
     */
    public Transforms(boolean aAddTransforms)
    {
        element = DocumentHelper.createElement(new QName(
                ELEMENT_NAME, Signature2.XMLDSIG_NS));
        // When requested, the enveloped-signature transform is added before the XPath transform.
        // Transforms run in document order, so the signature is removed from the input before the
        // XPath filter is applied.
        if(aAddTransforms)
        {
            // The Enveloped Transform
            Transform transform = new Transform();
            transform.setAlgorithm(
                    XmlDsigAlgorithms.ENVELOPED_SIGNATURE_URI);
            
            addTransform(transform);
            
            // The XPath Transform
            transform = new Transform();
            transform.setAlgorithm(XmlDsigAlgorithms.XPATH_URI);
            // The no-argument XPath2 carries DEFAULT_XPATH, which excludes the eb:TraceHeaderList
            // and eb:Via subtrees from the signed data.
            XPath2 xpath = new XPath2();
            transform.setXPathElement(xpath);
            addTransform(transform);
        }
    }

    /**
     * Wraps an existing Transforms element
     * @param aElement - element for which to build
     */
    public Transforms(Element aElement)
    {
        super(aElement);
       
    }


    /**
     * Adds a Transform element to this list of Transforms
     * @param aTransform - the Transform element to add
     */
    public void addTransform(Transform aTransform)
    {
        // Null is ignored. Duplicate algorithms are not checked, so the same algorithm can appear
        // more than once.
        if(aTransform != null)
        {
            element.add(aTransform.getElement());
        }
    }

    /**
     * Gets the Transform corresponding to the algorithm supplied
     * @param aAlgorithm - the algorithm to search with
     * @return - the Transform corresponding to the value of the algorithm,
     * or <code>null</code> if it could not find the corresponding Transform
     */
    public Transform findTransform(String aAlgorithm)
    {
        Transform trans = null;
        
        // Algorithms match case-insensitively, and the first matching Transform in document order
        // is returned. A null aAlgorithm matches nothing. The returned wrapper shares the child
        // element.
        List l = element.elements(Transform.ELEMENT_NAME);
        Element elem = null;
        int size = l.size();
        for(int i = 0; i < size; i++)
        {
            elem = (Element)l.get(i);
            if(elem != null)
            {
                Attribute alg = elem.attribute(Transform.ALGORITHM_ATTRIBUTE);
                if(alg != null)
                {
                    String a = alg.getText();
                    if((a != null) && (a.equalsIgnoreCase(aAlgorithm)))
                    {
                        return new Transform(elem);
                    }
                }
            }
        }
        
        return trans;
    }
    
    
    /**
     * Removes the Transform corresponding to the algorithm supplied
     * @param aAlgorithm - the algorithm to search with
     */
    public void removeTransform(String aAlgorithm) {
        
        // Only the first Transform with a matching algorithm is removed; later duplicates remain.
        List l = element.elements(Transform.ELEMENT_NAME);
        Element elem = null;
        int size = l.size();
        for(int i = 0; i < size; i++) {
            elem = (Element)l.get(i);
            if(elem != null) {
                Attribute alg = elem.attribute(Transform.ALGORITHM_ATTRIBUTE);
                if(alg != null) {
                    String a = alg.getText();
                    if((a != null) && (a.equalsIgnoreCase(aAlgorithm))) {
                        element.remove(elem);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Transforms element name
     */
    public static final String ELEMENT_NAME = "Transforms";

    /**
     * Transforms algorithm
     */
    public static final String ALGORITHM_ATTRIBUTE = "Algorithm";
}
