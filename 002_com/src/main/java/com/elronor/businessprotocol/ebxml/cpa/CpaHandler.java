package com.elronor.businessprotocol.ebxml.cpa;

import java.io.InputStream;
import java.util.Hashtable;

import com.elronor.businessprotocol.ebxml.cpa.document.CpaDocument;

/**
 * Interface that must be implemented by all classes that implement a
 * CPA Handler.<br>
 * A CPA Handler provides CPA documents for parties. Handlers are created by
 * the CpaHandlerFactory from the CPAHandlerConfig.xml file, where each
 * CPAHandler entry gives the implementing class and the properties passed
 * to it, e.g.:
 * <pre>
 * &lt;CPAHandlerConfig&gt;
 *    &lt;CPAHandler type="DEFAULT" default="true" classname="..."&gt;
 *       &lt;Property name="CONFIG"&gt;C:\ebxml\sampleCPAHandler.xml&lt;/Property&gt;
 *    &lt;/CPAHandler&gt;
 * &lt;/CPAHandlerConfig&gt;
 * </pre>
 */


public interface CpaHandler {


    /**
     * Get a list of all property name/value pairs
     * @return Hashtable cantaining property name/value pairs
     */
    public Hashtable getProperties();


    /**
     * Set the specified property name/value pairs for use in the handler
     * @param props Hashtable cantaining property name/value pairs
     * @exception CpaDataException Thrown if a data error occurred.
     */
    public void setProperties(Hashtable props) throws CpaDataException;


    /**
     * Access to the local Party's CPA (inputstream form).
     * @param identifier Identifier associated with the requested local Party
     * or <i>null</i> to access the default local Party.
     * @return Input stream for parsing or null if not found
     * @exception CpaDataException Thrown if a data error occurred.
     */
    public InputStream getInputStream(String identifier)
	throws CpaDataException;


    /**
     * Access to the specified Parties CPA (inputstream form).
     * @param localIdentifier Identifier associated with the local Party
     * or <i>null</i> to access the default local Party.
     * @param tradingPartnerIdentifier Identifier associated with the Trading
     * Partner
     * @return Input stream for parsing or null if not found
     * @exception CpaDataException Thrown if a data error occurred.
     */
    public InputStream getInputStream(String localIdentifier,
	String tradingPartnerIdentifier)
	throws CpaDataException;


    /**
     * Access to the local Parties CPA.
     * @param identifier Identifier associated with the requested Party
     * @return CpaDocument
     * @exception CpaDataException Thrown if a data error occurred.
     */
    public CpaDocument getDocument(String identifier) throws CpaDataException;


    /**
     * Access to the specified Parties CPA.
     * @param localIdentifier Identifier associated with the local Party
     * or <i>null</i> to access the default local Party.
     * @param tradingPartnerIdentifier Identifier associated with the Trading
     * Partner
     * @return CpaDocument
     * @exception CpaDataException Thrown if a data error occurred.
     */
    public CpaDocument getDocument(String localIdentifier,
	String tradingPartnerIdentifier) 
	throws CpaDataException;
}
