package com.elronor.cybervan.recovery;

import static org.junit.Assert.assertEquals;

import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.TestDatabase;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.tracker.RecoveryDialog;
import com.elronor.ui.PrintableTable;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Tracker's recovery list: an outbound transaction that was not acknowledged is listed under
 * the status filters that take it, and its selected row becomes the request the server resends from.
 */
public class RecoveryReportTest
{
	private static final String DOCUMENT_ID = "T4-RECOVERY-0001";
	private static DbRecord sent;

	@BeforeClass
	public static void logUnacknowledgedDocument() throws Exception
	{
		TestDatabase.open();
		DbTable outbound = new DbTable(Toolbox.getDbConnectionLogging(), 5888);
		sent = outbound.newRow();
		sent.setValue(5888, "ZZT4SENDER");
		sent.setValue(5889, System.currentTimeMillis());
		sent.setValue(5891, "po4711.edi");
		sent.setValue(5893, "/data/t4/out");
		sent.setValue(5894, DOCUMENT_ID);
		sent.setValue(5896, 2);
		sent.setValue(5898, "ZZT4COMPANY");
		outbound.insertRow(sent);
		outbound.commit();
	}

	@AfterClass
	public static void removeDocument()
	{
		DbTable.deleteByColumn(5888, 5894, DOCUMENT_ID);
		Toolbox.getDbConnectionLogging().DBCommit();
	}

	private static PrintableTable table()
	{
		Vector headers = new Vector();
		for (int i = 0; i < 11; i++) headers.addElement("column " + i);
		return new PrintableTable(headers);
	}

	@Test
	public void unacknowledgedOutboundDocumentIsListedAndBecomesAResendRequest()
	{
		RecoveryReport report = new RecoveryReport();
		PrintableTable table = table();
		assertEquals(1, report.loadRecords(table, null, null, RecoveryDialog.OUTBOUND_DIRECTION_LABEL,
			RecoveryDialog.ALL_DIRECTIONS_LABEL, DOCUMENT_ID, RecoveryDialog.NOT_ACKNOWLEDGED_LABEL));

		table.selectAll();
		Vector requests = report.createRows(table.getSelectedRowData());
		assertEquals(1, requests.size());
		RecoveryRecord request = (RecoveryRecord) requests.firstElement();
		assertEquals(RecoveryRecord.TYPE_TWO, request.getType());
		assertEquals(RecoveryRecord.FLAG_ON, request.getDirection());
		assertEquals("/data/t4/out", request.getLocation());
		assertEquals("po4711.edi", request.getSubject());
		assertEquals("ZZT4COMPANY", request.getDestination());
		assertEquals(DOCUMENT_ID, request.getStartTime());
	}

	@Test
	public void statusAndDirectionFiltersLeaveItOut()
	{
		RecoveryReport report = new RecoveryReport();
		assertEquals(0, report.loadRecords(table(), null, null, RecoveryDialog.OUTBOUND_DIRECTION_LABEL,
			RecoveryDialog.ALL_DIRECTIONS_LABEL, DOCUMENT_ID, RecoveryDialog.ACKNOWLEDGED_LABEL));
		assertEquals(0, report.loadRecords(table(), null, null, RecoveryDialog.INBOUND_DIRECTION_LABEL,
			RecoveryDialog.ALL_DIRECTIONS_LABEL, DOCUMENT_ID, RecoveryDialog.ALL_STATUSES_LABEL));
		assertEquals(1, report.loadRecords(table(), null, null, RecoveryDialog.BOTH_DIRECTION_LABEL,
			"ZZT4COMPANY", DOCUMENT_ID, RecoveryDialog.ALL_STATUSES_LABEL));
	}
}
