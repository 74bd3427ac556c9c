package com.elronor.packager.packaging.ediint;

import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.CompressionAlgorithm;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.mime.content.DocumentContent;
import com.elronor.packager.mime.content.TextXmlContent;
import com.elronor.packager.mime.content.XmlContent;
import com.elronor.packager.packaging.smime.SMimeContentBuilder;
import com.elronor.packager.packaging.smime.SMimePackager;

/**
 * The content builder for AS1 packages.  It differs from the S/MIME content
 * builder only in that XML and Text/XML parts get a base64 content
 * transfer-encoding.
 */
public class AS1ContentBuilder extends SMimeContentBuilder
{
	public AS1ContentBuilder(SMimePackager packager)
	{
		super(packager);
	}
	
	
	/**
	 * Builds the document content as the S/MIME builder does, then sets the
	 * content transfer encoding of XML and Text/XML content to base64.
	 */
	protected DocumentContent getDocumentContent(
		ContentAdapter contentAdapter,
		CompressionAlgorithm cm,
		boolean doNotEncodeBinary) throws PackagerException
	{
		// The S/MIME builder decides compression and encoding first. Only the transfer encoding of
		// XML parts is changed afterwards.
		DocumentContent content = super.getDocumentContent(contentAdapter, cm, doNotEncodeBinary);
		// Base64 is set for these two types even when doNotEncodeBinary is true. Other content
		// types keep whatever the parent chose.
		if(content instanceof XmlContent || content instanceof TextXmlContent)
			content.setContentTransferEncoding("base64");
		return content;
	}


}
