package com.elronor.businessprotocol.xml.tree;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.xml.transform.TransformerException;

/** 
 * The abstract document, which wraps a Document from the dom4j package.
 *
 * For example:
 *
 * <PRE>
 * public class DummyDocument extends AbstractDocument {
 * }
 * </PRE>
 *
 * @see org.dom4j.Document
 */
public interface IDocument extends INodeOperator {

	
    /** 
     * Method to perform an XSL Stylesheet tranformation on this document. 
     * 
     * @param xslStream The StyleSheet inputStream to be used during the tranformation.
     * @param parameters A hashtable of parameters to be passed to the tranformation.
     *
     * @return InputStream The document after applying the transformation.
     *
     * @exception TransformerException if there is any exception during the 
     *			transformation.
     *
     */
    public InputStream transform(InputStream xslStream, Hashtable parameters)
	    throws TransformerException;

    /** 
     * Method to perform an XSL Stylesheet tranformation on this document. 
     * 
     * @param xslStream The StyleSheet inputStream to be used during the tranformation.
     * @param parameters A hashtable of parameters to be passed to the tranformation.
     * @param os A stream to write the result of the tranformation to.
     *
     * @exception TransformerException if there is any exception during the 
     *			transformation.
     *
     */
    public void transform(InputStream xslStream, Hashtable parameters, OutputStream os)
	    throws TransformerException;

    /**
     * Get underlying document.  If something is wrong with the
     * Document object, null may be returned.
     *
     * @return                          Document
     */
    public Object getDocument();
}
