package com.elronor.cybervan.document;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.FieldValidator;
import com.elronor.cybervan.meta.MetaStore;

import java.text.Collator;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Classes that extend from the <code>DocumentValidator</code> class are
 * responsible for performing validation operations on <code>Document</code>
 * objects. The resulting status messages are returned to the client via the
 * <code>validate</code> method. Validators are responsible for insuring that
 * the data contained in a <code>Document</code> is not only valid data, but
 * that it is also semantically correct. That is, has enough of the proper data
 * been provided in order to enforce that the document is a valid object?
 * 
 */
public abstract class DocumentValidator implements Persistable {

	/**
	 * The database connection object for accessing a database if needed.
	 */
	protected DBConnect dbConnection = null;

	/**
	 * The document to be validated.
	 */
	protected DocumentBase document = null;

	/**
	 * The metadata store providing field validation objects.
	 */
	protected MetaStore meta = null;

	/**
	 * Used to get translated messages.
	 */
	protected static ResourceBundle resourceBundle = Toolbox
			.getResourceBundle();

	/**
	 * Mechanism for performing relative string comparisons.
	 */
	protected Collator collator = Collator.getInstance();

	/**
	 * Determines whether or not fields that contain no data are validated.
	 */
	protected boolean allowEmpty = true;

	/**
	 * Creates a new <code>DocumentValidator</code> object, using the default
	 * database connection. Empty data is allowed.
	 * 
	 * @param obj the document to be validated
	 */
	public DocumentValidator(DocumentBase obj, MetaStore meta) {

		this(Toolbox.getDbConnection(), obj, meta, true);
	}

	/**
	 * Creates a new <code>DocumentValidator</code> object, using the default
	 * database connection.
	 * 
	 * @param obj the document to be validated
	 * @param allowEmpty if <code>true</code>, then allow the empty value of data
	 *        for fields.
	 */
	public DocumentValidator(DocumentBase obj, MetaStore meta, boolean allowEmpty) {

		this(Toolbox.getDbConnection(), obj, meta, allowEmpty);
	}

	/**
	 * Creates a new <code>DocumentValidator</code> object. Empty data is
	 * allowed.
	 * 
	 * @param dbconn a <code>DBConnect</code> object which is used for
	 *        performing lookups on the database
	 * @param obj the document to be validated
	 */
	public DocumentValidator(DBConnect dbconn, DocumentBase obj, MetaStore meta) {

		this(dbconn, obj, meta, true);
	}

	/**
	 * Creates a new <code>DocumentValidator</code> object.
	 * 
	 * @param dbconn a <code>DBConnect</code> object which is used for
	 *        performing lookups on the database
	 * @param obj the document to be validated
	 * @param allowEmpty if <code>true</code>, then allow the empty value of data
	 *        for fields.
	 * @throws IllegalArgumentException if <code>document</code> is
	 *         <code>null</code>.
	 */
	public DocumentValidator(DBConnect dbconn, DocumentBase obj,
			MetaStore meta, boolean allowEmpty) {

		if (obj == null) {
			throw new IllegalArgumentException("Document cannot be null.");
		}

		this.document = obj;
		this.meta = meta;
		this.allowEmpty = allowEmpty;
	}

	/**
	 * This is the actual method that is called in order to perform the validate
	 * operation on the <<document>> of the implementing <code>Validator
	 * </code> class.
	 * 
	 * @return a <code>Vector</code> that is an aggregation of each of the
	 *         <code>StatusMessage</code> objects that resulted from the
	 *         validate call.
	 * 
	 */
	public abstract Vector validate();

	/**
	 * This is the actual method that is called in order to perform the validate
	 * operation on the <<document>> of the implementing <code>Validator
	 * </code> class. All fields in the document should be validated.
	 * 
	 * @return a <code>Vector</code> that is an aggregation of each of the
	 *         <code>StatusMessage</code> objects that resulted from the
	 *         validate call.
	 * 
	 */
	public Vector validateAll() {
		// Create a vector to hold the statuses
		Vector vreturn = new Vector(30);
		// Get the records from the document
		Vector rs = document.getRecords();
		if (rs == null)
			return vreturn;

		// Get the table from each record to determine the number of fields
		Enumeration enumeration = rs.elements();
		while (enumeration.hasMoreElements()) {
			DbRecord row = (DbRecord) enumeration.nextElement();
			if (row != null) {
				DbTable tableRow = row.getTable();
				int c = tableRow.getColumnCount();
				int[] fieldNumbers = new int[c];
				int baseFieldMask = tableRow.getTableId();
				for (int j = 0; j < c; j++) {
					// add field to validate to array
					fieldNumbers[j] = baseFieldMask | j;
				}
				vreturn.addAll(validateFields(fieldNumbers));
			}
		}
		return vreturn;
	}

	/**
	 * Validate the given fields.
	 * 
	 * @param fieldNumbers array describing the fields to be validated
	 * @return a <code>Vector</code> that contains the
	 *         <code>StatusMessage</code> objects that resulted from
	 *         validation.
	 */
	protected Vector validateFields(int[] fieldNumbers) {
		// Create a vector to contain the statuses generated as validation
		// messages.
		Vector vreturn = new Vector(fieldNumbers.length);

		// Iterate through all fields given
		for (int i = 0; i < fieldNumbers.length; i++) {
			// Get the field number and data
			int fieldNumber = fieldNumbers[i];
			// Get validator for this field
			FieldValidator fv = meta.getValidator(fieldNumber);
			String value = document.getString(fieldNumber);
			if (!allowEmpty && value.trim().length() == 0) {
				// do nothing - this part of the if makes the rest easier
			} else if (fv != null && !fv.isValid(value)) {
				// The field did not validate so add a status to the vector
				vreturn.add(new StatusMessage(fv.getErrorMessage(), fieldNumber));
			}
		}

		return vreturn;
	}

	/**
	 * Returns true if the given string is <code>null</code>, an empty
	 * string, or whitespace; false otherwise.
	 * 
	 * @param value the <code>String</code> to check.
	 * @return <code>true</code> if the <code>String</code> is blank.
	 */
	protected boolean isBlank(String value) {

		return (value == null || value.trim().length() == 0);
	}
}
