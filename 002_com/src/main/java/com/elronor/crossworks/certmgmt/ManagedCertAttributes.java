package com.elronor.crossworks.certmgmt;

/**
 * Parameters of an XKMS registration: the service URL, the shared secret
 * (authorization code), the authentication id (reference number) and the
 * key name (the pass phrase).
 */
public class ManagedCertAttributes implements CertStorable
{
  protected String url;
  protected String sharedSecret;
  protected String authId;
  protected String keyName;

  public ManagedCertAttributes(String url, String sharedSecret, String authId, String keyName)
  {
    this.url = url;
    this.sharedSecret = sharedSecret;
    this.authId = authId;
    this.keyName = keyName;
  }

  /** The XKMS service URL. */
  public String getAlias()
  {
    return url;
  }

  /** The shared secret (authorization code). */
  public String getHost()
  {
    return sharedSecret;
  }

  /** The authentication id (reference number). */
  public String getUrl()
  {
    return authId;
  }

  /** The key name. */
  public String getType()
  {
    return keyName;
  }

  public String toString()
  {
    return "XKMS registration: [url=" + url + ", authId=" + authId + ", keyName=" + keyName + "]";
  }
}
