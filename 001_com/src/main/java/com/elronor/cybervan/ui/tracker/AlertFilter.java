/*
 * Alert filter: beside the inherited date window and record limit it keeps type, status and
 * severity criteria, which reset loads from the active PartnerFilter config and refresh writes
 * back. attach reloads from config, shows AlertsFilterDialog and refreshes the owning pane only
 * when the dialog returns 0. countRecords turns the window and criteria into an ANDed WHERE
 * clause, applies it to the given table, selects all rows and returns the row count.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.ui.tracker.config.PartnerFilter;
import com.elronor.cybervan.ui.tracker.config.FilterConfig;
import com.elronor.cybervan.ui.tracker.config.TrackerConfig;

import java.text.Collator;

import javax.swing.JFrame;

class AlertFilter extends TrackerFilter implements TrackerWindow {

	public static final String ALL_ALERTS_LABEL = messages.getString("DLG_ALERTS_FILTER_ALL");
	private String alertType;
	private String alertStatus;
	private String alertSeverity;

	public FilterConfig getConfig() {
		return TrackerConfig.getInstance().getAlertView().getArchiveFilter();
	}

	public FilterConfig getDefaultConfig() {
		return TrackerConfig.getInstance().getAlertView().getRuntimeFilter();
	}

	/**
	 * The super constructor has already run the overridden reset, and these fields have no
	 * initializers, so the config values survive. refresh then writes them back with an interval
	 * of 30.
	 */
	public AlertFilter(RunBasePane owner, int mode) {
		super(owner, mode);

		setAmount("30");

		refresh();
	}

	public void attach(JFrame parent) {
		reset();

		AlertsFilterDialog dlg = new AlertsFilterDialog(parent, this);
		if (dlg.showDialog() == 0) {
			getOwner().refresh();
		}
	}
	public void reset() {
		super.reset();

		PartnerFilter config = (PartnerFilter) getActiveConfig();

		alertType = config.getPartnerId();
		alertStatus = config.getContact();
		alertSeverity = config.getEmail();
	}

	public void refresh() {
		super.refresh();

		PartnerFilter config = (PartnerFilter) getActiveConfig();

		config.setPartnerId(alertType);
		config.setContact(alertStatus);
		config.setEmail(alertSeverity);
	}

	public final String getAlertType() {
		return alertType;
	}

	public final void setAlertType(String value) {
		// Blank input becomes the all label, so countRecords skips the type clause. Status and
		// severity keep blanks, which countRecords skips through isBlank instead.
		alertType = isBlank(value) ? AlertsFilterDialog.ALL_LABEL : value;
	}

	public final String getAlertStatus() {
		return alertStatus;
	}

	public final void setAlertStatus(String value) {
		alertStatus = value;
	}

	public final String getAlertSeverity() {
		return alertSeverity;
	}

	public final void setAlertSeverity(String value) {
		alertSeverity = value;
	}

	public int countRecords(DbTable db) {
		Collator collator = Collator.getInstance();

		LongPair dateRange = getDateRange();
		long startTime = dateRange.getFirst();
		long stopTime = dateRange.getSecond();

		WhereClauseBuilder where = new WhereClauseBuilder(db);

		// Each present criterion is wrapped in parentheses and gets an AND before it unless it is
		// the first. Example: floating 30 days, type X, blank status and severity S give (513 >=
		// start) AND (512 = X) AND (515 = S). stopTime is 0 in floating mode, so no upper bound is
		// added.
		if (startTime != 0L) {
			if (!where.isEmpty()) {
				where.and();
			}
			where.openParen();
			where.whereGreaterOrEqual(513, startTime);
			where.closeParen();
		}
		if (stopTime != 0L) {
			if (!where.isEmpty()) {
				where.and();
			}
			where.openParen();
			where.whereLessOrEqual(513, stopTime);
			where.closeParen();
		}
		if (!collator.equals(alertType, AlertsFilterDialog.ALL_LABEL)) {
			if (!where.isEmpty()) {
				where.and();
			}
			where.openParen();
			where.whereEquals(512, alertType);
			where.closeParen();
		}
		if (!isBlank(alertStatus)) {
			if (!where.isEmpty()) {
				where.and();
			}
			where.openParen();
			where.whereEquals(514, alertStatus);
			where.closeParen();
		}
		if (!isBlank(alertSeverity)) {
			if (!where.isEmpty()) {
				where.and();
			}
			where.openParen();
			where.whereEquals(515, alertSeverity);
			where.closeParen();
		}
		db.setFilter(where);
		db.setOrderBy(2);
		db.selectAll();

		return db.getRowCount();
	}
}
