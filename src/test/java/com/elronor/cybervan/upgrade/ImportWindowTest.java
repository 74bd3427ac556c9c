package com.elronor.cybervan.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.certmgmt.ValidityPeriod;
import com.elronor.crossworks.x509.CertificateBuilder;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.extensions.KeyUsage;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.document.TestDatabase;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.TaskListener;
import com.elronor.cybervan.helper.Toolbox;

import java.awt.Window;
import java.io.File;
import java.util.Calendar;

import javax.swing.JDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The import window's task (ImportTask.run, as StartImport starts it) on a configuration export
 * and a log export made by DataExporter, into a database cleared as a new installation: a wrong log
 * password rolls the configuration back, the right ones bring the community into the admin
 * database and the sent document into the logging database. A certificate trusted where the export
 * was made is trusted again, with no question asked.
 */
public class ImportWindowTest
{
	private static final String KEY = "T19-" + System.currentTimeMillis();

	private CrossworksCertificate trusted;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static final TaskListener QUIET = new TaskListener() {
		public void notifyBusy(boolean isBusy) {}
		public void notifyStatusChanged(String newStatus) {}
		public void notifyError(String message) {}
		public void notifyProgressChanged(int value) {}
		public void notifyComplete() {}
	};

	@After
	public void removeRows() throws Exception
	{
		TestDatabase.open();
		DbTable.deleteByColumn(3072, 3072, KEY);
		DbTable.deleteByColumn(5888, 5894, KEY);
		Toolbox.getDbConnection().DBCommit();
		Toolbox.getDbConnectionLogging().DBCommit();
		if (trusted != null)
			SecurityHelper.removeTrustedCertificate(trusted);
	}

	@Test
	public void wrongLogPasswordLeavesNothingAndRightOnesFillBothDatabases() throws Exception
	{
		DBConnect admin = TestDatabase.open();
		DBConnect log = Toolbox.getDbConnectionLogging();
		DbTable communities = new DbTable(admin, 3072);
		DbRecord community = communities.newRow();
		community.setValue(3072, KEY);
		community.setValue(3073, "community of " + KEY);
		community.setValue(3074, "");
		communities.insertRow(community);
		DbTable outbound = new DbTable(log, 5888);
		DbRecord sent = outbound.newRow();
		sent.setValue(5888, "ZZT19SENDER");
		sent.setValue(5889, 1234567890000L);
		sent.setValue(5891, "po19.edi");
		sent.setValue(5894, KEY);
		outbound.insertRow(sent);
		admin.DBCommit();
		log.DBCommit();
		trusted = (CrossworksCertificate) new CertificateBuilder().generateSelfSigned(AlgorithmIdentifier.rsaEncryption, 1024,
			KeyUsage.DIGITAL_SIGNATURE, new ValidityPeriod(1, Calendar.YEAR),
			DistinguishedName.parse("CN=" + KEY + ", O=Tests, C=US"), AlgorithmIdentifier.sha1WithRSAEncryption).getCertificate();
		SecurityHelper.addTrustedCertificate(trusted);
		String config = new File(folder.getRoot(), "Administrator.dat").getPath();
		String logs = new File(folder.getRoot(), "Tracker.dat").getPath();
		new DataExporter(admin, "config-pw").exportConfiguration(config, QUIET);
		new DataExporter(log, "log-pw").exportLog(logs, QUIET);
		removeRows();
		// a new installation, as the import asks for: no server settings, transactions or trusted
		// certificates yet; the import brings back those of the exports
		new DbTable(admin, 11520).deleteWhereFilter();
		new DbTable(log, 12544).deleteWhereFilter();
		admin.DBCommit();
		log.DBCommit();

		runImport(config, logs, "config-pw", "wrong");
		assertNull(DbTable.loadRowByColumn(3072, 3072, KEY));
		assertNull(DbTable.loadRowByColumn(5888, 5894, KEY));

		runImport(config, logs, "config-pw", "log-pw");
		assertNotNull(DbTable.loadRowByColumn(3072, 3072, KEY));
		assertEquals("po19.edi", DbTable.loadRowByColumn(5888, 5894, KEY).getValue(5891));
		DbTable inAdmin = new DbTable(admin, 5888);
		WhereClause where = new WhereClause(inAdmin);
		where.addColumnCondition(5894, WhereClause.EQUALS, KEY);
		inAdmin.setFilter(where);
		assertEquals(0, inAdmin.selectAll());
		assertTrue(SecurityHelper.isTrusted2(trusted));
	}

	private static void runImport(String config, String logs, String configPassword, String logPassword) throws Exception
	{
		ImportTask task = new ImportTask(QUIET, config, logs, configPassword, logPassword);
		task.start();
		for (int i = 0; i < 600 && task.isAlive(); i++)
		{
			task.join(100);
			Window[] windows = Window.getWindows();
			for (int w = 0; w < windows.length; w++)
				if (windows[w] instanceof JDialog && windows[w].isShowing())
					fail("the import asked: " + ((JDialog) windows[w]).getTitle());
		}
		TestDatabase.open();
	}
}
