package com.elronor.packager.mime.rosettanet;

import com.elronor.packager.mime.AbstractDch;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataSource;

/**
 * A DataContentHandler implementation to interpret the
 * "application/x-rosettanet-agent" MIME type
 * and convert it to RosettaNetAgent
 * objects.
 */
public class RosettaNetAgentDch extends AbstractDch
{
	/**
	 * getTransferData and getTransferDataFlavors share this one flavor. It is the only flavor that
	 * yields content.
	 */
	private static ActivationDataFlavor agentFlavor =
			new ActivationDataFlavor(
					RosettaNetAgent.class,
					"application/x-rosettanet-agent",
					"RosettaNet Agent Data");
	
	/**
	 * Gets content as a RosettaNetAgent object.  Once constructed, the
	 * object that is returned is not owned by the DataContentHandler.
	 */
	public Object getContent(DataSource ds) throws IOException
	{
	  try {
			return new RosettaNetAgent(ds);
		} catch (IOException ioe) {
			// IOExceptions pass through unchanged. Any other failure is wrapped, so callers only
			// ever see the IOException this method declares.
			throw ioe;
		} catch (Exception e) {
			throw new IOException(toString(e));
		}  
	}

	public Object getTransferData(DataFlavor df, DataSource ds)
		throws IOException
	{
		// Any flavor other than agentFlavor gets null rather than an exception.
		if (agentFlavor.equals(df))
	    return getContent(ds);
	  else
	    return null;
	}

	/**
	 * Gets flavors supported by data handler. The returned
	 * array is not owned by the data handler...it
	 * may be used in any manner required by the data
	 * consumer.
	 * Changes will have no effect on the DataContentHandler.
	 * @return flavors array.
	 */
	public DataFlavor[] getTransferDataFlavors()
	{
		// A fresh array is built on every call, so changes made by the caller never reach
		// agentFlavor.
		return new DataFlavor[]{agentFlavor};
	}

	public void writeTo(Object obj, String mimeType, OutputStream os)
	 throws IOException
	{
		// Any other object type is rejected before anything is written to os.
		if (!(obj instanceof RosettaNetAgent))
			throw new IOException("\"application/x-rosettanet-agent\""
					+ " DataContentHandler requires"
					+ " RosettaNetAgent object,"
					+ " was given object of type "
					+ obj.getClass().toString());

		try {
			((RosettaNetAgent) obj).writeTo(os);
		} catch (IOException ioe) {
			throw ioe;
		} catch (Exception e) {
			throw new IOException(toString(e));
		}
	}
}
