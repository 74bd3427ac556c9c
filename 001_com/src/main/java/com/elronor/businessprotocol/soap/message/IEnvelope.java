package com.elronor.businessprotocol.soap.message;

import com.elronor.businessprotocol.xml.tree.IElement;

/**
 * SOAP Envelope wrapper giving access to its Header and Body.
 */
public interface IEnvelope extends IElement{
	// Envelope constants
	public final static String ENVELOPE_ELEM		="Envelope";
	/**
	 * Attribute names used on header entries. Both actor and role are defined here.
	 */
	public final static String MUST_UNDERSTAND_ATTR	="mustUnderstand";
	public final static String ACTOR_ATTR			="actor";
	public final static String ROLE_ATTR			="role";

	/**
	 * Get the body from the envelope or body that was set by setSoapBody method
	 */
	public IBody getSoapBody();
	/**
	 * Set the body of this envelope
	 * @param soapBody
	 */
	public void setSoapBody(IBody soapBody);
	/**
	 * Get the header of this envelope
	 */
	public IHeader getSoapHeader();
	/**
	 * Set the headers for this envelope
	 * @param soapHeader
	 */
	public void setSoapHeader(IHeader soapHeader);
}
