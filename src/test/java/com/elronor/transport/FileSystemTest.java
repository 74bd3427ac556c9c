package com.elronor.transport;

import static org.junit.Assert.assertEquals;

import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.packaging.PackagingDocument;
import com.elronor.util.VirtualData;

import java.io.File;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The file system transport: a sent document appears whole in the directory under its transport
 * name; receiving takes the files there and, marked for delete, removes them.
 */
public class FileSystemTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void sentDocumentsAreReceivedAndRemoved() throws Exception
	{
		Vector partners = CompanyRegistry.partners;
		CompanyRegistry.partners = new Vector();	// a server with no partner for the document
		try {
			sendAndReceive();
		} finally {
			CompanyRegistry.partners = partners;
		}
	}

	private void sendAndReceive() throws Exception
	{
		FileSystem transport = new FileSystem();
		transport.setDirectory(folder.getRoot().getPath());
		transport.connect(null, null);
		PackagingDocument sent = new PackagingDocument();
		sent.addContent(new VirtualData("ISA*00*order".getBytes()), null);
		transport.send(sent);
		String name = new TransportFileName(sent).getName();
		assertEquals(12, new File(folder.getRoot(), name).length());
		assertEquals(0, new File(folder.getRoot(), "temp").list().length);

		Vector received = transport.receive(false, 10);
		assertEquals(1, received.size());
		PackagingDocument document = (PackagingDocument) received.get(0);
		assertEquals(name, document.getOriginalName());
		assertEquals("ISA*00*order", new String(VirtualData.valueOf(document.getVirtualData())));
		assertEquals(true, new File(folder.getRoot(), name).exists());
		transport.receive(true, 10);
		assertEquals("[temp]", java.util.Arrays.asList(folder.getRoot().list()).toString());
	}
}
