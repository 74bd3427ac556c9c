/*
 * Describes one provider setup as fixed algorithm-name strings for each signature, digest, MAC,
 * cipher and password-based cipher role, plus a Capabilities table. The table lists digests,
 * symmetric-cipher key sizes and RSA key sizes, and is built lazily on first request. Every name
 * getter returns a constant and holds no state. Three password-based cipher getters return null
 * instead of a name.
 */
package com.elronor.crossworks.provider;

import com.elronor.crossworks.Capabilities;
import com.elronor.crossworks.KeySizeInfo;

public class JCEInfoIaikCrossworks
	implements JCEInfo
{
	/**
	 * Stays null until getCapabilities first runs initCapabilities; subclasses reading the field
	 * directly may see null.
	 */
	protected Capabilities capabilities;

	/**
	 * Builds a new Capabilities from two digest names, four symmetric-cipher KeySizeInfo entries
	 * and one asymmetric entry. Calling it again replaces any earlier value.
	 */
	protected void initCapabilities()
	{
		String[] digs = {
			"MD5",
			"SHA1"
		};
		// The same array object is passed to both the RC2 and the ARCFour entries below.
		int[] cipherKeyLen = {
			40,
			64,
			128
		};
		KeySizeInfo[] cb = {
			new KeySizeInfo("RC2", 1, 1024, cipherKeyLen),
			new KeySizeInfo("ARCFour", "RC4", 1, 2048, cipherKeyLen),
			new KeySizeInfo("DES", 56),
			new KeySizeInfo("Triple DES", "TRIPLE_DES", 168)
		};
		int[] pubKeyLen = {
			384,
			512,
			1024,
			2048
		};
		KeySizeInfo[] ab = {
			new KeySizeInfo("RSA Encryption", "RSA_ENCRYPTION", 368, 2048, pubKeyLen)
		};
		capabilities = new Capabilities(digs, cb, ab);
	}

	public Capabilities getCapabilities()
	{
		// Fills the field on the first call only; later calls return that same object without
		// rebuilding it.
		if (capabilities == null)
		{
			initCapabilities();
		}
		return capabilities;
	}

	public String getProvider()
	{
		return "Crossworks and Iaik";
	}

	public String getAlgorithmNameForDSA()
	{
		return "DSA";
	}

	public String getAlgorithmNameForRSA()
	{
		return "RSA";
	}

	public String getDigestNameForMD2()
	{
		return "MD2";
	}

	public String getDigestNameForMD4()
	{
		return "MD4";
	}

	public String getDigestNameForMD5()
	{
		return "MD5";
	}

	public String getDigestNameForSHA()
	{
		return "SHA";
	}

	public String getDigestNameForSHA1()
	{
		return "SHA1";
	}

	public String getMacNameForHmacSHA1()
	{
		return "HmacSHA1";
	}

	public String getMacNameForCast5Mac()
	{
		return "Cast5MAC";
	}

	public String getMacNameForPasswordBasedMac()
	{
		return "PBM";
	}

	public String getSignatureNameForDSAWithSHA1()
	{
		return "SHA1withDSA";
	}

	public String getSignatureNameForMd2WithRSAEncryption()
	{
		return "MD2withRSA";
	}

	public String getSignatureNameForMd4WithRSAEncryption()
	{
		return "MD4withRSA";
	}

	public String getSignatureNameForMd5WithRSAEncryption()
	{
		return "MD5withRSA";
	}

	public String getSignatureNameForSha1WithRSAEncryption()
	{
		return "SHA1withRSA";
	}

	/**
	 * Returns the same string as getSignatureNameForSha1WithRSAEncryption, so the two roles map to
	 * one provider name.
	 */
	public String getSignatureNameForSha1WithRSASignature()
	{
		return "SHA1withRSA";
	}

	public String getSignatureNameForDSADigestEncryption()
	{
		return "RawDSA";
	}

	public String getSignatureNameForRSADigestEncryption()
	{
		return "Raw/RSA";
	}

	public String getCipherTransformForRSAEnvelope()
	{
		return "RSA/2/PKCS1Padding";
	}

	public String getCipherTransformForRSASignature()
	{
		return "RSA/1/PKCS1Padding";
	}

	public String getCipherTransformForDES_CBC()
	{
		return "DES/CBC/PKCS5Padding";
	}

	public String getCipherTransformForTripleDES_CBC()
	{
		return "DESede/CBC/PKCS5Padding";
	}

	public String getCipherTransformForRC2_CBC()
	{
		return "RC2/CBC/PKCS5Padding";
	}

	public String getCipherTransformForRC4()
	{
		return "RC4";
	}

	public String getCipherTransformForCast5CBC()
	{
		return "CAST5/CBC/PKCS5Padding";
	}

	public String getCipherTransformForPbeWithMD5AndDES_CBC()
	{
		return "PBEWithMD5AndDES";
	}

	/**
	 * Returns null because no name is given for this role; callers must check for null before
	 * handing the result to a lookup.
	 */
	public String getCipherTransformForPbeWithSHAAnd128BitRC4()
	{
		return null;
	}

	public String getCipherTransformForPbeWithSHAAnd40BitRC4()
	{
		return null;
	}

	public String getCipherTransformForPbeWithSHAAnd2_KeyTripleDES_CBC()
	{
		return null;
	}

	public String getCipherTransformForPbeWithSHAAnd3_KeyTripleDES_CBC()
	{
		return "PBEWithSHA1And3_KeyTripleDES_CBC";
	}

	public String getCipherTransformForPbeWithSHAAnd128BitRC2_CBC()
	{
		return "PBEWithSHA1And128BitRC2_CBC";
	}

	public String getCipherTransformForPbeWithSHAAnd40BitRC2_CBC()
	{
		return "PBEWithSHA1And40BitRC2_CBC";
	}
}
