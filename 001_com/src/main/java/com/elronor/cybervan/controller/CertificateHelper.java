/*
 * Reads and writes certificate records in the primary database table 2560, turning each row into a
 * certificate through SecurityHelper and sorting rows by the state stored in column 2565. The get
 * methods filter by application id, state and usage, fill a shared static cache of rows, and can
 * load private keys into a Company. populatePartnerCertificates builds on getActiveCertificates,
 * and updateCertificate inserts or changes rows, calling deactivateOtherCertificates when a new
 * certificate is activated. getDecryptedCertificateSecret reads the cache first and falls back to
 * the table.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.util.VirtualData;
import com.elronor.util.codec.Base64;

import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

// Table and column numbers are the ids used by the system database layer.
public class CertificateHelper implements ControllerConstants2, DataListener {
	/**
	 * Rows keyed by the string join of columns 2566 and 2567; filled by getActiveCertificates and
	 * getValidCertificates and read by getDecryptedCertificateSecret. Entries are never removed,
	 * so a row stays as it was first cached even after later updates.
	 */
	private static Hashtable certificateCache = new Hashtable(100);
	
	/**
	 * Returns certificates of rows in state 2 for the application and usage; the array can hold
	 * null entries where a row did not resolve to a certificate. When a company is given, each
	 * resolved certificate's private keys are loaded into it through loadCompanyActiveCertInfo.
	 */
	public static CrossworksCertificate[] getActiveCertificates(String appId, Company company, int certUsage) {
		Vector certs = new Vector();
		
		try {
			DbTable table = new DbTable(DatabaseLoader.primaryDb, 2560);
			WhereClauseBuilder where = new WhereClauseBuilder(table);
			
			where.whereEquals(2565, 2);
			where.and();
			where.whereEquals(2561, appId);
			where.and();
			where.whereEquals(2563, certUsage);
			table.setFilter(where);
			
			table.selectAll();
			
			DbRecord record = table.firstRow();
			
			Object e_principal = null;
			Object e_blob = null;
			
			while (record != null) {
				CrossworksCertificate cc = SecurityHelper.getCertificateByIssuerSerial(record.getValue(2566),
													record.getValue(2567));
				
				certs.add(cc);
		
				// With a null company, as populatePartnerCertificates passes, no decryption or key
				// loading happens and only certificates are collected.
				if (company != null && cc != null) {
					int realCertUsage = SecurityHelper.getKeyUsageType(cc);
					String key= Toolbox.decrypt(record.getValue(2571));
					String ispk = SecurityHelper.getIssuerSerialKey(cc);
					
					if (ispk != null) {
	                    loadCompanyActiveCertInfo(company, key, ispk, realCertUsage);
					}
				}
					
				// The row is cached even when its certificate resolved to null.
				certificateCache.put(record.getValue(2566) + record.getValue(2567), record);
				record = table.nextRow();
			}
		} catch (Exception e) {
			// Any exception, including one thrown by loadCompanyActiveCertInfo, ends the loop, and
			// the certificates gathered so far are still returned.
			EventLogger.logEvent(company, null, EventConstants.SOURCE_SERVER, "SystemDatabase", "getActiveCertificates", appId, 7034, "Check validity of certificate", null, e, true);
		}

		return (CrossworksCertificate[]) certs.toArray(new CrossworksCertificate[0]);	
	}
	
	/**
	 * Usage 1 loads only the signing key, 2 only the decryption key, and 3 both, so a usage of 3
	 * sets the signing key, certificate data and certificate alias and then the decryption key,
	 * key data and key alias. Any other value sets nothing.
	 */
	public static void loadCompanyActiveCertInfo(Company company, String key, String issuerSerialKey, int realCertUsage) throws Exception {
		// A null alias is logged as event 7043 and the company is left unchanged.
		if (key == null) {
			EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "SystemDatabase", "loadCompanyActiveCertInfo(2)", null, 7043, null, null, null, true);			
			return;
		}
		
		try {
		    if (realCertUsage == 3 || realCertUsage == 1) {
		    	PrivateKey privateKey = SecurityHelper.getSigningKey3(issuerSerialKey, key);
		        
		        company.setSigningKey(privateKey);
		        company.setDefaultCertData(new VirtualData(privateKey.getEncoded()));
		        company.setCertAlias(key);
		        
		    }
		        
		    if (realCertUsage == 3 || realCertUsage == 2) {
		    	PrivateKey privateKey = SecurityHelper.getEncryptionKey3(issuerSerialKey, key);
		    	
		    	company.setDecryptionKey(privateKey);
		        company.setDefaultKeyData(new VirtualData(privateKey.getEncoded()));
		        company.setKeyAlias(key);
		    }
		} catch (KeyStoreException kse) {
		    EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "SystemDatabase", "loadCompanyActiveCertInfo(3)", null, 7044, null, null, kse, true);
		}
	}

	/**
	 * Returns certificates of rows in state 1. For usage 1 it also collects encoded private keys
	 * and hands them to the company.
	 */
	public static Vector getValidCertificates(String appId, Company company, int certUsage) {
		Vector certs = new Vector();
		Vector myCertDatas = new Vector();

		try {
			DbTable table = new DbTable(DatabaseLoader.primaryDb, 2560);
			WhereClauseBuilder where = new WhereClauseBuilder(table);
			
			where.whereEquals(2565, 1);
			where.and();
			where.whereEquals(2561, appId);
			where.and();
			where.whereEquals(2563, certUsage);
			table.setFilter(where);
			
			table.selectAll();
			
			DbRecord record = table.firstRow();
			DbRecord priRecord = null;
			
			while (record != null) {
				priRecord = null;
				CrossworksCertificate cc = SecurityHelper.getCertificateByIssuerSerial(record.getValue(2566), 
																					record.getValue(2567));
				if(cc != null) {
					// Key bytes are gathered only for usage 1; a certificate that is both a
					// signature and key-encipherment certificate adds two entries, signing key
					// first.
					if(certUsage == 1) {
						String alias = record.getValue(2571);
						alias = Toolbox.decrypt(alias);  
						String issuerSerialKey = SecurityHelper.getIssuerSerialKey( cc);
						try {
							
							if(SecurityHelper.isDigitalSignature(cc)){
								PrivateKey privateKey = SecurityHelper.getSigningKey3(issuerSerialKey, alias);
								myCertDatas.addElement(privateKey.getEncoded());
							}
							if(SecurityHelper.isKeyEncipherment(cc)){
								PrivateKey privateKey = SecurityHelper.getEncryptionKey3(issuerSerialKey, alias);
								myCertDatas.addElement(privateKey.getEncoded());
						    }
							
						} catch (KeyStoreException kse) {
							Toolbox.printStackTraceIfDebugMode(kse);
							EventLogger.logEvent(company, null, EventConstants.SOURCE_SERVER, "SystemDatabase", "getValidCertificates", appId, 7034, "Check validity of certificate", null, kse, true);
						}
					}
					certs.add(cc);
				}
			
				certificateCache.put(record.getValue(2566) + record.getValue(2567), record);
				record = table.nextRow();
			}
			
			// Replaces the company's list even when no keys were found, but not when an exception
			// ended the method early.
			if (company != null)
				company.setCertificateDatas(myCertDatas);
		} catch (Exception e) {
			EventLogger.logEvent(company, null, EventConstants.SOURCE_SERVER, "SystemDatabase", "getValidCertificates", appId, 7034, "Check validity of certificate", null, e, true);
		}

		return certs;
	}
	
	/**
	 * Joins two queries into one list: rows in state 0 first, then rows in state 3. The first pass
	 * skips certificates that did not resolve, the second adds them as null entries. Neither pass
	 * fills the cache.
	 */
	public static Vector getInvalidCertificates(String appId, int certUsage) {
		Vector certs = new Vector();

		try {
			DbTable table = new DbTable(DatabaseLoader.primaryDb, 2560);
			WhereClauseBuilder where = new WhereClauseBuilder(table);
			
			where.whereEquals(2565, 0);
			where.and();
			where.whereEquals(2561, appId);
			where.and();
			where.whereEquals(2563, certUsage);
			table.setFilter(where);
			
			table.selectAll();
			
			DbRecord record = table.firstRow();
			
			while (record != null) {
				Object unusedRecord = null;
				CrossworksCertificate cc = SecurityHelper.getCertificateByIssuerSerial(record.getValue(2566), record.getValue(2567));
				
				if(cc!=null) {
					if (certUsage == 1) {
						Toolbox.decrypt(record.getValue(2571)); 
						SecurityHelper.getIssuerSerialKey(cc);
					}
					certs.addElement(cc);
				}
				record = table.nextRow();
			}
			
			// Second query: records in state 3
			where = new WhereClauseBuilder(table);
			
			where.whereEquals(2565, 3);
			where.and();
			where.whereEquals(2561, appId);
			where.and();
			where.whereEquals(2563, certUsage);
			table.setFilter(where);
			
			table.selectAll();
			
			record = table.firstRow();
			
			while (record != null) {
				CrossworksCertificate cc = SecurityHelper.getCertificateByIssuerSerial(record.getValue(2566), record.getValue(2567));
				
				if (certUsage == 1) {
					Toolbox.decrypt(record.getValue(2571)); 
					SecurityHelper.getIssuerSerialKey(cc);
				}
				
				certs.addElement(cc);
				record = table.nextRow();
			}
		} catch (Exception e) {
			EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "SystemDatabase", "getInvalidCertificates", appId, 7034, "Check validity of certificate", null, e, true);
		}

		return certs;		
	}
	
	/**
	 * Both certificates are cleared first, so a partner with no matching active certificate ends
	 * up with none. When several certificates carry the same usage flag, the last one in the array
	 * wins, and one certificate can fill both slots.
	 */
	public static void populatePartnerCertificates(Partner ca, String appID) {
	    ca.setSigningCertificate((CrossworksCertificate) null);
	    ca.setEncryptionCertificate((CrossworksCertificate) null);

	    CrossworksCertificate[] certs = getActiveCertificates(appID, null, 0);
	    
	    if(null == certs)
	        return;

	    for (int i = 0; i < certs.length; i++) {
	        CrossworksCertificate cc = certs[i];
	        
	        if(null == cc)
	            continue;
	        
	        if(SecurityHelper.isDigitalSignature(cc))
	            ca.setSigningCertificate(certs[i]);
	        
	        if(SecurityHelper.isKeyEncipherment(cc))
	            ca.setEncryptionCertificate(certs[i]);
	    }
	}
	
	/**
	 * Stores a certificate in the system db.
	 * 
	 * @param company company used for event logging
	 * @param cert the certificate; nothing is done if null
	 * @param internalAppID internal appID for this cert
	 * @param externalAppID external id of the organization record to update, or null
	 * @param when not used
	 * @param added set to true if the cert is to be activated; other active certs of the app are then deactivated
	 * @param isNew set to true if the cert is new to the system, false if it's not
	 * 
	 * @throws ControllerException if a database write fails
	 */ 
	public synchronized static void updateCertificate(Company company, CrossworksCertificate cert, String internalAppID, String externalAppID, Date when, boolean added, boolean isNew) throws ControllerException
	{	
		// Debug output is written before the null check below.
		if (DebugFlags.isEnabled(DebugFlags.DEBUG_CERTS)) {
			System.out.println("[debugcerts] entered: SystemDatabase.updateCertificate()");
			System.out.println("[debugcerts]    cert (" + SecurityHelper.getKeyUsageType(cert) + ") is " + ((isNew) ? "new" : "not new"));
		}

		if(null == cert)
			return;

		// Log an event for the newly imported cert
		if(isNew) {
			EventLogger.logEvent(company, null, EventConstants.SOURCE_SERVER, "SystemDatabase", "updateCertificate", internalAppID, 2, null, null, null, true);
		}

		CompanyBase config = CompanyRegistry.findPartnerByAnyId(internalAppID);
		byte[] derCertData = null;
		
		try {
			derCertData = cert.getEncoded();
		} catch (Exception ce) {
			Toolbox.printStackTraceIfDebugMode(ce);
		}		
		
		// If encoding fails, the empty string is used both for the lookup below and for the stored
		// column 2566.
		String certDataString = "";
		
		try { certDataString = new String(Base64.encodeWithoutLineSuffix(derCertData)); } catch (Exception ce) { Toolbox.printStackTraceIfDebugMode(ce); }
		
		// Only a newly imported, activated, self-signed certificate is added to the trusted store;
		// a failure there is printed and the update continues.
		if(isNew && added && SecurityHelper.isSelfSigned(cert)) {
			try {
				SecurityHelper.addTrustedCertificate(cert);
			} catch(Exception ce){
				Toolbox.printStackTraceIfDebugMode(ce);
			}
		}
		
		String endEntity = cert.getSerialNumber().toString();
		int realCertUsage = SecurityHelper.getKeyUsageType(cert);
		
		// Only new certificates touch table 2560; for an existing certificate only the external
		// record below can change.
		if (isNew) {
			DbTable table = new DbTable(DatabaseLoader.primaryDb,2560);
			// Matches on serial number, the Base64 text in 2566, and usage 0 in column 2563, the
			// value always written by the insert below.
			WhereClauseBuilder where = new WhereClauseBuilder(table); 
			where.whereEquals(2567,endEntity);
			where.and();
			where.whereTextMatch(2566,certDataString);
			where.and();
			where.whereEquals(2563,0);
			table.setFilter(where);			
	
			// The lookup and the insert or update run under one shared lock, so two callers cannot
			// both miss the row and insert it twice.
			synchronized (Toolbox.getSingleObject()) {
				table.selectAll();			
				DbRecord record = table.firstRow();
				
				if (record == null)	{
					if (DebugFlags.isEnabled(DebugFlags.DEBUG_CERTS))
						System.out.println("[debugcerts]    cert record not found");
					
					record = table.newRow();
					// The current time in milliseconds becomes the row key that
					// deactivateOtherCertificates and the update branch below use.
					record.setValue(2560, Long.toString(System.currentTimeMillis()));
					record.setValue(2561,internalAppID);
					record.setValue(2562,config.getCompanyId());
					
					if (added)
						record.setValue(2565,Integer.toString(2));
					else
						record.setValue(2565,Integer.toString(3));				
					
					record.setValue(2567,endEntity);
					record.setValue(2569,cert.getNotBefore());
					record.setValue(2568,cert.getNotAfter());
					record.setValue(2570,Integer.toString(cert.getVersion()));
					record.setValue(2563,Integer.toString(0));
					record.setValue(2566,certDataString);
					record.setValue(2564,Integer.toString(realCertUsage));
					
					if (!table.insertRow(record))
						throw new ControllerException(DocumentEventLogger.updatedCertificateLogError);
					
					// Runs after the insert, so the new row is already present but is excluded by
					// its own serial number.
					if (added)
						deactivateOtherCertificates(internalAppID, endEntity, certDataString, realCertUsage);
				} else {
					if (DebugFlags.isEnabled(DebugFlags.DEBUG_CERTS))
						System.out.println("[debugcerts]    cert record found");
					
					String currentVal = record.getValue(2565);
					
					// Only a state 0 row is moved to state 3; rows in any other state are left as
					// they are.
					if (currentVal.equals(Integer.toString(0))) {
						DbRecord updateRecord = table.newRow();

						DbRecord keyRecord = table.newRow();
						keyRecord.setValue(2560, record.getValue(2560));
					
						updateRecord.setValue(2565, Integer.toString(3));
						
						if (!table.updateRows(keyRecord,updateRecord))
							throw new ControllerException(DocumentEventLogger.updatedCertificateLogError);
					}
				}
			}
		}
		
		// Sets column 5127 to 99 on the secondary table 5120 rows whose column 5135 equals the
		// external id; when no row matches, nothing is written.
		if (externalAppID != null) {
			DbTable table = new DbTable(DatabaseLoader.secondaryDb, 5120);
			WhereClauseBuilder where = new WhereClauseBuilder(table);	
			
			where.whereEquals(5135, externalAppID);
			table.setFilter(where);			
	
			synchronized (Toolbox.getSingleObject()) {
				table.selectAll();			
				DbRecord record = table.firstRow();
					
				if (record != null)	{
					DbRecord updateRecord = table.newRow();
					DbRecord keyRecord = table.newRow();
						
					keyRecord.setValue(5135, record.getValue(5135));
					updateRecord.setValue(5127,"99");
							
					if (!table.updateRows(keyRecord,updateRecord))
						throw new ControllerException(DocumentEventLogger.updatedCertificateLogError);
				}
			}
		}	
	}

	/**
	 * Moves the application's other state 2 rows to state 1. With usage 1, rows whose 2564 is 2
	 * are kept; with usage 2, rows whose 2564 is 1 are kept; with usage 3 or any other value,
	 * every other state 2 row changes. For example, activating a new signing certificate leaves an
	 * encryption-only certificate active. Rows are compared by serial number alone.
	 */
	private static void deactivateOtherCertificates(String internalAppID, String endEntity, String certString, int realCertUsage) throws ControllerException {
		DbTable table = new DbTable(DatabaseLoader.primaryDb,2560);
		WhereClauseBuilder where = new WhereClauseBuilder(table); 
		where.whereEquals(2561,internalAppID);
		where.and();
		where.whereEquals(2565,2);	
		where.and();
		where.whereEquals(2563,0);	
		where.and();
		where.whereNotEquals(2567,endEntity);
		
		if (realCertUsage == 1) {
			where.and();
			where.whereNotEquals(2564,2);	
		} else if (realCertUsage == 2) {
			where.and();
			where.whereNotEquals(2564,1);
		}
		
		table.setFilter(where);			
		table.selectAll();			
	
		DbRecord record = table.firstRow();
		
		while (record != null) {
			DbRecord updateRecord = table.newRow();
			
			DbRecord keyRecord = table.newRow();
			// The update is keyed by row id 2560, so it touches only the row being iterated.
			keyRecord.setValue(2560, record.getValue(2560));
			updateRecord.setValue(2565, Integer.toString(1));
			
			if (!table.updateRows(keyRecord,updateRecord))
				throw new ControllerException();

			record = table.nextRow();
		}
	}
	
	/**
	 * @return null if no decrypted secret
	 * @return the decrypted cert secret
	 */
	public static String getDecryptedCertificateSecret (String principal, String sn) {
		// The key joins principal and serial the same way the getters build cache keys.
		DbRecord record = (DbRecord) certificateCache.get(principal + sn);

		// On a cache miss the table is queried with no state or application filter, and the row
		// found is not cached.
		if (record == null) {
			DbTable table = new DbTable(DatabaseLoader.primaryDb, 2560);
			WhereClauseBuilder whereClause = new WhereClauseBuilder(table);
			
			whereClause.whereEquals(2566, principal);
			whereClause.and();
			whereClause.whereEquals(2567, sn);

			table.setFilter(whereClause);
			table.selectAll();

			record = table.firstRow();
		}

		if (record == null)
			return null;

		// Returns the decrypted column 2571, the same value the getters decrypt into a key alias.
		return Toolbox.decrypt(record.getValue(2571));
	}
}
