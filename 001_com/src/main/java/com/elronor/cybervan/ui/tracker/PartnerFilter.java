/*
 * Filter for the event view configs: it keeps a partner name and type beside the inherited date
 * window and limit. These are stored in the active EventFilter config as service type and event
 * level. attach reloads from config, shows EventsFilterDialog and refreshes the owning pane when
 * the dialog returns 0. countRecords builds the WHERE clause, applies it and returns the row
 * count.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.ui.tracker.config.EventFilter;
import com.elronor.cybervan.ui.tracker.config.FilterConfig;
import com.elronor.cybervan.ui.tracker.config.TrackerConfig;

import javax.swing.JFrame;

class PartnerFilter extends TrackerFilter implements TrackerWindow {

	private String partnerName;
	private String partnerType;

	/**
	 * Only the super constructor runs, and it calls reset, so both fields start from the active
	 * config.
	 */
	public PartnerFilter(RunBasePane parent, int mode) {
        super(parent, mode);
    }

	public FilterConfig getConfig() {
		return TrackerConfig.getInstance().getEventView().getArchiveFilter();
	}

	public FilterConfig getDefaultConfig() {
		return TrackerConfig.getInstance().getEventView().getRuntimeFilter();
	}

	public void attach(JFrame parent) {
		reset();

		EventsFilterDialog dialog = new EventsFilterDialog(parent, this);

		if (dialog.showDialog() == 0) {
			getOwner().refresh();
		}
	}

	public void reset() {
		super.reset();

		EventFilter filter = (EventFilter) getActiveConfig();

		partnerType = filter.getEventLevel();
		partnerName = filter.getServiceType();
	}

	public void refresh() {
		super.refresh();

		EventFilter filter = (EventFilter) getActiveConfig();

		filter.setEventLevel(partnerType);
		filter.setServiceType(partnerName);
	}

	public final String getPartnerName() {
		return partnerName;
	}

	public final void setPartnerName(String value) {
		partnerName = value;
	}

	public final String getPartnerType() {
		return partnerType;
	}

	public final void setPartnerType(String value) {
		partnerType = value;
	}

	public int countRecords(DbTable db) {
		LongPair dateRange = getDateRange();
		long startTime = dateRange.getFirst();
		long stopTime = dateRange.getSecond();

		WhereClauseBuilder where = new WhereClauseBuilder(db);
		if (startTime != 0L) {
			if (!where.isEmpty()) {
				where.and();
			}
			where.openParen();
			where.whereGreaterOrEqual(4352, startTime);
			where.closeParen();
		}
		if (stopTime != 0L) {
			if (!where.isEmpty()) {
				where.and();
			}
			where.openParen();
			where.whereLessOrEqual(4352, stopTime);
			where.closeParen();
		}
		// These strings have no all label. Null or empty is the only value that skips the clause;
		// any other text is passed to whereEquals as it stands.
		if (!isBlank(partnerName)) {
			if (!where.isEmpty()) {
				where.and();
			}
			where.openParen();
			where.whereEquals(4353, partnerName);
			where.closeParen();
		}
		if (!isBlank(partnerType)) {
			if (!where.isEmpty()) {
				where.and();
			}
			where.openParen();
			where.whereEquals(4354, partnerType);
			where.closeParen();
		}

		db.setFilter(where);
		// Orders by column 1 here, where the alert and audit filters use 2.
		db.setOrderBy(1);
		db.selectAll();

		return db.getRowCount();
	}
}
