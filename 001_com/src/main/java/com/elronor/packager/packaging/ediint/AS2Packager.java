/*
 * Chooses the AS2 path for a document and supplies the AS2 message builder, which adds AS2-From,
 * AS2-To and AS2-Version headers. It also switches off message encoding and header folding for the
 * inherited S/MIME and EDIINT steps.
 */
package com.elronor.packager.packaging.ediint;

import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.framework.TransportProtocol;
import com.elronor.packager.packaging.PackagerErrorEvent;
import com.elronor.packager.packaging.mime.MimeMessageBuilder;

/**
 * The AS2Packager handles AS2 documents, and S/MIME or EDIINT documents
 * sent over HTTP.
 */
public class AS2Packager extends EDIINTPackager
{
	public AS2Packager(PackagingConfiguration config)
	{
		super(config);
	}

	public static Boolean isPackagerFor(ApplicationDocumentAdapter doc)
	{
		Boolean bool = null;
		PackagerType packager = null;
		TransportProtocol transport = null;
		try
		{
			packager = doc.getPackagingType(); 
			transport = doc.getTransportProtocol();
		}
		catch (DocumentAccessException da)
		{
			new PackagerErrorEvent("UnableToTestForPackager",da).log();
			bool = Boolean.FALSE;
		}
		
		// Unlike AS1, a null transport gives false here. SMIME or EDIINT is accepted only with a
		// non-null HTTP transport, while AS2 is accepted on any transport.
		if(bool==null)
			bool = new Boolean(PackagerType.AS2.equals(packager)
				|| ((PackagerType.SMIME.equals(packager)
					|| PackagerType.EDIINT.equals(packager))
						&& (transport != null && transport.isHttp())));

		return bool;
	}

	protected MimeMessageBuilder createMimeMessageBuilder() 
	{
		return new AS2MessageBuilder(getMessageContent(),this);
	}


        /**
         * Returning true also makes EDIINTPackager's doNotEncodeCompressedData and
         * doNotEncodeSignedData true, so compressed and signed data go out binary.
         */
        protected boolean doNotEncodeMessage()
        {
                return true;
        }


	/**
	 * AS2 headers are not folded.
	 */
	protected boolean doNotFoldHeaders()
	{
		return true;
	}

}
