/*
 * Holds the application settings as a lazily created, per-JVM singleton. The instance is backed by
 * the first row of table 6144, which sits in record slot 0 and is read and written through typed
 * accessors keyed by field code. getInstance builds the object under a lock. It first takes the
 * connection from Toolbox and falls back to DatabaseLoader.primaryDb, and fails if neither is set.
 * Construction runs loadDefaults, which reloads the row and fills in the socket timeout field 6183
 * when it is empty. It does this by probing a local socket and storing the result in seconds.
 * Every other accessor pair only reads or writes one field of that in-memory row.
 */
package com.elronor.cybervan.document;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.controller.DatabaseLoader;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.ConfigMetaRegistry;
import com.elronor.cybervan.meta.MetaSettings;

import java.net.Socket;

public class SystemSettings
  extends DocumentBase
{
  /**
   * volatile so that a thread reading a non-null reference outside the lock sees the fully
   * constructed object, which the unlocked first check in getInstance relies on.
   */
  private static volatile SystemSettings instance = null;

  /**
   * Private so that getInstance is the only way to build the object, and loadDefaults therefore
   * always runs once before the instance is published.
   */
  private SystemSettings(DBConnect dbconn)
  {
    super(dbconn, ORMLib.getText("cyc_id_1_417"));
    documentType = 5;
    loadDefaults();
  }

  /**
   * Double-checked lazy creation: the outer null test skips locking after the first call, and the
   * inner re-check stops two racing threads from each building an instance.
   */
  public static SystemSettings getInstance()
  {
    if (instance == null)
    {
      synchronized (Toolbox.getSingleObject())
      {
        if (instance != null)
          return instance;
        // The Toolbox connection wins when set; primaryDb is used only when Toolbox returns null.
        DBConnect dbcon = Toolbox.getDbConnection();
        if (dbcon == null)
        {
          dbcon = DatabaseLoader.primaryDb;
        }
        if (dbcon == null)
        {
          // Nothing is cached on this path, so a later call retries once a connection has been
          // set.
          throw new RuntimeException("Database connection has not been set.");
        }
        instance = new SystemSettings(dbcon);
      }
    }
    return instance;
  }

  /**
   * Public, so it can be called again to replace slot 0 with a freshly selected row, dropping any
   * unsaved in-memory changes to the previous one.
   */
  public void loadDefaults()
  {
    // Clearing slot 0 first means a repeat call starts from the newly read row rather than keeping
    // the old record alongside it.
    if (!getRecords().isEmpty())
      removeRecord(0);
    DbTable table = new DbTable(connection, 6144);
    table.selectAll();
    // Only the first row of the table is used, and any further rows are ignored.
    DbRecord record = table.firstRow();
    setRecord(record, 0);

    // no timeout stored yet: derive one (in seconds) from a fresh socket, else 30 seconds
    if (getString(6183).length() == 0)
    {
      Socket s = null;
      int val = 0;
      try
      {
        // A socket that connects reports the Java default SO_TIMEOUT of 0 unless one was set, so a
        // successful probe stores "0".
        s = new Socket("localhost", 9);
        int timeOut = s.getSoTimeout();
        val = timeOut;
      }
      catch (Exception e)
      {
        // Any failure, such as nothing accepting connections on that local port, falls back to
        // 30000 ms, which becomes "30" below.
        val = 30000;
      }
      finally
      {
        // The probe socket is always closed, and errors on close are swallowed so they cannot stop
        // the default from being stored.
        if (s != null)
        {
          try
          {
            s.close();
          }
          catch (Exception e)
          {
          }
        }
      }

      // Integer division converts milliseconds to whole seconds: 30000 becomes 30, and a value
      // such as 1500 would truncate to 1.
      Integer value = new Integer(val / 1000);
      // Only the in-memory record changes; nothing in this method writes the value back to the
      // table.
      setString(6183, value.toString());
    }
  }

  /**
   * Metadata comes from the ConfigMetaRegistry singleton, separate from the registries used by the
   * other record types.
   */
  public MetaSettings getMetaInfo()
  {
    return ConfigMetaRegistry.getInstance();
  }

  public long getSetting6144()
  {
    return getLong(6144);
  }

  public void setSetting6144(long value)
  {
    setLong(6144, value);
  }

  /**
   * Each getter and setter pair reads and writes one field through the same typed accessor, so a
   * getter returns what its setter last stored until loadDefaults replaces the record.
   */
  public String getSetting6145()
  {
    return getString(6145);
  }

  public void setSetting6145(String value)
  {
    setString(6145, value);
  }

  public String getSetting6146()
  {
    return getString(6146);
  }

  public void setSetting6146(String value)
  {
    setString(6146, value);
  }

  public long getSetting6153()
  {
    return getLong(6153);
  }

  public void setSetting6153(long value)
  {
    setLong(6153, value);
  }

  public String getSetting6155()
  {
    return getString(6155);
  }

  public void setSetting6155(String value)
  {
    setString(6155, value);
  }

  public String getSetting6156()
  {
    return getString(6156);
  }

  public void setSetting6156(String value)
  {
    setString(6156, value);
  }

  public String getSetting6159()
  {
    return getString(6159);
  }

  public void setSetting6159(String value)
  {
    setString(6159, value);
  }

  public String getSetting6160()
  {
    return getString(6160);
  }

  public void setSetting6160(String value)
  {
    setString(6160, value);
  }

  /**
   * Boolean fields such as 6162 go through getBoolean and setBoolean, while the numeric ones use
   * getInt or getLong matching how they are declared here.
   */
  public boolean getSetting6162()
  {
    return getBoolean(6162);
  }

  public void setSetting6162(boolean value)
  {
    setBoolean(6162, value);
  }

  public int getSetting6163()
  {
    return getInt(6163);
  }

  public void setSetting6163(int value)
  {
    setInt(6163, value);
  }

  public int getSetting6165()
  {
    return getInt(6165);
  }

  public void setSetting6165(int value)
  {
    setInt(6165, value);
  }

  /**
   * Same field as getSetting6163, so a write through either pair is seen by both getters.
   */
  public int getAlternateSetting6163()
  {
    return getInt(6163);
  }

  public void setAlternateSetting6163(int value)
  {
    setInt(6163, value);
  }

  public int getSetting6182()
  {
    return getInt(6182);
  }

  public void setSetting6182(int value)
  {
    setInt(6182, value);
  }

  /**
   * Reads the seconds value that loadDefaults derives when the field is empty, for example 30
   * after a failed probe.
   */
  public int getSocketTimeout()
  {
    return getInt(6183);
  }

  /**
   * Writes should be in seconds to stay consistent with the value loadDefaults stores in this
   * field.
   */
  public void setSocketTimeout(int value)
  {
    setInt(6183, value);
  }

  public int getSetting6202()
  {
    return getInt(6202);
  }

  public void setSetting6202(int value)
  {
    setInt(6202, value);
  }

  public boolean getSetting6171()
  {
    return getBoolean(6171);
  }

  public void setSetting6171(boolean value)
  {
    setBoolean(6171, value);
  }

  public String getSetting6173()
  {
    return getString(6173);
  }

  public void setSetting6173(String value)
  {
    setString(6173, value);
  }

  public String getSetting6174()
  {
    return getString(6174);
  }

  public void setSetting6174(String value)
  {
    setString(6174, value);
  }

  public String getSetting6175()
  {
    return getString(6175);
  }

  public void setSetting6175(String value)
  {
    setString(6175, value);
  }

  public String getSetting6166()
  {
    return getString(6166);
  }

  public void setSetting6166(String value)
  {
    setString(6166, value);
  }

  public int getSetting6167()
  {
    return getInt(6167);
  }

  public void setSetting6167(int value)
  {
    setInt(6167, value);
  }

  public String getSetting6192()
  {
    return getString(6192);
  }

  public void setSetting6192(String value)
  {
    setString(6192, value);
  }

  public String getSetting6193()
  {
    return getString(6193);
  }

  public void setSetting6193(String value)
  {
    setString(6193, value);
  }

  public int getSetting6180()
  {
    return getInt(6180);
  }

  public void setSetting6180(int value)
  {
    setInt(6180, value);
  }

  public int getSetting6181()
  {
    return getInt(6181);
  }

  public void setSetting6181(int value)
  {
    setInt(6181, value);
  }

  public int getSetting6172()
  {
    return getInt(6172);
  }

  public void setSetting6172(int value)
  {
    setInt(6172, value);
  }

  public String getSetting6200()
  {
    return getString(6200);
  }

  public void setSetting6200(String value)
  {
    setString(6200, value);
  }

  public String getSetting6201()
  {
    return getString(6201);
  }

  public void setSetting6201(String value)
  {
    setString(6201, value);
  }

  public int getSetting6196()
  {
    return getInt(6196);
  }

  public void setSetting6196(int value)
  {
    setInt(6196, value);
  }

  public String getSetting6198()
  {
    return getString(6198);
  }

  public void setSetting6198(String value)
  {
    setString(6198, value);
  }

  public String getSetting6199()
  {
    return getString(6199);
  }

  public void setSetting6199(String value)
  {
    setString(6199, value);
  }

  public boolean getSetting6197()
  {
    return getBoolean(6197);
  }

  public void setSetting6197(boolean value)
  {
    setBoolean(6197, value);
  }

  public int getSetting6194()
  {
    return getInt(6194);
  }

  public void setSetting6194(int value)
  {
    setInt(6194, value);
  }

  public boolean getSetting6195()
  {
    return getBoolean(6195);
  }

  public void setSetting6195(boolean value)
  {
    setBoolean(6195, value);
  }

  public String getSetting6176()
  {
    return getString(6176);
  }

  public void setSetting6176(String value)
  {
    setString(6176, value);
  }

  public String getSetting6178()
  {
    return getString(6178);
  }

  public void setSetting6178(String value)
  {
    setString(6178, value);
  }

  public String getSetting6179()
  {
    return getString(6179);
  }

  public void setSetting6179(String value)
  {
    setString(6179, value);
  }

  public boolean getSetting6177()
  {
    return getBoolean(6177);
  }

  public void setSetting6177(boolean value)
  {
    setBoolean(6177, value);
  }

  /**
   * Fields 6207 through 6222 are all handled as strings; an empty field comes back through
   * getString in whatever form that accessor gives.
   */
  public String getSetting6207()
  {
    return getString(6207);
  }

  public void setSetting6207(String value)
  {
    setString(6207, value);
  }

  public String getSetting6208()
  {
    return getString(6208);
  }

  public void setSetting6208(String value)
  {
    setString(6208, value);
  }

  public String getSetting6209()
  {
    return getString(6209);
  }

  public void setSetting6209(String value)
  {
    setString(6209, value);
  }

  public String getSetting6210()
  {
    return getString(6210);
  }

  public void setSetting6210(String value)
  {
    setString(6210, value);
  }

  public String getSetting6211()
  {
    return getString(6211);
  }

  public void setSetting6211(String value)
  {
    setString(6211, value);
  }

  public String getSetting6212()
  {
    return getString(6212);
  }

  public void setSetting6212(String value)
  {
    setString(6212, value);
  }

  public String getSetting6213()
  {
    return getString(6213);
  }

  public void setSetting6213(String value)
  {
    setString(6213, value);
  }

  public String getSetting6214()
  {
    return getString(6214);
  }

  public void setSetting6214(String value)
  {
    setString(6214, value);
  }

  public String getSetting6215()
  {
    return getString(6215);
  }

  public void setSetting6215(String value)
  {
    setString(6215, value);
  }

  public String getSetting6216()
  {
    return getString(6216);
  }

  public void setSetting6216(String value)
  {
    setString(6216, value);
  }

  public String getSetting6217()
  {
    return getString(6217);
  }

  public void setSetting6217(String value)
  {
    setString(6217, value);
  }

  public String getSetting6218()
  {
    return getString(6218);
  }

  public void setSetting6218(String value)
  {
    setString(6218, value);
  }

  public String getSetting6219()
  {
    return getString(6219);
  }

  public void setSetting6219(String value)
  {
    setString(6219, value);
  }

  public String getSetting6220()
  {
    return getString(6220);
  }

  public void setSetting6220(String value)
  {
    setString(6220, value);
  }

  public String getSetting6221()
  {
    return getString(6221);
  }

  public void setSetting6221(String value)
  {
    setString(6221, value);
  }

  public String getSetting6222()
  {
    return getString(6222);
  }

  public void setSetting6222(String value)
  {
    setString(6222, value);
  }

  public String getSetting6184()
  {
    return getString(6184);
  }

  public void setSetting6184(String value)
  {
    setString(6184, value);
  }

  public String getSetting6185()
  {
    return getString(6185);
  }

  public void setSetting6185(String value)
  {
    setString(6185, value);
  }

  public String getSetting6186()
  {
    return getString(6186);
  }

  public void setSetting6186(String value)
  {
    setString(6186, value);
  }

  public String getSetting6187()
  {
    return getString(6187);
  }

  public void setSetting6187(String value)
  {
    setString(6187, value);
  }

  public String getSetting6188()
  {
    return getString(6188);
  }

  public void setSetting6188(String value)
  {
    setString(6188, value);
  }

  public String getSetting6189()
  {
    return getString(6189);
  }

  public void setSetting6189(String value)
  {
    setString(6189, value);
  }

  public String getSetting6190()
  {
    return getString(6190);
  }

  public void setSetting6190(String value)
  {
    setString(6190, value);
  }

  public String getSetting6191()
  {
    return getString(6191);
  }

  public void setSetting6191(String value)
  {
    setString(6191, value);
  }

  public String getSetting6203()
  {
    return getString(6203);
  }

  public void setSetting6203(String value)
  {
    setString(6203, value);
  }

  public String getSetting6204()
  {
    return getString(6204);
  }

  public void setSetting6204(String value)
  {
    setString(6204, value);
  }

  public String getSetting6205()
  {
    return getString(6205);
  }

  public void setSetting6205(String value)
  {
    setString(6205, value);
  }

  /**
   * Unlike its neighbours 6203 to 6205, field 6206 is read and written as an int.
   */
  public int getSetting6206()
  {
    return getInt(6206);
  }

  public void setSetting6206(int value)
  {
    setInt(6206, value);
  }
}
