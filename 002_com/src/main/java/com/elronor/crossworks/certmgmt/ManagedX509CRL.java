package com.elronor.crossworks.certmgmt;

import com.elronor.crossworks.CrossworksContext;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.x509.CrossworksCrl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.CRLException;
import java.security.cert.CertStoreException;
import java.util.Collection;

/**
 * A CRL kept by certificate management: its encoding is written to a file in
 * the CRL directory, and the CRLs table links its id and issuer to that file.
 */
public class ManagedX509CRL
{
  protected LocalId crlId;
  protected String url;
  protected CrossworksCrl crl;

  /**
   * Puts the CRL under management: writes it to the CRL directory and
   * stores the link.
   */
  public ManagedX509CRL(CrossworksCrl crl)
    throws ManagedCrlException
  {
    this.crlId = new LocalId();
    this.crl = crl;
    File file = new File(CrossworksContext.getInstance().getProperties().getCrlDirectory(), crlId + ".crl");
    this.url = file.getPath();
    try {
      OutputStream out = new FileOutputStream(file);
      try {
        out.write(crl.getEncoded());
      }
      finally {
        out.close();
      }
      getManager().storeLink(this);
    }
    catch (IOException e) {
      throw new ManagedCrlException("Unable to write CRL " + url, e);
    }
    catch (CRLException e) {
      throw new ManagedCrlException("Unable to encode CRL", e);
    }
    catch (CertStoreException e) {
      file.delete();
      throw new ManagedCrlException("Unable to store CRL link", e);
    }
  }

  /**
   * A stored CRL, read from its file when it is first asked for.
   */
  protected ManagedX509CRL(String url, LocalId crlId)
  {
    this.url = url;
    this.crlId = crlId;
  }

  /**
   * Loads the stored CRL with the given id.
   */
  public static ManagedX509CRL getInstance(LocalId id)
    throws ManagedCrlException
  {
    ManagedCrlSelector selector = new ManagedCrlSelector();
    selector.setId(id);
    try {
      Collection crls = getManager().findLinks(selector);
      if (crls.isEmpty()) {
        throw new ManagedCrlException("No CRL with id " + id);
      }
      return (ManagedX509CRL) crls.iterator().next();
    }
    catch (CertStoreException e) {
      throw new ManagedCrlException("Unable to load CRL " + id, e);
    }
  }

  protected static CertDatabaseFacade getManager()
  {
    return CertDatabaseFacade.getInstance();
  }

  public LocalId getCrlId()
  {
    return crlId;
  }

  public String getUrl()
  {
    return url;
  }

  public CrossworksCrl getCrl()
    throws ManagedCrlException
  {
    if (crl == null) {
      try {
        InputStream in = new FileInputStream(url);
        try {
          crl = new CrossworksCrl(in);
        }
        finally {
          in.close();
        }
      }
      catch (IOException e) {
        throw new ManagedCrlException("Unable to read CRL " + url, e);
      }
      catch (Asn1Exception e) {
        throw new ManagedCrlException("Unable to decode CRL " + url, e);
      }
    }
    return crl;
  }

  /**
   * Removes the CRL from management: deletes the link and the file.
   */
  public void unmanage()
    throws ManagedCrlException
  {
    try {
      getManager().removeLink(crlId);
    }
    catch (CertStoreException e) {
      throw new ManagedCrlException("Unable to remove CRL " + crlId, e);
    }
    new File(url).delete();
  }

  public String toString()
  {
    return "ManagedX509CRL: [Id: " + crlId + ", Url: " + url + "]";
  }
}
