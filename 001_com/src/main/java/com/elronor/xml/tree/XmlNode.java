package com.elronor.xml.tree;

import org.apache.log4j.Category;
import org.dom4j.Namespace;

/**
 * Abstract base class for all Document and Element classes.
 *
 */
public abstract class XmlNode
    implements java.io.Serializable
{
    /**
     * One static logger is shared by every subclass, and it is named after XmlNode, not after the
     * concrete class.
     */
    protected static Category log = Category.getInstance(XmlNode.class.getName());

    /**
     * Creates a new XmlNode.
     */
    public XmlNode()
    {
    }

    /**
     * Get the Namespace of this node.
     * @return The Namespace.
     */
    public abstract Namespace getNamespace();

    /**
     * Get the schema location for this Node.
     * @return A String indicating the Schema location.
     */
    public abstract String getSchemaLocation();
}
