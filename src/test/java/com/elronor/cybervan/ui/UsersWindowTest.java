package com.elronor.cybervan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.helper.UserAuthenticator;

import java.awt.Window;
import java.util.List;

import org.junit.Test;

/**
 * Users behind the licence: a new user's dialog refuses an empty Name, and its password while the
 * install has no serial number; with one the user is saved, logs in with that password, shows
 * again on Open and is deleted.
 */
public class UsersWindowTest
{
	@Test
	public void userIsSavedLogsInReopensAndIsDeleted() throws Exception
	{
		FrameAdmin frame = TestAdmin.open();
		TestAdmin.click(frame, "Users");
		TestAdmin.click(frame, "New");
		Window user = TestAdmin.window("User - ");
		TestAdmin.type(user, 1, "Secret1");
		TestAdmin.type(user, 2, "Secret1");
		TestAdmin.click(user, "OK");
		assertEquals("The \"Name\" field must have a length between 1 and 255.", TestAdmin.message());
		TestAdmin.type(user, 0, "window.user");

		String serial = Toolbox.getSerialNumber();
		try {
			Toolbox.setSerialNumber("");
			TestAdmin.click(user, "OK");
			assertTrue(TestAdmin.message().startsWith("Passwords can't be stored"));
			Toolbox.setSerialNumber("T18-users");
			TestAdmin.click(user, "OK");
			TestAdmin.message();
			assertTrue(new UserAuthenticator(Toolbox.getDbConnection(), "window.user", "Secret1", 1).isAuthenticated());
		} finally {
			Toolbox.setSerialNumber(serial);
		}

		List rows = TestAdmin.rows(frame);
		int row = 0;
		while (row < rows.size() && !((String) rows.get(row)).startsWith("Active | window.user | "))
			row++;
		assertTrue(rows.toString(), row < rows.size());
		TestAdmin.select(frame, row);
		TestAdmin.click(frame, "Open");
		user = TestAdmin.window("User - window.user");
		assertEquals("window.user", TestAdmin.text(user, 0));
		TestAdmin.click(user, "Cancel");

		TestAdmin.select(frame, row);
		TestAdmin.click(frame, "Delete");
		TestAdmin.click(TestAdmin.window("JDialog"), "Yes");
		Thread.sleep(1500);
		assertEquals(-1, TestAdmin.rows(frame).toString().indexOf("window.user"));
	}
}
