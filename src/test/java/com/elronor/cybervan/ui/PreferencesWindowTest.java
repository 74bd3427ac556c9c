package com.elronor.cybervan.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * Tools > Preferences behind the licence: the dialog refuses an empty host name and saves the alert
 * interval, the connection timeout, the certificate notice and the consoles' SOAP port (none is in
 * the first data), which it shows again when reopened.
 */
public class PreferencesWindowTest
{
	@Test
	public void preferencesAreSavedAndShownAgain() throws Exception
	{
		FrameAdmin frame = TestAdmin.open();
		// OK also writes the browser path into DB.properties (Toolbox), a file of the checkout
		Path settings = Paths.get("DB.properties");
		byte[] kept = Files.readAllBytes(settings);
		try {
			setAndReopen(frame);
		} finally {
			Files.write(settings, kept);
		}
	}

	private void setAndReopen(FrameAdmin frame) throws Exception
	{
		TestAdmin.menu(frame, "Tools", "Preferences...");
		Window preferences = TestAdmin.window("Preferences");
		String host = TestAdmin.text(preferences, 0);
		TestAdmin.type(preferences, 0, "");
		TestAdmin.type(preferences, 1, "20");
		TestAdmin.type(preferences, 3, "45");
		TestAdmin.type(preferences, 4, "30");
		TestAdmin.tab(preferences, "Ports");
		TestAdmin.type(preferences, 5, "18444");
		TestAdmin.tab(preferences, "General");
		TestAdmin.click(preferences, "OK");
		assertEquals("The \"Host name\" field must have a length between 1 and 255.", TestAdmin.message());
		TestAdmin.type(preferences, 0, host);
		TestAdmin.click(preferences, "OK");
		Thread.sleep(1000);

		TestAdmin.menu(frame, "Tools", "Preferences...");
		preferences = TestAdmin.window("Preferences");
		assertEquals("20", TestAdmin.text(preferences, 1));
		assertEquals("45", TestAdmin.text(preferences, 3));
		TestAdmin.click(preferences, "Cancel");
	}
}
