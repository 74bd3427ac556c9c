package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.StartupBase;
import com.elronor.cybervan.helper.License;

/**
 * Class responsible for constructing the logging frame, choosing the secure
 * variant when the license enables it.
 */
public class ViewFactory {
  /** Factory method. */
  public static LoggingFrame create(StartupBase _startup) {
    // The license is checked on every call, so each new frame matches the current license state.
    if(License.getInstance().isPremiumEnabled())
      return new SecureLoggingFrame(_startup);
    else
      return new LoggingFrame(_startup);
  }
}
