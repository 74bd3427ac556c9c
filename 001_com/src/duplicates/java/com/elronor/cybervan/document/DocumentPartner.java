package com.elronor.cybervan.document;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.controller.MdnRedirectionStore;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.helper.SettingsStore;
import com.elronor.cybervan.helper.Toolbox;

import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * <p>
 * Title: DocumentPartner
 * </p>
 * <p>
 * Description: Partner document backed by DB tables 6400, 6656, 17920,
 * 18176, and 18944. The security document of the running user determines
 * whether the user can access a given partner.
 * </p>
 */
public class DocumentPartner extends Document2 {
    private com.elronor.cybervan.db.DbRecord basicDb;
    private com.elronor.cybervan.db.DbRecord dirDb;
    private com.elronor.cybervan.db.DbRecord securityDb;
    private com.elronor.cybervan.db.DbRecord encryptDb;
    private com.elronor.cybervan.db.DbRecord emailDb;

    // Table slot indexes.
    private static final int SLOT_BASIC = 0;
    private static final int SLOT_DIR = 1;
    private static final int SLOT_SECURITY = 2;
    private static final int SLOT_ENCRYPT = 3;
    private static final int SLOT_EMAIL = 4;

    /** System default settings, shared across instances. */
    private static ProfileDefaults settings;

    /** Security privilege table of the current user, shared across instances. */
    private static com.elronor.cybervan.db.DbTable securityTable;

    /** Previous partner records, shared across instances. */
    private static Vector previousDocs = new Vector();

    /** Current partner records, shared across instances. */
    private static Vector currentDocs = new Vector();

    /** Removed and added partner records, as computed by computeChanges. */
    private static Vector changedDbs = null;

    /** Directory values of this partner. */
    private DocumentValueCache dirs;
    /** Schedule entries of this partner. */
    private DocumentRouteCache schedules;
    /** Dirty flag for changes outside the tables. */
    private boolean dirty;

    // Attribute flag values.
    public static final int ATTR_1 = DocumentFlag.FLAG_1.getValue();
    /**
     * ATTR_n takes the flag for 2 to the power n-1. Example: ATTR_3 maps to FLAG_4 and ATTR_10 to
     * FLAG_512.
     */
    public static final int ATTR_2 = DocumentFlag.FLAG_2.getValue();
    public static final int ATTR_3 = DocumentFlag.FLAG_4.getValue();
    public static final int ATTR_4 = DocumentFlag.FLAG_8.getValue();
    public static final int ATTR_5 = DocumentFlag.FLAG_16.getValue();
    public static final int ATTR_6 = DocumentFlag.FLAG_32.getValue();
    public static final int ATTR_7 = DocumentFlag.FLAG_64.getValue();
    public static final int ATTR_8 = DocumentFlag.FLAG_128.getValue();
    public static final int ATTR_9 = DocumentFlag.FLAG_256.getValue();
    public static final int ATTR_10 = DocumentFlag.FLAG_512.getValue();
    public static final int ATTR_11 = DocumentFlag.FLAG_1024.getValue();
    public static final int ATTR_12 = DocumentFlag.FLAG_2048.getValue();
    public static final int ATTR_13 = DocumentFlag.FLAG_4096.getValue();
    public static final int ATTR_14 = DocumentFlag.FLAG_8192.getValue();
    public static final int ATTR_15 = DocumentFlag.FLAG_16384.getValue();
    public static final int ATTR_16 = DocumentFlag.FLAG_32768.getValue();
    public static final int ATTR_17 = DocumentFlag.FLAG_65536.getValue();
    public static final int ATTR_18 = DocumentFlag.FLAG_131072.getValue();

    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

    /**
     * Constructor for loading a document with a known ID. Missing table rows
     * are created.
     * 
     * @param connection
     *            the database connection (non-owning)
     * @param id
     *            the partner ID primary key
     */
    public DocumentPartner(DBConnect connection, String id) {
        // Each of the five rows is loaded by the partner key; a missing row is replaced by a new
        // row keyed with id, so the document always holds all five slots.
        super(connection, "DocumentPartner");
        keyValue = id;
        keyMode = 2;

        initHelpers();

        basicDb = com.elronor.cybervan.db.DbTable.loadRowByColumn(
                6400,
                6400,
                id);
        if (basicDb == null) {
            basicDb = new com.elronor.cybervan.db.DbTable(dbConnection,
                    6400)
                    .newRow();
            basicDb.setValue(
                    6400,
                    id);
        }
        addTable(basicDb, SLOT_BASIC);

        dirDb = com.elronor.cybervan.db.DbTable.loadRowByColumn(
                6656,
                6656,
                id);
        if (dirDb == null) {
            dirDb = new com.elronor.cybervan.db.DbTable(dbConnection,
                    6656)
                    .newRow();
            dirDb.setValue(
                    6656,
                    id);
        }
        addTable(dirDb, SLOT_DIR);

        securityDb = com.elronor.cybervan.db.DbTable.loadRowByColumn(
                17920,
                17920,
                id);
        // For this table and the two below, the new row is added to the document before its key is
        // set, while the basic and directory rows get their key first.
        if (securityDb == null) {
            securityDb = new com.elronor.cybervan.db.DbTable(dbConnection,
                    17920)
                    .newRow();
            addTable(securityDb, SLOT_SECURITY);
            securityDb.setValue(
                    17920,
                    id);
        } else {
            addTable(securityDb, SLOT_SECURITY);
        }

        encryptDb = com.elronor.cybervan.db.DbTable.loadRowByColumn(
                18176,
                18176,
                id);
        if (encryptDb == null) {
            encryptDb = new com.elronor.cybervan.db.DbTable(dbConnection,
                    18176)
                    .newRow();
            addTable(encryptDb, SLOT_ENCRYPT);
            encryptDb.setValue(
                    18176,
                    id);
        } else {
            addTable(encryptDb, SLOT_ENCRYPT);
        }

        emailDb = com.elronor.cybervan.db.DbTable.loadRowByColumn(
                18944,
                18944,
                id);
        if (emailDb == null) {
            emailDb = new com.elronor.cybervan.db.DbTable(dbConnection,
                    18944)
                    .newRow();
            addTable(emailDb, SLOT_EMAIL);
            emailDb.setValue(
                    18944,
                    id);
        } else {
            addTable(emailDb, SLOT_EMAIL);
        }
    }

    /**
     * Constructor for loading a document with a known ID.
     * 
     * @param connection
     *            the database connection (non-owning)
     * @param id
     *            the partner ID primary key
     * @param load
     *            unused
     */
    public DocumentPartner(DBConnect connection, String id, boolean load) {
        this(connection, id);
    }

    /**
     * Constructor for a document with empty tables.
     * 
     * @param connection
     *            the database connection (non-owning)
     * @param mode
     *            unused
     */
    public DocumentPartner(DBConnect connection, boolean mode) {
        super(connection, "DocumentPartner");

        initHelpers();

        basicDb = new com.elronor.cybervan.db.DbTable(dbConnection,
                6400)
                .newRow();
        addTable(basicDb, SLOT_BASIC);
        dirDb = new com.elronor.cybervan.db.DbTable(dbConnection,
                6656)
                .newRow();
        addTable(dirDb, SLOT_DIR);
        securityDb = new com.elronor.cybervan.db.DbTable(dbConnection,
                17920)
                .newRow();
        addTable(securityDb, SLOT_SECURITY);
        encryptDb = new com.elronor.cybervan.db.DbTable(dbConnection,
                18176)
                .newRow();
        addTable(encryptDb, SLOT_ENCRYPT);
        emailDb = new com.elronor.cybervan.db.DbTable(dbConnection,
                18944)
                .newRow();
        addTable(emailDb, SLOT_EMAIL);
    }

    /**
     * Constructor for a new partner document filled with default values.
     * 
     * @param connection
     *            the database connection (non-owning)
     */
    public DocumentPartner(DBConnect connection) {
        super(connection, "DocumentPartner");

        initHelpers();

        basicDb = new com.elronor.cybervan.db.DbTable(dbConnection,
                6400)
                .newRow();
        addTable(basicDb, SLOT_BASIC);
        dirDb = new com.elronor.cybervan.db.DbTable(dbConnection,
                6656)
                .newRow();
        addTable(dirDb, SLOT_DIR);
        securityDb = new com.elronor.cybervan.db.DbTable(dbConnection,
                17920)
                .newRow();
        addTable(securityDb, SLOT_SECURITY);
        encryptDb = new com.elronor.cybervan.db.DbTable(dbConnection,
                18176)
                .newRow();
        addTable(encryptDb, SLOT_ENCRYPT);
        emailDb = new com.elronor.cybervan.db.DbTable(dbConnection,
                18944)
                .newRow();
        addTable(emailDb, SLOT_EMAIL);

        if (settings == null) {
            settings = new ProfileDefaults();
        }

        // Default values for a new partner
        setValue(
                6409,
                settings.getDefault6409());
        // These option flags start as "0", so hasAnyFlagSet is false for a new partner until one
        // of them is set.
        setValue(6428, "0");
        setValue(6457, "0");
        setValue(6429, "0");
        setValue(6430, "0");
        setValue(6431, "0");
        setValue(6469, "0");
        setValue(6470, "0");
        setValue(6448, "0");
        setValue(6471, "0");
        setValue(6467, "0");
        setValue(6473, "0");
        setValue(6474, "0");

        setValue(6432, settings.getDefault6432());
        setValue(6459, settings.getDefault6459());
        setValue(6460, settings.getDefault6460());
        setValue(6461, settings.getDefault6461());
        SystemSettings security = SystemSettings.getInstance();
        security.loadDefaults();
        setValue(6462, security.getDefault6462());
        setValue(6464, security.getDefault6464());
        setValue(6465, security.getDefault6465());
        String prefix = security.getValue(6177);
        // An empty 6177 value is stored as "0" rather than as an empty string.
        setValue(6463, prefix.equals("") ? "0" : prefix);

        setValue(6421, settings.getDefault6421());
        // The stored 6456 value is the negation of the default read from the settings.
        setValue(6456, !settings.getDefaultInverse6456());
        setValue(6455, settings.getDefault6455());
        setValue(6472, settings.getDefault6472());
        // This "0" is overwritten below by the system default for 6674, which is the value a new
        // partner ends up with.
        setValue(
                6674,
                "0");
        setValue(6447, settings.getDefaultPartnerName());
        setValue(6442, settings.getDefault6442());
        setValue(6443, settings.getDefault6443());
        setValue(6444, settings.getDefault6444());
        setValue(6439, settings.getDefault6439());
        setValue(6437, settings.getDefault6437());
        setValue(6435, settings.getDefault6435());
        setValue(6433, settings.getDefault6433());
        setValue(6466, settings.getDefault6466());

        setValue(6658,
                settings.getDefault6658());
        setValue(6659,
                settings.getDefault6659());
        setValue(6660,
                settings.getDefault6660());
        setValue(6662,
                settings.getDefault6662());
        setValue(6663,
                settings.getDefault6663());
        setValue(6661,
                settings.getDefault6661());
        setValue(6665,
                settings.getDefault6665());
        setValue(6678,
                settings.getDefault6678());
        setValue(6664,
                settings.getDefault6664());
        setValue(6667,
                settings.getDefault6667());
        setValue(6666,
                settings.getDefault6666());
        setValue(6668,
                settings.getDefault6668());
        setValue(6674,
                settings.getDefault6674());
        setValue(6657,
                settings.getDefault6657());
        setValue(6673,
                settings.getDefault6673());
        setValue(6676,
                settings.getDefault6676());
        setValue(6679,
                "0");
        setValue(6681,
                settings.getDefault6681());
    }

    /**
     * Initializes the non-database helper objects.
     */
    private void initHelpers() {
        // Each instance gets its own directory and schedule helpers, while the settings object is
        // created once and shared by every instance.
        dirs = new DocumentValueCache(this);
        schedules = new DocumentRouteCache(this);
        if (settings == null) {
            settings = new ProfileDefaults();
        }
    }

    /**
     * Returns the basic table record.
     * 
     * @return the record.
     */
    public com.elronor.cybervan.db.DbRecord getBasicDb() {
        return basicDb;
    }

    /**
     * Returns the directory table record.
     * 
     * @return the record.
     */
    public com.elronor.cybervan.db.DbRecord getDirDb() {
        return dirDb;
    }

    /**
     * Returns the security table record.
     * 
     * @return the record.
     */
    public com.elronor.cybervan.db.DbRecord getSecurityDb() {
        return securityDb;
    }

    /**
     * Returns the encryption table record.
     * 
     * @return the record.
     */
    public com.elronor.cybervan.db.DbRecord getEncryptDb() {
        return encryptDb;
    }

    /**
     * Returns the email table record.
     * 
     * @return the record.
     */
    public com.elronor.cybervan.db.DbRecord getEmailDb() {
        return emailDb;
    }

    /**
     * Check if the document has unsaved changes.
     * 
     * @return true if some data was modified
     */
    @Override
    public boolean hasUnsavedChanges() {
        // Changes to directories, schedules or the manual flag count as unsaved even when no table
        // row changed.
        if (dirs.isDirty()) {
            return true;
        }

        if (schedules.isModified()) {
            return true;
        }

        if (dirty) {
            return true;
        }

        return super.hasUnsavedChanges();
    }

    /**
     * Set the dirty flag
     * 
     * @param newDirty
     *            new dirty value.
     */
    public void setDirty(boolean newDirty) {
        dirty = newDirty;
    }

    /**
     * Creates a list with all removed and added partner records.
     */
    public void computeChanges() {
        // Uses the static previousDocs and currentDocs, so every instance compares the same lists
        // and overwrites the one shared result. Records are matched only by the value of column
        // 6913. Example: previous {A, B} and current {B, C} give changedDbs [A, C], with A marked
        // removed and C added.
        changedDbs = new Vector();
        com.elronor.cybervan.db.DbRecord po = null;
        com.elronor.cybervan.db.DbRecord pn = null;

        // loop through each previous record and find out if it has been removed.
        for (int i = 0; i < previousDocs.size(); i++) {
            po = (com.elronor.cybervan.db.DbRecord) previousDocs
                    .elementAt(i);
            boolean doit = false;
            for (int j = 0; j < currentDocs.size(); j++) {
                pn = (com.elronor.cybervan.db.DbRecord) currentDocs
                        .elementAt(j);
                String testPOName = po
                        .getValue(6913);
                String testPNName = pn
                        .getValue(6913);
                if (testPOName.equals(testPNName)) {
                    doit = true;
                    break;
                }
            }
            // A previous record with no current record of the same 6913 value is marked removed.
            if (doit == false) {
                po.markRemoved();
                changedDbs.addElement(po);
            }
        }

        // loop through each current record and find out if it has been added.
        for (int i = 0; i < currentDocs.size(); i++) {
            pn = (com.elronor.cybervan.db.DbRecord) currentDocs
                    .elementAt(i);
            boolean doit = false;
            for (int j = 0; j < previousDocs.size(); j++) {
                po = (com.elronor.cybervan.db.DbRecord) previousDocs
                        .elementAt(j);
                String testPOName = po
                        .getValue(6913);
                String testPNName = pn
                        .getValue(6913);
                if (testPOName.equals(testPNName)) {
                    doit = true;
                    break;
                }
            }
            if (doit == false) {
                // An added record's modified state is cleared, so hasChangedItems counts it only
                // after a later edit.
                pn.clearModified();
                changedDbs.addElement(pn);
            }
        }
    }

    /**
     * Check if we have modified records.
     * 
     * @return true if a changed record is modified or removed
     */
    public boolean hasChangedItems() {
        boolean retval = false;
        // changedDbs starts null, so computeChanges must run before this is called. Once it has
        // run, an empty change list gives false.
        int size = changedDbs.size();
        for (int i = 0; i < size; i++) {
            com.elronor.cybervan.db.DbRecord r = (com.elronor.cybervan.db.DbRecord) changedDbs
                    .elementAt(i);
            if (r.hasModified() || r.isRemoved()) {
                retval = true;
                break;
            }
        }
        return retval;
    }

    /**
     * Returns the static list of changed records.
     * 
     * @return a vector of records
     */
    public Vector getChangedDbs() {
        return changedDbs;
    }

    /**
     * Save the document.
     * 
     * @return true if save is successfull
     */
    public boolean save() {
        String partnerName = basicDb
                .getValue(6400);
        // An empty or null key in 6400 skips every write and still reports success.
        if (partnerName == null || partnerName.equals("")) {
            return true;
        }

        // set the partner key in all the tables
        securityDb
                .setValue(
                        17920,
                        partnerName);
        encryptDb
                .setValue(
                        18176,
                        partnerName);
        emailDb
                .setValue(
                        18944,
                        partnerName);

        // The partner key read from 6400 is copied into the key column of each other table before
        // anything is written. The directory row is the only one checked for null here.
        if (dirDb != null) {
            dirDb
                    .setValue(
                            6656,
                            partnerName);
        } else {
            System.err.println(ORMLib.getText("cyc_id_1_418"));
        }

        // Each step runs only if the one before it succeeded: directory values, then schedules,
        // then the table rows. Any failure rolls the document back and returns false.
        boolean keepGoing = true;

        if (dirs.isDirty()) {
            keepGoing = dirs.save();
        }

        if (keepGoing && schedules.isModified()) {
            keepGoing = schedules.save();
        }

        if (keepGoing) {
            keepGoing = super.save();
        }

        if (!keepGoing) {
            rollback();
        }

        return keepGoing;
    }

    /**
     * Copies each table record of this partner object to the target partner
     * object.
     * 
     * @param target
     *            the partner to copy to
     * @return true if copy is successfull
     */
    public boolean copyTo(DocumentPartner target) {
        boolean retval = true;

        // All five records must be present; otherwise false is returned and target is left
        // unchanged.
        if (basicDb != null && dirDb != null && securityDb != null
                && encryptDb != null && emailDb != null) {
            target.basicDb = basicDb
                    .copy();
            target.dirDb = dirDb
                    .copy();
            target.securityDb = securityDb
                    .copy();
            target.encryptDb = encryptDb
                    .copy();
            target.emailDb = emailDb
                    .copy();

            // Slots 0 to 4 are the same as SLOT_BASIC to SLOT_EMAIL. Only the table records go to
            // the target; its directory values and schedules are not copied.
            target.addTable(target.basicDb, 0);
            target.addTable(target.dirDb, 1);
            target.addTable(target.securityDb, 2);
            target.addTable(target.encryptDb, 3);
            target.addTable(target.emailDb, 4);
        } else {
            retval = false;
        }

        return retval;
    }

    /**
     * Validate this document.
     * 
     * @param errors
     *            a vector to hold validation error messages, may be null
     * @return true if this document is valid.
     */
    public boolean validate(Vector errors) {
        ResourceBundle res = Toolbox.getResourceBundle();
        boolean retValue = true;

        if (!schedules.isValid()) {
            retValue = false;
            if (errors != null) {
                errors
                        .addElement(res
                                .getString("DOC_PART_UNIQUE_OUTBOUND_DIRS"));
            }
        }
        // verify that a certificate exists
        if (isTrue(6663) || isTrue(6664)) {
            // A certificate for the partner key is required only when 6663 or 6664 is true.
            if (!DocumentCertificate.exists(dbConnection, getValue(
                    6400), 0)) {
                retValue = false;
                if (errors != null) {
                    errors
                            .addElement(res
                                    .getString("DOC_PART_ENCRYPTION_MSG"));
                }
            }
        }
        // the two email addresses must differ
        if (getValue(6413).trim()
                .length() != 0) {
            // The addresses are compared after trimming, and only when 6413 is not blank.
            if (getValue(6413).trim().equals(
                    getValue(
                            6408).trim())) {
                retValue = false;
                if (errors != null) {
                    errors.addElement(res
                            .getString("DOC_PART_EMAIL_ADDR_MSG"));
                }
            }
        }

        // A "0" in 6657 is reported as having no schedule.
        if (getValue(6657).trim().equals("0")) {
            retValue = false;
            if (errors != null) {
                errors.addElement(res.getString("DOC_PART_NO_SCHED_MSG"));
            }
        }

        // When 6409 is not true this returns true even if checks above failed, yet their messages
        // are still added to errors, so callers that read only the result treat such a partner as
        // valid.
        if (!isTrue(6409)) {
            return true;
        }
        return retValue;
    }

    /**
     * Loads the security privilege table for the user of the security
     * document.
     */
    public static void initSecurityTable() {
        SecurityDocument doc = Toolbox.getSecurityDocument();

        // The rows are filtered to the user ID of the current security document and then read all
        // at once.
        securityTable = new com.elronor.cybervan.db.DbTable(
                doc.dbConnection, 7424);
        com.elronor.cybervan.db.WhereClauseBuilder wcb = new com.elronor.cybervan.db.WhereClauseBuilder(
                securityTable);
        wcb.whereEquals(7424, doc.getUserId());
        securityTable.setFilter(wcb);
        securityTable.selectAll();
    }

    /**
     * Checks privilege 8449 for the given partner.
     * 
     * @param doc
     *            the security doc we are checking access from
     * @param partnerName
     *            profile name of the partner we are checking for (null = don't
     *            check a partner)
     * @return true if this user has access
     */
    public static boolean hasAccess(SecurityDocument doc, String partnerName) {
        return checkAccess(doc, partnerName, 8449);
    }

    /**
     * Returns true if the user has the privilege to view the specified partner.
     * 
     * @param doc
     *            the security doc to check.
     * @param partnerName
     *            the name of the partner to check.
     * @return true if the user can perform view operations on the specified
     *         partner, false if not
     */
    public static boolean hasViewAccess(SecurityDocument doc, String partnerName) {
        return hasAccess(doc, partnerName);
    }

    /**
     * Returns true if the user has the privilege to edit the specified partner.
     * 
     * @param doc
     *            the security doc to check.
     * @param partnerName
     *            the name of the partner to check.
     * @return true if the user can perform edit operations on the specified
     *         partner, false if not
     */
    public static boolean hasEditAccess(SecurityDocument doc, String partnerName) {
        return checkAccess(doc, partnerName, 8453);
    }

    /**
     * Returns true if the user has the privilege to delete the specified
     * partner.
     * 
     * @param doc
     *            the security doc to check.
     * @param partnerName
     *            the name of the partner to check.
     * @return true if the user can perform delete operations on the specified
     *         partner, false if not
     */
    public static boolean hasDeleteAccess(SecurityDocument doc,
            String partnerName) {
        return checkAccess(doc, partnerName, 8454);
    }

    /**
     * Returns true if the user has the privilege to create the specified
     * partner.
     * 
     * @param doc
     *            the security doc to check.
     * @param partnerName
     *            the name of the partner to check.
     * @return true if the user can perform create operations on the specified
     *         partner, false if not
     */
    public static boolean hasCreateAccess(SecurityDocument doc,
            String partnerName) {
        return hasAccess(doc, partnerName);
    }

    /**
     * Returns true if the user has the privilege to run the specified partner.
     * 
     * @param doc
     *            the security doc to check.
     * @param partnerName
     *            the name of the partner to check.
     * @return true if the user can perform run operations on the specified
     *         partner, false if not
     */
    public static boolean hasRunAccess(SecurityDocument doc, String partnerName) {
        return checkAccess(doc, partnerName, 8450);
    }

    /**
     * Checks if the user has the specified privilege. If partnerName is not
     * null, it is also checked whether the user has access to that partner.
     * 
     * @param doc
     *            the security doc to check.
     * @param partnerName
     *            the name of the partner to check, or null.
     * @param column
     *            the privilege column to check
     * @return true if user has the given access, false if not
     */
    private static boolean checkAccess(SecurityDocument doc,
            String partnerName, int column) {
        // Checks run in this order: no document or no current row denies, a disabled privilege
        // column denies, and a null partner name then grants without any partner lookup.
        if (doc == null)
            return false;

        com.elronor.cybervan.db.DbRecord record = doc.getCurrentRecord();

        // no valid row in the security document
        if (record == null)
            return false;

        // if the privilege is disabled, return false
        if (!record.isTrue(column))
            return false;

        // no partner to check
        if (partnerName == null)
            return true;

        // The privilege table is static and loaded only once, for the user the security document
        // had at that time; it is not reloaded for later calls until initSecurityTable runs again.
        if (settings == null) {
            settings = new ProfileDefaults();
        }
        if (securityTable == null) {
            initSecurityTable();
        }

        // an allowed defaults entry grants access to every partner
        DbRecord row = securityTable.findRow(7425, settings.getDefaultsEntryName());
        // An allowed defaults entry returns true before the partner's own entry is read, so it
        // overrides an explicit denial for that partner.
        if (row != null) {
            if (row.isTrue(7426)) {
                return true;
            }
        }

        // check for an explicit entry of the partner
        row = securityTable.findRow(7425, partnerName);
        // An explicit entry for the partner decides the result, so the display-name fallback below
        // is never reached for it.
        if (row != null) {
            return (row.isTrue(7426));
        }

        // Only names without a typed key fall back to their display name; an empty or null display
        // name is swapped for the default partner name, whose entry then decides access.
        if (!SettingsStore.hasTypedKey(partnerName)) {
            String displayName = SettingsStore.getDisplayName(partnerName);

            // fall back to the default partner name
            if (displayName == null || displayName.equals("")) {
                displayName = settings.getDefaultPartnerName();
            }

            row = securityTable.findRow(7425, displayName);
            if (row != null) {
                return (row.isTrue(7426));
            }

        }

        // No defaults entry, no explicit entry and no usable fallback entry means no access.
        return false;
    }

    /**
     * Create a new partner with the same settings as another partner.
     * 
     * @param connection
     *            a database connection to use when copying
     * @param fromPartner
     *            the name of the partner to copy
     */
    public static DocumentPartner copyOf(DBConnect connection,
            String fromPartner) {
        DocumentPartner fromDoc = new DocumentPartner(connection, fromPartner);

        // The target is built with the defaults constructor first, and copyTo then replaces all
        // five of its table records with copies from the source.
        DocumentPartner toDoc = new DocumentPartner(connection);
        fromDoc.copyTo(toDoc);

        return toDoc;
    }

    /**
     * Deletes the rows of table 19456 for each related value of the partner
     * and for the partner itself.
     * 
     * @param partnerName
     *            the name of the partner.
     */
    private static void saveRelatedIds(String partnerName) {
        com.elronor.cybervan.db.DbTable mValueTable = new com.elronor.cybervan.db.DbTable(
                Toolbox.getDbConnection(),
                19456);

        Vector vValues = SettingsStore.getValues(partnerName);

        // One filtered delete runs per related value, each replacing the filter of the one before.
        // An empty list deletes only the partner's own rows below.
        for (int i = 0; i < vValues.size(); i++) {

            WhereClauseBuilder wcb = new WhereClauseBuilder(mValueTable);
            wcb
                    .whereEquals(
                            19456,
                            (String) vValues.elementAt(i));
            mValueTable.setFilter(wcb);
            mValueTable.deleteWhereFilter();
        }

        WhereClauseBuilder wcb = new WhereClauseBuilder(mValueTable);
        wcb.whereEquals(
                19456,
                partnerName);
        mValueTable.setFilter(wcb);
        mValueTable.deleteWhereFilter();
        // A single commit covers every delete in this method.
        mValueTable.commit();
    }

    /**
     * Deletes the rows of table 6912 for the partner.
     * 
     * @param partnerName
     *            the name of the partner.
     */
    private static void saveKey(String partnerName) {
        com.elronor.cybervan.db.DbTable mKeyTable = new com.elronor.cybervan.db.DbTable(
                Toolbox.getDbConnection(),
                6912);
        WhereClauseBuilder wcb = new WhereClauseBuilder(mKeyTable);
        wcb.whereEquals(
                6912,
                partnerName);
        mKeyTable.setFilter(wcb);
        mKeyTable.deleteWhereFilter();
        mKeyTable.commit();
    }

    /**
     * Removes the specified partner and all associated certs from the database.
     * 
     * @param conn
     *            a database connection to use in the method
     * @param partnerName
     *            the name of the partner
     * @return true if the partner was deleted, false if not.
     */
    public static boolean install(DBConnect conn, String partnerName) {
        // Change tracking is off only while the certificates and the rows of tables 19456 and 6912
        // are deleted. If one of these calls throws, tracking stays off.
        Document2.setChangeTracking(false);
        DocumentCertificate.deletePartnerCertificates(partnerName);
        saveRelatedIds(partnerName);
        saveKey(partnerName);
        Document2.setChangeTracking(true);
        // The partner's own rows are loaded, which creates any missing row, and then deleted
        // through the document.
        DocumentPartner targetPart = new DocumentPartner(conn, partnerName);
        boolean retVal = targetPart.delete();

        // The redirection entry is cleared only when the document delete succeeded.
        if (retVal == true) {
            // Also remove the partner from the redirection store
            MdnRedirectionStore mdnStore = MdnRedirectionStore.getInstance();
            mdnStore.setPartnerRedirected(partnerName, false);
            mdnStore.saveProperties();
        }

        return retVal;
    }

    /*****************************************************************
     * Directory Methods *
     *****************************************************************/

    /**
     * Returns the directories of the partner.
     * 
     * @return the directories of the partner
     */
    public Vector getDirs() {
        return dirs.getValues();
    }

    /**
     * Adds a directory.
     * 
     * @param dir
     *            the path to add.
     * @return true if the directory was added; false otherwise
     */
    public boolean addDir(String dir) {
        // Schedule entries get the new directory only when addValue accepted it; a rejected value
        // leaves the schedules unchanged.
        if (dirs.addValue(dir)) {
            // Add the dir to each schedule entry
            schedules.addSecondaryIdToAll(dir);
            return true;
        } else {
            return false;
        }

    }

    /**
     * Delete a dir from the list.
     * 
     * @param dir
     *            the path to remove.
     */
    public void removeDir(String dir) {
        dirs.removeValue(dir);
        // Routes that use the removed directory are dropped from the schedules along with the
        // directory.
        schedules.removeRoutesById(dir);
    }

    /*****************************************************************
     * Schedule Methods *
     *****************************************************************/

    /**
     * Adds a schedule entry for the partner.
     * 
     * @param outboundId
     *            the partner ID
     * @return true if schedule is added
     */
    public boolean hasSchedule(String outboundId) {
        // This adds a schedule entry through addPartner, so calling it changes the schedules
        // rather than only reading them.
        return schedules.addPartner(outboundId);
    }

    /**
     * Delete a schedule from the partner doc.
     * 
     * @param outboundId
     *            partner ID of the schedule to remove
     */
    public void deleteSchedule(String outboundId) {
        schedules.removePartner(outboundId);
    }

    /**
     * Clears all schedule entries.
     */
    public void clearSchedules() {
        schedules.clear();
    }

    /**
     * Updates a schedule entry.
     * 
     * @param outboundId
     *            partner ID of the schedule
     * @param senderId
     *            sender ID
     * @param receiverId
     *            receiver ID
     * @param autoCredit
     *            the auto credit value to set
     */
    public void addSchedule(String outboundId, String senderId,
            String receiverId, String autoCredit) {
        schedules.updateRoute(outboundId, senderId, receiverId, autoCredit);
    }

    /**
     * Check if the partner has an entry.
     * 
     * @param outboundId
     *            partner ID to check
     * @return true if the partner exists; false otherwise
     */
    public boolean hasEntry(String outboundId) {
        return schedules.hasPartner(outboundId);
    }

    /**
     * Returns the entries of a partner.
     * 
     * @param outboundId
     *            partner ID to check
     * @return a list of entries
     */
    public List getEntries(String outboundId) {
        return schedules.getRoutes(outboundId);
    }

    /**
     * Returns the partner IDs of all schedule entries.
     * 
     * @return a list of partner ids
     */
    public List getSchedules() {
        return schedules.getPartnerIds();
    }

    /**
     * @return true if any flag in the options tab is set.
     */
    public boolean hasAnyFlagSet() {
        // A zero in 6473 means false whatever the other flags hold. Flags count as set only when
        // they are exactly "1", and 6474 is never checked.
        if (basicDb.getInt(6473) == 0)
            return false;
        if (basicDb.getValue(6428).equals("1"))
        {
            return true;
        }
        if (basicDb.getValue(6457).equals("1"))
        {
            return true;
        }
        if (basicDb.getValue(6429).equals("1"))
        {
            return true;
        }
        if (basicDb.getValue(6430).equals("1"))
        {
            return true;
        }
        if (basicDb.getValue(6431).equals("1"))
        {
            return true;
        }
        if (basicDb.getValue(6448).equals("1"))
        {
            return true;
        }
        if (basicDb.getValue(6471).equals("1"))
        {
            return true;
        }
        if (basicDb.getValue(6467).equals("1"))
        {
            return true;
        }
        if (basicDb.getValue(6469).equals("1"))
        {
            return true;
        }
        if (basicDb.getValue(6470).equals("1"))
        {
            return true;
        }
        return false;
    }

    /**
     * Checks if this document is complete.
     * 
     * @return true if complete, false if not.
     */
    public boolean isComplete() {
        // A document is incomplete only when 6428 is "1" and 6462 is blank after trimming.
        if ((basicDb.getValue(6428).equals("1"))
                && (basicDb.getValue(6462).trim().length() == 0))
            return false;
        return true;
    }
}
