package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.crossworks.x509.CrossworksCertificate;

/**
 * This class maintains a trusted business and CA certificate, along with
 * its configured and real trust settings. It also manages saving the new
 * trust settings.
 *
 * @see com.elronor.cybervan.ui.RootCertDialog
 *
 */
class KeyState
{
  private CrossworksCertificate key;
  /**
   * True until the first isEnabled call; while it is true, isModified always returns false.
   */
  private boolean loaded = true;
  private boolean enabled;
  private boolean savedEnabled;
  private boolean active;

  public KeyState (CrossworksCertificate cert, boolean isTrustedForLocal, boolean active)
  {
    key = cert;
    enabled = isTrustedForLocal;
    this.active = active;
  }

  public boolean isActive ()
  {
    return active;
  }

  public boolean isModified ()
  {
    // Reports a change only after isEnabled has read the stored trust state and the flag has
    // changed since then.
    return !loaded && savedEnabled != enabled;
  }

  public void setEnabled (boolean on)
  {
    // A value set before the first isEnabled call is overwritten by that call.
    enabled = on;
  }

  // Reads the trust state on first call and remembers it for isModified()
  public boolean isEnabled ()
  {
    if (loaded)
    {
      // The static trustFlagMode chooses which trust check is read.
      if (RootCertDialog.trustFlagMode)
      {
        enabled = SecurityHelper.isTrusted2(key);
      }
      else
      {
        enabled = SecurityHelper.isTrustedLocal(key);
      }
      savedEnabled = enabled;
      loaded = false;
    }
    return enabled;
  }

  public CrossworksCertificate getKey ()
  {
    return key;
  }

  public void save ()
  {
    try
    {
      // Writes the current flag whether or not isModified is true.
      if (enabled)
      {
        SecurityHelper.addTrustedCertificate(key);
      }
      else
      {
        SecurityHelper.removeTrustedCertificate(key);
      }
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }
}
