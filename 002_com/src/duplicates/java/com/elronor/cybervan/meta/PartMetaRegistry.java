/*
 * Builds the metadata store for partner records: it hands six numbered database queries to
 * loadValues, then registers a validator or a display list for each partner field. Callers read it
 * through getInstance, which creates one shared instance on first use. Most string-length
 * validators take their upper limit from getIntValue on a key that those queries supplied, so
 * every query runs before any validator is built. Some fields instead get fixed limits, integer
 * ranges or label/value lists. getSecurityRecords is a separate pass-through to the security
 * document's column names.
 */
package com.elronor.cybervan.meta;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.helper.SafeStringVector;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.NewCommunityDialog;
import com.elronor.cybervan.ui.PartnerBaseDialog;

import java.util.ResourceBundle;

public class PartMetaRegistry extends MetaStore {
    /**
     * Read once from the resource bundle when the class loads; both ID validators below are built
     * with this same qualifier.
     */
    public static final String partQualifier = Toolbox.getResourceBundle().getString ("META_PART_QUALIFIER");
    
    /**
     * String keys, used next to the numeric field keys when validators are registered for the two
     * ID fields.
     */
    public static final String primaryIdField = "PRIMARY_ID";
    public static final String secondaryIdField = "SECONDARY_ID";

    /**
     * Shared instance created lazily by getInstance.
     */
    private static PartMetaRegistry instance = null;
    
    /**
     * The constructor itself runs the whole initialize, so every direct new call repeats all six
     * queries and rebuilds every validator and list.
     */
    public PartMetaRegistry () {
	initialize();
    }
    
    /**
     * Reads nothing from this registry; it only returns the column names that Toolbox's security
     * document reports.
     */
    public Row getSecurityRecords () {
    	return Toolbox.getSecurityDocument().getColumnNames();
    }

    /**
     * Synchronized, so concurrent first callers still end up sharing a single instance.
     */
    public static synchronized PartMetaRegistry getInstance() {
        if (instance == null) {
            instance = new PartMetaRegistry();
        }
        return instance;
    }

    private void initialize () {
	ResourceBundle resourceBundle = Toolbox.getResourceBundle();        
	// Each query goes to loadValues in turn; the getIntValue calls further down read limits from
	// this loaded data.
	DbQuery dbQuery = new DbQuery (Toolbox.getDbConnection(), 6400); 
	loadValues (dbQuery);

	dbQuery = new DbQuery (Toolbox.getDbConnection(), 6656);
	loadValues (dbQuery);

	dbQuery = new DbQuery (Toolbox.getDbConnection(), 3072);
	loadValues (dbQuery);
	
	dbQuery = new DbQuery (Toolbox.getDbConnection(), 17920);
	loadValues (dbQuery);
	
	dbQuery = new DbQuery (Toolbox.getDbConnection(), 18176);
	loadValues (dbQuery);
	
	dbQuery = new DbQuery (Toolbox.getDbConnection(), 18944);
	loadValues (dbQuery);
	
	// A minimum of 1 makes the field required and a minimum of 0 lets it stay empty; the maximum
	// is whatever length was loaded for the same key.
	setValidator (3073, new StringLengthValidator (NewCommunityDialog.NAME_LABEL, 1, getIntValue(3073)));
	setValidator (primaryIdField, new IdValidator (partQualifier));
	setValidator (secondaryIdField, new WildcardIdValidator (partQualifier));
	setValidator (6401, new StringLengthValidator (PartnerBaseDialog.CONTACT_NAME_LABEL, 1, getIntValue(6401)));
	setValidator (6402, new StringLengthValidator (PartnerBaseDialog.CONTACT_ADDRESS_LABEL, 1, getIntValue(6402)));
	setValidator (6403, new StringLengthValidator (PartnerBaseDialog.CONTACT_ADDRESS_LABEL, 0, getIntValue(6403)));
	setValidator (6404, new StringLengthValidator (PartnerBaseDialog.CONTACT_CITY_LABEL, 1, getIntValue(6404)));
	setValidator (6406, new StringLengthValidator (PartnerBaseDialog.CONTACT_ZIP_LABEL, 0, getIntValue(6406)));
	setValidator (6405, new StringLengthValidator (PartnerBaseDialog.CONTACT_STATE_LABEL, 0, getIntValue(6405)));
	// The country field is the one contact field whose maximum is fixed at 2 instead of loaded.
	setValidator (6407, new StringLengthValidator (PartnerBaseDialog.CONTACT_COUNTRY_LABEL, 0, 2));

        // The two vectors are parallel: the label at index i is shown for the value at index i, so
        // they must always grow together.
        SafeStringVector labels = new SafeStringVector();
        SafeStringVector values = new SafeStringVector();
	labels.addElement (resourceBundle.getString ("META_PART_INACTIVE"));
	values.addElement ("0");
	labels.addElement (resourceBundle.getString ("META_PART_ACTIVE"));
	values.addElement ("1");
	setValueLists (6409, labels, values);
	// This field gets both a value list and a validator under the same key.
	setValidator (6409, new RequiredValidator (PartnerBaseDialog.PREF_TRADE_STATUS_LABEL));
	
	setValidator (6410, new StringLengthValidator (PartnerBaseDialog.CONTACT_PERSON_LABEL , 1, getIntValue(6410)));
	setValidator (6411, new StringLengthValidator (PartnerBaseDialog.CONTACT_TITLE_LABEL , 0, getIntValue(6411)));
	setValidator (6415, new StringLengthValidator (PartnerBaseDialog.CONTACT_DEPT_LABEL , 0, getIntValue(6415)));
	setValidator (6414, new StringLengthValidator (PartnerBaseDialog.CONTACT_PHONE_LABEL , 0, getIntValue(6414)));
	setValidator (6412, new StringLengthValidator (PartnerBaseDialog.CONTACT_FAX_LABEL, 0, getIntValue(6412)));
	setValidator (6413, new StringLengthValidator (PartnerBaseDialog.CONTACT_EMAIL_LABEL , 0, getIntValue(6413)));
	
	// The bounds are stored first and then read back through getPairFirst and getPairSecond, so
	// the validator and any later reader share one range; here 1 to 9999.
	setIntPair (6658, 1, 9999);
	setValidator (6658, new IntRangeValidator (PartnerBaseDialog.PREF_RESEND_INTERVAL_LABEL, getPairFirst(6658), getPairSecond(6658)));
	
	setIntPair (6681, 1, 12);
	setValidator (6681, new IntRangeValidator (PartnerBaseDialog.PREF_MAX_RETRY_TIME_LABEL, getPairFirst(6681), getPairSecond(6681)));
	
	setValidator (6667, new RequiredValidator (PartnerBaseDialog.SECURITY_DOC_ENCRYPT_LABEL));
	setValidator (6666, new RequiredValidator (PartnerBaseDialog.SECURITY_KEY_LENGTH_LABEL));
	setValidator (6668, new RequiredValidator (PartnerBaseDialog.SECURITY_HASH_LABEL));
	// The No/Yes vectors below are one pair of objects handed to five keys, so changing them after
	// registration would affect all five.
	labels = new SafeStringVector();
	values = new SafeStringVector();
	labels.addElement (resourceBundle.getString ("NO"));
	values.addElement ("0");
	labels.addElement (resourceBundle.getString ("YES"));
	values.addElement ("1");
	setValueLists (6665, labels, values);
	setValueLists (6664, labels, values);
	setValueLists (6678, labels, values);
	setValueLists (6660, labels, values);
	setValueLists (6673, labels, values);
	
	// The range for this key is 0 to 60, so zero is accepted here, unlike the 1-based ranges
	// above.
	setIntPair (6659, 0, 60);
	setValidator (6659, new IntRangeValidator (PartnerBaseDialog.PREF_RETRY_COUNT_LABEL, getPairFirst(6659), getPairSecond(6659)));
        
	labels = new SafeStringVector();
	values = new SafeStringVector();
	labels.addElement (PartnerBaseDialog.PREF_RETRY_FOREVER_LABEL);
	values.addElement ("0");
	labels.addElement (PartnerBaseDialog.PREF_RETRY_INTERVALS_LABEL);
	values.addElement ("1");
	setValueLists (6679, labels, values);

	labels = new SafeStringVector();
	values = new SafeStringVector();
	// Values are not in display order: the first entry shown stands for "2", and clear text and
	// the key option stand for "0" and "1".
	labels.addElement (resourceBundle.getString ("LIST_ITEM_NONE"));
	values.addElement ("2");
	labels.addElement (resourceBundle.getString ("META_PART_CLEAR_TEXT"));
	values.addElement ("0");
	labels.addElement (resourceBundle.getString ("META_PART_SKEY"));
	values.addElement ("1");
	setValueLists (6443, labels, values);

	labels = new SafeStringVector();
	values = new SafeStringVector();
	labels.addElement (resourceBundle.getString ("META_PART_BINARY"));
	values.addElement ("0");
	labels.addElement (resourceBundle.getString ("META_PART_ASCII"));
	values.addElement ("1");
	setValueLists (6456, labels, values);
	
	labels = new SafeStringVector();
	values = new SafeStringVector();
	labels.addElement (resourceBundle.getString ("META_PART_PORT"));
	values.addElement ("0");
	labels.addElement (resourceBundle.getString ("META_PART_PASSIVE"));
	values.addElement ("1");
	setValueLists (6455, labels, values);

	// New vectors are created again before each list, so this list does not share objects with the
	// lists registered before it.
	labels = new SafeStringVector();
	values = new SafeStringVector();
	labels.addElement (PartnerBaseDialog.PREF_SEQUENCE_FILENAMES_LABEL);
	values.addElement ("0");
	labels.addElement (PartnerBaseDialog.PREF_OVERWRITE_FILENAMES_LABEL);
	values.addElement ("1");
	setValueLists (6676, labels, values);
    }
}
