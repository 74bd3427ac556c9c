package com.elronor.crossworks.provider;

import com.elronor.crossworks.Capabilities;

/**
 *	Provides general information on the JCE.
 */
public interface JCEInfo
{
	// Provider name
	public String getProvider();

	
	// Capabilities of this JCE
	public Capabilities getCapabilities();


	// What is the algorithm name for DSA operations
	public String getAlgorithmNameForDSA();


	// What is the algorithm name for RSA operations
	public String getAlgorithmNameForRSA();


	//
	// Algorithm naming - MessageDigests
	//

	// What is the algorithm name for MD2 operations
	public String getDigestNameForMD2();

	// What is the algorithm name for MD4 operations
	public String getDigestNameForMD4();

	// What is the algorithm name for MD5 operations
	public String getDigestNameForMD5();

	// What is the algorithm name for SHA operations
	public String getDigestNameForSHA();

	// What is the algorithm name for SHA1 operations
	public String getDigestNameForSHA1();


	//
	// Algorithm naming - mac
	//

	// HMAC with SHA1
	public String getMacNameForHmacSHA1();

	// cast5 mac
	public String getMacNameForCast5Mac();

	// password-based MAC
	public String getMacNameForPasswordBasedMac();

	//
	// Algorithm naming - Signature instances
	//

	// What is the algorithm name for DSA with SHA1 operations
	public String getSignatureNameForDSAWithSHA1();

	// MD2 with RSA
	public String getSignatureNameForMd2WithRSAEncryption();

	// MD4 with RSA
	public String getSignatureNameForMd4WithRSAEncryption();

	// MD5 with RSA
	public String getSignatureNameForMd5WithRSAEncryption();

	// SHA1 with RSA
	public String getSignatureNameForSha1WithRSAEncryption();

	// SHA1 with RSA signature
	public String getSignatureNameForSha1WithRSASignature();

	// DSA digest encryption name
	public String getSignatureNameForDSADigestEncryption();

	// RSA digest encryption name
	public String getSignatureNameForRSADigestEncryption();

	//
	// Algorithm naming - Ciphers
	//

	// RSA envelope transforms
	public String getCipherTransformForRSAEnvelope();

	// RSA signature transforms
	public String getCipherTransformForRSASignature();

	// RC2 in CBC mode
	public String getCipherTransformForRC2_CBC();

	// DES in CBC mode
	public String getCipherTransformForDES_CBC();

	// Triple DES in CBC mode
	public String getCipherTransformForTripleDES_CBC();

	// RC4 transform
	public String getCipherTransformForRC4();

	// CAST5 in CBC mode
	public String getCipherTransformForCast5CBC();

	// PBE w/MD5 and DES
	public String getCipherTransformForPbeWithMD5AndDES_CBC();

	// pbe w/sha and 128-bit rc4
	public String getCipherTransformForPbeWithSHAAnd128BitRC4();

	// pbe w/sha and 40-bit rc4
	public String getCipherTransformForPbeWithSHAAnd40BitRC4();

	// pbe w/sha and 2-key des3
	public String getCipherTransformForPbeWithSHAAnd2_KeyTripleDES_CBC();

	// pbe w/sha and 3-key des3
	public String getCipherTransformForPbeWithSHAAnd3_KeyTripleDES_CBC();

	// pbe w/sha and 128-bit rc2
	public String getCipherTransformForPbeWithSHAAnd128BitRC2_CBC();

	// pbe w/sha and 40-bit rc2
	public String getCipherTransformForPbeWithSHAAnd40BitRC2_CBC();
}
