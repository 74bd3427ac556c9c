package com.elronor.cybervan.ui.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.Toolbox;

import java.util.Calendar;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Tracker's filters turning the filter dialog's choice into the query that selects the log
 * rows a pane shows. Rows go into the logging database's alert (512), inbound (5120) and rejected
 * (9472) tables under a key of this run, and are removed again.
 */
public class TrackerFilterTest
{
	private static final String KEY = "T5-" + System.currentTimeMillis();
	private static final long HOUR = 3600000L;
	private static DBConnect logging;

	@BeforeClass
	public static void connect() throws Exception
	{
		DBConnect.setNoGui(true);
		new DBConnect(DBConnect.DB_INTERCHANGE, true);
		logging = new DBConnect(DBConnect.DB_LOGGING, true);
		Toolbox.setDbConnectionLogging(logging);
	}

	@After
	public void removeRows()
	{
		DbTable.deleteByColumn(512, 512, KEY);
		DbTable.deleteByColumn(5120, 5126, KEY);
		DbTable.deleteByColumn(9472, 9478, KEY);
	}

	private static long at(String date, int hour)
	{
		return DateUtil.getMillis(DateUtil.parseDate(date)) + hour * HOUR;
	}

	private static void alert(long time, String status)
	{
		DbTable alerts = new DbTable(logging, 512);
		DbRecord row = alerts.newRow();
		row.setValue(512, KEY);
		row.setValue(513, time);
		row.setValue(514, status);
		assertTrue(alerts.insertRow(row));
	}

	private static void inbound(String docType, int ack)
	{
		DbTable traffic = new DbTable(logging, 5120);
		DbRecord row = traffic.newRow();
		row.setValue(5121, DateUtil.getCurrentMillis() - HOUR);
		row.setValue(5122, docType);
		row.setValue(5126, KEY);
		row.setValue(5128, ack);
		assertTrue(traffic.insertRow(row));
	}

	private static void rejected(String partner, String mailbox, int direction)
	{
		DbTable traffic = new DbTable(logging, 9472);
		DbRecord row = traffic.newRow();
		row.setValue(9472, mailbox);
		row.setValue(9473, partner);
		row.setValue(9474, DateUtil.getCurrentMillis() - HOUR);
		row.setValue(9478, KEY);
		row.setValue(9480, direction);
		assertTrue(traffic.insertRow(row));
	}

	/** Runs the filter as a pane's load does and returns the statuses of the rows, oldest first. */
	private static String select(AlertFilter filter)
	{
		DbTable query = new DbTable(logging, 512);
		query.setSortOrder(DbTable.ASCENDING);
		int count = filter.countRecords(query);
		String statuses = "";
		for (int i = 0; i < count; i++)
			statuses += query.rowAt(i).getValue(514) + " ";
		return statuses.trim();
	}

	@Test
	public void alertFilterDialogChoiceSelectsTheAlertsOfThoseDays()
	{
		alert(at("03/09/2001", 23), "open-before");
		alert(at("03/10/2001", 0), "open-first");
		alert(at("03/11/2001", 23), "open-last");
		alert(at("03/11/2001", 12), "closed");
		alert(at("03/12/2001", 1), "open-after");

		AlertFilter filter = new AlertFilter(null, 0);
		FilterPanel dates = new FilterPanel(filter);
		dates.betweenRadio.setSelected(true);
		dates.startField.setText("03/10/2001");
		dates.endField.setText("03/11/2001");
		assertTrue(dates.applyFilter());
		filter.setAlertType(KEY);
		filter.setAlertStatus("");
		assertEquals("open-first closed open-last", select(filter));

		// A status narrows the rows; a blank end date leaves the range open.
		filter.setAlertStatus("open-last");
		assertEquals("open-last", select(filter));
		dates.endField.reset();
		filter.setAlertStatus("");
		assertTrue(dates.applyFilter());
		assertEquals("open-first closed open-last open-after", select(filter));
	}

	@Test
	public void periodChoiceSelectsTheRowsOfTheLastHours()
	{
		long now = DateUtil.getCurrentMillis();
		alert(now - 3 * HOUR, "old");
		alert(now - HOUR, "recent");

		AlertFilter filter = new AlertFilter(null, 0);
		FilterPanel dates = new FilterPanel(filter);
		dates.periodRadio.setSelected(true);
		dates.periodLengthField.setText("2");
		dates.periodUnitBox.setSelectedItem(TrackerFilter.HOURS_LABEL);
		assertTrue(dates.applyFilter());
		filter.setAlertType(KEY);
		assertEquals("recent", select(filter));
	}

	@Test
	public void trafficStatusAndDocumentTypeChoicesSelectByAcknowledgement()
	{
		inbound("850", 1);
		inbound("MDN", 1);
		inbound("810", 3);
		inbound("810", 0);

		InboundRuleFilter filter = new InboundRuleFilter(null, 0);
		filter.setRangeMode(TrackerFilter.MODE_PRESET);
		filter.setAmount("1");
		filter.setUnit(TrackerFilter.DAYS_LABEL);
		filter.setSourceName(KEY);
		filter.setSourceDirection("");
		filter.setDestinationName("");
		filter.setSentFilter("");
		DbTable query = new DbTable(logging, 5120);

		filter.setAckFilter(TrafficFilter.ACKNOWLEDGED_LABEL);
		assertEquals(2, filter.countRecords(query));
		filter.setSentFilter(TrafficFilterDialog.FILTER_NON_MDNS_LABEL);
		assertEquals(1, filter.countRecords(query));
		assertEquals("850", query.rowAt(0).getValue(5122));
		filter.setSentFilter("810");
		filter.setAckFilter(TrafficFilter.ACK_NOT_REQUESTED_LABEL);
		assertEquals(1, filter.countRecords(query));
		// Not acknowledged: neither acknowledged (1) nor not requested (3).
		filter.setAckFilter(TrafficFilter.NOT_ACKNOWLEDGED_LABEL);
		assertEquals(1, filter.countRecords(query));
		assertEquals(0, query.rowAt(0).getInt(5128));
		filter.setSentFilter("");
		filter.setAckFilter("");
		assertEquals(4, filter.countRecords(query));
		// Rejected traffic is not in this table.
		filter.setAckFilter(TrafficFilter.REJECTED_LABEL);
		assertEquals(0, filter.countRecords(new DbTable(logging, 5120)));
	}

	@Test
	public void rejectedFilterMatchesTheSenderOnTheSideOfEachDirection()
	{
		rejected(KEY, "T5-mailbox", 0);
		rejected("T5-mailbox", KEY, 1);
		rejected(KEY, "T5-mailbox", 1);

		// Between two blank dates: no bound at all.
		RejectedRuleFilter filter = new RejectedRuleFilter(null, 0);
		FilterPanel dates = new FilterPanel(filter);
		dates.betweenRadio.setSelected(true);
		dates.startField.reset();
		dates.endField.reset();
		assertTrue(dates.applyFilter());
		filter.setSourceName("");
		filter.setSourceDirection(KEY);
		filter.setDestinationName("");
		filter.setSentFilter("");
		filter.setReliabilityFilter("");

		// Inbound (0) rejects name the sender as partner, outbound (1) ones as mailbox.
		DbTable query = new DbTable(logging, 9472);
		assertEquals(2, filter.countRecords(query));
		filter.setReliabilityFilter(TrafficFilterDialog.FILTER_INBOUND_LABEL);
		assertEquals(1, filter.countRecords(query));
		assertEquals(0, query.rowAt(0).getInt(9480));
	}
}
