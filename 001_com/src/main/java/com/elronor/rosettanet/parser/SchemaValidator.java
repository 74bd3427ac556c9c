package com.elronor.rosettanet.parser;

import com.elronor.rosettanet.xml.ResourceResolver;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;

import java.io.IOException;
import java.io.InputStream;

import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.io.SAXReader;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;

/**
 * Special purpose parser for schema validation only.  This class is most
 * efficient when a single instance is reused.
 */
public class SchemaValidator implements ErrorHandler
{
   /**
    * One reader is reused across parse calls and the error state is reset per parse, so one
    * instance must not run two parses at the same time.
    */
   private SAXReader reader;
   private String errorMsg;
   private boolean failed = false;

   /**
    * Construct a new parser
    * @throws SAXException
    */
   public SchemaValidator()
      throws SAXException
   {
      super();
         
      // Turns on both DTD validation and the Apache schema feature; setFeature throws SAXException
      // if the underlying parser does not recognise a feature.
      reader = new SAXReader(true);
      
      reader.setFeature("http://xml.org/sax/features/validation", true);
      reader.setFeature("http://apache.org/xml/features/validation/schema", true);
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      reader.setEntityResolver(new ResourceResolver());
      
      reader.setDocumentFactory(DocumentFactory.getInstance());
      reader.setErrorHandler(this);
   }

   /**
    * Parse an inputstream.
    * @param in the stream to parse.
    * @throws ContentParseException if there is an error
    */
   public void parse(InputStream in)
      throws ContentParseException
   {
      try {
         // Reset before reading so a failure from the previous document does not carry into this
         // result.
         errorMsg = null;
         failed = false;
         reader.read(in);
      }
      catch (DocumentException de) {
          // Reports the nested cause's message when there is one, rather than the wrapper's.
          if (de.getNestedException() != null) {
             throw new ContentParseException(de.getNestedException().getMessage());
          }
          throw new ContentParseException(de.getMessage());
      }
      
      // The read finished, but a callback recorded a problem; warnings count too, and the last
      // recorded message is used.
      if (hasError()) {
         throw new ContentParseException(getErrorMessage());
      }
   }

   /**
    * Parse a VirtualData
    * @param data the data to be parsed
    * @throws ContentParseException if the data is not valid
    */
   public void parseData(VirtualData data)
      throws ContentParseException
   {
      VirtualDataInputStream is;

      // Rewinds so the whole data is validated even if it was read before.
      data.setReadPosMarker(0);
      is = new VirtualDataInputStream(data);
      try {
         parse(is);
      }
      finally {
         // always release the stream
         try {
            is.close();
         }
         catch (IOException e) {
            e.printStackTrace();
         }
      }
   }

   public String getErrorMessage()
   {
      return this.errorMsg;
   }

   public boolean hasError()
   {
      return this.failed;
   }

   /**
    * A callback implementation.
    * @param exception SAXParseException
    */
   public void warning( org.xml.sax.SAXParseException exception )
   {
      // A warning marks the parse failed, the same as error and fatalError.
      this.failed = true;
      StringBuffer buf = new StringBuffer();

      buf.append( "Line: " );
      buf.append( exception.getLineNumber() );
      buf.append( " Details: " );
      buf.append( exception.getMessage() );
      this.errorMsg = buf.toString();
   }

   /**
    * A callback implementation.
    * @param exception SAXParseException
    */
   public void error( org.xml.sax.SAXParseException exception )
   {
      this.failed = true;
      StringBuffer buf = new StringBuffer();
      buf.append( "Line: " );
      buf.append( exception.getLineNumber() );
      buf.append( " Details: " );
      buf.append( exception.getMessage() );
      this.errorMsg = buf.toString();
   }

   /**
    * A callback implementation.
    * @param exception SAXParseException
    */
   public void fatalError( org.xml.sax.SAXParseException exception )
   {
      this.failed = true;
      StringBuffer buf = new StringBuffer();

      buf.append( "Line: " );
      buf.append( exception.getLineNumber() );
      buf.append( " Details: " );
      buf.append( exception.getMessage() );
      this.errorMsg = buf.toString();
   }
}
