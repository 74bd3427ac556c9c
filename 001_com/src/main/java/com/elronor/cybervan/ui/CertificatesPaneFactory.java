package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.License;

/**
 * Returns the correct certificate pane based on license key.
 */
public class CertificatesPaneFactory
{
  public static CertificatePane create (FrameAdmin frame)
  {
    CertificatePane panel = null;

    // Premium licenses get CertificatePaneLegacy and all others the plain CertificatePane; the
    // frame is passed to the constructor either way.
    if (License.getInstance().isPremiumEnabled())
    {
      panel = new CertificatePaneLegacy(frame);
    }
    else
    {
      panel = new CertificatePane(frame);
    }

    return panel;
  }
}
