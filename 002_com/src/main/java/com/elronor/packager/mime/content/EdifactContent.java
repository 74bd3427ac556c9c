package com.elronor.packager.mime.content;

import com.elronor.packager.content.RawContent;
import com.elronor.packager.framework.ContentType;
import com.elronor.util.VirtualData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
All EDIFACT content is treated as non-textual and is base64 encoded by
default.
*/

public class EdifactContent extends DocumentContent
{
    /**
    Construct an EdifactContent object with no content data.
    */

    public EdifactContent()
    {
        super();
    }

    /**
    Construct an EdifactContent object with the specified raw byte data.

    @param data  Raw data for the object
    */

    public EdifactContent(byte[] data)
    {
            super(data);
    }

    /**
    Construct an EdifactContent object with a copy of an existing
    RawContent object.

    @param content  Content data and digest to copy to new object
    */

    public EdifactContent(RawContent content)
    {
        super(content);
    }


    /**
    Construct an EdifactContent object with a copy of the contents from the
    specified instance of VirtualData

    @param vdata  VirtualData object with content data to copy
    */

    public EdifactContent(VirtualData vdata)
    {
        super(vdata);
    }

    /**
    Construct an EdifactContent object with a copy of file data

    @param file  File object used to initialize initial content data
    */

    public EdifactContent(File file)
    {
        super(file);
    }

    /**
    Construct an EdifactContent object with a copy of the data from the
    specified input stream.

    @param stream  InputStream used to initialize initial content data
    */

    public EdifactContent(InputStream stream)
        throws IOException
    {
        super(stream);
    }

    /**
    Construct an EdifactContent object with a copy of the data from the
    specified string.

    @param data  String to use in initializing initial content data
    */

    public EdifactContent(String data)
    {
        super(data);
    }

    /*
    Returns the type of the document (EDIFACT).

    @return  Primary document type of EDIFACT
    */

    public ContentType getDocumentPrimaryType()
    {
        // The primary type is fixed. The secondary type stays null as inherited.
        return ContentType.EDIFACT;
    }

    /**
    Returns "base64", which is the preferred form of encoding for
    EdifactContent objects.
    */

    protected String defaultContentTransferEncoding()
    {
        // With "base64" as the default, shouldBeCanonicalized is false. EDIFACT line endings are
        // therefore never converted unless another encoding is set explicitly.
        return "base64";
    }

    /**
    Returns the MIME secondary type of the content data (EDIFACT).

    @return  Subtype of the content data
    */

    public String getSubType()
    {
        // This is the subtype of the "application/EDIFACT" mapping in DocumentContent, with its
        // case preserved.
        return "EDIFACT";
    }
}
