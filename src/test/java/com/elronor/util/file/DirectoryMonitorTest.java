package com.elronor.util.file;

import static org.junit.Assert.assertEquals;

import com.elronor.util.Log;

import java.io.File;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each file that appears in the watched directory is reported once, and again after it was gone;
 * files in subdirectories count only for a recursive monitor.
 */
public class DirectoryMonitorTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void newFilesAreReportedOnce() throws Exception
	{
		final Vector reported = new Vector();
		DirectoryMonitorListener listener = new DirectoryMonitorListener() {
			public void newFile(File f) { reported.add(f.getName()); }
		};
		File a = folder.newFile("a.mcd");
		folder.newFolder("sub");
		folder.newFile("sub/b.mcd");
		DirectoryMonitor monitor = new DirectoryMonitor(folder.getRoot(), false, false, 1, listener, new Log(System.out));
		monitor.poll();
		monitor.poll();
		assertEquals("[a.mcd]", reported.toString());

		a.delete();
		monitor.poll();
		a.createNewFile();
		monitor.poll();
		assertEquals("[a.mcd, a.mcd]", reported.toString());

		reported.clear();
		new DirectoryMonitor(folder.getRoot(), true, false, 1, listener, new Log(System.out)).poll();
		java.util.Collections.sort(reported);
		assertEquals("[a.mcd, b.mcd]", reported.toString());
	}
}
