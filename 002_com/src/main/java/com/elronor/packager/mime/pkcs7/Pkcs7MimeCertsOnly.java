/*
 * Represents certs-only PKCS #7 MIME content. It is built empty, from certificate or CRL arrays,
 * or parsed from a DataSource. It reports smime-type "certs-only" and filename "smime.p7c", which
 * Pkcs7MimeContent.getContentType adds as Content-Type parameters. The same two values map back to
 * this class in Pkcs7MimeContent.createContent.
 */
package com.elronor.packager.mime.pkcs7;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.message.CertificatesMessage;
import com.elronor.crossworks.message.EnvelopedMessageException;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.CrossworksCrl;
import com.elronor.packager.mime.MimeConstants;
import com.elronor.packager.mime.content.CertificateContent;
import com.elronor.packager.unpackaging.Unpackager;
import com.elronor.packager.unpackaging.mime.Pkcs7ContentUnpackager;

import java.io.IOException;

import javax.activation.DataSource;

public class Pkcs7MimeCertsOnly
    extends Pkcs7MimeCertificates
    implements MimeConstants {
    public Pkcs7MimeCertsOnly() {
        super(new CertificatesMessage());
    }

    /**
     *	Create a Pkcs7MimeCertsOnly instance with the given certificates.
     */
    public Pkcs7MimeCertsOnly(CrossworksCertificate[] certs) {
        // Passing null CRLs means no CRLs are set.
        this(certs, null);
    }

    /**
     *	Create a Pkcs7MimeCertsOnly instance with the given certificates and
     *  CRLs.
     */
    public Pkcs7MimeCertsOnly(CrossworksCertificate[] certs,
                              CrossworksCrl[] crls) {
        // An empty CertificatesMessage is created first. Only the non-null arrays then replace its
        // contents, so null leaves the message as created.
        this();
        if (certs != null) {
            setCertificates(certs);
        }
        if (crls != null) {
            setCrls(crls);
        }
    }

    /**
     *	Create a Pkcs7MimeCertsOnly instance with the given CRLs.
     */
    public Pkcs7MimeCertsOnly(CrossworksCrl[] crls) {
        this(null, crls);
    }

    /**
     * Pkcs7MimeContent.createContentFromClass finds this constructor reflectively by its single
     * DataSource parameter. Changing its signature makes createContent throw a MessagingException
     * for certs-only parts.
     */
    public Pkcs7MimeCertsOnly(DataSource ds)
        throws IOException, Asn1Exception, EnvelopedMessageException
    {
        super(new CertificatesMessage(ds.getInputStream()));
    }

    protected String getFileName() {
        // The "p7c" extension matches the certs-only row of Pkcs7MimeContent's map. A part named
        // "smime.p7c" therefore resolves to this class even without an smime-type.
        return "smime" + "." + "p7c";
    }

    protected String getSmimeType() {
        return "certs-only";
    }

    /**
     *  @return The content of the message.
     */
    public CertificateContent getContent() {
        // A new CertificateContent wrapper is built on each call.
        return new CertificateContent(this);
    }

    /**
     * Unpackage this object
     */
    public void unpackage(Unpackager unpackager)
        throws Exception {
        new Pkcs7ContentUnpackager(unpackager).unpackage(this);
    }
}
