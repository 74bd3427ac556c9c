package com.elronor.businessprotocol.transform;

import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;
import com.elronor.util.VirtualDataOutputStream;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.dom4j.Document;
import org.dom4j.io.DocumentResult;
import org.dom4j.io.DocumentSource;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The <code>XslTransformer</code> transforms XML documents with a compiled
 * XSL stylesheet.
 */
public class XslTransformer {
  protected Templates templates;

  /**
   * Constructs an instance of this class.
   * @param filePath path to the XSL stylesheet
   * @throws TransformerConfigurationException Configuration error on the transformer.
   * @throws FileNotFoundException If the document can not be found.
   */
  public XslTransformer(String filePath)
      throws TransformerConfigurationException, FileNotFoundException {

    compileTemplates(new StreamSource(filePath));
  }

  /**
   * Constructs an instance of this class.
   * @param resource URL to the XSL document
   * @throws TransformerConfigurationException Configuration error on the transformer.
   * @throws FileNotFoundException If the document can not be found.
   * @throws IOException Error reading document.
   */
  public XslTransformer(URL resource)
      throws TransformerConfigurationException, FileNotFoundException, IOException {

    compileTemplates(new StreamSource(resource.openStream()));
  }

  /**
   * Constructs an instance of this class.
   * @param file File containing XSL document.
   * @throws TransformerConfigurationException Configuration error on the transformer.
   * @throws FileNotFoundException If the document can not be found.
   */
  public XslTransformer(File file)
      throws TransformerConfigurationException, FileNotFoundException, MalformedURLException {

    compileTemplates(new StreamSource(new FileInputStream(file)));
  }

  /**
   * Constructs an instance of this class.
   * @param definition input stream containing XSL
   * @throws TransformerConfigurationException Configuration error on the transformer.
   * @throws FileNotFoundException If the document can not be found.
   */
  public XslTransformer(InputStream definition)
      throws TransformerConfigurationException, FileNotFoundException {

    compileTemplates(new StreamSource(definition));
  }

  /**
   * Compile the XSL templates for this class.
   * @throws TransformerConfigurationException Configuration error on the transformer.
   * @throws FileNotFoundException If the document can not be found.
   */
  protected void compileTemplates(StreamSource source)
      throws TransformerConfigurationException, FileNotFoundException {

    TransformerFactory fact = TransformerFactory.newInstance();
    templates = fact.newTemplates(source);
  }

  private static Source xmlSource(InputSource input)
      throws ParserConfigurationException, SAXException {

    SAXParserFactory spf = SAXParserFactory.newInstance();
    spf.setNamespaceAware(true);
    spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    XMLReader xmlReader = spf.newSAXParser().getXMLReader();
    return new SAXSource(xmlReader, input);
  }

  /**
   * Returns a String containing the transformed original document.
   * @param original the original document as a String.
   * @throws TransformException Error during the transformation.
   */
  public String transform(String original)
    throws TransformException {

    try {
      StringWriter writer = new StringWriter();
      StringReader reader = new StringReader(original);
      Transformer transformer = templates.newTransformer();
      transformer.transform(xmlSource(new InputSource(reader)), new StreamResult(writer));

      return writer.toString();

    } catch (Exception ex) {
      throw new TransformException("transform failed", ex);
    }
  }

  /**
   * Transforms the original String <code>original</code> parameter into
   * a resulting String.
   * @param original original text to be transformed.
   * @param parameters Hashtable of parameters to set on the transform.
   * @return Returns a String containing the transformed original document.
   * @throws TransformException Error during the transformation.
   */
  public String transform(String original, Hashtable parameters)
    throws TransformException {

    try {
      StringWriter writer = new StringWriter();
      StringReader reader = new StringReader(original);
      Transformer transformer = templates.newTransformer();

      // set any parameters for this transform
      if (parameters != null) {
        Enumeration i = parameters.keys();

        String key = null;
        String value = null;

        while (i.hasMoreElements()) {
          key = (String) i.nextElement();
          value = (String) parameters.get(key);

          transformer.setParameter(key, value);
        }
      }

      transformer.transform(xmlSource(new InputSource(reader)), new StreamResult(writer));
      return writer.toString();

    } catch (Exception ex) {
      throw new TransformException("transform failed", ex);
    }
  }

  /**
   * Returns an InputStream over the transformed original document.
   * @param original the original document to transform as an InputStream.
   * @param parameters Hashtable of parameters to set on the transform.
   * @throws TransformException Error during the transformation.
   */
  public InputStream transform(InputStream original, Hashtable parameters)
      throws TransformException {

    try {
      VirtualData data = new VirtualData();
      VirtualDataOutputStream out = new VirtualDataOutputStream(data);
      BufferedWriter bufWriter = new BufferedWriter(new OutputStreamWriter(out));
      Transformer transformer = templates.newTransformer();

      // set any parameters for this transform
      if (parameters != null) {
        Enumeration i = parameters.keys();

        String key = null;
        String value = null;

        while (i.hasMoreElements()) {
          key = (String) i.nextElement();
          value = (String) parameters.get(key);

          transformer.setParameter(key, value);
        }
      }

      transformer.transform(
          xmlSource(new InputSource(new BufferedReader(new InputStreamReader(original)))),
          new StreamResult(bufWriter));

      // close the virtual data stream
      out.close();

      // create and return a VirtualDataInputStream
      return new VirtualDataInputStream(data);

    } catch (Exception ex) {
      throw new TransformException("transform failed", ex);
    }
  }

  /**
   * Transforms the given document and returns the result.
   *
   * @param original The original XML document as a Document which will be transformed.
   * @param parameters Hashtable of parameters to set on the transform.
   * @return A DocumentResult containing a reference to the transformed result document.
   */
  public DocumentResult transform(Document original, Hashtable parameters)
      throws TransformException {

    try {
      Transformer transformer = templates.newTransformer();
      DocumentResult result = new DocumentResult();

      // set any parameters for this transform
      if (parameters != null) {
        Enumeration i = parameters.keys();

        String key = null;
        String value = null;

        while (i.hasMoreElements()) {
          key = (String) i.nextElement();
          value = (String) parameters.get(key);

          transformer.setParameter(key, value);
        }
      }

      transformer.transform(new DocumentSource(original), result);
      return result;

    } catch (Exception ex) {
      throw new TransformException("transform failed", ex);
    }
  }

  /**
   * Transforms data in the input stream and writes results to the output stream.
   * @param original the original document to transform.
   * @param parameters Hashtable of parameters to set on the transform.
   * @param output output stream where to write.
   * @throws TransformException Error during the transformation.
   */
  public void transform(InputStream original, Hashtable parameters, OutputStream output)
      throws TransformException {

    try {
      // check the destination
      if (output == null) {
        throw new TransformerException("output cannot be null");
      }

      BufferedWriter bufWriter = new BufferedWriter(new OutputStreamWriter(output));
      Transformer transformer = templates.newTransformer();

      // set any parameters for this transform
      if (parameters != null) {
        Enumeration i = parameters.keys();

        String key = null;
        String value = null;

        while (i.hasMoreElements()) {
          key = (String) i.nextElement();
          value = (String) parameters.get(key);

          transformer.setParameter(key, value);
        }
      }

      transformer.transform(
          xmlSource(new InputSource(new BufferedReader(new InputStreamReader(original)))),
          new StreamResult(bufWriter));

      // close the output stream
      output.close();

    } catch (Exception ex) {
      throw new TransformException("transform failed", ex);
    }
  }

  /**
   * Returns a String containing the transformed contents of the specified File.
   * @param original path to original document.
   * @param parameters Hashtable of parameters to set on the transformation.
   * @return a String containing the transformed XML document.
   * @throws TransformException Error during the transformation.
   */
  public String transform(File original, Hashtable parameters)
    throws TransformException {

    return transformFile(original, parameters);
  }

  /**
   * Returns a String containing the transformed contents of the specified File.
   * @param original the original file to transform.
   * @return a String containing the transformed XML document.
   * @throws TransformException Error during the transformation.
   */
  public String transform(File original)
    throws TransformException {

    return transformFile(original, null);
  }

  /**
   * Returns a String containing the transformed contents of the specified File.
   * @param original the original file to transform.
   * @param parameters Hashtable of parameters to set on the transform.
   * @return a String containing the transformed XML document.
   * @throws TransformException Error during the transformation.
   */
  protected String transformFile(File original, Hashtable parameters)
    throws TransformException {
    
    try {
      StringWriter writer = new StringWriter();
      Transformer transformer = templates.newTransformer();

      // set any parameters for this transform
      if (parameters != null) {
        Enumeration i = parameters.keys();

        String key = null;
        String value = null;

        while (i.hasMoreElements()) {
          key = (String) i.nextElement();
          value = (String) parameters.get(key);

          transformer.setParameter(key, value);
        }
      }

      FileInputStream fis = new FileInputStream(original);
      transformer.transform(xmlSource(new InputSource(fis)), new StreamResult(writer));

      return writer.toString();
    } catch (Exception e) {
      throw new TransformException("transform failed", e);
    }
  }

  public static void main(String[] args)
    throws Exception {

    File load = null;
    File map = null;
    File write = null;
    String paramKey = null;
    String paramValue = null;
    XslTransformer tran = null;
    Hashtable params = null;

    if (args.length == 3) {
      load = new File(args[0]);
      map = new File(args[1]);
      write = new File(args[2]);
    }
    else if (args.length == 5) {
      load = new File(args[0]);
      map = new File(args[1]);
      write = new File(args[2]);

      paramKey = args[3];
      paramValue = args[4];
    }
    else {
      System.err.println("");
      System.err.println("Usage: EbxmlTransformer <document> <stylesheet> " +
                         "<output> optional[<param_key> <param_value>]");
      System.exit(1);
    }

    tran = new XslTransformer(map);
    String buffer = null;

    // if there is any param then
    if (paramKey != null && paramKey.length() != 0) {
      params = new Hashtable(1);
      params.put(paramKey, paramValue);

      long start = System.currentTimeMillis();
      buffer = tran.transform(load, params);
      long end = System.currentTimeMillis();

      // log information
      System.out.println("Time to transform document: " + (end-start) + " ms");
    }

    // otherwise there is no param
    else {
      buffer = tran.transform(load, null);
    }

    FileOutputStream fos = new FileOutputStream(write);
    fos.write(buffer.getBytes());
  }

}
