package com.elronor.businessprotocol.xml.tree;

import java.io.IOException;
import java.io.OutputStream;

import org.w3c.dom.Node;

/** 
 * The abstract Node, which wraps a Node from the dom4j
 * package.
 *
 * @see org.dom4j.Node
 */
public interface INodeOperator {

    /**
     * Convert this Node to a String of XML text.
     *
     * This method is equivalent to toXMLString(false).
     *
     * @return                          Node in text form
     * @exception                       AbstractNodeException error occurred
     *                                  during conversion
     */
    public String toXMLString() throws AbstractNodeException;
    
    /**
     * Convert this object to an XML string.
     *
     * @param format                     output should be formatted
     * @return                          Node in text form
     * @exception                       AbstractNodeException error occurred
     *                                  during conversion
     */
    public String toXMLString(boolean format) throws AbstractNodeException;

    /**
     * Prints this object to the specified output stream, but not formatted.
     *
     * <p>This method is equivalent to writeTo(os, false)
     *
     * @param os                        OutputStream for output
     * @exception                       IOException an I/O error has occurred
     * @exception                       AbstractNodeException error occurred
     *                                  during conversion
     */
    public void writeTo(OutputStream os)
        throws AbstractNodeException, IOException;

    /**
     * Prints this object to the specified output stream, formatting if necessary.
     *
     * @param                           os OutputStream for output
     * @param                           format true to pretty print the Node,
     *                                  false to not
     * @exception                       IOException an I/O error has occurred
     * @exception                       AbstractNodeException error occurred
     *                                  during conversion
     */
    public void writeTo(OutputStream os, boolean format)
        throws AbstractNodeException, IOException;

    /**
     * Return the Node as a w3c Node.
     *
     * @return                          w3c representation of Node
     * @exception                       AbstractNodeException error occurred
     *                                  during operation
     */
    public Node asDOMNode() throws AbstractNodeException;
}
