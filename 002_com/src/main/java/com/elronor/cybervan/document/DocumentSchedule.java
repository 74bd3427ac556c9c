/*
 * Wraps one schedule, keyed by its id, as a document whose rows come from several tables. The main
 * row's column 10500 holds the type, which decides what else is loaded or created: one extra row
 * for types 2 and 3, a weekday list for type 4, and otherwise a list of rows for type 1. Instances
 * either load by id or start blank from a type. Saving picks a free random id for new schedules
 * and stamps it on the dependent rows before DocumentBase writes everything. The five query
 * objects are static, so every instance shares them.
 */
package com.elronor.cybervan.document;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.EventLog;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.helper.Toolbox;

import java.util.Random;
import java.util.ResourceBundle;
import java.util.Vector;

public class DocumentSchedule extends DocumentBase

{
    /**
     * Localized strings for the weekday names and the default times of a new type 3 schedule.
     */
    private static ResourceBundle messages = Toolbox.getResourceBundle();

    public static final int TYPE_BASE = 0;
    public static final int TYPE_FIRST = 1;

    public static final int TYPE_SECOND = 2;

    public static final int TYPE_THIRD = 3;

    public static final int TYPE_FOURTH = 4;



    /**
     * Built once and then shared by every instance, using the connection of whichever instance
     * first needs it. Each getter resets its query before returning it, so callers must set their
     * own where clause each time.
     */
    static DbQuery mainQuery = null;

    static DbQuery secondaryQuery = null;

    static DbQuery tertiaryQuery = null;

    static DbQuery listQuery = null;

    static DbQuery weekdayQuery = null;



    /**
     * Registered in slot 0 with DocumentBase; its column 10496 holds the schedule id and column
     * 10500 holds the type.
     */
    private Row primaryRecord = null;

    private Row secondaryRecord = null;

    private Row tertiaryRecord = null;

    private Vector recordList = null;

    private Vector weekdayList = null;

    /**
     * Size of the record list when it was loaded, so hasChanges can report rows that were added or
     * removed.
     */
    private int initialCount;

    String scheduleId;



    public static final int ACTION_NONE = 0;

    public static final int ACTION_ADD = 1;

    public static final int ACTION_UPDATE = 1;


    /**
     * Loads the main row whose column 10496 equals id. If no row matches, it starts a new row with
     * that id, so this constructor never leaves the primary record null.
     */
    public DocumentSchedule(DBConnect connect, String id) {

        super(connect, "DocumentSchedule");



        this.scheduleId = id;

        this.recordKey = this.scheduleId;

        this.documentType = 4;



        DbQuery query = getMainQuery();

        WhereClause where = new WhereClause();

        where.addRawCondition(query.getColumn(10496), WhereClause.EQUALS, this.scheduleId);

        query.setWhere(where);

        query.execute();

        this.primaryRecord = query.first();

        if (this.primaryRecord == null) {

            this.primaryRecord = query.newRow();



            this.primaryRecord.setString(10496, this.scheduleId);

        }



        setRecord(this.primaryRecord, 0);

        // Type is compared as text. "2" loads the secondary row, "3" the tertiary row and "4" the
        // weekday list. Any other value, including "1" or a new row's unset type, loads the record
        // list.
        if (this.primaryRecord.getString(10500).equals(new Integer(2).toString())) {

            query = getSecondaryQuery();

            where = new WhereClause();

            where.addRawCondition(query.getColumn(9728), WhereClause.EQUALS, this.scheduleId);

            query.setWhere(where);

            query.execute();

            this.secondaryRecord = query.first();

            // When no matching row exists, slot 1 stays unregistered and the getter returns null.
            if (this.secondaryRecord != null)

                setRecord(this.secondaryRecord, 1);

        } else if (this.primaryRecord.getString(10500).equals(new Integer(3).toString())) {

            query = getTertiaryQuery();

            where = new WhereClause();

            where.addRawCondition(query.getColumn(10752), WhereClause.EQUALS, this.scheduleId);

            query.setWhere(where);

            query.execute();

            this.tertiaryRecord = query.first();

            if (this.tertiaryRecord != null)

                setRecord(this.tertiaryRecord, 1);

        } else if (this.primaryRecord.getString(10500).equals(new Integer(4).toString())) {

            this.weekdayList = loadWeekdayRows();

        } else {

            this.recordList = loadRecordList();

            this.initialCount = this.recordList.size();

        }

    }


    /**
     * Returns true if any list row is modified, or if the list has grown or shrunk since it was
     * loaded. Otherwise it defers to the base check of the registered records. For example,
     * loading 3 rows and removing 1 gives 2 ≠ 3, so true.
     */
    public boolean hasChanges() {

        int count;

        if (this.recordList != null) {

            count = this.recordList.size();

            Object o = null;

            for (int j = 0; j < count; j++) {

                Row row = (Row) this.recordList.elementAt(j);

                if (row.isAnyModified()) {

                    return true;

                }

            }

        }

        if ((this.recordList != null) && (this.initialCount != this.recordList.size())) {

            return true;

        }

        return super.hasChanges();

    }



    /**
     * Gathers every list row whose column 9984 equals the schedule id, in the order the query
     * returns them. It yields an empty Vector when nothing matches.
     */
    private Vector loadRecordList() {

        DbQuery query = getListQuery();

        WhereClause where = new WhereClause();

        where.addRawCondition(query.getColumn(9984), WhereClause.EQUALS, this.scheduleId);

        query.setWhere(where);

        query.execute();

        Row row = query.first();

        Vector rows = new Vector();

        while (row != null) {

            rows.addElement(row);

            row = query.next();

        }

        return rows;

    }


    /**
     * Each element is a two-element Vector: column 18433 as stored, then the localized day name
     * for column 18434. Results are ordered through setOrderBy(2) and setSortOrder(1).
     */
    private Vector loadWeekdayRows() {

        DbQuery query = getWeekdayQuery();

        WhereClause where = new WhereClause();

        where.addRawCondition(query.getColumn(18432), WhereClause.EQUALS, this.scheduleId);

        query.setWhere(where);

        query.setOrderBy(2);

        query.setSortOrder(1);

        query.execute();

        Row row = query.first();

        Vector rows = new Vector();

        while (row != null) {

            Vector entry = new Vector();

            entry.addElement(row.getString(18433));

            entry.addElement(dayName(row.getString(18434)));

            rows.addElement(entry);

            row = query.next();

        }

        return rows;

    }



    /**
     * Maps "1" to "6" onto Monday to Saturday. Any other value, for example "7" or "0", falls
     * through to Sunday.
     */
    private String dayName(String day) {

        if (day.equals("1"))

            return messages.getString("DLG_SCHED_ARC_MONDAY");

        if (day.equals("2"))

            return messages.getString("DLG_SCHED_ARC_TUESDAY");

        if (day.equals("3"))

            return messages.getString("DLG_SCHED_ARC_WEDNESDAY");

        if (day.equals("4"))

            return messages.getString("DLG_SCHED_ARC_THURSDAY");

        if (day.equals("5"))

            return messages.getString("DLG_SCHED_ARC_FRIDAY");

        if (day.equals("6"))

            return messages.getString("DLG_SCHED_ARC_SATURDAY");

        return messages.getString("DLG_SCHED_ARC_SUNDAY");

    }



    /**
     * Replaces the schedule's weekday rows: it deletes every row matching the id, inserts one row
     * per entry, then commits. Element 0 of each entry goes to column 18433 and element 1 to
     * column 18434, both cast to String.
     */
    public void saveWeekdayRows(Vector entries) {

        DbQuery query = getWeekdayQuery();

        WhereClause where = new WhereClause();

        where.addRawCondition(query.getColumn(18432), WhereClause.EQUALS, this.scheduleId);

        query.setWhere(where);

        query.deleteWhereFilter();

        Object o = null;

        for (int i = 0; i < entries.size(); i++) {

            Vector entry = (Vector) entries.elementAt(i);

            Row row = query.newRow();

            row.setString(18432, this.scheduleId);

            row.setString(18433, (String) entry.elementAt(0));

            row.setString(18434, (String) entry.elementAt(1));

            query.insertRow(row);

        }

        query.commit();

    }



    /**
     * Each getter creates its query on first use and then resets it, so a filter or ordering from
     * an earlier call does not carry over.
     */
    private DbQuery getMainQuery() {

        if (mainQuery == null) {

            mainQuery = new DbQuery(this.connection, 10496);

        }

        mainQuery.reset();

        return mainQuery;

    }


    private DbQuery getSecondaryQuery() {

        if (secondaryQuery == null) {

            secondaryQuery = new DbQuery(this.connection, 9728);

        }

        secondaryQuery.reset();

        return secondaryQuery;

    }


    private DbQuery getTertiaryQuery() {

        if (tertiaryQuery == null) {

            tertiaryQuery = new DbQuery(this.connection, 10752);

        }

        tertiaryQuery.reset();

        return tertiaryQuery;

    }



    private DbQuery getListQuery() {

        if (listQuery == null) {

            listQuery = new DbQuery(this.connection, 9984);

        }

        listQuery.reset();

        return listQuery;

    }



    private DbQuery getWeekdayQuery() {

        if (weekdayQuery == null) {

            weekdayQuery = new DbQuery(this.connection, 18432);

        }

        weekdayQuery.reset();

        return weekdayQuery;

    }



    /**
     * Starts a blank, unsaved schedule of the given type. scheduleId stays null until saveDocument
     * assigns one.
     */
    public DocumentSchedule(DBConnect connect, int type) {

        super(connect, "DocumentSchedule");



        this.connection = connect;

        this.primaryRecord = getMainQuery().newRow();

        this.primaryRecord.setString(10500, "" + type);

        setRecord(this.primaryRecord, 0);



        // Type 2 starts its secondary row with a localized default in column 9729. Type 3 starts
        // its tertiary row with localized defaults in columns 10754 and 10755.
        if (type == 2) {

            this.secondaryRecord = getSecondaryQuery().newRow();

            setRecord(this.secondaryRecord, 1);

            this.secondaryRecord.setString(9729, ORMLib.getText("cyc_id_1_423"));

        } else if (type == 3) {

            this.tertiaryRecord = getTertiaryQuery().newRow();

            setRecord(this.tertiaryRecord, 1);

            this.tertiaryRecord.setString(10754, messages.getString("DLG_EDIT_DATE_12AM"));

            this.tertiaryRecord.setString(10755, messages.getString("DLG_EDIT_DATE_12PM"));

        } else if (type == 4) {

            // no extra record for this type

        } else if (type == 1) {

            // Type 1 starts with an empty list, so initialCount is 0 and the first added row makes
            // hasChanges true.
            this.recordList = new Vector();

            this.initialCount = this.recordList.size();

        } else {

            // An unknown type is logged and the constructor returns early, so column 10498 is not
            // set and only the primary row exists.
            EventLog.logEvent(2, 2816, ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_422"), ORMUtil.getLocale(), new Integer(type)));

            return;

        }

        // Reached for types 1 to 4 only.
        this.primaryRecord.setString(10498, "2");

    }


    public int getType() {

        // Parses column 10500; text that is not an integer throws NumberFormatException.
        return new Integer(getPrimaryRecord().getString(10500)).intValue();

    }


    public Row getPrimaryRecord() {

        return this.primaryRecord;

    }


    public Row getSecondaryRecord() {

        return this.secondaryRecord;

    }

        public Row getTertiaryRecord() {

        return this.tertiaryRecord;

    }

        public Vector getRecordList() {

        return this.recordList;

    }

        public Vector getWeekdayList() {

        return this.weekdayList;

    }


    /**
     * Loads the list from the database first if it is still null, so new rows join the stored
     * ones. It always returns true.
     */
    public boolean addRecord(Row row) {

        boolean result = true;

        if (this.recordList == null) {

            this.recordList = loadRecordList();

        }

        this.recordList.addElement(row);

        return result;

    }



    /**
     * The row comes from the list query but is not attached; pass it to addRecord to include it.
     */
    public Row newRecord() {

        return getListQuery().newRow();

    }



    /**
     * Each create method acts only when its row is null and reports whether it made one. The
     * secondary and tertiary rows both register in slot 1, so a document holds at most one of
     * them.
     */
    private boolean createPrimaryRecord(String id) {

        boolean created = false;

        if (this.primaryRecord == null) {

            this.primaryRecord = getMainQuery().newRow();

            this.primaryRecord.setString(10496, id);

            setRecord(this.primaryRecord, 0);

            created = true;

        }

        return created;

    }


    private boolean createSecondaryRecord(String id) {

        boolean created = false;

        if (this.secondaryRecord == null) {

            this.secondaryRecord = getSecondaryQuery().newRow();

            this.secondaryRecord.setString(9728, id);

            setRecord(this.secondaryRecord, 1);

            created = true;

        }

        return created;

    }


    private boolean createTertiaryRecord(String id) {

        boolean created = false;

        if (this.tertiaryRecord == null) {

            this.tertiaryRecord = getTertiaryQuery().newRow();

            this.tertiaryRecord.setString(10752, id);

            setRecord(this.tertiaryRecord, 1);

            created = true;

        }

        return created;

    }


    /**
     * Returns true only when this call did the load.
     */
    public boolean ensureRecordList(String id) {

        boolean loaded = false;

        if (this.recordList == null) {

            this.recordList = loadRecordList();

            loaded = true;

        }

        return loaded;

    }

        /**
         * A new schedule gets its id here, before any write. The id is also copied into the
         * secondary or tertiary key, and below into column 9984 of every list row, so all rows
         * point at the same schedule.
         */
        public boolean saveDocument() {

        int count = 0;

        if (this.scheduleId == null) {

            this.scheduleId = generateScheduleId(this.primaryRecord);

            if (this.secondaryRecord != null) {

                this.secondaryRecord.setString(9728, this.scheduleId);

            }

            if (this.tertiaryRecord != null) {

                this.tertiaryRecord.setString(10752, this.scheduleId);

            }

        }

        Object o;

        if (this.recordList != null) {

            count = this.recordList.size();

                        o = null;

            for (int j = 0; j < count; j++) {

                Row row = (Row) this.recordList.elementAt(j);

                row.setString(9984, this.scheduleId);

                if (row.isAnyModified()) {

                    row.isLoaded();

                }

            }

        }

        boolean saved = super.saveDocument();

        // On failure the connection is rolled back, so rows written before the error are
        // discarded.
        if (!saved) {

            rollbackDb();

        }

        return saved;

    }

        // picks random 16-bit ids until one is not yet in use
        private String generateScheduleId(Row row) {

        Random random = new Random();

        Object candidate = null;

        int value = 0;

        do {

            // Masking keeps the low 16 bits, giving 0 to 65535; for example nextInt() = -1 gives
            // 65535. The candidate is written into the row on each attempt, so the row ends with
            // the id that was returned.
            value = random.nextInt() & 0xFFFF;

            candidate = new Integer(value).toString();

            row.setString(10496, (String) candidate);

        } while (scheduleIdExists((String) candidate));

        return (String) candidate;

    }



    /**
     * Uses the Toolbox connection, not the document's own. It returns true when the lookup on
     * column 10496 returns more than zero rows.
     */
    public static boolean scheduleIdExists(String id) {

        DbQuery query = new DbQuery(Toolbox.getDbConnection(), 10496);

        WhereClause where = new WhereClause();

        where.addRawCondition(query.getColumn(10496), WhereClause.EQUALS, id);

        query.setWhere(where);

        if (query.execute() > 0) {

            return true;

        }

        return false;

    }



    /**
     * Proceeds only when noExistingRecord finds nothing for this id; otherwise it returns false.
     * When the primary row is null it returns true without acting. After a successful base commit
     * of a type 1 schedule, canDelete is called on each list row.
     */
    public boolean commitDocument() {

        boolean result = true;



        if (noExistingRecord()) {

            if (this.primaryRecord != null) {

                result = super.commitDocument();

                if ((result) && (getType() == 1) && (this.recordList != null)) {

                    int count = this.recordList.size();

                    Object o = null;

                    for (int j = 0; j < count; j++) {

                        Row row = (Row) this.recordList.elementAt(j);

                        row.canDelete();

                    }

                }

            }

        } else {

            result = false;

        }

        return result;

    }

        /**
         * True when no row of the 6656 query has column 6657 equal to the schedule id.
         */
        private boolean noExistingRecord() {

        boolean result = true;

        DbQuery query = new DbQuery(this.connection, 6656);

        WhereClause where = new WhereClause();

        where.addRawCondition(query.getColumn(6657), WhereClause.EQUALS, this.scheduleId);

        query.setWhere(where);

        query.execute();

        Row row = query.first();

        if (row != null) {

            result = false;

        }

        return result;

    }



    /**
     * The row leaves the list only if canDelete() returns true. An index outside the list makes
     * Vector.elementAt throw ArrayIndexOutOfBoundsException.
     */
    public boolean removeRecord(int index) {

        boolean removed = false;

        if (this.recordList != null) {

            Row row = (Row) this.recordList.elementAt(index);

            removed = row.canDelete();

            if (removed) {

                this.recordList.removeElementAt(index);

                row.isEnabled();

            }

        }

        return removed;

    }


    /**
     * Fails when this document has no primary row or the two types differ. Otherwise it copies
     * each row into the target under a freshly generated id, and writes the current time in
     * milliseconds, as text, to column 10501. List rows are appended to the target's list, which
     * must already exist, as it does for a type 1 target made by the type constructor.
     */
    public boolean copyTo(DocumentSchedule target) {

        boolean result = true;

        if ((this.primaryRecord == null) || (getType() != target.getType())) {

            result = false;

        } else {

            target.primaryRecord = this.primaryRecord.copy();

            target.setRecord(target.primaryRecord, 0);

            generateScheduleId(target.primaryRecord);

            target.primaryRecord.setString(10501, new Long(System.currentTimeMillis()).toString());

            if (this.secondaryRecord != null) {

                target.secondaryRecord = this.secondaryRecord.copy();

                // The copied dependent rows take the target's new id rather than the source's.
                target.secondaryRecord.setString(9728, target.primaryRecord.getString(10496));

                target.setRecord(target.secondaryRecord, 1);

            }

            if (this.tertiaryRecord != null) {

                target.tertiaryRecord = this.tertiaryRecord.copy();

                target.tertiaryRecord.setString(10752, target.primaryRecord.getString(10496));

                target.setRecord(target.tertiaryRecord, 1);

            }

            if ((this.recordList != null) && (this.recordList.size() > 0)) {

                for (int i = 0; i < this.recordList.size(); i++) {

                    target.recordList.addElement(((Row) this.recordList.elementAt(i)).copy());

                }

            }

        }

        return result;

    }


    public void onSaved() {

        super.onSaved();

    }



    public static boolean isRunnable(DocumentSecurity document) {

        return hasFlag(document, 8705);

    }


    public static boolean isSuspended(DocumentSecurity document) {

        return hasFlag(document, 8708);

    }



    /**
     * Same result as isRunnable.
     */
    public static boolean isRunnableNow(DocumentSecurity document) {

        return isRunnable(document);

    }

        public static boolean isCancelled(DocumentSecurity document) {

        return hasFlag(document, 8706);

    }


    /**
     * A null document or a missing fourth record counts as unset, so each status check returns
     * false rather than throwing.
     */
    private static boolean hasFlag(DocumentSecurity document, int flag) {

        if (document == null)

            return false;

        Row row = document.getFourthRecord();

        if (row == null)

            return false;

        return row.isSet(flag);

    }


    public static DocumentSchedule createByType(DBConnect connect, int type) {

        return new DocumentSchedule(connect, type);

    }

        public static DocumentSchedule createById(DBConnect connect, String id) {

        return new DocumentSchedule(connect, id);

    }


    /**
     * Loads the source by id, builds a blank document of the same type and copies into it. The
     * copy is returned unsaved.
     */
    public static DocumentSchedule duplicate(DBConnect connect, String id) {

        DocumentSchedule source = new DocumentSchedule(connect, id);

        DocumentSchedule copy = new DocumentSchedule(connect, source.getType());

        source.copyTo(copy);

        return copy;

    }


    /**
     * Loads the schedule and returns the result of commitDocument, which is false when a row in
     * the 6656 query still refers to this id.
     */
    public static boolean deleteById(DBConnect connect, String id) {

        DocumentSchedule document = new DocumentSchedule(connect, id);

        return document.commitDocument();

    }

}
