package com.elronor.cybervan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.DocumentCrl;
import com.elronor.cybervan.helper.Toolbox;

import java.awt.Window;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Certificates behind the licence: a new company answers Yes to its certificate, the New
 * Certificate wizard makes a self-signed 2048-bit one, which the Certificates page lists under the
 * company and Open shows (found again by its issuer and serial number); the company is then deleted.
 */
public class CertificatesWindowTest
{
	@Test
	public void selfSignedCertificateIsSavedAndShown() throws Exception
	{
		FrameAdmin frame = TestAdmin.open();
		TestAdmin.click(frame, "Company Profiles");
		TestAdmin.click(frame, "New");
		Window ask = TestAdmin.window("New Company Profile");
		TestAdmin.type(ask, 0, "Window Cert Co");
		TestAdmin.type(ask, 1, "WTCERT");
		TestAdmin.click(ask, "OK");
		Window company = TestAdmin.window("Company - Window Cert Co");
		TestAdmin.type(company, 1, "2 Key St");
		TestAdmin.type(company, 3, "Springfield");
		TestAdmin.type(company, 6, "US");
		TestAdmin.type(company, 8, "Carl Cert");
		TestAdmin.tab(company, "Inbound Transports");
		TestAdmin.click(company, "Add...");
		Window add = TestAdmin.window("Add Transport");
		TestAdmin.choose(add, 0, "EDIINT AS2");
		TestAdmin.choose(add, 1, "HTTP");
		TestAdmin.click(add, "OK");
		TestAdmin.click(TestAdmin.window("Bundled HTTP Transport Options"), "OK");
		TestAdmin.click(company, "OK");
		TestAdmin.click(TestAdmin.window("New Company Certificate"), "Yes");
		Window wizard = TestAdmin.window("Certificate");
		TestAdmin.click(wizard, "Next >");
		TestAdmin.choose(wizard, 0, "2048");
		TestAdmin.click(wizard, "Next >");
		TestAdmin.click(wizard, "Finish");
		for (int wait = 0; wait < 60 && wizard.isShowing(); wait++)
			Thread.sleep(500);

		TestAdmin.click(frame, "Certificates");
		final JTree tree = (JTree) TestAdmin.find(frame, JTree.class, null, 0);
		int row = -1;
		for (int wait = 0; wait < 50 && row < 0; wait++) {
			Thread.sleep(200);
			for (int r = 0; r < tree.getRowCount(); r++)
				if (String.valueOf(tree.getPathForRow(r).getLastPathComponent()).equals("Window Cert Co (WTCERT)"))
					row = r + 1;
		}
		assertTrue("no company in the certificate tree", row > 0);
		assertTrue(String.valueOf(tree.getPathForRow(row).getLastPathComponent()).startsWith("Active"));
		final int certificate = row;
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { tree.setSelectionRow(certificate); } });
		TestAdmin.click(frame, "Open");
		Window view = TestAdmin.window("CertificateViewDialog");
		assertTrue(TestAdmin.text(view, 0).indexOf("Subject: CN=Carl Cert, O=Window Cert Co, L=Springfield, C=US") > 0);
		TestAdmin.click(view, "Close");

		TestAdmin.click(frame, "Company Profiles");
		TestAdmin.select(frame, TestAdmin.rows(frame).indexOf("Active | Window Cert Co | WTCERT | AS2 (HTTP)"));
		TestAdmin.click(frame, "Delete");
		TestAdmin.click(TestAdmin.window("JDialog"), "Yes");
		Thread.sleep(1500);
		assertEquals(-1, TestAdmin.rows(frame).toString().indexOf("WTCERT"));
	}

	/**
	 * A stored CRL address with no port (the server reads it as port 389) loads as port 389, so
	 * adding a distribution point in the CRL dialog saves both rows.
	 */
	@Test
	public void crlAddressWithoutPortIsSavedAgain() throws Exception
	{
		TestAdmin.open();
		DBConnect db = Toolbox.getDbConnection();
		DbTable crls = new DbTable(db, 15360);
		DbRecord stored = crls.newRow();
		stored.setValue(15360, true);
		stored.setValue(15363, "ldap-dp");
		stored.setValue(15362, "crl.example.com");
		stored.setValue(15361, "LDAP");
		stored.setValue(15365, "");
		crls.insertRow(stored);
		db.DBCommit();
		try {
			SwingUtilities.invokeLater(new Runnable() { public void run() {
				AdminMenuManager.getInstance().getItem("EditCRLs").actionPerformed(null);
			} });
			Window dialog = TestAdmin.window("Certificate Revocation List");
			final AbstractButton use = (AbstractButton) TestAdmin.find(dialog, AbstractButton.class, "Use CRLs", 0);
			SwingUtilities.invokeAndWait(new Runnable() { public void run() { use.setSelected(true); } });
			TestAdmin.type(dialog, 0, "http-dp");
			TestAdmin.type(dialog, 1, "crl2.example.com");
			TestAdmin.type(dialog, 2, "80");
			TestAdmin.click(dialog, "Add");
			TestAdmin.click(dialog, "OK");
			assertFalse("the CRL dialog did not save", dialog.isShowing());
			Vector rows = new DocumentCrl(db).getCrls();
			Vector saved = new Vector();
			for (int i = 0; i < rows.size(); i++)
				saved.add(((DbRecord) rows.get(i)).getValue(15362));
			assertEquals("[crl.example.com:389, crl2.example.com:80]", saved.toString());
		} finally {
			DocumentCrl cleared = new DocumentCrl(db);
			cleared.clearCrls();
			cleared.saveDocument();
			db.DBCommit();
		}
	}
}
