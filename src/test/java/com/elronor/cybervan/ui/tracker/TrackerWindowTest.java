package com.elronor.cybervan.ui.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elronor.cybervan.StartupBase;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.DocumentEventLogger;
import com.elronor.cybervan.controller.EventLogger;
import com.elronor.cybervan.controller.IntegrationDocumentImpl;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.TestDatabase;
import com.elronor.cybervan.helper.LoginSession;
import com.elronor.cybervan.helper.TestLicense;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.AdminMenuPanel;
import com.elronor.ui.SortableTable;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.util.Date;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The Tracker window behind the licence (TestLicense), as StartLogging opens it after the login of
 * the Administrator: ViewFactory's frame on the logging database shows the alert and the rejected
 * document's transaction that the controller's DocumentEventLogger wrote for a company, and the
 * frame of a licence without premium shows the events that the server's EventLogger wrote.
 */
public class TrackerWindowTest
{
	private static final String KEY = "T19-" + System.currentTimeMillis();
	private static final String COMPANY = "ZZT19TRACKER";

	@After
	public void removeRows()
	{
		DbQuery events = new DbQuery(Toolbox.getDbConnectionLogging(), 4352);
		WhereClause where = new WhereClause(events);
		where.addColumnCondition(4355, WhereClause.LIKE, KEY + "%");
		events.setCriteria(where);
		events.deleteWhereFilter();
		DbTable.deleteByColumn(512, 512, COMPANY);
		DbTable.deleteByColumn(12544, 12545, COMPANY);
		int[] tables = { 11008, 11264, 11520, 17408, 17664, 18688 };
		for (int i = 0; i < tables.length; i++)
			DbTable.deleteByColumn(tables[i], tables[i], COMPANY);
	}

	@Test
	public void trafficLoggedByTheServerShowsInTheTracker() throws Exception
	{
		TestLicense.install();
		TestDatabase.open();
		Toolbox.setSecurityDocument(new LoginSession(Toolbox.getDbConnection(), "Administrator", "", 1).getDocument());
		DocumentServer profile = new DocumentServer(Toolbox.getDbConnection());
		profile.setString(11264, COMPANY);
		profile.setString(11008, COMPANY);
		profile.setString(11520, COMPANY);
		profile.setString(11265, "Tracker test company");
		profile.setDocumentName(COMPANY);
		profile.setDocumentPaths();
		profile.initAltDefaults();
		profile.initDocumentSettings();
		profile.saveDocument();
		Company company = new Company(COMPANY);
		DocumentEventLogger.logClientEvent(company, "disconnect", KEY + " alert", new Date());
		IntegrationDocumentImpl document = new IntegrationDocumentImpl(company, new ByteArrayInputStream("ISA".getBytes()), "po.edi", "application/edi-x12");
		document.setControlId(KEY);
		DocumentEventLogger.recordDocumentRejected(company, "HTTP", document, new Date());
		EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "TrackerWindowTest", "configure", KEY + " event one", 7038, "Check the log", null, null, false);
		EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "TrackerWindowTest", "configure", KEY + " event two", 7038, "Check again", null, null, false);
		Toolbox.getDbConnectionLogging().DBCommit();

		LoggingFrame premium = ViewFactory.create(new StartupBase());
		try
		{
			assertTrue(premium instanceof SecureLoggingFrame);
			assertEquals(1, shown(premium, "FRM_LOG_ALERTS", COMPANY, 1));
			assertEquals(1, shown(premium, "FRM_LOG_TRANSACTIONS", KEY, 1));
		}
		finally
		{
			premium.dispose();
		}
		LoggingFrame frame = new LoggingFrame(new StartupBase());
		try
		{
			assertEquals(2, shown(frame, "FRM_LOG_EVENTS", KEY, 2));
		}
		finally
		{
			frame.dispose();
		}
	}

	/** Opens the page through its button and counts the cells of its table that start with key. */
	private static int shown(LoggingFrame frame, String page, String key, int wanted) throws Exception
	{
		final AbstractButton button = (AbstractButton) find(frame, AdminMenuPanel.resources.getString(page));
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { button.doClick(); } });
		int found = 0;
		for (int i = 0; i < 100 && found < wanted; i++)
		{
			Thread.sleep(100);
			found = count((SortableTable) find(frame, null), key);
		}
		return found;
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
