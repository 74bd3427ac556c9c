package com.elronor.packager;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.certstore.CertStore;
import com.elronor.packager.digester.MessageDigestProvider;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;
import com.elronor.packager.framework.Document;
import com.elronor.packager.framework.DocumentAccessException;

import java.util.Observable;

/**
 * A Transmogrifier transmogrifies, i.e. packages or un-packages, some
 * piece of MIME entity.  Subclasses implement specific transmogrification
 * actions.
 *
 */
public abstract class Transmogrifier extends Observable {

	/**
	 * Transmogrifier is completed.
	 */
	public final static String TRANSMOGRIFIER_DONE = "TransmogrifierDone";

	/**
	 * Configuration instance.
	 */
	protected PackagingConfiguration packagingConfiguration;

	/**
	 * The applicaiton specific document.
	 */
	protected Document document;

	/**
	 * Message digest provider.
	 */
	protected MessageDigestProvider messageDigestProvider;

	/**
	 * Create a new instance of a transmogrifier.
	 *
	 * @param	packagingConfiguration	Packaging configuration instance.
	 */
	public Transmogrifier(PackagingConfiguration packagingConfiguration) {

		// Check packagingConfiguration
		if(packagingConfiguration == null) {
			// The configuration is checked before initialize() runs, so subclass initializers and
			// the delegating getters can rely on it being non-null.
			throw new IllegalArgumentException(
					"Null packaging configuration not allowed");
		}

		// Remember the packaging configuration
		this.packagingConfiguration = packagingConfiguration;

		// Call initializer
		initialize();
	}

	/**
	 * Get the certificate store.
	 *
	 * @return	Returns certificate store.
	 */
	public CertStore getCertificateStore() {
		return packagingConfiguration.getCertificateStore();
	}

	/**
	 * Get the content document.
	 *
	 * @return	Returns the content document.
	 */
	public Document getDocument() {
		return document;
	}

	/**
	 * Get the configured document factory.
	 *
	 * @return	Returns the configured document factory.
	 */
	public ApplicationDocumentFactoryAdapter getDocumentFactory() {
		return packagingConfiguration.getDocumentFactory();
	}

	/**
	 * Retrieve the message digest algorithm from the document
	 *
	 * @return		MessageDigest algorithm.
	 * @exception	DocumentAccessException
	 *				Thrown if there are problems accessing the document
	 */
	public AlgorithmIdentifier getMessageDigestAlgorithmIdentifier()
												throws DocumentAccessException {
		// Throws NullPointerException if no document has been set, or if the document returns no
		// algorithm, because toString() is called on it for the trace.
		AlgorithmIdentifier algorithmIdentifier =
			getDocument().getMessageDigestAlgorithm();
		new TransmogrifierTraceEvent(
				"ReturningMessageDigestAlgorithmIdentifier",
				getClass().getName() + ", " + algorithmIdentifier.toString()).
																	 log();

		return algorithmIdentifier;
	}

	/**
	 * Get the message digest provider.
	 *
	 * @return	The message digest provider.
	 */
	public MessageDigestProvider getMessageDigestProvider() {
		return messageDigestProvider;
	}

	/**
	 * Get the product name.
	 *
	 * @return	Returns the product name.
	 */
	public String getProductName() {
		return packagingConfiguration.getProductName();
	}

	/**
	 * Does this trans have a message digest provider.
	 *
	 * @return	True if yes.  False otherwise.
	 */
	public boolean hasMessageDigestProvider() {
		return messageDigestProvider != null;
	}

	/**
	 * Set the document from the application specific document adapter.
	 *
	 * @param	adapter		Specific document instance.
	 */
	public void setDocument(ApplicationDocumentAdapter adapter) {
		// Binds the new Document to this transmogrifier and replaces any document set before.
		setDocument(new Document(adapter, this));
	}

	/**
	 * Set the document.
	 *
	 * @param	document	Document.
	 */
	public void setDocument(Document document) {
		this.document = document;
	}

	/**
	 * Set the message digest provider.
	 *
	 * @param	messageDigestProvider	Set the message digest provider.
	 */
	public void setMessageDigestProvider(
								   MessageDigestProvider messageDigestProvider) {
		// The provider's class name is read before the assignment, so a null provider throws here
		// and the previous provider is kept.
		new TransmogrifierTraceEvent("SetMessageDigestProvider",
							  		 getClass().getName() + ", " +
									 messageDigestProvider.getClass().
																getName()).
																	  log();

		// Install message digester
		this.messageDigestProvider = messageDigestProvider;
	}

	/**
	 * Return this instance as a string.
	 *
	 * @return	This instance as a string.
	 */
	public String toString() {

		StringBuffer toStringBuffer =
			new StringBuffer(getClass().getName());
		// The configuration is never null after construction; only the document may be absent.
		toStringBuffer.append("<").
					   append(packagingConfiguration.toString()).
					   append(", ").
					   append(document == null ? "no document" :
					   								document.toString()).
					   append(">");
		return toStringBuffer.toString();
	}

	/**
	 * Initialize instance data.
	 */
	protected void initialize() {
	}

	/**
	 * Inform observers that this transmogrifier is done.
	 */
	protected void notifyDone() {
		// Observable.notifyObservers does nothing unless the changed flag is set, and it clears
		// the flag again after notifying.
		setChanged();
		notifyObservers(TRANSMOGRIFIER_DONE);
	}
}
