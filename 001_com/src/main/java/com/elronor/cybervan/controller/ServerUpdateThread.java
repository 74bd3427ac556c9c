/*
 * Runs as a background thread that drains a queue of server updates and applies each one to the
 * shared company, partner and schedule state. Each queued entry is a Vector holding a
 * DocumentObject at index 0 and a verb string at index 1. The verb picks add, delete, update,
 * add-certificate or delete-certificate, and each of those handlers then branches on the
 * document's type code. Searches and changes to CompanyRegistry.partners and
 * CompanyRegistry.companies hold the lock of that Vector. Many paths end by re-initialising the
 * HTTPS or SMTP servers through the controller, and a failure there is only logged.
 */
package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.document.DocumentObject;
import com.elronor.cybervan.document.SystemSettings;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.schedule.TaskScheduler;

import java.util.Vector;

public class ServerUpdateThread extends Thread  {

	/**
	 * FIFO of pending updates, filled by enqueueUpdate from the caller's thread and emptied by run
	 * on this thread.
	 */
	Vector pendingUpdates;
	/**
	 * Supplies the controller used for HTTPS and document re-initialisation, and the
	 * certificatesByDocument map that addCertificate reads.
	 */
	private final DocumentQueueManager serverContext;
	
	public ServerUpdateThread(DocumentQueueManager serverContext) {
		super();	
		this.serverContext = serverContext;
		pendingUpdates = new Vector();
	}	
	
	/**
	 * Entries must hold a DocumentObject at index 0 and a String verb at index 1; anything else
	 * makes run throw a cast or index exception, and with no catch there the thread ends.
	 */
	public void enqueueUpdate(Vector parameters) {
		pendingUpdates.addElement(parameters);
	}
	
	/**
	 * Each pass handles at most one entry and then sleeps one second, so a backlog of five entries
	 * takes about five seconds to clear; interrupts are swallowed, so the loop never exits.
	 */
	public void run() {
		Vector v;
		DocumentObject doc;
		String verb;
		
		while (true) {
			if (pendingUpdates.size() > 0) {
				// Reads the head and then removes it, so entries are applied in the order they
				// were enqueued.
				v = (Vector) pendingUpdates.elementAt(0);
				pendingUpdates.removeElementAt(0);
				doc = (DocumentObject) v.elementAt(0);
				verb = (String) v.elementAt(1);
				// Verb codes: "1" add, "2" delete, "3" update, "4" add certificate, "5" delete
				// certificate; a null verb throws here.
				if (verb.equals("1")) {
					addDocument(doc);
				} else if (verb.equals("2")) {
					deleteDocument(doc);
				} else if (verb.equals("3")) {
					updateDocument(doc);
				} else if (verb.equals("4")) {
					addCertificate(doc);		
				} else if(verb.equals("5")) {
					deleteCertificate(doc);
				} else {
					System.out.println("ERROR: unknown server update type: " + verb);
				}
			}
			
			// Sleeps after every pass, including one that just processed an entry.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ex) {}
		}
	}

	/**
	 * Linear scan under the partners lock, so the size read before the loop stays valid; returns
	 * the first partner whose id equals ediId, or null.
	 */
	private Partner findPartner(String ediId) {
		synchronized(CompanyRegistry.partners) {
			Partner p;
			int partnerCount = CompanyRegistry.partners.size();
			for (int i=0; i < partnerCount; i++) {
				p = (Partner) CompanyRegistry.partners.elementAt(i);
				if (p.getId().equals(ediId)) {
					return p;
				}
			}
			return null;
		}
	}

	/**
	 * Same scan as findPartner, over the companies list under its lock; returns null when no id
	 * matches.
	 */
	private Company findCompany(String ediId) {
		synchronized(CompanyRegistry.companies) {
			Company c;
			int companyCount = CompanyRegistry.companies.size();
			for (int i=0; i < companyCount; i++) {
				c = (Company) CompanyRegistry.companies.elementAt(i);
				
				if (c.getId().equals(ediId)) {
					return c;
				}
			}
			return null;
		}
	}
	
	/**
	 * Type 10 rebuilds a partner's certificate lists, type 9 a company's, and any other type is
	 * ignored without a message. A partner or company that isn't found is also skipped silently.
	 */
	public void deleteCertificate(DocumentObject doc) {
		switch(doc.getDocType()) {
			case 10 : {
				Partner p = findPartner(doc.getData(2561));
				if (p != null) {
					// Partner lists are reloaded with flag 0 and company lists with flag 1,
					// matching the calls in addCertificate.
					p.setValidCertificates(CertificateHelper.getValidCertificates(p.getId(),null,0));
					p.setPreviousCertificates(CertificateHelper.getInvalidCertificates(p.getId(),0));
					CertificateHelper.populatePartnerCertificates(p,p.getId());
					try {
						// HTTPS is re-initialised only when the partner was found.
						serverContext.controller.initHTTPS();
					} catch (Exception ex) {
						System.out.println("CyberVanController.deleteCertificate");
						Toolbox.printStackTraceIfDebugMode(ex);
					}
				}
				break;
			}
			case 9 :{ 
				Company c = findCompany(doc.getData(2561));
				if (c != null) {
					CrossworksCertificate encryptCert;
					c.setValidCertificates(CertificateHelper.getValidCertificates(c.getId(),c,1));
					c.setPreviousCertificates(CertificateHelper.getInvalidCertificates(c.getId(),1));
					CrossworksCertificate[] certs = CertificateHelper.getActiveCertificates(c.getId(),c,1);
					// Both roles are cleared before the scan, so if no active certificate remains,
					// both stay null instead of keeping a removed one.
					c.setSigningCertificate((CrossworksCertificate)null);
					c.setEncryptionCertificate((CrossworksCertificate)null);
					if(certs != null) {
						// A later certificate overwrites an earlier one in the same role, and one
						// certificate can fill both roles. Example: with [A signing-only, B
						// signing+encipherment], signing ends as B and encryption as B.
						for(int i=0; i<certs.length; i++) {
							encryptCert = certs[i];
							if (SecurityHelper.isDigitalSignature(encryptCert)) {
								c.setSigningCertificate(certs[i]);
							}
							if (SecurityHelper.isKeyEncipherment(encryptCert)) {
								c.setEncryptionCertificate(certs[i]);	
							}
						}
					}
				}
				break;		
			}
		}
	}
	
	public void addCertificate(DocumentObject doc) {
		// The accessor ids recorded for this document are taken and removed from the map, so they
		// are used once; they name the partners that a replaced company certificate is exported
		// to.
		String[] accessors =
			(String[]) serverContext.certificatesByDocument.get(doc);
		if (accessors != null) {
			serverContext.certificatesByDocument.remove(doc);
		}
	
		Company c;
		
		switch (doc.getDocType()) {
			case 9 :	{
				c = findCompany(doc.getData(2561));
				if (c != null) {
					// When field 2565 is 3, only the previous-certificate list is refreshed; no
					// certificate is activated and no server is touched.
					if(doc.getIntegerData(2565) == 3) {
							c.setPreviousCertificates(CertificateHelper.getInvalidCertificates(c.getId(),1));
					} else {
						boolean restart = false;
						
						CrossworksCertificate c509 = null;
						try {
							// Looks the certificate up by the issuer in 2566 and the serial in
							// 2567. On failure c509 stays null, so the whole activation block and
							// the SMTP restart are skipped.
							c509 = SecurityHelper.getCertificateByIssuerSerial(
								doc.getData(2566),
								doc.getData(2567));
						} catch (Exception ex) {
							System.out.println("CyberVanController.addCertificate(1)");
							System.out.println(ex.toString());
							Toolbox.printStackTraceIfDebugMode(ex);
						}
						if (c509 != null) {
							CrossworksCertificate sigCert = null, encryptCert = null;
							CrossworksCertificate oldSigCert = null;		
						
							if (SecurityHelper.isDigitalSignature(c509)) {
								// An existing primary certificate means this is a replacement, so
								// the new certificate is first exported to the accessor partners.
								sigCert = c.getPrimaryCertificate();
								if (sigCert != null) { // only if replacing
									if (DebugFlags.isEnabled(DebugFlags.DEBUG_CERT_UPDATE)) {
										System.out.println("[debugcertupdate] About to export Company sig cert: "
											+ c509.toString());
									}
									c.exportCertificateTo(c509, CompanyRegistry.findPartners(accessors));
									// Marks that an export already happened, so the encipherment
									// branch below doesn't export the same certificate a second
									// time.
									oldSigCert = c509;
									if (DebugFlags.isEnabled(DebugFlags.DEBUG_CERT_UPDATE)) {
										System.out.println("[debugcertupdate] About to set this Company sig cert as active: "
											+ c509.toString());
									}
								} else {
									if (DebugFlags.isEnabled(DebugFlags.DEBUG_CERT_UPDATE)) {
										System.out.println("[debugcertupdate] About to set this Company sig cert as active: "
											+ c509.toString());
									}
								}
								c.setSigningCertificate(c509);
							}
							if (SecurityHelper.isKeyEncipherment(c509)) {
								encryptCert = c.getSecondaryCertificate();
								if (encryptCert != null) { // only if replacing
									// A certificate with both key usages is exported once, in the
									// signing branch; this export runs only for an
									// encipherment-only replacement.
									if (oldSigCert == null) {
										if (DebugFlags.isEnabled(DebugFlags.DEBUG_CERT_UPDATE)) {
											System.out.println("[debugcertupdate] About to export Company encrypt cert: "
												+ c509.toString());
										}
										c.exportCertificateTo(c509, CompanyRegistry.findPartners(accessors));
									}
								}
								if (DebugFlags.isEnabled(DebugFlags.DEBUG_CERT_UPDATE)) {
									System.out.println("[debugcertupdate] About to set this Company encrypt cert as active: "
										+ c509.toString());
								}
								c.setEncryptionCertificate(c509);
							}
							// Releases the certificates that were replaced. Either may be null
							// when its branch didn't run or the company had none.
							c.releaseCertificate(encryptCert);
							c.releaseCertificate(sigCert);
							System.out.println("-> CrossworksCertificate added: " + Toolbox.getProfileNameForDisplay(c.getName(),c.getId()));
							
							// The returned array isn't used here.
							CertificateHelper.getActiveCertificates(
								doc.getData(2561),
								c,
								1);
							// Starts an HTTPS server only when none is running and HTTPS is
							// enabled for the company.
							if (c.getHttpServer() == null) {
								if (c.isHttpsEnabled()) {
									c.startHttpsServer();			
								}
							}
							// The SMTP server restarts only when SSL and the local SMTP server are
							// both enabled; the restart sits outside the block, so its failure is
							// only logged.
							if (c.isSmtpSslEnabled()){
								if (c.isSmtpLocalServerEnabled()) {
									restart = true;		
								}
							}
						}
						if (restart) {
							try {
								CyberVanController.initSMTPServer();
							} catch (Exception ex) {
								System.out.println("CyberVanController.addCertificate(2)");
								System.out.println(ex.toString());
								Toolbox.printStackTraceIfDebugMode(ex);
							}
						}

					}				
				}
				break;		
			}
			case 10 : {
				Partner p = findPartner(doc.getData(2561));
				if (p != null) {
					p.setValidCertificates(CertificateHelper.getValidCertificates(p.getId(),null,0));
					p.setPreviousCertificates(CertificateHelper.getInvalidCertificates(p.getId(),0));
					CertificateHelper.populatePartnerCertificates(p,p.getId());				
				}
				try {
					// Unlike deleteCertificate, HTTPS is re-initialised here even when the partner
					// isn't found.
					serverContext.controller.initHTTPS();
				} catch (Exception ex) {
					System.out.println("CyberVanController.addCertificate(3)");
					Toolbox.printStackTraceIfDebugMode(ex);
				}
				break;
			}
			default: {
				System.out.println("ERROR: unknown server update add certificate type: " + doc.getDocType());
				break;
		   	}
		}		
		
	}

	/**
	 * Type 1 is a company, 2 a partner and 4 a schedule; other types are ignored without a
	 * message.
	 */
	public void addDocument(DocumentObject doc) {

		switch(doc.getDocType()) {
		case 1:
			addCompany(doc);
			break;
		case 2:
			addPartner(doc);
			break;
		case 4:
			addSchedule(doc);
			break;
		}

	}

	public void updateDocument(DocumentObject doc) {

		switch(doc.getDocType()) {
		case 1:
			updateCompany(doc);
			break;
		case 2:
			updatePartner(doc);
			break;
		case 4:
			updateSchedule(doc);
			break;
		case 5:
			// Defaults are reloaded before the document's parameters are applied, so settings the
			// document doesn't set fall back to defaults.
			SystemSettings.getInstance().loadDefaults();
			SystemParameters.updateSystemParameters(serverContext.controller,doc);
			break;
		case 11:
			serverContext.controller.updateDocumentActivator(doc);
			break;	
		case 17:
			serverContext.controller.updateDocumentCRL(doc);
			break;	
		}
	}

	/**
	 * Types 11 and 17 go to the controller; types without a case are ignored.
	 */
	public void deleteDocument(DocumentObject doc) {
		switch(doc.getDocType()) {
		case 1:
			deleteCompany(doc);
			break;
		case 2:
			deletePartner(doc);
			break;
		case 4:
			deleteSchedule(doc);
			break;
		case 11:
			serverContext.controller.deleteDocumentActivator(doc);
			break;	
		case 17:
			serverContext.controller.deleteDocumentCRL(doc);
			break;	
		}
	}

	// Adds a new company to the company list.
	private void addCompany(DocumentObject cd) {
		// Appends without first searching for the id; updateCompany does that search before
		// delegating here.
		Company c = null;

		// only add if enabled.
		if (!cd.getData(11521).equals("1"))
			return;

		String ediId = cd.getData(11520);

		String msg = "-> Company added: "
			+ Toolbox.getProfileNameForDisplay(
				cd.getData(11265),
				ediId);

		c = new Company(ediId);
		
		// The company is fully loaded from the document before it is added to the shared list.
		DatabaseLoader.loadCompany(c,cd);

		synchronized(CompanyRegistry.companies) {
			CompanyRegistry.companies.addElement(c);
		}
		
		EventLogger.logEvent(
			c,
			null,
			EventConstants.SOURCE_SERVER,
			null,
			null,
			msg,
			1009,
			null,
			null,
			null,
			false);

		// Start order: the secure server, then packages, then agents; the SMTP server is
		// re-initialised only if this company uses the local SMTP server.
		c.startSecureServerIfEnabled();
		c.createPackages();
		c.startAgents();
		if (c.isSmtpLocalServerEnabled()) {
			try {
				CyberVanController.initSMTPServer();
			} catch (Exception ex) {
				System.out.println("CyberVanController.addDocumentServer");
				System.out.println(ex.toString());
				Toolbox.printStackTraceIfDebugMode(ex);
			}
		}
	}

	private void addPartner(DocumentObject p) {
		String msg;

		// only add if enabled.
		if (!p.getData(6409).equals("1"))
			return;

		// The registry lookup for the constructor uses field 6656, while the existence check below
		// uses field 6400.
		String ediId = p.getData(6656);

		Partner newPartner = findPartner(p.getData(6400));
	
		// An existing partner is updated instead. No loop can follow, because updatePartner only
		// calls back into add when the partner is absent.
		if (newPartner != null) {
			// just need to update then...
			updatePartner(p);
			return;
		}
		msg = ORMLib.getText("cyc_id_1_114")
			+ Toolbox.getProfileNameForDisplay(
				p.getData(6401),
				ediId);

		if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
			System.out.println("[debugthreads] <> PA 1 - creating new partner");
		}
			
		newPartner = new Partner(CompanyRegistry.findByEdiId(ediId));

		
		if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
			System.out.println("[debugthreads] <> PA 2 - loading new partner");
		}
		// Adding and loading happen under one lock, so findPartner, which takes the same lock,
		// never sees a partner that isn't loaded yet.
		synchronized(CompanyRegistry.partners) {
			CompanyRegistry.partners.addElement(newPartner);

			DatabaseLoader.loadPartner(newPartner, p);
		}
	
		// MDN redirection properties are reloaded after the partner's data is in place.
		MdnRedirectionStore.getInstance().loadProperties();
		
		if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
			System.out.println("[debugthreads] <> PA 3 - notifying companies of new partner");
		}

		EventLogger.logEvent(
			null,
			newPartner,
			EventConstants.SOURCE_SERVER,
			null,
			null,
			msg,
			1012,
			null,
			null,
			null,
			false);

		// Tell each of this side's companies about new partner
		notifyCompaniesOfPartnerUpdate(newPartner);


		if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
			System.out.println("[debugthreads] <> PA 4 - re-initing the https servers");
		}
		
		// HTTPS and SMTP re-initialisation each have their own try, so a failure in the first
		// doesn't skip the second.
		try {
			serverContext.controller.initHTTPS();
		} catch (Exception ex) {
			System.out.println("CyberVanController.addDocumentPartner(1)");
			System.out.println(ex.toString());
			Toolbox.printStackTraceIfDebugMode(ex);
		}		
		if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
			System.out.println("[debugthreads] <> PA 5 - re-initing the smtp server");
		}
		try {
			CyberVanController.initSMTPServer();
		} catch (Exception ex) {
			System.out.println("CyberVanController.addDocumentPartner(2)");
			System.out.println(ex.toString());
			Toolbox.printStackTraceIfDebugMode(ex);
		}
		if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
			System.out.println("[debugthreads] <> PA 6 - finished adding partner");
		}
	}

	private void addSchedule(DocumentObject cd) {

		// first, check if the channel exists...
		Schedule si = CompanyRegistry.findChannel(cd.getData(10496));

		// A channel that already exists is routed to updateSchedule; that method calls back here
		// only when the channel is missing, so the pair cannot recurse.
		if (si != null) {
			updateSchedule(cd);
			return;
		}

		// Printed before the type check, so it appears even when the type in 10500 matches no
		// branch and nothing is added.
		System.out.println("-> Schedule added: " + cd.getData(10497));

		String type = cd.getData(10500);
		if (type.equals(Schedule.CODE_TWO_ALT)) {
			ScheduleStore.addDailySchedule(
				cd.getData(10496),
				cd.getData(10497),
				cd.getData(10501),
				CompanyRegistry.channels);
		} else if (type.equals(Schedule.CODE_ONE_ALT)) { // list of dates
			ScheduleStore.addDateSchedule(
				cd.getData(10496),
				cd.getData(10501),
				CompanyRegistry.channels);
		} else if (type.equals(Schedule.CODE_THREE)) {
			ScheduleStore.addWeeklySchedule(
				cd.getData(10496),
				cd.getData(10501),
				CompanyRegistry.channels);
		}
	}

	private void updatePartner(DocumentObject po) {
		Partner p;
		String temp;
		String msg;

		// A disabled partner is routed through deleteDocument, which dispatches on the document
		// type.
		if (!po.getData(6409).equals("1")) {
			deleteDocument(po);
			return;
		}

		String ediId = po.getData(6400);

		p = findPartner(ediId);
		if (p != null) {
			// The old transport values are captured before the reload so they can be compared with
			// the new ones below.
			String oldTransport = p.getTransportType();
			String oldSetting =   p.getTransportUrl();

			DatabaseLoader.loadPartner(p, po);
			
			MdnRedirectionStore.getInstance().loadProperties(); // refresh
			
			String newTransport = p.getTransportType();
			String newSetting =   p.getTransportUrl();
			
			msg = ORMStrUtil.formatMessage(
				ORMLib.getText("cyc_id_1_117"), ORMUtil.getLocale(),
				Toolbox.getProfileNameForDisplay(
					po.getData(6401),
					p.getId()));


			EventLogger.logEvent(
				null,
				p,
				EventConstants.SOURCE_SERVER,
				null,
				null,
				msg,
				1013,
				null,
				null,
				null,
				false);

			// Both null prints nothing and old null prints only the new value. Any other
			// difference prints both, including a non-null old value with a null new one.
			if (oldTransport == null && newTransport == null) {//do nothing
			} else if (oldTransport == null) {
				temp = ORMStrUtil.formatMessage(
					ORMLib.getText("cyc_id_1_118"), ORMUtil.getLocale(),
					newTransport);
				System.out.println(temp);	
			} else if (!oldTransport.equals(newTransport)) {
				temp = ORMStrUtil.formatMessage(
					ORMLib.getText("cyc_id_1_119"), ORMUtil.getLocale(),
					oldTransport,
					newTransport);
				System.out.println(temp);
			}
			if (oldSetting == null && newSetting == null) {//do nothing
			} else if (oldSetting == null) {
				temp = ORMStrUtil.formatMessage(
					ORMLib.getText("cyc_id_1_120"), ORMUtil.getLocale(),
					newSetting);
				System.out.println(temp);	
			} else if (!oldSetting.equals(newSetting)) {
				temp = ORMStrUtil.formatMessage(
					ORMLib.getText("cyc_id_1_121"), ORMUtil.getLocale(),
					oldSetting,
					newSetting);
				System.out.println(temp);	
			}
			// Waiting work is released only after the new settings are loaded.
			p.releaseWaiting();

			notifyCompaniesOfPartnerUpdate(p);

		} else {
			// Partner not found, but enabled - so add it
			addDocument(po);
		}

		try {
			if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
				System.out.println("[debugthreads] <> Update partner inithttps begin");
			}
			serverContext.controller.initHTTPS();
			if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
				System.out.println("[debugthreads] <> Update partner inithttps end");
			}
		} catch (Exception ex) {
			System.out.println("CyberVanController.updateDocumentPartner");
			System.out.println(ex.toString());
			Toolbox.printStackTraceIfDebugMode(ex);
		}
	}

	private void updateCompany(DocumentObject cd) {
		Company c;
		String msg;

		// only update if enabled.
		if (!cd.getData(11521).equals("1")) {
			// enabled is false, so delete the company
			deleteDocument(cd);
			return;
		}

		String ediId = cd.getData(11520);

		c = findCompany(ediId);

		// found company so update it
		if (c != null) {
			msg = "-> Company updated: "
				+ Toolbox.getProfileNameForDisplay(
					cd.getData(11265),
					ediId);

			EventLogger.logEvent(
				c,
				null,
				EventConstants.SOURCE_SERVER,
				null,
				null,
				msg,
				1010,
				null,
				null,
				null,
				false);

			// Applied after the event is logged; a company that isn't found is added through
			// addDocument instead.
			c.applyConfigurationChanges(cd);
		} else {
			// enabled, but not found so add it.
			addDocument(cd);
		}
	}

	private void updateSchedule(DocumentObject cd) {

		// first, check if the channel exists...
		String channelId = cd.getData(10496);
		Schedule si = CompanyRegistry.findChannel(channelId);

		// This channel id triggers only an archive schedule refresh; the lookup above is not used
		// on this path.
		if (channelId.equals(Integer.toString(174671))) {
		
			DatabaseArchiver.refreshSchedule();
		
			System.out.println("-> Archive Schedule updated");
		
			return;
		}


		// Outcomes for field 10499: missing and "0" does nothing; missing and anything else adds;
		// present and "0" deletes; present and anything else updates.
		if (si == null && cd.getData(10499).equals("0"))
			return;

		if (si == null) { // not found - so add it
			addSchedule(cd);
			return;
		}

		if (cd.getData(10499).equals("0")) {
			deleteSchedule(cd);
			return;
		}

		// otherwise, update the schedule
		synchronized(si.getLock()) {
			if (si instanceof IntervalSchedule) {
				try {
					// A time value that can't be parsed is logged, and the interval is left
					// unchanged.
					long l = DocumentUtils.parseTimeMillis(cd.getData(9729),false);
	
					((IntervalSchedule) si).setInterval(l);
					System.out.println(
						ORMStrUtil.formatMessage(
							ORMLib.getText("cyc_id_1_116"), ORMUtil.getLocale(),
							cd.getData(10497),
							cd.getData(9729)));
				} catch (NumberFormatException nme) {
					Toolbox.printStackTraceIfDebugMode(nme);
				}
			} else if (si instanceof DateRangeSchedule) {
				// A date-list schedule is rebuilt by removing it and adding it again, not changed
				// in place.
				ScheduleStore.removeSchedulesNamed( // remove
					cd.getData(10496),
					CompanyRegistry.channels);
				ScheduleStore.addDateSchedule(
					cd.getData(10496),
					cd.getData(10501),
					CompanyRegistry.channels);

				System.out.println("-> List of Dates Schedule updated: " + cd.getData(10497));
			} else if (si instanceof WeeklySchedule) {
				((WeeklySchedule) si).setDayMask(cd.getIntegerData(10753));
				((WeeklySchedule) si).setStartTime(cd.getData(10754));
				((WeeklySchedule) si).setEndTime(cd.getData(10755));

				System.out.println("-> Days of Week Schedule updated: " + cd.getData(10497));
			}

			// reschedule.
			CompanyRegistry.scheduler.stopTasks(channelId);
		}
	}

	private void deletePartner(DocumentObject cd) {
		Partner p;
		String msg;

		// A partner that isn't found is ignored: nothing is logged and HTTPS isn't re-initialised.
		p = findPartner(cd.getData(6400));
		
		if (p != null) {
			msg = ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_124"), ORMUtil.getLocale(),
				Toolbox.getProfileNameForDisplay(
					cd.getData(6401),
					p.getId()));
			
			// List removal and task removal share the partners lock; the scheduler may be null, in
			// which case no tasks are removed.
			synchronized(CompanyRegistry.partners) {
				CompanyRegistry.partners.remove(p);	
				TaskScheduler t = CompanyRegistry.scheduler;
				if (t != null) {t.removeTasksByName(p.getId());}
			}
		
			EventLogger.logEvent(
				null,
				p,
				EventConstants.SOURCE_SERVER,
				null,
				null,
				msg,
				1014,
				null,
				null,
				null,
				false);
				
			try {
				serverContext.controller.initHTTPS();
			} catch (Exception ex) {
				System.out.println("CyberVanController.deleteDocumentPartner");
				System.out.println(ex.toString());
				Toolbox.printStackTraceIfDebugMode(ex);
			}				
		}
	}

	private void deleteCompany(DocumentObject cd) {
		Company c;
		String msg;
		String ediId = cd.getData(11520);

		c = findCompany(ediId);

		if (c != null) {
			msg = ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_123"), ORMUtil.getLocale(),
				Toolbox.getProfileNameForDisplay(
					cd.getData(11265),
					c.getId()));
			
			synchronized(CompanyRegistry.companies) {
				// Removal and reloadConfiguration both run under the companies lock.
				CompanyRegistry.companies.remove(c);	
				c.reloadConfiguration(cd);				
			}

			EventLogger.logEvent(
				c,
				null,
				EventConstants.SOURCE_SERVER,
				null,
				null,
				msg,
				1011,
				null,
				null,
				null,
				false);
		}
	}

	private void deleteSchedule(DocumentObject cd) {
		// remove the channel
		ScheduleStore.removeSchedulesNamed(
			cd.getData(10496),
			CompanyRegistry.channels);

		System.out.println("-> Schedule removed: " + cd.getData(10497));
	}

	private void notifyCompaniesOfPartnerUpdate(Partner p) {
		if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
			System.out.println("[debugthreads] <> notifyCompaniesOfPartnerUpdate begin");
		}
		// walk through each company loading the new partner
		synchronized(CompanyRegistry.companies) {
			int companyCount = CompanyRegistry.companies.size();
			Company c = null;
			OutboundAgent e = null;
			
			boolean didSchedule = false;
			
			for (int i = 0; i < companyCount; i++) {
				c = (Company)CompanyRegistry.companies.elementAt(i);
				
				try {
					// A failure loading secondary ids is logged, and the partner is still attached
					// to that company.
					DatabaseLoader.loadSecondaryIds(c);
				} catch (ProfileException cve) {
					Toolbox.printStackTraceIfDebugMode(cve);
				}
				
				c.createOptionalPackages();
				c.attachPartner(p,didSchedule);
				// The packager thread, if any, is given the company again after the partner is
				// attached.
				e = c.getPackagerThread();
				if (e != null) {
					e.setProfile(c);
				}
			}
		}
		if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
			System.out.println("[debugthreads] <> notifyCompaniesOfPartnerUpdate end");
		}
	}
}
