/*
 * Checks every content part of an application document against its XML schema, stopping at the
 * first part that fails. One SchemaValidator is built up front and reused for each part. Parts
 * with a null, empty or blank location are skipped. Framework PackagerException and IOException
 * failures are rewrapped as DocumentAccessException, while validation failures pass through as
 * ContentParseException tagged with the component.
 */
package com.elronor.rosettanet.parser;

import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentIterator;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.rosettanet.constants.ComponentConstantLookup;
import com.elronor.util.StringUtil;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Validation specifically for RosettaNet documents
 */
public class DocumentValidator 
{
   static Logger logger = Logger.getLogger(DocumentValidator.class);

   private ApplicationDocumentAdapter document;
   private SchemaValidator schemaValidator;
   
   /**
    * Construct a new DocumentValidator
    * @param doc an ApplicationDocumentAdapter instance
    * @throws SAXException
    */
   public DocumentValidator(ApplicationDocumentAdapter doc) throws SAXException
   {
      if (null == doc) {
    	   throw new IllegalArgumentException("doc cannot be null");
      }
      document = doc;
      // SchemaValidator's constructor can throw SAXException, which this constructor passes on to
      // its caller.
      schemaValidator = new SchemaValidator();
   }
   
   /**
    * Validate all of document
    * @throws ContentParseException
    */
   public void validate()
      throws ContentParseException, DocumentAccessException
   {
      try {
      	 for (ContentIterator it = document.getContents().iterator();
              it.hasNext();)
         {
            ContentAdapter c = it.next();
            if (!StringUtil.isNullEmptyOrBlank(c.getLocation())) try {
               schemaValidator.parseData(c.getVirtualData());
            }
            catch (ContentParseException e) {
               // Tags the exception with the component looked up from the part's location, so its
               // message gains that prefix before it is rethrown.
               e.setComponent(ComponentConstantLookup.lookup(c.getLocation()));
               logger.debug("Validation failed in " + c.getLocation(), e); 
               throw e;
            }
         }
      }
      catch (PackagerException ex) {
     	 throw new DocumentAccessException(ex);
      }
      catch (IOException ex) {
     	 throw new DocumentAccessException(ex);     	 
      }
   }
}
