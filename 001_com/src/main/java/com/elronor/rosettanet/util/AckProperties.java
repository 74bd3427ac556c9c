/*
 * Reads acknowledgement settings from a properties resource on the class path and returns them as
 * typed values. Missing numeric keys read as "0" and missing text keys as an empty string. Every
 * value is trimmed, and the flags are true only for exactly "yes".
 */
package com.elronor.rosettanet.util;

import com.elronor.rosettanet.mcd.RnifConstants;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class AckProperties implements RnifConstants {

	static Logger logger = Logger.getLogger(AckProperties.class);
	public static final String ACKNOWLEDGEMENT_REQUIRED = "AcknowledgementRequired";
	public static final String TIME_TO_ACKNOWLEDGE = "TimeToAcknowledge";
	public static final String RETRY_COUNT = "RetryCount";
	public static final String SYNCHRONOUS_RESPONSE_REQUESTED =
		"SynchronousResponseRequested";
	private Properties properties;

	public AckProperties() {
		properties = new Properties();
	}

	/**
	 * A null name leaves the properties empty, and a name the class loader cannot find throws
	 * FileNotFoundException. The stream is closed even when loading fails.
	 */
	public AckProperties(String resourceName) throws IOException {
		this();
		if (resourceName != null) {

			InputStream aInputStream =
				getClass().getClassLoader().getResourceAsStream(resourceName);
			if(null == aInputStream) {
				logger.debug(resourceName + " not found");
				throw new FileNotFoundException(resourceName);
			}
			try {
				load(aInputStream);
			} finally {
				aInputStream.close();
			}
		}
	}

	public void load(InputStream in) throws IOException {
		properties.load(in);
	}

	public int getTimeToAcknowledge() {
		// A missing key parses as 0, while a non-numeric value such as "5s" throws
		// NumberFormatException.
		return Integer.parseInt(getTimeToAcknowledgeString());
	}

	public String getTimeToAcknowledgeString() {
		return getProperty(TIME_TO_ACKNOWLEDGE, "0");
	}

	public int getRetryCount() {
		return Integer.parseInt(getRetryCountString());
	}

	public String getRetryCountString() {
		return getProperty(RETRY_COUNT, "0");
	}

	public boolean isAcknowledgementRequired() {
		// A missing key yields an empty string, so the result is false and no exception is thrown.
		return getAcknowledgementRequired().equals("yes");
	}

	public String getAcknowledgementRequired() {
		return getProperty(ACKNOWLEDGEMENT_REQUIRED);
	}

	public boolean isSynchronousResponseRequested() {
		return getProperty(SYNCHRONOUS_RESPONSE_REQUESTED).equals("yes");
	}

	protected String getProperty(String propName) {
		return getProperty(propName, "");
	}

	protected String getProperty(String propName, String defaultValue) {
		// Because of trimming, a stored " yes " still counts as "yes".
		return properties.getProperty(propName, defaultValue).trim();
	}

	/**
	 * For example, "A" and "B" give "A_B".
	 */
	protected String makeKey(String first, String second) {
		return new StringBuffer().append(first).append("_").append(second).toString();
	}
}
