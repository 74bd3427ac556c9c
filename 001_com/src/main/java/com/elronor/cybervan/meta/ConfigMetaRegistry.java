/*
 * Builds one shared metadata object for a configuration table. It first loads that table's column
 * settings. It then attaches validators and display lists to single columns: port columns get
 * range checks from 1 to 65535, text columns get length checks, and flag and log level columns get
 * label/value lists. All of this runs once, inside initialize, on the first getInstance call.
 */
package com.elronor.cybervan.meta;

import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.StringList;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.OptionsDialog;

import java.util.ResourceBundle;

/**
 * A class used to load up all the table information for the system/config table.
 */
public class ConfigMetaRegistry extends MetaSettings implements
		com.elronor.cybervan.controller.ControllerConstants2 {
	/**
	 * The singleton.
	 */
	private static ConfigMetaRegistry instance = null;

	/**
	 * The instance accessor.
	 * 
	 * @return The instance.
	 */
	public static synchronized ConfigMetaRegistry getInstance() {
		// Both getInstance and initialize are synchronized on the class, so only one thread can
		// run the setup, and no caller receives the instance while it is still being filled.
		if (instance == null) {
			initialize();
		}

		return instance;
	}

	private static synchronized void initialize() {
		ResourceBundle bundle = Toolbox.getResourceBundle();
		// The instance is assigned before its columns are configured. Other threads still cannot
		// see it half built, because they block on the class lock held by getInstance.
		instance = new ConfigMetaRegistry();
		DbTable table = new DbTable(Toolbox.getDbConnection(),
				6144);

		// The load must come before every getIntByColumn call below, since those calls read from
		// this instance to set the maximum lengths.
		instance.loadFromRecord(table);

		// The minimum of 1 means this text cannot be blank, unlike the SMTP server, user name and
		// password columns below, which use a minimum of 0.
		instance.setValidatorByColumn(6166,
				new StringLengthValidator(
						OptionsDialog.HTTP_ADDRESS_LABEL, 1,
						instance.getIntByColumn(6166)));

		instance.setValidatorByColumn(6167,
				new OptionalRangeValidator(
						OptionsDialog.HTTP_PORT_LABEL, 1, 65535));

		// Unlike the other port columns, this one uses NumericRangeValidator instead of
		// OptionalRangeValidator, and it is left out of the blank-entry lists set at the end.
		instance.setValidatorByColumn(6194,
				new NumericRangeValidator(
						OptionsDialog.SOAP_HTTPS_PORT_LABEL, 1, 65535));

		instance.setValidatorByColumn(6180,
				new OptionalRangeValidator(OptionsDialog.SMTP_DIRECT_PORT_LABEL,
						1, 65535));

		instance.setValidatorByColumn(6181,
				new OptionalRangeValidator(
						OptionsDialog.SMTP_DIRECT_SSL_PORT_LABEL, 1, 65535));

		instance.setValidatorByColumn(6176,
				new StringLengthValidator(
						OptionsDialog.DEFAULT_SMTP_SERVER_LABEL, 0,
						instance.getIntByColumn(6176)));

		instance.setValidatorByColumn(6178,
				new StringLengthValidator(
						OptionsDialog.DEFAULT_SMTP_USERNAME_LABEL, 0,
						instance.getIntByColumn(6178)));

		instance.setValidatorByColumn(6179,
				new StringLengthValidator(
						OptionsDialog.DEFAULT_SMTP_PASSWORD_LABEL, 0,
						instance.getIntByColumn(6179)));

		instance.setValidatorByColumn(6172,
				new OptionalRangeValidator(OptionsDialog.API_HTTP_PORT_LABEL, 1,
						65535));

		instance.setValidatorByColumn(6196,
				new OptionalRangeValidator(OptionsDialog.API_HTTPS_PORT_LABEL, 1,
						65535));

		StringList labels = new StringList();
		StringList values = new StringList();

		// The two lists run in parallel: the label at index i goes with the value at index i, so
		// NO pairs with "0" and YES with "1".
		labels.addElement(bundle.getString("NO"));
		values.addElement("0");

		labels.addElement(bundle.getString("YES"));
		values.addElement("1");

		// The same two list objects are passed for all three of these columns.
		instance.setListsByColumn(6162, labels, values);

		instance.setListsByColumn(6168, labels, values);

		instance.setListsByColumn(6177, labels, values);

		// The range is 0 to 32767. The validator bounds are read back with getPairFirstByColumn
		// and getPairSecondByColumn, so the pair must be set before the validator is built.
		instance.setIntPairByColumn(6165, 0, Short.MAX_VALUE);
		instance.setValidatorByColumn(
				6165,
				new NumericRangeValidator(
						Toolbox.getResourceBundle().getString("DLG_OPTIONS_REPEAT_INTERVAL"),
						instance.getPairFirstByColumn(6165),
						instance.getPairSecondByColumn(6165)));

		// Same pattern as above, with an upper bound of 2147483647.
		instance.setIntPairByColumn(6163, 0, Integer.MAX_VALUE);
		instance.setValidatorByColumn(
				6163,
				new NumericRangeValidator(
						OptionsDialog.MEM_LIMIT_LABEL,
						instance.getPairFirstByColumn(6163),
						instance.getPairSecondByColumn(6163)));

		instance.setValidatorByColumn(6202,
				new NumericRangeValidator(OptionsDialog.CERT_EXPIRATION_LABEL, 0,
						180));

		instance.setValidatorByColumn(
				6183,
				new NumericRangeValidator(
						OptionsDialog.CONNECT_TIMEOUT_LABEL, 0,
						86400));

		StringList logLabels = new StringList();
		StringList logValues = new StringList();

		// The log levels are listed from alert to debug with values 4, 2, 1 and 0, so the value 3
		// has no label here.
		logLabels.addElement(bundle
				.getString("DLG_OPTIONS_LOG_LEVEL_ALERT"));
		logValues.addElement(String
				.valueOf(4));

		logLabels.addElement(bundle
				.getString("DLG_OPTIONS_LOG_LEVEL_NOTIFY"));
		logValues.addElement(String
				.valueOf(2));

		logLabels.addElement(bundle
				.getString("DLG_OPTIONS_LOG_LEVEL_TRANSACTION"));
		logValues.addElement(String
				.valueOf(1));

		logLabels.addElement(bundle
				.getString("DLG_OPTIONS_LOG_LEVEL_DEBUG"));
		logValues.addElement(String
				.valueOf(0));

		instance.setListsByColumn(6182, logLabels, logValues);

		StringList emptyLabels = new StringList();
		StringList emptyValues = new StringList();

		// A single entry pairs a blank label with "0".
		emptyLabels.addElement("");
		emptyValues.addElement("0");

		// These five columns are exactly the ones given OptionalRangeValidator above, so each also
		// gets the blank "0" entry.
		instance.setListsByColumn(6167, emptyLabels, emptyValues);
		instance.setListsByColumn(6180, emptyLabels, emptyValues);
		instance.setListsByColumn(6181, emptyLabels, emptyValues);
		instance.setListsByColumn(6172, emptyLabels, emptyValues);
		instance.setListsByColumn(6196, emptyLabels, emptyValues);

	}
}
