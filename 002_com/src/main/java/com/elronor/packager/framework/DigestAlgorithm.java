/*
 * Closed set of digest algorithm names used when documents are packaged; the private constructor
 * on this final class keeps the six constants as the only values.
 */
package com.elronor.packager.framework;

/**
 *Digest Algorithm
 */
public final class DigestAlgorithm extends PackagerStringConstant 
{
	public static final DigestAlgorithm MAC = new DigestAlgorithm("MAC");
	public static final DigestAlgorithm MD2 = new DigestAlgorithm("MD2");
	public static final DigestAlgorithm MD4 = new DigestAlgorithm("MD4");
	public static final DigestAlgorithm MD5 = new DigestAlgorithm("MD5");
	/**
	 * SHA and SHA1 are separate constants with distinct strings.
	 */
	public static final DigestAlgorithm SHA = new DigestAlgorithm("SHA");
	public static final DigestAlgorithm SHA1 = new DigestAlgorithm("SHA1");

	private DigestAlgorithm(String name)
	{
		super(name);
	}
}
