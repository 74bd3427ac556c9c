package com.elronor.cybervan.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.document.DocumentSchedule;
import com.elronor.cybervan.document.TestDatabase;
import com.elronor.cybervan.meta.ScheduleMeta;
import com.elronor.cybervan.meta.Validator;
import com.elronor.ui.ChangeTrackingTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The daily schedule dialog's interval: three text fields bound to the parts of one
 * hours:minutes:seconds column, and the rule that refuses an all-zero interval.
 */
public class TimeFieldBinderTest
{
	private static DbRecord interval;

	@BeforeClass
	public static void openDatabase() throws Exception
	{
		interval = DocumentSchedule.createByType(TestDatabase.open(), DocumentSchedule.TYPE_SECOND).getSecondaryRecord();
	}

	@Test
	public void fieldShowsItsPartAndWritesOnlyThatPartBack()
	{
		interval.setValue(9729, "1:30:00");
		ChangeTrackingTextField minutes = new ChangeTrackingTextField(4);
		TimeFieldBinder binder = new TimeFieldBinder(9729, 1);

		binder.bind(true, interval, null, 2, minutes);
		assertEquals("30", minutes.getText());

		minutes.setText("45");
		binder.bind(false, interval, null, 2, minutes);
		assertEquals("1:45:00", interval.getValue(9729));
	}

	@Test
	public void missingPartsReadAsZeroAndArePaddedWhenWritten()
	{
		interval.setValue(9729, "10");
		ChangeTrackingTextField seconds = new ChangeTrackingTextField(4);
		TimeFieldBinder binder = new TimeFieldBinder(9729, 2);

		binder.bind(true, interval, null, 3, seconds);
		assertEquals("0", seconds.getText());

		seconds.setText("15");
		binder.bind(false, interval, null, 3, seconds);
		assertEquals("10:0:15", interval.getValue(9729));
	}

	@Test
	public void intervalMustNotBeZero()
	{
		Validator rule = ScheduleMeta.getInstance().getValidatorByColumn(9729);
		assertFalse(rule.isValid("00:00:00"));
		assertFalse(rule.isValid("::"));
		assertTrue(rule.isValid("00:00:05"));
	}
}
