package com.elronor.packager.unpackaging;

import com.elronor.packager.PackagerException;
import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.Transmogrifier;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.PackagerType;
import com.elronor.util.VirtualData;

/** 
 * Reads application document (which may have been encoded,
 * secured, receipt request, etc.) and unpackages it by processing
 * meta data to retrieve info contained in it. Unpackager unpackages
 * only one application document at a time.
 */
public abstract class Unpackager extends Transmogrifier
{
    /**
     * The flag keeps its value after a call until the next two-argument unpackageDocument sets it
     * again.
     */
    protected boolean unpackageAttachmentsOnly = false;
	
	/**
	 * Constructor for UnPackager
	 * @param cfg the packaging configuration for the packager
	 */
	public Unpackager(PackagingConfiguration cfg)
	{
		super(cfg);
	}

    /**
     * Unpackages only the attachments of the document.
     */
    public void unpackageAttachments(ApplicationDocumentAdapter doc) throws PackagerException, DocumentAccessException
    {
        // Same as unpackageDocument(doc), but the flag is true.
        unpackageDocument(doc, true);
    }

    /**
     * Indicates if only the document attachments should be unpackaged.
     */
    public boolean unpackageAttachmentsOnly()
    {
        return this.unpackageAttachmentsOnly;
    }

	/**
	 * Unpackages the document taken from an earlier call to
	 * <code>setDocument</code>
	 */
	public abstract void unpackageDocument() throws PackagerException, DocumentAccessException;

    /**
     * Unpackages the whole application document.
     */
    public void unpackageDocument(ApplicationDocumentAdapter doc) throws PackagerException, DocumentAccessException
    {
        unpackageDocument(doc, false);
    }

    /**
     * Sets the document and the attachments-only flag, then unpackages the document.
     */
	public void unpackageDocument(ApplicationDocumentAdapter doc, boolean unpackageAttachmentsOnly)
            throws PackagerException, DocumentAccessException
    {
        // Checked before the trace event, which calls doc.toString().
        if(doc == null)
			throw new PackagerException("Document is null.");

		new UnpackagerTraceEvent("UnpackagingDocument", doc.toString() + ", " + String.valueOf(unpackageAttachmentsOnly)).log();
		
		// The document and the flag must be set first. The no-argument unpackageDocument takes no
		// parameters and reads them from this object.
		setDocument(doc);
        this.unpackageAttachmentsOnly = unpackageAttachmentsOnly;
        unpackageDocument();
        
		// Fired only when unpackaging returns normally. An exception skips this event.
		new UnpackagerTraceEvent("UnpackagedDocument", doc.toString() + ", " + String.valueOf(unpackageAttachmentsOnly)).log();
	}

	/**
	 * Sets the packager type on the document created by this unpackager.
	 */
	public void setPackagingType(PackagerType type, String version) throws DocumentAccessException 
	{
		// Needs a document set by an earlier setDocument.
		getDocument().setPackagingType(type);
		getDocument().setPackagingVersion(version);
	}

	/**
	 * Adds an unpackaged content to the document and returns the added content.
	 */
	public ContentAdapter addToDocument(VirtualData data, ContentAdapter content) throws Exception 
	{
		// The content returned by the document is passed back, and callers should use it instead
		// of their argument.
		content = getDocument().addContent(data, content);

		new UnpackagerDebugEvent("UnpackagedContentToDocument", data).log();

		return content;
	}
}
