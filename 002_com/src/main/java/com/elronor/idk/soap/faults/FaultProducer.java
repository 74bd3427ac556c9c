package com.elronor.idk.soap.faults;

import org.apache.soap.Fault;

/**
 * A fault producer fills in a SOAP fault from a Java exception.
 *
 */
public interface FaultProducer 
{

	/**
	 * Produce a SOAP fault from the given fault.
	 * @param input
	 * @param output (returned fault)
	 */
	void produce(Throwable input, Fault output);

}
