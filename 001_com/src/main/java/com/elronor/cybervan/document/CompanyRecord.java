/*
 * Wraps one row of table 14080 as a document and exposes it through typed getters and setters
 * keyed by field code. Every accessor works on the row held in record slot 0. The public
 * constructor searches by host and queue manager, and also by channel when one is given. It adopts
 * the first match, or else starts a new row whose two port fields default to 1414. A protected
 * constructor instead adopts a row passed in, after checking its table code. The modified flag is
 * kept by hand through markModified and clearModified, and none of the setters here touch it.
 */
package com.elronor.cybervan.document;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.meta.ServiceMetaRegistry;

public class CompanyRecord
  extends DocumentBase
  implements ConfigRecord
{
    /**
     * Changed only by markModified and clearModified, so a caller that uses the setters must raise
     * it itself for isModified to report the change.
     */
    private boolean modified = false;

  protected CompanyRecord(DBConnect dbconn)
  {
      super(dbconn, ORMLib.getText("cyc_id_1_408"), 3);
  }

  protected CompanyRecord(DBConnect dbconn, DbRecord record)
  {
      super(dbconn, ORMLib.getText("cyc_id_1_408"), 3);
    // Rejects a row from any other table, so the field-code accessors below never read codes that
    // belong to a different table.
    if (record.getTableCode() != 14080)
    {
      throw new IllegalArgumentException("RecordData argument passed is not a MQ series configuration record.");
    }

    setRecord(record, 0);
  }

  public CompanyRecord(DBConnect dbConnection, String host, String queueManager, String channel)
  {
    super(dbConnection, ORMLib.getText("cyc_id_1_408"), 3);

    DbTable table = new DbTable(connection, 14080);

    WhereClauseBuilder wc = new WhereClauseBuilder(table);
    wc.whereEquals(14080, host);
    wc.and();
    wc.whereEquals(14081, queueManager);
    // With a null channel the channel column is not compared, so any row with this host and queue
    // manager matches; a new row then stores null in 14082.
    if (null != channel)
    {
      wc.and();
      wc.whereEquals(14082, channel);
    }
    table.setFilter(wc);
    table.selectAll();

    DbRecord record = null;

    // reuse an existing matching row, otherwise start a new one with default ports
    if (table.getRowCount() > 0)
    {
      // When several rows match, for example two channels under the same host and queue manager
      // with channel passed as null, only the first returned is used.
      record = table.firstRow();
    }
    else
    {
      record = table.newRow();
      record.setValue(14080, host);
      record.setValue(14081, queueManager);
      record.setValue(14082, channel);
      // The defaults apply only to a new row: 14095 is what getPort reads and 14096 what
      // getListenerPort reads, while a reused row keeps its stored ports.
      record.setValue(14095, 1414);
    record.setValue(14096, 1414);
    }

    setRecord(record, 0);
  }

  /**
   * True once slot 0 holds a row, which the DbRecord and lookup constructors both guarantee
   * through setRecord.
   */
  public boolean hasRecord()
  {
      boolean result = false;
      
      if (records.elementAt(0) != null)
      {
          result = true;
      }
    return result;
  }

  public void markModified()
  {
      modified = true;
  }

    public void clearModified()
    {
        modified = false;
    }

    /**
     * checkAll is ignored; the answer is only the hand-kept flag, not a comparison of field
     * values.
     */
    public boolean isModified(boolean checkAll)
    {
        return modified;
    }

    public MetaSettings getMetaSettings()
    {
      return ServiceMetaRegistry.getInstance();
    }

  public String getHost()
  {
    return getString(14080);
  }

  public String getQueueManager()
  {
    return getString(14081);
  }

  public String getChannel()
  {
    return getString(14082);
  }

  /**
   * No setters exist for host, queue manager or channel, so those come only from the constructor
   * or the adopted row.
   */
  public void setOption1(String option1)
  {
    setString(14083, option1);
  }

  public String getOption1()
  {
    return getString(14083);
  }

    /**
     * Writes the same field that a new row from the lookup constructor starts at 1414.
     */
    public void setPort(int port)
    {
        setInt(14095, port);
    }

    public int getPort()
    {
        return getInt(14095);
    }

  public void setOption2(String option2)
  {
    setString(14084, option2);
  }

  public String getOption2()
  {
    return getString(14084);
  }

  public void setOption3(String option3)
  {
    setString(14085, option3);
  }

  public String getOption3()
  {
    return getString(14085);
  }

  public void setOption4(String option4)
  {
    setString(14086, option4);
  }

  public String getOption4()
  {
    return getString(14086);
  }

  public void setOption5(String option5)
  {
    setString(14087, option5);
  }

  public String getOption5()
  {
    return getString(14087);
  }

  public void setOption6(String option6)
  {
    setString(14088, option6);
  }

    public String getOption6()
    {
        return getString(14088);
    }

    public void setOption7(String option7)
    {
        setString(14089, option7);
    }

    public String getOption7()
    {
        return getString(14089);
    }

    // /////listner port
    public void setListenerPort(int port)
    {
      setInt(14096, port);
    }

    public int getListenerPort()
    {
        return getInt(14096);
    }
  
    public void setOption8(String option8)
    {
        setString(14090, option8);
    }

  public String getOption8()
  {
      return getString(14090);
  }

    public void setOption9(String option9)
    {
        setString(14091, option9);
    }

  public String getOption9()
  {
      return getString(14091);
  }

    public void setOption10(String option10)
    {
        setString(14092, option10);
    }

  public String getOption10()
  {
      return getString(14092);
  }

    public void setOption11(String option11)
    {
        setString(14093, option11);
    }

    public String getOption11()
    {
        return getString(14093);
    }

    public void setOption12(String option12)
    {
        setString(14094, option12);
    }

    public String getOption12()
    {
        return getString(14094);
    }
}
