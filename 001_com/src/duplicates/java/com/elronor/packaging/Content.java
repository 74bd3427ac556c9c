/*
 * Adapts one DocumentEnvelope to the packager framework's ContentAdapter by forwarding each
 * accessor to that envelope. Type and subtype pass through the shared ConstantManager, which maps
 * envelope type strings to ContentType values and back. Data moves as VirtualData and is read
 * through a new VirtualDataInputStream. Several framework names are stored in envelope fields with
 * different names.
 */
package com.elronor.packaging;

import com.elronor.cybervan.controller.DocumentEnvelope;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataHelper;
import com.elronor.util.VirtualDataInputStream;

public class Content implements ContentAdapter  {

  /**
   * Every getter and setter reads or writes this envelope directly, so changes made here are
   * visible to anything else holding the same envelope.
   */
  private DocumentEnvelope workingContent;

  public Content(DocumentEnvelope p) {
    workingContent = p;
  }

  private ConstantManager getConstantManager() {
    return ConstantManager.getInstance();
  } 

  /**
   * Only a CERTIFICATE part yields certificates, and any other type returns null rather than an
   * empty array. The whole data stream is parsed as exactly one certificate, and any failure is
   * rethrown as DocumentAccessException.
   */
  public com.elronor.crossworks.x509.CrossworksCertificate[] getCertificates() throws DocumentAccessException {
    if(!getType().equals(ContentType.CERTIFICATE)) 
       return null;
    try {
      com.elronor.crossworks.x509.CrossworksCertificate[] cert = 
         new com.elronor.crossworks.x509.CrossworksCertificate[1];
      cert[0] = new com.elronor.crossworks.x509.CrossworksCertificate(getStream());
      return cert;
    } catch(Exception e) {
      throw new DocumentAccessException(e);
    }
  }

  public String getControlId() {
    return workingContent.getDescription();
  }

  public java.io.File getFile() {
    return null;
  }

  public String getOriginalName() {
    return workingContent.getOriginalName();
  }

  public java.io.InputStream getStream() {
    return new VirtualDataInputStream(workingContent.getData());  
  }

  public ContentType getSubtype() {
    return getConstantManager().toPackagerContentType(workingContent.getSubtype());
  }

  public ContentType getType() {
    return getConstantManager().toPackagerContentType(workingContent.getType());  
  }

  public Object getWorkingContent() {
    return workingContent.getData();
  }

  public void setData(VirtualData p) {
    workingContent.setData(p);
  }

  public void setData(java.io.File p) {
    try {
      workingContent.setData(VirtualDataHelper.loadFileIntoVirtualData(p));
    } catch(java.io.IOException e) {
      // A failed load is only traced in debug mode, and the caller is not told. The envelope keeps
      // its previous data because setData is never reached.
      Toolbox.printStackTraceIfDebugMode(e);
    }
  }

  public void setData(byte[] p) {
    workingContent.setData(new VirtualData(p));
  }

  public VirtualData getVirtualData() {
    return workingContent.getData();
  }

  public void setControlId(String p) {
    workingContent.setDescription(p);
  }

  public void setOriginalName(String p) {
    workingContent.setOriginalName(p);   
  }

  public void setType(ContentType p) {
    // A null type is ignored and the current type stays in place. Other values go through
    // ConstantManager, which falls back to the type's own string when it has no mapping for it.
    if(p == null) 
       return;
    workingContent.setType(getConstantManager().toInterchangeContentType(p));
  }

  public void setSubtype(ContentType p) {
    if(p == null) 
       return;
    workingContent.setSubtype(getConstantManager().toInterchangeContentType(p));
  }

  public void setWasEncrypted(boolean b) {
    workingContent.setEncrypted(b);
  }

  public com.elronor.cybervan.api.SecurityLevel getSecurityLevel() {
	  return workingContent.getSecurityLevel();
	  
  }
 
  public void setWasSigned(boolean b) {
    workingContent.setSigned(b);
  }

  /**
   * Rejection is recorded as a resend request on the envelope, and getRejected reads the same flag
   * back.
   */
  public void setRejected() {
	  workingContent.markResendRequested();
  }

  public void setUniqueId(String p) {
	  workingContent.setCorrelationId(p);
  }

  public String getUniqueId() {
    return workingContent.getCorrelationId();
  }

  public boolean getRejected() {
    return workingContent.isResendRequested();
  }

  /**
   * Location is stored as the envelope's content id, whereas getContentId and setContentId below
   * use its storage path.
   */
  public String getLocation() {
    return workingContent.getContentId();
  }

  public void setLocation(String p) {
	  workingContent.setContentId(p);
  }

  public String getContentId() {
    return workingContent.getStoragePath();
  }

  public void setContentId(String p) {
	  workingContent.setStoragePath(p);
  }
  
}
