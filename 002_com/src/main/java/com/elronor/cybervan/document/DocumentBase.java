/*
 * Keeps a document as a cache of DbRecord rows and sends every typed get or set to the first
 * cached row whose table code equals the field code with its low byte masked off, encrypting and
 * decrypting sensitive fields on the way. Values are always held as strings: ints, longs, booleans
 * and dates become text before the shared setStringValue and are parsed back from getString3. A
 * lock row, keyed by documentType and recordKey, is read by loadRecordLocked or inserted by
 * lockDocument, and removed by unlockDocument. saveDocument validates and commits the rows, and
 * commitDocument deletes them; both then write audit rows and send a change notice through
 * logAuditChanges. The records Vector, currentRecord and recordLocked are state that these steps
 * read and change in turn.
 */
package com.elronor.cybervan.document;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.helper.ControllerHelper;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.util.Encryption;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Vector;

//=====================================================================
//
// Description:        Manages many of the normal document operations
//
//=====================================================================
public class DocumentBase implements RecordAccessor, AttributeStore, Persistable, DocumentNames {

    /**
     * Type of operation for change audit logging.
     */
    public static final int TYPE_ACTION_ADD = 1;

    /**
     * Type of operation for change audit logging.
     */
    public static final int TYPE_ACTION_EDIT = 2;

    /**
     * Type of operation for change audit logging.
     */
    public static final int TYPE_ACTION_DELETE = 3;

    /**
     * Type of operation for change audit logging.
     */
    public static final int TYPE_ACTION_COPY = 4;

    /**
     * Type of operation for change audit logging.
     */
    public static final int TYPE_ACTION_ENABLE = 5;

    /**
     * Type of operation for change audit logging.
     */
    public static final int TYPE_ACTION_DISABLE = 6;

    /**
     * Type of operation for change audit logging.
     */
    public static final int TYPE_ACTION_IMPORT = 7;

    /**
     * Type of operation for change audit logging.
     */
    public static final int TYPE_ACTION_EXPORT = 8;

    /**
     * Type of operation for change audit logging.
     */
    public static final int TYPE_ACTION_RENAME = 9;

    /**
     * Type of operation for change audit logging.
     */
    public static final int TYPE_ACTION_MOVE = 10;

    /**
     * Type of operation for change audit logging.
     */
    public static final int TYPE_ACTION_RESET = 11;

    /**
     * Type of operation for change audit logging.
     */
    public static final int TYPE_ACTION_LOCK = 12;

    /**
     * Type of operation for change audit logging.
     */
    public static final int TYPE_ACTION_UNLOCK = 13;

    /**
     * Type of operation for change audit logging.
     */
    public static final int TYPE_ACTION_VALIDATE = 14;

    /**
     * Type of operation for change audit logging.
     */
    public static final int TYPE_ACTION_APPROVE = 15;

    /**
     * Type of operation for change audit logging.
     */
    public static final int TYPE_ACTION_REJECT = 16;

    /**
     * Event level for change audit logging.
     */
    public static final int LEVEL_NORMAL = 100;

    /**
     * Event level for change audit logging.
     */
    public static final int LEVEL_WARNING = 101;

    /**
     * Event level for change audit logging.
     */
    public static final int LEVEL_ERROR = 102;

    /**
     * Event level for change audit logging.
     */
    public static final int LEVEL_CRITICAL = 103;

    /**
     * Event level for change audit logging.
     */
    public static final int LEVEL_FATAL = 104;

    /**
     * Event level for change audit logging.
     */
    public static final int LEVEL_DEBUG = 105;

    /**
     * Event level for change audit logging.
     */
    public static final int LEVEL_TRACE = 106;

    /**
     * Event level for change audit logging.
     */
    public static final int LEVEL_INFO = 107;

    /**
     * Used to open every DbTable this class creates and for the commit and rollback of all writes,
     * including the lock and audit rows.
     */
    protected DBConnect connection = null;
    /**
     * Row cache; slots may be null and every loop skips them. The constructor pre-sizes it, so
     * slots 0 to 9 exist as nulls from the start.
     */
    protected Vector records       = null;
    protected String name         = null;
    /**
     * The lock row: either found by loadRecordLocked, in which case recordLocked stays false, or
     * inserted by lockDocument, in which case recordLocked is true. A non-null row with
     * recordLocked false makes saveDocument refuse to save.
     */
    protected DbRecord currentRecord;
    /**
     * True only after lockDocument inserted a lock row; unlockDocument deletes currentRecord only
     * while this is set.
     */
    protected boolean recordLocked;
    /**
     * Together with documentType this keys the lock row; while it is null, both loadRecordLocked
     * and lockDocument do nothing.
     */
    protected String recordKey;
    /**
     * Zero disables locking; logAuditChanges overwrites it for most subclasses before writing the
     * audit row.
     */
    protected int documentType;
    /**
     * Time of the last lockDocument call in milliseconds, also stored as the first column of the
     * lock row.
     */
    protected long lockTime;
    protected boolean auditEnabled;
    /**
     * Static, so it is shared by every document; each constructor sets it back to true, which
     * undoes an earlier setNotifyEnabled(false).
     */
    protected static boolean notifyEnabled;
    /**
     * When set, saveDocument raises the audit severity to warning even if no row reports an
     * update.
     */
    protected boolean forceUpdate;

    /**
     * Restriction level passed on when records are saved.
     */
    protected int userLevel = 1;

    /**
     * Set once the document's records have been committed.
     */
    private boolean committed = false;

    //-----------------------------------------------------------------
    private static final int MAX_CACHE = 10;
    /**
     * Extra empty slots added beyond the requested index when setRecord has to grow the cache.
     */
    private static final int MIN_CACHE = 5;
    //-----------------------------------------------------------------

    //-----------------------------------------------------------------
    //
    // Name:    DocumentBase
    // Type:    Constructor
    //
    // Parameter(s):
    //
    //           n - document name
    //
    //-----------------------------------------------------------------
    public DocumentBase(DBConnect cx, String n) {
        // The connection is kept as given; all later table work and commits use it.
        connection = cx;
        name       = n;
        records    = new Vector();
        // setSize fills the Vector with ten nulls so setElementAt on indexes 0 to 9 works without
        // growing it first.
        records.setSize(MAX_CACHE);
        currentRecord = null;
        recordLocked  = false;
        auditEnabled  = true;
        // Resets the static flag for every document, not just this one.
        notifyEnabled = true;
    }

    /**
     * Constructor for users with restriction levels.
     */
    public DocumentBase(DBConnect cx, String n, int restrict) {
        // userLevel is later passed to DbRecord.canRead when saving; the two-argument constructor
        // leaves it at 1.
        this(cx, n);
        userLevel = restrict;
    }

    //-----------------------------------------------------------------
    //
    // Name:    disableAudit
    // Type:    Method
    //
    // Description:
    //
    //    turn off audit logging
    //
    //-----------------------------------------------------------------
    public void disableAudit() {
        // Only the audit rows are skipped; logAuditChanges still sends the change notice while
        // notifyEnabled is true.
        auditEnabled = false;
    }

    //-----------------------------------------------------------------
    public void setPrimaryKey(String key) {
        // The key compared with the stored lock rows and written into a new one.
        recordKey = key;
    }

    //-----------------------------------------------------------------
    public void setForceUpdate(boolean var) {
        // Read once per saveDocument call, before the rows are checked.
        forceUpdate = var;
    }

    //-----------------------------------------------------------------
    public static void setNotifyEnabled(boolean var) {
        // Static: turning it off stops notices for every document until it is set again or a new
        // document is constructed.
        notifyEnabled = var;
    }

    //-----------------------------------------------------------------
    public int getDocumentType() {
        return documentType;
    }

    //-----------------------------------------------------------------
    public static String describeType(int type) {
        // Only add, edit, delete and copy have texts; any other action type returns null.
        String desc = null;

        switch (type) {
            case (TYPE_ACTION_ADD):
                desc = ORMLib.getText("cyc_id_1_393");
                break;
            case (TYPE_ACTION_EDIT):
                desc = ORMLib.getText("cyc_id_1_394");
                break;
            case (TYPE_ACTION_DELETE):
                desc = ORMLib.getText("cyc_id_1_395");
                break;
            case (TYPE_ACTION_COPY):
                desc = ORMLib.getText("cyc_id_1_303");
                break;
        }

        return desc;
    }

    //-----------------------------------------------------------------
    public Vector getRecords() {
        // Returns the live Vector itself, so callers that change it change this document's cache.
        return records;
    }

    //-----------------------------------------------------------------
    public String toString() {
        return name;
    }

    //------------------------------------------------------------------
    public void setRecord(DbRecord rs, int index) {
        // Grows past the index by MIN_CACHE: with size 10 and index 12, setSize(17) leaves slots
        // 10, 11 and 13 to 16 null and stores the row at 12.
        if (index >= records.size()) {
            records.setSize(index + MIN_CACHE);
        }

        records.setElementAt(rs, index);
    }

    //------------------------------------------------------------------
    public boolean removeRecord(int idx) {
        // Vector.removeElementAt shifts every later row down one index, so indexes kept by callers
        // move; an index out of range throws instead of returning false.
        records.removeElementAt(idx);
        return true;
    }

    //------------------------------------------------------------------
    /**
     * Use this only in the case of nonstandard records.
     *
     */
    public void setRecordObject(Object rs, int index) {
        // Unlike setRecord this does not grow the cache, so index must be below records.size() or
        // Vector throws. Non-DbRecord objects stored here are skipped by hasChanges but not by the
        // other loops, which cast every non-null slot to DbRecord.
        records.setElementAt(rs, index);
    }

    //------------------------------------------------------------------
    public boolean loadRecord(boolean autoCreate) {
        // autoCreate is passed on as the fatal flag, and the one-element array takes the dialog
        // answer, which this method then drops.
        return loadRecordLocked(autoCreate, new int[1]);
    }

    //------------------------------------------------------------------
    /**
     * Looks up an existing lock on this document; if one is found and
     * fatal is set, the user is asked and the answer is returned in regrant[0].
     */
    public boolean loadRecordLocked(boolean fatal, int[] regrant) {
        DbRecord rs;
        // Cleared first so callers see 0 whenever no dialog was shown.
        regrant[0] = 0;

        // A lock this instance already holds is not looked up again; the method reports false.
        if (recordLocked) {
            return false;
        }

        // Both a non-zero type and a key are required; otherwise no lookup is made and the result
        // is false.
        if (documentType != 0 && recordKey != null) {
            // Looks for a row of table 2816 whose column 2817 holds the document type as text and
            // column 2818 holds the key, the same columns lockDocument fills.
            rs = DbTable.loadRowByTwoColumns(2816, 2817, Integer.toString(documentType), 2818, recordKey);
            if (rs != null) {
                if (fatal) {
                    Object[] args = {rs.getValue(2822), rs.getValue(2820)};
                    // The two values shown are the ones lockDocument wrote from the security
                    // document and the host name; the button pressed is returned through
                    // regrant[0].
                    regrant[0] = MessageDialogs.showOkCancelDialog(Toolbox.getAdminFrame(),
                            MessageFormat.format(Toolbox.getResourceBundle().getString("DOC_BASE_RECORD_LOCKED"), args), "");
                }
                // The row found belongs to another holder, so currentRecord is set while
                // recordLocked stays false, which saveDocument later reads as locked by someone
                // else.
                recordLocked = false;
                currentRecord = rs;
            } else {
                currentRecord = null;
            }
            // True here means an existing lock row was found.
            return currentRecord != null;
        }
        return false;
    }

    //------------------------------------------------------------------
    public void lockDocument() {
        DbTable q;
        DbRecord rs;
        String dir;
        String m;

        // With type 0 or no key nothing is inserted and recordLocked stays false, so
        // unlockDocument will do nothing.
        if (documentType != 0 && recordKey != null) {
            q = new DbTable(connection, 2816);
            rs = q.newRow();
            lockTime = System.currentTimeMillis();
            rs.setValue(2816, lockTime);
            rs.setValue(2817, documentType);
            rs.setValue(2818, recordKey);
            rs.setValue(2819, Toolbox.getSecurityDocument().getString3(8192));
            rs.setValue(2822, Toolbox.getSecurityDocument().getString3(8195));
            // Types 1 to 4 also copy one of this document's own fields into column 2821; other
            // types leave it unset. If no cached row matches, getString3 prints a message and the
            // column gets an empty string.
            if (documentType == 1) {
                dir = getString3(11265);
                rs.setValue(2821, dir);
            } else if (documentType == 2) {
                dir = getString3(6401);
                rs.setValue(2821, dir);
            } else if (documentType == 3) {
                dir = getString3(8195);
                rs.setValue(2821, dir);
            } else if (documentType == 4) {
                dir = getString3(10497);
                rs.setValue(2821, dir);
            }
            // If the host name cannot be resolved the exception is swallowed and column 2820 stays
            // unset; the row is still inserted.
            try {
                m = InetAddress.getLocalHost().getHostName();
                rs.setValue(2820, m);
            } catch (UnknownHostException x) {
            }

            q.insertRow(rs);
            q.close();
            // committed at once, so that other consoles see the lock and a rollback keeps it
            q.commit();
            // Keeping the inserted row lets unlockDocument delete exactly this lock later.
            currentRecord = rs;
            recordLocked = true;
        }
    }

    //------------------------------------------------------------------
    public void unlockDocument() {
        DbTable q;

        // A lock found by loadRecordLocked has recordLocked false, so it is left in place; only a
        // lock this instance inserted is removed.
        if (currentRecord != null && recordLocked) {
            q = new DbTable(connection, 2816);
            q.deleteByRow(currentRecord);
            q.close();
            // Committed at once like the insert, so the removal takes effect whatever happens to
            // the rest of the transaction.
            q.commit();
            currentRecord = null;
            recordLocked  = false;
        }
    }

    //------------------------------------------------------------------
    public static boolean isSensitiveField(int flag) {
        // True for a fixed set of field codes; such fields are encrypted by setStringValue,
        // decrypted by getString3 and shown as asterisks by writeAuditDetails and appendChanges.
        boolean result = false;
        switch (flag) {
            case 2571:
            case 8198:
            case 8197:
            case 11526:
            case 11529:
            case 11558:
            case 11563:
            case 11585:
            case 11567:
            case 14596:
            case 13829:
            case 13838:
            case 14088:
            case 14094:
            case 6417:
            case 6441:
            case 6454:
            case 6465:
            case 6179:
            case 17414:
            case 17411:
            case 17670:
            case 17667:
            case 17923:
            case 18179:
            case 18692:
            case 18696:
            case 18948:
            case 18952:
            case 19206:
            case 19210:
            case 19214:
            case 19218:
            case 6191:
            case 6187:
            case 6214:
            case 6210:
            case 6222:
            case 6218:
            case 6193:
            case 6201:
            case 6199: {
                result = true;
                break;
            }
        }
        return result;
    }

    //------------------------------------------------------------------
    public boolean hasChanges() {
        // Once commitDocument has succeeded this always reports true; otherwise it stops at the
        // first cached row that reports a modification.
        boolean result = false;

        if (committed) {
            return true;
        }

        for (int i = 0; i < records.size(); i++) {
            try {
                DbRecord rs = (DbRecord) records.elementAt(i);
                if (rs != null) {
                    if (rs.hasModified()) {
                        result = true;
                        break;
                    }
                }
            } catch (ClassCastException cce) {
                // A slot holding a non-DbRecord object is reported and skipped, and the loop goes
                // on.
                System.out.println(cce.toString());
                new Throwable().printStackTrace();
            }
        }

        return result;
    }

    //------------------------------------------------------------------
    public void setFlagAll(int flag, boolean val) {
        // Unlike setStringValue, this changes every cached row whose table code matches, not just
        // the first one.
        int f2 = flag & 0xff00;
        DbRecord rs = null;
        for (int i = 0; i < records.size(); i++) {
            rs = (DbRecord) records.elementAt(i);
            if (rs != null) {
                if (f2 == rs.getTableCode()) {
                    rs.setModified(flag, val);
                }
            }
        }
    }

    //------------------------------------------------------------------
    public boolean setString(int flag, int ignored, String val) {
        return setStringValue(flag, val);
    }

    //------------------------------------------------------------------
    public boolean setStringValue(int flag, String val) {
        // Sensitive values are encrypted with the serial number as key; null and empty strings are
        // stored as they are, so they stay readable as empty.
        String pw = null;
        if (isSensitiveField(flag)) {
            if (val != null && !val.equals("")) {
                pw = Encryption.encrypt(Toolbox.getSerialNumber(), val);
            } else {
                pw = val;
            }
        } else {
            pw = val;
        }

        // Masks off the low byte: field 2571 (0x0A0B) gives 2560 (0x0A00), which must equal a
        // row's table code.
        int f2 = flag & 0xff00;
        DbRecord rs = null;
        for (int i = 0; i < records.size(); i++) {
            rs = (DbRecord) records.elementAt(i);
            if (rs != null) {
                // Only the first matching row is written; later rows with the same table code keep
                // their value.
                if (f2 == rs.getTableCode()) {
                    rs.setValue(flag, pw);
                    return true;
                }
            }
        }
        // No cached row matched: the field code and the value, already encrypted if sensitive, are
        // printed and false is returned.
        System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_396"), ORMUtil.getLocale(), Integer.toString(flag),
                pw));
        return false;
    }

    //------------------------------------------------------------------
    public boolean setInt(int flag, int val) {
        // Stored as plain decimal text, which getInt parses back.
        String s = "" + val;
        return setStringValue(flag, s);
    }

    //------------------------------------------------------------------
    public boolean setIntValue(int flag, int ignored, int val) {
        return setInt(flag, val);
    }

    //------------------------------------------------------------------
    public boolean setBoolean(int flag, boolean val) {
        String s = null;

        if (val) {
            // Booleans are kept as "1" or "0", the forms getBoolean and isSet test for.
            s = "1";
        } else {
            s = "0";
        }

        return setStringValue(flag, s);
    }

    //------------------------------------------------------------------
    public boolean setBooleanValue(int flag, int ignored, boolean val) {
        return setBoolean(flag, val);
    }

    //------------------------------------------------------------------
    public boolean setLong(int flag, long val) {
        String s = null;
        s = Long.toString(val);
        return setStringValue(flag, s);
    }

    //------------------------------------------------------------------
    public boolean setLongValue(int flag, int ignored, long val) {
        return setLong(flag, val);
    }

    //------------------------------------------------------------------
    public boolean setDate(int flag, Date val) {
        // Stores the time as decimal milliseconds since the epoch; a null Date throws
        // NullPointerException.
        return setStringValue(flag, Long.toString(val.getTime()));
    }

    //------------------------------------------------------------------
    public boolean setDateValue(int flag, int ignored, Date val) {
        // Gives the same stored text as setDate, by way of setLong.
        return setLong(flag, val.getTime());
    }

    //------------------------------------------------------------------
    public boolean setCalendar(int flag, Calendar val) {
        // Converts through Calendar.getTime, so the stored value is milliseconds and the time zone
        // is not kept.
        return setDate(flag, val.getTime());
    }

    //------------------------------------------------------------------
    public boolean setCalendarValue(int flag, int ignored, Calendar val) {
        return setCalendar(flag, val);
    }

    //------------------------------------------------------------------
    public String getString2(int flag, int ignored) {
        return getString3(flag);
    }

    //------------------------------------------------------------------
    public String getString3(int flag) {
        // Uses the same table-code match as setStringValue and reads the first matching row;
        // non-empty sensitive values are decrypted before being returned.
        int f2 = flag & 0xff00;
        DbRecord rs = null;
        for (int i = 0; i < records.size(); i++) {
            rs = (DbRecord) records.elementAt(i);
            if (rs != null) {
                if (f2 == rs.getTableCode()) {
                    if (isSensitiveField(flag)) {
                        String tempString = rs.getValue(flag);
                        if (tempString != null && !tempString.equals("")) {
                            return Encryption.decrypt(Toolbox.getSerialNumber(), tempString);
                        } else {
                            return tempString;
                        }
                    } else {
                        return rs.getValue(flag);
                    }
                }
            }
        }

        // With no matching row the caller gets an empty string rather than null, after a printed
        // message.
        System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_397"), ORMUtil.getLocale(), Integer.toString(flag)));

        return "";
    }

    //------------------------------------------------------------------
    public boolean getBoolean(int flag) {
        // Only the exact text "1" is true; "0", "", "true" and a missing field all give false.
        String val = getString3(flag);
        return "1".equals(val);
    }

    //------------------------------------------------------------------
    public boolean getBooleanValue(int flag, int ignored) {
        return getBoolean(flag);
    }

    //------------------------------------------------------------------
    public int getInt(int flag) {
        String s = getString3(flag);
        int result = 0;
        try {
            // Empty, missing or non-numeric text such as "1.5" makes the constructor throw
            // NumberFormatException, which leaves the result at 0.
            result = (new Integer(s)).intValue();
        } catch (NumberFormatException nfe) {
        }
        return result;
    }

    //------------------------------------------------------------------
    public int getIntValue(int flag, int ignored) {
        return getInt(flag);
    }

    //------------------------------------------------------------------
    public long getLong(int flag) {
        String s = getString3(flag);
        long result = 0L;
        try {
            // Same rule as getInt: any text that does not parse as a long yields 0.
            result = (new Long(s)).longValue();
        } catch (NumberFormatException nfe) {
        }
        return result;
    }

    //------------------------------------------------------------------
    public long getLongValue(int flag, int ignored) {
        return getLong(flag);
    }

    //------------------------------------------------------------------
    public Calendar getCalendar(int flag) {
        long lVal1 = 0L;
        // A missing field comes back as "" from getString3, which fails to parse and so also falls
        // to 0.
        String sVal = getString3(flag);
        if (sVal != null) {
            try {
                lVal1 = Long.parseLong(sVal);
            } catch (NumberFormatException nfe) {
                lVal1 = 0L;
            }
        }
        // Built in the default time zone and locale; any value that could not be read gives a
        // calendar at time 0 of the epoch.
        Calendar retVal = new GregorianCalendar();
        retVal.setTime(new Date(lVal1));
        return retVal;
    }

    //------------------------------------------------------------------
    public Calendar getCalendarValue(int flag, int ignored) {
        return getCalendar(flag);
    }

    //------------------------------------------------------------------
    // The accessor forms of RecordAccessor and AttributeStore; the index or qualifier is ignored.
    public boolean setString(int flag, String val) { return setStringValue(flag, val); }
    public boolean setInt(int flag, int ignored, int val) { return setInt(flag, val); }
    public boolean setLong(int flag, int ignored, long val) { return setLong(flag, val); }
    public boolean setBoolean(int flag, int ignored, boolean val) { return setBoolean(flag, val); }
    public boolean setDate(int flag, int ignored, Date val) { return setDate(flag, val); }
    public boolean setCalendar(int flag, int ignored, Calendar val) { return setCalendar(flag, val); }
    public String getString(int flag) { return getString3(flag); }
    public String getStringAt(int flag, int ignored) { return getString3(flag); }
    public long getLongAt(int flag, int ignored) { return getLong(flag); }
    public int getIntAt(int flag, int ignored) { return getInt(flag); }
    public Calendar getCalendarAt(int flag, int ignored) { return getCalendar(flag); }
    public boolean isSet(int flag, int ignored) { return isSet(flag); }
    /**
     * True for any non-empty text except exactly "0": "1" and "00" are set, "" and "0" are not.
     */
    public boolean isSet(int flag) {
        String s = getString3(flag);
        return s != null && s.length() > 0 && !s.equals("0");
    }
    public Enumeration enumerate() { return changeEnumeration(); }
    public boolean isAnyModified() { return hasChanges(); }
    public String getValue(int flag) { return getString3(flag); }
    public String getValueAt(int flag, int ignored) { return getString3(flag); }
    public boolean isTrueAt(int flag, int ignored) { return getBoolean(flag); }
    public boolean setValue(int flag, String val) { return setStringValue(flag, val); }
    public boolean setValue(int flag, int ignored, String val) { return setStringValue(flag, val); }
    public boolean setValue(int flag, int ignored, int val) { return setInt(flag, val); }
    public boolean setValue(int flag, int ignored, boolean val) { return setBoolean(flag, val); }

    //------------------------------------------------------------------
    public void toggleFlag(int flag) {
        // Reads through getBoolean, so any stored value other than "1" becomes "1" and "1" becomes
        // "0".
        setBoolean(flag, !getBoolean(flag));
    }

    //------------------------------------------------------------------
    public boolean saveDocument() {
        boolean result = true;
        int sev = LEVEL_NORMAL;
        Object[] args;

        // A lock found in the table but not taken by this instance blocks the save: a message is
        // shown and nothing is written. With no lock row at all the save goes ahead.
        if (currentRecord != null && !recordLocked) {
            args = new Object[] {currentRecord.getValue(2822),
                    currentRecord.getValue(2820), };
            MessageDialogs
                    .showMessage(Toolbox.getAdminFrame(), MessageFormat.format(Toolbox.getResourceBundle()
                            .getString("DOC_BASE_RECORD_LOCKED"), args));
            return false;
        }

        // Severity starts at normal and is raised to warning by a forced update, any changed row
        // or subclass changes; warning is what makes logAuditChanges write per-field detail rows.
        // Normal reaches the server as an addition, so it stays only when a row is inserted: a
        // document that already existed, saved with or without changes, is an update.
        if (forceUpdate) {
            sev = LEVEL_WARNING;
        }

        boolean added = false;
        DbRecord rs = null;
        for (int i = 0; i < records.size(); i++) {
            rs = (DbRecord) records.elementAt(i);
            if (rs != null) {
                if (rs.hasModified()) {
                    // Each modified row is checked with the user's restriction level; the first
                    // row that fails ends the loop, and then nothing is committed or audited, but
                    // the unlock below still runs.
                    result = rs.isColumnValid(userLevel);
                    if (rs.isUpdated()) {
                        sev = LEVEL_WARNING;
                    }
                    // Becomes true if any modified row was inserted rather than updated.
                    added = added || rs.isInserted();
                    if (!result) {
                        break;
                    }
                }
            }
        }

        if (!added) {
            sev = LEVEL_WARNING;
        }

        // The subclass's own change check can raise the severity even when no cached row reports a
        // change.
        if (this instanceof DocumentSchedule) {
            if (((DocumentSchedule) this).hasChanges()) {
                sev = LEVEL_WARNING;
            }
        }

        if (this instanceof DocumentPartner) {
            if (((DocumentPartner) this).hasChanges()) {
                sev = LEVEL_WARNING;
            }
        }

        // Commits before auditing, so the audit rows go into a separate commit made inside
        // logAuditChanges.
        if (result) {
            result = commitDb();
            logAuditChanges(sev);
        }

        // Runs whether or not validation passed, and releases only a lock this instance inserted.
        unlockDocument();

        return result;
    }

    //------------------------------------------------------------------
    private void logAuditChanges(int severity) {
        // Each branch sets documentType and the object name stored in the audit row for one
        // subclass; the first matching instanceof wins, so a class fitting two checked types takes
        // the earlier branch.
        String objName = "";
        String info = null;
        // Never changed below, so the audit row always uses documentType as its subtype.
        int subtype = 0;

        if (this instanceof DocumentPartner) {
            this.documentType = 2;
            objName = getString3(6400);
        } else if (this instanceof PartnerStore) {
            this.documentType = 1;
            objName = getString3(11264);
            int status = ((PartnerStore) this).getSyncStatus();
            // A non-zero sync status, pending changes or any document or routing record raises the
            // severity to warning, which adds detail rows.
            if (status != 0) {
                severity = LEVEL_WARNING;
            }
            if (((PartnerStore) this).isModified()) {
                severity = LEVEL_WARNING;
            }
            if (((PartnerStore) this).hasDocumentRecord() || ((PartnerStore) this).hasRoutingRecord()) {
                severity = LEVEL_WARNING;
            }
        } else if (this instanceof DocumentServer) {
            // the company document of the Admin: the same checks under its own names
            this.documentType = 1;
            objName = getString3(11264);
            DocumentServer server = (DocumentServer) this;
            if (server.getChangeCode() != 0 || server.getDirty() || server.hasInboundData() || server.hasOutboundData()) {
                severity = LEVEL_WARNING;
            }
        } else if (this instanceof CertificateValidator || this instanceof DocumentCertificate) {
            objName = getString3(2561);
            info = getString3(2560);
            // Integer.parseInt throws NumberFormatException for an empty or non-numeric value, and
            // it reaches the caller after the data commit. Values other than 0 and 1 keep the
            // current documentType.
            int zub = Integer.parseInt(getString3(2563));
            if (zub == 0) {
                this.documentType = 10;
            } else if (zub == 1) {
                this.documentType = 9;
            }
            // A normal save is raised to critical; any other incoming severity is replaced by a
            // level chosen from field 2565, and values outside 0 to 3 keep it.
            if (severity == LEVEL_NORMAL) {
                severity = LEVEL_CRITICAL;
            } else {
                switch (Integer.parseInt(getString3(2565))) {
                    case 0:
                        severity = LEVEL_FATAL;
                        break;
                    case 1:
                        severity = LEVEL_DEBUG;
                        break;
                    case 2:
                        severity = LEVEL_INFO;
                        break;
                    case 3:
                        severity = LEVEL_TRACE;
                        break;
                }
            }
        } else if (this instanceof SocketTimeoutConfiguration || this instanceof SystemSettings) {
            this.documentType = 5;
            objName = getString3(6144);
        } else if (this instanceof DocumentCrl) {
            // the CRL settings kept in the system row; documentType 17 is set by its constructor
            objName = getString3(6144);
        } else if (this instanceof DocumentSchedule) {
            this.documentType = 4;
            objName = getString3(10496);
            info = getString3(10497);
            // If the last non-null cached row is read-only, severity falls back to normal even
            // after being raised, so no detail rows are written unless the next check applies.
            if (this.anyFlagSet()) {
                severity = LEVEL_NORMAL;
            }
            // An object name equal to the text "174671" always forces warning.
            if (objName.equals(Integer.toString(174671))) {
                severity = LEVEL_WARNING;
            }
        }
        // Exchange List
        else if (this instanceof ExchangeList) {
            this.documentType = 8;
            objName = ((ExchangeList) this).getName();
        }
        // DOCSTORE
        else if (this instanceof DocStore) {
            this.documentType = 7;
            objName = ((DocStore) this).getName();
        }
        else if (this instanceof FtpConfigDocument) {
            // These branches read slot 0 directly, so it must hold a DbRecord; a null slot there
            // throws NullPointerException.
            this.documentType = 13;
            // These branches read slot 0 directly, so it must hold a DbRecord.
            objName = ((DbRecord) records.elementAt(0)).getValue(13824);
        } else if (this instanceof MqSeriesConfiguration) {
            this.documentType = 12;
            objName = ((DbRecord) records.elementAt(0)).getValue(14080);
        } else if (this instanceof SystemIntegrationDocument) {
            this.documentType = 14;
            objName = ((DbRecord) records.elementAt(0)).getValue(15104);
        } else if (this instanceof PostProcessingConfiguration) {
            this.documentType = 15;
            objName = ((DbRecord) records.elementAt(0))
                    .getValue(16384);

        } else if (this instanceof JmsConfigDocument) {
            this.documentType = 16;
            objName = ((DbRecord) records.elementAt(0)).getValue(19200);
        }
        else if (this instanceof DocumentSecurity) {
            this.documentType = 3;
            objName = getString3(8192);
        } else if (this instanceof ConfigDocument) {
            this.documentType = 11;
            objName = getString3(14336);
        } else {
            // An unknown subclass is still notified and audited, with the current documentType and
            // an empty object name.
            System.out.println("!!!logAuditChanges missing server update logic!!!");
        }

        // notify before the audit check
        if (notifyEnabled && !(this instanceof DocumentSecurity)) {
            // The notice carries the final severity and is sent even when auditing is disabled;
            // DocumentSecurity documents never send one.
            ControllerHelper.getNotifyChangeInstance()
                    .notifyChange(this, severity);
        }

        if (auditEnabled == true) {
            // Audit rows are written only if a security document exists and its field 8193 reads
            // as true.
            if (Toolbox.getSecurityDocument() != null && Toolbox.getSecurityDocument().getBoolean(8193)) {
                DbTable auditTable = null;
                DbRecord auditRow = null;
                long tmark = System.currentTimeMillis();
                String user = Toolbox.getSecurityDocument().getString3(8192);
                if (subtype == 0) {
                    subtype = this.documentType;
                }

                auditTable = new DbTable(connection, 1536);
                auditRow = auditTable.newRow();
                // One timestamp string is shared by the header row and every detail row, which
                // ties them together.
                String ts = new Long(tmark).toString();
                auditRow.setValue(1536, user);
                auditRow.setValue(1537, ts);
                auditRow.setValue(1538, Integer.toString(subtype));
                auditRow.setValue(1539, Integer.toString(severity));
                auditRow.setValue(1540, objName);
                auditRow.setValue(1541, info);
                auditTable.insertRow(auditRow);
                // Only warning gets detail rows; any other severity commits the single header row
                // and returns.
                if (severity != LEVEL_WARNING) {
                    commitDb();
                    return;
                }

                // Detail rows go to table 2048, first for this document's cache, then for the
                // extra row lists some subclasses keep.
                auditTable = new DbTable(connection, 2048);
                writeAuditDetails(auditTable, records, user, ts);

                if (this instanceof PartnerStore) { // more work for partner store
                    if (((PartnerStore) this).hasAnyRecord()) {
                        writeAuditDetails(auditTable, ((PartnerStore) this).getRecords2(), user, ts);
                    }
                    if (((PartnerStore) this).isModified()) {
                    }
                } else if (this instanceof DocumentServer) {
                    if (((DocumentServer) this).hasDocuments()) {
                        writeAuditDetails(auditTable, ((DocumentServer) this).getDocuments(), user, ts);
                    }
                } else if (this instanceof DocumentPartner) {
                    DocumentPartner dp = (DocumentPartner) this;
                    // computeChanges runs first so that hasChanges2 and getChanges see up-to-date
                    // results.
                    dp.computeChanges();
                    if (dp.hasChanges2()) {
                        Vector v = dp.getChanges();
                        writeAuditDetails(auditTable, v, user, ts);
                    }
                }
                commitDb();
            }
        }
    }

    /**
     * Writes one audit detail row for every modified field of the given records.
     */
    private void writeAuditDetails(DbTable q, Vector v, String user, String ts) {
        // One detail row is written per changed column of each modified or removed row. The field
        // code is the table code ORed with the column index: table 2560, column 3 gives 2563. A
        // removed row logs every column with an empty new value.
        DbRecord rs;
        rs = null;
        int cc;
        int start = -1;
        int tableId;
        int tf;
        String str;
        for (int i = 0; i < v.size(); i++) {
            rs = (DbRecord) v.elementAt(i);
            if (rs != null) {
                if (rs.hasModified() || rs.isRemoved()) {
                    cc = rs.getColumnCount();
                    tableId = rs.getTableCode();
                    start = -1;
                    for (int j = 0; j < cc; j++) {
                        if (rs.isRemoved() || rs.isModified(j)) {
                            tf = tableId | j;
                            DbRecord rn = q.newRow();
                            rn.setValue(2048, user);
                            rn.setValue(2049, ts);
                            rn.setValue(2050, tf);
                            if (rs.isRemoved()) {
                                if (DocumentBase.isSensitiveField(tf)) {
                                    // Sensitive fields are masked in both value columns so neither
                                    // cipher text nor plain text reaches the audit table.
                                    rn.setValue(2051, "********");
                                    rn.setValue(2052, "");
                                } else {
                                    // Falls back to the current value when no original is
                                    // recorded, so removed rows still show what they held.
                                    str = rs.getOriginalValue(j);
                                    if (str == null || str.length() == 0) {
                                        str = rs.getValue(j);
                                    }
                                    rn.setValue(2051, str);
                                    rn.setValue(2052, "");
                                }
                            } else if (rs.isModified(j)) {
                                if (DocumentBase.isSensitiveField(tf)) {
                                    rn.setValue(2051, "********");
                                    rn.setValue(2052, "********");
                                } else {
                                    rn.setValue(2051, rs.getOriginalValue(j));
                                    rn.setValue(2052, rs.getValue(j));
                                }
                            }
                            q.insertRow(rn);
                        }
                    }
                }
            }
        }
    }

    //------------------------------------------------------------------
    public void appendChanges(StringBuffer sb) {
        // Picks the same columns as writeAuditDetails but appends lines of the form "  name | old
        // | new" ending in CRLF; empty values and the new value of a removed row print as
        // "(null)".
        DbRecord rs;
        int cc;
        int start = -1;
        int tableId;
        int tf;

        for (int i = 0; i < records.size(); i++) {
            rs = (DbRecord) records.elementAt(i);
            if (rs != null) {
                if (rs.hasModified() || rs.isRemoved()) {
                    cc = rs.getColumnCount();
                    tableId = rs.getTableCode();
                    start = -1;
                    for (int j = 0; j < cc; j++) {
                        if (rs.isRemoved() || rs.isModified(j)) {
                            tf = tableId | j;
                            sb.append("  ");
                            // The column name is looked up by the combined field code and
                            // lower-cased.
                            sb.append(rs.getColumnName(tf).toLowerCase());
                            sb.append(" | ");
                            if (rs.isRemoved()) {
                                if (DocumentBase.isSensitiveField(tf)) {
                                    sb.append("********");
                                    sb.append(" | ");
                                    sb.append("(null)");
                                    sb.append("\r\n");
                                } else {
                                    String s = rs.getOriginalValue(j);
                                    if (s == null || s.length() == 0) {
                                        s = rs.getValue(j);
                                    }
                                    sb.append(s);
                                    sb.append(" | ");
                                    sb.append("(null)");
                                    sb.append("\r\n");
                                }
                            } else if (rs.isModified(j)) {
                                if (DocumentBase.isSensitiveField(tf)) {
                                    sb.append("********");
                                    sb.append(" | ");
                                    sb.append("********");
                                    sb.append("\r\n");
                                } else {
                                    String s = rs.getOriginalValue(j);
                                    if (s.length() == 0) {
                                        sb.append("(null)");
                                    } else {
                                        sb.append(s);
                                    }
                                    sb.append(" | ");
                                    s = rs.getValue(j);

                                    if (s.length() == 0) {
                                        sb.append("(null)");
                                    } else {
                                        sb.append(s);
                                    }
                                    sb.append("\r\n");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //------------------------------------------------------------------
    public boolean rollbackDocument() {
        // The lock row was committed on its own by lockDocument, so the rollback leaves it;
        // unlockDocument then deletes it and commits again.
        boolean result = rollbackDb();
        unlockDocument();
        return result;
    }

    //------------------------------------------------------------------
    public boolean commitDocument() {
        // commitRecords deletes every cached row from its own table and commits only when all
        // deletes succeed. Unlike saveDocument, this method does not unlock.
        boolean result = commitRecords();
        if (!result) {
            // A failed delete rolls back everything written so far in this transaction.
            rollbackDb();
        } else {
            // From here on hasChanges reports true whatever the rows say.
            committed = true;
            // Error is not warning, so only a header row is written unless a subclass branch in
            // logAuditChanges changes the severity.
            logAuditChanges(LEVEL_ERROR);
        }

        return result;
    }

    //------------------------------------------------------------------
    private boolean commitRecords() {
        boolean result = true;
        DbRecord rs = null;

        for (int i = 0; i < records.size(); i++) {
            rs = (DbRecord) records.elementAt(i);
            if (rs != null) {
                // Stops at the first record that fails to delete; the commit runs only when all
                // succeed.
                result = rs.getTable().deleteByRow(rs);
                if (!result) {
                    break;
                }
            }
        }
        if (result) {
            result = commitDb();
        }
        return result;
    }

    //------------------------------------------------------------------
    public boolean commitDb() {
        boolean result = true;
        // Reports true whatever the commit does, unless DBCommit throws.
        connection.DBCommit();
        return result;
    }

    //------------------------------------------------------------------
    protected boolean rollbackDb() {
        boolean result = true;
        // Like commitDb, this reports true unless DBRollback throws.
        connection.DBRollback();
        return result;
    }

    //------------------------------------------------------------------
    public void onSaved() {
    }

    //------------------------------------------------------------------
    private Enumeration enumerateChanges() {
        // Private; reached from other classes in the package only through the static
        // enumerationOf.
        return changeEnumeration();
    }

    //------------------------------------------------------------------
    public Enumeration changeEnumeration() {
        // Each call makes a new enumeration over this document.
        return new SubDocumentEnumeration(this);
    }

    //------------------------------------------------------------------
    private boolean anyFlagSet() {
        // Each non-null row overwrites the result, so the answer is isReadOnly of the last
        // non-null slot alone.
        boolean result = false;
        DbRecord rs = null;
        for (int i = 0; i < records.size(); i++) {
            rs = (DbRecord) records.elementAt(i);
            if (rs != null) {
                result = rs.isReadOnly();
            }
        }
        return result;
    }

    //------------------------------------------------------------------
    static Enumeration enumerationOf(DocumentBase doc) {
        // Package-level static access to the private enumerateChanges, which returns the same kind
        // of enumeration as changeEnumeration.
        return doc.enumerateChanges();
    }
}
