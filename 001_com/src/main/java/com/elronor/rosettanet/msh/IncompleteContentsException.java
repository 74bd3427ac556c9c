package com.elronor.rosettanet.msh;

import com.elronor.businessprotocol.msh.MessageServiceHandlerException;

/**
 * An exception indicating not enough contents were available in the request
 * document.
 */
public class IncompleteContentsException
	extends MessageServiceHandlerException {
	
	public IncompleteContentsException(int expected, int actual) {
		super(new StringBuffer("Incomplete number of contents.  Expected ")
			.append(expected)
			.append(" but was ")
			.append(actual)
			.toString());
	}

}
