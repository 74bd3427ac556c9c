/*
 * Carries an integer error code and its own message text, either of which may be left unset;
 * getMessage returns the stored text rather than the superclass message. When built from a message
 * only, the code stays 0, so describeCode returns "Unknown code:  0".
 */
package com.elronor.crossworks.pkix;

import java.security.GeneralSecurityException;

/* Class:		PkixException 
**
** Description:	Root exception class representing any error that might
**				occurr during pkix operation. */

// TODO JavaDoc
public class PkixException extends GeneralSecurityException
{
	public static final int GENERAL_ERROR           = 1;

	private int code;
	private String message;


	public PkixException(int code, String message)
    {
		super();
		this.code = code;
		this.message = message;
	}
	
	
	public PkixException(String message)
    {
		super();
		this.message = message;
	}
	
	
	public PkixException(int code)
    {
		super();
		this.code = code;
	}
	
	
	public int getCode()
    {
		return code;
	}


	public String getMessage()
    {
		return message;
	}


	public String describeCode()
    {
        switch(code) {
        case GENERAL_ERROR :
            return "PKIX General Exception";
        default :
            return "Unknown code:  " + code;
        }
    }
}
