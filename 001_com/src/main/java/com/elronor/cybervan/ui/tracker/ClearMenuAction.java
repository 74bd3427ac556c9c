/*
 * Builds a horizontal strip holding a label and a combo box that chooses between the archive and
 * runtime log tables. The initial choice follows Statistics.isTraceEnabled(): archive when tracing
 * is on, runtime otherwise. Later changes go to a FilterItemListener bound to the given
 * RunBasePane. Static accessors give other classes in the package the box and both table names.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.Statistics;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.ValueComboBox;

import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ClearMenuAction extends JPanel
{
	private static final ResourceBundle resourceBundle =
			Toolbox.getResourceBundle();

	private static final String ARCHIVE_TABLE =
			resourceBundle.getString("FRM_LOG_ARCHIVE_TABLE");

	private static final String RUNTIME_TABLE =
			resourceBundle.getString("FRM_LOG_RUNTIME_TABLE");

	private ValueComboBox tableBox;


	public ClearMenuAction(RunBasePane panel)
	{
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		JLabel label = new CheckableLabel(resourceBundle.getString(
			"FRM_LOG_DB_TABLE_LABEL"));
		add(label);
		add(Box.createHorizontalStrut(4));
		add(this.tableBox = new NonStretchingList(this, new Object[] {
			ARCHIVE_TABLE, RUNTIME_TABLE }));
		add(Box.createHorizontalStrut(8));
		label.setLabelFor(this.tableBox);
		label.setDisplayedMnemonic(resourceBundle.getString(
			"FRM_LOG_DB_TABLE_LABEL_NM").charAt(0));

		// The selection is set before the item listener is added, so this first setting does not
		// reach FilterItemListener.
		this.tableBox.setSelectedItem(Statistics.isTraceEnabled() ?
			ARCHIVE_TABLE : RUNTIME_TABLE);
		this.tableBox.addItemListener(new FilterItemListener(this, panel));
	}

	/**
	 * Re-applies the trace-based choice. The listener is registered by now, so a change of
	 * selection here is passed to the pane.
	 */
	protected void selectTable()
	{
		this.tableBox.setSelectedItem(Statistics.isTraceEnabled() ?
			ARCHIVE_TABLE : RUNTIME_TABLE);
	}

	/**
	 * Static helper that reads the private box of a given instance.
	 */
	static ValueComboBox getTableBox(ClearMenuAction panel)
	{
		return panel.tableBox;
	}

	static String getArchiveTable()
	{
		return ARCHIVE_TABLE;
	}

	static String getRuntimeTable()
	{
		return RUNTIME_TABLE;
	}
}
