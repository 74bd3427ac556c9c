package com.elronor.rosettanet.mcd.ext;

import com.elronor.businessprotocol.xml.tree.AbstractElement;
import com.elronor.packager.framework.DigestAlgorithm;

import java.util.HashMap;

import org.dom4j.Element;
import org.dom4j.Namespace;

/**
 * Encapsulates the Signing element in the mcd-ext-rosettanet namespace.
 */
public class SigningConfig extends AbstractElement {
	
	protected static final String SIGNING_ALGORITHM = "SigningAlgorithm";
	protected static final String SECURE_TRANSPORT = "SecureTransport";
	protected static final String MD5 = "MD5";
	protected static final String SHA_1 = "SHA-1";

	private static HashMap digestMap;

	static {
		digestMap = new HashMap();
		digestMap.put(MD5, DigestAlgorithm.MD5);
		digestMap.put(SHA_1, DigestAlgorithm.SHA1);
	}
	
	/**
	 * Creates a new instance of this configuration object using the specified
	 * XML element.
	 * 
	 * @param element an XML element.
	 */
	public SigningConfig(Element element) {
		super(element);
	}
	
	/**
	 * Gets the namespace. The same namespace is used by all MCD extensions.
	 * 
	 * @see AbstractElement#getNamespace()
	 */
	public Namespace getNamespace() {
		return RosettaNetExtension.namespace;
	}
	
	/**
	 * Gets the digest algorithm to be used when signing.
	 * 
	 * @return the digest algorithm.
	 */
	public DigestAlgorithm getAlgorithm() {
		DigestAlgorithm algorithm = null;
		Element element = _element.element(SIGNING_ALGORITHM);
		if (null != element) {
			algorithm = (DigestAlgorithm) digestMap.get(element.getStringValue());
		}
		return algorithm;
	}
	
	/**
	 * Gets the value of the SecureTransport element.
	 * 
	 * @return the contents of the SecureTransport element.
	 */
	public String getSecureTransport() {
		String secureTransport = null;
		Element element = _element.element(SECURE_TRANSPORT);
		if (null != element) {
			secureTransport = element.getStringValue();
		}
		return secureTransport;
	}

}
