/*
 * Holds the controller's process-wide static state: directories, the loaded partner routes,
 * companies and schedules, system parameters, counters and memory thresholds. Lookup methods scan
 * the routes, companies or schedules vectors in order, and the first match wins. Most of them read
 * those vectors without a null check, so the vectors must be loaded before they are called.
 * resolveRoute and resolveCompany try several kinds of id in a fixed order and then overwrite the
 * given CompanyId with the matched entry's id and name. checkMemory applies a pause/restart
 * hysteresis on free heap, using thresholds loaded lazily from vm.properties in the working
 * directory.
 */
package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.api.CompanyId;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.RemoteInterchangeServer;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.schedule.TaskScheduler;

import java.io.FileInputStream;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class ControllerState implements ControllerConstants, ThreadGroupNames {

    public static CyberVanController server; // The Server object

    public static String fileSeparator =
            System.getProperty("file.separator"); // '\\' or '/' depending upon type of OS

    public static String basePath, workPath;
    /**
     * Shared formatter that ControllerLog uses to timestamp recent events and lines.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat(ORMLib.getText("cyc_id_1_436"));
    public static int counter = 0;
    public static long timeOffset = 0; // Added to the times of date schedules
    public static int status;
    public static int multiplier = 1;
    public static String configDir,
                         dataDir,
                         lockDir,
                         spoolDir,
                         tempDir;
    public static TaskScheduler scheduler;     // Task Scheduler object
    public static Vector routes = null;       // Vector containing all partner routes
    public static Vector companies = null;    // Vector containing all company routes
    public static Company defaultCompany = null; // Company route containing default values
    public static Vector schedules = null;    // Vector containing all schedules

    public static boolean initialized = false;
    public static String outputDir,
                         inputDir,
                         archiveDir,
                         errorDir;
    public static int retryLimit;
    /**
     * Overwritten by loadMemorySettings when checkMemory first runs and the file holds a parsable
     * value.
     */
    public static double docInitialPct = 0.25; // Tunable via vm.properties (DocInitialMemoryPct)
    public static double docIncrementPct = 0.10; // Tunable via vm.properties (DocIncrementMemoryPct)
    public static int lastId; // counter for controller id
    public static boolean enabled=true;
    public static int flushCount;
    public static boolean paused = false;
    public static int retryCount;

    // System parameters, read by SystemParameters from the system parameter record
    public static int pollInterval;
    public static int waitInterval;
    public static int maxBufferKb;
    public static int retentionDays;
    public static int licenseCount;
    public static long maxMessageSize;
    public static boolean archiveEnabled;
    public static String repositoryPath, tempPath;
    public static String systemName, systemId, systemDescription;
    public static String serialNumber;
    private static String clientId, userName, topic;
    private static int subscription;
    /**
     * Changed only through the synchronized addActive and removeActive.
     */
    private static int activeCount = 0; // The number of running sessions
    private static int peakCount = 0;
    public static long startTime;
    public static Runtime runtime;
    public static String lastError;
    public static String lastWarning;
    private static String configFile;
    private static String serverName;
    private static String stateFile;
    private static int debugLevel;
    private static boolean checking = false;
    private static Hashtable cache;

    public static String SETTINGS_FILE = "vm.properties";
    public static String PAUSE_KEY = "PauseThreshold";
    public static String RESTART_KEY = "RestartThreshold";
    public static String DOC_INITIAL_KEY = "DocInitialMemoryPct";
    public static String DOC_INCREMENT_KEY = "DocIncrementMemoryPct";

    /**
     * -1 means not loaded yet; the first checkMemory call replaces it with the defaults and then
     * with any values from the file.
     */
    private static double pauseThreshold = -1;
    private static double restartThreshold = -1;
    /**
     * The default fractions pause work when free memory falls below 10% of total and resume it at
     * 20% or more.
     */
    private static double defaultPause = .10;
    private static double defaultRestart = .20;
    /**
     * Starts true, so the first anyCanSendDirect call scans the routes.
     */
    private static boolean companiesChanged = true;
    private static boolean cachedCanSend = false;
    /**
     * Marks a pause in progress: set when a GC is requested below the pause threshold, cleared
     * once free memory reaches the restart threshold.
     */
    private static boolean gcRequested = false;

    private static final int DEFAULT_LIMIT = 50;
    private static final int FALLBACK_LIMIT = 50;

    /**
     * Requires an exact, case-sensitive id match; returns the first company in vector order, or
     * null if none matches.
     */
    public static Company findCompany(String id) {
        Enumeration enumx = companies.elements();
        while (enumx.hasMoreElements()) {
            Company candidate = (Company)enumx.nextElement();
            if (candidate.getId().equals(id)) return candidate;
        }
        int count = companies.size();
        for (int i = 0; i < count; i++) {
        }
        return null;

    }

    public static Company findCompanyBySuffix(String suffix) {

        Company company = null;
        int count = companies.size();
        for (int i = 0; i < count; i++) {
            Company candidate = (Company)companies.elementAt(i);
            // Compares the id from its third character on; an id shorter than two characters
            // throws StringIndexOutOfBoundsException. Example: "ZZ12345" matches suffix "12345".
            if (candidate.getId().substring(2).equals(suffix)) {
                company = candidate;
                break;
            }
        }
        return company;

    }

    /** Resolve the specified CompanyId to a known company */
    public static Company resolveCompany(CompanyId id) {
        // The full id is tried first, then the unqualified id against company ids without their
        // two-character prefix. With no match, null is returned and the CompanyId is left
        // untouched.
        Company company = null;

        // Get the ids
        String shortId = id.getIdWithoutQualifier();
        String fullId = id.getId();
        if (fullId != null) {
            company = findCompany(fullId);
        }
        // Short ids may also match
        if (company == null && shortId != null) {
            company = findCompanyBySuffix(shortId);
        }
        if (company != null) {
            // At this point, use the values of the matched company
            id.setEDIId(company.getId());
            id.setId(DocumentUtils.stripPrefix(company.getId()));
            id.setName(company.getName());
        }

        return company;
    }

    public static Company firstCompany() {

        // Returns null when companies is unset or empty.
        if (companies != null && companies.size() > 0) {
            return (Company)companies.elementAt(0);
        }
        return null;

    }

    public static Company findCompanyExact(String name) {

        // With exact matching, only a whole-address equality counts.
        return findCompanyByName(name, true);
    }

    /** Look for a company based on its e-mail address */
    public static Company findCompanyByName(String name, boolean exactMatch) {

        if (name == null || name.equals("")) return null;
        String value = name.toUpperCase(ORMUtil.getLocale());

        // Search in order
        int count = companies.size();
        for (int i = 0; i < count; i++) {
            Company company = (Company)companies.elementAt(i);
            if (company == null || company.getEmailAddress() == null) continue;
            String address = company.getEmailAddress().toUpperCase();
            if (address.length() == 0) continue;
            if (value.equals(address)) {
                return company;
            }
            if (!exactMatch) {
                // See if the value contains it
                if (value.indexOf(address) != -1) {
                    return company;
                }
            }
        }
        return null;
    }

    /**
     * Lookup a route based on ID. Returns the matching route or null
     * if there is no route.
     */
    public static Partner findRoute(String id) {
        // Lookup order: a route's primary id, then an entry in its document list, and either
        // returns at once. Then the id is tried as an exact e-mail address. Last comes a route
        // whose document list holds the wildcard entry. Null is returned if none of these match.
        if (id == null) return null;

        Partner docDefaultRoute = null;
        Partner alternative = null;

        if (routes != null) {
            int count = routes.size();
            for (int i = 0; i < count; i++) {
                Partner route = (Partner)routes.elementAt(i);
                if (id.equals(route.getId())) return route;
                // Check the secondary ids; a wildcard entry marks a default route
                Vector altRoutes = route.getDocumentList();
                int altCount = altRoutes.size();
                for (int k = 0; k < altCount; k++) {
                    String altid = (String)altRoutes.elementAt(k);
                    if (id.equals(altid)) return route;
                    // The wildcard text comes from the resource bundle; later routes overwrite
                    // earlier ones, so the last wildcard route in vector order becomes the
                    // default.
                    if (altid.equals
                            (EventConstants.resBundle.getObject("SECONDARY_ID_WILDCARD_CHAR").toString())) {
                        docDefaultRoute = route;
                    }
                }
            }
        }
        // Runs only after no route matched by id, and it takes priority over the wildcard default.
        alternative = ControllerState.findRouteExact (id);
        if (alternative != null) {
            return alternative;
        } else {
            if (docDefaultRoute != null) {
                return docDefaultRoute;
            } else {
                return null;
            }
        }

    }

    /**
     *
     *This allows multiple routes to be sent to one file <BR/> If no routes are
     * found returns an empty Vector
     *
     * @param ids
     * @return Vector of partner routes
     */
    public static Vector findRoutes(String[] ids) {
        // check that id is not null
        Vector foundRoutes = new Vector();
        if (ids !=null){
            for (int i = 0 ; i < ids.length; i++){
                // Ids with no route are skipped, so the result can be shorter than ids; order is
                // kept, and a route appears twice if two ids resolve to it.
                Partner route = ControllerState.findRoute(ids[i]);
                if (route !=null)
                {
                    foundRoutes.add(route);
                }
            }
            return foundRoutes;
        }else{
            //return an empty vector
            return foundRoutes;
        }
    }


    public static boolean hasRoute(Partner pRoute) {
        if (pRoute == null) return false;
        String id = pRoute.getId();

        // Uses the full findRoute rules, so any non-null id yields true while some route carries
        // the wildcard entry.
        return ControllerState.findRoute(id) != null;
    }

    /** Marks the route data as changed so the cached send flag is recomputed */
    public static void markCompaniesChanged() {
        companiesChanged = true;
    }

    /** Determine whether any route can send directly to the outbound */
    public static boolean anyCanSendDirect() {
        // Rescans while companiesChanged is true; otherwise the last computed value is returned.
        if (companiesChanged) {
            cachedCanSend = false;
            if (routes != null) {
                int count = routes.size();
                Partner route = null;
                for (int i = 0; i < count; i++) {
                    route = (Partner)routes.elementAt(i);
                    if (route.isDirectDelivery()) {
                        cachedCanSend = true;
                        break;
                    }
                }
            }
        }
        return cachedCanSend;
    }

    /**
     * Lookup a route based on ID. Returns the matching route or null
     * if there is no route. The id is matched without its two character prefix.
     */
    public static Partner findRouteById(String id) {
        // findFullKey returns null for an unknown short id, and findRoute returns null for null.
        String fullId = findFullKey(id);
        return findRoute(fullId);
    }

    /** Look for a route based on its name */
    public static Partner findRouteByLabel(String name) {

        if (name == null) return null;
        int count = routes.size();
        for (int i = 0; i < count; i++) {
            // Matches the display name exactly and case-sensitively; the first route wins.
            if (((Partner)routes.elementAt(i)).getName().equals(name)) {
                return (Partner)routes.elementAt(i);
            }
        }
        return null;
    }

    public static Partner findRouteExact(String name) {

        return findRouteByName(name, true);
    }

    /** Look for a route based on its e-mail address */
    public static Partner findRouteByName(String name, boolean exactMatch) {

        if (name == null || name.equals("")) return null;
        // Follows the same rules as findCompanyByName: ignores case, skips null or empty
        // addresses, and in non-exact mode accepts an input containing an address.
        String value = name.toUpperCase(ORMUtil.getLocale());

        // Search in order
        int count = routes.size();
        for (int i = 0; i < count; i++) {
            Partner route = (Partner)routes.elementAt(i);
            if (route == null || route.getEmailAddress() == null) continue;
            String address = route.getEmailAddress().toUpperCase();
            if (address.length() == 0) continue;

            if (value.equals(address)) {
                return route;
            }
            if (!exactMatch) {
                // See if the value contains it
                if (value.indexOf(address) != -1) {
                    return route;
                }
            }
        }
        return null;
    }

    /**
     * Lookup a route based on the certificate.
     */
    public static Partner findRouteByCertificate(String cert) {
        int count = routes.size();
        for (int i = 0; i < count; i++) {
            Partner route = (Partner)routes.elementAt(i);
            // A not-yet-valid or expired certificate exception is printed in debug mode and the
            // scan moves to the next route, so such a route never matches.
            try {
                if (route.matchesCertificate(cert)) {
                    return route;
                }
            } catch (CertificateNotYetValidException e) {
                Toolbox.printStackTraceIfDebugMode(e);
            } catch (CertificateExpiredException e) {
                Toolbox.printStackTraceIfDebugMode(e);
            }
        }
        return null;
    }

    /**
     * Lookup a route based on its communication address. Returns the matching
     * route or null if there is no route.
     */
    public static Partner findRouteByAddress(String value, String protocol) {

        if (value == null || value.length() == 0) return null;
        String in = value.toUpperCase(ORMUtil.getLocale());

        int count = routes.size();
        for (int i = 0; i < count; i++) {
            // Uses the route's transport URL for the given protocol and skips routes without one;
            // the match is a whole-string equality that ignores case, with no substring matching.
            String address = ((Partner)routes.elementAt(i)).getTransportUrlFor(protocol);
            if (address != null) address = address.toUpperCase();
            if (address != null && address.equals(in)) {
                return (Partner)routes.elementAt(i);
            }
        }
        return null;
    }

    /** Return whether or not a receipt is expected */
    public static boolean isReceiptRequested(String id) {
        // An unknown id yields false.
        Partner route = ControllerState.findRoute(id);
        if (route != null) {
            return route.isReceiptRequested();
        }
        return false;
    }

    /** Resolve the specified RouteId to a known partner */
    public static Partner resolveRoute(CompanyId id) {
        Partner route = null;

        // Get the ids
        String shortId = id.getIdWithoutQualifier();
        String fullId = id.getId();

        String name = id.getName();

        String emailAddress = id.getEmailAddress();
        String certificateHash = id.getCertificateHash();

        // Tried in order: full id, short id expanded by findFullKey, display name, exact e-mail
        // and certificate hash; each step runs only if the previous ones found nothing.
        if (fullId != null) {
            route = findRoute(fullId);
        }
        // Short ids may also match
        if (route == null && shortId != null) {
            route = findRouteById(shortId);
        }
        // Lookup by name
        if (route == null && name != null) {
            route = findRouteByLabel(name);
        }

        // Lookup by e-mail address
        if (route == null && emailAddress != null) {
           route = ControllerState.findRouteExact(emailAddress);
        }

        // Lookup by certificate hash
        if (route == null && certificateHash != null) {
           route = findRouteByCertificate(certificateHash);
        }


        if (route != null) {
            // At this point, use the values of the matched route
            id.setEDIId(route.getId());
            id.setId(DocumentUtils.stripPrefix(route.getId()));
            id.setName(route.getName());
        }

        return route;
    }

    public static Schedule findSchedule(String id) {
        int count = schedules.size();
        for (int i = 0; i < count; i++) {
            // Matches on the schedule name; id must not be null.
            if (id.equals(((Schedule)schedules.elementAt(i)).getName())) {
                return (Schedule)schedules.elementAt(i);
            }
        }
        return null;
    }

    public static String findFullKey(String id) {
        int count = routes.size();
        for (int i = 0; i < count; i++) {
            Partner route = (Partner)routes.elementAt(i);

            // The primary id is first
            String primary = route.getId();
            // Both the primary id and each document-list id lose their first two characters before
            // comparison. Example: "12345" matches primary "ZZ12345" and returns it, or, if found
            // in the document list, returns that list entry rather than the primary.
            String secondary = primary.substring(2);
            if (secondary.equals(id)) {
                return primary;
            }

            // Check for any secondaries
            Vector altRoutes = route.getDocumentList();
            int altCount = altRoutes.size();
            for (int k = 0; k < altCount; k++) {
                String altid = (String)altRoutes.elementAt(k);
                secondary = altid.substring(2);
                if (id.equals(secondary)) {
                    return altid;
                }
            }
        }
        return null;
    }

    /** Start the scheduler thread */
    public static void startScheduler(CyberVanController server) {
        // The field is assigned before the thread starts, so getters see the scheduler once it
        // runs; it runs in thread group 4 at normal priority.
        scheduler = new TaskScheduler(server);
        ThreadGroupManager.newThread(4, (Runnable) scheduler, Thread.NORM_PRIORITY,
                                     ORMLib.getText("cyc_id_1_437")).start();
    }

    public synchronized static void addActive(int incr) {
        // Class-level synchronization keeps concurrent increments and decrements from losing
        // updates.
        activeCount = activeCount + incr;
    }

    public synchronized static void removeActive(int decr) {
        activeCount = activeCount - decr;
    }

    // Checks the free memory against the pause and restart thresholds
    public static synchronized boolean checkMemory(Company route) {

        // Defaults are set before reading the file, so a missing file or key leaves them in
        // effect; the load happens only once.
        if (pauseThreshold == -1) {
            pauseThreshold = defaultPause;
            restartThreshold = defaultRestart;
            loadMemorySettings();
        }

        long numberOfBytes = runtime.freeMemory() / 1024;
        long totalBytes = runtime.totalMemory() / 1024;
        // A fraction from 0 to 1, not a percentage, so threshold values in the file must also be
        // fractions. Example with defaults: 8000 KB free of 100000 gives 0.08, so a GC is
        // requested and the result is false; 15000 free still gives false while paused; 25000 free
        // clears the pause and gives true.
        double percent = (double)numberOfBytes / totalBytes;
        if (percent < pauseThreshold) {
            ////////////////////////////////////////////////
            // Below threshold - need to pause, call GC
            ///////////////////////////////////////////////
            if (DebugFlags.isEnabled(DebugFlags.DEBUG_MEM)) {
                System.out.println(pauseThreshold + "," + restartThreshold + " Free:" + numberOfBytes + " Total:" + totalBytes +
                                   " Percent:" + percent);
            }
            // The GC is requested only once per pause, not on every call while memory stays low.
            if (gcRequested == false) {
                if (DebugFlags.isEnabled(DebugFlags.DEBUG_MEM)) {
                    System.out.println("-> Calling System.gc()");
                }
                System.gc();
                gcRequested = true;
            }
            return false;
        } else {
            ////////////////////////////////////////////////////////////
            // At or above the pause threshold
            ////////////////////////////////////////////////////////////
            // check to see if already paused
            if (gcRequested) {
                // Restart threshold still not reached?
                if (percent < restartThreshold) {
                    return false;
                } else {
                    // Restart threshold reached
                    if (DebugFlags.isEnabled(DebugFlags.DEBUG_MEM)) {
                        System.out.println(pauseThreshold + "," + restartThreshold + " Free:" + numberOfBytes + " Total:" +
                                           totalBytes + " Percent:" + percent);
                    }
                }
            }
            gcRequested = false;
            return true;
        }

    }

    // Checks in all the companies, if there is one active return true;
    public static boolean anyActiveCompany() {
        // Requires companies to be loaded; true as soon as one active company is found.
        int count = companies.size();
        for (int i = 0; i < count; i++) {
            Company cc = (Company)companies.elementAt(i);
            if (cc.isActive()) {
                return true;
            }
        }
        return false;
    }

    public static RemoteInterchangeServer getServer() {
        return server;
    }


    public static void loadMemorySettings() {

        try {

            // Reads vm.properties from the current working directory and adds a separator only if
            // the path lacks one.
            String myPath = System.getProperties().getProperty("user.dir");

            if (!myPath.endsWith(Toolbox.getServerFileSeparator())) myPath += Toolbox.getServerFileSeparator();

            String fullPath = myPath + SETTINGS_FILE;
            FileInputStream fin = new FileInputStream(fullPath);
            Properties prop = new Properties();
            try {
                prop.load(fin);
            } finally {
                // The stream is closed even when load throws; the outer catch then leaves every
                // value unchanged.
                fin.close();
            }

            try {
                // Each key is parsed on its own, so a missing key (whose null fails in the Double
                // constructor) or an unparsable one keeps that value and does not stop the others.
                pauseThreshold = new Double(prop.getProperty(PAUSE_KEY)).doubleValue();
            } catch (Exception e) {
                Toolbox.printStackTraceIfDebugMode(e);
            }

            try {
                restartThreshold = new Double(prop.getProperty(RESTART_KEY)).doubleValue();
            } catch (Exception e) {
                Toolbox.printStackTraceIfDebugMode(e);
            }

            try {
                docInitialPct = new Double(prop.getProperty(DOC_INITIAL_KEY)).doubleValue();
            } catch (Exception e) {
                Toolbox.printStackTraceIfDebugMode(e);
            }

            try {
                docIncrementPct = new Double(prop.getProperty(DOC_INCREMENT_KEY)).doubleValue();
            } catch (Exception e) {
                Toolbox.printStackTraceIfDebugMode(e);
            }

        } catch (Exception outerE) {
            Toolbox.printStackTraceIfDebugMode(outerE);
        }
    }


    /**
     * Plain accessors for private settings; values are stored as given, with no validation.
     */
    public static String getClientId() {
        return clientId;
    }

    public static void setClientId(String s) {
        clientId = s;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String s) {
        userName = s;
    }

    public static String getTopic() {
        return topic;
    }

    public static void setTopic(String s) {
        topic = s;
    }

    public static int getSubscription() {
        return subscription;
    }

    public static void setSubscription(int i) {
        subscription = i;
    }

    public static String getServerName() {
        return serverName;
    }

    public static void setServerName(String s) {
        serverName = s;
    }

    public static int getDebugLevel() {
        return debugLevel;
    }

    public static void setDebugLevel(int i) {
        debugLevel = i;
    }

    public static String getStateFile() {
        return stateFile;
    }

    public static void setStateFile(String s) {
        stateFile = s;
    }

    public static String getConfigFile() {
        return configFile;
    }

    public static void setConfigFile(String s) {
        configFile = s;
    }

}
