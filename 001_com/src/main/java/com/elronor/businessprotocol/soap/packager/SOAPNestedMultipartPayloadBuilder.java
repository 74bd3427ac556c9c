package com.elronor.businessprotocol.soap.packager;

import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.mime.MimeContent;

import javax.mail.MessagingException;

import org.apache.log4j.Logger;

/**
 * Content builder for payloads nested inside a multipart; the contents are
 * built without S/MIME securing.
 */
public class SOAPNestedMultipartPayloadBuilder extends SOAPContainerBuilder
{
    static Logger cat = 
	Logger.getLogger(SOAPNestedMultipartPayloadBuilder.class.getName());

    /**
     * Constructs a nested multipart payload builder
     */
    public SOAPNestedMultipartPayloadBuilder(SOAPPackager packager)
    {
	super(packager);
    }

    /**
     * Unlike the parent, this never secures any index and leaves the canonicalization flag
     * untouched. The content id is set only once because the part is never wrapped.
     */
    public void buildContent(ContentAdapter documentContent, int documentIndex, 
			     boolean isBase64Content)
	throws PackagerException
	,
	MessagingException
    {
	cat.info(new StringBuffer().append("SOAPNestedMultipartPayloadBuilderBuildingContent: ").append(String.valueOf(documentContent)).append(", ").append(String.valueOf(documentIndex)).toString());
	// Both fields are recorded first so that index-based checks such as isSOAPContainer see the
	// part currently being built.
	_nativeContent = documentContent;
	_nativeContentIndex = documentIndex;
	MimeContent mcontent = getMimeContent(documentContent, null,
					      isBase64Content);

	// set the content id for the attachment 
	setContentId(mcontent);
	buildMimeContent(mcontent); 
	
    }
    
}
