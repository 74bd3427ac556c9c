/*
 * Checked exception holding an optional message, which toString inserts into a localized text
 * chosen by key and current locale.
 */
package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;

public class ControllerException extends Exception
{
  private String message = null;

  public ControllerException() {}
  public ControllerException( String s )
  {
    message = s;
  }

  public String toString()
  {
    // After the no-argument constructor, message is still null when passed here.
    return ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_206"), ORMUtil.getLocale(), message);
  }
}
