/*
 * Runs a background thread that applies configuration changes pushed by the server to the
 * controller's in-memory state. Callers hand over two-element Vectors through enqueueUpdate, and
 * run takes them first in, first out. Each update is routed by its type code to the add, delete,
 * update, add-certificate or refresh-certificate handlers, which then branch on the document type.
 * The handlers read and change the shared company, partner (routes) and schedule lists in
 * ControllerState, scanning or editing the company and routes lists under each list's own lock,
 * and after partner or certificate changes they rebuild the HTTPS or SMTP servers. Several add and
 * update handlers hand off to each other when a profile is already present or is missing.
 */
package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.document.DocumentObject;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;

import java.util.Vector;

public class ServerUpdateProcessor extends Thread {

  /**
   * Shared queue object. Its certificatesByDocument map supplies the certificate strings for
   * add-certificate updates, and its controller re-initializes HTTPS and applies system parameter
   * and document activator changes.
   */
  private final DocumentQueue context;
  // Holds Vector objects that contain an update message to
  // be processed.  Each vector has 2 elements
  //   1 - the unprocessed document received from the server
  //   2 - the update type ("1" add, "2" delete, "3" update,
  //       "4" add certificate, "5" refresh certificates)

  Vector pendingUpdates;

  /**
   * Only sets up an empty queue. The thread must still be started with start(), and updates
   * enqueued before then wait in pendingUpdates.
   */
  public ServerUpdateProcessor(DocumentQueue context) {
    this.context = context;
    this.pendingUpdates = new Vector();
  }

  /**
   * Appends to the end of the queue while run removes from index 0, so updates are applied in the
   * order they arrive. The Vector must follow the layout described for pendingUpdates, because run
   * casts element 0 to DocumentObject and element 1 to String without checking.
   */
  public void enqueueUpdate(Vector update) {
    pendingUpdates.addElement(update); 
  }



  /**
   * Polls with no exit: each pass takes at most one update off the front, handles it on this
   * thread, then sleeps one second, so five queued updates need at least about five seconds to
   * drain. Interruptions during the sleep are swallowed and the loop carries on.
   */
  public void run() {
    DocumentObject document;
    String type; 
    Vector v;

    while (true) {
      // Checking the size first keeps elementAt(0) from being called on an empty queue; in this
      // class only run removes elements.
      if (pendingUpdates.size() > 0) {
        v = (Vector) pendingUpdates.elementAt(0);
        pendingUpdates.removeElementAt(0);

        document = (DocumentObject) v.elementAt(0);
        type = (String)v.elementAt(1);

        if (type.equals("1")) {
          dispatchAdd(document);
        }
        else if (type.equals("2")) {
          dispatchDelete(document);
        }
        else if (type.equals("3")) {
          dispatchUpdate(document);
        }
        else if (type.equals("4")) {
          addCertificate(document);
        }
        else if (type.equals("5")) {
          refreshCertificates(document);
        }
        else {
          // Codes outside "1" to "5" are printed and the update is dropped.
          System.out.println("ERROR: unknown server update type: " + type);
        }
      }


      try{ Thread.sleep(1000); }catch(InterruptedException ie){}
    }
  }

  /**
   * Linear scan of ControllerState.routes that compares each partner's id with the given value and
   * returns the first match, or null. The routes lock is held for the whole scan, so additions and
   * removals made under the same lock cannot shift elements mid-loop.
   */
  private Partner findPartner(String partnerIdentifier) {
    synchronized (ControllerState.routes) {
      int pSize = ControllerState.routes.size();
      for (int i = 0; i < pSize; i++) {
        Partner partner = (Partner) ControllerState.routes.elementAt(i);
        if (partner.getId().equals(partnerIdentifier)) {
          return partner;
        }
      }
    }
    return null;
  }

  /**
   * Same scan as findPartner, over ControllerState.companies and matching on company id; returns
   * null when nothing matches or the list is empty.
   */
  private Company findCompany(String companyIdentifier) {
    synchronized (ControllerState.companies) {
      int qSize = ControllerState.companies.size();
      for (int i = 0; i < qSize; i++) {
        Company company = (Company)ControllerState.companies.elementAt(i);
        if (company.getId().equals(companyIdentifier)) {
          return company;
        }
      }
    }
    return null;
  }

  /**
   * Reloads certificate lists from CertificateLoader for the profile whose id is in field 2561.
   * Type 10 refreshes a partner's valid and previous certificates and reloads its partner
   * certificates. Type 9 does the same for a company and then re-picks its active signing and
   * encryption certificates. Other types and unknown ids are ignored.
   */
  public void refreshCertificates(DocumentObject update) {
    switch (update.getDocType()) {
     case 10:
      {
        Partner partner = findPartner(update.getData(2561));
        if (partner != null) {
          partner.setValidCertificates(CertificateLoader.getValidCertificates(partner.getId(), null, 0));
          partner.setPreviousCertificates(CertificateLoader.getInvalidCertificates(partner.getId(), 0));
          CertificateLoader.loadPartnerCertificates(partner, partner.getId());
        }
        break;
      }
     case 9:
      {
        Company company = findCompany(update.getData(2561));
        if (company != null) {
          company.setValidCertificates(CertificateLoader.getValidCertificates(company.getId(), company, 1));

          company.setPreviousCertificates(CertificateLoader.getInvalidCertificates(company.getId(), 1));
          // Refresh the active encrypt and sign certs
          com.elronor.crossworks.x509.CrossworksCertificate [] certs = CertificateLoader.getActiveCertificates(company.getId(),
                    company, 1);
          // Both active certificates are cleared first, so a company with no matching active
          // certificate ends up with none. In the loop a later certificate overwrites an earlier
          // one, and a certificate with both key usages fills both slots: for [A signing, B
          // signing and encipherment], both end up as B.
          company.setSigningCertificate((com.elronor.crossworks.x509.CrossworksCertificate)null);
          company.setEncryptionCertificate((com.elronor.crossworks.x509.CrossworksCertificate)null);
          if (certs != null) {
            for (int i = 0; i<certs.length; i++) {
              com.elronor.crossworks.x509.CrossworksCertificate cert = certs[i];
              if (SecurityHelper.isDigitalSignature (cert))
                company.setSigningCertificate(certs[i]);
              if (SecurityHelper.isKeyEncipherment (cert))
                company.setEncryptionCertificate(certs[i]);
            }
          }
        }
        break;
      }
     default:
      {
        break;
      }
    }
  }

  /**
   * Handles type "4" updates. The certificate strings stored for this document are taken out of
   * the shared map first, so each entry is consumed once. They are later passed to
   * ControllerState.findRoutes to pick the routes a company certificate is exported to. Type 9
   * installs a certificate for a company. Type 10 reloads a partner's certificates and then
   * refreshes HTTPS and every company's client fingerprints.
   */
  public void addCertificate(DocumentObject update) {

    // Get the certificate strings stored for this update
    String [] certs = (String [])context.certificatesByDocument.get(update);
    if (certs != null)
      context.certificatesByDocument.remove(update);

    com.elronor.crossworks.x509.CrossworksCertificate cert = null;

    switch (update.getDocType()) {
     case 9:
      {
        Company company =
             findCompany(update.getData(2561));
        if (company != null) {
          // When integer field 2565 equals 3, only the company's previous certificates are
          // refreshed. The break leaves the switch, which skips the install and the server
          // restarts below.
          if (update.getIntegerData(2565) ==  3) {
            company.setPreviousCertificates(CertificateLoader.getInvalidCertificates(company.getId(), 1));
            break;
          }
          // Regular update
          boolean reset_https = false;
 
          // Fields 2566 and 2567 are passed to getCertificateByIssuerSerial. If it throws, cert
          // stays null and the install steps below are skipped.
          try {
            cert = SecurityHelper.getCertificateByIssuerSerial(
                   update.getData(2566),
                   update.getData(2567));
          } catch (Exception e) {
            System.out.println("CyberVanController.addCertificate(1)");
            System.out.println(e.toString());
            Toolbox.printStackTraceIfDebugMode(e);
          }

          if (cert != null) {
            // Records that the certificate was already exported as the signing certificate, so a
            // certificate carrying both usages is exported only once.
            com.elronor.crossworks.x509.CrossworksCertificate activeAS2Cert = null;
            if (SecurityHelper.isDigitalSignature(cert)) {
              // The certificate is exported to routes only when the company already has a primary
              // certificate; either way it becomes the active signing certificate.
              if (company.getPrimaryCertificate() != null) {
                if (DebugFlags.isEnabled(DebugFlags.DEBUG_CERT_UPDATE)) {
                  System.out.println("[debugcertupdate] About to export Company sig cert: " + cert.toString());
                }
                company.exportCertificateTo(cert, ControllerState.findRoutes(certs));
                activeAS2Cert = cert;
                if (DebugFlags.isEnabled(DebugFlags.DEBUG_CERT_UPDATE)) {
                  System.out.println("[debugcertupdate] About to set this Company sig cert as active: " + cert.toString());
                }
                company.setSigningCertificate(cert);
              } else {
                if (DebugFlags.isEnabled(DebugFlags.DEBUG_CERT_UPDATE)) {
                  System.out.println("[debugcertupdate] About to set this Company sig cert as active: " + cert.toString());
                }
                company.setSigningCertificate(cert);
              }
            }

            if (SecurityHelper.isKeyEncipherment(cert)) {
              // Same pattern for encryption, keyed on the secondary certificate. The export is
              // skipped when activeAS2Cert shows the certificate already went out above.
              if (company.getSecondaryCertificate() != null) {
                if (activeAS2Cert == null) {
                  if (DebugFlags.isEnabled(DebugFlags.DEBUG_CERT_UPDATE)) {
                    System.out.println("[debugcertupdate] About to export Company encrypt cert: " + cert.toString());
                  }
                  company.exportCertificateTo(cert, ControllerState.findRoutes(certs));
                }
                if (DebugFlags.isEnabled(DebugFlags.DEBUG_CERT_UPDATE)) {
                  System.out.println("[debugcertupdate] About to set this Company encrypt cert as active: " + cert.toString());
                }
                company.setEncryptionCertificate(cert);
              } else {
                if (DebugFlags.isEnabled(DebugFlags.DEBUG_CERT_UPDATE)) {
                  System.out.println("[debugcertupdate] About to set this Company encrypt cert as active: " + cert.toString());
                }
                company.setEncryptionCertificate(cert);
              }
            }
            System.out.println("-> Certificate added: " + Toolbox.getProfileNameForDisplay(company.getName() , company.getId()));

	    CertificateLoader.getActiveCertificates(update.getData(2561),
			     company, 1);

	    // An HTTPS server is started only if none exists yet and HTTPS is enabled for the company.
	    if (company.getHttpServer() == null) {
              if (company.isHttpsEnabled()) {
                company.startHttpsServer();
              }
            }

            // With SMTP SSL and the local SMTP server both on, reset_https makes the SMTP server
            // re-initialize after the certificate change. A failure there is printed and does not
            // undo the install.
            if (company.isSmtpSslEnabled() && company.isSmtpLocalServerEnabled()) {
              reset_https = true;
            }
          }
          if (reset_https) {
            try {
              CyberVanController.initSMTPServer();
            } catch (Exception e) {
              System.out.println("CyberVanController.addCertificate(2)");
              System.out.println(e.toString());
              Toolbox.printStackTraceIfDebugMode(e);
            }
          }
        }

        break;
      }
      case 10:
      {
        Partner partner =
           findPartner(update.getData(2561));
        if (partner != null) {         
          partner.setValidCertificates(CertificateLoader.getValidCertificates(partner.getId(), null, 0));
          partner.setPreviousCertificates(CertificateLoader.getInvalidCertificates(partner.getId(), 0));
          CertificateLoader.loadPartnerCertificates(partner, partner.getId());
        }

        // initHTTPS and the fingerprint refresh run even when no partner matched field 2561.
        // Holding the companies lock keeps the list steady while every company updates its client
        // fingerprints.
        synchronized (ControllerState.companies) {
          try {
            context.controller.initHTTPS();
          } catch (Exception e) {
            System.out.println("CyberVanController.addCertificate(3)");
            System.out.println(e.toString());
            Toolbox.printStackTraceIfDebugMode(e);
          }

          int qSize = ControllerState.companies.size();
          for (int i = 0; i < qSize; i++) {
            Company company = (Company)ControllerState.companies.elementAt(i);
            company.updateClientFingerprints();
          }
        }

        break;
      } 
      default:
      {
        System.out.println("ERROR: unknown server update add certificate type: " + update.getDocType());
        break;
      }
    }


  }

  /**
   * Add-type updates: doc type 1 adds a company, 2 a partner and 4 a schedule. Any other type is
   * silently ignored.
   */
  public void dispatchAdd(DocumentObject update) {
    switch (update.getDocType()) {

    // these all add a profile of some type
    case 1:
      addCompany(update);
      break;
    case 2:
      addPartner(update);
      break;

    // this case adds a schedule
    case 4:
      addSchedule(update);
      break; 
    }
  }

  /**
   * Update-type updates. Besides companies, partners and schedules, type 5 goes to
   * SystemParameters and type 11 to the controller's document activator handling. Other types are
   * ignored.
   */
  public void dispatchUpdate(DocumentObject update) {
    switch (update.getDocType()) {

    // these all update a profile of some type
    case 1:
      updateCompany(update);
      break;
    case 2:
      updatePartner(update);
      break;

    // this case updates a schedule
    case 4:
      updateSchedule(update);
      break;

    case 5:
      SystemParameters.updateSystemParameters(context.controller, update);
      break;

    // One of documentactivators has been updated
    case 11:
      context.controller.updateDocumentActivator(update);
      break;
    }
  }

  /**
   * Delete-type updates for companies (1), partners (2), document activators (11) and schedules
   * (4). updatePartner and updateCompany also come here when a profile is no longer active.
   */
  public void dispatchDelete(DocumentObject update){
    switch (update.getDocType()) {
    // these all delete a profile of some type
    case 1:
      deleteCompany(update);
      break;
    case 2:
      deletePartner(update);
      break;
    case 11:
      context.controller.deleteDocumentActivator(update);
      break;
    case 4:
      removeSchedule(update);
      break;
    }
  }


  /**
   * Only a company whose field 11521 is "1" is added; otherwise the update is dropped without a
   * message. No lookup is made first, so an id already in the list gets a second entry.
   */
  private void addCompany(DocumentObject update) {
    String message =null;
 
    //Check whether the company is active, or not
    if (!(update.getData(11521)).equals("1")) 
       return;  

    String name = update.getData(11520);
    message = "-> Company added: " + Toolbox.getProfileNameForDisplay(update.getData(11265) , name);
    Company company = new Company(name);
    // The company is filled from the document before it is added to the shared list, so code
    // scanning under the companies lock never sees it half-loaded.
    DatabaseLoader.loadCompany(company, update);

    synchronized (ControllerState.companies) {
      ControllerState.companies.addElement(company);
    }

    EventLogger.logEvent(company,null,EventConstants.SOURCE_SERVER,
                         null, null, message,
                         1009,
                         null, null, null, false);

    // Start-up order after the company is added: its HTTPS server if enabled, then packages,
    // client fingerprints and agents, then an SMTP re-init when it uses the local SMTP server. An
    // SMTP failure is printed and the company stays in the list.
    if (company.isHttpsEnabled()) {
      company.startHttpsServer();
    }
    
    company.createPackages();  
    company.updateClientFingerprints();
    company.startAgents();

    if (company.isSmtpLocalServerEnabled()) {
      try {
        CyberVanController.initSMTPServer();
      } catch (Exception e) {
        System.out.println("CyberVanController.addDocumentServer");
        System.out.println(e.toString());
        Toolbox.printStackTraceIfDebugMode(e);
      }
    } 

  }

  /**
   * Adds an active partner (field 6409 equal to "1"), or hands an already known id to
   * updatePartner. A new partner is linked to the company that ControllerState.findCompany returns
   * for field 6656 and then announced to every company. After that the HTTPS and SMTP servers are
   * rebuilt; a failure in either rebuild is printed and the next step still runs.
   */
  private void addPartner(DocumentObject update) {

    //Check whether the partner is active, or not
    if (!(update.getData(6409)).equals("1")) 
       return;  

    String name = update.getData(6656);
    // The lookup uses field 6400, the same field updatePartner looks the partner up by.
    Partner check = findPartner(update.getData(6400));
    if (check != null) {
      updatePartner(update);
    } else {
      String message = ORMLib.getText("cyc_id_1_114") +
             Toolbox.getProfileNameForDisplay(update.getData(6401) , name);
      if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
	System.out.println("[debugthreads] <> PA 1 - creating new partner");
      }
      Partner partner = new Partner(ControllerState.findCompany(name));
      if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
	System.out.println("[debugthreads] <> PA 2 - loading new partner");
      }

      // Adding and loading inside one routes lock keeps findPartner and other holders of the
      // routes lock from seeing the partner before it is loaded.
      synchronized(ControllerState.routes) {
        ControllerState.routes.addElement(partner);
        DatabaseLoader.loadPartner(partner, update);
      }

      if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
	System.out.println("[debugthreads] <> PA 3 - notifying companies of new partner");
      }  
      EventLogger.logEvent((Company)null,partner,EventConstants.SOURCE_SERVER,
                           null, null, message,
                           1012,
                           null, null, null, false);

      notifyCompaniesOfPartnerUpdate(partner);

      if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
	System.out.println("[debugthreads] <> PA 4 - re-initing the https servers");
      }
      try {
        context.controller.initHTTPS();
      } catch (Exception e) {
        System.out.println("CyberVanController.addDocumentPartner(1)");
        System.out.println(e.toString());
	Toolbox.printStackTraceIfDebugMode(e);
      }
      if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
	System.out.println("[debugthreads] <> PA 5 - re-initing the smtp server");
      }
      try {
        CyberVanController.initSMTPServer();
      } catch (Exception e) {
        System.out.println("CyberVanController.addDocumentPartner(2)");
        System.out.println(e.toString());
	Toolbox.printStackTraceIfDebugMode(e);
      }
      if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
	System.out.println("[debugthreads] <> PA 6 - finished adding partner");
      }
    }
  }
  
  /**
   * An id already present in ControllerState.schedules is treated as an update. Otherwise field
   * 10500 picks the kind: CODE_TWO_ALT adds a daily schedule that also takes field 10497,
   * CODE_ONE_ALT adds a date schedule and CODE_THREE a weekly one, and all three use field 10501.
   * Any other kind adds nothing, though the added message is printed first.
   */
  private void addSchedule(DocumentObject document) {

    
    Schedule alreadyExistSchedule = ControllerState.findSchedule(document.getData(10496));
    if (alreadyExistSchedule == null) {
      System.out.println("-> Schedule added: " + document.getData(10497));

      String ruleType = document.getData(10500);
      if (ruleType.equals (Schedule.CODE_TWO_ALT)) {

        // Interval Schedule 
        ScheduleStore.addDailySchedule(document.getData(10496), document.getData(10497), document.getData(10501),
                         ControllerState.schedules);
      }
       
      else if (ruleType.equals (Schedule.CODE_ONE_ALT)) {

        // Range List Schedule 
        ScheduleStore.addDateSchedule(document.getData(10496), document.getData(10501), ControllerState.schedules);   
      }  
 
      else if (ruleType.equals (Schedule.CODE_THREE)) {

        // Day Of Week Schedule 
        ScheduleStore.addWeeklySchedule(document.getData(10496), document.getData(10501), ControllerState.schedules);
      }
    }
    else {
      updateSchedule(document);
    }
  }

  /**
   * An inactive partner (field 6409 not "1") is routed to dispatchDelete instead. For a known
   * partner, the old transport type and URL are captured, the document is loaded over the partner,
   * and the before and after values are compared to print what changed. Waiting work is then
   * released and every company is told about the partner. An unknown partner is sent to
   * dispatchAdd. For active updates, initHTTPS runs afterwards whether or not the partner was
   * found.
   */
  private void updatePartner(DocumentObject update) {

    //Check whether the partner is active, or not
    if (!(update.getData(6409)).equals("1")) {
       dispatchDelete(update);
       return;
    }

    Partner partner = findPartner(update.getData(6400));

    Partner replace = null;
    String cFirst = null;
    String nFirst = null;
    String cSecond = null;
    String nSecond = null;
    boolean waiters = false;

    if (partner != null) {

      cFirst = partner.getTransportType();
      cSecond = partner.getTransportUrl();

      DatabaseLoader.loadPartner(partner, update);
      nFirst = partner.getTransportType();
      nSecond = partner.getTransportUrl();

      String message = ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_117"), ORMUtil.getLocale(),
	   Toolbox.getProfileNameForDisplay(update.getData(6401) , partner.getId()));

      EventLogger.logEvent((Company)null,partner,EventConstants.SOURCE_SERVER,
                           null, null, message,
                           1013,
                           null, null, null, false);

      // Worked cases for the type: null then X prints the new value, X then Y prints both, and X
      // then null also prints as a change because X.equals(null) is false. Null then null prints
      // nothing. The URL check below follows the same rules.
      if (cFirst != null || nFirst != null) {
        if (cFirst == null) {
          System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_118"), ORMUtil.getLocale(), nFirst));
          if (nFirst.equals(ControllerConstants.httpsSource)) { 
            waiters = true;
          }
        } else if (!cFirst.equals(nFirst)) {
          System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_119"), ORMUtil.getLocale(), cFirst, nFirst));
          if (cFirst.equals(ControllerConstants.httpsSource)) {
            waiters = true;
          }
        }
      }

      if (cSecond != null || nSecond != null) {
        if (cSecond == null) {
          System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_120"), ORMUtil.getLocale(), nSecond));
         
        } else if (!cSecond.equals(nSecond)) {
          System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_121"), ORMUtil.getLocale(), cSecond, nSecond));
          
        }
      }
      // Runs after the new settings are loaded and before the companies are notified.
      partner.releaseWaiting();
 
      notifyCompaniesOfPartnerUpdate(partner);
    } else {
      dispatchAdd(update);
    }

    try {
      if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
	System.out.println("[debugthreads] <> Update partner inithttps begin");
      }
      context.controller.initHTTPS();
      if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
	System.out.println("[debugthreads] <> Update partner inithttps end");
      }
    } catch (Exception e) {
      System.out.println("CyberVanController.updateDocumentPartner");
      System.out.println(e.toString());
      Toolbox.printStackTraceIfDebugMode(e);
    }
 
  }

  /**
   * An active company (field 11521 "1") already in the list is logged and reconfigured in place
   * with applyConfigurationChanges. An unknown one goes through dispatchAdd, and an inactive one
   * through dispatchDelete.
   */
  private void updateCompany(DocumentObject update) {
    String message = null;

    //Check whether the company is active, or not
    if (!(update.getData(11521)).equals("1")) {
      dispatchDelete(update);
      return;
    }
    String name = update.getData(11520);
    // get the company
    Company company = findCompany(name);
    if (company != null) {

      message = "-> Company updated: " + Toolbox.getProfileNameForDisplay(update.getData(11265) , name);

      EventLogger.logEvent(company,null,EventConstants.SOURCE_SERVER,
                           null, null, message,
                           1010,
                           null, null, null, false);

      company.applyConfigurationChanges(update);
    } else {
      dispatchAdd(update);
    }
  }
  
  /**
   * The archive schedule id is checked first and never reaches the normal paths. For other ids,
   * field 10499 decides: a missing schedule with "0" does nothing, and a missing one otherwise is
   * added. An existing schedule with "0" is removed; otherwise it is changed in place under its
   * own lock, after which its running tasks are stopped by id.
   */
  private void updateSchedule(DocumentObject document) {

    String scheduleId = document.getData (10496);
    Schedule schedule = ControllerState.findSchedule(scheduleId);
    // 174671 is the id of the archive schedule
    if (scheduleId.equals (Integer.toString (174671))) {

      // Update the Archive schedule
      ArchiveTask.scheduleArchives();
      System.out.println("-> Archive Schedule updated");
    } else {
   
      if (schedule == null && document.getData(10499).equals("0")) {
        return;
      }
      if (schedule == null) {
        addSchedule(document);
      } else if (document.getData(10499).equals("0")) {
        removeSchedule(document);
      } else {
        synchronized (schedule.getLock()) {
          if (schedule instanceof IntervalSchedule) {
            try {
              // Field 9729 is parsed to milliseconds. A NumberFormatException keeps the old
              // interval, and stopTasks below still runs.
              long newInterval = DocumentUtils.parseTimeMillis(
                     document.getData(9729), false);
              ((IntervalSchedule)schedule).setInterval(newInterval);
              System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_116"), ORMUtil.getLocale(), 
	         document.getData(10497),
                 document.getData(9729)));
            } catch (NumberFormatException nfe) {
        Toolbox.printStackTraceIfDebugMode(nfe);
            }
          } else if (schedule instanceof DateRangeSchedule) {
            // Update Range List Schedule

            // Remove the old one and add the new one.
            ScheduleStore.removeSchedulesNamed(document.getData(10496), ControllerState.schedules);

            ScheduleStore.addDateSchedule(document.getData(10496),
                    document.getData(10501), ControllerState.schedules);
            System.out.println("-> List of Dates Schedule updated: " + document.getData(10497));
          } else if (schedule instanceof WeeklySchedule) {
            // Update Day Of Week Schedule
            ((WeeklySchedule)schedule).setDayMask(document.getIntegerData(10753));
            ((WeeklySchedule)schedule).setStartTime(document.getData(10754));
            ((WeeklySchedule)schedule).setEndTime(document.getData(10755));
            System.out.println("-> Days of Week Schedule updated: " + document.getData(10497));
          }

          ControllerState.scheduler.stopTasks (scheduleId);
        }
      }
    }
  }

  /**
   * Looks the partner up by field 6400; unknown ids are ignored. Removal from routes and from the
   * scheduler's tasks happen under one routes lock, and then the event is logged and HTTPS is
   * rebuilt.
   */
  private void deletePartner(DocumentObject document)  {
    String partnerName = document.getData(6400);
    
    Partner partner = findPartner(partnerName);
    if (partner != null) {
      
      String message = ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_124"), ORMUtil.getLocale(),
		      		Toolbox.getProfileNameForDisplay(document.getData(6401) , partner.getId()));

      synchronized(ControllerState.routes) {
	      ControllerState.routes.remove(partner);

        ControllerState.scheduler.removeTasksByName(partner.getId());
      }

      EventLogger.logEvent((Company)null,partner,EventConstants.SOURCE_SERVER,
                           null, null, message,
                           1014,
                           null, null, null, false);

      try {
        context.controller.initHTTPS();
      } catch (Exception e) {
        System.out.println("CyberVanController.deleteDocumentPartner");
        System.out.println(e.toString());
	Toolbox.printStackTraceIfDebugMode(e);
      }
    }
  }

  /**
   * Removes the company matched by field 11520 and passes the document to its reloadConfiguration
   * while the companies lock is still held. An unknown id does nothing.
   */
  private void deleteCompany(DocumentObject document)  {
    String companyName = document.getData(11520);
    Company company = findCompany(companyName);
    if (company != null) {             
      String message = ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_123"), ORMUtil.getLocale(),
		      Toolbox.getProfileNameForDisplay(document.getData(11265) , company.getId()));

      synchronized (ControllerState.companies) {
	ControllerState.companies.remove(company);
        company.reloadConfiguration(document);
      }

      EventLogger.logEvent(company,null,EventConstants.SOURCE_SERVER,
                           null, null, message,
                           1011,
                           null, null, null, false);
    }
  }

  /**
   * Removes schedules matching field 10496 through ScheduleStore. The message is printed whether
   * or not anything matched.
   */
  private void removeSchedule(DocumentObject document) {
    ScheduleStore.removeSchedulesNamed(document.getData(10496), ControllerState.schedules);
    System.out.println("-> Schedule removed: " + document.getData(10497));
  }

  /**
   * Works through each company under the companies lock. It reloads secondary ids, and a
   * ProfileException there is only printed in debug mode while the loop moves on. It then creates
   * optional packages, attaches the partner and sets the company again as its packager thread's
   * profile.
   */
  private void notifyCompaniesOfPartnerUpdate(Partner partner) {
    if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
      System.out.println("[debugthreads] <> notifyCompaniesOfPartnerUpdate begin");
    }
    synchronized (ControllerState.companies) {
      int qSize = ControllerState.companies.size();
      Company company = null;
      for (int i = 0; i < qSize; i++) {
	company = (Company) ControllerState.companies.elementAt(i);
        try {
	  DatabaseLoader.loadSecondaryIds(company);
        } catch (ProfileException pe) {
	Toolbox.printStackTraceIfDebugMode(pe);
        }

	company.createOptionalPackages();
        company.attachPartner(partner, false);
        company.getPackagerThread().setProfile(company);
      }
    }
    if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
      System.out.println("[debugthreads] <> notifyCompaniesOfPartnerUpdate end");
    }
  }
}
