package com.elronor.cybervan.document;

import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.util.codec.Base64;
import com.elronor.xml.jdomutils.ElementParser;
import com.elronor.xml.tree.DocumentException2;

import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Parser that will take a List of JDOM certificate elements and return a 
 * list of NamedCertificate Objects.
 */
public class CertificateListParser extends ElementParser 
{
	private Element rootElement = null;
        
	/**
	 * Creates a new object with the given element.
	 *
	 * @param rootElement the element to parse
	 */
	public CertificateListParser(Element rootElement) 
	{
		this.rootElement = rootElement;
	}

	/**
	 * Retrieve the certificates from the element.
	 * A null <code>password</code> is treated as an empty one.
	 *
	 * @param password the password to recover private keys
	 * @param alias the alias to give the certificate/key entry for easy access
	 * @return the list of certificates
	 */
	public List findCertificates(String password, String alias) throws DocumentException2 
	{	    
	    if (password == null)
	        password = "";		    	    	
	    // Children are looked up in the root element's own namespace, not in a namespace supplied
	    // by the caller.
	    Namespace copNamespace = rootElement.getNamespace();
		List childrenList = 
		    getChildren(rootElement, 
		    	InterchangeProfileNames.pkcs12CertificateElement.getValue(), 
		    		copNamespace);
		List newList = new LinkedList();
		
		// Loop thru childrenList to get the certs
		int len = childrenList.size();
		// This is all or nothing. One undecodable or unparsable entry, including a null parse
		// result, discards the whole list with DocumentException2.
		for ( int i = 0; i < len; i++ ) 
		{
			Element child = (Element) childrenList.get( i );
			try
			{
			    CrossworksCertificate cwCert = 
			        SecurityHelper.importPKCS12Bytes(Base64.decode(child.getText()), 
			            password, 
			            alias);
				if (cwCert == null)
				    throw new DocumentException2();
				NamedCertificate document = new NamedCertificate(cwCert);
				// Every entry gets the pending state as its alias, as ExchangeProfile gives each
				// certificate its state. The alias argument is passed only to importPKCS12Bytes.
				document.setAlias(CertificateConstant.pendingValue.getValue());
				newList.add( document );
			}
			catch(Exception ex)
			{
				Toolbox.printStackTraceIfDebugMode(ex);
				throw new DocumentException2();
			}
		}
		return newList;
	}
}
