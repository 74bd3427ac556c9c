package com.elronor.packager.mime.content;

import com.elronor.packager.content.RawContent;
import com.elronor.util.VirtualData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
Text content is restricted to simple text, and does not imply any other
processing or content type. It is written out as canonical text.
*/

abstract public class TextContent
    extends DocumentContent
{
    /**
    Construct a TextContent object with no content data.
    */

    public TextContent()
    {
        // Subclasses inherit CRLF canonicalization on output. No default transfer encoding is set
        // here, so canonicalization applies unless a subclass or caller chooses binary or base64.
        super();
    }

    /**
    Construct a TextContent object with the specified raw byte data.

    @param data  Raw data for the object
    */

    public TextContent(byte[] data)
    {
        super(data);
    }

    /**
    Construct a TextContent object with a copy of an existing RawContent
    object.

    @param content  Content data and digest to copy to new object
    */

    public TextContent(RawContent content)
    {
        super(content);
    }


    /**
    Construct a TextContent object with a copy of the contents from the
    specified instance of VirtualData

    @param vdata  VirtualData object with content data to copy
    */

    public TextContent(VirtualData vdata)
    {
        super(vdata);
    }

    /**
    Construct a TextContent object with a copy of file data

    @param file  File object used to initialize initial content data
    */

    public TextContent(File file)
    {
        super(file);
    }

    /**
    Construct a TextContent object with a copy of the data from the
    specified input stream.

    @param stream  InputStream used to initialize initial content data
    */

    public TextContent(InputStream stream)
        throws IOException
    {
        super(stream);
    }

    /**
    Construct a TextContent object with a copy of the data from the
    specified string.

    @param data  String to use in initializing initial content data
    */

    public TextContent(String data)
    {
        super(data);
    }

    /**
    Returns the allowed MIME primary type "text".
    */

    public String getPrimaryType()
    {
        // The primary type is "text" whatever MIME type is set.
        return "text";
    }

    /**
    Writes the document content to the specified output stream. The
    attached data is copied as streamed data. After successfully
    completion of this method, the stream object is advanced, and can be
    used again for more writing. Newlines are converted to CRLF when the
    content should be canonicalized.

    @param out Destination for content data
    @throws IOException Content data cannot be accessed, or destination
        is not able to receive it
    */

    public void writeTo(OutputStream out)
        throws IOException
    {
        // This goes through writeCanonicalTextTo, so line endings become CRLF only when the
        // content is not already canonicalized and the encoding is neither binary nor base64. A
        // null encoding counts as convertible.
        writeCanonicalTextTo(out);
    }

}
