package com.elronor.packager;

import com.elronor.crossworks.certstore.CertStore;
import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;

/**
 * Holder passed as the single constructor argument to packagers and unpackagers. DocumentPackager
 * fills all three fields, and each is null until set.
 */
public class PackagingConfiguration
{
	/**
	 * The product name using this configuration
	 */
	protected String productName			= null;
	/**
	 * The CertStore to use for trusted CAs and CRLs
	 */
	protected CertStore certificateStore	= null;
	/**
	 * The factory that is using this configuration
	 */
	protected ApplicationDocumentFactoryAdapter documentFactory			= null;

	//********************************************************************
	//
	// Public Methods
	//
	//********************************************************************

	/**
	 * Return the associated CertStore
	 */
	public CertStore getCertificateStore()
	{
		return(certificateStore);
	}

	/**
	 * Return the associated Factory
	 */
	public ApplicationDocumentFactoryAdapter getDocumentFactory()
	{
		return(documentFactory);
	}

	/**
	 * Return the name of this product using this configuration
	 */
	public String getProductName()
	{
		return(productName);
	}

	/**
	 * Set the CertStore
	 */
	public void setCertificateStore(CertStore aCertStore)
	{
		certificateStore	= aCertStore;
	}

	/**
	 * Set the Factory
	 */
	public void setDocumentFactory(ApplicationDocumentFactoryAdapter aFactory)
	{
		documentFactory		= aFactory;
	}

	/**
	 * Set the product name using this packager
	 */
	public void setProductName(String aName)
	{
		productName	= aName;
	}

	/**
	 * Returns a String representation of this object
	 */
	public String toString()
	{
		// String.valueOf prints unset fields as "null", e.g.
		// "aPackagingConfiguration<certificateStore=null, documentFactory=null,
		// productName=null>".
		return(new StringBuffer().append("aPackagingConfiguration<").append("certificateStore=")
			.append(String.valueOf(certificateStore)).append(", documentFactory=")
			.append(String.valueOf(documentFactory)).append(", productName=")
			.append(String.valueOf(productName)).append(">").toString());
	}
}
