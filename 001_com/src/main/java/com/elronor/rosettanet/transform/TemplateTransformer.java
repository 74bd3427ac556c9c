package com.elronor.rosettanet.transform;

import com.elronor.businessprotocol.transform.CycloneTemplateTransformerException;
import com.elronor.rosettanet.xml.ResourceResolver;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataOutputStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * TemplateTransformer is a wrapper for using XSL stylesheets to provide XML
 * document transformation. Templates allow the developer to predefined a
 * transformation process based on a stylesheet.
 *
 * The stylesheet should be written in XSL, a style sheet language for XML
 * documents.
 *
 * To transform a document, just specify a source document the style sheet.
 */
public class TemplateTransformer
{
    /**
    * Compiles the stylesheet found at the given system id.
    *
    * @param xsl the XSL system id to load
    * @exception FileNotFoundException
    * @exception TransformerConfigurationException
    */
   public TemplateTransformer( String xsl )
      throws TransformerConfigurationException, FileNotFoundException
   {
      // The string is a system id (URI or file path) that the XSLT processor resolves.
      compile( new StreamSource( xsl ) );
   }

   /**
    * Compiles the stylesheet read from the given URL.
    *
    * @param url the location of the XSL to load
    * @exception FileNotFoundException
    * @exception TransformerConfigurationException
    */
   public TemplateTransformer( URL url )
      throws TransformerConfigurationException, FileNotFoundException,IOException
   {
      // The stylesheet is read as a bare stream with no system id, so its URL is not a base for
      // relative references.
      InputStream is = url.openStream();
      try {
         compile( new StreamSource( is ) );
      } finally {
         is.close();
      }
   }

   /**
    * Compiles the stylesheet read from the given file.
    *
    * @param xsl the XSL file to load
    * @exception FileNotFoundException thrown if the xsl file isn't found
    *            or can't be used.
    * @exception TransformerConfigurationException
    */
   public TemplateTransformer( File xsl )
      throws TransformerConfigurationException, FileNotFoundException, 
         MalformedURLException
   {
      InputStream is = new FileInputStream( xsl );
      try {
         compile( new StreamSource( is ));
      } finally {
         try {
            is.close();
         } catch (IOException e) {
            // nothing more can be done with the stylesheet stream here
         }
      }
   }

   /**
    * Compiles the stylesheet read from the given stream.
    *
    * @param xsl the XSL stream to load
    * @exception FileNotFoundException
    * @exception TransformerConfigurationException
    */
   public TemplateTransformer( InputStream xsl )
      throws TransformerConfigurationException, FileNotFoundException
   {
      compile( new StreamSource( xsl ) );
   }
   
   protected void compile(StreamSource xsl)
      throws TransformerConfigurationException, FileNotFoundException
   {
      // Compiles once into Templates; each transform then takes a new Transformer from it. The
      // resolver handles xsl:include, xsl:import and document() references.
      TransformerFactory factory = TransformerFactory.newInstance();
      factory.setURIResolver(new ResourceResolver());
      // Templates objects are thread-safe under JAXP, so one compiled stylesheet can serve
      // concurrent transforms.
      templates = factory.newTemplates(xsl);
   }
   
   /**
    * Method transform.
    *
    * @param in an xml input stream
    * @param parms a map of name-value pairs for parameter substitution
    * @return the transformed VirtualData.
    */
   public VirtualData transform(InputStream in, HashMap parms)
      throws CycloneTemplateTransformerException
   {
      VirtualData data;
      try {
         data = new VirtualData();
         VirtualDataOutputStream out = new VirtualDataOutputStream(data);
         // The writer encodes output as UTF-8 whatever encoding the stylesheet's xsl:output
         // declares.
         Writer writer = new BufferedWriter(new OutputStreamWriter(out, "utf-8"));
      
         // A new Transformer per call, since a Transformer must not be shared between threads.
         Transformer transformer = newTransformer();
         // A null map means no parameters; every key and value must be a String, or the cast fails
         // and surfaces as CycloneTemplateTransformerException.
         if (parms != null) {
            Iterator it = parms.keySet().iterator();
            while (it.hasNext()) {
               String key = (String)it.next();
               transformer.setParameter( key, (String)parms.get(key));
            }
         }
            
         // The input is parsed by the reader from createReader, with external entities off and
         // ResourceResolver for DTDs, not by the processor's default parser.
         transformer.transform(
            new SAXSource(createReader(), new InputSource(in)), 
            new StreamResult(writer));
         writer.flush();
         out.close();
         // Rewinds so the caller reads the result from the start.
         data.setReadPosMarker(0);
      }
      catch (Exception ex) {
         // Any failure, including I/O and cast errors, is wrapped with its cause.
         throw new CycloneTemplateTransformerException("transform failed", ex);
      }
         
      return data;
   }
   
   private Transformer newTransformer()
      throws TransformerConfigurationException
   {
      return templates.newTransformer();
   }

   /**
    * @return XMLReader
    */
   private XMLReader createReader() throws SAXException
   {
      XMLReader reader;
      
      // A new reader per call, since XMLReader instances must not be shared between threads.
      reader = XMLReaderFactory.createXMLReader();
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      reader.setEntityResolver(new ResourceResolver());
      return reader;
   }
   
   private Templates templates;
}
