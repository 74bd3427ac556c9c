/*
 * Holds the element and attribute names, status values and namespace used for the CertificateInfo
 * XML form of a certificate, all as privately constructed StringConstant instances. statusToCode
 * maps the four status names to numeric codes. A static block builds the dom4j Namespace from the
 * namespace URI.
 */
package com.elronor.cybervan.profile.certificate;

import com.elronor.util.StringConstant;

import org.dom4j.Namespace;

public class CertificateConstant extends StringConstant
{

    /**
     * Names starting with an upper-case letter are element names, while status, algorithm, length,
     * critical, name and value are used as attribute names.
     */
    public static final StringConstant CERTIFICATE_INFO = new CertificateConstant("CertificateInfo");
    public static final StringConstant STATUS = new CertificateConstant("status");
    /**
     * These four status values are the only ones CertificateXmlElement.setStatus accepts.
     */
    public static final StringConstant ACTIVE = new CertificateConstant("ACTIVE");
    public static final StringConstant VALID = new CertificateConstant("VALID");
    public static final StringConstant RETIRED = new CertificateConstant("RETIRED");
    public static final StringConstant PENDING = new CertificateConstant("PENDING");
    public static final StringConstant VERSION = new CertificateConstant("Version");
    public static final StringConstant SERIAL_NUMBER = new CertificateConstant("SerialNumber");
    public static final StringConstant ISSUER = new CertificateConstant("Issuer");
    public static final StringConstant SUBJECT = new CertificateConstant("Subject");
    public static final StringConstant VALID_NOT_BEFORE = new CertificateConstant("ValidNotBefore");
    public static final StringConstant VALID_NOT_AFTER = new CertificateConstant("ValidNotAfter");
    public static final StringConstant SIGNATURE_ALGORITHM = new CertificateConstant("SignatureAlgorithm");
    public static final StringConstant KEY_USAGE = new CertificateConstant("KeyUsage");
    public static final StringConstant PUBLIC_KEY = new CertificateConstant("PublicKey");
    public static final StringConstant ALGORITHM = new CertificateConstant("algorithm");
    public static final StringConstant LENGTH = new CertificateConstant("length");
    public static final StringConstant EXTENSIONS = new CertificateConstant("Extensions");
    public static final StringConstant EXTENSION = new CertificateConstant("Extension");
    public static final StringConstant CRITICAL = new CertificateConstant("critical");
    public static final StringConstant NAME = new CertificateConstant("name");
    public static final StringConstant VALUE = new CertificateConstant("value");
    public static final StringConstant FINGERPRINTS = new CertificateConstant("Fingerprints");
    public static final StringConstant MD5 = new CertificateConstant("MD5");
    public static final StringConstant SHA1 = new CertificateConstant("SHA1");
    public static final StringConstant NAMESPACE_URI = new CertificateConstant("http://www.vendor.example/Schemas/2002/05/ici");
    /**
     * Joins the namespace URI and the schema document location with one space, the pair form an
     * xsi:schemaLocation attribute expects; NAMESPACE_URI is declared earlier, so it is already
     * initialized here.
     */
    public static final StringConstant SCHEMA_LOCATION = new CertificateConstant(NAMESPACE_URI.getValue() + " " + "http://www.vendor.example/Schemas/2002/05/InterchangeCertificateInfo.xsd");
    public static final Namespace NAMESPACE;

    private CertificateConstant(String value)
    {
        super(value);
    }

    // Maps a status name to its numeric code, or returns defaultCode for an unknown status
    public static int statusToCode(String status, int defaultCode)
    {
        // Example: "ACTIVE" gives 2, "VALID" 1, "RETIRED" 0 and "PENDING" 3, while "EXPIRED" with
        // defaultCode -1 falls through every test and returns -1.
        int code = defaultCode;
        if(ACTIVE.equals(status))
            code = 2;
        else
        if(VALID.equals(status))
            code = 1;
        else
        if(RETIRED.equals(status))
            code = 0;
        else
        if(PENDING.equals(status))
            code = 3;
        return code;
    }

    static 
    {
        // Binds the ici prefix to the namespace URI; this block runs after the field initializers
        // above, so NAMESPACE_URI already holds its value.
        NAMESPACE = Namespace.get("ici", NAMESPACE_URI.getValue());
    }
}
