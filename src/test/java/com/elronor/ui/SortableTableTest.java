package com.elronor.ui;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.Test;

/**
 * A log pane's table sorted by a click on a column header, as the Tracker builds it: a date
 * column and a text column, rows added one by one, the selection kept on the same record.
 */
public class SortableTableTest
{
	private static final Runnable NOTHING = new Runnable()
	{
		public void run() {}
	};

	private static Vector row(long time, String id)
	{
		Vector row = new Vector();
		row.addElement(new Date(time));
		row.addElement(id);
		return row;
	}

	/** Releases the mouse over a header column and waits until the sort task has run. */
	private static void clickHeader(SortableTable table, int column, int order) throws Exception
	{
		JTableHeader header = table.getTableHeader();
		MouseEvent click = new MouseEvent(header, MouseEvent.MOUSE_RELEASED, 0L, 0, column * 75 + 10, 5, 1, false);
		MouseListener[] listeners = header.getMouseListeners();
		for (int i = 0; i < listeners.length; i++)
			if (listeners[i] instanceof HeaderMouseListener)
				listeners[i].mouseReleased(click);
		SortableTableModel model = (SortableTableModel) table.getModel();
		long end = System.currentTimeMillis() + 5000L;
		do
			SwingUtilities.invokeAndWait(NOTHING);
		while ((model.getColumn() != column || model.getSortOrder() != order) && System.currentTimeMillis() < end);
		// The sorter takes the column before it sorts on the event thread: let that sort end.
		SwingUtilities.invokeAndWait(NOTHING);
	}

	private static String ids(SortableTable table)
	{
		String ids = "";
		for (int i = 0; i < table.getRowCount(); i++)
			ids += table.getValueAt(i, 1) + " ";
		return ids.trim();
	}

	@Test
	public void headerClickSortsByTheColumnAndKeepsTheSelectedRecord() throws Exception
	{
		Vector names = new Vector();
		names.addElement("Date");
		names.addElement("Id");
		SortableTable table = new SortableTable(names, null);
		new JRootPane().getContentPane().add(table);
		table.addRow2(row(3000L, "beta"));
		table.addRow2(row(1000L, "Gamma"));
		table.addRow2(row(2000L, "alpha"));
		table.setRowSelectionInterval(0, 0);

		// Dates by time, text without regard to case; a second click on the same column reverses.
		clickHeader(table, 0, SortableTable.SORT_ASCENDING);
		assertEquals("Gamma alpha beta", ids(table));
		clickHeader(table, 1, SortableTable.SORT_ASCENDING);
		assertEquals("alpha beta Gamma", ids(table));
		clickHeader(table, 1, SortableTable.SORT_DESCENDING);
		assertEquals("Gamma beta alpha", ids(table));

		// The selection moved with "beta", and getSelectedRow answers with its model row.
		assertEquals("beta", table.getValueAt(table.getSelectionModel().getMinSelectionIndex(), 1));
		assertEquals(0, table.getSelectedRow());
	}
}
