/*
 * Holds one piece of document content with its metadata and a payload that the overloaded setData
 * methods can store as a file, byte array, virtual data or certificate array. Setting one form
 * never clears another, so several can coexist. getStream picks a single readable form,
 * getVirtualData builds on getStream, and certificates are reachable only through getCertificates.
 */
package com.elronor.packager.framework.refimpl;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Content implements ContentAdapter {
	protected String controlId;
	protected File contentFile;
	protected VirtualData contentVirtualData;
	protected byte[] contentByteArray;
	protected String originalName;
	protected CrossworksCertificate[] contentCertificateArray;
	protected ContentType type;
	protected ContentType subType;
	/**
	 * These flags are only recorded through the setters; nothing in this class derives them from
	 * the payload.
	 */
	protected boolean wasEncrypted;
	protected boolean wasSigned;
	protected String location;
	protected String contentId;
public String getControlId() {
	return this.controlId;
}
public void setControlId(String controlId) {
	this.controlId = controlId;
}
public String getLocation() {
	return this.location;
}
public void setLocation(String location) {
	this.location = location;
}
public String getContentId() {
	return this.contentId;
}
public void setContentId(String contentId) {
	this.contentId = contentId;
}
public String getOriginalName() {
	return this.originalName;
}
public void setOriginalName(String originalName) {
	this.originalName = originalName;
}
public ContentType getType() {
	return this.type;
}
public void setType(ContentType type) {
	this.type = type;
}
public void setWasEncrypted(boolean wasEncrypted) {
	this.wasEncrypted = wasEncrypted;
}
public void setWasSigned(boolean wasSigned) {
	this.wasSigned = wasSigned;
}

	public CrossworksCertificate[] getCertificates() throws DocumentAccessException {
		return(this.contentCertificateArray);
	}

	public File getFile() {
		return(this.contentFile);
	}

	// The file takes precedence, then the byte array, then the virtual data.
	public InputStream getStream() throws IOException {
		if (this.contentFile != null) {
			return(new FileInputStream(this.contentFile));
		}
		else if (this.contentByteArray != null) {
			return(new ByteArrayInputStream(this.contentByteArray));
		}
		else if (this.contentVirtualData != null) {
			return(new VirtualDataInputStream(this.contentVirtualData));
		}
		else {
			// Reached when no file, byte array or virtual data is set; callers must handle a null
			// stream.
			return(null);
		}
	}

	public ContentType getSubtype() {
		return(this.subType);
	}

	public VirtualData getVirtualData() throws IOException {
		// Stored virtual data is handed back as the same object, so changes to it affect this
		// content.
		if (this.contentVirtualData != null) {
			return(this.contentVirtualData);
		}
		// Otherwise the file or byte array is read into a new VirtualData on every call; the
		// result is not cached in the field.
		VirtualData vd = new VirtualData();
		InputStream in = this.getStream();
		try {
			vd.readFrom(in);
		}
		finally {
			// getStream can return null, so the close is guarded.
			if (in != null) {
				in.close();
			}
		}
		return(vd);
	}

	public Object getWorkingContent() {
		// Always null here; no working content is kept.
		return null;
	}

	public void setData(byte[] byteArray) {
		this.contentByteArray = byteArray;
	}

	public void setData(CrossworksCertificate[] certificates) {
		// Certificates are stored apart from the stream sources and never appear in getStream or
		// getVirtualData.
		this.contentCertificateArray = certificates;
	}

	public void setData(VirtualData virtualData) {
		this.contentVirtualData = virtualData;
	}

	public void setData(File file) {
		this.contentFile = file;
	}

	public void setSubtype(ContentType subtype) {
		this.subType = subtype;
	}

	public boolean wasEncrypted() {
		return(this.wasEncrypted);
	}

	public boolean wasSigned() {
		return(this.wasSigned);
	}
}
