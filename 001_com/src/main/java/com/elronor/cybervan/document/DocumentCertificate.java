package com.elronor.cybervan.document;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.helper.DbHelper;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.util.codec.Base64;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Wraps one certificate row. The status and type constants are the integer values stored in the
 * status and type columns.
 */
public class DocumentCertificate extends DocumentBase
{
	private DbRecord record;

	public static final int STATUS_NEW = 0;
	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_SUSPENDED = 2;
	public static final int STATUS_REVOKED = 3;
	public static final int TYPE_PARTNER = 0;
	public static final int TYPE_SERVER = 1;
	public static final int ROLE_PRIMARY = 2;
	public static final int ROLE_BACKUP = 3;
	public static final String CONTROLLER_CERT_KEY = "%CONTROLLER_CERT%";

	/**
	 * Load a certificate by id from the database. If the certificate doesn't
	 * exist already, then allocate a new empty record with the given id.
	 */
	public DocumentCertificate(DBConnect conn, String id, boolean isNew)
	{
		super(conn, "DocumentCertificate");

		// "-1" asks for a fresh timestamp id. The id must not be null, since equals is called on
		// it.
		if (id.equals("-1"))
		{
			id = generateUniqueId();
		}

		record =
			DbTable.loadRowByColumn(2560, 2560, id);

		// With isNew false and no matching row, record stays null and is handed to loadRecord as
		// null.
		if ((record == null) && isNew)
		{
			// The new row is only allocated here; it reaches the database only when save is
			// called.
			record = new DbTable(Toolbox.getDbConnection(), 2560).newRow();
			record.setValue(2560, id);
		}

		setRecord(record, 0);
	}

	/**
	 * Load a matching DbRecord or allocate (but don't save) a new one for the
	 * given subject and type.
	 */

	public DocumentCertificate(DBConnect conn,
		String subject,
		int type,
		String certData,
		String serial)
	{
		super(conn, "DocumentCertificate");

		//
		// Search for the database to see if there is a SDOC with this cert in
		// it.
		//

		DbTable table = new DbTable(connection, 2560);

		// All four values must match: subject, stored subject data, serial and type. Any
		// difference allocates a new row instead.
		WhereClauseBuilder where = new WhereClauseBuilder(table);

		where.whereEquals(2561, subject);
		where.and();
		where.whereTextMatch(2566, certData);
		where.and();
		where.whereEquals(2567, serial);
		where.and();
		where.whereEquals(2563, type);

		table.setFilter(where);
		table.selectAll();

		record = table.firstRow();

		if (record == null)
		{
			//
			// New certificate...
			//

			record = table.newRow();

			String recid = generateUniqueId();

			record.setValue(2560, recid);
			record.setValue(2561, subject);
			// The type is stored as decimal text, e.g. TYPE_SERVER becomes "1".
			record.setValue(2563, "" + type);
		}

		setRecord(record, 0);
	}

	public DocumentCertificate(DBConnect conn, DbRecord rec)
	{
		super(conn, "DocumentCertificate");

		// A non-null row is used as given; no database lookup happens here.
		record = rec;

		if (record != null)
		{
			setRecord(record, 0);
		}
		else
		{
			record = new DbTable(connection, 2560).newRow();

			String recid = generateUniqueId();

			record.setValue(2560, recid);
			setRecord(record, 0);
		}
	}

	/**
	 * Insert a new certificate given a certificate object and subject name.
	 */
	public DocumentCertificate(DBConnect conn,
		CrossworksCertificate cert,
		String subject,
		String name,
		int type,
		int status,
		String urlKey)
	{
		// The lookup uses the subject's Base64 text and the serial's decimal form, the same values
		// written below. Importing the same certificate again therefore finds its existing row. If
		// the subject can't be read, "" is used for both.
		this(conn,
			subject,
			type,
			getSubjectName(cert, ""),
			cert.getSerialNumber().toString());

		String strVersion = "0";

		// A version that can't be read is logged and stored as "0".
		try
		{
			strVersion = (new Integer(cert.getVersion())).toString();
		}
		catch (Exception e)
		{
			System.err.println(
				ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_400"),
					ORMUtil.getLocale(),
					e));
		}

		//
		// Now that this is a new or existing certificate, store the information
		// being given here.
		//

		setValue(2561, subject);
		setValue(2562, name);

		// if we have an existing Certificate, then don't update the status
		if (getInt(2565) == 0)
		{
			// A stored status of 0 is also STATUS_NEW, so a row still at NEW takes the given
			// status too.
			setInt(2565, status);
		}
		setValue(2566,
			getSubjectName(cert, ""));
		setValue(2567,
			cert.getSerialNumber().toString());
		setDate(2569, cert.getNotBefore());
		setDate(2568, cert.getNotAfter());
		setValue(2570, strVersion);
		setInt(2564,
			SecurityHelper.getKeyUsageType(cert));
		if (type == TYPE_SERVER)
		{
			// Only server rows keep urlKey; partner rows have the column cleared to null.
			setValue(2571, urlKey);
		}
		else
		{
			setValue(2571, (String)null);
		}

		// determine whether this is primary or backup.
		// non-repudiation or signing are primary, backup and encryption share
		// all other values
		// get the key usage value
		String strNonRepudiation = Integer
			.toString(3);
		String strDigitalSignature = Integer
			.toString(4);

		// This reads back the value just written by getKeyUsageType, compared as the decimal
		// strings "3" and "4".
		String strKeyUsage = getValue(2564);
		boolean isPrimaryUsage = strKeyUsage.equals(strNonRepudiation) ||
			strKeyUsage.equals(strDigitalSignature);
		if (status == 2)
		{
			// This runs before this row is saved. Siblings are saved at once, but this row is
			// written only when the caller calls save.
			retireSiblings();
		}

		// if the status is active, and this is a self signed cert, add trusted
		if ((status == 2) && SecurityHelper.isSelfSigned(cert))
		{
			// A failure to add the trust entry is ignored, and the certificate is still stored.
			try
			{
				SecurityHelper.addTrustedCertificate(cert);
			}
			catch (Exception e)
			{
			}
		}

		// now store the certificate
		SecurityHelper.storeCertificate(cert);
	}

	public DocumentCertificate(DBConnect conn, String subject, int type)
	{
		// Takes the first row for this subject and type whose status is STATUS_SUSPENDED. If there
		// is none, an unsaved row is allocated.
		super(conn, "DocumentCertificate");

		// Search for the database to see if there is a SDOC with this cert in
		// it.

		DbTable table = new DbTable(connection, 2560);

		WhereClauseBuilder where = new WhereClauseBuilder(table);

		where.whereEquals(2561, subject);
		where.and();
		where.whereEquals(2563, type);
		where.and();
		where.whereEquals(2565, STATUS_SUSPENDED);

		table.setFilter(where);
		table.selectAll();

		record = table.firstRow();

		if (record == null)
		{
			//
			// New certificate...
			//

			record = table.newRow();

			String recid = generateUniqueId();

			record.setValue(2560, recid);
			record.setValue(2561, subject);
			record.setValue(2563, "" + type);
		}

		setRecord(record, 0);
	}

	public String getId()
	{
		return getValue(2560);
	}

	public String getCertificateData()
	{
		return getValue(2566);
	}

	public DistinguishedName getCertificate() throws Asn1Exception, IOException
	{
		String certData = getCertificateData();

		// The column holds Base64. A malformed value throws from decoding or from reading the
		// ASN.1 sequence.
		byte rawData[] = Base64.decode(certData);

		Asn1Dumper reader = new Asn1Dumper(rawData);

		return new DistinguishedName(reader.readSequence());
	}

	public BigInteger getSerialNumber()
	{
		// Throws NumberFormatException if the serial column is empty or not decimal.
		return new BigInteger(getValue(2567));
	}

	public String getSubject()
	{
		return getValue(2561);
	}

	public int getType()
	{
		return getInt(2563);
	}

	public int getStatus()
	{
		return getInt(2565);
	}

	public void setStatus(int newStatus)
	{
		// Accepts only 0..3, the range STATUS_NEW through STATUS_REVOKED.
		if ((newStatus < 0) || (newStatus > 3))
		{
			throw new IllegalArgumentException(
				"Status must be between 0 and 3.");
		}

		setInt(2565, newStatus);
	}

	/**
	 * Retire the other active certs with the same subject and type, depending
	 * on their key usage.
	 */
	public void retireSiblings()
	{
		String subject = getValue(2561);
		int type = getInt(2563);

		// determine whether this is primary or back up.
		// non-repudiation or signing are primary, backup and encryption share
		// all other values
		// get the key usage value
		String strNonRepudiation = Integer
			.toString(3);
		String strDigitalSignature = Integer
			.toString(4);

		String strKeyUsage = getValue(2564);
		boolean isPrimaryUsage = strKeyUsage.equals(strNonRepudiation) ||
			strKeyUsage.equals(strDigitalSignature);

		// loadAll returns only STATUS_SUSPENDED rows, so only those can be changed here.
		Vector certList = DocumentCertificate.loadAll(connection, subject, type);

		DocumentCertificate cert;

		// Check each certificate.
		for (int i = 0; i < certList.size(); ++i)
		{
			cert = (DocumentCertificate) certList.get(i);

			// If the certificate data and serial number match, skip (this is us).
			if (getValue(2566)
				.equals(cert.getValue(2566)) &&
				getValue(2567)
					.equals(cert.getValue(2567)))
			{
				// This row is recognised by its data and serial, not its id, so it is skipped even
				// before it has been saved.
				continue;
			}
			else
			{
				// determine whether this is a different key usage
				String strOtherUsage = cert
					.getValue(2564);
				// Two rows that are both non-primary and have different usage values keep their
				// status.
				boolean isOtherPrimaryUsage = strOtherUsage
					.equals(strNonRepudiation) ||
					strOtherUsage.equals(strDigitalSignature);
				// retire it if either one has a primary usage, or both share
				// the same key usage
				if (isOtherPrimaryUsage || isPrimaryUsage ||
					strKeyUsage.equals(strOtherUsage))
				{
					// Mark this certificate as retired.
					cert.setInt(2565, STATUS_ACTIVE);

					// Each sibling is saved on its own, independent of whether this document's
					// save later succeeds.
					cert.saveDocument();
				}
			}
		}
	}

	/**
	 * Ids are millisecond timestamps. Calls within the same millisecond spin until the clock moves
	 * on to an unused value.
	 */
	private synchronized String generateUniqueId()
	{
		// Generate an id based on the system time.

		do
		{
			recordKey = Long.toString(System.currentTimeMillis());
		} while (DbTable.loadRowByColumn(2560, 2560, recordKey) != null);

		return recordKey;
	}

	private void ensureId()
	{
		String uid = record.getValue(2560);

		// A blank or single-space id gets a timestamp here without the table check that
		// generateUniqueId makes.
		if ((uid.length() == 0) || uid.equals(" "))
		{
			record.setValue(2560, "" + System.currentTimeMillis());
		}
	}

	public boolean saveDocument()
	{
		ensureId();

		boolean success = super.saveDocument();

		if (!success)
		{
			// Pending changes are dropped on failure, so the document does not hold values that
			// were never stored.
			rollbackDocument();
		}

		return success;
	}

	public boolean canDelete()
	{
		// Certificate documents never report themselves deletable; rows go only through
		// deleteCertificates.
		return false;
	}

	//
	// Static methods
	//

	/**
	 * Determine if this certificate is suitable to sign with.
	 */
	public static boolean canSign(DocumentSecurity secDoc)
	{
		// Signing needs the flag and also DbHelper.hasRecords to be true.
		if (!hasFlag(secDoc, 7937))
		{
			return false;
		}

	    if (!DbHelper.hasRecords()) 
	    {
	        return false;
    	}

 		return true;
	}

	/**
	 * Determine if this certificate is suitable to renew with.
	 */
	public static boolean canRenew(DocumentSecurity secDoc)
	{
		return hasFlag(secDoc, 7940);
	}

	/**
	 * Determine if this certificate is suitable to export.
	 */
	public static boolean canExport(DocumentSecurity secDoc)
	{
		return hasFlag(secDoc, 7938);
	}

	/**
	 * Determine if this certificate is suitable for verifying with.
	 */
	public static boolean canVerify(DocumentSecurity secDoc)
	{
		return hasFlag(secDoc, 7939);
	}

	/**
	 * Determine if this certificate is suitable for checking status with.
	 */
	public static boolean canCheckStatus(DocumentSecurity secDoc)
	{
	    // Uses the same flag column as canVerify.
	    return hasFlag(secDoc, 7939);
	}

	/**
	 * Check to see if the given document has the given boolean flag set.
	 */
	private static boolean hasFlag(DocumentSecurity secDoc, int column)
	{
		// A null document or record counts as the flag not being set.
		if (secDoc == null)
		{
			return false;
		}

		DbRecord record = secDoc.getThirdRecord();

		if (record == null)
		{
			return false;
		}

		return record.isTrue(column);
	}

	/**
	 * Load a certificate when you only have the recid.
	 */
	public static DocumentCertificate load(DBConnect conn, String recid)
	{
		// isNew is true, so an unknown recid gives an unsaved row carrying that id, never null.
		return new DocumentCertificate(conn, recid, true);
	}

	/**
	 * Find a certificate based on its name and serial number.
	 *
	 * @param subject Subject name the certificate must belong to.
	 * @param type Certificate type, either TYPE_PARTNER or TYPE_SERVER.
	 * @param iname Name the stored certificate data must equal.
	 * @param serialNumber Serial number of the certificate.
	 * @return DocumentCertificate record if found.
	 */
	public static DocumentCertificate
	findByCertificate(DBConnect conn,
		String subject,
		int type,
		DistinguishedName iname,
		BigInteger serialNumber)
	{
		Vector certList = null;

		DocumentCertificate certificate = null;

		// Only TYPE_SERVER and TYPE_PARTNER are accepted; anything else throws.
		if (type == TYPE_SERVER)
		{
			certList = listServerCertificates(subject);
		}
		else
		if (type == TYPE_PARTNER)
		{
			certList = listPartnerCertificates(subject);
		}
		else
		{
			throw new IllegalArgumentException(
				"Invalid type, must be server or partner.");
		}

		for (Enumeration elements = certList.elements();
			elements.hasMoreElements();)
		{
			DbRecord record = (DbRecord) elements.nextElement();

			// Rows whose data or serial can't be parsed are skipped silently.
			try
			{
				String certData = record.getValue(2566);

				byte rawCert[] = Base64.decode(certData);

				Asn1Dumper reader = new Asn1Dumper(rawCert);

				DistinguishedName rCert = new DistinguishedName(reader.readSequence());

				BigInteger sn =
					new BigInteger(record.getValue(2567));

				if (rCert.equals(iname) && sn.equals(serialNumber))
				{
					// The first matching row wins and is reloaded by id. If nothing matches, null
					// is returned.
					return new DocumentCertificate(conn,
						record.getValue(2560),
						false);
				}

			}
			catch (Exception err)
			{
			}
		}

		return certificate;
	}

	public static boolean exists(DBConnect conn, String subject, int type)
	{
		boolean exists = false;

		DbTable table = new DbTable(conn, 2560);

		WhereClauseBuilder where = new WhereClauseBuilder(table);

		where.whereEquals(2561, subject);
		where.and();
		where.whereEquals(2565, STATUS_SUSPENDED);
		where.and();
		where.whereEquals(2563, type);

		table.setFilter(where);

		table.selectAll();

		DbRecord record = table.firstRow();

		if (record != null)
		{
			exists = true;
		}

		return exists;
	}

	public static boolean hasRevoked(DBConnect conn, String subject, int type)
	{
		boolean revoked = false;

		DbTable table = new DbTable(conn, 2560);

		WhereClauseBuilder where = new WhereClauseBuilder(table);

		where.whereEquals(2561, subject);
		where.and();
		where.whereEquals(2565, STATUS_REVOKED);
		where.and();
		where.whereEquals(2563, type);

		table.setFilter(where);

		table.selectAll();

		DbRecord record = table.firstRow();

		if (record != null)
		{
			revoked = true;
		}

		return revoked;
	}

	public static boolean isActive(DBConnect conn, String subject, int type)
	{
		boolean isActive = false;

		DbRecord rec = DbTable.loadRowByTwoColumns(2560,
			2561,
			subject,
			2563,
			new Integer(type).toString());

		while (rec != null)
		{
			String strStatus = rec.getValue(2565);

			// Throws NumberFormatException if a status column is empty or not numeric.
			int status = Integer.parseInt(strStatus);

			if ((status == STATUS_SUSPENDED) ||
				(status == STATUS_ACTIVE))
			{
				isActive = true;

				break;
			}

			// Steps the cursor of the table that produced the first row.
			rec = rec.getTable().nextRow();
		}

		return isActive;
	}

	public static DocumentCertificate loadIfExists(DBConnect conn,
		String subject,
		int type)
	{
		// Queries twice: once to test and once inside the constructor.
		if (exists(conn, subject, type))
		{
			return new DocumentCertificate(conn, subject, type);
		}

		return null;
	}

	/**
	 * Load all certificate records with the given subject and type.
	 */
	public static Vector loadAll(DBConnect conn, String subject, int type)
	{
		// The capacity of 2 is only an initial size; the vector grows as rows are added.
		Vector list = new Vector(2);

		DbTable table = new DbTable(conn, 2560);

		WhereClauseBuilder where = new WhereClauseBuilder(table);

		where.whereEquals(2561, subject);
		where.and();
		where.whereEquals(2565, STATUS_SUSPENDED);
		where.and();
		where.whereEquals(2563, type);

		table.setFilter(where);

		table.selectAll();

		DbRecord rec = table.firstRow();

		while (rec != null)
		{
			list.add(new DocumentCertificate(conn, rec));

			rec = table.nextRow();
		}

		return list;
	}

	/**
	 * Import a certificate and create a new certificate record around it.
	 */
	public static boolean importCertificate(byte[] certificateBuf,
		String subject,
		String alias,
		int type,
		int status,
		boolean matchKeySize)
	{
		CrossworksCertificate cert = null;

		try
		{
			cert =
				SecurityHelper.addCertificate2(certificateBuf);
		}
		catch (Exception e)
		{
			// On failure cert is null, and the overload below returns false without touching the
			// database.
			System.err.println(
				ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_398"),
					ORMUtil.getLocale(),
					e.getMessage()));
			cert = null;
		}

		return importCertificate(cert,
			subject,
			alias,
			type,
			status,
			matchKeySize);
	}

	public static boolean importCertificate(CrossworksCertificate certObj,
		String subject,
		String alias,
		int type,
		int status,
		boolean matchKeySize)
	{
		return importCertificate(certObj,
			subject,
			alias,
			type,
			status,
			null,
			matchKeySize);
	}

	public static boolean importCertificate(CrossworksCertificate certObj,
		String subject,
		String alias,
		int type,
		int status,
		String urlKey,
		boolean matchKeySize)
	{
		if (certObj == null)
		{
			return false;
		}

		// A static DocumentBase setting, set before the document is built and saved.
		DocumentBase.setNotifyEnabled(matchKeySize);

		DocumentCertificate cert =
			new DocumentCertificate(Toolbox.getDbConnection(),
				certObj,
				subject,
				alias,
				type,
				status,
				urlKey);

		// The row itself is written only here, after any siblings were already saved by the
		// constructor.
		return cert.saveDocument();
	}

	/**
	 * List server certificate records for a given subject.
	 */
	public static Vector listServerCertificates(String subject)
	{
		Vector certRecords = new Vector();

		// Load all CertificateRecords with the given subject.
		for (DbRecord record =
			DbTable.loadRowByTwoColumns(2560,
				2561,
				subject,
				2563,
				"" + TYPE_SERVER);
			record != null;
			record = record.getTable().nextRow())
		{
			// Raw rows are collected without wrapping them in documents.
			certRecords.addElement(record);
		}

		return certRecords;
	}

	/**
	 * List partner certificate records for a given subject.
	 */
	public static Vector listPartnerCertificates(String subject)
	{
		Vector certRecords = new Vector();

		// Load all CertificateRecords with the given subject.
		for (DbRecord record =
			DbTable.loadRowByTwoColumns(2560,
				2561,
				subject,
				2563,
				"" + TYPE_PARTNER);
			record != null;
			record = record.getTable().nextRow())
		{
			certRecords.addElement(record);
		}

		return certRecords;
	}

	private static void deactivateCertificates(String subject, int type)
	{
		for (DbRecord row =
			DbTable.loadRowByTwoColumns(2560,
				2561,
				subject,
				2563,
				new Integer(type).toString());
			row != null;
			row = row.getTable().nextRow())
		{
			DocumentCertificate rec =
				new DocumentCertificate(Toolbox.getDbConnection(), row);

			// Only rows not already at STATUS_NEW are written, so repeated calls save nothing new.
			if (rec.getInt(2565) != STATUS_NEW)
			{
				rec.setInt(2565, STATUS_NEW);

				rec.saveDocument();
			}
		}
	}

	public static void deactivatePartnerCertificates(String subject)
	{
		deactivateCertificates(subject, DocumentCertificate.TYPE_PARTNER);
	}

	public static void deactivateServerCertificates(String subject)
	{
		deactivateCertificates(subject, DocumentCertificate.TYPE_SERVER);
	}

	public static void revokeControllerCertificates()
	{
		deactivateCertificates(CONTROLLER_CERT_KEY, STATUS_REVOKED);
	}

	public static void suspendControllerCertificates()
	{
		deactivateCertificates(CONTROLLER_CERT_KEY, STATUS_SUSPENDED);
	}

	/**
	 * Remove all certificates with the same subject name and type.
	 */
	public static void deleteServerCertificates(String subjectName)
	{
		deleteCertificates(subjectName, TYPE_SERVER);
	}

	public static void deletePartnerCertificates(String subjectName)
	{
		deleteCertificates(subjectName, TYPE_PARTNER);
	}

	private static void deleteCertificates(String subjectName, int type)
	{
		DbTable table = new DbTable(Toolbox.getDbConnection(), 2560);

		WhereClauseBuilder where = new WhereClauseBuilder(table);

		where.whereEquals(2561, subjectName);
		where.and();
		where.whereEquals(2563, type);

		table.setFilter(where);

		// Deletes every matching row regardless of status, and commits at once.
		table.deleteWhereFilter();

		table.commit();
	}

	private static String getSubjectName(CrossworksCertificate cc, String deflt)
	{
		String subjectName = deflt;

		try
		{
			// An Asn1Exception is logged and deflt is returned; other exceptions propagate.
			subjectName = cc.getSubject().toBase64();
		}
		catch (Asn1Exception e)
		{
			System.err.println(
				ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_399"),
					ORMUtil.getLocale(),
					e));
		}

		return subjectName;
	}
}
