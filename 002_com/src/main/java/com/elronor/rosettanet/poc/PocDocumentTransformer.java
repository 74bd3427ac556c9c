/*
 * Converts a buffered POC message into a 2.0 message control document by running a classpath XSL
 * stylesheet over it. The constructors read the whole input stream into a VirtualData buffer so
 * the content can be read more than once. The transform call loads the stylesheet and then builds
 * the stylesheet parameters. Building the parameters first parses the buffered content for the PIP
 * indicator, action code and receiver partner id. It then merges that partner's properties with a
 * per-PIP properties file into the configuration the parameters are read from.
 */
package com.elronor.rosettanet.poc;

import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

import javax.xml.transform.TransformerConfigurationException;

import org.dom4j.DocumentException;

import com.elronor.businessprotocol.mcd.McdException;
import com.elronor.businessprotocol.transform.TransformException;
import com.elronor.rosettanet.PartnerProperties;
import com.elronor.rosettanet.parser.DocumentParser;
import com.elronor.rosettanet.transform.XslTransformer;
import com.elronor.rosettanet.util.RosettaUtils;
import com.elronor.rosettanet.util.TimestampFormatter;

public class PocDocumentTransformer
{
	public static final String STYLESHEET_PATH = "stylesheets/pocTo2_0Mcd.xsl";
	public static final String PIP_INDICATOR_PATH = "/*/ProcessInfo/PIPIndicatorCode";
	public static final String ACTION_CODE_PATH = "/*/BusinessActionInfo/BusinessActionCode";
	public static final String PARTNER_ID_PATH = "/*/PartnerInfo/ReceiverInfo/PartnerID";

	/**
	 * Holds the full message in memory; both parsing and the XSL transform read it from this
	 * buffer.
	 */
	protected VirtualData content;
	/**
	 * Replaced by loadConfiguration on every successful buildParameters call, so properties passed
	 * to a constructor do not reach the stylesheet parameters.
	 */
	protected PipProperties config;
	/**
	 * Stays empty until loadConfiguration combines the PIP indicator and action codes from the
	 * document; the per-PIP service, role and function lookups are keyed on it.
	 */
	protected String pipCode = "";

	public PocDocumentTransformer(InputStream content) throws IOException
	{
		this.content = new VirtualData();
		// Drains the caller's stream fully at construction time, so the caller's stream is not
		// read again afterwards.
		this.content.readFrom(content);
	}

	public PocDocumentTransformer(InputStream content, PipProperties properties) throws IOException
	{	
		this(content);
		this.config = properties;
	}

	public PocDocumentTransformer(InputStream content, Properties properties) throws IOException
	{	
		// Wraps plain Properties in PipProperties so all constructors end up with the same typed
		// configuration.
		this(content, new PipProperties(properties));
	}

	public InputStream transform() throws McdException
	{	
		return doTransform();
	}

	protected InputStream doTransform() throws McdException
	{
		try
		{
			XslTransformer stylesheet = createStylesheet();

			VirtualDataInputStream input = new VirtualDataInputStream(content);

			Hashtable parameters = buildParameters();

			// Parameters are built after the input wrapper exists; loadConfiguration reads the
			// same buffer and resets its read marker to 0 before the transform consumes it.
			return stylesheet.transform(input, parameters);
		}
		catch (TransformerConfigurationException tce)
		{
			// getMessageAndLocation keeps the stylesheet line and column in the message when the
			// XSL cannot be compiled.
			throw new McdException(tce.getMessageAndLocation());
		}
		catch (TransformException te)
		{
			throw new McdException(te.getMessage());
		}
		catch (FileNotFoundException fnfe)
		{
			throw new McdException(fnfe.getMessage());
		}
	}

	protected XslTransformer createStylesheet() throws TransformerConfigurationException, FileNotFoundException
	{
		// Looked up by the system class loader, so the stylesheet must be on the application
		// classpath rather than only in a child loader.
		InputStream is = ClassLoader.getSystemResourceAsStream(STYLESHEET_PATH);

		if (is == null)
			throw new FileNotFoundException(STYLESHEET_PATH);

		return new XslTransformer(is);
	}

	protected Hashtable buildParameters() throws McdException
	{
		// Must run first: the pipCode and config used by every lookup below are set here.
		loadConfiguration();

		Hashtable parms = new Hashtable();

		parms.put("MaxRetry", config.getRetryCountText());
		parms.put("RetryInterval", config.getTimeToAcknowledgeText());
		parms.put("GlobalProcessCode", config.getGlobalProcessCode());
		parms.put("DefaultSenderService", config.getSenderService(pipCode));
		parms.put("DefaultReceiverService", config.getReceiverService(pipCode));
		parms.put("DefaultSenderRole", config.getSenderRole(pipCode));
		parms.put("DefaultReceiverRole", config.getReceiverRole(pipCode));
		parms.put("DefaultSenderFunction", config.getSenderFunction(pipCode));
		parms.put("DefaultReceiverFunction", config.getReceiverFunction(pipCode));
		parms.put("DefaultActivityName", config.getActivityName());
		parms.put("DefaultSecureTransport", config.getSecureTransportRequired());
		// Stamped at parameter-building time, so each transform call gets a fresh timestamp.
		parms.put("MessageDateTime", currentTimestamp());

		return parms;
	}

	protected void loadConfiguration() throws McdException
	{
		try
		{
			VirtualDataInputStream is = new VirtualDataInputStream(content);

			DocumentParser parser = new DocumentParser(is);

			pipCode = RosettaUtils.combineNames(parser.getValue(PIP_INDICATOR_PATH),
				parser.getValue(ACTION_CODE_PATH));

			String partnerId = parser.getValue(PARTNER_ID_PATH);
	
			PartnerProperties xmlProps = PartnerProperties.getInstance();

			// The receiver's partner id from the document selects which partner's property set
			// seeds the PIP configuration.
			Properties partnerProps = xmlProps.getProperties(partnerId);

			PipProperties pipProps = new PipProperties(partnerProps);

			// The file name comes from the combined PIP and action code, so each PIP/action pair
			// needs its own properties resource.
			String ref = RosettaUtils.propertiesFileName(pipCode);

			InputStream fis = ClassLoader.getSystemResourceAsStream(ref);

			if (fis == null)
				throw new McdException("Missing PIP properties file: " + ref);

			try
			{
				// Loaded on top of the partner properties, so keys in the PIP file override
				// partner values with the same name.
				pipProps.load(fis);
			}
			finally
			{
				fis.close();
			}

			// Assigned only after both property sources load; any failure throws McdException and
			// leaves the earlier config in place.
			config = pipProps;
		}
		catch (IOException ioe)
		{
			throw new McdException(ioe.getMessage());
		}
		catch (DocumentException de)
		{
			throw new McdException(de.getMessage());
		}
		finally
		{
			// reset the read marker of the document
			content.setReadPosMarker(0);
		}
	}

	protected String currentTimestamp()
	{
		return new TimestampFormatter().getTimestamp();
	}
}
