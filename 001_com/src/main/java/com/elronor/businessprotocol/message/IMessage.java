package com.elronor.businessprotocol.message;

/**
 * The contract for a business protocol message.
 */
public interface IMessage
{
	/** 
	 * Returns the version of this message.
	 * @return String The version of the message represented by this document.
	 */
	public String getVersion()
		throws MessageException;
		
	/**
	 * Gets the name of the specification (business protocol) for this document.
	 * @return String The name of the business protocol.
	 */
	public String getStandard()
		throws MessageException;
	
	/** 
	 * Returns the message contained in this document.
	 * @return Object The message contained in this document.
	 */
	public Object getMessage()
		throws MessageException;
}
