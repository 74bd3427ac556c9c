/*
 * Runs on its own thread to restore an exported configuration file, an exported log file, or both,
 * into databases that must still be empty, and reports progress and status to a TaskListener. run
 * opens the two DBConnect connections and hands them to importAll. importAll checks that each
 * target holds no data before writing anything, then imports the config file before the log file.
 * Each file is read by importRecords, which pulls integer-tagged sections from a DataFileReader
 * and routes each one to KeyLoader or ConfigMigrator until the file ends. Both databases are
 * committed only after every step succeeds; a failure in run rolls both back.
 */
package com.elronor.cybervan.upgrade;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.document.ConfigDocument;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.TaskListener;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.ServerStats;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.security.KeyStoreException;
import java.util.ResourceBundle;

/**
 * Coordinates importing a previously exported configuration and optional log
 * data back into CyberVan.
 */
public class ImportTask extends Thread implements Persistable {
    /**
     * Bytes already consumed from files that are finished. It is added to the current file's bytes
     * read, so one progress bar spans both files.
     */
    private long processedBytes = 0;
    /**
     * Combined length of both selected files, used as the denominator when progress is computed.
     */
    private long totalBytes = 0;
    /**
     * Root path that ConfigMigrator saved by the end of the last file read; importAll hands it to
     * FilePathUpgrader after the config import.
     */
    private String resultSummary;
    private TaskListener listener;
    private String configPath;
    /**
     * Version and build read from the config file header. importRecords picks the version that
     * matches the file type.
     */
    private float configVersion;
    private int configBuild;
    private String logPath;
    private float logVersion;
    private int logBuild;
    /**
     * The fixed prefix joined to the user's password. It checks the file checksum and is given to
     * KeyLoader and ConfigMigrator; a null password is appended as the text "null".
     */
    private String configKey;
    private String logKey;
    /**
     * Key of the file being processed. importRecords reads it, so importAll must set it before
     * each import call.
     */
    private String currentKey;
    private static final ResourceBundle messages = Toolbox.getResourceBundle();

    /**
     * A null configPath or logPath means that file is skipped throughout.
     */
    public ImportTask(TaskListener listener, String configPath, String logPath, String configPassword, String logPassword) {
        this.listener = listener;
        this.configPath = configPath;
        this.logPath = logPath;
        this.configKey = "gldkeor9492l,cD!@#^*glv,fGHJKE" + configPassword;
        this.logKey = "gldkeor9492l,cD!@#^*glv,fGHJKE" + logPassword;
    }

    /**
     * Opens configuration databases and drives the import procedure.
     */
    public void run() {
        // Declared outside the try so the catch can roll back whichever connections were actually
        // opened.
        DBConnect configDb = null;
        DBConnect logDb = null;
        try {
            listener.notifyBusy(true);
            DBConnect.setEventLog(false);
            // Connection 1 receives the configuration and connection 2 the log, as importAll uses
            // them.
            configDb = new DBConnect(1, false);
            logDb = new DBConnect(2, false);
            Toolbox.initProperties(configDb, logDb);
            importAll(configDb, logDb);
        } catch (Exception error) {
            error.printStackTrace();
            SecurityHelper.resetRootStore();
            if (configDb != null) {
                configDb.DBRollback();
            }
            if (logDb != null) {
                logDb.DBRollback();
            }
            listener.notifyBusy(false);
            listener.notifyComplete();
        }
    }

    /**
     * Performs the actual import of configuration and log files.
     */
    public void importAll(DBConnect configDb, DBConnect logDb) throws Exception {
        listener.notifyProgressChanged(0);
        this.processedBytes = 0;
        // Example: a 3000-byte config file and a 1000-byte log file give 4000.
        this.totalBytes = totalSize(this.configPath, this.logPath);
        // Both emptiness checks run before any write. A busy log database therefore stops the
        // import before the config database is touched.
        if (this.configPath != null && !isConfigFree(configDb)) {
            String message = messages.getString("DLG_IMPORT_ERR_ALREADY_CONFIGURED");
            notifyStatus(message);
            throw new ConfigException(message);
        }
        if (this.logPath != null && !isLogFree(logDb)) {
            String message = messages.getString("DLG_IMPORT_ERR_ALREADY_CONFIGURED");
            notifyStatus(message);
            throw new LogException(message);
        }
        if (this.configPath != null) {
            this.currentKey = this.configKey;
            importConfig(configDb, this.configPath);
            // Must follow importConfig, because resultSummary is only set when importRecords
            // reaches the end of the config file.
            FilePathUpgrader.updateFilePaths(configDb, this.resultSummary, Toolbox.getRootPath());
        }
        if (this.logPath != null) {
            this.currentKey = this.logKey;
            importLog(logDb, this.logPath);
        }
        // Commits happen only after both passes succeed, so a failure in either pass leaves both
        // databases to be rolled back by run.
        configDb.DBCommit();
        logDb.DBCommit();
        notifyStatus(messages.getString("DLG_IMPORT_SUCCESS"));
        listener.notifyBusy(false);
        listener.notifyComplete();
    }

    /**
     * A path that does not exist adds 0, because File.length returns 0 for it.
     */
    private long totalSize(String configPath, String logPath) {
        long total = 0;
        if (configPath != null) {
            total += new File(configPath).length();
        }
        if (logPath != null) {
            total += new File(logPath).length();
        }
        return total;
    }

    /**
     * Reports free only when the query for 11520 returns no rows; a single row blocks the import.
     */
    private boolean isConfigFree(DBConnect connection) {
        if (new DbQuery(connection, 11520).getRowCount() > 0) {
            return false;
        }
        return true;
    }

    private boolean isLogFree(DBConnect connection) {
        if (new DbQuery(connection, 12544).getRowCount() > 0) {
            return false;
        }
        return true;
    }

    /**
     * Restores configuration records from the selected export file.
     */
    private void importConfig(DBConnect connection, String sourcePath) throws ConfigException {
        // Stays null if opening the file fails, so the finally block closes only a reader that was
        // actually created.
        DataFileReader dataFile = null;
        try {
            notifyStatus(messages.getString("DLG_IMPORT_IMPORTING_CONFIG"));
            dataFile = new DataFileReader(sourcePath);
            // Checks run in a fixed order: format, then the header read, then the password
            // checksum, then the version. Each kind of failure maps to its own status message in
            // the catch blocks below.
            if (!dataFile.isConfigData()) {
                throw new ConfigFormatException("Invalid format");
            }
            this.configVersion = dataFile.getVersion();
            this.configBuild = dataFile.getBuildNumber();
            System.out.println(this.configVersion);
            System.out.println(this.configBuild);
            if (!dataFile.verifyChecksum(this.configKey)) {
                throw new ConfigPasswordException("Invalid password");
            }
            // The version must match exactly. With a server version of "4.1", a file stamped 4.1
            // passes and 4.0 fails. A server string that cannot be parsed falls to the general
            // catch.
            if (this.configVersion != Float.valueOf(ServerStats.getVersion()).floatValue()) {
                throw new ConfigVersionException(new StringBuffer().append(this.configVersion).append(" != ").append(ServerStats.getVersion()).toString());
            }
            // Value 14341 is cleared and saved before any old rows are touched or new records are
            // read.
            DocumentBase configDocument = new ConfigDocument(connection);
            configDocument.setBoolean(14341, false);
            configDocument.saveDocument();
            // Existing entries are purged before new records are written.
            purgeEntries(connection);
            importRecords(connection, dataFile);
            notifyStatus(messages.getString("DLG_IMPORT_IMPORTING_CONFIG_DONE"));
        } catch (ConfigFormatException error) {
            notifyStatus(messages.getString("DLG_IMPORT_ERR_INVALID_CONFIG_FILE"));
            error.printStackTrace();
            throw new ConfigException(error.toString());
        } catch (StreamCorruptedException error) {
            notifyStatus(messages.getString("DLG_IMPORT_ERR_INVALID_CONFIG_FILE"));
            error.printStackTrace();
            throw new ConfigException(error.toString());
        } catch (ConfigPasswordException error) {
            notifyStatus(messages.getString("DLG_IMPORT_ERR_INVALID_CONFIG_PASSWORD"));
            error.printStackTrace();
            throw new ConfigException(error.toString());
        } catch (ConfigVersionException error) {
            notifyStatus(messages.getString("DLG_IMPORT_ERR_INVALID_CONFIG_VERSION"));
            error.printStackTrace();
            throw new ConfigException(error.toString());
        } catch (Exception error) {
            notifyStatus(messages.getString("DLG_IMPORT_ERR_CONFIG_GENERAL"));
            error.printStackTrace();
            throw new ConfigException(error.toString());
        } finally {
            // Close errors are only printed, so they never replace the ConfigException being
            // thrown.
            if (dataFile != null) {
                try {
                    dataFile.close();
                } catch (IOException error) {
                    error.printStackTrace();
                }
            }
        }
    }

    /**
     * Restores log records from the selected export file.
     */
    private void importLog(DBConnect connection, String sourcePath) throws LogException {
        DataFileReader dataFile = null;
        try {
            notifyStatus(messages.getString("DLG_IMPORT_IMPORTING_LOG"));
            dataFile = new DataFileReader(sourcePath);
            // Unlike the config path, the log import clears no flag and purges nothing before
            // writing records.
            if (!dataFile.isLogData()) {
                throw new LogFormatException("Invalid format");
            }
            this.logVersion = dataFile.getVersion();
            this.logBuild = dataFile.getBuildNumber();
            System.out.println(this.logVersion);
            System.out.println(this.logBuild);
            if (!dataFile.verifyChecksum(this.logKey)) {
                throw new LogPasswordException("Invalid password");
            }
            if (this.logVersion != Float.valueOf(ServerStats.getVersion()).floatValue()) {
                throw new LogVersionException(new StringBuffer().append(this.logVersion).append(" != ").append(ServerStats.getVersion()).toString());
            }
            importRecords(connection, dataFile);
            notifyStatus(messages.getString("DLG_IMPORT_IMPORTING_LOG_DONE"));
        } catch (LogFormatException error) {
            notifyStatus(messages.getString("DLG_IMPORT_ERR_INVALID_LOG_FILE"));
            error.printStackTrace();
            throw new LogException(error.toString());
        } catch (StreamCorruptedException error) {
            notifyStatus(messages.getString("DLG_IMPORT_ERR_INVALID_LOG_FILE"));
            error.printStackTrace();
            throw new LogException(error.toString());
        } catch (LogPasswordException error) {
            notifyStatus(messages.getString("DLG_IMPORT_ERR_INVALID_LOG_PASSWORD"));
            error.printStackTrace();
            throw new LogException(error.toString());
        } catch (LogVersionException error) {
            notifyStatus(messages.getString("DLG_IMPORT_ERR_INVALID_LOG_VERSION"));
            error.printStackTrace();
            throw new LogException(error.toString());
        } catch (Exception error) {
            notifyStatus(messages.getString("DLG_IMPORT_ERR_LOG_GENERAL"));
            error.printStackTrace();
            throw new LogException(error.toString());
        } finally {
            if (dataFile != null) {
                try {
                    dataFile.close();
                } catch (IOException error) {
                    error.printStackTrace();
                }
            }
        }
    }

    private void importRecords(DBConnect connection, DataFileReader dataFile) throws IOException, ClassNotFoundException, ConfigException {
        // A log file uses logVersion and a config file uses configVersion. Both helpers are built
        // fresh for each file with the current key.
        float version = dataFile.isLogData() ? this.logVersion : this.configVersion;
        ConfigMigrator migrator = new ConfigMigrator(version, this.currentKey);
        KeyLoader keyLoader = new KeyLoader(version, this.currentKey);
        while (true) {
            // Example: 3000 bytes finished plus 500 read of a 4000-byte total gives 87.5, which
            // the cast truncates to 87.
            listener.notifyProgressChanged((int) (((double) (this.processedBytes + dataFile.getBytesRead())) / ((double) this.totalBytes) * 100));
            int tableId = 0;
            try {
                // Each section starts with an int tag. An EOFException while reading a tag is the
                // normal end of the file, not an error.
                tableId = dataFile.readInt();
                System.out.println(new StringBuffer().append("Importing table ").append(Integer.toHexString(tableId)).toString());
            } catch (EOFException endOfFile) {
                this.resultSummary = migrator.getSavedRootPath();
                // Accumulates this file's bytes, so progress for the next file starts where this
                // one ended.
                this.processedBytes += dataFile.getBytesRead();
                return;
            }
            try {
                // Tags that KeyLoader recognises are handled there first; every other tag goes to
                // the migrator, which reads that section's body.
                if (keyLoader.isKnownCommand(tableId)) {
                    keyLoader.handleCommand(tableId, dataFile);
                } else {
                    migrator.migrate(connection, tableId, dataFile);
                }
            } catch (KeyStoreException error) {
                error.printStackTrace();
                throw new ConfigException(error.toString());
            } catch (Asn1Exception error) {
                error.printStackTrace();
                throw new ConfigException(error.toString());
            }
        }
    }

    /**
     * Sends the message to the listener and also prints it.
     */
    private void notifyStatus(String message) {
        listener.notifyStatusChanged(message);
        System.out.println(message);
    }

    /**
     * Posts "prefix: detail" when detail is non-empty, and the prefix alone otherwise.
     */
    private void logStatus(String prefix, String detail) {
        if (detail != null && detail.length() > 0) {
            notifyStatus(new StringBuffer().append(prefix).append(": ").append(detail).toString());
            System.out.println(new StringBuffer().append(prefix).append(": ").append(detail).toString());
        } else {
            notifyStatus(prefix);
        }
    }

    /**
     * Selects rows of 2560 whose column 2563 equals 2 or 3, then calls canDelete on each row.
     */
    private void purgeEntries(DBConnect connection) {
        DbQuery query = new DbQuery(connection, 2560);
        WhereClause where = new WhereClause();
        where.addColumnCondition(2563, WhereClause.EQUALS, Integer.toString(2));
        where.addLogical(WhereClause.OR);
        where.addColumnCondition(2563, WhereClause.EQUALS, Integer.toString(3));
        query.setWhere(where);
        query.execute();
        for (Row row = query.firstRow(); row != null; row = query.nextRow()) {
            row.canDelete();
        }
    }
}
