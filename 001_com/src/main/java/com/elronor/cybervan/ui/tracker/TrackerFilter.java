/*
 * Base for the tracker filters: it holds the shared time window, either explicit start and end
 * dates or a floating amount and unit counted back from now, plus a record limit. The mode picks
 * which config object backs the filter. reset copies config values into the fields, refresh writes
 * them back, and subclasses extend both with their own criteria. getDateRange turns the window
 * into millisecond bounds that subclasses use in countRecords.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.DbHelper;
import com.elronor.cybervan.helper.SettingsStore;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.ProfileEntry;
import com.elronor.cybervan.ui.tracker.config.FilterConfig;

import java.text.Collator;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;

public abstract class TrackerFilter implements TrackerWindow {

	protected static final ResourceBundle messages = Toolbox.getResourceBundle();

	public static final String DEFAULT_LIMIT = "100";
	public static final int MODE_PRESET = 0;
	public static final int MODE_CUSTOM = 1;

	public static final String HOURS_LABEL = messages.getString("DLG_FILTER_HOURS");
	public static final String DAYS_LABEL = messages.getString("DLG_FILTER_DAYS");
	public static final String MONTHS_LABEL = messages.getString("DLG_FILTER_MONTHS");
	public static final String DEFAULT_AMOUNT = "1";
	public static final int NO_VALUE = -1;
	private RunBasePane owner;
	private int mode;
	/**
	 * 1 selects the explicit start and end dates; 0 selects the floating amount and unit.
	 */
	private int rangeMode;
	private Calendar startDate;
	private Calendar endDate;
	private int amount;
	private String unit;
	/**
	 * Record limit: -1 (NO_VALUE) when none was given or the text was not a number.
	 */
	private int count;

	public TrackerFilter(RunBasePane owner, int mode) {
		this.rangeMode = 0;
		this.amount = Integer.parseInt("1");
		this.unit = DAYS_LABEL;
		this.count = -1;

		this.owner = owner;
		this.mode = mode;

		// reset can be overridden, so a subclass reset runs here before the subclass's field
		// initializers and constructor body. It replaces the defaults set above with config
		// values.
		reset();
	}

	public FilterConfig getActiveConfig() {
		// Mode 0 uses getDefaultConfig; any other value uses getConfig.
		return mode == 0 ? getDefaultConfig() : getConfig();
	}

	public void reset() {
		FilterConfig config = getActiveConfig();
		rangeMode = config.isRangeSelected() ? 1 : 0;
		startDate = DateUtil.parseDate(config.getStartDate());
		endDate = DateUtil.parseDate(config.getEndDate());
		amount = config.getInterval();
		unit = config.getIntervalType();
		count = config.getMaxRecords();
	}

	public void refresh() {
		FilterConfig config = getActiveConfig();

		config.setRangeSelected(rangeMode == 1);
		// The two flags are always written as opposites, and null dates are stored as empty
		// strings.
		config.setFloatingSelected(rangeMode != 1);
		config.setStartDate(startDate == null ? "" : DateUtil.formatDate(startDate));
		config.setEndDate(endDate == null ? "" : DateUtil.formatDate(endDate));
		config.setInterval(amount);
		config.setIntervalType(unit);
		config.setMaxRecords(count);
	}

	public final int getRangeMode() {
		return rangeMode;
	}

	public final void setRangeMode(int value) {
		rangeMode = value;
	}

	public final Calendar getStartDate() {
		return startDate;
	}

	public final void setStartDate(Calendar value) {
		startDate = value;
	}

	public final Calendar getEndDate() {
		return endDate;
	}

	public final void setEndDate(Calendar value) {
		endDate = value;
	}

	public final int getAmount() {
		return amount;
	}

	public final void setAmount(String value) {
		try {
			// Non-numeric text such as "abc" falls back to 1.
			amount = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			amount = Integer.parseInt("1");
		}
	}

	public final String getUnit() {
		return unit;
	}

	public final void setUnit(String value) {
		unit = value;
	}

	/**
	 * Returns the record limit set by setCount or loaded by reset.
	 */
	public final int getStatus() {
		return count;
	}

	public final void setCount(String value) {
		if (value == null || value.length() == 0) {
			count = -1;

			return;
		}
		try {
			count = Integer.parseInt(value);
		} catch (NumberFormatException nfe) {
			count = -1;
		}
	}

	protected final RunBasePane getOwner() {
		return owner;
	}

	public final Vector getOptions() {
		Vector names = new Vector();
		Vector keys = new Vector();

		Hashtable mapping = new Hashtable();

		// Entries from SettingsStore come first. Entries from DbHelper are appended only if no
		// equal ProfileEntry is already listed. Each entry is built from the mapped value and its
		// key.
		SettingsStore.loadKeysInto(keys, mapping);

		for (int i = 0; i < keys.size(); i++) {
			String key = (String) keys.elementAt(i);
			names.addElement(new ProfileEntry((String) mapping.get(key), key));
		}
		keys = new Vector();
		mapping = new Hashtable();

		DbHelper.loadNamesInto(keys, mapping);

		for (int i = 0; i < keys.size(); i++) {
			String key = (String) keys.elementAt(i);
			ProfileEntry value = new ProfileEntry((String) mapping.get(key), key);
			if (!names.contains(value)) {
				names.addElement(value);
			}
		}
		return names;
	}

	protected boolean isBlank(String value) {
		return value == null || value.length() == 0;
	}

	protected LongPair getDateRange() {
		long startTime = 0L;
		long stopTime = 0L;

		// A zero in either bound means no bound in the subclasses' queries.
		if (getRangeMode() == 1) {
			if (getStartDate() != null) {
				startTime = DateUtil.getMillis(getStartDate());
			}
			if (getEndDate() != null) {
				// one day later, so the whole end day is included
				stopTime = DateUtil.getMillis(getEndDate()) + 86400000L;
			}
		} else {
			// Floating mode has no upper bound. The start is now minus the amount in hours, days
			// or months (Calendar.HOUR, DAY_OF_MONTH, MONTH). Example: 30 with the days label
			// gives now minus 30 days. A unit that matches no label leaves the start at now.
			stopTime = 0L;

			Calendar calendar = DateUtil.getCurrentCalendar();
			Collator collator = Collator.getInstance();
			if (collator.equals(getUnit(), HOURS_LABEL)) {
				calendar.add(10, getAmount() * -1);
			} else if (collator.equals(getUnit(), DAYS_LABEL)) {
				calendar.add(5, getAmount() * -1);
			} else if (collator.equals(getUnit(), MONTHS_LABEL)) {
				calendar.add(2, getAmount() * -1);
			}
			startTime = DateUtil.getMillis(calendar);
		}
		return new LongPair(startTime, stopTime);
	}

	public abstract FilterConfig getDefaultConfig();

	public abstract FilterConfig getConfig();

	public abstract int countRecords(DbTable table);

	public abstract void attach(JFrame parent);
}
