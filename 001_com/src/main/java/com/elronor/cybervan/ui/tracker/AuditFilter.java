/*
 * Audit filter: beside the inherited date window and limit it keeps category, pane and event
 * selections, which reset copies from the active UserFilter config and refresh copies back. Pane
 * and event are held as localized labels. Two label-to-code tables, filled in the constructor,
 * turn these labels into the integer codes that countRecords compares. attach reloads from config,
 * shows AuditFilterDialog and refreshes the owning pane when the dialog returns 0.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.ui.tracker.config.FilterConfig;
import com.elronor.cybervan.ui.tracker.config.TrackerConfig;
import com.elronor.cybervan.ui.tracker.config.UserFilter;

import java.text.Collator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;

class AuditFilter extends TrackerFilter implements TrackerWindow {

	public static final String ALL_AUDIT_LABEL = messages.getString("DLG_AUDIT_FILTER_ALL");
	private String category;
	private String pane;
	private String event;
	/**
	 * Keys are message-bundle labels and values are the integer codes matched in countRecords. A
	 * selected pane or event must be one of these keys for its lookup to yield a code.
	 */
	private Hashtable paneIds = new Hashtable();
	private Hashtable eventIds = new Hashtable();

	public AuditFilter(RunBasePane owner, int mode) {
		// The super constructor calls the overridden reset before this class's field initializers
		// run. Category, pane and event have no initializers, so their loaded values survive. The
		// tables are created afterwards and filled here.
		super(owner, mode);

		populatePanes();
		populateEvents();
	}

	public FilterConfig getConfig() {
		return TrackerConfig.getInstance().getAuditView().getArchiveFilter();
	}

	public FilterConfig getDefaultConfig() {
		return TrackerConfig.getInstance().getAuditView().getRuntimeFilter();
	}

	public void attach(JFrame parent) {
		reset();

		AuditFilterDialog auditFilterDlg = new AuditFilterDialog(parent, this);

		if (auditFilterDlg.showDialog() == 0) {
			getOwner().refresh();
		}
	}
	public void reset() {
		super.reset();

		UserFilter userFilter = (UserFilter) getActiveConfig();

		category = userFilter.getUserId();
		pane = userFilter.getType();
		event = userFilter.getAction();
	}

	public void refresh() {
		super.refresh();

		UserFilter userFilter = (UserFilter) getActiveConfig();

		userFilter.setUserId(category);
		userFilter.setType(pane);
		userFilter.setAction(event);
	}

	public final String getCategory() {
		return category;
	}

	public final void setCategory(String value) {
		// Blank values map to the all label, which countRecords treats as no restriction; setPane
		// and setEvent do the same.
		category = isBlank(value) ? AuditFilterDialog.ALL_LABEL : value;
	}

	public final String getPane() {
		return pane;
	}

	public final void setPane(String value) {
		pane = isBlank(value) ? AuditFilterDialog.ALL_LABEL : value;
	}

	public final String getEvent() {
		return event;
	}

	public final void setEvent(String value) {
		event = isBlank(value) ? AuditFilterDialog.ALL_LABEL : value;
	}

	/**
	 * Names come in Hashtable key order, not insertion order, and each call builds a new vector.
	 */
	public Vector getPaneNames() {
		Vector names = new Vector();
		if (paneIds != null) {
			for (Enumeration e = paneIds.keys(); e.hasMoreElements(); ) {
				names.addElement(e.nextElement());
			}
		}
		return names;
	}

	public Vector getEventNames() {
		Vector names = new Vector();
		if (eventIds != null) {
			for (Enumeration e = eventIds.keys(); e.hasMoreElements(); ) {
				names.addElement(e.nextElement());
			}
		}

		return names;
	}

	private void populatePanes() {
		paneIds.put(messages.getString("PANE_AUDIT_COMPANY"), new Integer(1));
		paneIds.put(messages.getString("PANE_AUDIT_PARAMETERS"), new Integer(5));
		paneIds.put(messages.getString("PANE_AUDIT_SCHEDULE"), new Integer(4));
		paneIds.put(messages.getString("PANE_AUDIT_PARTNER"), new Integer(2));
		paneIds.put(messages.getString("PANE_AUDIT_USER"), new Integer(3));
		paneIds.put(messages.getString("PANE_AUDIT_ACTIVATOR"), new Integer(11));
		paneIds.put(messages.getString("PANE_AUDIT_CRL"), new Integer(17));
	}

	private void populateEvents() {
		eventIds.put(messages.getString("PANE_AUDIT_ADDED"), new Integer(100));
		eventIds.put(messages.getString("PANE_AUDIT_DELETED"), new Integer(102));
		eventIds.put(messages.getString("PANE_AUDIT_UPDATED"), new Integer(101));
		eventIds.put(messages.getString("PANE_AUDIT_CERT_ADDED"), new Integer(103));
		eventIds.put(messages.getString("PANE_AUDIT_CERT_RETIRED"), new Integer(104));
		eventIds.put(messages.getString("PANE_AUDIT_CERT_INACTIVE"), new Integer(105));
		eventIds.put(messages.getString("PANE_AUDIT_CERT_PENDING"), new Integer(106));
		eventIds.put(messages.getString("PANE_AUDIT_CERT_ACTIVE"), new Integer(107));
	}

	public int countRecords(DbTable db) {
		Collator collator = Collator.getInstance();

		LongPair dateRange = getDateRange();
		long startTime = dateRange.getFirst();
		long stopTime = dateRange.getSecond();

		WhereClauseBuilder where = new WhereClauseBuilder(db);

		if (startTime != 0L) {
			if (!where.isEmpty()) {
				where.and();
			}
			where.openParen();
			where.whereGreaterOrEqual(1537, startTime);
			where.closeParen();
		}
		if (stopTime != 0L) {
			if (!where.isEmpty()) {
				where.and();
			}
			where.openParen();
			where.whereLessOrEqual(1537, stopTime);
			where.closeParen();
		}
		// Category is compared as the raw string, while pane and event are first translated
		// through their tables. Any of the three equal to the all label adds no clause. Example:
		// the company pane label and the deleted event label add (1538 = 1) AND (1539 = 102) after
		// any date clauses.
		if (!collator.equals(category, AuditFilterDialog.ALL_LABEL)) {
			if (!where.isEmpty()) {
				where.and();
			}
			where.openParen();
			where.whereEquals(1536, category);
			where.closeParen();
		}
		if (!collator.equals(pane, AuditFilterDialog.ALL_LABEL)) {
			if (!where.isEmpty()) {
				where.and();
			}
			where.openParen();
			where.whereEquals(1538, paneIds.get(pane));
			where.closeParen();
		}
		if (!collator.equals(event, AuditFilterDialog.ALL_LABEL)) {
			if (!where.isEmpty()) {
				where.and();
			}
			where.openParen();
			where.whereEquals(1539, eventIds.get(event));
			where.closeParen();
		}

		db.setFilter(where);
		db.setOrderBy(2);
		db.selectAll();

		return db.getRowCount();
	}
}
