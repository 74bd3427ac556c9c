/*
 * Server-side endpoint whose methods match RemoteServerUpdateManagerStub by name and parameters.
 * Each document or certificate method rebuilds a DocumentObject from the received bytes with
 * DocumentObject.deserialize and hands it to the DocumentQueueManager singleton, while the
 * redirection methods pass their arguments straight through. The instance keeps no state of its
 * own.
 */
package com.elronor.remote;

import com.elronor.cybervan.controller.DocumentQueueManager;
import com.elronor.cybervan.document.DocumentObject;

public class RemoteServerUpdateManager {

    public RemoteServerUpdateManager () {}

    /**
     * Always answers true and touches nothing, so a caller can check that the service is
     * reachable; the stub declares no matching method.
     */
    public boolean ping() {
        return true;
    }

    public void addDocument (byte[] serializedDoc) {
        DocumentObject d = DocumentObject.deserialize (serializedDoc);
        DocumentQueueManager.getInstance().addDocument(d);
    }

    public void deleteDocument (byte[] serializedDoc) {
        DocumentObject d = DocumentObject.deserialize (serializedDoc);
        DocumentQueueManager.getInstance().deleteDocument(d);
    }

    public void updateDocument (byte[] serializedDoc) {
        DocumentObject d = DocumentObject.deserialize (serializedDoc);
        DocumentQueueManager.getInstance().updateDocument(d);
    }

    /**
     * The partner id array is forwarded unchanged alongside the rebuilt document.
     */
    public void addCertificate (byte[] serializedDoc, String[] partnerIds) {
        DocumentObject d = DocumentObject.deserialize (serializedDoc);
        DocumentQueueManager.getInstance().addCertificate(d, partnerIds);
    }

    public void deleteCertificate (byte[] serializedDoc) {
        DocumentObject d = DocumentObject.deserialize (serializedDoc);
        DocumentQueueManager.getInstance().deleteCertificate(d);
    }

    public void updateCertificate (byte[] serializedDoc) {
        DocumentObject d = DocumentObject.deserialize (serializedDoc);
        DocumentQueueManager.getInstance().updateCertificate(d);
    }

    public void loadPartnerMdnRedirection () {
        DocumentQueueManager.getInstance().loadPartnerMdnRedirection();
    }

    public void savePartnerMdnRedirection () {
        DocumentQueueManager.getInstance().savePartnerMdnRedirection();
    }

    public void setPartnerMdnRedirection (String partnerId, boolean b) {
        DocumentQueueManager.getInstance().setPartnerMdnRedirection(partnerId, b);
    }

    public boolean isPartnerMdnRedirection (String partnerId) {
        // This Boolean is the value the stub unboxes on the client side.
        return DocumentQueueManager.getInstance().isPartnerMdnRedirection(partnerId);
    }
}
