/*
 * Receives documents as serialized byte arrays and turns them back into DocumentObject instances
 * with DocumentObject.deserialize. It then passes each one to the matching method on the shared
 * DocumentController instance.
 */
package com.elronor.remote;

import com.elronor.cybervan.controller.DocumentController;
import com.elronor.cybervan.document.DocumentObject;

/**
 * Remote interface for setting the RemoteServer
 * to notify the appropriate controllers to reload
 * their data.
 *
 */
public class RemoteServerUpdateManager {

  /**
   * Ping the server to see if it's up.
   */
  public boolean ping() {
  	// Returns true without checking anything, so a caller only learns that the call got through.
  	return true;
  }

	public void addDocument(byte[] serializedDoc) {
		// The bytes must be in the form DocumentObject.serialize produces on the client side.
		DocumentObject document = DocumentObject.deserialize(serializedDoc);
		DocumentController.getInstance().addDocument(document);
	}

	public void deleteDocument(byte[] serializedDoc) {
		DocumentObject document = DocumentObject.deserialize(serializedDoc);
		DocumentController.getInstance().deleteDocument(document);
	}

	public void updateDocument(byte[] serializedDoc) {
		DocumentObject document = DocumentObject.deserialize(serializedDoc);
		DocumentController.getInstance().updateDocument(document);
	}

	/**
	 * The partner ids go to the controller unchanged, alongside the rebuilt document.
	 */
	public void addCertificate(byte[] serializedDoc, String[] partnerIds) {
		DocumentObject document = DocumentObject.deserialize(serializedDoc);
		DocumentController.getInstance().addCertificate(document, partnerIds);
	}

	public void deleteCertificate(byte[] serializedDoc) {
		DocumentObject document = DocumentObject.deserialize(serializedDoc);
		DocumentController.getInstance().deleteCertificate(document);
	}

	public void updateCertificate(byte[] serializedDoc) {
		DocumentObject document = DocumentObject.deserialize(serializedDoc);
		DocumentController.getInstance().updateCertificate(document);
	}
}
