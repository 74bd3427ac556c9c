package com.elronor.businessprotocol.soap.message;

import com.elronor.businessprotocol.xml.tree.IElement;

/**
 * SOAP Body wrapper holding at most one Fault.
 */
public interface IBody extends IElement{
	/**
	 * Local name only. SOAPMessage.validate checks the namespace separately.
	 */
	public final static String BODY_ELEM		="Body";

	/**
	 * Get the SOAP Fault stored within the SOAP Body
	 */
	public IFault getFault();
	
	/**
	 * Set the SOAPFault on the Body
	 * @param fault
	 */
	public void setFault(IFault fault);
}
