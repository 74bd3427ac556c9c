package com.elronor.cybervan.document;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.helper.ProductDbLookup;
import com.elronor.cybervan.helper.Toolbox;

import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Document holding the records that make up a trading partner: the main
 * settings, the MQ settings, the security, EDI and audit settings.
 */
public class DocumentPartner extends DocumentBase {
    /** Used for localization */
    private static ResourceBundle messages =
        Toolbox.getResourceBundle();
    /**
     * Each of the five rows is kept both in its own field and in the base record list at the
     * matching INDEX_ slot.
     */
    private Row mainSettings;
    private Row mqSettings;
	private Row securitySettings;
	private Row ediSettings;
	private Row auditSettings;
	private static final int INDEX_MAIN = 0;
	private static final int INDEX_MQ = 1;
	private static final int INDEX_SECURITY = 2;
	private static final int INDEX_EDI = 3;
	private static final int INDEX_AUDIT = 4;

    /**
     * Shared state used by the permission checks and the change tracking.
     */
    private static TradingSettings defaults;
    /**
     * Static and shared by every instance; it is loaded by initSecurity and reused by all
     * permission checks until initSecurity runs again.
     */
    private static DbQuery securityQuery;
	/**
	 * Both lists are static and shared by every instance; computeChanges compares them by column
	 * 6913.
	 */
	private static Vector originalRecords = new Vector();
	private static Vector updatedRecords = new Vector();
	/**
	 * Stays null until computeChanges runs; hasChanges2 and getChanges both depend on that having
	 * happened.
	 */
	private static Vector changedRecords;
    private DocumentStringList directories;
    private DocumentCatalog routes;

    /** Flag bits. */
    public static final int FLAG_BIT_1 = 1;
    /**
     * Each value is a distinct power of two, so flags combine with | and test with &; for example
     * 2|8 = 10.
     */
    public static final int FLAG_BIT_2 = 2;
    public static final int FLAG_BIT_4 = 4;
    public static final int FLAG_BIT_8 = 8;
    public static final int FLAG_BIT_16 = 16;
    public static final int FLAG_BIT_32 = 32;
    public static final int FLAG_BIT_64 = 64;
    public static final int FLAG_BIT_128 = 128;
    public static final int FLAG_BIT_256 = 256;
    public static final int FLAG_BIT_512 = 512;
    public static final int ATTR_11 = DocumentFlag.FLAG_1024.getValue();
    public static final int ATTR_12 = DocumentFlag.FLAG_2048.getValue();
    public static final int ATTR_13 = DocumentFlag.FLAG_4096.getValue();
    public static final int ATTR_14 = DocumentFlag.FLAG_8192.getValue();
    public static final int ATTR_15 = DocumentFlag.FLAG_16384.getValue();
    public static final int ATTR_16 = DocumentFlag.FLAG_32768.getValue();
    public static final int ATTR_17 = DocumentFlag.FLAG_65536.getValue();
    public static final int ATTR_18 = DocumentFlag.FLAG_131072.getValue();

    /**
     * Creates a partner object.  Attempts to retrieve an existing partner;
     * a new record is created if necessary.
     *
     * @param db the database to select from
     * @param name the name of the partner
	 */
    public DocumentPartner(DBConnect db, String name) {
		// The partner name is also the key written into each of the five rows when they are newly
		// created.
		super(db, "DocumentPartner");
        recordKey = name;
		this.documentType = 2;
		
		// Must run before any route or directory use; every constructor calls it first.
		this.initHelpers();

		// Load or create the main settings record for this partner document.
		this.mainSettings = (Row) DbQuery.loadRowByColumn(6400, 
				6400, name);
				
		// A missing row is created keyed by the name, but it is only written when the document is
		// saved.
		if (this.mainSettings == null) {
			this.mainSettings = (new DbQuery(this.connection, 6400)).
					newRow();
			this.mainSettings.setString(6400, name);
		}
		this.setRecord(this.mainSettings, INDEX_MAIN);

		// Load or create the MQ settings record for this partner document.
		this.mqSettings = (Row) DbQuery.loadRowByColumn(6656, 
				6656,
				name);
		if (this.mqSettings == null) {
			this.mqSettings = (new DbQuery(this.connection, 
					6656)).newRow();
			this.mqSettings.setString(6656, name);
		}
		this.setRecord(this.mqSettings, INDEX_MQ);
		
		// Load the security settings record for this document.
		this.securitySettings = (Row) DbQuery.loadRowByColumn(17920,
				17920, name);
		if (this.securitySettings == null) {
			this.securitySettings = (new DbQuery(this.connection, 
					17920)).newRow();
			this.setRecord(this.securitySettings, INDEX_SECURITY);
			this.securitySettings.setString(17920, name);
			
		} else {
			this.setRecord(this.securitySettings, INDEX_SECURITY);
		}
		
		// Load the EDI-specific settings record for this partner.
		this.ediSettings = (Row) DbQuery.loadRowByColumn(18176,
				18176, name);
		if (this.ediSettings == null) {
			this.ediSettings = (new DbQuery(this.connection, 
					18176)).newRow();
			this.setRecord(this.ediSettings, INDEX_EDI);
			this.ediSettings.setString(18176, name);
			
		} else {
			this.setRecord(this.ediSettings, INDEX_EDI);
		}
		
		// Load the audit settings record for this document.
		this.auditSettings = (Row) DbQuery.loadRowByColumn(18944,
				18944, name);
		if (this.auditSettings == null) {
			this.auditSettings = (new DbQuery(this.connection, 
					18944)).newRow();
			this.setRecord(this.auditSettings, INDEX_AUDIT);
			this.auditSettings.setString(18944, name);
			
		} else {
			this.setRecord(this.auditSettings, INDEX_AUDIT);
		}
		
    }
    
    // Same as the two-argument constructor; the flag is ignored.
    public DocumentPartner(DBConnect db, String partnerName, boolean fifi) {
    	// The boolean argument has no effect.
    	this(db, partnerName);
    }
    
    /**
     * Creates a placeholder partner object by initializing its record lists
     * with empty records.  The flag is ignored.
     */
    public DocumentPartner(DBConnect db, boolean skipTrading) {
        // The records are fresh and carry no name; recordKey and documentType are not set, and
        // saveDocument writes nothing until column 6400 holds a name.
        super(db, "DocumentPartner");
        this.initHelpers();
        
        this.mainSettings = (new DbQuery(this.connection, 
        		6400)).newRow();
        this.setRecord(this.mainSettings, INDEX_MAIN);
        
        this.mqSettings = (new DbQuery(this.connection, 
        		6656)).newRow();
        this.setRecord(this.mqSettings, INDEX_MQ);
        
        this.securitySettings = (new DbQuery(this.connection, 
        		17920)).newRow();
        this.setRecord(this.securitySettings, INDEX_SECURITY);
        
        this.ediSettings = (new DbQuery(this.connection, 
        		18176)).newRow();
        this.setRecord(this.ediSettings, INDEX_EDI);
        
        this.auditSettings = (new DbQuery(this.connection, 
        		18944)).newRow();
        this.setRecord(this.auditSettings, INDEX_AUDIT);
    }

    /**
     * Creates a default partner object whose new records are filled with
     * the trading defaults.
     * 
     * @param db the database to select from
     */
    public DocumentPartner(DBConnect db) {
        super(db, "DocumentPartner");
        this.initHelpers();
        
        this.mainSettings = (new DbQuery(this.connection, 
        		6400)).newRow();
        this.setRecord(this.mainSettings, INDEX_MAIN);
        
        this.mqSettings = (new DbQuery(this.connection, 
        		6656)).newRow();
        this.setRecord(this.mqSettings, INDEX_MQ);
        
        this.securitySettings = (new DbQuery(this.connection, 
        		17920)).newRow();
        this.setRecord(this.securitySettings, INDEX_SECURITY);
        
        this.ediSettings = (new DbQuery(this.connection, 
        		18176)).newRow();
        this.setRecord(this.ediSettings, INDEX_EDI);
        
        this.auditSettings = (new DbQuery(this.connection, 
        		18944)).newRow();
        this.setRecord(this.auditSettings, INDEX_AUDIT);
		
		if (defaults == null) {
			defaults = new TradingSettings();
		}
		
		this.mainSettings.setBoolean(6409,
				defaults.isTradingEnabled());
		
		// Every automation flag starts at "0"; all of these except 6473 are the columns
		// hasAutomation tests for "1".
		this.mainSettings.setString(6428, "0");
		this.mainSettings.setString(6457, "0");
		this.mainSettings.setString(6429, "0");
		this.mainSettings.setString(6430, "0");
		this.mainSettings.setString(6431, "0");
		this.mainSettings.setString(6469, "0");
		this.mainSettings.setString(6470, "0");
		this.mainSettings.setString(6448, "0");
		this.mainSettings.setString(6471, "0");
		this.mainSettings.setString(6467, "0");
		this.mainSettings.setString(6473, "0");
		
		this.mainSettings.setBoolean(6432,
				defaults.isHttpsAuthenticate());
		
		this.mainSettings.setBoolean(6459,
				defaults.isSmtpUseSsl());
		this.mainSettings.setInt(6460,
				defaults.getSmtpPort());
		this.mainSettings.setInt(6461,
				defaults.getSmtpSslPort());
		
		// This constructor may itself fill column 6183 with a default when that column is blank.
		SocketTimeoutConfiguration setting = 
			new SocketTimeoutConfiguration(db);
		
		this.mainSettings.setString(6462,
				setting.getString3(6176));
		
		this.mainSettings.setString(6464,
				setting.getString3(6178));
		
		this.mainSettings.setString(6465,
				setting.getString3(6179));
		
		// An empty value falls back to "0".
		String dccString = setting.getString3(6177);

		this.mainSettings.setString(6463,
				dccString.equals("") ?
						"0" :
						dccString);
		
		this.mainSettings.setInt(6421,
				defaults.getFtpControlPort());
		
		// The flag is stored inverted: column 6456 is true when the defaults say the transfer is
		// not binary.
		this.mainSettings.setBoolean(
				6456,
				!defaults.isFtpBinary());
		
		this.mainSettings.setBoolean(
				6455,
				defaults.isFtpPassive());
		
		this.mainSettings.setBoolean(
				6472,
				defaults.isFtpUseSsl());
		
		// Column 6674 is written again from isNonStandardGateway further down, and that later value is the
		// one that stays.
		this.mqSettings.setString(6674, "0");
		
		this.mainSettings.setString(6447,
				defaults.getRootCommunityId());
		
		this.mainSettings.setInt(6442,
				defaults.getFirewallRevOrdering());
		
		this.mainSettings.setInt(6443,
				defaults.getFirewallAuthMethod());
		
		this.mainSettings.setInt(6444,
				defaults.getFirewallSkeyMinIterationCount());
		
		this.mainSettings.setInt(6439,
				defaults.getFirewallHttpsPort());
		
		this.mainSettings.setInt(6437,
				defaults.getFirewallHttpPort());
		
		this.mainSettings.setInt(6435,
				defaults.getFirewallFtpPort());
		
		this.mainSettings.setBoolean(6433,
				defaults.isFirewallEnabled());
		
		this.mainSettings.setInt(6466, 
				defaults.getMqPort());
		
		this.mqSettings.setInt(6658,
				defaults.getResendInterval());
		
		this.mqSettings.setInt(6659, 
				defaults.getMaximumResends());

		this.mqSettings.setBoolean(6660, 
				defaults.isEdiDupeCheck());
		
		this.mqSettings.setBoolean(6662, 
				defaults.isSign());

		this.mqSettings.setBoolean(6663, 
				defaults.isEncrypt());

		this.mqSettings.setBoolean(6661, 
				defaults.isCompress());

		this.mqSettings.setBoolean(6665, 
				defaults.isAcknowledge());
		
		this.mqSettings.setBoolean(6678,
				defaults.isSignAcknowledgements());

		this.mqSettings.setString(6667, 
				defaults.getEncryptionAlgorithm());

		this.mqSettings.setInt(6666, 
				defaults.getEncryptionKeyLength());

		this.mqSettings.setBoolean(6664,
				defaults.isSynchronousMdns());
		
		this.mqSettings.setString(6668,
				defaults.getSignatureHashAlgorithm());
		 this.mqSettings.setInt(6657, 
				defaults.getSchedule());
		
		this.mqSettings.setBoolean(6673,
				defaults.isPreserveInboundFilenames());
		
		this.mqSettings.setBoolean(6674,
				defaults.isNonStandardGateway());
		
		this.mqSettings.setBoolean(6676,
				defaults.isOverwriteDuplicateFilenames());
		
		this.mqSettings.setString(6679, "0");
		
		this.mqSettings.setInt(6681,
				defaults.getTransportErrorFalloff());
    }

    /**
     * Invoked by all the constructors to do shared initialization of some
     * helper variables.
     */
    private void initHelpers() {
        // Both helpers are bound to this document instance.
        directories = new DocumentStringList(this);
        routes = new DocumentCatalog(this);
        // A single TradingSettings instance is created lazily and then shared by all instances and
        // the static permission checks.
        if (defaults == null) {
            defaults = new TradingSettings();
        }
    }

    /**
     * These getters return the live rows, not copies, so any edit made through them changes this
     * document.
     */
    public Row getMainSettings() {
    	return this.mainSettings;
    }
    
    public Row getMqSettings() {
    	return this.mqSettings;
    }
    
    public Row getSecuritySettings() {
    	return this.securitySettings;
    }
    
    public Row getEdiSettings() {
    	return this.ediSettings;
    }
    
    public Row getAuditSettings() {
    	return this.auditSettings;
    }

    /**
     * Checks whether there are any changes to save.
     *
     * @return true if the document has an unsaved change.
     */
    public boolean hasChanges() {
        // Directory changes
        if (directories.isModified()) {
            return true;
        }

        // Route changes
        if (routes.isModified()) {
            return true;
        }

        return super.hasChanges();
    }

	/**
	 * Collects the records that were removed or added between the
	 * original and the updated record lists.
	 */
	public void computeChanges() {
		Row original;
		Row updated;
		boolean found;
		
		// Each call builds a new list and replaces the previous result.
		changedRecords = new Vector();

		original = null;
		updated = null;
		
		// Original records that are missing from the updated records
		// have been deleted.
		for (int i = 0; i < originalRecords.size(); i++) {
			// Matching is by the string in column 6913 and takes time proportional to the product
			// of the two list sizes.
			original = (Row)originalRecords.elementAt(i);
			found = false;
			
			for (int j = 0; j < updatedRecords.size(); j++) {
				updated = (Row)updatedRecords.elementAt(j);
				if(original.getString(6913).equals(
						updated.getString(6913))) {
					found = true;
					break;
				}
			}
			// not found, so change
			if(!found) {
				// it's not modified, it's been deleted
				original.markFrozen();
				// A deleted row is marked frozen so hasChanges2 counts it even though no field
				// changed.
				changedRecords.addElement(original);
			}
		}
		
		// now do the reverse
		for (int i = 0; i < updatedRecords.size(); i++) {
			updated = (Row)updatedRecords.elementAt(i);
			found = false;
			
			for (int j = 0; j < originalRecords.size(); j++) {
				original = (Row)originalRecords.elementAt(j);
				if(updated.getString(6913).equals(
						original.getString(6913))) {
					found = true;
					break;
				}
			}
			// not found, so change
			if(!found) {
				// it's not modified, it's been added
				updated.markAllModified();
				// An added row has every field marked modified; rows that appear in both lists are
				// never collected, even if they were edited.
				changedRecords.addElement(updated);
			}
		}
	}
	
	/**
	 * The difference between this method and the <CODE>hasChanges()</CODE>
	 * method is that this method works on the records collected by
	 * <CODE>computeChanges()</CODE>.
	 * 
	 * @return Whether there are any unsaved changes.
	 */
	public boolean hasChanges2() {
		Row record;
		boolean changes;
		
		changes = false;
		// Find out how many records have changed.
		int size = changedRecords.size();
		
		for (int i = 0; i < size; i++) {
			// Get an individual modified record.
			record = (Row)changedRecords.elementAt(i);
			// A modified field or a frozen record counts as a change.
			if(record.isAnyModified() || record.isFrozen()) {
				changes = true;
				break;
			}
		}
		return changes;
	}
	
	/**
	 * Returns the records collected by <CODE>computeChanges()</CODE>.
	 * 
	 * @return List of changed records.
	 */
	public Vector getChanges() {
		// Returns the shared list itself, not a copy; the result is null before computeChanges has
		// run.
		return changedRecords;
	}
    
    /**
     * Saves the partner.
     */
    public boolean saveDocument() {
        String partnerName = mainSettings.getString(6400);
        
        // A missing or empty name returns true without writing anything.
        if (partnerName == null || partnerName.equals("")) {
        	return true;
        }
        
        // Make sure all our other records have the same key.
		securitySettings.setString(
				17920, partnerName);

		ediSettings.setString(18176, 
				partnerName);
				
		auditSettings.setString(18944, 
				partnerName);
		
		// A null MQ row only prints a message; the save goes on without it.
		if (mqSettings != null) {
			mqSettings.setString(6656, partnerName);
		} else {
			System.err.println(ORMLib.getText("cyc_id_1_418"));
		}

        // Do not commit changes if a subpart has aborted.
        boolean allOK = true;

        // The order is directories, then routes, then the base records; each step runs only if the
        // previous one succeeded. For example, if routes.save returns false, super.saveDocument is
        // skipped and the connection is rolled back.
        if (directories.isModified()) {
            allOK = directories.save();
        }

        if (allOK && routes.isModified()) {
            allOK = routes.save();
        }

        if (allOK) {
            allOK = super.saveDocument();
        }

        if (!allOK) {
            rollbackDb();
        }
        return allOK;
    }
    
    /**
     * Copies the details of this document into another document of the
     * same type.  Note that saveDocument does not get called in this
     * method.
     *
     * @param docObj the target object.
     * @return true if everything went OK, false if there was a failure.
     */
    public boolean copyTo(DocumentPartner docObj) {
        // If any row is null, the method returns false and the target is left untouched.
        boolean allOK = true;
        
        if (this.mainSettings == null
        		|| this.mqSettings == null
        		|| this.securitySettings == null
        		|| this.ediSettings == null
        		|| this.auditSettings == null) {
        	allOK = false;
        } else {
        	// Only the five rows are copied; the target keeps its own directories and routes.
        	docObj.mainSettings = this.mainSettings.copy();
        	docObj.mqSettings = this.mqSettings.copy();
        	docObj.securitySettings = this.securitySettings.copy();
		
        	docObj.ediSettings = this.ediSettings.copy();
    		docObj.auditSettings = this.auditSettings.copy();
    		
        	// Each copied row is placed in both the target's field and its matching slot.
        	docObj.setRecord(docObj.mainSettings, INDEX_MAIN);
        	docObj.setRecord(docObj.mqSettings, INDEX_MQ);
        	docObj.setRecord(docObj.securitySettings, INDEX_SECURITY);
        	docObj.setRecord(docObj.ediSettings, INDEX_EDI);
        	docObj.setRecord(docObj.auditSettings, INDEX_AUDIT);
        }
        
        return allOK;
    }

    /**
     * Verifies that this document's data is valid.
     *
     * @param errors a Vector to store errors in (may be null if the
     *               errors are to be ignored!)
     * @return true if the document is OK, false if it's not.
     */
    public boolean validate(Vector errors) {
        // This local bundle hides the static field of the same name.
        ResourceBundle messages = Toolbox.getResourceBundle();
        boolean allOK = true;

        // Check that all the outbound directories are different
        if (!routes.validate()) {
            // Every check runs and can add a message even when an earlier one has already failed.
            allOK = false;
            if (errors != null) {
                errors.addElement(messages.getString(
                    "DOC_PART_UNIQUE_OUTBOUND_DIRS"));
            }
        }

        // Check that a certificate exists for this partner when the
        // encryption settings require one.
        if ((getBoolean(6663)
        		|| getBoolean(6664)) && 
			!CertificateValidator.exists(connection, 
				getString3(6400), 
                0)) {
            allOK = false;
            if (errors != null) {
                errors.addElement(messages.getString("DOC_PART_ENCRYPTION_MSG"));
            }
        }

        // Check that the two e-mail addresses are not the same
        if (getString3(6413).trim().
				length() != 0 &&

            (getString3(6413).trim().
                equals(getString3(6408).trim()))) {

            // A blank 6413 skips this check; both values are trimmed before they are compared.
            allOK = false;
            if (errors != null) {
                errors.addElement(messages.getString("DOC_PART_EMAIL_ADDR_MSG"));
            }
        }
        
        // A value of "0" after trimming adds the DOC_PART_NO_SCHED_MSG error.
        if (getString3(6657).trim().equals("0")) {
        	allOK = false;
        	if (errors != null) {
				errors.addElement(
					messages.getString("DOC_PART_NO_SCHED_MSG"));
        	}
        }

        // A partner that is not enabled is always valid.
        if (!getBoolean(6409)) {
            // A disabled partner is reported valid even if messages were added to errors above.
            return true;
        }

        return allOK;
    }

    /**
     * Loads the security rows belonging to the current security document.
     */
    public static void initSecurity() {
		DocumentSecurity doc = Toolbox.getSecurityDocument();
		// Replaces the shared query, so every instance sees the new rows from here on.
		securityQuery = new DbQuery(doc.connection,7424);
		WhereClause where = new WhereClause();
		where.addRawCondition(securityQuery.getColumn(
			7424),				
			WhereClause.EQUALS,
			doc.getDocumentKey());
		securityQuery.setWhere(where);
		securityQuery.execute();
    }
    
    /**
     * Determines if the current Admin user has read permission
     * on a partner.
     *
     * @param secDocument the security document currently in use
     * @param partnerName the document to determine permissions on
     * @return true if the current user has the
     *         appropriate permissions on the partner.
     */
    public static boolean canRead(
            final DocumentSecurity secDocument,
            final String partnerName) {
        return checkPermission(
            secDocument,
            partnerName,
            8449);
    }

    /**
     * Determines if the current Admin user has write permission
     * on a partner.
     *
     * @param secDocument the security document currently in use
     * @param partnerName the document to determine permissions on
     * @return true if the current user has the
     *         appropriate permissions on the partner.
     */
    public static boolean canWrite(
            final DocumentSecurity secDocument,
            final String partnerName) {
        return checkPermission(
            secDocument,
            partnerName,
            8452);
    }

    /**
     * Determines if the current Admin user has submit permission
     * on a partner.
     *
     * @param secDocument the security document currently in use
     * @param partnerName the document to determine permissions on
     * @return true if the current user has the
     *         appropriate permissions on the partner.
     */
    public static boolean canSubmit(
            final DocumentSecurity secDocument,
            final String partnerName) {
        return checkPermission(
            secDocument,
            partnerName,
            8453);
    }

    /**
     * Determines if the current Admin user has approve permission
     * on a partner.
     *
     * @param secDocument the security document currently in use
     * @param partnerName the document to determine permissions on
     * @return true if the current user has the
     *         appropriate permissions on the partner.
     */
    public static boolean canApprove(
            final DocumentSecurity secDocument,
            final String partnerName) {
        return checkPermission(
            secDocument,
            partnerName,
            8454);
    }

    /**
     * Determines if the current Admin user has management permission
     * on a partner.  This is the same as having read permission.
     *
     * @param secDocument the security document currently in use
     * @param partnerName the document to determine permissions on
     * @return true if the current user has the
     *         appropriate permissions on the partner.
     */
    public static boolean canManage(
            final DocumentSecurity secDocument,
            final String partnerName) {
        // Manage permission is the read permission (8449) and nothing more.
        return (canRead(secDocument, partnerName));
    }

    /**
     * Determines if the current Admin user has publish
	 * permission on a partner.
     *
     * @param secDocument the security document currently in use
     * @param partnerName the document to determine permissions on
     * @return true if the current user has the
     *         appropriate permissions on the partner.
     */
    public static boolean canPublish(
            final DocumentSecurity secDocument,
            final String partnerName) {
        return checkPermission(
            secDocument,
            partnerName,
            8450);
    }

    /**
     * Driver method for all the permission tests.  Checks the permission
     * itself, then the access rows for all partners, for the partner and
     * for its parent.
     */
    private static boolean checkPermission(
            final DocumentSecurity secDocument,
            final String partnerName,
			final int permission) {
        // A null security document denies every permission.
        if (secDocument == null) {             // Protect against bad params
            return false;
        }

        // Without a security record nothing is allowed.
        Row securityRd = secDocument.getSecondRecord();

        // Without a second record in the security document, nothing is allowed.
        if (securityRd == null) {
            return false;
        }

        boolean result = true;
        result = result && securityRd.isSet(permission);

        // When the permission bit is missing, the result is false; with a null partner name, only
        // that bit decides.
        if (!result || partnerName == null) {
            return result;
        }

        if (defaults == null) {
            defaults = new TradingSettings();
        }
        
        // Loaded on first use only; later calls reuse those rows even if the current security
        // document changes, until initSecurity is called again.
        if (securityQuery == null) {
            initSecurity();
        }

        // access to all partners
        Row accessRd =
            securityQuery.findRow(
				7425,
                defaults.getAllPartnersId());

        // The all-partners row can only grant access; a row without 7426 set falls through to the
        // partner's own row.
        if (accessRd != null && accessRd.isSet(
				7426)) {
            
            return true;
        }
            
        // access to this specific partner
        accessRd = securityQuery.findRow(
			7425, partnerName);

        // A row for the partner itself decides the answer either way, and the parent is never
        // consulted.
        if (accessRd != null) {
            return accessRd.isSet(7426);
        }

        // No entry for the partner itself, so fall back to its parent.
		if (ProductDbLookup.isPresentInGroup(partnerName)) {
            return false;
        }

		String parentName = ProductDbLookup.lookupName(
			partnerName);

        // A null or empty parent name falls back to the root community id.
        if (parentName == null || parentName.equals("")) {
            parentName = defaults.getRootCommunityId();
        }

		// access to the parent
        accessRd = securityQuery.findRow(
			7425, parentName);

        if (accessRd != null) {
            result = accessRd.isSet(7426);
        } else {
            // With no row for the parent, access is denied.
            result = false;
        }

        return result;
    }

    /**
     * Loads the partner with the given ID and copies it into a new
     * default partner.
     *
     * @param dbConn the database connection to work with
     * @param ID the ID of the partner to copy
     * @return the copy created in this method.
     */
    public static DocumentPartner createPair(
            DBConnect dbConn,
            String ID) {
        // This constructor always creates all five rows, so copyTo succeeds here; the copy is
        // returned without being saved.
        DocumentPartner source = new DocumentPartner(dbConn, ID);
        DocumentPartner target = new DocumentPartner(dbConn);
        source.copyTo(target);
        return target;
    }

    /**
     * Creates a partner based on the given ID, and saves it.
     *
     * @param dbConn the database connection to save from
     * @param partnerName the name of the partner to create and save
     * @return true if everything went OK, false if something didn't
     */
    public static boolean createAndSave(DBConnect dbConn, String partnerName) {
        // Notification is off only while the directory and route rows are deleted; it is switched
        // back on before the partner is loaded and committed.
        DocumentBase.setNotifyEnabled(false);
        CertificateValidator.deactivateController(partnerName);
        saveDirectories(partnerName);
        saveDefaultRoute(partnerName);
        DocumentBase.setNotifyEnabled(true);
        DocumentPartner dp = new DocumentPartner(dbConn, partnerName);
        return dp.commitDocument();
    }

    /**
     * Runs the directory query for every alias of the partner and then
     * for the partner itself.
     *
     * @param partnerName the name of the partner
     */
    private static void saveDirectories(String partnerName) {
        // These deletes use Toolbox.getDbConnection(), not the connection passed to createAndSave.
        DbQuery paths = new DbQuery(Toolbox.getDbConnection(), 19456);
        Vector aliases = ProductDbLookup.listAliases(partnerName);

        for (int ii = 0; ii < aliases.size(); ii++) {
            WhereClause where = new WhereClause();
            where.addCondition(
				paths.getColumn(19456),
				WhereClause.EQUALS, (String)aliases.elementAt(ii));
            // The one query is reused and its filter replaced on each pass; with no aliases, only
            // the partner's own rows are deleted.
            paths.setWhere(where);
            paths.deleteWhereFilter();
        }

        WhereClause where = new WhereClause();
        where.addCondition(
			paths.getColumn(19456),
			WhereClause.EQUALS, partnerName);
        paths.setWhere(where);
        paths.deleteWhereFilter();
        // A single commit covers the deletes for all aliases and for the partner.
        paths.commit();
    }

    /**
     * Runs the route query for the partner.
     *
     * @param partnerName the partner who's currently being created
     */
    private static void saveDefaultRoute(String partnerName) {
        // Despite the method name, this deletes every route row for the partner and commits.
        DbQuery routes = new DbQuery(Toolbox.getDbConnection(), 6912);
        WhereClause where = new WhereClause();
        where.addCondition(
			routes.getColumn(6912),
			WhereClause.EQUALS, partnerName);
        routes.setWhere(where);
        routes.deleteWhereFilter();
        routes.commit();
    }

    /**
     * Gives access to the list of all outbound directories.
     *
     * @return Vector of the directories as strings.
     */
    public Vector getDirectories() {
        return directories.getItems();
    }

    /**
     * Adds an outbound directory.
     *
     * @param directory a new directory to add
     * @return true if the directory successfully added
     */
    public boolean addDirectory(String directory) {
        // The directory is added to the routes only when the directory list accepts it; a rejected
        // directory leaves the routes untouched.
        if (directories.add(directory)) {
            // add the new directory to all the routes as well
            routes.addToAllKeys(directory);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes an outbound directory.
     */
    public void removeDirectory(String directory) {
        // Both removals run whether or not the directory was present.
        directories.remove(directory);

        // Keep our routing scheme in synch with the outbound directories
        routes.removeEntry(directory);
    }

    /**
     * Notes a route from this partner to another partner.
     *
     * @param outboundRoute the other partner
     * @return the result of adding the route
     */
    public boolean addRoute(String outboundRoute) {
        return routes.addKey(outboundRoute);
    }

    /**
     * Denotes that this partner no longer represents a route.
     *
     * @param outboundRoute the other partner
     */
    public void removeRoute(String outboundRoute) {
        routes.removeKey(outboundRoute);
    }

    /**
     * Checks whether a route to the given partner is present.
     *
     * @param outboundRoute the partner to test
     * @return boolean value indicating whether the test value is a route.
     */
    public boolean isRouteEnabled(String outboundRoute) {
        return routes.hasKey(outboundRoute);
    }

    /**
     * Gives access to a list of the name of locations to this partner.
     *
     * @param location source of the routes
     * @return list of the strings
     */
    public List getRoutes(String location) {
        return routes.getEntries(location);
    }

    /**
     * Gives access to the list of all routes for this partner.
     *
     * @return list of the strings
     */
    public List getRouteList() {
        return routes.getKeys();
    }

    /**
     * Clears all previous definitions for routes.
     */
    public void clearRoutes() {
        routes.clear();
    }

    /**
     * Adds a route between two partners for a given location.
     *
     * @param location the directory that we're adding a route for
     * @param weight the weight value to give outbound routing for this location
     * @param from the "from" partner
     * @param to the "to" partner
     */
    public void addRoute(String location, String weight, String from, String to) {
        routes.updateEntry(location, weight, from, to);
    }
    
    /**
     * Determine if one of the automation flags is turned on.
     *
     * @return true if a task has automation turned on
     */
    public boolean hasAutomation() {
        // Only the exact string "1" counts; "0" or any other value leaves the flag off. Column
        // 6473 is not tested.
        if (mainSettings.getString(6428).
        		equals("1")) {
            return true;
        }
        if (mainSettings.getString(6457).
        		equals("1")) {
            return true;
        }
        if (mainSettings.getString(6429).
        		equals("1")) {
            return true;
        }
        if (mainSettings.getString(6430).
        		equals("1")) {
            return true;
        }
        if (mainSettings.getString(6431).
        		equals("1")) {
            return true;
        }
        if (mainSettings.getString(6448).
        		equals("1")) {
            return true;
        }
		if (mainSettings.getString(6471).
		equals("1")) {
			return true;
        }
		if(mainSettings.getString(6467).
		equals("1")) {
			return true;
		}
		if (mainSettings.getString(6469).
		equals("1")) {
			return true;
		}
		if (mainSettings.getString(6470).
		equals("1")) {
			return true;
		}

        return false;
    }

    /**
     * Checks that a host value is filled in when the first automation
     * flag is turned on.
     *
     * @return false if that flag is on and the host value is blank
     */
    public boolean isValidHost() {
        // Only the first flag (6428) is checked; a host made only of whitespace counts as blank.
        if (mainSettings.getString(6428).
        		equals("1") &&
            mainSettings.getString(6462).
            		trim().length() == 0) {
            return false;
        }

    	return true;
    }

}
