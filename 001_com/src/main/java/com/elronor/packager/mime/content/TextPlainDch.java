package com.elronor.packager.mime.content;

import com.elronor.packager.mime.AbstractDch;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataSource;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeUtility;

/**
 * JAF DCH for text/plain data.
 */

public class TextPlainDch extends AbstractDch {


    private static ActivationDataFlavor plainTextFlavor;

    public TextPlainDch() {
    }


    /**
     * Convert the incoming raw data to an object
     * @return a <code>TextPlainContent</code> holding the text read from the
     * data source.
     */
    public Object getContent(DataSource singleItemDataSource)
    throws IOException {
        // Convert the string to a standard Java canonical name and create the
        // reader.
        String charset = null;
        Reader inputStream = null;

        try {
            charset = toJavaCharset(singleItemDataSource.getContentType());
            inputStream = new InputStreamReader(singleItemDataSource.getInputStream(),charset);
        }
        catch(IllegalArgumentException ignored) {
            throw new UnsupportedEncodingException(charset);
        }

        // Read this thing in to a string buffer
        char[] theData = new char[1024];
        int blockLength;
        StringBuffer theBuffer = new StringBuffer(1024);

        try {
            while((blockLength = inputStream.read(theData, 0, 1024)) != -1) {
                theBuffer.append(theData, 0, blockLength);
            }
        }
        finally {
            inputStream.close();
        }

        return new TextPlainContent(new String(theBuffer));

    }


    public Object getTransferData(DataFlavor dataFlavor, DataSource singleItemDataSource)
    throws IOException {
        if(plainTextFlavor.equals(dataFlavor)) {
            return getContent(singleItemDataSource);
        }
        return null;
    }


    public DataFlavor[] getTransferDataFlavors() {
        // the flavors that we support
        return new DataFlavor[] {
            plainTextFlavor
        };
    }


    /**
     * Convert the object to a byte stream of the specified MIME type and
     * write it to the Output stream.
     */
    public void writeTo(Object object, String mimeType, OutputStream outputStream)
    throws IOException {
        if(object instanceof TextPlainContent || object instanceof String) {
            // Convert the string to a standard Java character set name and
            // create the writer.
            String charset = null;
            Writer writer = null;

            try {
                charset = toJavaCharset(mimeType);
                writer  = new OutputStreamWriter(outputStream, charset);
            }
            catch(IllegalArgumentException ignored) {
                throw new UnsupportedEncodingException(charset);
            }

            // If we got a TextPlainContent, convert it to a String object and
            // dump that out.
            String content;

            if(object instanceof TextPlainContent) {
                content = ((TextPlainContent)object).toCanonicalTextString();
            }
            else {
                content = (String)object;
            }

            writer.write(content, 0, content.length());
            writer.flush();
        }
        else {
            throw new IOException(
                    "\"text/plain\" DataContentHandler requires String or "
                    + "TextPlainContent object, "
                    + "was given object of type "
                    + object.getClass().toString()
            );
        }
    }


    /**
     * Strip the charset parameter from the MIME type and pass it to
     * <code>MimeUtility.javaCharset() </code> for analyzing.
     */
    private String toJavaCharset(String mimeType) {
        try {
            // Use the content type to figure out the charset.
            ContentType ct   = new ContentType(mimeType);
            String      name = ct.getParameter("charset");

            if(name == null) {
                name = "us-ascii";
            }
            return MimeUtility.javaCharset(name);
        }
        catch(Exception e) {
            // Otherwise report the unusable content type to the caller.
            throw new IllegalArgumentException(e.getMessage());
        }
    }


    static {
        plainTextFlavor = new ActivationDataFlavor(
                             TextPlainContent.class,
                             "text/plain",
                             "Text String"
        );

    }
}
