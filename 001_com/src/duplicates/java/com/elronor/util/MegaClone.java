/*
 * Command-line tool that copies one stored company record and one partner record into numbered
 * clones, optionally pairing each clone with a newly generated self-signed certificate row.
 * doClone reads the arguments, connects the databases and loads the source documents. It then
 * saves numCompanies company copies, followed by numPartners partner copies. Certificate rows all
 * go into one shared table object and are committed together only after both loops finish;
 * certTimestamp and certCount together give each row a distinct key.
 */
package com.elronor.util;

import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.x509.CyberCertificate;
import com.elronor.cybervan.StartupBase;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.DocumentCertificate;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.Document2;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;

/**
 * Clones a company and a partner many times over, optionally adding a certificate for each clone.
 */
public class MegaClone implements DataListener {
  /**
   * Collects every certificate row added by addCert; nothing is written until the single commit at
   * the end of doClone.
   */
  DbTable certTable;
  /**
   * Base value for the certificate row key, offset by certCount: with a start time T the first row
   * gets T, the second T+1, and so on.
   */
  long certTimestamp;
  long certCount;
  /**
   * Cleared only when a fifth argument equals nocerts, ignoring case; any other fifth argument
   * leaves certificates on.
   */
  boolean doCerts = true;

  public static void main(String[] args) {
    if((args.length != 4) && (args.length != 5)) {
      System.out.println();
      System.out.println("Usage: MegaClone idOfCompanyToClone numCompanies idOfPartnerToClone numPartners [nocerts]");
      return;
    }

    new MegaClone(args);
  }

  /**
   * Runs the whole clone during construction; any exception, including a NumberFormatException
   * from a non-numeric count, is printed with its stack trace and the run stops there.
   */
  public MegaClone(String[] args) {
    try {
      doClone(args);
    } catch(Exception e) {
      System.out.println(e.toString());
      e.printStackTrace();
    }
  }

  private void doClone(String[] args) throws Exception {
    Toolbox.initSecurity();
    String companyId = args[0];
    int numCompanies = Integer.parseInt(args[1]);
    String partnerId = args[2];
    int numPartners = Integer.parseInt(args[3]);
    if( args.length > 4 ) {
      if(args[4].equalsIgnoreCase("nocerts"))
        doCerts = false;
    }

    new StartupBase().connectDatabases();
    StartupBase.initProgramSettings(6152);

    DBConnect conn = Toolbox.getDbConnection();
    DocumentServer company = new DocumentServer(conn, companyId);
    DocumentPartner partner = new DocumentPartner(conn, partnerId);
    DocumentCertificate newCert = new DocumentCertificate(conn, companyId, 1);
    DocumentCertificate newPartnerCert = new DocumentCertificate(conn, partnerId, 0);

    certTable = new DbTable(Toolbox.getDbConnection(), 2560);

    if(company == null) {
      System.out.println("Error - Company Id not found: " + companyId);
      System.exit(1);
    }

    if(partner == null) {
      System.out.println("Error - Partner Id not found: " + partnerId);
      System.exit(1);
    }

    if(newCert == null) {
      System.out.println("Error - Company Certificate not found");
      System.exit(1);
    }

    if(newPartnerCert == null) {
      System.out.println("Error - Partner Certificate not found");
      System.exit(1);
    }

    certTimestamp = System.currentTimeMillis();

    // Clones are named by appending the loop index, so source id ACME with a count of 3 gives
    // ACME1, ACME2 and ACME3; a count of zero or less skips the loop.
    for(int i = 1; i <= numCompanies; i++) {
      DocumentServer newCompany = new DocumentServer(Toolbox.getDbConnection());
      company.copyTo(newCompany);
      newCompany.setDocumentName(companyId + i);
      newCompany.setFieldValue(11520, companyId + i);
      newCompany.setFieldValue(11264, companyId + i);
      newCompany.setFieldValue(11008, companyId + i);
      newCompany.setFieldValue(11265, companyId + i);

      newCompany.initPaths();

      // Offset the numeric id field of each clone
      int baseProtocolId = company.getIntValue(11547);
      // With a source value of 100 the clones get 101, 102 and so on; a zero source value leaves
      // the copied value unchanged.
      if(baseProtocolId != 0) {
        newCompany.setFieldValue(11547, Integer.toString(baseProtocolId + i));
      }

      newCompany.markAsNew();
      Document2.setNotificationsEnabled(false);
      newCompany.save();

      // The type code 1 matches the one used to load the source company certificate; partners pass
      // 0 the same way.
      if(doCerts)
        addCert(1, companyId + i);

      System.out.print('.');
    }

    for(int i = 1; i <= numPartners; i++) {
      DocumentPartner newPartner = new DocumentPartner(Toolbox.getDbConnection());
      partner.copyTo(newPartner);
      newPartner.setFieldValue(6400, partnerId + i);
      newPartner.setFieldValue(6401, partnerId + i);
      newPartner.markAsNew();
      Document2.setNotificationsEnabled(false);
      newPartner.save();

      if(doCerts)
        addCert(0, partnerId + i);

      System.out.print('.');
    }

    // One commit for the rows from both loops; an exception thrown earlier leaves them
    // uncommitted.
    certTable.commit();
  }

  /**
   * Builds one certificate and stores its fingerprint, serial number and validity dates in a new
   * certTable row, keyed by certTimestamp plus the post-incremented certCount.
   */
  private void addCert(int userTypeId, String entity) throws Exception {
    CyberCertificate cyberCert = createCert();

    DbRecord rec = certTable.newRow();
    rec.setValue(2560, certTimestamp + certCount++);
    rec.setValue(2561, entity);
    rec.setValue(2562, entity);
    rec.setValue(2563, userTypeId);
    rec.setValue(2564, "3");
    rec.setValue(2565, "2");
    rec.setValue(2566, cyberCert.getFingerprint().getHexString());
    rec.setValue(2567, cyberCert.getSerialNumber().toString());
    rec.setValue(2569, cyberCert.getNotBefore());
    rec.setValue(2568, cyberCert.getNotAfter());
    rec.setValue(2570, 512);
    rec.setValue(2571, "");
    rec.isValid();
  }

  /**
   * Generates a certificate pair with a fixed subject and keeps only the first; the 512 passed
   * here is the same value addCert stores in its row.
   */
  private CyberCertificate createCert() throws Exception {
    DistinguishedName x509Name = new DistinguishedName();
    x509Name.addAttribute(ObjectID.commonName, "Jane Doe");

    CyberCertificate[] certs = SecurityHelper.generateDualSelfSignedCertificates2(
      "alias", x509Name, 512, 1, 2, "");

    return certs[0];
  }
}
