/*
 * Holds the runtime state of one local company profile and runs its services. It loads the profile
 * record and the inbound and outbound HTTP setting rows, starts the packager, the inbound manager,
 * the polling integrations and the HTTPS server, and shuts them down again. start3 and stop2
 * bracket a run. reconfigure reloads the profile, compares it field by field with the previous
 * PartnerProfile and restarts the parts whose settings changed. It also packages its profile and
 * certificates for the other partners in CompanyRegistry.partners, hands out inbound and outbound
 * file names from counters kept in the database, picks signing certificates, resolves the address
 * partners should use to reach it, and passes document arrivals to the integration listeners
 * registered at start.
 */
package com.elronor.cybervan.controller;

import COM.ralnodex.cybervan.controller.PartnerProfile;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.crossworks.util.ByteArrayFormatter;
import com.elronor.crossworks.x509.CyberCertificate;
import com.elronor.cybervan.api.DocumentArrivalEvent;
import com.elronor.cybervan.api.DocumentListener;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.InterchangeEvent;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.api.InterchangeEventListener;
import com.elronor.cybervan.controller.FTP.FTPClient;
import com.elronor.cybervan.controller.FTP.FTPConfig;
import com.elronor.cybervan.controller.JMS.JMSIntegrationClient;
import com.elronor.cybervan.controller.JMS.JmsConfig;
import com.elronor.cybervan.controller.MQSeries.MQAPIClient;
import com.elronor.cybervan.controller.MQSeries.MQSeriesConfig;
import com.elronor.cybervan.controller.PostProcessing.PostProcessingClient;
import com.elronor.cybervan.controller.PostProcessing.PostProcessingConfig;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.DocumentObject;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.TrimmingUtil;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.cybervan.util.Statistics;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packaging.PackagingDocument;
import com.elronor.schedule.TransportScheduler;
import com.elronor.transport.http.HTTPSServer;
import com.elronor.transport.http.HTTPServer;
import com.elronor.util.URLex;
import com.elronor.util.VirtualData;

import java.io.ByteArrayInputStream;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.security.PrivateKey;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.mortbay.http.HttpServer;

public class Company extends CompanyRecord
        implements DataListener, ControllerConstants {

    /**
     * Only replaced by a non-empty value in setHttpUri, so once set it can no longer be cleared
     * through that setter.
     */
    private String httpUri;
    /**
     * POP settings. The host, user and password setters ignore null or empty input, so a cleared
     * setting keeps its previous value. reconfigure captures these fields before reloading and
     * compares against them.
     */
    private String popHost;
    private boolean popSecure;
    private String popUser;
    private String popPassword;

    private boolean popAuthEnabled;
    private boolean ftpAuthEnabled;
    private boolean interactiveFlag;

    /**
     * Indirect HTTP settings. reconfigure reads these before and after reloading the profile and
     * flags an indirect HTTP change when a new non-null value differs from the old one.
     */
    private String httpUrl;
    private String httpHost;
    private String httpUriPath;
    /**
     * Indirect HTTPS counterparts of the fields above, compared the same way by reconfigure to set
     * its indirect HTTPS change flag.
     */
    private String httpsUrl;
    private String httpsHost;
    private String httpsUriPath;

    /**
     * Per-format directories. getDefaultDirectory only ever returns x12Directory or xmlDirectory;
     * the others are reached only through their own getters.
     */
    private String x12Directory;
    private String ediDirectory;
    private String xmlDirectory;
    private String edifactDirectory;
    private String sslDirectory;

    private String profileDirectory;
    private String certDirectory;
    private String keyDirectory;
    private String signDirectory;

    private String defaultEmailAddress;
    /**
     * When non-null, resolveDestination returns this value for any partner on HTTP, HTTPS,
     * indirect HTTP or indirect HTTPS, before trying the profile-derived address.
     */
    private String transportOverride;

    /**
     * Returned by isOutboundAllowed unless the MdnRedirectionStore reports the partner id as
     * redirected, in which case false wins.
     */
    private boolean outboundAllowed;

    /**
     * Integration configurations, one vector per kind. A null vector means the matching start
     * method creates no clients or threads. Each element becomes one client registered in
     * documentListeners when integrations start.
     */
    private java.util.Vector ftpIntegrations;
    private java.util.Vector mqIntegrations;
    private java.util.Vector jmsIntegrations;
    private java.util.Vector postProcessingConfigs;

    private int retryLimit = 0;
    private int sessionTimeout = 0;
    private int maxRetries = 0;

    private String profileName;
    private boolean certificateFlag;
    private boolean running;
    /**
     * Created by startInbound and startPackager. stop2 only shuts them down and keeps the
     * references, while stopAgents also sets them to null. reconfigure checks them to decide
     * between updating in place and starting new ones.
     */
    private ServiceThreadManager inboundTask;
    private OutboundAgent packagerTask;

    /**
     * Read by index alongside validCertificates: the sign-certificate getters take the entry at
     * the same position as the chosen certificate. Elements may be VirtualData or raw byte arrays,
     * as the ClassCastException branch in getSSLSignCertificate shows.
     */
    private Vector certificateDatas;
    private java.util.Vector pendingPackages = null;
    /**
     * Every TransportAgent created by schedulePartnerJobs is added here, so stop2 can pass the
     * whole set to scheduler.removeAgents.
     */
    private Vector scheduledTasks = new Vector();
    /**
     * Rebuilt from optionalPackageMap by createOptionalPackages. getOptionalPackages hands out a
     * clone, so callers cannot change this vector.
     */
    private Vector optionalPackages = new Vector();
    private java.util.Vector pendingDocuments;
    /**
     * Set from outside through the setters and checked by start3 and reconfigure. The export
     * methods reset each flag only after their loop over the partners finishes without an
     * exception, so a failed export is retried on the next start or reconfigure.
     */
    private boolean profileExportPending = false;
    private boolean certExportPending = false;
    /**
     * Non-null while an HTTPS server has been created and not yet stopped. setStatusText and
     * updateSslFingerprints act only when it is set, and stopHttpsServer resets it to null.
     */
    private HTTPSServer httpsServer = null;
    /**
     * Rebuilt on each startHttpsServer call, holding the configured SSL URI as both key and value.
     */
    private Hashtable sslAcceptedClients;
    private PrivateKey signingKey;
    /**
     * Fallback certificate data: passed to the HTTPS server and returned by both sign-certificate
     * getters when they fall back to primaryCertificate.
     */
    private VirtualData defaultCertData;
    private PrivateKey decryptionKey;
    /**
     * Listeners notified one after another by fireInterchangeEvent with a single shared event.
     */
    private java.util.Vector interchangeListeners = new java.util.Vector();
    /**
     * Filled by the integration start methods with one client per FTP, MQ, JMS and post-processing
     * config, and emptied by stopIntegrations. Its size decides hasDocumentListeners and whether
     * fireDocumentArrival does anything.
     */
    private java.util.Vector documentListeners = new java.util.Vector();

    /**
     * Only shut down and set to null by stopIntegrations; nothing in this class assigns them a
     * thread.
     */
    private InboundPollingThread inboundThread = null;
    private InboundPollingThread outboundThread = null;
    /**
     * Polling threads of the current integration run. They are created fresh by each start method
     * and set to null by stopIntegrations after every thread is shut down.
     */
    private java.util.Vector ftpThreads = null;
    private java.util.Vector mqThreads = null;
    private java.util.Vector jmsThreads = null;

    private String defaultSenderId;
    private String defaultReceiverId;

    /**
     * First part of every generated inbound and outbound file name.
     */
    private static final String fileNamePrefix = "a";

    /**
     * Display labels built by startHttpsServer and handed to StatusLog by setStatusText.
     */
    private String profileLabel;
    private String sslLabel;

    /**
     * Setting rows keyed by Integer entry number. reconfigure replaces both tables under the lock
     * on this object, and the six inbound and outbound getters read them under the same lock, so a
     * getter never mixes an old and a new table.
     */
    private Hashtable httpConfigs;
    private Hashtable httpsConfigs;

    /*
     * this map contains the information about optional packages with given
     * secondary ids.
     */
    private Hashtable optionalPackageMap;

    /*
     * this map contains the information about secondary ids associated with
     * other EDI identifiers.
     */
    private Hashtable secondaryIdMap;

    /**
     * Zero means the counter has not yet been loaded from the database; the next-counter methods
     * load it on first use.
     */
    private long inFileCounter;
    private long outFileCounter;

    // custom fuction for retrieving retry count
    public int getOutboundRetryCount(int entryNum) {
        // Returns 10 when no outbound row exists for the entry number; otherwise the row's stored
        // integer is returned unchanged.
        synchronized (this) {
            Integer entryNumKey = new Integer(entryNum);
            DbRecord aRecord = (DbRecord) httpsConfigs.get(entryNumKey);
            if (null == aRecord) {
                return 10;
            }
            return aRecord.getInt(17154);
        }
    }

    // custom fuction for retrieving timeout
    public long getOutboundTimeout(int entryNum) {
        // Returns 10000 ms when the row is missing. A stored 30 becomes 30000 ms. The product is
        // computed in int before widening to long, so a stored value above 2147483 wraps around.
        synchronized (this) {
            Integer entryNumKey = new Integer(entryNum);
            DbRecord aRecord = (DbRecord) httpsConfigs.get(entryNumKey);
            if (null == aRecord) {
                return 10000L;
            }

            /*
             * time is in seconds, and since I return it in milis, I convert
             * seconds to milis
             */
            return aRecord.getInt(17155) * 1000;
        }
    }

    // custom fuction for retrieving thread count
    public int getOutboundThreadCount(int entryNum) {
        // Defaults to a single thread when the entry number has no outbound row.
        synchronized (this) {
            Integer entryNumKey = new Integer(entryNum);
            DbRecord aRecord = (DbRecord) httpsConfigs.get(entryNumKey);
            if (null == aRecord) {
                return 1;
            }
            return aRecord.getInt(17156);
        }
    }

    // custom fuction for retrieving retry count
    public int getInboundRetryCount(int entryNum) {
        // Same lookup as getOutboundRetryCount, but against the inbound table httpConfigs, with
        // the same default of 10 for a missing row.
        synchronized (this) {
            Integer entryNumKey = new Integer(entryNum);
            DbRecord aRecord = (DbRecord) httpConfigs.get(entryNumKey);
            if (null == aRecord) {
                return 10;
            }
            return aRecord.getInt(16898);
        }
    }

    // custom fuction for retrieving timeout
    public long getInboundTimeout(int entryNum) {
        // Inbound counterpart of getOutboundTimeout: a missing row gives 10000 ms, and a stored 5
        // gives 5000 ms through the same int multiplication.
        synchronized (this) {
            Integer entryNumKey = new Integer(entryNum);
            DbRecord aRecord = (DbRecord) httpConfigs.get(entryNumKey);
            if (null == aRecord) {
                return 10000L;
            }

            /*
             * time is in seconds, and since I return it in milis, I convert
             * seconds to milis
             */
            return aRecord.getInt(16899) * 1000;
        }
    }

    // custom fuction for retrieving thread count
    public int getInboundThreadCount(int entryNum) {
        // Defaults to one thread when the inbound table has no row for the entry number.
        synchronized (this) {
            Integer entryNumKey = new Integer(entryNum);
            DbRecord aRecord = (DbRecord) httpConfigs.get(entryNumKey);
            if (null == aRecord) {
                return 1;
            }
            return aRecord.getInt(16900);
        }
    }

    /**
     * The record is loaded before anything else so that companyId and the inherited profile fields
     * are in place. Both setting tables are loaded here too, so the six getters work before any
     * reconfigure.
     */
    public Company(String compId) {
        super();
        companyId = compId;
        loadRecord(companyId);
        pendingPackages = new java.util.Vector();

        httpConfigs = DocumentServer.loadInboundRecords(companyId);
        httpsConfigs = DocumentServer.loadOutboundRecords(companyId);
    }

    /**
     * isFirstTime stays true for every partner, so existing scheduler agents are never removed on
     * this path. An exception from any partner ends the loop, skips createOptionalPackages, and is
     * logged with the partner being processed, or null if it failed before the first one.
     */
    public void createPackages() {
        Partner partner = null;
        try {
            boolean isFirstTime = true;
            int c = CompanyRegistry.partners.size();
            for (int i = 0; i < c; i++) {
                partner = (Partner) CompanyRegistry.partners.elementAt(i);
                schedulePartnerJobs(partner, isFirstTime);
            }
            createOptionalPackages();
        } catch (Exception e) {
            EventLogger.logEvent(this, partner, EventConstants.SOURCE_COMPANY,
                    "Company", "createPackages",
                    EventConstants.EVENT_UNABLE_TO_CONSTRUCT, 7010, null, null,
                    e, true);
        }
    }

    /**
     * A null or empty map returns early and leaves optionalPackages holding whatever an earlier
     * rebuild put there.
     */
    public void createOptionalPackages() {
        if (optionalPackageMap == null) {
            return;
        } else if (optionalPackageMap.size() == 0) {
            return;
        }

        try {
            // The whole table is selected once before the loop so that each key can be resolved
            // with findRow instead of a fresh query.
            DbTable dbTable = new DbTable(DatabaseLoader.mainDatabase, 6912);
            dbTable.selectAll();

            // out with the old
            optionalPackages.removeAllElements();

            // in with the new
            Enumeration iter = optionalPackageMap.keys();
            while (iter.hasMoreElements()) {
                String key = (String) iter.nextElement();
                // The key equal to the SECONDARY_ID_WILDCARD_CHAR resource gets no entry of its
                // own.
                if (key.equals(EventConstants.resBundle.getObject(
                        "SECONDARY_ID_WILDCARD_CHAR").toString())) {
                    continue;
                }
                String dir = (String) optionalPackageMap.get(key);
                if (null != dir) {
                    NonEdiInfo nonEdiInfo = new NonEdiInfo();
                    nonEdiInfo.secondaryId = key;
                    nonEdiInfo.directory = dir;
                    // need to look up partnerId
                    DbRecord aRecord = dbTable.findRow(6913, key);

                    if (null != aRecord) {
                        nonEdiInfo.partnerId = aRecord.getValue(6912);
                    }
                    // Without a matching row, or with a null value in it, the secondary id itself
                    // stands in as the partner id: key "S1" with no row yields partnerId "S1".
                    if (null == nonEdiInfo.partnerId) {
                        nonEdiInfo.partnerId = key;
                    }
                    optionalPackages.addElement(nonEdiInfo);
                }
            }
        } catch (Exception e) {
            EventLogger.logEvent(this, null, EventConstants.SOURCE_COMPANY,
                    "Company", "createOptionalPackages",
                    EventConstants.EVENT_UNABLE_TO_CONSTRUCT, 7010, null, null,
                    e, true);
        }
    }

    /**
     * Does nothing when the registry has no scheduler. On a later call, this company's agents for
     * the partner are removed first, so rescheduling does not leave a duplicate agent per event
     * sink.
     */
    public void schedulePartnerJobs(Partner partner, boolean isFirstTime) {
        TransportScheduler scheduler = CompanyRegistry.scheduler;
        if (scheduler != null) {
            if (!isFirstTime) {
                scheduler.removeMatchingAgents(this, partner);
            }

            // Each event sink of the partner becomes one TransportAgent, recorded in
            // scheduledTasks for stop2 and registered with the scheduler.
            Vector vec = partner.getEventSinks();
            int count = vec.size();
            for (int i = 0; i < count; i++) {
                ScheduledItem item = (ScheduledItem) vec.elementAt(i);
                TransportAgent agent = new TransportAgent(this, partner, item);
                scheduledTasks.addElement(agent);
                scheduler.addAgent(agent);
            }
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Vector.clone makes a shallow copy, so the NonEdiInfo elements are shared with the internal
     * vector.
     */
    public Vector getOptionalPackages() {
        return (Vector) optionalPackages.clone();
    }

    /**
     * Starts a new server whenever HTTPS is enabled, without calling stopHttpsServer first.
     */
    public void restartHttpsIfEnabled() {
        if (isHttpsEnabled()) {
            startHttpsServer();
        }
    }

    /**
     * Order matters. Pending exports are queued first, integrations are started next so their
     * document listeners exist before traffic flows, then the packager. Incomplete inbound work is
     * reloaded before the inbound manager starts so that it sees those items.
     */
    public void start3() {
        if (profileExportPending) {
            exportProfiles();
        }
        if (certExportPending) {
            exportCertificates();
        }

        startIntegrations();

        System.out
                .println(EventConstants.SOURCE_PACKAGER
                        + " "
                        + EventConstants.EVENT_AGENT_STARTED
                        + " "
                        + Toolbox.getProfileNameForDisplay(getProfileId(),
                                companyId));
        startPackager();
        DatabaseLoader.loadIncompleteInbound(this);

        System.out
                .println(EventConstants.SOURCE_INBOUND
                        + " "
                        + EventConstants.EVENT_AGENT_STARTED
                        + " "
                        + Toolbox.getProfileNameForDisplay(getProfileId(),
                                companyId));
        startInbound();
    }

    /**
     * The FTP, MQ and JMS start methods each create polling threads; post-processing only adds
     * listeners.
     */
    private void startIntegrations() {
        startFtpIntegrations();
        startMqIntegrations();
        startJmsIntegrations();
        startPostProcessing();
    }

    /**
     * A new manager is created on every call; the previous reference, if any, is replaced without
     * being shut down here.
     */
    private void startInbound() {
        inboundTask = new ServiceThreadManager(this);

        // ThreadLauncher.launch returns a thread that is started right away; the same pattern is
        // used for the packager and for every polling thread.
        ThreadLauncher.launch(2, inboundTask, 5, "Inbound").start();
    }

    private void startPackager() {
        packagerTask = new OutboundAgent(this);

        ThreadLauncher.launch(2, packagerTask, 5, "Packager").start();
    }

    public OutboundAgent getPackager() {
        return packagerTask;
    }

    /**
     * Each FTP config yields one FTPClient, registered as a document listener, and one polling
     * thread named for display. For a BINARY integration the name also carries the document type,
     * so type BINARY with document type XML gives the label followed by " (BINARY XML)", while
     * type T gives the label followed by " (T)".
     */
    private void startFtpIntegrations() {
        if (null != ftpIntegrations) {
            ftpThreads = new Vector();
            int size = ftpIntegrations.size();

            for (int i = 0; i < size; i++) {
                FTPConfig ftpConfig = (FTPConfig) ftpIntegrations.elementAt(i);
                FTPClient ftpAPI = new FTPClient(ftpConfig);
                documentListeners.addElement(ftpAPI);

                String displayName;
                if (ftpConfig.getIntegration().getType().equals("BINARY")) {
                    displayName = new StringBuffer(Toolbox.getResourceBundle()
                            .getString("CONTROLLER_DISPLAY_FTP_INTEGRATION"))
                            .append(" (").append("BINARY")
                            .append(" ").append(ftpConfig.getDocumentType()).append(")")
                            .toString();
                } else {
                    displayName = new StringBuffer(Toolbox.getResourceBundle()
                            .getString("CONTROLLER_DISPLAY_FTP_INTEGRATION"))
                            .append(" (").append(ftpConfig.getIntegration().getType())
                            .append(")").toString();
                }

                // The poll interval comes from the outbound timeout of the row whose entry number
                // equals the integration's type int, so a type with no row polls every 10000 ms.
                InboundPollingThread ftpThread = new InboundPollingThread(this,
                        ftpAPI, getOutboundTimeout(ftpConfig.getIntegration().getTypeInt()),
                        // time is in millis, not in seconds
                        displayName);

                ThreadLauncher.launch(0, ftpThread, 5, "FTP Integration").start();

                ftpThreads.addElement(ftpThread);
            }
        }
    }

    /**
     * Same steps as the FTP start, with MQAPIClient and the MQ display label.
     */
    private void startMqIntegrations() {
        if (null != mqIntegrations) {
            mqThreads = new Vector();
            int size = mqIntegrations.size();

            for (int i = 0; i < size; i++) {
                MQSeriesConfig config = (MQSeriesConfig) mqIntegrations
                        .elementAt(i);
                MQAPIClient mqAPI = new MQAPIClient(config);
                documentListeners.addElement(mqAPI);

                String displayName;
                if (config.getIntegration().getType().equals("BINARY")) {
                    displayName = new StringBuffer(
                            Toolbox.getResourceBundle().getString(
                                    "CONTROLLER_DISPLAY_MQ_INTEGRATION"))
                            .append(" (").append("BINARY")
                            .append(" ").append(config.getDocumentType()).append(")")
                            .toString();
                } else {
                    displayName = new StringBuffer(Toolbox.getResourceBundle()
                            .getString("CONTROLLER_DISPLAY_MQ_INTEGRATION"))
                            .append(" (").append(config.getIntegration().getType())
                            .append(")").toString();
                }

                InboundPollingThread mqThread = new InboundPollingThread(this,
                        mqAPI, getOutboundTimeout(config.getIntegration().getTypeInt()),
                        // time is in millis, not in seconds
                        displayName);

                ThreadLauncher.launch(0, mqThread, 5, "MQ Integration").start();

                mqThreads.addElement(mqThread);
            }
        }
    }

    /**
     * Same steps as the FTP start, with JMSIntegrationClient and the JMS display label.
     */
    private void startJmsIntegrations() {
        if (null != jmsIntegrations) {
            jmsThreads = new Vector();
            int size = jmsIntegrations.size();

            for (int i = 0; i < size; i++) {
                JmsConfig config = (JmsConfig) jmsIntegrations.elementAt(i);
                JMSIntegrationClient jmsAPI = new JMSIntegrationClient(config);
                documentListeners.addElement(jmsAPI);

                String displayName;
                if (config.getIntegration().getType().equals("BINARY")) {
                    displayName = new StringBuffer(Toolbox.getResourceBundle()
                            .getString("CONTROLLER_DISPLAY_JMS_INTEGRATION"))
                            .append(" (").append("BINARY")
                            .append(" ").append(config.getDocumentType()).append(")")
                            .toString();
                } else {
                    displayName = new StringBuffer(Toolbox.getResourceBundle()
                            .getString("CONTROLLER_DISPLAY_JMS_INTEGRATION"))
                            .append(" (").append(config.getIntegration().getType())
                            .append(")").toString();
                }

                InboundPollingThread jmsThread = new InboundPollingThread(this,
                        jmsAPI, getOutboundTimeout(config.getIntegration().getTypeInt()),
                        // time is in millis, not in seconds
                        displayName);

                ThreadLauncher.launch(0, jmsThread, 5, "JMS Integration").start();

                jmsThreads.addElement(jmsThread);
            }
        }
    }

    /**
     * Post-processing clients only receive documents through fireDocumentArrival; no polling
     * thread is created for them.
     */
    private void startPostProcessing() {
        if (null != postProcessingConfigs) {
            int size = postProcessingConfigs.size();
            for (int i = 0; i < size; i++) {
                PostProcessingConfig config = (PostProcessingConfig) postProcessingConfigs
                        .elementAt(i);
                PostProcessingClient ppAPI = new PostProcessingClient(config);
                documentListeners.addElement(ppAPI);
            }
        }
    }

    /**
     * Scheduler agents and the HTTPS server go first so no new transfers begin. Then the
     * unpackager cache is cleared, the agents and integrations are shut down and the SMTP server
     * is reset. Partner documents are removed only after the packager reports idle, so nothing is
     * removed while it is still packaging.
     */
    public void stop2(DocumentObject controller) {
        TransportScheduler scheduler = CompanyRegistry.scheduler;
        if (scheduler != null) {
            scheduler.removeAgents(scheduledTasks);
        }

        stopHttpsServer();

        DocumentUnpackagerFactory.clearFor(companyId);

        if (packagerTask != null) {
            packagerTask.shutdown();
        }
        if (inboundTask != null) {
            inboundTask.shutdown();
        }

        stopIntegrations();

        // reset SMTP local server
        try {
            CyberVanController.initSMTPServer();
        } catch (Exception sse) {
            Toolbox.printStackTraceIfDebugMode(sse);
        }

        // wait for the packager to finish
        while ((packagerTask != null) && packagerTask.isBusy()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // ignore
            }
        }

        // Locks the shared partners vector, as buildClientFingerprints does, so the list cannot
        // change during the walk. A DocumentAccessException from one partner ends the loop for the
        // rest.
        synchronized (CompanyRegistry.partners) {
            try {
                int c = CompanyRegistry.partners.size();
                for (int i = 0; i < c; i++) {
                    Partner partner = (Partner) CompanyRegistry.partners
                            .elementAt(i);
                    partner.removeDocumentsFrom(this);
                }
            } catch (DocumentAccessException dae) {
                Toolbox.printStackTraceIfDebugMode(dae);
            }
        }

    }

    /**
     * Returns the HTTPS server, null when none is running.
     */
    public HTTPServer getHttpServer() {
        return httpsServer;
    }

    /**
     * No-op unless an HTTPS server exists, so the labels built by startHttpsServer are set before
     * this reaches StatusLog.
     */
    public void setStatusText(boolean runIt) {
        if (httpsServer != null) {
            if (runIt) {
                StatusLog.setStatus(sslLabel, profileLabel, AgentStatus.RUNNING);
            } else {
                StatusLog.setStatus(sslLabel, profileLabel, AgentStatus.STOPPED);
            }
        }
    }

    /**
     * Every thread vector is emptied and set to null so the next start creates fresh ones.
     * Clearing documentListeners makes hasDocumentListeners false and fireDocumentArrival return
     * false until integrations start again.
     */
    private void stopIntegrations() {
        // stop default polling threads
        if (outboundThread != null) {
            outboundThread.shutdown();
            outboundThread = null;
        }
        if (inboundThread != null) {
            inboundThread.shutdown();
            inboundThread = null;
        }

        // stop ftp polling threads
        if (ftpThreads != null) {
            int c = ftpThreads.size();
            for (int i = 0; i < c; i++) {
                ((InboundPollingThread) ftpThreads.elementAt(i)).shutdown();
            }
            ftpThreads.removeAllElements();
            ftpThreads = null;
        }

        // stop mq polling threads
        if (mqThreads != null) {
            int c = mqThreads.size();
            for (int i = 0; i < c; i++) {
                ((InboundPollingThread) mqThreads.elementAt(i)).shutdown();
            }
            mqThreads.removeAllElements();
            mqThreads = null;
        }

        // stop jms polling threads
        if (jmsThreads != null) {
            int c = jmsThreads.size();
            for (int i = 0; i < c; i++) {
                ((InboundPollingThread) jmsThreads.elementAt(i)).shutdown();
            }
            jmsThreads.removeAllElements();
            jmsThreads = null;
        }

        // reset integrations
        documentListeners.removeAllElements();
    }

    /**
     * Reloads the company and works out which services to restart. Old values are captured first,
     * the profile is reloaded, then each transport compares old with new. recycle marks that
     * inbound work must be refreshed, and each per-transport flag selects one inbound worker to
     * stop. HTTPS changes take effect at once. Exports, pending documents, setting tables, agents
     * and integrations are then refreshed whatever changed.
     */
    public void reconfigure(DocumentObject controller) {
        boolean recycle = false;
        boolean uriChange = false;
        boolean sslChange = false;
        boolean indirectHttpChange = false;
        boolean indirectHttpsChange = false;

        boolean emailChange = false;
        boolean popChange = false;
        boolean mqChange = false;
        boolean ftpChange = false;
        boolean fileSystemChange = false;
        boolean jmsChange = false;

        // These must be read before loadCompany overwrites the fields; afterwards the getters
        // return the new values.
        String oldIndirectHttpUrl = getHttpUrl();
        String oldIndirectHttpHostName = getHttpHostName();
        String oldIndirectHttpUriPath = getHttpUriPath();
        String oldIndirectHttpsUrl = getHttpsUrl();
        String oldIndirectHttpsHostName = getHttpsHostName();
        String oldIndirectHttpsUriPath = getHttpsUriPath();

        String oldPopHost = getPopHost();
        String oldPopUser = getPopUser();
        String oldPopPassword = getPopPassword();
        boolean oldPopSecure = isPopSecure();

        // The previous profile is kept only for comparison, and the new empty PartnerProfile
        // receives the reloaded settings.
        PartnerProfile oldProfile = profile;
        profile = new PartnerProfile();
        DatabaseLoader.loadCompany(this, controller);

        // reset SMTP local server
        if (oldProfile.bSMTPLocalServerEnabled) {
            try {
                CyberVanController.initSMTPServer();
            } catch (Exception sse) {
                Toolbox.printStackTraceIfDebugMode(sse);
            }
        }

        // Three exclusive cases: HTTP turned on, turned off, or still on with a different URI.
        // Only the last sets uriChange, which later stops the validation worker.
        if (isHttpEnabled() && (!oldProfile.bHTTPEnabled)) {
            System.out.println(ORMLib.getText("cyc_id_1_31"));
            recycle = true;
        } else if ((!isHttpEnabled()) && oldProfile.bHTTPEnabled) {
            System.out.println(ORMLib.getText("cyc_id_1_32"));
            recycle = true;
        } else if (isHttpEnabled() && oldProfile.bHTTPEnabled
                && (!oldProfile.sHTTPURI.equals(getConfiguredHttpUri()))) {
            System.out.println(ORMLib.getText("cyc_id_1_33"));
            recycle = true;
            uriChange = true;
        }

        boolean sslRestart = false;
        // Unlike the other transports, HTTPS is started or stopped here at once. When it stays
        // enabled, a change of URI, port or authentication flag sets sslRestart, and the server is
        // restarted once even if all three changed, for example when the port goes from 443 to
        // 8443.
        if (isHttpsEnabled() && (!oldProfile.bHTTPSEnabled)) {
            System.out.println(ORMLib.getText("cyc_id_1_34"));
            startHttpsServer();
            recycle = true;
        } else if ((!isHttpsEnabled()) && oldProfile.bHTTPSEnabled) {
            System.out.println(ORMLib.getText("cyc_id_1_35"));
            stopHttpsServer();
            recycle = true;
        } else if (isHttpsEnabled() && oldProfile.bHTTPSEnabled) {
            if (!oldProfile.sSSLURI.equals(getConfiguredSslUri())) {
                System.out.println(ORMLib.getText("cyc_id_1_36"));
                sslRestart = true;
                sslChange = true;
                recycle = true;
            }
            if (oldProfile.nSSLPort != getConfiguredSslPort()) {
                System.out.println(ORMLib.getText("cyc_id_1_37"));
                sslRestart = true;
                sslChange = true;
                recycle = true;
            }
            if (oldProfile.bHTTPSAuthenticate != isHttpsAuthenticate()) {
                if (isHttpsAuthenticate()) {
                    System.out.println(ORMLib.getText("cyc_id_1_38"));
                } else {
                    System.out.println(ORMLib.getText("cyc_id_1_39"));
                }
                sslRestart = true;
                sslChange = true;
                recycle = true;
            }
            if (sslRestart) {
                stopHttpsServer();
                startHttpsServer();
            }
        }

        // indirect HTTP
        boolean indirectHttpEnabled = isIndirectHttpEnabled();
        String newIndirectHttpUrl = getHttpUrl();
        String newIndirectHttpHostName = getHttpHostName();
        String newIndirectHttpUriPath = getHttpUriPath();

        if (indirectHttpEnabled != oldProfile.bIndirectHTTPEnabled) {
            if (indirectHttpEnabled) {
                System.out.println(ORMLib.getText("cyc_id_1_21"));
            } else {
                System.out.println(ORMLib.getText("cyc_id_1_22"));
            }
            recycle = true;
        }

        if (indirectHttpEnabled) {
            if ((null != newIndirectHttpUrl)
                    && (!newIndirectHttpUrl.equals(oldIndirectHttpUrl))) {
                System.out.println(ORMStrUtil.formatMessage(
                        ORMLib.getText("cyc_id_1_23"), ORMUtil.getLocale(),
                        newIndirectHttpUrl));
                indirectHttpChange = true;
                recycle = true;
            }
            if ((null != newIndirectHttpHostName)
                    && (!newIndirectHttpHostName.equals(oldIndirectHttpHostName))) {
                System.out.println(ORMStrUtil.formatMessage(ORMLib
                        .getText("cyc_id_1_24"), ORMUtil.getLocale(),
                        newIndirectHttpHostName));
                indirectHttpChange = true;
                recycle = true;
            }
            if ((null != newIndirectHttpUriPath)
                    && (!newIndirectHttpUriPath.equals(oldIndirectHttpUriPath))) {
                System.out.println(ORMLib.getText("cyc_id_1_25"));
                indirectHttpChange = true;
                recycle = true;
            }
        }

        // indirect HTTPS
        boolean indirectHttpsEnabled = isIndirectHttpsEnabled();
        String newIndirectHttpsUrl = getHttpsUrl();
        String newIndirectHttpsHostName = getHttpsHostName();
        String newIndirectHttpsUriPath = getHttpsUriPath();

        if (indirectHttpsEnabled != oldProfile.bIndirectHTTPSEnabled) {
            if (indirectHttpsEnabled) {
                System.out.println(ORMLib.getText("cyc_id_1_26"));
            } else {
                System.out.println(ORMLib.getText("cyc_id_1_27"));
            }
            recycle = true;
        }

        if (indirectHttpsEnabled) {
            if ((null != newIndirectHttpsUrl)
                    && (!newIndirectHttpsUrl.equals(oldIndirectHttpsUrl))) {
                System.out.println(ORMStrUtil.formatMessage(ORMLib
                        .getText("cyc_id_1_28"), ORMUtil.getLocale(),
                        newIndirectHttpsUrl));
                indirectHttpsChange = true;
                recycle = true;
            }
            if ((null != newIndirectHttpsHostName)
                    && (!newIndirectHttpsHostName.equals(oldIndirectHttpsHostName))) {
                System.out.println(ORMStrUtil.formatMessage(ORMLib
                        .getText("cyc_id_1_29"), ORMUtil.getLocale(),
                        newIndirectHttpsHostName));
                indirectHttpsChange = true;
                recycle = true;
            }
            if ((null != newIndirectHttpsUriPath)
                    && (!newIndirectHttpsUriPath.equals(oldIndirectHttpsUriPath))) {
                System.out.println(ORMLib.getText("cyc_id_1_30"));
                indirectHttpsChange = true;
                recycle = true;
            }
        }

        // EMail
        boolean smtpChange = false;
        // Toggling e-mail or the local SMTP server only asks for an SMTP reset. A new address or
        // SMTP directory sets emailChange and recycle.
        if (oldProfile.bEMailEnabled != isEmailEnabled()) {
            if (isEmailEnabled()) {
                System.out.println(ORMLib.getText("cyc_id_1_47"));
            } else {
                System.out.println(ORMLib.getText("cyc_id_1_48"));
            }
            smtpChange = true;
        }

        if (oldProfile.bSMTPLocalServerEnabled != isSmtpLocalServerEnabled()) {
            System.out.println(ORMLib.getText("cyc_id_1_40"));
            smtpChange = true;
        }

        if (!oldProfile.sEMailAddress.equals(getEmailAddress())) {
            System.out.println(ORMStrUtil.formatMessage(ORMLib
                    .getText("cyc_id_1_41"), ORMUtil.getLocale(),
                    oldProfile.sEMailAddress, getEmailAddress()));
            emailChange = true;
            recycle = true;
        }

        if (!oldProfile.sSMTPDirectory.equals(getSmtpDirectory())) {
            System.out.println(ORMLib.getText("cyc_id_1_42"));
            emailChange = true;
            recycle = true;
        }

        // recycle is set here only when the SMTP reset succeeds; a failed reset is traced and adds
        // nothing.
        if (smtpChange) {
            try {
                CyberVanController.initSMTPServer();
                recycle = true;
            } catch (Exception sse) {
                Toolbox.printStackTraceIfDebugMode(sse);
            }
        }

        // POP3
        boolean popEnabled = isPopEnabled();
        String newPopHost = getPopHost();
        String newPopUser = getPopUser();
        String newPopPassword = getPopPassword();
        boolean newPopSecure = this.isGatewayDefective();
        boolean newPopAuth = this.isPopSecure();

        if (oldProfile.bPOPEnabled != popEnabled) {
            if (popEnabled) {
                System.out.println(ORMLib.getText("cyc_id_1_49"));
            } else {
                System.out.println(ORMLib.getText("cyc_id_1_50"));
            }
            recycle = true;
        }

        if (popEnabled) {
            // Host, user and password are compared with the values captured before the reload. The
            // setters ignore empty input, so clearing a field in the profile does not count as a
            // change.
            if (!newPopHost.equals(oldPopHost)) {
                System.out.println(ORMStrUtil.formatMessage(
                        ORMLib.getText("cyc_id_1_43"), ORMUtil.getLocale(),
                        oldPopHost, newPopHost));
                popChange = true;
                recycle = true;
            }
            if (!newPopUser.equals(oldPopUser)) {
                System.out.println(ORMStrUtil.formatMessage(
                        ORMLib.getText("cyc_id_1_44"), ORMUtil.getLocale(),
                        oldPopUser, newPopUser));
                popChange = true;
                recycle = true;
            }
            if (!newPopPassword.equals(oldPopPassword)) {
                System.out.println(ORMLib.getText("cyc_id_1_45"));
                popChange = true;
                recycle = true;
            }
            if (newPopSecure != oldProfile.bGatewayDefective) {
                if (newPopSecure) {
                    System.out.println(ORMLib.getText("cyc_id_1_51"));
                } else {
                    System.out.println(ORMLib.getText("cyc_id_1_52"));
                }
                popChange = true;
                recycle = true;
            }
            if (newPopAuth != oldPopSecure) {
                System.out.println(ORMStrUtil.formatMessage(
                        ORMLib.getText("cyc_id_1_46"), ORMUtil.getLocale(),
                        String.valueOf(newPopAuth)));

                popChange = true;
                recycle = true;
            }
        }

        // MQ
        boolean mqEnabled = isMqEnabled();
        String newMqHost = getMqHost();
        String newMqQueueManager = getMqQueueManager();
        String newMqQueue = getMqQueue();
        String newMqChannel = getMqChannel();
        String newMqUser = getMqUser();
        String newMqPassword = getMqPassword();

        if (mqEnabled != oldProfile.bMQEnabled) {
            if (mqEnabled) {
                System.out.println(ORMLib.getText("cyc_id_1_140"));
            } else {
                System.out.println(ORMLib.getText("cyc_id_1_141"));
            }
            recycle = true;
        }

        if (mqEnabled) {
            if (null != newMqHost && !newMqHost.equals(oldProfile.sMQHost)) {
                System.out.println(ORMStrUtil.formatMessage(
                        ORMLib.getText("cyc_id_1_142"), ORMUtil.getLocale(),
                        newMqHost));
                mqChange = true;
                recycle = true;
            }
            if (null != newMqQueueManager
                    && !newMqQueueManager.equals(oldProfile.sMQQueueManager)) {
                System.out.println(ORMStrUtil.formatMessage(
                        ORMLib.getText("cyc_id_1_143"), ORMUtil.getLocale(),
                        newMqQueueManager));
                mqChange = true;
                recycle = true;
            }
            if (null != newMqQueue
                    && !newMqQueue.equals(oldProfile.sMQQueue)) {
                System.out.println(ORMStrUtil.formatMessage(
                        ORMLib.getText("cyc_id_1_144"), ORMUtil.getLocale(),
                        newMqQueue));
                mqChange = true;
                recycle = true;
            }
            if (null != newMqChannel
                    && !newMqChannel.equals(oldProfile.sMQChannel)) {
                System.out.println(ORMStrUtil.formatMessage(
                        ORMLib.getText("cyc_id_1_145"), ORMUtil.getLocale(),
                        newMqChannel));
                mqChange = true;
                recycle = true;
            }
            if (null != newMqUser && !newMqUser.equals(oldProfile.sMQUser)) {
                System.out.println(ORMStrUtil.formatMessage(ORMLib
                        .getText("cyc_id_1_146"), ORMUtil.getLocale(),
                        newMqUser));
                mqChange = true;
                recycle = true;
            }
            if (null != newMqPassword && !newMqPassword.equals(oldProfile.sMQPassword)) {
                System.out.println(ORMLib.getText("cyc_id_1_147"));
                mqChange = true;
                recycle = true;
            }
        }

        // FTP
        boolean ftpEnabled = isFtpEnabled();
        String newFtpHost = getFtpHost();
        int newFtpControlPort = getFtpControlPort();
        int newFtpDataPort = getFtpDataPort();
        boolean newFtpPasv = isFtpPasv();
        int newFtpTransMode = getFtpTransMode();
        String newFtpUserName = getFtpUserName();
        String newFtpPassword = getFtpPassword();
        String newTempFtpDirectory = getTempFtpDirectory();
        String newFtpDirectory = getFtpDirectory();
        boolean newFtpSslEnabled = isFtpSslEnabled();

        if (ftpEnabled != oldProfile.bFTPEnabled) {
            if (ftpEnabled) {
                System.out.println(ORMLib.getText("cyc_id_1_148"));
            } else {
                System.out.println(ORMLib.getText("cyc_id_1_149"));
            }
            recycle = true;
        }
        if (ftpEnabled) {
            if (null != newFtpHost
                    && !newFtpHost.equals(oldProfile.sFTPHost)) {
                System.out.println(ORMStrUtil.formatMessage(
                        ORMLib.getText("cyc_id_1_150"), ORMUtil.getLocale(),
                        newFtpHost));
                ftpChange = true;
                recycle = true;
            }
            if (newFtpControlPort != oldProfile.nFTPControlPort) {
                System.out.println(ORMStrUtil.formatMessage(
                        ORMLib.getText("cyc_id_1_151"), ORMUtil.getLocale(),
                        String.valueOf(newFtpControlPort)));

                ftpChange = true;
                recycle = true;
            }
            if (newFtpDataPort != oldProfile.nFTPDataPort) {
                System.out.println(ORMStrUtil.formatMessage(
                        ORMLib.getText("cyc_id_1_152"), ORMUtil.getLocale(),
                        String.valueOf(newFtpDataPort)));

                ftpChange = true;
                recycle = true;
            }
            if (newFtpPasv != oldProfile.bFTPPASV) {
                System.out.println(ORMStrUtil.formatMessage(
                        ORMLib.getText("cyc_id_1_153"), ORMUtil.getLocale(),
                        String.valueOf(newFtpPasv)));

                ftpChange = true;
                recycle = true;
            }
            if (newFtpSslEnabled != oldProfile.bFTPSSLEnabled) {
                System.out.println(ORMStrUtil.formatMessage(
                        ORMLib.getText("cyc_id_1_162"), ORMUtil.getLocale(),
                        String.valueOf(newFtpSslEnabled)));

                ftpChange = true;
                recycle = true;
            }
            if (newFtpTransMode != oldProfile.nFTPTransMode) {
                System.out.println(ORMStrUtil.formatMessage(
                        ORMLib.getText("cyc_id_1_154"), ORMUtil.getLocale(),
                        String.valueOf(newFtpTransMode)));

                ftpChange = true;
                recycle = true;
            }
            if (null != newFtpUserName
                    && !newFtpUserName.equals(oldProfile.sFTPUserName)) {
                System.out.println(ORMStrUtil.formatMessage(
                        ORMLib.getText("cyc_id_1_155"), ORMUtil.getLocale(),
                        newFtpUserName));

                ftpChange = true;
                recycle = true;
            }
            if (null != newFtpPassword
                    && !newFtpPassword.equals(oldProfile.sFTPPassword)) {
                System.out.println(ORMLib.getText("cyc_id_1_156"));
                ftpChange = true;
                recycle = true;
            }
            if (null != newTempFtpDirectory
                    && !newTempFtpDirectory.equals(oldProfile.sTempFTPDirectory)) {
                System.out.println(ORMStrUtil.formatMessage(
                        ORMLib.getText("cyc_id_1_157"), ORMUtil.getLocale(),
                        newTempFtpDirectory));

                ftpChange = true;
                recycle = true;
            }
            if (null != newFtpDirectory
                    && !newFtpDirectory.equals(oldProfile.sFTPDirectory)) {
                System.out.println(ORMStrUtil.formatMessage(
                        ORMLib.getText("cyc_id_1_158"), ORMUtil.getLocale(),
                        newFtpDirectory));
                ftpChange = true;
                recycle = true;
            }
        }

        // File System
        boolean fileSystemEnabled = isFileSystemEnabled();
        String newFileSystemDirectory = getFileSystemDirectory();

        if (fileSystemEnabled != oldProfile.bFileSystemEnabled) {
            if (fileSystemEnabled) {
                System.out.println(ORMLib.getText("cyc_id_1_159"));
            } else {
                System.out.println(ORMLib.getText("cyc_id_1_160"));
            }
            recycle = true;
        }
        if (fileSystemEnabled) {
            if (null != newFileSystemDirectory
                    && !newFileSystemDirectory
                            .equals(oldProfile.sFileSystemDirectory)) {
                System.out.println(ORMStrUtil.formatMessage(
                        ORMLib.getText("cyc_id_1_161"), ORMUtil.getLocale(),
                        newFileSystemDirectory));

                fileSystemChange = true;
                recycle = true;
            }
        }

        // JMS
        boolean jmsEnabled = isJmsEnabled();
        String jmsJNDIUrl = getJmsJndiUrl();
        String jmsJNDIFactory = getJmsJndiFactory();
        String jmsJNDIUsername = getJmsJndiUserName();
        String jmsJNDIPassword = getJmsJndiPassword();
        String jmsConnectionFactory = getJmsQueueConnectionFactory();
        String jmsQueue = getJmsQueue();
        String jmsUsername = getJmsUserName();
        String jmsPassword = getJmsPassword();

        if (jmsEnabled != oldProfile.bJMSEnabled) {
            if (jmsEnabled) {
                System.out.println(ORMLib.getText("cyc_id_1_170"));
            } else {
                System.out.println(ORMLib.getText("cyc_id_1_171"));
            }
            recycle = true;
        }
        if (jmsEnabled) {
            if (null != jmsJNDIUrl
                    && !jmsJNDIUrl.equals(oldProfile.sJMSJNDIURL)) {
                System.out.println(ORMStrUtil.formatMessage(
                        ORMLib.getText("cyc_id_1_172"), ORMUtil.getLocale(),
                        jmsJNDIUrl));

                jmsChange = true;
                recycle = true;
            }
            if (null != jmsJNDIFactory
                    && !jmsJNDIFactory.equals(oldProfile.sJMSJNDIFactory)) {
                System.out.println(ORMStrUtil.formatMessage(
                        ORMLib.getText("cyc_id_1_173"), ORMUtil.getLocale(),
                        jmsJNDIFactory));

                jmsChange = true;
                recycle = true;
            }
            if (null != jmsJNDIUsername
                    && !jmsJNDIUsername.equals(oldProfile.sJMSJNDIUserName)) {
                System.out.println(ORMStrUtil.formatMessage(
                        ORMLib.getText("cyc_id_1_174"), ORMUtil.getLocale(),
                        jmsJNDIUsername));

                jmsChange = true;
                recycle = true;
            }
            if (null != jmsJNDIPassword
                    && !jmsJNDIPassword.equals(oldProfile.sJMSJNDIPassword)) {
                // the password itself is masked in the log
                System.out.println(ORMStrUtil.formatMessage(
                        ORMLib.getText("cyc_id_1_175"), ORMUtil.getLocale(),
                        "********"));

                jmsChange = true;
                recycle = true;
            }
            if (null != jmsConnectionFactory
                    && !jmsConnectionFactory
                            .equals(oldProfile.sJMSQueueConnectionFactory)) {
                System.out.println(ORMStrUtil.formatMessage(
                        ORMLib.getText("cyc_id_1_176"), ORMUtil.getLocale(),
                        jmsConnectionFactory));

                jmsChange = true;
                recycle = true;
            }
            if (null != jmsQueue
                    && !jmsQueue.equals(oldProfile.sJMSQueue)) {
                System.out.println(ORMStrUtil.formatMessage(
                        ORMLib.getText("cyc_id_1_177"), ORMUtil.getLocale(),
                        jmsQueue));
                jmsChange = true;
                recycle = true;
            }
            if (null != jmsUsername
                    && !jmsUsername.equals(oldProfile.sJMSUserName)) {
                System.out.println(ORMStrUtil.formatMessage(
                        ORMLib.getText("cyc_id_1_178"), ORMUtil.getLocale(),
                        jmsUsername));

                jmsChange = true;
                recycle = true;
            }
            if (null != jmsPassword
                    && !jmsPassword.equals(oldProfile.sJMSPassword)) {
                // the password itself is masked in the log
                System.out.println(ORMStrUtil.formatMessage(
                        ORMLib.getText("cyc_id_1_179"), ORMUtil.getLocale(),
                        "********"));

                jmsChange = true;
                recycle = true;
            }
        }
        // Exports run after the reload, so partners receive the new profile and certificates.
        if (profileExportPending) {
            exportProfiles();
        }
        if (certExportPending) {
            exportCertificates();
        }

        // The unpackager cache is cleared before pending documents are reloaded, so no entry built
        // from the old settings is reused.
        DocumentUnpackagerFactory.clearFor(companyId);
        loadPendingDocuments(controller);

        // Swapped under the same lock the six timeout, retry and thread getters use.
        synchronized (this) {
            httpConfigs = DocumentServer.loadInboundRecords(companyId);
            httpsConfigs = DocumentServer.loadOutboundRecords(companyId);
        }

        // A packager that exists and reports status 1 gets the new profile in place; otherwise a
        // new one is started.
        if (packagerTask != null && packagerTask.getStatus() == 1) {
            packagerTask.updateProfile(this);
        } else {
            startPackager();
        }

        // A running inbound manager reloads the company; otherwise a new one is started.
        if (inboundTask != null && inboundTask.isRunning()) {
            inboundTask.loadCompany(this);
        } else {
            startInbound();
        }

        // Integrations are restarted whatever changed, so clients and threads pick up the reloaded
        // configs.
        stopIntegrations();
        startIntegrations();

        // clear out any old connections
        ControllerDb.removeConnections(getCompanyCode());

        // The inbound manager reloads the company again, stops the worker paired with each change
        // flag and then refreshes its workers. packagerTask is non-null here because the block
        // above either kept it or started one.
        if (recycle) {
            if (inboundTask != null) {
                inboundTask.loadCompany(this);
                if (emailChange) {
                    inboundTask.stopOutboundWorker();
                }
                if (popChange) {
                    inboundTask.stopArchiveWorker();
                }
                if (uriChange) {
                    inboundTask.stopValidationWorker();
                }
                if (sslChange) {
                    inboundTask.stopRetryWorker();
                }
                if (indirectHttpChange) {
                    inboundTask.stopRelayWorker();
                }
                if (indirectHttpsChange) {
                    inboundTask.stopPurgeWorker();
                }
                if (ftpChange) {
                    inboundTask.stopInboundWorker();
                }
                if (mqChange) {
                    inboundTask.stopReportWorker();
                }
                if (fileSystemChange) {
                    inboundTask.stopMonitorWorker();
                }
                if (jmsChange) {
                    inboundTask.stopCleanupWorker();
                }

                inboundTask.refreshWorkers();
            }

            DatabaseLoader.loadIncompleteInbound(this);
            packagerTask.requestStop();
        }
    }

    /**
     * Wraps the current profile and both certificates in the document sent to partners by
     * exportProfilesTo.
     */
    public IntegrationDocumentImpl createDocument() throws Exception {
        return new PartnerProfileFile(this, profile, primaryCertificate,
                secondaryCertificate);
    }

    /**
     * Same document as createSignContext, built from the primary certificate.
     */
    public IntegrationDocumentImpl createDocumentForCertificate()
            throws Exception {
        return createSignContext();
    }

    public IntegrationDocumentImpl createSignContext() throws Exception {
        return createCertificateContext(primaryCertificate);
    }

    public IntegrationDocumentImpl createOtherContext() throws Exception {
        return createCertificateContext(secondaryCertificate);
    }

    /**
     * Each call takes a new outbound file path and so moves the outbound counter forward. Sender
     * is this company's partner id; part name and control id are fixed to CERTIFICATE, and the
     * caller sets the receiver.
     */
    public IntegrationDocumentImpl createCertificateContext(
            CyberCertificate cert) throws Exception {
        byte[] certBytes = cert.getEncoded();
        ByteArrayInputStream bais = new ByteArrayInputStream(certBytes);
        IntegrationDocumentImpl context = new IntegrationDocumentImpl(this, bais,
                newOutboundFilePath(), "CERTIFICATE");
        bais.close();

        context.setSenderEdiId(profile.sPartnerId);
        context.setPartOriginalName("CERTIFICATE");
        context.setControlId("CERTIFICATE");
        context.setOriginalSize(certBytes.length);

        return context;
    }

    private void exportCertificates() {
        exportCertificatesTo(CompanyRegistry.partners);
    }

    /**
     * Compares references, so when both fields point to the same certificate object it is exported
     * once.
     */
    public void exportCertificatesTo(Vector v) {
        exportCertificateTo(primaryCertificate, v);
        if (primaryCertificate != secondaryCertificate) {
            exportCertificateTo(secondaryCertificate, v);
        }
    }

    public void exportCertificate(CyberCertificate cert) {
        exportCertificateTo(cert, CompanyRegistry.partners);
    }

    /**
     * Packages the certificate once for every partner except the one whose id equals this
     * company's own partner id. An exception ends the loop, is logged with the partner reached,
     * and leaves the export pending flag set for a later retry.
     */
    public void exportCertificateTo(CyberCertificate cert, Vector v) {
        Date date = DateParser.now();
        Partner partner = null;
        try {
            int c = v.size();
            for (int i = 0; i < c; i++) {
                partner = (Partner) v.elementAt(i);
                if (!partner.getPartnerId().equals(profile.sPartnerId)) {
                    Object result = null;
                    IntegrationDocumentImpl context = createCertificateContext(cert);
                    context.setReceiverEdiId(partner.getPartnerId());

                    PackagingDocument doc = partner.packageDocument(this, context,
                            true);
                    doc.setTransport(partner.getTransportType());
                    doc.setOriginalSize(context.getOriginalSize());
                    Statistics.incrementRequestCount();
                    partner.addDocument(this, doc, true);
                }
                // Runs for every partner, this company's own entry included, with the time taken
                // before the loop.
                DocumentEventLogger.markClientEventRead(this,
                        EventConstants.SOURCE_COMPANY, date);
            }
            setCertExportPending(false);
        } catch (Exception e) {
            EventLogger.logEvent(this, partner, EventConstants.SOURCE_COMPANY,
                    "Company", "exportCertificate",
                    EventConstants.EVENT_UNABLE_TO_PACKAGE, 7004, null, null, e,
                    true);
        }
    }

    private void exportProfiles() {
        exportProfilesTo(CompanyRegistry.partners);
    }

    /**
     * Like the certificate export, but a null packaged document is skipped without error and no
     * original size is set.
     */
    public void exportProfilesTo(Vector v) {
        Date date = DateParser.now();
        Partner partner = null;
        try {
            Object result = null;
            int c = v.size();
            for (int i = 0; i < c; i++) {
                partner = (Partner) v.elementAt(i);
                if (!partner.getPartnerId().equals(profile.sPartnerId)) {
                    IntegrationDocumentImpl context = createDocument();
                    context.setReceiverEdiId(partner.getPartnerId());
                    PackagingDocument doc = partner.packageDocument(this, context,
                            true);
                    if (doc != null) {
                        doc.setTransport(partner.getTransportType());
                        Statistics.incrementRequestCount();
                        partner.addDocument(this, doc, true);
                    }
                }
                DocumentEventLogger.markClientEventRead(this,
                        EventConstants.SOURCE_COMPANY, date);
            }
            setProfileExportPending(false);
        } catch (Exception e) {
            EventLogger.logEvent(this, partner, EventConstants.SOURCE_COMPANY,
                    "Company", "exportProfile",
                    EventConstants.EVENT_UNABLE_TO_PACKAGE, 7004, null, null, e,
                    true);
        }
    }

    public String getPartnerId() {
        return profile.sPartnerId;
    }

    /**
     * Always false for this class.
     */
    public boolean isDelegated() {
        return false;
    }

    /**
     * Returns the live vector; resetPendingPackages swaps in a new one, so callers holding the old
     * reference keep its contents.
     */
    public Vector getPendingPackages() {
        return pendingPackages;
    }

    public void resetPendingPackages() {
        pendingPackages = new java.util.Vector();
    }

    public void setProfileExportPending(boolean state) {
        profileExportPending = state;
    }

    public void setCertExportPending(boolean state) {
        certExportPending = state;
    }

    // misc getters and setters

    public String getPopHost() {
        return popHost;
    }

    /**
     * Null or empty input is ignored and the previous host kept.
     */
    public void setPopHost(String host) {
        if (host != null && host.length() > 0) {
            popHost = host;
        }
    }

    public boolean isPopSecure() {
        return popSecure;
    }

    public void setPopSecure(boolean secure) {
        popSecure = secure;
    }

    public String getPopUser() {
        return popUser;
    }

    public void setPopUser(String user) {
        if (user != null && user.length() > 0) {
            popUser = user;
        }
    }

    public String getPopPassword() {
        return popPassword;
    }

    public void setPopPassword(String password) {
        if (password != null && password.length() > 0) {
            popPassword = password;
        }
    }

    public void setPopAuthEnabled(boolean b) {
        this.popAuthEnabled = b;
    }

    public boolean isPopAuthEnabled() {
        return this.popAuthEnabled;
    }

    public void setFtpAuthEnabled(boolean b) {
        this.ftpAuthEnabled = b;
    }

    public boolean isFtpAuthEnabled() {
        return this.ftpAuthEnabled;
    }

    public void setInteractiveFlag(boolean b) {
        this.interactiveFlag = b;
    }

    public boolean isInteractiveFlag() {
        return this.interactiveFlag;
    }

    // //////////////////////////////
    // HTTP
    // //////////////////////////////
    public void setHttpUrl(String string) {
        httpUrl = string;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    /**
     * Parses httpUrl on every call; a malformed or unparsable URL yields an empty host.
     */
    public String getHttpHost() {
        try {
            URLex url = new URLex(httpUrl);
            return url.getHost();
        } catch (MalformedURLException mue) {
            Toolbox.printStackTraceIfDebugMode(mue);
            return "";
        }
    }

    public int getHttpPort() {
        try {
            URLex url = new URLex(httpUrl);
            return url.getPort() != -1 ? url.getPort() : 80;
        } catch (MalformedURLException mue) {
            Toolbox.printStackTraceIfDebugMode(mue);
            return 0;
        }
    }

    /**
     * Returns the file part of httpUrl, or an empty string when it cannot be parsed.
     */
    public String getHttpPath() {
        try {
            URLex url = new URLex(httpUrl);
            return url.getFile();
        } catch (MalformedURLException mue) {
            Toolbox.printStackTraceIfDebugMode(mue);
            return "";
        }
    }

    public void setHttpHost(String string) {
        httpHost = string;
    }

    public String getHttpHostName() {
        return httpHost;
    }

    public void setHttpUriPath(String string) {
        httpUriPath = string;
    }

    public String getHttpUriPath() {
        return httpUriPath;
    }

    // //////////////////////////////
    // HTTPS
    // //////////////////////////////
    public void setHttpsUrl(String string) {
        httpsUrl = string;
    }

    public String getHttpsUrl() {
        return httpsUrl;
    }

    public String getHttpsHost() {
        try {
            URLex url = new URLex(httpsUrl);
            return url.getHost();
        } catch (MalformedURLException mue) {
            Toolbox.printStackTraceIfDebugMode(mue);
            return "";
        }
    }

    /**
     * Falls back to 1443 when httpsUrl names no port; a malformed URL gives 0.
     */
    public int getHttpsPort() {
        try {
            URLex url = new URLex(httpsUrl);
            return url.getPort() != -1 ? url.getPort()
                    : 1443;
        } catch (MalformedURLException mue) {
            Toolbox.printStackTraceIfDebugMode(mue);
            return 0;
        }
    }

    public String getHttpsPath() {
        try {
            URLex url = new URLex(httpsUrl);
            return url.getFile();
        } catch (MalformedURLException mue) {
            Toolbox.printStackTraceIfDebugMode(mue);
            return "";
        }
    }

    public void setHttpsHost(String string) {
        httpsHost = string;
    }

    public String getHttpsHostName() {
        return httpsHost;
    }

    public void setHttpsUriPath(String string) {
        httpsUriPath = string;
    }

    public String getHttpsUriPath() {
        return httpsUriPath;
    }

    // //////////////////////////////
    // Directories
    // //////////////////////////////
    public String getX12Directory() {
        return x12Directory;
    }

    public void setX12Directory(String string) {
        x12Directory = string;
    }

    public String getEdiDirectory() {
        return ediDirectory;
    }

    public void setEdiDirectory(String string) {
        ediDirectory = string;
    }

    public String getXmlDirectory() {
        return xmlDirectory;
    }

    public void setXmlDirectory(String string) {
        xmlDirectory = string;
    }

    public String getEdifactDirectory() {
        return edifactDirectory;
    }

    public void setEdifactDirectory(String string) {
        edifactDirectory = string;
    }

    public String getSslDirectory() {
        return sslDirectory;
    }

    public void setSslDirectory(String string) {
        sslDirectory = string;
    }

    public String getProfileDirectory() {
        return profileDirectory;
    }

    public void setProfileDirectory(String string) {
        profileDirectory = string;
    }

    public String getCertDirectory() {
        return certDirectory;
    }

    public void setCertDirectory(String string) {
        certDirectory = string;
    }

    public String getKeyDirectory() {
        return keyDirectory;
    }

    public void setKeyDirectory(String string) {
        keyDirectory = string;
    }

    public String getSignDirectory() {
        return signDirectory;
    }

    public void setSignDirectory(String string) {
        signDirectory = string;
    }

    public void setTransportOverride(String string) {
        transportOverride = string;
    }

    public String getTransportOverride() {
        return transportOverride;
    }

    public void setOutboundAllowed(boolean b) {
        outboundAllowed = b;
    }

    /**
     * A redirected partner id is always refused, whatever outboundAllowed holds.
     */
    public boolean isOutboundAllowed(String id) {
        MdnRedirectionStore mdnRedirectStore = MdnRedirectionStore
                .getInstance();
        if (mdnRedirectStore.isPartnerRedirected(id)) {
            return false;
        }
        return outboundAllowed;
    }

    public String getDefaultEmailAddress() {
        return defaultEmailAddress;
    }

    public void setDefaultEmailAddress(String string) {
        defaultEmailAddress = string;
    }

    /**
     * Picks, among valid certificates whose key usage allows signing or dual usage, the one with
     * the earliest notBefore, and writes its data into decryptOut[0]. The caller must pass an
     * array of length at least one.
     */
    public CyberCertificate getSSLSignCertificate(VirtualData decryptOut[]) {
        int numValidCertificates = validCertificates.size();
        if (numValidCertificates > 0) {
            if (DebugFlags.isEnabled(16384)) {
                System.out.println("[debugssl] Company.getSSLSignCertificate nNumValidCertificates = " + numValidCertificates);
            }

            // pick the oldest certificate usable for signing
            CyberCertificate oldest = null;
            long oldestDate = 0;
            int oldestIdx = 0;

            // A later certificate replaces the current pick only when strictly older: notBefore
            // values 500, 300 and 300 pick index 1.
            for (int i = 0; i < numValidCertificates; ++i) {
                CyberCertificate next = (CyberCertificate) validCertificates.elementAt(i);
                if (SecurityHelper.isDigitalSignature(next)
                        || SecurityHelper.isDualKeyUsage(next)) {
                    if (oldest == null) {
                        oldest = next;
                        oldestDate = next.getNotBefore().getTime();
                        oldestIdx = i;
                    } else if (next.getNotBefore().getTime() < oldestDate) {
                        oldest = next;
                        oldestDate = next.getNotBefore().getTime();
                        oldestIdx = i;
                    }
                }
            }

            // The matching data must exist at the same index in certificateDatas; otherwise the
            // method falls back to primaryCertificate.
            if ((oldest != null) && (oldestIdx < certificateDatas.size())) {
                try {
                    // An element that is not VirtualData is taken as a byte array and wrapped. If
                    // that also fails, the error is logged and null is returned, leaving
                    // decryptOut untouched.
                    decryptOut[0] = (VirtualData) certificateDatas.elementAt(oldestIdx);
                } catch (ClassCastException cce) {
                    try {
                        decryptOut[0] = new VirtualData(
                                (byte[]) certificateDatas.elementAt(oldestIdx));
                    } catch (Exception oops) {
                        EventLogger.logEvent(this, null, EventConstants.SOURCE_COMPANY, "Company",
                                        "getSSLSignCertificate",
                                        EventConstants.EVENT_NO_SIGNER_CERTIFICATE,
                                        4000, null, null, oops, true);
                        return null;
                    }
                }
                return oldest;
            }
        }

        // no usable certificate: fall back to the primary certificate
        decryptOut[0] = defaultCertData;
        return primaryCertificate;
    }

    /**
     * Picks the valid certificate with the latest notBefore, with no key-usage filter. Ties keep
     * the earlier index, so notBefore values 100, 400 and 400 pick index 1. Its data is read from
     * certificateDatas at the same index.
     */
    public CyberCertificate getLatestSignCertificate(VirtualData[] decryptOut) {
        int c = validCertificates.size();

        if (c > 0) {
            CyberCertificate latest = (CyberCertificate) validCertificates
                    .elementAt(0);
            long latestDate = latest.getNotBefore().getTime();
            VirtualData decryptOutData = (VirtualData) certificateDatas
                    .elementAt(0);

            for (int i = 1; i < c; i++) {
                CyberCertificate next = (CyberCertificate) validCertificates
                        .elementAt(i);
                long nextDate = next.getNotBefore().getTime();
                if (nextDate > latestDate) {
                    latest = next;
                    latestDate = nextDate;
                    decryptOutData = (VirtualData) certificateDatas.elementAt(i);
                }
            }

            decryptOut[0] = decryptOutData;
            return latest;
        }

        // no valid certificate: fall back to the primary certificate
        decryptOut[0] = defaultCertData;
        return primaryCertificate;
    }

    public void setCertificateDatas(Vector certificateDatas) {
        this.certificateDatas = certificateDatas;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String name) {
        if (name != null && name.length() > 0) {
            profileName = name;
        }
    }

    public String getHttpUri() {
        return httpUri;
    }

    public void setHttpUri(String uri) {
        if (uri != null && uri.length() > 0) {
            httpUri = uri;
        }
    }

    public void setCertificateFlag(boolean b) {
        certificateFlag = b;
    }

    public boolean isCertificateFlag() {
        return certificateFlag;
    }

    /**
     * Ignores its argument; no timeout field is kept.
     */
    public void setDefaultTimeout(long theLong) {
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public void setRetryLimit(int i) {
        retryLimit = i;
    }

    public int getSessionTimeout() {
        return sessionTimeout;
    }

    public void setSessionTimeout(int i) {
        sessionTimeout = i;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public void setMaxRetries(int i) {
        maxRetries = i;
    }

    // /////////////////////////////////////////////////
    // file name generation
    // /////////////////////////////////////////////////
    public String newOutboundFilePath() throws ControllerException {
        // Builds domain name, file separator, then "a", the id and "out". For counter 42 and
        // company code X1 the name part is "a42X1out" before TrimmingUtil.trimUnderscores is
        // applied to the id.
        String uniqueId = generateOutboundFileId();
        return CompanyRegistry.domainName + CompanyRegistry.fileSeparator
                + fileNamePrefix + uniqueId + "out";
    }

    /**
     * Same name as newOutboundFilePath without the domain directory; each call still moves the
     * counter forward.
     */
    public String newOutboundFileName() throws ControllerException {
        String uniqueId = generateOutboundFileId();
        return fileNamePrefix + uniqueId + "out";
    }

    /**
     * Appends the company code to the counter value so names stay distinct between companies
     * sharing a directory.
     */
    private String generateOutboundFileId() {
        long outFileId = nextOutFileCounter();
        StringBuffer sb = new StringBuffer();
        sb.append(Long.toString(outFileId));
        sb.append(getCompanyCode());
        return TrimmingUtil.trimUnderscores(sb.toString());
    }

    /**
     * Guarded by the process-wide object from Toolbox.getSingleObject, shared with the inbound
     * counter and loadPendingDocuments. On first use the count is read from the company row. If
     * that gives zero, the control-table row keyed "OUT_FILE_COUNT_" plus companyId is parsed
     * instead, and a missing or non-numeric value leaves zero.
     */
    long nextOutFileCounter() {
        synchronized (Toolbox.getSingleObject()) {
            if (outFileCounter == 0) {
                outFileCounter = DbTable.loadRowByColumn(11520,
                        11520, companyId).getInt(11536);

                if (outFileCounter == 0) {
                    // fall back to the count kept in the control table
                    DbRecord counterRec = DbTable.loadRowByColumn(
                            16128, 16128, "OUT_FILE_COUNT_"
                                    + companyId);
                    if (counterRec != null) {
                        try {
                            outFileCounter = Integer.parseInt(counterRec
                                    .getValue(16129));
                        } catch (Exception e) {
                            // keep zero if the stored count is not a number
                        }

                    }
                }
            }
            {
                // Every call increments the counter and writes it back to the company's row, so a
                // restart continues after the last issued number: a loaded 41 hands out 42 and
                // stores 42.
                outFileCounter++;

                DbTable counterTable = new DbTable(DatabaseLoader.mainDatabase,
                        11520);

                DbRecord searchRecord = counterTable.newRow();
                DbRecord setRecord = counterTable.newRow();

                searchRecord.setValue(11520, companyId);
                setRecord.setLongValue(11536, outFileCounter);
                counterTable.updateRows(searchRecord, setRecord);
            }

            return outFileCounter;
        }
    }

    private String generateInboundFileId() {
        long inFileId = nextInFileCounter();
        StringBuffer sb = new StringBuffer();
        sb.append(Long.toString(inFileId));
        sb.append(getCompanyCode());
        return TrimmingUtil.trimUnderscores(sb.toString());
    }

    /**
     * Inbound twin of nextOutFileCounter, reading its own column and the "IN_FILE_COUNT_" control
     * row under the same lock.
     */
    long nextInFileCounter() {
        synchronized (Toolbox.getSingleObject()) {
            if (inFileCounter == 0) {
                inFileCounter = DbTable.loadRowByColumn(11520,
                        11520, companyId).getInt(11535);

                if (inFileCounter == 0) {
                    // fall back to the count kept in the control table
                    DbRecord counterRec = DbTable.loadRowByColumn(
                            16128, 16128, "IN_FILE_COUNT_"
                                    + companyId);

                    if (counterRec != null) {
                        try {
                            inFileCounter = Integer.parseInt(counterRec
                                    .getValue(16129));
                        } catch (Exception e) {
                            // keep zero if the stored count is not a number
                        }

                    }
                }
            }
            {
                inFileCounter++;

                DbTable counterTable = new DbTable(DatabaseLoader.mainDatabase,
                        11520);

                DbRecord searchRecord = counterTable.newRow();
                DbRecord setRecord = counterTable.newRow();

                searchRecord.setValue(11520, companyId);
                setRecord.setLongValue(11535, inFileCounter);
                counterTable.updateRows(searchRecord, setRecord);
            }
            return inFileCounter;
        }
    }

    /**
     * Same layout as the outbound path with "in" as suffix, from the separate inbound counter.
     */
    public String newInboundFilePath() throws ControllerException {
        String uniqueId = generateInboundFileId();
        return CompanyRegistry.domainName + CompanyRegistry.fileSeparator
                + fileNamePrefix + uniqueId + "in";
    }

    public String newInboundFileName() throws ControllerException {
        String uniqueId = generateInboundFileId();
        return fileNamePrefix + uniqueId + "in";
    }

    /**
     * Falls back to the company id when the e-mail address is null or empty.
     */
    public String getPartnerDisplayName() {
        String displayName = getEmailAddress();
        if ((displayName == null) || displayName.length() == 0) {
            displayName = companyId;
        }
        return displayName;
    }

    /**
     * Returns at once, leaving any current server alone, when there is no primary certificate. The
     * server gets the encoded certificate, the default certificate data, the profile SSL port, the
     * negation of the authenticate setting and the partners' fingerprints. Status pages are
     * protected by the status user realm before start. Any exception is only traced, and the
     * labels and status are set only after a successful start.
     */
    public void startHttpsServer() {
        try {
            Object result = null;
            if (primaryCertificate == null) {
                return;
            }
            byte certBytes[] = primaryCertificate.getEncoded();

            sslAcceptedClients = new java.util.Hashtable();
            String httpsURI = getConfiguredSslUri();
            sslAcceptedClients.put(httpsURI, httpsURI);
            boolean dummy = !isHttpsAuthenticate();

            httpsServer = new HTTPSServer("./etc/exchange.xml", certBytes,
                    defaultCertData, profile.nSSLPort, dummy,
                    buildClientFingerprints());

            ((HTTPServer) httpsServer).addUserRealm("/status.html",
                    ControllerDb.statusUser, ControllerDb.statusPassword);
            ((HTTPServer) httpsServer).addUserRealm("/status/*",
                    ControllerDb.statusUser, ControllerDb.statusPassword);
            ((HttpServer) httpsServer).start();

            System.out
                    .println(EventConstants.SOURCE_HTTPSSERVER
                            + " "
                            + EventConstants.EVENT_AGENT_STARTED
                            + " "
                            + Toolbox.getProfileNameForDisplay(getProfileId(),
                                    companyId));

            StringBuffer sb = new StringBuffer(profile.sCompanyName);
            sb.append(" (");
            sb.append(profile.sPartnerId);
            sb.append(")");
            profileLabel = sb.toString();

            sslLabel = ORMStrUtil.formatMessage(ORMLib
                    .getText("cyc_id_1_202"), ORMUtil.getLocale(), Integer
                    .toString(profile.nSSLPort));
            setStatusText(true);

        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
        }
    }

    /**
     * Rebuilds the fingerprint list from the current partners and pushes it to a running server;
     * no-op when none is running.
     */
    public void updateSslFingerprints() {
        if (httpsServer != null) {
            httpsServer.setClientFingerprints(buildClientFingerprints());
        }
    }

    /**
     * Collects every fingerprint of every partner, holding the partners lock throughout. A partner
     * whose fingerprints cannot be read is logged and skipped, so one bad partner does not block
     * the others.
     */
    private Vector buildClientFingerprints() {

        Vector fingerprints = new Vector();

        synchronized (CompanyRegistry.partners) {
            for (int i = 0, c = CompanyRegistry.partners.size(); i < c; i++) {
                Partner partner = (Partner) CompanyRegistry.partners
                        .elementAt(i);
                if (DebugFlags.isEnabled(16384)) {
                    System.out
                            .println("[debugssl] Company.getFingerPrints(): Setting SSL Server fingerprints for partner "
                                    + partner.getPartnerId());
                }
                try {
                    byte[][] printArray = partner.getSslFingerPrints2();
                    if (null != printArray) {
                        int numPrints = printArray.length;
                        for (int j = 0; j < numPrints; j++) {
                            fingerprints.addElement(printArray[j]);
                            if (DebugFlags.isEnabled(16384)) {
                                System.out
                                        .println("[debugssl] Company.getFingerPrints(): fingerprint "
                                                + ByteArrayFormatter
                                                        .format(printArray[j]));
                            }
                        }
                    }
                } catch (Exception ce) {
                    EventLogger
                            .logEvent(
                                    null,
                                    partner,
                                    EventConstants.SOURCE_HTTPSERVER,
                                    "Company",
                                    "getFingerPrints",
                                    "Could not load certificate for partner HTTPS",
                                    7038, null, null, null, true);
                }
            }
        }

        return fingerprints;
    }

    // no-op
    public void setUnusedOne(String hostName) {
    }

    public void setUnusedTwo(String unused) {
    }

    public void setDefaultCertData(VirtualData certData) {
        defaultCertData = certData;
    }

    public void setUnusedData(VirtualData certData) {
    }

    /**
     * Fixed plain POP3 port, not read from the profile.
     */
    public int getPopPort() {
        return 110;
    }

    public void setUnusedPort(int port) {
    }

    /**
     * Fixed POP3-over-SSL port, not read from the profile.
     */
    public int getPopSslPort() {
        return 995;
    }

    /**
     * Returns true in every case; status is set to stopped and the reference cleared only when
     * stop returns normally.
     */
    public boolean stopHttpsServer() {
        if (httpsServer != null) {
            try {
                ((HttpServer) httpsServer).stop();
                setStatusText(false);
                httpsServer = null;
            } catch (InterruptedException e) {
            }
        }
        return true;
    }

    /**
     * Unlike stop2, also sets both references to null, so reconfigure afterwards starts fresh
     * agents.
     */
    public void stopAgents() {
        if (inboundTask != null) {
            inboundTask.shutdown();
            inboundTask = null;
        }
        if (packagerTask != null) {
            packagerTask.shutdown();
            packagerTask = null;
        }
    }

    public String resolveTransportAddress(String type) {
        if (type == null) {
            return null;
        }

        if (type.equals(ControllerConstants2.sourceEmail) && isEmailEnabled()) {
            return profile.sEMailAddress;
        }
        if (type.equals(ControllerConstants2.sourceFtp) && isFtpEnabled()) {
            return profile.sTempFTPDirectory;
        }
        if (type.equals(ControllerConstants2.sourceHttp) && isHttpEnabled()) {
            return "http://" + profile.sHTTPHost + ":" + ControllerDb.httpPort
                    + "/exchange" + "/" + URLEncoder.encode(companyId);
        }
        if (type.equals(ControllerConstants2.sourceHttps) && isHttpsEnabled()) {
            return "https://" + profile.sHTTPHost + ":"
                    + profile.nSSLPort + "/exchange" + "/"
                    + URLEncoder.encode(companyId);
        }
        if (type.equals(ControllerConstants2.sourceIndirectHttp) && isIndirectHttpEnabled()) {
            return getIndirectHttpUrl();
        }
        if (type.equals(ControllerConstants2.sourceIndirectHttps) && isIndirectHttpsEnabled()) {
            return getIndirectHttpsUrl();
        }
        if (type.equals(ControllerConstants2.sourceMqSeries) && isMqEnabled()) {
            return profile.sMQHost;
        }
        if (type.equals(ControllerConstants2.sourceJms) && isJmsEnabled()) {
            return profile.sJMSJNDIURL;
        }
        if (type.equals(ControllerConstants2.sourceFileSystem) && isFileSystemEnabled()) {
            return profile.sFileSystemDirectory;
        }
        return null;
    }

    /**
     * A null partner or a transport that yields no address falls back to resolveFallbackAddress.
     * For HTTP-family transports a non-null transport override takes precedence over the
     * profile-derived address.
     */
    public String resolveDestination(Partner remotePartner) {
        if (remotePartner == null) {
            return resolveFallbackAddress();
        }

        String tpType = remotePartner.getTransportType();
        if (tpType != null) {

            // HTTP-based transports may use the configured override address
            if ((tpType.equals(ControllerConstants2.sourceHttp))
                    || (tpType.equals(ControllerConstants2.sourceHttps))
                    || tpType.equals(ControllerConstants2.sourceIndirectHttp)
                    || tpType.equals(ControllerConstants2.sourceIndirectHttps)) {
                String override = getTransportOverride();
                if (override != null) {
                    return override;
                }
            }

            String addr = resolveTransportAddress(tpType);
            if (addr != null) {
                return addr;
            }
        }

        return resolveFallbackAddress();
    }

    /**
     * Tries transports in fixed order: HTTPS, indirect HTTPS, HTTP, indirect HTTP, e-mail, FTP,
     * MQ, JMS, file system. The first non-null address wins, and null is returned when none is
     * enabled.
     */
    private String resolveFallbackAddress() {
        String addr = null;

        if (addr == null && isHttpsEnabled()) {
            addr = resolveTransportAddress(ControllerConstants2.sourceHttps);
        }
        if (addr == null && isIndirectHttpsEnabled()) {
            addr = resolveTransportAddress(ControllerConstants2.sourceIndirectHttps);
        }
        if (addr == null && isHttpEnabled()) {
            addr = resolveTransportAddress(ControllerConstants2.sourceHttp);
        }
        if (addr == null && isIndirectHttpEnabled()) {
            addr = resolveTransportAddress(ControllerConstants2.sourceIndirectHttp);
        }
        if (addr == null && isEmailEnabled()) {
            addr = resolveTransportAddress(ControllerConstants2.sourceEmail);
        }
        if (addr == null && isFtpEnabled()) {
            addr = resolveTransportAddress(ControllerConstants2.sourceFtp);
        }
        if (addr == null && isMqEnabled()) {
            addr = resolveTransportAddress(ControllerConstants2.sourceMqSeries);
        }
        if (addr == null && isJmsEnabled()) {
            addr = resolveTransportAddress(ControllerConstants2.sourceJms);
        }
        if (addr == null && isFileSystemEnabled()) {
            addr = resolveTransportAddress(ControllerConstants2.sourceFileSystem);
        }
        return addr;
    }

    /**
     * X12, EDI and EDIFACT all map to the X12 directory and XML to the XML directory; any other
     * type, or null, gives null.
     */
    public String getDefaultDirectory(String docType) {
        if (docType == null) {
            return null;
        }

        if (docType.equals("X12")) {
            return getX12Directory();
        }

        if (docType.equals("EDI")) {
            return getX12Directory();
        }

        if (docType.equals("EDIFACT")) {
            return getX12Directory();
        }

        if (docType.equals("XML")) {
            return getXmlDirectory();
        }

        return null;
    }

    /**
     * Replaces the vector on each call, then adds the first row matching the company id and every
     * row nextRow returns after it until null, under the shared lock used by the file counters.
     */
    public void loadPendingDocuments(DocumentObject controller) {
        synchronized (Toolbox.getSingleObject()) {
            pendingDocuments = new java.util.Vector();

            DbRecord aRec = DbTable.loadRowByColumn(13568, 13568, companyId);

            if (aRec != null) {
                DbTable aTable = aRec.getTable();

                while (aRec != null) {
                    pendingDocuments.addElement(aRec);
                    aRec = aTable.nextRow();
                }
            }
        }
    }

    public java.util.Vector getPendingDocuments() {
        return pendingDocuments;
    }

    public void setDefaultSenderId(String senderId) {
        defaultSenderId = senderId;
    }

    public String getDefaultSenderId() {
        return defaultSenderId;
    }

    public void setDefaultReceiverId(String receiverId) {
        defaultReceiverId = receiverId;
    }

    public String getDefaultReceiverId() {
        return defaultReceiverId;
    }

    /**
     * One event object goes to every listener in order; an exception from one listener skips the
     * rest and is only traced.
     */
    public void fireInterchangeEvent(InterchangeEventDescription d) {
        try {
            InterchangeEvent theEvent = new InterchangeEvent(d);

            int c = interchangeListeners.size();
            for (int i = 0; i < c; i++) {
                ((InterchangeEventListener) interchangeListeners.elementAt(i))
                        .eventArriving(theEvent);
            }
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
        }
    }

    public boolean hasDocumentListeners() {
        if (documentListeners.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * The document's path is set to newPath only while listeners run and restored afterwards, even
     * when a listener throws. The result is true whenever at least one listener is registered,
     * even if delivery failed part way.
     */
    public boolean fireDocumentArrival(IntegrationDocument doc, String newPath) {
        int c = documentListeners.size();
        if (c == 0) {
            return false;
        }
        String oldPath = doc.getPath();
        doc.setPath(newPath);

        boolean notifiedListeners = false;

        try {
            DocumentArrivalEvent theEvent = new DocumentArrivalEvent(doc);

            if (c > 0) {
                notifiedListeners = true;
            }

            for (int i = 0; i < c; i++) {
                ((DocumentListener) documentListeners.elementAt(i))
                        .documentArriving(theEvent);
            }
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
        }
        doc.setPath(oldPath);

        return notifiedListeners;
    }

    public PrivateKey getSigningKey() {
        return signingKey;
    }

    public PrivateKey getDecryptionKey() {
        return decryptionKey;
    }

    public void setSigningKey(PrivateKey signingKey) {
        this.signingKey = signingKey;
    }

    public void setDecryptionKey(PrivateKey decryptionKey) {
        this.decryptionKey = decryptionKey;
    }

    public void setFtpIntegrations(java.util.Vector ftpIntegrations) {
        this.ftpIntegrations = ftpIntegrations;
    }

    public java.util.Vector getFtpIntegrations() {
        return ftpIntegrations;
    }

    public void setMqIntegrations(java.util.Vector mqIntegrations) {
        this.mqIntegrations = mqIntegrations;
    }

    public java.util.Vector getMqIntegrations() {
        return mqIntegrations;
    }

    public void setJmsIntegrations(java.util.Vector jmsIntegrations) {
        this.jmsIntegrations = jmsIntegrations;
    }

    public java.util.Vector getJmsIntegrations() {
        return jmsIntegrations;
    }

    public void setPostProcessingConfigs(java.util.Vector postProcessingConfigs) {
        this.postProcessingConfigs = postProcessingConfigs;
    }

    public java.util.Vector getPostProcessingConfigs() {
        return postProcessingConfigs;
    }

    /**
     * Dropping the map makes createOptionalPackages return early and hasOptionalPackages false,
     * but optionalPackages keeps its old entries until the next rebuild.
     */
    public void clearOptionalPackages() {
        if (optionalPackageMap != null) {
            optionalPackageMap = null;
        }
    }

    /**
     * Creates the map on first use; a repeated secondary id replaces its earlier directory, and
     * Hashtable refuses a null key or value.
     */
    public void putOptionalPackage(String secondaryId, String directory) {
        if (optionalPackageMap == null) {
            optionalPackageMap = new Hashtable();
        }
        optionalPackageMap.put(secondaryId, directory);
    }

    public String getOptionalPackage(String secondaryId) {
        if (null != optionalPackageMap) {
            return (String) optionalPackageMap.get(secondaryId);
        }
        return null;
    }

    public void clearSecondaryIds() {
        if (secondaryIdMap != null) {
            secondaryIdMap = null;
        }
    }

    /**
     * Creates the map on first use; a repeated document type replaces its earlier secondary id.
     */
    public void putSecondaryId(String docType, String secondaryId) {
        if (secondaryIdMap == null) {
            secondaryIdMap = new Hashtable();
        }
        secondaryIdMap.put(docType, secondaryId);
    }

    public String getSecondaryId(String docType) {
        if (null != secondaryIdMap) {
            return (String) secondaryIdMap.get(docType);
        }
        return null;
    }

    /**
     * True only when the map exists and holds at least one entry, the wildcard entry included.
     */
    public boolean hasOptionalPackages() {
        if (optionalPackageMap != null && optionalPackageMap.size() > 0) {
            return true;
        }
        return false;
    }

}
