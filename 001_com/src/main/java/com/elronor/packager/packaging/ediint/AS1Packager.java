/*
 * Chooses the AS1 path for a document and supplies AS1 builders to the inherited EDIINT packaging
 * steps. isPackagerFor decides by packaging type and transport. The two factory methods hand the
 * flow an AS1MessageBuilder, which applies AS1 header rules, and an AS1ContentBuilder, which
 * base64-encodes XML parts.
 */
package com.elronor.packager.packaging.ediint;

import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.framework.TransportProtocol;
import com.elronor.packager.packaging.PackagerErrorEvent;
import com.elronor.packager.packaging.mime.MimeMessageBuilder;
import com.elronor.packager.packaging.smime.SMimeContentBuilder;

/**
 * The AS1Packager handles AS1 documents, and S/MIME or EDIINT documents
 * sent over a transport other than HTTP.
 */
public class AS1Packager extends EDIINTPackager
{
	public AS1Packager(PackagingConfiguration config)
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
			// A document whose type or transport cannot be read is logged and declined, so the
			// caller gets false rather than an exception.
			new PackagerErrorEvent("UnableToTestForPackager",da).log();
			bool = Boolean.FALSE;
		}
		
		// AS1 gives true on any transport, while SMIME or EDIINT gives true when the transport is
		// null or not HTTP. Any other type, including null, gives false. With AS2Packager's test,
		// each SMIME or EDIINT document matches exactly one of the two.
		if(bool==null)
			bool = new Boolean(PackagerType.AS1.equals(packager)
				|| ((PackagerType.SMIME.equals(packager)
					|| PackagerType.EDIINT.equals(packager))
						&& (transport == null || !transport.isHttp())));
		return bool;
	}

	protected MimeMessageBuilder createMimeMessageBuilder() 
	{
		return new AS1MessageBuilder(getMessageContent(),this);
	}

	
	protected SMimeContentBuilder createSMimeContentBuilder() 
	{
		return new AS1ContentBuilder(this);
	}
	

}
