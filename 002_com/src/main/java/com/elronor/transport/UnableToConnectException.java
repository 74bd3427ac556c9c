/*
 * ConnectionException for failed connects; each constructor forwards its arguments, and toString
 * formats the superclass text into a localized template for the current locale.
 */
package com.elronor.transport;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;

public class UnableToConnectException extends ConnectionException
{
  public UnableToConnectException()
  {
  }

  public UnableToConnectException(String s)
  {
    super(s);
  }

  public UnableToConnectException(String s, Exception e)
  {
    super(s, e);
  }

  public UnableToConnectException(Exception e)
  {
    super(e);
  }

  public String toString()
  {
    return ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_2a_6"), ORMUtil.getLocale(), super.toString());
  }
}
