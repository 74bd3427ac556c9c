package com.elronor.docgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The document generator without its window (arguments as DocGenApp hands them on): a batch of
 * test documents of about the asked size, named and numbered from the first control id.
 */
public class HeadlessGeneratorTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void ediBatchIsWrittenFromTheFirstControlId() throws Exception
	{
		HeadlessEdiGenerator edi = new HeadlessEdiGenerator();
		edi.setKeepAlive(true);
		edi.generate("ZZACME", "ZZGLOBEX", folder.getRoot().getPath(), null, "2", "3", "41", "EDI");
		String[] files = folder.getRoot().list();
		Arrays.sort(files);
		assertEquals("[ZZACME_TO_ZZGLOBEX_41.edi, ZZACME_TO_ZZGLOBEX_42.edi, ZZACME_TO_ZZGLOBEX_43.edi]", Arrays.asList(files).toString());
		String document = new String(Files.readAllBytes(new File(folder.getRoot(), files[1]).toPath()), "ISO8859_1");
		assertTrue(document, document.startsWith("ISA*"));
		assertTrue(document.indexOf("*ZZ*ACME ") != -1 && document.indexOf("*ZZ*GLOBEX ") != -1);
		assertTrue(document.endsWith("&IEA*01*000000042&"));
		assertTrue(document.length() >= 2048);

		HeadlessXmlGenerator xml = new HeadlessXmlGenerator();
		xml.setKeepAlive(true);
		File xmlDir = folder.newFolder("xml");
		xml.generate("ACME", "GLOBEX", xmlDir.getPath(), null, "1", "1", "XML");
		assertEquals("[ACME_TO_GLOBEX_1.xml]", Arrays.asList(xmlDir.list()).toString());
	}
}
