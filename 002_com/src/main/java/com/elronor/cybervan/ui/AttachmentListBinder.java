/*
 * Moves attachment-type rows between a SystemIntegrationDocument and a PrintableTable. Loading
 * shows each non-null record whose 15107 value is not "0" as two cells: a type entry, with its
 * name looked up through a query on 6400, and the metadata display text of 15107. Saving, when the
 * table was edited, commits and empties the document's records, then rebuilds one record per table
 * row, or writes one placeholder record if the table is empty. A single shared instance is handed
 * out by getInstance.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.binding.ControlBinding;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.document.SystemIntegrationDocument;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.FocusableComponent;
import com.elronor.ui.PrintableTable;

import java.util.Vector;

/**
* Displays and stores table of attachment types.
*/
final class AttachmentListBinder implements ControlBinding,
  Persistable
{
  /**
   * Created on the first getInstance call and reused after that.
   */
  private static AttachmentListBinder instance = null;
  
  /**
  * Gets access to the one instance of this class.  Since we've got no
  * local variables, only one is necessary for multiple controls.
  */
  public static AttachmentListBinder getInstance()
  {
    if (instance == null)
      instance = new AttachmentListBinder();
    
    return instance;
  }

  /**
  * Uses simple logic to move the control values between the two bindings.
  */
  public void bind(
    boolean direction, RecordAccessor doc, MetaStore metadata, 
    int itemId, FocusableComponent control)
  {
    bind(direction, doc, metadata, itemId, 0, control);
  }
  
  /**
  * Uses simple logic to move the control values between the two bindings.
  */
  public void bind(
    boolean direction, RecordAccessor doc,
    MetaStore metadata, int itemId, int childId, FocusableComponent Control)
  {
    if (! (Control instanceof PrintableTable))
      return;
    
    PrintableTable tControl = (PrintableTable) Control;

    if (direction)
    {      
      // we're loading
      
      DbQuery dbQuery = new DbQuery(Toolbox.getDbConnection(), 6400);
      // Run before the loop so findRow can resolve each record's type key to a name.
      dbQuery.execute();
    
      // Clearing first keeps a reload from appending duplicate rows.
      tControl.clearRows();
      SystemIntegrationDocument sysDoc = (SystemIntegrationDocument) doc;
      Vector doclist = sysDoc.getRecords();

      for (int i = 0; i < doclist.size(); i++)
      {
        Row record = (Row) doclist.elementAt(i);

        if (record != null)
        {
          // Records whose 15107 text is "0" get no table row.
          if (! record.getString(15107).equals("0"))
          {
            Vector tycoon = new Vector();
            
            String attTypeLookup = record.getString(15106);
            
            if (attTypeLookup.equals(ServerDialog.wildcardChar))
            {
              tycoon.addElement(ServerDialog.allItem);
            }
            else
            {
              String attTypeName = "";
              // An unknown key keeps an empty name but still carries the key, so saving writes the
              // same key back.
              Row peekAtAttType = dbQuery.findRow(6400, attTypeLookup);
            
              if (peekAtAttType != null)
                attTypeName = peekAtAttType.getString(6401);
            
              tycoon.addElement(
                new ProfileEntry( attTypeName, attTypeLookup ) );
            }

            tycoon.addElement( 
              metadata.getDisplayText( 15107, (Object) record.getString(15107) ) );
            tControl.addRow2( tycoon );
          }
        }
      }
    }
    else
    {
      // we're saving
      
      SystemIntegrationDocument sysDoc = (SystemIntegrationDocument) doc;
      
      // Nothing is written unless the table was edited and loadRecord(false) returns false.
      if (tControl.isModified() && (! sysDoc.loadRecord(false)) )
      {
        sysDoc.commitDocument();
        sysDoc.getRecords().removeAllElements();
        int rowCount = tControl.getRowCount();
        
        // An empty table still saves one row, with an empty type key and 15107 set to 0.
        if (rowCount == 0)
        {
          Row record = sysDoc.newRow();
          record.setString(15104, sysDoc.getName());
          record.setString(15105, "BINARY");
          record.setString(15106, "");
          record.setInt( 15107, Integer.parseInt("0"));
          sysDoc.setRecord(record, 0);
        }
        else
        {
          for (int x = 0; x < rowCount; x++)
          {
            Vector tycoon = tControl.getRow(x);
            
            // The save expects the row layout that load builds: a ProfileEntry first, then a
            // String.
            String attTypeId = ((ProfileEntry) tycoon.get(0)).getKey();
            String autoExpire = (String) tycoon.get(1);

            // Turns the displayed text back into its stored form, the reverse of getDisplayText on
            // load.
            autoExpire = metadata.getStoredText(15107, autoExpire);
            
            Row record = sysDoc.newRow();
            record.setString(15104, sysDoc.getName());
            record.setString(15105, "BINARY");
            record.setString(15106, attTypeId);
            record.setString(15107, autoExpire);
            sysDoc.setRecord(record, x);
          }
        }
      }
    }
  }
}
