/*
 * Gathers signing and encryption settings from a Document once, at construction, and exposes them
 * read-only through PackagerSecurity. Key material comes from one of two sources. If the document
 * names a PSE id, the key store, aliases and passwords are looked up in the PSE registry.
 * Otherwise the document's own key store supplies the aliases, and the document's key password is
 * used for both keys. With neither source, those fields stay null. Algorithm settings are read in
 * every case.
 */
package com.elronor.packager.framework;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.certmgmt.CertManagementException;
import com.elronor.crossworks.certmgmt.KeyEntry;
import com.elronor.crossworks.certmgmt.KeyInfo;
import com.elronor.crossworks.certmgmt.PseEntry;
import com.elronor.crossworks.certmgmt.SessionId;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.x509.CyberCertificate;
import com.elronor.packager.PackagerSecurityException;

import java.security.KeyStoreException;

public class CrossworksSecurity implements PackagerSecurity
{
	public CrossworksSecurity( Document document )
		throws KeyStoreException, DocumentAccessException, 
			   PackagerSecurityException
	{
		// The PSE id is checked first; when it is present, the document's key store is never asked
		// for.
		pseId = document.getPSEId();
		if ( pseId != null )
			setPSEInformation();
		else
		{
			keyStore = document.getCycloneKeyStore();
			if ( keyStore != null )
				setKeyStoreInformation( document );
		}
		// Runs after either branch, so algorithm settings are filled even when no key material was
		// found.
		encryptionAlgorithm = document.getEncryptionAlgorithm();
		encryptionCertificate = document.getEncryptionCertificate();
		encryptionKeyLength = document.getEncryptionKeyLength();
		digestAlgorithm = document.getDigestAlgorithm();
		// The key-encryption algorithm is always RSA, whatever the document says.
		keyEncryptionAlgorithm = (AlgorithmIdentifier)AlgorithmIdentifier.rsaEncryption.clone();
	}

	// PackagerSecurity interface methods *********************************
	public AlgorithmIdentifier getDigestAlgorithm()
	{ return digestAlgorithm; }

	public AlgorithmIdentifier getEncryptionAlgorithm()
	{ return encryptionAlgorithm; }

	public CyberCertificate getEncryptionCertificate()
	{ return encryptionCertificate; }

	public int getEncryptionKeyLength()
	{ return encryptionKeyLength; }

	public AlgorithmIdentifier getKeyEncryptionAlgorithm()
	{ return keyEncryptionAlgorithm; }

	public CycloneKeyStore getKeyStore()
	{ return keyStore; }

	public String getEncryptionKeyAlias()
	{ return encryptionKeyAlias; }

	public String getEncryptionKeyPassword()
	{ return encryptionKeyPassword; }

	public String getSigningKeyAlias()
	{ return signingKeyAlias; }

	public String getSigningKeyPassword()
	{ return signingKeyPassword; }

	public SessionId getPSEId()
	{ return pseId; }

	// internal methods ***************************************************
	protected void setKeyStoreInformation( Document document )
		throws DocumentAccessException
	{
		// Aliases come from the key store itself, and one document password serves both signing
		// and encryption.
		encryptionKeyAlias = keyStore.getEncryptionAlias();
		signingKeyAlias = keyStore.getSigningAlias();
		encryptionKeyPassword = document.getKeyPassword();
		signingKeyPassword = document.getKeyPassword();
	}

	protected void setPSEInformation()
		throws PackagerSecurityException
	{
		try
		{
			// An unknown id becomes a PackagerSecurityException quoting the id.
			PseEntry pseEntry = PseEntry.lookup( pseId );
			if ( pseEntry == null )
				throw new PackagerSecurityException( "No PSE found for id \"" + pseId + '"' );

			keyStore = pseEntry.getKeyStore();

			KeyInfo keyInfo = pseEntry.getKeyInfo();
			KeyEntry signingKey = keyInfo.getSigningKey();
			// A missing signing or encryption key leaves that alias and password null rather than
			// failing, so a PSE may hold only one of the two.
			if ( signingKey != null )
			{
				signingKeyAlias = PseEntry.getAlias( signingKey );
				signingKeyPassword = PseEntry.getPassword( signingKey );
			}

			KeyEntry encryptionKey = keyInfo.getEncryptionKey();
			if ( encryptionKey != null )
			{
				encryptionKeyAlias = PseEntry.getAlias( encryptionKey );
				encryptionKeyPassword = PseEntry.getPassword( encryptionKey );
			}
		}
		catch ( CertManagementException e )
		{ 
			// Certificate-management failures are wrapped with their cause kept.
			throw new PackagerSecurityException( "Unable to retrieve managed private " +
												 "key information", e ); 
		}
	}

	/**
	 * All are set only during construction; any that the chosen source lacked remain null, or 0
	 * for the key length.
	 */
	protected int encryptionKeyLength;
	protected String encryptionKeyAlias;
	protected String encryptionKeyPassword;
	protected String signingKeyAlias;
	protected String signingKeyPassword;
	protected CycloneKeyStore keyStore;
	protected AlgorithmIdentifier digestAlgorithm;
	protected AlgorithmIdentifier encryptionAlgorithm;
	protected CyberCertificate encryptionCertificate;
	protected AlgorithmIdentifier keyEncryptionAlgorithm;
	protected SessionId pseId;
}
