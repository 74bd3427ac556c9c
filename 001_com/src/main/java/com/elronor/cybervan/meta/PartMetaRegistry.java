/*
 * Gathers partner-related column metadata from six tables into one shared object, then attaches
 * validators and label/value lists for contact, preference and security columns. The constructor
 * does all of this through register, so creating an instance reads every table; getInstance keeps
 * one instance, created on first use. Most text length limits come from getIntByColumn after the
 * loads, and numeric preferences get fixed ranges stored as int pairs before their validators are
 * built from them.
 */
package com.elronor.cybervan.meta;

import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.StringList;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.NewCommunityDialog;
import com.elronor.cybervan.ui.PartnerDialogBase;

import java.util.ResourceBundle;

/**
 * A class used to load up all the table information for the partner tables.
 */
public class PartMetaRegistry extends MetaSettings {
	/**
	 * The singleton.
	 */
	private static PartMetaRegistry instance;

	/**
	 * The qualifier text used by the partner ID validators.
	 */
	public static final String partQualifier = Toolbox
			.getResourceBundle().getString("META_PART_QUALIFIER");

	/**
	 * The primary key.
	 */
	public static final String primaryIdKey = "PRIMARY_ID";

	/**
	 * The secondary key.
	 */
	public static final String secondaryIdKey = "SECONDARY_ID";

	/**
	 * Constructor.
	 */
	public PartMetaRegistry() {
		// Because the constructor is public, every direct construction, not only the one made by
		// getInstance, reloads all six tables.
		register();
	}

	/**
	 * Gets the security information.
	 * 
	 * @return The security information.
	 */
	public DbRecord getSecurityStore() {
		// Fetches the security document's primary record on every call; this class keeps no copy
		// of it.
		return Toolbox.getSecurityDocument().getPrimaryRecord();
	}

	/**
	 * The instance accessor.
	 * 
	 * @return The instance.
	 */
	public static synchronized PartMetaRegistry getInstance() {
		if (instance == null) {
			instance = new PartMetaRegistry();
		}

		return instance;
	}

	/**
	 * Loads up the data described by the meta.
	 */
	private void register() {
		ResourceBundle bundle = Toolbox.getResourceBundle();
		// The six tables are loaded one after another, reusing the table variable. All loads must
		// finish before the getIntByColumn calls below.
		DbTable table = new DbTable(Toolbox.getDbConnection(),
				6400);

		loadFromRecord(table);

		table = new DbTable(Toolbox.getDbConnection(),
				6656);
		loadFromRecord(table);

		table = new DbTable(Toolbox.getDbConnection(),
				3072);
		loadFromRecord(table);

		table = new DbTable(Toolbox.getDbConnection(),
				17920);
		loadFromRecord(table);

		table = new DbTable(Toolbox.getDbConnection(),
				18176);
		loadFromRecord(table);

		table = new DbTable(Toolbox.getDbConnection(),
				18944);
		loadFromRecord(table);

		setValidatorByColumn(3073,
				new StringLengthValidator(NewCommunityDialog.NAME_LABEL, 1,
						getIntByColumn(3073)));

		// These validators are keyed by name, not column number, with the same strings as
		// primaryIdKey and secondaryIdKey. Both use the partQualifier text; the primary ID gets
		// QualifierIdValidator and the secondary gets WildcardIdValidator.
		setValidator("PRIMARY_ID", new QualifierIdValidator(partQualifier));
		setValidator("SECONDARY_ID", new WildcardIdValidator(partQualifier));

		setValidatorByColumn(6401,
				new StringLengthValidator(PartnerDialogBase.CONTACT_NAME_LABEL,
						1, getIntByColumn(6401)));

		setValidatorByColumn(6402,
				new StringLengthValidator(PartnerDialogBase.CONTACT_ADDRESS_LABEL,
						1, getIntByColumn(6402)));

		// This column uses the same address label as the one above, but its minimum of 0 lets it
		// stay blank, while the first address line needs at least one character.
		setValidatorByColumn(6403,
				new StringLengthValidator(PartnerDialogBase.CONTACT_ADDRESS_LABEL,
						0, getIntByColumn(6403)));

		setValidatorByColumn(6404,
				new StringLengthValidator(PartnerDialogBase.CONTACT_CITY_LABEL,
						1, getIntByColumn(6404)));

		setValidatorByColumn(6406,
				new StringLengthValidator(PartnerDialogBase.CONTACT_ZIP_LABEL,
						0, getIntByColumn(6406)));

		setValidatorByColumn(6405,
				new StringLengthValidator(PartnerDialogBase.CONTACT_STATE_LABEL,
						0, getIntByColumn(6405)));

		// The maximum is fixed at 2 here, not read with getIntByColumn.
		setValidatorByColumn(6407,
				new StringLengthValidator(PartnerDialogBase.CONTACT_COUNTRY_LABEL,
						0, 2));

		// *** Preferences ***
		StringList labels = new StringList();
		StringList values = new StringList();

		// Inactive maps to "0" and active to "1". The column also gets a RequiredValidator below.
		labels.addElement(bundle.getString("META_PART_INACTIVE"));
		values.addElement("0");

		labels.addElement(bundle.getString("META_PART_ACTIVE"));
		values.addElement("1");

		setListsByColumn(6409, labels, values);

		setValidatorByColumn(6409,
				new RequiredValidator(PartnerDialogBase.PREF_TRADE_STATUS_LABEL));

		setValidatorByColumn(6410,
				new StringLengthValidator(
						PartnerDialogBase.CONTACT_PERSON_LABEL,
						1,
						getIntByColumn(6410)));

		setValidatorByColumn(6411,
				new StringLengthValidator(
						PartnerDialogBase.CONTACT_TITLE_LABEL,
						0,
						getIntByColumn(6411)));

		setValidatorByColumn(6415,
				new StringLengthValidator(PartnerDialogBase.CONTACT_DEPT_LABEL,
						0, getIntByColumn(6415)));

		setValidatorByColumn(6414,
				new StringLengthValidator(
						PartnerDialogBase.CONTACT_PHONE_LABEL,
						0,
						getIntByColumn(6414)));

		setValidatorByColumn(6412,
				new StringLengthValidator(
						PartnerDialogBase.CONTACT_FAX_LABEL,
						0,
						getIntByColumn(6412)));

		setValidatorByColumn(6413,
				new StringLengthValidator(
						PartnerDialogBase.CONTACT_EMAIL_LABEL,
						0,
						getIntByColumn(6413)));

		// The range 1 to 9999 is stored first, then read back to build the validator.
		setIntPairByColumn(6658, 1, 9999);
		setValidatorByColumn(6658, new NumericRangeValidator(
				PartnerDialogBase.PREF_RESEND_INTERVAL_LABEL,
				getPairFirstByColumn(6658),
				getPairSecondByColumn(6658)));

		// The range 1 to 12 follows the same store-then-read order.
		setIntPairByColumn(6681, 1, 12);
		setValidatorByColumn(6681, new NumericRangeValidator(
				PartnerDialogBase.PREF_MAX_TIME_BETWEEN_RETRIES_LABEL,
				getPairFirstByColumn(6681),
				getPairSecondByColumn(6681)));

		// *** Security ***
		setValidatorByColumn(6667,
				new RequiredValidator(PartnerDialogBase.SECURITY_DOC_ENCRYPT_LABEL));

		setValidatorByColumn(6666,
				new RequiredValidator(PartnerDialogBase.SECURITY_KEY_LEN_LABEL));

		setValidatorByColumn(6668,
				new RequiredValidator(PartnerDialogBase.SECURITY_HASH_LABEL));

		// The same two list objects are passed for all five columns below.
		StringList yesNoLabels = new StringList();
		StringList yesNoValues = new StringList();

		yesNoLabels.addElement(bundle.getString("NO"));
		yesNoValues.addElement("0");

		yesNoLabels.addElement(bundle.getString("YES"));
		yesNoValues.addElement("1");

		setListsByColumn(6665, yesNoLabels, yesNoValues);
		setListsByColumn(6664, yesNoLabels, yesNoValues);
		setListsByColumn(6678, yesNoLabels, yesNoValues);
		setListsByColumn(6660, yesNoLabels, yesNoValues);
		setListsByColumn(6673, yesNoLabels, yesNoValues);

		// Unlike the resend interval, the resend count allows 0; its upper bound is 60.
		setIntPairByColumn(6659, 0, 60);
		setValidatorByColumn(6659, new NumericRangeValidator(
				PartnerDialogBase.PREF_RESEND_COUNT_LABEL,
				getPairFirstByColumn(6659),
				getPairSecondByColumn(6659)));

		StringList retryLabels = new StringList();
		StringList retryValues = new StringList();

		// Retry forever maps to "0" and retry in intervals to "1".
		retryLabels.addElement(PartnerDialogBase.PREF_RETRY_FOREVER_LABEL);
		retryValues.addElement("0");

		retryLabels.addElement(PartnerDialogBase.PREF_RETRY_IN_INTERVALS_LABEL);
		retryValues.addElement("1");

		setListsByColumn(6679, retryLabels, retryValues);

		StringList labels2 = new StringList();
		StringList labels2Values = new StringList();

		// The display order differs from the value order: None comes first with value "2", then
		// clear text "0", then the key option "1".
		labels2.addElement(bundle.getString("LIST_ITEM_NONE"));
		labels2Values.addElement("2");

		labels2.addElement(bundle.getString("META_PART_CLEAR_TEXT"));
		labels2Values.addElement("0");

		labels2.addElement(bundle.getString("META_PART_SKEY"));
		labels2Values.addElement("1");

		setListsByColumn(6443, labels2, labels2Values);

		// Fresh lists are made for each remaining column, so none of these columns share list
		// objects.
		labels2 = new StringList();
		labels2Values = new StringList();

		labels2.addElement(bundle.getString("META_PART_BINARY"));
		labels2Values.addElement("0");

		labels2.addElement(bundle.getString("META_PART_ASCII"));
		labels2Values.addElement("1");

		setListsByColumn(6456, labels2, labels2Values);

		labels2 = new StringList();
		labels2Values = new StringList();

		labels2.addElement(bundle.getString("META_PART_PORT"));
		labels2Values.addElement("0");

		labels2.addElement(bundle.getString("META_PART_PASSIVE"));
		labels2Values.addElement("1");

		setListsByColumn(6455, labels2, labels2Values);

		labels2 = new StringList();
		labels2Values = new StringList();

		labels2.addElement(PartnerDialogBase.PREF_OVERWRITE_FILENAMES_LABEL);
		labels2Values.addElement("0");

		labels2.addElement(PartnerDialogBase.PREF_SEQUENCE_FILENAMES_LABEL);
		labels2Values.addElement("1");

		setListsByColumn(6676, labels2, labels2Values);

		labels2 = new StringList();
		labels2Values = new StringList();

		// In each pair the value is added before its label, but both lists still line up by index:
		// ZLIB pairs with "2", GZIP with "1" and None with "0".
		labels2Values.addElement(String.valueOf(2));
		labels2.addElement(bundle.getString("META_PART_ZLIB"));
		labels2Values.addElement(String.valueOf(1));
		labels2.addElement(bundle.getString("META_PART_GZIP"));
		labels2Values.addElement(String.valueOf(0));
		labels2.addElement(bundle.getString("LIST_ITEM_NONE"));
		setListsByColumn(6661, labels2, labels2Values);

	}
}
