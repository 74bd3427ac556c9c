package com.elronor.notify.event;

import static org.junit.Assert.assertTrue;

import com.elronor.packager.packaging.PackagerErrorEvent;

import java.io.IOException;

import org.junit.Test;

/**
 * The console line of an event names its kind and carries its summary, the failure that the
 * packagers log with it, or the arguments it was raised with.
 */
public class NotifyEventTest
{
	@Test
	public void consoleLineCarriesSummaryAndFailure()
	{
		String line = new PackagerErrorEvent("MimePackagerError", new IOException("disk full")).describe();
		assertTrue(line, line.endsWith(";PackagerErrorEvent;MimePackagerError <java.io.IOException: disk full>"));
		line = new NotifyInfoEvent("Sent", new Object[] { "doc7", null, new Integer(3) }).describe();
		assertTrue(line, line.endsWith(";NotifyInfoEvent;Sent(doc7, null, 3)"));
	}
}
