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

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.dom4j.Document;
import org.dom4j.io.DocumentResult;
import org.dom4j.io.DocumentSource;

/**
 * <p> The CycloneTemplateTransformer is used to apply a Xslt stylesheet to a Xml
 * document. Stylesheet is provided during creation; documents are transformed by calling
 * transform() method. </p>
 * 
 */
public class CycloneTemplateTransformer {

    /* The template transformer used */
    protected Templates _templates;

    /**
     * Constructor
     * 
     * @param xslFilePath
     *            the path to the xsl stylesheet
     */
    public CycloneTemplateTransformer(String xslFilePath)
            throws TransformerConfigurationException, FileNotFoundException {
        init(new StreamSource(xslFilePath));
    }

    /**
     * Constructor
     * 
     * @param xslFile
     *            the url to the xsl stylesheet
     */
    public CycloneTemplateTransformer(URL xslFile)
            throws TransformerConfigurationException, FileNotFoundException,
            IOException {
        init(new StreamSource(xslFile.openStream()));
    }

    /**
     * Constructor
     * 
     * @param xslFile
     *            the file to the xsl stylesheet
     */
    public CycloneTemplateTransformer(File xslFile)
            throws TransformerConfigurationException, FileNotFoundException,
            MalformedURLException {
        init(new StreamSource(new FileInputStream(xslFile)));
    }

    /**
     * Constructor
     * 
     * @param inputStream
     *            the stream of the xsl stylesheet
     */
    public CycloneTemplateTransformer(InputStream inputStream)
            throws TransformerConfigurationException, FileNotFoundException {

        init(new StreamSource(inputStream));
    }

    /**
     * Initialize this class.
     * 
     * @param xslSource
     *            Source
     */
    protected void init(StreamSource xslSource)
            throws TransformerConfigurationException, FileNotFoundException {

        TransformerFactory tFactory = TransformerFactory.newInstance();

        _templates = tFactory.newTemplates(xslSource);
    }

    /**
     * Perform transformation and return as String using Xsl stylesheet.
     * 
     * @param xmlString
     *            String representing xml document to transform.
     * @returns transformed xml document.
     */
    public String transform(String xmlString) throws CycloneTemplateTransformerException {

        String res = null;

        try {
            StringWriter stringWriter = new StringWriter();

            Transformer transformer = _templates.newTransformer();

            transformer.transform(new StreamSource(new StringReader(xmlString)),
                    new StreamResult(stringWriter));

            res = stringWriter.toString();

        } catch (Exception e) {
            throw new CycloneTemplateTransformerException("transform failed", e);
        }

        return res;
    }

    /**
     * Perform transformation and return as String using Xsl stylesheet. Allows caller
     * to provide parameters to stylesheet.
     * 
     * @param xmlString
     *            String representing xml document to transform.
     * @param params
     *            Hashtable containing xsl:param name-value pairs.
     * @returns transformed xml document.
     */
    public String transform(String xmlString, Hashtable params)
            throws CycloneTemplateTransformerException {

        String res = null;

        try {
            StringWriter stringWriter = new StringWriter();
            Transformer transformer = _templates.newTransformer();

            // set params on the stylesheet before transforming
            if (params != null) {
                Enumeration keys = params.keys();
                while (keys.hasMoreElements()) {
                    String name = (String) keys.nextElement();
                    transformer.setParameter(name, (String) params.get(name));
                }
            }

            transformer.transform(new StreamSource(new StringReader(xmlString)),
                    new StreamResult(stringWriter));
            res = stringWriter.toString();

        } catch (Exception e) {
            throw new CycloneTemplateTransformerException("transform failed", e);
        }
        return res;
    }

    /**
     * Perform transformation and return as InputStream using Xsl stylesheet. Allows
     * caller to provide parameters to stylesheet.
     * 
     * @param is
     *            InputStream representing xml document to transform.
     * @param params
     *            Hashtable containing xsl:param name-value pairs.
     * @returns transformed xml document.
     */
    public InputStream transform(InputStream is, Hashtable params)
            throws CycloneTemplateTransformerException {
        InputStream result = null;

        try {
            VirtualData btArray = new VirtualData();
            VirtualDataOutputStream btArrayOS = new VirtualDataOutputStream(
                    btArray);
            BufferedWriter osw = new BufferedWriter(new OutputStreamWriter(btArrayOS));

            Transformer transformer = _templates.newTransformer();

            // set params on the stylesheet before transforming
            if (params != null) {
                Enumeration keys = params.keys();
                while (keys.hasMoreElements()) {
                    String name = (String) keys.nextElement();
                    transformer.setParameter(name, (String) params.get(name));
                }
            }

            StreamSource source = new StreamSource(new BufferedReader(
                    new InputStreamReader(is)));
            StreamResult sResult = new StreamResult(osw);

            transformer.transform(source, sResult);

            btArrayOS.close();

            result = new VirtualDataInputStream(btArray);

        } catch (Exception e) {
            throw new CycloneTemplateTransformerException("transform failed", e);
        }

        return result;
    }

    /**
     * Perform transformation and return the result as a document. Allows caller to
     * provide parameters to stylesheet.
     * 
     * @param srcDoc
     *            Document representing xml document to transform.
     * @param params
     *            Hashtable containing xsl:param name-value pairs.
     * @returns transformed xml document.
     */
    public DocumentResult transform(Document srcDoc, Hashtable params)
            throws CycloneTemplateTransformerException {

        DocumentResult result;

        try {
            Transformer transformer = _templates.newTransformer();
            result = new DocumentResult();

            // set params on the stylesheet before transforming
            if (params != null) {
                Enumeration keys = params.keys();
                while (keys.hasMoreElements()) {
                    String name = (String) keys.nextElement();
                    transformer.setParameter(name, (String) params.get(name));
                }
            }
            DocumentSource source = new DocumentSource(srcDoc);
            transformer.transform(source, result);

        } catch (Exception e) {
            throw new CycloneTemplateTransformerException("transform failed", e);
        }

        return result;
    }

    /**
     * Perform transformation and write the result to the given OutputStream using
     * Xsl stylesheet. Allows caller to provide parameters to stylesheet.
     * 
     * @param is
     *            InputStream representing xml document to transform.
     * @param params
     *            Hashtable containing xsl:param name-value pairs.
     * @param os
     *            OutputStream receiving the transformed document; closed afterwards.
     */
    public void transform(InputStream is, Hashtable params, OutputStream os)
            throws CycloneTemplateTransformerException {

        try {
            if (os == null) {
                throw new TransformerException("output cannot be null");
            }

            BufferedWriter osw = new BufferedWriter(new OutputStreamWriter(os));

            Transformer transformer = _templates.newTransformer();

            // set params on the stylesheet before transforming
            if (params != null) {
                Enumeration keys = params.keys();
                while (keys.hasMoreElements()) {
                    String name = (String) keys.nextElement();
                    transformer.setParameter(name, (String) params.get(name));
                }
            }

            StreamSource source = new StreamSource(new BufferedReader(
                    new InputStreamReader(is)));
            StreamResult sResult = new StreamResult(osw);

            transformer.transform(source, sResult);

            os.close();

        } catch (Exception e) {
            throw new CycloneTemplateTransformerException("transform failed", e);
        }
    }

    /**
     * Perform transformation and return as String using Xsl stylesheet. Allows caller
     * to provide parameters to stylesheet.
     * 
     * @param xmlDoc
     *            file representing xml document to transform.
     * @param params
     *            Hashtable containing xsl:param name-value pairs.
     * @returns transformed xml document.
     */
    public String transform(File xmlDoc, Hashtable params)
            throws CycloneTemplateTransformerException {
        return transformDoc(xmlDoc, params);
    }

    /**
     * Perform transformation and return as String using Xsl stylesheet.
     * 
     * @param xmlDoc
     *            file representing xml document to transform.
     * @returns transformed xml document.
     */
    public String transform(File xmlDoc) throws CycloneTemplateTransformerException {
        return transformDoc(xmlDoc, null);
    }

    /**
     * Perform transformation and return as String using Xsl stylesheet. Allows caller
     * to provide parameters to stylesheet.
     * 
     * @param xmlDoc
     *            file representing xml document to transform.
     * @param params
     *            Hashtable containing xsl:param name-value pairs.
     * @returns transformed xml document.
     */
    protected String transformDoc(File xmlDoc, Hashtable params)
            throws CycloneTemplateTransformerException {
        String res = null;

        try {
            StringWriter stringWriter = new StringWriter();
            Transformer transformer = _templates.newTransformer();

            // set params on the stylesheet before transforming
            if (params != null) {
                Enumeration keys = params.keys();
                while (keys.hasMoreElements()) {
                    String name = (String) keys.nextElement();
                    transformer.setParameter(name, (String) params.get(name));
                }
            }

            FileInputStream fis = new FileInputStream(xmlDoc);

            transformer.transform(new StreamSource(fis), new StreamResult(
                    stringWriter));

            res = stringWriter.toString();
        } catch (Exception e) {
            throw new CycloneTemplateTransformerException("transform failed", e);
        }
        return res;
    }

    /**
     * Test CycloneTemplateTransformer.
     */
    public static void main(String args[]) throws Exception {
        File xmlDoc = null;
        File xslFile = null;
        File outputFile = null;

        String param = null;
        String value = null;
        Hashtable params = null;

        if (args.length == 3) {
            xmlDoc = new File(args[0]);
            xslFile = new File(args[1]);
            outputFile = new File(args[2]);
        } else if (args.length == 5) {
            xmlDoc = new File(args[0]);
            xslFile = new File(args[1]);
            outputFile = new File(args[2]);
            param = args[3];
            value = args[4];
        } else {
            System.err.println("");
            System.err.println("Usage: EbxmlTransformer"
                    + " <document> <stylesheet> <output> "
                    + "optional[<param_key> <param_value>]");
            System.exit(1);
        }

        // should throw exc. if fails
        CycloneTemplateTransformer transformer = new CycloneTemplateTransformer(
                xslFile);
        String result = null;

        // if user provided do param stuff
        if ((param != null) && (param.length() != 0)) {
            // put param and value into hashtable
            params = new Hashtable(1);
            params.put(param, value);

            long t1 = System.currentTimeMillis();
            result = transformer.transform(xmlDoc, params);
            long t2 = System.currentTimeMillis();

            System.out.println("Time to transform document: " + (t2 - t1) + " ms");

        } else {
            result = transformer.transform(xmlDoc, null);
        }

        FileOutputStream fos = new FileOutputStream(outputFile);
        fos.write(result.getBytes());
    }
}
