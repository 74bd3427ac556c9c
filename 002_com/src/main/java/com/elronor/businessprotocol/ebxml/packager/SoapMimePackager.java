package com.elronor.businessprotocol.ebxml.packager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.util.mime.ByteArrayDataSource;
import org.apache.soap.util.mime.MimeUtils;

import com.elronor.businessprotocol.ebxml.packager.mime.RelatedMimeMultipart;

/**
 * Manages SOAP attachments using MIME.
 * 
 */
public class SoapMimePackager extends SOAPContext {

    /**
     * The size of the stream returned by getMultipartStream()
     */
    protected int writtenSize = 0;

    /**
     * Creates an empty packager.
     */
    public SoapMimePackager() {
        super();
    }

    /**
     * Creates a packager whose parts are read from a MIME body part in the given stream.
     * 
     * @param inStream the stream holding the MIME body part
     * @throws javax.mail.MessagingException
     * @throws java.io.IOException
     */
    public SoapMimePackager(InputStream inStream) throws javax.mail.MessagingException, IOException {
        super();
        MimeBodyPart part = new MimeBodyPart(inStream);
        // The content of the body part must be a multipart; any other content fails this cast with
        // a ClassCastException.
        parts = (MimeMultipart) part.getContent();
    }

    /**
     * Reads a multi-part MIME data part from a DataSource.
     * 
     * @param ds The DataSource from which to read the multipart.
     */
    public void readMultipart(DataSource ds) throws javax.mail.MessagingException {
        // Any parts held before are dropped and replaced by those read from the DataSource.
        parts = new RelatedMimeMultipart(ds);
    }

    /**
     * Adds one part of the MimeMultipart
     * 
     * @param bodyPart a single part.
     * @throws javax.mail.MessagingException
     */
    public void addBodyPart(javax.mail.internet.MimeBodyPart bodyPart)
            throws javax.mail.MessagingException {
        addPart(bodyPart, -1, null);
    }

    /**
     * Adds a MIME part to the MimeMultipart at the index indicated.
     * 
     * @param bodyPart the MimeBodyPart to add.
     * @param index the index at which to add the part, -1 for 'append'
     * @param contentId the root Content-ID used as the start parameter if the multipart is created here
     * @throws javax.mail.MessagingException if not able to add the part to a MimeMultipart
     * @throws IllegalArgumentException if unable to create the part
     */
    public void addPart(MimeBodyPart bodyPart, int index, String contentId)
            throws javax.mail.MessagingException, IllegalArgumentException {
        if (parts == null) {
            // The multipart is created only by the first part added, so contentId is used only on
            // that call and ignored on later ones. A null or empty contentId gives a plain related
            // multipart without a start parameter.
            parts = new RelatedMimeMultipart("related", contentId);
        }

        // make sure the attachment meets MIME spec standards
        DataHandler dh = bodyPart.getDataHandler();
        try {
            // An unparseable content type is turned into an IllegalArgumentException below, and
            // the part is not added.
            MimeType mt = new MimeType(dh.getContentType());
            // there must be a content type and length header, as well as
            // trans-encoding
            bodyPart.setHeader("Content-Type", mt.toString());
            // the length is only known for byte array data sources
            if (dh.getDataSource() instanceof ByteArrayDataSource) {
                // Only org.apache.soap's ByteArrayDataSource reports a size, so parts with any
                // other DataSource get no Content-Length header.
                bodyPart.setHeader("Content-Length",
                        String.valueOf(((ByteArrayDataSource) dh.getDataSource()).getSize()));
            }

            // Binary types are marked 8bit. Other types keep whatever transfer encoding javax.mail
            // chooses.
            if (mt.match("application/octet-stream") || mt.match("image/*")
                    || mt.match("audio/*") || mt.match("video/*")) {
                bodyPart.setHeader("Content-Transfer-Encoding", "8bit");
            }
        } catch (javax.mail.MessagingException mex) {
            throw new IllegalArgumentException("Invalid InputStream/DataSource/DataHandler metadata: "
                    + mex);
        } catch (javax.activation.MimeTypeParseException mex) {
            throw new IllegalArgumentException("Invalid Mime type \"" + dh.getContentType()
                    + "\": " + mex);
        }

        // -1 appends the part at the end. Any other index inserts it at that position and shifts
        // later parts down.
        if (index == -1) {
            parts.addBodyPart(bodyPart);
        } else {
            parts.addBodyPart(bodyPart, index);
        }
    }

    /**
     * Sets the MimeBodyPart which is to be used as the root of this SOAP message. The part gets a
     * generated Content-ID and replaces any previously set root part.
     * 
     * @param rootPart The MimeBodyPart to be used as the root.
     */
    public void setRootPart(MimeBodyPart rootPart) throws javax.mail.MessagingException {
        // Each call generates a new Content-ID, so a part set as root twice gets a different ID
        // each time.
        rootPart.setHeader("Content-ID", "<" + MimeUtils.getUniqueValue() + '>');
        if (rootPartSet == true) {
            // The old root is removed only when one was set before. This keeps a single root,
            // which is then inserted at index 0 below.
            parts.removeBodyPart(getRootPart());
        }
        // No contentId is passed, so a multipart created by this call gets no start parameter.
        addPart(rootPart, 0, null);
        rootPartSet = true;
    }

    /**
     * Sets the MimeBodyPart which is to be used as the root of this SOAP message, using the given
     * Content-ID. The part replaces any previously set root part.
     * 
     * @param rootPart The MimeBodyPart to be used as the root.
     * @param cid The Content-ID without angle brackets; generated if null or empty.
     */
    public void setRootPartById(MimeBodyPart rootPart, String cid)
            throws javax.mail.MessagingException {
        if (cid == null || cid.length() == 0) {
            cid = MimeUtils.getUniqueValue();
        }
        // Brackets are always added, e.g. "abc" becomes "<abc>". A cid passed with brackets would
        // end up doubled.
        cid = '<' + cid + '>';

        // prevent mulitple roots
        rootPart.setHeader("Content-ID", cid);
        if (rootPartSet == true) {
            parts.removeBodyPart(getRootPart());
        }
        // The bracketed cid becomes the start parameter only if this call creates the multipart.
        addPart(rootPart, 0, cid); // make this the first
        rootPartSet = true;
    }

    /**
     * Adds the given data as the root part of the multipart message.
     * 
     * @param data The data to be used as the contents of the MIME part.
     * @param mimeType The MIME type to be assigned to this part's content-type field.
     * @param contentID The Content-ID without angle brackets; if not supplied it will be
     *            auto-generated
     */
    public void addDataPart(byte[] data, String mimeType, String contentID)
            throws javax.mail.MessagingException {

        ByteArrayDataSource ds = new ByteArrayDataSource(data, mimeType);
        DataHandler dh = new DataHandler(ds);

        MimeBodyPart mimeBodyPart = new MimeBodyPart();
        // Content-Length is the byte array length, e.g. 512 bytes of data gives "512".
        mimeBodyPart.setHeader("Content-Length", String.valueOf(ds.getSize()));
        mimeBodyPart.setDataHandler(dh);
        // Every data part is marked 8bit, whatever its mimeType.
        mimeBodyPart.setHeader("Content-Transfer-Encoding", "8bit");
        // The new data part replaces any root set earlier.
        setRootPartById(mimeBodyPart, contentID);
    }

    /**
     * Sets the subtype for this mime multipart, creating the multipart if there is none yet.
     * 
     * @param subtype the subtype of this multipart
     */
    public void setSubType(String subtype) throws javax.mail.MessagingException {
        if (parts == null) {
            // A multipart created here has only a subtype and no start parameter.
            parts = new RelatedMimeMultipart(subtype);
        } else {
            parts.setSubType(subtype);
        }
    }

    /**
     * Gets the size of the stream that was returned by getMultipartStream. This will be zero if
     * getMultipartStream has not been called.
     * 
     * @return The size in bytes of the multipart.
     */
    public int getWrittenSize() {
        return writtenSize;
    }

    /**
     * Writes out the MimeMultipart to a stream.
     * 
     * @return An InputStream which contains the subparts of the MimeMultipart.
     * @exception IOException An IOException occurred while reading via the streams.
     * @exception MessagingException
     */
    public InputStream getMultipartStream() throws IOException, javax.mail.MessagingException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // A part must have been added or read before this call, because a null parts field throws
        // NullPointerException. The whole multipart is buffered in memory.
        parts.writeTo(data);
        // writtenSize is updated on every call and holds the byte count of the last write.
        writtenSize = data.size();
        return new ByteArrayInputStream(data.toByteArray());
    }

    /**
     * Writes the current SOAP multipart to a stream.
     * 
     * @return An InputStream from which the mulipart MIME can be read.
     * @exception MessagingException
     * @exception IOException
     */
    public InputStream getWrittenStream() throws javax.mail.MessagingException, IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // This writes through SOAPContext's writeTo and leaves writtenSize unchanged.
        writeTo(bos);

        return new ByteArrayInputStream(bos.toByteArray());
    }

    /**
     * Utility method to read in all the bytes from an InputStream.
     * 
     * @param in The InputStream from which bytes are to be read.
     * @return A byte array with data read from the described stream.
     */
    public static byte[] readAllBytes(InputStream in) throws java.io.IOException {
        final int MAX = 1024;
        int index;
        byte[] data = new byte[MAX];
        ByteArrayOutputStream byteArrayDat = new ByteArrayOutputStream();

        // read may return fewer than 1024 bytes, so only the count returned is copied. The loop
        // ends at -1, and the stream is left open.
        while ((index = in.read(data)) != -1) {
            byteArrayDat.write(data, 0, index);
        }

        return byteArrayDat.toByteArray();
    }

    /**
     * Utility method to read in all the bytes from an InputStream and convert them to a string.
     * 
     * @param in The InputStream from which bytes are to be read.
     * @return A string constructed using the default character encoding for the VM.
     */
    public static String readAsString(InputStream in) throws java.io.IOException {
        final int MAX = 1024;
        int index;
        byte[] data = new byte[MAX];
        ByteArrayOutputStream byteArrayDat = new ByteArrayOutputStream();

        while ((index = in.read(data)) != -1) {
            byteArrayDat.write(data, 0, index);
        }

        // The platform default charset is used, so the result can differ between JVMs.
        return new String(byteArrayDat.toByteArray());
    }
}
