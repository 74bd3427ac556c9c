/*
 * Carries records from an older data file into the current database, one record per call to
 * upgradeRecord. Each record passes through a fixed pipeline: records of tables that are not kept
 * are read and dropped, edition-restricted records are ignored, and table-specific values are
 * adjusted. The fields are then re-encrypted with the current serial number, and the record is
 * written with a strategy that depends on its table. Processing the settings table 6144 saves its
 * old root path, which callers read through getPreviousRootPath.
 */
package com.elronor.cybervan.upgrade;

import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbConstants;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.helper.LicenseEdition;
import com.elronor.cybervan.helper.Toolbox;

import java.io.IOException;
import java.util.ResourceBundle;

class ConfigUpgrader implements DbConstants
{
   ConfigUpgrader( float targetVersion, String rootPath )
   {
      // The re-encryptor is keyed with the given root path and this installation's serial number.
      this.registration = new KeyReencryptor( rootPath, Toolbox.getSerialNumber() );
      this.targetVersion = targetVersion;
   }
   
   /**
    *  Figure out if there is anything special we need to do to this row 
    *  to get it to go into a new table correctly, or to tweak any filed values.
    */
   void upgradeRecord( DBConnect connection, int tableId, DataFileReader stream )
   throws IOException, ClassNotFoundException
   {
   	  // is this record needed?
      if( skipRecord( connection, tableId, stream ) )
         return;

      // readRecord is given this query so that it builds the record for the target table.
      DbQuery destTable = new DbQuery( connection, tableId );

      DbRecord rec = new RecordReader( stream ).readRecord( destTable );

      if( shouldIgnore( tableId, rec ) )
      {
         System.out.println( "Ignoring table " + tableId + " record " + rec.getValue( 0 ));
         return;
      }
      
      adjustRecord( connection, tableId, rec );
      
      // Re-encryption runs after adjustRecord, so values set there are also passed to the
      // re-encryptor.
      registration.reencryptFields( tableId, (Row) rec );
      
      // Write strategy by table: the three special tables use updateChanged, and the first listed
      // group calls upsertFirstColumns with 1, table 6912 with 2. The insert-only group calls
      // insertRow, and every other table calls upsertFirstColumns with 3.
      if( isSpecialTable( tableId ) )
      {
         destTable.updateChanged( rec );
      }
      else if( tableId == 4608 || tableId == 7680 ||
               tableId == 7936 || tableId == 8192 ||
               tableId == 8448 || tableId == 8704 ||
               tableId == 8960 || tableId == 9728 ||
               tableId == 9984 || tableId == 10496 ||
               tableId == 10752 || tableId == 16128 )
      {
         destTable.upsertFirstColumns( rec, 1 );
      }
      else if( tableId == 6912 )
         destTable.upsertFirstColumns( rec, 2 );
      else if( tableId == 5120 || tableId == 20736 ||
               tableId == 5888 || tableId == 20992 ||
               tableId == 9472 || tableId == 21248 ||
               tableId == 512 || tableId == 19712 ||
               tableId == 1536 || tableId == 19968 ||
               tableId == 12544 || tableId == 21504 )
      {
         destTable.insertRow( rec );
      }
      else
         destTable.upsertFirstColumns( rec, 3 );
   }

   /**
    *  Consumes records of tables that are not carried over. For table 15872
    *  one value is copied into the first row of table 6144 instead.
    */
   private boolean skipRecord( DBConnect connection, int tableId, DataFileReader stream )
   throws IOException, ClassNotFoundException
   {
      // Records of these tables are still read from the stream, so the next read starts at the
      // following record, and are then dropped.
      if( tableId == 256 ||
          tableId == 768 ||
          tableId == 1024 ||
          tableId == 1792 ||
          tableId == 4096 ||
          tableId == 4864 ||
          tableId == 5632 ||
          tableId == 9216 ||
          tableId == 12288 ||
          tableId == 3584 ||
          tableId == 3840 ||
          tableId == 10240 ||
          tableId == 5376 ||
          tableId == 12800 )
      {
         new RecordReader( stream ).readVector();
         return true;
      }
      else if( tableId == 15872 )
      {
         DbQuery localTable = new DbQuery( connection, tableId );
         DbRecord localConfig = new RecordReader( stream ).readRecord( localTable );

         DbTable destTable = new DbTable( connection, 6144 );
         destTable.selectAll();
         DbRecord record = destTable.firstRow();
         // Column 15876 of the old record becomes column 6182 of the settings row.
         record.setValue( 6182, localConfig.getValue( 15876 ));
         record.isSaveable();
         return true;
      }
      return false;
   }
   
   private boolean shouldIgnore( int tableId, DbRecord rec ) 
   throws IOException, ClassNotFoundException
   {
   	  // Enterprise and standard editions keep every record; other editions keep only marker
   	  // records in the tables listed below.
   	  if( LicenseEdition.isEnterpriseOrStandard() ) 
         return false;
         
      // For these tables a record is kept only when its column 0 holds FIRST_MARKER; matchesKey
      // then returns true, the negation gives false, and the record is not ignored.
      if( tableId == 7936 ||
          tableId == 8192 ||
          tableId == 8448 ||
          tableId == 8704 ||
          tableId == 8960 ||
          tableId == 7680 ||
          tableId == 7168 ||
          tableId == 7424 )

          return ! ( matchesKey( rec, FIRST_MARKER ) );
           
      // Here either SECOND_MARKER or THIRD_MARKER keeps the record; tables in neither list are
      // never ignored.
      if( tableId == 9728 || 
          tableId == 9984 ||
          tableId == 10496 ||
          tableId == 18432 )

           return ! ( matchesKey( rec, SECOND_MARKER ) ) &&
                  ! ( matchesKey( rec, THIRD_MARKER ) );

      return false;
   }



   /**
    * Compares column 0, read as an int, with the key.
    */
   private boolean matchesKey( DbRecord rec, int key )
   {
      if( rec.getInt( 0 ) == key )
         return true;
   	  else
         return false;
   }

   /**
    * Tables 1280, 6144 and 14336 are written with updateChanged in upgradeRecord.
    */
   private boolean isSpecialTable( int tableId )
   {
   	  boolean isSpecial = false;
      switch( tableId )
      {
         case 1280:
         case 6144:
         case 14336: isSpecial = true;
            break;
         default:
            break;
      }
      return isSpecial;
   }
   
   /**
    *  Applies table specific adjustments to a record before it is stored.
    */
   private void adjustRecord( DBConnect connection,
         int tableId, DbRecord record )
   {
      // At most one adjustment applies per table; tables not listed are stored unchanged.
      if( tableId == 6144 )
         adjustSettings( connection, record );
      else if( tableId == 15360 )
         clearCustomText( record );
      else if( tableId == 11264 )
         disableBinaryAndIntegration( record );
      else if( tableId == 11520 )
         disableSyncTransports( record );
      else if( tableId == 16896 )
         setDefaultInThreads( record );
      else if( tableId == 17152 )
         setDefaultOutThreads( record );
      else if( tableId == 6656 ) 
         resetFlag( record );
   }

   private void resetFlag( DbRecord record )
   {
   	  record.setValue( 6679, 0 );
   }

   private void adjustSettings( DBConnect connection, DbRecord record )
   {
      // The old root path is saved before it is replaced by the current one, so that
      // getPreviousRootPath can report it later.
      previousRootPath = record.getValue( 6156 );
      record.setValue( 6156, Toolbox.getRootPath() );
      record.setValue( 6145, Toolbox.getSerialNumber() );
      record.setValue( 6146, Toolbox.getVersion() );
      record.setValue( 6152, CompanyRegistry.dataDir );

      // reset api port and doc memory limit to defaults
      if( ! LicenseEdition.isEnterpriseOrEnterpriseB() ) 
      {
         System.out.println( "Disabling api port." );
         record.setValue( 6172, "" );
         
         System.out.println( "Using default doc memory limit" );
         // Outside enterprise editions, the doc memory limit in column 6163 is copied from the
         // first row currently in the settings table.
         DbTable settingsTable = new DbTable( connection, 6144 );
         settingsTable.selectAll();
         DbRecord defaultRecord = settingsTable.firstRow(); 

         record.setValue( 6163, defaultRecord.getValue( 6163 ));
      }
      
      // For a target below 3.1, say 3.0f, column 6182 is marked unmodified; at 3.1f and above its
      // modified state is left as it was read.
      if( targetVersion < 3.1f )
      {
         record.setModified( 6182, false );
      }
   }

   private void clearCustomText( DbRecord record )
   {
      record.setValue( 15364, "" );
   }

   private void disableBinaryAndIntegration( DbRecord record )
   {
      // The two checks are separate: binary rerouting needs an enterprise or enterprise B edition,
      // and integration needs enterprise or standard, so a standard edition loses only binary
      // rerouting.
      if( ! LicenseEdition.isEnterpriseOrEnterpriseB() )
      {
         System.out.println( "Disabling binary rerouting." );
         record.setValue( 11283, false );
      }
      if( ! LicenseEdition.isEnterpriseOrStandard() )
      {
         System.out.println( "Disabling integration." );
      	 record.setValue( 11284, 0 ); 
      }
   }
   
   private void disableSyncTransports( DbRecord record )
   {
      if( ! LicenseEdition.isEnterpriseOrEnterpriseB() )
      {
         System.out.println( "Disabling synchronous bundled transports." );
         record.setValue( 11610, 0 );
         record.setValue( 11611, 0 );
         record.setValue( 11612, 0 );
      }
   }

   private void setDefaultInThreads( DbRecord record )
   {
      if( ! LicenseEdition.isEnterpriseOrStandard() )
      {
         System.out.println("Using default inthreads");
         // The thread settings are replaced by PartnerStore defaults for the type held in column
         // 16897.
         int type = record.getInt( 16897 );

         record.setValue( 16898, PartnerStore.getDocumentMode( type ));
         record.setValue( 16899, PartnerStore.getDocumentFlag( type ) );
         record.setValue( 16900, PartnerStore.getDocumentRetry( type ) );
      }
   }
   private void setDefaultOutThreads( DbRecord record )
   {
      if( ! LicenseEdition.isEnterpriseOrStandard() )
      {
         System.out.println("Using default outthreads");

         // Works like the inbound case, with the type taken from column 17153 and the routing
         // defaults from PartnerStore.
         int type = record.getInt( 17153 );

         record.setValue( 17154, PartnerStore.getRoutingFlag( type ));
         record.setValue( 17155, PartnerStore.getRoutingCount( type ) );
         record.setValue( 17156, PartnerStore.getRoutingRetry( type ) );
      }
   }

   /**
    * Returns null until a record of table 6144 has passed through adjustSettings.
    */
   String getPreviousRootPath()
   {
      return this.previousRootPath;
   }

   private static final int FIRST_MARKER = 68562;
   private static final int SECOND_MARKER = 174670;
   private static final int THIRD_MARKER = 174671;

   private static final ResourceBundle resources = Toolbox.getResourceBundle();

   private float targetVersion;
   private KeyReencryptor registration;
   private String previousRootPath;
}
