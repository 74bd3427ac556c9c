package com.elronor.cybervan.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The system settings row (PARM_TABLE): a setting changed in the Admin is saved and read again
 * when the settings are reloaded.
 */
public class SystemSettingsTest
{
	@BeforeClass
	public static void openDatabase() throws Exception
	{
		TestDatabase.open();
	}

	@Test
	public void changedSettingIsSavedAndReadBackOnReload()
	{
		SystemSettings settings = SystemSettings.getInstance();
		boolean crlChecking = settings.getSetting6171();
		String browser = settings.getSetting6155();
		try {
			settings.setSetting6171(!crlChecking);
			settings.setSetting6155("/opt/t4/browser");
			assertTrue(settings.saveDocument());
			settings.loadDefaults();
			assertEquals(!crlChecking, settings.getSetting6171());
			assertEquals("/opt/t4/browser", settings.getSetting6155());
		} finally {
			settings.setSetting6171(crlChecking);
			settings.setSetting6155(browser);
			settings.saveDocument();
		}
	}
}
