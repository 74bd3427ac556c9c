/*
 * A closed set of compression choices: the class is final and its constructor private, so GZIP,
 * NONE and ZLIB are the only instances.
 */
package com.elronor.packager.framework;

public final class CompressionAlgorithm extends PackagerStringConstant
{
	private CompressionAlgorithm( String name )
	{
		super( name );
	}

	public static final CompressionAlgorithm GZIP = new CompressionAlgorithm( "GZIP" );
	public static final CompressionAlgorithm NONE = new CompressionAlgorithm( "NONE" );
	public static final CompressionAlgorithm ZLIB = new CompressionAlgorithm( "ZLIB" );
}
