package com.elronor.rosettanet.parser;

import com.elronor.rosettanet.util.PipUtil;
import com.elronor.rosettanet.xml.ResourceResolver;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;

/**
 * General content parser for RosettaNet.  This can parse the three external
 * RosettaNet xml documents, or the internal pipContentDoc.xml.  It can
 * optionally validate against the DTD as it parses.
 */
public class ContentParser implements ErrorHandler
{
   /**
    * Set by every SAX callback, warnings included; errorMsg keeps only the last problem reported.
    */
   private boolean bFailed = false;
   private String errorMsg;
   private Element root;

   /**
    * ContentParser constructor configures and creates a DOM tree without
    * validation.
    *
    * @param is an inputstream of xml data.
    * @exception DocumentException  thrown if there are parsing errors.
    */
   public ContentParser(java.io.InputStream is)
      throws DocumentException
   {
      this(is, false);
   }

   /**
    * @param is an inputstream of xml data.
    * @param validate if true, validate against DTD.
    */
   public ContentParser(java.io.InputStream is, boolean validate)
      throws DocumentException
   {
      this(is, null, validate);
   }

   /**
    * @param is an inputstream of xml data.
	* @param prefix if not null, bound to the root element's namespace.
    * @param validate if true, validate against DTD.
    */
   public ContentParser( InputStream is, String prefix, boolean validate )
      throws DocumentException
   {
      try {
          // External entities are turned off and entity lookups go through ResourceResolver, so
          // DTDs come from that resolver rather than from references in the document.
          PipUtil.logStart("create_content_parser");
          SAXReader saxReader = new SAXReader(validate);
          saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
          saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          saxReader.setEntityResolver(new ResourceResolver());
          // The callbacks below only record problems and never throw, so a document that fails
          // validation can still produce a root; callers must check hasError after construction.
          saxReader.setErrorHandler(this);
          saxReader.setDocumentFactory(DocumentFactory.getInstance());
          Document doc = saxReader.read(toInputSource(is));
    	  root = doc.getRootElement();
	      // Binds the prefix to the root's own namespace so XPath lookups against the root can
	      // name that namespace with the prefix.
	      if (prefix != null) { 
	         root.addNamespace(prefix, root.getNamespaceURI());
	      }
          PipUtil.logEnd("create_content_parser");
      }catch (Exception dpce) {
         // A DocumentException passes through unchanged; anything else, such as an IOException
         // from the stream, is wrapped with its cause.
         if (dpce instanceof DocumentException){
            throw ((DocumentException)dpce);
         }
         throw new DocumentException("document creation failed", dpce);
      }
   }

   public Element getRoot()
   {
      return root;
   }

   /**
    * Returns true if the xpath expression selects a node.
    */
   public boolean hasNode( String xPathExpr )
   {
      return root.selectSingleNode(xPathExpr) != null;
   }
   
   public String getErrorMessage()
   {
      return this.errorMsg;
   }

   public boolean hasError()
   {
      return this.bFailed;
   }

   /**
    * Returns the text of the selected node, or an empty string if there is none.
    *
    * @param xPathExpr the expression for a node.
    * @return the text of this node, or an empty string.
    */
   public String getNodeText( String xPathExpr )
   {
      // A missing node and a node with null text both give "", so callers cannot tell absent from
      // empty.
      String ret = null;
	  Node node = root.selectSingleNode(xPathExpr);
	  if (node != null) {
	     ret = node.getText();
	  }
      return ret != null? ret:"";
   }

   /**
    * Returns the root node name.
    *
    * @return String
    *
    */
   public String getRootName()
   {
      return root.getName();
   }

   public void warning( org.xml.sax.SAXParseException exception )
      throws org.xml.sax.SAXException
   {
      // All three callbacks record the same way, e.g. "Line: 12 Details: <parser message>", and a
      // later problem overwrites an earlier one.
      this.bFailed = true;
      StringBuffer buf = new StringBuffer();

      buf.append( "Line: " );
      buf.append( exception.getLineNumber() );
      buf.append( " Details: " );
      buf.append( exception.getMessage() );
      this.errorMsg = buf.toString();
   }

   public void error( org.xml.sax.SAXParseException exception )
      throws org.xml.sax.SAXException
   {
      this.bFailed = true;
      StringBuffer buf = new StringBuffer();

      buf.append( "Line: " );
      buf.append( exception.getLineNumber() );
      buf.append( " Details: " );
      buf.append( exception.getMessage() );
      this.errorMsg = buf.toString();
   }

   public void fatalError( org.xml.sax.SAXParseException exception )
      throws org.xml.sax.SAXException
   {
      this.bFailed = true;
      StringBuffer buf = new StringBuffer();

      buf.append( "Line: " );
      buf.append( exception.getLineNumber() );
      buf.append( " Details: " );
      buf.append( exception.getMessage() );
      this.errorMsg = buf.toString();
   }
   
   private InputSource toInputSource(InputStream is)
      throws IOException
   {
      BufferedInputStream bufs = new BufferedInputStream(is);
      return new InputSource(bufs);
   }
}
