package com.elronor.rosettanet.mcd.ext;

import com.elronor.businessprotocol.xml.tree.AbstractElement;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.EncryptionAlgorithm;

import org.dom4j.Element;
import org.dom4j.Namespace;

/**
 * Exposes data in the RosettaNet element of the mcd-ext-rosettanet namespace.
 */
public class RosettaNetExtension extends AbstractElement {
	
	protected static final Namespace namespace =
		new Namespace(
			"mcd-ext", 
			"http://www.elronor.com/Schemas/2002/04/mcd-ext-rosettanet");
	protected static final String ROSETTANET = "RosettaNet";
	protected static final String SECURITY = "Security";
	protected static final String ENCRYPTION = "Encryption";
	protected static final String SIGNING = "Signing";
	protected static final String RELIABLE_MESSAGING = "ReliableMessaging";

	private Element securityElement;
	/**
	 * This element is pre-parsed in the constructor, but not used.
	 */
	private Element reliableMessagingElement;
	
	/**
	 * Constructs a new instance for the given element.
	 *
	 */
	public RosettaNetExtension(Element element) {
		super(element);
		securityElement = _element.element(SECURITY);
		reliableMessagingElement = _element.element(RELIABLE_MESSAGING);
	}

	/**
	 * Returns the encryption parameters from the Security element or null if
	 * encryption is not configured.
	 * 
	 * @return an encryption configuration.
	 */
	public EncryptionConfig getEncryption() {
		EncryptionConfig encryption = null;
		if (null != securityElement) {
			Element encryptionElement = securityElement.element(ENCRYPTION);
			if (null != encryptionElement) {
				encryption = new EncryptionConfig(encryptionElement);
			}
		}
		return encryption;
	}
	
	/**
	 * Returns the signing parameters from the Security element, or null if
	 * signing is not configured.
	 * 
	 * @return a signing configuration.
	 */
	public SigningConfig getSigning() {
		SigningConfig signing = null;
		if (null != securityElement) {
			Element signingElement = securityElement.element(SIGNING);
			if (null != signingElement) {
				signing = new SigningConfig(signingElement);
			}
		}
		return signing;
	}

	/**
	 * Gets the namespace. The same namespace is used by all MCD extensions.
	 * 
	 * @see AbstractElement#getNamespace()
	 */
	public Namespace getNamespace() {
		return namespace;
	}

	/**
	 * Reconfigures an application document adapter according to the specified
	 * security requirements.
	 */
	public void applySecurity(ApplicationDocumentAdapter adapter)
		throws DocumentAccessException {
		applyEncryption(adapter);
		applySigning(adapter);
	}

	private void applyEncryption(ApplicationDocumentAdapter adapter)
		throws DocumentAccessException {
		EncryptionConfig encryption = getEncryption();
		if (null != encryption) {
			adapter.setShouldContainerBeEnveloped(encryption.isPayloadContainer());
			adapter.setShouldPayloadBeEnveloped(encryption.isPayload());
			EncryptionAlgorithm algorithm = encryption.getAlgorithm();
			if (null != algorithm) {
				adapter.setEncryptionAlgorithm(algorithm, encryption.getKeyLength());
			}
		} else {
			adapter.setShouldContainerBeEnveloped(false);
			adapter.setShouldPayloadBeEnveloped(false);
		}
	}

	private void applySigning(ApplicationDocumentAdapter adapter)
		throws DocumentAccessException {
		SigningConfig signing = getSigning();
		if (null != signing) {
			adapter.setShouldContainerBeSigned(false);
			adapter.setShouldPayloadBeSigned(true);
			if (null != signing.getAlgorithm()) {
				adapter.setDigestAlgorithm(signing.getAlgorithm());
			}
		} else {
			adapter.setShouldContainerBeSigned(false);
			adapter.setShouldPayloadBeSigned(false);
		}
	}

}
