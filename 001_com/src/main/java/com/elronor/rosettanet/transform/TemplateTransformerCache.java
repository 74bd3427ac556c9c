package com.elronor.rosettanet.transform;

import com.elronor.rosettanet.util.PipUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.transform.TransformerConfigurationException;

/**
 * Cache of TemplateTransformer objects.
 * 
 * Creating TemplateTransformer instances is a high overhead operation.  In order
 * to provide efficient re-use of these objects, this cache can be used.
 *
 * This class is implemented as a singleton.
 */
public class TemplateTransformerCache
{
   /**
    * Get the instance of the cache.
    * 
    * @return the single instance of this class
    */
   public static TemplateTransformerCache getInstance()
   {
      return instance;
   }
   
   /**
    * Get a TemplateTransformer by xsl file name. 
    * 
    * This way of getting an instance of the TemplateTransformer is more
    * efficient because the stylesheet can be cached.  Only the first time it 
    * is requested will the stylesheet be compiled.
    * 
    * @param style the file name of the stylesheet
    * @return a cached or newly created TemplateTransformer
    * @throws TransformerConfigurationException
    * @throws FileNotFoundException
    */
   public synchronized TemplateTransformer getTransformer(String style)
   	  throws TransformerConfigurationException, FileNotFoundException
   {
   	  // Synchronized so the HashMap is never updated concurrently and a stylesheet is compiled
   	  // once; compiling happens while the lock is held.
   	  TemplateTransformer xform = (TemplateTransformer) cache.get(style);
   
   	  if (xform == null) {
   	  	 PipUtil.debugLog("Creating new template transformer: " + style);
         // Loaded from the classpath under stylesheets/, e.g. "a.xsl" loads stylesheets/a.xsl.
         InputStream is = getClass().getClassLoader().getResourceAsStream("stylesheets/"+style);
         try {
            xform = new TemplateTransformer(is);
         } finally {
            if (is != null) {
               try {
                  is.close();
               } catch (IOException e) {
                  // nothing more can be done with the stream here
               }
            }
         }
         // Keyed by the name exactly as given; entries are never removed.
         cache.put(style, xform);
   	  }
   	  
   	  return xform;
   }
   
   /**
    * Created when the class is initialised, so getInstance needs no locking.
    */
   private static TemplateTransformerCache instance = new TemplateTransformerCache();
   private HashMap cache = new HashMap();
}
