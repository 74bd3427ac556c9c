package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.helper.DbConfig;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.ServerLog;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.schedule.ScheduledTask;
import com.elronor.util.BinarySort;
import com.elronor.util.SortableVector;
import com.elronor.util.StringUtil;

import java.io.File;
import java.sql.Timestamp;
import java.text.Format;
import java.text.MessageFormat;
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
 * Archives the database. Crawls the database and backs up or removes old transactions
 */
class DatabaseArchiver extends ManagedTask implements ControllerConstants2, ControllerConstants,
        Cloneable, ScheduledTask, DataListener {
    private final static int MODE_DEFAULT = 0;

    private final static int MODE_INBOUND = 1;

    private final static int MODE_OUTBOUND = 2;

    // Prefixes for various types of paths
    private final static String IN_PREFIX = "<IN>"; // Inbound
    // transactions

    private final static String OUT_PREFIX = "<OUT>"; // Outbound
    // transactions

    private final static String PACKAGED_PREFIX = "<PACKAGED>"; // Packaged
    // messages

    private final static String DIR_PREFIX = "<DIR>"; // Backup
    // Directories

    private final static String AD_PREFIX = "<AD>"; // Attached Documents

    // Constant declarations.
    private static final int MAX_BATCH_SIZE = 500;

    // In milliseconds
    public static long HALF_DAY_MILLIS = 12L * 60L * 60L * 1000L;

    /**
     * 86,400,000 ms.
     */
    public static long DAY_MILLIS = HALF_DAY_MILLIS * 2;

    private static ResourceBundle resources = Toolbox.getResourceBundle();

    /**
     * The name of the log under which we're running.
     */
    private static final String logName = resources.getString("FRM_LOG_ARCHIVE");

    private Company owner = null;

    private DBConnect dbConnection = null;

    private Hashtable pathSettings = null;

    // Private member variables
    private int archiveMode;

    private static Vector archiveQueue;

    private static DatabaseArchiver instance;

    private static BinarySort sortedQueue;

    private boolean archiveRoutes;

    private boolean archiveMessages;

    private boolean archiveAlerts;

    private boolean archiveInbound;

    private boolean archiveOutbound;

    private boolean archiveRecords;

    private boolean archiveLogs;

    private static boolean firstRun = false;

    private long endTime = 0;

    private long beginTime = 0;

    private double cutoffValue = 0;

    private boolean filterByDate = false;

    public DatabaseArchiver() {
        dbConnection = DatabaseLoader.primaryDb;
        archiveRoutes = true;
        archiveMessages = true;
        archiveAlerts = true;
        archiveInbound = true;
        archiveOutbound = true;
        // The record area is the only one off by default.
        archiveRecords = false;
        archiveLogs = true;
    }

    public static void markFirstRun() {
        firstRun = true;
    }

    public static void startArchiver() {
        if (instance == null) {
            instance = new DatabaseArchiver();
        }

        // Starts a run immediately, independent of the schedule.
        ThreadGroupManager.newThread(Thread.NORM_PRIORITY, instance, Thread.NORM_PRIORITY, logName)
                .start();

    }

    /**
     * Schedules the archiver, or determines if it should be disabled.
     */
    public static boolean refreshSchedule() {

        if (!isEnabled()) {
            if (instance != null) {
                // Synchronizing on instance waits for any running archive to finish, because run
                // holds the same lock for the whole pass.
                synchronized (instance) {
                    CompanyRegistry.scheduler.removeTask(instance);
                }
            }
            return false;
        }

        DbRecord row;
        DbTable schedTable;
        long today;

        row = DbTable.loadRowByColumn(18432, 18432, Integer.toString(174671));

        if (row == null)
            return false;

        schedTable = row.getTable();
        Calendar c = new GregorianCalendar();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        today = c.getTime().getTime();

        // The queue is rebuilt from scratch on each call, so previously pending times are
        // discarded.
        archiveQueue = new Vector();
        sortedQueue = new BinarySort();

        // On the first run the archiver runs once right away, so the
        // current time is added to the queue.
        if (firstRun) {
            // firstRun is reset so that only the first refresh after markFirstRun queues an
            // immediate run.
            firstRun = false;
            SortableVector temp = new SortableVector(0);
            temp.addElement(Long.toString(System.currentTimeMillis()));
            BinarySort.addElement(archiveQueue, temp);
        }

        if (row == null) {
            // The crawler is disabled. Check to see if the crawler
            // is scheduled. If so then terminate the schedule.
            if (CompanyRegistry.scheduler.containsTask(instance)) {
                synchronized (instance) {
                    CompanyRegistry.scheduler.removeTask(instance);
                }
            }

            printNextArchiveTime();
            return true;
        }

        while (row != null) {

            long nextTime = computeRunTime(today, row.getValue(18433), row.getValue(18434));
            // Add the next wakeup time this schedule has.
            SortableVector temp = new SortableVector(0);
            temp.addElement(Long.toString(nextTime));
            BinarySort.addElement(archiveQueue, temp);

            // Get the next run time for this schedule.
            row = schedTable.nextRow();
        }

        // We've added all the run times in the schedule. Now reschedule
        // the archiver to run at the new times.
        if (instance == null && archiveQueue.size() > 0) {
            // The instance is created here only when at least one time was queued.
            instance = new DatabaseArchiver();
            CompanyRegistry.scheduler.addTask(instance);
        }

        if (!CompanyRegistry.scheduler.containsTask(instance)) {
            CompanyRegistry.scheduler.addTask(instance);
        }

        return true;
    }

    public static boolean isEnabled() {
        DbRecord row;

        row = DbTable.loadRowByColumn(10496, 18432, Integer.toString(174671));

        if (row == null)
            return false;

        return row.isTrue(10499);
    }

    private static void printNextArchiveTime() {
        if (archiveQueue.size() > 0) {

            // Read the next time the archive is run. Display it to the user
            String nextTime = (String) ((Vector) archiveQueue.elementAt(0)).elementAt(0);
            SimpleDateFormat dtFormat = new SimpleDateFormat("MM-dd-yyyy hh:mm a");
            String nextDateTime = dtFormat.format(new Date(Long.parseLong(nextTime)));
            System.out.println(resources.getString("CONTROLLER_NEXT_ARCHIVE_TIME") + nextDateTime);
        } else {
            System.out.println(resources.getString("CONTROLLER_NO_ARCHIVE_TIMES"));
        }
    }

    private static long computeRunTime(long today, String time, String day) {
        // Times are read as "hh:mm:ss AM". The third token is always parsed as seconds, so the
        // AM/PM marker is only seen as a fourth token. With "1:30 PM" the marker is taken as
        // seconds, fails to parse, leaves seconds at 0, and the hour ends up 0.
        StringTokenizer st = new StringTokenizer(time, ": "); // Space for AM /
                                                              // PM
        int hour = 0, minute = 0, second = 0;
        long millis = 0;

        // Get the hour portion of the time, without AM or PM
        try {
            if (st.hasMoreTokens()) {
                hour = Integer.parseInt(st.nextToken());
            }
        } catch (NumberFormatException e) {
            Toolbox.printStackTraceIfDebugMode(e);
        }

        // Get the minute portion of the time, without AM or PM
        try {
            if (st.hasMoreTokens()) {
                minute = Integer.parseInt(st.nextToken());
            }
        } catch (NumberFormatException e) {
            Toolbox.printStackTraceIfDebugMode(e);
        }

        // Get the second portion of the time, without AM or PM
        try {
            if (st.hasMoreTokens()) {
                second = Integer.parseInt(st.nextToken());
            }
        } catch (NumberFormatException e) {
            Toolbox.printStackTraceIfDebugMode(e);
        }

        // Just in case the space is missing before AM or PM
        if (st.hasMoreTokens()) {
            if (st.nextToken().toUpperCase().equals("PM")) {
                if (hour < 12) {
                    millis = HALF_DAY_MILLIS;
                }
            } else {
                if (hour == 12) {
                    hour = 0;
                }
            }
        } else
            hour = 0;

        millis += today + (second * 1000 + minute * 60 * 1000 + hour * 60 * 60 * 1000);

        // The day value must be numeric; a NumberFormatException here is not caught and leaves
        // refreshSchedule.
        int cycle = Integer.parseInt(day);
        // The epoch day was a Thursday, so whole days since the epoch mod 7 is 0 on a Thursday.
        // Adding 4 and folding values above 7 gives 1 to 7, with Monday as 1 and Sunday as 7. The
        // schedule's day value is compared on that scale.
        int today_cycle = (int) ((today / DAY_MILLIS) % 7);
        today_cycle += 4; // 0 - 4 == SUN - THU
        today_cycle = today_cycle > 7 ? today_cycle - 7 : today_cycle;

        long next_time = 0;
        int diff = 0;
        // diff is the number of days forward to the scheduled weekday, from 0 to 6. Example: today
        // 3 and cycle 1 give 7 - (3 - 1) = 5 days.
        if (cycle > today_cycle) {
            diff = cycle - today_cycle;
        } else if (cycle < today_cycle) {
            diff = 7 - (today_cycle - cycle);
        }

        next_time += diff * DAY_MILLIS;
        next_time += millis;

        long now = System.currentTimeMillis();

        // A time on today's weekday that has already passed moves one week ahead, so the result is
        // never earlier than now.
        if (cycle == today_cycle && next_time < now) {
            next_time += 7 * DAY_MILLIS; // Add a week
        }

        return next_time;
    }

    public Date getNextRunTime(TimeZone zone, Date date) {
        return null;
    }

    public Date getPreviousRunTime(TimeZone zone, Date date) {
        return null;
    }

    public boolean isRunnable() {
        return true;
    }

    public void dispatch() {

        // first get the cutoff date based on the current defined next time
        loadDateFilter();

        ThreadGroupManager.newThread(Thread.NORM_PRIORITY, this, Thread.NORM_PRIORITY, logName)
                .start();

        // next wait one second before changing the next time
        try {
            Thread.sleep(1000);
        } catch (Exception ex) {
            Toolbox.printStackTraceIfDebugMode(ex);
        }

        // The head is the run that just fired. It is re-queued one week later (604,800,000 ms),
        // which keeps one pending entry per schedule row.
        Vector temp = (Vector) archiveQueue.elementAt(0);
        archiveQueue.removeElementAt(0);
        long next = Long.parseLong((String) temp.elementAt(0));
        next += 7 * DAY_MILLIS;
        SortableVector vector = new SortableVector(0);
        vector.addElement(Long.toString(next));
        BinarySort.addElement(archiveQueue, vector);
        CompanyRegistry.scheduler.addTask(instance);

    }

    /**
     * Runs the disk crawl operation.
     */
    public void run() {

        setNameAndLog(logName);

        try {
            // Holds the instance lock for the whole archive. Exceptions are caught so that endRun
            // is still reached.
            synchronized (instance) {
                // Mark the archiver as running.
                ControllerLog.updateStatus(logName, ControllerDisplayWindow.SYSTEM_LABEL,
                        ControllerDisplayWindow.RUNNING_LABEL);

                // Run the archiver method
                runArchive();

                // Mark the archiver as stopped.
                ControllerLog.updateStatus(logName, ControllerDisplayWindow.SYSTEM_LABEL,
                        ControllerDisplayWindow.STOPPED_LABEL);

            }
        } catch (Exception ex) {
            Toolbox.printStackTraceIfDebugMode(ex);
        }

        logEnd();
    }

    public String getKey() {
        return logName;
    }

    public long getSortValue() {
        // The head time is the next run used for ordering; an empty queue reports 0.
        if (archiveQueue.size() != 0)
            return Long.parseLong((String) ((Vector) archiveQueue.elementAt(0)).elementAt(0));
        else
            return 0;
    }

    public String getSortValueAsString() {
        if (archiveQueue.size() != 0)
            return (String) ((Vector) archiveQueue.elementAt(0)).elementAt(0);
        else
            return "";
    }

    // <summary>
    // Runs the archive methods.
    // </summary>
    private void runArchive() {
        System.out.println(resources.getString("CONTROLLER_ARCHIVER_ACQUIRE"));

        if (filterByDate) {
            String msg = resources.getString("CONTROLLER_ARCHIVER_FILTER");
            Timestamp foo = new Timestamp(beginTime);
            Object[] myStuff = { foo };
            Format formatter = new java.text.MessageFormat(msg);
            System.out.println(formatter.format(myStuff));
        }

        System.out.println(resources.getString("CONTROLLER_ARCHIVER_BEGIN"));

        loadPaths();
        archiveDatabase();

        System.out.println(resources.getString("CONTROLLER_ARCHIVER_END"));
    }

    // <summary>
    // Archives the database.
    // </summary>
    private boolean archiveDatabase() {
        try {
            // Loops through the different areas of the database and archives
            // the old records for each area.
            if (archiveRoutes) {
                // archiveMode must be set before each area because archiveRecord branches on it.
                // Only the inbound and outbound modes touch files.
                archiveMode = MODE_DEFAULT;
                archiveType(512, 2);
            }
            if (archiveMessages) {
                archiveMode = MODE_DEFAULT;
                archiveType(1536, 2);
            }
            if (archiveAlerts) {
                archiveMode = MODE_DEFAULT;
                archiveType(4352, 1);
            }
            if (archiveInbound) {
                archiveMode = MODE_INBOUND;
                archiveType(5120, 2);
            }
            if (archiveOutbound) {
                archiveMode = MODE_OUTBOUND;
                archiveType(5888, 2);
            }
            if (archiveRecords) {
                archiveMode = MODE_DEFAULT;
                archiveType(9472, 3);
            }
            if (archiveLogs) {
                archiveMode = MODE_DEFAULT;
                archiveType(12544, 1);
            }

            // Rotate the server log
            ServerLog.rotateLog();

            return true;
        } catch (Exception e) {
            EventLogger.logEvent(owner, null, EventConstants.SOURCE_ARCHIVER, "Archiver",
                    "archiveDatabase", EventConstants.EVENT_UNABLE_TO_ARCHIVE, 7040,
                    null, null, e, true);
            return false;
        }
    }

    /**
     * Performs all archive functions for a particular type.
     */
    private boolean archiveType(int table_type, int index) {
        boolean result = true;
        int status = 0;
        Object single = Toolbox.getSingleObject();
        // The shared object from Toolbox serializes each area with any other holder of that lock.
        synchronized (single) {
            {
                result = archiveRange(table_type, index);
            }
        }
        return result;
    }

    /**
     * Returns true if messages of this type are packaged
     */
    private boolean needsPackaging(int table_type) {
        boolean result = false;
        if (table_type == 5120 || table_type == 5888) {
            result = true;
        }

        return result;
    }

    /**
     * Restricts the filter to messages whose packaged column is "99".
     */
    private void markRecordsDone(WhereClauseBuilder filter, int table_type) {
        if (table_type == 5120) {
            filter.whereEquals(5127, "99");
        } else if (table_type == 5888) {
            filter.whereEquals(5895, "99");
        }
    }

    // <summary>
    // Copies rows with times before the cutoff into the archive table and
    // deletes them from the original table, in batches.
    // </summary>
    // <param name="table_type">The table to use (DCMap, Inbound, Outbound,
    // etc).</param>
    // <param name="index">The index for the time column (e.g. Inbound.ModTime,
    // Pre-defined).</param>
    private boolean archiveRange(int table_type, int index) {
        DbTable table = new DbTable(dbConnection, table_type);
        DbTable archive = new DbTable(dbConnection, table_type, true);
        table.setOrderBy(index);
        table.setSortOrder(1);
        DbRecord row;
        WhereClauseBuilder filter = new WhereClauseBuilder();
        while (true) {
            System.gc();
            filter.clear();
            table.setFilter((WhereClauseBuilder) null);

            // Throw in where clause for time
            if (filterByDate) {
                // The column code is the table code with the column offset in its low bits.
                // Example: 5120 | (2 - 1) = 5121. index - 1 is the same offset passed to getValue.
                filter.whereLessOrEqual(table_type | (index - 1), cutoffValue);
            }

            if (needsPackaging(table_type)) {
                if (filterByDate) {
                    filter.and();
                }
                markRecordsDone(filter, table_type);
            }

            if (filterByDate || needsPackaging(table_type)) {
                table.setFilter(filter);
            }

            // This is the probe step. It counts the matching rows, caps the count at
            // MAX_BATCH_SIZE, then fetches the single row at position size-1 in ascending time
            // order. That row's time becomes the batch's upper bound, so a batch can exceed 500
            // rows when several rows share that time.
            int max = table.count();
            int size = max > MAX_BATCH_SIZE ? MAX_BATCH_SIZE : max;

            // Set and retrieve the batch size for archiving
            table.setMaxRows(1);
            table.setFirstRow(size - 1);
            // Make sure to add the constraint because it has been
            // cleared in the above step
            filter.clear();
            table.setFilter((WhereClauseBuilder) null);
            if (filterByDate) {
                filter.whereLessOrEqual(table_type | (index - 1), cutoffValue);
            }

            if (needsPackaging(table_type)) {
                if (filterByDate) {
                    filter.and();
                }
                markRecordsDone(filter, table_type);
            }

            if (filterByDate || needsPackaging(table_type)) {
                table.setFilter(filter);
            }

            // Check to see if there are records in the table
            int count = table.selectAll();
            // Any count other than 1 means the probe found no row. This is the only exit from the
            // loop, so each pass must delete the rows it selected or the same batch repeats
            // forever.
            if (count != 1) {
                return true;
            }

            row = table.firstRow();
            // Table exists. Set up the filter.
            filter.clear();
            // When the date filter is on, the batch is every row up to the cutoff; the probe row
            // only proves that at least one exists.
            if (filterByDate) {
                filter.whereLessOrEqual(table_type | (index - 1), cutoffValue);
            } else {
                filter.whereLessOrEqual(table_type | (index - 1), row.getValue(index - 1));
            }
            if (needsPackaging(table_type)) {
                filter.and();
                markRecordsDone(filter, table_type);
            }
            table.setFilter(filter);

            // Select the rows to be archived
            table.setMaxRows(0);
            table.setFirstRow(0);
            count = table.selectAll();
            if (count == 0) {
                continue;
            }

            // Loop through the rows found by the criteria above
            row = table.firstRow();
            if (row != null) // No rows
            {
                // For each row, archiveRecord runs before insertRow because archiveFile can
                // rewrite the attached-document column to its moved path. The archived copy must
                // carry that new path.
                while (row != null) {
                    // archive this record specifically as a file.
                    archiveRecord(row);

                    // Move the row
                    archive.insertRow(row);

                    // Move any foreign table rows where they belong
                    archiveByType(row);

                    // Get the next row
                    row = table.nextRow();
                }
                // now do the deletion
                table.deleteWhereFilter();

                // Rows of table 2048 are deleted with the same clause after swapping the first
                // occurrence of this table's column name for the related table's column at the
                // same offset. For 1536 there is no packaging condition, so the clause holds only
                // the time condition.
                if (table_type == 1536) {
                    // Delete the matching rows of table 2048 with the same
                    // clause, using that table's column name
                    DbTable related = new DbTable(dbConnection, 2048);
                    String clause = filter.toSql();
                    String columnName = table.getColumnName(index - 1);
                    String relatedColumnName = related.getColumnName(index - 1);
                    int start = clause.indexOf(columnName);
                    int end = start + columnName.length();
                    filter.setRawSql(new StringBuffer(clause).replace(start, end, relatedColumnName)
                            .toString());
                    related.setFilter(filter);
                    related.deleteWhereFilter();
                }
            }
            // Commits once per batch, so a failure in a later batch leaves earlier batches already
            // archived and deleted.
            dbConnection.DBCommit();
        }
    }

    /**
     * Backs up the files that belong to the given inbound or outbound row.
     */
    private void archiveRecord(DbRecord row) {
        String packImagePath = null;

        if (archiveMode == MODE_INBOUND) {
            String imagePath = row.getValue(5130);

            // first archive the inbound email
            backupFile(row.getValue(5123), row.getValue(5125),
                    imagePath, IN_PREFIX, null, true);
            // now attempt to archive any related attached documents for the
            // inbound email (ignore errors)
            archiveFile(imagePath, row, 5155);
        } else if (archiveMode == MODE_OUTBOUND) 
        {
            // first archive the outbound email
            String imagePath = row.getValue(5898);

            // Outbound files are backed up only when column 5915 is true.
            if (row.isTrue(5915)) 
            {
                backupFile(row.getValue(5891),
                        row.getValue(5893), imagePath, OUT_PREFIX,
                        row.getValue(5916), false);

                // Now that the outbound file has been backed up, back
                // up the
                // packaged document.The backup identifier is the out
                // file's
                // unique id. The packaged file path is the outbound
                // file path.
                backupFile(new StringBuffer().append(row.getValue(5891))
                        .append("_packaged").toString(), row
                        .getValue(5893), imagePath, PACKAGED_PREFIX,
                        null, false);

                // now attempt to archive any related attached
                // documents for the
                // outbound email (ignore errors)
                archiveFile(imagePath, row, 5921);
            }
        }
    }

    /**
     * archive an attached document for the message (null ignored). we don't
     * care much if this operation fails
     * 
     * @param imagePath
     *            raw or packaged image path for the message we are archiving
     * @param row
     *            record representing the message we are archiving
     * @param ADIndex
     *            row index representing the proper attached document field
     */
    private void archiveFile(String imagePath, DbRecord row, int ADIndex) {
        String file = row.getValue(ADIndex);
        //
        // string representing the attached document file name, and the path to
        // the attached document
        //
        if (file.length() > 0) {
            File temp = new File(file);

            // archive the file. ignore any errors since we really don't care
            // much about attached documents.
            String fileName = backupFile(temp.getName(), temp.getParent(), imagePath,
                    AD_PREFIX, null, false);

            if (fileName != null) {
                // update the database reference
                row.setValue(ADIndex, fileName);
            }
        }
    }

    /**
     * Determine the archive directory that needs to receive the file and set up
     * for the move. Delete the file if necessary. Also check for package files
     * associated with the uniqueName
     * 
     * @param uniqueName
     *            Name the file that needs to be deleted
     * @param pathName
     *            path name for the inbound file. Useful in determining the
     *            output directory
     * @param imagePath
     *            path name for the file we are archiving
     * @param type
     *            corresponds to one of: IN_PREFIX - inbound raw file OUT_PREFIX -
     *            outbound raw file PACKAGED_PREFIX - packaged file DIR_PREFIX -
     *            folder path to output the file AD_PREFIX - attached document in
     *            the folder path above
     * @param packageIdentifier
     *            if not null, this packaged file and its numbered duplicates
     *            are archived as well
     * @param archiveAnnotations
     *            whether the '_packaged_mdn' and '_packaged_ack' files are
     *            archived too
     * 
     * @return null upon error, or the path the file was moved to
     */
    private String backupFile(String uniqueName,
            String pathName,
            String imagePath,
            String type, String packageIdentifier, boolean archiveAnnotations) 
    	{
        String backName = null;

        try {
            int archiveSetting = getArchiveSetting(imagePath, type);
            String destDir = (String) pathSettings
                    .get(DIR_PREFIX + imagePath);

            // Setting 0 means no action. The method also returns null when the image path has no
            // destination directory, when both names are null, or when pathName is null.
            if (archiveSetting == 0 || destDir == null
                    || (uniqueName == null && packageIdentifier == null)
                    || pathName == null) 
            {
                return null;
            }

            String fileName;
            String sepr = getSeparator(pathName);
            fileName = new StringBuffer().append(pathName).append(sepr).append(
                    uniqueName).toString();

            File theFile = null;

            CopyableFile fh = new CopyableFile(fileName);
            if (fh.exists()) {
                String sep;

                // Setting 2 moves the file into destDir and setting 1 deletes it; any other value
                // leaves the file in place.
                if (archiveSetting == 2) 
                {
                    sep = getSeparator(destDir);
                    backName = new StringBuffer().append(destDir).append(sep).append(
                            uniqueName).toString();

                    theFile = new File(backName);
                    fh.renameOrCopy(theFile);
                } 
                else if (archiveSetting == 1) 
                {
                    fh.delete();
                }
            }

            // now archive any duplicate files for both raw inbound or outbound
            // emails, and for duplicate packaged files for outbound emails, and
            // for duplicate attached documents for both inbound and outbound
            // emails.
            //
            applyIndexedBackups(uniqueName, pathName, destDir, archiveSetting);

            if (archiveAnnotations) 
            {
                applyBackupAction(archiveSetting, pathName, new StringBuffer().append(
                        uniqueName).append("_packaged").append("_mdn")
                        .toString(), destDir);
                applyBackupAction(archiveSetting, pathName, new StringBuffer().append(
                        uniqueName).append("_packaged").append(
                        "_ack").toString(), destDir);
            }

            // Finally, archive the packaged message.
            //
            applyNumberedBackups(packageIdentifier, pathName, destDir, archiveSetting);

            // The event code is 4 for the move setting and 5 otherwise.
            EventLogger.logEvent(owner, null, EventConstants.SOURCE_ARCHIVER, "Archiver",
                    "backupCommon", uniqueName, ((archiveSetting == 2) ? 4 : 5),
                    null, null, null, true);
        } catch (Exception ex) 
        {
            EventLogger.logEvent(owner, null, EventConstants.SOURCE_ARCHIVER, "Archiver",
                    "backupCommon", EventConstants.EVENT_UNABLE_TO_ARCHIVE, 7040, null,
                    null, ex, true);
            return null;
        }

        // A path is returned only when the main file existed and was moved. A delete or a missing
        // main file returns null even though duplicates were processed, and archiveFile then keeps
        // the old reference.
        return backName;
    }

    /**
     * Applies action 'mode' to the file named 'trailer' in the imagePath
     * directory: it is moved to backupDir or deleted.
     * 
     * @param mode
     *            the action to apply to the file
     * @param imagePath
     *            directory containing the file
     * @param trailer
     *            the name of the file
     * @param backupDir
     *            directory where the file should be moved to
     */
    private void applyBackupAction(int mode, String imagePath, String trailer,
            String backupDir) {
        String fileName;
        String sepr = getSeparator(imagePath);
        fileName = new StringBuffer().append(imagePath).append(sepr).append(trailer)
                .toString();

        CopyableFile fh = new CopyableFile(fileName);
        if (!fh.exists()) {
            return;
        }

        File theFile;
        if (mode == 2) {
            String sep1 = getSeparator(backupDir);
            String user_Inbox1 = new StringBuffer().append(backupDir).append(sep1).append(
                    trailer).toString();

            theFile = new File(user_Inbox1);
            fh.renameOrCopy(theFile);
        } else if (mode == 1) {
            fh.delete();
            return;
        }
    }

    /**
     * Applies the given setting to the numbered duplicates ('_2' up to '_99')
     * of the given file name, stopping at the first one that does not exist.
     * 
     * @param fileName
     *            the main file name to look for
     * @param imagePath
     *            the path containing the file in question
     * @param backupDir
     *            the directory where the file should be moved
     * @param archiveSetting
     *            the action that should be applied to the file
     */
    private void applyIndexedBackups(String fileName, String imagePath, String backupDir,
            int archiveSetting) {
        if (fileName == null) {
            return;
        }

        File theFile;
        String sep = getSeparator(imagePath);
        String sep1 = getSeparator(backupDir);
        CopyableFile fh;
        // Checks name_2 through name_99 and stops at the first one that is missing, so a gap hides
        // every higher number.
        for (int i = 2; i < 100; i++) {
            String mainName = fileName + "_" + i;
            String fileName1 = new StringBuffer().append(imagePath).append(sep).append(
                    mainName).toString();

            fh = new CopyableFile(fileName1);
            if (!fh.exists()) {
                break;
            }

            if (archiveSetting == 2) {

                String user_Inbox1 = new StringBuffer().append(backupDir).append(sep1)
                        .append(mainName).toString();
                theFile = new File(user_Inbox1);
                fh.renameOrCopy(theFile);
            } else if (archiveSetting == 1) {
                fh.delete();
            }
        }
    }

    /**
     * For archiving the packaged file that relates to a particular outgoing
     * message, together with its numbered duplicates. A trailing '_mdn' or
     * '_ack' suffix is kept after the duplicate number.
     */
    private void applyNumberedBackups(String fileName, final String imagePath,
            final String backupDir, final int archiveSetting) {
        if (fileName == null || fileName.length() == 0) {
            return;
        }

        final String suffix = getBackupSuffix(fileName);
        fileName = stripBackupSuffix(fileName);
        String numSuffix = "";
        CopyableFile fh;
        String sep = getSeparator(imagePath);
        String sepr = getSeparator(backupDir);

        // The first pass (i == 2) checks the bare name. A missing bare name gets one retry at
        // "_2", and any later gap ends the loop. Example: "abc_2_mdn" strips to "abc", then the
        // loop checks abc_mdn, abc_2_mdn, abc_3_mdn and so on, up to _98.
        for (int i = 2; i < 100; i++) {
            String mainName = fileName + numSuffix + suffix;
            String fileName1 = new StringBuffer().append(imagePath).append(sep).append(
                    mainName).toString();

            fh = new CopyableFile(fileName1);
            if (!fh.exists()) {
                if (i == 2) {
                    numSuffix = "_" + i;
                    continue;
                } else {
                    break;
                }
            }

            File file = null;
            if (archiveSetting == 2) {
                String user_Inbox1 = new StringBuffer().append(backupDir).append(sepr)
                        .append(mainName).toString();
                file = new File(user_Inbox1);
                fh.renameOrCopy(file);
            } else if (archiveSetting == 1) {
                fh.delete();
            }

            numSuffix = "_" + i;
        }
    }

    /**
     * Returns the '_mdn' or '_ack' suffix that ends the given file name, or an
     * empty string.
     * 
     * @param fileName
     *            the file name from which to extract the suffix
     */
    private String getBackupSuffix(String fileName) {
        String s = "";
        int l = fileName.length() - "_mdn".length();
        if (fileName.lastIndexOf("_mdn") == l) {
            s = "_mdn";
        } else {
            l = fileName.length() - "_ack".length();
            if (fileName.lastIndexOf("_ack") == l) {
                s = "_ack";
            }
        }

        return s;
    }

    /**
     * Returns the given file name, without any indexes, eg,
     * '...guid_2_mdn -> 'guid', '...guid_mdn' -> 'guid'.
     * 
     * @param fileName
     *            the file name, with a suffix, etc.
     */
    private String stripBackupSuffix(String fileName) {

        // eg, 10403470.guid_mdn; strip the _mdn first, then the _2
        int pos = fileName.lastIndexOf("_mdn");
        if (pos == -1) {
            pos = fileName.lastIndexOf("_ack");
        }
        if (pos == -1) {
            return fileName; // no suffix name at all
        }

        String mainName = fileName.substring(0, pos);
        int l = mainName.length();

        StringBuffer sb = new StringBuffer(mainName);
        // At most two trailing digits are dropped, and only when an underscore precedes them.
        // Example: "guid_12_mdn" becomes "guid", while "guid_a1_mdn" becomes "guid_a1".
        if (Character.isDigit(sb.charAt(l - 1))) {
            sb.setLength(l - 1);
            l--;

            if (Character.isDigit(sb.charAt(l - 1))) {
                sb.setLength(l - 1);
                l--;
            }

            if (sb.charAt(l - 1) != '_') { // eg, .guid_the_foo
                return mainName;
            } else {
                sb.setLength(l - 1);
                return sb.toString();
            }
        }

        return mainName;
    }

    /**
     * Returns the trailing slash for this path, if it needs one.
     */
    private String getSeparator(String path) {
        String sepr = CompanyRegistry.fileSeparator;
        // eg, if we're looking for W:\ or /
        if (path.endsWith(sepr)) {
            sepr = "";
        }

        return sepr;
    }

    /**
     * Returns the archive setting that should be applied based on the path and
     * prefix provided.
     * 
     * @param imagePath
     *            the path where the archive setting is needed; eg, 'W:\rain
     *            man\'
     * @param prefix
     *            identifies what kind of setting we are looking for and
     *            contains one of: IN_PREFIX, OUT_PREFIX, DIR_PREFIX, or
     *            AD_PREFIX
     * 
     * @return the Archive mode to be applied to that path
     */
    private int getArchiveSetting(String imagePath, String prefix) {
        if (imagePath == null || imagePath.equals("")) {
            return 0;
        }

        String s = (String) pathSettings.get(prefix + imagePath);
        if (s == null) {
            return 0;
        }

        int i = 0;
        try {
            // A non-numeric setting becomes 0, which means no action.
            i = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            Toolbox.printStackTraceIfDebugMode(e);
        }

        return i;
    }

    /**
     * Checks the type and invokes the corresponding archive code
     */
    private void archiveByType(DbRecord row) {
        if (row.getTableCode() == 5120) {
            String messageKey = row.getValue(5156);
            if (!StringUtil.isNullEmptyOrBlank(messageKey)) {
                // Loop through and archive all of the related rows
                archiveRows(new DbTable(dbConnection, 23040,
                        false), new DbTable(dbConnection,
                        23040, true), messageKey);
            }
        } else if (row.getTableCode() == 5888) {
            String messageKey = row.getValue(5922);
            if (!StringUtil.isNullEmptyOrBlank(messageKey)) {
                // Loop through and archive all of the related rows
                archiveRows(
                        new DbTable(dbConnection, 23296, false),
                        new DbTable(dbConnection, 23296, true),
                        messageKey);
            }
        } else if (row.getTableCode() == 9472) {
            String messageKey = row.getValue(9504);
            if (!StringUtil.isNullEmptyOrBlank(messageKey)) {
                // Loop through and archive all of the related rows
                archiveRows(new DbTable(dbConnection, 23552,
                        false), new DbTable(dbConnection,
                        23552, true), messageKey);
            }
        }
    }

    /**
     * Archives data from a table when there is one key to select that data
     */
    private void archiveRows(DbTable in, DbTable out, String UID) {
        // Rows are linked to messages by a common UID.

        int field = 0;
        if (in.getTableId() == 23040) {
            field = 23040;
        } else if (in.getTableId() == 23296) {
            field = 23296;
        } else {
            field = 23552;
        }
        
        // Restrict
        DbRecord row;
        WhereClauseBuilder filter = new WhereClauseBuilder();
        filter.whereEquals(field, UID);
        
        in.setFilter(filter);
        in.selectAll();

        // Run all of the rows selected
        row = in.firstRow();
        while (row != null) {
            out.insertRow(row);
            in.deleteByRow(row);

            // Get the next row
            row = in.nextRow();
        }
    }

    private void loadPaths()
    // Loads all of the attachment paths to the attachment path hash table
    {
        // Loop through the companies and add all of their attachment paths with
        // the right prefixes.
        pathSettings = new Hashtable();
        int size = CompanyRegistry.companies.size();

        Company thisCompany;
        for (int count = 0; count < size; count++) {
            // Keys are prefix plus image path. Companies that share an image path overwrite each
            // other's settings, and the last company wins.
            thisCompany = (Company) CompanyRegistry.companies.elementAt(count);
            pathSettings.put(IN_PREFIX + thisCompany.getArchiveDirectory(), Integer.toString(thisCompany
                    .getConnectRetries()));
            pathSettings.put(OUT_PREFIX + thisCompany.getArchiveDirectory(), Integer.toString(thisCompany
                    .getSendRetries()));
            pathSettings.put(PACKAGED_PREFIX + thisCompany.getArchiveDirectory(), Integer.toString(thisCompany
                    .getReceiveRetries()));
            pathSettings.put(DIR_PREFIX + thisCompany.getArchiveDirectory(), thisCompany.getErrorDirectory()); 
            // Attached documents always get setting 2, which moves them.
            pathSettings.put(AD_PREFIX + thisCompany.getArchiveDirectory(), Integer
                    .toString(2)); 
        }
    }

    private void loadDateFilter() {
        // turn filter on or off based on comparing most recent date in archive
        // queue
        // to number of days (delta) that we need to subtract from that date to
        // determine
        // how far *back* we have to go
        filterByDate = false;
        endTime = Long.parseLong((String) ((Vector) archiveQueue.elementAt(0))
                .elementAt(0));
        String strdelta = DbConfig.getProperty("archive.days.filter");
        // A blank value or "0" turns the filter off. A null property falls through, and
        // Long.parseLong(null) throws NumberFormatException, which also turns it off. A padded
        // value such as " 30 " passes the trim checks but fails to parse untrimmed, with the same
        // result.
        if (strdelta != null && (strdelta.equals(null) || strdelta.trim().equals("") || strdelta.trim().equals("0"))) {
            beginTime = 0;
            filterByDate = false;

        } else {
            try {
                long delta = Long.parseLong(strdelta);

                delta = delta * DAY_MILLIS; // 1000 * 86400
                // The window is measured back from the scheduled run time, not from the clock.
                // Example: 30 days puts beginTime 2,592,000,000 ms before endTime.
                beginTime = (endTime - delta);

                cutoffValue = (new Double(beginTime)).doubleValue();
                filterByDate = true;
            } catch (NumberFormatException e) {
                beginTime = 0;
                filterByDate = false;

            }
        }
    }
}
