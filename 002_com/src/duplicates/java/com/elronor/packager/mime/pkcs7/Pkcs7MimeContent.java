package com.elronor.packager.mime.pkcs7;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.certstore.CertStore;
import com.elronor.crossworks.message.CryptoMessage;
import com.elronor.crossworks.message.EnvelopedMessageException;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.mime.MimeSinglePartContent;
import com.elronor.packager.mime.util.MimeUtility;
import com.elronor.util.StringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.Vector;

import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

/**
 *  A bean class to represent PKCS #7 MIME content and the storage of as well
 *  as ability to access.
 */
public abstract class Pkcs7MimeContent extends MimeSinglePartContent implements Pkcs7Content {
    /* PKCS #7 MIME contents and their corresponding mappings.  First element
    * of the mapping is the class which corresponds to the content.  Second
    * is the smime-type MIME parameter value.  Third is the possible file
    * extension for the filename MIME parameter value.
    */
    private static final Object contentClassMap[][] = {
            {
                    (Pkcs7MimeContent.envelopedDataClass == null) ? Pkcs7MimeContent.envelopedDataClass = classForName(
                            "com.elronor.packager.mime.pkcs7.Pkcs7MimeEnvelopedData") :
                            Pkcs7MimeContent.envelopedDataClass,
                    "enveloped-data", "p7m"
            },
            {
                    (Pkcs7MimeContent.signedDataClass == null) ? Pkcs7MimeContent.signedDataClass = classForName(
                            "com.elronor.packager.mime.pkcs7.Pkcs7MimeSignedData") :
                            Pkcs7MimeContent.signedDataClass,
                    "signed-data", "p7m"
            },
            {
                    (Pkcs7MimeContent.certsOnlyClass == null) ? Pkcs7MimeContent.certsOnlyClass = classForName(
                            "com.elronor.packager.mime.pkcs7.Pkcs7MimeCertsOnly") :
                            Pkcs7MimeContent.certsOnlyClass,
                    "certs-only", "p7c"
            },
            {
                    (Pkcs7MimeContent.signatureClass == null) ? Pkcs7MimeContent.signatureClass = classForName(
                            "com.elronor.packager.mime.pkcs7.Pkcs7Signature") :
                            Pkcs7MimeContent.signatureClass,
                    null, "p7s"
            }
    };

    /* Index into the contentClassMap for the class element in each row of the
    * map.
    */
    private static final int CLASS_INDEX = 0;

    /* Index into the contentClassMap for the smime-type parameter value element
    * in each row of the map.
    */
    private static final int TYPE_INDEX = 1;

    /* Index into the contentClassMap for the filename parameter value element
    * in each row of the map.
    */
    private static final int EXTENSION_INDEX = 2;

    /**
     * Content transfer encoding.
     * (Defaults to 'base64')
     */
    protected String contentTransferEncoding;

    /**
     * The message which represents the PKCS #7 content.
     */
    protected CryptoMessage message;

    /**
     * These caches are filled lazily by classForName. The contentClassMap initializer already
     * fills the first four when the class loads.
     */
    static Class envelopedDataClass;
    static Class signedDataClass;
    static Class certsOnlyClass;
    static Class signatureClass;
    static Class dataSourceClass;

    public Pkcs7MimeContent() {
        super();
    }

    public Pkcs7MimeContent(CryptoMessage message) {
        this();
        this.message = message;
    }

    /**
     * Picks a class from the smime-type and name parameters of the content type, then builds it
     * through that class's public (DataSource) constructor. Neither a failed lookup nor a failed
     * construction returns null: both become MessagingException.
     */
    public static Pkcs7MimeContent createContent(DataSource ds)
            throws ParseException, IOException, Asn1Exception, MessagingException {
        ContentType ct = new ContentType(ds.getContentType());
        String smime_type = ct.getParameter("smime-type");
        String filename = ct.getParameter("name");

        Class clazz = contentClassForSmimeTypeAndFileName(smime_type, filename);
        if (clazz == null) {
            throw new MessagingException(
                    "No content class found for PKCS #7 MIME content: smime-type=" + smime_type + ", " + "name" + "=" + filename);
        }

        Pkcs7MimeContent cont = createContentFromClass(ds, clazz);
        if (cont == null) {
            throw new MessagingException("Unable to create PKCS #7 MIME content" +
                    " from " + clazz.getName());
        }

        return cont;
    }

    /**
     * Null values are skipped, so headers already set on msc for those names are left as they are.
     */
    public static void setContentHeaders(MimeContent mime,
                                         MimeSecurityContainer msc)
            throws MessagingException {
        String desc = mime.getDescription();
        if (desc != null) {
            msc.setContentHeader("Content-Description", desc);
        }
        String id = mime.getId();
        if (id != null) {
            id = MimeUtility.addEnclosingAngleBrackets(id);
            msc.setContentHeader("Content-ID", id);
        }
        String location = mime.getLocation();
        if (location != null) {
            msc.setContentHeader("Content-Location", location);
        }
    }

    /* Get all contents classes for the specified filename.
    */
    static Vector contentClassesForFileName(String filename) {
        Vector v = new Vector();
        if (filename != null) {
            // The extension is the text after the last dot. A name with no dot, or one ending in a
            // dot, matches nothing. For example, "smime.p7m" gives "p7m", which matches the
            // enveloped-data and signed-data rows in map order.
            int index = filename.lastIndexOf('.');
            if (index != -1 && (index + 1) < filename.length()) {
                filename = filename.substring(index + 1);
                v = contentClassesFromClassMap(filename, EXTENSION_INDEX);
            }
        }
        return v;
    }

    /* Get contents classes for the specified smime-type.
    */
    static Vector contentClassesForSmimeType(String type) {
        Vector v = new Vector();
        if (type != null) {
            v = contentClassesFromClassMap(type, TYPE_INDEX);
        }
        return v;
    }

    /* Get content classes from contentClassMap which correspond to type found
    * at index both in the map and in the string.
    */
    static Vector contentClassesFromClassMap(String type, int index) {
        Vector v = new Vector();
        for (int i = 0; i < contentClassMap.length; i++) {
            // Rows with null in the column never match. The p7s signature row therefore has no
            // smime-type and is reachable only by file name. The comparison ignores case.
            if (contentClassMap[i][index] != null && type.equalsIgnoreCase((String) contentClassMap[i][index])) {
                v.add(contentClassMap[i][CLASS_INDEX]);
            }
        }
        return v;
    }

    /* Get a content class for the specified smime-type and filename.  Utilize a
    * hierarchical system for determining best match.
    */
    static Class contentClassForSmimeTypeAndFileName(String type,
                                                     String filename) {
        // With no smime-type, enveloped data is the default. It is kept only if the file name also
        // matches nothing.
        Class clazz = null;
        if (type == null) {
            clazz = (envelopedDataClass == null) ? envelopedDataClass = classForName(
                    "com.elronor.packager.mime.pkcs7.Pkcs7MimeEnvelopedData") :
                    envelopedDataClass;
        }

        /* Get both filename and content-type matches.
        */
        Vector smime_types = contentClassesForSmimeType(type);
        Vector filenames = contentClassesForFileName(filename);

        /* Prefer a match common to both smime-types and filenames, then a
        * filename match, then an smime-type match.
        */
        Vector common = new Vector(smime_types);
        // retainAll keeps the smime-type order, so the first common entry follows map order.
        // Example: signed-data with smime.p7m gives [Enveloped, Signed] by name and keeps Signed.
        // Example: certs-only with smime.p7m has nothing in common, so the name wins and Enveloped
        // is chosen. An unknown smime-type with no usable name returns null.
        common.retainAll(filenames);
        if (!common.isEmpty()) {
            clazz = (Class) common.firstElement();
        } else if (!filenames.isEmpty()) {
            clazz = (Class) filenames.firstElement();
        } else if (!smime_types.isEmpty()) {
            clazz = (Class) smime_types.firstElement();
        }

        return clazz;
    }

    /**
     * Returns null on any failure: a missing constructor, an exception from the constructor, or a
     * class that is not a Pkcs7MimeContent. The stack trace is printed, and the caller reports the
     * null.
     */
    private static Pkcs7MimeContent createContentFromClass(DataSource ds,
                                                           Class clazz) {
        Pkcs7MimeContent content = null;
        Class[] params = {
                (dataSourceClass == null) ? dataSourceClass = classForName(
                        "javax.activation.DataSource") :
                        dataSourceClass
        };
        try {
            Constructor ctor = clazz.getConstructor(params);
            Object[] args = {
                    ds
            };
            content = (Pkcs7MimeContent) ctor.newInstance(args);
        } catch (Exception ex) {
            ex.printStackTrace();
            content = null;
        }
        return content;
    }

    /**
     * The default is fixed on first read. Setting null makes the next read fall back to the
     * default again.
     */
    public String getContentTransferEncoding() {
        if (contentTransferEncoding == null) {
            contentTransferEncoding = defaultContentTransferEncoding();
        }
        return contentTransferEncoding;
    }

    public void setContentTransferEncoding(String encoding) {
        this.contentTransferEncoding = encoding;
    }

    /**
     * @return The cryptographic message object for this Pkcs7Content object.
     */
    public CryptoMessage getMessage() {
        return message;
    }

    /**
     * The parameters are set again on every call. Null, empty and blank values are skipped, and
     * the base getSmimeType returns null, so subclasses that don't override it add no smime-type.
     */
    public String getContentType() {
        String smime_type = getSmimeType();
        if (!StringUtil.isNullEmptyOrBlank(smime_type)) {
            setContentTypeParameter("smime-type", smime_type);
        }

        String filename = getFileName();
        if (!StringUtil.isNullEmptyOrBlank(filename)) {
            setContentTypeParameter("name", filename);
        }

        return super.getContentType();
    }

    /**
     * Set the certificate store.
     */
    public void setCertificateStore(CertStore store) {
        message.setCertStore(store);
    }

    /**
     * Provides a meaningful toString().
     */
    public String toString() {
        // Needs a non-null message, as do writeTo, setCertificateStore and setKeyStore. The
        // no-argument constructor leaves message null.
        StringBuffer str = new StringBuffer();
        str.append(this.getClass().getName());
        str.append("<");
        str.append(message.toString());
        str.append(">");
        return str.toString();
    }

    /**
     * Write this object to the given <code>OutputStream</code>.
     */
    public void writeTo(OutputStream os) throws IOException, EnvelopedMessageException {
        message.write(os);
    }

    /**
     * @return The default content transfer encoding.
     */
    protected String defaultContentTransferEncoding() {
        return "base64";
    }

    /* Get the smime-type which will be used in the content part of the MIME
    * header.
    */
    protected String getSmimeType() {
        return null;
    }

    public String getSubType() {
        return "pkcs7-mime";
    }

    public void setKeyStore(CycloneKeyStore sks, String key_entry,
                            String key_passwd) {
        message.setSigningCredentials(sks, key_entry, key_passwd);
    }

    /**
     * Turns the checked ClassNotFoundException into an Error so it can be used in static
     * initializers.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
