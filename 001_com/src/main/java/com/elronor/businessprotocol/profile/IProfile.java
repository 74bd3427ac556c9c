package com.elronor.businessprotocol.profile;

import com.elronor.crossworks.x509.CrossworksCertificate;

import java.util.List;

/**
 * Defines the interface for a profile object. Profile objects encapsulate information about
 * a user or company. 
 * 
 */
public interface IProfile {
	
	/**
	 * Get the name of user's primary contact.
	 * @return name of user's primary contact
	 */
	public String getContactName();
		
	/**
	 * Get the telephone number for user's primary contact
	 * @return telephone number for user's primary contact
	 */
	public String getPhoneNumber();

	/**
	 * Get the email address of the user's primary contact.
	 * @return email address of the user's primary contact
	 */
	public String getEmailAddress();
	
	/**
	 * Get the current signing certificate being used by the
	 * user.  A user may have several certificates valid for
	 * signing, and may be changing certificates due to expiration
	 * or revocation.  This method returns the certificate that
	 * is current and valid for signing.
	 * @return current valid signing certificate
	 */
	public CrossworksCertificate getActiveSigningCertificate();
	
	/**
	 * Get the current encryption certificate being used by the
	 * user.  A user may have several certificates valid for
	 * encryption, and may be changing certificates due to expiration
	 * or revocation.  This method returns the certificate that
	 * is current and valid for encryption.
	 * @return current valid encryption certificate
	 */
	public CrossworksCertificate getActiveEncryptionCertificate();
	
	/**
	 * Get a List of all valid certificates for the user.
	 * This may or may not include expired or revoked certificates
	 * and is implemenation-dependant.  Certificates are returned in 
	 * a List of CrossworksCertificate objects.
	 * @return List of valid certificates for the user
	 */
	public List getValidCertificates();
}
