/*
 * Wraps certificate store, key store, database certificate records and PKCS#7 signing and
 * encryption behind static methods that run either locally or through a remote stub. Most public
 * operations call isRemoteMode, which pings RemoteSecurityHelperStub when the process is not in
 * server mode. On success they take a ...Remote variant that exchanges encoded bytes; otherwise a
 * ...Local variant that uses the lazily opened CertStore, the cached CycloneKeyStore instances or
 * KeyStoreHelper. Database lookups in table 2560 identify certificates by Base64 DER issuer plus
 * decimal serial and resolve them through getCertificateByIssuerSerial. Key store state lives in
 * static fields guarded by lock, and enrollment methods start worker threads that report through
 * callbacks.
 */
package com.elronor.cybervan.helper;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CrossworksCertPathException;
import com.elronor.crossworks.CrossworksSecurityException;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.certmgmt.CertStorable;
import com.elronor.crossworks.certmgmt.CmpCertificateParameters;
import com.elronor.crossworks.certmgmt.CmpCertificateUpdateParameters;
import com.elronor.crossworks.certmgmt.ManagedCertAttributes;
import com.elronor.crossworks.certstore.CertStore;
import com.elronor.crossworks.certstore.CertStoreException;
import com.elronor.crossworks.pkcs.pkcs7.ContentInfo;
import com.elronor.crossworks.pkcs.pkcs7.ContentInfo2;
import com.elronor.crossworks.pkcs.pkcs7.ContentData;
import com.elronor.crossworks.pkcs.pkcs7.EnvelopedDataInfo;
import com.elronor.crossworks.pkcs.pkcs7.RecipientInfo;
import com.elronor.crossworks.pkcs.pkcs7.SignedData;
import com.elronor.crossworks.pki.PkiAddress;
import com.elronor.crossworks.provider.RSAPrivateKey;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.x509.CrossworksCrl;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.controller.ControllerConstants2;
import com.elronor.cybervan.controller.DatabaseLoader;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.document.DocumentCertificate;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.remote.RemoteSecurityHelperStub;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;
import com.elronor.util.VirtualDataOutputStream;
import com.elronor.util.codec.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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

/**
 * Provides a facade for all crossworks security functionality and
 * incorporates transparent local/remote processing.
 */
public final class SecurityHelper implements DataListener, ControllerConstants2 {
    /**
     * Opened lazily by getCertificateStore. It is reset to null by closeLocalCertStore or by a
     * failed open, so the next request opens it again.
     */
    private static CertStore certStore = null;
    /**
     * Key store opened under alias admin. getRootStore fills it; resetRootStore and
     * savePrivateKeyLocal clear it.
     */
    private static CycloneKeyStore rootStore = null;
    /**
     * Store that openKeyStore opens for a null alias. Once set, it is returned for every later
     * null-alias request, whatever store name that request passes.
     */
    private static CycloneKeyStore defaultStore = null;
    /**
     * Key store file name. getKeyStoreName fills it on first use from configuration, or
     * setKeyStoreName sets it directly.
     */
    private static String storeName = null;
    /**
     * Password array handed to each CycloneKeyStore that openKeyStore creates; setKeyStorePassword
     * replaces the reference.
     */
    private static char[] storePassword = "keys.db".toCharArray();
    /**
     * Shared monitor for the key store fields. getLock hands it out so outside code can hold the
     * same monitor around multi-step key store work.
     */
    private static Object lock = new Object();
    /**
     * Maps a non-null alias to its opened CycloneKeyStore. openKeyStore adds entries and nothing
     * in this class removes them, so one alias keeps one instance.
     */
    private static Hashtable keyStoreCache = new Hashtable();

    public static final int CERT_STATE_0 = 0;
    public static final int CERT_STATE_1 = 1;
    public static final int CERT_STATE_2 = 2;
    public static final int CERT_STATE_3 = 3;
    public static final int CERT_STATE_4 = 4;
    public static final int CERT_STATE_5 = 5;
    public static final int CERT_STATE_6 = 6;
    public static final int CERT_STATE_7 = 7;
    public static final int CERT_STATE_8 = 8;

    /**
     * getKeyUsageType maps key-usage bits onto values 1 to 4 of this group, and
     * exportCertificateRemote and getPKCS12Bytes send that value to the server.
     */
    public static final int USAGE_0 = 0;
    public static final int USAGE_SIGNATURE = 1;
    public static final int USAGE_ENCRYPTION = 2;
    public static final int USAGE_DUAL = 3;
    public static final int USAGE_OTHER = 4;

    /**
     * Created on first use and kept for the life of the class. isRemoteMode pings it to choose
     * between the local and remote paths.
     */
    private static RemoteSecurityHelperStub remoteStub = null;

    /**
     * Every remote path goes through this accessor, so all remote calls share one stub instance.
     */
    private static RemoteSecurityHelperStub getRemoteStub() {
        if (remoteStub == null) {
            remoteStub = new RemoteSecurityHelperStub();
        }
        return remoteStub;
    }

    /**
     * Callers that synchronize on this object exclude openKeyStore, getRootStore, resetRootStore
     * and the trusted-certificate changes, which all lock on it.
     */
    public static Object getLock() {
        return lock;
    }

    /**
     * Builds a label for the given certificate.
     */

    public static String getCertificateLabel(CrossworksCertificate cert) {
        // A null certificate gives a null label. Past this point the subject name is used without
        // a null check.
        if (cert == null) {
            return null;
        }

        String label = null;
        String org = "";
        String name = "";
        DistinguishedName subjectname = null;

        subjectname = cert.getSubject();

        // Organization becomes the prefix. A missing organization is turned into an empty string
        // so the buffer length test below decides whether a prefix exists.
        org = subjectname.getAttributeValue(ObjectID.organization);

        if (org == null) {
            org = "";
        }

        StringBuffer buffer = new StringBuffer(org);

        // The common name is preferred; an empty or missing one falls back to organizational unit,
        // which may itself be null.
        name = subjectname.getAttributeValue(ObjectID.commonName);

        if ((name == null) || (name.length() == 0)) {
            name = subjectname.getAttributeValue(ObjectID.organizationalUnit);
        }

        // Examples: O=Org with CN=Gateway gives "Org - Gateway"; no O with CN=Gateway gives
        // "Gateway"; O=Org with neither CN nor OU gives "Org".
        if ((buffer != null) && (buffer.length() > 0) && (name != null) &&
                (name.length() > 0)) {
            label = buffer.toString() + " - " + name;
        } else if ((buffer != null) && (buffer.length() > 0)) {
            label = buffer.toString();
        } else {
            label = name;
        }

        // A certificate without a key-usage extension counts as dual, because isDualKeyUsage
        // returns true on null. The dual test therefore runs before the signature and encryption
        // tests. The suffix text comes from resource bundle keys.
        if (isDualKeyUsage(cert)) {
            label = label + " - " +
                    Toolbox.getResourceBundle().getString("CRL_DUAL_KEY");
        } else if (isDigitalSignature(cert)) {
            label = label + " - " +
                    Toolbox.getResourceBundle().getString("CRL_SIGNATURE_KEY");
        } else if (isKeyEncipherment(cert)) {
            label = label + " - " +
                    Toolbox.getResourceBundle().getString("CRL_ENCRYPTION_KEY");
        }

        return label;
    }

    /**
     * Returns the system certificates for the given partner and type.
     */

    public static Vector getDocumentCertificates(String partnerID, int type) {
        logDebug("[debugcerts] entered: SecurityHelper.getDocumentCertificates()");

        Vector certs = new Vector();
        CrossworksCertificate c = null;
        // Selects rows of table 2560 whose column 2565 equals 2 and whose column 2561 equals the
        // partner ID.
        DbTable certTable = new DbTable(Toolbox.getDbConnection(), 2560);

        WhereClauseBuilder where = new WhereClauseBuilder(certTable);
        where.whereEquals(2565, 2);
        where.and();
        where.whereEquals(2561, partnerID);

        // Only types 0 and 1 add a filter on column 2563; any other type value returns rows with
        // every value in that column.
        if ((type == 0) || (type == 1)) {
            where.and();
            where.whereEquals(2563, type);
        }

        certTable.setFilter(where);
        certTable.selectAll();

        // Each row is resolved to a certificate through its issuer text (column 2566) and decimal
        // serial (column 2567). Rows whose certificate can't be found are skipped, as are
        // certificates whose key usage sets neither the signature bit nor the encipherment bit.
        // The vector holds DocumentCertificate objects built from the database row, not the
        // certificates themselves.
        for (DbRecord certRecord = certTable.firstRow(); certRecord != null;
                certRecord = certTable.nextRow()) {
            c = getCertificateByIssuerSerial(certRecord.getValue(2566),
                    certRecord.getValue(2567));

            if (c != null) {
                if (isDigitalSignature(c) || isKeyEncipherment(c) ||
                        isDualKeyUsage(c)) {
                    certs.addElement(new DocumentCertificate(
                            Toolbox.getDbConnection(), certRecord));
                }
            }
        }

        return certs;
    }

    /**
     * Returns a certificate from its id.
     */

    public static CrossworksCertificate getCertificateById(String id) {
        logDebug("[debugcerts] entered: SecurityHelper.getCertificate()");

        // Loads the row of table 2560 whose column 2560 matches id. The result is null when no row
        // exists or when the issuer and serial lookup fails.
        DbRecord cert = DbTable.loadRowByColumn(2560, 2560, id);
        CrossworksCertificate c = null;

        if (cert != null) {
            c = getCertificateByIssuerSerial(cert.getValue(2566),
                    cert.getValue(2567));
        }

        return c;
    }

    /**
     * Returns the partner's certificate of the given type and usage and puts
     * its stored password into password[0].
     */

    public static CrossworksCertificate getProfileCertificate(String partnerID,
                                                         int type, int usage,
                                                         String[] password) {
        logDebug("[debugcerts] entered: SecurityHelper.getProfileCertificate()");

        CrossworksCertificate c = null;
        // The first row comes from a two-column lookup: column 2565 equal to the type as text and
        // column 2561 equal to the partner. Later rows come from the table cursor that first row
        // belongs to.
        DbRecord certRecord = DbTable.loadRowByTwoColumns(2560,
                2565, Integer.toString(type),
                2561, partnerID);

        while (certRecord != null) {
            c = getCertificateByIssuerSerial(certRecord.getValue(2566),
                    certRecord.getValue(2567));

            if (c != null) {
                // A certificate qualifies when its usage type equals the requested usage or when
                // it is dual, so a dual certificate answers any usage request. The caller's array
                // needs at least one slot. password[0] is written only on a match, with column
                // 2571 decrypted by Toolbox.
                if ((getKeyUsageType(c) == usage) || isDualKeyUsage(c)) {
                    password[0] = Toolbox.decrypt(certRecord.getValue(2571));

                    return c;
                }
            }
            // load next record
            certRecord = certRecord.getTable().nextRow();
        }

        // Without a match the password array is left untouched.
        return null;
    }

    /**
     * Checks whether the certificate has a database record with the given
     * status.
     */

    private static boolean hasDbStatus(CrossworksCertificate cert, String status) {
        byte[] certData = null;

        try {
            // The issuer DN is DER-encoded and then Base64-encoded without line breaks, the form
            // compared against column 2566. If encoding fails, the certificate counts as having no
            // row.
            certData = cert.getIssuer().getEncoded();
        } catch (Exception ce) {
            System.out.println(ce.toString());

            return false;
        }

        String certString = new String(Base64.encodeWithoutLineSuffix(certData));
        // The serial is matched as decimal text in column 2567: serial 255 is "255". The key store
        // alias from getIssuerSerialKey Base64-encodes the serial bytes instead.
        String serialString = cert.getSerialNumber().toString();

        DbTable certTable = new DbTable(Toolbox.getDbConnection(), 2560);
        WhereClauseBuilder where = new WhereClauseBuilder(certTable);
        where.whereTextMatch(2566, certString);
        where.and();
        where.whereEquals(2567, serialString);
        where.and();
        where.whereEquals(2563, status);
        certTable.setFilter(where);

        // True when at least one row has the given value in column 2563. Duplicate rows only raise
        // the count.
        return certTable.selectAll() > 0;
    }

    /**
     * Checks that a certificate is marked as active.
     */

    public static boolean isMarkedActive(CrossworksCertificate cert) {
        // Matches rows whose column 2563 holds 1. A certificate with no row is neither marked
        // active nor marked inactive.
        return hasDbStatus(cert, "1");
    }

    /**
     * Checks that a certificate is marked as inactive.
     */

    public static boolean isMarkedInactive(CrossworksCertificate cert) {
        // Matches rows whose column 2563 holds 0; the lookup is otherwise the same as
        // isMarkedActive.
        return hasDbStatus(cert, "0");
    }

    /**
     * Stores a given password associated with the certificate.
     */

    public static void setStoredSecret(CrossworksCertificate cert, String password) {
        byte[] certData = null;

        try {
            certData = cert.getIssuer().getEncoded();
        } catch (Exception ce) {
            System.out.println(ce.toString());

            return;
        }

        String certString = new String(Base64.encodeWithoutLineSuffix(certData));
        String serialString = cert.getSerialNumber().toString();

        DBConnect dbConn = Toolbox.getDbConnection();
        DbTable certTable = new DbTable(dbConn, 2560);
        // Only rows whose column 2563 equals 1 are touched, so a certificate without such a row
        // gets no stored secret.
        WhereClauseBuilder where = new WhereClauseBuilder(certTable);
        where.whereEquals(2563, 1);
        where.and();
        where.whereTextMatch(2566, certString);
        where.and();
        where.whereEquals(2567, serialString);
        certTable.setFilter(where);
        certTable.selectAll();

        // The password is encrypted once, and that value is written into column 2571 of every
        // matching row.
        String encryptedPassword = Toolbox.encrypt(password);

        for (DbRecord certRecord = certTable.firstRow(); certRecord != null;
                certRecord = certTable.nextRow()) {
            certRecord.setValue(2571, encryptedPassword);
            certRecord.isSaveable();
        }
    }

    /**
     * Returns a previously held password for the certificate if stored.
     */

    public static String getStoredSecret(CrossworksCertificate cert) {
        byte[] certData = null;
        String password = null;

        try {
            certData = cert.getIssuer().getEncoded();
        } catch (Exception ce) {
            System.out.println(ce.toString());

            return null;
        }

        String certString = new String(Base64.encodeWithoutLineSuffix(certData));
        String serialString = cert.getSerialNumber().toString();

        DBConnect dbConn = Toolbox.getDbConnection();
        DbTable certTable = new DbTable(dbConn, 2560);
        WhereClauseBuilder where = new WhereClauseBuilder(certTable);
        where.whereEquals(2563, 1);
        where.and();
        where.whereTextMatch(2566, certString);
        where.and();
        where.whereEquals(2567, serialString);
        certTable.setFilter(where);

        int recCount = certTable.selectAll();

        if (recCount > 0) {
            DbRecord certRecord = certTable.firstRow();
            password = Toolbox.decrypt(certRecord.getValue(2571));
        }

        return password;
    }

    /**
     * Returns the type of the certificate.
     *
     * @param cert
     *            certificate to check type for.
     * @return the stored type, or -1 if none is found
     */

    public static int getCertificateType(CrossworksCertificate cert) {
        byte[] certData = null;
        // -1 marks both "no matching row" and "issuer could not be encoded".
        int type = -1;

        try {
            certData = cert.getIssuer().getEncoded();
        } catch (Exception ce) {
            System.out.println(ce.toString());

            return type;
        }

        String certString = new String(Base64.encodeWithoutLineSuffix(certData));
        String serialString = cert.getSerialNumber().toString();

        DBConnect dbConn = Toolbox.getDbConnection();
        DbTable certTable = new DbTable(dbConn, 2560);
        // Unlike the status lookups, there is no filter on column 2563. Its value from the first
        // matching row is returned as an int.
        WhereClauseBuilder where = new WhereClauseBuilder(certTable);
        where.whereTextMatch(2566, certString);
        where.and();
        where.whereEquals(2567, serialString);
        certTable.setFilter(where);

        int recCount = certTable.selectAll();

        if (recCount > 0) {
            DbRecord certRecord = certTable.firstRow();
            type = certRecord.getInt(2563);
        }

        return type;
    }

    /**
     * Stores the given CRL in the certificate store.
     *
     * @param crl
     *            CRL to store
     * @exception CertStoreException
     *                Thrown by crossworks on error
     */

    public static void storeCRL(CrossworksCrl crl)
            throws CertStoreException {
        logDebug("[debugcerts] entered: SecurityHelper.setCRL()");

        // local or remote processing
        if (isRemoteMode()) {
            storeCRLRemote(crl);
        } else {
            storeCRLInCertStore(crl);
        }
    }

    /**
     * When no store can be opened, the CRL is dropped silently. Path exceptions from the store are
     * rewrapped, so callers only ever see CertStoreException.
     */
    private static void storeCRLInCertStore(CrossworksCrl crl)
            throws CertStoreException {
        CertStore store = getCertificateStore();

        if (store == null) {
            return;
        }

        try {
            store.addCRL(crl);
        } catch (CrossworksCertPathException ce) {
            Toolbox.printStackTraceIfDebugMode(ce);
            throw new CertStoreException(ce.toString());
        }
    }

    /**
     * Remote failures are printed and swallowed, so storeCRL only throws on the local path.
     */
    private static void storeCRLRemote(CrossworksCrl crl) {
        try {
            getRemoteStub().setCRL(crl.getEncoded());
        } catch (Exception e) {
            System.err.println(ORMStrUtil.formatMessage(ORMLib.getText(
                    "cyc_id_3_193"), ORMUtil.getLocale(), e));
        }
    }

    /**
     * Removes the CRL of the given issuer.
     *
     * @param bs64
     *            base64 encoded issuer name
     * @exception CertStoreException
     *                Thrown by crossworks on error
     */

    public static void deleteCRL2(String bs64)
            throws CertStoreException {
        logDebug("[debugcerts] entered: SecurityHelper.deleteCRL()");

        // local or remote processing
        if (isRemoteMode()) {
            deleteCRLRemote(bs64);
        } else {
            deleteCRLLocal(bs64);
        }
    }

    /**
     * Removes the CRL from the local store.
     *
     * @param bs64
     *            base64 encoded issuer name
     * @exception CertStoreException
     *                Thrown by crossworks on error
     */

    private static void deleteCRLLocal(String bs64)
            throws CertStoreException {
        // With no store available, nothing is removed and no error is raised.
        CertStore store = getCertificateStore();

        if (store == null) {
            return;
        }

        try {
            // Blank input returns without touching the store. A null input throws inside the try
            // and comes out as CertStoreException.
            if (bs64.trim().length() == 0) {
                return;
            }

            // Conversion chain: Base64 text to DER bytes, one ASN.1 object read by Asn1Dumper,
            // then a DistinguishedName. The store removes the CRLs it holds for that name.
            byte[] issuerNameBytes = Base64.decode(bs64);

            logDebug("[debugcerts] localDeleteCRL: issuer_name = " +
                    new String(issuerNameBytes));

            Asn1Dumper rdr = new Asn1Dumper(issuerNameBytes);
            DistinguishedName subj = new DistinguishedName(rdr.readObject());

            logDebug("[debugcerts] localDeleteCRL: subject = " +
                    subj.getName());

            store.removeCRLs(subj);
        } catch (Exception ce) {
            Toolbox.printStackTraceIfDebugMode(ce);
            throw new CertStoreException(ce.toString());
        }
    }

    /**
     * Removes the CRL from the remote store.
     *
     * @param bs64
     *            base64 encoded issuer name
     */

    private static void deleteCRLRemote(String bs64) {
        try {
            // Remote failures are printed only; the caller sees no exception.
            getRemoteStub().deleteCRL(bs64);
        } catch (Exception e) {
            System.err.println(ORMStrUtil.formatMessage(ORMLib.getText(
                    "cyc_id_3_193"), ORMUtil.getLocale(), e));
        }
    }

    /**
     * Returns the certificate with the given issuer and serial number.
     *
     * @param issuerName
     *            base64 encoded issuer name of the certificate to search for
     * @param serialNumber
     *            serial number of certificate to search for
     * @return certificate that was found associated with attributes. null - not
     *         found
     */

    public static CrossworksCertificate getCertificateByIssuerSerial(String issuerName,
                                                                String serialNumber) {
        // Central lookup used by the database-driven methods above. issuerName is Base64 DER text
        // and serialNumber is decimal text, matching columns 2566 and 2567.
        logDebug("[debugcerts] entered: SecurityHelper.getCertificate()");
        logDebug("Issuer: " + issuerName);
        logDebug("Serial: " + serialNumber);

        if (isRemoteMode()) {
            return getCertificateRemote(issuerName, serialNumber);
        }

        return getCertificateLocal(issuerName, serialNumber);
    }

    private static CrossworksCertificate getCertificateLocal(String issuerName,
                                                        String serialNumber) {
        CertStore store = getCertificateStore();
        Vector certs = null;
        DistinguishedName subj = null;
        CrossworksCertificate cert = null;

        if (store == null) {
            return null;
        }

        try {
            // A blank issuer or serial returns null before any decoding. A null argument throws
            // here and is caught below, also giving null.
            if ((issuerName.trim().length() == 0) ||
                    (serialNumber.trim().length() == 0)) {
                return null;
            }

            byte[] issuerNameBytes = Base64.decode(issuerName);
            // The serial is parsed as decimal, so "255" becomes 255. Non-numeric text throws
            // NumberFormatException, which is logged below and gives null.
            BigInteger serialNum = new BigInteger(serialNumber);

            certs = new Vector();

            Asn1Dumper rdr = new Asn1Dumper(issuerNameBytes);

            subj = new DistinguishedName(rdr.readObject());
            logDebug("Subject Name: " + subj.toString());

            // findBySerial fills the vector. When several certificates share issuer and serial,
            // only the first is returned.
            store.findBySerial(subj, serialNum, certs);

            if ((certs == null) || (certs.size() == 0)) {
                return null;
            }

            cert = (CrossworksCertificate) certs.elementAt(0);
        } catch (Exception ce) {
            // Every failure is logged and turned into null; callers cannot tell a parse error from
            // a missing certificate.
            cert = null;
            System.err.println(ORMStrUtil.formatMessage(ORMLib.getText(
                    "cyc_id_3_193"), ORMUtil.getLocale(), ce));
        }

        return cert;
    }

    private static CrossworksCertificate getCertificateRemote(String issuerName,
                                                         String serialNumber) {
        CrossworksCertificate cert = null;

        try {
            // The server returns DER bytes, which are parsed here. Any failure, including an
            // unparsable reply, gives null.
            byte[] certBytes = getRemoteStub().getCertificate(issuerName,
                    serialNumber);
            cert = new CrossworksCertificate(certBytes);
        } catch (Exception e) {
            System.err.println(ORMStrUtil.formatMessage(ORMLib.getText(
                    "cyc_id_3_193"), ORMUtil.getLocale(), e));
        }

        return cert;
    }

    /**
     * Enumerates every certificate in the certificate store.
     *
     * @return the certificates found
     */

    public static Enumeration enumerateCertificates2() {
        logDebug("[debugcerts] entered: SecurityHelper.enumerateCertificates()");

        if (isRemoteMode()) {
            return enumerateCertificatesRemote();
        }

        return enumerateCertificatesLocal();
    }

    private static Enumeration enumerateCertificatesLocal() {
        Enumeration certs = null;

        try {
            // A CertStoreException is printed and gives null rather than an empty enumeration.
            certs = getCertificateStore().getCertificates();
        } catch (CertStoreException ce) {
            ce.printStackTrace();
        }

        return certs;
    }

    private static Enumeration enumerateCertificatesRemote() {
        Enumeration certs = null;

        try {
            // Remote DER arrays are rebuilt into certificates and returned as an enumeration over
            // that vector. A failure gives null.
            Vector certVector = new Vector();
            byte[][] remoteCerts = getRemoteStub().enumerateCertificates();

            for (int i = 0; i < remoteCerts.length; i++) {
                certVector.addElement(new CrossworksCertificate(remoteCerts[i]));
            }

            certs = certVector.elements();
        } catch (Exception e) {
            System.err.println("Remote enumerateCertificates failed: " +
                    e.toString());
        }

        return certs;
    }

    /**
     * Returns the issuer certificate of the given certificate.
     *
     * @param cert
     *            to find issuer of
     * @return the issuer certificate
     */

    public static CrossworksCertificate getIssuerCertificate2(CrossworksCertificate cert) {
        logDebug("[debugcerts] entered: SecurityHelper.getIssuerCertificate()");

        if (isRemoteMode()) {
            return getIssuerCertificateRemote(cert);
        }

        return getIssuerCertificateLocal(cert);
    }

    private static CrossworksCertificate getIssuerCertificateLocal(CrossworksCertificate cert) {
        CertStore store = getCertificateStore();

        if (store == null) {
            return null;
        }

        Vector certs = null;
        CrossworksCertificate certificate = null;

        try {
            // A null certificate returns null without asking the store.
            if (cert != null) {
                certs = new Vector();
                // buildPath result. An empty path means the store found no issuer: the certificate
                // itself is returned only when its subject and issuer names are equal. Otherwise
                // the first element of the path is taken as the issuer.
                certs = store.buildPath(cert);

                if (certs.size() == 0) {
                    if (cert.getSubject().equals(cert.getIssuer())) {
                        certificate = cert;
                    }
                } else {
                    certificate = (CrossworksCertificate) certs.elementAt(0);
                }
            }
        } catch (Exception ce) {
            // Exceptions during path building are logged and give null.
            certificate = null;
            System.err.println(ORMStrUtil.formatMessage(ORMLib.getText(
                    "cyc_id_3_194"), ORMUtil.getLocale(), ce));
        }

        return certificate;
    }

    private static CrossworksCertificate getIssuerCertificateRemote(CrossworksCertificate cert) {
        CrossworksCertificate issuerCert = null;

        try {
            // The whole certificate is sent encoded, and the server's reply is parsed as the
            // issuer. A failure gives null.
            byte[] certBytes = getRemoteStub().getIssuerCertificate(cert.getEncoded());
            issuerCert = new CrossworksCertificate(certBytes);
        } catch (Exception e) {
            System.err.println(ORMStrUtil.formatMessage(ORMLib.getText(
                    "cyc_id_3_194"), ORMUtil.getLocale(), e));
        }

        return issuerCert;
    }

    /**
     * Returns the certificate chain built from the given certificate.
     *
     * @param cert
     *            starting point of certificate chain
     * @return the certificates that are in the chain
     * @exception CertStoreException
     *                Thrown by crossworks on error
     */

    public static Vector getCertChain2(CrossworksCertificate cert)
            throws CertStoreException {
        logDebug("[debugcerts] entered: SecurityHelper.getCertChain()");

        if (isRemoteMode()) {
            return getCertChainRemote(cert);
        }

        return getCertChainLocal(cert);
    }

    private static Vector getCertChainLocal(CrossworksCertificate cert)
            throws CertStoreException {
        // Returns null when no store could be opened, whereas the remote variant throws on
        // failure.
        CertStore store = getCertificateStore();

        if (store == null) {
            return null;
        }

        return store.buildPath(cert);
    }

    /**
     * Returns the cert chain retrieved from the remote server.
     *
     * @param cert
     *            to build the chain around
     * @return the certificate chain built
     * @exception CertStoreException
     *                Thrown by crossworks on error
     */

    public static Vector getCertChainRemote(CrossworksCertificate cert)
            throws CertStoreException {
        Vector retCerts = null;

        try {
            // Each DER array from the server becomes one certificate, in the server's order. Any
            // failure is rethrown as CertStoreException, so both branches of getCertChain2 can
            // throw.
            byte[][] byteCerts = getRemoteStub().getCertChain(cert.getEncoded());
            retCerts = new Vector();

            for (int i = 0; i < byteCerts.length; i++) {
                retCerts.addElement(new CrossworksCertificate(byteCerts[i]));
            }
        } catch (Exception e) {
            System.err.println("getCertChain: " + e.toString());
            throw new CertStoreException(e.toString());
        }

        return retCerts;
    }

    /**
     * Returns the certificate store in use for a given request.
     *
     * @return - the opened certificate store
     */

    public static CertStore getCertificateStore() {
        logDebug("[debugcerts] entered: SecurityHelper.getCertificateStore()");

        // Once opened, the same store instance is shared by every caller until closeLocalCertStore
        // clears it.
        if (certStore != null) {
            return certStore;
        }

        try {
            certStore = new CertStore();

            // Prefers DatabaseLoader.primaryDb and falls back to Toolbox's connection when that is
            // unset. The store is initialized with DbConfig properties and the connection object
            // from getConnection.
            DBConnect dbConn = DatabaseLoader.primaryDb;
            
            if ( dbConn == null ) {
            	dbConn = Toolbox.getDbConnection();
            }

            certStore.initialize(DbConfig.loadProperties(), dbConn.getConnection());

            return certStore;
        } catch (Exception e) {
            // On failure the field is reset so the next call tries again. Null is returned, and
            // local callers treat null as "no store".
            certStore = null;
            logDebug(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_195"),
                            ORMUtil.getLocale(), e));
        }

        return null;
    }

    /**
     * Frees all resources held by Crossworks.
     */

    public static void closeCertificateStore() {
        logDebug("[debugcerts] entered: SecurityHelper.closeCertificateStore()");

        // local or remote processing
        if (isRemoteMode()) {
            closeRemoteCertStore();
        } else {
            closeLocalCertStore();
        }
    }

    public static void closeLocalCertStore() {
        // The field is cleared only after close succeeds. After a failed close it stays set, and
        // later calls keep using that instance.
        if (certStore != null) {
            try {
                certStore.close();
                certStore = null;
            } catch (CertStoreException ce) {
                ce.printStackTrace();
            }
        }
    }

    /**
     * Has no body: in remote mode nothing is held locally to release.
     */
    public static void closeRemoteCertStore() {
    }

    /**
     * Adds a certificate to the store.
     *
     * @param certBytes
     *            certificate bytes
     * @return the stored certificate
     */

    public static CrossworksCertificate addCertificate2(byte[] certBytes) {
        logDebug("[debugcerts] entered: SecurityHelper.addCertificate()");

        CrossworksCertificate cert = null;

        // A parse failure is logged and returns null without touching any store. Otherwise the
        // certificate goes through storeCertificate's local or remote dispatch.
        try {
            cert = new CrossworksCertificate(certBytes);
        } catch (Exception e) {
            cert = null;
            System.err.println(ORMStrUtil.formatMessage(ORMLib.getText(
                    "cyc_id_3_196"), ORMUtil.getLocale(), e));

            return null;
        }

        return storeCertificate(cert);
    }

    /**
     * Stores the given certificate in the local or the remote store.
     *
     * @param cert
     *            to add
     * @return the certificate stored.
     */

    public static CrossworksCertificate storeCertificate(CrossworksCertificate cert) {
        logDebug("[debugcerts] entered: SecurityHelper.addCertificate()");

        if (isRemoteMode()) {
            return storeCertificateRemote(cert);
        }

        return storeCertificateLocal(cert);
    }

    private static CrossworksCertificate storeCertificateLocal(CrossworksCertificate cert) {
        CertStore store = getCertificateStore();

        if (store == null) {
            return null;
        }

        try {
            // On success the same instance that was passed in is returned.
            store.addCertificate(cert);
        } catch (Exception ce) {
            // The stack trace is printed only when CompanyRegistry.memoryCheckLevel is 0; the
            // formatted message is always printed.
            if (CompanyRegistry.memoryCheckLevel == 0) {
                ce.printStackTrace();
            }

            System.err.println(ORMStrUtil.formatMessage(ORMLib.getText(
                    "cyc_id_3_197"), ORMUtil.getLocale(), ce));

            return null;
        }

        return cert;
    }

    private static CrossworksCertificate storeCertificateRemote(CrossworksCertificate cert) {
        CrossworksCertificate certStored = null;

        try {
            // Returns the server's stored form as a new instance rather than the one passed in. A
            // failure gives null.
            byte[] remoteCertBytes = getRemoteStub().addCertificate(cert.getEncoded());
            certStored = new CrossworksCertificate(remoteCertBytes);
        } catch (Exception e) {
            if (CompanyRegistry.memoryCheckLevel == 0) {
                e.printStackTrace();
            }

            System.err.println(ORMStrUtil.formatMessage(ORMLib.getText(
                    "cyc_id_3_197"), ORMUtil.getLocale(), e));

            return null;
        }

        return certStored;
    }

    /**
     * Adds a certificate to be marked as a trusted certificate in the key
     * store.
     */

    public static void addTrustedCertificate(CrossworksCertificate cert)
            throws Exception {
        logDebug("[debugcerts] entered: SecurityHelper.addTrustedCert()");

        if (isRemoteMode()) {
            addTrustedCertificateRemote(cert);
        } else {
            addTrustedCertificateLocal(cert);
        }
    }

    private static void addTrustedCertificateLocal(CrossworksCertificate cert) {
        // The whole read-modify-write of the root store runs under lock, so concurrent trust
        // changes through this method don't interleave on the key store file.
        synchronized (lock) {
            CycloneKeyStore ks = null;
            ks = getRootStore();

            // The alias is Base64 issuer plus "_" plus Base64 serial, the same key that
            // isCertificateEntryLocal and removeTrustedCertificateLocal use.
            String alias = getIssuerSerialKey(cert);

            try {
                ks.setCertificateEntry(alias, cert);
                //  Store file to disk.
                ks.store();
            } catch (Exception e) {
                System.out.println(e.toString());
                e.printStackTrace();
                // Failures surface as IllegalStateException carrying the cause, so an unchanged
                // store is reported to the caller.
                throw new IllegalStateException(e.toString(), e);
            }
        }
    }

    private static void addTrustedCertificateRemote(CrossworksCertificate cert)
            throws Exception {
        try {
            getRemoteStub().addTrustedCert(cert.getEncoded());
            // After the server has changed trust, the cached root store field is dropped.
            resetRootStore();
        } catch (Exception ce) {
            // Remote failures are printed only when Toolbox.isRemoteServer is true and are
            // otherwise silent. Callers of addTrustedCertificate cannot tell a failed remote call
            // from a success.
            if (Toolbox.isRemoteServer()) {
                System.err.println("isTrusted: " + ce.toString());
            }
        }
    }

    /**
     * Removes a certificate from being marked as trusted in the key store.
     */

    public static void removeTrustedCertificate(CrossworksCertificate cert)
            throws Exception {
        logDebug("[debugcerts] entered: SecurityHelper.removeTrustedCert()");

        if (isRemoteMode()) {
            removeTrustedCertificateRemote(cert);
        } else {
            removeTrustedCertificateLocal(cert);
        }
    }

    private static void removeTrustedCertificateLocal(CrossworksCertificate cert)
            throws Exception {
        CycloneKeyStore ks = null;
        // Deletes the entry under the same issuer-serial alias that addTrustedCertificateLocal
        // used, then writes the store to disk. Exceptions are printed and rethrown unchanged.
        ks = getRootStore();

        synchronized (lock) {
            try {
                ks.deleteCertificateEntry(getIssuerSerialKey(cert));
                //  Store file to disk.
                ks.store();
            } catch (Exception e) {
                System.out.println(e.toString());
                e.printStackTrace();
                throw e;
            }
        }
    }

    private static void removeTrustedCertificateRemote(CrossworksCertificate cert)
            throws Exception {
        try {
            // Drops the cached root store after the server call; failures are silent unless
            // running as remote server.
            getRemoteStub().removeTrustedCert(cert.getEncoded());
            resetRootStore();
        } catch (Exception ce) {
            if (Toolbox.isRemoteServer()) {
                System.err.println("isTrusted: " + ce.toString());
            }
        }
    }

    /**
     * Removes the given certificate from the certificate store.
     */

    public static void removeCertificate(CrossworksCertificate cert) {
        // Always works on the local certificate store, with no remote dispatch, unlike
        // deleteCertificateByIssuerSerial. A null certificate is ignored, and store errors are
        // logged.
        CertStore store = getCertificateStore();

        if (store == null) {
            return;
        }

        try {
            if (cert != null) {
                store.removeCertificate(cert);
            }
        } catch (Exception ce) {
            System.err.println(ORMStrUtil.formatMessage(ORMLib.getText(
                    "cyc_id_3_198"), ORMUtil.getLocale(), ce));
        }
    }

    /**
     * Removes a certificate from the certificate store.
     *
     * @param bs64
     *            base64 encoded issuer name of the certificate to delete.
     * @param serial
     *            serial number of the certificate to delete.
     */

    public static void deleteCertificateByIssuerSerial(String bs64,
                                                       String serial) {
        logDebug("[debugcerts] entered: SecurityHelper.deleteCertificate()");

        // local or remote processing
        if (isRemoteMode()) {
            deleteCertificateRemote(bs64, serial);
        } else {
            deleteCertificateLocal(bs64, serial);
        }
    }

    private static void deleteCertificateLocal(String bs64, String serial) {
        CertStore store = getCertificateStore();

        if (store == null) {
            return;
        }

        try {
            // The lookup goes back through getCertificateByIssuerSerial, which checks the mode
            // again, pinging the stub, before reaching the local store.
            CrossworksCertificate cert = getCertificateByIssuerSerial(bs64, serial);

            if (cert != null) {
                store.removeCertificate(cert);
            }
        } catch (Exception ce) {
            System.err.println(ORMStrUtil.formatMessage(ORMLib.getText(
                    "cyc_id_3_198"), ORMUtil.getLocale(), ce));
        }
    }

    private static void deleteCertificateRemote(String bs64, String serial) {
        try {
            // The server receives the Base64 issuer and decimal serial unchanged; failures are
            // printed only.
            getRemoteStub().deleteCertificate(bs64, serial);
        } catch (Exception e) {
            System.err.println(ORMStrUtil.formatMessage(ORMLib.getText(
                    "cyc_id_3_198"), ORMUtil.getLocale(), e));
        }
    }

    /**
     * Creates a self signed certificate in a background thread.
     *
     * @param subjectName
     *            distinguished name of the subject
     * @param keySizeBits
     *            length of the key in bits
     * @param password
     *            password for possible storage of certificate bytes
     * @param callback
     *            to report its completion
     */

    public static void createSelfSignedCertificate(DistinguishedName subjectName,
                                                         int keySizeBits,
                                                         String password,
                                                         CertificatesCallback callback,
                                                         int validYears,
                                                         int usage,
                                                         boolean dual) {
        logDebug("[debugcerts] entered: SecurityHelper.createSelfSignedCertificate()");

        // Returns at once. The worker thread generates the certificate and reports to the
        // callback, so callers must not expect a result on return.
        SelfSignedCertificateThread worker = new SelfSignedCertificateThread(subjectName,
                keySizeBits, password, callback, validYears, usage, dual);
        worker.start();
    }

    /**
     * Creates a certificate by way of Entrust SEP against an enrollment server.
     *
     * @param server
     *            the entrust server DNS name or IP
     * @param port
     *            the entrust port
     * @param username
     *            of the user
     * @param password
     *            associated with the username
     * @param keyPassword
     *            associated with the private key if stored
     * @param context
     *            call back context
     */

    public static void createEntrustSEPCertificate(String server,
                                                         int port,
                                                         String username,
                                                         String password,
                                                         String keyPassword,
                                                         CertificatesCallback context
                                                        ) {
        logDebug("[debugcerts] entered: SecurityHelper.createtEntrustSEPCertificate()");

        // Username, password and server address form the request parameters. The label
        // "Entrust/SEP" tells the worker which authority it is dealing with.
        CmpCertificateParameters requestGenerator = new CmpCertificateParameters(username, password,
                new PkiAddress(server, port));
        CertificateGeneratorThread worker = new CertificateGeneratorThread("Entrust/SEP",
                requestGenerator, keyPassword, context);
        worker.start();
    }

    /**
     * Updates a certificate by way of Entrust SEP against an enrollment server
     * using the existing key pair.
     *
     * @param server
     *            the entrust server DNS name or IP
     * @param port
     *            the entrust port
     * @param keyPassword
     *            associated with the private key if stored
     * @param context
     *            call back context
     */

    public static void updateEntrustSEPCertificate(String server,
                                                         int port,
                                                         String keyPassword,
                                                         CertificatesCallback context,
                                                         CrossworksCertificate signingCertificate,
                                                         PrivateKey key,
                                                         CrossworksCertificate certificate
                                                        ) {
        logDebug("[debugcerts] entered: SecurityHelper.updatetEntrustSEPCertificate()");

        // The existing certificate, signing certificate and key replace the credentials. The
        // thread also receives them directly along with the request parameters.
        CmpCertificateUpdateParameters requestGenerator = new CmpCertificateUpdateParameters(certificate, signingCertificate, key, new PkiAddress(server, port));
        CertificateUpdateThread worker = new CertificateUpdateThread("Entrust/SEP",
                requestGenerator, keyPassword, context, signingCertificate, key, certificate);
        worker.start();
    }

    /**
     * Creates a certificate by way of Entrust CMP against an enrollment server.
     *
     * @param server
     *            the entrust server DNS name or IP
     * @param port
     *            the entrust port
     * @param username
     *            of the user
     * @param password
     *            associated with the username
     * @param keyPassword
     *            associated with the private key if stored
     * @param context
     *            call back context
     */

    public static void createEntrustCMPCertificate(String server,
                                                         int port,
                                                         String username,
                                                         String password,
                                                         String keyPassword,
                                                         CertificatesCallback context
                                                    ) {
        logDebug("[debugcerts] entered: SecurityHelper.createEntrustCMPCertificate()");

        // Uses the same parameter type as the SEP variant; only the authority label passed to the
        // worker differs.
        CmpCertificateParameters requestGenerator = new CmpCertificateParameters(username, password,
                new PkiAddress(server, port));
        CertificateGeneratorThread worker = new CertificateGeneratorThread("Entrust/CMP",
                requestGenerator, keyPassword, context);
        worker.start();
    }

    /**
     * Updates a certificate by way of Entrust CMP against an enrollment server.
     *
     * @param server
     *            the entrust server DNS name or IP
     * @param port
     *            the entrust port
     * @param keyPassword
     *            associated with the private key if stored
     * @param context
     *            call back context
     */

    public static void updateEntrustCMPCertificate(String server,
                                                         int port,
                                                         String keyPassword,
                                                         CertificatesCallback context,
                                                         CrossworksCertificate signingCertificate,
                                                         PrivateKey key,
                                                         CrossworksCertificate certificate
                                                    ) {
        logDebug("[debugcerts] entered: SecurityHelper.createEntrustCMPCertificate()");

        // Same construction as updateEntrustSEPCertificate except for the authority label.
        CmpCertificateUpdateParameters requestGenerator = new CmpCertificateUpdateParameters(certificate, signingCertificate, key,
                new PkiAddress(server, port));
        CertificateUpdateThread worker = new CertificateUpdateThread("Entrust/CMP",
                requestGenerator, keyPassword, context, signingCertificate, key, certificate);
        worker.start();
    }

    /**
     * Creates a certificate by way of XKMS against an enrollment server.
     *
     * @param server
     *            the XKMS server
     * @param subjectName
     *            distinguished name of subject to create certificate for
     * @param registrationCode
     *            registration code
     * @param requestingName
     *            name of local requesting entity
     * @param keyPassword
     *            associated with the private key if stored
     * @param context
     *            call back context
     */

    public static void createXKMSCertificate(String server, String subjectName,
                                                   String registrationCode,
                                                   String requestingName,
                                                   String keyPassword,
                                                   CertificatesCallback context) {
        logDebug("[debugcerts] entered: SecurityHelper.createXKMSCertificate()");

        // ManagedCertAttributes takes its arguments in a different order from this method: server,
        // registration code, requesting name, then subject name.
        ManagedCertAttributes requestGenerator = new ManagedCertAttributes(server,
        registrationCode, requestingName, subjectName);
        CertificateGeneratorThread worker = new CertificateGeneratorThread("Verisign/XKMS",
                requestGenerator, keyPassword, context);
        worker.start();
    }

/**
 * Creates a Certificate for RSA Keon
 */
public static void createRSAKeonCertificate(final String server, final int port, final String authToken, final String passcode, final String keyPassword, final CertificatesCallback callback) {
	logDebug( "[debugcerts] entered: SecurityHelper.createRSAKeonCertificate()" );

	// The auth token and passcode fill the username and password slots of the CMP parameters.
	final CmpCertificateParameters requestGenerator = new CmpCertificateParameters( authToken, passcode, new PkiAddress( server, port ));
	
	final CertificateGeneratorThread worker = new CertificateGeneratorThread( "Keon/CMP", requestGenerator, keyPassword, callback );
	worker.start();
}
    
    /**
     * Creates a Certificate for a currently implemented CA.
     *
     * @param requestData
     *            generator for supported CAs
     * @param keyPassword
     *            associated with the private key if stored
     * @param context
     *            call back context
     */

    public static void createCertificate(String authorityName,
                                               CertStorable requestData,
                                               String keyPassword,
                                               CertificatesCallback context) {
        logDebug("[debugcerts] entered: SecurityHelper.createCertificate()");

        // The caller supplies both the authority label and the ready-made request data; this
        // method only starts the worker.
        CertificateGeneratorThread worker = new CertificateGeneratorThread(authorityName,
                requestData, keyPassword, context);
        worker.start();
    }

    /**
     * Returns the used primary and unique key for certificate retrieval.  These
     * values are stored by Base64(IssuerValue) + "_" + Base64(SerialValue).
     *
     * @param cert
     *            certificate to find the issuer and serial from
     * @return <Base64 Issuer> "_" <Base64Serial>
     */

    public static String getIssuerSerialKey(CrossworksCertificate cert) {
        logDebug("[debugcerts] entered: SecurityHelper.getBase64IssuerAndSerialNumber()");

        // A null certificate gives a null key rather than the text produced by
        // encodeIssuerAndSerial.
        if (cert == null) {
            return null;
        }

        return encodeIssuerAndSerial(cert.getIssuer(),
                cert.getSerialNumber());
    }

    public static String encodeIssuerAndSerial(DistinguishedName issuerName,
                                               BigInteger serialNumber) {
        logDebug("[debugcerts] entered: SecurityHelper.getBase64IssuerAndSerialNumber()");

        String bsIssuer = null;
        String bsSerial = null;

        try {
            // Worked example: serial 255 has toByteArray {0x00, 0xFF} and encodes to "AP8=";
            // serial 1 has {0x01} and encodes to "AQ==". If encoding throws, the failed part stays
            // null and the concatenation renders it as the text null.
            bsIssuer = Base64.encodeWithoutLineSuffix(issuerName.getEncoded());
            bsSerial = Base64.encodeWithoutLineSuffix(serialNumber.toByteArray());
        } catch (Exception e) {
        }

        return bsIssuer + "_" + bsSerial;
    }

    /**
     * Opens and returns the crossworks Key Store.
     *
     * @return the crossworks key store
     */

    public static CycloneKeyStore getKeyStore() {
        logDebug("[debugcerts] entered: SecurityHelper.getKeyStore() null");

        // A null alias selects the single defaultStore slot in openKeyStore.
        return getKeyStoreNamed(null);
    }

    /**
     * Opens and returns the crossworks Key Store for the given alias.
     *
     * @return the crossworks key store
     */

    public static CycloneKeyStore getKeyStoreNamed(String storeName) {
        // The file name always comes from getKeyStoreName; the parameter only chooses the alias
        // and cache slot.
        return openKeyStore(getKeyStoreName(), storeName);
    }
    
    /**
     * Opens and returns the crossworks Key Store, caching it by alias.
     *
     * @return the crossworks key store
     */

    public static CycloneKeyStore openKeyStore(final String storeName, final String alias ) {
        logDebug("[debugcerts] entered: SecurityHelper.getKeyStore() " + alias);
        logDebug("[debugcerts] entered: SecurityHelper.getKeyStore() " + storeName);

        CycloneKeyStore ks = null;

        // A null alias uses defaultStore; a non-null alias uses keyStoreCache. Both caches are
        // keyed without the store name, so storeName matters only when a store is first created.
        synchronized(lock) {
        	if( alias == null ) {
	            if( defaultStore != null ) {
        	        return defaultStore;
	            }
        	} else {
        		ks = (CycloneKeyStore) keyStoreCache.get( alias );
        	}

            try {	
            	// Creation and caching happen under lock, so two threads asking for the same alias
            	// end up sharing one instance.
            	if( ks == null ) {
		            ks = new CycloneKeyStore( storeName, alias, getKeyStorePassword() );
        	        if( alias == null ) {
	                	defaultStore = ks;
                	} else {
                		keyStoreCache.put( alias, ks );
                	}
	            }
            } catch (KeyStoreException ce) {
                // A KeyStoreException is logged, nothing is cached and null is returned, so the
                // next call tries to open the store again.
                System.out.println("SecurityHelper.getKeyStore(): " +
                        ce.toString());
            }
        }

        return ks;
    }

    /**
     * Returns a keypair of the specified length.
     *
     * @param keySizeBits
     *            key size in bits
     */

    public static KeyPair generateRSAKeyPair(final int keySizeBits) {
        logDebug("[debugcerts] entered: SecurityHelper.generateRSAKeyPair()");

        try {
            // Uses a fresh SecureRandom for each pair. Null is returned only when no RSA provider
            // exists. An unsupported size throws InvalidParameterException from initialize, which
            // is a runtime exception and is not caught here.
            SecureRandom random = new SecureRandom();
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(keySizeBits, random);

            return generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Reinitializes the root store.
     */

    public static void resetRootStore() {
        logDebug("[debugcerts] entered: SecurityHelper.initRootStore()");

        synchronized (lock) {
            // Only this field is cleared. The next getRootStore calls getKeyStoreNamed("admin"),
            // and openKeyStore returns the instance already held in keyStoreCache under admin when
            // one exists.
            rootStore = null;
        }
    }

    /**
     * Opens the root key store.
     */

    private static CycloneKeyStore getRootStore() {
        logDebug("[debugcerts] entered: SecurityHelper.getRootStore()");

        try {
            synchronized (lock) {
            	// The admin store is fetched once and then reused until resetRootStore or
            	// savePrivateKeyLocal clears the field.
            	if( rootStore == null ) {
                	rootStore = getKeyStoreNamed("admin");
                }
                return rootStore;
            }
        } catch (Exception e) {
            // Any exception while opening is logged and gives null. openKeyStore also returns null
            // on KeyStoreException, and that null is stored and returned as well.
            System.out.println(ORMStrUtil.formatMessage(
                    ORMLib.getText("cyc_id_3_200"), ORMUtil.getLocale(), e.toString()));

            return null;
        }
    }

    /**
     * Returns all trusted certificates in the key store as a vector in no
     * specific order.
     */

    public static Vector getRootStoreCertificates2() {
        logDebug("[debugcerts] entered: SecurityHelper.getRootStoreCertificates()");

        if (isRemoteMode()) {
            return getRootStoreCertificatesRemote();
        }

        return getRootStoreCertificatesLocal();
    }

    private static Vector getRootStoreCertificatesLocal() {
        Vector rootStoreCerts = new Vector();
        CycloneKeyStore ks = getRootStore();

        if (ks != null) {
            try {
                // Walks every alias and collects only certificate entries, skipping key entries.
                // Each certificate is rebuilt from its encoded bytes. A failing alias is logged
                // and skipped, so one bad entry doesn't drop the rest.
                for (final Enumeration e = ks.aliases(); e.hasMoreElements();) {
                    final String keyAlias = (String) e.nextElement();

                    try {
                        if (ks.isCertificateEntry(keyAlias)) {
                            Certificate cert = ks.getCertificate(keyAlias);
                            rootStoreCerts.addElement(new CrossworksCertificate(
                                    cert.getEncoded()));
                        }
                    } catch (Exception ex) {
                        System.out.println("getRootStoreCertificates: " +
                                keyAlias + ": " + ex.toString());
                    }
                }
            } catch (KeyStoreException ce) {
                // If enumerating aliases fails, the vector holds whatever was collected so far.
                // The local path never returns null, unlike the remote path, which returns null on
                // failure.
                System.out.println("getRootStoreCertificates: " + ce.toString());
            }
        }

        return rootStoreCerts;
    }

    private static Vector getRootStoreCertificatesRemote() {
        Vector rootStoreCerts = null;

        try {
            byte[][] remoteCerts = getRemoteStub().getRootStoreCertificates();
            rootStoreCerts = new Vector();

            for (int i = 0; i < remoteCerts.length; i++) {
                rootStoreCerts.addElement(new CrossworksCertificate(remoteCerts[i]));
            }

            // After reading from the server, the cached root store is dropped so later local
            // lookups fetch it again.
            resetRootStore();
        } catch (Exception ce) {
            if (Toolbox.isRemoteServer()) {
                System.err.println("getRootStoreCertificates: " +
                        ce.toString());
            }
        }

        return rootStoreCerts;
    }

    /**
     * Returns the key pair associated with the given certificate.
     *
     * @param keyPassword
     *            - password associated with the key
     * @param certName
     *            - name the private key is stored under
     * @param cert
     *            - certificate containing the public data
     * @return a pair of private and public keys
     */

    public static KeyPair getKeyPair2(String keyPassword,
                                      String certName,
                                      CrossworksCertificate cert)
            throws KeyStoreException {
        logDebug("[debugcerts] entered: SecurityHelper.getKeyPair()");

        if (isRemoteMode()) {
            return getKeyPairRemote(keyPassword, certName, cert);
        }

        return getKeyPairLocal(keyPassword, certName, cert);
    }

    private static KeyPair getKeyPairLocal(String keyPassword,
                                           String certName,
                                           CrossworksCertificate cert)
            throws KeyStoreException {
        // The private key comes from the key store under certName, unlocked with keyPassword. The
        // public key comes from the certificate itself.
        PrivateKey priv = getPrivateKey2(keyPassword, certName);
        PublicKey pub = cert.getPublicKey();

        return new KeyPair(pub, priv);
    }

    private static KeyPair getKeyPairRemote(String keyPassword,
                                            String certName,
                                            CrossworksCertificate cert) {
        KeyPair keyPair = null;

        try {
            // The server returns keys[0] as a PKCS#8 private key and keys[1] as an X.509 public
            // key, both decoded as RSA. Any failure gives null.
            byte[][] keys = getRemoteStub().getKeyPair(keyPassword,
                    certName, cert.getEncoded());
            PKCS8EncodedKeySpec priSpec = new PKCS8EncodedKeySpec(keys[0]);
            X509EncodedKeySpec pubSpec = new X509EncodedKeySpec(keys[1]);
            KeyFactory rsaky = KeyFactory.getInstance("RSA");
            PrivateKey priv = rsaky.generatePrivate(priSpec);
            PublicKey pub = rsaky.generatePublic(pubSpec);
            keyPair = new KeyPair(pub, priv);
        } catch (Exception ce) {
            if (Toolbox.isRemoteServer()) {
                System.err.println("getKeyPair: " + ce.toString());
            }
        }

        return keyPair;
    }

    /**
     * Exports the given certificate into a binary file.
     *
     * @param cert
     *            certificate to export
     * @param filename
     *            name of the file to export the data into
     * @return success or failure
     */

    public static boolean exportCertificate(CrossworksCertificate cert,
                                            String filename) {
        // Writes the raw DER of the single certificate, not a p7c chain. Any failure returns
        // false, and the stream is closed in finally whether or not the write succeeded.
        boolean exportStatus = false;
        FileOutputStream fis = null;

        try {
            fis = new FileOutputStream(filename);
            fis.write(cert.getEncoded());

            exportStatus = true;
        } catch (Exception ce) {
            System.out.println(ce.toString());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }

        return exportStatus;
    }

    /**
     * Exports a certificate to a file of p7c format.
     *
     * @param cert
     *            certificate to export
     * @param filename
     *            name of the file to export the data into
     * @param binary
     *            encoding flag passed on to the p7c encoder
     * @return success or failure
     */

    public static boolean exportCertificateBinary(CrossworksCertificate cert,
                                                  String filename,
                                                  boolean binary) {
        if (isRemoteMode()) {
            return exportCertificateRemote(cert, filename, binary);
        }

        return exportCertificateLocal(cert, filename, binary);
    }

    private static boolean exportCertificateLocal(CrossworksCertificate cert,
                                                  String filename,
                                                  boolean binary) {
        boolean exportStatus = false;
        FileOutputStream fis = null;

        try {
            fis = new FileOutputStream(filename);
            // KeyStoreHelper encodes the chain for the certificate, with the binary flag choosing
            // its encoding. Failures print a stack trace and return false.
            fis.write(KeyStoreHelper.getInstance().encodeCertificateChain(
                    cert, binary));
            exportStatus = true;
        } catch (Exception ce) {
            ce.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }

        return exportStatus;
    }

    private static boolean exportCertificateRemote(CrossworksCertificate cert,
                                                   String filename,
                                                   boolean binary) {
        boolean exportStatus = false;
        FileOutputStream fis = null;

        try {
            // The certificate itself is not sent. The server locates it by issuer-serial alias and
            // usage type and returns the p7c bytes to write.
            String alias = getIssuerSerialKey(cert);
            int usage = getKeyUsageType(cert);
            byte[] p7cBytes = getRemoteStub().convertCertToP7c(alias, usage,
                    binary);

            fis = new FileOutputStream(filename);
            fis.write(p7cBytes);
            exportStatus = true;
        } catch (Exception ce) {
            reportRemoteError(ce);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }

        return exportStatus;
    }

    public static byte[] getPKCS12Bytes(CrossworksCertificate cert, String password,
                                        String keyPassword) {
        // A null key password is replaced by the secret stored for the certificate in the
        // database.
        if (keyPassword == null) {
            keyPassword = getStoredSecret(cert);
        }

        if (isRemoteMode()) {
            try {
                String certKey = getIssuerSerialKey(cert);
                int usage = getKeyUsageType(cert);

                // The server locates the certificate by alias and usage and builds the PKCS#12
                // bytes. Both modes return null on failure.
                return getRemoteStub().convertCertToP12(certKey, usage, password,
                        keyPassword);
            } catch (Exception ce) {
                reportRemoteError(ce);
            }
        } else {
            try {
                return KeyStoreHelper.getInstance().exportKey(cert, password,
                        keyPassword);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static CrossworksCertificate importPKCS12Bytes(byte[] certBytes,
                                                     String password,
                                                     String keyPassword) {
        CrossworksCertificate cert = null;

        if (isRemoteMode()) {
            try {
                byte[] remoteCert = getRemoteStub().importP12KeysAndCerts(certBytes,
                        password, keyPassword);
                cert = new CrossworksCertificate(remoteCert);
            } catch (Exception ce) {
                reportRemoteError(ce);
            }
        } else {
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(certBytes);

                byte[] localCertBytes = KeyStoreHelper.getInstance().importPkcs12(bais,
                        password, keyPassword);
                cert = new CrossworksCertificate(localCertBytes);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // After a successful import, keyPassword is saved as the certificate's secret in rows
        // whose column 2563 equals 1. On a failed import nothing is written and null is returned.
        if (cert != null) {
            setStoredSecret(cert, keyPassword);
        }

        return cert;
    }

    /**
     * Exports the certificate and its key into a PKCS#12 file.
     *
     * @param cert
     *            certificate to export
     * @param filePath
     *            name of the file to export the data into
     * @param password
     *            password for the exported data
     * @param keyPassword
     *            password of the stored key; the stored secret is used if null
     * @return success or failure
     */

    public static boolean exportPKCS12File(CrossworksCertificate cert,
                                           String filePath, String password,
                                           String keyPassword) {
        if (isRemoteMode()) {
            return exportPKCS12Remote(cert, filePath, password, keyPassword);
        }

        return exportPKCS12Local(cert, filePath, password, keyPassword);
    }

    private static boolean exportPKCS12Local(CrossworksCertificate cert,
                                             String filePath, String password,
                                             String keyPassword) {
        // A null key password falls back to the stored secret before the export.
        if (keyPassword == null) {
            keyPassword = getStoredSecret(cert);
        }

        boolean exportStatus = false;
        FileOutputStream fis = null;

        try {
            // The file is created before the export runs, so a failure inside exportKey still
            // leaves a file behind while returning false.
            fis = new FileOutputStream(filePath);
            fis.write(KeyStoreHelper.getInstance().exportKey(cert, password,
                    keyPassword));
            exportStatus = true;
        } catch (Exception ce) {
            ce.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }

        return exportStatus;
    }

    private static boolean exportPKCS12Remote(CrossworksCertificate cert,
                                              String filePath, String password,
                                              String keyPassword) {
        if (keyPassword == null) {
            keyPassword = getStoredSecret(cert);
        }

        boolean exportStatus = false;
        FileOutputStream fis = null;

        try {
            // The output file is opened before the remote conversion, so a failed server call
            // still leaves a created file while returning false.
            fis = new FileOutputStream(filePath);

            String certKey = getIssuerSerialKey(cert);
            int usage = getKeyUsageType(cert);

            fis.write(getRemoteStub().convertCertToP12(certKey, usage, password,
                    keyPassword));
            exportStatus = true;
        } catch (Exception ce) {
            reportRemoteError(ce);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }

        return exportStatus;
    }

    public static CrossworksCertificate importPKCS12File(String certFilePath,
                                                    String password,
                                                    String keyPassword)
            throws Exception {
        CrossworksCertificate cert = null;

        // Unlike importPKCS12Bytes, exceptions propagate to the caller here. The secret is stored
        // only when a certificate came back.
        if (isRemoteMode()) {
            cert = importPKCS12FileRemote(certFilePath, password, keyPassword);
        } else {
            cert = importPKCS12FileLocal(certFilePath, password, keyPassword);
        }

        if (cert != null) {
            setStoredSecret(cert, keyPassword);
        }

        return cert;
    }

    private static CrossworksCertificate importPKCS12FileLocal(String filePath,
                                                          String password,
                                                          String keyPassword)
            throws Exception {
        // KeyStoreHelper reads the file itself and returns the DER of the imported certificate.
        byte[] fileBytes = KeyStoreHelper.getInstance().importPkcs12File(filePath,
                password, keyPassword);

        return new CrossworksCertificate(fileBytes);
    }

    private static CrossworksCertificate importPKCS12FileRemote(String filePath,
                                                           String password,
                                                           String keyPassword)
            throws Exception {
        // The stub takes bytes, so the whole file is read into memory in 1024-byte chunks. The
        // file is closed in finally, before the remote call.
        FileInputStream fis = new FileInputStream(filePath);
        byte[] p12Bytes = null;

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;

            while ((len = fis.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }

            p12Bytes = bos.toByteArray();
        } finally {
            fis.close();
        }

        byte[] certBytes = getRemoteStub().importP12KeysAndCerts(p12Bytes,
                password, keyPassword);
        CrossworksCertificate cert = new CrossworksCertificate(certBytes);

        return cert;
    }

    /**
     * Returns a randomized string if the given param is empty or null.
     *
     * @param input -
     *            string to randomize if empty.
     * @return a string that is not null or empty
     */

    public static String randomIfEmpty(String input) {
        // Null and "" both trigger generation. 16 random bytes read as an unsigned number give a
        // decimal string from 0 to 2^128 − 1, at most 39 digits. Leading zero bytes shorten it:
        // fifteen zero bytes followed by 0x01 give "1".
        if ((input == null) || (input.length() == 0)) {
            Random passwordGenerator = new SecureRandom();
            byte[] passBytes = new byte[16];
            passwordGenerator.nextBytes(passBytes);
            input = new BigInteger(1, passBytes).toString();
        }

        return input;
    }

    /**
     * Saves the cert store.
     */

    public static void saveCertStore()
            throws CertStoreException {
        logDebug("[debugcerts] entered: SecurityHelper.saveCertStore()");

        if (isRemoteMode()) {
            saveCertStoreRemote();
        } else {
            saveCertStoreLocal();
        }
    }

    private static void saveCertStoreLocal()
            throws CertStoreException {
        CertStore store = getCertificateStore();

        if (store == null) {
            return;
        }

        // commit persists pending changes. When no store is open, the method returns without
        // error.
        store.commit();
    }

    private static void saveCertStoreRemote() {
        try {
            getRemoteStub().saveCertStore();
        } catch (Exception ce) {
            System.err.println("saveCertStore: " + ce.toString());
        }
    }

    public static void savePrivateKey2(String key, String certKey,
                                      PrivateKey priv, Certificate[] certs,
                                      int usage)
            throws KeyStoreException {
        if (isRemoteMode()) {
            savePrivateKeyRemote(key, certKey, priv, certs, usage);
        } else {
            savePrivateKeyLocal(key, certKey, priv, certs, usage);
        }
    }

    private static void savePrivateKeyLocal(String key, String certKey,
                                            PrivateKey priv, Certificate[] certs,
                                            int usage)
            throws KeyStoreException {
        // rootStore is cleared after the helper saves, so the next getRootStore fetches it again
        // through openKeyStore.
        KeyStoreHelper.getInstance().savePrivateKey(key, certKey, priv, certs,
                usage);
        rootStore = null;
    }

    private static void savePrivateKeyRemote(String key, String certKey,
                                             PrivateKey priv, Certificate[] certs,
                                             int usage) {
        byte[][] byteCerts = null;

        try {
            // Every certificate is encoded, but only the first is sent to the server together with
            // the encoded private key. An empty array fails at index 0 and is caught with the
            // other errors.
            byteCerts = new byte[certs.length][];

            for (int i = 0; i < certs.length; i++) {
                byteCerts[i] = certs[i].getEncoded();
            }

            getRemoteStub().savePrivateKey(key, certKey, priv.getEncoded(),
                    byteCerts[0], usage);
        } catch (Exception ce) {
            if (Toolbox.isRemoteServer()) {
                System.err.println("savePrivateKey: " + ce.toString());
            }
        }
    }

    public static PrivateKey getPrivateKey2(String key, String certName)
            throws KeyStoreException {
        if (isRemoteMode()) {
            return getPrivateKeyRemote(key, certName);
        }

        return getPrivateKeyLocal(key, certName);
    }

    private static PrivateKey getPrivateKeyLocal(String key, String certName)
            throws KeyStoreException {
        // KeyStoreHelper resolves the key by name and password. KeyStoreException is passed
        // straight to the caller.
        return KeyStoreHelper.getInstance().getPrivateKey(key, certName);
    }

    private static PrivateKey getPrivateKeyRemote(String key, String certName) {
        RSAPrivateKey priv = null;

        try {
            // The server returns encoded key bytes, which are wrapped in RSAPrivateKey. A failure
            // is reported through reportRemoteError and gives null.
            byte[] remotePrivate = getRemoteStub().getPrivateKey(key, certName);
            priv = new RSAPrivateKey(remotePrivate);
        } catch (Exception ce) {
            reportRemoteError(ce);
        }

        return priv;
    }

    /**
     * Generates a pair of self signed certificates and imports them.
     *
     * @param keyPassword
     *            secret for storing the keys
     * @param subject
     *            the name of the certificate
     * @param keySize
     *            size of key to be used
     */

    public static CrossworksCertificate[] generateDualSelfSignedCertificates2(String keyPassword,
                                                               DistinguishedName subject,
                                                               int keySize,
                                                               int validInYears,
                                                               int usageType,
                                                               String keyStoreName)
            throws Exception {
        if (isRemoteMode()) {
            return generateDualSelfSignedCertificatesRemote(keyPassword,
                    subject, keySize, validInYears, usageType, keyStoreName);
        }

        return generateDualSelfSignedCertificatesLocal(keyPassword, subject,
                keySize, validInYears, usageType, keyStoreName);
    }

    private static CrossworksCertificate[] generateDualSelfSignedCertificatesLocal(String keyPassword,
                                                                        DistinguishedName subject,
                                                                        int keySize,
                                                                        int validInYears,
                                                                        int usageType,
                                                                        String keyStoreName)
            throws Exception {
        CrossworksCertificate[] certs = new CrossworksCertificate[2];
        // The same keySize is passed for both keys. The two certificates come back in the order
        // the helper returns them, and that order is kept.
        byte[][] byteCerts = KeyStoreHelper.getInstance().generateDualSelfSignedCertificates(keyPassword,
                subject, usageType, keySize, keySize, keyStoreName);

        certs[0] = new CrossworksCertificate(byteCerts[0]);
        certs[1] = new CrossworksCertificate(byteCerts[1]);

        return certs;
    }

    private static CrossworksCertificate[] generateDualSelfSignedCertificatesRemote(String keyPassword,
                                                                         DistinguishedName subject,
                                                                         int keySize,
                                                                         int validInYears,
                                                                         int usageType,
                                                                         String keyStoreName)
            throws Exception {
        CrossworksCertificate[] certs = new CrossworksCertificate[2];
        // The remote parameter order differs: keySize, keyStoreName, validInYears, usageType. The
        // subject is sent as its encoded name.
        byte[][] byteCerts = getRemoteStub().generateDualSelfSignedCertificates(keyPassword,
                subject.getEncoded(), keySize, keyStoreName, validInYears,
                usageType);

        certs[0] = new CrossworksCertificate(byteCerts[0]);
        certs[1] = new CrossworksCertificate(byteCerts[1]);

        return certs;
    }

    /**
     * Generates a self signed certificate and imports it.
     *
     * @param keyPassword
     *            secret for storing the key
     * @param subject
     *            the name of the certificate
     * @param keySize
     *            size of key to be used
     */

    public static CrossworksCertificate generateSingleSelfSignedCertificate2(String keyPassword,
                                                              DistinguishedName subject,
                                                              int keySize,
                                                              int validInYears,
                                                              int usageType,
                                                              String keyStoreName)
            throws Exception {
        if (isRemoteMode()) {
            return generateSingleSelfSignedCertificateRemote(keyPassword,
                    subject, keySize, validInYears, usageType, keyStoreName);
        }

        return generateSingleSelfSignedCertificateLocal(keyPassword, subject,
                keySize, validInYears, usageType, keyStoreName);
    }

    private static CrossworksCertificate generateSingleSelfSignedCertificateLocal(String keyPassword,
                                                                       DistinguishedName subject,
                                                                       int keySize,
                                                                       int validInYears,
                                                                       int usageType,
                                                                       String keyStoreName)
            throws Exception {
        // KeyStoreHelper generates and imports the certificate and returns its DER, which is
        // parsed here.
        byte[] byteCert = KeyStoreHelper.getInstance().generateSelfSignedCertificate(keyPassword,
                subject, keySize, validInYears, usageType, keyStoreName);

        return new CrossworksCertificate(byteCert);
    }

    private static CrossworksCertificate generateSingleSelfSignedCertificateRemote(String keyPassword,
                                                                        DistinguishedName subject,
                                                                        int keySize,
                                                                        int validInYears,
                                                                        int usageType,
                                                                        String keyStoreName)
            throws Exception {
        // Same parameter order as the dual remote call; the subject is sent encoded.
        byte[] byteCert = getRemoteStub().generateSingleSelfSignedCertificate(keyPassword,
                subject.getEncoded(), keySize, keyStoreName, validInYears,
                usageType);

        return new CrossworksCertificate(byteCert);
    }

    /**
     * Reports a remote error.
     *
     * @param re
     *            exception object
     */

    static void reportRemoteError(Exception re) {
        // Acts only when Toolbox.isRemoteServer is true: it prints, then shows a message on the
        // admin frame. Otherwise errors passed here leave no trace.
        if (Toolbox.isRemoteServer()) {
            System.out.println(ORMLib.getText("cyc_id_3_203"));
            re.printStackTrace();
            Dialogs.showMessage(Toolbox.getAdminFrame(),
                    ORMLib.getText("cyc_id_3_204"),
                    ORMLib.getText("cyc_id_3_205"), 0);
        }
    }

    /**
     * Shows a dialog detailing any exception that was caught as a remote
     * processing result.
     *
     * @param e
     *            the exception caught
     */

    private static void showRemoteErrorDialog(Exception e) {
        // A NullPointerException only gets a stack trace and never a dialog.
        if (e instanceof NullPointerException) {
            e.printStackTrace();

            return;
        }

        if (Toolbox.isRemoteServer()) {
            System.out.println(ORMLib.getText("cyc_id_3_209"));
            e.printStackTrace();
            Dialogs.showMessage(Toolbox.getAdminFrame(),
                    ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_210"),
                            ORMUtil.getLocale(), e),
                    ORMLib.getText("cyc_id_3_211"), 0);
        }
    }

    /**
     * Returns the status of if the certificate is self signed.
     *
     * @param cert
     *            certificate to check
     * @return true = self signed; false = signed by a different subject
     */

    public static boolean isSelfSigned(CrossworksCertificate cert) {
        logDebug("[debugcerts] entered: SecurityHelper.isSelfSigned()");

        DistinguishedName subjectName = null;
        DistinguishedName issuerName = null;

        // A null certificate counts as not self-signed.
        if (cert == null) {
            return false;
        }

        subjectName = cert.getSubject();
        issuerName = cert.getIssuer();

        // Decided by subject and issuer name equality alone; the signature is not checked.
        if (subjectName.equals(issuerName)) {
            return true;
        }

        return false;
    }

    /**
     * Returns true if the imported certificate is already in the local rootkey
     * store.
     */

    public static boolean isCertificateEntry2(CrossworksCertificate cert) {
        logDebug("[debugcerts] entered: SecurityHelper.isCertificateEntry()");

        if (isRemoteMode()) {
            return isCertificateEntryRemote(cert);
        }

        return isCertificateEntryLocal(cert);
    }

    private static boolean isCertificateEntryLocal(CrossworksCertificate cert) {
        boolean retVal = false;

        try {
            String issuerSerialKey = getIssuerSerialKey(cert);
            CycloneKeyStore ks = getRootStore();

            // Looks up the issuer-serial alias as a trusted entry in the root store. A
            // KeyStoreException gives false.
            if ((issuerSerialKey != null) && (issuerSerialKey.length() > 0)) {
                retVal = ks.isCertificateEntry(issuerSerialKey);
            }
        } catch (KeyStoreException ce) {
        }

        return retVal;
    }

    private static boolean isCertificateEntryRemote(CrossworksCertificate cert) {
        boolean retVal = false;

        try {
            // Drops the cached root store after asking the server. Failures give false.
            retVal = getRemoteStub().isCertificateEntry(cert.getEncoded());
            resetRootStore();
        } catch (Exception ce) {
            if (Toolbox.isRemoteServer()) {
                System.err.println("isCertificateEntry: " + ce.toString());
            }
        }

        return retVal;
    }

    /**
     * Returns true if the given certificate is already stored in the local root
     * certificate store.
     */

    public static boolean isLocallyStored(CrossworksCertificate cert) {
        // Always checks the local root store, whatever isRemoteMode would choose.
        return isCertificateEntryLocal(cert);
    }

    /**
     * Asks user if they want to trust the certificate.
     *
     * @param cert
     *            certificate to trust or not to trust
     * @return true = yes; false = no;
     */

    public static boolean trustCertificate(CrossworksCertificate cert) {
        logDebug("[debugcerts] entered: SecurityHelper.trustCertificate()");

        DistinguishedName subjectName = null;
        DistinguishedName issuerName = null;

        // There is no null check, so the certificate must be non-null.
        subjectName = cert.getSubject();
        issuerName = cert.getIssuer();

        // Subject and issuer each show their common name, or their organizational unit when the
        // common name is empty. The validity dates are formatted by DateUtil for the message.
        String s = subjectName.getAttributeValue(ObjectID.commonName);

        if ((s == null) || (s.length() == 0)) {
            s = subjectName.getAttributeValue(ObjectID.organizationalUnit);
        }

        String i = issuerName.getAttributeValue(ObjectID.commonName);

        if ((i == null) || (i.length() == 0)) {
            i = issuerName.getAttributeValue(ObjectID.organizationalUnit);
        }

        String from = DateUtil.formatDate(cert.getNotBefore());
        String to = DateUtil.formatDate(cert.getNotAfter());

        String message = ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_201"),
                ORMUtil.getLocale(), s, i, from, to);

        // Returns true only when the confirm dialog answers 0; every other answer counts as no.
        if (Dialogs.showConfirmDialog(Toolbox.getAdminFrame(), message,
                ORMLib.getText("cyc_id_3_202")) == 0) {
            return true;
        }

        return false;
    }

    /**
     * Checks if the certificate is the issuer of any of the passed in
     * certificates.
     *
     * @param cert
     *            certificate to check for being the signer
     * @param certs
     *            list of certificates
     * @return true - issued a certificate in the list; false - otherwise
     */

    public static boolean isSignerCert(CrossworksCertificate cert,
                                       CrossworksCertificate[] certs) {
        logDebug("[debugcerts] entered: SecurityHelper.isSignerCert()");

        boolean retVal = false;
        DistinguishedName subjectName = cert.getSubject();

        // Entries equal to the certificate itself are skipped, so a self-signed certificate
        // doesn't count as issuing itself. Example: for a certificate with subject CN=CA, a list
        // holding that certificate plus a leaf issued by CN=CA gives true because of the leaf.
        // Only names are compared.
        for (int i = 0; i < certs.length; i++) {
            if (!cert.equals(certs[i])) {
                DistinguishedName issuerName = certs[i].getIssuer();

                if (subjectName.equals(issuerName)) {
                    retVal = true;

                    break;
                }
            }
        }

        return retVal;
    }

    /**
     * Checks if the certificate is self signed or a certificate in its chain
     * is trusted.
     *
     * @param cert
     *            to check if trusted in its chain
     * @return true - trusted; false - untrusted
     */

    public static boolean isTrustedInChain(CrossworksCertificate cert)
            throws CertStoreException {
        // A self-signed certificate, judged by name equality, returns true without any trust
        // lookup.
        if (isSelfSigned(cert)) {
            return true;
        }

        // Every chain element is checked through isTrusted2, and the first trusted one returns
        // true. Each check may ping the remote stub again.
        Vector certChain = getCertChain2(cert);

        for (int i = 0; i < certChain.size(); i++) {
            if (isTrusted2((CrossworksCertificate) certChain.elementAt(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns whether the given certificate is in the root key store.
     *
     * @param cert
     *            to check if trusted or not
     * @return true - trusted root key; false - not a trusted root key
     */

    public static boolean isTrusted2(CrossworksCertificate cert) {
        logDebug("[debugcerts] entered: SecurityHelper.isTrusted()");

        if (isRemoteMode()) {
            return isTrustedRemote(cert);
        }

        // Local mode asks the root store whether it holds an alias for this certificate.
        return isAliasTrusted(cert);
    }

    private static boolean isAliasTrusted(CrossworksCertificate cert) {
        if (cert == null) {
            return false;
        }

        try {
            CycloneKeyStore ks = getRootStore();
            // The certificate counts as trusted when the root store returns a non-empty alias for
            // it. A KeyStoreException gives false.
            String certName = ks.getCertificateAlias(cert);

            if ((certName != null) && (certName.length() > 0)) {
                return true;
            }
        } catch (KeyStoreException ce) {
        }

        return false;
    }

    /**
     * Returns the trust status as a remote process.
     *
     * @param cert
     *            to check if trusted
     * @return true - trusted; false - not trusted
     */

    private static boolean isTrustedRemote(CrossworksCertificate cert) {
        if (cert == null) {
            return false;
        }

        try {
            // Drops the cached root store after the server answers. Any failure gives false, with
            // a message only when running as remote server.
            boolean retVal = getRemoteStub().isTrusted(cert.getEncoded());
            resetRootStore();

            return retVal;
        } catch (Exception ce) {
            if (Toolbox.isRemoteServer()) {
                System.err.println("isTrusted: " + ce.toString());

                return false;
            }

            return false;
        }
    }

    /**
     * Returns true if the certificate's key usage includes key encipherment
     * or has no key usage.
     */

    public static boolean isKeyEncipherment(CrossworksCertificate cert) {
        // X.509 keyUsage bit 2 is keyEncipherment. A missing extension gives true, so certificates
        // without key usage pass every usage test in this class.
        boolean[] keyUsages = cert.getKeyUsage();

        if (keyUsages == null) {
            return true;
        }

        return keyUsages[2];
    }

    /**
     * Returns true if the certificate's key usage includes digital signature
     * or has no key usage.
     */

    public static boolean isDigitalSignature(CrossworksCertificate cert) {
        // X.509 keyUsage bit 0 is digitalSignature; a missing extension again gives true.
        boolean[] keyUsages = cert.getKeyUsage();

        if (keyUsages == null) {
            return true;
        }

        return keyUsages[0];
    }

    /**
     * Returns true if the certificate's key usage includes both key
     * encipherment and digital signature, or has no key usage.
     */

    public static boolean isDualKeyUsage(CrossworksCertificate cert) {
        if (cert.getKeyUsage() == null) {
            return true;
        }

        // True only when both bit 0 and bit 2 are set, or when the extension is missing.
        return isDigitalSignature(cert) && isKeyEncipherment(cert);
    }

    /**
     * Returns the usage value based on digital signature and key encipherment.
     *
     * @return USAGE_DUAL, USAGE_ENCRYPTION, USAGE_SIGNATURE or USAGE_OTHER
     *         defined in this class.
     */

    public static int getKeyUsageType(CrossworksCertificate cert) {
        // Dual is checked first because both single tests are also true for dual certificates.
        // Examples: no extension gives DUAL; bits 0 and 2 give DUAL; only bit 2 gives ENCRYPTION;
        // only bit 0 gives SIGNATURE; only bit 1 gives OTHER.
        if (isDualKeyUsage(cert)) {
            return SecurityHelper.USAGE_DUAL;
        } else if (isKeyEncipherment(cert)) {
            return SecurityHelper.USAGE_ENCRYPTION;
        } else if (isDigitalSignature(cert)) {
            return SecurityHelper.USAGE_SIGNATURE;
        } else {
            return SecurityHelper.USAGE_OTHER;
        }
    }

    /**
     * Returns the status of if the given certificate has been marked as trusted
     * in the local key store.
     *
     * @param cert
     *            to check trust for.
     * @return true = trusted false = untrusted
     */

    public static boolean isTrustedLocal(CrossworksCertificate cert) {
        logDebug("[debugcerts] entered: SecurityHelper.isTrustedLocal()");

        if (cert == null) {
            return false;
        }

        try {
            // Same test as isAliasTrusted, but never dispatched remotely.
            CycloneKeyStore ks = getRootStore();
            String certName = ks.getCertificateAlias(cert);

            if ((certName != null) && (certName.length() > 0)) {
                return true;
            }
        } catch (KeyStoreException ce) {
        }

        return false;
    }

    /**
     * Performs the verify method and decrypt method in one call.
     *
     * @param data
     *            to verify and decrypt
     * @param signerCert
     *            certificate used to sign the data
     * @param recipientCert
     *            certificate of the recipient of the data
     * @param recipientKey
     *            private key corresponding with the recipient certificate
     * @param signatures
     *            not used
     * @param signatureCerts
     *            receives the first certificate of the signed data
     * @return decrypted buffer
     * @exception Exception
     *                Thrown after failed processing
     */

    public static VirtualData verifyAndDecrypt(VirtualData data,
                                               CrossworksCertificate signerCert,
                                               CrossworksCertificate recipientCert,
                                               PrivateKey recipientKey,
                                               VirtualData[] signatures,
                                               CrossworksCertificate[] signatureCerts)
            throws Exception {
        logDebug("[debugcerts] entered: SecurityHelper.verifyAndDecrypt()");

        // The outer layer is signed data wrapping enveloped data, the reverse of signAndEncrypt's
        // encrypt-then-sign, so verify must run before decrypt. signatureCerts[0] receives the
        // first certificate embedded in the signed data.
        data.setReadPosMarker(0);
        data = verify(data, signerCert, signatureCerts);

        data = decrypt(data, recipientCert, recipientKey);

        return data;
    }

    /**
     * Performs a SMIME verify on the data passed in.
     *
     * @param data
     *            signed data
     * @return the signed content
     */

    public static VirtualData verify(VirtualData data,
                                     CrossworksCertificate signerCert,
                                     CrossworksCertificate[] certs)
            throws Exception {
        logDebug("[debugcerts] entered: SecurityHelper.verify()");

        // The read marker is reset so parsing starts at the beginning of the buffer, whatever
        // earlier readers consumed.
        data.setReadPosMarker(0);

        ContentInfo2 info = new ContentInfo2(new VirtualDataInputStream(data));

        if (info.getContentType() != ObjectID.pkcs7_signedData) {
            throw new Exception(ORMLib.getText("cyc_id_2_84"));
        }

        // The content must be signed data. The signature is checked against signerCert before any
        // content is copied out. certs needs at least one slot, and the signed data must carry a
        // certificate, because element 0 of each is used below.
        SignedData sd = (SignedData) info.getContent();

        sd.verifySigner(signerCert);

        // retrieve all the data out of the buffer.
        VirtualData vd = new VirtualData();
        // The content is copied in 1024-byte chunks. When there is no content stream, the result
        // is an empty VirtualData.
        InputStream is = sd.getContentStream();
        byte[] buffer = null;

        if (is != null) {
            buffer = new byte[1024];

            int len = 0;

            while ((len = is.read(buffer)) > 0) {
                vd.write(buffer, 0, len);
            }
        }

        // return plaintext
        certs[0] = sd.getCertificates()[0];

        return vd;
    }

    /**
     * Extracts the content of signed data without verifying the signature.
     *
     * @param data
     *            signed data
     * @return the signed content
     */

    public static VirtualData verifyWeak(VirtualData data,
                                         CrossworksCertificate[] certs)
            throws Exception {
        logDebug("[debugcerts] entered: SecurityHelper.verifyWeak()");

        data.setReadPosMarker(0);

        ContentInfo2 info = new ContentInfo2(new VirtualDataInputStream(
                data));

        // The content type is compared by object identifier name. There is no signature check:
        // content and first certificate are extracted exactly as in verify.
        if (!ObjectID.pkcs7_signedData.getName().equals(info.getContentType().getName())) {
            throw new Exception(ORMLib.getText("cyc_id_2_85"));
        }

        SignedData sd = (SignedData) info.getContent();

        // retrieve all the data out of the buffer.
        VirtualData vd = new VirtualData();
        InputStream is = sd.getContentStream();
        byte[] buffer = null;

        if (is != null) {
            buffer = new byte[1024];

            int len = 0;

            while ((len = is.read(buffer)) > 0) {
                vd.write(buffer, 0, len);
            }
        }

        // return plaintext
        certs[0] = sd.getCertificates()[0];

        return vd;
    }

    /**
     * Performs an SMIME decryption on the data passed in.
     *
     * @param data
     *            SMIME cipher text
     * @return the decrypted data
     */

    public static VirtualData decrypt(VirtualData data,
                                      CrossworksCertificate recipientCert,
                                      PrivateKey recipientKey)
            throws Exception {
        logDebug("[debugcerts] entered: SecurityHelper.decrypt()");

        // determine the envelop data and retrieve the encrypted blocks and
        // stream in the decrypted data.
        data.setReadPosMarker(0);

        // The buffer is parsed from position 0 as ContentInfo holding enveloped data.
        VirtualDataInputStream vis = new VirtualDataInputStream(
                data);
        ContentInfo2 epdci = new ContentInfo2(vis);
        EnvelopedDataInfo ev = (EnvelopedDataInfo) epdci.getContent();

        // Decrypts for recipient index 0 with recipientKey, the position where encrypt places its
        // single recipient.
        ContentData cp = (ContentData) ev.decryptRecipient(0, recipientKey);

        // load the decrypted stream into a VirtualData object
        InputStream is1 = cp.getContentStream();
        VirtualData vd1 = new VirtualData();
        int len = 0;
        byte[] buffer = new byte[1024];

        // All decrypted content is buffered in memory before returning.
        while ((len = is1.read(buffer)) > 0) {
            vd1.write(buffer, 0, len);
        }

        return vd1;
    }

    /**
     * Performs an SMIME encrypt then sign on the given input data.
     *
     * @param inputData
     *            Input Virtual Data
     * @param signerCert
     *            certificate used as the identity of the signer
     * @param signerSubject
     *            not used
     * @param recipientCert
     *            certificate the data is encrypted for
     * @param keyPassword
     *            for the private key
     * @param digestAlgorithm
     *            digest algorithm to use
     * @param symmetricAlgorithm
     *            encryption algorithm to use
     * @param keyDissemination
     *            passed on to the encryption
     * @return signed with signature and content encrypted.
     */

    public static VirtualData signAndEncrypt(VirtualData inputData,
                                             CrossworksCertificate signerCert,
                                             CrossworksCertificate signerSubject,
                                             CrossworksCertificate recipientCert,
                                             String keyPassword,
                                             AlgorithmIdentifier digestAlgorithm,
                                             AlgorithmIdentifier symmetricAlgorithm,
                                             int keyDissemination)
            throws Exception {
        logDebug("[debugcerts] entered: SecurityHelper.signAndEncrypt()");

        // The data is encrypted first, and the enveloped result is signed by KeyStoreHelper with
        // the key unlocked by keyPassword and the chosen digest.
        inputData.setReadPosMarker(0);

        // encrypt the data

        VirtualData vdm = encrypt(inputData, recipientCert, symmetricAlgorithm,
                keyDissemination);

        // sign the intermediate data
        vdm = KeyStoreHelper.getInstance().sign(vdm, signerCert, keyPassword,
                digestAlgorithm);

        return vdm;
    }

    /**
     * Performs a SMIME encryption on the given input data.
     *
     * @param inputData
     *            Input Virtual Data
     * @param encryptionCert
     *            the certificate of the recipient
     * @return the enveloped data
     */

    public static VirtualData encrypt(VirtualData inputData,
                                      CrossworksCertificate encryptionCert,
                                      AlgorithmIdentifier symmetricAlgorithm,
                                      int keyDissemination)
            throws Exception {
        logDebug("[debugcerts] entered: SecurityHelper.encrypt()");

        // load and encrypt the data

        inputData.setReadPosMarker(0);

        // Input is read from position 0. The original buffer is left unchanged apart from its read
        // position, and the result goes to a new VirtualData.
        VirtualDataInputStream vdiWrap = new VirtualDataInputStream(
                inputData);

        VirtualData modified = new VirtualData();
        VirtualDataOutputStream vdo = new VirtualDataOutputStream(modified);

        // Exactly one recipient, using RSA key transport to the given certificate. The symmetric
        // algorithm is the caller's choice.
        RecipientInfo info = new RecipientInfo(encryptionCert, AlgorithmIdentifier.rsaEncryption);

        RecipientInfo infoLst[] = new RecipientInfo[1];

        infoLst[0] = info;

        ContentData content = new ContentData(vdiWrap);

        EnvelopedDataInfo ev = new EnvelopedDataInfo(infoLst, content, symmetricAlgorithm);

        // keyDissemination is passed through to the enveloped data before it is wrapped and
        // written.
        ev.unwrapContentKey(keyDissemination);

        ContentInfo2 p = new ContentInfo2(ev);

        p.writeTo(vdo);

        return modified;
    }

    public static VirtualData signData(byte[] dataToSign,
                                       CrossworksCertificate signerCert,
                                       String keyPassword)
            throws Exception {
        if (isRemoteMode()) {
            return signRemote(dataToSign, signerCert, keyPassword);
        } else {
            return signLocal(dataToSign, signerCert, keyPassword);
        }
    }

    private static VirtualData signLocal(byte[] dataToSign,
                                         CrossworksCertificate signerCert,
                                         String keyPassword)
            throws Exception {
        // The local helper is called without a digest argument, unlike signAndEncrypt.
        return KeyStoreHelper.getInstance().sign(new VirtualData(dataToSign),
                signerCert, keyPassword);
    }

    private static VirtualData signRemote(byte[] dataToSign,
                                          CrossworksCertificate signerCert,
                                          String keyPassword)
            throws Exception {
        // The server receives the raw data and encoded certificate and returns the signed bytes.
        byte[] remoteData = getRemoteStub().signMD5(dataToSign,
                signerCert.getEncoded(), keyPassword);

        return new VirtualData(remoteData);
    }

    public static PrivateKey getEncryptionKey3(String keystoreName, String password)
            throws Exception {
        if (isRemoteMode()) {
            return getEncryptionKeyRemote(keystoreName, password);
        } else {
            return getEncryptionKeyLocal(keystoreName, password);
        }
    }

    private static PrivateKey getEncryptionKeyLocal(String keystoreName,
                                                    String password)
            throws KeyStoreException {
        // KeyStoreHelper looks up the encryption key by key store name and password.
        return KeyStoreHelper.getInstance().getEncryptionKey(keystoreName,
                password);
    }

    private static PrivateKey getEncryptionKeyRemote(String keystoreName,
                                                     String password)
            throws Exception {
        // Remote key bytes are wrapped in RSAPrivateKey; failures propagate as exceptions.
        byte[] remoteKey = getRemoteStub().getEncryptionKey(keystoreName,
                password);

        return new RSAPrivateKey(remoteKey);
    }

    public static PrivateKey getSigningKey3(String keystoreName, String password)
            throws Exception {
        if (isRemoteMode()) {
            return getSigningKeyRemote(keystoreName, password);
        } else {
            return getSigningKeyLocal(keystoreName, password);
        }
    }

    private static PrivateKey getSigningKeyLocal(String keystoreName,
                                                 String password)
            throws KeyStoreException {
        // KeyStoreHelper looks up the signing key by key store name and password.
        return KeyStoreHelper.getInstance().getSigningKey(keystoreName, password);
    }

    private static PrivateKey getSigningKeyRemote(String keystoreName,
                                                  String password)
            throws Exception {
        // Remote key bytes are wrapped in RSAPrivateKey; failures propagate as exceptions.
        byte[] remoteKey = getRemoteStub().getSigningKey(keystoreName, password);

        return new RSAPrivateKey(remoteKey);
    }

    public static void closeStores() {
        // getCertificateStore opens the local store first if it isn't open, then
        // closeCertificateStore closes it. In remote mode the close step does nothing, so a store
        // opened here stays open.
        getCertificateStore();
        closeCertificateStore();
    }

    protected static void logDebug(String msg) {
        // Prints only when the DEBUG_CERTS flag is enabled.
        if (DebugFlags.isEnabled(DebugFlags.DEBUG_CERTS)) {
            System.out.println(msg);
        }
    }

    public static boolean isRemoteMode() {
        boolean remote = false;

        logDebug("[debugcerts] Toolbox.isServerMode returning " +
                Toolbox.isServerMode());

        // In server mode the answer is always local. Otherwise a successful ping selects remote,
        // and any exception or error from the ping selects local. The ping runs on every dispatch,
        // so each public call in client mode costs a round trip.
        if (!Toolbox.isServerMode()) {
            try {
                getRemoteStub().ping();
                remote = true;
            } catch (Exception notFound) {
            } catch (Throwable never) {
            }
        }

        logDebug("[debugcerts] SecurityHelper.shouldCallRemote returning " +
                remote);

        return remote;
    }

    public static String getKeyStoreName() {
        // Read once from the keys.db property, with a relative default path as fallback, then
        // cached for every later call.
        if (storeName == null) {
            storeName = DbConfig.getProperty("keys.db");
            if (storeName == null) {
                storeName = "keys/keys.db";
            }
        }
        return storeName;
    }

    public static void setKeyStoreName(String name) {
        // Only the name changes. defaultStore and keyStoreCache are not cleared, so stores already
        // opened keep their file.
        if (name == null)
            throw new IllegalArgumentException("Key store name cannot be null.");

        storeName = name;
    }

    public static char[] getKeyStorePassword() {
        return storePassword;
    }

    public static void setKeyStorePassword(char[] psw) {
        // The caller's array reference is stored as is, so later changes the caller makes to that
        // array are seen by getKeyStorePassword.
        if (psw == null)
            throw new IllegalArgumentException("Key store password cannot be null.");

        storePassword = psw;
    }
}
