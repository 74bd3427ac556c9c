/*
 * Turns document and certificate changes into queued work for a background ServerUpdateThread, and
 * passes partner MDN redirection settings through to the shared MdnRedirectionStore. Each add,
 * delete or update call builds a two-element Vector holding the document and then an operation
 * code, and enqueues it on the thread started when the single instance is created.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.document.DocumentObject;

import java.util.Hashtable;
import java.util.Vector;

public class DocumentQueueManager implements DocumentManager, DataListener,
        ControllerConstants2 {
  private static DocumentQueueManager instance = null;
  CyberVanController controller;
  ServerUpdateThread queue;
  /**
   * Maps a certificate document to its SID array; entries are added only by addCertificate, and
   * only when sids is not null.
   */
  Hashtable certificatesByDocument;

  /**
   * Codes stored as the second Vector element after the document, so whatever consumes the queue
   * must match these exact strings.
   */
  protected final String ADD = "1";
  protected final String DELETE = "2";
  protected final String UPDATE = "3";
  protected final String ADD_CERTIFICATE = "4";
  protected final String DELETE_CERTIFICATE = "5";

  /**
   * Private, so getInstance is the only way in; the thread receives this manager before it is
   * started.
   */
  private DocumentQueueManager() {
    certificatesByDocument = new Hashtable();
    controller = CyberVanController.instance();
    queue = new ServerUpdateThread(this);
    queue.start();
  }

  public static DocumentQueueManager getInstance() {
    if (instance == null) {
      instance = new DocumentQueueManager();
    }
    return instance;
  }

  public void addDocument(DocumentObject document) {
    Vector data = new Vector();
    data.addElement(document);
    data.addElement(ADD);
    queue.enqueueUpdate(data);
  }

  public void deleteDocument(DocumentObject document) {
    Vector data = new Vector();
    data.addElement(document);
    data.addElement(DELETE);
    queue.enqueueUpdate(data);
  }

  public void updateDocument(DocumentObject document) {
    Vector data = new Vector();
    data.addElement(document);
    data.addElement(UPDATE);
    queue.enqueueUpdate(data);
  }

  /**
   * An update enqueues just a certificate deletion, with no later add.
   */
  public void updateCertificate(DocumentObject certificate) {
    deleteCertificate(certificate);
  }

  public void addCertificate(DocumentObject certificate, String[] sids) {
    // A null sids array keeps any earlier entry for this certificate.
    if (sids != null)
      certificatesByDocument.put(certificate, sids);
    Vector data = new Vector();
    data.addElement(certificate);
    data.addElement(ADD_CERTIFICATE);
    queue.enqueueUpdate(data);
  }

  public void deleteCertificate(DocumentObject certificate) {
    Vector data = new Vector();
    data.addElement(certificate);
    data.addElement(DELETE_CERTIFICATE);
    queue.enqueueUpdate(data);
  }

  public void loadPartnerMdnRedirection() {
    MdnRedirectionStore mrs = MdnRedirectionStore.getInstance();
    mrs.loadProperties();
  }

  public void savePartnerMdnRedirection() {
    MdnRedirectionStore mrs = MdnRedirectionStore.getInstance();
    mrs.saveProperties();
  }

  public void setPartnerMdnRedirection(String partnerId, boolean redirected) {
    MdnRedirectionStore.getInstance().setPartnerRedirected(partnerId,
        redirected);
  }

  public boolean isPartnerMdnRedirection(String partnerId) {
    MdnRedirectionStore mrs = MdnRedirectionStore.getInstance();
    return mrs.isPartnerRedirected(partnerId);
  }

}
