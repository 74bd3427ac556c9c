package com.elronor.cybervan.document;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.crossworks.util.Base64Util;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.DbQueries;
import com.elronor.cybervan.helper.Toolbox;

import java.util.Vector;

/**
 * CertificateValidator maintains the certificate records in the database
 * (table 2560: field 2560 is the cert ID, 2561 the name, 2563 the type and
 * 2565 the status).
 */

public class CertificateValidator extends DocumentBase
{
   /**
    * Status values stored in field 2565. Only status 2 entries are found by exists, listAll and
    * the name-and-type constructor. Importing with status 2 moves other matching entries to status
    * 1.
    */
   public final static int STATUS_0 = 0;
   public final static int STATUS_1 = 1;
   public final static int STATUS_2 = 2;
   public final static int STATUS_3 = 3;
   /**
    * Type values stored in field 2563 as decimal text, so TYPE_1 is written and matched as "1".
    */
   public final static int TYPE_0 = 0;
   public final static int TYPE_1 = 1;
   public final static int TYPE_2 = 2;
   public final static int TYPE_3 = 3;

   private Row record;
   /**
    * Name key under which deactivateControllerCerts and deactivateControllerCertsOfType find their
    * type 3 and type 2 entries.
    */
   public static final String CONTROLLER_CERT_KEY = "%CONTROLLER_CERT%";

   /**************************************************************************/

   /**
    * Creates a new CertificateValidator for the given cert ID.
    * @param connection - object
    * @param recordKey - either the record key (cert ID) or -1 (take the next ID)
    * @param createNonexistent - if true then create a new certificates table entry
    */
   public CertificateValidator(DBConnect connection,
                               String recordKey,
                               boolean createNonexistent)
   {
      super(connection, "DocumentCertificate");

      // "-1" asks for a fresh ID from newCertificateId. recordKey must not be null, since equals
      // is called on it.
      if (recordKey.equals("-1"))
         recordKey = newCertificateId();

      /* else recordKey is the cert ID */
      Row record = (Row) DbQuery.loadRowByColumn(2560, 2560, recordKey);

      // A new row is built only when the ID lookup finds nothing and creation was asked for.
      // Otherwise a missing ID leaves the record null.
      if (record == null && createNonexistent)
      {
         // The new row comes from Toolbox's connection, not the one passed in, and only its ID
         // field is filled.
         DbQuery q = new DbQuery(Toolbox.getDbConnection(), 2560);
         record = q.newRow();
         record.setString(2560, recordKey);
      }
      
      // The local variable shadows the field, so it is copied into the field here before being set
      // as record 0.
      this.record = record;
      setRecord(this.record, 0);
   }

   /**************************************************************************/

   /**
    * Creates a new CertificateValidator for the given name, type, issuer and
    * serial number; a new entry is created if none matches.
    */
   public CertificateValidator(DBConnect connection,
                               String keyName,
                               int type,
                               String issuer,
                               String serial)
   {
      super(connection, "DocumentCertificate");
      
      // Matches name, issuer, serial and type together, so one name and type can hold several
      // entries that differ in issuer or serial.
      DbQuery q = new DbQuery(connection, 2560);
      WhereClause where = new WhereClause(q);
      where.addColumnCondition(2561, WhereClause.EQUALS, keyName);
      where.addLogical(WhereClause.AND);
      where.addColumnCondition(2566, WhereClause.LIKE_OR_EQUAL,
                               issuer);
      where.addLogical(WhereClause.AND);
      where.addColumnCondition(2567, WhereClause.EQUALS,
                               serial);
      where.addLogical(WhereClause.AND);
      where.addRawColumnCondition(2563, WhereClause.EQUALS,
                               (new Integer(type)).toString());
      q.setWhere(where);
      q.execute();
      
      // With several matches only the first row is used.
      this.record = q.first();
      
      // With no match, the new row gets a fresh ID, the name and the type. Issuer, serial and
      // status are left for the caller to fill.
      if (this.record == null) {
         this.record = q.newRow();
         String newId = newCertificateId();
         this.record.setString(2560, newId);
         this.record.setString(2561, keyName);
         this.record.setString(2563, ""+type);
      }
      
      setRecord(this.record, 0);
   }
   
   /**
    * Special constructor that takes rows instead of names
    * @param connection
    * @param record
    */
   public CertificateValidator(DBConnect connection, Row record)
   {
      super(connection, "DocumentCertificate");
      
      // The given row is used as is, without any query.
      this.record = record;
      
      /* if we actually have one */
      if (this.record != null) {
         setRecord(this.record, 0);
      }
      else {
         this.record = new DbQuery(connection, 2560).newRow();
         String newId = newCertificateId();
         this.record.setString(2560, newId);
         setRecord(this.record, 0);
      }
   }

   /**************************************************************************/
   
   /**
    * Creates a new CertificateValidator for the status 2 entry with the given
    * name and type; a new entry is created if none matches.
    */
   public CertificateValidator(DBConnect connection,
                               String keyName,
                               int type)
   {
      super(connection, "DocumentCertificate");

      // Only status 2 entries match here, so a new row is created when the name and type exist
      // only with other statuses.
      DbQuery q = new DbQuery(connection, 2560);
      WhereClause where = new WhereClause(q);
      where.addColumnCondition(2561, WhereClause.EQUALS, keyName);
      where.addLogical(WhereClause.AND);
      where.addRawColumnCondition(2563, WhereClause.EQUALS,
                               (new Integer(type)).toString());
      where.addLogical(WhereClause.AND);
      where.addRawColumnCondition(2565, WhereClause.EQUALS,
                               (new Integer(STATUS_2)).toString());
      q.setWhere(where);
      q.execute();

      // With several status 2 matches only the first row is used.
      this.record = q.first();

      if (this.record == null) {
         this.record = q.newRow();
         String newId = newCertificateId();
         this.record.setString(2560, newId);
         this.record.setString(2561, keyName);
         this.record.setString(2563, ""+type);
      }

      setRecord(this.record, 0);
   }
   

   /**************************************************************************/

   /**
    * Creates a new certificate ID from the current time that is not yet used
    * in the certificates table.
    */
   public synchronized String newCertificateId()
   {
      /* make sure we don't already have one like this */
      do {
         // The current millisecond time is the ID. The loop retries until the value is absent from
         // table 2560, so calls within one millisecond spin until the clock moves on. synchronized
         // locks only this instance, and the result is also left in recordKey.
         recordKey = Long.toString(System.currentTimeMillis());
      }
      while ((Row) DbQuery.loadRowByColumn(2560, 2560, recordKey) != null);
      
      return recordKey;
   }

   /**************************************************************************/

   
   /**
    * Makes sure that the record ID is set; an empty ID is replaced by the
    * current time.
    */
   private void ensureIssueDate()
   {
      // Field 2560 holds the cert ID. An empty or single-space ID is replaced by the current
      // millisecond time, which, unlike newCertificateId, is not checked against the table.
      String issueDate = this.record.getString(2560);
      
      if (issueDate.length() == 0 || issueDate.equals(" "))
         this.record.setString(2560, ""+System.currentTimeMillis());
   }
   
   /**************************************************************************/

   public boolean saveDocument()
   {
      boolean success = true;
      // The ID is filled before the base save so the row is not written with an empty key.
      ensureIssueDate();
      success = super.saveDocument();
      
      // A failed save rolls back the pending database work.
      if (!success)
         rollbackDb();
      
      return success;
   }

   /**************************************************************************/
   
   public boolean commitDocument()
   {
      // Always returns false; this document does not commit through this method.
      return false;
   }
   
   /**************************************************************************/

   /**
    * Returns true if the block has flag 7937 set and
    * DbQueries.hasConfigRecords() holds.
    */
   public static boolean isValidForDelete(DocumentSecurity block)
   {
      // Both conditions must hold. A null block, or one without a third record, gives false.
      if (!hasFlag(block, 7937))
         return false;
      
      if (!DbQueries.hasConfigRecords())
         return false;
      
      return true;
   }
   
   /**************************************************************************/

   /**
    * Determines if the specified block is flagged
    */
   public static boolean isFlagged(DocumentSecurity block)
   {
      return hasFlag(block, 7940);
   }
   
   /**************************************************************************/

   /**
    * Determines if the specified block is flagged
    */
   public static boolean isActive(DocumentSecurity block)
   {
      return hasFlag(block, 7938);
   }
   
   /**************************************************************************/

   /**
    * Determines if the specified block is flagged
    */
   public static boolean isRevoked(DocumentSecurity block)
   {
      return hasFlag(block, 7939);
   }
   
   /**************************************************************************/

   /**
    * Determines if the specified block is flagged
    */
   public static boolean isExpired(DocumentSecurity block)
   {
      return hasFlag(block, 7939);
   }
   
   /**************************************************************************/

   /**
    * Returns true if the block's record has the given flag set
    */
   private static boolean hasFlag(DocumentSecurity block, int flag)
   {
      if (block == null)
         return false;
      
      // Flags are read from the block's third record; a missing record counts as not set.
      Row certStatus = block.getThirdRecord();
      
      if (certStatus == null)
         return false;
      
      return certStatus.isSet(flag);
   }

   /**************************************************************************/

   public static CertificateValidator findDefault(DBConnect connection)
   {
      // "-1" makes the constructor take a fresh ID and create the row, so this always returns a
      // new, unsaved entry.
      return new CertificateValidator(connection, "-1", true);
   }
   
   /**************************************************************************/
   
   public static CertificateValidator findByName(DBConnect connnection,
                                                 String name)
   {
      // The name is looked up as the cert ID in field 2560, and a missing ID creates a new row
      // carrying that value as its ID.
      return new CertificateValidator(connnection, name, true);
   }

   /**************************************************************************/


   /**
    * Determines if there is a status 2 entry for the specified name and type.
    */
   public static boolean exists(DBConnect connection,
                                String name, int type)
   {
      // Only status 2 entries count; the same name and type under any other status gives false.
      DbQuery q = new DbQuery(connection, 2560);
      WhereClause where = new WhereClause(q);

      where.addColumnCondition(2561, WhereClause.EQUALS, name);
      where.addLogical(WhereClause.AND);
      where.addRawColumnCondition(2565, WhereClause.EQUALS,
                               (new Integer(STATUS_2)).toString());
      where.addLogical(WhereClause.AND);
      where.addRawColumnCondition(2563, WhereClause.EQUALS,
                               (new Integer(type)).toString());

      q.setWhere(where);
      q.execute();
      
      boolean found = false;
      
      if (q.first() != null)
         found = true;

      return found;
   }
   
   
   /**************************************************************************/

   
   /**
    * Determines if there is a status 3 entry for the specified name and type.
    */
   public static boolean existsTyped(DBConnect connection,
                                     String name, int type)
   {
      // Same query as exists, but only status 3 entries count.
      DbQuery q = new DbQuery(connection, 2560);
      WhereClause where = new WhereClause(q);

      where.addColumnCondition(2561, WhereClause.EQUALS, name);
      where.addLogical(WhereClause.AND);
      where.addRawColumnCondition(2565, WhereClause.EQUALS,
                               (new Integer(STATUS_3)).toString());
      where.addLogical(WhereClause.AND);
      where.addRawColumnCondition(2563, WhereClause.EQUALS,
                               (new Integer(type)).toString());
      
      q.setWhere(where);
      q.execute();
      
      boolean found = false;
      
      if (q.first() != null)
         found = true;

      return found;
   }
   
   /**************************************************************************/

   
   /**
    * Determines if there is an entry with status 1 or 2 for the specified name
    * and type in the certs db.
    */
   public static boolean hasActiveEntry(DBConnect connection,
                                        String name, int type)
   {
      Row record = null;
      boolean active = false;
      // All rows with this name and type, whatever their status. Field 2565 must parse as an
      // integer or parseInt throws NumberFormatException.
      record = (Row) DbQuery.loadRowByTwoColumns(2560,
                                2561, name,
                                2563, (
                                      new Integer(type)).toString());

      /* if we have a row, iterate through the set of rows (if exists) */
      while (record != null)
      {
         int value = Integer.parseInt(record.getString(2565));

         if (value == STATUS_2 || value == STATUS_1)
         {
            active = true;
            break;
         }

         // The next row of the result set is reached through the row's meta; null ends the loop.
         record = record.getMeta().nextRow();
      }

      return active;
   }

   /**************************************************************************/

   /**
    * Creates a CertificateValidator if one exists for the key name and type;
    * returns null otherwise.
    */
   public static CertificateValidator findIfExists(DBConnect connection,
                                                   String name, int type)
   {
      // Checking first keeps the constructor from creating a new row when no status 2 entry
      // exists.
      if (exists(connection, name, type))
         return new CertificateValidator(connection, name, type);

      return null;
   }
   
   /**************************************************************************/
   
   /**
    * This will return a vector of all the status 2 certs of specified type with
    * the given name.
    */
   public static Vector listAll(DBConnect connection,
                                String name, int type)
   {
      // Each row is wrapped without a further query; no matches give an empty vector.
      Vector certs = new Vector(2);
      DbQuery q = new DbQuery(connection, 2560);
      WhereClause where = new WhereClause(q);
      where.addColumnCondition(2561, WhereClause.EQUALS, name);
      where.addLogical(WhereClause.AND);
      where.addRawColumnCondition(2565, WhereClause.EQUALS,
                               (new Integer(STATUS_2)).toString());
      where.addLogical(WhereClause.AND);
      where.addRawColumnCondition(2563, WhereClause.EQUALS,
                               (new Integer(type)).toString());
      
      q.setWhere(where);
      q.execute();
      
      for (Row row = q.first(); row != null; row = q.next())
         certs.add(new CertificateValidator(connection, row));
      
      return certs;
   }
   
   /**************************************************************************/

   /**
    * Imports a certificate to the database. The certificate is specified as a
    * byte array.
    *
    * importCertificate returns true if the cert was properly imported.
    */
   public static boolean importCertificate(byte[] certAsBytes,
                                           String name, String note,
                                           int type, int status,
                                           boolean notifyLiveCaac)
   {
      // A parse failure is only printed. cert stays null, so the overload below returns false
      // without writing anything.
      CrossworksCertificate cert = null;
      
      try
      {
         cert = SecurityHelper.addCertificate2(certAsBytes);
      }
      catch (Exception e)
      {
         System.err.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_398"),
               ORMUtil.getLocale(), e.getMessage()));
      }
      
      return importCertificate(cert, name, note, type, status, notifyLiveCaac);
   }
   
   /**************************************************************************/

   /**
    * Imports a certificate to the database. The certificate is specified as a
    * CrossworksCertificate.
    *
    * importCertificate returns true if the cert was properly imported.
    */
   public static boolean importCertificate(CrossworksCertificate cert,
                                           String name, String note,
                                           int type, int status,
                                           boolean notifyLiveCaac)
   {
      // The election name passed on is null, so a type 1 import through here stores null as the
      // alias.
      return importCertificate(cert, name, note, type, status, null, notifyLiveCaac);
   }

   /**************************************************************************/

   /**
    * Imports a certificate to the database; for type 1 certificates the
    * election name is stored as the alias.
    */
   public static boolean importCertificate(CrossworksCertificate cert,
                                           String keyName, String note,
                                           int type, int status,
                                           String electionName,
                                           boolean notifyLiveCaac)
   {
      String issuerBase64 = "";
      
      // A null certificate writes nothing and returns false.
      if (cert == null)
         return false;

      try
      {
         // If the issuer cannot be encoded, issuerBase64 stays empty and that value is used both
         // for the lookup and for field 2566.
         byte[] cName = cert.getIssuer().getEncoded();
         issuerBase64 = new String(Base64Util.encodeWithoutLineSuffix(cName));
      }
      catch (Exception e)
      {
         System.err.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_399"),
               ORMUtil.getLocale(), e));
      }
      
      // Finds the entry with the same name, type, issuer and serial, or builds one with a fresh
      // ID. Re-importing the same certificate therefore updates its row instead of adding one.
      CertificateValidator certVal = new CertificateValidator(Toolbox.getDbConnection(),
            keyName, type, issuerBase64, cert.getSerialNumber().toString());

      // The key size falls back to "0" when the key length cannot be read.
      String keySize = "0";
      
      try
      {
         keySize = new Integer(cert.getKeySize()).toString();
      }
      catch (Exception e)
      {
         System.err.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_400"),
               ORMUtil.getLocale(), e));
      }

      certVal.setStringValue(2562, note);
      // The passed status is applied only while field 2565 reads as status 0. An entry with any
      // other status keeps it.
      if (certVal.getInt(2565) == STATUS_0)
         certVal.setInt(2565, status);
      certVal.setStringValue(2566, issuerBase64);
      certVal.setStringValue(2567,
            cert.getSerialNumber().toString());
      certVal.setDate(2569, cert.getNotBefore());
      certVal.setDate(2568, cert.getNotAfter());
      certVal.setStringValue(2570, keySize);
      certVal.setInt(2564, SecurityHelper.getKeyUsageType(cert));
      
      // Field 2571 holds the election name only for type 1 entries; every other type clears it.
      if (type == TYPE_1)
         certVal.setStringValue(2571, electionName);
      else
         certVal.setStringValue(2571, (String)null);
      
      // Codes 3 and 4 in field 2564 count as revoked or out of date in the comparison below.
      String revoked = Integer.toString(3);
      String outOfDate = Integer.toString(4);
      String certStatus = certVal.getString3(2564);
      
      boolean checkedOutOfDate = (certStatus.equals(revoked) || certStatus.equals(outOfDate));

      /* when importing with status 2, set the other matching entries of this name and type to status 1 */
      if (status == STATUS_2)
      {
         // Other status 2 entries with the same name and type as the one being imported.
         Vector certs = listAll(Toolbox.getDbConnection(), keyName, type);
         
         for (int i = 0; i < certs.size(); i++)
         {
            CertificateValidator cert2 = (CertificateValidator)certs.get(i);

            // An entry with the same issuer and serial as the imported certificate is left
            // untouched.
            if (!certVal.getString3(2566).equals(
                     cert2.getString3(2566)) ||
                !certVal.getString3(2567).equals(
                     cert2.getString3(2567)))
            {
               String certCode = cert2.getString3(2564);
               boolean certCheckedOutOfDate =
                  (certCode.equals(revoked) || certCode.equals(outOfDate));
               
               // Another entry drops to status 1 if either side is revoked or out of date, or if
               // both share the same code in field 2564. Each change is saved at once.
               if (certCheckedOutOfDate ||
                   checkedOutOfDate ||
                   certCode.equals(certStatus))
               {
                  cert2.setInt(2565, STATUS_1);
                  // The static notify setting is set before every save so each save uses the
                  // caller's choice.
                  DocumentBase.setNotifyEnabled(notifyLiveCaac);
                  cert2.saveDocument();
               }
            }
         }
      }

      // For status 2 imports, a self-signed certificate is added as trusted first.
      // Failures are ignored and the import continues.
      if (status == CertificateValidator.STATUS_2)
      {
         if (SecurityHelper.isSelfSigned(cert))
         {
            try
            {
               SecurityHelper.addTrustedCertificate(cert);
            }
            catch (Exception ignore)
            {
            }
         }
      }

      // The certificate is persisted before its table entry is saved.
      SecurityHelper.storeCertificate(cert);

      DocumentBase.setNotifyEnabled(notifyLiveCaac);
      // The result reflects only this final save, not the saves of demoted entries.
      return certVal.saveDocument();
   }

   /**************************************************************************/
   
   /**
    * Returns a Vector of the type 1 cert rows with the given name
    */
   public static Vector listActive(String name)
   {
      
      Vector v = new Vector();
      Row record = null;
      // Raw rows of type 1 with the given name, whatever their status, not wrapped as documents.
      record = (Row) DbQuery.loadRowByTwoColumns(2560,
                                2561, name,
                                2563, "1");
      
      while (record != null)
      {
         v.addElement(record);
         record = record.getMeta().nextRow();
      }
      
      return v;
   }

   /**************************************************************************/

   /**
    * Returns a Vector of the type 0 cert rows with the given name
    */
   public static Vector listInactive(String name) {
   
       Vector v = new Vector();
       Row record = null;
       // Raw rows of type 0 with the given name, whatever their status.
       record = (Row) DbQuery.loadRowByTwoColumns(2560,
                                 2561,
                                 name,
                                 2563,
                                 "0");

       while (record != null) {
          v.addElement(record);
          record = record.getMeta().nextRow();
       }
      
       return v;
   }
   
   /**************************************************************************/
   
   /**
    * Sets all certificates of the associated name and type to status 0
    */
   private static void deactivateAll(String certName, int certType)
   {
      Row row = null;
      // Every row with this name and type is visited. Only rows not already at status 0 are
      // changed and saved.
      row = (Row) DbQuery.loadRowByTwoColumns(2560,
                             2561, certName,
                             2563,
                             (new Integer(certType)).toString());
      
      while (row != null)
      {
         // Each row is wrapped on Toolbox's connection so it can be saved on its own.
         CertificateValidator cert =  new CertificateValidator(Toolbox.getDbConnection(), row);
         
         if (cert.getInt(2565) != STATUS_0)
         {
            cert.setInt(2565, STATUS_0);
            cert.saveDocument();
         }
         
         row = row.getMeta().nextRow();
      }
   }
   
   /**************************************************************************/

   /**
    * Sets all type 0 certificates with the given name to status 0
    */
   public static void deactivateController(String certName)
   {
      deactivateAll(certName, TYPE_0);
   }
   
   /**************************************************************************/

   /**
    * Sets all type 1 certificates with the given name to status 0
    */
   public static void deactivateSecondary(String certName)
   {
      deactivateAll(certName, TYPE_1);
   }
   
   /**************************************************************************/

   /**
    * Sets all type 3 certificates keyed on %CONTROLLER_CERT% to status 0
    */
   public static void deactivateControllerCerts()
   {
      deactivateAll(CONTROLLER_CERT_KEY, TYPE_3);
   }
   
   /**************************************************************************/

   /**
    * Sets all type 2 certificates keyed on %CONTROLLER_CERT% to status 0
    */
   public static void deactivateControllerCertsOfType()
   {
      deactivateAll(CONTROLLER_CERT_KEY, TYPE_2);
   }

   /**************************************************************************/
   
   /**
    * Deletes the type 1 certificates with the given name
    */
   public static void deleteByName(String name)
   {
      deleteByNameAndType(name, TYPE_1);
   }
   
   /**************************************************************************/

   /**
    * This purges the DB of the selected cert
    */
   private static void deleteByNameAndType(String name, int type)
   {
      /* delete the cert */
      DbQuery q = new DbQuery(Toolbox.getDbConnection(), 2560);
      // Deletes every row with this name and type, whatever its status, then closes the query.
      WhereClause where = new WhereClause(q);
      where.addColumnCondition(2561, WhereClause.EQUALS, name);
      where.addLogical(WhereClause.AND);
      where.addRawColumnCondition(2563, WhereClause.EQUALS,
                               (new Integer(type)).toString());
      q.setWhere(where);
      q.deleteWhereFilter();
      q.close();
   }
   
   /**************************************************************************/
}
