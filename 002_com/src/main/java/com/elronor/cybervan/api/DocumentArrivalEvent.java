package com.elronor.cybervan.api;

import java.util.EventObject;

public class DocumentArrivalEvent extends EventObject {
/**
 * Creates an event for the arriving document.
 * @param source the arriving IntegrationDocument
 */
public DocumentArrivalEvent(Object source) {
	super(source);

	// The source must be an IntegrationDocument, or this cast throws ClassCastException.
	// EventObject already rejects a null source.
	document = (IntegrationDocument) source;
}
/**
 * Return the arriving document.
 * @return IntegrationDocument
 */
public IntegrationDocument getDocument() {
	return document;
}
/**
 * Set the routing information of this event.
 * @param val the routing information
 */
public void setRoutingInformation(RoutingInformation val) {
	routingInformation = val;
}
public RoutingInformation getRoutingInformation() {
	return routingInformation;
}


private RoutingInformation routingInformation;
private IntegrationDocument document;
static final long serialVersionUID = -421408479426146137L;
}
