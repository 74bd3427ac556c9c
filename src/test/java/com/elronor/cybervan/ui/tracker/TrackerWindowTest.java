package com.elronor.cybervan.ui.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elronor.businessprotocol.correlation.CorrelationManagerFactory;
import com.elronor.cybervan.StartupBase;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.controller.ControllerConstants2;
import com.elronor.cybervan.controller.CorrelationManager;
import com.elronor.cybervan.controller.DatabaseLoader;
import com.elronor.cybervan.controller.DocumentEventLogger;
import com.elronor.cybervan.controller.EventLogger;
import com.elronor.cybervan.controller.IntegrationDocumentImpl;
import com.elronor.cybervan.controller.RejectStorage;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.document.DocumentObject;
import com.elronor.cybervan.document.DocumentSecurity;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.TestDatabase;
import com.elronor.cybervan.helper.LoginSession;
import com.elronor.cybervan.helper.TestLicense;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.AdminMenuPanel;
import com.elronor.cybervan.ui.tracker.config.InboundFilter;
import com.elronor.cybervan.ui.tracker.config.TrackerConfig;
import com.elronor.packaging.PackagingDocument;
import com.elronor.ui.PrintableTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.text.MessageFormat;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Tracker window behind the licence (TestLicense, without premium, so that it has all its
 * views), as StartLogging opens it after the login of the Administrator. The rows are those the
 * server's logging classes write for a company: the documents it sends, receives and refuses with
 * their transactions, a client alert, events, and the audit of the Admin's save of the company.
 */
public class TrackerWindowTest
{
	private static final String KEY = "T19-" + System.currentTimeMillis();
	private static final String COMPANY = "ZZT19TRACKER";

	@BeforeClass
	public static void logTraffic() throws Exception
	{
		TestLicense.install(false);
		TestDatabase.open();
		DocumentSecurity administrator = new LoginSession(Toolbox.getDbConnection(), "Administrator", "", 1).getDocument();
		administrator.setBoolean(8193, true);
		Toolbox.setSecurityDocument(administrator);
		DocumentServer profile = new DocumentServer(Toolbox.getDbConnection());
		profile.setString(11264, COMPANY);
		profile.setString(11008, COMPANY);
		profile.setString(11520, COMPANY);
		profile.setString(11265, KEY + " company");
		profile.setDocumentName(COMPANY);
		profile.setDocumentPaths();
		profile.initAltDefaults();
		profile.initDocumentSettings();
		profile.saveDocument();
		// as the server's start loads the company and the partners and sets the correlation manager
		Company company = new Company(COMPANY);
		DatabaseLoader.loadCompany(company, new DocumentObject(profile));
		CompanyRegistry.partners = DatabaseLoader.loadActivePartners();
		CorrelationManagerFactory.getInstance().setCorrelationManager(new CorrelationManager());

		DocumentEventLogger.logClientEvent(company, "disconnect", KEY + " alert", new Date());
		DocumentEventLogger.recordOutboundDocument(company, EventConstants.SOURCE_SERVER, document(company, KEY + "-OUT"), new Date());
		for (int i = 1; i <= 2; i++)
			DocumentEventLogger.recordPackagedDocument(company, ControllerConstants2.sourceHttp,
				new PackagingDocument(document(company, KEY + "-IN" + i)), company.getArchiveDirectory(), new Date(), null);
		IntegrationDocumentImpl refused = document(company, KEY + "-REJ");
		DocumentEventLogger.recordDocumentRejected(company, "HTTP", refused, new Date());
		RejectStorage.rejectDocument(company, refused, ControllerConstants2.sourceHttp, EventConstants.SOURCE_INBOUND, 3000,
			EventLogger.logEvent(company, null, EventConstants.SOURCE_INBOUND, "UnpackagerThread", "unpackage", "HTTP", 3000, null, refused, null, true));
		EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "TrackerWindowTest", "configure", KEY + " event one", 7038, "Check the log", null, null, false);
		EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "TrackerWindowTest", "configure", KEY + " event two", 7038, "Check again", null, null, false);
		Toolbox.getDbConnectionLogging().DBCommit();
	}

	private static IntegrationDocumentImpl document(Company company, String controlId) throws Exception
	{
		IntegrationDocumentImpl document = new IntegrationDocumentImpl(company, new ByteArrayInputStream("ISA".getBytes()), "po.edi", "application/edi-x12");
		document.setControlId(controlId);
		return document;
	}

	@AfterClass
	public static void removeRows()
	{
		DbQuery events = new DbQuery(Toolbox.getDbConnectionLogging(), 4352);
		WhereClause where = new WhereClause(events);
		where.addColumnCondition(4355, WhereClause.LIKE, KEY + "%");
		events.setCriteria(where);
		events.deleteWhereFilter();
		DbTable.deleteByColumn(512, 512, COMPANY);
		DbTable.deleteByColumn(12544, 12545, COMPANY);
		DbTable.deleteByColumn(5120, 5130, COMPANY);
		DbTable.deleteByColumn(5888, 5898, COMPANY);
		DbTable.deleteByColumn(9472, 9472, COMPANY);
		for (DbRecord change; (change = DbTable.loadRowByColumn(1536, 1540, COMPANY)) != null; )
		{
			DbTable.deleteByColumn(2048, 2049, change.getValue(1537));
			DbTable.deleteByColumn(1536, 1537, change.getValue(1537));
		}
		int[] tables = { 11008, 11264, 11520, 17408, 17664, 18688 };
		for (int i = 0; i < tables.length; i++)
			DbTable.deleteByColumn(tables[i], tables[i], COMPANY);
	}

	@Test
	public void eachViewShowsWhatTheServerLogged() throws Exception
	{
		LoggingFrame frame = ViewFactory.create(new StartupBase());
		try
		{
			assertEquals(1, shown(frame, "FRM_LOG_ALERTS", KEY + " alert", 1));
			assertEquals(2, shown(frame, "FRM_LOG_IN_TRAFFIC", KEY + "-IN", 2));
			// the transport, written as a code, reads as the server wrote it
			assertEquals(2, rows(frame, KEY + "-IN", ControllerConstants2.sourceHttp));
			assertEquals(1, shown(frame, "FRM_LOG_OUT_TRAFFIC", KEY + "-OUT", 1));
			assertEquals(1, shown(frame, "FRM_LOG_REJ_TRAFFIC", KEY + "-REJ", 1));
			assertEquals(4, shown(frame, "FRM_LOG_TRANSACTIONS", KEY, 4));
			assertEquals(2, shown(frame, "FRM_LOG_EVENTS", KEY + " event", 2));
			assertEquals(1, shown(frame, "FRM_LOG_AUDIT", KEY + " company", 1));
		}
		finally
		{
			frame.dispose();
		}
		// with premium the frame without the events and the audit
		TestLicense.install(true);
		frame = ViewFactory.create(new StartupBase());
		frame.dispose();
		TestLicense.install(false);
		assertTrue(frame instanceof SecureLoggingFrame);
	}

	@Test
	public void filterDialogsNarrowTheViewsAndADoubleClickShowsARowsDetail() throws Exception
	{
		LoggingFrame frame = ViewFactory.create(new StartupBase());
		try
		{
			assertEquals(2, shown(frame, "FRM_LOG_IN_TRAFFIC", KEY + "-IN", 2));
			click(find(frame, AdminMenuPanel.resources.getString("FRM_LOG_FILTER_MENU_ITEM")));
			Window dialog = showing(TrafficFilterDialog.class);
			final JTextField controlId = (JTextField) next(find(dialog, AdminMenuPanel.resources.getString("DLG_TRAFFIC_FILTER_CTRL_ID")));
			SwingUtilities.invokeAndWait(new Runnable() { public void run() { controlId.setText(KEY + "-IN2"); } });
			click(find(dialog, AdminMenuPanel.resources.getString("OK_BUTTON")));
			assertEquals(1, counted(frame, KEY + "-IN", 1));
			assertEquals(1, counted(frame, KEY + "-IN2", 1));
			// the Tracker keeps the filter for its next window: none for the other test
			((InboundFilter) TrackerConfig.getInstance().getInboundView().getRuntimeFilter()).setControlId("");

			// a double click on the refused document shows the reason the server logged
			assertEquals(1, shown(frame, "FRM_LOG_REJ_TRAFFIC", KEY + "-REJ", 1));
			doubleClick(frame, KEY + "-REJ");
			Window reason = showing(JDialog.class);
			assertTrue(find(reason, MessageFormat.format(AdminMenuPanel.resources.getString("PANE_TRAFFIC_REJ_REJECTED_REASON_MSG"),
				new Object[] { DbTable.loadRowByColumn(9472, 9478, KEY + "-REJ").getValue(9477) })) != null);
			reason.dispose();

			// the audit's own filter dialog keeps the company's save; a double click on it shows the
			// fields it changed
			assertEquals(1, shown(frame, "FRM_LOG_AUDIT", KEY + " company", 1));
			click(find(frame, AdminMenuPanel.resources.getString("FRM_LOG_FILTER_MENU_ITEM")));
			click(find(showing(AuditFilterDialog.class), AdminMenuPanel.resources.getString("OK_BUTTON")));
			Thread.sleep(500);
			assertEquals(1, counted(frame, KEY + " company", 1));
			doubleClick(frame, KEY + " company");
			Window detail = showing(AuditDetailDialog.class);
			assertEquals(1, counted(detail, KEY + " company", 1));
			detail.dispose();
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
		return counted(frame, key, wanted);
	}

	/** The cells of the showing table that start with key, once there are as many as wanted. */
	private static int counted(Component window, String key, int wanted) throws Exception
	{
		int found = -1;
		for (int i = 0; i < 100 && found != wanted; i++)
		{
			Thread.sleep(100);
			found = count((PrintableTable) find(window, null), key);
		}
		return found;
	}

	private static int count(PrintableTable table, String key)
	{
		int n = 0;
		for (int r = 0; r < table.getRowCount(); r++)
			n += count(table, r, key);
		return n;
	}

	private static int count(PrintableTable table, int row, String key)
	{
		int n = 0;
		for (int c = 0; c < table.getColumnCount(); c++)
			if (String.valueOf(table.getValueAt(row, c)).startsWith(key))
				n++;
		return n;
	}

	/** The rows of the showing table with a cell that starts with key and one that starts with text. */
	private static int rows(Component frame, String key, String text)
	{
		PrintableTable table = (PrintableTable) find(frame, null);
		int n = 0;
		for (int r = 0; r < table.getRowCount(); r++)
			if (count(table, r, key) > 0 && count(table, r, text) > 0)
				n++;
		return n;
	}

	/** Double-clicks later the first row of the showing table with a cell that starts with key. */
	private static void doubleClick(Component frame, final String key)
	{
		final PrintableTable table = (PrintableTable) find(frame, null);
		SwingUtilities.invokeLater(new Runnable() { public void run() {
			int row = 0;
			while (count(table, row, key) == 0)
				row++;
			table.setRowSelectionInterval(row, row);
			Rectangle cell = table.getCellRect(row, 0, true);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 2, false));
		} });
	}

	/** Clicks later: a button that opens a modal dialog returns when the dialog closes. */
	private static void click(final Component button)
	{
		SwingUtilities.invokeLater(new Runnable() { public void run() { ((AbstractButton) button).doClick(); } });
	}

	/** The showing window of this class, once it has opened. */
	private static Window showing(Class type) throws Exception
	{
		for (int i = 0; i < 100; i++)
		{
			Window[] windows = Window.getWindows();
			for (int w = 0; w < windows.length; w++)
				if (type.isInstance(windows[w]) && windows[w].isShowing())
					return windows[w];
			Thread.sleep(100);
		}
		throw new AssertionError(type.getName() + " did not open");
	}

	/** The component after this one in its container: a label's field. */
	private static Component next(Component c)
	{
		Container parent = c.getParent();
		for (int i = 0; i < parent.getComponentCount() - 1; i++)
			if (parent.getComponent(i) == c)
				return parent.getComponent(i + 1);
		return null;
	}

	/** The showing button (or label) with this text or action name, or with null the showing log table. */
	private static Component find(Component c, String text)
	{
		if (c.isShowing() && (text == null ? c instanceof PrintableTable : named(c, text)))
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

	private static boolean named(Component c, String text)
	{
		if (c instanceof JLabel)
			return text.equals(((JLabel) c).getText());
		Action action = c instanceof AbstractButton ? ((AbstractButton) c).getAction() : null;
		return c instanceof AbstractButton && (text.equals(((AbstractButton) c).getText())
			|| action != null && text.equals(action.getValue(Action.NAME)));
	}
}
