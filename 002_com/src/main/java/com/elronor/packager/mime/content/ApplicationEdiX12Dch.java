/*
 * Lets JavaBeans Activation read and write application/EDI-X12 bodies: getContent builds an
 * X12Content from the source's stream, getTransferData hands that content over only for the one
 * flavor this handler advertises, and writeTo has an X12Content serialize itself.
 */
package com.elronor.packager.mime.content;

import com.elronor.packager.mime.AbstractDch;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataSource;

public class ApplicationEdiX12Dch extends AbstractDch {
	static Class x12ContentClass;

	/**
	 * Built during class initialization; the cache field is still null then, so loadClass runs,
	 * and a missing X12Content class fails initialization with NoClassDefFoundError.
	 */
	private static ActivationDataFlavor myDF = new ActivationDataFlavor(
		x12ContentClass==null?(x12ContentClass = loadClass("com.elronor.packager.mime.content.X12Content")):x12ContentClass, 
		"application/EDI-X12", "EDI X12 Data");

	public Object getContent(DataSource ds) throws IOException {
		try {
			return new X12Content(ds.getInputStream());
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			// IOExceptions pass through unchanged; any other failure is rewrapped so callers see
			// only IOException.
			throw new IOException(toString(e));
		}
	}

	public Object getTransferData(DataFlavor df, DataSource ds) throws IOException {
		if (myDF.equals(df))
			return getContent(ds);

		return null;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] {
			myDF
		};
	}

	public void writeTo(Object obj, String mimeType, OutputStream os) throws IOException {
		if (!(obj instanceof X12Content))
			throw new IOException("\"application/EDI-X12\"" + 
				" DataContentHandler requires X12Content object, was given object of type " + 
				obj.getClass().toString());

		try {
			((X12Content)obj).writeTo(os);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(toString(e));
		}
	}

	static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
