package com.elronor.cybervan.document;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.RecordObject;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.util.Encryption;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Serializable copy of the records of a document.
 * 
 */
public class DocumentObject implements Serializable, Persistable {

	protected Vector records = null;
	protected String szName = null;
	protected int _docType;

	/*
	 * Create a document object from a document base.
	 */
	public DocumentObject(DocumentBase object) {
		records = new Vector();
		_docType = object.getDocumentType();
		/*
		 * traverse through all the records in the document base and copy them
		 * in to the list of records in the object being constructed.
		 */
		Vector verdors = object.getRecords();
		int len = verdors.size();
		for (int i = 0; i < len; i++) {
			if (verdors.elementAt(i) != null) {
				records.addElement(new RecordObject((DbRecord) verdors.elementAt(i)));
			}
		}
	}

	/**
	 * Appends a <code>RecordObject</code> to the records in this
	 * Document
	 * 
	 * @param newRecord
	 *            the record to append to the document
	 */
	public void addRecord(DbRecord newRecord) {
		records.addElement(new RecordObject(newRecord));
	}

	/**
	 * Gets the type for this document.
	 * 
	 * @return the document type
	 */
	public int getDocType() {
		return _docType;
	}

	/**
	 * Gets the records for the document whose table matches the specified
	 * table.
	 * 
	 * @param tableName
	 *            the name of the table in int form whose records are to be
	 *            returned
	 * @return returns a Vector of RecordObject objects of the specified table
	 *         name
	 */
	public Vector getRecords(int tableName) {
		Vector verdors = new Vector();
		for (int i = 0; i < records.size(); i++) {
			RecordObject rec = (RecordObject) records.elementAt(i);
			if (rec.getTableNameInt() == tableName) {
				verdors.addElement(rec);
			}
		}
		return verdors;
	}

	/**
	 * Sets the value of the field specified by the constant DocumentField is
	 * the passed-in value. If the field is a sensitive field, the data is
	 * encrypted before being set.
	 * 
	 * @param iDocField
	 *            field of type DocumentField
	 * @param sValue
	 *            value of the field
	 * @return true if successful
	 */
	public boolean setData(int iDocField, String sValue) {

		if (DocumentBase.isSensitiveField(iDocField) == true) {
			if (sValue == null || sValue.equals(""))
				;
			else {
				sValue = Encryption.encrypt(Toolbox.getSerialNumber(), sValue);
			}
		}

		RecordObject rec = null;

		for (int i = 0; i < records.size(); i++) {
			rec = (RecordObject) records.elementAt(i);
			if (rec == null) {
				continue;
			}
			if (((iDocField & 0xFF00) == rec.getTableNameInt())) {
				rec.setData(iDocField, sValue);
				return true;
			}
		}
		System.out.println(ORMStrUtil.formatMessage(ORMLib
				.getText("cyc_id_1_415"),
				ORMUtil.getLocale(), Integer.toString(iDocField),
						sValue));

		return false;
	}

	/**
	 * Sets the value of the field specified by the constant DocumentField is
	 * the passed-in value. See {@link #setData(int, String)
	 * setData(int,String)}for more information.
	 * 
	 * @param iDocField
	 *            field of type DocumentField
	 * @param bValue
	 *            boolean value to be applied to the field
	 * @return boolean set is successful
	 */
	public boolean setData(int iDocField, boolean bValue) {
		return setData(iDocField, bValue ? "1" : "0");
	}

	/**
	 * Sets the value of the field specified by the constant DocumentField is
	 * the passed-in value. See {@link #setData(int, String)
	 * setData(int,String)}for more information.
	 * 
	 * @param iDocField
	 *            field of type DocumentField
	 * @param iValue
	 *            integer vale to be applied to the field
	 * @return boolean set is successful
	 */
	public boolean setData(int iDocField, int iValue) {
		return setData(iDocField, iValue + "");
	}

	/**
	 * Sets the value of the field specified by the constant DocumentField is
	 * the passed-in value. See {@link #setData(int, String)
	 * setData(int,String)}for more information.
	 * 
	 * @param iDocField
	 *            field of type DocumentField
	 * @param iValue
	 *            long value to be applied to the field
	 * @return boolean set is successful
	 */
	public boolean setData(int iDocField, long iValue) {
		return setData(iDocField, Long.toString(iValue));
	}

	/**
	 * Sets the value of the field specified by the constant DocumentField is
	 * the passed-in value. See {@link #setData(int, String)
	 * setData(int,String)}for more information.
	 * 
	 * @param iDocField
	 *            field of type DocumentField
	 * @param iValue
	 *            date value to be applied to the field
	 * @return boolean set is successful
	 */
	public boolean setData(int iDocField, Date iValue) {
		return setData(iDocField, Long.toString(iValue.getTime()));
	}

	/**
	 * Sets the value of the field specified by the constant DocumentField is
	 * the passed-in value. See {@link #setData(int, String)
	 * setData(int,String)}for more information.
	 * 
	 * @param iDocField
	 *            field of type DocumentField
	 * @param iValue
	 *            calendar value to be applied to the field
	 * @return boolean set is successful
	 */
	public boolean setData(int iDocField, Calendar iValue) {
		return setData(iDocField, iValue.getTime());
	}

	/**
	 * Gets the value of the field specified by the constant DocumentField. If
	 * the field is a sensitive field, the data is decrypted after being
	 * retrieved.
	 * 
	 * @param iDocField
	 *            field of type DocumentField
	 * @return the string value of the field
	 */
	public String getData(int iDocField) {
		RecordObject rec = null;

		for (int i = 0; i < records.size(); i++) {
			rec = (RecordObject) records.elementAt(i);
			if (rec == null) {
				continue;
			}
			if ((iDocField & 0xFF00) == rec.getTableNameInt()) {
				if (DocumentBase.isSensitiveField(iDocField) == true) {
					String sValue = rec.getData(iDocField);
					if (sValue == null || sValue.equals(""))
						;
					else {
						sValue = Encryption.decrypt(Toolbox.getSerialNumber(),
								sValue);
					}
					return sValue;
				}
				return rec.getData(iDocField);
			}
		}
		System.out.println(ORMStrUtil.formatMessage(ORMLib
				.getText("cyc_id_1_416"),
				ORMUtil.getLocale(), Integer.toString(iDocField)));

		return "";
	}

	/**
	 * Gets the value of the field specified by the constant DocumentField. See
	 * {@link #getData(int) getData(int)}for more information.
	 * 
	 * @param iDocField
	 *            field of type DocumentField
	 * @return the boolean value of the field
	 * @see #getData(int)
	 */
	public boolean getBooleanData(int iDocField) {
		return getData(iDocField).equals("1");
	}

	/**
	 * Gets the value of the field specified by the constant DocumentField. See
	 * {@link #getData(int) getData(int)}for more information.
	 * 
	 * @param iDocField
	 *            field of type DocumentField
	 * @return the integer value of the field
	 * @see #getData(int)
	 */
	public int getIntegerData(int iDocField) {
		int iValue = 0;
		try {
			iValue = new Integer(getData(iDocField)).intValue();
		} catch (NumberFormatException e) {
		}
		return iValue;
	}

	/**
	 * Gets the value of the field specified by the constant DocumentField. See
	 * {@link #getData(int) getData(int)}for more information.
	 * 
	 * @param iDocField
	 *            field of type DocumentField
	 * @return the long value of the field
	 * @see #getData(int)
	 */
	public long getLongData(int iDocField) {
		long iValue = 0;
		try {
			iValue = new Long(getData(iDocField)).longValue();
		} catch (NumberFormatException e) {
		}
		return iValue;
	}

	/**
	 * Gets the value of the field specified by the constant DocumentField. See
	 * {@link #getData(int) getData(int)}for more information.
	 * 
	 * @param iDocField
	 *            field of type DocumentField
	 * @return the calendar value of the field
	 * @see #getData(int)
	 */
	public Calendar getCalenderData(int iDocField) {
		long iValue = 0;
		String szValue = getData(iDocField);
		if (szValue != null)
			try {
				iValue = Long.parseLong(szValue);
			} catch (NumberFormatException e) {
				iValue = 0;
			}
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(new Date(iValue));

		return calendar;
	}

	/**
	 * Create a byte array for this document using an
	 * <code>ObjectOutputStream</code>.
	 */
	public byte[] serialize() {

		byte[] result = null;

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(this);
			oos.flush();
			oos.close();

			result = baos.toByteArray();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Create an instance of a <code>DocumentObject</code> from a byte array.
	 */
	public static DocumentObject deserialize(byte[] data) {

		DocumentObject result = null;

		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			ObjectInputStream ois = new ObjectInputStream(bais) {
				protected Class resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					if (!isDocumentClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(),
								"Unexpected class in document data");
					}
					return super.resolveClass(desc);
				}
			};
			result = (DocumentObject) ois.readObject();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Checks whether a class named in serialized document data belongs to the
	 * packages that make up a document.
	 */
	private static boolean isDocumentClass(String name) {
		String type = name;
		boolean isArray = false;
		while (type.startsWith("[")) {
			type = type.substring(1);
			isArray = true;
		}
		if (isArray) {
			if (type.length() == 1) {
				return true;
			}
			if (type.startsWith("L") && type.endsWith(";")) {
				type = type.substring(1, type.length() - 1);
			}
		}
		return type.startsWith("java.lang.") || type.startsWith("java.util.")
				|| type.startsWith("java.math.")
				|| type.startsWith("com.elronor.");
	}

}
