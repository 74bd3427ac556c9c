package com.elronor.docgen;

/** 
 * This class is used to gather the required XML document creation variables
 **/
public class XmlParams implements DocumentSource2
{
	/**
	 * All fields are raw strings, set directly within the package. DefaultXMLDoc later parses size
	 * as a kilobyte count.
	 */
	String sender, receiver, outputDir, interval, size, numDocs;

	
	/** Overrides default toString **/
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("\nSender: " + sender);
		sb.append("\nReceiver: " + receiver);
		sb.append("\nOutput dir: " + outputDir);
		sb.append("\nInterval: " + interval);
		sb.append("\nSize: " + size);
		sb.append("\nNum docs: " + numDocs);

		return sb.toString();
	}
}
