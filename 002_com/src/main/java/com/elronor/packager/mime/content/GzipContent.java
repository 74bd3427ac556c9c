package com.elronor.packager.mime.content;

import com.elronor.packager.content.RawContent;
import com.elronor.util.VirtualData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
Compressed document content using the gzip algorithm.
*/

public class GzipContent extends CompressedDocumentContent
{
    /**
    Construct a GzipContent object with no content data.
    */

    public GzipContent()
    {
        // DocumentContent.getInstance uses this constructor when GZIP is requested. The caller
        // then sets the original content type on the new object.
        super();
    }

    /**
    Construct a GzipContent object with the specified raw byte data.

    @param data  Raw data for the object
    */

    public GzipContent(byte[] data)
    {
        super(data);
    }

    /**
    Construct a GzipContent object with a copy of an existing RawContent
    object.

    @param content  Content data and digest to copy to new object
    */

    public GzipContent(RawContent content)
    {
        super(content);
    }


    /**
    Construct a GzipContent object with a copy of the contents from the
    specified instance of VirtualData

    @param vdata  VirtualData object with content data to copy
    */

    public GzipContent(VirtualData vdata)
    {
        super(vdata);
    }

    /**
    Construct a GzipContent object with a copy of file data

    @param file  File object used to initialize initial content data
    */

    public GzipContent(File file)
    {
        super(file);
    }

    /**
    Construct a GzipContent object with a copy of the data from the
    specified input stream.

    @param stream  InputStream used to initialize initial content data
    */

    public GzipContent(InputStream stream)
        throws IOException
    {
        super(stream);
    }

    /**
    Construct a GzipContent object with a copy of the data from the
    specified string.

    @param data  String to use in initializing initial content data
    */

    public GzipContent(String data)
    {
        super(data);
    }

    /**
    Returns the compressed object's MIME secondary type (x-gzip).

    @return  Subtype of this object
    */

    public String getSubType()
    {
        // The subtype is always "x-gzip". The type of the wrapped data is kept separately as the
        // original content type.
        return "x-gzip";
    }
}
