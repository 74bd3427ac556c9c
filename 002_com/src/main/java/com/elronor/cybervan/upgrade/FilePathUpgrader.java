/*
 * Points the directory path fields stored in rows of tables 11008, 19456 and 11520 at a new data
 * location. When the old and new locations are the same File, only 11008 rows with an empty field
 * 11024 get their two binary paths filled in. Otherwise every 11008 row has all its paths rebuilt
 * under newDir/data/name/, its matching 19456 rows are updated through updateDirectoryPaths, and
 * then every 11520 row has its three paths rebuilt the same way.
 */
package com.elronor.cybervan.upgrade;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.FilenameValidator;

import java.io.File;

class FilePathUpgrader implements Persistable {
    static void updateFilePaths(DBConnect aConnection, String anOldDataLoc, String aNewDataLoc) {
        String oldDir = anOldDataLoc;
        String newDir = aNewDataLoc;
        
        // same data location: only fill in the binary directories that are still empty
        if ((new File(oldDir)).equals(new File(newDir))){
        	DbQuery aPartnerConfigQuery = new DbQuery( aConnection, 11008 );
            aPartnerConfigQuery.execute();
            Row row = aPartnerConfigQuery.first();
            String slash = Toolbox.getServerFileSeparator();
            while (row != null) {
                // Rows that already have field 11024 keep both binary paths; 11025 is set only
                // together with an empty 11024, and the other tables are left alone.
                if(row.getString(11024).length() == 0) {
                	String safeName = FilenameValidator.trimTrailingSpaces(row.getString(11008));
                	// Example: with newDir "/srv/ci", separator "/" and name "P1" after
                	// trimTrailingSpaces, the root is "/srv/ci/data/P1/" and the paths end in
                	// binaryin and binaryout.
                	String partnerRoot = newDir + slash + "data" + slash + safeName + slash;
                	row.setString(11024, partnerRoot + "binaryin");
                	row.setString(11025, partnerRoot + "binaryout");
                	row.canUpdate();
                }
            	row = aPartnerConfigQuery.next();
            }
            return;
        }
        
        DbQuery aPartnerConfigQuery = new DbQuery( aConnection, 11008 );
        aPartnerConfigQuery.execute();
        Row row = aPartnerConfigQuery.first();
        String slash = Toolbox.getServerFileSeparator();
        while (row != null) {
            // All eleven path fields are rebuilt from the name, overwriting any existing value.
            String safeName = FilenameValidator.trimTrailingSpaces(row.getString(11008));
            String partnerRoot = newDir + slash + "data" + slash + safeName + slash;
            row.setString(11010, partnerRoot + "ediin");
            row.setString(11009, partnerRoot + "ediout");
            row.setString(11011, partnerRoot + "other");
            row.setString(11014, partnerRoot + "rejected");
            row.setString(11015, partnerRoot + "reprocess");
            row.setString(11016, partnerRoot + "backup");
            row.setString(11017, partnerRoot + "archive");
            row.setString(11022, partnerRoot + "xmlin");
            row.setString(11023, partnerRoot + "xmlout");
            row.setString(11024, partnerRoot + "binaryin");
            row.setString(11025, partnerRoot + "binaryout");
            row.canUpdate();
            // The untrimmed name from field 11008 selects the 19456 rows, while their new paths
            // are built on the trimmed root.
            updateDirectoryPaths(aConnection, row.getString(11008), partnerRoot + "binaryin", partnerRoot + "binaryout");
        	row = aPartnerConfigQuery.next();
        }
        
        aPartnerConfigQuery = new DbQuery( aConnection, 11520 );
        aPartnerConfigQuery.execute();
        row = aPartnerConfigQuery.first();
        while (row != null) {
            // Rows of 11520 use their own field 11520 as the directory name, giving for example
            // "/srv/ci/data/C1/http".
            String safeName = FilenameValidator.trimTrailingSpaces(row.getString(11520));
            String connRoot = newDir + slash + "data" + slash + safeName + slash;
            row.setString(11533, connRoot + "http");
            row.setString(11534, connRoot + "https");            
            row.setString(11578, connRoot + "smtp");            
            row.canUpdate();
            row = aPartnerConfigQuery.next();
        }        
    }
    
    /**
     * Sets fields 19458 and 19459 of every 19456 row whose field 19457 equals the given name to
     * the inbound and outbound directories plus the row's trimmed 19456 value, for example
     * ".../P1/binaryin/M1".
     */
    private static void updateDirectoryPaths(DBConnect aConnection, String aPartnerName, String anInboundDir, String anOutboundDir) {
        DbQuery aPartnerMapAssignmenetQuery = new DbQuery( aConnection, 19456);
        WhereClause whereClause = new WhereClause();
        whereClause.addCondition(aPartnerMapAssignmenetQuery.getColumn(19457), WhereClause.EQUALS, aPartnerName);
        aPartnerMapAssignmenetQuery.setWhere(whereClause);
        aPartnerMapAssignmenetQuery.execute();
        Row aRow = aPartnerMapAssignmenetQuery.first();
        String slash = Toolbox.getServerFileSeparator();
        
        while (aRow != null) {
            String safeName = FilenameValidator.trimTrailingSpaces(aRow.getString(19456));
            aRow.setString(19458, anInboundDir + slash + safeName);
            aRow.setString(19459, anOutboundDir + slash + safeName);
            aRow.canUpdate();
            aRow = aPartnerMapAssignmenetQuery.next();
        }
    }
}
