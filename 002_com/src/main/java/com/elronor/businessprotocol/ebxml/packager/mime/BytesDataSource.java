package com.elronor.businessprotocol.ebxml.packager.mime;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.activation.DataSource;
import javax.activation.FileTypeMap;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParseException;

/**
 * The <code>BytesDataSource</code> provides an implementation for the Java
 * Activation Framework DataSource which holds its data in a byte array.
 */
public class BytesDataSource implements DataSource {
    /**
     * This is used when the content type carries no charset parameter.
     */
    public static final String DEFAULT_CHARSET = "iso-8859-1";

    /**
     * The byte array which holds the data.
     */
    private byte[] data = null;

    /**
     * The content type given to the constructor or set by setContentType.
     */
    private String contentType = null;

    /**
     * Creates a <code>BytesDataSource</code> using the data in a
     * specified file.
     * 
     * @param fileIn
     *            The file from which to read data.
     * @param contentType
     *            The MIME content type which is to be assigned to this data
     *            source; if null it is determined from the file.
     * @exception IOException
     *                The specified file could not be opened or another I/O error
     *                occurred.
     */
    public BytesDataSource(File fileIn, String contentType) throws IOException {
        // The whole file is read into memory before the fallback content type below is chosen.
        this(readFile(fileIn), contentType);
        if (this.contentType == null) {
            // With no content type given, the type is taken from the file through the default
            // FileTypeMap.
            this.contentType = FileTypeMap.getDefaultFileTypeMap().getContentType(fileIn);
        }
    } // eom

    private static byte[] readFile(File fileIn) throws IOException {
        InputStream in = new FileInputStream(fileIn);
        try {
            return new BytesDataSource(in, null).data;
        } finally {
            in.close();
        }
    }

    /**
     * Creates a <code>BytesDataSource</code> using the data in an
     * InputStream.
     * 
     * @param inStream
     *            The InputStream from which to read data.
     * @param contentType
     *            The MIME content type which is to be assigned to this data
     *            source.
     * @exception IOException
     *                An I/O error occurred while reading the InputStream.
     */
    public BytesDataSource(InputStream inStream, String contentType) throws IOException {
        this.contentType = contentType;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];

        int read = 0;
        // The loop reads until read returns -1, and the whole stream is held in memory. The stream
        // is not closed here.
        while ((read = inStream.read(buffer)) >= 0) {
            outStream.write(buffer, 0, read);
        }

        data = outStream.toByteArray();
    } // eom

    /**
     * Uses a supplied byte array as the data for this
     * <code>BytesDataSource</code>.
     * 
     * @param initialData
     *            The data represented by this <code>BytesDataSource</code>.
     * @param contentType
     *            The MIME content type which is to be assigned to this data
     *            source.
     */
    public BytesDataSource(byte[] initialData, String contentType) {
        this.contentType = contentType;
        // The array is kept as given without copying, so later changes by the caller show up here.
        // A null array makes getInputStream throw and getSize return -1.
        this.data = initialData;
    } // eom

    /**
     * Creates a <code>BytesDataSource</code> by converting the incoming text into a byte array
     * using the character set specified in the contentType or the default if none is specified.
     * 
     * @param text the text to be stored as a byte array
     * @param contentType the MIME content type which is to be assigned to this data source. This
     *            also contains the character set in which the String must be encoded.
     */
    public BytesDataSource(String text, String contentType) throws UnsupportedEncodingException {
        this.contentType = contentType;
        // The charset comes from the content type, e.g. "text/plain; charset=utf-8". An encoding
        // the JVM does not support throws UnsupportedEncodingException.
        data = text.getBytes(resolveCharset(contentType, DEFAULT_CHARSET));
    } // eom

    /**
     * Gets an InputStream which can read the bytes of the data described by this DataSource.
     * 
     * @return An InputStream that accesses the data of this
     *         <code>BytesDataSource</code>.
     * @exception IOException
     *                There is no data.
     */
    public java.io.InputStream getInputStream() throws java.io.IOException {
        if (data == null) {
            throw new IOException("No data.");
        }

        return new ByteArrayInputStream(data);
    } // eom

    /**
     * Not supported.
     * 
     * @exception IOException
     *                Always thrown.
     */
    public java.io.OutputStream getOutputStream() throws java.io.IOException {
        throw new IOException("getOutputStream() not supported.");
    } // eom

    /**
     * Gets the MIME content type for this data.
     * 
     * @return The MIME content type which was assigned previously by the
     *         constructor or setContentType().
     */
    public String getContentType() {
        return contentType;
    } // eom

    /**
     * Overrides contentType assigned by constructor with a new one.
     * 
     * @param newContentType
     *            The new MIME content type to be assigned to this data source.
     */
    public void setContentType(String newContentType) {
        contentType = newContentType;
    } // eom

    /**
     * Gets the name of this data source.
     * 
     * @return An empty string.
     */
    public String getName() {
        // This data source never has a name; it always returns an empty string.
        return "";
    } // eom

    /**
     * Writes the contents of the DataSource to an OutputStream.
     * 
     * @param out
     *            The OutputStream to which the data will be written.
     * @exception IOException
     *                The contents could not be written.
     */
    public void writeTo(java.io.OutputStream out) throws java.io.IOException {
        // Null data makes this throw NullPointerException.
        out.write(data);
    } // eom

    /**
     * Gets the raw data of this class.
     * 
     * @return The array of bytes held by this data source.
     */
    public byte[] getData()

    {
        return data;
    } // eom

    /**
     * Gets the size of the data retrieved or read in this class.
     * 
     * @return The size of the stored bytes, or -1 if there is no data.
     */
    public int getSize()

    {
        // -1 tells a source with no data apart from an empty array, which gives 0.
        return (data == null) ? -1 : data.length;
    } // eom

    /**
     * Gets the bytes read in as a string for those MIME types which require textual string
     * representation.
     * 
     * @return The bytes in the data array interpreted as a string.
     */
    public String getText() {
        String ret = null;
        try {
            // An unsupported charset falls back to iso-8859-1. Null data throws
            // NullPointerException.
            ret = new String(data, resolveCharset(contentType, "iso-8859-1"));
        } catch (UnsupportedEncodingException uee) {
            try {
                ret = new String(data, "iso-8859-1");
            } catch (UnsupportedEncodingException uee2) {
            }
        }
        return ret;
    } // eom

    /**
     * Method to resolve the requested charset of the specified content type. If none is found, the
     * given default charset is returned.
     * 
     * @param contentType the content type to parse
     * @param defaultCharset the charset to return if none is specified in contentType.
     */
    public static String resolveCharset(String contentType, String defaultCharset) {
        String charset = null;
        try {
            // A null, empty or unparseable content type yields the default charset, because the
            // ParseException is swallowed.
            if (contentType != null && !contentType.equals("")) {
                ContentType ct = new ContentType(contentType);
                charset = ct.getParameter("charset");
            }
        } catch (ParseException e) {
        }
        // The MIME charset name is mapped to the Java name by MimeUtility. The default is returned
        // unchanged.
        String javaCharset = (charset == null) ? defaultCharset : MimeUtility
                .javaCharset(charset);
        return javaCharset;
    } // eom

} // eoc
