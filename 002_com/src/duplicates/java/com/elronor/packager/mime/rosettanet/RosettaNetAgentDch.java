/*
 * Converts between the application/x-rosettanet-agent MIME type and RosettaNetAgent objects for
 * the JavaBeans Activation Framework. getContent builds an agent from a DataSource, and
 * getTransferData does the same, but only for the one flavor this handler advertises. writeTo
 * serializes an agent to a stream. Failures other than IOException are rewrapped as IOException
 * through the inherited toString(Exception).
 */
package com.elronor.packager.mime.rosettanet;

import com.elronor.packager.mime.AbstractDch;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataSource;

/**
 * A data content handler for a RosettaNet agent MIME type.
 *
 */
public class RosettaNetAgentDch extends AbstractDch
{
	/**
	 * The flavor is built once, when the class loads. Its representation class is resolved through
	 * classForName and cached in rosettaNetAgentClass.
	 */
	private static ActivationDataFlavor myDF = new ActivationDataFlavor(
		RosettaNetAgentDch.rosettaNetAgentClass == null ?
		 	(RosettaNetAgentDch.rosettaNetAgentClass = classForName("com.elronor.packager.mime.rosettanet.RosettaNetAgent")) :
			RosettaNetAgentDch.rosettaNetAgentClass,
		"application/x-rosettanet-agent", "RosettaNet Agent Data");

	public Object getContent(DataSource ds) throws IOException
	{
		try
		{
			return new RosettaNetAgent(ds);
		}
		catch (IOException ioe)
		{
			throw ioe;
		}
		catch (Exception e)
		{
			// Checked exceptions such as MessagingException from the agent constructor are wrapped
			// so callers see only the declared IOException.
			throw new IOException(toString(e));
		}
	}

	public Object getTransferData(DataFlavor df, DataSource ds) throws IOException
	{
		if (myDF.equals(df))
			return getContent(ds);
		// Any flavor other than myDF yields null instead of an exception.
		return null;
	}

	public DataFlavor [] getTransferDataFlavors()
	{
		return new DataFlavor[] { myDF };
	}

	public void writeTo(Object obj, String mimeType, OutputStream os) throws IOException
	{
		// The type is checked before the cast, so a wrong object produces an IOException naming
		// its class rather than a ClassCastException.
		if (obj instanceof RosettaNetAgent)
		{
			// good
		}
		else
			throw new IOException(
				"\"application/x-rosettanet-agent\" DataContentHandler requires RosettaNetAgent object" +
				", was given object of type " + obj.getClass().toString());

		try
		{
			((RosettaNetAgent)obj).writeTo(os);
		}
		catch (IOException ioe)
		{
			throw ioe;
		}
		catch (Exception e)
		{
			throw new IOException(toString(e));
		}
	}
	
	//-----

	static Class rosettaNetAgentClass;
	
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException anException)
		{
			// Should not happen
			throw new NoClassDefFoundError(anException.getMessage());
		}
	}
}
