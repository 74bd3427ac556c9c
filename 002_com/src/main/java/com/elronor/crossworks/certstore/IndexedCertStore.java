package com.elronor.crossworks.certstore;

import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.math.BigInteger;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stores X.509 certificates, indexed by subject and by issuer and serial number.
 *
 */
public class IndexedCertStore
	extends com.elronor.crossworks.database.ObjectList
{
	//--ivars------------------------------------------------------------
	protected Hashtable certsBySubject;
	/**
	 * Issuer DN maps to a Hashtable from serial number to certificate, so issuer plus serial names
	 * at most one certificate. certsBySubject maps subject DN to a Vector of certificates.
	 */
	protected Hashtable certsByIssuerAndSerial;

	//--constructor------------------------------------------------------
	/* none */

	//--instance methods--------------------------------------------------	
	/**
	 * Adds the specified certificate to the store.
	 */
	public void add(CrossworksCertificate certificate)
	{
		// The backing list and both indexes change together, and remove undoes all three. Adding
		// the same certificate twice lists it twice under its subject but once under issuer and
		// serial.
		super.addElement(certificate);
		indexBySubject(certificate);
		indexByIssuerAndSerial(certificate);
	}

	/**
	 * Certificates are keyed by the DistinguishedName of the Issuer.
	 * Each DN may have one or more certificates associated to it; they
	 * are keyed by the serial number.
	 */
	protected void indexByIssuerAndSerial(CrossworksCertificate certificate)
	{
		DistinguishedName key = certificate.getIssuer();
		Hashtable table = (Hashtable)certsByIssuerAndSerial.get(key);
		
		if (null == table)
		{
			table = new Hashtable();
			certsByIssuerAndSerial.put(key, table);
		}

		table.put(certificate.getSerialNumber(), certificate);
	}

	/**
	 * Certificates are keyed by the DistinguishedName of the Subject. Multiple
	 * certificates may be associated to the DN.
	 */
	protected void indexBySubject(CrossworksCertificate certificate)
	{
		DistinguishedName key = certificate.getSubject();
		Vector certs = (Vector)certsBySubject.get(key);
		
		if (null == certs)
		{
			certs = new Vector();
			certsBySubject.put(key, certs);
		}
		
		// Empty vectors are dropped on removal, so a stored subject key always has at least one
		// certificate.
		certs.add(certificate);
	}


	/**
	 * Find a certificate given the issuer and serial number.
	 */
	public boolean findByIssuerAndSerial(DistinguishedName issuer, BigInteger serial, Vector output)
	{
		Hashtable table = (Hashtable)certsByIssuerAndSerial.get(issuer);
		
		if (null == table)
		{
			return false;
		}
		
		CrossworksCertificate certificate = (CrossworksCertificate)table.get(serial);
		
		if (null == certificate)
		{
			return false;
		}
		
		// Results are appended and output is never cleared. When false is returned, output is left
		// untouched.
		output.add(certificate);
		return true;
	}

	/**
	 * Finds one or more certificates for which the subject matches the specified
	 * distinguished name.
	 */
	public boolean findBySubject(DistinguishedName subject, Vector output)
	{
		Vector certs = (Vector)certsBySubject.get(subject);
		
		if (null == certs)
		{
			return false;
		}
		
		output.addAll(certs);
		return true;
	}

	/**
	 * Initialize the collection.
	 */
	protected void initialize()
	{
		super.initialize();
		// Every other method uses these tables without a null check.
		certsBySubject = new Hashtable();
		certsByIssuerAndSerial = new Hashtable();
	}
	
	/**
	 * Removes the specified certificate from the store.
	 */
	public void remove(CrossworksCertificate certificate)
	{
		super.removeElement(certificate);
		removeFromSubjectIndex(certificate);
		removeFromIssuerAndSerialIndex(certificate);
	}
	
	protected void removeFromIssuerAndSerialIndex(CrossworksCertificate certificate)
	{
		DistinguishedName key = certificate.getIssuer();
		Hashtable table = (Hashtable)certsByIssuerAndSerial.get(key);
		
		if (null == table)
		{
			return;
		}
		
		table.remove(certificate.getSerialNumber());
		
		if (table.isEmpty())
		{
			certsByIssuerAndSerial.remove(key);
		}
	}
	
	protected void removeFromSubjectIndex(CrossworksCertificate certificate)
	{
		DistinguishedName key = certificate.getSubject();
		Vector certs = (Vector)certsBySubject.get(key);
		
		if (null == certs)
		{
			return;
		}
		
		// Vector.remove drops only the first equal element.
		certs.remove(certificate);
		
		if (certs.isEmpty())
		{
			certsBySubject.remove(key);
		}
	}
}
