/*
 * Event whose source object is itself the arriving integration document, exposed with its own type
 * through getDocument.
 */
package com.elronor.cybervan.api;

import java.util.EventObject;

public class DocumentArrivalEvent extends EventObject {

	static final long serialVersionUID = -421408479426146137L;
	
	private IntegrationDocument document;
	
    public DocumentArrivalEvent(Object source) {
    	super(source);
    	// A source that is not an IntegrationDocument fails here with ClassCastException.
    	document = (IntegrationDocument)source;
    }
    
    public IntegrationDocument getDocument() {
    	return document;
    }

}
