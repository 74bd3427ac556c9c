package com.elronor.cybervan.controller;

import COM.ralnodex.cybervan.controller.PartnerProfile;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.crossworks.CryptoUtil;
import com.elronor.cybervan.api.DocumentArrivalEvent;
import com.elronor.cybervan.api.DocumentListener;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.InterchangeEvent;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.api.InterchangeEventListener;
import com.elronor.cybervan.api.RoutingInformation;
import com.elronor.cybervan.controller.FTP.FTPClient;
import com.elronor.cybervan.controller.FTP.FTPIntegrationConfig;
import com.elronor.cybervan.controller.GEIS.EnterpriseClient;
import com.elronor.cybervan.controller.GEIS.EnterpriseIntegrationCfg;
import com.elronor.cybervan.controller.JMS.JmsIntegrationSettings;
import com.elronor.cybervan.controller.JMS.JMSIntegrationClient;
import com.elronor.cybervan.controller.MQSeries.MQAPIClient;
import com.elronor.cybervan.controller.MQSeries.MQIntegrationConfig;
import com.elronor.cybervan.controller.PostProcessing.PostProcessingClient;
import com.elronor.cybervan.controller.PostProcessing.PostProcessingConfig;
import com.elronor.cybervan.controller.Sterling.GENTRANClient;
import com.elronor.cybervan.controller.Sterling.SterlingIntegrationCfg;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbConstants;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.DocumentObject;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.FilenameValidator;
import com.elronor.cybervan.util.Statistics;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packaging.PackagingDocument;
import com.elronor.transport.http.HTTPSClient;
import com.elronor.transport.http.HTTPSServer;
import com.elronor.transport.http.HTTPServer;
import com.elronor.transport.http.servlet.ExchangeCleanup;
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

/**
 * Represents a company profile together with its transports,
 * certificates, processing agents and integration clients.
 */
public class Company
    extends com.elronor.cybervan.controller.CompanyBase
    implements DbConstants, ThreadGroupNames

{
    //*********************************
    // Profile attributes
    //*********************************
    private String httpUri;
    private String httpsUri;
    private boolean httpsAuthenticate;
    private String popHost;
    private boolean popDeleteAfterRead;
    private String popUser;
    private String popPassword;
    private boolean popSslEnabled;
    private boolean smtpAuthenticate;
    private boolean smtpSslEnabled;

    private String indirectHttpUri;
    private String indirectHttpUser;
    private String indirectHttpPassword;
    private String indirectHttpsUri;
    private String indirectHttpsUser;
    private String indirectHttpsPassword;

    private String ediDirectory;
    private String x12Directory;
    private String xmlDirectory;
    private String edifactDirectory;
    private String binaryDirectory;
    private String outboundDirectory;
    private String archiveDirectory;
    private String errorDirectory;
    private String tempDirectory;

    private String fallbackTarget;
    private String defaultRoutingTarget;
    private boolean autoStartEnabled;

    private EnterpriseIntegrationCfg enterpriseConfig;
    private SterlingIntegrationCfg sterlingConfig;
    /**
     * A null configuration list means no clients of that kind are started.
     */
    private Vector ftpConfigs;
    private Vector mqConfigs;
    private Vector jmsConfigs;
    private Vector postProcessingConfigs;

    //*********************************
    // Runtime attributes
    //*********************************
    private int connectRetries = 0;
    private int sendRetries = 0;
    private int receiveRetries = 0;

    private String profileName;        // Name of this company profile

    private boolean initialized;   // Has everything been initialized?

    /**
     * State of the company
     */
    private boolean active;

    /**
     * Main inbound processing thread
     */
    private ProcessingThreadManager inboundThread;

    /**
     * Main outbound processing thread
     */
    private OutboundAgent packagerThread;

    /**
     * Data objects matching the valid certificates by index
     */
    private Vector certificateDatas;

    /**
     * Queue of documents for packaging
     */
    private Vector packagingQueue = null;

    /**
     * Transport agents created for the partners
     */
    private Vector partnerPackages = new Vector();

    private Vector pendingRequests = new Vector();
    private Vector optionalPackages = new Vector();

    /**
     * The list stays null until loadPendingDocuments runs.
     */
    private Vector pendingDocuments;          // Pending document queue
    private boolean exportProfilesOnStart = false;
    private boolean exportCertificatesOnStart = false;
    private long lastExportTime;

    /**
     * Cleanup thread for SSL documents
     */
    private ExchangeCleanup httpsCleanupThread = null;

    /**
     * Embedded SSL HTTP Server
     */
    private HTTPSServer httpsServer = null;

    /**
     * List of authorized SSL users
     */
    private Hashtable httpsAuthorizedUsers;

    private int popPort;              // Port number for POP

    /**
     * Key for signing outbound
     */
    private PrivateKey signingKey;

    /**
     * Raw signing cert data 
     */
    private VirtualData defaultCertData;

    private String certAlias;

    /**
     * Key for decrypting inbound
     */
    private PrivateKey decryptionKey;

    /**
     * Raw decryption key data
     */
    private VirtualData defaultKeyData;

    private String keyAlias;

    /**
     * Only the Enterprise client is added here.
     */
    private java.util.Vector interchangeListeners = new java.util.Vector();
    private java.util.Vector documentListeners = new java.util.Vector();
    private DocumentPollingThread enterpriseThread = null;
    private DocumentPollingThread sterlingThread = null;
    private Vector ftpThreads = null;
    private Vector mqThreads = null;
    private Vector jmsThreads = null;

    /**
     * Shared by every DocumentArrivalEvent and filled from the Sterling configuration.
     */
    private RoutingInformation routingInfo = new RoutingInformation();

    private String lastSentName;
    private String lastReceivedName;

    /**
     * Every generated inbound and outbound file name starts with this prefix.
     */
    private static final String filePrefix = "a";

    private String companyDisplayName;

    // Descriptive message for the HTTPS server state
    private String httpsStatusMessage;

    private String pendingMessage;

    private String pendingNote;

    private static Object lock = new Object();

    private static Hashtable partnerRegistry = new Hashtable();


    private static Hashtable partnerIndex = new Hashtable();

    //********************************************
    //  Packager and Unpackager data store
    //********************************************

    // Send retry info (NOTE: private variable access is synchronized)
    private Hashtable sendSettings;

    // Receive retry info (NOTE: private variable access is synchronized)
    private Hashtable receiveSettings;

    // Secondary address ids for this company to identify sender
    private Hashtable secondaryIds;

    // ID overrides unique to this company
    private Hashtable overrideIds;

    // MDNs waiting to be sent, by partner id (filled by sendMdn, emptied by the MDN agent)
    private Hashtable pendingMdns = new Hashtable();

    // Sequence counters for generated document names
    private long inboundSequence;
    /**
     * Zero means the counter has not been loaded from the database yet.
     */
    private long outboundSequence;

    private static boolean logEnabled = true;

    public void setLoggingEnabled(boolean enabled)
    {
        logEnabled = enabled;
    }

    /**
     * Construct a company object.
     * @param profileName Name of the company profile
     */
    public Company(String profileName) 
    {
        // call constructor
        super();

        // set profile name
        profileId = profileName;

        // load the profile
        loadProfile(profileName);

        // create packaging queue
        packagingQueue = new Vector();

        // look up send settings for our profile
        sendSettings = DocumentServer.loadOutboundRecords(profileId);

        // look up receive settings for our profile
        receiveSettings = DocumentServer.loadInboundRecords(profileId);
    }

    // interfaces for CompanyProperties

    public int getReceiveRetryLimit(int nDocumentType) {
        // The default of 10 is used when this company has no receive settings for the document
        // type.
        int nRetryLimit = 10;

        // The settings table is replaced during applyConfigurationChanges under the same monitor.
        // Locking here keeps the lookup and the read on one consistent table.
        synchronized (this) {
            // does this company have receive settings?
            Integer intTemp = new Integer(nDocumentType);
            DbRecord dbRecordRetry = 
                (DbRecord)receiveSettings.get(intTemp);
            if (dbRecordRetry == null)
                return nRetryLimit;

            // get "Maximum Retry Count" field
            nRetryLimit = dbRecordRetry.getInt(17154);
        }
            
        return nRetryLimit;
    }

    public long getReceiveRetryInterval(int nDocumentType) {
        // The default is 10,000 ms, which is 10 seconds. It applies when no settings exist for the
        // type.
        long nRetryInterval = 10000L;

        synchronized (this) {
            // does this company have receive settings?
            Integer intTemp = new Integer(nDocumentType);
            DbRecord dbRecordRetry = 
                (DbRecord)receiveSettings.get(intTemp);
            if (dbRecordRetry == null)
                return nRetryInterval;

            // get "Retry Interval" field - convert to milliseconds
            nRetryInterval = 1000L * dbRecordRetry.getLong(17155);
        }

        return nRetryInterval;
    }

    public int getReceiveMaxSessions(int nDocumentType) {
        // With no settings, one session at a time is allowed.
        int nMaxSessions = 1;

        synchronized (this) {
            // does this company have receive settings?
            Integer intTemp = new Integer(nDocumentType);
            DbRecord dbRecordRetry = 
                (DbRecord)receiveSettings.get(intTemp);
            if (dbRecordRetry == null)
                return nMaxSessions;

            // get "Maximum Concurrent Sessions" field
            nMaxSessions = dbRecordRetry.getInt(17156);
        }

        return nMaxSessions;
    }

    public int getSendRetryLimit(int nDocumentType) {
        // The default of 10 applies when no send settings exist for the document type.
        int nRetryLimit = 10;

        // does this company have send settings?
        synchronized (this) {
            Integer intTemp = new Integer(nDocumentType);
            DbRecord dbRecordRetry =
                 (DbRecord) sendSettings.get( intTemp );
            if (dbRecordRetry == null)
                return nRetryLimit;

            // get "Maximum Retry Count" field
            nRetryLimit = 
                dbRecordRetry.getInt(16898);
        }

        return nRetryLimit;
    }

    public long getSendRetryInterval(int nDocumentType) {
        long nRetryInterval = 10000L;

        // does this company have send settings?
        synchronized (this) {
            Integer intTemp = new Integer(nDocumentType);
            DbRecord dbRecordRetry =
                 (DbRecord) sendSettings.get( intTemp );
            if (dbRecordRetry == null)
                return nRetryInterval;

            // get "Retry Interval" field - convert to milliseconds
            nRetryInterval = 1000L *
                dbRecordRetry.getLong(16899);
        }

        return nRetryInterval;
    }

    public int getSendMaxSessions(int nDocumentType) {
        // With no send settings, a single concurrent session is allowed.
        int nMaxSessions = 1;

        synchronized (this) {
            // does this company have send settings?
            Integer intTemp = new Integer(nDocumentType);
            DbRecord dbRecordRetry =
                 (DbRecord) sendSettings.get( intTemp );
            if (dbRecordRetry == null)
                return nMaxSessions;

            // get "Maximum Concurrent Sessions" field
            nMaxSessions = dbRecordRetry.getInt(16900);
        }

        return nMaxSessions;
    }

    /**
     * Create packages from partner data.
     */
    public void createPackages()
    {
        Partner partnerProfile = null;

        // One failing partner ends the loop. Partners after it are not attached and the secondary
        // packages are not built; the log names the partner that failed.
        try {
            // load each partner
            int nCount = ControllerState.routes.size();
            // True tells attachPartner that the route table already knows these partners, so they
            // are not added a second time.
            boolean bInitialRun = true;
            for (int i=0; i<nCount; ++i) {
                partnerProfile = (Partner)
                    ControllerState.routes.elementAt(i);
                // Each partner gets one transport agent per schedule.
                attachPartner(partnerProfile, bInitialRun);
            }

            // create secondary addressing packages
            createOptionalPackages();
        }
        catch (Exception e) {
            EventLogger.logEvent(this, partnerProfile, 
                EventConstants.SOURCE_COMPANY,
                "Company", "createPackages", 
                EventConstants.EVENT_UNABLE_TO_CONSTRUCT, 
                7010, null, null, e, true);
        }        
    }

    /**
     *  Iterate through all secondary EDI ID's and create empty packages
     */
    public void createOptionalPackages() {
        // nothing to do
        if(secondaryIds == null)
            return;
        // An empty table is treated the same as a missing one, and the previous optional packages
        // are left in place.
        if(secondaryIds.size() == 0)
            return;

        try {
            DbTable dbTable = new DbTable(SystemDatabase.dbConnection, 6912);
            dbTable.selectAll();

            // clear out current list
            optionalPackages.removeAllElements();

            Enumeration e = secondaryIds.keys();
            String strSenderId;
            String strSecondaryId;
            while(e.hasMoreElements()) {
                // get secondary id and skip the wildcard entry
                strSecondaryId = (String) e.nextElement();
                // The wildcard entry is not a real address, so no package is built for it.
                if(strSecondaryId.equals(
                    EventConstants.resBundle.getObject(
                        "SECONDARY_ID_WILDCARD_CHAR").toString()))
                    continue;
                // get the company id
                strSenderId = (String)secondaryIds.get(strSecondaryId);
                // An id with no sender mapped to it is skipped.
                if(strSenderId == null)
                    continue;

                // create new record
                NonEdiInfo sievSecondary = new NonEdiInfo();
                sievSecondary.secondaryId = strSecondaryId;
                sievSecondary.partnerId = strSenderId;
                
                // look up company associated with id
                DbRecord dbRecord = dbTable.findRow(
                    6913,
                    strSecondaryId);

                // If found, get the company name
                if (dbRecord != null)
                    sievSecondary.companyName = dbRecord.getValue(6912);

                // if no company name on file, set as secondary id
                if(sievSecondary.companyName == null)
                    sievSecondary.companyName = strSecondaryId;

                // add the record
                optionalPackages.addElement(sievSecondary);
            }
        }
        catch (Exception e) {
            EventLogger.logEvent(this, null, 
                EventConstants.SOURCE_COMPANY,
                "Company", "createOptionalPackages", 
                EventConstants.EVENT_UNABLE_TO_CONSTRUCT, 
                7010, null, null, e, true);
        }        
    }

    /**
     * Attach a partner route to this company
     * @param partnerRoute The partner route to add
     * @param initialRun 'true' if the route table already knows the partner
     */
    public void attachPartner(Partner partnerRoute, boolean initialRun)
    {
        // Only a route added after startup has to be entered into the route table here.
        if (!initialRun)
            ControllerState.scheduler.removeTasksFor(this, partnerRoute);

        // get schedule for this partner
        Vector vrSchedule = partnerRoute.getEventSinks();
        int nScheduleCount = vrSchedule.size();
        // A partner with no schedules gets no transport agent.
        for (int j=0; j<nScheduleCount; ++j) {
            // create the transport agent and add route to company package
            TransportAgent transportAgent = new TransportAgent(this, 
                partnerRoute, (Schedule)vrSchedule.elementAt(j));
            partnerPackages.addElement(transportAgent);

            // add the transport agent to route table
            ControllerState.scheduler.addTask(transportAgent);
        }
    }

    /**
     * Set the active state of this company.
     *
     * @param active - New state of the company
     */
    public void setActive(boolean active)
    {
        this.active = active;
    }

    /**
     * Returns the active state of this company.
     *
     * @return active - Current state of the company
     */
    public boolean isActive()
    {
        return this.active;
    }

    /**
     * Getter for optional packages
     */
    public Vector getOptionalPackages() {
        // return a clone
        return (Vector)optionalPackages.clone();
    }

    /**
     * Starts the SSL server if it is enabled.
     */
    public void startSecureServerIfEnabled()
    {
        if (isHttpsEnabled())
            startHttpsServer();
    }

    /**
     * Starts the company packaging and unpacking agents.
     */
    public void startAgents()
    {
        // update packages if selected     
        if (exportProfilesOnStart)
            exportAllProfiles();
        if (exportCertificatesOnStart)
            exportAllCertificates();

        // Start new integration clients
        startIntegrationClients();

        // start the main outbound agent
        System.out.println(EventConstants.SOURCE_PACKAGER + " " +
            EventConstants.EVENT_AGENT_STARTED + " " +
            Toolbox.getProfileNameForDisplay(getName(), profileId ));
        startPackagerThread();

        // process any incomplete inbound documents from the database
        SystemDatabase.processIncompleteInbound(this);

        // start the main inbound agent
        System.out.println(EventConstants.SOURCE_INBOUND + " " +
            EventConstants.EVENT_AGENT_STARTED + " " +
            Toolbox.getProfileNameForDisplay(getName(), profileId ));
        startInboundThread();
    }

    private void startIntegrationClients()
    {
        // Start Sterling integration client
        startGentranClient();

        // Start Enterprise integration client
        startEnterpriseClient();

        // Start FTP integration client
        startFtpClients();

        // Start MQSeries integration client
        startMqClients();

        // Start JMS integration client
        startJmsClients();

        // Start PostProcessing integration client
        startPostProcessingClients();
    }

    private void startInboundThread()
    {
        // start the inbound agent in the company thread group
        inboundThread = new ProcessingThreadManager(this);
        // The inbound agent runs in thread group 2, the same group as the packager.
        ThreadGroupManager.newManagedThread(
           2, inboundThread, 
            Thread.NORM_PRIORITY, "Inbound").start();
    }

    private void startPackagerThread()
    {
        // start the packager in the company thread group
        packagerThread = new OutboundAgent( this );
        ThreadGroupManager.newManagedThread(
           2, packagerThread, 
           Thread.NORM_PRIORITY, "Packager").start();
    }

    /**
     * Getter for packager thread.
     * @return OutboundAgent - current packager thread
     */
    public OutboundAgent getPackagerThread()
    {
        return packagerThread;
    }

    /**
     * Starts Sterling integration client.
     */
    private void startGentranClient()
    {
        // A null configuration means no Sterling integration. No listener is registered and no
        // thread is started.
        if( null != this.sterlingConfig )
        {
            // prepare the client
            GENTRANClient sterlingClient = 
                new GENTRANClient(sterlingConfig);
            // All clients are document listeners, start the polling
            // thread in the appropriate thread group
            documentListeners.addElement(sterlingClient);

            String display_name = Toolbox.getResourceBundle()
                .getString("CONTROLLER_DISPLAY_STERLING_INTEGRATION");

            // The polling interval is the receive retry interval for document type 1.
            sterlingThread = new DocumentPollingThread(this,
                sterlingClient,
                getReceiveRetryInterval(1),
                display_name);

            ThreadGroupManager.newManagedThread(
                0, sterlingThread, Thread.NORM_PRIORITY, "GENTRAN").start();
       }
    }

    /**
     * Starts GEIS Enterprise integration client.
     */
    private void startEnterpriseClient()
    {
        if( null != this.enterpriseConfig )
        {
            // prepare the client
            EnterpriseClient enterpriseClient = 
                new EnterpriseClient(enterpriseConfig);
            // register as interchange listener
            interchangeListeners.addElement(enterpriseClient);
            // All clients are document listeners, start the polling
            // thread in the appropriate thread group
            documentListeners.addElement(enterpriseClient);

            String display_name = Toolbox.getResourceBundle()
                .getString("CONTROLLER_DISPLAY_GEIS_INTEGRATION");

            enterpriseThread = new DocumentPollingThread(this,
                enterpriseClient,
                getReceiveRetryInterval(1),
                display_name);

            ThreadGroupManager.newManagedThread(0, enterpriseThread, 
                                                Thread.NORM_PRIORITY, "Enterprise").start();
        }
    }

    /**
     * Starts FTP integration clients.
     */
    private void startFtpClients()
    {
        // The thread list is created only when FTP configurations exist. stopIntegrationClients
        // checks it for null.
        if( null != this.ftpConfigs )
        {
            // setup vector to keep track of threads
            ftpThreads = new Vector();

            // Create and start FTP polling threads for FTP clients
            for( int i = 0; i < this.ftpConfigs.size(); i++ ) {

                FTPIntegrationConfig ftpCfg = 
                    (FTPIntegrationConfig) this.ftpConfigs.elementAt(i);

                FTPClient ftpClient = new FTPClient( ftpCfg );

                // All clients are document listeners, start the polling thread
                // in the appropriate thread group
                documentListeners.addElement( ftpClient );

                DocumentPollingThread thread = null;
                String display_name = null;

                // For BINARY configurations the binary name goes into the display name, so several
                // binary pollers can be told apart.
                if( ftpCfg.getDocumentType().getType().equals("BINARY") )
                {
                    display_name = Toolbox.getResourceBundle()
                        .getString("CONTROLLER_DISPLAY_FTP_INTEGRATION") +
                        " (" + ftpCfg.getDocumentType().getType() +
                        " " + ftpCfg.getDocumentType().getSubtype() + ")";
                }
                else
                {
                    display_name = Toolbox.getResourceBundle()
                        .getString("CONTROLLER_DISPLAY_FTP_INTEGRATION") +
                        " (" + ftpCfg.getDocumentType().getType() + ")";
                }
            
                thread = new DocumentPollingThread(this,
                    ftpClient,
                    getReceiveRetryInterval(ftpCfg.getDocumentType().getTypeInt()),
                    display_name);

                ThreadGroupManager.newManagedThread(0, thread, 
                    Thread.NORM_PRIORITY, "FTP Integration").start();

                // Kept so stopIntegrationClients can stop every FTP poller.
                ftpThreads.addElement(thread);
            }
        }
    }

    /**
     * Starts MQSeries integration clients.
     */
    private void startMqClients()
    {
        if( null != this.mqConfigs )
        {
            // setup vector to keep track of threads
            mqThreads = new Vector();
            
            MQIntegrationConfig mqCfg = null;

            // Create and start MQ polling threads for MQ clients
            for( int i = 0; i < this.mqConfigs.size(); i++ )
            {
                mqCfg = 
                    (MQIntegrationConfig) this.mqConfigs.elementAt(i);
          
                // prepare the client
                MQAPIClient mqClient = new MQAPIClient(mqCfg);

                // All clients are document listeners, start the polling thread
                // in the appropriate thread group
                documentListeners.addElement(mqClient);

                String display_name = null;
                // The binary name is shown only for BINARY, as with FTP.
                if( mqCfg.getDocumentType().getType().equals("BINARY") )
                {
                    display_name = Toolbox.getResourceBundle()
                        .getString("CONTROLLER_DISPLAY_MQ_INTEGRATION") +
                        " (" + mqCfg.getDocumentType().getType() + " " + mqCfg.getDocumentType().getSubtype() + ")";
                }
                else
                {
                    display_name = Toolbox.getResourceBundle()
                        .getString("CONTROLLER_DISPLAY_MQ_INTEGRATION") +
                        " (" + mqCfg.getDocumentType().getType() + ")";
                }

                DocumentPollingThread thread = new DocumentPollingThread(this,
                    mqClient,
                    getReceiveRetryInterval(mqCfg.getDocumentType().getTypeInt()),
                    display_name);

                ThreadGroupManager.newManagedThread(0, thread, 
                    Thread.NORM_PRIORITY, "MQ Integration").start();

                // Tracked for stopIntegrationClients, like the FTP pollers.
                mqThreads.addElement(thread);
            }
        }
    }

    /**
     * Starts JMS integration clients.
     */
    private void startJmsClients()
    {
        if( null != this.jmsConfigs )
        {
            // setup vector to keep track of threads
            jmsThreads = new Vector();
            
            JmsIntegrationSettings jmsCfg = null;

            // Create and start JMS polling threads
            for( int i = 0; i < this.jmsConfigs.size(); i++ )
            {
                jmsCfg = 
                    (JmsIntegrationSettings)this.jmsConfigs.elementAt(i);
          
                // prepare the client
                JMSIntegrationClient jmsClient = new JMSIntegrationClient(jmsCfg);

                // All clients are document listeners, start the polling thread
                // in the appropriate thread group
                documentListeners.addElement(jmsClient);

                String display_name = null;
                // The binary name appears only for BINARY, as with the other pollers.
                if( jmsCfg.getDocumentType().getType().equals("BINARY") )
                {
                    display_name = Toolbox.getResourceBundle()
                        .getString("CONTROLLER_DISPLAY_JMS_INTEGRATION") +
                        " (" + jmsCfg.getDocumentType().getType() + " " + jmsCfg.getDocumentType().getSubtype() + ")";
                }
                else
                {
                    display_name = Toolbox.getResourceBundle()
                        .getString("CONTROLLER_DISPLAY_JMS_INTEGRATION") +
                        " (" + jmsCfg.getDocumentType().getType() + ")";
                }

                DocumentPollingThread thread = new DocumentPollingThread(this,
                     jmsClient,
                     getReceiveRetryInterval(jmsCfg.getDocumentType().getTypeInt()),
                     display_name);

                ThreadGroupManager.newManagedThread(0, thread, 
                    Thread.NORM_PRIORITY, "JMS Integration").start();

                jmsThreads.addElement(thread);
            }
        }
    }

    /**
     * Starts PostProcessing integration clients.
     */
    private void startPostProcessingClients()
    {
        // Post-processing clients get no polling thread; they only receive delivered documents as
        // listeners.
        if( null != this.postProcessingConfigs )
        {
            PostProcessingClient postProcessingClient = null;

            PostProcessingConfig postProcessingCfg = null;

            // Create and register PostProcessing clients
            for( int i = 0; i < this.postProcessingConfigs.size(); i++ )
            {
                postProcessingCfg = 
                    (PostProcessingConfig)this.postProcessingConfigs.elementAt(i);
          
                // prepare the client
                postProcessingClient
                    = new PostProcessingClient(postProcessingCfg);

                // All clients are document listeners
                documentListeners.addElement(postProcessingClient);
            }
        }
    }

    /**
     * Re-loads this company's business partners and certificates.
     * @param documentObject - ignored
     */
    public void reloadConfiguration(DocumentObject documentObject)
    {
        // before reloading, remove existing routes from table
        ControllerState.scheduler.removeTasks(partnerPackages);

        // stop the https server
        stopHttpsServer();

        // release the unpackager for this profile
        UnpackagerThreadManager.releaseInstance(profileId);

        // stop threads until reload
        packagerThread.stop();
        inboundThread.stop();

        // stop app specific clients
        stopIntegrationClients();

        // (re)start smtp server
        try 
        {
            CyberVanController.initSMTPServer();
        }
        catch (Exception e) 
        {
            Toolbox.printStackTraceIfDebugMode( e );
        }

        // wait for current outbound to finish
        while(packagerThread.isStopped() == true)
        {
            try { Thread.sleep(100); } catch (InterruptedException e) {}
        }

        // Locking partnerRoutes keeps the list from changing while each partner drops this
        // company's documents. A DocumentAccessException ends the loop, so partners after the
        // failing one keep their documents.
        synchronized(ControllerState.routes)
        {
            // remove existing documents for this company from each partner
            int nPartnerCount = ControllerState.routes.size();
            try 
            {
                for (int i=0; i<nPartnerCount; ++i) 
                {
                    Partner ivRoute = 
                        (Partner)ControllerState.routes.elementAt(i);
                    ivRoute.removeDocumentsFrom(this);
                }

            }
            catch (DocumentAccessException e)
            {
                Toolbox.printStackTraceIfDebugMode( e );
            }
        }
    }

    /**
     * Gets the SSL server instance (may be null)
     */
    public HTTPServer getHttpServer()
    {
        return httpsServer;
    }

    /**
     * Reports the SSL server state
     */
    public void notifyServerState(boolean serverUp)
    {
        // Nothing is reported while no server exists. The labels depend on the display name and
        // message set by startHttpsServer.
        if (httpsServer != null)
        {
            if (serverUp)
                ControllerLog.updateStatus(httpsStatusMessage, companyDisplayName, 
                ControllerDisplayWindow.RUNNING_LABEL);
            else
                ControllerLog.updateStatus(httpsStatusMessage, companyDisplayName, 
                ControllerDisplayWindow.STOPPED_LABEL);
        }
    }

    /**
     * Stops integration clients and releases any reference to them
     * in order to allow GC of those resources.
     */
    private void stopIntegrationClients()
    {
        // Stop GENTRAN integration client
        if( null != this.sterlingThread )
        {
            this.sterlingThread.stop();
            this.sterlingThread = null;
        }

        // Stop GEIS integration client
        if( null != this.enterpriseThread )
        {
            this.enterpriseThread.stop();
            this.enterpriseThread = null;
        }

        // Stop FTP integration clients
        if( null != this.ftpThreads )
        {
            // Each poller is stopped before the list is dropped, so no thread is left running
            // without a reference to it.
            for( int i = 0; i < this.ftpThreads.size(); i++ )
            {
                ((DocumentPollingThread) this.ftpThreads.elementAt(i)).stop();
            }
            this.ftpThreads.removeAllElements();
            this.ftpThreads = null;
        }

        // Stop MQ integration clients
        if( null != this.mqThreads )
        {
            for( int i = 0; i < this.mqThreads.size(); i++ )
            {
                ((DocumentPollingThread) this.mqThreads.elementAt(i)).stop();
            }
            this.mqThreads.removeAllElements();
            this.mqThreads = null;
        }

        // Stop JMS integration clients
        if( null != this.jmsThreads )
        {
            for( int i = 0; i < this.jmsThreads.size(); i++ )
            {
                ((DocumentPollingThread) this.jmsThreads.elementAt(i)).stop();
            }
            this.jmsThreads.removeAllElements();
            this.jmsThreads = null;
        }

        // Clear out registered listeners
        this.documentListeners.removeAllElements();
        this.interchangeListeners.removeAllElements();
    }

    /**
     * Reloads the company and applies the changed settings.
     *
     * @param documentObject Document used to reload the company
     */
    public void applyConfigurationChanges(DocumentObject documentObject)
    {
        boolean restartControllerAgents = false;

        // Which protocol endpoints have changed
        boolean httpEndpointChanged = false;
        boolean httpsEndpointChanged = false;
        boolean indirectHttpEndpointChanged = false;
        boolean indirectHttpsEndpointChanged = false;
        boolean smtpEndpointChanged = false;
        boolean popEndpointChanged = false;
        boolean mqEndpointChanged = false;
        boolean ftpEndpointChanged = false;
        boolean fileSystemEndpointChanged = false;
        boolean jmsEndpointChanged = false;

        // The old indirect, POP and profile values must be captured before loadCompany runs,
        // because that call overwrites these fields. They are the only baseline the change checks
        // below have.
        String sOldIndirectHttpUri = getIndirectHttpUri();
        String sOldIndirectHttpUser = getIndirectHttpUser();
        String sOldIndirectHttpPassword = getIndirectHttpPassword();
        String sOldIndirectHttpsUri = getIndirectHttpsUri();
        String sOldIndirectHttpsUser = getIndirectHttpsUser();
        String sOldIndirectHttpsPassword = getIndirectHttpsPassword();

        // Save POP config parameters
        String sOldPOPHost = getPopHost();
        String sOldPOPUser = getPopUser();
        String sOldPOPPassword = getPopPassword();
        boolean bOldPOPDeleteAfterRead = isPopDeleteAfterRead();

        // Save PartnerProfile structure
        PartnerProfile oldProfile = partnerProfile;
        loadProfile(profileId);
    
        // Reload this company
        SystemDatabase.loadCompany(this, documentObject);

        // Reset the SMTP server configuration
        if (oldProfile.bSMTPLocalServerEnabled) 
        {
            try 
            {
                CyberVanController.initSMTPServer();
            }
            catch (Exception e) 
            {
                Toolbox.printStackTraceIfDebugMode( e );
            }
        }

        // See which services have changed
        if (isHttpEnabled() && !oldProfile.bHTTPEnabled)
        {
            // New HTTP support enabled
            System.out.println(
                ORMLib.getText("cyc_id_1_31"));
            restartControllerAgents = true;
        }
        else if (!isHttpEnabled() && oldProfile.bHTTPEnabled)
        {
            // Disable HTTP support
            System.out.println(
                ORMLib.getText("cyc_id_1_32"));
            restartControllerAgents = true;
        }
        else if(isHttpEnabled() && oldProfile.bHTTPEnabled
            && !String.valueOf(oldProfile.sHTTPURI).equals(String.valueOf(getProfileHttpUri())))
        {
            System.out.println(
                ORMLib.getText("cyc_id_1_33"));
            restartControllerAgents = true;
            httpEndpointChanged = true;
        }

        boolean restartHttpsServer = false;
        if (isHttpsEnabled() && !oldProfile.bHTTPSEnabled)
        {
            // New HTTPS support enabled
            System.out.println(
                ORMLib.getText("cyc_id_1_34"));
            // Newly enabled HTTPS starts the server at once. For an already running server, a URI,
            // port or authentication change stops it and starts it again below.
            startHttpsServer();
            restartControllerAgents = true;
        }
        else if (!isHttpsEnabled() && oldProfile.bHTTPSEnabled)
        {
            // Disable HTTPS support
            System.out.println(
                ORMLib.getText("cyc_id_1_35"));
            stopHttpsServer();
            restartControllerAgents = true;
        }
        else if (isHttpsEnabled() && oldProfile.bHTTPSEnabled)
        {
            // Current HTTPS settings different from config?
            if (!String.valueOf(oldProfile.sSSLURI).equals(String.valueOf(getSslUri())))
            {
                System.out.println(ORMLib.getText("cyc_id_1_36"));

                // Endpoint changed, need to restart Controller agents and HTTPS server
                restartHttpsServer = true;
                httpsEndpointChanged = true;
                restartControllerAgents = true;
            }

            if (oldProfile.nSSLPort != getSslPort())
            {
                System.out.println(ORMLib.getText("cyc_id_1_37"));

                // Endpoint changed, need to restart Controller agents and HTTPS server
                restartHttpsServer = true;
                httpsEndpointChanged = true;
                restartControllerAgents = true;
            }

            // Turning client authentication on or off needs a restart, because the server takes
            // the no-authentication flag only in its constructor.
            if (oldProfile.bHTTPSAuthenticate != isHttpsAuthenticate())
            {
                if( isHttpsAuthenticate() )
                {
                    System.out.println(
                        ORMLib.getText("cyc_id_1_38"));
                }
                else
                {
                    System.out.println(
                        ORMLib.getText("cyc_id_1_39"));
                }

                // Endpoint changed, need to restart Controller agents and HTTPS server
                restartHttpsServer = true;
                httpsEndpointChanged = true;
                restartControllerAgents = true;
            }

            // Restart HTTPS server
            if( restartHttpsServer )
            {
                // Make sure old HTTPS server is stopped
                stopHttpsServer();

                // Start new HTTPS endpoints
                startHttpsServer();
            }
        }

        // Indirect HTTP receiving
        boolean bNewIndirectHttpEnabled = isIndirectHttpEnabled();
        String sNewIndirectHttpUri = getIndirectHttpUri();
        String sNewIndirectHttpUser = getIndirectHttpUser();
        String sNewIndirectHttpPassword = getIndirectHttpPassword();

        if( bNewIndirectHttpEnabled != oldProfile.bIndirectHTTPEnabled)
        {
            if( bNewIndirectHttpEnabled )
            {
                System.out.println(
                    ORMLib.getText("cyc_id_1_21"));
            }
            else
            {
                System.out.println(
                    ORMLib.getText("cyc_id_1_22"));
            }

            // Need to restart agents
            restartControllerAgents = true;
        }

        if( bNewIndirectHttpEnabled )
        {
            // Check for changes and log notification
            if( ( sNewIndirectHttpUri != null )
                && !sNewIndirectHttpUri.equals( sOldIndirectHttpUri ) )
            {
                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_23"), ORMUtil.getLocale(), sNewIndirectHttpUri));

                // Endpoint changed, need to restart Controller agents
                indirectHttpEndpointChanged = true;
                restartControllerAgents = true;
            }

            if( ( sNewIndirectHttpUser != null )
                && !sNewIndirectHttpUser.equals(sOldIndirectHttpUser))
            {
                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_24"), ORMUtil.getLocale(), sNewIndirectHttpUser));

                // Endpoint changed, need to restart Controller agents
                indirectHttpEndpointChanged = true;
                restartControllerAgents = true;
            }

            // The password itself is never logged, only the fact that it changed.
            if( ( sNewIndirectHttpPassword != null )
                && !sNewIndirectHttpPassword.equals(sOldIndirectHttpPassword))
            {
                System.out.println(
                    ORMLib.getText("cyc_id_1_25"));

                // Endpoint changed, need to restart Controller agents
                indirectHttpEndpointChanged = true;
                restartControllerAgents = true;
            }
        }

        // Indirect HTTPS receiving
        boolean bNewIndirectHttpsEnabled = isIndirectHttpsEnabled();
        String sNewIndirectHttpsUri = getIndirectHttpsUri();
        String sNewIndirectHttpsUser = getIndirectHttpsUser();
        String sNewIndirectHttpsPassword = getIndirectHttpsPassword();

        if( bNewIndirectHttpsEnabled != oldProfile.bIndirectHTTPSEnabled)
        {
            if( bNewIndirectHttpsEnabled )
            {
                System.out.println(
                    ORMLib.getText("cyc_id_1_26"));
            }
            else
            {
                System.out.println(
                    ORMLib.getText("cyc_id_1_27"));
            }

            // Need to restart agents
            restartControllerAgents = true;
        }

        if( bNewIndirectHttpsEnabled )
        {
            // Check for changes and log notification
            if( ( sNewIndirectHttpsUri != null )
                && !sNewIndirectHttpsUri.equals( sOldIndirectHttpsUri ) )
            {
                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_28"), ORMUtil.getLocale(), sNewIndirectHttpsUri));

                // Endpoint changed, need to restart Controller agents
                indirectHttpsEndpointChanged = true;
                restartControllerAgents = true;
            }

            if( ( sNewIndirectHttpsUser != null )
                && !sNewIndirectHttpsUser.equals(sOldIndirectHttpsUser))
            {
                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_29"), ORMUtil.getLocale(), sNewIndirectHttpsUser));

                // Endpoint changed, need to restart Controller agents
                indirectHttpsEndpointChanged = true;
                restartControllerAgents = true;
            }

            if( ( sNewIndirectHttpsPassword != null )
                && !sNewIndirectHttpsPassword.equals(sOldIndirectHttpsPassword))
            {
                System.out.println(
                    ORMLib.getText("cyc_id_1_30"));

                // Endpoint changed, need to restart Controller agents
                indirectHttpsEndpointChanged = true;
                restartControllerAgents = true;
            }
        }

        // Changes to the email or local server flag restart the SMTP server. Address and directory
        // changes only mark the SMTP endpoint and restart the agents.
        boolean restartSmtpServer = false;
        if (oldProfile.bEMailEnabled != isEmailEnabled())
        {
            if( isEmailEnabled() )
            {
                System.out.println(
                    ORMLib.getText("cyc_id_1_47"));
            }
            else
            {
                System.out.println(
                    ORMLib.getText("cyc_id_1_48"));
            }

            // E-Mail setting changed
            restartSmtpServer = true;
        }

        if (oldProfile.bSMTPLocalServerEnabled != isSmtpLocalServerEnabled())
        {
            System.out.println(
                ORMLib.getText("cyc_id_1_40"));

            // local SMTP server setting changed
            restartSmtpServer = true;
        }

        if (!oldProfile.sEMailAddress.equals(getEmailAddress()))
        {
            System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_41"), ORMUtil.getLocale(), 
                oldProfile.sEMailAddress, getEmailAddress()));
            smtpEndpointChanged = true;
            restartControllerAgents = true;
        }

        if (!oldProfile.sSMTPDirectory.equals(getSmtpDirectory()))
        {
            System.out.println(
                ORMLib.getText("cyc_id_1_42"));
            smtpEndpointChanged = true;
            restartControllerAgents = true;
        }

        if( restartSmtpServer )
        {
            try
            {
                // restartControllerAgents is set only if the SMTP server restart succeeds. A
                // failure is printed in debug mode and does not by itself trigger an agent
                // restart.
                CyberVanController.initSMTPServer();
                restartControllerAgents = true;
            }
            catch( Exception e )
            {
                Toolbox.printStackTraceIfDebugMode( e );
            }
        }

        // Check for POP changes
        boolean bNewPOPEnabled = isPopEnabled();
        String sNewPOPHost = getPopHost();
        String sNewPOPUser = getPopUser();
        String sNewPOPPassword = getPopPassword();
        // The gateway-defective flag is tracked with the POP settings, so changing it refreshes
        // POP processing.
        boolean bNewPOPAppendFile = isGatewayDefective();
        boolean bNewPOPDeleteAfterRead = isPopDeleteAfterRead();

        if( oldProfile.bPOPEnabled != bNewPOPEnabled )
        {
            if( bNewPOPEnabled )
            {
                System.out.println(
                    ORMLib.getText("cyc_id_1_49"));
            }
            else
            {
                System.out.println(
                    ORMLib.getText("cyc_id_1_50"));
            }
            restartControllerAgents = true;
        }
        if( bNewPOPEnabled )
        {
            // These POP comparisons have no null guard. They rely on the POP host, user and
            // password being non-null whenever POP is enabled.
            if( !sNewPOPHost.equals( sOldPOPHost ) )
            {
                System.out.println(
                    ORMStrUtil.formatMessage(
                        ORMLib.getText("cyc_id_1_43"),
                        ORMUtil.getLocale(),
                        sOldPOPHost, sNewPOPHost));

                // POP processing will need to run again
                popEndpointChanged = true;
                restartControllerAgents = true;
            }

            if( !sNewPOPUser.equals( sOldPOPUser ) )
            {
                System.out.println(
                    ORMStrUtil.formatMessage(
                        ORMLib.getText("cyc_id_1_44"),
                        ORMUtil.getLocale(), 
                        sOldPOPUser, sNewPOPUser));

                // POP processing will need to run again
                popEndpointChanged = true;
                restartControllerAgents = true;
            }

            if( !sNewPOPPassword.equals( sOldPOPPassword ) )
            {
                System.out.println(
                    ORMLib.getText("cyc_id_1_45"));

                // POP processing will need to run again
                popEndpointChanged = true;
                restartControllerAgents = true;
            }

            if( bNewPOPAppendFile != oldProfile.bGatewayDefective )
            {
                if( bNewPOPAppendFile )
                {
                    System.out.println(
                        ORMLib.getText("cyc_id_1_51"));
                }
                else
                {
                    System.out.println(
                        ORMLib.getText("cyc_id_1_52"));
                }
                popEndpointChanged = true;
                restartControllerAgents = true;
            }

            if( bNewPOPDeleteAfterRead != bOldPOPDeleteAfterRead )
            {
                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_46"), ORMUtil.getLocale(), bNewPOPDeleteAfterRead + ""));
                popEndpointChanged = true;
                restartControllerAgents = true;
            }
        }

        // Check for MQSeries changes

        boolean bNewMQEnabled = isMqEnabled();
        String sNewMQHost = getMqHost();
        String sNewMQQueueManager = getMqQueueManager();
        String sNewMQQueue = getMqQueue();
        String sNewMQChannel = getMqChannel();
        String sNewMQUser = getMqUser();
        String sNewMQPassword = getMqPassword();

        if (oldProfile.bMQEnabled != bNewMQEnabled)
        {
            if (bNewMQEnabled)
            {
                System.out.println(
                    ORMLib.getText("cyc_id_1_140"));
            }
            else
            {
                System.out.println(
                    ORMLib.getText("cyc_id_1_141"));
            }
            restartControllerAgents = true;

        }
        if (bNewMQEnabled)
        {
            if ((sNewMQHost != null)
                && !sNewMQHost.equals(oldProfile.sMQHost))
            {
                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_142"), ORMUtil.getLocale(), sNewMQHost));
                mqEndpointChanged = true;
                restartControllerAgents = true;
            }
            
            if ((sNewMQQueueManager != null)
                && !sNewMQQueueManager.equals(oldProfile.sMQQueueManager))
            {
                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_143"), ORMUtil.getLocale(), sNewMQQueueManager));
                mqEndpointChanged = true;
                restartControllerAgents = true;
            }

            if ((sNewMQQueue != null)
                && !sNewMQQueue.equals(oldProfile.sMQQueue))
            {

                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_144"), ORMUtil.getLocale(), sNewMQQueue));
                mqEndpointChanged = true;
                restartControllerAgents = true;
            }

            if ((sNewMQChannel != null)
                && !sNewMQChannel.equals(oldProfile.sMQChannel))
            {
                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_145"), ORMUtil.getLocale(), sNewMQChannel));
                mqEndpointChanged = true;
                restartControllerAgents = true;
            }

            if ((sNewMQUser != null)
                && !sNewMQUser.equals(oldProfile.sMQUser))
            {
                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_146"), ORMUtil.getLocale(), sNewMQUser));
                mqEndpointChanged = true;
                restartControllerAgents = true;
            }

            if ((sNewMQPassword != null)
                && !sNewMQPassword.equals(oldProfile.sMQPassword))
            {
                System.out.println(
                    ORMLib.getText("cyc_id_1_147"));
                mqEndpointChanged = true;
                restartControllerAgents = true;
            }
        }

        // Check for FTP changes

        boolean bNewFTPEnabled = isFtpEnabled();
        String sNewFTPHost = getFtpHost();
        int nNewFTPControlPort = getFtpControlPort();
        int nNewFTPDataPort = getFtpDataPort();
        boolean bNewFTPPASV = isFtpPasv();
        int nNewFTPTransMode = getFtpTransMode();
        String sNewFTPUserName = getFtpUserName();
        String sNewFTPPassword = getFtpPassword();
        String sNewFTPTempDir = getTempFtpDirectory();
        String sNewFTPDir = getFtpDirectory();
        boolean bNewFTPSSL = isFtpSslEnabled();

        if( bNewFTPEnabled != oldProfile.bFTPEnabled )
        {
            if (bNewFTPEnabled)
            {
                System.out.println(
                    ORMLib.getText("cyc_id_1_148"));
            }
            else
            {
                System.out.println(
                    ORMLib.getText("cyc_id_1_149"));
            }
            restartControllerAgents = true;
        }
        if( bNewFTPEnabled )
        {
            if ((sNewFTPHost != null)
                && !sNewFTPHost.equals(oldProfile.sFTPHost))
            {
                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_150"), ORMUtil.getLocale(), sNewFTPHost));
                ftpEndpointChanged = true;
                restartControllerAgents = true;
            }

            // Port, passive mode, SSL and transfer mode are primitives, so any difference counts
            // as a change. There is no null case to skip.
            if( nNewFTPControlPort != oldProfile.nFTPControlPort )
            {
                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_151"), ORMUtil.getLocale(), nNewFTPControlPort + ""));
                ftpEndpointChanged = true;
                restartControllerAgents = true;
            }

            if( nNewFTPDataPort != oldProfile.nFTPDataPort )
            {
                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_152"), ORMUtil.getLocale(), nNewFTPDataPort + ""));
                ftpEndpointChanged = true;
                restartControllerAgents = true;
            }

            if( bNewFTPPASV != oldProfile.bFTPPASV )
            {
                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_153"), ORMUtil.getLocale(), bNewFTPPASV + ""));
                ftpEndpointChanged = true;
                restartControllerAgents = true;
            }

            if( bNewFTPSSL != oldProfile.bFTPSSLEnabled )
            {
                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_162"), ORMUtil.getLocale(), bNewFTPSSL + ""));
                ftpEndpointChanged = true;
                restartControllerAgents = true;
            }

            if( nNewFTPTransMode != oldProfile.nFTPTransMode )
            {
                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_154"), ORMUtil.getLocale(), nNewFTPTransMode + ""));
                ftpEndpointChanged = true;
                restartControllerAgents = true;
            }

            if ((sNewFTPUserName != null)
                && !sNewFTPUserName.equals(oldProfile.sFTPUserName))
            {
                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_155"), ORMUtil.getLocale(), sNewFTPUserName));
                ftpEndpointChanged = true;
                restartControllerAgents = true;

            }

            if ((sNewFTPPassword != null)
                && !sNewFTPPassword.equals(oldProfile.sFTPPassword))
            {
                System.out.println(
                    ORMLib.getText("cyc_id_1_156"));
                ftpEndpointChanged = true;
                restartControllerAgents = true;
            }

            if ((sNewFTPTempDir != null)
                && !sNewFTPTempDir.equals(oldProfile.sTempFTPDirectory))
            {
                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_157"), ORMUtil.getLocale(), sNewFTPTempDir));
                ftpEndpointChanged = true;
                restartControllerAgents = true;
            }

            if ((sNewFTPDir != null)
                && !sNewFTPDir.equals(oldProfile.sFTPDirectory))
            {
                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_158"), ORMUtil.getLocale(), sNewFTPDir));
                ftpEndpointChanged = true;
                restartControllerAgents = true;
            }
        }

        // Check for changes to the File System

        boolean bNewFileSystemEnabled = isFileSystemEnabled();
        String sNewFileSystemDir = getFileSystemDirectory();

        if( bNewFileSystemEnabled != oldProfile.bFileSystemEnabled )
        {
            if( bNewFileSystemEnabled )
            {
                System.out.println(
                    ORMLib.getText("cyc_id_1_159"));
            }
            else
            {
                System.out.println(
                    ORMLib.getText("cyc_id_1_160"));
            }
            restartControllerAgents = true;
        }
        if( bNewFileSystemEnabled )
        {
            if ((sNewFileSystemDir != null)
                && !sNewFileSystemDir.equals(oldProfile.sFileSystemDirectory))
            {
                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_161"), ORMUtil.getLocale(), sNewFileSystemDir));
                fileSystemEndpointChanged = true;
                restartControllerAgents = true;
            }
        }

        // Check for changes to JMS access

        boolean bNewJMSEnabled = isJmsEnabled();
        String sNewJMSJndiUrl = getJmsJndiUrl();
        String sNewJMSJndiFactory = getJmsJndiFactory();
        String sNewJMSJndiUserName = getJmsJndiUserName();
        String sNewJMSJndiPassword = getJmsJndiPassword();
        String sNewJMSQueueConnectionFactory = getJmsQueueConnectionFactory();
        String sNewJMSQueue = getJmsQueue();
        String sNewJMSUserName = getJmsUserName();
        String sNewJMSPassword = getJmsPassword();

        if( bNewJMSEnabled != oldProfile.bJMSEnabled )
        {
            if( bNewJMSEnabled )
            {
                System.out.println(
                    ORMLib.getText("cyc_id_1_170"));
            }
            else
            {
                System.out.println(
                    ORMLib.getText("cyc_id_1_171"));
            }
            restartControllerAgents = true;
        }
        if( bNewJMSEnabled )
        {
            if ((sNewJMSJndiUrl != null)
                && !sNewJMSJndiUrl.equals(oldProfile.sJMSJNDIURL))
            {
                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_172"), ORMUtil.getLocale(), sNewJMSJndiUrl));
                jmsEndpointChanged = true;
                restartControllerAgents = true;
            }

            if( ( sNewJMSJndiFactory != null )
                && !sNewJMSJndiFactory.equals( oldProfile.sJMSJNDIFactory ) )
            {
                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_173"), ORMUtil.getLocale(), sNewJMSJndiFactory));
                jmsEndpointChanged = true;
                restartControllerAgents = true;
            }

            if( ( sNewJMSJndiUserName != null )
                && !sNewJMSJndiUserName.equals( oldProfile.sJMSJNDIUserName ) )
            {
                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_174"), ORMUtil.getLocale(), sNewJMSJndiUserName));
                jmsEndpointChanged = true;
                restartControllerAgents = true;
            }

            if( ( sNewJMSJndiPassword != null )
                && !sNewJMSJndiPassword.equals( oldProfile.sJMSJNDIPassword ) )
            {
                // the password itself is not written to the log
                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_175"), ORMUtil.getLocale(), "********"));
                jmsEndpointChanged = true;
                restartControllerAgents = true;
            }

            if( ( sNewJMSQueueConnectionFactory != null )
                && !sNewJMSQueueConnectionFactory.equals( oldProfile.sJMSQueueConnectionFactory ) )
            {
                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_176"), ORMUtil.getLocale(), sNewJMSQueueConnectionFactory));
                jmsEndpointChanged = true;
                restartControllerAgents = true;
            }

            if( ( sNewJMSQueue != null )
                && !sNewJMSQueue.equals( oldProfile.sJMSQueue ) )
            {
                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_177"), ORMUtil.getLocale(), sNewJMSQueue));
                jmsEndpointChanged = true;
                restartControllerAgents = true;
            }

            if( ( sNewJMSUserName != null )
                && !sNewJMSUserName.equals( oldProfile.sJMSUserName ) )
            {
                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_178"), ORMUtil.getLocale(), sNewJMSUserName));
                jmsEndpointChanged = true;
                restartControllerAgents = true;
            }

            if( ( sNewJMSPassword != null )
                && !sNewJMSPassword.equals( oldProfile.sJMSPassword ) )
            {
                // the password itself is not written to the log
                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_179"), ORMUtil.getLocale(), "********"));
                jmsEndpointChanged = true;
                restartControllerAgents = true;
            }
        }

        // Update packages if selected
        if (exportProfilesOnStart)
            exportAllProfiles();
        if (exportCertificatesOnStart)
            exportAllCertificates();

        // load pending documents from database
        loadPendingDocuments(documentObject);

        // release the old UnpackagerThreadManager
        UnpackagerThreadManager.releaseInstance(profileId);

        // The retry and session settings are replaced under the same monitor the getters use. A
        // thread reading a limit sees either the old table or the new one, never a half-loaded
        // one.
        synchronized (this) {
            //reload company retry data
            sendSettings = DocumentServer.loadOutboundRecords(profileId);
            receiveSettings = DocumentServer.loadInboundRecords(profileId);
        }

        // Restart packager thread if not running
        if (packagerThread.getState() != 1)
        {
            startPackagerThread();
        }
        else
        {
            // already running - load new profile
            packagerThread.setProfile(this);
        }

        // restart inbound thread if not running
        if (!inboundThread.isRunning())
            startInboundThread();
        else
            inboundThread.applyProfile(this);

        // Need to restart app specific clients
        stopIntegrationClients();
        startIntegrationClients();

        ControllerDb.removeConnections(getCompanyId());

        // Start Protocol agents if necessary
        if( restartControllerAgents )
        {
            // Each endpoint flag refreshes only its own worker, so an unchanged transport keeps
            // its state. applyProfile is called again here even when it already ran above.
            if(inboundThread != null)
            {
                // complete the restart
                inboundThread.applyProfile(this);

                if( smtpEndpointChanged )
                {
                    inboundThread.refreshOutboundSender();
                }

                if( popEndpointChanged )
                {
                    inboundThread.refreshInboundPoller();
                }

                if( httpEndpointChanged )
                {
                    inboundThread.refreshStatusPoller();
                }

                if( httpsEndpointChanged )
                {
                    inboundThread.refreshReportPoller();
                }

                if( indirectHttpEndpointChanged )
                {
                    inboundThread.refreshAckProcessor();
                }

                if( indirectHttpsEndpointChanged )
                {
                    inboundThread.refreshArchiveWorker();
                }

                if( ftpEndpointChanged )
                {
                    inboundThread.refreshMdnCollector();
                }

                if( mqEndpointChanged )
                {
                    inboundThread.refreshRetryWorker();
                }

                if( fileSystemEndpointChanged )
                {
                    inboundThread.refreshMaintenanceWorker();
                }

                if( jmsEndpointChanged )
                {
                    inboundThread.refreshCleanupWorker();
                }

                inboundThread.suspendWorkers();
            }

            // process any incomplete inbound documents from the database
            SystemDatabase.processIncompleteInbound(this);

            packagerThread.requestReload();
        }
    }

    /**
     * Returns default internal packager.
     * @return Packager for the company profile
     * @exception Exception when packager can't be initialized
     */
    public IntegrationDocumentImpl createPackager() throws Exception
    {
        // create new packager
        PartnerProfileWriter ediDoc = new PartnerProfileWriter(this,
            partnerProfile, primaryCertificate, secondaryCertificate);

        // return the packager
        return ediDoc;
    }

    /**
     * Returns the user's default internal packager.
     * @return IntegrationDocumentImpl to use for loading certs or profiles
     */
    public IntegrationDocumentImpl createDefaultPackager() throws Exception
    {
        return createSigningPackager();
    }

    /**
     * Returns an IntegrationDocumentImpl for signing certificates.
     * @return IntegrationDocumentImpl for signing certificates
     */
    public IntegrationDocumentImpl createSigningPackager()
        throws Exception
    {
        return createEncryptedCertPackager(primaryCertificate);
    }
 
    /**
     * Returns an IntegrationDocumentImpl for sending encrypting certificates.
     * @return IntegrationDocumentImpl for encrypting certificates
     */
    public IntegrationDocumentImpl createEncryptingPackager()
        throws Exception
    {
        return createSignedCertPackager(secondaryCertificate);
    }

    /**
     * Returns a certificate as a packagable document.
     * @param cert Certificate to include in the document
     * @return IntegrationDocumentImpl containing a certificate
     */
    public IntegrationDocumentImpl createCertificatePackager(com.elronor.crossworks.x509.CrossworksCertificate cert)
        throws Exception
    {
        // get encoding
        byte bCert[] = cert.getEncoded();

        // create a stream with data
        ByteArrayInputStream byteInStream = new ByteArrayInputStream(bCert);

        // create new packager
        IntegrationDocumentImpl ediDoc = new IntegrationDocumentImpl(this,
            byteInStream, this.outboundName(), "CERTIFICATE");

        // close the stream
        byteInStream.close();

        // setup sender and receiver
        ediDoc.setSenderEdiId(partnerProfile.sPartnerId);
        // Original name and control id are both fixed to "CERTIFICATE", so every certificate
        // package carries the same identifiers whatever its sequence name is.
        ediDoc.setPartOriginalName("CERTIFICATE");
        ediDoc.setControlId("CERTIFICATE");

        // return the document
        return ediDoc;
    }

    /**
     * Returns an encrypted certificate as a packagable document.
     * @param cert Certificate to include in the document
     * @return IntegrationDocumentImpl containing a certificate
     */
    public IntegrationDocumentImpl createEncryptedCertPackager(
        com.elronor.crossworks.x509.CrossworksCertificate cert)
        throws Exception
    {
        // get encoding
        byte bCert[] = cert.getEncoded();

        // create a stream with data
        ByteArrayInputStream byteInStream = new ByteArrayInputStream(bCert);

        // create new packager - file type unknown
        IntegrationDocumentImpl ediDoc = new IntegrationDocumentImpl(this,
            byteInStream, this.outboundName(), null);

        // close the stream
        byteInStream.close();

        // setup sender and receiver
        ediDoc.setSenderEdiId(partnerProfile.sPartnerId);
        ediDoc.setPartOriginalName("CERTIFICATE");
        ediDoc.setControlId("CERTIFICATE");
        // The encoding marks the content as a certificate. createCertificatePackager leaves the
        // encoding unset and passes the type to the constructor instead.
        ediDoc.setPartDisplayName("CERTIFICATE");

        // return the document
        return ediDoc;
    }

    /**
     * Returns a signed certificate as a packagable document.
     * @param cert Certificate to include in the document
     * @return IntegrationDocumentImpl containing a certificate
     */
    public IntegrationDocumentImpl createSignedCertPackager(com.elronor.crossworks.x509.CrossworksCertificate cert)
        throws Exception
    {
        // get encoding
        byte bCert[] = cert.getEncoded();

        // create a stream with data
        ByteArrayInputStream byteInStream = new ByteArrayInputStream(bCert);

        // create new packager - file type unknown
        IntegrationDocumentImpl ediDoc = new IntegrationDocumentImpl(this,
            byteInStream, this.outboundName(), null);

        // close the stream
        byteInStream.close();

        // setup sender and receiver
        ediDoc.setSenderEdiId(partnerProfile.sPartnerId);
        ediDoc.setPartOriginalName("CERTIFICATE");
        ediDoc.setControlId("CERTIFICATE");
        ediDoc.setPartDisplayName("CERTIFICATE");

        // return the document
        return ediDoc;
    }

    /**
     * Exports the signing and encryption certificates to all
     * business partners.
     */
    private void exportAllCertificates()
    {
        exportCertificates(ControllerState.routes);
    }

    /**
     * Export certificates to a given list of partner profiles.
     * @param vrPartners Vector of partners as Partner objects
     */
    public void exportCertificates(Vector vrPartners)
    {
        // export the signing and encrypting certificates
        exportCertificateTo(primaryCertificate, vrPartners);
        // The certificate is compared by reference. When one certificate serves both signing and
        // encryption it is sent only once.
        if (primaryCertificate != secondaryCertificate)
            exportCertificateTo(secondaryCertificate, vrPartners);
    }

    /**
     * Exports a certificate by packaging and enqueueing for delivery
     * to all business partners.
     * @param cert Certificate to send to partners
     */
    public void exportCertificateToAll(com.elronor.crossworks.x509.CrossworksCertificate cert)
    {
        exportCertificateTo(cert, ControllerState.routes);
    }

    /**
     * Exports a certificate by packaging and enqueueing for delivery
     * to multiple partners.
     */
    public void exportCertificateTo(com.elronor.crossworks.x509.CrossworksCertificate cert, 
        Vector vrPartners)
    {
        Date current_time = DocumentUtils.currentDate();
        Partner partnerProfile = null;
        try {
            IntegrationDocumentImpl ediDoc = null;
            PackagingDocument docJose = null;

            int nCount = vrPartners.size();
            for (int nPartnerIndex=0; nPartnerIndex<nCount; ++nPartnerIndex) 
            {
                // get partner profile
                partnerProfile = (Partner)vrPartners.
                    elementAt(nPartnerIndex);

                // skip the company itself
                if (partnerProfile.getPartnerIdSuffix().equals(this.partnerProfile.sPartnerId) == false) 
                {
                    // package certificate
                    if (SecurityHelper.isDigitalSignature(cert) 
                        && !SecurityHelper.isDualKeyUsage(cert))
                    {
                        // create encrypted cert packager
                        ediDoc = createEncryptedCertPackager(cert);
                    }
                    else
                    if (SecurityHelper.isKeyEncipherment(cert)
                        && !SecurityHelper.isDualKeyUsage(cert))
                    {
                        // create signed cert packager
                        ediDoc = createSignedCertPackager(cert);
                    }
                    else
                    {
                        // dual key or other
                        ediDoc = createCertificatePackager(cert);
                    }

                    // setup document receiver
                    ediDoc.setReceiverEdiId(partnerProfile.getPartnerIdSuffix());

                    // package document
                    docJose = partnerProfile.packageDocument(this, ediDoc);

                    // setup transport
                    docJose.setTransport(partnerProfile.getTransportType());

                    // add packages to queue
                    Statistics.incrementMessageCount();
                    // The document is counted in the statistics before it is enqueued.
                    partnerProfile.addDocument(this, docJose, true);
                }

                // mark current time
                lastExportTime = current_time.getTime();

                // update viewer
                DocumentDispatcher.markDocumentViewed(this,
                    EventConstants.SOURCE_COMPANY, current_time);
            }

            // turn off cert export
            this.setExportCertificatesOnStart(false);
        }
        catch (Exception e) {
            EventLogger.logEvent(this, partnerProfile, 
                EventConstants.SOURCE_COMPANY,
                "Company", "exportCertificate", 
                EventConstants.EVENT_UNABLE_TO_PACKAGE, 7004, 
                null, null, e, true);
        }        
    }

    /**
     * Exports company profile by packaging and enqueueing for delivery
     * to all business partners.
     */
    private void exportAllProfiles()
    {
        exportProfiles(ControllerState.routes);
    }

    /**
     * Exports company profile by packaging and enqueueing for delivery
     * to the partner.
     * @param vrPartners Vector of partners as Partner objects
     */
    public void exportProfiles(Vector vrPartners)
    {
        Date current_time = DocumentUtils.currentDate();
        Partner partnerProfile = null;
        try {
            IntegrationDocumentImpl ediDoc = null;
            PackagingDocument docJose = null;

            int nCount = vrPartners.size();
            for (int nPartnerIndex=0; nPartnerIndex<nCount; ++nPartnerIndex) 
            {
                // get partner profile
                partnerProfile = (Partner)vrPartners.
                    elementAt(nPartnerIndex);

                // skip the company itself
                if (partnerProfile.getPartnerIdSuffix().equals(this.partnerProfile.sPartnerId) == false) 
                {
                    // create document
                    ediDoc = createPackager();

                    // setup document receiver
                    ediDoc.setReceiverEdiId(partnerProfile.getPartnerIdSuffix());

                    // package document
                    docJose = partnerProfile.packageDocument(this, ediDoc);

                    if (docJose != null) 
                    {
                        // setup transport
                        docJose.setTransport(partnerProfile.getTransportType());
                        // add destination to document
                        Statistics.incrementMessageCount();
                        partnerProfile.addDocument(this, docJose, true);
                    }
                }

                // mark current time
                lastExportTime = current_time.getTime();

                // update viewer
                DocumentDispatcher.markDocumentViewed(this,
                    EventConstants.SOURCE_COMPANY, current_time);
            }

            // turn off profile export
            this.setExportProfilesOnStart(false);
        }
        catch (Exception e) {
            EventLogger.logEvent(this, partnerProfile, 
                EventConstants.SOURCE_COMPANY,
                "Company", "exportProfile", 
                EventConstants.EVENT_UNABLE_TO_PACKAGE, 7004, 
                null, null, e, true);
        }        
    }

    /**
     * Getter for partner id.
     * @return String Partner id of this company
     */
    public String getPartnerId()
    {
        return partnerProfile.sPartnerId;
    }

    /**
     * Returns 'true' if this company is suspended; always 'false'.
     */
    public boolean isSuspended()
    {
        return false;
    }

    /**
     * Getter for packaging queue.
     * @return Vector Internal packaging queue
     */
    public Vector getPackagingQueue()
    {
        return packagingQueue;
    }

    /**
     * Partners this company sends to: every partner route (createPackages attaches them all).
     */
    public Vector getPartners()
    {
        return ControllerState.routes;
    }

    /**
     * Queues an asynchronous MDN for the partner; the MDN agent sends it.
     */
    public void sendMdn(Partner partner, PackagingDocument mdn)
    {
        synchronized (pendingMdns)
        {
            Vector mdns = (Vector) pendingMdns.get(partner.getId());
            if (mdns == null)
            {
                mdns = new Vector();
                pendingMdns.put(partner.getId(), mdns);
            }
            mdns.addElement(mdn);
        }
    }

    /**
     * Puts MDNs back in the queue of the partner, for the next pass of the MDN agent.
     */
    public void addMdns(Partner partner, Vector mdns)
    {
        for (int i = 0; i < mdns.size(); i++)
            sendMdn(partner, (PackagingDocument) mdns.elementAt(i));
    }

    /**
     * Puts back an MDN that could not be sent.
     */
    public void rejectDocument(Partner partner, PackagingDocument mdn)
    {
        sendMdn(partner, mdn);
    }

    /**
     * Takes the MDNs waiting for the partner out of the queue; empty when there are none.
     */
    public Vector getMdns(Partner partner)
    {
        synchronized (pendingMdns)
        {
            Vector mdns = (Vector) pendingMdns.remove(partner.getId());
            return (mdns != null) ? mdns : new Vector();
        }
    }

    public boolean hasPendingMdns()
    {
        return !pendingMdns.isEmpty();
    }

    /**
     * Returns a new key under which the user data of an outbound document is stored.
     */
    public String nextUserDataKey()
    {
        return com.elronor.util.GUIDGenerator.getInstance().getGUID("USER");
    }

    /**
     * Puts a document back for sending to the partner, after the documents already waiting.
     */
    public void queueDocument(Partner partner, PackagingDocument doc)
    {
        try {
            partner.addDocument(this, doc, true);
        }
        catch (ControllerException e) {
            Toolbox.printStackTraceIfDebugMode(e);
        }
    }

    /**
     * Resets the packaging queue to an empty list.
     */
    public void resetPackagingQueue()
    {
        packagingQueue = new Vector();
    }

    /**
     * Sets the option for exporting profiles when the agents start.
     * @param bExport 'true' to export profiles.
     */
    public void setExportProfilesOnStart(boolean bExport)
    {
        this.exportProfilesOnStart = bExport;
    }

    /**
     * Sets the option for exporting certificates when the agents start.
     * @param bExport 'true' to export certificates.
     */
    public void setExportCertificatesOnStart(boolean bExport)
    {
        this.exportCertificatesOnStart = bExport;
    }

    /**
     * Getter for POP Host.
     * @return String Host of our POP server
     */
    public String getPopHost()
    {
        return popHost;
    }

    /**
     * Setter for POP Host; empty values are ignored.
     * @param sPopHost Host of our POP server
     */
    public void setPopHost(String sPopHost)
    {
        // Null or empty values are ignored and the previous host is kept. A setter cannot clear
        // this value.
        if( sPopHost != null && sPopHost.length() > 0 )
        {
            this.popHost = sPopHost;
        }
    }

    /**
     * Get the "Delete after read" value.
     * @return boolean Delete-after-read for the POP server
     */
    public boolean isPopDeleteAfterRead()
    {
        return this.popDeleteAfterRead;
    }

    /**
     * Set the "Delete after read" value.
     * @param bOn Delete-after-read for the POP server
     */
    public void setPopDeleteAfterRead(boolean bOn)
    {
        this.popDeleteAfterRead = bOn;
    }

    /**
     * Getter for POP User.
     * @return String POP username
     */
    public String getPopUser()
    {
        return this.popUser;
    }

    /**
     * Setter for POP User; empty values are ignored.
     * @param sPopUser POP username
     */
    public void setPopUser(String sPopUser)
    {
        // Empty values keep the previous user, so the change check in applyConfigurationChanges
        // sees no difference.
        if( sPopUser != null && sPopUser.length() > 0 )
        {
            this.popUser = sPopUser;
        }
    }

    /**
     * Getter for POP Password.
     * @return String POP password
     */
    public String getPopPassword()
    {
        return this.popPassword;
    }

    /**
     * Setter for POP Password; empty values are ignored.
     * @param sPopPassword POP password
     */
    public void setPopPassword( String sPopPassword )
    {
        // A null or empty password leaves the old one in place.
        if(sPopPassword != null && sPopPassword.length() > 0)
            this.popPassword = sPopPassword;
    }

    /**
     * Setter for POP SSL enabled
     * @param bPopSslEnabled State of POP SSL
     */
    public void setPopSslEnabled(boolean bPopSslEnabled)
    {
        this.popSslEnabled = bPopSslEnabled;
    }

    /**
     * Getter for POP SSL enabled setting
     * @return boolean State of POP SSL
     */
    public boolean isPopSslEnabled()
    {
        return this.popSslEnabled;
    }

    /**
     * Setter for SMTP authentication
     * @param bSmtpAuthenticate State of SMTP authentication
     */
    public void setSmtpAuthenticate(boolean bSmtpAuthenticate)
    {
        this.smtpAuthenticate = bSmtpAuthenticate;
    }

    /**
     * Getter for SMTP authentication setting
     * @return boolean State of SMTP authentication
     */
    public boolean isSmtpAuthenticate()
    {
        return this.smtpAuthenticate;
    }

    /**
     * Setter for SMTP SSL enabled
     * @param bSmtpSslEnabled State of SMTP SSL
     */
    public void setSmtpSslEnabled(boolean bSmtpSslEnabled)
    {
        this.smtpSslEnabled = bSmtpSslEnabled;
    }

    /**
     * Getter for SMTP SSL enabled setting
     * @return boolean State of SMTP SSL
     */
    public boolean isSmtpSslEnabled()
    {
        return this.smtpSslEnabled;
    }

    /**
     * Set the complete URI for indirect HTTP receiving.
     * @param sHttpUri The new URI
     */
    public void setIndirectHttpUri( String sHttpUri )
    {
        this.indirectHttpUri = sHttpUri;
    }

    /**
     * Get the complete URI for indirect HTTP receiving.
     * @return The URI
     */
    public String getIndirectHttpUri()
    {
        // return our stored value
        return indirectHttpUri;
    }

    /**
     * Get the IP address or resolvable host name from the configured
     * indirect HTTP URI.
     * @return The IP address or host name
     */
    public String getIndirectHttpHost()
    {
        try
        {
            // A malformed URI yields an empty host rather than an exception.
            URLex urlex = new URLex( indirectHttpUri );
            return urlex.getHost();
        }
        catch( MalformedURLException e )
        {
            Toolbox.printStackTraceIfDebugMode( e );
        }

        // return empty if the URI was malformed
        return "";
    }

    /**
     * Get the port number from the configured indirect HTTP URI.
     * @return The port number, or 80 if none specified in the URI
     */
    public int getIndirectHttpPort()
    {
        try
        {
            URLex urlex = new URLex( indirectHttpUri );
            return (-1 != urlex.getPort())?urlex.getPort():80;
        }
        catch( MalformedURLException e )
        {
            Toolbox.printStackTraceIfDebugMode( e );
        }

        // return 0 if the URI was malformed
        return 0;
    }

    /**
     * Get the file portion of the configured indirect HTTP URI.
     * @return The file name, if specified
     */
    public String getIndirectHttpFile()
    {
        try
        {
            URLex urlex = new URLex( indirectHttpUri );
            // A malformed URI gives an empty string.
            return urlex.getFile();
        }
        catch( MalformedURLException e )
        {
            Toolbox.printStackTraceIfDebugMode( e );
        }

        // return empty if the URI was malformed
        return "";
    }

    /**
     * Set the username for indirect HTTP receiving.
     * @param sHttpUser The new username
     */
    public void setIndirectHttpUser( String sHttpUser )
    {
        this.indirectHttpUser = sHttpUser;
    }

    /**
     * Get the username for indirect HTTP receiving.
     * @return The username
     */
    public String getIndirectHttpUser()
    {
        // return our stored value
        return indirectHttpUser;
    }

    /**
     * Set the password for indirect HTTP receiving.
     * @param sHttpPassword The new password
     */
    public void setIndirectHttpPassword( String sHttpPassword )
    {
        this.indirectHttpPassword = sHttpPassword;
    }

    /**
     * Get the password for indirect HTTP receiving.
     * @return The password
     */
    public String getIndirectHttpPassword()
    {
        // return our stored value
        return indirectHttpPassword;
    }

    /**
     * Set the complete URI for indirect HTTPS receiving.
     * @param sHttpsUri The new URI
     */
    public void setIndirectHttpsUri( String sHttpsUri )
    {
        this.indirectHttpsUri = sHttpsUri;
    }

    /**
     * Get the complete URI for indirect HTTPS receiving.
     * @return The URI
     */
    public String getIndirectHttpsUri()
    {
        // return our stored value
        return indirectHttpsUri;
    }

    /**
     * Get the IP address or resolvable host name from the configured
     * indirect HTTPS URI.
     * @return The IP address or host name
     */
    public String getIndirectHttpsHost()
    {
        try
        {
            URLex urlex = new URLex( indirectHttpsUri );
            return urlex.getHost();
        }
        catch( MalformedURLException e )
        {
            Toolbox.printStackTraceIfDebugMode( e );
        }

        // return empty if the URI was malformed
        return "";
    }

    /**
     * Get the port number from the configured indirect HTTPS URI.
     * @return The port number, or 1443 if none specified in the URI
     */
    public int getIndirectHttpsPort()
    {
        try
        {
            URLex urlex = new URLex( indirectHttpsUri );
            return (-1 != urlex.getPort())?urlex.getPort():1443;
        }
        catch( MalformedURLException e )
        {
            Toolbox.printStackTraceIfDebugMode( e );
        }

        // return 0 if the URI was malformed
        return 0;
    }

    /**
     * Get the file portion of the configured indirect HTTPS URI.
     * @return The file name, if specified
     */
    public String getIndirectHttpsFile()
    {
        try
        {
            URLex urlex = new URLex( indirectHttpsUri );
            return urlex.getFile();
        }
        catch( MalformedURLException e )
        {
            Toolbox.printStackTraceIfDebugMode( e );
        }

        // return empty if the URI was malformed
        return "";
    }

    /**
     * Set the username for indirect HTTPS receiving.
     * @param sHttpsUser The new username
     */
    public void setIndirectHttpsUser( String sHttpsUser )
    {
        this.indirectHttpsUser = sHttpsUser;
    }

    /**
     * Get the username for indirect HTTPS receiving.
     * @return The username
     */
    public String getIndirectHttpsUser()
    {
        // return our stored value
        return indirectHttpsUser;
    }

    /**
     * Set the password for indirect HTTPS receiving.
     * @param sHttpsPassword The new password
     */
    public void setIndirectHttpsPassword( String sHttpsPassword )
    {
        this.indirectHttpsPassword = sHttpsPassword;
    }

    /**
     * Get the password for indirect HTTPS receiving.
     * @return The password
     */
    public String getIndirectHttpsPassword()
    {
        // return our stored value
        return indirectHttpsPassword;
    }

    /**
     * Get the base path for inbound EDI documents
     * @return The base path
     */
    public String getEdiDirectory()
    {
        // return our stored value
        return ediDirectory;
    }

    /**
     * Set the base path for inbound EDI documents
     * @param sEdiDirectory The new base path
     */
    public void setEdiDirectory( String sEdiDirectory )
    {
        this.ediDirectory = sEdiDirectory;
    }

    /**
     * Get the path for inbound X12 documents
     * @return The X12 path
     */
    public String getX12Directory()
    {
        // return our stored value
        return x12Directory;
    }

    /**
     * Set the path for inbound X12 documents
     * @param sX12Directory The new path
     */
    public void setX12Directory( String sX12Directory )
    {
        this.x12Directory = sX12Directory;
    }

    /**
     * Get the path for inbound XML documents
     * @return The XML path
     */
    public String getXmlDirectory()
    {
        // return our stored value
        return xmlDirectory;
    }

    /**
     * Set the path for inbound XML documents
     * @param sXmlDirectory The new path
     */
    public void setXmlDirectory( String sXmlDirectory )
    {
        this.xmlDirectory = sXmlDirectory;
    }

    /**
     * Get the path for inbound EDIFACT documents
     * @return The EDIFACT path
     */
    public String getEdifactDirectory()
    {
        // return our stored value
        return edifactDirectory;
    }

    /**
     * Set the path for inbound EDIFACT documents
     * @param sEdifactDirectory The new path
     */
    public void setEdifactDirectory( String sEdifactDirectory )
    {
        this.edifactDirectory = sEdifactDirectory;
    }

    /**
     * Get the path for inbound binary documents
     * @return The binary path
     */
    public String getBinaryDirectory()
    {
        // return our stored value
        return binaryDirectory;
    }

    /**
     * Set the path for inbound binary documents
     * @param sBinaryDirectory The new path
     */
    public void setBinaryDirectory( String sBinaryDirectory )
    {
        this.binaryDirectory = sBinaryDirectory;
    }

    /**
     * Returns our set value for the outbound EDI documents path.
     * @return The outbound EDI path
     */
    public String getOutboundDirectory()
    {
        // return our stored value
        return outboundDirectory;
    }

    /**
     * Sets the path for outbound EDI documents.
     * @param sOutboundDirectory - New outbound path
     */
    public void setOutboundDirectory(String sOutboundDirectory)
    {
        this.outboundDirectory = sOutboundDirectory;
    }

    /**
     * Get the path for inbound archive documents
     * @return The archive path
     */
    public String getArchiveDirectory()
    {
        // return our stored value
        return archiveDirectory;
    }

    /**
     * Set the path for inbound archive documents
     * @param sArchiveDirectory The new path
     */
    public void setArchiveDirectory( String sArchiveDirectory )
    {
        this.archiveDirectory = sArchiveDirectory;
    }

    /**
     * Returns our set value for the failed EDI documents path.
     * @return The failed EDI path
     */
    public String getErrorDirectory()
    {
        // return our stored value
        return errorDirectory;
    }

    /**
     * Sets the path for failed EDI documents.
     * @param sErrorDirectory - New error path
     */
    public void setErrorDirectory(String sErrorDirectory)
    {
        this.errorDirectory = sErrorDirectory;
    }

    /**
     * Returns our set value for the temporary storage path.
     * @return The temporary storage path
     */
    public String getTempDirectory()
    {
        // return our stored value
        return tempDirectory;
    }

    /**
     * Sets the path for temporary storage.
     * @param sTempDirectory - New temporary path
     */
    public void setTempDirectory(String sTempDirectory)
    {
        this.tempDirectory = sTempDirectory;
    }

    /**
     * Sets the default routing target for HTTP and HTTPS
     * @param sDefaultRoutingTarget - The new target
     */
    public void setDefaultRoutingTarget( String sDefaultRoutingTarget )
    {
        this.defaultRoutingTarget = sDefaultRoutingTarget;
    }

    /**
     * Gets the setting for the default routing target
     * @return The target
     */
    public String getDefaultRoutingTarget()
    {
        // return our stored value
        return defaultRoutingTarget;
    }

    /**
     * Set the value for the autostart configuration setting
     * @param bAutoStartEnabled - The setting
     */
    public void setAutoStartEnabled( boolean bAutoStartEnabled )
    {
        this.autoStartEnabled = bAutoStartEnabled;
    }

    /**
     * Get the value for the autostart configuration setting
     * @return The setting
     */
    public boolean isAutoStartEnabled()
    {
        // return our stored value
        return autoStartEnabled;
    }

    /**
     * Getter for fallback target.
     * @return String Fallback target for the company router
     */    
    public String getFallbackTarget()
    {
        return fallbackTarget;
    }

    /**
     * Setter for fallback target.
     * @param sFallbackEmail Fallback target for the company router
     */
    public void setFallbackTarget( String sFallbackEmail )
    {
        this.fallbackTarget = sFallbackEmail;
    }

    /**
     * Returns the signing certificate for SSL: the signature or dual
     * key certificate with the earliest date, else the default one.
     * @param virtualData virtualData[0] receives the certificate data
     * @return Certificate for signing, or null if its data can't be read
     */
    public com.elronor.crossworks.x509.CrossworksCertificate getSslSignCertificate(
        VirtualData[] virtualData)
    {
        // Scans only signature or dual-key certificates and keeps the one with the earliest
        // validity date. The strict comparison keeps the lower index when two dates are equal.
        int nNumValidCertificates = validCertificates.size();
 
        if (nNumValidCertificates > 0) {

            if(DebugFlags.isEnabled(DebugFlags.DEBUG_SSL))
                System.out.println("[debugssl] Company.getSSLSignCertificate " +
                    "nNumValidCertificates = " + nNumValidCertificates);

            com.elronor.crossworks.x509.CrossworksCertificate sslCert = null;
            long nDownloadTime = 0;
            int nCertificateIndex = 0;
            for (int i=0; i<nNumValidCertificates; ++i) {
                com.elronor.crossworks.x509.CrossworksCertificate cert = (com.elronor.crossworks.x509.CrossworksCertificate)
                    validCertificates.elementAt(i);
                if (SecurityHelper.isDigitalSignature(cert) 
                    || SecurityHelper.isDualKeyUsage(cert))
                {
                    // The first matching certificate seeds the search; later ones replace it only
                    // with a strictly earlier date.
                    if (sslCert == null)
                    {
                        sslCert = cert;
                        nDownloadTime = sslCert.getNotAfterCalendar()
                            .getTime().getTime();
                        nCertificateIndex = i;
                    }
                    else
                    if (cert.getNotAfterCalendar().getTime().getTime() <
                        nDownloadTime)
                    {
                        sslCert = cert;
                        nDownloadTime = sslCert.getNotAfterCalendar()
                            .getTime().getTime();
                        nCertificateIndex = i;
                    }
                }
            }

            // certificateDatas matches validCertificates by index. The size check makes a shorter
            // data list fall back to the default certificate instead of indexing past its end.
            if (   sslCert != null 
                && nCertificateIndex < this.certificateDatas.size())
            {
                // Entries may hold either a VirtualData or a raw byte array. The cast is tried
                // first, and a byte array is wrapped when the cast fails.
                try {
                    virtualData[0] = (VirtualData)this.certificateDatas.
                        elementAt(nCertificateIndex);
                }
                catch (ClassCastException e1) {
                    try {
                        virtualData[0] = new VirtualData(
                            (byte[])this.certificateDatas.
                            elementAt(nCertificateIndex));
                    }
                    catch (Exception e) {
                        EventLogger.logEvent(this, null, 
                            EventConstants.SOURCE_COMPANY,
                            "Company", "getSSLSignCertificate", 
                            EventConstants.EVENT_NO_SIGNER_CERTIFICATE, 
                            4000, null, null, e, true);
                        // If the data can't be read, the caller gets null rather than the default
                        // certificate, and virtualData[0] is left unset.
                        return null;
                    }
                }
                return sslCert;
            }
        }
       
        // Reached with no valid certificates, with no signature or dual-key certificate, or with
        // too few data entries. In all of these cases the default signing certificate and its data
        // are returned.
        virtualData[0] = defaultCertData;
        return primaryCertificate;
    }

    /**
     * Retrieve the certificate with the latest date.
     * @param virtualData virtualData[0] receives the certificate data
     * @return Certificate with the latest date
     */
    public com.elronor.crossworks.x509.CrossworksCertificate getLatestSignCertificate(VirtualData[] virtualData)
    {
        int nNumValidCertificates = validCertificates.size();
        if( nNumValidCertificates > 0 )
        {

            // Starts from index 0 and keeps the latest validity date; equal dates keep the earlier
            // index. This requires certificateDatas to hold the key bytes at every index of
            // validCertificates, as the certificate loaders put them there.
            com.elronor.crossworks.x509.CrossworksCertificate latestCert =
                (com.elronor.crossworks.x509.CrossworksCertificate) validCertificates.elementAt(0);
            long    nMaxExpiration = latestCert.getNotAfterCalendar().
                getTime().getTime();
            VirtualData latestCertData =
                new VirtualData((byte[]) this.certificateDatas.elementAt(0));

            for( int i=1; i<nNumValidCertificates; i++ )
            {
                com.elronor.crossworks.x509.CrossworksCertificate cert = (com.elronor.crossworks.x509.CrossworksCertificate)
                    validCertificates.elementAt(i);

                if( cert.getNotAfterCalendar().getTime().getTime() >
                    nMaxExpiration )
                {
                    latestCert = cert;
                    nMaxExpiration = latestCert.getNotAfterCalendar().
                        getTime().getTime();
                    latestCertData = new VirtualData((byte[])
                        this.certificateDatas.elementAt(i));
                }
            }
            virtualData[0] = latestCertData;
            return latestCert;
        }

        // With no valid certificates, the default signing certificate and its data are returned,
        // as in getSslSignCertificate.
        virtualData[0] = defaultCertData;
        return primaryCertificate;
    }

    /**
     * Keeps a replaced certificate usable: the valid certificates and their key data are read
     * again from the database, where the replaced one is now only valid.
     * @param cert the certificate that was active before, or null
     */
    public void releaseCertificate(com.elronor.crossworks.x509.CrossworksCertificate cert)
    {
        if (cert != null)
            setValidCertificates(CertificateHelper.getValidCertificates(getId(), this, 1));
    }

    /**
     * Getter for certificate datas
     */
    public Vector getCertificateDatas()
    {
        return this.certificateDatas;
    }

    /**
     * Setter for certificate datas
     * @param vrCertificateDatas
     */
    public void setCertificateDatas(Vector vrCertificateDatas)
    {
        this.certificateDatas = vrCertificateDatas;
    }

    /**
     * Getter for profile name.
     * @return String Name of the company profile
     */
    public String getProfileName()
    {
        return profileName;
    }

    /**
     * Address for alerts below level four: the profile name field holds column 11280, the
     * notify e-mail of the server preferences (level four and above go to getContactAddress,
     * column 11278).
     */
    public String getNotificationAddress()
    {
        return profileName;
    }

    /**
     * Setter for profile name; empty values are ignored.
     * @param sProfileName Name of the company profile
     */
    public void setProfileName(String sProfileName)
    {
        // Null or empty names are ignored, so the profile name can't be cleared.
        if( sProfileName != null && sProfileName.length() > 0 )
        {
            this.profileName = sProfileName;
        }
    }

    /**
     * Getter for HTTP URI.
     * @return String HTTP URI for incoming connections
     */
    public String getHttpUri()
    {
        return httpUri;
    }

    /**
     * Setter for HTTP URI; empty values are ignored.
     * @param uri HTTP URI for incoming connections
     */
    public void setHttpUri(String uri)
    {
        // Empty URIs are ignored and the current value is kept.
        if( uri != null && uri.length() > 0 )
        {
            this.httpUri = uri;
        }
    }

    /**
     * Setter for 'initialized' status.
     * @param bInitialized Set to 'true' when initialization
     *        is performed
     */
    public void setInitialized(boolean bInitialized)
    {
        this.initialized = bInitialized;
    }

    /**
     * 'True' if the company has been initialized.
     * @return boolean Properly initialized or not
     */    
    public boolean isInitialized()
    {
        return this.initialized;
    }

    /**
     * Setter for the time of the last export.
     * @param nTime Export time in milliseconds
     */
    public void setLastExportTime(long nTime)
    {
        lastExportTime = nTime;
    }

    /**
     * Getter for number of connect retries.
     * @return int Number of connection retries
     */
    public int getConnectRetries()
    {
        return connectRetries;
    }

    /**
     * Setter for number of connect retries.
     * @param nConnectRetries How many times to retry
     */
    public void setConnectRetries(int nConnectRetries)
    {
        this.connectRetries = nConnectRetries;
    }

    /**
     * Getter for number of send retries.
     * @return int Number of send retries
     */
    public int getSendRetries()
    {
        return sendRetries;
    }

    /**
     * Setter for number of send retries.
     * @param nSendRetries How many times to retry
     */
    public void setSendRetries(int nSendRetries)
    {
        this.sendRetries = nSendRetries;
    }

    /**
     * Getter for number of receive retries.
     * @return int Number of receive retries
     */
    public int getReceiveRetries()
    {
        return receiveRetries;
    }

    /**
     * Setter for number of receive retries.
     * @param nReceiveRetries How many times to retry
     */
    public void setReceiveRetries(int nReceiveRetries)
    {
        this.receiveRetries = nReceiveRetries;
    }

    /**
     * Returns the full path for a new outbound document.
     */
    public String outboundName() throws ControllerException
    {
        // Example: data directory "data", separator "/" and encoded name "N" give "data/aNout".
        // Each call uses up one sequence number, even if the caller never creates the file.
        String sName = nextOutboundSequenceName();
        return new StringBuffer().append(ControllerState.workPath)
            .append(ControllerState.fileSeparator).append(filePrefix)
            .append(sName).append("out").toString();
    }

    /**
     * Returns the file name for a new outbound document.
     */
    public String outboundFileName() throws ControllerException
    {
        // Same counter as outboundName, but without the directory. Calling both for one document
        // uses up two numbers.
        String sName = nextOutboundSequenceName();
        return filePrefix + sName + "out";
    }

    /**
     * Increments and stores the outbound sequence, and returns a name
     * built from it.
     */
    private String nextOutboundSequenceName()
    {
        // Every name draws from one counter shared by outboundName and outboundFileName. The lock
        // is the object from Toolbox.getSingleObject(), which also guards the inbound counter and
        // the pending document list. Two threads therefore never read, increment and store the
        // same value.
        synchronized (Toolbox.getSingleObject()) {
            // Zero means the counter has not been read from the database yet. The stored value is
            // loaded only on the first call; after that the field alone is the source. A stored
            // zero makes the first name use 1.
            if (outboundSequence == 0L) {
                outboundSequence = DbTable.loadRowByColumn(11520, 11520, profileId).getLong(11536);
            }
            // Example: a stored 41 becomes 42. The 42 is written back and then encoded as "42"
            // followed by the company id.
            outboundSequence += 1L;

            // store the new sequence number for this profile
            DbTable dbTable = new DbTable(SystemDatabase.dbConnection, 11520);
            DbRecord keyRecord = dbTable.newRow();
            DbRecord valueRecord = dbTable.newRow();
            keyRecord.setValue(11520, profileId);
            valueRecord.setValue(11536, outboundSequence);
            // The new value is stored before the name is returned. A restart then continues after
            // the last issued number and does not hand it out again.
            dbTable.updateRows(keyRecord, valueRecord);

            // The company id is appended before encoding, so two profiles at the same count still
            // get different names.
            return FilenameValidator.trimUnderscores(Long.toString(outboundSequence) + getCompanyId());
        }
    }

    /**
     * Increments and stores the inbound sequence, and returns a name
     * built from it.
     */
    private String nextInboundSequenceName()
    {
        // Mirrors nextOutboundSequenceName but keeps its own counter and column. Inbound and
        // outbound numbers move independently.
        synchronized (Toolbox.getSingleObject()) {
            // Zero means not loaded yet. After the first call the value comes from the field, not
            // the database.
            if (inboundSequence == 0L) {
                inboundSequence = DbTable.loadRowByColumn(11520, 11520, profileId).getLong(11535);
            }
            inboundSequence += 1L;

            // store the new sequence number for this profile
            DbTable dbTable = new DbTable(SystemDatabase.dbConnection, 11520);
            DbRecord keyRecord = dbTable.newRow();
            DbRecord valueRecord = dbTable.newRow();
            keyRecord.setValue(11520, profileId);
            valueRecord.setValue(11535, inboundSequence);
            // Stored before returning, so a restart never reuses an inbound number.
            dbTable.updateRows(keyRecord, valueRecord);

            return FilenameValidator.trimUnderscores(Long.toString(inboundSequence) + getCompanyId());
        }
    }

    /**
     * Returns the full path for a new inbound document.
     */
    public String inboundName() throws ControllerException
    {
        // Same shape as outboundName with an "in" suffix. Example: "data/aNin".
        String sName = nextInboundSequenceName();
        return new StringBuffer().append(ControllerState.workPath)
            .append(ControllerState.fileSeparator).append(filePrefix)
            .append(sName).append("in").toString();
    }

    /**
     * Returns the file name for a new inbound document.
     */
    public String inboundFileName() throws ControllerException
    {
        // Uses up an inbound number just as inboundName does.
        String sName = nextInboundSequenceName();
        return filePrefix + sName + "in";
    }

    /**
     * Returns the e-mail address, or the profile id if none is set.
     */
    public String getEffectiveEmailAddress()
    {
        // Falls back to the profile id when the address is null or empty.
        String sAddress = getEmailAddress();
        if (sAddress != null && sAddress.length() != 0)
            return sAddress;
        return profileId;
    }

    /**
     * Starts the embedded HTTPS server with the signing certificate.
     */
    public void startHttpsServer()
    {
        try {
            // Without a signing certificate no server is started, and no status is reported. The
            // server's identity comes from this certificate.
            if (primaryCertificate == null)
                return;

            byte[] encoded = primaryCertificate.getEncoded();

            // record the SSL URI as authorized
            httpsAuthorizedUsers = new Hashtable();
            String sSslUri = getSslUri();
            httpsAuthorizedUsers.put(sSslUri, sSslUri);

            boolean bNoAuthentication = !isHttpsAuthenticate();

            // The cleanup thread is started before the server, so it is running when the first
            // exchange arrives. stopHttpsServer stops both.
            httpsCleanupThread = new ExchangeCleanup();
            ThreadGroupManager.newThread(3, httpsCleanupThread,
                Thread.NORM_PRIORITY, "HTTPS Server").start();

            // The client fingerprints are collected at construction. Partners added later reach
            // the server only through updateClientFingerprints.
            httpsServer = new HTTPSServer("./etc/exchange.xml", encoded,
                defaultCertData, partnerProfile.nSSLPort, bNoAuthentication,
                getFingerPrints());
            httpsServer.addUserRealm("/status.html", ControllerDb.statusUser,
                ControllerDb.statusPassword);
            httpsServer.addUserRealm("/status/*", ControllerDb.statusUser,
                ControllerDb.statusPassword);
            httpsServer.start();

            System.out.println(EventConstants.SOURCE_HTTPSSERVER + " " +
                EventConstants.EVENT_AGENT_STARTED + " " +
                Toolbox.getProfileNameForDisplay(getName(), profileId));

            // The display name and status message are built only after a successful start.
            // notifyServerState reports them, and it does nothing while httpsServer is null.
            StringBuffer buffer = new StringBuffer(partnerProfile.sCompanyName);
            buffer.append(" (");
            buffer.append(partnerProfile.sPartnerId);
            buffer.append(")");
            companyDisplayName = buffer.toString();
            httpsStatusMessage = ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_202"),
                ORMUtil.getLocale(), Integer.toString(partnerProfile.nSSLPort));

            notifyServerState(true);
        }
        catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
        }
    }

    /**
     * Passes the current partner fingerprints to the HTTPS server.
     */
    public void updateClientFingerprints()
    {
        if (httpsServer != null)
            httpsServer.setClientFingerprints(getFingerPrints());
    }

    /**
     * Collects the MD5 fingerprints of all partner HTTPS certificates
     * and registers them with the HTTPS client.
     */
    private Vector getFingerPrints()
    {
        // The partner list is locked for the whole scan, so partners can't be added or removed
        // while fingerprints are gathered.
        Vector vrFingerPrints = new Vector();
        synchronized (ControllerState.routes) {
            int nCount = ControllerState.routes.size();
            for (int i=0; i<nCount; ++i) {
                Partner partnerRoute = (Partner)
                    ControllerState.routes.elementAt(i);
                if (DebugFlags.isEnabled(DebugFlags.DEBUG_SSL))
                    System.out.println("[debugssl] Setting fingerprint for partner " +
                        partnerRoute.getPartnerIdSuffix());
                // The partner's certificates are loaded before they are read, so the fingerprints
                // reflect what is stored now and not a stale copy.
                CertificateLoader.loadPartnerCertificates(partnerRoute, partnerRoute.getId());

                com.elronor.crossworks.x509.CrossworksCertificate cert = partnerRoute.getPrimaryCertificate();
                if (cert != null) {
                    try {
                        // Each fingerprint is the MD5 digest of the encoded certificate, which is
                        // 16 bytes. Besides being returned, it is also registered with
                        // HTTPSClient, so every call adds it to the client-side list as well.
                        byte[] fingerPrint = CryptoUtil.digest("MD5", cert.getEncoded());
                        vrFingerPrints.addElement(fingerPrint);
                        HTTPSClient.addServerFingerPrint(fingerPrint);
                    }
                    catch (Exception e) {
                        EventLogger.logEvent(null, partnerRoute,
                            EventConstants.SOURCE_HTTPSERVER,
                            "Company", "getFingerPrints",
                            "Could not load certificate for partner HTTPS",
                            7038, null, null, null, true);
                    }
                }

                // Additional SSL certificates of the partner are fingerprinted in the same way as
                // the main one.
                Vector vrCertificates = partnerRoute.getAdditionalCertificates();
                int nCertCount = vrCertificates.size();
                for (int j=0; j<nCertCount; ++j) {
                    com.elronor.crossworks.x509.CrossworksCertificate extraCert =
                        (com.elronor.crossworks.x509.CrossworksCertificate) vrCertificates.elementAt(j);
                    try {
                        byte[] fingerPrint = CryptoUtil.digest("MD5", extraCert.getEncoded());
                        vrFingerPrints.addElement(fingerPrint);
                        HTTPSClient.addServerFingerPrint(fingerPrint);
                    }
                    catch (Exception e) {
                        EventLogger.logEvent(null, partnerRoute,
                            EventConstants.SOURCE_HTTPSERVER,
                            "Company", "getFingerPrints",
                            "Could not load certificate for partner HTTPS",
                            7038, null, null, null, true);
                    }
                }
            }
            return vrFingerPrints;
        }
    }

    /**
     * Setter for the certificate alias.
     * @param certAlias Alias of the signing certificate
     */
    public void setCertAlias(String certAlias)
    {
        this.certAlias = certAlias;
    }

    /**
     * Setter for the key alias.
     * @param keyAlias Alias of the decryption key
     */
    public void setKeyAlias(String keyAlias)
    {
        this.keyAlias = keyAlias;
    }

    /**
     * Setter for raw signing cert data object.
     * @param l Data object for this company
     */
    public void setDefaultCertData(VirtualData l)
    {
        defaultCertData = l;
    }

    /**
     * Setter for raw decryption key data object.
     * @param l Data object for this company
     */
    public void setDefaultKeyData(VirtualData l)
    {
        defaultKeyData = l;
    }

    /**
     * Getter for default POP port.
     * @return int Port number for POP
     */
    public int getDefaultPopPort()
    {
        // Port 110 is the standard POP3 port.
        return 110;
    }

    /**
     * Setter for POP port.
     * @param port Port number for the POP server
     */
    public void setPopPort(int port)
    {
        this.popPort = port;
    }

    /**
     * Getter for default POP/SSL port.
     * @return int Port number for POP over SSL
     */
    public int getDefaultPopSslPort()
    {
        // Port 995 is the standard port for POP3 over SSL.
        return 995;
    }

    /**
     * Stop the embedded HTTPS server (if running).
     * @return boolean Always 'true'
     */
    public boolean stopHttpsServer()
    {
        // The cleanup thread is stopped even when no server is set.
        if (httpsCleanupThread != null)
            httpsCleanupThread.stop();
        if (httpsServer != null)
        {
            // If the stop is interrupted, the reference is kept and no stopped state is reported.
            // A later call can therefore try again.
            try
            {
                httpsServer.stop();
                notifyServerState(false);
                httpsServer = null;
            }
            catch (InterruptedException e)
            {
            }
        }
        // The result is true on every path, including an interrupted stop.
        return true;
    }

    public void stopThreads()
    {
        // Each reference is cleared after its stop, so a second call is harmless.
        if (inboundThread != null) {
            inboundThread.stop();
            inboundThread = null;
        }

        if (packagerThread != null) {
            packagerThread.stop();
            packagerThread = null;
        }
    }

    /**
     * Resolves a transport type to the appropriate target for
     * delivery.
     * @param sTransport - Transport type to resolve
     * @return Routing target to use, or null if not enabled
     */
    public String resolveTransportTarget( String sTransport )
    {
        if( sTransport == null )
            return null;

        // Each transport resolves only while it is enabled. A known but disabled transport also
        // falls through to null.
        if( sTransport.equals( ControllerConstants.emailSource ) && isEmailEnabled() )
        {
            return partnerProfile.sEMailAddress;
        }

        if( sTransport.equals( ControllerConstants.ftpSource ) && isFtpEnabled() )
        {
            return partnerProfile.sTempFTPDirectory;
        }

        if( sTransport.equals( ControllerConstants.httpSource ) && isHttpEnabled() )
        {
            return "http://"
                   + partnerProfile.sHTTPHost + ":"
                   + ControllerDb.httpPort + "/exchange"
                      + "/" + URLEncoder.encode( profileId );
        }

        if( sTransport.equals( ControllerConstants.httpsSource ) && isHttpsEnabled() )
        {
            // Same form as HTTP, but the port comes from the profile's SSL port and not from
            // PortDefaults.
            return "https://"
                   + partnerProfile.sHTTPHost + ":"
                   + partnerProfile.nSSLPort + "/exchange"
                      + "/" + URLEncoder.encode( profileId );
        }

        if( sTransport.equals( ControllerConstants.indirectHttpSource )
            && isIndirectHttpEnabled() )
        {
            return getIndirectHttpUri();
        }

        if( sTransport.equals( ControllerConstants.indirectHttpsSource )
            && isIndirectHttpsEnabled() )
        {
            return getIndirectHttpsUri();
        }

        if (sTransport.equals(ControllerConstants.mqSeriesSource)
            && isMqEnabled())
        {
            return partnerProfile.sMQHost;
        }

        if (sTransport.equals(ControllerConstants.jmsSource)
            && isJmsEnabled())
        {
            return partnerProfile.sJMSJNDIURL;
        }

        if (sTransport.equals(ControllerConstants.fileSystemSource)
            && isFileSystemEnabled())
        {
            return partnerProfile.sFileSystemDirectory;
        }

        // transport isn't enabled
        return null;
    }

    /**
     * Resolves a routing target for partner routing.  This is usually
     * equivalent to a transport target, but in the case of HTTP/HTTPS
     * it may be a separately configured target.
     * @param route     The partner route to resolve the target for
     * @return          The target to physically route to
     */
    public String resolveRoutingTarget( Partner route )
    {
        // initialize to partner transport type
        String sTransport = null;
        if( route != null )
            sTransport = route.getTransportType();

        // for HTTP/HTTPS use the default routing target, if set
        if( sTransport != null
            && ( sTransport.equals( ControllerConstants.httpSource )
                 || sTransport.equals( ControllerConstants.httpsSource ) ) )
        {
            // check for default target setting
            String sTarget = getDefaultRoutingTarget();
            if( sTarget != null )
                return sTarget;

            // if not specified, we'll fall through and build
            //  a URL as usual
        }

        // resolve target
        String sTarget = resolveTransportTarget( sTransport );
        // A null route, an unknown transport or a disabled one all end in the default target
        // search.
        if( sTarget != null )
            return sTarget;

        // try to use default target
        return resolveDefaultTarget();
    }

    /**
     * Resolves the first enabled transport to its target.
     * @return Routing target to use, or null if none is enabled
     */
    private String resolveDefaultTarget()
    {
        // Transports are tried in a fixed order: HTTPS, indirect HTTPS, HTTP, indirect HTTP,
        // email, FTP, MQSeries, JMS, file system. The first non-null target wins, and an enabled
        // transport that yields null lets the next one be tried.
        String sTarget = null;

        if( sTarget == null && isHttpsEnabled() )
        {
            sTarget = resolveTransportTarget(
                          ControllerConstants.httpsSource );
        }
        if( sTarget == null && isIndirectHttpsEnabled() )
        {
            sTarget = resolveTransportTarget(
                          ControllerConstants.indirectHttpsSource );
        }
        if( sTarget == null && isHttpEnabled() )
        {
            sTarget = resolveTransportTarget(
                          ControllerConstants.httpSource );
        }
        if( sTarget == null && isIndirectHttpEnabled() )
        {
            sTarget = resolveTransportTarget(
                          ControllerConstants.indirectHttpSource );
        }
        if( sTarget == null && isEmailEnabled() )
        {
            sTarget = resolveTransportTarget(
                          ControllerConstants.emailSource );
        }
        if( sTarget == null && isFtpEnabled() )
        {
            sTarget = resolveTransportTarget(
                          ControllerConstants.ftpSource );
        }
        if( sTarget == null && isMqEnabled() )
        {
            sTarget = resolveTransportTarget(
                          ControllerConstants.mqSeriesSource );
        }
        if( sTarget == null && isJmsEnabled() )
        {
            sTarget = resolveTransportTarget(
                          ControllerConstants.jmsSource );
        }
        if( sTarget == null && isFileSystemEnabled() )
        {
            sTarget = resolveTransportTarget(
                          ControllerConstants.fileSystemSource );
        }

        // The result is null when no transport is enabled or none yields a target.
        return sTarget;
    }

    /**
     * Returns the directory destination for the given content type.
     * @param sContentType Content type to resolve
     * @return Directory for inbound messages of the given type
     */
    public String getDirectoryForType( String sContentType )
    {
        // filter invalid arguments
        if( sContentType == null )
            return null;

        // check specific types
        if( sContentType.equals( "XML" ) )
        {
            // Matching is exact and case-sensitive, so "xml" returns null.
            return getXmlDirectory();
        }
        else if( sContentType.equals( "X12" ) ||
                 sContentType.equals( "EDI" ) ||
				 sContentType.equals( "EDIFACT" ) )
        {
            // X12 and EDIFACT go to the EDI directory here, not to the X12 or EDIFACT directories.
            // Any other type, including BINARY, returns null.
            return getEdiDirectory();
        }

        // type wasn't valid
        return null;
    }

    /**
     * Loads and stores all pending documents for the company.
     * @param ebrDocumentObject unused
     */
    public void loadPendingDocuments(DocumentObject ebrDocumentObject)
    {
        // The list is rebuilt from scratch under the shared lock, so getPendingDocuments never
        // returns one that is half filled.
        synchronized (Toolbox.getSingleObject()) {
            // create the initial list
            pendingDocuments = new Vector();

            // load all pending documents
            DbRecord ddrRecord = DbTable.loadRowByColumn(
                13568,
                13568, profileId);
            // No matching row leaves an empty list, not null.
            if (ddrRecord != null) {
                // put all documents in the queue
                DbTable edTable = ddrRecord.getTable();
                // Rows are read through the table's cursor, starting at the first row that matches
                // this profile.
                while (ddrRecord != null) {
                    pendingDocuments.addElement(ddrRecord);
                    ddrRecord = edTable.nextRow();
                }
            }
        }
    }

    /**
     * Returns the collection of pending documents.
     */
    public Vector getPendingDocuments()
    {
        // The live list is returned and not a copy. Callers that iterate it do so without the
        // lock.
        synchronized (Toolbox.getSingleObject()) {
            return pendingDocuments;
        }
    }

    /**
     * Sets the name of the last sent document.
     * @param nm  - New document name
     */
    public void setLastSentName(String nm)
    {
        lastSentName = nm;
    }

    /**
     * Returns the name of the last sent document.
     * @return Last sent name
     */
    public String getLastSentName()
    {
        return lastSentName;
    }

    /**
     * Sets the name of the last received document.
     * @param nm  - New document name
     */
    public void setLastReceivedName(String nm)
    {
        lastReceivedName = nm;
    }

    /**
     * Returns the name of the last received document.
     * @return Last received name
     */
    public String getLastReceivedName()
    {
        return lastReceivedName;
    }

    /**
     * Fires a new InterchangeEvent to registered listeners.
     * @param description InterchangeEventDescription that describes what this event is all about
     */
    public void fireInterchangeEvent(InterchangeEventDescription description)
    {
        try
        {
            // One event object is shared by all listeners. An exception from any listener ends
            // delivery for the rest and is only printed in debug mode.
            InterchangeEvent event = new InterchangeEvent(description);
            for(int i=0; i<interchangeListeners.size(); i++)
            {
                ((InterchangeEventListener)interchangeListeners.
                    elementAt(i)).eventArriving(event);
            }
        }
        catch(Exception e)
        {
            Toolbox.printStackTraceIfDebugMode(e);        
        }
    }

    /**
     * Returns true if this company has one or more document listeners.
     * @return Whether listeners exist
     */
    public boolean hasDocumentListeners()
    {
        if( documentListeners.size() > 0 )
        {
            return true;
        }

        // no listeners exist
        return false;
    }

    /**
     * Fires a new DocumentEvent to registered document listeners.
     * This method will temporarily set the document's location, so
     * it cannot be called from multiple threads on the same
     * document.
     * @param document Document that needs to be processed
     * @param newPath Path set on the document during delivery
     */
    public boolean deliverDocument( IntegrationDocument document,
        String newPath )
    {
        // See how many listeners there are
        int numListeners = documentListeners.size();
        // With no listeners the path is left untouched and the caller is told nothing was
        // delivered.
        if( numListeners == 0 )
        {
            return false;
        }

        // Modify the document's path, and keep a reference to
        //  the old one in order to restore it later
        String oldPath = document.getPath();
        // The path is swapped only for the duration of delivery. Every listener sees newPath, and
        // the old path is restored afterwards even when a listener throws, because the catch
        // swallows the exception.
        document.setPath( newPath );
        // rc turns true before the first listener is called. A listener that throws still leaves
        // the result true, and the listeners after it are skipped.
        boolean rc = false;

        try
        {
            // Apply the current routing information to the event
            DocumentArrivalEvent event = new DocumentArrivalEvent( document );
            // Every event carries the same routingInfo object. Routing targets set by
            // setSterlingConfig therefore reach all listeners.
            event.setRoutingInformation( routingInfo );

            // Deliver the document
            if( numListeners > 0 )
                rc = true;
            for(int i=0; i<numListeners; i++)
            {
                ((DocumentListener)documentListeners.
                    elementAt(i)).documentArriving(event);
            }
        }
        catch(Exception e)
        {
            Toolbox.printStackTraceIfDebugMode(e);        
        }

        // Put old path back
        document.setPath( oldPath );

        // documents were delivered
        return rc;
    }

    /**
     * Getter for signing key
     * @return PrivateKey Signing key for the company
     */
    public PrivateKey getSigningKey()
    {
        return this.signingKey;
    }

    /**
     * Getter for decryption key
     * @return PrivateKey Decryption key for the company
     */
    public PrivateKey getDecryptionKey()
    {
        return this.decryptionKey;
    }

    /**
     * Sets the signing key
     * @param key Signing key for the company
     */
    public void setSigningKey(PrivateKey key)
    {
        this.signingKey = key;
    }

    /**
     * Sets the decryption key
     * @param key Decryption key for the company
     */
    public void setDecryptionKey(PrivateKey key)
    {
        this.decryptionKey = key;
    }

    /**
    * Sets the GEIS Enterprise Integrator configuration
    * @param config Configuration for GEIS connector
    */
    public void setEnterpriseConfig( EnterpriseIntegrationCfg config )
    {
        this.enterpriseConfig = config;
    }

    /**
    * Gets the GEIS Enterprise Integrator configuration
    * @return Configuration for GEIS connector
    */
    public EnterpriseIntegrationCfg getEnterpriseConfig()
    {
        return this.enterpriseConfig;
    }

    /**
    * Sets the Sterling integrator configuration
    * @param config Configuration for Sterling connector
    */
    public void setSterlingConfig( SterlingIntegrationCfg config )
    {
        // A null configuration leaves the routing targets already set in routingInfo unchanged;
        // only the config reference is cleared.
        if( null != config )
        {
            // X12 and EDIFACT use the configured routing target, while BINARY and XML use the
            // default routing target.
            this.routingInfo.setContentTypeRoutingTarget
                ("X12", 
                    config.getRoutingTarget());
            this.routingInfo.setContentTypeRoutingTarget
                ("EDIFACT", 
                    config.getRoutingTarget());
            this.routingInfo.setContentTypeRoutingTarget
                ("BINARY", 
                    config.getDefaultRoutingTarget());
            this.routingInfo.setContentTypeRoutingTarget
                ("XML", 
                    config.getDefaultRoutingTarget());
        }

        this.sterlingConfig = config;
    }

    /**
    * Gets the Sterling integrator configuration
    * @return Configuration for Sterling connector
    */
    public SterlingIntegrationCfg getSterlingConfig()
    {
        return this.sterlingConfig;
    }

    /**
    * Sets the FTP connector configurations
    * @param configs List of configuration for FTP connector
    */
    public void setFtpConfigs( Vector configs )
    {
        this.ftpConfigs = configs;
    }

    /**
    * Gets the FTP connector configurations
    * @return List of configuration for FTP connector
    */
    public Vector getFtpConfigs()
    {
        return this.ftpConfigs;
    }

    /**
    * Sets the MQSeries connector configurations
    * @param configs List of configurations for MQ connector
    */
    public void setMqConfigs( Vector configs )
    {
        this.mqConfigs = configs;
    }

    /**
    * Gets the MQSeries integrator configurations
    * @return List of configurations for MQ connector
    */
    public Vector getMqConfigs()
    {
        return this.mqConfigs;
    }

    /**
    * Sets the JMS connector configurations
    * @param configs List of configurations for JMS connector
    */
    public void setJmsConfigs( Vector configs )
    {
        this.jmsConfigs = configs;
    }

    /**
    * Gets the JMS connector configurations
    * @return List of configurations for JMS connector
    */
    public Vector getJmsConfigs()
    {
        return this.jmsConfigs;
    }

    /**
    * Sets the PostProcessing connector configurations
    * @param configs List of configurations for PostProcessing connector
    */
    public void setPostProcessingConfigs(Vector configs)
    {
        this.postProcessingConfigs = configs;
    }

    /**
    * Gets the PostProcessing connector configurations
    * @return List of configurations for PostProcessing connector
    */
    public Vector getPostProcessingConfigs()
    {
        return this.postProcessingConfigs;
    }

    /**
     * Removes all stored secondary ID equivalences
     */
    public void clearSecondaryIds() 
    {
        if(secondaryIds != null) 
        {
            // Dropping the table makes hasSecondaryIds false and getSecondaryId return null until
            // an id is added again.
            secondaryIds = null;
        }
    }

    /**
     * Adds a secondary ID equivalence to the table for this company.
     * @param strSecondary Secondary ID to add to the list
     * @param strCompanyId Sender id corresponding to the secondary id
     */
    public void addSecondaryId(String strSecondary, String strCompanyId)
    {
        // The table is created on first use. A repeated secondary id replaces the earlier sender.
        if(secondaryIds == null)
            secondaryIds = new Hashtable();
        secondaryIds.put(strSecondary, strCompanyId);
    }

    /**
     * Get a company id from a secondary id
     * @param strSecondary Secondary id to lookup company id for
     * @return Name by which the given secondary id is known
     */
    public String getSecondaryId(String strSecondary)
    {
        if(secondaryIds != null)
            return(String) secondaryIds.get(strSecondary);
        return null;
    }

    /**
     * Removes all ID override settings
     */
    public void clearOverrideIds() {
        if(overrideIds != null) 
        {
            overrideIds = null;
        }
    }

    /**
     * Sets an ID override entry.
     * @param name IV_ID name to override
     * @param value Override setting to be used
     */
    public void addOverrideId(String name, String value)
    {
        // The table is created lazily, and a repeated name overwrites the earlier value.
        if(overrideIds == null)
            overrideIds = new Hashtable();

        // add to current list
        overrideIds.put(name, value);
    }

    /**
     * Looks up a setting for the designated name
     * @param name  IV_ID name to lookup
     * @return Current setting, or null
     */
    public String getOverrideId(String name)
    {
        if(overrideIds != null)
            return (String)overrideIds.get(name);
        return null;
    }

    /**
     * Checks for secondary addressing entries
     * @return Whether any secondary EDI ID's are stored.
     */
    public boolean hasSecondaryIds() {

        // A missing table and an empty one both count as having no secondary ids.
        if(secondaryIds != null && secondaryIds.size() > 0) 
        {
            return true;
        }
        return false;
    }

}
