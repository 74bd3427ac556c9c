package com.elronor.packager.mime.content;

import com.elronor.packager.content.RawContent;
import com.elronor.packager.framework.ContentType;
import com.elronor.util.StringUtil;
import com.elronor.util.VirtualData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
Generic content is a container for other forms of content, supporting the
operations that do not depend on or understand the nature of the content.
*/

public class GenericContent extends DocumentContent
{
    /** Store the supported mime type */
    protected String mimeType;
    /**
     * Both parts are set only by setMimeType and stay null until it succeeds.
     */
    protected String primaryType;
    protected String subType;

    /**
    Construct a GenericContent object with no content data.
    */

    public GenericContent()
    {
        super();
    }

    /**
    Construct a GenericContent object with the specified raw byte data.

    @param data  Raw data for the object
    */

    public GenericContent(byte[] data)
    {
        super(data);
    }

    /**
    Construct a GenericContent object with a copy of an existing
    RawContent object.

    @param content  Content data and digest to copy to new object
    */

    public GenericContent(RawContent content)
    {
        super(content);
    }


    /**
    Construct a GenericContent object with a copy of the contents from the
    specified instance of VirtualData

    @param vdata  VirtualData object with content data to copy
    */

    public GenericContent(VirtualData vdata)
    {
        super(vdata);
    }

    /**
    Construct a GenericContent object with a copy of file data

    @param file  File object used to initialize initial content data
    */

    public GenericContent(File file)
    {
        super(file);
    }

    /**
    Construct a GenericContent object with a copy of the data from the
    specified input stream.

    @param stream  InputStream used to initialize initial content data
    */

    public GenericContent(InputStream stream)
        throws IOException
    {
        super(stream);
    }

    /**
    Construct a GenericContent object with a copy of the data from the
    specified string.

    @param data  String to use in initializing initial content data
    */

    public GenericContent(String data)
    {
        super(data);
    }

    /*
    Returns the type of the document, built from the MIME type.

    @return  Primary document type for the MIME type
    */

    public ContentType getDocumentPrimaryType()
    {
        // This is built from the full stored MIME type, so before setMimeType it receives null.
        return new ContentType(mimeType);
    }

    /**
    Returns "base64", which is the preferred form of encoding for
    GenericContent objects.
    */

    protected String defaultContentTransferEncoding()
    {
        // The base64 default keeps generic content out of CRLF canonicalization unless another
        // encoding is set.
        return "base64";
    }

    /**
    Returns the MIME secondary type of the content data.

    @return  Subtype of the content data
    */

    public String getSubType()
    {
        return subType;
    }

    /**
    Sets the MIME type for the object and splits it into primary type and
    subtype.

    @throws IllegalArgumentException Type is null, blank, or not of the
        form primary/subtype
    */

    public void setMimeType(String theMimeType)
    {
        // Sanity check
        if(StringUtil.isNullEmptyOrBlank(theMimeType))
            throw new IllegalArgumentException("Invalid GenericContent type: '" + theMimeType + "'");

        // The split is at the first slash. "/x" and "text/" are rejected, while "a/b/c" gives
        // subtype "b/c". Parameters stay in the subtype, so "text/plain; q=1" gives "plain; q=1".
        // DocumentContent.getInstance(String) passes unknown types here, so a type without a slash
        // surfaces as this unchecked exception.
        int slash = theMimeType.indexOf('/');
        if(slash <= 0 || slash == theMimeType.length()-1)
            throw new IllegalArgumentException("Invalid GenericContent type: '" + theMimeType + "'");

        // The fields change only after validation, so a rejected type leaves the previous values
        // in place.
        this.mimeType = theMimeType;
        this.primaryType = theMimeType.substring(0,slash);
        this.subType = theMimeType.substring(slash+1);
    }

    /**
       Returns the primary type of the MIME type associated with this content.

       @return  Primary component of the MIME content type
    */
    public String
    getPrimaryType ()
    {
        return this.primaryType;
    }
}
