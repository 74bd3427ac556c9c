package com.elronor.crossworks.certstore;

import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.x509.CrossworksCrl;

import java.util.Hashtable;

/**
 * Stores CRLs, indexed by issuer.
 *
 */
public class CrlStore extends com.elronor.crossworks.database.ObjectList
{
	//--ivars------------------------------------------------------------
	protected Hashtable crlsByIssuer;

	//--constructor------------------------------------------------------
	/* none */

	//--instance methods--------------------------------------------------
	/**
	 * Adds a CrossworksCrl to the store. It will replace any existing CRL for the
	 * issuer.
	 */
	public void add(CrossworksCrl crl)
	{
		// The index holds at most one CRL per issuer. The new CRL is appended, and any CRL it
		// displaces in the index is removed from the list.
		super.addElement(crl);
		Object removeMe = crlsByIssuer.put(crl.getIssuer(), crl);
		if (removeMe != null)
		{
			super.removeElement(removeMe);
		}
	}
	
	/**
	 * Returns the CRL for the specified issuer.
	 */
	public CrossworksCrl findByIssuer(DistinguishedName distinguishedName)
	{
		// Returns null when no CRL is stored for the issuer.
		return (CrossworksCrl)crlsByIssuer.get(distinguishedName);
	}
	
	/**
	 * Initialize the collection.
	 */
	protected void initialize()
	{
		super.initialize();
		crlsByIssuer = new Hashtable();
	}
	
	/**
	 * Removes the specified CRL form the store.
	 */
	public void remove(CrossworksCrl crl)
	{
		super.removeElement(crl);
		removeFromIndex(crl);
	}
	
	protected void removeFromIndex(CrossworksCrl crl)
	{
		DistinguishedName key = crl.getIssuer();
		
		if (!crl.equals(crlsByIssuer.get(key)))
		{
			return;
		}
		
		crlsByIssuer.remove(key);
	}
}
