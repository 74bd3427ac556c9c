/*
 * Wraps one row of table 19200 as a document whose record slot 0 holds that row. It offers getters
 * for the three identifying fields and paired getters and setters for sixteen option fields. The
 * public constructor filters by host and queue manager, and adds the password column to the filter
 * only when passwd is non-null. It adopts the first matching row, or else starts a new row
 * carrying just those three values. A protected constructor instead accepts a ready row after
 * checking that it comes from table 19200. Change tracking is a separate hand-kept flag that no
 * setter updates, and metadata comes from the ExtraSettings singleton.
 */
package com.elronor.cybervan.document;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.meta.ExtraSettings;
import com.elronor.cybervan.meta.MetaSettings;

public class DocumentStorage
    extends DocumentBase
    implements ConfigRecord
{
    /**
     * Set only by markModified and cleared only by clearModified; the option setters leave it
     * alone, so callers must flag their own edits.
     */
    private boolean modified = false;

    protected DocumentStorage(DBConnect dbconn)
    {
        super(dbconn, ORMLib.getText("cyc_id_1_401"), 3);
    }

    protected DocumentStorage(DBConnect dbconn, DbRecord record)
    {
        super(dbconn, ORMLib.getText("cyc_id_1_401"), 3);
        // Guards the field codes used below, which are only meaningful for rows of table 19200.
        if (record.getTableCode() != 19200)
        {
            throw new IllegalArgumentException("RecordData argument passed is not a JMS configuration record.");
        }

        setRecord(record, 0);
    }

    public DocumentStorage(DBConnect dbConnection, String host, String queueManager, String passwd)
    {
        super(dbConnection, ORMLib.getText("cyc_id_1_401"), 3);

        DbTable table = new DbTable(connection, 19200);

        WhereClauseBuilder wc = new WhereClauseBuilder(table);
        wc.whereEquals(19200, host);
        wc.and();
        wc.whereEquals(19201, queueManager);
        // A null passwd drops the password comparison, so a row with any stored password for this
        // host and queue manager is reused; a new row then stores null in 19202.
        if (null != passwd)
        {
            wc.and();
            wc.whereEquals(19202, passwd);
        }
        table.setFilter(wc);
        table.selectAll();

        DbRecord record = null;

        // reuse an existing matching row, otherwise start a new one
        if (table.getRowCount() > 0)
        {
            // Of several matches only the first returned is kept; the rest are not loaded into the
            // document.
            record = table.firstRow();
        }
        else
        {
            // Only the three identifying fields are set on a new row; every option field starts
            // with whatever the table gives a new row.
            record = table.newRow();
            record.setValue(19200, host);
            record.setValue(19201, queueManager);
            record.setValue(19202, passwd);
        }

        setRecord(record, 0);
    }

    /**
     * Reports whether slot 0 holds a row, which both row-taking constructors ensure through
     * setRecord.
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
     * checkAll has no effect; the result reflects only markModified and clearModified calls.
     */
    public boolean isModified(boolean checkAll)
    {
        return modified;
    }

    /**
     * Metadata for this record type comes from the ExtraSettings singleton rather than a
     * per-instance object.
     */
    public MetaSettings getMetaSettings()
    {
        return ExtraSettings.getInstance();
    }

    public String getHost()
    {
      return getString(19200);
    }

    public String getQueueManager()
    {
        return getString(19201);
    }

    /**
     * Read-only here: the value comes from the adopted row or from the constructor argument, and
     * no setter exists for it.
     */
    public String getPasswd()
    {
      return getString(19202);
    }

    /**
     * Option n maps to field 19202 + n, running without gaps from option1 at 19203 to option16 at
     * 19218.
     */
    public void setOption1(String option1)
    {
        setString(19203, option1);
    }

    public String getOption1()
    {
      return getString(19203);
    }

    public void setOption2(String option2)
    {
        setString(19204, option2);
    }

    public String getOption2()
    {
      return getString(19204);
    }

    public void setOption3(String option3)
    {
        setString(19205, option3);
    }

    public String getOption3()
    {
      return getString(19205);
    }

    public void setOption4(String option4)
    {
        setString(19206, option4);
    }

    public String getOption4()
    {
      return getString(19206);
    }

    public void setOption5(String option5)
    {
        setString(19207, option5);
    }

    public String getOption5()
    {
      return getString(19207);
    }

    public void setOption6(String option6)
    {
        setString(19208, option6);
    }

    public String getOption6()
    {
      return getString(19208);
    }

    public void setOption7(String option7)
    {
        setString(19209, option7);
    }

    public String getOption7()
    {
        return getString(19209);
    }

    public void setOption8(String option8)
    {
        setString(19210, option8);
    }

    public String getOption8()
    {
      return getString(19210);
    }

    public void setOption9(String option9)
    {
        setString(19211, option9);
    }

    public String getOption9()
    {
      return getString(19211);
    }

    public void setOption10(String option10)
    {
        setString(19212, option10);
    }

    public String getOption10()
    {
      return getString(19212);
    }

    public void setOption11(String option11)
    {
      setString(19213, option11);
    }

    public String getOption11()
    {
        return getString(19213);
    }

    public void setOption12(String option12)
    {
      setString(19214, option12);
    }

    public String getOption12()
    {
        return getString(19214);
    }

    public void setOption13(String option13)
    {
        setString(19215, option13);
    }

    public String getOption13()
    {
      return getString(19215);
    }

    public void setOption14(String option14)
    {
        setString(19216, option14);
    }

    public String getOption14()
    {
        return getString(19216);
    }

    public void setOption15(String option15)
    {
      setString(19217, option15);
    }

    public String getOption15()
    {
      return getString(19217);
    }

    /**
     * Last of the option fields; any new option would take the next code after 19218.
     */
    public void setOption16(String option16)
    {
      setString(19218, option16);
    }

    public String getOption16()
    {
        return getString(19218);
    }
}
