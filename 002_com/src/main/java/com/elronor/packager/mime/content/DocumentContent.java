package com.elronor.packager.mime.content;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.x509.CrossworksCertificate;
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

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.Observable;
import java.util.Observer;

import javax.mail.MessagingException;
import javax.mail.Part;

/**
DocumentContent is the superclass for all content data which can be added
to, or extracted from, a Document.
<p>
Document provides several methods for getting and setting its contents,
often as streams. However, a stream does not always provide a complete,
self-contained representation of the content data. Many types carry their
type information in other aspects of transmission.
<p>
Other body part types, like multipart content types, contain references to
subparts. In these cases, DocumentContent subclasses exist in a hierarchy
of corresponding subobjects and subparts.
*/
abstract public class DocumentContent
    extends MimeSinglePartContent
    implements Observer
{
   /**
    The actual content of this object. Subclasses may define other
    attributes, objects and operations specific to their type.
    */

    protected RawContent content;

    protected String fileName;
    protected String contentTransferEncoding;
    protected String disposition;
    protected Unpackager unpackager;
    protected boolean isCanonicalized;

    /**
     * Each row holds a content class, its ContentType and its MIME type, read through the index
     * constants below. Lookups take the first matching row. Each class needs a public no-argument
     * constructor, because getInstance(Class) builds it by reflection.
     */
    private static final Object[][] contentClassMap = {
            { BinaryContent.class, ContentType.BINARY, "application/octet-stream" },

            { EdifactContent.class, ContentType.EDIFACT, "application/EDIFACT" },

            { X12Content.class, ContentType.X12, "application/EDI-X12" },

            { XmlContent.class, ContentType.XML, "application/XML" },

            { CycloneProfileContent.class, ContentType.CYCLONE_PROFILE, "application/x-cyclone-profile" },

            { CertificateContent.class, ContentType.CERTIFICATE, "application/pkcs7-mime" },
        };
    /**
     * Column positions within each contentClassMap row. They must match the row layout above.
     */
    private static final int CLASS_INDEX = 0;
    private static final int DOCUMENT_TYPE_INDEX = 1;
    private static final int MIME_TYPE_INDEX = 2;

    /*
    Construct an empty DocumentContent object.
    */

    public DocumentContent()
    {
        // Content starts as not yet canonicalized, so text may be converted to CRLF on output
        // until setIsCanonicalized(true) is called.
        isCanonicalized = false;
    }

    /**
    Construct a DocumentContent object for the specified bytes. Object is
    kept in memory or in a temporary file, depending on size.

    @param data  Bytes to use as the content data for the object
    */

    public DocumentContent(byte[] data)
    {
        this();
        setContent(data);
    }

    /**
    Construct a DocumentContent object for the specified RawContent.
    RawContent will be copied into internal content (as needed) and retained
    internally, so direct changes to it will have no external effect.

    @param content  RawContent object to use as content for the object
    */

    public DocumentContent(RawContent content)
    {
        this();
        setContent(content);
    }

    /**
    Construct a DocumentContent object for the specified VirtualData.
    VirtualData will be copied into internal content (as needed) and
    retained internally, so direct changes to it will have no external
    effect.

    @param vdata  VirtualData to use as content data for the object
    */

    public DocumentContent(VirtualData vdata)
    {
        this();
        setContent(vdata);
    }

    /**
    Construct a DocumentContent object for the specified file. File is
    copied into internal content data (as needed) and retained internally,
    so direct changes to it will have no external effect.

    @param file  File which contains data to use as content
    */

    public DocumentContent(File file)
    {
        this();
        setContent(file);
    }

    /**
    Construct a DocumentContent object from the given input stream. Stream
    is copied into internal content data (as needed) and retained internally,
    so direct changes to it will have no external effect.

    @param stream  InputStream containing data to use as content
    */

    public DocumentContent(InputStream stream)
        throws IOException
    {
        this();
        setContent(stream);
    }

    /**
    Construct a DocumentContent object from the given String. String is
    copied into internal content data (as needed) and retained internally,
    so direct changes to it will have no external effect.

    @param s  String containing data to use as content
    */

    public DocumentContent(String s)
    {
        this();
        setContent(s);
    }

    /**
    Static factory method for DocumentContent objects. This is the preferred
    method of creating DocumentContent objects.
    <p>
    Based on the specified document content type, the most appropriate (or
    only available) DocumentContent object is constructed. Unknown types
    yield a GenericContent object.

    @param type  Type of object required
    @return  DocumentContent object of the required type
    @throws PackagerException Required type was not available for instantiation
    */

    public static DocumentContent getInstance(ContentType type)
        throws PackagerException
    {
        // getContentClass falls back to GenericContent, so an unknown type still yields an object
        // here. GenericContent.setMimeType then throws IllegalArgumentException unless the value
        // has the form primary/subtype.
        DocumentContent result = getInstance(getContentClass(type));
        if (result != null)
            result.setMimeType(type.getValue());
        return result;
    }

    /**
    Static factory method for DocumentContent objects. In addition to
    creating the object based on the ContentType parameter, a compressed
    content object is returned when a compression algorithm is requested.
    <p>
    Supported compression:
    <ul>
        <li>{@link com.elronor.packager.framework.CompressionAlgorithm#GZIP
            CompressionAlgorithm.GZIP}
    </ul>

    @param type  Type of the content object to create
    @param algorithm  Algorithm used to compress the data
    @return  Content object, or its compressed wrapper
    @throws PackagerException Requested type was not supported
    */

    public static DocumentContent getInstance(
        ContentType type, CompressionAlgorithm algorithm)
        throws PackagerException
    {
        // The two-argument form turns a missing object into a PackagerException instead of
        // returning null.
        DocumentContent result = getInstance(type);
        if (result == null)
            throw new PackagerException (
                "Unsupported type for document content: " + type.toString());

        DocumentContent outer = result;
        // A null algorithm and NONE both return the plain content object.
        if (algorithm != null && !algorithm.equals(CompressionAlgorithm.NONE))
        {
            // The type is read before wrapping, so the gzip wrapper can record what it holds.
            String origType = result.getContentType();

            // Only GZIP is wrapped. Any other algorithm falls through and returns the uncompressed
            // object. With GZIP, only the original type is carried over; result itself is not
            // attached to the wrapper.
            if (algorithm.equals(CompressionAlgorithm.GZIP))
            {
                outer = new GzipContent();
                ((GzipContent)outer).setOriginalContentType(origType);
            }
        }

        return outer;
    }

    /**
    Static factory method for DocumentContent objects. This is the preferred
    method of creating DocumentContent objects.
    <p>
    Based on the specified MIME type, the most appropriate (or only
    available) DocumentContent object is constructed. The MIME type allows
    for more refined content specifications than is possible with
    ContentType. Known types (case-insensitive):
    <ul>
        <li><b>"application/octet-stream"</b> : BinaryContent
        <li><b>"application/EDIFACT"</b> : EdifactContent
        <li><b>"application/EDI-X12"</b> : X12Content
        <li><b>"application/XML"</b> : XmlContent
        <li><b>"application/x-cyclone-profile"</b> : CycloneProfileContent
        <li><b>"application/pkcs7-mime"</b> : CertificateContent
    </ul>
    Any other type yields a GenericContent object.

    @param mimeType MIME type of the object to build
    @return  DocumentContent object of the specified type, or null for a
        null, empty or blank type
    @throws PackagerException Object could not be created
    */

   public static DocumentContent getInstance(String mimeType)
       throws PackagerException
   {
       // Unlike the ContentType overload, a null, empty or blank type returns null instead of a
       // GenericContent.
       if (StringUtil.isNullEmptyOrBlank(mimeType))
           return null;

       // Matching is case-insensitive but exact otherwise. "application/xml" gives XmlContent,
       // while "application/xml; charset=utf-8" matches no row and becomes GenericContent.
       DocumentContent result = getInstance(getContentClass(mimeType));
       if (result != null)
           result.setMimeType(mimeType);
       return result;
   }

    /** ContentType Helper - equivalent class for known document type */
    protected static Class getContentClass(ContentType type)
    {
        Class clazz = null;
        // The loop stops at the first row whose ContentType equals the argument.
        for (int i=0; (clazz == null) && (i<contentClassMap.length); i++)
            if (((ContentType)contentClassMap[i][DOCUMENT_TYPE_INDEX]).equals(type))
                clazz = (Class)contentClassMap[i][CLASS_INDEX];

        // Unknown types never give null; they map to GenericContent.
        if (clazz == null)
            clazz = GenericContent.class;

        return clazz;
    }

    /** MIMEType Helper - equivalent class for known document Mimetype */
    protected static Class getContentClass(String mimetype)
    {
        Class clazz = null;
        // A null mimetype matches no row, because equalsIgnoreCase(null) is false, and so maps to
        // GenericContent.
        for (int i=0; (clazz == null) && (i<contentClassMap.length); i++)
            if (((String)contentClassMap[i][MIME_TYPE_INDEX]).equalsIgnoreCase(mimetype))
                clazz = (Class)contentClassMap[i][CLASS_INDEX];

        if (clazz == null)
            clazz = GenericContent.class;

        return clazz;
    }

    /*
    Closes any open streams or releases other memory resources associated
    with this object's content. Any attempts to reference the content data
    after this method is called results in undefined behavior (including the
    possibility of exceptions). This method should generally be called when
    working with a group of large content objects to disassociate an object
    from its content, freeing memory resources.
    */

    public void close()
    {
        // Content is null for objects built with the no-argument constructor, so close is then a
        // no-op. The content reference is kept after closing.
        if (content != null)
            content.close();
        return;
    }

    /**
    Returns the value of the Content-Transfer-Encoding mime header, if any.
    Returns a default value if no specify value was provided.

    @return  Content-Transfer-Encoding, unless defaulted
    */

    public String getContentTransferEncoding()
    {
        // The subclass default is cached on first use, so a later getContentTransferEncoding
        // returns it as if it had been set. A null default is looked up again on each call.
        if (contentTransferEncoding == null)
            contentTransferEncoding = defaultContentTransferEncoding();
        return contentTransferEncoding;
    }

    /**
    Returns the digest value of the document content.

    @return  Digest value associated with document content
    */

    public byte[] getDigest()
    {
        // Precondition: content has been set. This accessor and the ones that follow dereference
        // it directly.
        return content.getDigest();
    }

    /**
    Returns the digest algorithm associated with the document content.
    */

    public AlgorithmIdentifier getDigestAlgorithm()
    {
        return content.getDigestAlgorithm();
    }

    /*
    Returns the Content-Disposition mime header if one was defined. If no
    Content-Disposition header exists, the method returns null.

    @return  Value of the Content-Disposition mime header
    */

    public String getDisposition()
    {
        return disposition;
    }

    /*
    Returns the document's primary type.

    @return  Primary document content type as defined by ContentType
    */

    abstract public ContentType getDocumentPrimaryType();

    /*
    Returns the document's secondary type.

    @return  Secondary document content type as defined by ContentType
    */

    public ContentType getDocumentSecondaryType()
    {
        return null;
    }

    /**
    Returns the file name of data in the document content object: the name
    set on this object, else the name of the underlying content. Returns
    null when there is no content.

    @return  file name of data
    */

    public String getFileName()
    {
        // This local shadows the field. The field is read through this.fileName below.
        String fileName = null;

        // With no content the result is null, even if a file name was set. A set name takes
        // priority over the content's own name.
        if (content != null)
          fileName = (this.fileName != null) ? this.fileName : content.getFileName();

        return fileName;
    }

    /**
    Returns a stream from which the document content data can be read.

    @return  InputStream to content data
    @throws IOException Stream is unavailable for input
    */

    public InputStream getInputStream()
        throws IOException
    {
        return content.getInputStream();
    }

    /*
    Returns the document content as a VirtualData object. The content data
    is copied into temporary storage as needed.

    @return  VirtualData with copy of content data
    @throws IOException Content data cannot be accessed
    */

    public VirtualData getVirtualData()
        throws IOException
    {
        return content.getVirtualData();
    }

    /**
    Sets the document content to the specified bytes.

    @param data  Container with data to store in object
    */

    public void setContent(byte[] data)
    {
        setContent(RawContent.getInstance(data));
    }

    /**
    Sets the document content to the result of the specified
    ContentAdapter.

    @param obj <code>ContentAdapter</code> used to retrieve content
    @throws IOException Object's data cannot be accessed or used
    */

    public void setContent(ContentAdapter obj)
        throws IOException, DocumentAccessException
    {
        File file;
        // Sources are tried in order: file, then VirtualData, then stream. getFile is called once
        // and its result reused.
        if ((file = obj.getFile()) != null)
            setContent(file);
        else
        {
            VirtualData vdata = obj.getVirtualData();
            if (vdata != null)
                setContent(vdata);
            else
                setContent(obj.getStream());
        }
    }

    /**
    Sets the document content to the specified RawContent.

    @param content  Container with content to store in object
    */

    public void setContent(RawContent content)
    {
        // This replaces the reference only; any previous content is not closed here.
        this.content = content;
    }

    /**
    Sets the document content to the specified VirtualData.

    @param data Container with data to store in object
    */

    public void setContent(VirtualData data)
    {
        setContent(RawContent.getInstance(data));
    }

    /**
    Sets the document content to the specified file. File may be used
    directly or may be copied into internal storage. Direct changes to the
    File argument may or may not effect the actual content of the
    DocumentContent object.

    @param file Container with data to store in object
    */

    public void setContent(File file)
    {
        setContent(RawContent.getInstance(file));
    }

    /**
    Sets the content of the document to the specified input stream. The
    stream has its data copied into an object in memory or in a temporary
    file, depending on size.

    @param content Source of content data for object
    @throws IOException Content source cannot be used
    */

    public void setContent(InputStream content)
        throws IOException
    {
        setContent(RawContent.getInstance(content));
    }

    /**
    Sets the content of the document to the specified string. The string's
    data is copied into an object in memory or in a temporary file,
    depending on size. Subclasses which are text objects may need to ensure
    that the string data is canonical textual data.

    @param s Container with content to store in object
    */

    public void setContent(String s)
    {
        setContent(RawContent.getInstance(s));
    }

    /**
    Does nothing here; subclasses that hold certificates may override it.

    @param certificates CrossWorks certificates
    */

    public void setContent(CrossworksCertificate[] certificates)
    {
    }

    /**
    Sets the value of the Content-Transfer-Encoding MIME header

    @param encoding Value for new Content-Transfer-Encoding MIME header
    */

    public void setContentTransferEncoding(String encoding)
    {
        contentTransferEncoding = encoding;
    }

    /**
    Sets the digest algorithm associated with the Document Content.

    @param algorithm algorithm identifier
    @throws NoSuchAlgorithmException Algorithm is not supported
    */

    public void setDigestAlgorithm(AlgorithmIdentifier algorithm)
        throws NoSuchAlgorithmException
    {
        content.setDigestAlgorithm(algorithm);
    }

    /**
    Sets the value of the Content-Disposition MIME header.

    @param disposition Value for new Content-Disposition MIME header
    */

    public void setDisposition(String disposition)
    {
        this.disposition = disposition;
    }

    /**
    Sets a filename for the RawContent object. This suggestion is not
    binding on implementations, and may not be used.

    @param fileName New file name for internal data
    */

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    /*
    Method is used by Message to create DocumentContent objects in response
    to the parsing of a message. This may allow content data to be deferred
    for efficiency.

    @param part Source of new DocumentContent object's MIME information
    @throws MessagingException Part cannot be accessed
    @see Part
    */

    public void setPartInfo(Part part)
        throws MessagingException
    {
        // A part without a Content-Disposition leaves disposition null. shouldBeUnpackaged then
        // skips this content when the unpackager takes attachments only.
        super.setPartInfo(part);
        setFileName(part.getFileName());
        setDisposition(part.getDisposition());
    }

    /**
    Returns a string representation of this DocumentContent object. The
    resulting string is only guaranteed to be text if the object
    successfully converts the byte data of its content into string data.
    This is left to the individual implementations because text is too
    general to represent generically.

    @return  Text of the string representation of the DocumentContent
    */

    public String toString()
    {
        return content.toString();
    }

    /*
    Unpackages this DocumentContent object and adds it to the destination
    document.

    @throws Exception Content data could not be unpackaged
    @throws GeneralSecurityException Content data could not be decrypted or
        the digest could not be verified or generated
    */

    public void unpackage(Unpackager unpackager)
        throws Exception, GeneralSecurityException
    {
        UnpackagerTraceEvent e = new UnpackagerTraceEvent("UnpackagingDocumentContent",
                getClass().getName() + ", " + unpackager.toString());
        e.log();
        // The unpackager must be stored before shouldBeUnpackaged and addToDocument run, since
        // both read it through getUnpackager.
        setUnpackager(unpackager);

        // In attachments-only mode, content without a disposition is skipped
        if (!shouldBeUnpackaged())
        {
            UnpackagerTraceEvent e5 = new UnpackagerTraceEvent("IgnoredDocumentContent",
                    getClass().getName() + ", " + unpackager.toString());
            e5.log();
            return;
        }

        // A null result means nothing was added. Only the closing trace event fires then.
        ContentAdapter added = addToDocument();

        if (added != null)
        {
            ContentType primaryType = getDocumentPrimaryType();
            ContentType secondaryType = getDocumentSecondaryType();
            String originalFileName = getFileName();
            String controlId = getId();

            // Add the object to the document
            added.setType(primaryType);
            added.setSubtype(secondaryType);
            added.setOriginalName(originalFileName);
            added.setControlId(controlId);
            added.setContentId(controlId);

            // Debug if necessary
            UnpackagerDebugEvent event;
            event = new UnpackagerDebugEvent("PrimaryTypeToUnpackagedContent", primaryType);
            event.log();
            event = new UnpackagerDebugEvent("SecondaryTypeToUnpackagedContent", secondaryType);
            event.log();
            event = new UnpackagerDebugEvent("FileNameToUnpackagedContent", originalFileName);
            event.log();
            event = new UnpackagerDebugEvent("IdToUnpackagedContent", controlId);
            event.log();

            // Record security information on the added content
            ((MimeUnpackager)unpackager).setSecurityInfo(added);

            // This runs last, after type, name, control id and security info are set on the added
            // content.
            unpackager.getDocument().updateLastWorkingContent(added);
        }

        e = new UnpackagerTraceEvent("UnpackagedDocumentContent",
                getClass().getName() + ", " + unpackager.toString());
        e.log();
        return;
    }

    /**
    Closes the content once the Transmogrifier reports it is done.
    */

    public void update(Observable o, Object arg)
    {
        // Only the exact argument "TransmogrifierDone" closes the content; other notifications are
        // ignored.
        if ("TransmogrifierDone".equals(arg))
          this.close();
    }

    /**
    Writes the document content to the specified output stream. The attached
    data is copied as streamed data. After successfully completion of this
    method, the stream object is advanced, and can be used again for more
    writing.

    @param out Destination for content data
    @throws IOException Content data cannot be accessed, or destination is
        not able to receive it
    */

    public void writeTo(OutputStream out)
        throws IOException
    {
        content.writeTo(out);
    }

    /**
    Adds the content data to the unpackager's document without further
    parsing.

    @throws Exception Content data could not be unpackaged
    */

    protected ContentAdapter addToDocument()
        throws Exception
    {
        ContentAdapter added;

        VirtualData vdata = content.getVirtualData();
        // The content is handed over as VirtualData with a null second argument.
        added = getUnpackager().addToDocument(vdata, null);

        UnpackagerDebugEvent e = new UnpackagerDebugEvent("UnpackagedContentToDocument", vdata);
        e.log();

        return added;
    }

    /**
    Returns the default value of the Content-Transfer-Encoding MIME header.

    @return Default value of Content-Transfer-Encoding MIME Header
    */

    protected String defaultContentTransferEncoding()
    {
        return null;
    }


    protected Unpackager getUnpackager() { return unpackager; }

    protected void setUnpackager(Unpackager unpackager) { this.unpackager = unpackager; }

    public void setIsCanonicalized(boolean isCanonicalized)
    {
        this.isCanonicalized = isCanonicalized;
    }

    /**
    Return true unless the unpackager takes attachments only and this
    content has no disposition.
    */

    protected boolean shouldBeUnpackaged()
    {
        // Content is unpackaged unless the unpackager takes attachments only and this content has
        // no Content-Disposition.
        return (!getUnpackager().unpackageAttachmentsOnly() || getDisposition() != null);
    }

    /**
    Return a DocumentContent* instance from a given Class.

    @param contentClass  Identified class to be instantiated
    @return Instance of requested class, or null for a null class
    @throws PackagerException Class could not be instantiated
    */

    protected static DocumentContent getInstance(Class contentClass)
        throws PackagerException
    {
        if (contentClass == null)
            return null;

        try {
            // Any reflective failure, including an abstract class or one without a public
            // no-argument constructor, becomes a PackagerException carrying the cause.
            return (DocumentContent)contentClass.getConstructor().newInstance();
        } catch (Exception e) {
            throw new PackagerException (
                "Unable to create document content for " + contentClass.getName(), e);
        }
    }

    /**
    Sets a MIME type for the object. This type may not be used, and it is
    not binding on implementers of the object or its type. Minimally, all
    objects should allow specifying and returning a MIME type. This allows
    the incorporation of type information which is not defined for all
    types.
    */

    public void setMimeType(String mimeType)
    {
    }

    /**
    Returns the string form of the content with every CR, LF and CRLF line
    ending turned into CRLF.
    */

    public String toCanonicalTextString()
    {
        // A null string form gives null, and an empty one gives "". Example: "a\rb\nc\r\nd"
        // becomes "a\r\nb\r\nc\r\nd".
        String s = toString();
        if(s == null)
            return null;
        int i = 0;
        int len = s.length();
        StringBuffer sb = new StringBuffer(len);
        do
        {
            if(i >= len)
                break;
            int k = s.indexOf('\r', i);
            int l = s.indexOf('\n', i);
            // The two indexes are equal only when both are -1, meaning no line ending remains. The
            // rest is copied as is.
            if(k == l)
            {
                sb.append(s.substring(i));
                break;
            }
            // A CR comes before the next LF, or there is no LF left. The text up to and including
            // the CR is copied, then LF is added.
            if(l == -1 || k != -1 && k < l)
            {
                sb.append(s.substring(i, k + 1)).append('\n');
                i = k + 1;
                // An LF right after the CR is skipped, so a CRLF pair counts as one ending and is
                // not doubled.
                if(i < len && s.charAt(i) == '\n')
                {
                    i++;
                }
                continue;
            } else
            {
                // A lone LF is replaced by CRLF.
                sb.append(s.substring(i, l)).append("\r\n");
                i = l + 1;
                continue;
            }
        } while(true);

        String result = sb.toString();

        return result;
    }


    /**
     * Writes canonical text when the content should be canonicalized,
     * else the content as it is.
     *
     * @param outputStream Destination for content data
     * @throws IOException Content data cannot be written
     */
    protected void writeCanonicalTextTo(OutputStream outputStream)
        throws IOException
    {
        // Conversion to CRLF is left to the content object. Otherwise the bytes are written
        // unchanged.
        if (shouldBeCanonicalized())
            content.writeCanonicalTextTo(outputStream);
        else
            content.writeTo(outputStream);
    }


    protected boolean shouldBeCanonicalized()
    {
        // The encoding goes through the getter, so a subclass default counts. A base64 default
        // disables canonicalization, while a null encoding allows it.
        String encoding = getContentTransferEncoding();
        // Already canonicalized, or binary or base64 encoded
        return !isCanonicalized &&
               !"binary".equalsIgnoreCase(encoding) &&
               !"base64".equalsIgnoreCase(encoding);
    }
}
