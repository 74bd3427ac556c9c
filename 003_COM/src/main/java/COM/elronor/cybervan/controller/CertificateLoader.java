/*
 * Queries the certificate table by partner, status flag and certificate type, resolves each row to
 * a CrossworksCertificate through SecurityHelper, and can load the matching private keys into a
 * Company. The three read methods build the same three-part filter and walk the rows with firstRow
 * and nextRow; loadPartnerCertificates and loadCompanyActiveCertInfo consume what they return.
 * updateCertificate records a newly received certificate as active or invalid, demotes the
 * partner's overlapping active certificates through deactivateOtherCertificates, and can update a
 * logging-table row. The static recordCache is filled while active and valid rows are read, and
 * getKeyStorePassword uses it to skip its query for certificates already seen.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbConstants;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.util.codec.Base64;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.util.Encryption;
import com.elronor.util.VirtualData;

import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The CertificateLoader class fulfills the following responsibilities:
 * <ul>
 * <li>
 * Load a list of valid certificates for reporting purposes.
 * <li>
 * Update certificate table, the logging certificate key reference, and
 * the logging certificate hash with the logging certificate valid
 * flag when signing or encrypting a logged entry/
 * <li>
 * Load security objects of the active certificates and keys.
 * </ul>
 *
 * CrossworksCertificate table columns used: 2560 creation date, 2561 trade partner id,
 * 2562 company id, 2563 certificate type, 2564 key usage, 2565 flags,
 * 2566 source, 2567 serial number, 2568 expiry, 2569 start, 2570 version,
 * 2571 encrypted private key password.
 * CrossworksCertificate flags: 0 unvalidated, 1 valid, 2 active, 3 invalid.
 *
 * @see com.elronor.cybervan.controller.ControllerConstants
 * @see com.elronor.cybervan.db.DbConstants
 */
public class CertificateLoader
    implements ControllerConstants, DbConstants
 {

    /**
     * Shared by all callers and threads. It maps the source string with the serial number string
     * appended to the DbRecord last read for that pair. getActiveCertificates and
     * getValidCertificates put entries and getKeyStorePassword reads them. Nothing here removes an
     * entry, so a later put for the same key replaces the record, and a cached record keeps the
     * values it had when it was read.
     */
    private static Hashtable recordCache = new Hashtable(100);

    public CertificateLoader()
    {
    }

    /**
     * Returns a list of active certificates. 
     * Although certificate visibility is a feature, 
     * this method lists all active certificates, irrespective of 
     * the company ID.
     *
     * @param     partnerId    unique identifier for a partner
     * @param     companyData  company data that receives the private keys, or null
     * @param     type         usage : CrossworksCertificate or key
     */
    public static CrossworksCertificate[] getActiveCertificates(String partnerId, Company companyData, int type) {

        // Holds certificates in row order, including whatever getCertificateByIssuerSerial returns
        // for a row, null included, so callers must skip null elements.
        Vector certList = new Vector();
        try {
            // Create the database objects
            DbTable dbTable = new DbTable(SystemDatabase.dbConnection,
                                          2560);
            // The filter reads flags = 2 (active) AND partner = partnerId AND certificate type =
            // type, joined in the order the conditions are added below.
            WhereClause queryFilter = new WhereClause (dbTable);

            // Active certificates
            queryFilter.addRawColumnCondition (2565,
                                                  WhereClause.EQUALS,
                                                  Integer.toString(2));
            queryFilter.addLogical(WhereClause.AND);

            // Restrict the query to one partner
            queryFilter.addColumnCondition(2561 ,
                                                  WhereClause.EQUALS,
                                                  partnerId);
            queryFilter.addLogical(WhereClause.AND);

            // Restrict the query to type of certificate
            queryFilter.addRawColumnCondition (2563,
                                                  WhereClause.EQUALS,
                                                  Integer.toString(type));

            dbTable.setFilter (queryFilter);

            DbRecord dbRec = null;

            dbTable.selectAll();
            // selectAll runs the filtered query; firstRow and then nextRow return null after the
            // last row, which ends the loop.
            dbRec = dbTable.firstRow();

            while (dbRec != null) {
                // Add the certificate to the list
                CrossworksCertificate cert =
                    SecurityHelper.getCertificateByIssuerSerial(dbRec.getValue(2566),
                    dbRec.getValue(2567));
                // The certificate is added before the null check, which is why
                // loadPartnerCertificates skips null elements of the returned array.
                certList.add (cert);
                // Keys are loaded only when a Company was passed and the certificate resolved.
                // Each load overwrites the company's keys for the usages it covers, so with
                // several active rows the last one read for each usage wins. An exception other
                // than KeyStoreException thrown by the load ends the loop through the outer catch.
                if (companyData != null && cert != null)  {
                    int keyType = SecurityHelper.getKeyUsageType(cert);
                    // The stored private-key password in column 2571 is decrypted with the Toolbox
                    // GUID, the same call the other read methods and getKeyStorePassword use.
                    String keyPwd = Encryption.decrypt(Toolbox.getGuid(),
                                               dbRec.getValue(2571));
                    String keyStore = SecurityHelper.getIssuerSerialKey(cert);
                    // Without a key store name no keys are loaded, but the certificate stays in
                    // the list.
                    if (keyStore != null) {
                        loadCompanyActiveCertInfo(companyData, keyPwd, keyStore, keyType);
                    }
                }
                // Cached for every row, also one whose certificate did not resolve, so
                // getKeyStorePassword can answer from memory later.
                recordCache.put(dbRec.getValue(2566) +
                                dbRec.getValue(2567), dbRec);
                dbRec = dbTable.nextRow();
            }
       } catch (Exception ce) {
            // Any failure in the query or the loop is logged with the partner id and company, and
            // the certificates gathered before the failure are still returned.
            EventLogger.logEvent(companyData,
                                           null,
                                           EventConstants.SOURCE_SERVER,
                                           "SystemDatabase",
                                           "getActiveCertificates",
                                            partnerId,
                                           7034,
                                           "Check validity of certificate",
                                           null,
                                           ce,
                                           true);
        }

        // Passing a zero-length typed array yields an CrossworksCertificate[], empty when nothing
        // matched or the query failed at once. After an exception, the certificates collected so
        // far are returned.
        return (CrossworksCertificate[]) certList.toArray (new
            CrossworksCertificate[0]);
    }

    /**
     * Loads the active certificate-related information into the company data.
     *
     * @param     companyData     reference to the company data
     * @param     activeCertKey   password of the private key
     * @param     activeCertBody  key store name of the certificate
     * @param     typeOfKey       key usage of the certificate (1, 2 or 3 for both)
     * @exception Exception indicates invalid certificate information
     */
    public static void loadCompanyActiveCertInfo(Company companyData,
        String activeCertKey, String activeCertBody,
        int typeOfKey) throws Exception {
        // A null password means the keys cannot be opened; the event is logged and the company
        // data is left unchanged.
        if (activeCertKey == null) {
            EventLogger.logEvent(null,
                                           null,
                                           EventConstants.SOURCE_SERVER,
                                           "SystemDatabase",
                                           "loadCompanyActiveCertInfo(2)",
                                           null,
                                           7043,
                                           null,
                                           null,
                                           null,
                                           true);
            return;
        }

        try {
            // Usage 1 loads only the encryption key, 2 only the signing key, and 3 passes both
            // tests and loads both, encryption first. Any other value sets nothing.
            if ((typeOfKey == 3) ||
            (typeOfKey == 1)) {
                PrivateKey dbKey = SecurityHelper.getEncryptionKey3(activeCertBody,
                                                                           activeCertKey);
                // Both the key object and its encoded bytes are stored, replacing whatever an
                // earlier active certificate set.
                companyData.setDecryptionKey(dbKey);
                companyData.setDefaultKeyData(new VirtualData(dbKey.getEncoded()));
                companyData.setKeyAlias(activeCertKey);
            }

            // This branch is inside the same try as the encryption branch, so a KeyStoreException
            // while loading the encryption key of a usage-3 certificate also skips its signing
            // key.
            if ((typeOfKey == 3) ||
                (typeOfKey == 2)) {
                PrivateKey dbKey = SecurityHelper.getSigningKey3(activeCertBody,
                                                                          activeCertKey);
                companyData.setSigningKey(dbKey);
                companyData.setDefaultCertData(new VirtualData(dbKey.getEncoded()));
                companyData.setCertAlias(activeCertKey);
            }
        } catch (KeyStoreException e) {
            // Only KeyStoreException is caught and logged here; other exceptions go to the caller,
            // which in getActiveCertificates ends its loop.
            EventLogger.logEvent(null,
                                           null,
                                           EventConstants.SOURCE_SERVER,
                                           "SystemDatabase",
                                           "loadCompanyActiveCertInfo(3)",
                                           null,
                                           7044,
                                           null,
                                           null,
                                           e,
                                           true);
        }
    }

   

    /**
     * Returns a list of valid certificates. 
     * For private key entries (type 1) the encoded private keys are
     * handed to the company data.
     *
     * @param     partnerId    unique identifier for a partner
     * @param     companyData  company data that receives the private keys, or null
     * @param     type         usage: CrossworksCertificate or key
     */
    public static Vector getValidCertificates (String partnerId, Company companyData, int type) {

        // Holds only the certificates that resolved, in row order; unlike getActiveCertificates,
        // rows whose certificate is null are left out.
        Vector retCert = new Vector();
        // Encoded private-key bytes gathered across all rows, for each type-1 certificate its
        // encryption key before its signing key, handed to the company once the loop ends.
        Vector keyDate = new Vector();
        try {
            // Create the database objects
            DbTable dbTable = new DbTable(SystemDatabase.dbConnection,
                                          2560);
            // Same filter shape as getActiveCertificates but with flag 1, the valid but not active
            // state that deactivateOtherCertificates assigns.
            WhereClause queryFilter = new WhereClause (dbTable);

            // Valid certificates
            queryFilter.addRawColumnCondition (2565,
                                                  WhereClause.EQUALS,
                                                  Integer.toString(1));
            queryFilter.addLogical(WhereClause.AND);

            // Restrict the query to one partner
            queryFilter.addColumnCondition(2561 ,
                                                  WhereClause.EQUALS,
                                                  partnerId);
            queryFilter.addLogical(WhereClause.AND);

            // Restrict the query to type of certificate
            queryFilter.addRawColumnCondition (2563,
                                                  WhereClause.EQUALS,
                                                  Integer.toString(type));

            dbTable.setFilter (queryFilter);

            DbRecord dbRec = null;

            dbTable.selectAll();
            dbRec = dbTable.firstRow();

            // Declared outside the loop and cleared at the start of each row, so values from one
            // row never carry into the next.
            String keyPwd = null;
            String keyStore = null;
            while (dbRec != null) {
                // Add the certificate to the list
                keyPwd = null;
                keyStore = null;
                CrossworksCertificate cert =
                    SecurityHelper.getCertificateByIssuerSerial(dbRec.getValue(2566),
                    dbRec.getValue(2567));
                if (cert != null) {
                    // Private keys are read only when the requested certificate type is 1; for
                    // other types only certificates are collected.
                    if (type == 1) {
                        keyPwd = Encryption.decrypt(Toolbox.getGuid(),
                                               dbRec.getValue(2571));
                        keyStore = SecurityHelper.getIssuerSerialKey(cert);
                        try {
                            // A certificate whose usage covers both encryption and signing
                            // contributes two entries. Usage is read from the certificate itself
                            // here, not from the stored key-usage column.
                            if (SecurityHelper.isKeyEncipherment(cert)) {
                                PrivateKey dbKey = SecurityHelper.getEncryptionKey3(keyStore,
                                                              keyPwd);
                                keyDate.addElement(dbKey.getEncoded());
                            }
                            if (SecurityHelper.isDigitalSignature(cert)) {
                                PrivateKey dbKey = SecurityHelper.getSigningKey3(keyStore,
                                                              keyPwd);
                                keyDate.addElement(dbKey.getEncoded());
                            }
                        } catch(KeyStoreException kse) {
                            // A key that cannot be read only drops that certificate's remaining
                            // keys; the certificate is still added below and the loop goes on.
                            Toolbox.printStackTraceIfDebugMode(kse);
                        }
                    }
                    retCert.addElement (cert);
                }
                // Cached for every row, also those whose certificate did not resolve.
                recordCache.put(dbRec.getValue(2566) +
                                dbRec.getValue(2567), dbRec);
                dbRec = dbTable.nextRow();
            }
            // Runs only after the whole loop succeeds; an exception skips it, so the company keeps
            // its previous key data. With no type-1 rows the company receives an empty Vector.
            if (companyData != null) {
                companyData.setCertificateDatas(keyDate);
            }
            return retCert;
       } catch (Exception ce) {
            EventLogger.logEvent(companyData,
                                           null,
                                           EventConstants.SOURCE_SERVER,
                                           "SystemDatabase",
                                           "getValidCertificates",
                                            partnerId,
                                           7034,
                                           "Check validity of certificate",
                                           null,
                                           ce,
                                           true);
        }
        // Reached only after an exception; the certificates gathered before it are returned.
        return retCert;
    }

    /**
     * Returns a list of unvalidated and invalid certificates. 
     * Although certificate visibility is a feature, 
     * this method lists all invalid certificates, irrespective of 
     * the company ID.
     *
     * @param     partnerId    unique identifier for a partner, or null
     * @param     type         usage: CrossworksCertificate or key
     */
    public static Vector getInvalidCertificates (String partnerId, int type) {

        // Holds unvalidated certificates (flag 0) followed by invalid ones (flag 3); neither pass
        // adds to recordCache.
        Vector retCert = new Vector();
        try {
            // Create the database objects
            DbTable dbTable = new DbTable(SystemDatabase.dbConnection,
                                          2560);
            // First pass: flags = 0 (unvalidated) AND partner = partnerId AND certificate type =
            // type.
            WhereClause queryFilter = new WhereClause (dbTable);

            // Unvalidated certificates
            queryFilter.addRawColumnCondition (2565,
                                                  WhereClause.EQUALS,
                                                  Integer.toString(0));
            queryFilter.addLogical(WhereClause.AND);

            // Restrict the query to one partner
            queryFilter.addColumnCondition(2561 ,
                                                  WhereClause.EQUALS,
                                                  partnerId);
            queryFilter.addLogical(WhereClause.AND);

            // Restrict the query to type of certificate
            queryFilter.addRawColumnCondition (2563,
                                                  WhereClause.EQUALS,
                                                  Integer.toString(type));

            dbTable.setFilter (queryFilter);

            DbRecord dbRec = null;

            dbTable.selectAll();
            dbRec = dbTable.firstRow();

            String keyPwd = null;
            String keyStore = null;
            while (dbRec != null) {
                // Add the certificate to the list
                keyPwd = null;
                keyStore = null;
                CrossworksCertificate cert =
                    SecurityHelper.getCertificateByIssuerSerial(dbRec.getValue(2566),
                    dbRec.getValue(2567));
                if (cert != null) {
                    if (type == 1) {
                        keyPwd = Encryption.decrypt(Toolbox.getGuid(),
                                               dbRec.getValue(2571));
                        keyStore = SecurityHelper.getIssuerSerialKey(cert);
                    }
                    retCert.addElement (cert);
                }
                dbRec = dbTable.nextRow();
            }

            // A fresh WhereClause replaces the first filter on the same DbTable, so the second
            // selectAll reads only invalid rows.
            queryFilter = new WhereClause (dbTable);

            // Invalid certificates
            queryFilter.addRawColumnCondition (2565,
                                                  WhereClause.EQUALS,
                                                  Integer.toString(3));
            queryFilter.addLogical(WhereClause.AND);

            // Restrict the query to one partner
            queryFilter.addColumnCondition(2561 ,
                                                  WhereClause.EQUALS,
                                                  partnerId);
            queryFilter.addLogical(WhereClause.AND);

            // Restrict the query to type of certificate
            queryFilter.addRawColumnCondition (2563,
                                                  WhereClause.EQUALS,
                                                  Integer.toString(type));

            dbTable.setFilter (queryFilter);
            dbTable.selectAll();
            dbRec = dbTable.firstRow();

            keyPwd = null;
            keyStore = null;
            while (dbRec != null) {
                // Add the certificate to the list
                CrossworksCertificate cert =
                    SecurityHelper.getCertificateByIssuerSerial(dbRec.getValue(2566),
                    dbRec.getValue(2567));

                if (type == 1) {
                    keyPwd = Encryption.decrypt(Toolbox.getGuid(),
                                               dbRec.getValue(2571));
                    keyStore = SecurityHelper.getIssuerSerialKey(cert);
               }
               // This second pass adds the certificate without a null check, so the Vector can
               // hold null elements from invalid rows.
               retCert.addElement(cert);
               dbRec = dbTable.nextRow();
            }

            return retCert;
       } catch (Exception ce) {
            EventLogger.logEvent(null,
                                           null,
                                           EventConstants.SOURCE_SERVER,
                                           "SystemDatabase",
                                           "getInvalidCertificates",
                                            partnerId,
                                           7034,
                                           "Check validity of certificate",
                                           null,
                                           ce,
                                           true);
        }
        // If the second query fails, the unvalidated certificates already found are still returned
        // after logging.
        return retCert;
    }


    /**
     * Load the certificate information for partnerRoute objects
     *
     * @param     partnerInfo    partner route info
     * @param     partnerId      unique identifier for a partner
     */
    public static void loadPartnerCertificates(
            Partner partnerInfo,
            String partnerId) {
        // Both certificates are cleared first, so a partner with no active certificate ends up
        // with neither.
        partnerInfo.setEncryptionCertificate((CrossworksCertificate) null);
        partnerInfo.setSigningCertificate((CrossworksCertificate) null);
        // Certificate type 0 is requested and no Company is passed, so no private keys are loaded;
        // the rows are still cached.
        CrossworksCertificate[] tempCerts =
           getActiveCertificates(partnerId,
                                                         null,
                                                         0);

        if (tempCerts == null) return;

        // Later certificates override earlier ones per usage: with an encryption-only certificate
        // followed by one with both usages, both setters end on the second.
        for (int i = 0; i < tempCerts.length; i++) {

            CrossworksCertificate currentCert = tempCerts[i];

            // getActiveCertificates can return null elements for rows that did not resolve.
            if (currentCert == null) {
                continue;
            }

            if (SecurityHelper.isKeyEncipherment(currentCert)) {
                partnerInfo.setEncryptionCertificate(tempCerts[i]);
            }
            if (SecurityHelper.isDigitalSignature(currentCert)) {
                partnerInfo.setSigningCertificate(tempCerts[i]);
            }
        }
    }

    /**
     * Stores a certificate received from a trading partner and, when keyTrackingID is given,
     * updates the matching logging-table row. The method is synchronized on the class, and each
     * select-then-write block also holds the Toolbox single object lock. signDate is not read
     * here.
     */
    public static synchronized void updateCertificate (
                          Company company,
                          CrossworksCertificate aCert,
                          String tradePartnerID,
                          String keyTrackingID,
                          Date signDate,
                          boolean validCert,
                          boolean checkNewCert) throws ControllerException {
        if (DebugFlags.isEnabled(DebugFlags.DEBUG_CERTS)) {
            System.out.println("[debugcerts] entered: SystemDatabase.updateCertificate()");
            System.out.println("[debugcerts]    cert (" + 
                SecurityHelper.getKeyUsageType(aCert) + ") is " + 
                (checkNewCert?("new"):("not new")));
        }

        DbRecord dbRec;
        // A null certificate is ignored: nothing is logged or stored.
        if (aCert == null) {
            return;
        }
        // The arrival is logged for every call with checkNewCert set, before any database work.
        if (checkNewCert) {
            //Log the new certificate received for this trading partner.
            EventLogger.logEvent(company,
                                           null,
                                           EventConstants.SOURCE_SERVER,
                                           "SystemDatabase",
                                           "updateCertificate",
                                           tradePartnerID,
                                           2,
                                           null,
                                           null,
                                           null,
                                           true);
        }
        // The local company for the partner supplies the company id written into a new row.
        CompanyBase localCompany = ControllerState.findCompany(tradePartnerID);
        byte[] keyEncoding = null;
        try {
            // If encoding fails, keyEncoding stays null and the Base64 step below fails too; both
            // failures are only printed in debug mode, and encodedString keeps its initial value.
            keyEncoding = aCert.getEncoded();
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
        }
        String encodedString = ""; /* b64 string */
        try {
            encodedString =
                new String(Base64.encodeWithoutLineSuffix(keyEncoding));
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
        }
        // Only a new, valid, self-signed certificate is added to the trusted certificates; a
        // failure there is printed in debug mode and does not stop the update.
        if (checkNewCert &&
            validCert &&
            SecurityHelper.isSelfSigned(aCert)) {

            try {
                SecurityHelper.addTrustedCertificate(aCert);

            } catch (Exception e) {
                Toolbox.printStackTraceIfDebugMode(e);
            }
        }
        String serialNum = aCert.getSerialNumber().toString();
        int typeOfKey = SecurityHelper.getKeyUsageType(aCert);
        // Without checkNewCert the certificate table is not touched at all, and validCert has no
        // effect.
        if (checkNewCert) {
            DbTable dbTable = new DbTable(SystemDatabase.dbConnection,
                                              2560);
            // The lookup matches serial, source through LIKE_OR_EQUAL and certificate type 0; the
            // flag is not part of the filter, so a row in any state counts as existing.
            WhereClause qf = new WhereClause(dbTable);
            qf.addColumnCondition(2567,
                             WhereClause.EQUALS, serialNum);
            qf.addLogical(WhereClause.AND);
            qf.addColumnCondition(2566,
                             WhereClause.LIKE_OR_EQUAL, encodedString);
            qf.addLogical(WhereClause.AND);
            qf.addRawColumnCondition(2563,
                              WhereClause.EQUALS,
                              Integer.toString(0));
            dbTable.setFilter(qf);
            // Holding the shared lock across the select and the insert keeps two threads that lock
            // the same object from both finding no row and both inserting one.
            synchronized (Toolbox.getSingleObject()) {
                dbTable.selectAll();
                dbRec = dbTable.firstRow();
                if (dbRec == null) {
                    if (DebugFlags.isEnabled(DebugFlags.DEBUG_CERTS)) {
                        System.out.println("[debugcerts]    cert record not found");
                    }
                    dbRec = dbTable.newRow();
                    // Creation time in epoch milliseconds; this value later identifies the row
                    // when its flag is changed.
                    dbRec.setValue(2560,
                                  Long.toString(System.currentTimeMillis()));
                    dbRec.setValue(2561,
                                  tradePartnerID);
                    dbRec.setValue(2562,
                                  localCompany.getCompanyId());
                    // A valid certificate is stored as active (2), any other as invalid (3); a new
                    // row is never stored as unvalidated.
                    if (validCert) {
                        dbRec.setValue(2565,
                                  Integer.toString(2));
                    } else {
                        dbRec.setValue(2565,
                                  Integer.toString(3));
                    }
                    dbRec.setValue(2567,
                                  serialNum);
                    // Validity start and end are stored as epoch-millisecond strings, like the
                    // creation date.
                    dbRec.setValue(2569,
                                  Long.toString(aCert.getNotBeforeCalendar().getTime().getTime()));
                    dbRec.setValue(2568,
                                  Long.toString(aCert.getNotAfterCalendar().getTime().getTime()));
                    dbRec.setValue(2570,
                                  Integer.toString(aCert.getVersion()));
                    // Type 0 matches the lookup filter above and the filter in
                    // deactivateOtherCertificates, so this row is found by both.
                    dbRec.setValue(2563,
                                  Integer.toString(0));
                    dbRec.setValue(2566,
                                  encodedString);
                    dbRec.setValue(2564,
                                  Integer.toString(typeOfKey));
                    // A failed insert throws before any other certificate is changed.
                    if (!dbTable.insertRow(dbRec)) {
                        throw new ControllerException(DocumentDispatcher.logUpdatedCertificateError);
                    }
                    // Only after the new active row exists are the partner's other active
                    // certificates with overlapping usage demoted.
                    if (validCert) {
                        deactivateOtherCertificates(tradePartnerID,
                                        serialNum,
                                        encodedString,
                                        typeOfKey);
                    }
                } else {
                    if (DebugFlags.isEnabled(DebugFlags.DEBUG_CERTS)) {
                        System.out.println("[debugcerts]    cert record found");
                    }
                    // An existing row changes only while it is still unvalidated (0), and then it
                    // becomes invalid (3) even when validCert is true. Active, valid or invalid
                    // rows are left as they are.
                    if (dbRec.getValue(2565).equals(
                        Integer.toString(0))) {
                        // matchDBRec carries only the found row's creation date and newDBRec only
                        // the new flag, so rows are selected by creation date and only the flag is
                        // written.
                        DbRecord newDBRec = dbTable.newRow();
                        DbRecord matchDBRec = dbTable.newRow();
                        matchDBRec.setValue(2560,
                            dbRec.getValue(2560));
                        newDBRec.setValue(2565,
                            Integer.toString(3));
                        if (!dbTable.updateRows(matchDBRec, newDBRec)) {
                            throw new ControllerException(DocumentDispatcher.logUpdatedCertificateError);
                        }
                    }
                }
            }
        } 
        // Runs whatever checkNewCert is. It uses the logging connection, not the system one; when
        // no row has this tracking id nothing happens, while a failed update throws.
        if (keyTrackingID != null) {
            DbTable logTable = new DbTable(
                SystemDatabase.dbLoggingConnection,
                5120);
            WhereClause qf = new WhereClause(logTable);
            qf.addColumnCondition(5135,
                             WhereClause.EQUALS, keyTrackingID);
            logTable.setFilter(qf);
            // The same shared lock guards this select and update.
            synchronized (Toolbox.getSingleObject()) {
                logTable.selectAll();
                dbRec = logTable.firstRow();
                if (dbRec != null) {
                    DbRecord newDBRec = logTable.newRow();
                    DbRecord matchDBRec = logTable.newRow();
                    matchDBRec.setValue(5135,
                        dbRec.getValue(5135));
                    newDBRec.setValue(5127,
                        "99");
                    if (!logTable.updateRows(matchDBRec, newDBRec)) {
                        throw new ControllerException(DocumentDispatcher.logUpdatedCertificateError);
                    }
                }
            }
        }
    }

    /**
     * Marks the partner's other active certificates whose key usage overlaps
     * with this certificate's key usage as valid but no longer active.
     *
     * @param     tradePartnerID    unique identifier for a partner
     * @param     serialNum         serial number string of the certificate
     * @param     encodedString     base64 encoded string of the certificate
     * @param     typeOfKey         key usage of the certificate (1, 2 or 3 for both)
     * @exception ControllerException indicates invalid database update
     */
    private static void deactivateOtherCertificates(
        String tradePartnerID,
        String serialNum, String encodedString, int typeOfKey) throws ControllerException {
        // Selects the partner's active (2) type-0 certificates with a different serial, then
        // narrows them by key usage so only those overlapping the new certificate are demoted.
        DbTable certTable = new DbTable(SystemDatabase.dbConnection,
                                        2560);
        WhereClause qf = new WhereClause(certTable);
        qf.addColumnCondition(2561,
                         WhereClause.EQUALS,
                         tradePartnerID);
        qf.addLogical(WhereClause.AND);
        qf.addRawColumnCondition(2565, WhereClause.EQUALS,
                    Integer.toString(2));
        qf.addLogical(WhereClause.AND);
        qf.addRawColumnCondition(2563,
                       WhereClause.EQUALS,
                       Integer.toString(0));
        qf.addLogical(WhereClause.AND);
        // Only the serial is compared, which excludes the new row itself and also any other row
        // with the same serial but a different source.
        qf.addColumnCondition(2567,
                       WhereClause.NOT_EQUALS,
                       serialNum);
        // Usage 3 overlaps everything, so no usage condition is added. For usage 1 rows with usage
        // 2 are excluded, for usage 2 rows with usage 1. Example: a new encryption certificate (1)
        // demotes active rows with usage 1 or 3 and keeps an active signing-only row (2).
        if (typeOfKey != 3) {
            if (typeOfKey == 1) {
                qf.addLogical(WhereClause.AND);
                qf.addColumnCondition(2564,
                                  WhereClause.NOT_EQUALS,
                                  Integer.toString(2));
            } else if (typeOfKey == 2) {
                qf.addLogical(WhereClause.AND);
                qf.addColumnCondition(2564,
                                  WhereClause.NOT_EQUALS,
                                  Integer.toString(1));
            }
        }
        certTable.setFilter(qf);
        certTable.selectAll();
        DbRecord dbRec = certTable.firstRow();
        // Each matching row is set to valid (1), matched by its creation date; a failed update
        // throws and leaves the rows already changed as they are.
        while (dbRec != null) {
          DbRecord newDBRec = certTable.newRow();
          DbRecord matchDBRec = certTable.newRow();
          matchDBRec.setValue(2560,
                                 dbRec.getValue(2560));
          newDBRec.setValue(2565,
                                 Integer.toString(1));
          if (!certTable.updateRows(matchDBRec, newDBRec)) {
              throw new ControllerException();
          }
          dbRec = certTable.nextRow();
        }
    }


    /**
     * Returns the external keystore password corresponding to the certificate 
     * identified by the source and the serial number string.
     *
     * @param     source              base64 encoded string of certificate
     * @param     serialNumberString  serial number string of certificate
     * @return    String               external keystore password corresponding 
     *                                to the certificate identified by source
     *                                and serialNum
     */
    public static String getKeyStorePassword (String source, String serialNumberString) {
        DbRecord certDbRecord = null;
        String status = null;
        // Uses the same key as the puts in getActiveCertificates and getValidCertificates: source
        // followed directly by serial.
        certDbRecord = (DbRecord)recordCache.
                        get(source +
                            serialNumberString);
        // On a cache miss the row is read by source and serial with no flag or type condition, so
        // a certificate in any state is found; the row read is not added to the cache.
        if (certDbRecord == null) {
            DbTable certTable = new DbTable(SystemDatabase.dbConnection,
                                            2560);
            WhereClause qf = new WhereClause(certTable);
            qf.addColumnCondition(2566,
                           WhereClause.EQUALS,
                           source);
            qf.addLogical(WhereClause.AND);
            qf.addColumnCondition(2567,
                           WhereClause.EQUALS,
                           serialNumberString);
            certTable.setFilter(qf);
            certTable.selectAll();
            certDbRecord = certTable.firstRow();
        }
        // Returns null when no row matches; otherwise the decrypted column 2571, the same value
        // the read methods decrypt.
        if (certDbRecord != null) {
            status = Encryption.decrypt(Toolbox.getGuid(),
                                       certDbRecord.getValue(2571));
        }
        return status;
    }

}
