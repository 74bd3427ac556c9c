package com.elronor.crossworks.provider;

import com.elronor.crossworks.Capabilities;
import com.elronor.crossworks.CrossworksContext;
import com.elronor.crossworks.CrossworksProperties;

import java.security.Provider;

/**
 *	The Crossworks Security Service Provider.
 *
 *	@see java.security.Provider
 */
public final class Cyclone
extends Provider
{
	private static final String NAME = "Crossworks";
	private static final double VERSION = 3.0;
	private static final String INFO =
		"Example Vendor, Crossworks Security Provider, " +
		"PKCS12-PBE, Algorithm-specific parameters";


	/**
	 *	Construct a provider encapsulating all services
	 *	for full Crossworks functionality
	 */
	public Cyclone()
	{
		// set the provider
		super(NAME, VERSION, INFO);

		// Register each service
		// SIGNATURE
		put("Signature.Raw/RSA",
			"com.elronor.crossworks.provider.RawRSASignature");

		// CIPHER
		put("Cipher.RC2", "com.elronor.crossworks.provider.RC2Cipher");
		put("Cipher.RC4", "com.elronor.crossworks.provider.RC4Cipher");

		// KeyGenerator
		put("KeyGenerator.RC4",
			"com.elronor.crossworks.provider.RC4KeyGenerator");

		// AlgorithmParameters
		put(
				"AlgorithmParameters.Cast5CBC",
				"com.elronor.crossworks.provider.Cast5CBCParameters");

		put(
				"AlgorithmParameters.Cast5MAC",
				"com.elronor.crossworks.provider.Cast5MACParameters");
		
		put(
				"AlgorithmParameters.Iv",
				"com.elronor.crossworks.provider.IvParameters");

		put("AlgorithmParameters.RC2",
			"com.elronor.crossworks.provider.RC2Parameters");

		put("AlgorithmParameters.PBM",
			"com.elronor.crossworks.provider.PBMParameters");
				
		put("AlgorithmParameters.PBE",
			"com.elronor.crossworks.provider.pkcs12.PbeParameters");

		put("AlgorithmParameterGenerator.PBE",
			"com.elronor.crossworks.provider.pkcs12.PbeParameterGenerator");

		put("AlgorithmParameters.DSA",
			"com.elronor.crossworks.provider.DSAParameters");

		// PKCS12 - PBE ciphers and key store
		put("Cipher.PBEWithSHA1And128BitRC2_CBC",
			"com.elronor.crossworks.provider.pkcs12.Pkcs12Rc2Cipher");
		put("Cipher.PBEWithSHA1And40BitRC2_CBC",
			"com.elronor.crossworks.provider.pkcs12.Pkcs12Rc2Cipher40");
		put("Cipher.PBEWithSHA1And3_KeyTripleDES_CBC",
			"com.elronor.crossworks.provider.pkcs12.Pkcs12DesEde3Cipher");
		put("KeyStore.pkcs12",
			"com.elronor.crossworks.provider.pkcs12.Pkcs12KeyStore");
		
		// messageAuthenticationCode
		put("Mac.Cast5MAC",
			"com.elronor.crossworks.provider.Cast5MAC");
		
		// digest
		put("MessageDigest.MD4",
			"com.elronor.crossworks.provider.MD4");

		// Certificate Management
		put("CertificateFactory.X509",
			"com.elronor.crossworks.provider.X509Factory");

		put("CertificateFactory.X.509",
			"com.elronor.crossworks.provider.X509Factory");

		put("CertStore.LDAP",
			"com.elronor.crossworks.provider.certmgmt.LdapCertificateStore");
		put("CertStore.LDAP ImplementedIn", "Software");
	}


	/**
	 *	Perform Crossworks initialization.
	 */
	public static void initialize()
	{
		CrossworksContext.getInstance().initialize();
	}


	/**
	 *	Get the crypto capabilities.
	 *
	 *	@return The current capabilities.
	 *	@see #initialize
	 */
	public static Capabilities getCryptoCapabilities()
	{
		return CrossworksContext.getInstance().getCapabilities();
	}


	/**
	 *	Get the current crossworks properties for this provider.
	 *
	 *	@return The current provider's crossworks properties.
	 */
	public final static CrossworksProperties getCrossworksProperties()
	{
		return CrossworksContext.getInstance().getProperties();
	}


	/**
	 *	Set the current Crossworks properties for this provider.
	 */
	public final static void setCrossworksProperties(CrossworksProperties props)
	{
		CrossworksContext.getInstance().setProperties(props);
	}
}
