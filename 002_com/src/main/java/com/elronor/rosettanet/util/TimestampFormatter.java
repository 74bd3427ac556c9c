/*
 * Formats dates as GMT timestamps in the form yyyyMMdd'T'HHmmss followed by a literal .000Z; each
 * instance records its creation time and formats it through the static method.
 */
package com.elronor.rosettanet.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class provides a String formatted according to ROSETTANET specifications
 */

public class TimestampFormatter {

	public static String formatTimestamp(Date date) {
		if (date == null)
			return "";
		// The quoted .000Z is literal text, so milliseconds are always written as zero.
		DateFormat df = new SimpleDateFormat("yyyyMMdd'T'HHmmss'.000Z'");
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		return df.format(date);
	}
	
	private Date date;
	
	public TimestampFormatter() {
		date = new Date();
	}
	
	public String getTimestamp() {
		return formatTimestamp(date);
	}
}
