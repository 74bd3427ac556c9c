package com.elronor.cybervan.ui.tracker.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elronor.cybervan.ui.AdminMenuPanel;
import com.elronor.cybervan.ui.config.ColumnConfigList;
import com.elronor.ui.SortableTable;

import java.io.File;
import java.util.Vector;

import javax.swing.table.TableColumnModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A log view's column layout (order, widths, hidden columns) kept in TrackerConfig.xml: the pane
 * saves it from its table when it closes and applies it to the new table at the next start.
 */
public class ColumnLayoutTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The table as a log pane builds it: its date column locked against hiding. */
	private static SortableTable table()
	{
		Vector names = new Vector();
		names.addElement("Date");
		names.addElement("Id");
		names.addElement("Contact");
		SortableTable table = new SortableTable(names, null);
		table.enableColumnStates(true);
		table.setColumnState(0, true);
		return table;
	}

	@Test
	public void columnLayoutOfAViewSurvivesARestart() throws Exception
	{
		String file = new File(folder.getRoot(), "TrackerConfig.xml").getPath();
		SortableTable table = table();
		TableColumnModel columns = table.getColumnModel();
		columns.getColumn(2).setWidth(140);
		columns.moveColumn(2, 1);
		table.findColumnState("Id").setVisible(false);
		// The locked column cannot be hidden.
		table.findColumnState("Date").setVisible(false);

		TrackerConfig config = new TrackerConfig(file);
		table.saveColumnConfig(config.getAlertView().getTableInfo());
		config.save();

		final ColumnConfigList saved = new TrackerConfig(file).getAlertView().getTableInfo();
		final SortableTable restored = table();
		new AdminMenuPanel()
		{
			{
				applyColumnConfig(saved, restored);
			}

			public void saveState() {}

			public void initialize() {}

			protected void activate() {}
		};
		columns = restored.getColumnModel();
		assertEquals(2, columns.getColumnCount());
		assertEquals("Date", columns.getColumn(0).getIdentifier());
		assertEquals("Contact", columns.getColumn(1).getIdentifier());
		assertEquals(140, columns.getColumn(1).getPreferredWidth());
		assertFalse(restored.findColumnState("Id").isVisible());
	}
}
