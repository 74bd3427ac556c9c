/*
 * Lets the user edit an EventsFilter in place. The constructor titles the dialog by whether the
 * server is in archive mode, then builds the form and copies the filter's current values into its
 * five fields. On confirmation, applyFilter checks the two optional dates and the record count,
 * writes each field back into the filter and saves it. The package-level static accessors let the
 * button listener classes reach the private applyFilter and resetFields.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.meta.DateValidator;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.RecordCountValidator;
import com.elronor.cybervan.util.ServerStats;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.DateField;
import com.elronor.ui.FormPanel;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.NorthwestPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueLabel;
import com.elronor.ui.WrappedTextArea;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.Calendar;

import javax.swing.JFrame;

public class EventsFilterDialog extends BaseDialog implements Persistable
{

	/**
	 * The title pattern takes one argument, the archive or runtime table name chosen by
	 * ServerStats.isArchive(); setTitle replaces the empty title passed to super.
	 */
	public EventsFilterDialog(JFrame frame, EventsFilter eventsfilter)
	{
		super(frame, "");
		Object aobj[] = new Object[1];
		aobj[0] = ServerStats.isArchive() ? bundle.getString("FRM_LOG_ARCHIVE_TABLE") : bundle.getString("FRM_LOG_RUNTIME_TABLE");
		setTitle(MessageFormat.format(bundle.getString("DLG_EVENTS_FILTER_TITLE"), aobj));
		// The filter must be assigned before buildContent, because loadFilter reads it while the
		// dialog is being built.
		filter = eventsfilter;
		buildContent();
	}

	/**
	 * The widgets are built first so the fields exist when loadFilter fills them.
	 */
	protected void buildContent()
	{
		Component component = buildFilterPanel();
		getContentPane().add(component);
		loadFilter();
	}

	/**
	 * Stacks three rows: a wrapped description, a panel holding two side-by-side forms (start, end
	 * and level, then service and max records), and the OK, Cancel and Reset buttons. The fields
	 * are created here and are null until this runs.
	 */
	protected Component buildFilterPanel()
	{
		IndentedRowPanel indentedrowpanel = new IndentedRowPanel();
		String s = bundle.getString("DLG_EVENTS_FILTER_DESCRIPTION");
		WrappedTextArea wrappedtextarea = new WrappedTextArea(s, 1, 50);
		indentedrowpanel.add(wrappedtextarea, 2);
		NorthwestPanel northwestpanel = new NorthwestPanel();
		northwestpanel.setAnchor(0);
		IndentedForm indentedform = new IndentedForm();
		ValueLabel valuelabel = new ValueLabel(bundle.getString("DLG_EVENTS_FILTER_START"));
		startField = new DateField();
		indentedform.addRow(valuelabel, startField, 2);
		ValueLabel valuelabel1 = new ValueLabel(bundle.getString("DLG_EVENTS_FILTER_END"));
		endField = new DateField();
		indentedform.addRow(valuelabel1, endField, 2);
		ValueLabel valuelabel2 = new ValueLabel(bundle.getString("DLG_EVENTS_FILTER_LEVEL"));
		levelField = new ChangeTrackingTextField(14);
		indentedform.addRow(valuelabel2, levelField, 2);
		northwestpanel.add(indentedform);
		IndentedForm indentedform1 = new IndentedForm();
		ValueLabel valuelabel3 = new ValueLabel(bundle.getString("DLG_EVENTS_FILTER_SERVICE"));
		serviceField = new ChangeTrackingTextField(14);
		indentedform1.addRow(valuelabel3, serviceField, 2);
		ValueLabel valuelabel4 = new ValueLabel(bundle.getString("DLG_EVENTS_FILTER_MAX_RECORDS"));
		maxRecordsField = new ChangeTrackingTextField(14);
		indentedform1.addRow(valuelabel4, maxRecordsField, 2);
		northwestpanel.add(indentedform1, 2);
		FormPanel formpanel = new FormPanel();
		ValueButton okButton = new ValueButton(bundle.getString("OK_BUTTON"));
		formpanel.add(okButton);
		// Pressing Enter anywhere in the dialog triggers OK, since it is the root pane's default
		// button.
		getRootPane().setDefaultButton(okButton);
		okButton.addActionListener(new OkAction(this));
		ValueButton cancelButton = new ValueButton(bundle.getString("CANCEL_BUTTON"));
		formpanel.add(cancelButton);
		cancelButton.addActionListener(new ResetAction(this));
		ValueButton resetButton = new ValueButton(bundle.getString("RESET_BUTTON"));
		formpanel.add(resetButton);
		resetButton.addActionListener(new ClearAction(this));
		IndentedRowPanel indentedrowpanel1 = new PaddedRowPanel();
		indentedrowpanel1.add(indentedrowpanel, 2);
		indentedrowpanel1.add(northwestpanel, 1);
		indentedrowpanel1.add(formpanel, 2);
		return indentedrowpanel1;
	}

	/**
	 * A null date leaves that date field as built, and a max record count of -1 is shown as an
	 * empty field. pack() resizes the dialog to fit the loaded text.
	 */
	private void loadFilter()
	{
		Calendar calendar = filter.getStartDate();
		if(calendar != null)
			startField.setText(DateUtil.formatDate(calendar));
		Calendar calendar1 = filter.getEndDate();
		if(calendar1 != null)
			endField.setText(DateUtil.formatDate(calendar1));
		levelField.setText(filter.getLevel());
		serviceField.setText(filter.getService());
		int i = filter.getMaxRecords();
		maxRecordsField.setText(i != -1 ? String.valueOf(filter.getMaxRecords()) : "");
		pack();
	}

	/**
	 * Returns the fields to their defaults without touching the filter. The record limit becomes
	 * 100 in archive mode and empty otherwise.
	 */
	private void resetFields()
	{
		startField.reset();
		endField.reset();
		levelField.setText("");
		serviceField.setText("");
		maxRecordsField.setText(ServerStats.isArchive() ? "100" : "");
	}

	/**
	 * Returns true only when both filled dates and the record count pass their validators; each
	 * failure shows that validator's message and returns false at once. Values written to the
	 * filter before a failing check stay on it, and save() runs only after every check has passed.
	 */
	private boolean applyFilter()
	{
		// an unfilled date field starts with blanks
		if(!startField.getText().startsWith("  "))
		{
			DateValidator datevalidator = new DateValidator(bundle.getString("DLG_EVENTS_FILTER_START"));
			if(!datevalidator.validate(startField.getText()))
			{
				MessageDialogs.showMessage(this, datevalidator.getErrorMessage(), 0);
				return false;
			}
			// The text is parsed only after it has passed validation.
			filter.setStartDate(DateUtil.parseDate(startField.getText()));
		} else
		{
			// A blank field clears the bound rather than keeping the filter's previous date.
			filter.setStartDate(null);
		}
		if(!endField.getText().startsWith("  "))
		{
			DateValidator datevalidator1 = new DateValidator(bundle.getString("DLG_EVENTS_FILTER_END"));
			if(!datevalidator1.validate(endField.getText()))
			{
				MessageDialogs.showMessage(this, datevalidator1.getErrorMessage(), 0);
				return false;
			}
			filter.setEndDate(DateUtil.parseDate(endField.getText()));
		} else
		{
			filter.setEndDate(null);
		}
		filter.setLevel(levelField.getText());
		filter.setService(serviceField.getText());
		RecordCountValidator recordcountvalidator = new RecordCountValidator(bundle.getString("DLG_EVENTS_FILTER_MAX_RECORDS"));
		if(!recordcountvalidator.validate(maxRecordsField.getText()))
		{
			MessageDialogs.showMessage(this, recordcountvalidator.getErrorMessage(), 0);
			return false;
		} else
		{
			// setMaxRecords receives the text exactly as typed, while getMaxRecords yields an int.
			filter.setMaxRecords(maxRecordsField.getText());
			filter.save();
			return true;
		}
	}

	/**
	 * This dialog uses no metadata store.
	 */
	protected MetaStore createMeta()
	{
		return null;
	}

	/**
	 * Static bridges let listener classes in this package call the private applyFilter and
	 * resetFields.
	 */
	static boolean accessApplyFilter(EventsFilterDialog eventsfilterdialog)
	{
		return eventsfilterdialog.applyFilter();
	}

	static void accessResetFields(EventsFilterDialog eventsfilterdialog)
	{
		eventsfilterdialog.resetFields();
	}

	private DateField startField;
	private DateField endField;
	private ChangeTrackingTextField levelField;
	private ChangeTrackingTextField serviceField;
	private ChangeTrackingTextField maxRecordsField;
	private EventsFilter filter;
}
