/*
 * Makes bulk copies of one existing company record and one existing partner record, for load or
 * volume setup. main checks the argument count, and the constructor runs doClone, printing any
 * exception. doClone loads the two template records and checks that they exist. It then saves
 * numCompanies company copies and numPartners partner copies, each with an id made by appending
 * the loop index. Unless certificates are turned off, each copy also gets a certificate row in
 * certTable, and all of those rows are committed together at the end.
 */
package com.elronor.util;

import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.CertificateValidator;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.StartupBase;

/** Bulk copy of companies and partners.
 * This is only after all of the standard document configuration has been done 
 * to a company (e.g., determining inbound and outbound directories.)
 */
public class MegaClone implements Persistable
 {
	/**
	 * Created in doClone and filled by addCert across both loops, so it must exist before the
	 * first addCert call; its rows are committed only once, after both loops.
	 */
	DbQuery certTable;
	/**
	 * Base for certificate row keys; addCert adds the running certCount to it, so a base of 1000
	 * gives keys 1000, 1001, 1002 and so on.
	 */
	long certTimestamp;
	long certCount;
	/**
	 * Cleared only by a fifth argument equal to "nocerts", ignoring case; any other fifth argument
	 * leaves certificates on.
	 */
	boolean doCerts = true;

	/** Entry point */
	public static void main(String args[]) {
		// Only four or five arguments are accepted; otherwise the usage line is printed and
		// nothing is touched.
		if (args.length < 4 || args.length > 5) {
			System.out.println();
			System.out.println("Usage: MegaClone idOfCompanyToClone numCompanies idOfPartnerToClone numPartners [nocerts]");
			return;
		} //if
		new MegaClone(args);
	} //main

	/** Runs the clone with the given command line arguments. */
	public MegaClone(String args[]) {
		// Exceptions are printed here instead of being rethrown, so main returns normally after a
		// failure.
		try {
			doClone(args);
		}
		catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
		} //catch
	} //MegaClone

	private void doClone(String args[]) throws Exception {
		Toolbox.initSecurity();
		
		String sCompany = args[0];
		int numCompanies = Integer.parseInt(args[1]);
		String sPartner = args[2];
		int numPartners = Integer.parseInt(args[3]);

		if (args.length > 4) {
			if (args[4].equalsIgnoreCase("nocerts"))
				doCerts = false;
		}
		
		StartupBase startup = new StartupBase();
		startup.connectDatabases();
		StartupBase.initProgramSettings(6152);

		DBConnect dbc = Toolbox.getDbConnection();
		PartnerStore company = new PartnerStore(dbc, sCompany);
		DocumentPartner partner = new DocumentPartner(dbc, sPartner);
		CertificateValidator companyCert = new CertificateValidator(dbc, sCompany, 1);
		CertificateValidator partnerCert = new CertificateValidator(dbc, sPartner, 0);
		certTable = new DbQuery(Toolbox.getDbConnection(), 2560);

		// These checks exit the JVM before any copy is written, so a bad id leaves the database
		// unchanged.
		if (DbQuery.findRow(11520, 11520, sCompany) == null) {
			System.out.println("Error - Company Id not found: " + sCompany);
			System.exit(1);
		} //if
		if (DbQuery.findRow(6400, 6400, sPartner) == null) {
			System.out.println("Error - Partner Id not found: " + sPartner);
			System.exit(1);
		} //if
		if (companyCert == null) {
			System.out.println("Error - Company Certificate not found");
			System.exit(1);
		} //if
		if (partnerCert == null) {
			System.out.println("Error - Partner Certificate not found");
			System.exit(1);
		} //if
		// Captured once before both loops so that every certificate key in this run shares one
		// base.
		certTimestamp = System.currentTimeMillis();
		for (int i = 1; i <= numCompanies; i++) {
			PartnerStore newCompany = new PartnerStore(Toolbox.getDbConnection());
			company.copyTo(newCompany);
			// For a company id "X" and i = 2, the copy's key and these four values all become
			// "X2".
			newCompany.setPrimaryKey(sCompany + i);
			newCompany.setValue(11520, sCompany + i);
			newCompany.setValue(11264, sCompany + i);
			newCompany.setValue(11008, sCompany + i);
			newCompany.setValue(11265, sCompany + i);
			newCompany.ensureDirectories();
			// A nonzero source serial is offset by the index, e.g. 100 with i = 3 gives 103; a
			// zero serial keeps the value copied from the source.
			int iSerial = company.getInt(11547);
			if (iSerial != 0)
				newCompany.setValue(11547, Integer.toString(iSerial + i));
			newCompany.setForceUpdate(true);
			// Notifications are switched off before each save, so cloned records are stored
			// without triggering them.
			DocumentBase.setNotifyEnabled(false);
			newCompany.saveDocument();
			if (doCerts)
				addCert(1, sCompany + i);

			System.out.print('.');
		} //for

		for (int i = 1; i <= numPartners; i++) {
			DocumentPartner newPartner = new DocumentPartner(Toolbox.getDbConnection());
			partner.copyTo(newPartner);
			newPartner.setValue(6400, sPartner + i);
			newPartner.setValue(6401, sPartner + i);
			newPartner.setForceUpdate(true);
			DocumentBase.setNotifyEnabled(false);
			newPartner.saveDocument();

			if (doCerts)
				addCert(0, sPartner + i);

			System.out.print('.');
		} //for

		certTable.commit();
	} //doClone

	private void addCert(int usage, String sName) throws Exception {
		//--- create a certificate ---
		CrossworksCertificate cert = createCert();

		//--- add cert to db ---
		Row row = certTable.newRow();
		// Post-increment, so the first row gets certTimestamp plus 0 and each later row gets the
		// next value.
		row.setValue(2560, certTimestamp + certCount++);
		row.setValue(2561, sName);
		row.setValue(2562, sName);
		row.setValue(2563, usage);
		row.setValue(2564, "3");
		row.setValue(2565, "2");
		row.setValue(2566, cert.getIssuer().toBase64());
		row.setValue(2567, cert.getSerialNumber().toString());
		row.setValue(2569, cert.getNotBefore().getTime());
		row.setValue(2568, cert.getNotAfter().getTime());
		row.setValue(2570, 512);
		row.setValue(2571, "");
		row.isLoaded();
	} //addCert

	/** Creates a test certificate. */
	private CrossworksCertificate createCert() throws Exception {
		//--- get DN ---
		DistinguishedName dn = new DistinguishedName();
		dn.addAttribute(ObjectID.commonName, "Jane Doe");

		// The generator returns an array, and only its first certificate is used.
		return SecurityHelper.generateDualSelfSignedCertificates2("alias", dn, 512, 1, 2, "")[0];
	} //createCert
}
