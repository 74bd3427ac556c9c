/*
 * Reads a file written by DataExporter back in the order it was written: the constructor reads the
 * header and version fields, and callers then pull the digest and records through the typed read
 * methods. If the version fields cannot be read, the file is treated as version 2.3, build 0, and
 * the stream is reopened just past the header. From version 3.0 on, verifyChecksum consumes the
 * digest, so it has to be called before any record is read.
 */
package com.elronor.cybervan.upgrade;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.crossworks.CryptoUtil;
import com.elronor.util.InputStreamEx;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

class DataFileReader {
	/**
	 * Counts the bytes pulled from the file for getBytesRead; it is replaced when the stream is
	 * reopened, so the count starts again.
	 */
	private InputStreamEx input;
	private ObjectInputStream objectInput;
	/**
	 * Both stay false when the header matches neither export header; the constructor does not
	 * reject such a file.
	 */
	private boolean configData = false;
	private boolean logData = false;
	/**
	 * Major number and first revision as a float, such as 3.1; minorVersion holds the third
	 * component.
	 */
	private float version;
	private int minorVersion;
	private int buildNumber;

	public DataFileReader(String fileName)
		throws IOException, ClassNotFoundException, NumberFormatException {

		boolean opened = false;
		try {
		objectInput = openStream(fileName);
		// Verify header to see if this file is valid
		String header = readHeader();

		// Any IOException here, for example when primitive data follows the header instead of a
		// version string, falls back to the defaults, and the fresh stream is positioned after the
		// header again.
		try {
			// Read version
			parseVersion((String) readObject());
			// Read build number
			buildNumber = Integer.parseInt((String) readObject());
		}
		catch (IOException e) { 
			// no version information in the file, use defaults
			version = (float) 2.3;
			buildNumber = 0;

			// reopen stream
			objectInput.close();
			objectInput = openStream(fileName);
			
			// re-read header
			readHeader();
		}

		if (DataExporter.CONFIG_HEADER.equals(header))
			configData = true;
		else if (DataExporter.LOG_HEADER.equals(header))
			logData = true;
		opened = true;
		}
		finally {
			// If anything throws before the end, the file is closed; on success it stays open
			// until close is called.
			if (!opened && input != null)
				input.close();
		}
	}

	private void parseVersion(String theVersion) {
		int firstIndex = theVersion.indexOf(".");
		int secondIndex = theVersion.indexOf(".", firstIndex + 1);
		String majorVersion = theVersion.substring(0, firstIndex);
		String majorRevision = "0";
		String minorRevision = "0";
		if(secondIndex != -1) {
			majorRevision = theVersion.substring(firstIndex + 1, secondIndex);
			minorRevision = theVersion.substring(secondIndex + 1);
		}
		else {
			majorRevision = theVersion.substring(firstIndex + 1);
		}

		version = (new Float(majorVersion + "." + majorRevision)).floatValue();
		
		int subindex = minorRevision.indexOf(".");
		if(subindex >= 0)
			minorRevision = minorRevision.substring(0, minorRevision.indexOf("."));

		minorVersion = Integer.parseInt(minorRevision);
	}

	private ObjectInputStream openStream(String fileName) throws IOException {
		input = new InputStreamEx(new FileInputStream(fileName));
		return new ObjectInputStream(input);
	}

	private String readHeader() throws IOException, ClassNotFoundException {
		return (String) objectInput.readObject();
	}
	/**
	 * Returns true if the data being read is configuration data.
	 */
	public boolean isConfigData() {
		return configData;
	}
	/**
	 * Returns true if the data being read is log data.
	 */
	public boolean isLogData() {
		return logData;
	}
	/**
	 * Checksum is only available for files from version 3.0 or later.
	 */
	public boolean verifyChecksum(String cipherKey) throws IOException {
		// Older files carry no digest, so nothing is read and the check passes.
		if (version < (float) 3.0) 
			return true;

		boolean isValid = true;
		byte[] digest = readChecksum();
		// Matches only if cipherKey is the exporter's full key string, seed prefix included,
		// encoded the same way.
		byte[] newDigest = CryptoUtil.digest("SHA", cipherKey.getBytes(Toolbox.getEncodingName()));
		if (digest.length == newDigest.length) {
			for (int i = 0; i < digest.length; i++) {
				if (digest[i] != newDigest[i]) 
					return false;
			}
		}
		else
			isValid = false;

		return isValid;
	}
	/**
	 * Checksum is only available for files from version 3.0 or later.
	 */
	public byte[] readChecksum() throws IOException {
		return readBytes();
	}
	/**
	 * Returns the version of the file
	 */
	public float getVersion() {
		return version;
	}
	/**
	 * Returns the build number of the file
	 */
	public int getBuildNumber() {
		return buildNumber;
	}

	public int readInt() throws IOException {
		return objectInput.readInt();
	}

	/**
	 * Same as readInt; both read a single int.
	 */
	public int readCount() throws IOException {
		return objectInput.readInt();
	}

	public String readString() throws IOException, ClassNotFoundException {
		return (String) readObject();
	}

	/**
	 * Reads a length prefix, then loops because read may return fewer bytes than requested.
	 */
	public byte[] readBytes() throws IOException {
		int count = objectInput.readInt();
		byte[] bytes = new byte[count];
		int readIndex = 0;
		while (readIndex < count)
			readIndex += objectInput.read(bytes, readIndex, count - readIndex);
		return bytes;
	}

	public Object readObject() throws IOException, ClassNotFoundException {
		return objectInput.readObject();
	}

	public boolean readBoolean() throws IOException {
		return objectInput.readBoolean();
	}

	public long getBytesRead() {
		return input.numBytesRead();
	}

	/**
	 * Closing the object stream also closes the file stream underneath it.
	 */
	public void close() throws IOException {
		objectInput.close();
	}
}
