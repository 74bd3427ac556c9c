/*
 * Lets the user choose which columns of a PrintableTable are visible, using one checkbox per
 * column state laid out in three columns. Checkboxes start from each column's current visibility,
 * and locked columns are forced on and disabled. validateInput requires at least one checked box.
 * After a successful saveAndClose, each checkbox's state is written back to the column state that
 * has the same header text.
 */
package com.elronor.cybervan.ui;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.ValueCheckBox;
import com.elronor.ui.ColumnVisibilityToggle;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.PrintableTable;
import com.elronor.ui.RowPanel;
import com.elronor.ui.StackPanel;
import com.elronor.ui.WrappingTextArea;

public class ViewColumnsDialog extends BaseDialog {
	/**
	 * Holds the checkboxes in the order they were added: left panel first, then middle, then
	 * right. This is not the table's column order.
	 */
	private Vector columnCheckBoxes = new Vector();
	private PrintableTable columnSource;

	public ViewColumnsDialog(JFrame f, PrintableTable columnSrc) {
		super(f, resourceBundle.getString("DLG_VIEW_COLUMNS_TITLE"));
		columnSource = columnSrc;
		buildLayout();
	}

	private void buildLayout() {
		StackPanel leftPanel = new StackPanel();
		StackPanel middlePanel = new StackPanel();
		StackPanel rightPanel = new StackPanel();
		// Column states are dealt round-robin by index modulo 3. For example, with 7 columns the
		// left panel gets 0, 3 and 6, the middle gets 1 and 4, and the right gets 2 and 5.
		ArrayList columns = columnSource.getColumnStates();

		for (int i = 0; i < columns.size(); i += 3) {
			addColumnCheckBox(leftPanel, (ColumnVisibilityToggle) columns
					.get(i));
		}
		leftPanel.addBlankLine();

		for (int i = 1; i < columns.size(); i += 3) {
			addColumnCheckBox(middlePanel, (ColumnVisibilityToggle) columns
					.get(i));
		}
		middlePanel.addBlankLine();

		for (int i = 2; i < columns.size(); i += 3) {
			addColumnCheckBox(rightPanel, (ColumnVisibilityToggle) columns
					.get(i));
		}
		rightPanel.addBlankLine();

		RowPanel panel = new RowPanel();
		panel.setMargins(0);
		panel.add(leftPanel);
		panel.add(middlePanel);
		panel.add(rightPanel, 2);

		PaddedPanel page = new PaddedPanel();

		StackPanel labelsPanel = new StackPanel();
		WrappingTextArea text = new WrappingTextArea(resourceBundle
				.getString("DLG_VIEW_COLUMNS_MESSAGE"), 2, 30);
		labelsPanel.add(text);

		page.add(labelsPanel);
		page.add(panel, 2);
		page.add(createButtonPanel(), 2);
		getContentPane().add(page);
	}

	private void addColumnCheckBox(StackPanel panel,
			ColumnVisibilityToggle column) {
		// The label is the column's header value as text. saveAndClose later uses this text to
		// find the column again.
		ValueCheckBox cb = new ValueCheckBox(column.getColumn().getHeaderValue()
				.toString(), column.isVisible());
		panel.add(cb);
		columnCheckBoxes.add(cb);
		// A locked column is forced checked and disabled, so it stays visible and by itself
		// satisfies the at-least-one rule in validateInput.
		if (column.isLocked()) {
			cb.setSelected(true);
			cb.setEnabled(false);
		}
	}

	protected boolean validateInput() {

		// Base validation runs first. The checkbox rule is checked only if it passes, and the
		// error message is shown only when no box is checked.
		if (super.validateInput()) {
			boolean valid = false;
			for (int i = 0; i < columnCheckBoxes.size(); i++) {
				ValueCheckBox box = (ValueCheckBox) columnCheckBoxes.get(i);
				if (box.isSelected()) {
					valid = true;
					break;
				}
			}
			if (!valid) {
				Dialogs.showMessage(this, resourceBundle
						.getString("DLG_VIEW_COLUMNS_ERROR_MSG"),
						JOptionPane.ERROR_MESSAGE);
			}
			return valid;
		} else {
			return false;
		}
	}

	protected boolean isDocumentModified() {
		return true; // always true
	}

	protected boolean saveAndClose() {
		// Visibility is written only after the inherited save succeeds. Each checkbox is matched
		// to its column state by header text rather than by position, because the checkbox order
		// differs from the column order.
		if (super.saveAndClose()) {
			for (int i = 0; i < columnCheckBoxes.size(); i++) {
				ValueCheckBox cb = (ValueCheckBox) columnCheckBoxes.get(i);
				ColumnVisibilityToggle state = columnSource.findColumnState(cb
						.getText());
				state.setVisible(cb.isSelected());
			}
			return true;
		}
		return false;
	}

	/**
	 * This dialog has no meta settings and returns null.
	 */
	protected MetaSettings createMeta() {
		return null;
	}

}
