/*
 * Presents every row of table 14592 as one document. Rows are loaded in query order into record
 * slots 0, 1, 2 and so on, or a single default row goes into slot 0 when the table is empty. The
 * name passed in is only kept for getName. A modified flag, set by lockDocument and cleared by
 * unlockDocument, is the only other state, and loadRecord returns it instead of reading the
 * database.
 */
package com.elronor.cybervan.document;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.meta.CoreMeta;
import com.elronor.cybervan.meta.MetaStore;

public class DocStore extends DocumentBase
{
   public static final String DEFAULT_NAME = ORMLib.getText("cyc_id_1_402");

   private String storeName;
   private boolean modified = false;
   
   public DocStore (DBConnect connection, String name, String host, String user)
   {
      super (connection, ORMLib.getText("cyc_id_1_403"), 1);
      documentType = 7;
      storeName = name;
      
      Row recordData = null;
      DbQuery query = new DbQuery (connection, 14592);
      query.execute();
      
      if (query.count() > 0)
      {
         recordData = query.first();
         int index = 0;
         
         while (null != recordData)
         {
            // Each row takes the next slot index, so the order of this unfiltered query decides
            // which row becomes record 0.
            setRecord (recordData, index);
            recordData = query.next();
            index++;
         }
      }
      else
      {
         // Empty table: one new row is built with the default text in 14592 and empty strings in
         // the other four columns.
         recordData = query.newRow();
         recordData.setString (14592,
               ORMLib.getText("cyc_id_1_404"));
         recordData.setString (14593, "");
         recordData.setString (14594, "");
         recordData.setString (14595, "");
         recordData.setString (14596, "");
         setRecord (recordData, 0);
      }
   }
   
   public String getName()
   {
      return storeName;
   }
   
   public void lockDocument()
   {
      modified = true;
   }
   
   /**************************************************************************/
   
   public void unlockDocument()
   {
      modified = false;
   }
   
   /**************************************************************************/
   
   public boolean loadRecord (boolean loadAll)
   {
      // The loadAll argument is ignored; the result is just the flag from lockDocument or
      // unlockDocument.
      return modified;
   }
   
   /**************************************************************************/
   
   public MetaStore getMetaType()
   {
      return CoreMeta.getInstance();
   }
   
   /**************************************************************************/
   
   
}
