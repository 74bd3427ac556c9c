package com.elronor.businessprotocol.mcd;

import com.elronor.businessprotocol.mcd.config.MessagingProtocol;
import com.elronor.businessprotocol.mcd.document.McdDocument;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;
import com.elronor.util.VirtualData;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Defines the interface that must be implemented by SPP specific MCD handlers.
 * The only other information concerning an MCD handler is that it must have
 * a default constructor (empty argument constructor).  This allows the handler
 * to be instantiated using Class.forName(<handler class name>).newInstance().
 * MCD handlers must have the ability to provide an ApplicationDocumentAdapter
 * instance.
 */
public interface McdHandler {
	
	/**
	 * Gets the current MCD
	 * 
	 * @return the McdDocument
	 * @exception McdException
	 */
	public McdDocument getMcdDocument()
		throws McdException;
	
	/**
	 * Sets the current ApplicationDocumentFactoryAdapter for
	 * introspection into the payload document.
	 * 
	 * @param appDocumentFactoryAdapter the ApplicationDocumentFactoryAdapter to set
	 */
	public void setApplicationDocumentAdapterFactory(ApplicationDocumentFactoryAdapter appDocumentFactoryAdapter);
	
	
	/**
	 * Return an ApplicationDocumentFactoryAdapter for
	 * introspection into the payload document.
	 * 
	 * @return the ApplicationDocumentFactoryAdapter
	 */
	public ApplicationDocumentFactoryAdapter getApplicationDocumentAdapterFactory();
	
	/**
	 * Sets the current MCD document
	 * 
	 * @param document the McdDocument to set
	 * @exception McdException
	 */
	public void setMcdDocument(McdDocument document)
		throws McdException;
	
	/**
	 * Sets the current MessagingProtocol configuration
	 * 
	 * @param handlerConfig the MessagingProtocol to set
	 * @exception McdException
	 */
	public void setMcdHandlerConfig(MessagingProtocol handlerConfig)
		throws McdException;
	
	/**
	 * Sets the current MCD document
	 * 
	 * @param inputStream the InputStream containing the MCD to set
	 * @exception McdException
	 */
	public void setMcdDocument(InputStream inputStream)
		throws McdException;
	
	/**
	 * Sets the stylesheet uris
	 * 
	 * @param stylesheetUris the Hashtable containing the stylesheet uris to set
	 * @exception McdException
	 */
	public void setStylesheetUris(Hashtable stylesheetUris)
		throws McdException;
	
	/**
	 * Return the stylesheet uris
	 * 
	 * @return the Hashtable containing the stylesheet uris
	 */
	public Hashtable getStylesheetUris();
	
	/**
	 * Sets the current Properties instance containing mappings of properties from the
	 * handler's configuration file.
	 * 
	 * @param properties the Hashtable to set
	 * @exception McdException
	 */
	public void setProperties(Hashtable properties)
		throws McdException;
	
	/**
	 * Return the current Properties instance map containing mappings of properties from the
	 * handler's configuration file.
	 * 
	 * @return the Properties containing the mapping
	 */
	public Hashtable getProperties();	
	
	
	/**
	 * @return an inputstream representation of the MCD prepared to be attached to the
	 * head of the ApplicationDocumentAdapter's VirtualData, or null.
	 */
	public InputStream getMcdInputStream();
	
	/**
	 * @return the VirtualData representing the entire MCD
	 */
	public VirtualData getMcdVirtualData();
	
	/**
	 * A variant of the method <code>getMcdDocument</code> which
	 * returns the McdDocument instance as an ApplicationDocumentAdapter
	 * 
	 * @see com.elronor.businessprotocol.mcd.McdHandler#getMcdDocument()
	 * @return the McdDocument instance as an ApplicationDocumentAdapter
	 * @exception McdException
	 */
	public ApplicationDocumentAdapter getMcdApplicationDocumentAdapter() 
		throws McdException;
	
	/**
	 * An abstraction to convert contents of one document format
	 * to another. Popualate the ApplicationDocumentAdapter with
	 * data from the MCD.
	 * 
	 * @param DocumentAdapter object which has already been configured
	 * 		with the data structure file uri.
	 * @throws McdException
	 */
	public void buildDocumentFromMcd(ApplicationDocumentAdapter documentAdapter)
		throws McdException;
	
	/**
	 * An abstraction to convert contents of one document format
	 * to another, populate the MCD with data from the Document Adapter
	 * 
	 * @param DocumentAdapter object which has already been configured
	 * 		with the data structure file uri.
	 * @throws McdException, IOException
	 */
	public void buildMcdFromDocument(ApplicationDocumentAdapter documentAdapter)
		throws McdException, IOException;
	
	/**
	 * An abstraction to convert contents of an MCD
	 * to an acknowledgement, populate the DocumentAdapter 
	 * object with data from the MCD
	 * 
	 * @param DocumentAdapter object which has already been configured
	 * 			with the data structure file uri.
	 * @throws McdException
	 */
	public void buildAcknowledgementFromMcd(ApplicationDocumentAdapter documentAdapter)
		throws McdException;
	
	/**
	 * Get this handler's configured maximum number of retries
	 * 
	 * @return int maxretries
	 * @throws McdException
	 */
	public int getNumberOfRetries()
		throws McdException;
	
	/**
	 * Get this handler's configured resend interval
	 * 
	 * @return int resendInterval
	 * @throws McdException
	 */
	public int getResendInterval()
		throws McdException;
	
	/**
	 * Get this handler's standard designation
	 * 
	 * @return String standard
	 */
	public String getStandard();
	
	/**
	 * Get this handler's version designator
	 * 
	 * @return String version
	 */
	public String getVersion();
}
