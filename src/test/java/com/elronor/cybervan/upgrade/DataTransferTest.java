package com.elronor.cybervan.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.TestDatabase;
import com.elronor.cybervan.helper.TaskListener;
import com.elronor.cybervan.helper.Toolbox;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Log data exported from the Admin (DataExporter) and imported again with the import tool
 * (ImportTask reading the file through DataFileReader).
 */
public class DataTransferTest
{
	private static final String DOCUMENT_ID = "T4-TRANSFER-0001";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private DBConnect log;
	private File exported;

	private static final TaskListener QUIET = new TaskListener() {
		public void notifyBusy(boolean isBusy) {}
		public void notifyStatusChanged(String newStatus) {}
		public void notifyError(String message) {}
		public void notifyProgressChanged(int value) {}
		public void notifyComplete() {}
	};

	@Before
	public void exportLoggedDocument() throws Exception
	{
		TestDatabase.open();
		log = Toolbox.getDbConnectionLogging();
		DbTable outbound = new DbTable(log, 5888);
		DbRecord sent = outbound.newRow();
		sent.setValue(5888, "ZZT4SENDER");
		sent.setValue(5889, 1234567890000L);
		sent.setValue(5891, "po4712.edi");
		sent.setValue(5894, DOCUMENT_ID);
		outbound.insertRow(sent);
		log.DBCommit();

		exported = folder.newFile("log.dat");
		new DataExporter(log, "t4-passphrase").exportLog(exported.getPath(), QUIET);
		removeDocument();
	}

	@After
	public void removeDocument()
	{
		DbTable.deleteByColumn(5888, 5894, DOCUMENT_ID);
		log.DBCommit();
	}

	@Test
	public void exportedLogIsImportedWithItsPassphrase() throws Exception
	{
		assertNull(DbTable.loadRowByColumn(5888, 5894, DOCUMENT_ID));
		new ImportTask(QUIET, null, exported.getPath(), null, "t4-passphrase").importAll(log, log);

		DbRecord imported = DbTable.loadRowByColumn(5888, 5894, DOCUMENT_ID);
		assertNotNull(imported);
		assertEquals("ZZT4SENDER", imported.getValue(5888));
		assertEquals(1234567890000L, imported.getLong(5889));
		assertEquals("po4712.edi", imported.getValue(5891));
	}

	@Test
	public void wrongPassphraseIsRefusedBeforeAnythingIsImported() throws Exception
	{
		DataFileReader reader = new DataFileReader(exported.getPath());
		assertTrue(reader.isLogData());
		try {
			new ImportTask(QUIET, null, exported.getPath(), null, "not-the-passphrase").importAll(log, log);
			fail("imported with a wrong passphrase");
		} catch (LogException refused) {
			assertTrue(refused.getMessage().indexOf("Invalid password") >= 0);
		}
		assertNull(DbTable.loadRowByColumn(5888, 5894, DOCUMENT_ID));
	}
}
