package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DBRecord;
import com.elronor.cybervan.db.DbConstants;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.timefield.FieldHandler;
import com.elronor.cybervan.document.ContentDocument;
import com.elronor.cybervan.document.DocumentRecord;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.FieldDefinition;
import com.elronor.ui.PrintableTable;
import com.elronor.ui.Toggleable;

import java.util.Vector;

final class TableDataBinder implements FieldHandler, DbConstants
{
   /**
    * Creates the shared instance on the first call and returns that same instance afterwards.
    */
   public static TableDataBinder getInstance()
   {
      if( instance == null )
         instance = new TableDataBinder();

      return instance;
   }
   
   public void syncTableRows( boolean retrieving, DocumentRecord mainRec,
                              FieldDefinition def, int sourceTable, 
                              Toggleable sourceField )
   {
      syncTableRows( retrieving, mainRec, def, sourceTable, 0, sourceField );
   }

   public void syncTableRows( boolean retrieving, DocumentRecord mainRec,
                              FieldDefinition def, int sourceTable, 
                              int sourceIndex, Toggleable sourceField )
   {
      // Only EditableTable fields are handled. Any other field is left untouched in both
      // directions.
      if( ! (sourceField instanceof PrintableTable) )
         return;

      PrintableTable table = (PrintableTable) sourceField;
      if( retrieving )
      {
         // The alias table is selected once so that each row below looks up its key in this
         // selection.
         DbTable aliasTable = new DbTable( Toolbox.getDbConnection(),
                                           6400 );
         aliasTable.executeSelect();
         table.clearRows();
         ContentDocument main = (ContentDocument) mainRec;
         Vector the_rows = main.getContentRecords();
         for( int i=0; i < the_rows.size(); i++ )
         {
            DBRecord row = ( DBRecord )the_rows.elementAt( i );
            // Rows whose 15107 value is "0" are not shown. The empty-table case below writes such
            // a zero record, so it never appears as a table row.
            if( row != null && ! row.getString( 15107 ).equals( "0" ) )
            {
               Vector line = new Vector();
               String line_key = row.getString( 15106 );

               ComboEntry combBox = null;
               // The binary type uses a fixed entry and needs no alias lookup.
               if( line_key.equals( ContentTypeSettings.MIME_TYPE_BINARY ) )
                  combBox = ContentTypeSettings.BINARY_ENTRY;
               else
               {
                  // Get the alias
                  DBRecord key_match = aliasTable.findRow( 6400,
                                                           line_key );
                  
                  // A key with no match in the alias table is shown with an empty alias.
                  String alias = "";
                  if( key_match != null )
                     alias = key_match.getString( 6401 );
                  
                  combBox = new ComboEntry( alias, line_key );
               }
               line.addElement( combBox );

               line.addElement( def.formatValue( 15107,
                                       (Object)(row.getString( 15107 )) ));

               table.addRow2( line );
            }
         }
      }
      else 
      {
      	  ContentDocument main = (ContentDocument) mainRec;
         // Nothing is written back when the table is unchanged or the document is locked. The
         // stored content then stays as it is.
         if( !table.isModified() || main.isLocked( false ) )
            return;

         // All existing content is dropped first. Each table row i then becomes content record i,
         // so the stored order follows the table order.
         main.resetContent();
         main.getContentRecords().removeAllElements();
         int rowCount = table.getRowCount();
         if( rowCount != 0 )
         {
             
             for( int i = 0; i < rowCount; i++ )
             {
                Vector inputs = table.getRow( i );
             
                // Get the mime type
                ComboEntry entry = (ComboEntry) inputs.get( 0 );
                String mimeType = entry.getKey();
                String filename = def.parseValue( 15107, (String) inputs.get( 1 ));
             
                DBRecord row = main.createContentRecord();
                row.setField( 15104, main.getDbId() );
                row.setField( 15105, "BINARY" );
                row.setField( 15106, mimeType );
                row.setField( 15107, filename );
                main.setContentRecord( row, i );
             }
         }
         else // no rows: store a single empty record
         {
            // An empty table still stores one record. Its 15107 value is zero, which the retrieve
            // branch skips.
            DBRecord row = main.createContentRecord();
            row.setField( 15104, main.getDbId() );
            row.setField( 15105, "BINARY" );
            row.setField( 15106, "" );
            row.setField( 15107, Integer.parseInt( "0" ));
            main.setContentRecord( row, 0 );
         }
      }
   }
   private static TableDataBinder instance = null;
   
}
