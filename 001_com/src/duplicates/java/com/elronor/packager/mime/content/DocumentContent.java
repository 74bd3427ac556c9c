/*
 * Wraps the raw payload of one MIME body part (a RawContent) and controls how it is exposed,
 * written out and unpackaged into a document. The static getInstance factories choose a concrete
 * subclass in one of two ways: from a MIME type string through the default activation CommandMap,
 * or from a primary/secondary ContentType pair through a lookup table. Either way the subclass is
 * built reflectively with its no-arg constructor. In this class the byte, string, file, stream and
 * VirtualData setContent overloads wrap their input and end in setContent(RawContent), which the
 * digest, stream and write methods then read. unpackage stores its unpackager before anything
 * reads it back through getUnpackager. As an Observer, the object closes its payload when notified
 * with "TransmogrifierDone".
 */
package com.elronor.packager.mime.content;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.x509.CyberCertificate;
import com.elronor.packager.PackagerException;
import com.elronor.packager.content.RawContent;
import com.elronor.packager.framework.CompressionAlgorithm;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.mime.MimeSinglePartContent;
import com.elronor.packager.unpackaging.Unpackager;
import com.elronor.packager.unpackaging.UnpackagerDebugEvent;
import com.elronor.packager.unpackaging.UnpackagerTraceEvent;
import com.elronor.packager.unpackaging.mime.MimeUnpackager;
import com.elronor.util.StringUtil;
import com.elronor.util.VirtualData;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.Observable;
import java.util.Observer;

import javax.activation.CommandMap;
import javax.activation.DataContentHandler;
import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.mail.MessagingException;
import javax.mail.Part;

public abstract class DocumentContent extends MimeSinglePartContent
    implements Observer
{

    /**
     * Payload that the digest, stream, toString, writeTo and canonical-write methods use directly,
     * so one must be set before any of them is called.
     */
    protected RawContent content;
    /**
     * Explicit name that takes precedence over the payload's own file name in getFileName;
     * setFileName stores null for blank input so the payload's name shows through.
     */
    protected String fileName;
    /**
     * Filled lazily by getContentTransferEncoding; null means not yet resolved, or no default
     * exists.
     */
    protected String contentTransferEncoding;
    /**
     * A non-null value makes shouldBeUnpackaged true even when the unpackager wants only
     * attachments.
     */
    protected String disposition;
    /**
     * Set by unpackage before shouldBeUnpackaged and addToDocument read it.
     */
    protected Unpackager unpackager;
    /**
     * When true, writeCanonicalTextTo writes the payload unchanged.
     */
    protected boolean isCanonicalized;
    // Content class, primary type and required secondary type (null matches any secondary type)
    private static final Object contentClassTable[][] = {
        { BinaryContent.class, ContentType.BINARY, null }, { EdifactContent.class, ContentType.EDIFACT, null }, { X12Content.class, ContentType.X12, null }, { TextXmlContent.class, ContentType.XML, ContentType.EBXML }, { XmlContent.class, ContentType.XML, null }, { 
            CycloneProfileContent.class, ContentType.CYCLONE_PROFILE, null
        }, { 
            CertificateContent.class, ContentType.CERTIFICATE, null
        }, { 
            GenericContent.class, ContentType.MIME, null
        }
    };
    /**
     * Column positions within each contentClassTable row.
     */
    private static final int CLASS_COLUMN = 0;
    private static final int TYPE_COLUMN = 1;
    private static final int EXTRA_TYPE_COLUMN = 2;

    /**
     * Returns null for null, empty or blank input. Otherwise the class is resolved through the
     * CommandMap, and the full type string, parameters included, goes to the new instance's
     * setMimeType. Unparsable types and types with no handler raise PackagerException.
     */
    public static DocumentContent getInstance(String documentContentType)
        throws PackagerException
    {
        if(StringUtil.isNullEmptyOrBlank(documentContentType))
            return null;
        DocumentContent instance = getInstance(getContentClass(documentContentType));
        if(instance != null)
            instance.setMimeType(documentContentType);
        return instance;
    }

    /**
     * Parses the string and asks the default CommandMap for a handler registered under the base
     * type, which is type/subtype without parameters. The class comes from the representation
     * class of the handler's first DataFlavor, so "application/xml; charset=utf-8" looks up
     * "application/xml". That class must be a DocumentContent with a public no-arg constructor for
     * getInstance(Class) to succeed.
     */
    protected static Class getContentClass(String mimeType)
        throws PackagerException
    {
        MimeType mt;
        try
        {
            mt = new MimeType(mimeType);
        }
        catch(MimeTypeParseException e)
        {
            throw new PackagerException("Unable to parse MIME type \"" + mimeType + "\"", e);
        }
        CommandMap defaultCommandMap = CommandMap.getDefaultCommandMap();
        DataContentHandler dch = defaultCommandMap.createDataContentHandler(mt.getBaseType());
        DataFlavor flavors[] = dch != null ? dch.getTransferDataFlavors() : null;
        if(flavors == null || flavors.length == 0)
            throw new PackagerException("No transfer data flavors found for MIME type \"" + mimeType + "\"");
        else
            return flavors[0].getRepresentationClass();
    }

    /**
     * Does nothing when no payload is set.
     */
    public void close()
    {
        if(content != null)
            content.close();
    }

    /**
     * Caches the subclass default on the first call; a null default is not cached, so the default
     * is queried again on each later call.
     */
    public String getContentTransferEncoding()
    {
        if(contentTransferEncoding == null)
            contentTransferEncoding = defaultContentTransferEncoding();
        return contentTransferEncoding;
    }

    /**
     * Null here means shouldBeCanonicalized treats the part as text that needs canonical line
     * endings.
     */
    protected String defaultContentTransferEncoding()
    {
        return null;
    }

    public byte[] getDigest()
    {
        return content.getDigest();
    }

    public AlgorithmIdentifier getDigestAlgorithm()
    {
        return content.getDigestAlgorithm();
    }

    public String getDisposition()
    {
        return disposition;
    }

    /**
     * Subclasses report the primary type that unpackage puts on the resulting ContentAdapter.
     */
    public abstract ContentType getDocumentPrimaryType();

    /**
     * Null by default; unpackage passes it to the adapter as the subtype.
     */
    public ContentType getDocumentSecondaryType()
    {
        return null;
    }

    /**
     * Returns null when no payload is set, even if a name was given explicitly.
     */
    public String getFileName()
    {
        if(content != null)
            return fileName != null ? fileName : content.getFileName();
        else
            return null;
    }

    public InputStream getInputStream()
        throws IOException
    {
        return content.getInputStream();
    }

    protected Unpackager getUnpackager()
    {
        return unpackager;
    }

    protected void setUnpackager(Unpackager unpackager)
    {
        this.unpackager = unpackager;
    }

    public VirtualData getVirtualData()
        throws IOException
    {
        return content.getVirtualData();
    }

    /**
     * The constructors that take an argument call the overridable setContent overloads, so a
     * subclass override runs before that subclass's own field initializers.
     */
    public DocumentContent()
    {
        isCanonicalized = false;
    }

    public DocumentContent(byte bytes[])
    {
        this();
        setContent(bytes);
    }

    public DocumentContent(RawContent content)
    {
        this();
        setContent(content);
    }

    public DocumentContent(VirtualData data)
    {
        this();
        setContent(data);
    }

    public DocumentContent(File file)
    {
        this();
        setContent(file);
    }

    public DocumentContent(InputStream is)
        throws IOException
    {
        this();
        setContent(is);
    }

    public DocumentContent(String content)
    {
        this();
        setContent(content);
    }

    public void setContent(byte content[])
    {
        setContent(RawContent.getInstance(content));
    }

    /**
     * Prefers the adapter's file, then its VirtualData, and falls back to its stream only when
     * both are null.
     */
    public void setContent(ContentAdapter adapter)
        throws IOException, DocumentAccessException
    {
        File file = adapter.getFile();
        if(file != null)
        {
            setContent(file);
        } else
        {
            VirtualData vd = adapter.getVirtualData();
            if(vd != null)
                setContent(vd);
            else
                setContent(adapter.getStream());
        }
    }

    /**
     * The byte, string, file, stream and VirtualData overloads in this class all end here.
     */
    public void setContent(RawContent content)
    {
        this.content = content;
    }

    public void setContent(VirtualData content)
    {
        setContent(RawContent.getInstance(content));
    }

    public void setContent(File content)
    {
        setContent(RawContent.getInstance(content));
    }

    public void setContent(InputStream is)
        throws IOException
    {
        setContent(RawContent.getInstance(is));
    }

    public void setContent(String content)
    {
        setContent(RawContent.getInstance(content));
    }

    /**
     * Certificates are ignored unless a subclass overrides this.
     */
    public void setContent(CyberCertificate certs[])
    {
    }

    public void setContentTransferEncoding(String contentTransferEncoding)
    {
        this.contentTransferEncoding = contentTransferEncoding;
    }

    /**
     * Needs a payload; the algorithm is set on the payload.
     */
    public void setDigestAlgorithm(AlgorithmIdentifier algorithm)
        throws NoSuchAlgorithmException
    {
        content.setDigestAlgorithm(algorithm);
    }

    public void setDisposition(String disposition)
    {
        this.disposition = disposition;
    }

    public void setFileName(String fileName)
    {
        this.fileName = StringUtil.isNullEmptyOrBlank(fileName) ? null : fileName;
    }

    /**
     * The superclass reads its part info first. A blank part file name clears any earlier explicit
     * name, so getFileName falls back to the payload's name.
     */
    public void setPartInfo(Part part)
        throws MessagingException
    {
        super.setPartInfo(part);
        setFileName(part.getFileName());
        setDisposition(part.getDisposition());
    }

    public String toString()
    {
        return content.toString();
    }

    /**
     * The unpackager is stored first because shouldBeUnpackaged and addToDocument read it. A
     * skipped part fires only the "ignored" trace and returns early. When addToDocument returns
     * null, no metadata is copied, but the completion trace still fires. Otherwise the adapter
     * receives the primary and secondary types, the file name, the content id and the location,
     * each logged as a debug event. When an adapter is produced, the unpackager must be a
     * MimeUnpackager for the cast to succeed.
     */
    public void unpackage(Unpackager unpackager)
        throws Exception, GeneralSecurityException
    {
        new UnpackagerTraceEvent("UnpackagingDocumentContent", (new StringBuffer()).append(getClass().getName()).append(", ").append(unpackager.toString()).toString()).fire();
        setUnpackager(unpackager);
        if(!shouldBeUnpackaged())
        {
            new UnpackagerTraceEvent("IgnoredDocumentContent", (new StringBuffer()).append(getClass().getName()).append(", ").append(unpackager.toString()).toString()).fire();
            return;
        }
        ContentAdapter adapter = addToDocument();
        if(adapter != null)
        {
            ContentType primaryType = getDocumentPrimaryType();
            ContentType secondaryType = getDocumentSecondaryType();
            String fileName = getFileName();
            String id = getId();
            String location = getLocation();
            adapter.setType(primaryType);
            adapter.setSubtype(secondaryType);
            adapter.setOriginalName(fileName);
            adapter.setContentId(id);
            adapter.setLocation(location);
            new UnpackagerDebugEvent("PrimaryTypeToUnpackagedContent", primaryType).fire();
            new UnpackagerDebugEvent("SecondaryTypeToUnpackagedContent", secondaryType).fire();
            new UnpackagerDebugEvent("FileNameToUnpackagedContent", fileName).fire();
            new UnpackagerDebugEvent("IdToUnpackagedContent", id).fire();
            new UnpackagerDebugEvent("LocationToUnpackagedContent", location).fire();
            ((MimeUnpackager)unpackager).setSecurityInfo(adapter);
            // Security info is attached before the adapter becomes the document's last working
            // content.
            unpackager.getDocument().updateLastWorkingContent(adapter);
        }
        new UnpackagerTraceEvent("UnpackagedDocumentContent", (new StringBuffer()).append(getClass().getName()).append(", ").append(unpackager.toString()).toString()).fire();
    }

    /**
     * Any argument other than the exact string "TransmogrifierDone" is ignored.
     */
    public void update(Observable o, Object arg)
    {
        if("TransmogrifierDone".equals(arg))
            close();
    }

    public void writeTo(OutputStream os)
        throws IOException
    {
        content.writeTo(os);
    }

    /**
     * Default behaviour: hands the whole payload as VirtualData to the unpackager, with a null
     * second argument, and returns the unpackager's adapter. An override may return null to skip
     * the metadata step in unpackage.
     */
    protected ContentAdapter addToDocument()
        throws Exception
    {
        VirtualData vd = content.getVirtualData();
        ContentAdapter adapter = getUnpackager().addToDocument(vd, null);
        new UnpackagerDebugEvent("UnpackagedContentToDocument", vd).fire();
        return adapter;
    }

    /**
     * Receives the full type string from getInstance(String), or the secondary type's value from
     * getInstance(ContentType, ContentType); ignored by default.
     */
    public void setMimeType(String documentContentType)
    {
    }

    /**
     * Rewrites every bare LF and bare CR as CRLF and leaves existing CRLF pairs intact; returns
     * null when toString gives null. Trace of "a\nb\rc\r\nd": the LF comes first, so "a\r\n" is
     * emitted; the CR at b comes first, so "b\r\n"; for "c\r\n" the CR branch emits "c\r\n" and
     * skips the existing LF; with no breaks left, "d" is copied. The result is "a\r\nb\r\nc\r\nd".
     */
    public String toCanonicalTextString()
    {
        String text = toString();
        if(text == null)
            return null;
        int length = text.length();
        StringBuffer buffer = new StringBuffer(length);
        for(int i = 0; i < length;)
        {
            int crIndex = text.indexOf('\r', i);
            int lfIndex = text.indexOf('\n', i);
            // The two indexes can match only when both are -1, meaning no line break remains, so
            // the tail is copied as is.
            if(crIndex == lfIndex)
            {
                buffer.append(text.substring(i));
                i = length;
            } else
            if(lfIndex != -1 && (crIndex == -1 || crIndex >= lfIndex))
            {
                // An LF with no CR before it becomes CRLF.
                buffer.append(text.substring(i, lfIndex)).append("\r\n");
                i = lfIndex + 1;
            } else
            {
                // The CR comes first: it is kept, an LF is appended, and an LF directly after it
                // is skipped so the pair is not doubled.
                buffer.append(text.substring(i, crIndex + 1)).append('\n');
                i = crIndex + 1;
                if(i < length && text.charAt(i) == '\n')
                    i++;
            }
        }

        return buffer.toString();
    }

    /**
     * Chooses between the payload's canonical and raw writers based on shouldBeCanonicalized.
     */
    protected void writeCanonicalTextTo(OutputStream os)
        throws IOException
    {
        if(shouldBeCanonicalized())
            content.writeCanonicalTextTo(os);
        else
            content.writeTo(os);
    }

    public void setIsCanonicalized(boolean isCanonicalized)
    {
        this.isCanonicalized = isCanonicalized;
    }

    /**
     * True unless the unpackager wants only attachments and this part carries no disposition.
     */
    protected boolean shouldBeUnpackaged()
    {
        return !getUnpackager().unpackageAttachmentsOnly() || getDisposition() != null;
    }

    /**
     * A MIME primary type needs a non-null secondary type, whose value is resolved as a MIME type
     * string through the CommandMap. Any other primary type goes through the table, and a table
     * miss makes this method return null. For example, XML with secondary EBXML yields
     * TextXmlContent, while XML with any other secondary type yields XmlContent. A non-null
     * secondary value is passed to setMimeType.
     */
    public static DocumentContent getInstance(ContentType primaryType, ContentType secondaryType)
        throws PackagerException
    {
        String subtype;
        Class contentClass;
        if(ContentType.MIME.equals(primaryType))
            contentClass = getContentClass(secondaryType.getValue());
        else
            contentClass = getContentClass(primaryType, secondaryType);
        subtype = secondaryType != null ? secondaryType.getValue() : null;
        DocumentContent instance = getInstance(contentClass);
        if(instance != null)
            if(subtype != null)
                instance.setMimeType(subtype);
        return instance;
    }

    /**
     * Throws when no class matches. With a null or NONE algorithm the plain content is returned.
     * With GZIP, only the plain instance's content type is kept, as the original type of a new
     * GzipContent. Any other algorithm also returns the plain content.
     */
    public static DocumentContent getInstance(ContentType primaryType, ContentType secondaryType, CompressionAlgorithm compressionAlgorithm)
        throws PackagerException
    {
        DocumentContent content = getInstance(primaryType, secondaryType);
        if(content == null)
            throw new PackagerException((new StringBuffer()).append("Unsupported type for document content: ").append(primaryType.toString()).toString());
        if(compressionAlgorithm == null || compressionAlgorithm.equals(CompressionAlgorithm.NONE))
            return content;
        String contentType = content.getContentType();
        if(compressionAlgorithm.equals(CompressionAlgorithm.GZIP))
        {
            CompressedDocumentContent compressedContent = new GzipContent();
            compressedContent.setOriginalContentType(contentType);
            return compressedContent;
        }
        return content;
    }

    /**
     * Calls the public no-arg constructor reflectively. Any failure is wrapped in
     * PackagerException, including a missing constructor or a class that is not a DocumentContent.
     */
    protected static DocumentContent getInstance(Class contentClass)
        throws PackagerException
    {
        if(contentClass == null)
            return null;
        DocumentContent content;
        try
        {
            content = (DocumentContent)contentClass.getConstructor(new Class[0]).newInstance(new Object[0]);
        }
        catch(Exception e)
        {
            throw new PackagerException((new StringBuffer()).append("Unable to create document content for ").append(contentClass.getName()).toString(), e);
        }
        return content;
    }

    /**
     * Canonical text applies unless the part is already canonicalized or its transfer encoding is
     * "binary" or "base64", compared case-insensitively. A null encoding or "7bit", for example,
     * gives true.
     */
    protected boolean shouldBeCanonicalized()
    {
        String cte = getContentTransferEncoding();
        return !isCanonicalized && !"binary".equalsIgnoreCase(cte) && !"base64".equalsIgnoreCase(cte);
    }

    /**
     * Scans the rows in order and returns the class of the first row whose primary type matches
     * and whose extra type is null or equals the secondary type. The EBXML-specific XML row must
     * therefore stay ahead of the general XML row. Returns null when no row matches.
     */
    protected static Class getContentClass(ContentType primaryType, ContentType secondaryType)
    {
        for(int i = 0; i < contentClassTable.length; i++)
            if(((ContentType)contentClassTable[i][1]).equals(primaryType))
            {
                ContentType extra = (ContentType)contentClassTable[i][2];
                if(extra == null || extra.equals(secondaryType))
                    return (Class)contentClassTable[i][0];
            }

        return null;
    }

}
