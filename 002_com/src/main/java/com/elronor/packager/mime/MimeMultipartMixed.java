package com.elronor.packager.mime;

import com.elronor.packager.unpackaging.Unpackager;
import com.elronor.packager.unpackaging.UnpackagerTraceEvent;

import java.security.GeneralSecurityException;

import javax.activation.DataSource;
import javax.mail.BodyPart;
import javax.mail.MessagingException;

/**
 * multipart/mixed content whose unpackaging works through each body part in order.
 */
public class MimeMultipartMixed extends MimeMultipartContent {
	
	/**
	 * Constructs a new (empty) MimeMultipartMixed.
	 */
	public MimeMultipartMixed() {
		// MIXED is "mixed"; the superclass constructor receives only the subtype.
		super(MIXED);
	}
	
	/**
	 * Constructs a MimeMultipartMixed and intitializes it with the data located in the 
	 * given DataSource.
	 * @param datasource javax.activation.DataSource The DataSource into which data should be located.
	 * @throws javax.mail.MessagingException A messaging exception occurred.
	 */
	public MimeMultipartMixed(DataSource datasource) throws MessagingException {
		super(datasource);
	}
	
	/**
	 * Unpackage the MimeMultipartMixed.
	 * @param unpackager com.elronor.packager.unpackaging.Unpackager The Unpackager to use to create the new files.
	 * @throws java.lang.Exception A general exception occurred.
	 * @throws java.security.GeneralSecurityException A security exception occurred.
	 */
	public void unpackage(Unpackager unpackager) throws Exception, GeneralSecurityException {
		
		// Trace
		new UnpackagerTraceEvent("UnpackagingMimeMultipartMixed").log();
		
		// Unpackage each body part
		BodyPart body = null;
		Object part = null;
		// The count is read once before the loop. A part whose content is not a MimeContent stops
		// the loop with a MessagingException, and any parts before it have already been
		// unpackaged.
		for (int i = 0, n = getCount(); i < n; i++) {
			
			// Get the next body part
			body = getBodyPart(i);
			
			// Get the part's content
			part = body.getContent();
			
			// Be sure it's known packageable content
			if (!(part instanceof MimeContent))
				throw new MessagingException("Can't unpackage class: " + part.getClass().getName());
			
			// Set information about the part
			((MimeContent) part).setPartInfo(body);
			
			// Unpackage
			((MimeContent) part).unpackage(unpackager);
		}
		
		// Trace
		new UnpackagerTraceEvent("UnpackagedMimeMultipartMixed").log();
	}
	
	/**
	 * Constructs a new (empty) MimeMultipartMixed with the given subtype.
	 * @param subType java.lang.String The sub type of this MimeMultipartMixed object.
	 */
	protected MimeMultipartMixed(String subType) {
		// Lets subclasses reuse the mixed unpackaging logic under another multipart subtype.
		super(subType);
	}
}
