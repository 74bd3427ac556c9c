/*
 * Keeps the worker agents of one company profile in step with that profile's on/off settings.
 * applyProfile copies flags and strings from the Company into fields and asks every registered
 * worker to reload. run then wakes once a second and, for each of ten slots, calls
 * managePollingThread: it starts an agent through a shared, reflectively loaded constructor when
 * the slot's flag is on and the slot is empty or dead, and cancels the agent when the flag is off.
 * threadRegistry holds the started agents so onStop, refreshWorkers and suspendWorkers can reach
 * them all, and the static accessors let agents read the copied settings back from the manager
 * passed to their constructor.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.TransportType;
import com.elronor.cybervan.db.DbConstants;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.recovery.RecoveryRecord;
import com.elronor.packaging.PackagingDocument;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * Starts and stops the worker threads of a company profile
 * according to the profile's settings.
 */
public class ProcessingThreadManager extends ManagedTask
    implements ControllerConstants, EventConstants, TransportType, DbConstants
{
    /**
     * Loaded once when the class is initialised and shared by every manager instance.
     */
    protected static ResourceBundle bundle = Toolbox.getResourceBundle();

    /**
     * The Company whose settings drive the slots; applyProfile replaces it, and it is the second
     * argument given to each newly built agent.
     */
    private Company profile;
	private String profileId;
	private String profileDisplayName;
    /**
     * Set true when run starts and false when run leaves its loop, whether by a stop request or by
     * an exception caught in run.
     */
    private boolean running;

    /**
     * Copied from the profile's isActive flag; it gates only the first two slots, each together
     * with its own flag.
     */
    private boolean pollingEnabled;
    private boolean processEnabled;
    private String inboundDirectory;

    private boolean dispatchEnabled;
    private String outboundDirectory;

    private boolean receiveEnabled;
    private String inboxPath;
    private String outboxPath;

    private String errorPath;

    private boolean encryptEnabled;
	private boolean scanEnabled;
    private String archiveDirectory;

    private boolean monitorEnabled;
    private boolean retryEnabled;
    private boolean routeEnabled;
	private boolean cleanupEnabled;
	private boolean cacheEnabled;

    private String tempPath;

    private String keyStoreName;

    private String mailboxName;

    private String notifyAddress;
    private String contactAddress;

    private Hashtable activeThreads = new Hashtable();

    //--- started worker threads ---
    private Hashtable threadRegistry = new Hashtable();

    //--- worker threads ---
    private AbstractInboundAgent inboundPoller;
    /**
     * Each slot holds the agent currently started for one flag, or null when none was started or
     * the last one was cancelled.
     */
    private AbstractInboundAgent outboundSender;
    private AbstractInboundAgent mdnCollector;
    private AbstractInboundAgent statusPoller;
    private AbstractInboundAgent ackProcessor;
    private AbstractInboundAgent reportPoller;
    private AbstractInboundAgent archiveWorker;
    private AbstractInboundAgent retryWorker;
    private AbstractInboundAgent cleanupWorker;
    private AbstractInboundAgent maintenanceWorker;

    //--- Constructors ---
    static private Constructor inboundCtor = null;
    /**
     * Static, so all managers share one constructor per agent class; a null inboundCtor means none
     * of them has been loaded yet.
     */
    static private Constructor outboundCtor = null;
    static private Constructor mdnCtor = null;
    static private Constructor statusCtor = null;
    static private Constructor ackCtor = null;
    static private Constructor reportCtor = null;
    static private Constructor archiveCtor = null;
    static private Constructor retryCtor = null;
    static private Constructor cleanupCtor = null;
    static private Constructor maintenanceCtor = null;

    //--- worker classes, loaded on first use ---
    static Class inboundClass;
    /**
     * Filled by loadClass on first use and kept for every later manager.
     */
    static Class outboundClass;
    static Class mdnClass;
    static Class statusClass;
    static Class ackClass;
    static Class reportClass;
    static Class archiveClass;
    static Class retryClass;
    static Class cleanupClass;
    static Class maintenanceClass;

    /**
     * Creates an agent with default setting.
     */
    public ProcessingThreadManager()
	{
		// Leaves the profile and every setting at their defaults; the constructors are loaded here
		// only if another manager has already loaded them.
		super();
    }

    //---------------------------------------------------------
    public ProcessingThreadManager(Company company)
    {
        super();
        profile = company;
		profileId = company.getId();
        profileDisplayName = Toolbox.getProfileNameForDisplay(profile.getName(), profileId);
        // applyProfile runs before any agent exists, so its refreshWorkers call reaches an empty
        // registry and only the fields are set.
        applyProfile(company);
		initConstructors();
    }

    //---------------------------------------------------------
    public boolean isRunning()
    {
		return running;
    }

    //---------------------------------------------------------
    /**
     * This method allows you to apply another set of
     * user settings to this agent.
     * @param company a set of user settings
     */
    public void applyProfile(Company company)
    {
	    // run reads the flags while holding this same monitor, so one round of slot checks never
	    // mixes old and new settings.
	    synchronized (this)
	    {
            profile = company;
			profileId = company.getId();
	        profileDisplayName = Toolbox.getProfileNameForDisplay(company.getName(), profileId);

			// Each field takes one Company getter as written here, for example processEnabled from
			// isPopEnabled and inboundDirectory from getPopHost; the run loop and the static
			// accessors read these copies, not the Company.
			pollingEnabled = company.isActive();
			processEnabled = company.isPopEnabled();
			inboundDirectory = company.getPopHost();

			outboundDirectory = company.getPopUser();
			dispatchEnabled = company.isFtpEnabled();

			archiveDirectory = company.getPopPassword();
			receiveEnabled = company.isHttpEnabled();
			inboxPath = company.getFtpHost();
			outboxPath = company.getFtpDirectory();

			errorPath = company.getFtpUserName();

			scanEnabled = company.isIndirectHttpEnabled();
			encryptEnabled = company.isHttpsEnabled();

			tempPath = company.getFtpPassword();

			keyStoreName = company.getHttpDir();

			monitorEnabled = company.isIndirectHttpsEnabled();
			retryEnabled = company.isSmtpLocalServerEnabled();
			routeEnabled = company.isMqEnabled();
			cleanupEnabled = company.isFileSystemEnabled();
			cacheEnabled = company.isJmsEnabled();

			mailboxName = company.getHttpsDir();

			notifyAddress = company.getMqHost();
			contactAddress = company.getMqChannel();

			//--- update each existing task with new settings ---
		    refreshWorkers();
		}
    }

    //---------------------------------------------------------
	private synchronized void initConstructors()
	{
		// Only SecurityException is caught here; a NoClassDefFoundError from loadClass passes
		// through to the caller.
		try
		{
			// Only inboundCtor is tested, so all ten classes and constructors are loaded together
			// in a single pass and skipped on later calls.
			if (inboundCtor == null)
			{
				//--- we need the first declared constructor for each agent class ---
				if (inboundClass == null){inboundClass = loadClass("com.elronor.cybervan.controller.EmailInboundAgent");}
				// managePollingThread later calls this constructor with two arguments, this
				// manager and the profile, so the first declared constructor must accept them.
				inboundCtor = inboundClass.getDeclaredConstructors()[0];
				if (outboundClass == null){outboundClass = loadClass("com.elronor.cybervan.controller.FtpInboundAgent");}
				outboundCtor = outboundClass.getDeclaredConstructors()[0];
				if (mdnClass == null){mdnClass = loadClass("com.elronor.cybervan.controller.HttpInboundAgent");}
				mdnCtor = mdnClass.getDeclaredConstructors()[0];
				if (statusClass == null){statusClass = loadClass("com.elronor.cybervan.controller.IndirectHttpInboundAgent");}
				statusCtor = statusClass.getDeclaredConstructors()[0];
				if (ackClass == null){ackClass = loadClass("com.elronor.cybervan.controller.HttpsInboundAgent");}
				ackCtor = ackClass.getDeclaredConstructors()[0];
				if (reportClass == null){reportClass = loadClass("com.elronor.cybervan.controller.IndirectHttpsInboundAgent");}
				reportCtor = reportClass.getDeclaredConstructors()[0];
				if (archiveClass == null){archiveClass = loadClass("com.elronor.cybervan.controller.SmtpInboundAgent");}
				archiveCtor = archiveClass.getDeclaredConstructors()[0];
				if (retryClass == null){retryClass = loadClass("com.elronor.cybervan.controller.MqSeriesInboundAgent");}
				retryCtor = retryClass.getDeclaredConstructors()[0];
				if (cleanupClass == null){cleanupClass = loadClass("com.elronor.cybervan.controller.FileSystemInboundAgent");}
				cleanupCtor = cleanupClass.getDeclaredConstructors()[0];
				if (maintenanceClass == null){maintenanceClass = loadClass("com.elronor.cybervan.controller.JmsInboundAgent");}
				maintenanceCtor = maintenanceClass.getDeclaredConstructors()[0];
			}
		}
		catch (SecurityException ex){Toolbox.printStackTraceIfDebugMode(ex);}
	}

    //---------------------------------------------------------
    /**
     * Every second this method stops or starts managed threads
     * in response to changes in the user options.
     */
    public void run()
    {
        //--- set running status to true ---
        running = true;

        // An exception that escapes a round ends the loop for good; it is printed only in debug
        // mode and running is then reset.
        try
        {
            while(!isStopped())
		    {
			    // Holding the monitor keeps applyProfile from changing the flags while the ten
			    // slots are checked.
			    synchronized(this)
			    {
				    // Example: with isActive false and isHttpEnabled true, this slot and the next
				    // are switched off, while the third slot still runs because receiveEnabled
				    // alone gates it.
				    inboundPoller = managePollingThread(pollingEnabled && processEnabled, inboundPoller, inboundCtor);
		            // Checking the stop flag after each slot means a stop request during a round
		            // starts no further agents.
		            if (isStopped()) break;
				    outboundSender = managePollingThread(pollingEnabled && dispatchEnabled, outboundSender, outboundCtor);
		            if (isStopped()) break;
				    mdnCollector = managePollingThread(receiveEnabled, mdnCollector, mdnCtor);
		            if (isStopped()) break;
				    statusPoller = managePollingThread(scanEnabled, statusPoller, statusCtor);
		            if (isStopped()) break;
				    ackProcessor = managePollingThread(encryptEnabled, ackProcessor, ackCtor);
		            if (isStopped()) break;

				    reportPoller = managePollingThread(monitorEnabled, reportPoller, reportCtor);
		            if (isStopped()) break;
				    archiveWorker = managePollingThread(retryEnabled, archiveWorker, archiveCtor);
		            if (isStopped()) break;
				    retryWorker = managePollingThread(routeEnabled, retryWorker, retryCtor);
		            if (isStopped()) break;
				    cleanupWorker = managePollingThread(cleanupEnabled, cleanupWorker, cleanupCtor);
		            if (isStopped()) break;
				    maintenanceWorker = managePollingThread(cacheEnabled, maintenanceWorker, maintenanceCtor);
		            if (isStopped()) break;
				}
	            // The sleep happens outside the monitor, so applyProfile can take the lock between
	            // rounds; an interrupt only shortens the wait.
	            try{Thread.sleep(1000);}catch (InterruptedException ex){}
		    }
        }
        catch (Exception ex){Toolbox.printStackTraceIfDebugMode(ex);}

		//--- this agent is shutting down ---
		running = false;
    }

    //---------------------------------------------------------
    private AbstractInboundAgent managePollingThread(boolean pollSetting,
        AbstractInboundAgent agent, Constructor ctor)
    {
        // The returned value is what the caller stores back in the slot; it stays the same agent
        // when nothing has to change.
        AbstractInboundAgent newAgent = agent;
        // Cases: flag on and agent alive keeps it; flag on and agent null or dead builds a new
        // one; flag off and agent alive cancels it and returns null; flag off and agent dead
        // returns it unchanged, still registered.
        if (pollSetting)
        {
            // A dead agent is removed from threadRegistry and replaced by a new instance.
            if ((agent == null) || (!agent.isAlive()))
            {
				if (agent != null) threadRegistry.remove(agent);
				newAgent = null;
				Object arglist[] = new Object[]{this, profile};
				// If construction fails the trace is printed in debug mode and the slot becomes
				// null, so the next round, one second later, tries again.
				try{newAgent = (AbstractInboundAgent)ctor.newInstance(arglist);}catch(Exception ex){Toolbox.printStackTraceIfDebugMode(ex);}

				if (newAgent != null)
				{
					// Only the keys are used; the value is a placeholder because Hashtable does
					// not accept null values.
					threadRegistry.put(newAgent, new Object());
					newAgent.start();
				}
            }
        }
        else
        {
            if ((agent != null) && (agent.isAlive()))
            {
                // The agent is cancelled before it leaves the registry, so onStop no longer
                // reaches it afterwards.
                agent.cancel();
				threadRegistry.remove(agent);
                newAgent = null;
            }
        }
        return newAgent;
    }

    //---------------------------------------------------------
    public void onStop()
    {
        // Cancels every registered agent, including dead ones still kept in the registry, before
        // the base class stop handling runs.
        Enumeration enumeration = threadRegistry.keys();
        while (enumeration.hasMoreElements())
        {
            AbstractInboundAgent agent = (AbstractInboundAgent)enumeration.nextElement();
            agent.cancel();
        }
        super.onStop();
    }

    //---------------------------------------------------------
    public void refreshWorkers()
    {
        // Asks every registered agent to reload; applyProfile calls this while holding the monitor
        // after copying the new settings.
        Enumeration enumeration = threadRegistry.keys();
        while (enumeration.hasMoreElements())
        {
            AbstractInboundAgent agent = (AbstractInboundAgent)enumeration.nextElement();
            agent.requestReload();
        }
    }

    //-----------------------------------------------------------
    public void suspendWorkers()
    {
        // Calls resetPollTimer on each registered agent and leaves the slots and the registry
        // unchanged.
        Enumeration enumeration = threadRegistry.keys();
        while (enumeration.hasMoreElements())
        {
            AbstractInboundAgent agent = (AbstractInboundAgent)enumeration.nextElement();
            agent.resetPollTimer();
        }
    }

    //-----------------------------------------------------------
    public void refreshInboundPoller()
    {
        // Each single-slot refresh does nothing while its slot is null, for example before the
        // first round or after the flag was turned off.
        if (inboundPoller != null) inboundPoller.requestReload();
    }

    //-----------------------------------------------------------
    public void refreshOutboundSender()
    {
        if (outboundSender != null) outboundSender.requestReload();
    }

    //-----------------------------------------------------------
    public void refreshMdnCollector()
    {
        if (mdnCollector != null) mdnCollector.requestReload();
    }

    //-----------------------------------------------------------
    public void refreshStatusPoller()
    {
        if (statusPoller != null) statusPoller.requestReload();
    }

    //-----------------------------------------------------------
    public void refreshAckProcessor()
    {
        if (ackProcessor != null) ackProcessor.requestReload();
    }

    //-----------------------------------------------------------
    public void refreshReportPoller()
    {
        if (reportPoller != null) reportPoller.requestReload();
    }

    //-----------------------------------------------------------
    public void refreshArchiveWorker()
    {
        if (archiveWorker != null) archiveWorker.requestReload();
    }
    //-----------------------------------------------------------
    public void refreshRetryWorker()
    {
        if (retryWorker != null) retryWorker.requestReload();
    }

    //-----------------------------------------------------------
    public void refreshCleanupWorker()
    {
        if (cleanupWorker != null) cleanupWorker.requestReload();
    }
    //-----------------------------------------------------------
    public void refreshMaintenanceWorker()
    {
        if (maintenanceWorker != null) maintenanceWorker.requestReload();

    }

    //-----------------------------------------------------------
    /**
     * Reads the given file and hands it to a new UnpackagerThread,
     * which is started right away.
     */
    public void queueDocument(Company profile, RecoveryRecord recoveryRecord,
    	File fileToProcess, boolean provisioning)
	{
    	//--- read in the current document ---
        PackagingDocument document = UnpackagerThread.loadDocument(fileToProcess);

		//--- determine the protocol being used ---
		String protocolUsed = UnpackagerThread.parseTransport(recoveryRecord.getOwner(), SOURCE_INBOUND);

        //--- launch the thread ---
		new UnpackagerThread(profile, 0, document, protocolUsed,
	    	new CopyableFile(fileToProcess.toString()), true, null, 5000L, false, provisioning).start();
	}

    //------------------------------------------------------------------------
    static Class loadClass(String className)
    {
        // ClassNotFoundException is turned into NoClassDefFoundError, an Error, so
        // initConstructors' SecurityException handler does not catch it.
        Class cls = null;
        try{cls = Class.forName(className);}
        catch(ClassNotFoundException ex){throw new NoClassDefFoundError(ex.getMessage());}
        return cls;
    }

   //=====================================================
    // Accessors
	//=====================================================
	//---------------------------------------------------------
    static Company getProfile(ProcessingThreadManager agent)
    {
        // The static accessors read fields without taking the monitor and return the values set by
        // the last applyProfile, or null before the first one.
        return agent.profile;
    }

    //---------------------------------------------------------
    static String getProfileId(ProcessingThreadManager agent)
    {
        return agent.profileId;
    }

    //---------------------------------------------------------
    static String getProfileDisplayName(ProcessingThreadManager agent)
    {
        return agent.profileDisplayName;
    }

    //---------------------------------------------------------
    static String getInboundDirectory(ProcessingThreadManager agent)
    {
        return agent.inboundDirectory;
    }

    //---------------------------------------------------------
    static String getOutboundDirectory(ProcessingThreadManager agent)
    {
        return agent.outboundDirectory;
    }

    //---------------------------------------------------------
    static String getArchiveDirectory(ProcessingThreadManager agent)
    {
        return agent.archiveDirectory;
    }

    //---------------------------------------------------------
    static String getInboxPath(ProcessingThreadManager agent)
    {
        return agent.inboxPath;
    }

    //---------------------------------------------------------
    static String getOutboxPath(ProcessingThreadManager agent)
    {
        return agent.outboxPath;
    }

    //---------------------------------------------------------
    static String getErrorPath(ProcessingThreadManager agent)
    {
        return agent.errorPath;
    }

    //---------------------------------------------------------
    static String getTempPath(ProcessingThreadManager agent)
    {
        return agent.tempPath;
    }

    //---------------------------------------------------------
    static String getKeyStoreName(ProcessingThreadManager agent)
    {
        return agent.keyStoreName;
    }

    //---------------------------------------------------------
    static String getMailboxName(ProcessingThreadManager agent)
    {
        return agent.mailboxName;
    }

    //---------------------------------------------------------
    static String getNotifyAddress(ProcessingThreadManager agent)
    {
        return agent.notifyAddress;
    }

    //---------------------------------------------------------
    static String getContactAddress(ProcessingThreadManager agent)
    {
        return agent.contactAddress;
    }
}
