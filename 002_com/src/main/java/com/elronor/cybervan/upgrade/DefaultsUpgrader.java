/*
 * Applies fixed value changes to every row of several tables, each pass following one pattern. It
 * queries a whole table, builds an update row holding only the changed columns, and passes the
 * original row and the update row to update. upgradeAll runs three of these passes in turn, while
 * upgradeFlags runs the remaining pass on its own so a caller can invoke it separately.
 */
package com.elronor.cybervan.upgrade;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;

class DefaultsUpgrader implements Persistable {
    static void upgradeAll(DBConnect aConnection) {
        clearRetryFields(aConnection);
        upgradeAlgorithmNames(aConnection);
        resetCounter(aConnection);
    }
    
    static void upgradeFlags(DBConnect aConnection) {
        setDefaultFlags(aConnection);
    }
    
    private static void clearRetryFields(DBConnect aConnection) {
        DbQuery aScheduleJobQuery = new DbQuery( aConnection, 8192 );
        aScheduleJobQuery.execute();
        Row aRow = aScheduleJobQuery.first();
        
        while (aRow != null) {
            // newRow gives a fresh row, so only the columns set on it are passed to update along
            // with the current row.
            Row updateRow = aScheduleJobQuery.newRow();
            updateRow.setString(8196, "0");
            updateRow.setString(8197, "");
            updateRow.setString(8193, "0");
            aScheduleJobQuery.update(aRow, updateRow);
            aRow = aScheduleJobQuery.next();
        }
    }
    
    private static void upgradeAlgorithmNames(DBConnect aConnection) {
        DbQuery aAppCondQuery = new DbQuery( aConnection, 6656 );
        aAppCondQuery.execute();
        Row aRow = aAppCondQuery.first();
        
        while (aRow != null) {
            Row updateRow = aAppCondQuery.newRow();
            updateRow.setInt(6675, 0);
            // Rewrites column 6667 through mapAlgorithmName and sets column 6675 to 0 in the same
            // update.
            updateRow.setString(6667, mapAlgorithmName(aRow.getString(6667)));
            aAppCondQuery.update(aRow, updateRow);
            aRow= aAppCondQuery.next();
        }
    }
    
    /**
     * Maps three names ending in _CBC to shorter forms: "DES_CBC" becomes "DES" and
     * "TRIPLE_DES_EDE_CBC" becomes "TRIPLE_DES". Any other name, including one already mapped,
     * comes back unchanged, so running the pass twice gives the same result. aName must not be
     * null, since equals is called on it.
     */
    private static String mapAlgorithmName(String aName) {
        String algorithm = aName;
        
        if (algorithm.equals("RC2_CBC"))
            algorithm = "RC2";
        else if (algorithm.equals("DES_CBC"))
            algorithm = "DES";
        else if (algorithm.equals("TRIPLE_DES_EDE_CBC"))
            algorithm = "TRIPLE_DES";
        return algorithm;
    }
    
    private static void resetCounter(DBConnect aConnection) {
        DbQuery aApplicationQuery = new DbQuery( aConnection, 11264 );
        aApplicationQuery.execute();
        Row aRow = aApplicationQuery.first();
        
        while (aRow != null) {
            Row updateRow = aApplicationQuery.newRow();
            updateRow.setInt(11286, 0);
            aApplicationQuery.update(aRow, updateRow);
            aRow = aApplicationQuery.next();
        }
    }
    
    private static void setDefaultFlags(DBConnect aConnection) {
        DbQuery aPartnerProfileQuery = new DbQuery( aConnection, 5888 );
        aPartnerProfileQuery.execute();
        Row aRow = aPartnerProfileQuery.first();
        
        while (aRow != null) {
            Row updateRow = aPartnerProfileQuery.newRow();
            // Both columns are set to 1 on every row, whatever they held before.
            updateRow.setInt(5914, 1);
            updateRow.setInt(5915, 1);
            aPartnerProfileQuery.update(aRow, updateRow);
            aRow = aPartnerProfileQuery.next();
        }
    }
}
