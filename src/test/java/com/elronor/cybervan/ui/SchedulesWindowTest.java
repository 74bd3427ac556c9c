package com.elronor.cybervan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.JToggleButton;

import org.junit.Test;

/**
 * Schedules behind the licence: a new "Days of the Week" schedule refuses an empty name, is saved
 * with Monday, Wednesday and Friday, shows them again on Open, and is deleted.
 */
public class SchedulesWindowTest
{
	@Test
	public void weeklyScheduleIsSavedReopenedAndDeleted() throws Exception
	{
		FrameAdmin frame = TestAdmin.open();
		TestAdmin.click(frame, "Schedules");
		TestAdmin.click(frame, "New");
		TestAdmin.click(TestAdmin.window("New Schedule"), "Days of the Week");
		Window weekly = TestAdmin.window("Schedule - Days of the Week");
		TestAdmin.click(weekly, "Mon");
		TestAdmin.click(weekly, "Wed");
		TestAdmin.click(weekly, "Fri");
		TestAdmin.click(weekly, "OK");
		assertEquals("The \"Schedule name\" field must have a length between 1 and 255.", TestAdmin.message());
		TestAdmin.type(weekly, 0, "Window Weekdays");
		TestAdmin.click(weekly, "OK");
		Thread.sleep(1000);

		int row = TestAdmin.rows(frame).indexOf("Active | Window Weekdays | Days of the Week");
		assertTrue(TestAdmin.rows(frame).toString(), row >= 0);
		TestAdmin.select(frame, row);
		TestAdmin.click(frame, "Open");
		weekly = TestAdmin.window("Schedule - Days of the Week");
		String[] days = { "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun" };
		StringBuffer checked = new StringBuffer();
		for (int i = 0; i < days.length; i++)
			if (((JToggleButton) TestAdmin.find(weekly, JToggleButton.class, days[i], 0)).isSelected())
				checked.append(days[i]).append(' ');
		assertEquals("Mon Wed Fri ", checked.toString());
		TestAdmin.click(weekly, "Cancel");

		TestAdmin.select(frame, row);
		TestAdmin.click(frame, "Delete");
		TestAdmin.click(TestAdmin.window("JDialog"), "Yes");
		Thread.sleep(1500);
		assertEquals(-1, TestAdmin.rows(frame).indexOf("Active | Window Weekdays | Days of the Week"));
	}
}
