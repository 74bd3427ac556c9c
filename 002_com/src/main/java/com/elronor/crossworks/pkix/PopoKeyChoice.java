package com.elronor.crossworks.pkix;

/* Interface:	PopoKeyChoice 
**
** Description:	Interface implemented by PKIX encodable types that might
**				provide the choice of message.
**
*/

// TODO JavaDoc
public interface PopoKeyChoice
{
	/**
	 * Tag values for the choice of message. They are used as the value of an IntegerValueChoice.
	 */
	public static final int thisMessage			= 0;
	public static final int subsequentMessage	= 1;
}
