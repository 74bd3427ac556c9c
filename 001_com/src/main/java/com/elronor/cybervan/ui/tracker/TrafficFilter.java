/*
 * Abstract base for traffic filters: it adds source, direction, destination, reliability,
 * acknowledgement and sent-status criteria to the tracker window. Its setters turn blank or
 * unknown values into an all label. Subclasses supply their option lists and countRecords and call
 * addCriteria with their own column codes. addCriteria builds the time and source clause through
 * createCriteria, appends each further criterion, applies the clause to the table and returns the
 * row count.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;

import java.text.Collator;
import java.util.Vector;

public abstract class TrafficFilter extends TrackerFilter implements TrackerWindow {

	public static final String ALL_TRAFFIC_LABEL = messages.getString("DLG_TRAFFIC_FILTER_ALL");
	public static final String ACKNOWLEDGED_LABEL = messages.getString("DLG_TRAFFIC_FILTER_ACKNOWLEDGED");
	public static final String ACK_NOT_REQUESTED_LABEL = messages.getString("DLG_TRAFFIC_FILTER_ACK_NOT_REQUESTED");
	public static final String NOT_ACKNOWLEDGED_LABEL = messages.getString("DLG_TRAFFIC_FILTER_NOT_ACKNOWLEDGED");
	public static final String REJECTED_LABEL = messages.getString("DLG_TRAFFIC_FILTER_REJECTED");
	public static final String REJ_OR_NOT_ACK_LABEL = messages.getString("DLG_TRAFFIC_FILTER_REJ_OR_NOT_ACK");
	protected String sourceName;
	protected String sourceDirection;
	protected String destinationName;
	protected String reliabilityFilter;
	protected String ackFilter;
	protected String sentFilter;
	/**
	 * One Collator, shared by every instance, for the label comparisons below.
	 */
	protected static Collator collator = Collator.getInstance();

	public TrafficFilter(RunBasePane owner, int mode) {
        super(owner, mode);
    }

	public abstract Vector getSourceOptions();

	public abstract Vector getDirectionOptions();

	public abstract Vector getAckOptions();

	/**
	 * Defaults that subclasses can override: no custom range, all rows allowed.
	 */
	public boolean supportsCustomRange() {
		return false;
	}

	public boolean supportsAllRows() {
		return true;
	}

	public final String getSentFilter() {
		return sentFilter;
	}

	public final void setSentFilter(String value) {
		// Blank becomes the all-status label, which addAckCriterion treats as no restriction.
		sentFilter = isBlank(value) ? TrafficFilterDialog.FILTER_ALL_STATUS_LABEL : value;
	}

	public final String getSourceName() {
		return sourceName;
	}

	public final void setSourceName(String value) {
		sourceName = value;
	}

	public final String getSourceDirection() {
		return sourceDirection;
	}

	public final void setSourceDirection(String value) {
		sourceDirection = isBlank(value) ? TrafficFilterDialog.FILTER_ALL_LABEL : value;
	}

	public final String getDestinationName() {
		return destinationName;
	}

	public final void setDestinationName(String value) {
		destinationName = isBlank(value) ? TrafficFilterDialog.FILTER_ALL_LABEL : value;
	}

	public final String getReliabilityFilter() {
		return reliabilityFilter;
	}

	public final void setReliabilityFilter(String value) {
		if (!isBlank(value)) {
			// Only the both, inbound and outbound labels are kept; blank or any other text becomes
			// the both label.
			if ((collator.equals(value, TrafficFilterDialog.FILTER_BOTH_LABEL)) || (collator.equals(value, TrafficFilterDialog.FILTER_INBOUND_LABEL)) || (collator.equals(value, TrafficFilterDialog.FILTER_OUTBOUND_LABEL))) {
				reliabilityFilter = value;
			} else {
				reliabilityFilter = TrafficFilterDialog.FILTER_BOTH_LABEL;
			}
		} else {
			reliabilityFilter = TrafficFilterDialog.FILTER_BOTH_LABEL;
		}
	}

	public final String getAckFilter() {
		return ackFilter;
	}

	public final void setAckFilter(String value) {
		if (!isBlank(value)) {
			// The five named acknowledgement labels are kept; blank or unrecognized text becomes
			// the all-traffic label.
			if ((collator.equals(value, ACKNOWLEDGED_LABEL)) || (collator.equals(value, ACK_NOT_REQUESTED_LABEL)) || (collator.equals(value, NOT_ACKNOWLEDGED_LABEL)) || (collator.equals(value, REJECTED_LABEL)) || (collator.equals(value, REJ_OR_NOT_ACK_LABEL))) {
				ackFilter = value;
			} else {
				ackFilter = ALL_TRAFFIC_LABEL;
			}
		} else {
			ackFilter = ALL_TRAFFIC_LABEL;
		}
	}

	public abstract int countRecords(DbTable table);

	protected int addCriteria(DbTable db, long startTime, long stopTime, int timeColumn, int nameColumn, int ackColumn, int dirColumn, int destColumn, int statusColumn) {
		WhereClauseBuilder where;
		// rejected messages are never counted here
		if (collator.equals(ackFilter, REJECTED_LABEL)) {
			return 0;
		}
		where = createCriteria(db, startTime, stopTime, timeColumn, nameColumn);

		// Pairing follows the code: sourceDirection goes to dirColumn, sentFilter goes to
		// statusColumn through addAckCriterion, and ackFilter goes to ackColumn through
		// addDirectionCriterion.
		addStringCriterion(where, sourceDirection, dirColumn);
		addStringCriterion(where, destinationName, destColumn);
		addAckCriterion(where, sentFilter, statusColumn);
		addDirectionCriterion(where, ackFilter, ackColumn);

		db.setFilter(where);
		// Orders by the low byte of the time column code plus one. For example, 4352 & 0xFF is 0,
		// giving column 1.
		db.setOrderBy((timeColumn & 0xFF) + 1);
		db.selectAll();

		return db.getRowCount();
	}

	protected void addStringCriterion(WhereClauseBuilder where, String value, int column) {
		// Skipped when the value is the all label, which the direction and destination setters put
		// in place of blanks.
		if (!collator.equals(value, TrafficFilterDialog.FILTER_ALL_LABEL)) {
			if (!where.isEmpty()) {
				where.and();
			}
			where.openParen();
			where.whereEquals(column, value);
			where.closeParen();
		}
	}

	protected void addAckCriterion(WhereClauseBuilder where, String value, int column) {
		// The non-MDN label becomes column <> "MDN", the all-status label adds nothing, and any
		// other text must equal the column value.
		if (collator.equals(value, TrafficFilterDialog.FILTER_NON_MDNS_LABEL)) {
			if (!where.isEmpty()) {
				where.and();
			}
			where.openParen();
			where.whereNotEquals(column, "MDN");
			where.closeParen();
		} else if (!collator.equals(value, TrafficFilterDialog.FILTER_ALL_STATUS_LABEL)) {
			if (!where.isEmpty()) {
				where.and();
			}
			where.openParen();
			where.whereEquals(column, value);
			where.closeParen();
		}
	}

	protected void addDirectionCriterion(WhereClauseBuilder where, String value, int column) {
		if (!collator.equals(value, ALL_TRAFFIC_LABEL)) {
			if (!where.isEmpty()) {
				where.and();
			}
			where.openParen();
			// Not acknowledged and rejected-or-not-acknowledged both exclude codes 1 and 3 inside
			// one parenthesis. Acknowledged matches 1 and not requested matches 3. The rejected
			// label never arrives here through addCriteria, which returns 0 first.
			if ((collator.equals(value, NOT_ACKNOWLEDGED_LABEL)) || (collator.equals(value, REJ_OR_NOT_ACK_LABEL))) {
				where.whereNotEquals(column, 1);
				where.and();
				where.whereNotEquals(column, 3);
			} else if (collator.equals(value, ACKNOWLEDGED_LABEL)) {
				where.whereEquals(column, 1);
			} else if (collator.equals(value, ACK_NOT_REQUESTED_LABEL)) {
				where.whereEquals(column, 3);
			}
			where.closeParen();
		}
	}

	/**
	 * Starts a new clause with the time bounds, each skipped when 0, and the source name, skipped
	 * only when null or empty. Callers append further criteria to the returned builder before
	 * applying it.
	 */
	protected WhereClauseBuilder createCriteria(DbTable table, long startTime, long stopTime, int timeColumn, int nameColumn) {
		WhereClauseBuilder where = new WhereClauseBuilder(table);
		if (startTime != 0L) {
			if (!where.isEmpty()) {
				where.and();
			}
			where.openParen();
			where.whereGreaterOrEqual(timeColumn, startTime);
			where.closeParen();
		}
		if (stopTime != 0L) {
			if (!where.isEmpty()) {
				where.and();
			}
			where.openParen();
			where.whereLessOrEqual(timeColumn, stopTime);
			where.closeParen();
		}
		if (!isBlank(sourceName)) {
			if (!where.isEmpty()) {
				where.and();
			}
			where.openParen();
			where.whereEquals(nameColumn, sourceName);
			where.closeParen();
		}
		return where;
	}
}
