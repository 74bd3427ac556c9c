/*
 * Collects the key material and algorithms needed to sign and encrypt one document, all read once
 * in the constructor and then served by plain getters. Keys come from one of two sources: a
 * personal security environment when the document names one, otherwise the document's own key
 * store, with aliases taken from the store and the password from the document. The algorithms,
 * encryption certificate and key length are then read from the document in both cases. The
 * key-encryption algorithm is always RSA. Later changes to the document are not seen by an
 * existing instance.
 */
package com.elronor.packager.framework;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.certmgmt.CertificateId;
import com.elronor.crossworks.certmgmt.PersonalSecurityEnvironment;
import com.elronor.crossworks.certmgmt.PseException;
import com.elronor.crossworks.certmgmt.PseId;
import com.elronor.crossworks.certmgmt.Policy;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.security.KeyStoreException;

public class CrossworksSecurity implements PackagerSecurity
{
	protected String encryptionKeyAlias;
	protected String encryptionKeyPassword;
	protected int encryptionKeyLength;
	protected String signingKeyAlias;
	protected String signingKeyPassword;
	protected CycloneKeyStore keyStore;
	protected AlgorithmIdentifier digestAlgorithm;
	protected AlgorithmIdentifier encryptionAlgorithm;
	protected CrossworksCertificate encryptionCertificate;
	protected AlgorithmIdentifier keyEncryptionAlgorithm;
	protected PseId pseId;

	/**
	 * pseId is assigned before setPSEInformation runs because that method reads the field rather
	 * than taking a parameter.
	 */
	public CrossworksSecurity(Document document) throws KeyStoreException, DocumentAccessException, PackagerSecurityException
	{
		pseId = document.getPSEId();
		if( pseId != null ) {
			// In this branch the document's key password is never consulted; aliases and passwords
			// come from the PSE policy.
			setPSEInformation();
		} else {
			// No PSE, so get the key store from the document
			keyStore = document.getCycloneKeyStore();

			// Take the key aliases from the key store and the passwords from the document
			if( keyStore != null ) { setKeyStoreInformation( document ); }
		}
		// These reads run whichever key source was chosen above.
		encryptionAlgorithm = document.getEncryptionAlgorithm();
		encryptionCertificate = document.getEncryptionCertificate();
		encryptionKeyLength = document.getEncryptionKeyLength();

		digestAlgorithm = document.getDigestAlgorithm();
		// Not taken from the document: every instance gets a clone of
		// AlgorithmIdentifier.rsaEncryption rather than the shared constant itself.
		keyEncryptionAlgorithm = (AlgorithmIdentifier)AlgorithmIdentifier.rsaEncryption.clone();
	}

	public AlgorithmIdentifier getDigestAlgorithm() { return digestAlgorithm; }
	public AlgorithmIdentifier getEncryptionAlgorithm() { return encryptionAlgorithm; }
	public CrossworksCertificate getEncryptionCertificate() { return encryptionCertificate; }
	public int getEncryptionKeyLength() { return encryptionKeyLength; }
	public AlgorithmIdentifier getKeyEncryptionAlgorithm() { return keyEncryptionAlgorithm; }

	/**
	 * Alias and password getters return null when the document has neither a PSE nor a key store,
	 * or when the PSE policy has no preferred id for that use.
	 */
	public CycloneKeyStore getKeyStore() { return keyStore; }
	public  String getEncryptionKeyAlias() { return encryptionKeyAlias; }
	public  String getEncryptionKeyPassword() { return encryptionKeyPassword; }
	public  String getSigningKeyAlias() { return signingKeyAlias; }
	public  String getSigningKeyPassword() { return signingKeyPassword; }
	public  PseId getPSEId() { return pseId; }

    /**
     * Called only after keyStore is known to be non-null. Both passwords are set from the same
     * document value.
     */
    protected void setKeyStoreInformation( Document document ) throws DocumentAccessException
    {
		encryptionKeyAlias = keyStore.getEncryptionAlias();
		signingKeyAlias = keyStore.getSigningAlias();

		encryptionKeyPassword = document.getKeyPassword();
		signingKeyPassword = document.getKeyPassword();
	}

	protected void setPSEInformation() throws PackagerSecurityException
	{
		try {
			// Accessing the certificate requires access to the PSE to look up the managed key
			PersonalSecurityEnvironment pse = PersonalSecurityEnvironment.getInstance( pseId );
			// A missing PSE becomes a PackagerSecurityException naming the id, instead of a
			// NullPointerException on the next line.
			if( pse == null ) { throw new PackagerSecurityException( "No PSE found for id \"" + pseId + '"' ); }

			keyStore = pse.getKeyStore();

			Policy policy = pse.getPolicy();

			// The signing and encryption ids are resolved independently; a null id leaves that
			// alias and password unset.
			CertificateId id = policy.getPreferredSigningId();
			if( id != null ) {
				signingKeyAlias = PersonalSecurityEnvironment.getPrivateKeyAlias( id );
				signingKeyPassword = PersonalSecurityEnvironment.getPrivateKeyPassword( id );
			}

			id = policy.getPreferredEncryptionId();
			if( id != null ) {
				encryptionKeyAlias = PersonalSecurityEnvironment.getPrivateKeyAlias( id );
				encryptionKeyPassword = PersonalSecurityEnvironment.getPrivateKeyPassword( id );
			}
		} catch( PseException e ) {
			// The PseException is kept as the cause, so the underlying failure is not lost.
			throw new PackagerSecurityException( "Unable to retrieve managed private key information", e );
		}
	}
}
