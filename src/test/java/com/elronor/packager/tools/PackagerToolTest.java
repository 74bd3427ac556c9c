package com.elronor.packager.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.elronor.crossworks.tools.Pse;
import com.elronor.crossworks.util.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The packager tool: a document it packages (signed and encrypted S/MIME) is unpackaged by it
 * again with the same key store.
 */
public class PackagerToolTest
{
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static String path(String name)
	{
		return new File(folder.getRoot(), name).getPath();
	}

	@Test
	public void packagedDocumentUnpackagesSignedAndEncrypted() throws Exception
	{
		new Pse(new String[] {"-createpersonal", "-type", "SelfIssued", "-keystore", path("me.ks"), "-storepass", "mepass",
			"-alias", "me", "-keypass", "mepass", "-dname", "CN=Packager Tool, O=Acme, C=US"});
		byte[] document = "ISA*00*PO 4711*12 PALLETS~\n".getBytes();
		ByteUtil.writeFile(document, path("po.edi"));
		String[] keys = {"-keystore", path("me.ks"), "-alias", "me", "-storepass", "mepass", "-keypass", "mepass"};

		new PackagerTool(concat(new String[] {"-package", "-file", path("po.edi"), "-outfile", path("po.pkg")}, keys));
		String packaged = new String(ByteUtil.readFile(path("po.pkg")), "ISO-8859-1");
		assertTrue(packaged, packaged.indexOf("application/pkcs7-mime") > 0 && packaged.indexOf("PO 4711") < 0);

		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			new PackagerTool(concat(new String[] {"-unpackage", "-file", path("po.pkg"), "-outfile", path("po.out")}, keys));
		} finally {
			System.setOut(console);
		}
		String printed = out.toString();
		assertTrue(printed, printed.matches("(?s).*was signed: +true.*was encrypted: +true.*"));
		assertArrayEquals(document, ByteUtil.readFile(path("po.out_0.txt")));
	}

	private static String[] concat(String[] a, String[] b)
	{
		String[] all = new String[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}
}
