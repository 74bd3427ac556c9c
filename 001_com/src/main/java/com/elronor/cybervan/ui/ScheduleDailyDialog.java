/*
 * Edits a schedule that repeats every given interval, entered as separate hours, minutes and
 * seconds fields. Each field is registered with the validator through a TimeFieldBinder on column
 * 9729 of the schedule's secondary record, with 0, 1 and 2 for hours, minutes and seconds, and
 * each gets a ChangeRefreshListenerTwo. OK is enabled only while the name is valid and all three
 * fields are non-empty. On confirm, validateInput joins the fields with the bundle's time
 * delimiter and checks the result with the column 9729 validator before the base checks run.
 * showConfigDialog opens the schedule with id 174670 in a DayIntervalDialog, and for that same
 * schedule this dialog's constructor disables the name field.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.binding.TimeFieldBinder;
import com.elronor.cybervan.document.DocumentSchedule;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.ScheduleMeta;
import com.elronor.cybervan.meta.Validator;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.NumericDocument;
import com.elronor.ui.RowPanel;
import com.elronor.ui.StackPanel;
import com.elronor.ui.TitledPanel;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ScheduleDailyDialog extends ScheduleDialog implements DataListener
{
	/**
	 * These labels are looked up from the resource bundle once, when the class loads.
	 */
	public static final String HOURS_LABEL = BaseDialog.resourceBundle.getString("DLG_SCHED_DAY_HOURS");
	public static final String MINUTES_LABEL = BaseDialog.resourceBundle.getString("DLG_SCHED_DAY_MINUTES");
	public static final String SECONDS_LABEL = BaseDialog.resourceBundle.getString("DLG_SCHED_DAY_SECONDS");

	private ChangeTrackingTextField hoursField;
	private ChangeTrackingTextField minutesField;
	private ChangeTrackingTextField secondsField;

	/**
	 * Loads the schedule document with id 174670, the same value the constructor checks, and edits
	 * it in the interval dialog of the schedule pane.
	 */
	public static void showConfigDialog( JFrame ownerFrame )
	{
		//	Edit the global configuration schedule
		DocumentSchedule configDocument =
			DocumentSchedule.createById(Toolbox.getDbConnection(), Integer.toString(174670));
		// The config schedule is shown in DayIntervalDialog, not in this class, with its title
		// replaced by the config title.
		DayIntervalDialog dialog = new DayIntervalDialog( ownerFrame, configDocument );
		dialog.setTitle(resourceBundle.getString("DLG_SCHED_DAY_TITLE_CONFIG") );
		dialog.showDialog();
	}

	public ScheduleDailyDialog( JFrame ownerFrame, DocumentSchedule ownerDocument )
	{
		super(ownerFrame, resourceBundle.getString("DLG_SCHED_DAY_TITLE"), ownerDocument);
		// Column 9728 of the secondary record holds the schedule id; when it matches the config id
		// 174670, the name cannot be edited.
		if( getScheduleDocument().getSecondaryRecord().getInt(9728) == 174670 )
			nameField.setEnabled(false); 
	}

	protected JComponent createTimePanel()
	{
		DbRecord record = getScheduleDocument().getSecondaryRecord();

		RowPanel pnlInterval = new RowPanel();
		pnlInterval.setAnchor(17);
		pnlInterval.setMargins(4);
		pnlInterval.add( hoursField = new ChangeTrackingTextField(new NumericDocument(2),4) );
		pnlInterval.add( new CheckableLabel(HOURS_LABEL) );
		pnlInterval.add( minutesField = new ChangeTrackingTextField(new NumericDocument(2),4) );
		pnlInterval.add( new CheckableLabel(MINUTES_LABEL) );
		pnlInterval.add( secondsField = new ChangeTrackingTextField(new NumericDocument(2),4) );
		pnlInterval.add( new CheckableLabel(SECONDS_LABEL) );

		// The second argument is 1, 2 and 3, and the binder index is 0, 1 and 2, so all three
		// fields share column 9729.
		validator.register(hoursField, 1, record, new TimeFieldBinder(9729, 0) );
		validator.register(minutesField, 2, record, new TimeFieldBinder(9729, 1) );
		validator.register(secondsField, 3, record, new TimeFieldBinder(9729, 2) );
		hoursField.addModificationListener( new ChangeRefreshListenerTwo(this) );
		minutesField.addModificationListener( new ChangeRefreshListenerTwo(this) );
		secondsField.addModificationListener( new ChangeRefreshListenerTwo(this) );


		StackPanel panel = new StackPanel();
		panel.setMargins(4,8);
		panel.add( new TitledPanel( pnlInterval, resourceBundle.getString("DLG_SCHED_DAY_EVERY") ) );
		return panel;
	}

	protected void updateOkButton()
	{
		// An empty interval field keeps OK disabled even when the name is valid.
		okButton.setEnabled( isNameValid() && allFieldsFilled() );
	}

	private boolean allFieldsFilled()
	{
		return hoursField.getText().length() != 0
			&& minutesField.getText().length() != 0
			&& secondsField.getText().length() != 0 ;
	}

	protected boolean validateInput()
	{
		// check the validity of HH:MM:SS form.
		Validator validator = ScheduleMeta.getInstance().getValidatorByColumn(9729);
		// The whole interval is checked as one string rather than field by field; an invalid value
		// shows the validator's message and stops before super.validateInput.
		if( !validator.isValid( formatInterval() ) )
		{
			Dialogs.showMessage(this, validator.getErrorMessage(), JOptionPane.ERROR_MESSAGE);
			return false;	
		}
		return super.validateInput();
	}

	protected String formatInterval()
	{
		// TIME_DELIMITER must be stored in the bundle as a Character; any other type makes this
		// cast throw ClassCastException.
		char delimiter = ((Character)resourceBundle.getObject("TIME_DELIMITER")).charValue();
		StringBuffer buffer = new StringBuffer();
		// For example, fields 01, 30 and 00 with a delimiter of ':' give "01:30:00".
		buffer.append( hoursField.getText() + delimiter + minutesField.getText() + delimiter + secondsField.getText() );
		return buffer.toString();
	}
}
