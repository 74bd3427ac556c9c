package com.elronor.packager.framework.refimpl;

import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.DocumentFactoryException;
import com.elronor.packager.framework.Receipt;
import com.elronor.packager.framework.ReceiptRequest;

import java.util.Hashtable;

public class DocumentFactory implements ApplicationDocumentFactoryAdapter
{
	/**
	 * Created lazily by getInstance. The public constructor still allows separate factories, each
	 * with its own document table.
	 */
	static protected DocumentFactory instance = null;

	// Storage basis of this factory
	protected Hashtable documents = new Hashtable();

	public DocumentFactory()
	{
	}

	static public DocumentFactory getInstance()
	{
		if (instance == null)
		{
			instance = new DocumentFactory();
		}
		return instance;
	}

	/**
	* Creates an application document and stores it in this factory
	* under its id.
	* @return The newly created application document.
	* @exception DocumentFactoryException If the document cannot be created.
	*/
	public ApplicationDocumentAdapter createDocument()
	throws DocumentFactoryException
	{
		try
		{
			// The ref impl
			Document doc = new Document();
			// Documents are stored under their generated id so getCompleteDocument can find them
			// later.
			documents.put(doc.getId(), doc);
			return doc;
		}
		catch (Exception e)
		{
			throw new DocumentFactoryException("Unable to create document",e);
		}
	}
	/**
	 * Creates a new app document, suitable for containing the ACTUAL
	 * receipt document (as opposed to the "virtual" receipt that the
	 * receipt member represents).
	 */
	public ApplicationDocumentAdapter createReceiptDocument(ReceiptRequest request, Receipt r)
	throws DocumentFactoryException, DocumentAccessException

	{
		Document doc = (Document)createDocument();
		// The receipt document starts with a content holding no bytes, subtyped with the request's
		// type. setReceipt may then add a second ACKNOWLEDGEMENT content if the receipt has
		// content of its own.
		Content ctnt = (Content)doc.addContent( "".getBytes(), ContentType.ACKNOWLEDGEMENT, null);
		ctnt.setSubtype(request.getType());
		doc.setReceipt(r);
		doc.setType(ContentType.ACKNOWLEDGEMENT);
		doc.setSubType(request.getType());
		return doc;
	}

	public Document getCompleteDocument( String docId )
	throws DocumentFactoryException, DocumentAccessException
	{
		// Returns null for an id this factory did not create.
		return (Document) documents.get( docId );
	}


}
