/*
 * Renders table cells so that Date values use a pattern read from the resource bundle. Null shows
 * blank, and any other value shows its string form.
 */
package com.elronor.ui;

import com.elronor.cybervan.helper.Toolbox;

import java.awt.Component;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DateCellRenderer extends DefaultTableCellRenderer {

	protected DateFormat dateFormat =
		new SimpleDateFormat(
			Toolbox.getResourceBundle().getString("DATE_TIME_FORMAT"));

	public Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column) {

		Component comp =
			super.getTableCellRendererComponent(
				table,
				value,
				isSelected,
				hasFocus,
				row,
				column);
		// The default renderer has already applied colours and borders; only the label text is
		// replaced here.
		if (value == null || !(value instanceof java.util.Date)) {
			// put empty string in cell when the value is null;
			// any other non-date value is shown as its string form.
			((JLabel) comp).setText(value == null ? "" : value.toString());
		} else {
			((JLabel) comp).setText(dateFormat.format((Date) value));
		}
		return comp;
	}

	/**
	 * Replaces the bundle pattern for all later renders.
	 */
	public void setDateFormat(DateFormat dateFormat) {
		this.dateFormat = dateFormat;
	}
}
