package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.License;

/**
 * Returns the correct companies pane based on license key.
 */
public class CompaniesPaneFactory
{
  public static ServerPane create (FrameAdmin frame)
  {
    ServerPane panel = null;

    // Premium licenses get ScheduleViewPane and all others ServerPane.
    if (License.getInstance().isPremiumEnabled())
    {
      panel = new ScheduleViewPane(frame);
    }
    else
    {
      panel = new ServerPane(frame);
    }
    return panel;
  }
}
