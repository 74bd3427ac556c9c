package com.elronor.idk.soap.faults;

import org.apache.soap.Fault;

/**
 * A fault consumer consumes a SOAP fault and attempts to resurrect the Java exception originally
 * producing the fault.  If the fault can not be resurrected into an exception, the implementing class
 * will simply return null.
 *
 */
public interface FaultConsumer
{

	/**
	 * Returns a {@link java.lang.Exception Exception} object, if one can be produced from the given SOAP
	 * fault.  If the fault can not be resurrected to an exception, the method simply returns null.
	 * @param fault
	 * @return Exception
	 */
	Exception consume(Fault fault);

}
