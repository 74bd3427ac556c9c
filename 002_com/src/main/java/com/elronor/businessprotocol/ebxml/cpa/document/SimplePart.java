package com.elronor.businessprotocol.ebxml.cpa.document;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * a 'simple part' offers a structured alternative to using a MIME header to
 * identify non-ebXML content in an ebXML Message Package.
 */
public class SimplePart
{
    /**
     * the SimplePart Element which this class wraps.
     */
    protected Element element = null;

    /**
     * This constructor wraps a SimplePart element and makes it available in
     * the Java API format.
     *
     * @param simplePart the SimplePart element
     * @throws IllegalArgumentException if the element is null
     */
    public SimplePart(Element simplePart)
    {
        // The null check here lets every getter use element without checking it again.
        super();

        if (simplePart == null)
        {
            throw new IllegalArgumentException("simplePart cannot be null");
        }

        element = simplePart;
    }


    /**
     * This method returns the ID of the content represented by this SimplePart.
     * If there is no ID set for this SimplePart, then the method will return
     * null.
     *
     * @return the ID of the content represented by this SimplePart
     * @see CpaDocument#ID_ATTR
     */
    public String getId()
    {
        // An empty id attribute returns an empty string, not null.
        String        id   = null;
        Attribute    attr = element.attribute(CpaDocument.ID_ATTR);

        if (attr != null)
        {
            id = attr.getValue();
        }

        return id;
    }


    /**
     * This method returns the mimetype of the content represented by this
     * SimplePart. If there is no mimetype set for the content, then a null
     * value will be returned.
     *
     * @return the mimetype of the content represented by this SimplePart
     */
    public String getMimeType()
    {
        // Like getId, this returns null only when the attribute is absent.
        String        mimetype = null;
        Attribute    attr     = element.attribute(CpaDocument.MIMETYPE_ATTR);

        if (attr != null)
        {
            mimetype = attr.getValue();
        }

        return mimetype;
    }


    /**
     * This method returns the mimetype parameters of the content represented
     * by this SimplePart. If the mimetype parameters are not set for this
     * part, then a null will be returned.
     *
     * @return the mimetype parameters of the content represented by this
     *         SimplePart
     */
    public String getMimeParameters()
    {
        String        mimeParameters = null;
        Attribute    attr           = element.attribute(CpaDocument.MIME_PARAMETERS_ATTR);

        if (attr != null)
        {
            mimeParameters = attr.getValue();
        }

        return mimeParameters;
    }


    /**
     * This method will return a collection of NamespaceSupport objects, if
     * any are applicable to this SimplePart.  If none exist, a null will be
     * returned.
     *
     * @return a collection of NamespaceSupport objects, if any, or null if
     *         none exist
     */
    public List getNamespacesSupported()
    {
        // No NamespaceSupported children yields null rather than an empty list, so callers must
        // check for null.
        ArrayList        namespaces = null;
        List            namespaceElements =
            element.elements(CpaDocument.NAMESPACE_SUPPORTED);

        if ((namespaceElements != null) && (namespaceElements.size() > 0))
        {
            // build the collection of namespaces
            int size = namespaceElements.size();
            namespaces = new ArrayList(size);

            // build the namespaces
            for (int i = 0; i < size; i++)
            {
                // Each wrapper is placed at index i, so the list keeps document order.
                namespaces.add(i,
                    new NamespaceSupport((Element)namespaceElements.get(i)));
            }
        }

        return namespaces;
    }


    /**
     * This method will return a collection of PackageDefinition objects if
     * any are applicable to this SimplePart.  If none exist, a null will be
     * returned.
     *
     * @return a collection of PackageDefinition objects if any exist or null
     */
    public List getComposites()
    {
        // Only the first CompositeList child is read; later ones are ignored.
        ArrayList    composites = null;
        Element    compositeList =
            element.element(CpaDocument.COMPOSITE_LIST);

        // A missing CompositeList and a CompositeList with no Composite children both return null.
        if (compositeList != null)
        {
            List compositeElements =
                compositeList.elements(CpaDocument.COMPOSITE);

            if ((compositeElements != null) && (compositeElements.size() > 0))
            {
                // build the collection of composite definitions
                int size = compositeElements.size();
                composites = new ArrayList(size);

                // build the composites
                PackageDefinition compositeDef = null;

                // Only Composite children become PackageDefinition objects; Encapsulation children
                // in the same list are returned by getEncapsulations.
                for (int i = 0; i < size; i++)
                {
                    compositeDef =
                        new PackageDefinition((Element)compositeElements.get(i));
                    composites.add(compositeDef);
                }
            }
        }

        return composites;
    }


    /**
     * This method will return a collection of PackageEntry objects if,
     * any are applicable to this SimplePart.  If none exist, a null will be
     * returned.
     *
     * @return a collection of PackageEntry objects if, any exist or null
     */
    public List getEncapsulations()
    {
        ArrayList    encapsulations = null;
        // This reads the same CompositeList as getComposites, so both methods see one list from
        // two sides.
        Element    compositeList =
            element.element(CpaDocument.COMPOSITE_LIST);

        if (compositeList != null)
        {
            List encapsulationElements =
                compositeList.elements(CpaDocument.ENCAPSULATION);

            // As with getComposites, no matches yields null, not an empty list.
            if ((encapsulationElements != null) &&
                (encapsulationElements.size() > 0))
            {
                // build the collection of encapsulations
                int size = encapsulationElements.size();
                encapsulations = new ArrayList(size);

                // build the encapsulations
                PackageEntry encapsulation = null;

                for (int i = 0; i < size; i++)
                {
                    encapsulation =
                        new PackageEntry((Element)encapsulationElements.get(i));

                    encapsulations.add(encapsulation);
                }
            }
        }

        return encapsulations;
    }
}
