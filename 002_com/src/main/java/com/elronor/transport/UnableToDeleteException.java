/*
 * ConnectionException for failed deletes; unlike its siblings it has no no-argument constructor.
 * toString wraps the superclass text in a localized template.
 */
package com.elronor.transport;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;

public class UnableToDeleteException extends ConnectionException
{
  public UnableToDeleteException(String s)
  {
    super(s);
  }

  public UnableToDeleteException(String s, Exception e)
  {
    super(s, e);
  }

  public UnableToDeleteException(Exception e)
  {
    super(e);
  }

  public String toString()
  {
    return ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_2a_7"), ORMUtil.getLocale(), super.toString());
  }
}
