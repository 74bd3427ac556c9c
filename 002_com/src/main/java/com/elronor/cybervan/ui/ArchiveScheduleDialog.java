/*
 * Dialog for editing an archive schedule as a table of (time, day name) rows. clearValidation
 * loads the schedule document's weekday list into the table, and the add, delete and delete-all
 * listeners change it through the package-level static helpers at the end. showValidation turns
 * each table row's day name into a day number and collects the rows in pendingSchedules.
 * isDocumentModified compares those rows with the loaded ones, and saveDocument writes them back.
 * Both read pendingSchedules, so showValidation has to run before either of them.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.document.DocumentSchedule;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.TimeFormatValidator;
import com.elronor.ui.CycloneTimeField;
import com.elronor.ui.FormPanel;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.ThemedScrollPane;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueComboBox;

import java.awt.FlowLayout;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Dialog that provides the layout for creating an archive schedule.
 */
public class ArchiveScheduleDialog extends ScheduleDialog implements Persistable {

	public static final String LABEL_WEEKLY_START =
		bundle.getString("DLG_SCHED_WKLY_START");

	public static final String LABEL_WEEKLY_STOP =
		bundle.getString("DLG_SCHED_WKLY_STOP");

	// components
	private CycloneTimeField timeField;
	/**
	 * Holds the frequency choices added in createTimePanel; addSchedulesFromTimeField matches the
	 * selected text against the same bundle strings.
	 */
	private ValueComboBox frequencyCombo;

	private ValueButton addButton;
	private ValueButton deleteButton;
	private ValueButton deleteAllButton;

	/**
	 * Both the candidate rows and the duplicate checks use rows of the form [time text, day name].
	 */
	private DuplicateCheckingTable scheduleTable;

	// data
	private Vector existingSchedules; // from database
	/**
	 * Built fresh by showValidation; each row's second element is a day number string, not a day
	 * name.
	 */
	private Vector pendingSchedules; // data to save

	// strings

	private final String DUPLICATE_MSG =
		bundle.getString("PANE_SCHED_DUP_SCHED_MSG");

	// day of the week values
	private final String[] weekdaysAndWeekends =
		{
			bundle.getString("DLG_SCHED_ARC_SUNDAY"),
			bundle.getString("DLG_SCHED_ARC_MONDAY"),
			bundle.getString("DLG_SCHED_ARC_TUESDAY"),
			bundle.getString("DLG_SCHED_ARC_WEDNESDAY"),
			bundle.getString("DLG_SCHED_ARC_THURSDAY"),
			bundle.getString("DLG_SCHED_ARC_FRIDAY"),
			bundle.getString("DLG_SCHED_ARC_SATURDAY")};

	/**
	 * Used only by the weekdays choice, which adds five rows, Monday to Friday.
	 */
	private final String[] weekdays =
		{
			bundle.getString("DLG_SCHED_ARC_MONDAY"),
			bundle.getString("DLG_SCHED_ARC_TUESDAY"),
			bundle.getString("DLG_SCHED_ARC_WEDNESDAY"),
			bundle.getString("DLG_SCHED_ARC_THURSDAY"),
			bundle.getString("DLG_SCHED_ARC_FRIDAY")};

	private final String[] weekends =
		{
			bundle.getString("DLG_SCHED_ARC_SATURDAY"),
			bundle.getString("DLG_SCHED_ARC_SUNDAY")};

	/**
	 * Constructs dialog.
	 */
	public ArchiveScheduleDialog(JFrame parent, DocumentSchedule ta) {
		super(parent, bundle.getString("DLG_SCHED_ARC_TITLE"), ta);
		// The name field stays disabled for this dialog.
		nameField.setEnabled(false);
	}

	// overrides

	protected JComponent createTimePanel() {

		JPanel timePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 4));
		timePanel.setBorder(
			BorderFactory.createTitledBorder(
				bundle.getString("DLG_SCHED_ARC_TIME")));

		timeField = new CycloneTimeField();
		timeField.setText(bundle.getString("DLG_SCHED_ARC_DEFAULT_TIME"));
		timePanel.add(timeField);

		frequencyCombo = new ValueComboBox();
		// Listens for edits to the time text; the frequency combo gets no listener here.
		timeField.addModificationListener(new RefreshOnChangeSo(this));
		timePanel.add(frequencyCombo);

		// Entries after the four group choices are single day names, which
		// addSchedulesFromTimeField passes to addSchedule unchanged.
		frequencyCombo.addItem(bundle.getString("DLG_SCHED_ARC_DAILY"));
		frequencyCombo.addItem(bundle.getString("DLG_SCHED_ARC_HOURLY"));
		frequencyCombo.addItem(bundle.getString("DLG_SCHED_ARC_WEEKDAYS"));
		frequencyCombo.addItem(bundle.getString("DLG_SCHED_ARC_WEEKENDS"));
		frequencyCombo.addItem(bundle.getString("DLG_SCHED_ARC_SUNDAY"));
		frequencyCombo.addItem(bundle.getString("DLG_SCHED_ARC_MONDAY"));
		frequencyCombo.addItem(bundle.getString("DLG_SCHED_ARC_TUESDAY"));
		frequencyCombo.addItem(bundle.getString("DLG_SCHED_ARC_WEDNESDAY"));
		frequencyCombo.addItem(bundle.getString("DLG_SCHED_ARC_THURSDAY"));
		frequencyCombo.addItem(bundle.getString("DLG_SCHED_ARC_FRIDAY"));
		frequencyCombo.addItem(bundle.getString("DLG_SCHED_ARC_SATURDAY"));

		// create button panel
		FormPanel buttonPanel = new FormPanel(0, 2, false);

		// add buttons
		addButton = new ValueButton(bundle.getString("ADD_BUTTON"));
		buttonPanel.add(addButton);

		deleteButton = new ValueButton(bundle.getString("DELETE_BUTTON"));
		buttonPanel.add(deleteButton);

		deleteAllButton = new ValueButton(bundle.getString("DELETEALL_BUTTON"));
		buttonPanel.add(deleteAllButton);

		addButton.addActionListener(new ArchiveAddListener(this));
		deleteButton.addActionListener(new ArchiveDeleteListener(this));
		deleteAllButton.addActionListener(new ArchiveDeleteAllListener(this));

		// create table
		Vector header = new Vector();
		header.add(bundle.getString("DLG_SCHED_ARC_TIME_COL"));
		header.add(bundle.getString("DLG_SCHED_ARC_DAY_COL"));

		// Column 0 holds the time text and column 1 the day name, matching the rows the add
		// methods build.
		scheduleTable = new DuplicateCheckingTable(header);
		scheduleTable.getSelectionModel().addListSelectionListener(new ArchiveSelectionListener(this));

		// create panel
		IndentedRowPanel panel = new IndentedRowPanel();
		panel.setMargins(4, 8);

		panel.add(timePanel, 2);
		panel.setMargins(6, 8);
		panel.add(buttonPanel);
		ThemedScrollPane scrollPane = new ThemedScrollPane(scheduleTable);
		panel.add(scrollPane.wrapInPanel(), 1);

		// Runs after the buttons and table exist, because updateButtons reads both.
		updateButtons();
		return panel;
	}

	protected void clearValidation() {

		super.clearValidation();

		// With no schedule document, the table stays empty and existingSchedules keeps its
		// previous value.
		if (getScheduleDocument() == null) {
			return;
		}

		// The loaded rows go into the table as they are and are kept for the comparison in
		// isDocumentModified.
		existingSchedules = getScheduleDocument().getWeekdayList();
		if (existingSchedules == null || existingSchedules.size() == 0) {
			return;
		}

		for (int i = 0; i < existingSchedules.size(); i++) {
			Vector rowData = (Vector) existingSchedules.elementAt(i);
			scheduleTable.addRow2(rowData);
		}
		updateButtons();
	}

	protected void showValidation() {
		super.showValidation();

		if (getScheduleDocument() == null) {
			return;
		}

		pendingSchedules = new Vector();
		for (int i = 0; i < scheduleTable.getRowCount(); i++) {
			Vector tableRow = scheduleTable.getRow(i);
			// This changes the row returned by getRow in place, replacing the day name in column 1
			// with its number from toDayNumber.
			tableRow.setElementAt(toDayNumber((String) tableRow.elementAt(1)), 1);
			pendingSchedules.addElement(tableRow);
		}
	}

	/**
	 * Requires showValidation to have filled pendingSchedules. Different sizes, or any row that
	 * differs, count as modified; else the status fields decide.
	 */
	protected boolean isDocumentModified() {

		// With nothing loaded, any pending row counts as a change; the status check in the
		// superclass is not reached.
		if (existingSchedules == null) {
			if (pendingSchedules.size() > 0) {
				return true;
			} else {
				return false;
			}
		}

		if (existingSchedules.size() != pendingSchedules.size()) {
			return true;
		}

		// Rows are compared by position, so the same rows in a different order count as modified.
		for (int i = 0; i < existingSchedules.size(); i++) {
			if (!existingSchedules.elementAt(i).equals(pendingSchedules.elementAt(i))) {
				return true;
			}
		}
		return super.isDocumentModified();
	}

	protected boolean saveDocument() {
		// The superclass document is saved first; if that fails, the weekday rows are not written
		// and false is returned.
		if (getDocument() != null) {
			if (!getDocument().saveDocument()) {
				return false;
			}
			getScheduleDocument().saveWeekdayRows(pendingSchedules);
		}
		return true;
	}

	/**
	 * Converts a day name into its day number.
	 */
	private String toDayNumber(String day) {

		// Matching is exact against the localized names. Monday to Saturday map to "1" through
		// "6".
		if (day.equals(bundle.getString("DLG_SCHED_ARC_MONDAY"))) {
			return "1";
		}
		if (day.equals(bundle.getString("DLG_SCHED_ARC_TUESDAY"))) {
			return "2";
		}
		if (day.equals(bundle.getString("DLG_SCHED_ARC_WEDNESDAY"))) {
			return "3";
		}
		if (day.equals(bundle.getString("DLG_SCHED_ARC_THURSDAY"))) {
			return "4";
		}
		if (day.equals(bundle.getString("DLG_SCHED_ARC_FRIDAY"))) {
			return "5";
		}
		if (day.equals(bundle.getString("DLG_SCHED_ARC_SATURDAY"))) {
			return "6";
		}
		// Any other text, including the Sunday name, maps to "7".
		return "7";
	}

	protected boolean validateInput() {
		return super.validateInput();
	}

	private void addSchedulesFromTimeField() {

		TimeFormatValidator validator =
			new TimeFormatValidator(bundle.getString("DLG_SCHED_ARC_TIME"), true);

		// An invalid time shows the validator's message and adds no rows.
		if (!validator.validate(timeField.getText())) {
			MessageDialogs.showMessage(this, validator.getErrorMessage(), 0);
			return;
		}

		// after data is validated, add data to table with selected frequency

		String frequency = (String) frequencyCombo.getSelectedItem();
		String time = timeField.getText();

		// The four group choices are matched ignoring case; any other selection is treated as a
		// single day name.
		if (frequency.equalsIgnoreCase(bundle.getString("DLG_SCHED_ARC_DAILY"))) {
			addDailySchedules(time);
		} else if (frequency.equalsIgnoreCase(bundle.getString("DLG_SCHED_ARC_HOURLY"))) {
			addHourlySchedules(time);
		} else if (frequency.equalsIgnoreCase(bundle.getString("DLG_SCHED_ARC_WEEKDAYS"))) {
			addWeekdaySchedules(time);
		} else if (frequency.equalsIgnoreCase(bundle.getString("DLG_SCHED_ARC_WEEKENDS"))) {
			addWeekendSchedules(time);
		} else {
			addSchedule(frequency, time);
		}
		updateButtons();
	}

	private void addDailySchedules(String time) {
		// will show message indicating if no schedules could be added because
		// of duplicates.
		boolean added = false;
		int i;

		// will iterate through all days of week and named days
		for (i = 0; i < weekdaysAndWeekends.length; i++) {

			// Adds one row per day, Sunday to Saturday, with the same time text. Days that are
			// already in the table are skipped.
			Vector dayRow = new Vector();
			dayRow.addElement(time);
			dayRow.addElement(weekdaysAndWeekends[i]);

			if (!scheduleTable.isDuplicate(dayRow)) {
				added = true;
				scheduleTable.addRow2(dayRow);
			}
		}

		// The message appears only when every row was a duplicate. If some rows were added, the
		// duplicates are skipped without a message.
		if (!added) {
			MessageDialogs.showMessage(this, DUPLICATE_MSG, 1);
		}
	}

	private void addHourlySchedules(String time) {

		// will show a message indicating if no schedules could be added
		// because of duplicates.
		boolean added = false;
		int i, j;
		// The time field text is parsed with the bundle's TIME_FORMAT, and each generated time is
		// formatted back with it, so the rows keep that format.
		DateFormat formatter = new SimpleDateFormat(bundle.getString("TIME_FORMAT"));
		Date d = null;

		try {
			d = formatter.parse(timeField.getText());
		} catch (ParseException e) {
			// A parse failure returns quietly and adds no rows.
			return;
		}

		Calendar cal = DateUtil.toCalendar(d);
		int min = cal.get(Calendar.MINUTE);
		int sec = cal.get(Calendar.SECOND);

		// The current date and time is the base; only minute and second are copied from the parsed
		// time, and the hour is set in the loop below.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MINUTE, min);
		c.set(Calendar.SECOND, sec);

		// for all hours in a day
		for (i = 0; i < 24; i++) {
			// for all days of week and named days
			for (j = 0; j < weekdaysAndWeekends.length; j++) {

				Vector dayRow = new Vector();
				// For 24 hours and 7 days this makes up to 168 rows. With an HH:mm format and the
				// input 09:30, the rows run from 00:30 to 23:30 for each day.
				c.set(Calendar.HOUR_OF_DAY, i);
				dayRow.addElement(formatter.format(c.getTime()));
				dayRow.addElement(weekdaysAndWeekends[j]);

				if (!scheduleTable.isDuplicate(dayRow)) {
					added = true;
					scheduleTable.addRow2(dayRow);
				}
			}
		}

		if (!added) {
			MessageDialogs.showMessage(this, DUPLICATE_MSG, 1);
		}
	}

	private void addWeekdaySchedules(String time) {
		// Will show a message indicating if no schedules could be added
		// because of duplicates.
		boolean added = false;
		int i;

		// for all days of the week.
		for (i = 0; i < weekdays.length; i++) {

			Vector dayRow = new Vector();
			dayRow.addElement(time);
			dayRow.addElement(weekdays[i]);

			if (!scheduleTable.isDuplicate(dayRow)) {
				added = true;
				scheduleTable.addRow2(dayRow);
			}
		}

		if (!added) {
			MessageDialogs.showMessage(this, DUPLICATE_MSG, 1);
		}
	}

	private void addWeekendSchedules(String time) {
		// Will show a message indicating if no schedules could be added
		// because of duplicates.
		boolean added = false;
		int i;

		// for all weekend days.
		for (i = 0; i < weekends.length; i++) {

			// Saturday comes before Sunday here, so the rows are added in that order.
			Vector dayRow = new Vector();
			dayRow.addElement(time);
			dayRow.addElement(weekends[i]);

			if (!scheduleTable.isDuplicate(dayRow)) {
				added = true;
				scheduleTable.addRow2(dayRow);
			}
		}

		if (!added) {
			MessageDialogs.showMessage(this, DUPLICATE_MSG, 1);
		}
	}

	private void addSchedule(String day, String time) {
		Vector dayRow = new Vector();
		dayRow.addElement(time);
		dayRow.addElement(day);

		// A single day reports a duplicate right away instead of tracking whether anything was
		// added.
		if (scheduleTable.isDuplicate(dayRow)) {
			MessageDialogs.showMessage(this, DUPLICATE_MSG, 1);
		} else {
			scheduleTable.addRow2(dayRow);
		}
	}

	private void clearSchedules() {
		// Only the table is cleared here; pendingSchedules and existingSchedules are left
		// unchanged.
		scheduleTable.clearRows();
		updateButtons();
	}

	private void updateButtons() {

		// Neither branch changes the add button. Delete needs a selected row, and delete all needs
		// at least one row.
		if (canEditSchedules()) {
			deleteButton.setEnabled(scheduleTable.getSelectedRowCount() != 0);
			deleteAllButton.setEnabled(scheduleTable.getRowCount() != 0);

		} else {

			deleteButton.setEnabled(false);
			deleteAllButton.setEnabled(false);
		}
	}

	private boolean canEditSchedules() {
		// The delete buttons depend on this flag, taken from the security document through
		// DocumentSchedule.isSuspended.
		return (DocumentSchedule.isSuspended(Toolbox.getSecurityDocument()));
	}

	/**
	 * Edits the built-in archive schedule, id 174671.
	 */
	public static void show(JFrame parent) {
		// The schedule document is loaded by id on the shared database connection before the
		// dialog is built.
		DocumentSchedule doc =
			DocumentSchedule.createById(Toolbox.getDbConnection(), Integer.toString(174671));
		ArchiveScheduleDialog dialog = new ArchiveScheduleDialog(parent, doc);
		dialog.setTitle(bundle.getString("DLG_SCHED_ARC_TITLE_CONFIG"));
		dialog.show();
	}

	/**
	 * These static helpers let other classes in the package, such as the button and selection
	 * listeners, reach this dialog's private members.
	 */
	static void refreshButtons(ArchiveScheduleDialog dialog) {
		dialog.updateButtons();
	}

	static void addFromTimeField(ArchiveScheduleDialog dialog) {
		dialog.addSchedulesFromTimeField();
	}

	static DuplicateCheckingTable getScheduleTable(ArchiveScheduleDialog dialog) {
		return dialog.scheduleTable;
	}

	static void clearAllSchedules(ArchiveScheduleDialog dialog) {
		dialog.clearSchedules();
	}
}
