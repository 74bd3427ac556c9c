/*
 * Holds one document's content and metadata: path, file name, unique id, trading-partner value,
 * type, size and security flags. The content lives in a transient VirtualData buffer; getData and
 * writeToFile rewind it before use, and setData frees the old buffer unless retention was flagged.
 * The stream constructor fills the buffer through a StreamReader, then sets the size from the
 * loaded data and the extension from the id. The constructors start the string fields as the NA
 * literal.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.DocumentType;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.SecurityLevel;
import com.elronor.util.VirtualData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class WorkingDocument
implements Serializable
{
	static final long serialVersionUID = 1954106526834108416L;
	/**
	 * Holds the full path given to setPath and is what getFilePath returns; the partner value is
	 * kept in tradingPartnerIdValue.
	 */
	private String tradingPartnerId;
	private String directory;
	private String fileName;
	private String uniqueId;
	private String tradingPartnerIdValue;
	private DocumentType documentType;
	private int size;
	private SecurityLevel securityLevel;
	/**
	 * Transient, so a deserialized instance has null data until setData is called.
	 */
	private transient VirtualData data;
	private boolean synchronous;
	private String packagingStandard;
	/**
	 * When true, setData keeps the old buffer instead of freeing it.
	 */
	private boolean retainData;

	public WorkingDocument()
	{
		tradingPartnerId = IntegrationDocument.NA_LIT;
		directory = IntegrationDocument.NA_LIT;
		fileName = IntegrationDocument.NA_LIT;
		uniqueId = IntegrationDocument.NA_LIT;
		tradingPartnerIdValue = IntegrationDocument.NA_LIT;
		documentType = new DocumentType();
		size = 0;
		securityLevel = new SecurityLevel();
		data = new VirtualData();
	}

	public WorkingDocument(VirtualData data)
	{
		tradingPartnerId = IntegrationDocument.NA_LIT;
		directory = IntegrationDocument.NA_LIT;
		fileName = IntegrationDocument.NA_LIT;
		uniqueId = IntegrationDocument.NA_LIT;
		tradingPartnerIdValue = IntegrationDocument.NA_LIT;
		documentType = new DocumentType();
		size = 0;
		securityLevel = new SecurityLevel();
		this.data = new VirtualData();
		this.data = data;
	}

	/**
	 * The path and id are set before loading, and the size is taken from the buffer after the
	 * StreamReader fills it.
	 */
	public WorkingDocument(InputStream in, String path, String uniqueId, StreamReader sr)
	throws Exception
	{
		tradingPartnerId = IntegrationDocument.NA_LIT;
		directory = IntegrationDocument.NA_LIT;
		fileName = IntegrationDocument.NA_LIT;
		this.uniqueId = IntegrationDocument.NA_LIT;
		tradingPartnerIdValue = IntegrationDocument.NA_LIT;
		documentType = new DocumentType();
		size = 0;
		securityLevel = new SecurityLevel();
		data = new VirtualData();
		setPath(path);
		setUniqueId(uniqueId);
		loadData(in, sr);
		setSize(data.length());
		setFileExt(DocumentUtils.getFileExtension(uniqueId));
	}

	public String getTradingPartnerId()
	{
		return tradingPartnerIdValue;
	}

	/**
	 * Rewinds the read marker so each caller reads from the start; the same buffer object is
	 * returned to every caller.
	 */
	public VirtualData getData()
	{
		data.setReadPosMarker(0);
		return data;
	}

	public void setEncrypted(boolean value)
	{
		if(value)
		{
			securityLevel.setEncrypted();
		} else
		{
			securityLevel.turnOffEncrypted();
		}
	}

	public boolean isEncrypted()
	{
		return securityLevel.isEncrypted();
	}

	public String getFileName()
	{
		return fileName;
	}

	public String getUniqueId()
	{
		return uniqueId;
	}

	public int getSize()
	{
		return size;
	}

	public String getFilePath()
	{
		return tradingPartnerId;
	}

	public String getType()
	{
		return documentType.getType();
	}

	public SecurityLevel getSecurityLevel()
	{
		return securityLevel;
	}

	public String getSubtype()
	{
		return documentType.getSubtype();
	}

	public String getFileExt()
	{
		return documentType.getFileExt();
	}

	public DocumentType getDocumentType()
	{
		return documentType;
	}

	/**
	 * A null argument is ignored, keeping the previous value.
	 */
	public void setTradingPartnerId(String tradingPartnerId)
	{
		if(tradingPartnerId != null)
		{
			tradingPartnerIdValue = tradingPartnerId;
		}
	}

	/**
	 * The old buffer is freed unless retainDataFlag was called; the new buffer must be non-null
	 * because its length sets the size.
	 */
	public void setData(VirtualData data)
	{
		if(this.data != null)
		{
			releaseDataIfUnretained();
		}
		this.data = data;
		setSize(this.data.length());
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	/**
	 * Keeps only the last path element, e.g. in/po/123.xml becomes 123.xml; null is ignored.
	 */
	public void setUniqueId(String uniqueId)
	{
		if(uniqueId != null)
		{
			this.uniqueId = (new File(uniqueId)).getName();
		}
	}

	public void setSize(int size)
	{
		this.size = size;
	}

	/**
	 * Splits the path into parent directory and name, e.g. /data/in/a.xml gives /data/in and
	 * a.xml, overwriting any name set by setFileName; null clears both.
	 */
	public void setPath(String path)
	{
		tradingPartnerId = path;
		if(tradingPartnerId != null)
		{
			File dir = new File(tradingPartnerId);
			directory = dir.getParent();
			fileName = dir.getName();
		} else
		{
			directory = null;
			fileName = null;
		}
	}

	public void setType(String type)
	{
		documentType.setType(type);
	}

	public void setSecurityLevel(int securityLevel)
	{
		this.securityLevel.setLevel(securityLevel);
	}

	public void setSigned(boolean value)
	{
		if(value)
		{
			securityLevel.setSigned();
		} else
		{
			securityLevel.turnOffSigned();
		}
	}

	public boolean isSigned()
	{
		return securityLevel.isSigned();
	}

	public void setSubtype(String subtype)
	{
		documentType.setSubtype(subtype);
	}

	public void setDocumentType(DocumentType documentType)
	{
		this.documentType = documentType;
	}

	public void setFileExt(String fileExt)
	{
		documentType.setFileExt(fileExt);
	}

	public void resetData()
	{
		if(data != null)
		{
			data.reset();
		}
	}

	/**
	 * Copies the whole buffer from position 0 in 40960-byte chunks until read returns zero or
	 * less; the output stream is closed even if a write fails.
	 */
	public void writeToFile(String path)
	throws IOException
	{
		FileOutputStream fos = new FileOutputStream(path);
		try
		{
			byte buffer[] = new byte[40960];
			data.setReadPosMarker(0);
			int count = 0;
			while((count = data.read(buffer)) > 0) 
			{
				fos.write(buffer, 0, count);
			}
		} finally
		{
			fos.close();
		}
	}

	public void markSynchronous()
	{
		synchronous = true;
	}

	public boolean isSynchronous()
	{
		return synchronous;
	}

	public void setPackagingStandard(String s)
	{
		packagingStandard = s;
	}

	public String getPackagingStandard()
	{
		return packagingStandard;
	}

	public void retainDataFlag()
	{
		retainData = true;
	}

	public void releaseRetention()
	{
		retainData = false;
	}

	/**
	 * Frees and drops the buffer only when retention is off; data is then null until a new buffer
	 * is assigned.
	 */
	private void releaseDataIfUnretained()
	{
		if(!retainData)
		{
			data.free();
			data = null;
		}
	}

	/**
	 * The StreamReader copies the stream into the buffer.
	 */
	private void loadData(InputStream in, StreamReader sr)
	throws Exception
	{
		sr.readInto(in, data);
	}
}
