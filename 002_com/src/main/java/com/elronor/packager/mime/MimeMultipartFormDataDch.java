package com.elronor.packager.mime;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataSource;

/**
 * DataContentHandler for multipart/form-data, which turns a DataSource into a
 * MimeMultipartFormData.
 */
public class MimeMultipartFormDataDch extends AbstractDch {

	/**
	 * The class is looked up by name on first use and cached in a static field. Later instances
	 * reuse the cached Class.
	 */
	protected ActivationDataFlavor myDF = new ActivationDataFlavor(mimeMultipartFormDataClass == null
		  ? (mimeMultipartFormDataClass = classForName("com.elronor.packager.mime.MimeMultipartFormData"))
		  : mimeMultipartFormDataClass,
		  "multipart/form-data",
		  "Multipart Form Data");
	
	/**
	 * Get the MimeMultipartFormData Object represented in the DataSource.
	 * @param ds javax.activation.DataSource The DataSource containing the MimeMultipartFormData object.
	 * @return java.lang.Object The MimeMultipartFormData Object represented in the DataSource.
	 * @throws java.io.IOException An I/O error occurred.
	 */
	public Object getContent(DataSource ds) throws IOException {
		try {
			// An IOException passes through unchanged. Any other exception, such as a
			// MessagingException, is wrapped because this method may only throw IOException.
			return MimeMultipartFormData.createContent(ds);
		}
		catch (IOException ioe) {
			throw ioe;
		}
		catch (Exception e) {
			throw new IOException(toString(e));
		}
	}

	/**
	 * Get the object for the given DataFlavor from the given DataSource.
	 * @param flavor java.awt.datatransfer.DataFlavor The DataFlavor requested.
	 * @param ds javax.activation.DataSource The DataSource containing the MimeMultipartFormData 
	 * object desired.
	 * @return java.lang.Object The appropriate Object, or null if this isn't an appropriate
	 * object for this <code>DataContentHandler</code>
	 * @throws java.io.IOException An I/O exception occurred.
	 */
	public Object getTransferData(DataFlavor flavor,DataSource ds) throws IOException {
		// Any other flavor returns null rather than throwing.
		if (myDF.equals(flavor))
			return getContent(ds);
		else
			return null;
	}

	/**
	 * Get an array of preferred DataFlavors for this object.
	 * @return java.awt.datatransfer.DataFlavor[] An array of ActivationDataFlavor objects the represent 
	 * the preferred DataFlavors of this object.
	 */
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { myDF };
	}
	
	/**
	 * Convert the object to a byte stream the conforms to the indicated 
	 * content type.
	 * @param obj java.lang.Object The MimeMultipartFormData Object to be written.
	 * @param ct java.lang.String The content type of the destination.
	 * @param os java.io.OutputStream The OutputStream to write to.
	 */
	public void writeTo(Object obj,String ct,OutputStream os) 
		throws IOException {
		// The type is checked before the cast so that a wrong object produces an IOException
		// naming its class.
		if (!(obj instanceof MimeMultipartFormData))
			throw new IOException(
				"\"multipart/form-data\" " +
				"DataContentHandler requires MimeMultipartFormData object, " +
				"was given object of type " + obj.getClass().toString());
		try {
			((MimeMultipartFormData) obj).writeTo(os);
		}
		catch (IOException ioe) {
			throw ioe;
		}
		catch (Exception e) {
			throw new IOException(toString(e));
		}
	}
	
	//
	// Class-specific static classes and members.
	//
	
	static Class mimeMultipartFormDataClass;
	/**
	 * Turns ClassNotFoundException into an Error so that it can be thrown from a field
	 * initializer, which cannot throw checked exceptions.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
