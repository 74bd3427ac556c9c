package com.elronor.rosettanet.util;

import com.elronor.businessprotocol.correlation.CorrelationException;
import com.elronor.businessprotocol.correlation.CorrelationManagerFactory;
import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.correlation.ICorrelationEntry;
import com.elronor.businessprotocol.correlation.ICorrelationManager;
import com.elronor.rosettanet.mcd.RnifConstants;
import com.elronor.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.IOException;

/**
 * Offers many common utilities for PIPs.
 */
public class PipUtil implements RnifConstants {
	public static boolean debugEnabled = false;

	public static void debugLog(String msg) {
		if (debugEnabled) {
			System.out.println(
				"[debug_rosettanet " + Thread.currentThread().getName() + "] " + msg);
		}
	}
	public static void logStart(String pipName) {
		StringBuffer buf = new StringBuffer();
		buf.append("Starting ");
		buf.append(pipName);
		buf.append(" at ");
		buf.append(System.currentTimeMillis());
		debugLog(buf.toString());
	}
	public static void logEnd(String pipName) {
		StringBuffer buf = new StringBuffer();
		buf.append("Ending ");
		buf.append(pipName);
		buf.append(" at ");
		buf.append(System.currentTimeMillis());
		debugLog(buf.toString());
	}
	public static void setDebugEnabled(boolean debugEnabled) {
		PipUtil.debugEnabled = debugEnabled;
	}
	/**
	* Creates a correlation entry.
	* @param correlationID the correlation ID
	* @param messageID the message ID
	* @param dir the direction of the entry
	* @throws CorrelationException
	*/
	public static ICorrelationEntry createCorrelationEntry(String correlationID, 
																												 String messageID, 
																												 Direction dir) 
	throws CorrelationException {
		ICorrelationManager manager = PipUtil.getCorrelationManager();
		if(manager == null) {
			throw new CorrelationException("Correlation Manager not initialized");
		}
		ICorrelationEntry entry = null;
		if (StringUtil.isNullOrEmpty(correlationID)) {
			entry = manager.create(dir);
		} else {
			entry = manager.create(correlationID, dir);
		}

		entry.setMessageId(messageID);
		return entry;
	}

	public static ICorrelationManager getCorrelationManager(){
		CorrelationManagerFactory factory = CorrelationManagerFactory.getInstance();
		return factory.getCorrelationManager();
	}
	/**
	 * Returns the properties path in classloader space. Also strips any
	 * embedded spaces from the name.
	 * @param fromId the from partner ID
	 * @param toId the to partner ID
	 * @return the properties resource name
	 */
	public static String getPipPropertiesPath(String fromId, String toId) {
		String name = normalizeKey(fromId, toId);
		String propsPath = buildPropertiesPath(name);
		return propsPath;
	}
	public static String buildPropertiesPath(String name) {
		StringBuffer buf = new StringBuffer();
		buf.append("pipproperties/");
		buf.append(name);
		buf.append(".properties");
		return buf.toString();
	}
	/**
	 * Concatenates the two strings and also strips any embedded spaces
	 * from the result.
	 * @param key1 the first key
	 * @param key2 the second key
	 * @return the normalized key consisting of the two individual
	 * keys concatenated with all space characters removed
	 */
	public static String normalizeKey(String key1, String key2) {
		// concatenate the two keys
		StringBuffer buf = new StringBuffer();
		buf.append(key1);
		buf.append(key2);
		return stripSpaces(buf.toString());
	}
	private static String stripSpaces(String s) {
		if (s == null || s.length() == 0)
			return s;
		byte[] bytes = s.getBytes();
		byte[] copy = new byte[bytes.length];
		int index = 0;
		for (int i = 0; i < bytes.length; i++) {
			if (bytes[i] != ' ') {
				copy[index++] = bytes[i];
			}
		}
		// trailing unused bytes are zero and are removed by trim()
		return new String(copy).trim();
	}
	/**
	 * Extracts the RNIF version from a string containing "1.1" or "2.0".
	 */
	public static String getRnifVersion(String s) {
		String rnifVersion = null;
		if (s.indexOf("1.1") >= 0) {
			rnifVersion = "1.1";
		} else if (s.indexOf("2.0") >= 0) {
			rnifVersion = "2.0";
		} else {
			throw new IllegalArgumentException(
				"Invalid RNIF version: " + s);
		}
		return rnifVersion;
	}
	public static String detectEncoding(BufferedInputStream bis) throws IOException {
		// read the first two bytes and reset
		byte[] first2 = new byte[2];
		bis.mark(2);
		bis.read(first2);
		bis.reset();
		if ((first2[0] == (byte)0xFF && first2[1] == (byte)0xFE) ||
				(first2[0] == (byte)0xFE && first2[1] == (byte)0xFF)) {
			return "utf-16";
		} else {
			return "utf-8";
		}
	}
}
