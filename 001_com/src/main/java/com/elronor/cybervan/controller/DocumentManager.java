/*
 * Contract for adding, updating and deleting documents and certificates carried as DocumentObject,
 * and for partner MDN redirection flags keyed by a filter string. Every method declares Exception,
 * so callers must handle failures generically.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.document.DocumentObject;

/***********************************************************************************
 * Document and certificate operations and partner MDN redirection settings.
 ***********************************************************************************/

public interface DocumentManager {
  public void addDocument(DocumentObject document) throws Exception;
  public void deleteDocument(DocumentObject document) throws Exception;
  public void updateDocument(DocumentObject document) throws Exception;

  public void updateCertificate(DocumentObject docObject) throws Exception;
  /**
   * Unlike the other certificate operations, adding also takes an array of attachment strings.
   */
  public void addCertificate(DocumentObject docObject, String attachments[]) throws Exception;
  public void deleteCertificate(DocumentObject docObject) throws Exception;

  /**
   * The redirection settings have their own load and save calls, separate from setting or querying
   * one filter.
   */
  public void loadPartnerMdnRedirection() throws Exception;
  public void savePartnerMdnRedirection() throws Exception;
  public void setPartnerMdnRedirection(String filter, boolean accetped) throws Exception;
  public boolean isPartnerMdnRedirection(String filter) throws Exception;
}
