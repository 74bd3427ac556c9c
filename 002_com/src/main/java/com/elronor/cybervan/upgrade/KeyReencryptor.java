/*
 * Moves encrypted column values from one key to another by decrypting each non-empty value with
 * fromKey and encrypting the result with toKey. reencryptFields changes one supplied row in place
 * and leaves storing it to the caller. reencryptAll walks whole tables through the connection and
 * writes each row back with upsertByKey.
 */
package com.elronor.cybervan.upgrade;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.util.Encryption;

class KeyReencryptor implements Persistable {
    
    
    private String fromKey;
    private String toKey;
    
    private DBConnect connection;
    
    /**
     * Leaves connection null, so an instance built this way suits reencryptFields. reencryptAll
     * reads connection, which only the other constructor sets.
     */
    KeyReencryptor(String aFromKey, String aToKey) {
        fromKey = aFromKey;
        toKey = aToKey;
    }

    KeyReencryptor(DBConnect aConnection, String aFromKey, String aToKey) {
    	connection = aConnection;
        fromKey = aFromKey;
        toKey = aToKey;
    }
    // Re-encrypts the password fields of a single row of the given table
    void reencryptFields(int theTableCode , Row aRow) {
    	// A table code not listed here leaves the row unchanged.
    	if (theTableCode == 2560)	{
    		reencryptField(aRow, 2571, fromKey, toKey );
    	} else if (theTableCode == 8192 ) {
    		reencryptField(aRow, 8198, fromKey, toKey);
            reencryptField(aRow, 8197, fromKey, toKey);
    	} else if (theTableCode == 4608 )	{
    		reencryptField(aRow, 4613, fromKey, toKey);
    	} else if( theTableCode == 6400) {
            reencryptField(aRow, 6417, fromKey, toKey);
            reencryptField(aRow, 6454, fromKey, toKey);
            reencryptField(aRow, 6441, fromKey, toKey);
        } else if (theTableCode == 11520) {
    		reencryptField(aRow, 11526, fromKey, toKey);
	        reencryptField(aRow, 11529, fromKey, toKey);
	        reencryptField(aRow, 11585, fromKey, toKey);
            // these fields are only encrypted with the new key, not decrypted first
            encryptField(aRow, 11558, toKey);
            encryptField(aRow, 11563, toKey);
            encryptField(aRow, 11567, toKey);
        }
    }
    // Re-encrypts the password columns of all tables in the database
    void reencryptAll() {
    	// One pass per column, so a table with several listed columns, such as 8192, is read and
    	// written once per column. Each column must appear only once, since a second pass would
    	// decrypt toKey values with fromKey.
    	reencryptColumn(2560, 2571);
    	reencryptColumn(8192, 8198);
    	reencryptColumn(8192, 8197);
    	reencryptColumn(4608, 4613);
        reencryptColumn(6400, 6417);
        reencryptColumn(6400, 6454);
        reencryptColumn(6400, 6441);
        reencryptColumn(11520, 11526);
        reencryptColumn(11520, 11529);
        reencryptColumn(11520, 11585);
        reencryptColumn(14080, 14088);
        reencryptColumn(14080, 14094);
        reencryptColumn(13824, 13829);
        reencryptColumn(13824, 13838);
    }
    
    private void reencryptColumn( int theTableCode, int aFldCode ){
    	DbQuery aQuery = new DbQuery( connection, theTableCode  );
    	aQuery.execute();
    	Row aRow = aQuery.first();
    	while( aRow != null ) {
    		reencryptField(aRow, aFldCode, fromKey, toKey);
    		// Writes the row back after each single-field change.
    		aQuery.upsertByKey(aRow);
			aRow = aQuery.next();
		}
    }
    
    private void reencryptField(Row aRow, int whichField, String fromKey, String toKey) {
        String field = aRow.getString(whichField);

        // Null and empty values are skipped and stay as they are.
        if ((field != null) && (field.length() > 0))
            aRow.setString(whichField, Encryption.encrypt(toKey, Encryption.decrypt(fromKey, field)));
    }

    /**
     * Encrypts a plain value with aKey without decrypting it first; null or empty values are left
     * untouched.
     */
    private void encryptField(Row aRow, int whichField, String aKey) {
        String field = aRow.getString(whichField);

        if ((field != null) && (field.length() > 0))
            aRow.setString(whichField, Encryption.encrypt(aKey, field));
    }
}
