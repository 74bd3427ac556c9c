/*
 * Checked exception for transport failures. It carries a numeric error id, which also picks a
 * localized message prefix from errMsg, plus a severity value that callers set separately. The ERR
 * constants 0 to 15 index errMsg directly, so both lists must keep the same order and length.
 */
package com.elronor.transport;

import com.elronor.I18n.ORMLib;

public class TransportException extends Exception
{
  /**
   * Starts at 0, which is neither SEVERITY_FATAL nor SEVERITY_NONFATAL, until setSeverityLevel is
   * called; the setter accepts any int.
   */
  private int SEVERITY_LEVEL;
  public static final int SEVERITY_FATAL = 999;
  public static final int SEVERITY_NONFATAL = 1000;
  public static final int ERR_LOGON_FAILED = 0;
  public static final int ERR_LOGOFF_FAILED = 1;
  public static final int ERR_RMI_FAILURE = 2;
  public static final int ERR_SOCKETCONNECT_FAILURE = 3;
  public static final int ERR_SECURITY_EXCEPTION = 4;
  public static final int ERR_SECURITY_DECRYPT_EXCEPTION = 5;
  public static final int ERR_SECURITY_ENCRYPT_EXCEPTION = 6;
  public static final int ERR_COMM_FAILURE = 7;
  public static final int ERR_COMMSERVER_EXCEPTION = 8;
  public static final int ERR_FILE_NOT_FOUND = 9;
  public static final int ERR_DIRECTORY_NOT_FOUND = 10;
  public static final int ERR_FILE_READ = 11;
  public static final int ERR_DATABASE_EXCEPTION = 12;
  public static final int ERR_INVALID_TRANSTATUS = 13;
  public static final int ERR_INVALID_TRANID = 14;
  public static final int ERR_AK_FAILED = 15;
  int errID;
  /**
   * Localized once when the class is initialized; entry i is the text for id i, so
   * ERR_FILE_NOT_FOUND = 9 selects the tenth entry.
   */
  final static String[] errMsg = { 
    ORMLib.getText("cyc_id_2a_11"), 
    ORMLib.getText("cyc_id_2a_12"), 
    ORMLib.getText("cyc_id_2a_13"), 
    ORMLib.getText("cyc_id_2a_14"), 
    ORMLib.getText("cyc_id_2a_15"), 
    ORMLib.getText("cyc_id_2a_16"), 
    ORMLib.getText("cyc_id_2a_17"), 
    ORMLib.getText("cyc_id_2a_18"), 
    ORMLib.getText("cyc_id_2a_19"), 
    ORMLib.getText("cyc_id_2a_20"), 
    ORMLib.getText("cyc_id_2a_21"), 
    ORMLib.getText("cyc_id_2a_22"), 
    ORMLib.getText("cyc_id_2a_23"), 
    ORMLib.getText("cyc_id_2a_24"), 
    ORMLib.getText("cyc_id_2a_25"), 
    ORMLib.getText("cyc_id_2a_26") };

  /**
   * The message is the id's text, a space, then msg; an id outside 0 to 15 throws
   * ArrayIndexOutOfBoundsException.
   */
  public TransportException(int errorID, String msg)
  {
    super(new StringBuffer().append(errMsg[errorID]).append(" ").append(msg).toString());

    this.errID = errorID;
  }

  public TransportException(int errorID)
  {
    super(errMsg[errorID]);

    this.errID = errorID;
  }

  /**
   * Uses msg unchanged and records id 0, the same value as ERR_LOGON_FAILED.
   */
  public TransportException(String msg)
  {
    super(msg);

    this.errID = 0;
  }

  public int getErrID()
  {
    return this.errID;
  }

  public int getSeverityLevel() {
    return this.SEVERITY_LEVEL;
  }

  public void setSeverityLevel(int logBelow) {
    this.SEVERITY_LEVEL = logBelow;
  }
}
