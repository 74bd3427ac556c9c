/*
 * Wraps one JMS configuration row of table 19200 as a document. The row is found by url, user and,
 * when given, password; if nothing matches, a row is created holding just those three values. Each
 * accessor maps to one fixed column of the base record in slot 0, and sixteen free-form extra
 * strings fill consecutive columns after the password. The modified flag is a plain switch:
 * lockDocument and unlockDocument set it, and loadRecord returns it.
 */
package com.elronor.cybervan.document;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.meta.ExtendedMeta;
import com.elronor.cybervan.meta.MetaStore;

/**
 * Document holding one JMS configuration record (table 19200).
 */
public class JmsConfigDocument extends DocumentBase
{

   /**
    * Only lockDocument and unlockDocument change this flag, and it starts false.
    */
   private boolean modified = false;
   
   /**
    * constructors
    *
    */
   protected JmsConfigDocument (DBConnect connection)
   {
      super (connection, ORMLib.getText("cyc_id_1_401"), 3);
   }
   
   
   protected JmsConfigDocument (DBConnect connection, Row recordData)
   {
      super (connection, ORMLib.getText("cyc_id_1_401"), 3);
      
      // Rows from any other table are refused with an IllegalArgumentException; a null row fails
      // on this call with a NullPointerException.
      if (recordData.getTableId() != 19200)
         throw new IllegalArgumentException ("RecordData argument passed is not a " +
               "JMS configuration record.");
      
      setRecord (recordData, 0);
   }
   
   
   /*
    * Looks up the JMS configuration by url and user, and by the password if
    * one is given. If none is found, a new record is created.
    */
   public JmsConfigDocument (DBConnect connection, String url,
                             String user, String password)
   {
      super (connection, ORMLib.getText("cyc_id_1_401"), 3);
      
      DbQuery query = new DbQuery (connection, 19200);
      // Url and user, on columns 19200 and 19201, are always matched, with the conditions joined
      // by AND.
      WhereClause where = new WhereClause();
      where.addCondition(query.getColumn(19200), WhereClause.EQUALS, url);
      where.addLogical(WhereClause.AND);
      where.addCondition(query.getColumn(19201), WhereClause.EQUALS, user);
      
      // Without a password, any row with that url and user can match; with one, column 19202 must
      // also be equal.
      if (null != password)
      {
         where.addLogical(WhereClause.AND);
         where.addCondition(query.getColumn(19202), WhereClause.EQUALS, password);
      }
      query.setWhere (where);
      query.execute();
      Row recordData = null;
      
      if (query.count() > 0)
      {
         // When several rows match, only the first one is kept.
         recordData = query.first();
      }
      else
      {
         // Unlike the FTP document, a new row gets no default settings. Only url, user and
         // password are filled, and the extra columns stay as newRow leaves them.
         recordData = query.newRow();
         recordData.setString (19200, url);
         recordData.setString (19201, user);
         // A null password is written as null.
         recordData.setString (19202, password);
      }
      
      setRecord (recordData, 0);
   }
   
   
   /**
    * Returns true if the document holds a base record.
    */
   public boolean hasEntry()
   {
      // Tests only slot 0, which is where the row-taking constructors place the configuration
      // record.
      if (records.elementAt (0) != null)
         return true;
      
      return false;
   }
   
   
   /**
    * Sets the modified flag to true.
    */
   public void lockDocument()
   {
      modified = true;
   }
   
   /**
    * Sets the modified flag to false.
    */
   public void unlockDocument()
   {
      modified = false;
   }
   
   /**************************************************************************/
   
   /**
    * Returns the modified flag; the argument is ignored.
    */
   public boolean loadRecord (boolean loadAll)
   {
      // No data is loaded; the result is the lock flag, which stays false until lockDocument is
      // called.
      return modified;
   }
   
   /**************************************************************************/
   
   /**
    * Returns the meta type of the configuration document.
    */
   public MetaStore getMetaType()
   {
      // Ties the document to the extended meta store rather than the server meta store that the
      // FTP document uses.
      return ExtendedMeta.getInstance();
   }
   
   /**************************************************************************/
   
   public String getUrl()
   {
      return getString (19200);
   }
   
   /**************************************************************************/
   
   
   public String getUser()
   {
      return getString (19201);
   }
   
   /**************************************************************************/
   
   
   public String getPassword()
   {
      return getString (19202);
   }
   
   // Set the extra Strings here
   public void setExtra1 (String extra)
   {
      // Extra N lives in column 19202 + N, with no gaps: extra1 is 19203, extra10 is 19212 and
      // extra16 is 19218.
      setStringValue (19203, extra);
   }
   
   public String getExtra1()
   {
      return getString (19203);
   }
   
   public void setExtra2 (String extra)
   {
      setStringValue (19204, extra);
   }
   
   public String getExtra2()
   {
      return getString (19204);
   }
   
   public void setExtra3 (String extra)
   {
      setStringValue (19205, extra);
   }
   
   public String getExtra3()
   {
      return getString (19205);
   }
   
   public void setExtra4 (String extra)
   {
      setStringValue (19206, extra);
   }
   
   public String getExtra4()
   {
      return getString (19206);
   }
   
   public void setExtra5 (String extra)
   {
      setStringValue (19207, extra);
   }
   
   public String getExtra5()
   {
      return getString (19207);
   }
   
   public void setExtra6 (String extra)
   {
      setStringValue (19208, extra);
   }
   
   public String getExtra6()
   {
      return getString (19208);
   }
   
   public void setExtra7 (String extra)
   {
      setStringValue (19209, extra);
   }
   
   public String getExtra7()
   {
      return getString (19209);
   }
   
   public void setExtra8 (String extra)
   {
      setStringValue (19210, extra);
   }
   
   public String getExtra8()
   {
      return getString (19210);
   }
   
   public void setExtra9 (String extra)
   {
      setStringValue (19211, extra);
   }
   
   public String getExtra9()
   {
      return getString (19211);
   }
   
   public void setExtra10 (String extra)
   {
      setStringValue (19212, extra);
   }
   
   public String getExtra10()
   {
      return getString (19212);
   }
   
   public void setExtra11 (String extra)
   {
      setStringValue (19213, extra);
   }
   
   public String getExtra11()
   {
      return getString (19213);
   }
   
   public void setExtra12 (String extra)
   {
      setStringValue (19214, extra);
   }
   
   public String getExtra12()
   {
      return getString (19214);
   }
   
   public void setExtra13 (String extra)
   {
      setStringValue (19215, extra);
   }
   
   public String getExtra13()
   {
      return getString (19215);
   }
   
   public void setExtra14 (String extra)
   {
      setStringValue (19216, extra);
   }
   
   public String getExtra14()
   {
      return getString (19216);
   }
   
   public void setExtra15 (String extra)
   {
      setStringValue (19217, extra);
   }
   
   public String getExtra15()
   {
      return getString (19217);
   }
   
   public void setExtra16 (String extra)
   {
      setStringValue (19218, extra);
   }
   
   public String getExtra16()
   {
      // Column 19218 is the last extra slot. This class has no setters for url, user or password;
      // those values come from the lookup constructor.
      return getString (19218);
   }
   
}
