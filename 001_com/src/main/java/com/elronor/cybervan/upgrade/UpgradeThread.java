/*
 * Imports exported configuration and log data files into the database on a background thread,
 * reporting busy state, progress and status text to a ProgressListener2. run opens one connection,
 * and upgradeAll first checks the target is still unpopulated, then loads the config file and
 * applies version-gated upgrade steps, then loads the log file, and commits. Both loads stream
 * records through processRecords, which shares bytesDone, totalBytes and currentKey with its
 * callers so progress spans both files and each file is decoded with its own key. After any
 * Exception the work is rolled back, and the listener is still told the thread is complete.
 */
package com.elronor.cybervan.upgrade;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.ConfigDocument;
import com.elronor.cybervan.helper.ProgressListener2;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.Statistics;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.security.KeyStoreException;
import java.util.ResourceBundle;

class UpgradeThread extends Thread implements DataListener {

    //
    // Private fields
    //
    private long bytesDone = 0l;
    /**
     * Combined size of both input files, the denominator for the progress percentage.
     */
    private long totalBytes = 0l;

    private ProgressListener2 listener;

    /**
     * Set from the config file header by loadConfig; it selects which upgrade steps run and is
     * also passed to the record importers during the log pass.
     */
    private float configVersion;
    private int configBuild;
    private String configKey;
    private float logVersion;
    private int logBuild;
    private String logKey;
    /**
     * Key used by processRecords for the file being read; upgradeAll switches it before each load,
     * so it must be set before processRecords runs.
     */
    private String currentKey;

    /**
     * Filled from the database upgrader at the end of processRecords and handed to
     * FilePathUpgrader after the config pass.
     */
    private String lastTableName;

    private String configPath;
    private String logPath;

    private static final ResourceBundle messages = Toolbox.getResourceBundle();

    //
    // Public constructors and methods
    //

    public UpgradeThread(ProgressListener2 listener, String configPath, String logPath, String configKey, String logKey) {
        this.listener = listener;
        this.configPath = configPath;
        this.logPath = logPath;
        // Both keys get the same fixed prefix; the prefixed form is what verifyChecksum and the
        // importers receive.
        this.configKey = "KEY_PREFIX_PLACEHOLDER" + configKey;
        this.logKey = "KEY_PREFIX_PLACEHOLDER" + logKey;
    }

    public void run() {
        DBConnect confConn = null;
        DBConnect logConn = null;

        try {
            listener.onBusyChanged(true);
            DBConnect.setEventLog(false);
            confConn = new DBConnect(1, true);
            // Both variables refer to one connection, so the commits and rollbacks below act on a
            // single transaction.
            logConn = confConn;

            Toolbox.initProperties(confConn, logConn);
            upgradeAll(confConn, logConn);

        } catch (Exception e) {
            e.printStackTrace();
            SecurityHelper.closeStores();
            if (confConn != null) {
                confConn.DBRollback();
            }
            if (logConn != null) {
                logConn.DBRollback();
            }
        }

        // Runs after success or after any caught Exception, so the listener leaves the busy state
        // in both cases.
        listener.onBusyChanged(false);
        listener.notifyComplete();
    }

    public void upgradeAll(DBConnect confConn, DBConnect logConn) throws Exception {
        listener.onProgressChanged(0);
        bytesDone = 0l;
        // A null path adds nothing to the total and is skipped in the passes below.
        totalBytes = sumFileSizes(configPath, logPath);

        // checkNotUpgraded either returns true or throws, so the commit is reached only when both
        // passes finish without an exception.
        if (checkNotUpgraded(confConn, logConn)) {
            if (configPath != null) {
                currentKey = configKey;
                applyConfigUpgrades(confConn, configPath);
                // Uses lastTableName from the config pass; the log pass runs afterwards and
                // overwrites it.
                FilePathUpgrader.updateFilePaths(confConn, lastTableName, Toolbox.getRootPath());
            }
            if (logPath != null) {
                currentKey = logKey;
                applyLogUpgrades(logConn, logPath);
            }

            confConn.DBCommit();
            logConn.DBCommit();
        }
        reportStatus(messages.getString("DLG_UPGRADE_SUCCESS"));
    }

    /**
     * Refuses to import into a database that already holds data, reporting the message before
     * throwing so the user sees why.
     */
    private boolean checkNotUpgraded(DBConnect confConn, DBConnect logConn)
        throws UpgradeException, LogException
    {
        if (configPath != null) {
            if (!isFreshDatabase(confConn)) {
                String mess = messages.getString("DLG_UPGRADE_ERR_ALREADY_CONFIGURED");
                reportStatus(mess);
                throw new UpgradeException(mess);
            }
        }

        if (logPath != null) {
            if (!isConfigTableEmpty(logConn)) {
                String mess = messages.getString("DLG_UPGRADE_ERR_ALREADY_CONFIGURED");
                reportStatus(mess);
                throw new LogException(mess);
            }
        }

        return true;
    }

    private void applyConfigUpgrades(DBConnect conn, String filename)
        throws UpgradeException
    {
        loadConfig(conn, filename);
        // Thresholds are cumulative: a file at version 3.5 runs every block from 4.0 on, while a
        // 4.1 file runs only the 4.15 and 4.2 blocks.
        if (configVersion < 3.0f) {
            ChannelUpgrade.upgrade(conn);
            try {
                ChannelUpgrade.checkConflicts(conn);
            } catch (XmlMappingException ex) {
                String mess = messages.getString("DLG_UPGRADE_ERR_XML_MAPPING");
                reportStatus(mess);
                listener.notifyError(mess);
            }
            DefaultsUpgrader.upgradeAll(conn);
        }

        if (configVersion < 4.0f) {
            DatabaseInitializer.initialize(conn);
            SmtpSettingsUpgrade.applyAll(conn);
        }

        if (configVersion < 4.1f) {
            TransportUpgrade.applyAll(conn);
        }

        if (configVersion < 4.15f) {
            new ProtocolUpgrade(conn).run();
        }

        if (configVersion < 4.2f) {
            new PlaceholderUpgrade(conn).execute();
        }

        FilePathUpgrader.updateFilePaths(conn, lastTableName, Toolbox.getRootPath());
    }


    /**
     * Selects rows of table 2560 whose column 2563 equals 2 or 3 and calls isAllowed on each; the
     * result is discarded, so only the call's effect on the row matters.
     */
    private void rebuildIndexes(DBConnect conn) {
        DbTable table = new DbTable(conn, 2560);
        WhereClauseBuilder builder = new WhereClauseBuilder(table);
        builder.whereEquals(2563, 2);
        builder.or();
        builder.whereEquals(2563, 3);
        table.setFilter(builder);

        table.selectAll();
        for (DbRecord row = table.firstRow(); row != null; row = table.nextRow()) {
            row.isAllowed();
        }

    }
    private void applyLogUpgrades(DBConnect conn, String filename)
        throws LogException
    {
        loadLog(conn, filename);
        if (logVersion < 3.0f) {
            DefaultsUpgrader.upgradeFlags(conn);
        }

    }
    /**
     * The log pass counts as fresh only when table 12544 has no rows.
     */
    private boolean isConfigTableEmpty(DBConnect conn) {
        DbTable configTable = new DbTable(conn, 12544);
        if (configTable.count() > 0) {
            return false;
        }

        return true;
    }

    /**
     * Fresh means table 11520 is empty, table 8192 has at most one row and table 10496 at most
     * two; for example three rows in 10496 make it not fresh.
     */
    private boolean isFreshDatabase(DBConnect conn) {
        boolean fresh = true;
        DbTable admTable = new DbTable(conn, 11520);
        if (admTable.count() > 0) {
            fresh = false;
        }
        DbTable hostTable = new DbTable(conn, 8192);
        if (hostTable.count() > 1) {
            fresh = false;
        }
        DbTable bridgeTable = new DbTable(conn, 10496);
        if (bridgeTable.count() > 2) {
            fresh = false;
        }

        return fresh;
    }

    private void loadConfig(DBConnect conn, String filename)
        throws UpgradeException
    {
        DataFileReader input = null;
        try {
            reportStatus(messages.getString("DLG_UPGRADE_UPGRADING_CONFIG"));

            input = new DataFileReader(filename);
            // Checks run in order: format, then checksum with the key, then version, so a wrong
            // password is reported before a too-new version.
            if (!input.isConfigData()) {
                throw new ConfigFormatException("Invalid format");
            }
            configVersion = input.getVersion();
            configBuild = input.getBuildNumber();

            System.out.println(configVersion);
            System.out.println(configBuild);

            if (!input.verifyChecksum(configKey)) {
                throw new ConfigPasswordException("Invalid password");
            }

            // The running version string is parsed as a float; a file at 4.2 loaded by version 4.1
            // is rejected here.
            if (configVersion > Float.valueOf(Statistics.getVersion()).floatValue()) {
                throw new ConfigVersionException(configVersion + " > " + Statistics.getVersion());
            }

            DocumentBase catalog = new ConfigDocument(conn);
            // The flag is cleared and saved before any records are imported.
            catalog.setBoolean(14341, false);
            catalog.saveDocument();

            if (configVersion >= 4.1f) {
                rebuildIndexes(conn);
            }

            processRecords(conn, input);

            reportStatus(messages.getString("DLG_UPGRADE_UPGRADING_CONFIG_DONE"));
        } catch (ConfigFormatException e) {
            reportStatus(messages.getString("DLG_UPGRADE_ERR_INVALID_CONFIG_FILE"));
            e.printStackTrace();
            throw new UpgradeException(e.toString());
        } catch (ConfigPasswordException e) {
            reportStatus(messages.getString("DLG_UPGRADE_ERR_INVALID_CONFIG_PASSWORD"));
            e.printStackTrace();
            throw new UpgradeException(e.toString());
        } catch (ConfigVersionException e) {
            reportStatus(messages.getString("DLG_UPGRADE_ERR_INVALID_CONFIG_VERSION"));
            e.printStackTrace();
            throw new UpgradeException(e.toString());
        } catch (StreamCorruptedException e) {
            reportStatus(messages.getString("DLG_UPGRADE_ERR_INVALID_CONFIG_FILE"));
            e.printStackTrace();
            throw new UpgradeException(e.toString());
        } catch (Exception e) {
            reportStatus(messages.getString("DLG_UPGRADE_ERR_CONFIG_GENERAL"));
            e.printStackTrace();
            throw new UpgradeException(e.toString());
        } finally {
            // Close failures are only printed so they cannot replace the exception already being
            // thrown.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void loadLog(DBConnect conn, String filename)
        throws LogException
    {
        DataFileReader input = null;
        try {
            reportStatus(messages.getString("DLG_UPGRADE_UPGRADING_LOG"));

            input = new DataFileReader(filename);
            // Same check order as loadConfig, with log-specific messages and LogException as the
            // wrapper.
            if (!input.isLogData()) {
                throw new LogFormatException("Invalid format");
            }
            logVersion = input.getVersion();
            logBuild = input.getBuildNumber();

            System.out.println(logVersion);
            System.out.println(logBuild);

            if (!input.verifyChecksum(logKey)) {
                throw new LogPasswordException("Invalid password");
            }

            if (logVersion > Float.valueOf(Statistics.getVersion()).floatValue()) {
                throw new LogVersionException(logVersion + " > " + Statistics.getVersion());
            }

            processRecords(conn, input);

            reportStatus(messages.getString("DLG_UPGRADE_UPGRADING_LOG_DONE"));
        } catch (LogFormatException e) {
            reportStatus(messages.getString("DLG_UPGRADE_ERR_INVALID_LOG_FILE"));
            e.printStackTrace();
            throw new LogException(e.toString());
        } catch (LogPasswordException e) {
            reportStatus(messages.getString("DLG_UPGRADE_ERR_INVALID_LOG_PASSWORD"));
            e.printStackTrace();
            throw new LogException(e.toString());
        } catch (LogVersionException e) {
            reportStatus(messages.getString("DLG_UPGRADE_ERR_INVALID_LOG_VERSION"));
            e.printStackTrace();
            throw new LogException(e.toString());
        } catch (StreamCorruptedException e) {
            reportStatus(messages.getString("DLG_UPGRADE_ERR_INVALID_LOG_FILE"));
            e.printStackTrace();
            throw new LogException(e.toString());
        } catch (Exception e) {
            reportStatus(messages.getString("DLG_UPGRADE_ERR_LOG_GENERAL"));
            e.printStackTrace();
            throw new LogException(e.toString());
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void processRecords(DBConnect conn, DataFileReader input) throws IOException, ClassNotFoundException, UpgradeException {
        // Both importers take configVersion; during a log-only import it keeps its default of
        // zero.
        CredentialImporter credImporter = new CredentialImporter(configVersion, configKey);
        DatabaseUpgrader dbUpgrader = new DatabaseUpgrader(configVersion, currentKey);

        while (true) {

            // Percent = (bytesDone + bytes read in this file) / totalBytes * 100; with a 600-byte
            // config and a 400-byte log, reading 200 log bytes gives (600 + 200) / 1000 = 80.
            listener.onProgressChanged((int)(((double)(bytesDone + input.getBytesRead()) / (double)totalBytes) * 100));

            int code;
            try {
                // Each record starts with an int code; end of file ends the loop normally, while a
                // partial read elsewhere propagates as an IOException.
                code = input.readInt();
                System.out.println("Upgrading table " + Integer.toHexString(code));
            } catch (EOFException e) {
                break;
            }
            try {
                // Codes the credential importer claims go to it, and every other code goes to the
                // database upgrader.
                if (credImporter.isValidRequestCode(code)) {
                    credImporter.importCredentials(code, input);
                } else {
                    dbUpgrader.processRecord(conn, code, input);
                }
            } catch (KeyStoreException e) {
                throw new UpgradeException(e.toString());
            } catch (Asn1Exception e) {
                throw new UpgradeException(e.toString());
            }
        }
        lastTableName = dbUpgrader.getPreviousRootPath();
        // Adds this file's bytes so the next file's progress continues from here.
        bytesDone += input.getBytesRead();
    }

    private long sumFileSizes(String configPath, String logPath) {
        long total = 0l;

        if (configPath != null) {
            File configFile = new File(configPath);
            // File.length returns 0 for a missing file, so a bad path lowers the total rather than
            // failing here.
            total += configFile.length();
        }

        if (logPath != null) {
            File logFile = new File(logPath);
            total += logFile.length();
        }

        return total;
    }

    /**
     * Every status goes to both the listener and standard output.
     */
    private void reportStatus(String message) {
        listener.onStatusChanged(message);
        System.out.println(message);
    }

    private void reportDetail(String header, String detail) {
        // A null or empty detail yields the bare header; otherwise the text is "header: detail".
        if (detail == null || detail.length() <= 0) {
            reportStatus(header);
        } else {
            reportStatus(header + ": " + detail);
            System.out.println(header + ": " + detail);
        }
    }
}
