package com.elronor.cybervan.rdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The registration tool's settings: the properties file named on the command line over the
 * command line's own values over the defaults, and the words it takes for yes and no.
 */
public class RdfConfigTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void fileValuesOverrideCommandLineValuesOverDefaults() throws Exception
	{
		File props = folder.newFile("rdf.properties");
		FileWriter out = new FileWriter(props);
		out.write("TAPServer=tap.t4.example\nSetupOnly=yes\nSoloRequest=off\nExportCertificate=maybe\n");
		out.close();

		RdfConfig settings = new RdfConfig();
		settings.getUserProperties().put("PropsFile", props.getPath());
		settings.getUserProperties().put("TAPServer", "ignored.t4.example");
		settings.getUserProperties().put("EPCompany", "T4 Company");
		assertTrue(settings.loadProperties());

		assertEquals("tap.t4.example", settings.getFileProperties().getProperty("TAPServer"));
		assertEquals("T4 Company", settings.getFileProperties().getProperty("EPCompany"));
		assertEquals("443", settings.getFileProperties().getProperty("TAPPort"));
		assertTrue(settings.isTrueValue("SetupOnly"));
		assertTrue(settings.isFalseValue("SoloRequest"));
		assertFalse(settings.isTrueValue("ExportCertificate"));
		assertFalse(settings.isFalseValue("ExportCertificate"));
	}

	@Test
	public void missingFileLeavesTheDefaults()
	{
		RdfConfig settings = new RdfConfig();
		settings.getUserProperties().put("PropsFile", new File(folder.getRoot(), "none.properties").getPath());
		assertFalse(settings.loadProperties());
		assertEquals("3", settings.getFileProperties().getProperty("TAPRetryLimit"));
	}
}
