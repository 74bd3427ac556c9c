package com.elronor.rosettanet.util;

import com.elronor.businessprotocol.correlation.CorrelationEntry;
import com.elronor.businessprotocol.correlation.CorrelationException;
import com.elronor.businessprotocol.correlation.CorrelationFactory;
import com.elronor.businessprotocol.correlation.CorrelationStore;
import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.mcd.McdException;
import com.elronor.businessprotocol.mcd.document.McdDocument;
import com.elronor.businessprotocol.xml.tree.AbstractDocumentException;
import com.elronor.rosettanet.poc.PocMessageWriter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Utility methods used by the RosettaNet code
 */
public class RosettaUtils {

	/**
	 * Shared by every thread in the JVM; setDebug and direct assignment both change it.
	 */
	public static boolean debug = false;
	
	public static void debugLog(String str) {
		if (debug) 
			System.out.println("[debug_rosettanet "+Thread.currentThread().getName()+"] "+str);
	}
	
	/**
	 * Times are wall-clock milliseconds, so the gap between a start line and an end line is the
	 * elapsed time.
	 */
	public static void logStart(String methodName) {
		StringBuffer b = new StringBuffer();
		b.append("Starting ");
		b.append(methodName);
		b.append(" at ");
		b.append(System.currentTimeMillis());
		debugLog(b.toString());
	}
	
	public static void logEnd(String methodName) {
		StringBuffer b = new StringBuffer();
		b.append("Ending ");
		b.append(methodName);
		b.append(" at ");
		b.append(System.currentTimeMillis());
		debugLog(b.toString());
	}
	
	public static void setDebug(boolean b) {
		debug = b;
	}

	/**
	 * This method retrieves the CorrelationManager and then returns a
	 * CorrelationEntry based on the given correlationId, messageId, and
	 * Direction. If the given correlationId is blank, a new CorrelationEntry is
	 * created; otherwise, a CorrelationEntry is created from the given
	 * correlationId. The given messageId is then set on the CorrelationEntry.
	 * 
	 * @param correlationId
	 *            the given correlationId
	 * @param messageId
	 *            the given messageId
	 * @param dir
	 *            the Direction to create the CorrelationEntry on
	 * @return CorrelationEntry
	 * @throws CorrelationException
	 *             if the correlation manager is not initialized
	 */
	public static CorrelationEntry acquireCorrelation(String correlationId,
			String messageId, Direction dir) throws CorrelationException {
		// retrieve the correlation manager
		CorrelationStore corrMgr = RosettaUtils.getCorrelationManager();
		// if the correlation manager was not initialized, throw a
		// CorrelationException
		if (corrMgr == null) {
			throw new CorrelationException("Correlation Manager not initialized");

		}
		// An empty id means null or zero length; an id of only spaces counts as an existing id.
		CorrelationEntry corrMsg = null;

		// If there was no correlationId in the incoming message, we need to
		// create a new CorrelationEntry.
		// Otherwise create one based on the correlationId
		if (isEmpty(correlationId))
			corrMsg = corrMgr.createEntry(dir);
		else {
			corrMsg = corrMgr.createEntryWithId(correlationId, dir);
		}

		// Set on both branches, and a null messageId is passed through as it is.
		corrMsg.setMessageId(messageId);

		return corrMsg;
	}

	/**
	 * Returns an instance of the CorrelationManager
	 * 
	 * @return CorrelationManager the current correlation manager
	 */
	public static CorrelationStore getCorrelationManager() {
		CorrelationFactory factory = CorrelationFactory.getInstance();
		return factory.getCorrelationStore();
	}
	
	/**
	 * Enables POC mode
	 */
	public static void enablePoc() {
		// A JVM-wide system property, so the mode applies to every thread and every later
		// writeDocument call.
		System.setProperty("com.elronor.rosettanet.poc", "true");
	}
	
	/**
	 * Disables POC mode
	 */
	public static void disablePoc() {
		System.setProperty("com.elronor.rosettanet.poc", "false");
	}
	
	/**
	 * @return whether POC mode is enabled
	 */
	public static boolean isPocEnabled() {
		// Only the exact text true enables the mode; an absent property or TRUE counts as
		// disabled.
		return System.getProperty("com.elronor.rosettanet.poc", "false").equals("true");
	}
	
	/**
	 * Builds the properties path from the PIP code and version
	 * @param code the code of the PIP
	 * @param version the version of the PIP
	 * @return the properties path
	 */
	public static String buildPropertiesPath(String code, String version) {
		// Example: code "A 1" and version "V2" give pipproperties/A1V2.properties.
		String pipName = combineNames(code, version);
		return propertiesFileName(pipName);
	}
	
	/**
	 * @param pipName the combined PIP name
	 * @return the properties file name
	 */
	public static String propertiesFileName(String pipName) {
		StringBuffer buf = new StringBuffer();
		buf.append("pipproperties/");
		buf.append(pipName);
		buf.append(".properties");
		return buf.toString();
	}

	/**
	 * @param code the code of the PIP
	 * @param version the version of the PIP
	 * @return a combined name
	 */
	public static String combineNames(String code, String version) {
		// A null part is joined as the text null, because of string concatenation.
		return removeSpaces(code+version);
	}
	
	/**
	 * Writes out the given document, taking into account any POC environment
	 * restrictions
	 * 
	 * @param doc the document to write out
	 * @param out the Output Stream to which the document should be written
	 */
	public static void writeDocument(McdDocument doc, OutputStream out) throws McdException, IOException, AbstractDocumentException {
		// Checked on every call, so switching the mode takes effect on the next document written.
		if (RosettaUtils.isPocEnabled()) {
			PocMessageWriter writer = new PocMessageWriter();
			writer.write(doc, out);
		} else {
			doc.writeTo(out, true);
		}
	}
	
	/**
	 * Null and empty strings come back unchanged. Only the space character is removed; tabs and
	 * other whitespace stay unless they sit at either end.
	 */
	private static String removeSpaces(String str) {
		if ((str != null) && (str.length() != 0)) {
			byte newBytes[];
			// Uses the platform default charset for both the conversion to bytes and the
			// conversion back.
			byte bytes[] = str.getBytes();
			newBytes = new byte[bytes.length];
			int index = 0;
			for (int i = 0; i < bytes.length; i++) {
				if (bytes[i] == ' ')
					continue;
				newBytes[index++] = bytes[i];
			}

			// newBytes keeps the original length, so the unused tail holds zero bytes; trim()
			// drops them along with any leading or trailing whitespace.
			return new String(newBytes).trim();
		} else {
			return str;
		}
	}
	
	private static boolean isEmpty(String str) {
		return ((str == null) || (str.length() == 0));
	}
	
}
