/*
 * Edits a weekly schedule on the document's tertiary record: seven day check boxes, plus start and
 * stop times bound to columns 10754 and 10755. The chosen days are kept in column 10753 as the
 * decimal string of a byte mask. ScheduleMeta's bit helpers map Monday through Sunday to bits 0 to
 * 6 in that order. clearValidation decodes the stored mask into the boxes, and showValidation
 * encodes the boxes back into the record. validateInput checks the mask with the column validator,
 * and OK needs a valid name and at least one day.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.binding.TextFieldBinder;
import com.elronor.cybervan.document.DocumentSchedule;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.meta.ScheduleMeta;
import com.elronor.cybervan.meta.Validator;
import com.elronor.ui.ValueCheckBox;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.CycloneTimeField;
import com.elronor.ui.GridPanel;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.StackPanel;
import com.elronor.ui.TitledPanel;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ScheduleWeeklyDialog extends ScheduleDialog implements DataListener
{
	public static final String START_LABEL = resourceBundle.getString("DLG_SCHED_WKLY_START");
	public static final String STOP_LABEL = resourceBundle.getString("DLG_SCHED_WKLY_STOP");

	private ValueCheckBox mondayBox;
	private ValueCheckBox tuesdayBox;
	private ValueCheckBox wednesdayBox;
	private ValueCheckBox thursdayBox;
	private ValueCheckBox fridayBox;
	private ValueCheckBox saturdayBox;
	private ValueCheckBox sundayBox;
	private CycloneTimeField startTime;
	private CycloneTimeField stopTime;

	public ScheduleWeeklyDialog( JFrame ownerFrame, DocumentSchedule ownerDocument )
	{
		super(ownerFrame, resourceBundle.getString("DLG_SCHED_WKLY_TITLE"), ownerDocument);
	}

	protected JComponent createTimePanel()
	{
		GridPanel days = new GridPanel();
		days.add( mondayBox = new ValueCheckBox(resourceBundle.getString("DLG_SCHED_WKLY_MON")));
		days.add( tuesdayBox = new ValueCheckBox(resourceBundle.getString("DLG_SCHED_WKLY_TUES")));
		days.add( wednesdayBox = new ValueCheckBox(resourceBundle.getString("DLG_SCHED_WKLY_WED")));
		days.add( thursdayBox = new ValueCheckBox(resourceBundle.getString("DLG_SCHED_WKLY_THUR")));
		days.add( fridayBox = new ValueCheckBox(resourceBundle.getString("DLG_SCHED_WKLY_FRI")));
		days.add( saturdayBox = new ValueCheckBox(resourceBundle.getString("DLG_SCHED_WKLY_SAT")));
		days.add( sundayBox = new ValueCheckBox(resourceBundle.getString("DLG_SCHED_WKLY_SUN")));
		// One listener instance is shared by all seven boxes.
		CheckBoxRefreshListener checkBoxListener = new CheckBoxRefreshListener(this);
		mondayBox.addItemListener(checkBoxListener);
		tuesdayBox.addItemListener(checkBoxListener);
		wednesdayBox.addItemListener(checkBoxListener);
		thursdayBox.addItemListener(checkBoxListener);
		fridayBox.addItemListener(checkBoxListener);
		saturdayBox.addItemListener(checkBoxListener);
		sundayBox.addItemListener(checkBoxListener);

		
		// A left-aligned flow layout with no gaps keeps the time form at its natural size.
		JPanel panel2 = new JPanel( new FlowLayout(FlowLayout.LEFT,0,0) );

		IndentedFormPanel timeForm = new IndentedFormPanel();
		// The tertiary record is fetched once here; both time fields are bound to it through the
		// shared TextFieldBinder.
		DbRecord record = getScheduleDocument().getTertiaryRecord();
		timeForm.addPair( new CheckableLabel(START_LABEL), startTime = new CycloneTimeField() );
		validator.register(startTime,10754, record, TextFieldBinder.getInstance());
		timeForm.addPair( new CheckableLabel(STOP_LABEL), stopTime = new CycloneTimeField() );
		validator.register(stopTime,10755, record, TextFieldBinder.getInstance());

		panel2.add(timeForm);

		StackPanel panel = new StackPanel();
		panel.setMargins(4,8);
		panel.add( new TitledPanel( days, resourceBundle.getString("DLG_SCHED_WKLY_DAYS") ) );

		panel.add( new TitledPanel( panel2, resourceBundle.getString("DLG_SCHED_WKLY_TIME") ), 2 );

		return panel;
	}

	protected void updateOkButton()
	{
		okButton.setEnabled( isNameValid() && anyDaySelected() );
	}

	/**
	 * True if any of the seven boxes is ticked.
	 */
	private boolean anyDaySelected()
	{
		return mondayBox.isSelected()
			|| tuesdayBox.isSelected()
			|| wednesdayBox.isSelected()
			|| thursdayBox.isSelected()
			|| fridayBox.isSelected()
			|| saturdayBox.isSelected()
			|| sundayBox.isSelected();
	}

	protected void clearValidation()
	{
		super.clearValidation();
		if (getScheduleDocument() == null)
			return;
		DbRecord record = getScheduleDocument().getTertiaryRecord();
		if( record == null)
			return;
		ScheduleMeta meta = ScheduleMeta.getInstance();
		//re-select the data 
		byte daysMaskByte = 0;
		// An empty value leaves the mask at 0, which clears every box. Text outside the byte
		// range, such as "200", throws NumberFormatException, which is caught, so the mask also
		// stays 0.
		String tmpDayString = record.getValue( 10753 ).trim();
		if( tmpDayString.length() != 0 )
		{
			try
			{
				daysMaskByte = new Byte(tmpDayString).byteValue();
			}
			catch(NumberFormatException e){}
		}
		mondayBox.setSelected( meta.hasBit0(daysMaskByte) );
		tuesdayBox.setSelected( meta.hasBit1(daysMaskByte) );
		wednesdayBox.setSelected( meta.hasBit2(daysMaskByte) );
		thursdayBox.setSelected( meta.hasBit3(daysMaskByte) );
		fridayBox.setSelected( meta.hasBit4(daysMaskByte) );
		saturdayBox.setSelected( meta.hasBit5(daysMaskByte) );
		sundayBox.setSelected( meta.hasBit6(daysMaskByte) );
	}

	/**
	 * After the superclass runs, the record's modified state is cleared first, then the mask
	 * rebuilt from the boxes is written to 10753 as its decimal string.
	 */
	protected void showValidation()
	{
		super.showValidation();
		if (getScheduleDocument() == null)
			return;
		DbRecord record = getScheduleDocument().getTertiaryRecord();
		if( record == null )
			return;

		record.clearModified(); //firstly clear the modify value of record in document
		//set the new value
		byte daysMaskByte = buildDaysMask();
		record.setValue( 10753, new Byte(daysMaskByte).toString() );
	}

	/**
	 * The mask is passed to the validator as a Byte object. A rejection shows the message and
	 * skips the superclass checks.
	 */
	protected boolean validateInput()
	{
		Validator validator = ScheduleMeta.getInstance().getValidatorByColumn(10753);
		if( !validator.isValid(new Byte(buildDaysMask())) )
		{
			Dialogs.showMessage(this, validator.getErrorMessage(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return super.validateInput();
	}

	/**
	 * Starts from 0 and passes the mask through withBit0 to withBit6 in Monday-to-Sunday order.
	 * The result depends only on the current box states.
	 */
	protected byte buildDaysMask()
	{
		ScheduleMeta meta = ScheduleMeta.getInstance();
		byte tmpDayMask = (byte)0;
		tmpDayMask = meta.withBit0( tmpDayMask, mondayBox.isSelected() );
		tmpDayMask = meta.withBit1( tmpDayMask, tuesdayBox.isSelected() );
		tmpDayMask = meta.withBit2( tmpDayMask, wednesdayBox.isSelected() );
		tmpDayMask = meta.withBit3( tmpDayMask, thursdayBox.isSelected() );
		tmpDayMask = meta.withBit4( tmpDayMask, fridayBox.isSelected() );
		tmpDayMask = meta.withBit5( tmpDayMask, saturdayBox.isSelected() );
		tmpDayMask = meta.withBit6( tmpDayMask, sundayBox.isSelected() );
		return tmpDayMask;
	}
}
