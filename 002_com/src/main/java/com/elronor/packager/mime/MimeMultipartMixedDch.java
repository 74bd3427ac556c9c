package com.elronor.packager.mime;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataSource;

/**
 * The MimeMultipartMixedDch handles the multipart/mixed MIME type.
 * This DC wraps MimeMultiparts in a StreamingMimeMultipart implementation
 * that doesn't require the entire MIME part to be loaded into the JVM
 * for processing.
 */
public class MimeMultipartMixedDch extends AbstractDch {
	
	/**
	 * The class is looked up by name on first use and cached in a static field shared by all
	 * instances.
	 */
	private ActivationDataFlavor myDF = new ActivationDataFlavor(mimeMultipartMixedClass == null
		  ? (mimeMultipartMixedClass = classForName("com.elronor.packager.mime.MimeMultipartMixed"))
		  : mimeMultipartMixedClass, "multipart/mixed", "Multipart Mixed");
		
		
		/**
		 * A public no-argument constructor lets the JavaBeans Activation Framework create this
		 * handler by reflection.
		 */
		public MimeMultipartMixedDch() {
		}
		
		/**
		 * Create a MimeMultipartMixed from the underlying DataSource input stream.
		 * @param ds javax.activation.DataSource The DataSource containting the MimeMultipartMixed object.
		 * @throws java.io.IOException An I/O error occurred.
		 */
		public Object getContent(DataSource ds) throws IOException {
			try {
				// Every exception is wrapped here, IOException included, so a caller never sees
				// the original IOException type. The form-data handler, by contrast, passes it
				// through.
				return new MimeMultipartMixed(ds);
			}
			catch (Exception e) {
				throw new IOException(toString(e));
			}
		}
		
		/**
		 * Get the MimeMultipartMixed object that is associated with the DataFlavor.
		 * @param flavor java.awt.datatransfer.DataFlavor The DataFlavor of the requested object.
		 * @param ds javax.activation.DataSource The DataSource containing the MimeMultipartMixed object.
		 * @throws java.io.IOException An I/O error occurred.
		 */
		public Object getTransferData(DataFlavor flavor, DataSource ds) throws IOException {
			
			// Any other flavor returns null rather than throwing.
			if (myDF.equals(flavor))
				return getContent(ds);
			else
				return null;
		}
		
		/**
		 * Get the array of DataFlavors of this MimeMultipartMixedDch object.
		 * @return java.awt.datatransfer.DataFlavor[] An array of DataFlavor objects that represents all of the dataflavors of which 
		 * this MimeMultipartMixedDch object is an instance, and from which it can be created.
		 */
		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] { myDF }; 
		}
		
		/**
		 * Writes the MimeMultipartMixed object to the given OutputStream.
		 * @param obj java.lang.Object The MimeMultipartMixed Object to be written.
		 * @param ct java.lang.String The content type of the desired OutputStream.
		 * @param os java.io.OutputStream The OutputStream which will contain the MimeMultipartMixed object.
		 * @throws java.io.IOException An I/O error occurred.
		 */
		public void writeTo(Object obj, String ct, OutputStream os) throws IOException {
			
			// The type is checked before the cast so that a wrong object produces an IOException
			// naming its class.
			if (!(obj instanceof MimeMultipartMixed))
				throw new IOException("\"multipart/mixed\" " + 
					"DataContentHandler requires MimeMultipartMixed object, " + "was given object of type " 
					+ obj.getClass().toString());
			try {
				((MimeMultipartMixed) obj).writeTo(os);
			}
			catch (IOException ioe) {
				// An IOException passes through unchanged. Other exceptions are wrapped because
				// this method may only throw IOException.
				throw ioe;
			}
			catch (Exception e) {
				throw new IOException(toString(e));
			}
		}
		
		
		/**
		 * Class-specific staticaly declared references and methods.
		 */
		static Class mimeMultipartMixedClass;
		/**
		 * Turns ClassNotFoundException into an Error so that it can be thrown from the field
		 * initializer. Each handler class keeps its own copy and cache.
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
