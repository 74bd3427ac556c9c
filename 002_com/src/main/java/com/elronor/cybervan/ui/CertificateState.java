/*
 * Holds one certificate's trust flag for an editing view. evaluate looks up the current trust once
 * and caches it, setValue changes the wanted value, isModified compares the two, and apply writes
 * the wanted value back through SecurityHelper.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.crossworks.x509.CrossworksCertificate;

class CertificateState
{
  private CrossworksCertificate certificate;
  /**
   * needsEvaluation starts true, and until evaluate runs, isModified reports false; a setValue
   * made before the first evaluate is overwritten by the lookup.
   */
  private boolean needsEvaluation = true, value, cachedValue, selected;

  public CertificateState(CrossworksCertificate certificate,
    boolean value, boolean selected)
  {
    this.certificate = certificate;
    this.value = value;
    this.selected = selected;
  }

  public boolean isSelected()
  {
    return selected;
  }

  public boolean isModified()
  {
    return (needsEvaluation) ? false : (cachedValue != value);
  }

  public void setValue(boolean value)
  {
    this.value = value;
  }

  public boolean evaluate()
  {
    if (needsEvaluation)
    {
      // The first call reads the static trustedOnly flag to choose the lookup; later calls reuse
      // that result, even if the flag has changed since.
      if (TrustedRootDialog.trustedOnly)
      {
        value = SecurityHelper.isTrusted2(certificate);
      }
      else
      {
        value = SecurityHelper.isTrustedLocal(certificate);
      }
      cachedValue = value;
      needsEvaluation = false;
    }
    return value;
  }

  public CrossworksCertificate getCertificate()
  {
    return certificate;
  }

  public void apply()
  {
    // Adds or removes trust to match the current value. Any exception from SecurityHelper ends here
    // without being reported.
    try
    {
      if (value)
      {
        SecurityHelper.addTrustedCertificate(certificate);
      }
      else
      {
        SecurityHelper.removeTrustedCertificate(certificate);
      }
    }
    catch (Exception exception)
    {
      // do nothing
    }
  }
}
