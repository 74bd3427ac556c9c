/*
 * Archives rows from a set of logging-database tables into their archive copies, and moves or
 * deletes the files that rows of two of those tables point at. scheduleArchives reads the
 * configured weekday and time rows, turns each into an epoch-millisecond run time with
 * computeNextRun, and keeps the results in the static schedule. Element 0 of that schedule is what
 * getSortValue, printNextArchiveTime and dispatch treat as the next run. dispatch starts a thread
 * that calls run, which loads per-company backup flags under the instance lock and then archives
 * each enabled table in batches. After starting that thread, dispatch moves the used time one week
 * forward.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbConstants;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.ServerLogger;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.schedule.ScheduledTask;
import com.elronor.util.BinarySort;
import com.elronor.util.SortableVector;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * One shared instance is kept in the static field instance. It is the object handed to the
 * scheduler and the monitor that run and scheduleArchives synchronize on.
 */
class ArchiveTask extends ManagedTask
        implements ControllerConstants, ThreadGroupNames, Cloneable, ScheduledTask, DbConstants {
    private static final int STATE_IDLE = 0;
    private static final int STATE_BUSY = 1;
    private static final int STATE_DONE = 2;

    private static final String KEY_IN = "IN";         // search on Archive settings for KEY+company ID
    private static final String KEY_OUT = "OUT";
    private static final String KEY_DIR = "DIR";       // backup destination directory key
    private static final String KEY_PACKAGED = "PACKAGED";
    private static final String KEY_MD = "MD";         // metadata file backup key

    /**
     * Upper bound on the row position used to pick each batch's key boundary. A batch can still
     * hold more rows than this when several rows share the boundary key.
     */
    private static final int BATCH_SIZE = 500;
    /**
     * 12 hours in milliseconds (12 * 3,600,000). computeNextRun adds it for PM times.
     */
    static public long HALF_DAY_MS = 43200000;
    /**
     * 86,400,000 ms. It is used both to step whole days and weeks and to count days since the
     * epoch.
     */
    static public long DAY_MS = HALF_DAY_MS * 2;
    private static ResourceBundle bundle = Toolbox.getResourceBundle();
    /**
     * Used as the thread name, the status-window label and the scheduler key returned by getKey.
     */
    private static final String logName = bundle.getString("FRM_LOG_ARCHIVE");
    private Company owner = null;
    /**
     * The logging connection serves both the live and the archive tables, and each batch is
     * committed through it.
     */
    private DBConnect connection = null;
    /**
     * Built by loadArchiveSettings before every archive run and keyed by a KEY_ constant followed
     * by a company id. backupCommonFile reads it.
     */
    private Hashtable settings = null;
    /**
     * Set before each table is archived so that backupFiles knows which file columns to read.
     * Value 1 means the inbound layout, 2 the outbound layout, and 0 backs up no files.
     */
    private int archiveMode;
    /**
     * Each element is a one-element SortableVector holding a millisecond time as a String. The
     * list is rebuilt on every scheduleArchives call.
     */
    private static Vector schedule;
    private static ArchiveTask instance;
    private static BinarySort sorter;

    private boolean archiveAlerts;
    private boolean archiveAuditChanges;
    private boolean archiveEventLog;
    private boolean archiveInbound;
    private boolean archiveOutbound;
    private boolean archiveRejected;
    private boolean archiveTransactionLog;

    /**
     * Set by markFirstRun and cleared by the next scheduleArchives call, which then adds an extra
     * entry for the current moment.
     */
    private static boolean firstRun;

    public ArchiveTask() {
        // The connection is taken from SystemDatabase when the object is built, so later changes
        // to that static field do not reach an existing instance.
        connection  = SystemDatabase.dbLoggingConnection;
// Following variable sets controls what tables to archive. Set
// To false to eliminate any specific table from archiving.
        archiveAlerts = true;
        archiveAuditChanges = true;
        archiveEventLog = true;
        archiveInbound = true;
        archiveOutbound = true;
        archiveRejected = false;
        archiveTransactionLog = true;

    }

    public static void markFirstRun() {
        firstRun = true;
    }

    /**
     * Starts an archive run right away on its own managed thread, outside the schedule. The single
     * instance is created on first use.
     */
    public static void startArchiver() {
        if (instance == null) {
            instance = new ArchiveTask();
        }
        ThreadGroupManager.newManagedThread(5,
                instance, Thread.NORM_PRIORITY, logName).start();
    }

    /**
     * Returns false when archiving is disabled, which also unschedules the instance, or when no
     * schedule row exists. Otherwise it rebuilds the schedule and makes sure the instance is
     * registered with the scheduler.
     */
    public static boolean scheduleArchives() {
        // Check if the archiver is disabled in the Global Config
        if (!isEnabled()) {
            if (instance != null) {
                // The removal happens while holding the instance monitor, so it waits for an
                // archive run inside run to finish.
                synchronized (instance) {
                    ControllerState.scheduler.removeTask(instance);
                }
            }
            return false;
        }

        DbRecord res = DbTable.loadRowByColumn(18432,
                18432, Integer.toString(174671));
        if (res == null) {
            return false;
        }
        DbTable table = res.getTable();
        Calendar cal = new GregorianCalendar();
        // Truncating to local midnight gives computeNextRun a day start to which it adds the
        // configured clock time.
        cal.set(Calendar.HOUR_OF_DAY, 0);          //the time of day is set to 00:00:00
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long now = cal.getTime().getTime();

        schedule = new Vector();
        sorter = new BinarySort();
// this will run the archiver immediately when the Controller starts.
        if (firstRun) {
            firstRun = false;

            // An entry holding the current time sorts first, so the next scheduler check treats
            // the archiver as due.
            SortableVector vector = new SortableVector(0);
            vector.addElement(Long.toString(System.currentTimeMillis()));
            BinarySort.addElement(schedule, vector);
        }

				if (res != null) {
					// Each schedule row yields one entry. For example, two rows for different
					// weekdays produce two future times.
					for (; res != null ; res = table.nextRow()) {
							long millis = computeNextRun(now,
												   res.getValue(18433),
												   res.getValue(18434));
							SortableVector vector = new SortableVector(0);
							vector.addElement(Long.toString(millis));
							BinarySort.addElement(schedule, vector);
					}
					if (instance == null && schedule.size() > 0) {
							instance = new ArchiveTask();
							ControllerState.scheduler.addTask(instance);
					}
					if (!ControllerState.scheduler.containsTask(instance)) {
							ControllerState.scheduler.addTask(instance);
					}
            return true;
				}

				if (ControllerState.scheduler.containsTask(instance)) {
					synchronized(instance) {
							ControllerState.scheduler.removeTask(instance);
					}
				}
				printNextArchiveTime();

        return true;
    }

    /**
     * The enabled flag comes from one configuration row. A missing row counts as disabled.
     */
    public static boolean isEnabled() {
        DbRecord config = DbTable.loadRowByColumn(10496,
                18432,
                Integer.toString(174671));
        if (config != null) {
            return config.isTrue(10499);
        }
        return false;
    }

    private static void printNextArchiveTime() {
        if (schedule.size() > 0) {
            String millis = (String)((Vector)schedule.elementAt(0)).elementAt(0);
            // Prints in local time on a 12-hour clock with an AM/PM marker, for example 03-04-2024
            // 02:30 PM.
            SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy hh:mm a");
            java.util.Date date = new java.util.Date(java.lang.Long.parseLong(millis));
            System.out.println("-> Next Archive time: " + format.format(date));
        } else {
            System.out.println("-> There are no Archive times scheduled");
        }
    }


    /**
     * Parses timeString as hour, minute, optional second and AM/PM, separated by colons or spaces,
     * and schedDay as a weekday number from 1 to 7. It returns now plus that clock time, advanced
     * to the next such weekday. A field that fails to parse becomes 0, but a non-numeric schedDay
     * throws.
     */
    private static long computeNextRun (long now, String timeString, String schedDay) {
        //first change timeString to 24hour time and convert to millis
        StringTokenizer tokenizer = new StringTokenizer(timeString, ": ");
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (tokenizer.hasMoreTokens()) {
            try { hour = Integer.parseInt(tokenizer.nextToken()); }
            catch (NumberFormatException nfe) { Toolbox.printStackTraceIfDebugMode(nfe);}
        }
        if (tokenizer.hasMoreTokens()) {
            try { minute = Integer.parseInt(tokenizer.nextToken()); }
            catch (NumberFormatException nfe) {Toolbox.printStackTraceIfDebugMode(nfe);}
        }
        if (tokenizer.hasMoreTokens()) {
            try { second = Integer.parseInt(tokenizer.nextToken()); }
            catch (NumberFormatException nfe) {Toolbox.printStackTraceIfDebugMode(nfe);}
        }
        long adjustment = 0;
        if (tokenizer.hasMoreTokens()) {
            String amPM = tokenizer.nextToken();
            // The match ignores case. Any token other than PM takes the AM path. 12 PM stays hour
            // 12 with no adjustment, so it lands on noon.
            if (amPM.toUpperCase().equals("PM") ) {
                  if (hour < 12) { // 1:00 PM is 13:00 in military time.
                     adjustment = HALF_DAY_MS;
                  }
            } else {
               if (hour == 12) // 12:00 AM is 00:00 in military time.
                  hour = 0;
            }
        } else {
            hour = 0; // if no AM/PM is given then the time is 00:00:00.
        }
        // Example: for "1:30 PM", hour 1 gets HALF_DAY_MS added, so time = now + 12h + 1h + 30m,
        // which is 13:30 on the day of now.
        long time = now + (adjustment + hour * 60 * 60 * 1000 +
                         minute * 60 * 1000 + second * 1000);
        //now calculate days until next day of week
        int schedTime = Integer.parseInt(schedDay);
        // 01-01-1970 was a Thursday: days since the epoch modulo 7,
        // shifted by 4, give the current day of the week (Thursday is 5).
        long days = (((now / DAY_MS) % 7) + 4);
        // The raw value ranges from 4 to 10, so subtracting 7 from 8 to 10 maps the result into 1
        // to 7.
        if (days > 7) days -= 7;
        int daysUntil = 0;
        // Example: today is 5 and the schedule says 6, so the run is 1 day ahead. For a schedule
        // of 2, daysUntil = 7 - (5 - 2) = 4. The same weekday gives 0.
        if (schedTime > days) {
            daysUntil = schedTime - (int)days;
        } else if (schedTime < days) {
            daysUntil = (7 - ((int)days - schedTime));
        }
        time = time + (daysUntil * DAY_MS);
// if the time has already passed today, move it to next week.
        if (schedTime == days && time < System.currentTimeMillis()) {
            time = time + (7 * DAY_MS);
        }
        return time;
    }

    public Date getNextTime(TimeZone timeZone, Date date) {
        return null;
    }

    public Date getPreviousTime(TimeZone timeZone, Date date) {
        return null;
    }

    public boolean shouldRun() {
        return true;
    }

    /**
     * Runs the archive on a separate thread, then replaces the earliest schedule entry with the
     * same time one week later and re-registers the instance. Example: an entry for Monday 02:00
     * becomes next Monday 02:00. With an empty schedule, elementAt(0) throws.
     */
    public void dispatch() {
        ThreadGroupManager.newManagedThread(5, this,
                Thread.NORM_PRIORITY, logName).start();
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
        }

        Vector scheduledTime = (Vector)schedule.elementAt(0);
        schedule.removeElementAt(0);
        long millis = Long.parseLong((String)scheduledTime.elementAt(0));
        millis += 7L * DAY_MS;
        SortableVector vector = new SortableVector(0);
        vector.addElement(Long.toString(millis));
        BinarySort.addElement(schedule, vector);
        ControllerState.scheduler.addTask(instance);
    }

    /**
     * Holding the instance monitor keeps two archive runs from overlapping and makes
     * scheduleArchives wait before unscheduling. Any Exception is only printed in debug mode, so
     * logEnd still runs.
     */
    public void run() {
        setNameAndLog(logName);

        try {
            synchronized(instance) {
                ControllerLog.updateStatus(logName,
                                           ControllerDisplayWindow.SYSTEM_LABEL,
                                           ControllerDisplayWindow.RUNNING_LABEL);
               runArchive();
                ControllerLog.updateStatus(logName,
                                           ControllerDisplayWindow.SYSTEM_LABEL,
                                           ControllerDisplayWindow.STOPPED_LABEL);
            }
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
        }
        logEnd();
    }

    public String getKey() {
        return logName;
    }

    /**
     * Returns the earliest scheduled time in milliseconds, or 0 when nothing is scheduled.
     */
    public long getSortValue() {

        if (schedule.size() != 0) {
            return Long.parseLong((String)((Vector)schedule.elementAt(0)).elementAt(0));
        } else {
            return 0;
        }

    }

    public String getSortValueAsString() {

        if (schedule.size() != 0) {
            return (String)((Vector)schedule.elementAt(0)).elementAt(0);
        } else {
            return "";
        }

    }

    /**
     * Settings must be loaded first, because the file backups done during archiving look up each
     * company's flags in them.
     */
    private void runArchive() {
        System.out.println(bundle.getString("CONTROLLER_ARCHIVER_ACQUIRE"));
        System.out.println(bundle.getString("CONTROLLER_ARCHIVER_BEGIN"));
				loadArchiveSettings();
        archiveDatabases();
        System.out.println (bundle.getString("CONTROLLER_ARCHIVER_END"));
    }

    /**
     * Each table is archived in turn. The second argument is the 1-based key column, used for
     * ordering and, minus one, for reading the key value. The first exception stops the remaining
     * tables and is logged, and the server log is rotated only when every enabled table succeeds.
     */
    private boolean archiveDatabases() {
        try {
            if ( archiveAlerts == true )  {
								archiveMode = 0;
                archiveTableLocked(512, 2 );
            }
            if ( archiveAuditChanges == true )  {
								archiveMode = 0;
                archiveTableLocked(1536, 2 );
            }
            if ( archiveEventLog == true )  {
								archiveMode = 0;
                archiveTableLocked(4352, 1 );
            }
            if ( archiveInbound == true )  {
								archiveMode = 1;
                archiveTableLocked(5120, 2 );
            }
            if ( archiveOutbound == true )  {
								archiveMode = 2;
                archiveTableLocked(5888, 2 );
            }
            if ( archiveRejected == true )  {
								archiveMode = 0;
                archiveTableLocked(9472, 3 );
            }
            if ( archiveTransactionLog == true )  {
								archiveMode = 0;
                archiveTableLocked(12544, 1 );
            }
            ServerLogger.rotateLog();
            return true;
        } catch (Exception e) {
            EventLogger.logEvent(owner, null, EventConstants.SOURCE_ARCHIVER,
                    "Archiver", "archiveDatabase",
                    EventConstants.EVENT_UNABLE_TO_ARCHIVE,
                    7040, null, null, e, true);
            return false;
        }
    }

// Holds the shared lock while the table is being archived.
    private boolean archiveTableLocked (int tableID,int keyDataType) {
        int transIDHigh = 0;
        boolean notErrored;
        // Toolbox supplies the lock object, so archiving a table excludes any other code that
        // synchronizes on that same object.
        synchronized (Toolbox.getSingleObject()) {
            notErrored = archiveTableRows(tableID,keyDataType);
        }
        return notErrored;
    }

    /**
     * Only the two tables whose rows carry file references go through the extra row filter and
     * file backup.
     */
    private boolean usesBackupFiles (int tableID) {
        boolean filesBackedUp = false;
        if (tableID == 5120
        || tableID == 5888) {
            filesBackedUp = true;
        }
        return filesBackedUp;
    }

    /**
     * Appends a condition that the table's status column equals "99", so only those rows are
     * picked for archiving. When other conditions come first, the caller must add the AND itself.
     */
    private void markArchived (WhereClause dbQuery, int tableID ) {
        // only used if files are being backed up or dumped.
        if (tableID == 5120) {
            dbQuery.addColumnCondition(5127,WhereClause.EQUALS,"99");
        } else
        if (tableID == 5888) {
            dbQuery.addColumnCondition(5895,WhereClause.EQUALS,"99");
        }
    }

    /**
     * Repeats in batches until no boundary row is found. Each pass counts the eligible rows, caps
     * the count at BATCH_SIZE, and reads the single row at that position in key order. It then
     * copies every eligible row with a key no greater than that row's key into the archive table,
     * deletes the copied rows and commits. Example: with 1,200 eligible rows the passes use
     * positions 499, 499 and 199. On the next pass the count is 0, the first row becomes -1, and
     * selectAll no longer returns one row, so the method returns true.
     */
    private boolean archiveTableRows(int tableID, int keyDataType) {
        DbTable table = new DbTable(connection, tableID);
        DbTable archive = new DbTable(connection, tableID, true);
        DbRecord archiveRecord;
        WhereClause dbQuery = null;
        table.setOrderBy(keyDataType);
        table.setSortOrder(1);
        dbQuery = new WhereClause();

        for ( ;; ) {
            // get a limit bound on the size of this table
            dbQuery.clear();
            table.setFilter((WhereClause) null);
            // The count must use the same status filter as the later selects. Otherwise the
            // boundary position could point past the eligible rows.
            if (usesBackupFiles(tableID)) {
            		markArchived(dbQuery,tableID);
            		table.setFilter(dbQuery);
            }
            int result = table.count();
						if ( result > BATCH_SIZE) {
								result = BATCH_SIZE;
						}
            table.setMaxRows(1);
            table.setFirstRow(result-1);

            // select the last row of this batch, then get all records
            // with a key equal to or earlier than this one.
            dbQuery.clear();
            table.setFilter((WhereClause) null);
            if (usesBackupFiles(tableID)) {
            	markArchived(dbQuery,tableID);
            	table.setFilter(dbQuery);
						}
            result = table.selectAll();

						if (result == 1) {
                archiveRecord = table.firstRow();
                dbQuery.clear();
                // The column index is 0-based here, while setOrderBy received the 1-based
                // keyDataType.
                dbQuery.addCondition(table.getColumnName(keyDataType-1),WhereClause.LESS_OR_EQUAL,
                								archiveRecord.getValue(keyDataType-1));
								if (usesBackupFiles(tableID)) {
										dbQuery.addLogical(WhereClause.AND);
										markArchived(dbQuery,tableID);
								}
            		table.setFilter(dbQuery);
                table.setMaxRows(0);
								table.setFirstRow(0);
                if (table.selectAll() == 0) {
                    continue;
                }
                archiveRecord = table.firstRow();
                if (archiveRecord != null) {
                    for ( ; archiveRecord != null; archiveRecord = table.nextRow()) {
                    		// Files are backed up before the insert so that a metadata path
                    		// rewritten by backupFiles is stored in the archive row.
                    		backupFiles(archiveRecord);
                				archive.insertRow(archiveRecord);
                    }
                    // The delete reuses the same filter as the select, so it removes exactly the
                    // rows just copied, plus any matching rows added in between.
                    table.deleteWhereFilter();
                    // for the log entries, also delete the matching detail rows
                    if (tableID == 1536) {
                        DbTable detail = new DbTable(connection, 2048);
                        String whereClause = dbQuery.getSql();
                        String masterColumn = table.getColumnName(keyDataType - 1);
                        String detailColumn = detail.getColumnName(keyDataType - 1);
                        int startIndex = whereClause.indexOf(masterColumn);
                        int endIndex = startIndex + masterColumn.length();
                        dbQuery.setSql(new StringBuffer(whereClause).replace(startIndex, endIndex, detailColumn).toString());
                        detail.setFilter(dbQuery);
                        detail.deleteWhereFilter();
                    }
                }

                // A commit per batch keeps each batch's inserts and deletes together and limits
                // how much one transaction holds.
                connection.DBCommit();
            } else {
                return true;
            }
        }
    }

    /**
     * In mode 1 it backs up the row's data file under the IN flags and then its metadata file. In
     * mode 2, and only when the row's flag column is true, it backs up the data file, its
     * "_packaged" twin and the metadata file, each with the row's head file name. In mode 0
     * nothing happens.
     */
    private void backupFiles(DbRecord archiveRecord) {
        String head = null;
        if (archiveMode == 1) {
            backupCommonFile(archiveRecord.getValue(5123),
                    archiveRecord.getValue(5125),
                    archiveRecord.getValue(5130),
                    KEY_IN, head);

             // also back up the metadata file and store its new location
             String TargetProcRecov = archiveRecord.getValue(5155);
             // The metadata path is split into a file name and a parent directory to match the
             // backupCommonFile arguments. A new path is written back only when the file was
             // moved, because only flag 2 returns a target.
             if ( TargetProcRecov.length() > 0) {
								 File recovery_DataFile = new File(TargetProcRecov);
								String backedUpFileName;
								backedUpFileName = backupCommonFile(recovery_DataFile.getName(),
										recovery_DataFile.getParent(),
										archiveRecord.getValue(5130),
										KEY_MD, head);
								if (backedUpFileName != null) {
									 archiveRecord.setValue(5155,backedUpFileName);
								}
							}
        } else if (archiveMode == 2) {
            String packagedHead = archiveRecord.getValue(5916);
            if (archiveRecord.isTrue(5915)) {
                backupCommonFile(archiveRecord.getValue(5891),
                        archiveRecord.getValue(5893),
                        archiveRecord.getValue(5898),
                        KEY_OUT, packagedHead);
                backupCommonFile(archiveRecord.getValue(5891) + "_packaged",
                        archiveRecord.getValue(5893),
                        archiveRecord.getValue(5898),
                        KEY_PACKAGED, packagedHead);
             		String TargetProcRecovery = archiveRecord.getValue(5921);
             		if ( TargetProcRecovery.length() > 0) {
        				 File recovery_DataFile = new File(TargetProcRecovery);
                         String backedUpFileName;
                         backedUpFileName = backupCommonFile(recovery_DataFile.getName(),
                                                  recovery_DataFile.getParent(),
                                                  archiveRecord.getValue(5898),
                                                  KEY_MD, packagedHead);
												 if (backedUpFileName != null) {
														archiveRecord.setValue(5921,backedUpFileName);
												 }
									}
            }
        }
    }

    /**
     * Returns null and touches no file when the company id, flag, backup directory, file name or
     * path is missing, when the flag is unparsable or 0, or when the source file does not exist.
     * Flag 2 moves or copies the file, and the head file when given, into the backup directory and
     * returns the new path. Flag 1 deletes the head file. Every other non-zero flag reaches the
     * source delete, and the event code logged is 4 only for flag 2.
     */
    private String backupCommonFile(String fileName, String path,
               String companyId, String key, String head) {

        try {
            // get the backup info from system
            if (companyId == null || companyId.equals("")) {
                return null;
            }
            String flagString = (String)settings.get(key + companyId);
            if (flagString == null) {
                return null;
            }
            int flags = 0;
            try {
                flags = Integer.parseInt(flagString);
            } catch (NumberFormatException nfe) { Toolbox.printStackTraceIfDebugMode(nfe); return null;}
            if (flags == 0) {
                return null;
            }
            String dirString = (String)settings.get(KEY_DIR + companyId);
            if (dirString == null || dirString.equals("") || fileName == null
                    || fileName.equals("") || path == null || path.equals("")) {
                return null;
            }
            String slash = ControllerState.fileSeparator;
            // Avoids a doubled separator. For example, path "/in/" with "a.dat" gives "/in/a.dat",
            // the same result as path "/in".
            if (path.endsWith(slash)) {
                slash = "";
            }

            String sourcePath = path + slash + fileName;
						// When head is null this string ends in "null". It is used only behind the
						// null != head checks.
						String tempPath = path + slash + head;
            String targetPath = null;
            CopyableFile backup = new CopyableFile(sourcePath);
            if (!backup.exists()) {
                return null;
            }
            if (flags == 2) {
                String backupPath = dirString;
                slash = ControllerState.fileSeparator;
                if (backupPath.endsWith(slash)) {
                    slash = "";
                }
                targetPath = dirString + slash + fileName;
								String tempTargetPath = dirString + slash + head;
                backup.renameOrCopy(new File(targetPath));
								CopyableFile temp = new CopyableFile( tempPath );
								if ( null != head && temp.exists() ) temp.renameOrCopy(new File(tempTargetPath));
            } else if (flags == 1) {
								File temp = new File( tempPath );
								if ( null != head && temp.exists() ) temp.delete();
            }
            // After a copy this removes the original. After a rename the source path is already
            // gone.
            backup.delete();
            EventLogger.logEvent(owner, null, EventConstants.SOURCE_ARCHIVER,
                    "Archiver", "backupCommon",
                    fileName,
                    (flags == 2 ? 4 : 5),
                    null, null, null, true);
            // targetPath is still null here unless flag 2 was taken.
            return targetPath;
        } catch (Exception e) {
            EventLogger.logEvent(owner, null, EventConstants.SOURCE_ARCHIVER,
                    "Archiver", "backupCommon",
                    EventConstants.EVENT_UNABLE_TO_ARCHIVE,
                    7040, null, null, e, true);
            return null;
        }
    }


	/**
	 * Rebuilds the settings from the companies currently held by ControllerState. The IN, OUT and
	 * PACKAGED flags take the company's connect, send and receive retry counts. DIR takes the
	 * getErrorDirectory value, and MD is always "2". Example: a connect retry count of 2 makes
	 * that company's inbound files move into the getErrorDirectory directory.
	 */
	private void loadArchiveSettings(){
		settings = new Hashtable();
		int companies = ControllerState.companies.size();
		
		for (int idx = 0; idx < companies; ++idx){
			Company controller = 
					(Company)ControllerState.companies.elementAt(idx);
			settings.put(KEY_IN + controller.getCompanyId(), 
					Integer.toString(controller.getConnectRetries()));
			settings.put(KEY_OUT + controller.getCompanyId(), 
					Integer.toString(controller.getSendRetries()));
			settings.put(KEY_PACKAGED + controller.getCompanyId(), 
					Integer.toString(controller.getReceiveRetries()));
			settings.put(KEY_DIR + controller.getCompanyId(), controller.getErrorDirectory());
			settings.put(KEY_MD + controller.getCompanyId(), 
					Integer.toString(2));
		}
		return;
    }
}
