package com.elronor.businessprotocol.xml.tree;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.dom4j.Namespace;

/** 
 * The abstract Node, which wraps a Node from the dom4j
 * package.
 *
 * @see org.dom4j.Node
 */
public abstract class AbstractNode implements Serializable {

//------------------------------------------------------------------------------
//
//  Protected data
//
//------------------------------------------------------------------------------
    /** The logger instance */
    protected static Logger cat =
        Logger.getLogger(AbstractNode.class.getName());

    /**
     * Get the namespace of this Node. 
     *
     * @return                          namespace defined by this Node
     */
    public abstract Namespace getNamespace();

    /**
     * Returns the location where the XML schema to validate this document
     * is located.
     *
     * @return							schema location of this document
     */
    public abstract String getSchemaLocation();
}
