/*
 * The two receipt outcomes; the private constructor keeps PROCESSED and FAILED the only instances.
 */
package com.elronor.packager.framework;

public class Disposition extends PackagerStringConstant
{
	private Disposition( String name )
	{
		super( name );
	}

	public static final Disposition PROCESSED = new Disposition( "PROCESSED" );
	public static final Disposition FAILED = new Disposition( "FAILED" );
}
