/*
 * Moves rows between a document's records and a two-column PrintableTable: a ProfileEntry for a
 * key, and the display value of column 15107. Loading looks up each record's key in table 6400 to
 * get a display alias. Saving commits the document and then rebuilds its records from the table
 * rows. Records whose 15107 value is "0" are hidden on load, which matches the single placeholder
 * record written when the table is saved empty.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.binding.Binder;
import com.elronor.cybervan.db.DbConstants;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.SystemIntegrationDocument;
import com.elronor.cybervan.document.AttributeStore;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.PrintableTable;
import com.elronor.ui.Toggleable;

import java.util.Vector;

final class TableDataBinder implements Binder, DbConstants
{
   /**
    * Creates the shared instance on the first call and returns that same object on every later
    * call.
    */
   public static TableDataBinder getInstance()
   {
      if( instance == null )
         instance = new TableDataBinder();

      return instance;
   }
   
   public void bind( boolean retrieving, AttributeStore mainRec,
                              MetaSettings def, int sourceTable, 
                              Toggleable sourceField )
   {
      bind( retrieving, mainRec, def, sourceTable, 0, sourceField );
   }

   public void bind( boolean retrieving, AttributeStore mainRec,
                              MetaSettings def, int sourceTable, 
                              int sourceIndex, Toggleable sourceField )
   {
      if( ! (sourceField instanceof PrintableTable) )
         return;

      PrintableTable table = (PrintableTable) sourceField;
      if( retrieving )
      {
         // Loads all rows of table 6400 up front; findRow below searches them for each record's
         // key.
         DbTable aliasTable = new DbTable( Toolbox.getDbConnection(),
                                           6400 );
         aliasTable.selectAll();
         table.clearRows();
         SystemIntegrationDocument main = (SystemIntegrationDocument) mainRec;
         Vector the_rows = main.getRecords();
         for( int i=0; i < the_rows.size(); i++ )
         {
            DbRecord row = ( DbRecord )the_rows.elementAt( i );
            // Null records, and records whose 15107 value is "0", are left out of the table.
            if( row != null && ! row.getValue( 15107 ).equals( "0" ) )
            {
               Vector line = new Vector();
               String line_key = row.getValue( 15106 );

               ProfileEntry combBox = null;
               // The wildcard key maps to the dialog's shared all-partners entry instead of an
               // alias lookup.
               if( line_key.equals( ProfileEntry.WILDCARD ) )
                  combBox = ServerConfigDialog.allPartnersItem;
               else
               {
                  // Get the alias
                  DbRecord key_match = aliasTable.findRow( 6400,
                                                           line_key );
                  
                  // A key with no match in 6400 gets an empty alias but keeps its key.
                  String alias = "";
                  if( key_match != null )
                     alias = key_match.getValue( 6401 );
                  
                  combBox = new ProfileEntry( alias, line_key );
               }
               line.addElement( combBox );

               line.addElement( def.getDisplayValueByColumn( 15107,
                                       (Object)(row.getValue( 15107 )) ));

               table.addRow2( line );
            }
         }
      }
      else 
      {
      	  SystemIntegrationDocument main = (SystemIntegrationDocument) mainRec;
         // Nothing is saved when the table was not edited, or when loadRecord(false) returns true.
         if( !table.isModified() || main.loadRecord( false ) )
            return;

         main.commitDocument();
         // Records are cleared after the commit and rebuilt in table order, with row i going to
         // record index i; column 15107 gets the mapped value of the text displayed in column 1.
         main.getRecords().removeAllElements();
         int rowCount = table.getRowCount();
         if( rowCount != 0 )
         {
             
             for( int i = 0; i < rowCount; i++ )
             {
                Vector inputs = table.getRow( i );
             
                // Get the mime type
                ProfileEntry entry = (ProfileEntry) inputs.get( 0 );
                String mimeType = entry.getKey();
                String filename = def.getMappedValueByColumn( 15107, (String) inputs.get( 1 ));
             
                DbRecord row = main.newRow();
                row.setValue( 15104, main.getName() );
                row.setValue( 15105, "BINARY" );
                row.setValue( 15106, mimeType );
                row.setValue( 15107, filename );
                main.setRecord( row, i );
             }
         }
         else // no rows: store a single empty record
         {
            // An empty table still stores one record, with an empty key and 15107 set to 0, which
            // the load step skips.
            DbRecord row = main.newRow();
            row.setValue( 15104, main.getName() );
            row.setValue( 15105, "BINARY" );
            row.setValue( 15106, "" );
            row.setValue( 15107, Integer.parseInt( "0" ));
            main.setRecord( row, 0 );
         }
      }
   }
   private static TableDataBinder instance = null;
   
}
