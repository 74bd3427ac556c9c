/*
 * Chooses the admin frame by license: premium gets the activator variant, which has no server
 * dialog owner. Either constructor shows the frame before create returns.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.StartupBase;
import com.elronor.cybervan.helper.License;

/**
 * Returns the correct frame based on license key.
 */
public class FrameAdminFactory
{
  public static FrameAdmin create (StartupBase startBase)
  {
    FrameAdmin frame = null;

    if (License.getInstance().isPremiumEnabled())
    {
      frame = new FrameAdminActivator(startBase);
    }
    else
    {
      frame = new FrameAdmin(startBase);
    }

    return frame;
  }
}
