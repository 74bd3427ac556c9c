/*
 * ConnectionException for failed sends; the constructors forward their arguments, and toString
 * wraps the superclass text in a localized template for the current locale.
 */
package com.elronor.transport;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;

public class UnableToSendException extends ConnectionException
{
  public UnableToSendException()
  {
  }

  public UnableToSendException(String s)
  {
    super(s);
  }

  public UnableToSendException(String s, Exception e)
  {
    super(s, e);
  }

  public UnableToSendException(Exception e)
  {
    super(e);
  }

  public String toString()
  {
    return ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_2a_10"), ORMUtil.getLocale(), super.toString());
  }
}
