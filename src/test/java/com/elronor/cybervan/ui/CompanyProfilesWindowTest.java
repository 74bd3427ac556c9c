package com.elronor.cybervan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.List;

import org.junit.Test;

/**
 * Company Profiles behind the licence, in the window titled with the program's and product's names:
 * New takes a name and an ID, the company dialog refuses an empty City, saves the company with an
 * AS2 HTTP transport, shows it again on Open, and Delete removes it.
 */
public class CompanyProfilesWindowTest
{
	@Test
	public void newCompanyIsSavedReopenedAndDeleted() throws Exception
	{
		FrameAdmin frame = TestAdmin.open();
		assertEquals("Admin - Interchange", frame.getTitle());
		TestAdmin.click(frame, "Company Profiles");
		TestAdmin.click(frame, "New");
		Window ask = TestAdmin.window("New Company Profile");
		TestAdmin.type(ask, 0, "Window Test Co");
		TestAdmin.type(ask, 1, "WTCO1");
		TestAdmin.click(ask, "OK");

		Window company = TestAdmin.window("Company - Window Test Co");
		assertEquals("WTCO1", TestAdmin.text(company, 7));
		TestAdmin.type(company, 1, "1 Main St");
		TestAdmin.type(company, 6, "US");
		TestAdmin.type(company, 8, "John Doe");
		TestAdmin.tab(company, "Inbound Transports");
		TestAdmin.click(company, "Add...");
		Window add = TestAdmin.window("Add Transport");
		TestAdmin.choose(add, 0, "EDIINT AS2");
		TestAdmin.choose(add, 1, "HTTP");
		TestAdmin.click(add, "OK");
		Window http = TestAdmin.window("Bundled HTTP Transport Options");
		assertTrue(TestAdmin.text(http, 0).endsWith("/exchange/WTCO1"));
		TestAdmin.click(http, "OK");
		TestAdmin.tab(company, "General");
		TestAdmin.click(company, "OK");
		String refused = TestAdmin.message();
		assertTrue(refused, refused.indexOf("\"City\"") > 0);
		TestAdmin.type(company, 3, "Springfield");
		TestAdmin.click(company, "OK");
		TestAdmin.click(TestAdmin.window("New Company Certificate"), "No");

		List rows = TestAdmin.rows(frame);
		int row = rows.indexOf("Active | Window Test Co | WTCO1 | AS2 (HTTP)");
		assertTrue(rows.toString(), row >= 0);
		TestAdmin.select(frame, row);
		TestAdmin.click(frame, "Open");
		company = TestAdmin.window("Company - Window Test Co");
		assertEquals("Springfield", TestAdmin.text(company, 3));
		TestAdmin.click(company, "Cancel");

		TestAdmin.select(frame, row);
		TestAdmin.click(frame, "Delete");
		TestAdmin.click(TestAdmin.window("JDialog"), "Yes");
		Thread.sleep(1500);
		assertEquals(-1, TestAdmin.rows(frame).indexOf("Active | Window Test Co | WTCO1 | AS2 (HTTP)"));
	}
}
