/*
 * Provides the application's certificate, key store and PKCS#7 operations as static methods, and
 * most public operations pick a remote or a local path at call time through isRemoteEnabled. The
 * local paths share static state: a lazily opened CertificateStore, a cached root key store named
 * "admin", a default key store and a cache of named key stores, with the key store caches mostly
 * read and written under the shared lock. Registration rows in database table 2560 tie a cliaid to
 * a certificate through a base64 DER issuer name and a decimal serial, and lookups resolve those
 * two values through the certificate store. signAndEncrypt envelopes the data and then signs the
 * envelope, and verifyAndDecrypt undoes this in reverse order. The key-usage helpers sort
 * certificates into signature, encryption or dual keys, and the display, selection and export code
 * all rely on that sorting.
 */
package com.elronor.cybervan.helper;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CrossWorksException;
import com.elronor.crossworks.Name;
import com.elronor.crossworks.asn1.ASN1Exception;
import com.elronor.crossworks.asn1.ASN1Sequence;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.certstore.CertificateStore;
import com.elronor.crossworks.certstore.CertificateStoreException;
import com.elronor.crossworks.pkcs.pkcs7.ContentInfoStream;
import com.elronor.crossworks.pkcs.pkcs7.ContentInfoWriter;
import com.elronor.crossworks.pkcs.pkcs7.DataStream;
import com.elronor.crossworks.pkcs.pkcs7.EnvelopedDataStream;
import com.elronor.crossworks.pkcs.pkcs7.RecipientInfo;
import com.elronor.crossworks.pkcs.pkcs7.SignedDataStream;
import com.elronor.crossworks.provider.RSAPrivateKey;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.util.CryptoUtil;
import com.elronor.crossworks.x509.CertificateRevocationList;
import com.elronor.crossworks.x509.X509Certificate;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.controller.ControllerState;
import com.elronor.cybervan.controller.SystemDatabase;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DBRecord;
import com.elronor.cybervan.db.DbConstants;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.QueryFilter;
import com.elronor.cybervan.document.CertificateDocument;
import com.elronor.cybervan.util.DebugLog;
import com.elronor.remote.RemoteSecurityHelperStub;
import com.elronor.util.Encryption;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;
import com.elronor.util.VirtualDataOutputStream;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Holds only static members; implementing DbConstants and ControllerConstants brings their
 * constants into scope unqualified.
 */
public final class SecurityHelper implements DbConstants, ControllerConstants {

	// Certificates Routines
	private static RemoteSecurityHelperStub remoteStub = new RemoteSecurityHelperStub();
	/**
	 * Opened on first use by getCertificateStore and shared by every local certificate and CRL
	 * operation; closeLocalCertificateStore sets it back to null so the next access opens it
	 * again.
	 */
	private static CertificateStore certStore = null;
	/**
	 * Cached key store named "admin" that holds the trusted certificate entries; getRootStore
	 * fills it, while resetRootStore and saveLocalPrivateKey clear it.
	 */
	private static CycloneKeyStore rootStore = null;
	/**
	 * Store opened with a null store name; after the first success openKeyStore returns it for
	 * every later null-name request, whatever file name is passed then.
	 */
	private static CycloneKeyStore defaultKeyStore = null;

	/**
	 * Key store file path that getKeyStoreByName hands to openKeyStore; changing it does not
	 * affect stores already held in defaultKeyStore or keyStoreCache.
	 */
	private static String keyStoreName = "keys/keys.db";
	/**
	 * Password for every store opened through openKeyStore; getKeyStorePassword returns this same
	 * array, so writing into the returned array changes the password used for stores opened
	 * afterwards.
	 */
	private static char[] keyStorePassword = "keys.db".toCharArray();
	/**
	 * Monitor used by openKeyStore, getRootStore, resetRootStore and the local trusted-certificate
	 * writers; getLock hands it out so callers can synchronize on the same object.
	 */
	private static Object lock = new Object();
	/**
	 * Maps a store name to its opened key store; openKeyStore adds entries and nothing in this
	 * class removes them, so a named store is opened at most once per successful open.
	 */
	private static Hashtable keyStoreCache = new Hashtable();

	/**
	 * Selection kinds passed as certType; getDocumentCertificates adds a mode filter only for the
	 * values 0 and 1, and any other value selects rows of every mode.
	 */
	public static final int ALL_CERTS_EXCEPT_TRUSTED_CERTS = 0;
	public static final int ENCRYPTING_USER_CERTS = 1;
	public static final int SIGNING_USER_CERTS = 2;
	public static final int DUAL_USER_CERTS = 3;
	public static final int TRUSTED_CERTS = 4;
	public static final int ROOT_CERTS = 5;
	public static final int PARTNER_CERTS = 6;
	public static final int EXPIRED_CERTS = 7;
	public static final int ALL_CERTS = 8;

	// key types as returned by getKeyType(X509Certificate)
	public static final int KEY_TYPE_NONE = 0;
	/**
	 * Values returned by getKeyType, which checks dual first, then encryption, then signature, and
	 * otherwise gives KEY_TYPE_INVALID.
	 */
	public static final int KEY_TYPE_SIGNATURE = 1;
	public static final int KEY_TYPE_ENCRYPTION = 2;
	public static final int KEY_TYPE_BOTH = 3;
	public static final int KEY_TYPE_INVALID = 4;

	public static Object getLock() {
		return lock;
	}

	/**
	 * Builds a label "organization - name - key kind", where name is the common name or, when that
	 * is missing or empty, the organizational unit. Example: O "Example Org", CN "Ops" and no key
	 * usage extension give "Example Org - Ops - " followed by the CRL_DUAL_KEY text. A null
	 * certificate gives null.
	 */
	public static String getCertificateDisplayName(
			X509Certificate certificate) {
		if (certificate == null)
			return null;

		String str_return = "";
		String str_temp = "";

		Name subject = certificate
				.getSubjectName();

		// check for org
		str_temp = subject
				.getRDN(ObjectID.organization);
		// getRDN gives null for a missing attribute; mapping it to "" lets the length checks below
		// treat a missing organization as absent.
		if (str_temp == null)
			str_temp = "";
		StringBuffer str_org = new StringBuffer(str_temp);

		// check for common name
		str_temp = subject
				.getRDN(ObjectID.commonName);
		if (str_temp == null || str_temp.length() == 0)
			str_temp = subject
					.getRDN(ObjectID.organizationalUnit);

		// Three cases: both parts present are joined with " - ", the organization alone is used
		// when the name part is empty, and otherwise the name part stands alone.
		if (str_org != null && str_org.length() > 0 && str_temp != null
				&& str_temp.length() > 0)
			str_return = str_org.toString() + " - " + str_temp;
		else if (str_org != null && str_org.length() > 0)
			str_return = str_org.toString();
		else
			str_return = str_temp;

		// append key type information to the display name
		if (isDualKey(certificate)) {
			// Dual is tested first because a dual certificate also passes isSignatureKey and
			// isEncryptionKey; in another order it would be labelled as a signature key.
			str_return += " - "
					+ Toolbox.getResourceBundle().getString("CRL_DUAL_KEY");
		}
		else if (isSignatureKey(certificate)) {
			str_return += " - "
					+ Toolbox.getResourceBundle().getString(
							"CRL_SIGNATURE_KEY");
		}
		else if (isEncryptionKey(certificate)) {
			str_return += " - "
					+ Toolbox.getResourceBundle().getString(
							"CRL_ENCRYPTION_KEY");
		}

		return str_return;
	}

	/**
	 * Retrieves the document certificates of the given cliaid. For the types
	 * 0 and 1 only the certificates with that document mode are retrieved.
	 */
	public static Vector getDocumentCertificates(String cliaid,
                                                 int certType) {
		logDebug("[debugcerts] entered: SecurityHelper.getDocumentCertificates()");
		Vector result = new Vector();

		// get all date records for this cliaid
		DbTable itemCerts = new DbTable(Toolbox.getDbConnection(),
				2560);
		// The query keeps rows of table 2560 whose column 2565 equals "2" and whose column 2561
		// equals cliaid; each further condition is joined with addLogical(100), the same pattern
		// every query here uses.
		QueryFilter qfilter = new QueryFilter();
		qfilter.addCriterionAlt(2565, 200, "2");
		qfilter.addLogical(100);
		qfilter.addCriterion(2561, 200, cliaid);
		// Only for 0 and 1 is column 2563 restricted to that number; for example ALL_CERTS (8)
		// gets no mode condition and returns rows of every mode.
		if (certType == ALL_CERTS_EXCEPT_TRUSTED_CERTS
				|| certType == ENCRYPTING_USER_CERTS) {
			qfilter.addLogical(100);
			qfilter.addCriterionAlt(2563, 200, Integer.toString(certType));
		}
		itemCerts.setWhereClause(qfilter);
		itemCerts.executeSelect();

		for (DBRecord row = itemCerts.firstRow(); row != null; row = itemCerts
				.nextRow()) {
			X509Certificate certificate =
					getCertificateByIssuerAndSerial(row
					.getString(2566),
					row.getString(2567));
			// A row is skipped when its certificate cannot be found or read from the store; the
			// key-usage test passes for any certificate without a key usage extension or with bit
			// 0 or bit 2 set. The CertificateDocument is built from the database row, not from the
			// certificate.
			if (certificate != null
					&& (isSignatureKey(certificate) || isEncryptionKey(certificate) || isDualKey(certificate)))
				result.addElement(new CertificateDocument(Toolbox
						.getDbConnection(), row));
		}

		return result;
	}

	/**
	 * Looks up the first row of table 2560 whose column 2560 equals id, then resolves the
	 * certificate from its issuer (2566) and serial (2567) columns; null when no row matches or
	 * the store lacks the certificate.
	 */
	public static X509Certificate getCertificateById(String id) {
		logDebug("[debugcerts] entered: SecurityHelper.getCertificate()");
		DBRecord row = DbTable.selectFirstRow(
				2560, 2560, id);
		if (row != null) {
			return getCertificateByIssuerAndSerial(
					row.getString(2566),
					row.getString(2567));
		}
		return null;
	}

	/**
	 * Walks the rows matching certType in column 2565 and my_cliaId in column 2561 and returns the
	 * first certificate whose key type equals keyType or which is dual. Example: with keyType
	 * KEY_TYPE_SIGNATURE, a certificate with only bit 0 set (type 1) matches, and so does one
	 * without key usage.
	 */
	public static X509Certificate getProfileCertificate(
			String my_cliaId, int certType, int keyType, String[] pass) {
		logDebug("[debugcerts] entered: SecurityHelper.getProfileCertificate()");
		DBRecord row = DbTable.selectFirstRowByTwo(
				2560, 2565, Integer.toString(certType),
				2561, my_cliaId);
		while (row != null) {
			X509Certificate certificate =
					getCertificateByIssuerAndSerial(row
					.getString(2566),
					row.getString(2567));
			if (certificate != null
					&& (getKeyType(certificate) == keyType || isDualKey(certificate))) {
				// Side effect: pass[0] receives the row's password decrypted with
				// ControllerState.passwordKey, so callers must pass an array of at least one
				// element; pass is left untouched when null is returned.
				String password = row.getString(2571);
				pass[0] = Encryption.decrypt(
						ControllerState.passwordKey, password);
				return certificate;
			}
			// nextRecord moves on to the next row of the same selection; the loop ends when it
			// yields null.
			DBRecord next_row = row.nextRecord();
			row = next_row;
		}
		return null;
	}

	/**
	 * Counts rows of table 2560 holding the certificate's base64 DER issuer name in 2566, its
	 * decimal serial in 2567 and the given mode string in 2563; false when there are none or when
	 * the issuer name cannot be encoded.
	 */
	private static boolean hasCertificateOfType(
			X509Certificate certificate,
			String certType) {
		String issuer = null;
		byte[] issuer_name = null;
		try {
			issuer_name = certificate.getIssuerName().getEncoded();
		} catch (Exception e) {
			System.out.println(e.toString());
			return false;
		}
		// The table keys a certificate by base64 issuer plus the serial as decimal text, so serial
		// 258 is matched as "258"; buildIssuerSerialKey instead base64-encodes the serial bytes,
		// and the two forms are not interchangeable.
		issuer = new String(CryptoUtil.encodeBase64(issuer_name));
		String serial = certificate.getSerialNumber().toString();

		DbTable itemCerts = new DbTable(Toolbox.getDbConnection(),
				2560);
		QueryFilter qfilter = new QueryFilter();
		qfilter.addCriterion(2566, 207, issuer);
		qfilter.addLogical(100);
		qfilter.addCriterion(2567, 200, serial);
		qfilter.addLogical(100);
		qfilter.addCriterionAlt(2563, 200, certType);
		itemCerts.setWhereClause(qfilter);
		int count = itemCerts.executeSelect();
		return count > 0;
	}

	/**
	 * Checks mode "1", while isRegisteredEncryptionCert checks "0"; a certificate registered under
	 * both modes answers true to both.
	 */
	public static boolean isRegisteredSigningCert(
			X509Certificate certificate) {
		return hasCertificateOfType(certificate, "1");
	}

	public static boolean isRegisteredEncryptionCert(
			X509Certificate certificate) {
		return hasCertificateOfType(certificate, "0");
	}

	/**
	 * Writes the encrypted pass into column 2571 of every row matching the certificate's issuer
	 * and serial with mode 1, saving each row; rows of other modes keep their value. Nothing is
	 * written when the issuer name cannot be encoded or no row matches.
	 */
	public static void setCertificatePassword(
			X509Certificate cert, String pass) {
		String issuer = null;
		byte[] issuer_name = null;
		try {
			issuer_name = cert.getIssuerName().getEncoded();
		} catch (Exception e) {
			System.out.println(e.toString());
			return;
		}
		issuer = new String(CryptoUtil.encodeBase64(issuer_name));
		String serial = cert.getSerialNumber().toString();


		DBConnect db = Toolbox.getDbConnection();
		DbTable itemCerts = new DbTable(db, 2560);
		QueryFilter qfilter = new QueryFilter();
		qfilter.addCriterionAlt(2563, 200, Integer.toString(1));
		qfilter.addLogical(100);
		qfilter.addCriterion(2566, 207, issuer);
		qfilter.addLogical(100);
		qfilter.addCriterion(2567, 200, serial);
		itemCerts.setWhereClause(qfilter);

		itemCerts.executeSelect();
		// Encrypting once before the loop stores the same value in every matched row;
		// getCertificatePassword later reads only the first of them.
		String enckey = Encryption.encrypt(ControllerState.passwordKey,
				pass);
		DBRecord row = itemCerts.firstRow();
		while (row != null) {
			row.setString(2571, enckey);
			row.save();
			row = itemCerts.nextRow();
		}
	}

	/**
	 * Reads back what setCertificatePassword stored, from the first matching mode-1 row, and
	 * decrypts it with ControllerState.passwordKey; null when the issuer cannot be encoded or no
	 * such row exists.
	 */
	public static String getCertificatePassword(
			X509Certificate cert) {
		String password = null;
		String issuer = null;
		byte[] issuer_name = null;
		try {
			issuer_name = cert.getIssuerName().getEncoded();
		} catch (Exception e) {
			System.out.println(e.toString());
			return null;
		}
		issuer = new String(CryptoUtil.encodeBase64(issuer_name));
		String serial = cert.getSerialNumber().toString();

		DBConnect db = Toolbox.getDbConnection();
		DbTable itemCerts = new DbTable(db, 2560);
		QueryFilter qfilter = new QueryFilter();
		qfilter.addCriterionAlt(2563, 200, Integer.toString(1));
		qfilter.addLogical(100);
		qfilter.addCriterion(2566, 207, issuer);
		qfilter.addLogical(100);
		qfilter.addCriterion(2567, 200, serial);
		itemCerts.setWhereClause(qfilter);

		int count = itemCerts.executeSelect();
		if (count > 0) {
			DBRecord row = itemCerts.firstRow();
			String enckey = row.getString(2571);
			password = Encryption.decrypt(ControllerState.passwordKey,
					enckey);
		}
		return password;
	}

	/**
	 * Returns column 2563 of the first row matching issuer and serial, whatever its mode, or -1
	 * when there is no row or the issuer cannot be encoded; with rows in several modes the result
	 * depends on which row the select returns first.
	 */
	public static int getRegisteredCertMode(
			X509Certificate cert) {
		int type = -1;
		String issuer = null;
		byte[] issuer_name = null;
		try {
			issuer_name = cert.getIssuerName().getEncoded();
		} catch (Exception e) {
			System.out.println(e.toString());
			return type;
		}
		issuer = new String(CryptoUtil.encodeBase64(issuer_name));
		String serial = cert.getSerialNumber().toString();


		DBConnect db = Toolbox.getDbConnection();
		DbTable itemCerts = new DbTable(db, 2560);
		QueryFilter qfilter = new QueryFilter();
		qfilter.addCriterion(2566, 207, issuer);
		qfilter.addLogical(100);
		qfilter.addCriterion(2567, 200, serial);
		itemCerts.setWhereClause(qfilter);

		int count = itemCerts.executeSelect();
		if (count > 0) {
			DBRecord row = itemCerts.firstRow();
			type = row.getInt(2563);
		}
		return type;
	}

	/**
	 * The remote path only prints failures and returns normally, while the local path reports them
	 * as CertificateStoreException.
	 */
	public static void setCRL(
			CertificateRevocationList pCRL)
			throws CertificateStoreException {
		logDebug("[debugcerts] entered: SecurityHelper.setCRL()");
		if (isRemoteEnabled())
			setRemoteCRL(pCRL);
		else
			setLocalCRL(pCRL);
	}

	private static void setLocalCRL(
			CertificateRevocationList pCRL)
			throws CertificateStoreException {
		CertificateStore certStore =
				getCertificateStore();

		// When the store cannot be opened the CRL is dropped without an error.
		if (certStore == null)
			return;

		try {
			certStore.addCRL(pCRL);
		} catch (CrossWorksException e) {
			Toolbox.printStackTraceIfDebugMode(e);
			// Wrapping gives callers a single exception type to handle; the stack trace is printed
			// only in debug mode.
			throw new CertificateStoreException(e
					.toString());
		}
	}

	/**
	 * Sends the DER encoding of the CRL; encoding or call failures go to standard error and are
	 * not thrown.
	 */
	private static void setRemoteCRL(
			CertificateRevocationList pCRL) {
		byte[] encodedCRL;
		try {
			encodedCRL = pCRL.getEncoded();
			remoteStub.setCRL(encodedCRL);
		} catch (Exception e) {
			System.err.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_193"), ORMUtil.getLocale(), e));
		}
	}

	public static void deleteCRL(String subject)
			throws CertificateStoreException {
		logDebug("[debugcerts] entered: SecurityHelper.deleteCRL()");
		if (isRemoteEnabled())
			deleteRemoteCRL(subject);
		else
			deleteLocalCRL(subject);
	}

	private static void deleteLocalCRL(String subject)
			throws CertificateStoreException {
		CertificateStore certStore =
				getCertificateStore();

		if (certStore == null)
			return;

		try {
			// subject is a base64 DER name: it is decoded, parsed as an ASN.1 sequence and turned
			// into a Name whose CRLs are deleted. A blank subject deletes nothing; bad base64 or
			// DER, or a null subject, fail inside the try and surface as
			// CertificateStoreException.
			if (subject.trim().length() != 0) {
				byte[] name = CryptoUtil.decodeBase64(subject);
				logDebug("[debugcerts] localDeleteCRL: issuer_name = "
						+ new String(name));
				ASN1Sequence asnname = new ASN1Sequence(
						name);
				Name dname =
						new Name(
						asnname.toASN1Object());
				logDebug("[debugcerts] localDeleteCRL: subject = "
						+ dname.getName());
				certStore.deleteCRL(dname);
			}
		} catch (Exception e) {
			Toolbox.printStackTraceIfDebugMode(e);
			throw new CertificateStoreException(e
					.toString());
		}
	}

	private static void deleteRemoteCRL(String subject) {
		try {
			// The base64 subject string is passed on unchanged; failures are only printed.
			remoteStub.deleteCRL(subject);
		} catch (Exception e) {
			System.err.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_193"), ORMUtil.getLocale(), e));
		}
	}

	/**
	 * issuer is the base64 DER issuer name and serial the decimal serial, the same forms stored in
	 * columns 2566 and 2567, which is why the row lookups above pass those columns straight here.
	 */
	public static X509Certificate getCertificateByIssuerAndSerial(
                                                  String issuer, String serial) {
		logDebug("[debugcerts] entered: SecurityHelper.getCertificate()");
		logDebug("Issuer: " + issuer);
		logDebug("Serial: " + serial);
		if (isRemoteEnabled())
			return getRemoteCertificate(issuer, serial);
		else
			return getLocalCertificate(issuer, serial);
	}

	private static X509Certificate getLocalCertificate(
			String issuer, String serial) {
		Vector v_tmp = new Vector();
		CertificateStore certstore =
				getCertificateStore();

		if (certstore == null)
			return null;

		X509Certificate certificate = null;

		try {
			// A blank issuer or serial returns null without a query; a serial that is not decimal
			// makes BigInteger throw, which the catch turns into null.
			if (issuer.trim().length() != 0 && serial.trim().length() != 0) {
				byte[] issuer_name = CryptoUtil.decodeBase64(issuer);
				BigInteger serial_num = new BigInteger(
						serial);
				Name tmp_dname =
						new Name(
						new ASN1Sequence(issuer_name)
						.toASN1Object());
				logDebug("Subject Name: " + tmp_dname.toString());
				certstore.findCertificates(tmp_dname, serial_num, v_tmp, false, false);

				// When several certificates share issuer and serial, only the first one found is
				// returned.
				if (v_tmp != null && v_tmp.size() != 0) {
					certificate = (X509Certificate) v_tmp.elementAt(0);
				}
			}
		} catch (Exception e) {
			certificate = null;
			System.err.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_193"), ORMUtil.getLocale(), e));
		}

		return certificate;
	}

	/**
	 * The subject parameter carries the issuer string; any failure, including bytes that do not
	 * parse as a certificate, gives null after a message.
	 */
	private static X509Certificate getRemoteCertificate(
			String subject, String serial) {
		X509Certificate cert;
		cert = null;
		byte[] tmp;
		try {
			tmp = remoteStub.getCertificate(subject, serial);
			cert = new X509Certificate(tmp);
		} catch (Exception e) {
			System.err.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_193"), ORMUtil.getLocale(), e));
		}
		return cert;
	}

	 public static Enumeration enumerateCertificates() {
		 	logDebug("[debugcerts] entered: SecurityHelper.enumerateCertificates()");
			if (isRemoteEnabled())
				return enumerateRemoteCertificates();
			else
				return enumerateLocalCertificates();
	 }

	/**
	 * Returns null when the store reports an error instead of an enumeration.
	 */
	private static Enumeration enumerateLocalCertificates() {
		Enumeration enumcert = null;
		try {
			enumcert = getCertificateStore().enumerateCertificates();
		} catch (CertificateStoreException e) {
			e.printStackTrace();
		}
		return enumcert;
	}

	/**
	 * Parses each DER blob from the stub into a certificate; one blob that fails to parse makes
	 * the method return null instead of a partial enumeration.
	 */
	private static Enumeration enumerateRemoteCertificates() {
		Enumeration enumcert = null;
		try {
			Vector v_tmp = new Vector();
			byte[][] tmp = remoteStub.enumerateCertificates();
			for (int i = 0; i < tmp.length; i++)
				v_tmp.addElement(new X509Certificate(tmp[i]));

			enumcert = v_tmp.elements();
		} catch (Exception e) {
			System.err.println("Remote enumerateCertificates failed: " + e.toString());
		}

		return enumcert;
	}

	public static X509Certificate getIssuerCertificate(
			X509Certificate cert) {
		logDebug("[debugcerts] entered: SecurityHelper.getIssuerCertificate()");
		if (isRemoteEnabled())
			return getRemoteIssuerCertificate(cert);
		else
			return getLocalIssuerCertificate(cert);
	}

	/**
	 * Uses the store's chain for cert: with an empty chain, cert is returned only when its subject
	 * and issuer names are equal (self-signed) and null otherwise; with a non-empty chain, element
	 * 0 is returned. A null cert gives null.
	 */
	private static X509Certificate getLocalIssuerCertificate(
			X509Certificate cert) {
		X509Certificate issuer = null;
		CertificateStore certstore =
				getCertificateStore();

		if (certstore == null)
			return null;

		try {
			if (cert != null) {
				Vector v_tmp = new Vector();
				v_tmp = certstore.getCertificateChain(cert);
				if (v_tmp.size() == 0) {
					// check if cert is self signed
					Name subject =
							cert.getSubjectName();
					Name issuer_name =
							cert.getIssuerName();
					if (subject.equals(issuer_name)) {
						issuer = cert;
					}
				}
				else
					issuer = (X509Certificate) v_tmp
							.elementAt(0);
			}
		} catch (Exception e) {
			issuer = null;
			System.err.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_194"), ORMUtil.getLocale(), e));
		}

		return issuer;
	}

	private static X509Certificate getRemoteIssuerCertificate(
			X509Certificate cert) {
		X509Certificate issuer = null;
		try {
			// Sends the DER certificate and parses the reply; any failure gives null.
			byte[] encoded_cert = remoteStub.getIssuerCertificate(cert
					.getEncoded());
			issuer = new X509Certificate(encoded_cert);
		} catch (Exception e) {
			System.err.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_194"), ORMUtil.getLocale(), e));
		}
		return issuer;
	}

	public static Vector getCertChain(
			X509Certificate cert)
			throws CertificateStoreException {
		logDebug("[debugcerts] entered: SecurityHelper.getCertChain()");
		if (isRemoteEnabled())
			return getRemoteCertChain(cert);
		else
			return getLocalCertChain(cert);
	}

	/**
	 * Gives null when the store cannot be opened, while errors from the store itself propagate as
	 * CertificateStoreException.
	 */
	private static Vector getLocalCertChain(
			X509Certificate cert)
			throws CertificateStoreException {
		CertificateStore certstore =
				getCertificateStore();

		if (certstore == null)
			return null;

		return certstore.getCertificateChain(cert);
	}

	/**
	 * Although it declares CertificateStoreException, every failure is caught and printed, and the
	 * result is then null rather than an empty vector.
	 */
	public static Vector getRemoteCertChain(
			X509Certificate cert)
			throws CertificateStoreException {
		Vector v_tmp = null;
		byte[][] chain;
		try {
			chain = remoteStub.getCertChain(cert.getEncoded());
			v_tmp = new Vector();
			for (int i = 0; i < chain.length; i++)
				v_tmp
						.addElement(new X509Certificate(
								chain[i]));
		} catch (Exception e) {
			System.err.println("getCertChain: " + e.toString());
		}

		return v_tmp;
	}

	/**
	 * Creates and opens the shared store on first use, taking SystemDatabase.dbConnection when set
	 * and the toolbox connection otherwise, plus the ConfigFile configuration. On failure callers
	 * get null, which the local operations treat as nothing to do.
	 */
	public static CertificateStore getCertificateStore() {
		logDebug("[debugcerts] entered: SecurityHelper.getCertificateStore()");
		if (certStore != null)
			return certStore;
		try {
			certStore =
					new CertificateStore();
			// get the connection for the certificate store
			DBConnect dbConnection = SystemDatabase.dbConnection;
			if (dbConnection == null)
				dbConnection = Toolbox.getDbConnection();

			certStore.open(ConfigFile.getConfiguration(), dbConnection
					.getConnection());
		} catch (Exception e) {
			logDebug(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_195"), ORMUtil.getLocale(), e));
			// certStore was assigned before open was tried, so it must be cleared here; otherwise
			// later calls would return a store that never opened, and the next call would not
			// retry.
			certStore = null;
			return null;
		}
		return certStore;
	}

	/**
	 * In remote mode nothing is closed; in local mode the shared store is closed.
	 */
	public static void closeCertificateStore() {
		logDebug("[debugcerts] entered: SecurityHelper.closeCertificateStore()");
		if (isRemoteEnabled())
			closeRemoteCertificateStore();
		else
			closeLocalCertificateStore();
	}

	public static void closeLocalCertificateStore() {
		if (certStore != null) {
			try {
				certStore.close();
				// The field is cleared only after a successful close; if close throws, the same
				// store stays cached and later calls keep using it.
				certStore = null;
			} catch (CertificateStoreException e) {
				e.printStackTrace();
			}
		}
	}

	public static void closeRemoteCertificateStore() {

	}

	/**
	 * Parses the DER bytes first; bytes that do not parse return null without touching any store,
	 * otherwise the result of addCertificateToStore is returned.
	 */
	public static X509Certificate addCertificate(byte[] certificate) {
		logDebug("[debugcerts] entered: SecurityHelper.addCertificate()");
		X509Certificate cert = null;
		try {
			cert = new X509Certificate(certificate);
		} catch (Exception e) {
			cert = null;
			System.err.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_196"), ORMUtil.getLocale(), e));
			return null;
		}
		return addCertificateToStore(cert);
	}

	public static X509Certificate addCertificateToStore(
			X509Certificate pCert) {
		logDebug("[debugcerts] entered: SecurityHelper.addCertificate()");
		if (isRemoteEnabled())
			return addRemoteCertificate(pCert);
		else
			return addLocalCertificate(pCert);
	}

	/**
	 * Returns the same object that was passed in on success and null on failure; the stack trace
	 * is printed when ControllerState.debugMode equals 0.
	 */
	private static X509Certificate addLocalCertificate(
			X509Certificate pCert) {
		CertificateStore certstore =
				getCertificateStore();

		if (certstore == null)
			return null;

		try {
			certstore.addCertificate(pCert);
		} catch (Exception e) {
			if (ControllerState.debugMode == 0)
				e.printStackTrace();
			System.err.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_197"), ORMUtil.getLocale(), e));
			return null;
		}
		return pCert;
	}

	private static X509Certificate addRemoteCertificate(
			X509Certificate pCert) {
		X509Certificate pCert_clone = null;
		try {
			// Returns a new certificate parsed from the bytes the stub sends back, or null when
			// the call or parsing fails.
			byte[] clone = remoteStub.addCertificate(pCert.getEncoded());
			pCert_clone = new X509Certificate(clone);
		} catch (Exception e) {
			if (ControllerState.debugMode == 0)
				e.printStackTrace();
			System.err.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_197"), ORMUtil.getLocale(), e));
		}
		return pCert_clone;
	}

	/**
	 * Add trusted certificate to the KeyStore
	 *
	 * @param cert certificate to be added
	 * @throws Exception
	 */
	public static void addTrustedCert(
			X509Certificate cert)
			throws Exception {
		logDebug("[debugcerts] entered: SecurityHelper.addTrustedCert()");
		if (isRemoteEnabled())
			addRemoteTrustedCert(cert);
		else
			addLocalTrustedCert(cert);
	}

	/**
	 * Under lock, adds cert as a certificate entry of the "admin" root store under its
	 * issuer/serial alias and then persists the store with store(). Any failure, including a null
	 * root store, is rethrown as RuntimeException, unlike removeLocalTrustedCert, which only
	 * prints.
	 */
	private static void addLocalTrustedCert(
			X509Certificate cert) {
		synchronized (lock) {
			CycloneKeyStore store = getRootStore();
			String alias = getIssuerAndSerialKey(cert);
			try {
				store.setCertificateEntry(alias, cert);
				// write the entry
				store.store();
			} catch (Exception kse) {
				System.out.println(kse.toString());
				kse.printStackTrace();
				throw new RuntimeException(kse);
			}
		}
	}

	private static void addRemoteTrustedCert(
			X509Certificate cert)
			throws Exception {
		// After a remote change, resetRootStore clears the cached root store; failures are printed
		// only when Toolbox.isRemoteServer() is true and are never thrown despite the throws
		// clause.
		try {
			remoteStub.addTrustedCert(cert.getEncoded());
			resetRootStore();
		} catch (Exception e) {
			// don't have to show this all the time
			if (Toolbox.isRemoteServer())
				System.err.println("isTrusted: " + e.toString());
		}
	}

	/**
	 * Delete the certificate from the KeyStore
	 *
	 * @param cert certificate to be deleted
	 * @throws Exception
	 */
	public static void removeTrustedCert(
			X509Certificate cert)
			throws Exception {
		logDebug("[debugcerts] entered: SecurityHelper.removeTrustedCert()");
		if (isRemoteEnabled())
			removeRemoteTrustedCert(cert);
		else
			removeLocalTrustedCert(cert);
	}

	private static void removeLocalTrustedCert(
			X509Certificate cert)
			throws Exception {
		// getRootStore takes the same lock itself, so it is called before entering the
		// synchronized block; deletion and store() then run under the lock, and errors are only
		// printed.
		CycloneKeyStore store = getRootStore();
		synchronized (lock) {
			try {
				store.deleteCertificateEntry(getIssuerAndSerialKey(cert));
				store.store();
			} catch (Exception kse) {
				System.out.println(kse.toString());
				kse.printStackTrace();
			}
		}
	}

	private static void removeRemoteTrustedCert(
			X509Certificate cert)
			throws Exception {
		try {
			// Same pattern as addRemoteTrustedCert: the cached root store is cleared after
			// success, and failures are silent unless running as remote server.
			remoteStub.removeTrustedCert(cert.getEncoded());
			resetRootStore();
		} catch (Exception e) {
			// don't have to show this all the time
			if (Toolbox.isRemoteServer())
				System.err.println("isTrusted: " + e.toString());
		}
	}

	/**
	 * Always works on the local store and does not check isRemoteEnabled; a null certificate or an
	 * unavailable store does nothing, and errors are only printed.
	 */
	public static void removeCertificate(
			X509Certificate pCert) {

		CertificateStore certstore =
				getCertificateStore();

		if (certstore == null)
			return;

		try {
			if (pCert != null)
				certstore.deleteCertificate(pCert);
		} catch (Exception e) {
			System.err.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_198"), ORMUtil.getLocale(), e));
		}
	}

	public static void deleteCertificate(String issuer, String serial) {
		logDebug("[debugcerts] entered: SecurityHelper.deleteCertificate()");
		if (isRemoteEnabled())
			deleteRemoteCertificate(issuer, serial);
		else
			deleteLocalCertificate(issuer, serial);
	}

	private static void deleteLocalCertificate(String issuer, String serial) {
		CertificateStore certstore =
				getCertificateStore();

		if (certstore == null)
			return;

		try {
			// Resolution goes through getCertificateByIssuerAndSerial, which checks
			// isRemoteEnabled again and so pings the stub a second time.
			X509Certificate cert =
					getCertificateByIssuerAndSerial(issuer, serial);
			if (cert != null)
				certstore.deleteCertificate(cert);
		} catch (Exception e) {
			System.err.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_198"), ORMUtil.getLocale(), e));
		}
	}

	private static void deleteRemoteCertificate(String issuer, String serial) {
		try {
			remoteStub.deleteCertificate(issuer, serial);
		} catch (Exception e) {
			System.err.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_198"), ORMUtil.getLocale(), e));
		}
	}

	public static void createSelfSignedCertificate(
			Name subject, int aliasIndex,
			String storePassword, CertificateProcess cert_process,
			int certType, int timeAmount, boolean expirePrivateKey) {
				logDebug("[debugcerts] entered: SecurityHelper.createSelfSignedCertificate()");

		// Starts the thread and returns at once; nothing here waits for it or reports its result.
		new SelfSignedCertificateThread(subject, aliasIndex, storePassword,
				cert_process, certType, timeAmount, expirePrivateKey).start();
	}

	public static void requestEntrustSEPCertificate(String entrustID,
                                                    int aliasIndex, String pin,
                                                    String requestPassword, String sepKey,
                                                    CertificateProcess cert_process, X509Certificate cert,
                                                    PrivateKey signing_key, X509Certificate signing_certificate,
                                                    boolean expirePrivateKey) {
				logDebug("[debugcerts] entered: SecurityHelper.requestEntrustSEPCertificate()");

		// Starts the SEP request thread with the arguments unchanged and returns immediately.
		new EntrustSEPRequestThread(entrustID, aliasIndex, pin,
				requestPassword, sepKey, cert_process, cert, signing_key,
				signing_certificate, expirePrivateKey).start();
				}

	public static void requestEntrustCMPCertificate(String entrustID,
                                                    int aliasIndex, String pin, String requestPassword, String sepKey,
                                                    CertificateProcess cert_process, X509Certificate cert,
                                                    PrivateKey signing_key, X509Certificate signing_certificate,
                                                    boolean expirePrivateKey) {
			logDebug("[debugcerts] entered: SecurityHelper.requestEntrustCMPCertificate()");

		// Starts the CMP request thread with the arguments unchanged and returns immediately.
		new EntrustCMPRequestThread(entrustID, aliasIndex, pin,
				requestPassword, sepKey, cert_process, cert, signing_key,
				signing_certificate, expirePrivateKey).start();
	}

	public static void requestXKMSCertificate(String url, String xkmsID,
                                              String pin, String msg, String nonce, CertificateProcess process) {
		logDebug("[debugcerts] entered: SecurityHelper.requestXKMSCertificate()");
		// Starts the request thread and returns immediately, without waiting for it.
		new XKMSRequestThread(url, xkmsID, pin, msg, nonce, process).start();
	}

	/**
	 * The returned string is the alias of trusted entries in the root store and the
	 * base64IssuerAndSerial argument given to the remote calls; a null certificate gives null.
	 */
	public static String getIssuerAndSerialKey(
			X509Certificate cert) {
		logDebug("[debugcerts] entered: SecurityHelper.getBase64IssuerAndSerialNumber()");
		if (cert == null)
			return null;
		else
			return buildIssuerSerialKey(cert.getIssuerName(), cert
					.getSerialNumber());
	}

	/**
	 * Joins base64 of the DER issuer name, "_", and base64 of the serial's two's-complement bytes.
	 * Example: serial 258 gives bytes 01 02, encoded "AQI=", so the key ends in "_AQI=". If
	 * encoding fails, the exception is swallowed and a part left null becomes the text "null"
	 * through string concatenation.
	 */
	public static String buildIssuerSerialKey(Name issuer, BigInteger serial) {
		logDebug("[debugcerts] entered: SecurityHelper.getBase64IssuerAndSerialNumber()");

		String issuer_name = null;
		String serial_num = null;
		try {
			issuer_name = CryptoUtil.encodeBase64(issuer.getEncoded());
			serial_num = CryptoUtil
					.encodeBase64(serial.toByteArray());
		} catch (Exception EC) {
		}
		return issuer_name + "_" + serial_num;
	}

	/**
	 * Opens or returns the default store, which openKeyStore caches in defaultKeyStore.
	 */
	public static CycloneKeyStore getKeyStore() {
		logDebug("[debugcerts] entered: SecurityHelper.getKeyStore() null");
		return getKeyStoreByName((String) null);
	}

	/**
	 * Always uses the current getKeyStoreName file; the name selects the store inside it.
	 */
	public static CycloneKeyStore getKeyStoreByName(String name) {
		return openKeyStore(getKeyStoreName(), name);
	}

	/**
	 * Under lock, a null name returns defaultKeyStore when set, and any other name is looked up in
	 * keyStoreCache. If nothing is cached, a store is opened from fileName with the shared
	 * password and cached. The cache key is the store name alone, so a later call with the same
	 * name but another fileName gets the first store back. A KeyStoreException is printed and
	 * gives null, with nothing cached, so the next call tries again.
	 */
	public static CycloneKeyStore openKeyStore(String fileName,
                                               String storeName) {
		logDebug("[debugcerts] entered: SecurityHelper.getKeyStore() "
				+ storeName);
		logDebug("[debugcerts] entered: SecurityHelper.getKeyStore() "
				+ fileName);

		CycloneKeyStore _keyStore = null;
		synchronized (lock) {
			if (storeName == null) {
				if (defaultKeyStore != null) {
					return defaultKeyStore;
				}
			}
			else {
				_keyStore = (CycloneKeyStore) keyStoreCache
						.get(storeName);
			}

			try {
				if (_keyStore == null) {
					_keyStore = new CycloneKeyStore(fileName, storeName,
							getKeyStorePassword());
					if (storeName == null) {
						defaultKeyStore = _keyStore;
					}
					else {
						keyStoreCache.put(storeName, _keyStore);
					}
				}
			} catch (KeyStoreException kse) {
				System.out.println("SecurityHelper.getKeyStore(): "
						+ kse.toString());
			}
		}
		return _keyStore;
	}

	/**
	 * Uses the JCA "RSA" generator with a fresh SecureRandom; null when no provider offers RSA. A
	 * key size the provider rejects throws InvalidParameterException, which is not caught here.
	 */
	public static KeyPair generateRSAKeyPair(int keySize) {
		logDebug("[debugcerts] entered: SecurityHelper.generateRSAKeyPair()");
		KeyPair keys = null;
		try {
			KeyPairGenerator keyGen = null;
			SecureRandom rnd = new SecureRandom();

			keyGen = KeyPairGenerator.getInstance("RSA");
			keyGen.initialize(keySize, rnd);

			keys = keyGen.generateKeyPair();
		} catch (NoSuchAlgorithmException e) {
			keys = null;
		}
		return keys;
	}

	/**
	 * Only drops this class's reference; openKeyStore keeps its own cache entry for "admin", so
	 * the next getRootStore gets that same cached object back rather than a newly opened one.
	 */
	public static void resetRootStore() {
		logDebug("[debugcerts] entered: SecurityHelper.initRootStore()");
		synchronized (lock) {
			rootStore = null;
		}
	}

	/**
	 * Holds the lock while checking and filling rootStore, so concurrent callers share one
	 * instance; any failure prints a message and gives null.
	 */
	private static CycloneKeyStore getRootStore() {
		logDebug("[debugcerts] entered: SecurityHelper.getRootStore()");
		try {
			synchronized (lock) {
				if (rootStore == null) {
					rootStore = getKeyStoreByName("admin");
				}
				return rootStore;
			}
		} catch (Exception e) {
			System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_200"), ORMUtil.getLocale(), e.toString()));
			return null;
		}
	}

	public static Vector getRootStoreCertificates() {
		logDebug("[debugcerts] entered: SecurityHelper.getRootStoreCertificates()");
		if (isRemoteEnabled())
			return getRemoteRootStoreCertificates();
		else
			return getLocalRootStoreCertificates();
	}

	/**
	 * Collects only certificate entries of the root store and re-parses each through its DER
	 * encoding into the library certificate type. A KeyStore, ASN.1 or encoding error ends the
	 * scan and returns what was collected so far; a null root store gives an empty vector.
	 */
	private static Vector getLocalRootStoreCertificates() {
		Vector certVector = new Vector();
		CycloneKeyStore store = getRootStore();
		if (store != null) {
			try {
				Enumeration en = store.aliases();
				while (en.hasMoreElements()) {
					String alias = (String) en.nextElement();
					if (store.isCertificateEntry(alias)) {
						Certificate cert = store.getCertificateEntry(alias);

						X509Certificate pcert =
								new X509Certificate(
								cert.getEncoded());
						certVector.addElement(pcert);
					}
				}
			} catch (KeyStoreException kse) {
			} catch (ASN1Exception ASN1E) {
			} catch (CertificateEncodingException CEE) {
			}
		}

		return certVector;
	}

	private static Vector getRemoteRootStoreCertificates() {
		Vector certs = null;
		try {
			// On success the cached root store is cleared; on failure null is returned rather than
			// an empty vector.
			byte[][] tmp = remoteStub.getRootStoreCertificates();
			certs = new Vector();
			for (int i = 0; i < tmp.length; i++)
				certs.addElement(new X509Certificate(tmp[i]));
			// the rootstore may have changed
			resetRootStore();
		} catch (Exception e) {
			// don't have to show this all the time
			if (Toolbox.isRemoteServer())
				System.err.println("getRootStoreCertificates: " + e.toString());
		}
		return certs;
	}

	/**
	 * Pairs the certificate's public key with the private key stored under base64IssuerAndSerial.
	 */
	public static KeyPair getKeyPair(String store_password,
                                     String base64IssuerAndSerial,
                                     X509Certificate cert)
			throws KeyStoreException {
		logDebug("[debugcerts] entered: SecurityHelper.getKeyPair()");
		if (isRemoteEnabled())
			return getRemoteKeyPair(store_password, base64IssuerAndSerial, cert);
		else
			return getLocalKeyPair(store_password, base64IssuerAndSerial, cert);
	}

	private static KeyPair getLocalKeyPair(String store_password,
			String base64IssuerAndSerial,
			X509Certificate cert)
			throws KeyStoreException {
		PrivateKey prv_key = getPrivateKey(base64IssuerAndSerial,
				store_password);
		// Nothing checks that the two keys belong together; a wrong alias yields a mismatched
		// pair.
		PublicKey pub_key = cert.getPublicKey();
		KeyPair key_pair = new KeyPair(pub_key, prv_key);
		return key_pair;
	}

	private static KeyPair getRemoteKeyPair(String store_password,
			String base64IssuerAndSerial,
			X509Certificate cert)
			throws KeyStoreException {
		KeyPair key_pair = null;
		try {
			// The stub returns two blobs: index 0 is the PKCS#8 private key and index 1 the X.509
			// public key, both decoded by the JCA RSA KeyFactory. Any failure gives null.
			byte[][] tmp = remoteStub.getKeyPair(store_password, base64IssuerAndSerial,
					cert.getEncoded());
			PKCS8EncodedKeySpec privKeySpec = new PKCS8EncodedKeySpec(tmp[0]);
			X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(tmp[1]);
			KeyFactory keyFact = KeyFactory.getInstance("RSA");
			PrivateKey prv_key = keyFact.generatePrivate(privKeySpec);
			PublicKey pub_key = keyFact.generatePublic(pubKeySpec);
			key_pair = new KeyPair(pub_key, prv_key);
		} catch (Exception e) {
			// don't have to show this all the time
			if (Toolbox.isRemoteServer())
				System.err.println("getKeyPair: " + e.toString());
		}
		return key_pair;
	}

	/**
	 * Writes the raw DER certificate; true only when the write completes. The stream is closed in
	 * finally even after a failure, and a failed close does not change the result.
	 */
	public static boolean writeCertificateFile(
			X509Certificate cert, String filename) {
		boolean result = false;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filename);
			fos.write(cert.getEncoded());
			result = true;
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		finally {
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e2) {
			}
		}
		return result;
	}

	/**
	 * Locally the file gets KeyStoreHelper's encoding of the certificate, with its chain when
	 * keepChain is set; remotely it gets the p7c bytes the stub builds from the issuer/serial
	 * alias and key type.
	 */
	public static boolean exportCertificate(
			X509Certificate cert,
			String f, boolean keepChain) {
		boolean result = false;
		if (isRemoteEnabled())
			result = writeRemoteCertificate(cert, f, keepChain);
		else
			result = writeLocalCertificate(cert, f, keepChain);
		return result;
	}

	private static boolean writeLocalCertificate(
			X509Certificate cert, String f,
			boolean keepChain) {
		boolean result = false;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f);
			byte[] b = KeyStoreHelper.getInstance().encodeCertificateChain(
					cert, keepChain);
			fos.write(b);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			// ignore
		}
		finally {
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e2) {
			}
		}

		return result;
	}

	private static boolean writeRemoteCertificate(
			X509Certificate cert, String f,
			boolean keepChain) {
		boolean result = false;
		FileOutputStream fos = null;
		try {
			String base64IssuerAndSerial = getIssuerAndSerialKey(cert);
			int encOrSign = getKeyType(cert);
			// The p7c bytes are fetched before the file is opened, so a failed remote call creates
			// no file.
			byte[] p7c = remoteStub.convertCertToP7c(
					base64IssuerAndSerial, encOrSign, keepChain);
			fos = new FileOutputStream(f);
			fos.write(p7c);
			result = true;
		} catch (Exception e) {
			showRemoteError(e);
		}
		finally {
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e2) {
			}
		}
		return result;
	}

	public static byte[] getPkcs12Bytes(X509Certificate cert,
			String storePassword, String privKeypass) {

		byte[] pkcs12mat = null;
		// A null key password is replaced by the one stored for the certificate through
		// getCertificatePassword; the result is null when export fails.
		if(privKeypass == null){
			privKeypass = getCertificatePassword(cert);
		}
		if (isRemoteEnabled()) {
			try {
				String alias = getIssuerAndSerialKey(cert);
				int encOrSign = getKeyType(cert);
				pkcs12mat = remoteStub
						.convertCertToP12(alias,
								encOrSign,
								storePassword, privKeypass);
			} catch (Exception e) {
				showRemoteError(e);
			}
		}
		else { // local pkcs12 creation
			try {
				pkcs12mat = KeyStoreHelper.getInstance().exportKeyBytes(cert,
						storePassword, privKeypass);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return pkcs12mat;
	}

	// imports a pkcs#12 blob and stores the key password for the resulting certificate
	public static X509Certificate importPkcs12Certificate(byte[] data,
                                                String storePassword,
                                                String keyPassword) {
		X509Certificate cert = null;

		if (isRemoteEnabled()) {
			try {
				// The stub returns the DER encoding of the imported certificate, which is parsed
				// here.
				byte[] newPk12 = remoteStub.importP12KeysAndCerts(data,
						storePassword, keyPassword);
				cert = new X509Certificate(newPk12);
			} catch (Exception e) {
				showRemoteError(e);
			}
		}
		else { // local
			try {
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				byte[] encodedCert = KeyStoreHelper.getInstance()
						.importPkcs12Stream(bais, storePassword,
								keyPassword);
				cert = new X509Certificate(encodedCert);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// setCertificatePassword only updates existing mode-1 registration rows, so for a
		// certificate not yet registered nothing is saved.
		if (cert != null) {
			setCertificatePassword(cert, keyPassword);
		}

		return cert;
	}

	public static boolean exportPkcs12File(X509Certificate cert,
                                           String f, String storePassword,
                                           String keyPassword) {

		boolean result = false;
		if (isRemoteEnabled())
			result = writeRemotePkcs12File(cert, f, storePassword, keyPassword);
		else
			result = writeLocalPkcs12File(cert, f, storePassword, keyPassword);

		return result;
	}

	private static boolean writeLocalPkcs12File(X509Certificate cert,
                                                String f, String storePassword,
                                                String keyPassword) {
		// As in getPkcs12Bytes, a null key password falls back to the password stored for the
		// certificate.
		if(keyPassword == null){
			keyPassword = getCertificatePassword(cert);
		}
		boolean result = false;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f);
			byte[] p12Blob = KeyStoreHelper.getInstance().exportKeyBytes(
					cert, storePassword, keyPassword);
			fos.write(p12Blob);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			// ignore
		}
		finally {
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e2) {
			}
		}

		return result;
	}

	private static boolean writeRemotePkcs12File(
			X509Certificate cert, String f,
			String storePassword, String privKeypass) {

		// A null key password falls back to the stored one before the remote export.
		if(privKeypass == null){
			privKeypass = getCertificatePassword(cert);
		}

		boolean result = false;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f);
			String alias = getIssuerAndSerialKey(cert);
			int enc_or_sign = getKeyType(cert);
			byte[] pkcs12mat = remoteStub.convertCertToP12(
					alias, enc_or_sign, storePassword, privKeypass);
			fos.write(pkcs12mat);
			result = true;
		} catch (Exception e) {
			showRemoteError(e);
		}
		finally {
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e2) {
			}
		}

		return result;
	}

	/**
	 * Unlike importPkcs12Certificate, failures propagate to the caller; the key password is saved
	 * only after a successful import.
	 */
	public static X509Certificate importPkcs12File(
                                                  String f, String storePassw,
                                                  String keyPassw)
			throws Exception {
		X509Certificate pkcs12Cert = null;

		if (isRemoteEnabled())
			pkcs12Cert = loadRemotePkcs12(f, storePassw, keyPassw);
		else
			pkcs12Cert = loadLocalPkcs12(f, storePassw, keyPassw);

		if (pkcs12Cert != null) {
			setCertificatePassword(pkcs12Cert, keyPassw);
		}

		return pkcs12Cert;
	}

	private static X509Certificate loadLocalPkcs12(String f,
                                                     String storePassw,
                                                     String keyPassw)
			throws Exception {
		byte[] encodedCert = KeyStoreHelper.getInstance().importPkcs12FromFile(f,
				storePassw, keyPassw);
		X509Certificate pkcs12Cert =
				new X509Certificate(encodedCert);
		return pkcs12Cert;
	}

	private static X509Certificate loadRemotePkcs12(String f,
                                                      String storePassw,
                                                      String keyPassw)
			throws Exception {

		// The whole file is read into memory and sent to the stub in one call.
		FileInputStream fis = new FileInputStream(f);
		byte[] data = new byte[fis.available()];
		fis.read(data);
		fis.close();

		byte[] encodedCert = remoteStub.importP12KeysAndCerts(data, storePassw,
				keyPassw);
		X509Certificate pkcs12Cert =
				new X509Certificate(encodedCert);
		return pkcs12Cert;
	}

	/**
	 * A non-empty id is returned unchanged. Otherwise 16 random bytes are read as an unsigned
	 * number, giving a decimal string from 0 up to 2^128 − 1, at most 39 digits.
	 */
	public static String generateIdIfMissing(String id) {
		String result = id;
		if (result == null || result.length() == 0) {
			// create unique alias in case of none
			Random rnd = new Random();
			byte[] kb = new byte[16];
			rnd.nextBytes(kb);
			result = new BigInteger(1, kb).toString();
		}
		return result;
	}

	public static void saveCertStore()
			throws CertificateStoreException {
		logDebug("[debugcerts] entered: SecurityHelper.saveCertStore()");
		if (isRemoteEnabled())
			saveRemoteCertStore();
		else
			saveLocalCertStore();
	}

	private static void saveLocalCertStore()
			throws CertificateStoreException {

		CertificateStore certstore =
				getCertificateStore();

		if (certstore == null)
			return;

		// Persists the shared store; an unavailable store makes this a no-op, and store errors
		// propagate.
		certstore.save();
	}

	private static void saveRemoteCertStore()
			throws CertificateStoreException {

		try {
			// Remote failures are printed and never thrown, despite the throws clause.
			remoteStub.saveCertStore();
		} catch (Exception e) {
			System.err.println("saveCertStore: " + e.toString());
		}
	}

	public static void savePrivateKey(String store_passwd,
                                      String base64IssuerAndSerial,
                                      PrivateKey private_key,
                                      Certificate certificate, int certType)
			throws KeyStoreException {
		if (isRemoteEnabled())
			saveRemotePrivateKey(store_passwd, base64IssuerAndSerial,
					private_key, certificate, certType);
		else
			saveLocalPrivateKey(store_passwd, base64IssuerAndSerial,
					private_key, certificate, certType);
	}

	private static void saveLocalPrivateKey(String store_passwd,
			String base64IssuerAndSerial, PrivateKey private_key,
			Certificate certificate, int certType)
			throws KeyStoreException {
		// delegate the work
		KeyStoreHelper.getInstance().savePrivateKey(store_passwd,
				base64IssuerAndSerial, private_key, certificate, certType);
		// Set to null outside the lock so the next getRootStore looks the root store up again
		// after a key is written.
		rootStore = null;
	}

	private static void saveRemotePrivateKey(String store_passwd,
			String base64IssuerAndSerial, PrivateKey private_key,
			Certificate certificate, int certType)
			throws KeyStoreException {
		try {
			// Sends the encoded private key and certificate; failures are silent unless running as
			// remote server.
			remoteStub.savePrivateKey(store_passwd,
					base64IssuerAndSerial, private_key.getEncoded(), certificate.getEncoded(), certType);
		} catch (Exception e) {
			// don't have to show this all the time
			if (Toolbox.isRemoteServer())
				System.err.println("savePrivateKey: " + e.toString());
		}
	}

	public static PrivateKey getPrivateKey(String base64IssuerAndSerial,
                                           String password)
			throws KeyStoreException {
		if (isRemoteEnabled())
			return getRemotePrivateKey(base64IssuerAndSerial, password);
		else
			return getLocalPrivateKey(base64IssuerAndSerial, password);
	}

	private static PrivateKey getLocalPrivateKey(String base64IssuerAndSerial,
			String password)
			throws KeyStoreException {
		return KeyStoreHelper.getInstance().getPrivateKeyFromStore(
				base64IssuerAndSerial, password);
	}

	private static PrivateKey getRemotePrivateKey(String base64IssuerAndSerial,
			String password)
			throws KeyStoreException {
		PrivateKey privKey = null;
		try {
			byte[] tmp = remoteStub.getPrivateKey(base64IssuerAndSerial,
					password);
			// The stub's bytes are parsed into an RSAPrivateKey; failures go to showRemoteError
			// and give null.
			privKey = new RSAPrivateKey(tmp);
		} catch (Exception e) {
			showRemoteError(e);
		}
		return privKey;
	}

	public static X509Certificate[] generateDualCertificates(String keyStorePassword,
                                                    Name subject,
                                                    int certType,
                                                    int timeQty,
                                                    int timeUnit,
                                                    String trusterPassword) throws Exception {
		// Both paths return a two-element array built from blobs 0 and 1 of the generator's
		// result.
		X509Certificate[] certs = null;
		if (isRemoteEnabled()) {
			certs = generateRemoteDualCertificates(keyStorePassword, subject,
					certType, timeQty, timeUnit, trusterPassword);
		}
		else {
			certs = generateLocalDualCertificates(keyStorePassword, subject,
					certType, timeQty, timeUnit, trusterPassword);
		}
		return certs;
	}

	private static X509Certificate[] generateLocalDualCertificates(String keyStorePassword,
                                                 Name subject,
                                                 int certType, int timeQty,
                                                 int timeUnit,
                                                 String trusterPassword)
			throws Exception {
		X509Certificate[] certs = new X509Certificate[2];
		byte[][] tmp_certs = KeyStoreHelper.getInstance()
				.generateDualSelfSignedCertificates(keyStorePassword,
						subject, certType,
						timeQty, timeUnit, trusterPassword);
		certs[0] = new X509Certificate(tmp_certs[0]);
		certs[1] = new X509Certificate(tmp_certs[1]);
		return certs;
	}

	private static X509Certificate[] generateRemoteDualCertificates(String keyStorePassword,
                                                  Name subject,
                                                  int certType,
                                                  int timeQty,
                                                  int timeUnit,
                                                  String trusterPassword)
			throws Exception {
		X509Certificate[] certs =
				new X509Certificate[2];
		// The stub takes trusterPassword before timeQty and timeUnit, an argument order different
		// from the local generator.
		byte[][] enumcert = remoteStub.generateDualSelfSignedCertificates(
				keyStorePassword, subject.getEncoded(), certType,
				trusterPassword, timeQty, timeUnit);
		certs[0] = new X509Certificate(enumcert[0]);
		certs[1] = new X509Certificate(enumcert[1]);
		return certs;
	}

	public static X509Certificate generateCertificate(String keyStorePassword,
                                                 Name subject,
                                                 int certType, int timeQty,
                                                 int timeUnit,
                                                 String trusterPassword)
			throws Exception {
		// Creates one self-signed certificate, locally through KeyStoreHelper or remotely from the
		// encoded subject, and parses the returned DER.
		if (isRemoteEnabled())
			return generateRemoteCertificate(keyStorePassword, subject,
					certType, timeQty, timeUnit, trusterPassword);
		else
			return generateLocalCertificate(keyStorePassword, subject,
					certType, timeQty, timeUnit, trusterPassword);
	}

	private static X509Certificate generateLocalCertificate(String keyStorePassword,
                                                 Name subject,
                                                 int certType, int timeQty,
                                                 int timeUnit,
                                                 String trusterPassword)
			throws Exception {
		byte[] cert = KeyStoreHelper.getInstance()
				.generateSelfSignedCertificate(keyStorePassword,
						subject, certType,
						timeQty, timeUnit, trusterPassword);
		return new X509Certificate(cert);
	}

	private static X509Certificate generateRemoteCertificate(String keyStorePassword,
                                                  Name subject,
                                                  int certType,
                                                  int timeQty,
                                                  int timeUnit,
                                                  String trusterPassword)
			throws Exception {
		byte[] cert = remoteStub.generateSingleSelfSignedCertificate(
				keyStorePassword, subject.getEncoded(), certType,
				trusterPassword, timeQty, timeUnit);
		return new X509Certificate(cert);
	}

	/**
	 * Reports only when Toolbox.isRemoteServer() is true: a console message, the stack trace and a
	 * dialog on the admin frame; otherwise the error is silent.
	 */
	static void showRemoteError(Exception e) {
		// don't have to show this all the time
		if (Toolbox.isRemoteServer()) {
			System.out.println(ORMLib.getText("cyc_id_3_203"));
			e.printStackTrace();
			Dialogs
					.showMessage(Toolbox.getAdminFrame(),
							ORMLib.getText("cyc_id_3_204"),
							ORMLib.getText("cyc_id_3_205"),
							0);
		}
	}

	private static void showDetailedError(Exception e) {
		// A NullPointerException only prints its stack trace and never reaches the dialog.
		if (e instanceof NullPointerException) {
			e.printStackTrace();
			return;
		}
		// don't have to show this all the time
		if (Toolbox.isRemoteServer()) {
			System.out.println(ORMLib.getText("cyc_id_3_209"));
			e.printStackTrace();
			Dialogs
					.showMessage(Toolbox.getAdminFrame(),
							ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_210"), ORMUtil.getLocale(), e),
							ORMLib.getText("cyc_id_3_211"),
							0);
		}
	}

	/**
	 * Compares subject and issuer names only; the signature is not checked, and a null certificate
	 * gives false.
	 */
	public static boolean isSelfSigned(X509Certificate cert) {
		logDebug("[debugcerts] entered: SecurityHelper.isSelfSigned()");
		Name subject = null;
		Name issuer = null;
		if (cert == null)
			return false;
		else {
			// check if cert is self signed
			subject = cert.getSubjectName();
			issuer = cert.getIssuerName();
			if (subject.equals(issuer)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isCertificateEntry(
			X509Certificate cert) {
		logDebug("[debugcerts] entered: SecurityHelper.isCertificateEntry()");
		if (isRemoteEnabled())
			return isRemoteCertificateEntry(cert);
		else
			return isLocalCertificateEntry(cert);
	}

	/**
	 * True when the certificate's issuer/serial alias names a certificate entry in the root store;
	 * a null certificate gives a null alias and so false.
	 */
	private static boolean isLocalCertificateEntry(
			X509Certificate cert) {
		boolean result = false;
		try {
			String alias = getIssuerAndSerialKey(cert);
			CycloneKeyStore ks = getRootStore();
			// check for trusted cert
			if (alias != null && alias.length() > 0)
				result = ks.isCertificateEntry(alias);
		} catch (KeyStoreException kse) {
			// ignore and just return false
		}
		return result;
	}

	private static boolean isRemoteCertificateEntry(
			X509Certificate cert) {
		boolean result = false;
		try {
			// On success the cached root store is cleared; failures give false and are printed
			// only when running as remote server.
			result = remoteStub.isCertificateEntry(cert.getEncoded());
			resetRootStore();
		} catch (Exception e) {
			// don't have to show this all the time
			if (Toolbox.isRemoteServer())
				System.err.println("isCertificateEntry: " + e.toString());
		}
		return result;
	}

	public static boolean isLocallyStored(
			X509Certificate cert) {
		// Always asks the local root store, even when other methods would go remote.
		return isLocalCertificateEntry(cert);
	}

	/**
	 * The first message placeholder gets the common name, or unit, of the certificate's subject,
	 * the second that of its issuer, then the validity dates formatted by DateUtil. Only
	 * YES_OPTION returns true; any other response value gives false.
	 */
	public static boolean confirmTrust(
			X509Certificate cert) {
		logDebug("[debugcerts] entered: SecurityHelper.trustCertificate()");
		String	iss = null;
		String	sub = null;
		Name issuer = null;
		Name subject = null;

		issuer = cert.getSubjectName();
		subject = cert.getIssuerName();
		iss = issuer
				.getRDN(ObjectID.commonName);
		if (iss == null || iss.length() == 0)
			iss = issuer
					.getRDN(ObjectID.organizationalUnit);
		sub = subject
				.getRDN(ObjectID.commonName);
		if (sub == null || sub.length() == 0)
			sub = subject
					.getRDN(ObjectID.organizationalUnit);

		// validity period
		String notBefore = DateUtil.format(cert.getValidFrom());
		String notAfter = DateUtil.format(cert.getValidTo());

		String fmt = ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_201"), ORMUtil.getLocale(), iss, sub, notBefore, notAfter);

		int response = Dialogs.confirm(Toolbox.getAdminFrame(), fmt, ORMLib.getText("cyc_id_3_202"));
		if (response == JOptionPane.YES_OPTION)
			return true;
		else
			return false;

	}

	/**
	 * True when another chain member names cert's subject as its issuer, meaning cert issued it.
	 * Example: chain [root, leaf] with cert = root gives true because leaf's issuer is root's
	 * subject; with cert = leaf it gives false. Entries equal to cert are skipped, so a
	 * self-signed cert does not count itself.
	 */
	public static boolean isSignerCertificate(X509Certificate cert,
                                              X509Certificate[] chain) {
		logDebug("[debugcerts] entered: SecurityHelper.isSignerCert()");
		Name issuer = null;
		issuer = cert.getSubjectName();
		for (int i = 0; i < chain.length; i++) {
			if (!cert.equals(chain[i])
					&& issuer.equals(chain[i].getIssuerName()))
				return true;
		}
		return false;
	}

	public static boolean isTrusted(
			X509Certificate cert) {
		logDebug("[debugcerts] entered: SecurityHelper.isTrusted()");
		if (isRemoteEnabled())
			return isTrustedRemote(cert);
		else
			return isTrustedByLocalStore(cert);
	}

	/**
	 * Trusted means the root store returns a non-empty alias for the certificate; a null
	 * certificate gives false and a KeyStoreException also gives false.
	 */
	private static boolean isTrustedByLocalStore(
			X509Certificate cert) {
		boolean bResult = false;
		// check for user or root cert
		if (cert == null)
			return false;

		try {
			CycloneKeyStore ks = getRootStore();
			String alias = ks.getCertificateAlias(cert);

			// check for trusted cert
			if (alias != null && alias.length() > 0) {
				bResult = true;
			}
		} catch (KeyStoreException kse) {
			// ignore and just return false
		}
		return bResult;
	}

	private static boolean isTrustedRemote(
			X509Certificate cert) {
		boolean result = false;
		if (cert == null)
			return false;
		try {
			// On success the cached root store is cleared; any failure gives false.
			result = remoteStub.isTrusted(cert.getEncoded());
			resetRootStore();
			return result;
		} catch (Exception e) {
			// don't have to show this all the time
			if (Toolbox.isRemoteServer())
				System.err.println("isTrusted: " + e.toString());
		}
		return result;
	}

	public static boolean isEncryptionKey(
			X509Certificate cert) {
		// --- Key Usage ---
		// bit 0 - Signature Key
		// bit 1 - Undefined
		// bit 2 - Encryption Key

		// a certificate without key usage counts as
		// a dual certificate (signature and encryption)
		boolean[] usage = cert.getKeyUsage();
		// A certificate without key usage answers true here and in isSignatureKey and isDualKey,
		// so getKeyType classifies it as KEY_TYPE_BOTH.
		if (usage == null)
			return true;
		else // return what ever bit 2 is set to
			return usage[2];
	}

	public static boolean isSignatureKey(
			X509Certificate cert) {
		// --- Key Usage ---
		// bit 0 - Signature Key
		// bit 1 - Undefined
		// bit 2 - Encryption Key

		// a certificate without key usage counts as
		// a dual certificate (signature and encryption)
		boolean[] usage = cert.getKeyUsage();
		if (usage == null)
			return true;
		else // return what ever bit 0 is set to
			return usage[0];
	}

	/**
	 * Example: usage {true, false, true} is dual, while {true, false, false} is a signature key
	 * only.
	 */
	public static boolean isDualKey(X509Certificate cert) {
		// --- Key Usage ---
		// bit 0 - Signature Key
		// bit 1 - Undefined
		// bit 2 - Encryption Key

		// a certificate without key usage counts as
		// a dual certificate (signature and encryption)
		boolean[] usage = cert.getKeyUsage();

		// this is a dual key
		if (usage == null)
			return true;
		else // check key usage bits 0 and 2
			return isSignatureKey(cert) && isEncryptionKey(cert);
	}

	/**
	 * Example: usage {false, false, true} is not dual, so it returns KEY_TYPE_ENCRYPTION (2);
	 * usage {false, true, false} matches neither bit and returns KEY_TYPE_INVALID (4).
	 */
	public static int getKeyType(X509Certificate cert) {
		// this is a dual key
		if (isDualKey(cert))
			return KEY_TYPE_BOTH;

		// check key usage bits 0 and 2
		if (isEncryptionKey(cert))
			return KEY_TYPE_ENCRYPTION;
		if (isSignatureKey(cert))
			return KEY_TYPE_SIGNATURE;

		return KEY_TYPE_INVALID;
	}


	/**
	 * Same test as isTrustedByLocalStore, public and without remote dispatch.
	 */
	public static boolean isTrustedLocal(
			X509Certificate cert) {
		logDebug("[debugcerts] entered: SecurityHelper.isTrustedLocal()");
		if (cert == null)
			return false;
		try {
			CycloneKeyStore ks = getRootStore();
			String alias = ks.getCertificateAlias(cert);
			// check for trusted cert
			if (alias != null && alias.length() > 0) {
				return true;
			}
		} catch (KeyStoreException kse) {
			// ignore and just return false
		}
		return false;
	}

	/**
	 * Verifies the signature of the given virtual data with the given
	 * certificate and decrypts the signed content with the given private key
	 *
	 * @param data
	 * @param key_cert the certificate of the signer
	 * @param loc_cert the local certificate
	 * @param key_prv the private key used to decrypt
	 * @param sig_data not used
	 * @param[out] signer_cert certificate used to sign the data
	 * @return virtual data object containing the decrypted data
	 * @throws Exception
	 */
	public static com.elronor.util.VirtualData verifyAndDecrypt(
			com.elronor.util.VirtualData data,
			X509Certificate key_cert,
			X509Certificate loc_cert,
			PrivateKey key_prv,
			com.elronor.util.VirtualData[] sig_data,
			X509Certificate[] signer_cert)
			throws Exception {
		logDebug("[debugcerts] entered: SecurityHelper.verifyAndDecrypt()");
		// Verification comes first because signAndEncrypt signs the envelope last; the signer's
		// certificate goes to signer_cert[0] and the inner envelope is then decrypted.
		data.setReadPosMarker(0);

		return decryptData(verifySignature(data, key_cert, signer_cert), loc_cert, key_prv);
	}

	/**
	 * Verifies the VirtualData contents based upon the public key of the cert
	 * passed. Will not verify if supplied cert does not match the signing key
	 * of the PKCS#7 package Use when signer should always be known
	 *
	 * @param vdata virtual data structure holding all the signed package data
	 * @param key_cert the certificate of the signer
	 * @param[out] signer_cert returns the certificate used to sign the data
	 * @return the content of the contentinfo portion of the pkcs7 package
	 * @throws Exception if it was unable to verify the data
	 */
	public static com.elronor.util.VirtualData verifySignature(com.elronor.util.VirtualData vdata,
			X509Certificate key_cert,
			X509Certificate[] signer_cert)
			throws Exception {
		logDebug("[debugcerts] entered: SecurityHelper.verify()");
		// The content type is compared by reference with ObjectID.pkcs7_signedData, whereas
		// verifyWeak compares names; any other type throws with message cyc_id_2_84.
		vdata.setReadPosMarker(0);
		ContentInfoStream pdata = new ContentInfoStream(
				new com.elronor.util.VirtualDataInputStream(vdata));
		if (pdata.getContentType() != ObjectID.pkcs7_signedData)
			throw new Exception(ORMLib
					.getText("cyc_id_2_84"));

		// cast to pkcs7 data
		SignedDataStream psignedData = (SignedDataStream) pdata
				.getContent();

		// verification process
		psignedData.verify(key_cert);

		com.elronor.util.VirtualData data_out =
				new com.elronor.util.VirtualData();
		InputStream istream = psignedData.getInputStream();
		if (istream != null) {
			int len;
			byte buffer[] = new byte[1024 * 40];
			// Copies the signed content in 40960-byte chunks and stops at the first read that
			// returns 0 or -1.
			while ((len = istream.read(buffer)) > 0) {
				data_out.write(buffer, 0, len);
			}
		}

		// Takes the first certificate carried in the package as is, so signer_cert must have at
		// least one element.
		signer_cert[0] = psignedData.getCertificates()[0];

		return data_out;
	}

	/**
	 * Extracts the VirtualData contents of the signed PKCS#7 package without
	 * verifying the signature.
	 *
	 * @param vdata virtual data structure holding all the signed package data
	 * @param[out] signer_cert returns the certificate used to sign the data
	 * @return the content of the contentinfo portion of the pkcs7 package
	 * @throws Exception if the data is not signed data
	 */
	public static com.elronor.util.VirtualData verifyWeak(com.elronor.util.VirtualData vdata,
			X509Certificate[] signer_cert)
			throws Exception {
		logDebug("[debugcerts] entered: SecurityHelper.verifyWeak()");
		// No signature check is made; the content is copied and the first carried certificate
		// returned exactly as in verifySignature.
		vdata.setReadPosMarker(0);
		ContentInfoStream pdata = new ContentInfoStream(
				new com.elronor.util.VirtualDataInputStream(vdata));
		if (!pdata.getContentType().getName().equals(
				ObjectID.pkcs7_signedData.getName()))
			throw new Exception(ORMLib
					.getText("cyc_id_2_85"));

		// cast to pkcs7 data
		SignedDataStream psignedData = (SignedDataStream) pdata
				.getContent();

		com.elronor.util.VirtualData data_out =
				new com.elronor.util.VirtualData();
		InputStream istream = psignedData.getInputStream();
		if (istream != null) {
			int len;
			byte buffer[] = new byte[1024 * 40];
			while ((len = istream.read(buffer)) > 0) {
				data_out.write(buffer, 0, len);
			}
		}

		signer_cert[0] = psignedData.getCertificates()[0];

		return data_out;
	}

	/**
	 * Decrypt the given VirtualData with the given private key. It will
	 * return the decrypted data in a VirtualData
	 *
	 * @param vdata
	 * @param loc_cert
	 * @param key_prv the private key used to decrypt
	 * @return returns the decrypted data
	 * @throws Exception
	 */
	public static com.elronor.util.VirtualData decryptData(
			com.elronor.util.VirtualData vdata,
			X509Certificate loc_cert,
			PrivateKey key_prv)
			throws Exception {
		logDebug("[debugcerts] entered: SecurityHelper.decrypt()");
		// The content must be enveloped data, otherwise the cast throws; recipient index 0 is
		// decrypted with key_prv, which matches the single recipient written by encryptData.
		vdata.setReadPosMarker(0);

		com.elronor.util.VirtualDataInputStream vdata_stream =
				new com.elronor.util.VirtualDataInputStream(vdata);
		ContentInfoStream pdata = new ContentInfoStream(
				vdata_stream);
		EnvelopedDataStream penvelopedData = (EnvelopedDataStream) pdata
				.getContent();
		DataStream content_info =
				(DataStream) penvelopedData.decryptContent(0, key_prv);

		// get an inputstream to the decrypted data and transform
		// the data into a byte array
		InputStream decryptStream = content_info.getInputStream();
		com.elronor.util.VirtualData getData =
				new com.elronor.util.VirtualData();
		int len = 0;
		byte[] buffer = new byte[1024];
		// Copies the decrypted content in 1024-byte chunks into a new VirtualData.
		while ((len = decryptStream.read(buffer)) > 0) {
			getData.write(buffer, 0, len);
		}

		return getData;
	}

	/**
	 * Encrypts the given vdata with the given encryption certificate and signs
	 * the result with the given local certificate
	 *
	 * @param vdata the vdata to sign and encrypt
	 * @param loc_cert the local certificate to sign the data with
	 * @param tar_cert the target certificate (not used)
	 * @param enc_cert the certificate to encrypt with
	 * @param storePassw the CycloneKeyStore password
	 * @param digestType The RSA Sign algorithm ID
	 * @param encryptType The RSA Encryption algorithm ID
	 * @param keySize the key size to use for the message
	 * @throws Exception possible errors from key usage
	 */
	public static com.elronor.util.VirtualData signAndEncrypt(com.elronor.util.VirtualData vdata,
			X509Certificate loc_cert,
			X509Certificate tar_cert,
			X509Certificate enc_cert,
			String storePassw,
			AlgorithmIdentifier digestType,
			AlgorithmIdentifier encryptType,
			int keySize)
			throws Exception {
		logDebug("[debugcerts] entered: SecurityHelper.signAndEncrypt()");
		// The data is enveloped for enc_cert first and the envelope then signed with loc_cert's
		// key from the store, the order verifyAndDecrypt reverses.
		vdata.setReadPosMarker(0);

		com.elronor.util.VirtualData data_tmp = encryptData(vdata,
				enc_cert,
				encryptType, keySize);

		return KeyStoreHelper.getInstance().signData(data_tmp,
				loc_cert,
				storePassw, digestType);

	}

	/**
	 * Encrypt the given data with the public key of the given certificate and
	 * return the encrypted data in stored in VirtualData object
	 *
	 * @param vdata the (formerly signed) data to be encrypted
	 * @param cert the certificate to be used to encrypt the data
	 * @param type the content encryption algorithm to be used
	 * @param keySize key length set on the enveloped data
	 * @return the encrypted data object
	 * @throws Exception possible errors from key usage
	 */
	public static com.elronor.util.VirtualData encryptData(com.elronor.util.VirtualData vdata,
			X509Certificate cert,
			AlgorithmIdentifier type,
			int keySize)
			throws Exception {
		// Builds a single recipient with rsaEncryption key transport, encrypts the whole input
		// with the type algorithm and keySize, and writes the ContentInfo into a new VirtualData.
		logDebug("[debugcerts] entered: SecurityHelper.encrypt()");
		vdata.setReadPosMarker(0);
		com.elronor.util.VirtualDataInputStream vdis =
				new com.elronor.util.VirtualDataInputStream(vdata);
		com.elronor.util.VirtualData out_data =
				new com.elronor.util.VirtualData();
		com.elronor.util.VirtualDataOutputStream vdos =
				new com.elronor.util.VirtualDataOutputStream(out_data);

		RecipientInfo[] pinfo =
				new RecipientInfo[1];
		pinfo[0] = new RecipientInfo(cert,
				AlgorithmIdentifier.rsaEncryption);
		DataStream pciData = new DataStream(vdis);
		EnvelopedDataStream penv_data =
				new EnvelopedDataStream(pinfo, pciData,
				type);
		penv_data.setKeyLength(keySize);

		ContentInfoWriter penvOutData =
				new ContentInfoWriter(penv_data);

		// write the enveloped data to the output data
		penvOutData.writeTo(vdos);

		return out_data;
	}

	/**
	 * Locally the digest bytes are signed through KeyStoreHelper; remotely the stub's signMD5 gets
	 * the digest, the DER signing certificate and the password.
	 */
	public static VirtualData signData(byte[] messageDigest,
			X509Certificate signingCert, String password) throws Exception{
		if (isRemoteEnabled())
			return signRemote(messageDigest, signingCert, password);
		else
			return signLocal(messageDigest, signingCert, password);
	}

	private static VirtualData signLocal(byte[] messageDigest,
			X509Certificate signingCert, String password) throws Exception {
		VirtualData signature;
		signature = KeyStoreHelper.getInstance()
				.signData(new VirtualData(messageDigest),
						signingCert, password);
		return signature;
	}

	private static VirtualData signRemote(byte[] messageDigest,
			X509Certificate signingCert, String password) throws Exception {
		byte[] signature;
		signature = remoteStub.signMD5(messageDigest, signingCert.getEncoded(),
						password);
		return new VirtualData(signature);
	}

	/**
	 * Remote key bytes are parsed into an RSAPrivateKey; unlike getRemotePrivateKey, failures
	 * propagate to the caller.
	 */
	public static PrivateKey getEncryptionPrivateKey(String certIssuerAndSerial,
			String storePassw) throws Exception {
		if (isRemoteEnabled())
			return getRemoteEncryptionPrivateKey(certIssuerAndSerial, storePassw);
		else
			return getLocalEncryptionPrivateKey(certIssuerAndSerial, storePassw);
	}

	private static PrivateKey getLocalEncryptionPrivateKey(String certIssuerAndSerial,
			String storePassw) throws KeyStoreException {
		return KeyStoreHelper.getInstance().getEncryptionKey(
				certIssuerAndSerial, storePassw);
	}

	private static PrivateKey getRemoteEncryptionPrivateKey(String certIssuerAndSerial,
			String storePassw) throws Exception {
		byte[] key = remoteStub.getEncryptionKey(certIssuerAndSerial, storePassw);
		PrivateKey dkey = new RSAPrivateKey(key);
		return dkey;
	}

	/**
	 * Same pattern as getEncryptionPrivateKey, for the signing key; failures propagate.
	 */
	public static PrivateKey getSigningPrivateKey(String issuerAndSerial,
			String storePassw) throws Exception {
		if (isRemoteEnabled())
			return getRemoteSigningPrivateKey(issuerAndSerial, storePassw);
		else
			return getLocalSigningPrivateKey(issuerAndSerial, storePassw);
	}

	private static PrivateKey getLocalSigningPrivateKey(String issuerAndSerial,
			String storePassw) throws KeyStoreException {
		return KeyStoreHelper.getInstance().getSigningKey(issuerAndSerial,
				storePassw);
	}

	private static PrivateKey getRemoteSigningPrivateKey(String issuerAndSerial,
			String storePassw) throws Exception {
		byte[] key = remoteStub.getSigningKey(issuerAndSerial, storePassw);
		PrivateKey dkey = new RSAPrivateKey(key);
		return dkey;
	}

	/**
	 * Opens the shared store if needed and then closes it through closeCertificateStore.
	 */
	public static void releaseCertificateStore() {
		getCertificateStore();
		closeCertificateStore();
	}

	/**
	 * Prints only when DebugLog.isEnabled(512) is true.
	 */
	protected static void logDebug(String msg) {
		if (DebugLog.isEnabled(512)) {
			System.out.println(msg);
		}
	}

	/**
	 * In server mode the result is false with no ping. Otherwise the stub is pinged on every call,
	 * and any Throwable, errors included, selects the local path. Each dispatching method calls
	 * this again, so one operation can ping more than once.
	 */
	public static boolean isRemoteEnabled() {
		boolean result = false;
		logDebug("[debugcerts] Toolbox.isServerMode returning "
				+ Toolbox.isServerMode());
		if (!Toolbox.isServerMode()) {
			try {
				remoteStub.ping();
				result = true;
			} catch (Exception e) {
				// ignore, will return false
			} catch (Throwable e) {
				// ignore, will return false
			}
		}
		logDebug("[debugcerts] SecurityHelper.shouldCallRemote returning "
				+ result);
		return result;
	}


	public static String getKeyStoreName()
	{
		return keyStoreName;
	}

	/**
	 * Rejects null; only stores opened afterwards use the new name, and cached stores keep theirs.
	 */
	public static void setKeyStoreName(String name)
	{
		if(name == null)
			throw new IllegalArgumentException("Key store name cannot be null.");

		keyStoreName = name;
	}

	public static char[] getKeyStorePassword()
	{
		return keyStorePassword;
	}

	/**
	 * Rejects null and keeps the caller's array itself, so later changes to it change the
	 * password.
	 */
	public static void setKeyStorePassword(char[] password)
	{
		if(password == null)
			throw new IllegalArgumentException("Key store password cannot be null.");

		keyStorePassword = password;
	}
}
