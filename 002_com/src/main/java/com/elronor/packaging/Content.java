package com.elronor.packaging;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.api.SecurityLevel;
import com.elronor.cybervan.controller.DocumentEnvelope;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <b>Content</b> is an implementation of the ContentAdapter interface that
 * represents the CyberVAN DocumentEnvelope as an object in the packager
 * framework and packager structures.
 */

public class Content implements ContentAdapter
{


  private DocumentEnvelope workingContent;


  public Content(DocumentEnvelope workingContent)
  {
    this.workingContent = workingContent;
  }


  private ConstantManager getConstantManager()
  {
    return ConstantManager.getInstance();
  }


  /**
   * Returns null unless the type maps to CERTIFICATE. The whole stream is read as a single
   * certificate, and any failure is wrapped in a DocumentAccessException.
   */
  public CrossworksCertificate [] getCertificates()
  throws DocumentAccessException
  {
    if (!getType().equals(ContentType.CERTIFICATE)) return null;
    else
    {
      try
      {
        CrossworksCertificate [] result = new CrossworksCertificate[1];
        result[0] = new CrossworksCertificate(getStream());
        return result;
      }
      catch (Exception e)
      {
        throw new DocumentAccessException(e);
      }
    }
  }


  public String getControlId()
  {
    return workingContent.getDescription();
  }


  /**
   * This content is never backed by a file; read it through getStream or getVirtualData instead.
   */
  public File getFile()
  {
    return null;
  }


  public String getOriginalName()
  {
    return workingContent.getOriginalName();
  }


  /**
   * Builds a new stream on every call, so each caller reads from the start of the data.
   */
  public InputStream getStream()
  {
    return new VirtualDataInputStream(workingContent.getData());
  }


  public ContentType getSubtype()
  {
    return getConstantManager().toPackagerContentType(workingContent.getSubtype());
  }


  /**
   * The stored interchange name goes through ConstantManager. Unknown names still yield a
   * ContentType.
   */
  public ContentType getType()
  {
    return getConstantManager().toPackagerContentType(workingContent.getType());
  }


  public Object getWorkingContent()
  {
    return workingContent.getData();
  }


  public void setData(VirtualData data)
  {
    workingContent.setData(data);
  }


  /**
   * If reading fails, the exception is only printed in debug mode and the document keeps its
   * previous data.
   */
  public void setData(File contentFile)
  {
    try
    {
      FileInputStream in = new FileInputStream(contentFile);
      VirtualData data = new VirtualData();
      data.readFrom(in);
      in.close();
      workingContent.setData(data);
    }

    catch (IOException ex)
    {
      Toolbox.printStackTraceIfDebugMode(ex);
    }
  }


  public void setData(byte[] content)
  {
    workingContent.setData(new VirtualData(content));
  }


  public VirtualData getVirtualData()
  {
    return workingContent.getData();
  }


  public void setControlId(String value)
  {
    workingContent.setDescription(value);
  }


  public void setOriginalName(String value)
  {
    workingContent.setOriginalName(value);
  }


  /**
   * A null type is ignored and the current type is kept; the same applies to setSubtype.
   */
  public void setType(ContentType type)
  {
    if (type == null) return;
    workingContent.setType(getConstantManager().toInterchangeContentType(type));
  }


  public void setSubtype(ContentType subtype)
  {
    if (subtype == null) return;
    workingContent.setSubtype(getConstantManager().toInterchangeContentType(subtype));
  }


  /**
   * Sets if this content was encrypted.
   * @param enabled indicate that the content was encrypted
   */
  public void setWasEncrypted(boolean enabled)
  {
    workingContent.setEncrypted(enabled);
  }


  /**
   * @return the security level of this content
   */
  public SecurityLevel getSecurityLevel()
  {
    return workingContent.getSecurityLevel();
  }


  /**
   * Sets if this content was signed.
   * @param enabled indicate that the content was signed
   */
  public void setWasSigned(boolean enabled)
  {
    workingContent.setSigned(enabled);
  }


  /**
   * Set this content to rejected
   */
  public void setRejected()
  {
    workingContent.markResendRequested();
  }


  /**
   * Set the unique id of this content
   *
   * @param uniqueId the unique id
   */
  public void setUniqueId(String uniqueId)
  {
    workingContent.setCorrelationId(uniqueId);
  }


  /**
   * get the unique id from this content
   *
   * @return the unique id
   */
  public String getUniqueId()
  {
    return workingContent.getCorrelationId();
  }


  /**
   * get whether this content was rejected
   *
   * @return true if this content was rejected
   */
  public boolean getRejected()
  {
    return workingContent.isResendRequested();
  }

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
