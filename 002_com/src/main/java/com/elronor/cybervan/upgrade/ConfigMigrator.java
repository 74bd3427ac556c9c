/*
 * Migrates one record per call from an upgrade data file into the database table named by an int
 * table id. migrate first lets migrateSpecialRecords consume records of some tables on its own,
 * then reads a Row with RecordReader, drops it when shouldSkipRecord rejects it for the license
 * edition, and applies at most one per-table fixup. It then re-encrypts fields with a
 * KeyReencryptor bound to the secret and this machine's serial number, and writes the row in one
 * of four ways chosen by table id. The import version and the saved root path are the only state
 * that spans records.
 */
package com.elronor.cybervan.upgrade;

import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.helper.LicenseEdition;
import com.elronor.cybervan.helper.Toolbox;

import java.io.IOException;
import java.util.ResourceBundle;

class ConfigMigrator implements Persistable {


    /**
     * One KeyReencryptor is built per migrator, so every record it handles is re-encrypted with
     * the same secret and local serial number.
     */
    ConfigMigrator(float version, String secret) {
        this.license = new KeyReencryptor(secret, Toolbox.getSerialNumber());
        this.version = version;
    }

    /**
     * Every path through this method reads the current record's data from reader before it
     * returns, including the early returns, so the stream stays aligned for the next call.
     */
    void migrate(DBConnect connection, int tableid, DataFileReader reader) throws IOException,
            ClassNotFoundException {
        // Tables that migrateSpecialRecords accepts are fully handled there, including reading
        // their data, so nothing below runs for them.
        if (migrateSpecialRecords(connection, tableid, reader)) {
            return;
        }

        DbQuery query = new DbQuery(connection, tableid);

        Row row = new RecordReader(reader).readRecord(query);

        // A skipped row has already been read, so returning here drops it without throwing off the
        // stream position.
        if (shouldSkipRecord(tableid, row)) {
            System.out.println("Ignoring table " + tableid + " record " + row.getString(0));
            return;
        }
        // Fixups run before re-encryption and the write, so the changed values are the ones that
        // get encrypted and stored.
        applyFixups(connection, tableid, row);

        license.reencryptFields(tableid, row);

        // Tables 1280, 14336 and 6144 go through updateChanged, the first listed group through
        // upsertFirstColumns with a count of 1, table 6912 with 2, the insert group through
        // insertRow, and any other table with 3; for example, table 3072 is in no list and gets a
        // count of 3.
        if (needsUpdate(tableid)) {
            query.updateChanged(row);
        } else if (tableid == 4608 || tableid == 7680 || tableid == 7936 || tableid == 8192 || tableid == 8448
                || tableid == 8704 || tableid == 8960 || tableid == 9728 || tableid == 9984 || tableid == 10496
                || tableid == 10752 || tableid == 16128) {
            query.upsertFirstColumns(row, 1);
        } else if (tableid == 6912) {
            query.upsertFirstColumns(row, 2);
        } else if ((tableid == 5120 || tableid == 20736) || (tableid == 5888 || tableid == 20992)
                || (tableid == 9472 || tableid == 21248) || (tableid == 512 || tableid == 19712)
                || (tableid == 1536 || tableid == 19968) || (tableid == 12544 || tableid == 21504)) {
            query.insertRow(row);
        } else {
            query.upsertFirstColumns(row, 3);
        }
    }

    /**
     * Returns true only when it has consumed the record itself; false leaves the reader untouched
     * for migrate.
     */
    private boolean migrateSpecialRecords(DBConnect connection, int tableid, DataFileReader reader)
            throws IOException, ClassNotFoundException {
        if ((tableid == 256) || (tableid == 768) || (tableid == 1024) || (tableid == 1792) || (tableid == 4096)
                || (tableid == 4864) || (tableid == 5632) || (tableid == 9216) || (tableid == 12288)
                || (tableid == 3584) || (tableid == 3840) || (tableid == 10240) || (tableid == 5376)
                || (tableid == 12800)) {
            // The vector is read and its result discarded, so records of these tables only advance
            // the reader.
            new RecordReader(reader).readVector();
            return true;
        }

        if (tableid == 15872) {
            DbQuery query = new DbQuery(connection, tableid);
            Row row = new RecordReader(reader).readRecord(query);

            // Field 15876 of the imported record is copied into field 6182 of the first row that
            // table 6144 currently holds.
            DbQuery m_query = new DbQuery(connection, 6144);
            m_query.execute();
            Row m_row = m_query.first();

            m_row.setString(6182, row.getString(15876));
            m_row.canUpdate();
            return true;
        }

        return false;
    }

    /**
     * Filtering happens only when LicenseEdition.isEnterpriseOrStandard() is false. In that case
     * the first group keeps only id 68562, and the second keeps ids 174670 and 174671. For
     * example, table 9728 with id 174671 gives true && false, so the record is kept.
     */
    private boolean shouldSkipRecord(int tableid, Row record) throws IOException, ClassNotFoundException
    {
        if (!LicenseEdition.isEnterpriseOrStandard()) {
            if ((tableid == 7936) || (tableid == 8192) || (tableid == 8448) || (tableid == 8704) || (tableid == 8960)
                    || (tableid == 7680) || (tableid == 7168) || (tableid == 7424)) {
                return !hasRecordId(record, 68562);
            }
            if ((tableid == 9728) || (tableid == 9984) || (tableid == 10496) || (tableid == 18432)) {
                return !hasRecordId(record, 174670) && !hasRecordId(record, 174671);
            }
        }
        return false;
    }

    /**
     * Compares column 0, read as an int, with the given id.
     */
    private boolean hasRecordId(Row record, int id) {
        return record.getInt(0) == id;
    }

    /**
     * Lists the tables whose rows are written with updateChanged rather than an insert or upsert.
     */
    private boolean needsUpdate(int tableid) {
        switch (tableid) {
        case 1280:
        case 14336:
        case 6144:
            return true;
        }
        return false;
    }

    /**
     * At most one fixup applies per table id; rows of other tables pass through unchanged.
     */
    private void applyFixups(DBConnect connection, int tableid, Row row) {
        if (tableid == 6144) {
            updateRootConfig(connection, row);
        } else if (tableid == 15360) {
            clearTextField(row);
        } else if (tableid == 11264) {
            disableRerouting(row);
        } else if (tableid == 11520) {
            disableSyncTransports(row);
        } else if (tableid == 16896) {
            updateInThreads(row);
        } else if (tableid == 17152) {
            updateOutThreads(row);
        } else if (tableid == 6656) {
            resetFlag(row);
        }
    }

    /**
     * Column 6679 is forced to 0 on every table 6656 row.
     */
    private void resetFlag(Row row) {
        row.setInt(6679, 0);
    }

    /**
     * The imported root path is saved before being overwritten, so getSavedRootPath returns the
     * old value. The root path, serial number, version and data directory are then taken from this
     * installation instead of the file.
     */
    private void updateRootConfig(DBConnect connection, Row row) {
        savedRootPath = row.getString(6156);
        row.setString(6156, Toolbox.getRootPath());
        row.setString(6145, Toolbox.getSerialNumber());
        row.setString(6146, Toolbox.getVersion());
        row.setString(6152, CompanyRegistry.dataDir);

        if (!LicenseEdition.isEnterpriseOrEnterpriseB()) {
            System.out.println("Disabling api port.");
            row.setString(6172, "");
            System.out.println("Using default doc memory limit");
            // The current 6144 row is read from the target database before this row is written, so
            // field 6163 keeps the local value instead of the imported one.
            DbQuery dbReader1 = new DbQuery(connection, 6144);
            dbReader1.execute();
            row.setString(6163, dbReader1.first().getString(6163));
        }

        // For files older than 3.1 the modified mark on field 6182 is cleared; for example,
        // version 3.0 clears it and 3.1 keeps it.
        if (version < 3.1f) {
            row.setModified(6182, false);
        }
    }

    /**
     * Column 15364 is emptied on every table 15360 row.
     */
    private void clearTextField(Row row) {
        row.setString(15364, "");
    }

    /**
     * The two license checks are independent, so one row can lose both settings.
     */
    private void disableRerouting(Row row) {
        if (!LicenseEdition.isEnterpriseOrEnterpriseB()) {
            System.out.println("Disabling binary rerouting.");
            row.setBoolean(11283, false);
        }
        if (!LicenseEdition.isEnterpriseOrStandard()) {
            System.out.println("Disabling integration.");
            row.setInt(11284, 0);
        }
    }

    /**
     * All three transport fields are zeroed together.
     */
    private void disableSyncTransports(Row row) {
        if (!LicenseEdition.isEnterpriseOrEnterpriseB()) {
            System.out.println("Disabling synchronous bundled transports.");
            row.setInt(11610, 0);
            row.setInt(11611, 0);
            row.setInt(11612, 0);
        }
    }

    /**
     * Fields 16898 to 16900 are recomputed by PartnerStore from the value in field 16897,
     * replacing the imported values.
     */
    private void updateInThreads(Row row) {
        if (!LicenseEdition.isEnterpriseOrStandard()) {
            System.out.println("Using default inthreads");
            int value = row.getInt(16897);
            row.setInt(16898, PartnerStore.getDocumentMode(value));
            row.setInt(16899, PartnerStore.getDocumentFlag(value));
            row.setInt(16900, PartnerStore.getDocumentRetry(value));
        }
    }

    /**
     * Fields 17154 to 17156 are recomputed by PartnerStore from the value in field 17153,
     * replacing the imported values.
     */
    private void updateOutThreads(Row row) {
        if (!LicenseEdition.isEnterpriseOrStandard()) {
            System.out.println("Using default outthreads");
            int value = row.getInt(17153);
            row.setInt(17154, PartnerStore.getRoutingFlag(value));
            row.setInt(17155, PartnerStore.getRoutingCount(value));
            row.setInt(17156, PartnerStore.getRoutingRetry(value));
        }
    }

    /**
     * Returns null until a table 6144 record has gone through migrate.
     */
    String getSavedRootPath() {
        return savedRootPath;
    }


    private static final int CERT_RECORD_ID = 68562;
    private static final int KEY_RECORD_ID = 174670;
    private static final int CHAIN_RECORD_ID = 174671;

    private KeyReencryptor license;
    private String savedRootPath;
    private float version;

    private static final ResourceBundle resources = Toolbox.getResourceBundle();
}
