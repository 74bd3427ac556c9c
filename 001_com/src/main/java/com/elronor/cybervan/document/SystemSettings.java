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

/**
 * Process-wide holder for the first row of table 6144, created through getInstance. Each accessor
 * pair reads or changes that cached row by field code.
 */
public class SystemSettings
  extends Document2
{
  private static SystemSettings instance = null;

  private SystemSettings(DBConnect dbconn)
  {
    super(dbconn, ORMLib.getText("cyc_id_1_417"));
    mode = 5;
    loadDefaults();
  }

  /**
   * Creates the instance on the first call, under the Toolbox lock. The connection comes from
   * Toolbox, then from DatabaseLoader.primaryDb. With neither set, a RuntimeException is thrown
   * and instance stays null, so a later call tries again.
   */
  public static SystemSettings getInstance()
  {
    if (instance == null)
    {
      synchronized (Toolbox.getSingleObject())
      {
        DBConnect dbcon = Toolbox.getDbConnection();
        if (dbcon == null)
        {
          dbcon = DatabaseLoader.primaryDb;
        }
        if (dbcon == null)
        {
          throw new RuntimeException("Database connection has not been set.");
        }
        // The constructor runs loadDefaults, so the first getInstance call performs the database
        // read.
        instance = new SystemSettings(dbcon);
      }
    }
    return instance;
  }

  public void loadDefaults()
  {
    // Reloading drops the cached slot 0 row first. Any values set on the old row are replaced by a
    // fresh read.
    if (!getRecords().isEmpty())
      removeRecord(0);
    DbTable table = new DbTable(dbConnect, 6144);
    table.selectAll();
    // Only the first row of table 6144 is used, so the table acts as a single settings row.
    DbRecord record = table.firstRow();
    setRecord(record, 0);

    // no timeout stored yet: derive one (in seconds) from a fresh socket, else 30 seconds
    if (getField(6183).length() == 0)
    {
      Socket s = null;
      int val = 0;
      try
      {
        // Connecting to localhost port 9 serves only to read the default timeout. A new Socket
        // reports 0 from getSoTimeout unless one was set, so a successful connect stores 0. Any
        // failure, including a refused connection, stores 30.
        s = new Socket("localhost", 9);
        int timeOut = s.getSoTimeout();
        val = timeOut;
      }
      catch (Exception e)
      {
        val = 30000;
      }

      // Milliseconds become whole seconds by integer division: 30000 gives 30, 1500 gives 1, 0
      // gives 0.
      Integer value = new Integer(val / 1000);
      setField(6183, value.toString());
    }
  }

  /**
   * Returns the shared ConfigMetaRegistry instance.
   */
  public MetaSettings getMetaInfo()
  {
    return ConfigMetaRegistry.getInstance();
  }

  /**
   * Fields 6144 and 6153 are read as long. The rest are read as String, int or boolean through the
   * matching typed getter.
   */
  public long getSetting6144()
  {
    return getLongField(6144);
  }

  public void setSetting6144(long value)
  {
    setField(6144, value);
  }

  public String getSetting6145()
  {
    return getField(6145);
  }

  public void setSetting6145(String value)
  {
    setField(6145, value);
  }

  public String getSetting6146()
  {
    return getField(6146);
  }

  public void setSetting6146(String value)
  {
    setField(6146, value);
  }

  public long getSetting6153()
  {
    return getLongField(6153);
  }

  public void setSetting6153(long value)
  {
    setField(6153, value);
  }

  public String getSetting6155()
  {
    return getField(6155);
  }

  public void setSetting6155(String value)
  {
    setField(6155, value);
  }

  public String getSetting6156()
  {
    return getField(6156);
  }

  public void setSetting6156(String value)
  {
    setField(6156, value);
  }

  public String getSetting6159()
  {
    return getField(6159);
  }

  public void setSetting6159(String value)
  {
    setField(6159, value);
  }

  public String getSetting6160()
  {
    return getField(6160);
  }

  public void setSetting6160(String value)
  {
    setField(6160, value);
  }

  public boolean getSetting6162()
  {
    return getBooleanField(6162);
  }

  public void setSetting6162(boolean value)
  {
    setField(6162, value);
  }

  public int getSetting6163()
  {
    return getIntField(6163);
  }

  public void setSetting6163(int value)
  {
    setField(6163, value);
  }

  public int getSetting6165()
  {
    return getIntField(6165);
  }

  public void setSetting6165(int value)
  {
    setField(6165, value);
  }

  /**
   * Uses the same field 6163 as getSetting6163 and setSetting6163, so the two pairs are
   * interchangeable.
   */
  public int getAlternateSetting6163()
  {
    return getIntField(6163);
  }

  public void setAlternateSetting6163(int value)
  {
    setField(6163, value);
  }

  public int getSetting6182()
  {
    return getIntField(6182);
  }

  public void setSetting6182(int value)
  {
    setField(6182, value);
  }

  /**
   * Whole seconds in field 6183, as filled by loadDefaults when it was empty.
   */
  public int getSocketTimeout()
  {
    return getIntField(6183);
  }

  public void setSocketTimeout(int value)
  {
    setField(6183, value);
  }

  public int getSetting6202()
  {
    return getIntField(6202);
  }

  public void setSetting6202(int value)
  {
    setField(6202, value);
  }

  public boolean getSetting6171()
  {
    return getBooleanField(6171);
  }

  public void setSetting6171(boolean value)
  {
    setField(6171, value);
  }

  public String getSetting6173()
  {
    return getField(6173);
  }

  public void setSetting6173(String value)
  {
    setField(6173, value);
  }

  public String getSetting6174()
  {
    return getField(6174);
  }

  public void setSetting6174(String value)
  {
    setField(6174, value);
  }

  public String getSetting6175()
  {
    return getField(6175);
  }

  public void setSetting6175(String value)
  {
    setField(6175, value);
  }

  public String getSetting6166()
  {
    return getField(6166);
  }

  public void setSetting6166(String value)
  {
    setField(6166, value);
  }

  public int getSetting6167()
  {
    return getIntField(6167);
  }

  public void setSetting6167(int value)
  {
    setField(6167, value);
  }

  public String getSetting6192()
  {
    return getField(6192);
  }

  public void setSetting6192(String value)
  {
    setField(6192, value);
  }

  public String getSetting6193()
  {
    return getField(6193);
  }

  public void setSetting6193(String value)
  {
    setField(6193, value);
  }

  public int getSetting6180()
  {
    return getIntField(6180);
  }

  public void setSetting6180(int value)
  {
    setField(6180, value);
  }

  public int getSetting6181()
  {
    return getIntField(6181);
  }

  public void setSetting6181(int value)
  {
    setField(6181, value);
  }

  public int getSetting6172()
  {
    return getIntField(6172);
  }

  public void setSetting6172(int value)
  {
    setField(6172, value);
  }

  public String getSetting6200()
  {
    return getField(6200);
  }

  public void setSetting6200(String value)
  {
    setField(6200, value);
  }

  public String getSetting6201()
  {
    return getField(6201);
  }

  public void setSetting6201(String value)
  {
    setField(6201, value);
  }

  public int getSetting6196()
  {
    return getIntField(6196);
  }

  public void setSetting6196(int value)
  {
    setField(6196, value);
  }

  public String getSetting6198()
  {
    return getField(6198);
  }

  public void setSetting6198(String value)
  {
    setField(6198, value);
  }

  public String getSetting6199()
  {
    return getField(6199);
  }

  public void setSetting6199(String value)
  {
    setField(6199, value);
  }

  public boolean getSetting6197()
  {
    return getBooleanField(6197);
  }

  public void setSetting6197(boolean value)
  {
    setField(6197, value);
  }

  public int getSetting6194()
  {
    return getIntField(6194);
  }

  public void setSetting6194(int value)
  {
    // Uses putField, where every other setter here uses setField.
    putField(6194, value);
  }

  public boolean getSetting6195()
  {
    return getBooleanField(6195);
  }

  public void setSetting6195(boolean value)
  {
    setField(6195, value);
  }

  public String getSetting6176()
  {
    return getField(6176);
  }

  public void setSetting6176(String value)
  {
    setField(6176, value);
  }

  public String getSetting6178()
  {
    return getField(6178);
  }

  public void setSetting6178(String value)
  {
    setField(6178, value);
  }

  public String getSetting6179()
  {
    return getField(6179);
  }

  public void setSetting6179(String value)
  {
    setField(6179, value);
  }

  public boolean getSetting6177()
  {
    return getBooleanField(6177);
  }

  public void setSetting6177(boolean value)
  {
    setField(6177, value);
  }

  public String getSetting6207()
  {
    return getField(6207);
  }

  public void setSetting6207(String value)
  {
    setField(6207, value);
  }

  public String getSetting6208()
  {
    return getField(6208);
  }

  public void setSetting6208(String value)
  {
    setField(6208, value);
  }

  public String getSetting6209()
  {
    return getField(6209);
  }

  public void setSetting6209(String value)
  {
    setField(6209, value);
  }

  public String getSetting6210()
  {
    return getField(6210);
  }

  public void setSetting6210(String value)
  {
    setField(6210, value);
  }

  public String getSetting6211()
  {
    return getField(6211);
  }

  public void setSetting6211(String value)
  {
    setField(6211, value);
  }

  public String getSetting6212()
  {
    return getField(6212);
  }

  public void setSetting6212(String value)
  {
    setField(6212, value);
  }

  public String getSetting6213()
  {
    return getField(6213);
  }

  public void setSetting6213(String value)
  {
    setField(6213, value);
  }

  public String getSetting6214()
  {
    return getField(6214);
  }

  public void setSetting6214(String value)
  {
    setField(6214, value);
  }

  public String getSetting6215()
  {
    return getField(6215);
  }

  public void setSetting6215(String value)
  {
    setField(6215, value);
  }

  public String getSetting6216()
  {
    return getField(6216);
  }

  public void setSetting6216(String value)
  {
    setField(6216, value);
  }

  public String getSetting6217()
  {
    return getField(6217);
  }

  public void setSetting6217(String value)
  {
    setField(6217, value);
  }

  public String getSetting6218()
  {
    return getField(6218);
  }

  public void setSetting6218(String value)
  {
    setField(6218, value);
  }

  public String getSetting6219()
  {
    return getField(6219);
  }

  public void setSetting6219(String value)
  {
    setField(6219, value);
  }

  public String getSetting6220()
  {
    return getField(6220);
  }

  public void setSetting6220(String value)
  {
    setField(6220, value);
  }

  public String getSetting6221()
  {
    return getField(6221);
  }

  public void setSetting6221(String value)
  {
    setField(6221, value);
  }

  public String getSetting6222()
  {
    return getField(6222);
  }

  public void setSetting6222(String value)
  {
    setField(6222, value);
  }

  public String getSetting6184()
  {
    return getField(6184);
  }

  public void setSetting6184(String value)
  {
    setField(6184, value);
  }

  public String getSetting6185()
  {
    return getField(6185);
  }

  public void setSetting6185(String value)
  {
    setField(6185, value);
  }

  public String getSetting6186()
  {
    return getField(6186);
  }

  public void setSetting6186(String value)
  {
    setField(6186, value);
  }

  public String getSetting6187()
  {
    return getField(6187);
  }

  public void setSetting6187(String value)
  {
    setField(6187, value);
  }

  public String getSetting6188()
  {
    return getField(6188);
  }

  public void setSetting6188(String value)
  {
    setField(6188, value);
  }

  public String getSetting6189()
  {
    return getField(6189);
  }

  public void setSetting6189(String value)
  {
    setField(6189, value);
  }

  public String getSetting6190()
  {
    return getField(6190);
  }

  public void setSetting6190(String value)
  {
    setField(6190, value);
  }

  public String getSetting6191()
  {
    return getField(6191);
  }

  public void setSetting6191(String value)
  {
    setField(6191, value);
  }

  public String getSetting6203()
  {
    return getField(6203);
  }

  public void setSetting6203(String value)
  {
    setField(6203, value);
  }

  public String getSetting6204()
  {
    return getField(6204);
  }

  public void setSetting6204(String value)
  {
    setField(6204, value);
  }

  public String getSetting6205()
  {
    return getField(6205);
  }

  public void setSetting6205(String value)
  {
    setField(6205, value);
  }

  public int getSetting6206()
  {
    return getIntField(6206);
  }

  public void setSetting6206(int value)
  {
    setField(6206, value);
  }
}
