package com.elronor.businessprotocol.ebxml.cpa.filesystem;

import com.elronor.businessprotocol.ebxml.cpa.CpaHandlerException;
import com.elronor.businessprotocol.ebxml.cpa.ICpaHandler;
import com.elronor.businessprotocol.ebxml.cpa.document.CpaDocument;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Resolves CPAs through a registry file named by the CPA_REGISTRY property. setProperties loads
 * the entries once, and lookups by CPA id or by party pair scan that list. With caching on, each
 * CPA is parsed when the registry loads; otherwise only its location is kept and it is opened on
 * every request.
 */
public class CpaHandlerImpl implements ICpaHandler
{
   //Keys into the Hashtable of properties.
   public static final String CPA_REGISTRY         = "CpaRegistry";
   /**
    * Only the text "true", in any case, turns caching on. Any other value, or no value, leaves the
    * current setting as it is.
    */
   public static final String CACHE_CPA_ENTRIES    = "CacheCpaEntries";
   /**
    * Read with Boolean.valueOf, so "TRUE" gives true while "yes" or "1" gives false.
    */
   public static final String VALIDATE_CPA         = "validateCpa";

   //The properties passed into the CPA handler.
   protected Hashtable _properties = null;

   /**
    * Holds CpaEntry objects in registry order. It stays null until setProperties loads a registry,
    * and every lookup throws CpaHandlerException while it is null.
    */
   protected List _cpaEntries = null;

   //Whether or not to cache the CPA documents on disk read.
   protected boolean _cacheCpaEntries = false;

   //Whether or not to validate CPAs against our template/schema.
   protected boolean _validate = false;

   /**
    * Retrieves the properties for this CPA handler.
    *
    * @return  A hashtable containing the required properties for
    *          making an implementation of this class work.
    */
   public Hashtable getProperties()
   {
      return _properties;
   }

   /**
    * Sets the properties for this CPA handler.
    *
    * @param   properties
    *          A hashtable of properties needed by this class to
    *          properly initialize it.
    *
    * @throws  CpaHandlerException
    *          If there is a problem with the passed-in properties.
    */
   public void setProperties(Hashtable properties) throws CpaHandlerException
   {
      if(properties == null)
         throw new IllegalArgumentException("properties cannot be null");

      // Stored before the registry check, so getProperties returns these even when this method
      // then throws.
      _properties = properties;

      //Open CPA registry and load it into memory.
      String registry = (String)_properties.get(CPA_REGISTRY);

      if(registry != null && registry.length() > 0)
      {
         //Check to see if we want to cache the CPA files.  This
         //flag is used in getCpaDocument() and while parsing the registry.
         String cacheValue    = (String)_properties.get(CACHE_CPA_ENTRIES);
         String validateValue = (String)_properties.get(VALIDATE_CPA);

         if(cacheValue != null)
         {
            if(cacheValue.equalsIgnoreCase("true") == true)
               _cacheCpaEntries = true;
         }

         if(validateValue != null)
         {
            _validate = Boolean.valueOf(validateValue).booleanValue();
         }

         // Both flags must be set before this call. The registry handler reads _cacheCpaEntries
         // and _validate from this object while it parses, and uses them to decide per CPA whether
         // to parse the document now or keep its location.
         _cpaEntries = getCpaEntries(registry);
      }
      else
      {
         throw new CpaHandlerException(
            "Required property: " + CPA_REGISTRY + " = " + registry);
      }
   }

   /**
    * This method will read the CPA given a CPA id from alternate location
    * which can be determined by the implementer of this interface.
    *
    * @param   cpaId
    *          The id of this CPA.
    *
    * @return  An input stream to the CPA document.
    *
    * @throws  CpaHandlerException
    *          Thrown if there is a transient CPA error.
    */
   public InputStream getCpa(String cpaId) throws CpaHandlerException
   {
      CpaDocument cpa = null;

      try
      {
         // Returns null when no entry has this id or when its location is empty. The caller owns
         // the returned stream and must close it.
         return lookupCpaDocument(cpaId);
      }
      catch(CpaHandlerException ce)
      {
         throw ce;
      }
      catch(Exception e)
      {
         // Covers IOException from opening the location, including MalformedURLException for a
         // location that is not a URL.
         throw new CpaHandlerException("Error getting CPA InputStream", e);
      }
   }

   /**
    * This method will read the CPA given a sender and receiver id from
    * an alternate location which can be determined by the implementer of
    * this interface.
    *
    * @param   fromPartyId
    *          The sender party id.
    *
    * @param   toPartyId
    *          The receiver party id.
    *
    * @return  An input stream to the CPA document.
    *
    * @throws  CpaHandlerException
    *          Thrown if there is a transient CPA error.
    */
   public InputStream getCpa(String fromPartyId, String toPartyId)
      throws CpaHandlerException
   {
      CpaDocument cpa = null;

      try
      {
         // The pair matches in either direction; see lookupCpaEntry(String, String).
         return lookupCpaDocument(fromPartyId, toPartyId);
      }
      catch(CpaHandlerException ce)
      {
         throw ce;
      }
      catch(Exception e)
      {
         throw new CpaHandlerException("Error getting CPA InputStream", e);
      }
   }

   /**
    * This method will read the CPA given a CPA id from alternate location
    * which can be determined by the implementer of this interface.  It will
    * return an object that knows this information and can abstract it away in
    * an easy-to-use object (through accessor methods).
    *
    * @param   cpaId
    *          The id of this CPA.
    *
    * @return  A CPA object that will enable the developer to access CPA data.
    *
    * @throws  CpaHandlerException
    */
   public CpaDocument getCpaDocument(String cpaId) throws CpaHandlerException
   {
      CpaDocument cpaDoc = null;

      /*
       * If we are caching our CPA files, the lookupCachedCpaDocument()
       * method will return the CPA document that was parsed when the
       * registry was loaded.
       */
      try
      {
         // Cached mode never opens the location again, so documents reflect the files as they were
         // when the registry loaded.
         if(_cacheCpaEntries == true)
         {
            cpaDoc = lookupCachedCpaDocument(cpaId);
         }
         else
         {
            InputStream is = lookupCpaDocument(cpaId);

            if(is != null)
            {
               cpaDoc = new CpaDocument(is, _validate);
            }
         }

         return cpaDoc;
      }
      catch(CpaHandlerException ce)
      {
         throw ce;
      }
      catch(Exception e)
      {
         throw new CpaHandlerException("Error getting CPA document");
      }
   }

   /**
    * This method will read the CPA given a sender and receiver id
    * from alternate location which can be determined by the implementer of
    * this interface.  It will return an object that knows this information
    * and can abstract it away in an easy-to-use object (through accessor
    * methods).
    *
    * @param   fromPartyId
    *          The sender party id.
    *
    * @param   toPartyId
    *          The receiver party id.
    *
    * @return  A CPA object that will enable the developer to access CPA data.
    *
    * @throws  CpaHandlerException
    */
   public CpaDocument getCpaDocument(String fromPartyId, String toPartyId)
      throws CpaHandlerException
   {
      CpaDocument cpaDoc = null;

      /*
       * If we are caching our CPA files, the lookupCachedCpaDocument()
       * method will return the CPA document that was parsed when the
       * registry was loaded.
       */
      try
      {
         if(_cacheCpaEntries == true)
         {
            cpaDoc = lookupCachedCpaDocument(fromPartyId, toPartyId);
         }
         else
         {
            InputStream is = lookupCpaDocument(fromPartyId, toPartyId);

            if(is != null)
            {
               cpaDoc = new CpaDocument(is, _validate);
            }
         }

         return cpaDoc;
      }
      catch(CpaHandlerException ce)
      {
         throw ce;
      }
      catch(Exception e)
      {
         throw new CpaHandlerException(
            "Error getting CPA document for sender: " + fromPartyId +
            " and receiver: " + toPartyId, e);
      }
   }

   /**
    * This method loads the CPA registry and returns a list of CPA
    * entries, one for each CPA in the registry.
    *
    * @param   registry
    *          The location of the registry file.
    *
    * @return  A list of CPA entry objects that represent all the CPAs
    *          located in the registry file.
    *
    * @throws  CpaHandlerException
    */
   protected List getCpaEntries(String registry) throws CpaHandlerException
   {
      XMLReader reader  = null;
      InputSource is    = null;
      List cpaEntries   = null;

      try
      {
         /*
          * Only want to use Xerces if we have trouble with the one
          * the user has defined.
          */
         try
         {
            // The default SAX2 reader comes from the org.xml.sax.driver system property or the
            // platform. Xerces is tried only if creating that reader fails.
            reader = XMLReaderFactory.createXMLReader();
         }
         catch(SAXException se)
         {
            reader = XMLReaderFactory.createXMLReader(
               "org.apache.xerces.parsers.SAXParser");
         }

         //Do not resolve external entities in the registry file.
         try
         {
            // If the parser rejects either feature, parsing still goes ahead with the parser's own
            // entity handling.
            reader.setFeature(
               "http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature(
               "http://xml.org/sax/features/external-parameter-entities", false);
         }
         catch(SAXException se)
         {
            //The parser does not support these features.
         }

         //Our squirreled CPA Registry parser.
         CpaRegistryHandler cprment = new CpaRegistryHandler(this);
         reader.setContentHandler(cprment);

         //Find the registry passed in as a string, either a URL or a file path.
         try
         {
            // A string with a URL scheme, such as file:/data/registry.xml, is opened as a URL.
            // Anything else, such as /data/registry.xml, fails URL parsing and is opened as a file
            // path.
            URL registryUrl = new URL(registry);
            is = new InputSource(registryUrl.openStream());
         }
         catch(MalformedURLException e)
         {
            File registryFile = new File(registry);
            is = new InputSource(new BufferedInputStream(
               new FileInputStream(registryFile)));
         }

         reader.parse(is);

         //This List holds a CpaEntry object for each CPA in our registry.
         cpaEntries = cprment.getCpaEntries();
      }
      catch(Exception e)
      {
         // Any failure aborts the whole load, including one CPA document failing to parse in
         // cached mode, and no partial list is kept.
         throw new CpaHandlerException("Error parsing CpaRegistry XML file", e);
      }

      return cpaEntries;
   }

   /**
    * Unlike the registry, a CPA location must be a URL, so a plain file path raises
    * MalformedURLException. A null or empty location returns null instead of an error.
    */
   protected InputStream loadCpaDocument(String cpaLocation) throws IOException
   {
      InputStream is = null;
      URL cpaUrl     = null;

      if(cpaLocation == null || cpaLocation.length() == 0)
         return is;

      cpaUrl = new URL(cpaLocation);
      is = cpaUrl.openStream();

      return is;
   }

   protected InputStream lookupCpaDocument(String cpaId)
      throws CpaHandlerException, IOException
   {
      if(cpaId == null)
         throw new IllegalArgumentException("cpaId cannot be null");

      if(_cpaEntries == null)
         throw new CpaHandlerException("List of CPA entries is null");

      InputStream      is      = null;
      String            cpaFilename    = null;
      CpaEntry          cpaEntry       = null;

      CpaEntry entry = lookupCpaEntry(cpaId);

      if(entry != null)
         cpaFilename = entry._cpaFilename;

      if(cpaFilename != null)
         is = loadCpaDocument(cpaFilename);

      return is;
   }

   protected InputStream lookupCpaDocument(String fromPartyId, String toPartyId)
      throws CpaHandlerException, IOException
   {
      if(fromPartyId == null)
         throw new IllegalArgumentException("fromPartyId cannot be null");

      if(toPartyId == null)
         throw new IllegalArgumentException("toPartyId cannot be null");

      if(_cpaEntries == null)
         throw new CpaHandlerException("List of CPA entries is null");

      InputStream is          = null;
      String cpaFilename      = null;
      CpaEntry cpaEntry       = null;

      CpaEntry entry = lookupCpaEntry(fromPartyId, toPartyId);

      if(entry != null)
         cpaFilename = entry._cpaFilename;

      if(cpaFilename != null)
         is = loadCpaDocument(cpaFilename);

      return is;
   }

   /**
    * Returns the document parsed at registry load, or null if no entry matches. Entries built in
    * uncached mode hold no document, so this also returns null for them.
    */
   protected CpaDocument lookupCachedCpaDocument(String cpaId)
      throws CpaHandlerException, IOException
   {
      if(cpaId == null)
         throw new IllegalArgumentException("cpaId cannot be null");

      if(_cpaEntries == null)
         throw new CpaHandlerException("List of CPA entries is null");

      CpaDocument cpa   = null;
      CpaEntry entry    = null;

      entry = lookupCpaEntry(cpaId);

      if(entry != null)
         cpa = entry._cpaDocument;

      return cpa;
   }

   protected CpaDocument lookupCachedCpaDocument(String fromPartyId,
                                                 String toPartyId)
      throws CpaHandlerException, IOException
   {
      if(fromPartyId == null)
         throw new IllegalArgumentException("fromPartyId cannot be null");

      if(toPartyId == null)
         throw new IllegalArgumentException("toPartyId cannot be null");

      if(_cpaEntries == null)
         throw new CpaHandlerException("List of CPA entries is null");

      CpaDocument cpa   = null;
      CpaEntry entry    = null;

      entry = lookupCpaEntry(fromPartyId, toPartyId);

      if(entry != null)
         cpa = entry._cpaDocument;

      return cpa;
   }

   /**
    * Linear scan in which the first entry in registry order wins when ids repeat. Returns null
    * when nothing matches, and cpaId must not be null.
    */
   protected CpaEntry lookupCpaEntry(String cpaId)
   {
      CpaEntry entry = null;
      int numCpas = _cpaEntries.size();

      for(int i=0; i < numCpas; i++)
      {
         entry = (CpaEntry)_cpaEntries.get(i);
         // Entries whose cpaid attribute was absent hold null and never match.
         if(cpaId.equals(entry._cpaId))
            break;

         entry = null;
      }

      return entry;
   }

   /**
    * Matching ignores direction, so a request from A to B also finds an entry registered from B to
    * A. The first match in registry order wins.
    */
   protected CpaEntry lookupCpaEntry(String fromPartyId, String toPartyId)
   {
      CpaEntry entry = null;
      int numCpas = _cpaEntries.size();

      for(int i=0; i < numCpas; i++)
      {
         entry = (CpaEntry)_cpaEntries.get(i);
         if((fromPartyId.equals(entry._fromPartyId) &&
            toPartyId.equals(entry._toPartyId)) ||
            (fromPartyId.equals(entry._toPartyId) &&
            toPartyId.equals(entry._fromPartyId)))
         break;

         // Cleared so that running off the end returns null instead of the last entry checked.
         entry = null;
      }

      return entry;
   }

}
