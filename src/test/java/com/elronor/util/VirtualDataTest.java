package com.elronor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Data beyond the in-memory buffers goes to an overflow file in the local temp directory, reads
 * back in order across the two, also when written after the end was read, and the file goes with
 * free().
 */
public class VirtualDataTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void dataBeyondTheBuffersOverflowsToAFileAndReadsBack() throws Exception
	{
		File previous = VirtualData._localTempDir;
		VirtualData.setLocalTempDir(folder.getRoot().getPath());
		try {
			VirtualData data = new VirtualData(16, 32);
			StringBuffer text = new StringBuffer();
			for (int i = 0; i < 20; i++) text.append("line ").append(i).append('\n');
			data.write(text.toString().getBytes());
			assertEquals(text.length(), data.length());
			assertEquals(1, folder.getRoot().list().length);

			data.setReadPosMarker(0);
			for (int i = 0; i < 20; i++) assertEquals("line " + i, new String(data.readByteLine()));
			assertNull(data.readByteLine());
			// data written after the end was read reads next
			data.write("more\n".getBytes());
			assertEquals("more", new String(data.readByteLine()));
			data.free();
			assertEquals(0, folder.getRoot().list().length);
		} finally {
			VirtualData._localTempDir = previous;
		}
	}
}
