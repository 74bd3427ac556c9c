/*
 * ConnectionException for failed receives; each constructor forwards its arguments, and toString
 * formats the superclass text into a localized template for the current locale.
 */
package com.elronor.transport;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;

public class UnableToReceiveException extends ConnectionException
{
  public UnableToReceiveException()
  {
  }

  public UnableToReceiveException(String s)
  {
    super(s);
  }

  public UnableToReceiveException(String s, Exception e)
  {
    super(s, e);
  }

  public UnableToReceiveException(Exception e)
  {
    super(e);
  }

  public String toString()
  {
    return ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_2a_9"), ORMUtil.getLocale(), super.toString());
  }
}
