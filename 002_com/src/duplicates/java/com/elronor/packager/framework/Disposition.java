/*
 * Two outcomes a receipt disposition can take, PROCESSED or FAILED; the private constructor keeps
 * the set closed to outside code.
 */
package com.elronor.packager.framework;

public class Disposition extends PackagerStringConstant 
{
	public static final Disposition PROCESSED = new Disposition("PROCESSED");
	public static final Disposition FAILED = new Disposition("FAILED");
	
	private Disposition( String s )
	{
		super( s );
	}
}
