/*
 * Activation data content handler for the "application/generic" flavor, whose representation class
 * is GenericContent. When the command map returns this handler, DocumentContent's class lookup
 * resolves to GenericContent. It builds GenericContent from a data source and writes
 * GenericContent back out, turning failures other than IOException into IOException.
 */
package com.elronor.packager.mime.content;

import com.elronor.packager.mime.AbstractDch;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataSource;
import javax.mail.internet.ContentType;

public class GenericContentDch extends AbstractDch
{

	private static ActivationDataFlavor genericFlavor = new ActivationDataFlavor(
		GenericContent.class,
			"application/generic", "Generic Data");

	public Object getContent(DataSource ds)
		throws IOException
	{
		GenericContent gc;
		try
		{
			gc = new GenericContent(ds.getInputStream());
			// Only the base type is passed, so parameters such as charset never reach setMimeType.
			gc.setMimeType((new ContentType(ds.getContentType())).getBaseType());
		}
		catch(IOException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw new IOException(toString(e));
		}
		return gc;
	}

	public Object getTransferData(DataFlavor df, DataSource ds)
		throws IOException
	{
		// Any flavor other than the generic one gives null rather than an exception.
		if(genericFlavor.equals(df))
			return getContent(ds);
		else
			return null;
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] {
			genericFlavor
		};
	}

	public void writeTo(Object object, String mimeType, OutputStream os)
		throws IOException
	{
		if(!(object instanceof GenericContent))
			throw new IOException((new StringBuffer()).append("\"application/generic\" DataContentHandler requires GenericContent object, ").append("was given object of type ").append(object.getClass().toString()).toString());
		try
		{
			((GenericContent)object).writeTo(os);
		}
		catch(IOException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw new IOException(toString(e));
		}
	}

}
