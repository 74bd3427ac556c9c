/*
 * Accepts documents and certificates as serialized byte arrays, rebuilds each into a
 * DocumentObject, and passes it to the queue returned by DocumentQueue.getInstance() to be added,
 * deleted or updated. Each document or certificate method takes the same path of deserializing and
 * then handing off, and the class keeps no state of its own.
 */
package com.elronor.remote;

import com.elronor.cybervan.controller.DocumentQueue;
import com.elronor.cybervan.document.DocumentObject;

/**
 *  Receives updated configuration  documents and certificates from
 *  configuration clients and informs the server of changes to be updated.
 *
 */
public class RemoteServerUpdateManager {


  /**
   * Always returns true without touching the queue, so callers can check reachability.
   */
  public boolean ping() {
    return true; //just a test method
  }


  public void addDocument(byte[] rawIn) {

    DocumentObject docIn = DocumentObject.deserialize(rawIn);

    DocumentQueue.getInstance().addDocument(docIn);

  }


  public void deleteDocument(byte[] rawIn) {

    DocumentObject docIn = DocumentObject.deserialize(rawIn);

    DocumentQueue.getInstance().deleteDocument(docIn);

  }


  public void updateDocument(byte[] rawIn) {

    DocumentObject docIn = DocumentObject.deserialize(rawIn);

    DocumentQueue.getInstance().updateDocument(docIn);

  }


  /**
   * partnerNames goes to the queue unchanged with the certificate; of the certificate methods,
   * only add takes it.
   */
  public void addCertificate(byte[] rawIn, String[] partnerNames) {

    DocumentObject docIn = DocumentObject.deserialize(rawIn);

    DocumentQueue.getInstance().addCertificate(docIn, partnerNames);

  }


  public void deleteCertificate(byte[] rawIn) {

    DocumentObject docIn = DocumentObject.deserialize(rawIn);

    DocumentQueue.getInstance().deleteCertificate(docIn);

  }


  public void updateCertificate(byte[] rawIn) {

    DocumentObject docIn = DocumentObject.deserialize(rawIn);

    DocumentQueue.getInstance().updateCertificate(docIn);

  }


}
