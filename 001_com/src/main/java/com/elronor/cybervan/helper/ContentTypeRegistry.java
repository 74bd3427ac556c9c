package com.elronor.cybervan.helper;

import com.elronor.packager.framework.ContentType;

import java.util.Hashtable;

/**
 * The content types that are taken as documents when they arrive in an e-mail without a file
 * name: the EDI, XML and binary document types.
 */
public class ContentTypeRegistry
{
	private static ContentTypeRegistry instance = null;

	private Hashtable types = new Hashtable();

	private ContentTypeRegistry()
	{
		types.put(ContentType.X12.getValue(), ContentType.X12);
		types.put(ContentType.EDIFACT.getValue(), ContentType.EDIFACT);
		types.put(ContentType.XML.getValue(), ContentType.XML);
		types.put(ContentType.BINARY.getValue(), ContentType.BINARY);
	}

	public static synchronized ContentTypeRegistry getInstance()
	{
		if (instance == null)
			instance = new ContentTypeRegistry();
		return instance;
	}

	public boolean isRegistered(String value)
	{
		return value != null && types.containsKey(value);
	}
}
