package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMUtil;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.cybervan.api.CompanyId;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.RemoteInterchangeServer;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.cybervan.util.Statistics;
import com.elronor.schedule.TaskScheduler;

import java.io.FileInputStream;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * This class contains a number of static data members which are the main lookup objects of the
 * controller: the <code>companies</code>, <code>partners</code> and <code>channels</code> Vectors,
 * together with the memory and database connection checks.
 */
public class CompanyRegistry implements ControllerConstants2, ControllerConstants
{

   /**
    * Every field here is static and shared by all threads. Only the active-task counter and the
    * memory and connection check run under the class lock.
    */
   public static CyberVanController controller;
   public static String fileSeparator = System.getProperty("file.separator");
   public static String serverName;
   public static String domainName;
   public static SimpleDateFormat dateFormat = new SimpleDateFormat(ORMLib.getText("cyc_id_1_436"));
   public static int pollCount;
   public static long lastCheckTime = 0L;
   public static int memoryCheckLevel = 1;
   public static String dataDir;
   public static String configDir;
   public static String workDir;
   public static String logDir;
   public static com.elronor.schedule.TaskScheduler scheduler;
   public static Vector partners = null;
   public static Vector companies = null;
   public static Company currentCompany = null;
   public static Vector channels = null;
   public static boolean enabled = false;
   public static String serverVersion;
   public static String hostName;
   public static String userName;
   public static String serverUrl;
   public static int activeCount;
   public static double docInitialMemoryPct = 0.25;
   public static double docIncrementMemoryPct = 0.1;
   public static int retryCount;
   public static boolean debugEnabled = true;
   public static int traceMode;
   public static int threadLimit;
   public static boolean paused;
   public static int queueSize;
   private static int activeTasks;
   private static int maxTasks;
   public static long lastGcTime;
   public static Runtime runtime;
   public static String logPath;
   public static String tempDir;
   private static String lastSource;
   private static String lastError;
   private static String lastMessage;
   private static int lastStatus;

   private static boolean initialized = false;
   private static Hashtable cache;

   public static String propertiesFile = "vm.properties";
   public static String pauseThresholdKey = "PauseThreshold";
   public static String restartThresholdKey = "RestartThreshold";
   public static String docInitialMemoryPctKey = "DocInitialMemoryPct";
   public static String docIncrementMemoryPctKey = "DocIncrementMemoryPct";
   /**
    * A value of -1 marks the thresholds as not loaded yet. The first memory check installs the
    * defaults and then reads the properties file.
    */
   private static double pauseThreshold = -1.0D;
   private static double restartThreshold = -1.0D;
   private static double defaultPauseThreshold = 0.1D;
   private static double defaultRestartThreshold = 0.2D;
   /**
    * Starts true so that the first call to hasActivePartner scans the partner list.
    */
   private static boolean needsRecheck = true;
   private static boolean hasActiveCompany = false;
   private static boolean memoryPaused;
   private static boolean skipLookup;
   private static final int initialListSize = 50;
   private static final int maxListSize = 50;
   /**
    * Zero makes the first memory check also test the database connection.
    */
   private static long nextConnectionTestTime = 0L;

   public CompanyRegistry()
   {
   }

   /**
    * This method is responsible for locating a Company object in the companies Vector that
    * has an EDI ID which matches the one supplied to this method.
    */
   public static Company findByEdiId(String ediId)
   {
      // The match is on the whole EDI ID and is case-sensitive. The first company in list order
      // wins. The companies list must be populated before any lookup.
      Company comp;
      Enumeration e = companies.elements();

      while (e.hasMoreElements())
      {
         comp = (Company)e.nextElement();
         if (comp.getId().equals(ediId))
         {
            return comp;
         }
      }

      int size = companies.size();
      for (int i = 0; i < size; i++)
      {

      }
      return null;
   }

   /**
    * This method is responsible for locating a Company object in the companies Vector where
    * the EDI ID was stored without the qualifier.  The String id parameter will be used as
    * the comparison key with the qualifier removed from the beginning of the EDI ID.
    *
    * @param id
    *            The EDI ID without its qualifier.
    *
    * @return A Company object or null if none could be found.
    */
   public static Company findByIdWithoutQualifier(String id)
   {
      Company cmp = null;
      int sz = companies.size();
      for (int i = 0; i < sz; i++)
      {
         // Every EDI ID must have at least two characters, or substring(2) throws. For example,
         // "01123456789" is compared as "123456789".
         Company comp = (Company)companies.elementAt(i);
         // the first two characters of the EDI ID are the qualifier
         if (comp.getId().substring(2).equals(id))
         {
            cmp = comp;
            break;
         }
      }

      return cmp;
   }

   /**
    * Given the identifiers defined in the provided CompanyId object, this method
    * tries to find the corresponding company in the local registry.
    *
    * @param target
    *            The CompanyId defining the local company of interest.
    *
    * @return A Company object from the companies Vector or null if none could be found.
    */
   public static Company findCompany(CompanyId target)
   {
      // The full EDI ID is tried before the unqualified form. A null in either one just skips that
      // step.
      Company comp = null;
      String id = target.getIdWithoutQualifier();
      String eid = target.getId();
      if (eid != null)
      {
         comp = findByEdiId(eid);
      }

      if ((comp == null) && (id != null))
      {
         comp = findByIdWithoutQualifier(id);
      }

      // On a match, the caller's CompanyId is overwritten with the registry's EDI ID, formatted ID
      // and name, so later code sees the registered values instead of the incoming ones.
      if (comp != null)
      {
         target.setEDIId(comp.getId());
         target.setId(DocumentUtils.stripPrefix(comp.getId()));
         target.setName(comp.getName());
      }

      return comp;
   }

   /**
    * Returns the first Company of the companies Vector.
    *
    * @return A Company object or null if there is none.
    */
   public static Company getFirstCompany()
   {
      if (companies != null && companies.size() > 0)
      {
         return (Company)companies.elementAt(0);
      }

      return null;
   }

   /**
    * Locate a company by name.  This is a non-partial search match.
    */
   public static Company findCompanyExact(String name)
   {
      return findCompanyByDisplayName(name, true);
   }

   /**
    * Locate a company by name.
    */
   public static Company findCompanyByDisplayName(String name, boolean exactMatchRequired)
   {
      // Null or empty names never match.
      if (name == null || name.equals(""))
      {
         return null;
      }

      String upperName = name.toUpperCase(ORMUtil.getLocale());
      int size = companies.size();
      Company comp = null;
      for (int i = 0; i < size; i++)
      {
         comp = (Company)companies.elementAt(i);

         if (comp == null || comp.getDisplayName() == null)
         {
            continue;
         }

         String compName = comp.getDisplayName().toUpperCase();

         if (upperName.equals(compName))
         {
            return comp;
         }

         // Partial mode looks for the company's display name inside the query, not the reverse:
         // "ACME CORP EAST" matches a company named "Acme Corp". Companies are checked in list
         // order, so an earlier partial hit wins over a later exact one.
         if (exactMatchRequired == false)
         {
            if (upperName.indexOf(compName) != -1)
            {
               return comp;
            }
         }
      }
      return null;
   }

   /**
    * Tries these in order: sender ID, receiver ID, exact display-name match on the email,
    * certificate hash, any wildcard partner, then substring match on the email. The wildcard step
    * comes before the substring step, so while any partner carries the wildcard, the substring
    * step is never reached.
    */
   public static Partner findPartnerForCertificate(String ediSenderId,
                                                   String ediReceiverId, String email,
                                                   com.elronor.crossworks.x509.CrossworksCertificate cert)
   {
      Partner comp = null;

      comp = CompanyRegistry.findPartnerById(ediSenderId);
      if (comp != null)
      {
         return comp;
      }
      else
      {
         comp = CompanyRegistry.findPartnerById(ediReceiverId);
         if (comp != null)
         {
            return comp;
         }
      }

      comp = CompanyRegistry.findPartnerByCodeOrSubstring(email, true);
      if (comp != null)
      {
         return comp;
      }

      // matching based on certificate hash:
      if (cert != null)
      {
         // The encoded certificate is turned into text because the partner lookup compares hash
         // strings.
         try
         {
            String certHash = ByteUtil.bytesToHex(cert.getEncoded());
            comp = CompanyRegistry.findPartnerByCertificate(certHash);
            if (comp != null)
            {
               return comp;
            }
         }
         catch (java.security.cert.CertificateEncodingException e)
         {
            Toolbox.printStackTraceIfDebugMode(e);
         }
      }

      comp = findWildcardPartner();
      if (comp != null)
      {
         return comp;
      }

      comp = CompanyRegistry.findPartnerByCodeOrSubstring(email, false);
      if (comp != null)
      {
         return comp;
      }

      return null;
   }

    /**
     * Find a trading partner that has the wildcard character in its document list.
     */
    private static Partner findWildcardPartner() 
    {
        if (partners == null) 
        {
            return null;
        }
        Partner ret = null;
        // The wildcard value comes from the resource bundle. The first partner in list order that
        // lists it is returned.
        String wildcardName = EventConstants.resBundle.getObject("SECONDARY_ID_WILDCARD_CHAR").toString();
        int psize = partners.size();
        for (int i = 0; i < psize; i++) 
        {
            Partner p = (Partner) partners.elementAt(i);
            Vector docs = p.getDocumentList();
            int dsize = docs.size();
            for (int j = 0; j < dsize; j++) 
            {
                String type = (String) docs.elementAt(j);
                if (type.equals(wildcardName)) 
                {
                    //not a typical match, we have a wildcard:
                    return p;
                }
            }
        }
        return ret;
    }

   /**
    * Given a specific company id, find a registered partner that is associated with that
    * id.  The company id can be the partner's 'edi id' or one of the entries of its
    * document list.
    */
   private static Partner findPartnerById(String id)
   {
      // Null or empty IDs never match. The ID must equal the partner's EDI ID or a document-list
      // entry exactly, with case. Wildcard entries get no special treatment here.
      if ((id == null) || (id.length() == 0))
      {
         return null;
      }

      Partner comp = null;
      if (partners != null)
      {
         int listSize = partners.size();
         for (int i = 0; i < listSize; i++)
         {
            comp = (Partner)partners.elementAt(i);
            if (id.equals(comp.getId()))
            {
               return comp;
            }

            Vector docs = comp.getDocumentList();
            int dsize = docs.size();
            for (int j = 0; j < dsize; j++)
            {
               String type = (String)docs.elementAt(j);
               if (id.equals(type))
               {
                  return comp;
               }
            }
         }
      }
      return null;
   }

   /** 
    * Attempt to find a registered partner from a given partner id.  It could be attached to
    * the 'partner id', or to the document list of a partner. 
    */
   public static Partner findPartnerByAnyId(String id) 
   {    
      // Only null is rejected. An empty ID still goes through the scan and the code lookup.
      if (id == null) 
      {
         return null;
      }
      
      // Holds the last partner in list order whose document list has the wildcard.
      // findWildcardPartner takes the first one instead.
      Partner wildcardPartner = null;

      //search for a match everywhere:
      if (partners != null) 
      {
         int listSize = partners.size();
         for (int i = 0; i < listSize; i++) 
         {
            Partner component = (Partner) partners.elementAt(i);       
            if (id.equals(component.getId())) 
            {
               return component;
            }
            Vector docs = component.getDocumentList();
            int dsize = docs.size();
            //do an exact match first:
            for (int j = 0; j < dsize; j++) 
            {
               String type = (String) docs.elementAt(j);               
               if (id.equals(type)) 
               {
                  return component;
               }
               if (type.equals(EventConstants.resBundle.getObject("SECONDARY_ID_WILDCARD_CHAR").toString())) 
               {
                  wildcardPartner = component;
               }           
            }
         }
      }
      //now match the id against the partner codes:
      Partner tp = findPartnerByCode(id);
      // An exact, case-insensitive display-name match outranks the wildcard, but it does not
      // outrank an EDI ID or document-list match.
      if (tp != null) 
      {
          return tp;
      }
      //otherwise fall back to the wildcard partner, if any:
      return wildcardPartner;
   }
        
   /** 
    * Finds a Partner based on a String[] of tradingpartner ids. The List will be based on the order that
    * the candidates are passed:
    */
   public static Vector findPartners(String[] candidates) 
   {
      // Never returns null. IDs that resolve to nothing are dropped, so positions in the result do
      // not line up with the candidates. Two IDs naming the same partner add it twice.
      Vector v = new Vector();
      if (candidates != null ) 
      {
         for (int i = 0; i < candidates.length; i++) 
         {
            Partner p = findPartnerByAnyId(candidates[i]);
            if (p != null) 
            {
               v.add(p);
            }
         }
         return v;
      } 
      else 
      {
         return v;
      }
   }
   
   public static boolean isKnownPartner(Partner p) 
   {
      if (p == null) 
      {
         return false;
      }
      // The lookup uses the partner's EDI ID through findPartnerByAnyId. So when any partner
      // carries the wildcard, every partner with a non-null EDI ID counts as known.
      Partner p2 = findPartnerByAnyId(p.getId());
      if (p2 != null) 
      {
         return true;
      }
      return false;
   }
    
   /**
    * This method is responsible for marking whether or not the partner list has been changed.  It will
    * set a flag that causes the system to rescan the partner list to see if any have been marked for
    * direct delivery.
    */
   public static void markRecheckNeeded()
   {
      needsRecheck = true;
   }

   /**
    * This method is responsible for replying whether or not one or more partners in the partner
    * list are marked for direct delivery.
    *
    * @return A boolean reply true if at least one direct delivery partner exists or false if not.
    */
   public static boolean hasActivePartner()
   {
      Partner comp;

      // The scan runs whenever needsRecheck is set. With no partner list the answer is false.
      if (needsRecheck)
      {
         hasActiveCompany = false;
         if (partners == null)
         {
            return hasActiveCompany;
         }

         int size = partners.size();

         for (int i = 0; i < size; i++)
         {
            comp = (Partner)partners.elementAt(i);
            if (comp.isDirectDelivery() == false)
            {
               continue;
            }

            hasActiveCompany = true;
            break;
         }
      }

      return hasActiveCompany;
   }

   public static void setSkipLookup(boolean skip)
   {
      skipLookup = skip;
   }

   /**
    * Looks up a partner by an id without its qualifier.  When the 'skip lookup' flag is set,
    * no lookup is done and null is returned.
    *
    * @param id
    *            The EDI ID without its qualifier.
    *
    * @return A Partner object or null if none could be found.
    */
   private static Partner findPartnerUnlessSkipped(String id)
   {
      if (skipLookup)
      {
         return null;
      }
      // The unqualified ID is first mapped by suffix to a full EDI ID or document entry. When
      // nothing matches, the null result makes findPartnerByAnyId return null.
      return (findPartnerByAnyId(CompanyRegistry.findPartnerIdBySuffix(id)));
   }

   /**
    * This method is responsible for locating a Partner object in the partners Vector where
    * the Partner Name find matches the supplied value.
    *
    * @param name
    *            The name that should match the query.
    *
    * @return A Partner object or null if none could be found.
    */
   public static Partner findPartnerByName(String name)
   {
      // Compares getName exactly and with case. The code lookups instead use the display name and
      // ignore case.
      if (name == null)
      {
         return null;
      }
      int sz = partners.size();
      for (int i = 0; i < sz; i++)
      {
         if (((Partner)partners.elementAt(i)).getName().equals(name))
         {
            return (Partner)partners.elementAt(i);
         }
      }
      return null;
   }

   /**
    * This method will return a partner whose code identically matches the 'code'
    * you supplied.
    *
    * @param code
    *            The code that should match the query.
    *
    * @return A Partner object or null if none could be found.
    */
   public static Partner findPartnerByCode(String code)
   {
      return findPartnerByCodeOrSubstring(code, true);
   }


   /**
    * This method is responsible for locating a Partner object in the partners Vector where
    * the Partner Code find matches the supplied value.
    *
    * @param code
    *            The code that should match the query.
    *
    * @param matchExactly
    *            If true a partner code must identically match the input. If
    *            false we 'find' by substring.
    *
    * @return A Partner object or null if none could be found.
    */
   public static Partner findPartnerByCodeOrSubstring(String code, boolean matchExactly)
   {
      // Null or empty codes never match.
      if ((code == null) || (code.equals("")))
      {
         return null;
      }

      String upperCode = code.toUpperCase(ORMUtil.getLocale());
      int size = partners.size();
      Partner part = null;

      for (int i = 0; i < size; i++)
      {
         part = (Partner)partners.elementAt(i);
         if (part == null || part.getDisplayName() == null)
         {
            continue;
         }
         // "Code" here is compared with each partner's display name.
         String partId = part.getDisplayName().toUpperCase();

         // Empty display names must be skipped. In substring mode indexOf("") returns 0, so one
         // partner with an empty name would match every query.
         if (partId.length() == 0)
         {
            continue;
         }

         if (upperCode.equals(partId))
         {
            return part;
         }

         if (matchExactly == false)
         {
            if (upperCode.indexOf(partId) != -1)
            {
               return part;
            }
         }
      }
      return null;
   }

   /**
    * This method is responsible for obtaining a reference to a Partner object from the system.
    * It will take a certificate hash and compare it to all of the certificate hashes maintained
    * by all of the Partner objects in the partners Vector.  Once matched, the Partner whose
    * certificate hash figures in the match will be returned.
    *
    * @param certificateHash
    *            The hash that will be used to match against the certificates that are "known" by
    *            the system.
    *
    * @return A reference to a Partner if the certificate matches one that is registered in one
    *         of the Partner objects contained within the partners Vector
    *         or null if none matched.
    */
   public static Partner findPartnerByCertificate(String certificateHash)
   {
      int size = partners.size();
      Partner comp = null;

      for (int i = 0; i < size; i++)
      {
         comp = (Partner)partners.elementAt(i);
         // A not-yet-valid or expired certificate on one partner is only printed in debug mode,
         // and the scan goes on to the next partner.
         try
         {
            if (comp.matchesCertificate(certificateHash) == true)
            {
               return comp;
            }
         }
         catch (CertificateNotYetValidException e)
         {
            Toolbox.printStackTraceIfDebugMode(e);
         }
         catch (CertificateExpiredException e)
         {
            Toolbox.printStackTraceIfDebugMode(e);
         }
      }
      return null;
   }

   /**
    * This method is responsible for locating a Partner object in the partners Vector where the
    * value of the given attribute matches the supplied value.
    *
    * @param code
    *            The code that should match the query.
    * @param key
    *            The attribute to compare.
    *
    * @return A Partner object or null if none could be found.
    */
   public static Partner findPartnerByAttribute(String code, String key)
   {
      if ((code == null) || (code.length() == 0))
      {
         return null;
      }

      String upperCode = code.toUpperCase(ORMUtil.getLocale());

      int size = partners.size();

      for (int i = 0; i < size; i++)
      {
         Partner part = (Partner)partners.elementAt(i);
         String contextCode = part.getTransportUrlFor(key);

         // Partners without the attribute are skipped. The comparison ignores case.
         if (contextCode != null && contextCode.toUpperCase().equals(upperCode))
         {
            return (Partner)partners.elementAt(i);
         }
      }

      return null;
   }


   /**
    * Tells whether the partner with the given id is tunneled.
    *
    * @return false if no partner is found.
    */
   public static boolean isPartnerTunneled(String id)
   {
      Partner p = findPartnerByAnyId(id);
      if (p != null) 
      {
         return p.isTunneled();
      }
      return false;
   }

   /**
    * Attempts to find a partner in the local registry of partners by the
    * ID qualifier, ID, company name, email address, and certificate hash
    * values of an incoming message.
    *
    * @return A Partner if a known match is found, otherwise null.
    */
   public static Partner findPartnerForId(CompanyId target)
   {
      // Tries these in order: full ID, unqualified ID (unless lookups are skipped), exact name,
      // email as display name, certificate hash. findPartnerByAnyId falls back to a wildcard
      // partner, so with a non-null full ID and a wildcard partner in the list, the later steps
      // are never reached.
      Partner comp = null;
      String id = target.getIdWithoutQualifier();
      String eid = target.getId();
      String role = target.getName();
      String email = target.getEmailAddress();
      String cert = target.getCertificateHash();

      if (eid != null)
      {
         comp = findPartnerByAnyId(eid);
      }

      if (comp == null && id != null)
      {
         comp = findPartnerUnlessSkipped(id);
      }

      if (comp == null && role != null)
      {
         comp = findPartnerByName(role);
      }

      if (comp == null  && email != null)
      {
         comp = findPartnerByCode(email);
      }

      if (comp == null && cert != null)
      {
         comp = findPartnerByCertificate(cert);
      }

      // As in findCompany, the caller's CompanyId is overwritten with the matched partner's
      // values.
      if (comp != null)
      {
         target.setEDIId(comp.getId());
         target.setId(DocumentUtils.stripPrefix(comp.getId()));
         target.setName(comp.getName());
      }

      return comp;
   }

   /**
    * This method is responsible for locating a ScheduledItem object in the
    * channels Vector whose source id matches the supplied value.
    *
    * @param name
    *            The source id that should match the query.
    *
    * @return A ScheduledItem object or null if none could be found.
    */
   public static Schedule findChannel(String name)
   {
      int size = channels.size();
      for (int i = 0; i < size; i++)
      {
         // The name must be non-null. Channels with a null source ID are simply skipped.
         if (name.equals(((Schedule)channels.elementAt(i)).getName()))
         {
            return (Schedule)channels.elementAt(i);
         }
      }

      return null;
   }

   /**
    * This method is responsible for locating the partner ID by comparing the suffix (everything
    * other than the qualifier) of partner IDs to the ID provided.
    * 
    * @param pid
    *          The partial ID to compare.
    * @return The full ID of the partner if found, otherwise null if not found.
    */
   private static String findPartnerIdBySuffix(String pid)
   {
      int psize = partners.size();
      for (int i = 0; i < psize; i++)
      {
         Partner p = (Partner)partners.elementAt(i);
         String pei = p.getId();
         // Every EDI ID and document entry must have at least two characters, and the first two
         // are treated as the qualifier. With pid "12345", the ID "0112345" matches.
         String pid2 = pei.substring(2);

         if (pid2.equals(pid))
         {
            return pei;
         }

         Vector docs = p.getDocumentList();
         int dsize = docs.size();
         for (int j = 0; j < dsize; j++)
         {
            String doc = (String)docs.elementAt(j);
            pid2 = doc.substring(2);
            if (pid.equals(pid2))
            {
               // Returns the document entry itself. findPartnerByAnyId then finds the partner
               // through its document list.
               return doc;
            }
         }
      }

      return null;
   }

   public static void startScheduler(CyberVanController controller, boolean forUpdates)
   {
      if (forUpdates)
      {
         // Without updates, the scheduler gets a null controller.
         scheduler = new TaskScheduler(controller);
      }
      else
      {
         scheduler = new TaskScheduler(null);
      }
      // The 003 classes schedule their tasks through ControllerState: one scheduler for both
      ControllerState.scheduler = scheduler;

      Thread th = ThreadGroupManager.newThread(4, scheduler, 5,
                                        ORMLib.getText("cyc_id_1_437"));
      th.start();
   }

   /**
    * Increment the "active tasks" counter.
    *
    * @param adding
    *            The number of tasks to add to the counter.
    */
   public static synchronized void addActiveTask(int adding)
   {
      // Callers must remove exactly what they added. There is no bound check, so the counter can
      // go negative.
      activeTasks += adding;
   }

   /**
    * Decrement the "active tasks" counter.
    *
    * @param adding
    *            The number of tasks to remove from the counter.
    */
   public static synchronized void removeActiveTask(int adding)
   {
      activeTasks -= adding;
   }

   /**
    * Verify free memory and database connection status. The DB connection is only tested
    * if a connection problem has been detected or at least 30 seconds have passed since
    * the last test.
    *
    * @return A boolean success/failure value.
    */
    public static synchronized boolean checkMemoryAndConnection(Company company)
    {
      // The lock is the class monitor, shared with the active-task counter, so one thread at a
      // time updates the pause flag and the connection timer.
      boolean retval = true;

      // Defaults are set before the file is read, so a missing file or key leaves them in place:
      // pause at 0.1, restart at 0.2.
      if (pauseThreshold == -1.0D)
      {
         pauseThreshold = defaultPauseThreshold;
         restartThreshold = defaultRestartThreshold;
         loadMemoryProperties();
      }

      // Without a Runtime, the whole check is skipped, including the database test.
      if (runtime == null)
      {
         return true;
      }

      double percentFree;
      // This is the ratio of free memory to the currently allocated heap, in KB. For example,
      // 20480 free of 102400 total gives 0.2, which is above the default pause level of 0.1.
      long free = runtime.freeMemory()/1024;
      long total = runtime.totalMemory()/1024;
      percentFree = (double)free / total;

      // Hysteresis: work pauses when free memory drops below pauseThreshold and resumes only once
      // it reaches restartThreshold. With the defaults, after pausing at 0.08, recovering to 0.15
      // still returns false; 0.2 resumes.
      if (percentFree < pauseThreshold)
      {
         if (DebugFlags.isEnabled(DebugFlags.DEBUG_MEM))
         {
            System.out.println("[debugmem] "+pauseThreshold+","+restartThreshold+" Free:" + free + " Total:" + total + " Percent:" + percentFree);
         }
         if (!memoryPaused)
         {
            if (DebugFlags.isEnabled(DebugFlags.DEBUG_MEM))
            {
               System.out.println("[debugmem] -> Calling System.gc()");
            }

            // One collection is tried, and only on entering the pause. If it frees enough, true is
            // returned without the connection test.
            System.gc();
            free = runtime.freeMemory()/1024;
            total = runtime.totalMemory()/1024;
            percentFree = (double)free/total;
            if (percentFree < pauseThreshold)
            {
               memoryPaused = true;
               // Counted once per entry into the pause, not once per refused call.
               Statistics.incrementEventCount();
            }
            else
            {
               return true;
            }
         }
         return false;
      }
      else if (memoryPaused)
      {
         if (percentFree < restartThreshold)
         {
            return false;
         }
         else
         {
            if (DebugFlags.isEnabled(DebugFlags.DEBUG_MEM))
            {
               System.out.println("[debugmem] "+pauseThreshold+","+restartThreshold+" Free:" + free + " Total:" + total + " Percent:" + percentFree);
            }
         }
      }


      // Reaching this point means memory is sufficient, so any pause is cleared.
      memoryPaused = false;

      DBConnect dbcon = Toolbox.getDbConnection();
      long currTime = System.currentTimeMillis();

      // The connection is tested when a problem has been flagged or the 30-second timer has run
      // out.
      if ((dbcon.isConnectionProblemDetecected() == true) || (currTime >= nextConnectionTestTime))
      {
          if (
                  (currTime >= nextConnectionTestTime) &&
                  (dbcon.isConnectionProblemDetecected() == false)
          )
          if (DebugFlags.isEnabled(DebugFlags.DEBUG_CONNECTION_RETRY))  
          {
              System.out.println(dateFormat.format(new Date(System.currentTimeMillis())) + " " +
                      "[debugconnectionretry] Forced (30 sec timer) test connection triggered");
          }
          if (DebugFlags.isEnabled(DebugFlags.DEBUG_CONNECTION_RETRY))
          {            
              free = runtime.freeMemory()/1024;
              total = runtime.totalMemory()/1024;
              percentFree = (double)free/total;
              System.out.println(dateFormat.format(new Date(System.currentTimeMillis())) + " " +
                      "[debugconnectionretry : before testConnection] "+pauseThreshold+","+restartThreshold+" Free:" + free + " Total:" + total + " Percent:" + percentFree);
          }
          // A failed test makes the whole check return false even when memory is fine.
          retval = dbcon.testConnection(true);
          // The timer restarts from this test, whatever its outcome.
          nextConnectionTestTime = currTime + 30000;
          if (DebugFlags.isEnabled(DebugFlags.DEBUG_CONNECTION_RETRY))
          {
              free = runtime.freeMemory()/1024;
              total = runtime.totalMemory()/1024;
              percentFree = (double)free/total;
              System.out.println(dateFormat.format(new Date(System.currentTimeMillis())) + " " +
                      "[debugconnectionretry : after testConnection] "+pauseThreshold+","+restartThreshold+" Free:" + free + " Total:" + total + " Percent:" + percentFree);
          }
      }

      return retval;
   }

   /**
    * Checks the companies list to see if any of the companies are marked
    * as active.
    *
    * @return A boolean on whether or not there are active companies
    */
   public static boolean hasConnectedCompany()
   {
      // The companies list must be populated before this is called.
      int size = companies.size();

      for (int i = 0; i < size; i++)
      {
         if (((Company)companies.elementAt(i)).isActive() == true)
         {
            return true;
         }
      }

      return false;
   }

   /**
    * Returns the controller as a RemoteInterchangeServer.
    */
   public static RemoteInterchangeServer getRemoteServer()
   {
      return CompanyRegistry.controller;
   }

   /**
    * This method is used to load the memory thresholds and document memory percentages
    * from the properties file in the working directory.
    *
    */
   public static void loadMemoryProperties()
   {
      try
      {
         // The file is read from the process working directory, not from configDir.
         Properties props = System.getProperties();
         String userDir = props.getProperty("user.dir");
         String separator = Toolbox.getServerFileSeparator();

         // The separator is added only when missing, so the working directory gives the same file
         // path with or without a trailing separator.
         if (!userDir.endsWith(separator))
         {
            userDir += separator;
         }

         String propFile =  userDir + propertiesFile;
         FileInputStream fis = new FileInputStream(propFile);
         Properties prop = new Properties();
         prop.load(fis);
         fis.close();

         // Each key is parsed on its own. A missing or malformed value throws, is printed in debug
         // mode, and leaves that field's current value. Values are not range-checked.
         try
         {
            pauseThreshold = new Double(prop.getProperty(pauseThresholdKey)).doubleValue();
         }
         catch (Exception ignore)
         {
            Toolbox.printStackTraceIfDebugMode(ignore);
         }
         try
         {
            restartThreshold = new Double(prop.getProperty(restartThresholdKey)).doubleValue();
         }
         catch (Exception ignore)
         {
            Toolbox.printStackTraceIfDebugMode(ignore);
         }
         try
         {
            docInitialMemoryPct = new Double(prop.getProperty(docInitialMemoryPctKey)).doubleValue();
         }
         catch (Exception ignore)
         {
            Toolbox.printStackTraceIfDebugMode(ignore);
         }
         try
         {
            docIncrementMemoryPct = new Double(prop.getProperty(docIncrementMemoryPctKey)).doubleValue();
         }
         catch (Exception ignore)
         {
            Toolbox.printStackTraceIfDebugMode(ignore);
         }
      }
      catch (Exception noprops)
      {
         // A missing or unreadable file keeps all current values.
         Toolbox.printStackTraceIfDebugMode(noprops);
      }
   }

   /**
    * Returns the last recorded error.
    *
    * @return The last recorded error.
    */
   public static String getLastError()
   {
      return lastError;
   }

   /**
    * This method will allows you to set the text of the last recorded error.
    *
    * @param msg
    *       The text to use as the "most recent error" text fragment.
    */
   public static void setLastError(String msg)
   {
      lastError = msg;
   }

   /**
    * Returns the last recorded status.
    *
    * @return The last recorded log status.
    */
   public static int getLastStatus()
   {
      return lastStatus;
   }

   /**
    * Records the most recent status.
    *
    * @param status
    *       The status to record.
    */
   public static void setLastStatus(int status)
   {
      lastStatus = status;
   }

   /**
    * This method will return the most recently recorded message.
    *
    * @return The most recently recorded message.
    */
   public static String getLastMessage()
   {
      return lastMessage;
   }

   /**
    * Records the most recent message.
    *
    * @param message
    *       The last recorded event message.
    */
   public static void setLastMessage(String message)
   {
      lastMessage = message;
   }

   /**
    * Returns the most recently recorded source.
    *
    * @return The last recorded source.
    */
   public static String getLastSource()
   {
      return lastSource;
   }

   /**
    * Records the most recent source.
    *
    * @param source
    *       The source to record.
    */
   public static void setLastSource(String source)
   {
      lastSource = source;
   }

}
