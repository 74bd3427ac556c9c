/*
 * Runs on its own thread to load configuration and log export files written by an older release
 * and then apply migrations chosen by the version stored in each file. run does the setup and
 * readiness checks itself, then calls upgradeConfig and upgradeLog. Each of these first loads
 * records through loadConfig or loadLog and upgradeRecords, then runs the version-gated upgrade
 * steps, which depend on the version fields that loading sets. A file is accepted only if its
 * version is strictly below the server's. Both databases are committed at the end; any failure
 * rolls both back and frees the listener.
 */
package com.elronor.cybervan.upgrade;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.document.ConfigDocument;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.LicenseEdition;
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
 * Worker that reads exported configuration and log files from an older
 * release, upgrades the contents, and stores them in the active database.
 */
class UpgradeTask extends Thread implements Persistable {
    /**
     * Bytes consumed by finished files. Added to the current file's bytes read, it gives combined
     * progress.
     */
    private long processedBytes = 0;
    /**
     * Combined length of the selected files, used as the progress denominator.
     */
    private long totalBytes = 0;
    /**
     * Root path saved by ConfigMigrator when the last file was read; upgradeConfig passes it to
     * FilePathUpgrader.
     */
    private String resultSummary;
    private TaskListener listener;
    private String configPath;
    /**
     * Version from the config file header. It chooses which migration blocks upgradeConfig runs.
     */
    private float configVersion;
    private int configBuild;
    /**
     * The fixed prefix joined to the password. It verifies the checksum and is given to KeyLoader
     * and ConfigMigrator.
     */
    private String configKey;
    private String logPath;
    private float logVersion;
    private int logBuild;
    private String logKey;
    /**
     * Key of the file being read. It must be assigned before upgradeConfig or upgradeLog runs,
     * because upgradeRecords reads it.
     */
    private String currentKey;
    private static final ResourceBundle messages = Toolbox.getResourceBundle();

    /**
     * A null configPath or logPath skips that file entirely.
     */
    public UpgradeTask(TaskListener listener, String configPath, String logPath, String configPassword, String logPassword) {
        this.listener = listener;
        this.configPath = configPath;
        this.logPath = logPath;
        this.configKey = "gldkeor9492l,cD!@#^*glv,fGHJKE" + configPassword;
        this.logKey = "gldkeor9492l,cD!@#^*glv,fGHJKE" + logPassword;
    }

    /**
     * Opens the necessary database connections before performing the upgrade of
     * both configuration and optional log files.
     */
    public void run() {
        // Declared outside the try so the catch can roll back only the connections that were
        // opened.
        DBConnect configDb = null;
        DBConnect logDb = null;
        try {
            listener.notifyBusy(true);
            DBConnect.setEventLog(false);
            configDb = new DBConnect(1, false);
            logDb = new DBConnect(2, false);
            Toolbox.initProperties(configDb, logDb);
            listener.notifyProgressChanged(0);
            processedBytes = 0;
            totalBytes = totalSize(configPath, logPath);
            // The same readiness test is applied to the log connection below, and both run before
            // any data is written.
            if (configPath != null && !isReadyForUpgrade(configDb)) {
                String message = messages.getString("DLG_UPGRADE_ERR_ALREADY_CONFIGURED");
                notifyStatus(message);
                throw new ConfigException(message);
            }
            if (logPath != null && !isReadyForUpgrade(logDb)) {
                String message = messages.getString("DLG_UPGRADE_ERR_ALREADY_CONFIGURED");
                notifyStatus(message);
                throw new LogException(message);
            }
            System.out.println(new StringBuffer().append("Upgrading ").append(LicenseEdition.getProductName()).append(" edition").toString());
            // Config runs before log, and currentKey is switched before each file is read.
            if (configPath != null) {
                currentKey = configKey;
                upgradeConfig(configDb, configPath);
            }
            if (logPath != null) {
                currentKey = logKey;
                upgradeLog(logDb, logPath);
            }
            // Reached only when both files succeeded, so both databases are committed together.
            configDb.DBCommit();
            logDb.DBCommit();
            notifyStatus(messages.getString("DLG_UPGRADE_SUCCESS"));
            listener.notifyBusy(false);
            listener.notifyComplete();
        } catch (Exception error) {
            error.printStackTrace();
            // ConfigException and LogException come after a status naming the failure.
            if (!(error instanceof ConfigException) && !(error instanceof LogException)) {
                listener.notifyError(error.toString());
            }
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
     * A missing file counts as 0 bytes, since File.length returns 0 for it.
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

    private boolean isReadyForUpgrade(DBConnect connection) {
        boolean ready = true;
        if (new DbQuery(connection, 11520).getRowCount() > 0) {
            ready = false;
        }
        if (new DbQuery(connection, '\u2000').getRowCount() > 1) {
            ready = false;
        }
        if (new DbQuery(connection, 10496).getRowCount() > 2) {
            ready = false;
        }
        return ready;
    }

    /**
     * Reports free only when the query for 12544 returns no rows.
     */
    private boolean isLogFree(DBConnect connection) {
        if (new DbQuery(connection, 12544).getRowCount() > 0) {
            return false;
        }
        return true;
    }

    /**
     * Loads the exported configuration and applies the migrations required by
     * its version.
     */
    private void upgradeConfig(DBConnect connection, String sourcePath) throws ConfigException {
        // Must run first, because it sets configVersion and resultSummary. The thresholds build on
        // each other: a 2.5 file runs both blocks below plus the last two steps, a 3.5 file runs
        // the under-4.0 block plus those steps, and a 4.2 file runs only the last two.
        loadConfig(connection, sourcePath);
        if (configVersion < 3.0f) {
            ChannelUpgrade.upgrade(connection);
            try {
                ChannelUpgrade.checkConflicts(connection);
            } catch (XmlMappingException error) {
                String message = messages.getString("DLG_UPGRADE_ERR_XML_MAPPING");
                notifyStatus(message);
                listener.notifyError(message);
            }
            DefaultsUpgrader.upgradeAll(connection);
        }
        if (configVersion < 4.0f) {
            DatabaseInitializer.initialize(connection);
            EmailConfigUpgrade.upgrade(connection);
        }
        // These two steps run for every accepted version.
        ProfileFlagsUpgrade.upgrade(connection);
        FilePathUpgrader.updateFilePaths(connection, resultSummary, Toolbox.getRootPath());
    }

    /**
     * Loads configuration records from the export file while verifying the file
     * format, checksum, and version information.
     */
    private void loadConfig(DBConnect connection, String sourcePath) throws ConfigException {
        // Stays null if the reader cannot be created, so finally closes only an opened file.
        DataFileReader dataFile = null;
        try {
            notifyStatus(messages.getString("DLG_UPGRADE_UPGRADING_CONFIG"));
            dataFile = new DataFileReader(sourcePath);
            if (!dataFile.isConfigData()) {
                throw new ConfigFormatException("Invalid format");
            }
            configVersion = dataFile.getVersion();
            configBuild = dataFile.getBuildNumber();
            System.out.println(configVersion);
            System.out.println(configBuild);
            if (!dataFile.verifyChecksum(configKey)) {
                throw new ConfigPasswordException("Invalid password");
            }
            // The file must be strictly older. With a server version of "4.0", files stamped 3.9
            // pass while 4.0 and 5.0 are rejected.
            if (configVersion >= Float.valueOf(ServerStats.getVersion()).floatValue()) {
                throw new ConfigVersionException(new StringBuffer().append(configVersion).append(" >= ").append(ServerStats.getVersion()).toString());
            }
            // Value 14341 is cleared before records are loaded. Unlike the import path, no
            // existing entries are purged first.
            DocumentBase configDocument = new ConfigDocument(connection);
            configDocument.setBoolean(14341, false);
            configDocument.saveDocument();
            upgradeRecords(connection, dataFile);
            notifyStatus(messages.getString("DLG_UPGRADE_UPGRADING_CONFIG_DONE"));
        } catch (ConfigFormatException error) {
            notifyStatus(messages.getString("DLG_UPGRADE_ERR_INVALID_CONFIG_FILE"));
            error.printStackTrace();
            throw new ConfigException(error.toString());
        } catch (ConfigPasswordException error) {
            notifyStatus(messages.getString("DLG_UPGRADE_ERR_INVALID_CONFIG_PASSWORD"));
            error.printStackTrace();
            throw new ConfigException(error.toString());
        } catch (ConfigVersionException error) {
            notifyStatus(messages.getString("DLG_UPGRADE_ERR_INVALID_CONFIG_VERSION"));
            error.printStackTrace();
            throw new ConfigException(error.toString());
        } catch (StreamCorruptedException error) {
            notifyStatus(messages.getString("DLG_UPGRADE_ERR_INVALID_CONFIG_FILE"));
            error.printStackTrace();
            throw new ConfigException(error.toString());
        } catch (Exception error) {
            notifyStatus(messages.getString("DLG_UPGRADE_ERR_CONFIG_GENERAL"));
            error.printStackTrace();
            throw new ConfigException(error.toString());
        } finally {
            // Close errors are only printed, so they do not replace the exception being thrown.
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
     * Loads the exported log data and applies the log migrations required by
     * its version.
     */
    private void upgradeLog(DBConnect connection, String sourcePath) throws LogException {
        // Only logs older than 3.0 get the flag upgrade after loading.
        loadLog(connection, sourcePath);
        if (logVersion < 3.0f) {
            DefaultsUpgrader.upgradeFlags(connection);
        }
    }

    /**
     * Follows the same order as loadConfig (format, header, checksum, strictly older version) but
     * sets no document flag.
     */
    private void loadLog(DBConnect connection, String sourcePath) throws LogException {
        DataFileReader dataFile = null;
        try {
            notifyStatus(messages.getString("DLG_UPGRADE_UPGRADING_LOG"));
            dataFile = new DataFileReader(sourcePath);
            if (!dataFile.isLogData()) {
                throw new LogFormatException("Invalid format");
            }
            logVersion = dataFile.getVersion();
            logBuild = dataFile.getBuildNumber();
            System.out.println(logVersion);
            System.out.println(logBuild);
            if (!dataFile.verifyChecksum(logKey)) {
                throw new LogPasswordException("Invalid password");
            }
            if (logVersion >= Float.valueOf(ServerStats.getVersion()).floatValue()) {
                throw new LogVersionException(new StringBuffer().append(logVersion).append(" >= ").append(ServerStats.getVersion()).toString());
            }
            upgradeRecords(connection, dataFile);
            notifyStatus(messages.getString("DLG_UPGRADE_UPGRADING_LOG_DONE"));
        } catch (LogFormatException error) {
            notifyStatus(messages.getString("DLG_UPGRADE_ERR_INVALID_LOG_FILE"));
            error.printStackTrace();
            throw new LogException(error.toString());
        } catch (LogPasswordException error) {
            notifyStatus(messages.getString("DLG_UPGRADE_ERR_INVALID_LOG_PASSWORD"));
            error.printStackTrace();
            throw new LogException(error.toString());
        } catch (LogVersionException error) {
            notifyStatus(messages.getString("DLG_UPGRADE_ERR_INVALID_LOG_VERSION"));
            error.printStackTrace();
            throw new LogException(error.toString());
        } catch (StreamCorruptedException error) {
            notifyStatus(messages.getString("DLG_UPGRADE_ERR_INVALID_LOG_FILE"));
            error.printStackTrace();
            throw new LogException(error.toString());
        } catch (Exception error) {
            notifyStatus(messages.getString("DLG_UPGRADE_ERR_LOG_GENERAL"));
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

    private void upgradeRecords(DBConnect connection, DataFileReader dataFile) throws IOException, ClassNotFoundException, ConfigException {
        // Both helpers take the version straight from the reader rather than from the version
        // fields.
        KeyLoader keyLoader = new KeyLoader(dataFile.getVersion(), currentKey);
        ConfigMigrator migrator = new ConfigMigrator(dataFile.getVersion(), currentKey);
        while (true) {
            // Example: 1000 bytes finished plus 2000 read out of 4000 gives 75.
            listener.notifyProgressChanged((int) (((double) (processedBytes + dataFile.getBytesRead())) / ((double) totalBytes) * 100));
            int tableId = 0;
            try {
                // An int tag opens each section; an EOFException here marks the normal end of the
                // file.
                tableId = dataFile.readInt();
                System.out.println(new StringBuffer().append("Upgrading table ").append(Integer.toHexString(tableId)).toString());
            } catch (EOFException endOfFile) {
                resultSummary = migrator.getSavedRootPath();
                // Adds this file's bytes so the next file's progress continues from here.
                processedBytes += dataFile.getBytesRead();
                return;
            }
            try {
                // KeyLoader commands take priority; any other tag is passed to the migrator.
                if (keyLoader.isKnownCommand(tableId)) {
                    keyLoader.handleCommand(tableId, dataFile);
                } else {
                    migrator.migrate(connection, tableId, dataFile);
                }
            } catch (KeyStoreException error) {
                // Converted to ConfigException without printing, so run reports it only through
                // the stack trace it prints.
                throw new ConfigException(error.toString());
            } catch (Asn1Exception error) {
                throw new ConfigException(error.toString());
            }
        }
    }

    /**
     * Posts the message to the listener and also prints it.
     */
    private void notifyStatus(String message) {
        listener.notifyStatusChanged(message);
        System.out.println(message);
    }

    /**
     * Joins prefix and detail with ": " when detail is non-empty, and uses the prefix alone
     * otherwise.
     */
    private void logStatus(String prefix, String detail) {
        if (detail != null && detail.length() > 0) {
            notifyStatus(new StringBuffer().append(prefix).append(": ").append(detail).toString());
            System.out.println(new StringBuffer().append(prefix).append(": ").append(detail).toString());
        } else {
            notifyStatus(prefix);
        }
    }
}
