/*
 * Wraps one FTP configuration row of table 13824 as a document. The row is found by host, port
 * and, when given, remote user; if nothing matches, a new row is built with default flags. Each
 * accessor reads or writes one fixed column of the single base record, which the row-taking
 * constructors install at slot 0 through setRecord. A separate modified flag is set by
 * lockDocument, cleared by unlockDocument and returned by loadRecord, and nothing else in the
 * class touches it. getMetaType ties the document to the server meta store.
 */
package com.elronor.cybervan.document;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.ServerMeta;

/**
 * Document holding one FTP configuration record (table 13824).
 */
public class FtpConfigDocument extends DocumentBase
{
   /**
    * Only lockDocument and unlockDocument change this flag, and loadRecord returns it; it starts
    * false, so a fresh document reports false until it is locked.
    */
   private boolean modified = false;
   
   /**
    * constructors
    *
    */
   protected FtpConfigDocument (DBConnect connection)
   {
      super (connection, ORMLib.getText("cyc_id_1_405"),
            3);
   }
   
   /**************************************************************************/
   
   protected FtpConfigDocument (DBConnect connection, Row recordData)
   {
      super (connection, ORMLib.getText("cyc_id_1_405"),
            3);
      
      // Refuses rows from other tables: unless the row belongs to table 13824, an
      // IllegalArgumentException is thrown before any record is installed. A null row fails on
      // this call with a NullPointerException.
      if (recordData.getTableId() != 13824)
         throw new IllegalArgumentException ("RecordData argument passed is not a " +
               "FTP configuration record.");
      
      // Installs the caller's row as the base record in slot 0 as it is, with no lookup and no
      // defaults.
      setRecord (recordData, 0);
   }
   
   /**************************************************************************/
   
   /*
    * Looks up the FTP configuration by host and port, and by the remote user
    * if one is given. If none is found, a new record with default values is
    * created.
    */
   public FtpConfigDocument (DBConnect connection, String host,
                             String port, String remoteUser)
   {
      super (connection, ORMLib.getText("cyc_id_1_405"),
            3);
      
      // Host and port are always matched, on columns 13824 and 13825, with the conditions joined
      // by AND.
      DbQuery query = new DbQuery (connection, 13824);
      WhereClause where = new WhereClause();
      where.addCondition(query.getColumn(13824), WhereClause.EQUALS, host);
      where.addLogical(WhereClause.AND);
      where.addCondition(query.getColumn(13825), WhereClause.EQUALS, port);
      
      // A null remote user drops the user condition, so any row with the same host and port can
      // match; a non-null user must also equal column 13826.
      if (null != remoteUser)
      {
         where.addLogical(WhereClause.AND);
         where.addCondition(query.getColumn(13826), WhereClause.EQUALS, remoteUser);
      }
      query.setWhere (where);
      query.execute();
      Row recordData = null;
      
      // When several rows match, only the first row returned by the query is used and the rest are
      // ignored.
      if (query.count() > 0)
      {
         recordData = query.first();
      }
      else
      {
         // No match: a new row is built from the query and filled with the lookup keys, so it
         // carries the same host, port and user that the lookup used.
         recordData = query.newRow();
         recordData.setString (13824, host);
         recordData.setString (13825, port);
         // The user is stored as given, so a lookup without a user yields a new row whose user
         // column is set to null.
         recordData.setString (13826, remoteUser);
         
         // Default flags for a new row are passive on (13833), binary off (13834), secure on
         // (13842) and verbose off (13843). These are the same columns that the isPassive,
         // isBinary, isSecure and isVerbose accessors read.
         recordData.setString(13833, "1");
         recordData.setString(13834, "0");
         recordData.setString(13842, "1");
         recordData.setString(13843, "0");
         
         /* Base these off the basic server properties */
         DocumentSettings serverSettings = new DocumentSettings();

         recordData.setInt(13831, serverSettings.getFtpControlPort());
         recordData.setInt(13840, serverSettings.getFtpControlPort());
         
      }
      
      // Both branches end here, so after this constructor the document holds a base record,
      // whether it was found or newly built.
      setRecord (recordData, 0);
   }
   
   /**************************************************************************/
   
   /**
    * Returns true if the document holds a base record.
    */
   public boolean hasEntry()
   {
      // Checks only slot 0, which is where the row-taking constructors place the configuration
      // record.
      if (records.elementAt (0) != null)
         return true;
      
      return false;
   }
   
   /**************************************************************************/
   
   /**
    * Sets the modified flag to true.
    */
   public void lockDocument()
   {
      modified = true;
   }
   /**************************************************************************/
   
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
      // Reads no data: the result is the flag last set by lockDocument or unlockDocument, and
      // false if neither has been called.
      return modified;
   }
   
   /**************************************************************************/
   
   /**
    * Returns the meta type of the configuration document.
    */
   public MetaStore getMetaType()
   {
      return ServerMeta.getInstance();
   }
   
   /**************************************************************************/
   
   
   public String getHost()
   {
      return getString (13824);
   }
   
   /**************************************************************************/
   
   
   public String getPort()
   {
      return getString (13825);
   }

   /**************************************************************************/
   
   
   public String getUser()
   {
      return getString (13826);
   }
   
   /**************************************************************************/
   
   
   public void setPassword (String pass)
   {
      setStringValue (13827, pass);
   }
   
   /**************************************************************************/
   
   
   public String getPassword()
   {
      return getString (13827);
   }
   
   /**************************************************************************/
   
   
   public void setTimeout (int timeout)
   {
      setInt(13831, timeout);
   }
   
   /**************************************************************************/
   
   
   public int getTimeout()
   {
      return getInt (13831);
   }
   
   /**************************************************************************/
   
   
   public void setDirectory (String dir)
   {
      setStringValue (13828, dir);
   }
   
   /**************************************************************************/
   
   
   public String getDirectory ()
   {
      return getString (13828);
   }
   
   /**************************************************************************/
   
   
   public void setRemoteName (String name)
   {
      setStringValue (13829, name);
   }
   
   /**************************************************************************/
   
   
   public String getRemoteName ()
   {
      return getString (13829);
   }
   
   /**************************************************************************/
   
   
   public void setLocalName (String name)
   {
      setStringValue (13830, name);
   }
   
   /**************************************************************************/
   
   
   public String getLocalName ()
   {
      return getString (13830);
   }
   
   /**************************************************************************/
   
   
   public void setPassive (boolean flag)
   {
      // Passive mode is on by default for a row created by the lookup constructor.
      setBoolean (13833, flag);
   }
   
   /**************************************************************************/
   
   
   public boolean isPassive()
   {
      return getBoolean (13833);
   }
   
   /**************************************************************************/
   
   
   public void setBinary (boolean flag)
   {
      // Binary transfer is off by default for a new row, so a caller that needs binary mode must
      // set it.
      setBoolean (13834, flag);
   }
   
   /**************************************************************************/
   
   
   public boolean isBinary()
   {
      return getBoolean (13834);
   }
   
   /**************************************************************************/
   
   
   public void setProxy (String proxy)
   {
      setStringValue (13836, proxy);
   }
   
   /**************************************************************************/
   
   
   public String getProxy ()
   {
      return getString (13836);
   }
   
   /**************************************************************************/
   
   
   public void setKeyName (String keyName)
   {
      setStringValue (13837, keyName);
   }
   
   /**************************************************************************/
   
   
   public String getKeyName ()
   {
      return getString (13837);
   }
   
   /**************************************************************************/
   
   
   public void setCharset (String charset)
   {
      setStringValue (13838, charset);
   }
   
   /**************************************************************************/
   
   
   public String getCharset ()
   {
      return getString (13838);
   }
   
   /**************************************************************************/

   
   public void setLogFile (String log)
   {
      setStringValue (13839, log);
   }
   
   /**************************************************************************/
   
   
   public String getLogFile ()
   {
      return getString (13839);
   }
   
   /**************************************************************************/
   
   
   public void setRetries (int retries)
   {
      setInt(13840, retries);
   }
   
   /**************************************************************************/
   
   
   public int getRetries ()
   {
      return getInt (13840);
   }
   
   /**************************************************************************/
   
   
   public void setSecure (boolean flag)
   {
      // Secure is on by default for a row created by the lookup constructor.
      setBoolean (13842, flag);
   }
   
   /**************************************************************************/
   
   
   public boolean isSecure ()
   {
      return getBoolean (13842);
   }
   
   /**************************************************************************/
   
   
   public void setVerbose (boolean flag)
   {
      // Verbose is off by default for a new row.
      setBoolean (13843, flag);
   }
   
   /**************************************************************************/
   
   
   public boolean isVerbose ()
   {
      return getBoolean (13843);
   }
   
   /**************************************************************************/
}
