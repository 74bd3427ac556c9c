/*
 * ConnectionException for failed authentication. The constructors pass their arguments straight to
 * the superclass, and toString wraps the superclass text in a localized template formatted for the
 * current locale.
 */
package com.elronor.transport;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;

public class UnableToAuthenticateException extends ConnectionException
{
  public UnableToAuthenticateException()
  {
  }

  public UnableToAuthenticateException(String s)
  {
    super(s);
  }

  public UnableToAuthenticateException(String s, Exception e)
  {
    super(s, e);
  }

  public UnableToAuthenticateException(Exception e)
  {
    super(e);
  }

  public String toString()
  {
    return ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_2a_5"), ORMUtil.getLocale(), super.toString());
  }
}
