package com.elronor.packaging;

import com.elronor.packager.framework.PackagerType;

import java.lang.reflect.Constructor;
import java.util.Hashtable;

/**
 * Instantiates a document handler
 * 
 */
public class DocumentHandlerFactory {
	private static DocumentHandlerFactory instance = null;
	private Hashtable handlers = new Hashtable();
	
 	static Class ebXmlHandlerClass;
 	static Class rosettanetHandlerClass;
 	static Class packagingDocumentClass;
 	
	public static DocumentHandlerFactory getInstance() {
		if (null == instance) {
			instance = new DocumentHandlerFactory();
		}
		return instance;
	}
	
	/**
	 * Creates a new instance of DocumentHandlerFactory.  This constructor makes
	 * the initial associations between the PackagerType and an appropriate
	 * type of handler.
	 */
	private DocumentHandlerFactory() {
		super();
		initializeHandlers();
	}
	
	/**
	 * initialize the packaging document handlers
	 */
	private void initializeHandlers() {
		handlers.put(PackagerType.EBXML, (ebXmlHandlerClass == null) ? (ebXmlHandlerClass = loadClass("com.elronor.packaging.EbXmlHandler")) : ebXmlHandlerClass);
		handlers.put(PackagerType.ROSETTANET, (rosettanetHandlerClass == null) ? (rosettanetHandlerClass = loadClass("com.elronor.packaging.RosettanetHandler")) : rosettanetHandlerClass);
		handlers.put(PackagerType.CIDX, (rosettanetHandlerClass == null) ? (rosettanetHandlerClass = loadClass("com.elronor.packaging.RosettanetHandler")) : rosettanetHandlerClass);
	}

    /**
     * gets a handler for a packaging document.
     * 
     * @param   document    The packaging document to initialize the handler with
     * @return  <code>DocumentHandler</code> initialized with the packaging document,
     *          a <code>NullHandler</code> if no handler fits the document
     */
    public DocumentHandler getHandler(PackagingDocument document) {
    	if (null == document) {
    		throw new IllegalArgumentException("document cannot be null");
    	}
    	
    	PackagerType packagingType = document.getPackagingType();
    	if (null == packagingType) {
    		return new NullHandler(document);
    	}
    	
    	Class handlerClass = (Class) handlers.get(packagingType);
    	if (null == handlerClass) {
    		return new NullHandler(document);
    	}
    	
    	try {
			Constructor construct = handlerClass.getConstructor(
					new Class[] {(packagingDocumentClass == null) ? (packagingDocumentClass = loadClass("com.elronor.packaging.PackagingDocument")) : packagingDocumentClass});
			return (DocumentHandler) construct.newInstance(new Object[] {document});
		} catch (Exception e) {
			return new NullHandler(document);
		}
    }

    /**
     * loads a class
     * 
     * @param	className	Name of class to load
     */
    static Class loadClass(String className) {
    	try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
    }
}
