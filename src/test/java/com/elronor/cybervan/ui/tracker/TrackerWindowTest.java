package com.elronor.cybervan.ui.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elronor.cybervan.StartupBase;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.EventLogger;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.TestDatabase;
import com.elronor.cybervan.helper.LoginSession;
import com.elronor.cybervan.helper.TestLicense;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.AdminMenuPanel;
import com.elronor.ui.SortableTable;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The Tracker window behind the licence (TestLicense), as StartLogging opens it after the login of
 * the Administrator:
 * ViewFactory builds the frame on the logging database, and the events that the server's
 * EventLogger wrote show in the events page of the frame that a licence without premium gets.
 */
public class TrackerWindowTest
{
	private static final String KEY = "T19-" + System.currentTimeMillis();

	@After
	public void removeRows()
	{
		DbTable.deleteByColumn(4352, 4355, KEY + " event one");
		DbTable.deleteByColumn(4352, 4355, KEY + " event two");
	}

	@Test
	public void eventsLoggedByTheServerShowInTheTracker() throws Exception
	{
		TestLicense.install();
		TestDatabase.open();
		Toolbox.setSecurityDocument(new LoginSession(Toolbox.getDbConnection(), "Administrator", "", 1).getDocument());
		EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "TrackerWindowTest", "configure", KEY + " event one", 7038, "Check the log", null, null, false);
		EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "TrackerWindowTest", "configure", KEY + " event two", 7038, "Check again", null, null, false);
		Toolbox.getDbConnectionLogging().DBCommit();

		LoggingFrame premium = ViewFactory.create(new StartupBase());
		assertTrue(premium instanceof SecureLoggingFrame);
		premium.dispose();

		LoggingFrame frame = new LoggingFrame(new StartupBase());
		try
		{
			final AbstractButton events = (AbstractButton) find(frame, AdminMenuPanel.resources.getString("FRM_LOG_EVENTS"));
			SwingUtilities.invokeAndWait(new Runnable() { public void run() { events.doClick(); } });
			int found = 0;
			for (int i = 0; i < 100 && found < 2; i++)
			{
				Thread.sleep(100);
				found = count((SortableTable) find(frame, null), KEY);
			}
			assertEquals(2, found);
		}
		finally
		{
			frame.dispose();
		}
	}

	private static int count(SortableTable table, String key)
	{
		int n = 0;
		for (int r = 0; r < table.getRowCount(); r++)
			for (int c = 0; c < table.getColumnCount(); c++)
				if (String.valueOf(table.getValueAt(r, c)).startsWith(key))
					n++;
		return n;
	}

	/** The showing button with this text, or with null the showing log table. */
	private static Component find(Component c, String text)
	{
		if (c.isShowing() && (text == null ? c instanceof SortableTable
			: c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())))
			return c;
		Component[] kids = c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (int i = 0; i < kids.length; i++)
		{
			Component found = find(kids[i], text);
			if (found != null)
				return found;
		}
		return null;
	}
}
