/*
 * Converts between AuthenticationException and SOAP faults in both directions. produce fills a
 * fault with the shared authentication fault code, the exception message and an optional
 * reason_code attribute. consume rebuilds an AuthenticationException from the fault string and
 * that attribute. Both directions catch and log every failure, so callers get a partly filled
 * fault or a null exception instead of a thrown one.
 */
package com.elronor.idk.soap.faults;

import com.elronor.contract.Assertions;
import com.elronor.idk.authentication.AuthenticationException;
import com.elronor.idk.soap.Constants;

import org.apache.log4j.Category;
import org.apache.soap.Fault;
import org.apache.soap.util.xml.QName;

/**
 * This class provides functionality for producing and consuming
 * {@link com.elronor.idk.authentication.AuthenticationException AuthenticationException} faults.
 *
 */
public class AuthenticationExceptionHandler implements FaultProducer, FaultConsumer
{
	static Category log4jcat = Category.getInstance("com.elronor.idk.soap.faults.AuthenticationExceptionHandler");
	/**
	 * Attribute key shared by produce and consume. It has an empty namespace, so the two sides
	 * match only while both use this same name.
	 */
	private static QName reasonCodeName = new QName("", "reason_code");
	
	/**
	 * This method is thread-safe.
	 */
	public void produce(Throwable fault, Fault soapFault)
	{
		try 
		{
			Assertions.check(fault != null, "Throwable object is null.");
			Assertions.check(soapFault != null, "SOAP fault is null.");
			Assertions.check(fault instanceof AuthenticationException, "Throwable object must be a AuthenticationException");

			String exceptionClass = fault.getClass().getName();
			soapFault.setFaultCode(Constants.AUTHENTICATION_FAULT_CODE);
			soapFault.setFaultString(fault.getMessage());
			
			String reasonCode = ((AuthenticationException) fault).getReasonCode();
			// The attribute is written only for a non-null reason code, so a fault from here may
			// carry no reason_code attribute at all.
			if (reasonCode != null)
				soapFault.setAttribute(reasonCodeName, reasonCode);
		} 
		catch (Exception ex)
		{
			log4jcat.warn("An error occurred while trying to produce a fault : "+ex.getMessage());
		}
	}
	
	/**
	 * This method is thread-safe.
	 */
	public Exception consume(Fault fault)
	{
		try 
		{
			Assertions.check(fault != null, "SOAP fault is null.");
			String faultCode = fault.getFaultCode();
			String faultString = fault.getFaultString();
			String reasonCode = fault.getAttribute(reasonCodeName);
			return new AuthenticationException(faultString, reasonCode);
		} 
		catch (Exception ex)
		{
			log4jcat.warn("An error occurred while trying to consume a fault : "+ex.getMessage());
			return null;
		}
	}
	
}
