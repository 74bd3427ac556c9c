/*
 * Registers a data content handler for the message/disposition-notification type. getContent
 * parses a source stream into a MessageDispositionNotification in EDI-INT mode, and writeTo writes
 * such an object's header fields.
 */
package com.elronor.packager.mime;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataSource;

public class MessageDispositionNotificationDch extends AbstractDch
{
	protected static ActivationDataFlavor myDF = new ActivationDataFlavor(
																																					MessageDispositionNotification.class,
																																					"message/disposition-notification",
																																					"Message Disposition Notification");

	public Object getContent(DataSource dataSource) throws IOException
	{
		try
		{
			// Passing true selects EDI-INT parsing, where warning, error or failure text trails
			// the last Disposition modifier after a colon.
			return new MessageDispositionNotification(dataSource.getInputStream(),
																																								true);
		}
		catch (IOException ioe)
		{
			// IOExceptions pass through unchanged; other failures, such as parse errors, are
			// wrapped as IOException.
			throw ioe;
		}
		catch (Exception e)
		{
			throw new IOException(toString(e));
		}
	}

	public Object getTransferData(DataFlavor flavor, DataSource dataSource)
			throws IOException
	{
		// Any other flavor yields null.
		if (myDF.equals(flavor))
			return getContent(dataSource);
		else
			return null;
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] {myDF};
	}

	public void writeTo(Object object, String contentType, OutputStream output)
			throws IOException
	{
		if (!(object instanceof MessageDispositionNotification))
		{
			throw new IOException(new StringBuffer().append("\"").append(
						"message/disposition-notification").append(
						"\" DataContentHandler requires ").append(
						"MessageDispositionNotification object, was given object of type ").append(
						object.getClass().toString()).toString());
		}
		// Only the header fields built by the last saveChanges call, or by parsing, are written.
		try
		{
			((MessageDispositionNotification) object).writeTo(output);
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
}
