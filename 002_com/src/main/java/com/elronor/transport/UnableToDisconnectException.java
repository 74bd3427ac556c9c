/*
 * ConnectionException for failed disconnects; each constructor forwards its arguments, and
 * toString formats the superclass text into a localized template for the current locale.
 */
package com.elronor.transport;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;

public class UnableToDisconnectException extends ConnectionException
{
  public UnableToDisconnectException()
  {
  }

  public UnableToDisconnectException(String s)
  {
    super(s);
  }

  public UnableToDisconnectException(String s, Exception e)
  {
    super(s, e);
  }

  public UnableToDisconnectException(Exception e)
  {
    super(e);
  }

  public String toString()
  {
    return ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_2a_8"), ORMUtil.getLocale(), super.toString());
  }
}
