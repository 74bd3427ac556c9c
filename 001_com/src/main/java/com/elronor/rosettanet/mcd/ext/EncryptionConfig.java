package com.elronor.rosettanet.mcd.ext;

import com.elronor.businessprotocol.xml.tree.AbstractElement;
import com.elronor.packager.framework.EncryptionAlgorithm;

import java.util.HashMap;

import org.dom4j.Element;
import org.dom4j.Namespace;

/**
 * Encapsulates the Encryption element in the mcd-ext-rosettanet
 * namespace.
 */
public class EncryptionConfig extends AbstractElement {
	
	protected static final String ENCRYPTION_ALGORITHM = "EncryptionAlgorithm";
	protected static final String MODE = "Mode";
	protected static final String KEY_LENGTH = "keyLength";
	protected static final String PAYLOAD_CONTAINER_MODE = "Payload Container";
	protected static final String PAYLOAD_MODE = "Payload";

	protected static final String RC2 = "RC2";
	protected static final String ARCFOUR = "ARCFour";
	protected static final String DES = "DES";
	protected static final String TRIPLE_DES = "TripleDES";

	/**
	 * A map to convert encryption algorithm element names to framework
	 * encryption algorithm instances.
	 */
	private static HashMap algorithmMap = new HashMap();
	
	static {
		algorithmMap.put(RC2, EncryptionAlgorithm.RC2_CBC);
		algorithmMap.put(ARCFOUR, EncryptionAlgorithm.RC4);
		algorithmMap.put(DES, EncryptionAlgorithm.DES_CBC);
		algorithmMap.put(TRIPLE_DES, EncryptionAlgorithm.TRIPLE_DES_EDE_CBC);
	}

	/**
	 * Creates a new instance for the specified element.
	 */
	public EncryptionConfig(Element element) {
		super(element);
	}
	
	/**
	 * Returns the specified algorithm as an instance of EncryptionAlgorithm.
	 * 
	 * @return the algorithm.
	 */
	public EncryptionAlgorithm getAlgorithm() {
		EncryptionAlgorithm algorithm = null;
		Element element = _element.element(ENCRYPTION_ALGORITHM);
		if (null != element) {
			Element algorithmElement = (Element) element.elements().get(0);
			algorithm = (EncryptionAlgorithm) algorithmMap.get(algorithmElement.getName());
		}
		return algorithm;
	}

	/**
	 * Returns the key length of the specified algorithm, or 0 if no algorithm
	 * is specified.
	 * 
	 * @return the key length.
	 */
	public int getKeyLength() {
		int keyLength = 0;
		Element element = _element.element(ENCRYPTION_ALGORITHM);
		if (null != element) {
			Element algorithmElement = (Element) element.elements().get(0);
			keyLength =
				Integer.parseInt(algorithmElement.attributeValue(KEY_LENGTH));
		}
		return keyLength;
	}
	
	/**
	 * Returns true if and only if the Mode element contains the string
	 * "Payload Container".
	 */
	public boolean isPayloadContainer() {
		return _element.element(MODE).getStringValue().equals(PAYLOAD_CONTAINER_MODE);
	}
	
	/**
	 * Returns true if and only if the Mode element contains the string
	 * "Payload".
	 */
	public boolean isPayload() {
		return _element.element(MODE).getStringValue().equals(PAYLOAD_MODE);
	}

	/**
	 * Gets the namespace. The same namespace is used by all MCD extensions.
	 * @see AbstractElement#getNamespace()
	 */
	public Namespace getNamespace() {
		return RosettaNetExtension.namespace;
	}

}
