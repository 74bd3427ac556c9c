/*
 * Document content for MIME types that have no dedicated class: it reports the MIME primary type,
 * keeps the full type string set through setMimeType, splits it at the first slash, and defaults
 * to base64 transfer encoding.
 */
package com.elronor.packager.mime.content;

import com.elronor.packager.content.RawContent;
import com.elronor.packager.framework.ContentType;
import com.elronor.util.StringUtil;
import com.elronor.util.VirtualData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class GenericContent extends DocumentContent
{

	protected String mimeType;
	protected String primaryType;
	protected String subType;

	public GenericContent()
	{
	}

	public GenericContent(byte content[])
	{
		super(content);
	}

	public GenericContent(RawContent content)
	{
		super(content);
	}

	public GenericContent(VirtualData content)
	{
		super(content);
	}

	public GenericContent(File content)
	{
		super(content);
	}

	public GenericContent(InputStream is)
			throws IOException
	{
		super(is);
	}

	public GenericContent(String content)
	{
		super(content);
	}

	public ContentType getDocumentPrimaryType()
	{
		return ContentType.MIME;
	}

	protected String defaultContentTransferEncoding()
	{
		return "base64";
	}

	public String getSubType()
	{
		return subType;
	}

	/**
	 * Requires a slash that is neither first nor last; "application/pdf" gives primary
	 * "application" and subtype "pdf", while "/pdf" or "application/" are rejected.
	 */
	public void setMimeType(String mimeType)
	{
		if(StringUtil.isNullEmptyOrBlank(mimeType))
			throw new IllegalArgumentException((new StringBuffer()).append("Invalid GenericContent type: '").append(mimeType).append("'").toString());
		int slashIndex = mimeType.indexOf('/');
		if(slashIndex <= 0 || slashIndex == mimeType.length() - 1)
		{
			throw new IllegalArgumentException((new StringBuffer()).append("Invalid GenericContent type: '").append(mimeType).append("'").toString());
		} else
		{
			this.mimeType = mimeType;
			primaryType = mimeType.substring(0, slashIndex);
			subType = mimeType.substring(slashIndex + 1);
			return;
		}
	}

	public String getPrimaryType()
	{
		return primaryType;
	}

	/**
	 * Wraps the string given to setMimeType, which is null until that method has been called.
	 */
	public ContentType getDocumentSecondaryType()
	{
		return new ContentType(mimeType);
	}
}
