package com.elronor.rosettanet.transform;

import com.elronor.businessprotocol.transform.TransformException;
import com.elronor.rosettanet.parser.DtdEntityResolver;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;
import com.elronor.util.VirtualDataOutputStream;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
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

import org.apache.xalan.transformer.TransformerImpl;
import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.XMLReader;

/**
 * Applies an XSL stylesheet to an XML document.  Whenever the <i>transform</i> 
 * method is called, a new <i>Transformer</i> is instantiated.  This allows 
 * the same instance of XslTransformer to be used by multiple threads 
 * simultaneously.
 */
public class XslTransformer {
	/**
	 * Compiled stylesheet shared by every transform call. Each call takes its own Transformer from
	 * it.
	 */
	protected Templates templates;

	/**
	 * Accepts the path to an XML stylesheet.
	 *
	 * @param		stylesheetPath
	 * 				The path to the XSL stylesheet.
	 * @exception	TransformerConfigurationException
	 * 				Thrown if the stylesheet cannot be compiled.
	 */
	public XslTransformer(String stylesheetPath)
			throws TransformerConfigurationException,
			FileNotFoundException {
		// The string is used as the source's system ID, so relative references inside the
		// stylesheet resolve against this path. The stream constructors below set no system ID.
		loadTemplates(new StreamSource(stylesheetPath));
	}

	/**
	 * Accepts a java.net.URL object pointing to the XSL stylesheet.
	 *
	 * @param		url
	 * 				The URL of the XSL stylesheet.
	 * @exception	TransformerConfigurationException
	 * 				Thrown if the stylesheet cannot be compiled.
	 */
	public XslTransformer(URL url)
			throws TransformerConfigurationException,
			FileNotFoundException,
			IOException {
		InputStream in = url.openStream();
		try {
			loadTemplates(new StreamSource(in));
		} finally {
			in.close();
		}
	}

	/**
	 * Accepts a java.io.File object pointing to the XSL stylesheet.
	 *
	 * @param		file
	 * 				The File of the XSL stylesheet.
	 * @exception	TransformerConfigurationException
	 * 				Thrown if the stylesheet cannot be compiled.
	 */
	public XslTransformer(File file)
			throws TransformerConfigurationException,
			FileNotFoundException,
			MalformedURLException {
		InputStream in = new FileInputStream(file);
		try {
			loadTemplates(new StreamSource(in));
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Accepts an InputStream object pointing to the XSL stylesheet.
	 *
	 * @param		inputStream
	 * 				The InputStream of the XSL stylesheet.
	 * @exception	TransformerConfigurationException
	 * 				Thrown if the stylesheet cannot be compiled.
	 */
	public XslTransformer(InputStream inputStream)
			throws TransformerConfigurationException,
			FileNotFoundException {
		loadTemplates(new StreamSource(inputStream));
	}

	/**
	 * Loads the stylesheet.
	 */
	protected void loadTemplates(StreamSource stylesheetSource)
			throws TransformerConfigurationException,
			FileNotFoundException {
		// The system class loader becomes the context class loader before the factory is looked up.
		Thread currentThread = Thread.currentThread();
		ClassLoader previousLoader = currentThread.getContextClassLoader();
		currentThread.setContextClassLoader(ClassLoader.getSystemClassLoader());
		try {
			// newInstance finds the implementation through the context class loader, so the factory
			// comes from the system classpath. The previous class loader is restored before the
			// method returns.
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			// A stylesheet that fails to compile throws TransformerConfigurationException here, out of
			// the constructor.
			templates = transformerFactory.newTemplates(stylesheetSource);
		} finally {
			currentThread.setContextClassLoader(previousLoader);
		}
	}

	/**
	 * Applies the stylesheet to the inputStream, returning the transformed 
	 * data as an InputStream.
	 *
	 * @param		inputStream
	 * 				The source InputStream.
	 * @param		parameters
	 * 				Optional parameters that are passed to the transformer.  
	 * 				This contains a name-value pair.  The name is the parameter 
	 * 				name; the value is the parameter value.
	 * @return		InputStream
	 * 				The transformed data.
	 * @exception	TransformException
	 * 				Thrown by any error in the transformation process.
	 */
	public InputStream transform(InputStream inputStream, Hashtable parameters)
			throws TransformException {
		try {
			// The whole result is buffered in VirtualData and then read back, so it is complete
			// before the caller reads the first byte.
			VirtualData virtualData = new VirtualData();
			VirtualDataOutputStream virtualDataOutputStream = new VirtualDataOutputStream(virtualData);
			Writer outputWriter = createWriter(virtualDataOutputStream);
			BufferedWriter bufferedWriter = new BufferedWriter(outputWriter);
			Transformer transformer = newTransformer();

			// Pass the parameters to the transformer.
			if (parameters != null) {
				// Keys and values must be Strings. Any other type throws ClassCastException, which
				// the catch below wraps as TransformException.
				Enumeration names = parameters.keys();
				while (names.hasMoreElements()) {
					String name = (String) names.nextElement();
					String value = (String) parameters.get(name);
					transformer.setParameter(name, value);
				}
			}

			Reader inputReader = createReader(inputStream);
			BufferedReader bufferedReader = new BufferedReader(inputReader);
			StreamSource source = new StreamSource(bufferedReader);
			StreamResult result = new StreamResult(bufferedWriter);

			transformer.transform(source, result);
			// Done only after transform returns, so the read-back stream is built over the
			// finished output.
			virtualDataOutputStream.close();
			return new VirtualDataInputStream(virtualData);
		} catch (Exception e) {
			// Every failure, checked or runtime, leaves this method as TransformException with the
			// cause attached.
			throw new TransformException("transform failed", e);
		}
	}

	/**
	 * Applies the stylesheet to the inputStream, writing the transformed 
	 * data to the outputStream, which is closed afterwards.
	 *
	 * @param		inputStream
	 * 				The source InputStream.
	 * @param		parameters
	 * 				Optional parameters that are passed to the transformer.  
	 * 				This contains a name-value pair.  The name is the parameter 
	 * 				name; the value is the parameter value.
	 * @param		outputStream
	 * 				The OutputStream receiving the transformed data.
	 * @exception	TransformException
	 * 				Thrown by any error in the transformation process.
	 */
	public void transform(InputStream inputStream, Hashtable parameters, OutputStream outputStream)
			throws TransformException {
		try {
			// A null output is rejected before any work is done. The catch below turns this into a
			// TransformException.
			if (outputStream == null) {
				throw new TransformerException("output cannot be null");
			}
			Writer outputWriter = createWriter(outputStream);
			BufferedWriter bufferedWriter = new BufferedWriter(outputWriter);
			Transformer transformer = newTransformer();
			// Pass the parameters to the transformer.
			if (parameters != null) {
				Enumeration names = parameters.keys();
				while (names.hasMoreElements()) {
					String name = (String) names.nextElement();
					String value = (String) parameters.get(name);
					transformer.setParameter(name, value);
				}
			}
			Reader inputReader = createReader(inputStream);
			BufferedReader bufferedReader = new BufferedReader(inputReader);
			StreamSource source = new StreamSource(bufferedReader);
			StreamResult result = new StreamResult(bufferedWriter);
			transformer.transform(source, result);
			// The caller's stream is closed only on success. If an exception is thrown, it is left
			// open.
			outputStream.close();
		} catch (Exception e) {
			throw new TransformException("transform failed", e);
		}
	}

	/**
	 * Calls <i>newTransformer</i> on the stylesheet.  If the result is an 
	 * instance of <i>TransformerImpl</i>, then an EntityResolver is installed.
	 */
	private Transformer newTransformer() throws TransformerConfigurationException {
		Transformer transformer = null;

		// Only Transformer creation is serialized on this instance. The transform itself runs
		// outside the lock, so concurrent calls contend only here.
		synchronized(this) {
			transformer = templates.newTransformer();
		}

		// Applies only to Xalan's TransformerImpl. Each transformer gets a new Xerces parser with
		// its own DtdEntityResolver as the primary reader. Other implementations get no resolver.
		if (transformer instanceof TransformerImpl) {
			TransformerImpl transformerImpl = (TransformerImpl) transformer;
			XMLReader xmlReader = new SAXParser();
			xmlReader.setEntityResolver(new DtdEntityResolver());
			transformerImpl.getXPathContext().setPrimaryReader(xmlReader);
		}

		return transformer;
	}

	/**
	 * Creates a Reader containing the input data.
	 */
	private Reader createReader(InputStream inputStream) throws UnsupportedEncodingException {
		// Input is always decoded as UTF-8. Because a Reader is handed to the transformer, an
		// encoding declaration in the document does not change how its bytes are decoded.
		return new InputStreamReader(inputStream, "UTF-8");
	}

	/**
	 * Creates a Writer for the output.
	 */
	private Writer createWriter(OutputStream outputStream) throws UnsupportedEncodingException {
		// Output is always encoded as UTF-8, whatever encoding the stylesheet declares.
		return new OutputStreamWriter(outputStream, "UTF-8");
	}
}
