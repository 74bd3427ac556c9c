package com.elronor.cybervan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.helper.Toolbox;

import java.awt.Window;

import org.junit.Test;

/**
 * Partner Profiles behind the licence: a new partner joins the default group with an AS2 HTTP
 * transport whose empty URL is refused, and one with a Secure FTP transport whose password is
 * refused while the install has no serial number and stored encrypted once it has one; both are
 * shown on Open and deleted.
 */
public class PartnerProfilesWindowTest
{
	@Test
	public void httpAndFtpPartnersAreSavedReopenedAndDeleted() throws Exception
	{
		FrameAdmin frame = TestAdmin.open();
		TestAdmin.click(frame, "Partner Profiles");
		Window http = newPartner(frame, "Window Http Inc", "WTHTTP", "EDIINT AS2");
		Window url = TestAdmin.window("Bundled HTTP Transport Options");
		TestAdmin.click(url, "OK");
		assertEquals("The \"URL\" field is improperly formatted", TestAdmin.message());
		TestAdmin.type(url, 0, "http://127.0.0.1:18080/exchange/WTHTTP");
		TestAdmin.click(url, "OK");
		TestAdmin.click(http, "OK");

		String serial = Toolbox.getSerialNumber();
		try {
			Toolbox.setSerialNumber("");
			Window ftp = newPartner(frame, "Window Ftp Inc", "WTFTP", "Secure FTP");
			Window options = TestAdmin.window("FTP Transport Options");
			TestAdmin.type(options, 0, "127.0.0.1");
			TestAdmin.type(options, 1, "edi");
			TestAdmin.type(options, 2, "ftp-secret");
			TestAdmin.type(options, 3, "ftp-secret");
			TestAdmin.type(options, 4, "/in");
			TestAdmin.type(options, 5, "/out");
			TestAdmin.click(options, "OK");
			assertTrue(TestAdmin.message().startsWith("Passwords can't be stored"));
			Toolbox.setSerialNumber("T18-partners");
			TestAdmin.click(options, "OK");
			TestAdmin.click(ftp, "OK");
			Thread.sleep(1500);
			assertEquals("ftp-secret", new DocumentPartner(Toolbox.getDbConnection(), "WTFTP").getString3(6417));
		} finally {
			Toolbox.setSerialNumber(serial);
		}

		int row = TestAdmin.rows(frame).indexOf("Active | Window Http Inc | WTHTTP | AS2 (HTTP)(18080) | None | Gus Http");
		assertTrue(TestAdmin.rows(frame).toString(), row >= 0);
		TestAdmin.select(frame, row);
		TestAdmin.click(frame, "Open");
		http = TestAdmin.window("Partner - Window Http Inc");
		assertEquals("Ogdenville", TestAdmin.text(http, 3));
		TestAdmin.click(http, "Cancel");
		for (int i = 0; i < 2; i++) {
			TestAdmin.select(frame, TestAdmin.rows(frame).indexOf(i == 0 ? "Active | Window Http Inc | WTHTTP | AS2 (HTTP)(18080) | None | Gus Http"
				: "Active | Window Ftp Inc | WTFTP | Secure FTP | None | Gus Http"));
			TestAdmin.click(frame, "Delete");
			TestAdmin.click(TestAdmin.window("JDialog"), "Yes");
			Thread.sleep(1500);
		}
		assertEquals(-1, TestAdmin.rows(frame).toString().indexOf("Window "));
	}

	/** New partner with its Identity filled in and the transport of the protocol added. */
	private Window newPartner(FrameAdmin frame, String name, String id, String protocol) throws Exception
	{
		TestAdmin.click(frame, "New");
		Window ask = TestAdmin.window("New Partner Profile");
		TestAdmin.type(ask, 0, name);
		TestAdmin.type(ask, 1, id);
		TestAdmin.click(ask, "OK");
		Window partner = TestAdmin.window("Partner - " + name);
		TestAdmin.type(partner, 1, "3 Road");
		TestAdmin.type(partner, 3, "Ogdenville");
		TestAdmin.type(partner, 6, "US");
		TestAdmin.type(partner, 8, "Gus Http");
		TestAdmin.tab(partner, "Outbound Transport");
		TestAdmin.click(partner, "Add...");
		Window add = TestAdmin.window("Add Transport");
		TestAdmin.choose(add, 0, protocol);
		TestAdmin.click(add, "OK");
		return partner;
	}
}
