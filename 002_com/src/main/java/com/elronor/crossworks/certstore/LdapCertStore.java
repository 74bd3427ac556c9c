/*
 * Reads certificates and CRLs in bulk from an LDAP directory through one held connection, turning
 * binary attribute values into CrossworksCertificate and CrossworksCrl objects. connect must run
 * before authenticate, readCertificate, the searches or buildChain, since they all use the
 * connection field it sets. readCertificate and searchCertificates pass each entry to
 * certificateFromEntry, which tries four attribute names in turn and hands each to
 * certificateFromAttribute for decoding. buildChain calls readCertificate repeatedly to climb
 * issuer names. Decoding failures surface as LDAPException on the certificate paths, while
 * searchCrls prints errors and returns what it has gathered.
 */
package com.elronor.crossworks.certstore;

import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.CrossworksCrl;

import java.util.Enumeration;
import java.util.Vector;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

/**
 * A simple bulk retrieval LDAP certificate store based on Netscape LDAP classes.
 */
public class LdapCertStore
{
	//--ivars------------------------------------------------------------
	private String			host;
	private int				port;
	private String			baseDn;
	/**
	 * Null until connect runs; each connect call creates a new connection rather than reusing this
	 * one.
	 */
	private LDAPConnection	connection;

	//--constructor------------------------------------------------------
	public LdapCertStore(String host, int port, String baseDn)
	{
		this.host = host;
		this.port = port;
		this.baseDn = baseDn;
	}

	//--instance methods-------------------------------------------------
	public void connect()
		throws LDAPException
	{
		// A live connection is closed first so reconnecting doesn't leave the old one open; a
		// fresh LDAPConnection is then always created, even if the old one had already dropped.
		if (connection != null && connection.isConnected())
		{
			disconnect();
		}
		connection = null;
		connection = new LDAPConnection();
		connection.connect(host, port);
	}

	public void authenticate(String dn, String password)
		throws LDAPException
	{
		connection.authenticate(dn, password);
	}

	public void disconnect()
		throws LDAPException
	{
		if (connection != null)
		{
			connection.disconnect();
		}
	}

	public CrossworksCertificate readCertificate(String dn)
		throws LDAPException
	{
		CrossworksCertificate	certificate = null;
		LDAPEntry				entry;
		
		try
		{
			// The entry is fetched by its exact DN; the certificate is null when the entry holds
			// none of the attributes certificateFromEntry checks.
			entry = connection.read(dn);
			certificate = certificateFromEntry(entry);
		}
		catch (Asn1Exception e)
		{
			// Asn1Exception is rewrapped so callers handle only LDAPException.
			throw new LDAPException("Error decoding certificate: " + e.toString());
		}
			
		return certificate;
	}
	
	public Vector searchCertificates(String filter, String base)
		throws LDAPException
	{
		Vector				entries = new Vector();
		Vector				certificates = new Vector();
		String[]			attributes = null;
		boolean				attributes_only = false;
		CrossworksCertificate x509;
		
		try
		{
			// Null attributes with attributes_only false asks for every attribute and its values;
			// SCOPE_SUB searches the whole subtree under base.
			LDAPSearchResults results = connection.search(base,
					LDAPConnection.SCOPE_SUB,
					filter,
					attributes,
					attributes_only);
				
				while (results.hasMoreElements())
				{
					entries.addElement(results.next());
				}
 
				// Entries are decoded in result order, one certificate per entry; an entry with
				// none of the certificate attributes adds a null element to the result.
				for (int loop = 0; loop < entries.size(); loop++)
				{
					x509 = certificateFromEntry((LDAPEntry)entries.elementAt(loop));
					certificates.addElement(x509);
				}
		}
		catch (Asn1Exception e)
		{
			throw new LDAPException("Error decoding certificate: " + e.toString());
		}
		catch (Exception e)
		{
			// Any other failure, such as a failed cast or a runtime error, is also turned into an
			// LDAPException carrying only its text.
			throw new LDAPException(e.toString());
		}
			
		return certificates;
	}

	//--protected instance methods----------------------------------------
	protected CrossworksCertificate certificateFromEntry(LDAPEntry entry)
		throws LDAPException, Asn1Exception
	{
		CrossworksCertificate x509 = null;

		// The order sets precedence: userCertificate;binary, then userCertificate, then
		// cACertificate;binary, then cACertificate. The first non-null result wins, and the last
		// call's result, possibly null, is returned as is.
		x509 = certificateFromAttribute(entry, "userCertificate;binary");
		if (x509 != null)
		{
			return x509;
		}
		
		x509 = certificateFromAttribute(entry, "userCertificate");
		if (x509 != null)
		{
			return x509;
		}

		x509 = certificateFromAttribute(entry, "cACertificate;binary");
		if (x509 != null)
		{
			return x509;
		}
		
		return certificateFromAttribute(entry, "cACertificate");
	}

	protected CrossworksCertificate certificateFromAttribute(LDAPEntry entry, String attribute)
		throws LDAPException, Asn1Exception	
	{
		CrossworksCertificate certificate = null;
		byte[] buffer;
		LDAPAttribute ldapAttribute = entry.getAttribute(attribute);
			
		if (ldapAttribute != null)
		{
			Enumeration results = ldapAttribute.getByteValues();
			if (results != null)
			{
				// Each value replaces certificate, so when an attribute has several values only
				// the last decoded one is returned.
				while (results.hasMoreElements())
				{
					buffer = (byte[])results.nextElement();
					// values wrapped in an OCTET STRING are unwrapped first
					if (buffer[0] == 0x04)
					{
						Asn1OctetString octets;
						octets = (Asn1OctetString)Asn1Coder.decodeFromBytes(buffer);
						buffer = (byte[])octets.getValue();
					}
					certificate = new CrossworksCertificate(buffer);
				}
			}
		}
		else
		{
			// A missing attribute prints a line and returns null, so certificateFromEntry moves on
			// to the next name.
			System.out.println("No certificate for " + attribute + " at " + entry.getDN());
		}

		return certificate;
	}
	
	/**
	 * The parameter shadows the baseDn field. Only entries of object class crlDistributionPoint
	 * are read, and every value of certificateRevocationList;binary becomes one CRL. Errors of any
	 * kind are printed, and the CRLs gathered up to that point are returned, so the list can be
	 * partial.
	 */
	public Vector searchCrls(String baseDn)
	{
		Vector				entries = new Vector();
		Vector				crls = new Vector();
		CrossworksCrl		crl = null;
		String[]			attributes = null;
		boolean				attributes_only = false;

		try
		{
			String filter = new String("(objectclass=crlDistributionPoint)");

           LDAPSearchResults results = 
			   connection.search(baseDn,
								 LDAPConnection.SCOPE_SUB,
								 filter,
								 attributes,
								 attributes_only);
  
			   while (results.hasMoreElements())
                {
				  entries.addElement(results.next());
				}
				
				LDAPAttribute attribute;
				Enumeration values;
				byte[] buffer;
				for (int loop = 0; loop < entries.size(); loop++)
				{
					attribute = ((LDAPEntry)entries.
								 elementAt(loop)).
						getAttribute("certificateRevocationList;binary");
					
					if (attribute != null)
					{
						values = attribute.getByteValues();
						if (values != null)
						{
							while (values.hasMoreElements())
							{
								buffer = (byte[])values.nextElement();
								// values wrapped in an OCTET STRING are unwrapped first
								if (buffer[0] == 0x04)
								{
									Asn1OctetString octets;
									octets = (Asn1OctetString)Asn1Coder.decodeFromBytes(buffer);
									buffer = (byte[])octets.getValue();
								}
								crl = new CrossworksCrl(buffer);
								crls.addElement(crl);
							}
						}
					}
					else
					{
						System.out.println("null crl");
					}
			}
				 
		}
		catch (LDAPException e)
		{
			System.out.println(e.toString());
		}
		catch (Asn1Exception e)
		{
			System.out.println(e.toString());
		}
		catch (Exception e)
		{
			System.out.println(e.toString());
		}

		return crls;
	}

	/**
	 * Follows the issuer names up to a self-signed certificate. Returns null
	 * if an issuer certificate cannot be read.
	 */
	public Vector buildChain(CrossworksCertificate certificate)
		throws LDAPException
	{
		// chain receives issuer certificates in order from the first issuer upward; the starting
		// certificate itself is never added. tmpVector records issuer DNs already visited.
		Vector  chain = new Vector();
		Vector  tmpVector = new Vector();

		// Example: for a leaf issued by B, B issued by root R, and R issued by itself, the loop
		// reads B and adds it, then reads R, adds it and returns [B, R].
		while (true)
		{
			String dn = certificate.getIssuer().toString();
			// A repeated DN means the issuer names form a loop, so null is returned instead of
			// looping forever.
			if (tmpVector.contains(dn))
			{
				return null;
			}
			tmpVector.addElement(dn);
			// LDAPException from the read propagates to the caller; a null result, meaning no
			// certificate attribute was found, ends the whole call with null.
			certificate = readCertificate(dn);
			if (certificate == null)
			{
				return null;
			}
			else
			{
				// a self-signed certificate ends the chain
				if (certificate.getIssuer().equals(certificate.getSubject()))
				{
					chain.addElement(certificate);
					return chain;
				}
				else
				{
					chain.addElement(certificate);
				}
			}
		}
	}

	//--debugging methods-------------------------------------------------
	private void printAttributes(LDAPEntry entry)
	{
		// Debug helper that prints each attribute name and its string values with tab indentation.
		System.out.println("\tAttributes: ");
		
		LDAPAttributeSet attributes = entry.getAttributeSet();
		Enumeration enumeration = attributes.getAttributes();
		LDAPAttribute attribute;
		Enumeration values;
		String attributeName;
		String attributeValue;
		
		while(enumeration.hasMoreElements())
		{
			attribute = (LDAPAttribute)enumeration.nextElement();
			attributeName = attribute.getName();
			System.out.println("\t\t"+attributeName);
			
			values = attribute.getStringValues();
			if (values != null)
			{
				while (values.hasMoreElements())
				{
					attributeValue = (String)values.nextElement();
					System.out.println("\t\t\t"+attributeValue);
				}
			}
		}
	}
}
