package com.elronor.cybervan.upgrade;

import static org.junit.Assert.assertEquals;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.document.TestDatabase;
import com.elronor.util.Encryption;

import org.junit.Test;

/**
 * Stored secrets move from one key to another as an imported or re-keyed row is written: the
 * password columns are re-encrypted, the mail passwords stored plain before are encrypted, the
 * rest is left alone. (The keys here are plain test strings, no serial numbers.)
 */
public class KeyReencryptorTest
{
	@Test
	public void secretsOfARowAreReencryptedForTheNewKey() throws Exception
	{
		DBConnect db = TestDatabase.open();
		KeyReencryptor rotator = new KeyReencryptor("t4-old-key", "t4-new-key");

		Row partner = new DbQuery(db, 6400).newRow();
		partner.setString(6401, "T4 Partner Inc");
		partner.setString(6417, Encryption.encrypt("t4-old-key", "ftp-secret"));
		rotator.reencryptFields(6400, partner);
		assertEquals("ftp-secret", Encryption.decrypt("t4-new-key", partner.getString(6417)));
		assertEquals("T4 Partner Inc", partner.getString(6401));
		assertEquals("", partner.getString(6454));

		Row server = new DbQuery(db, 11520).newRow();
		server.setString(11526, Encryption.encrypt("t4-old-key", "smtp-secret"));
		server.setString(11558, "pop-secret");
		rotator.reencryptFields(11520, server);
		assertEquals("smtp-secret", Encryption.decrypt("t4-new-key", server.getString(11526)));
		assertEquals("pop-secret", Encryption.decrypt("t4-new-key", server.getString(11558)));
	}
}
