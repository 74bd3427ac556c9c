/*
 * Represents a certificate as a CertificateInfo element in its own namespace, either writing one
 * from a CrossworksCertificate's fields or wrapping an existing element. Building from a
 * certificate calls private setters that each append one child, so the call order in that
 * constructor fixes the child order. The Extensions and Fingerprints containers are created on
 * first use and shared by later additions. The wrapping constructors first let the superclass
 * adopt the element, then swap a CertificateState element for a new CertificateInfo carrying its
 * issuer, serial number and status. An element built from a certificate has no status until
 * setStatus is called.
 */
package com.elronor.cybervan.profile.certificate;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CryptoUtil;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.SubjectPublicKeyInfo;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.extensions.Extension;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.idk.profile.tree.cop.CopConstant;
import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;
import com.elronor.xml.tree.TypedElement;

import java.math.BigInteger;
import java.security.PublicKey;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * CertificateInfo XML view of an X.509 certificate. It is built from a CrossworksCertificate or wraps
 * an existing element, and a legacy CertificateState is converted on wrap.
 */
public class CertificateXmlElement extends TypedElement
{

    public CertificateXmlElement(CrossworksCertificate certificate)
    {
        super(CertificateConstant.CERTIFICATE_INFO, CertificateConstant.NAMESPACE);
        // The schema location attribute goes in the xsi namespace. The children then follow in the
        // order Version, Issuer, SerialNumber, Subject, ValidNotBefore, ValidNotAfter,
        // SignatureAlgorithm, KeyUsage, PublicKey, Extensions and Fingerprints, and PublicKey and
        // Extensions can be absent.
        XmlHelper.setAttribute(super.element, "schemaLocation", getSchemaLocation(), CopConstant.NS_XSI);
        setVersion(certificate.getVersion());
        setIssuer(certificate.getIssuer());
        setSerialNumber(certificate.getSerialNumber());
        setSubject(certificate.getSubject());
        setNotBefore(certificate.getNotBefore());
        setNotAfter(certificate.getNotAfter());
        setSignatureAlgorithm(certificate.getSignatureAlgorithm());
        setKeyUsage(certificate.getExtension(ObjectID.keyUsage));
        setPublicKey(certificate.getPublicKey(), certificate.getKeySize());
        if(certificate.hasExtensions())
        {
            Extension ext;
            // Each extension becomes one Extension child, added by the loop's update step after
            // the body reads it.
            for(Enumeration enumExtensions = certificate.getExtensions().elements(); enumExtensions.hasMoreElements(); addExtension(ext))
                ext = (Extension)enumExtensions.nextElement();

        }
        setMd5Fingerprint(ByteUtil.bytesToHex(certificate.getRawBytes()));
        try
        {
            // The SHA1 entry is a digest of the encoded certificate; if digesting throws,
            // Fingerprints keeps only its MD5 entry.
            setSha1Fingerprint(ByteUtil.bytesToHex(CryptoUtil.digest("SHA1", certificate.getEncoded())));
        }
        catch(Exception e) { }
    }

    public CertificateXmlElement(Element element)
    {
        super(element);
        // Conversion must follow super(element) because it reads, and may replace, the element the
        // superclass stored.
        convertLegacyElement();
    }

    public CertificateXmlElement(Node node)
        throws ElementException
    {
        super(node);
        convertLegacyElement();
    }

    public void setStatus(String status)
    {
        // Only ACTIVE, VALID, PENDING and RETIRED pass; any other value, such as "EXPIRED", throws
        // IllegalArgumentException and leaves the attribute unchanged.
        if(!CertificateConstant.ACTIVE.equals(status) && !CertificateConstant.VALID.equals(status) && !CertificateConstant.PENDING.equals(status) && !CertificateConstant.RETIRED.equals(status))
        {
			throw new IllegalArgumentException((new StringBuffer()).append("Invalid certificate status, value = ").append(status).append(".").toString());
        } else
        {
            XmlHelper.setAttribute(super.element, CertificateConstant.STATUS, status);
            return;
        }
    }

    public String getStatus()
    {
        return XmlHelper.getAttributeValue(super.element, CertificateConstant.STATUS);
    }

    public String getIssuer()
    {
        return XmlHelper.getChildText(super.element, CertificateConstant.ISSUER);
    }

    public BigInteger getSerialNumber()
    {
        try
        {
            // Reads the SerialNumber text as a decimal integer. "12345" gives 12345, while missing
            // text or text such as "0x1A" throws inside the try and yields null.
            return new BigInteger(XmlHelper.getChildText(super.element, CertificateConstant.SERIAL_NUMBER));
        }
        catch(Exception e)
        {
            Toolbox.printStackTraceIfDebugMode(e);
        }
        return null;
    }

    public String getSchemaLocation()
    {
        return CertificateConstant.SCHEMA_LOCATION.getValue();
    }

    private void setVersion(int version)
    {
        XmlHelper.addIntElement(super.element, CertificateConstant.VERSION, version);
    }

    private void setSerialNumber(BigInteger bi)
    {
        XmlHelper.addTextElement(super.element, CertificateConstant.SERIAL_NUMBER, bi.toString());
    }

    private void setIssuer(DistinguishedName name)
    {
        XmlHelper.addTextElement(super.element, CertificateConstant.ISSUER, name.toString());
    }

    private void setSubject(DistinguishedName name)
    {
        XmlHelper.addTextElement(super.element, CertificateConstant.SUBJECT, name.toString());
    }

    private void setNotBefore(Date notBefore)
    {
        // Dates are written in UTC as year-month-day, a T, then hours, minutes and seconds, with
        // no zone suffix; each call builds a new formatter.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        XmlHelper.addTextElement(super.element, CertificateConstant.VALID_NOT_BEFORE, dateFormat.format(notBefore));
    }

    private void setNotAfter(Date notAfter)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        XmlHelper.addTextElement(super.element, CertificateConstant.VALID_NOT_AFTER, dateFormat.format(notAfter));
    }

    private void setSignatureAlgorithm(AlgorithmIdentifier algorithmIdentifier)
    {
        XmlHelper.addTextElement(super.element, CertificateConstant.SIGNATURE_ALGORITHM, algorithmIdentifier.toString());
    }

    private void addExtension(Extension extension)
    {
        // The Extensions container is created once, on the first extension, and every later
        // extension is appended to it.
        Element extensions = XmlHelper.getChildElement(super.element, CertificateConstant.EXTENSIONS);
        if(extensions == null)
        {
            extensions = XmlHelper.createElement(CertificateConstant.EXTENSIONS, getNamespace());
            XmlHelper.addChild(super.element, extensions);
        }
        Element extensionElement = XmlHelper.createElement(CertificateConstant.EXTENSION, getNamespace());
        // Each Extension element holds its data in three attributes: the critical flag, the
        // extension name and the extension's string form.
        XmlHelper.setAttribute(extensionElement, CertificateConstant.CRITICAL, extension.isCritical());
        XmlHelper.setAttribute(extensionElement, CertificateConstant.NAME, extension.getName());
        XmlHelper.setAttribute(extensionElement, CertificateConstant.VALUE, extension.toString());
        XmlHelper.addChild(extensions, extensionElement);
    }

    private void setKeyUsage(Extension extension)
    {
        // A certificate without a keyUsage extension is recorded as Any.
        String keyUsageText = "Any";
        if(extension != null)
            keyUsageText = extension.toString();
        XmlHelper.addTextElement(super.element, CertificateConstant.KEY_USAGE, keyUsageText);
    }

    private void setPublicKey(PublicKey publicKey, int keyLength)
    {
        // A null key, or one whose bits cannot be read as ASN.1, leaves out the PublicKey element
        // entirely.
        if(publicKey != null)
            try
            {
                String algText = publicKey.getAlgorithm().toString();
                byte keyBytes[] = (byte[])new SubjectPublicKeyInfo(publicKey).getPublicKeyBits().getValue();
                // The element text is the key bits in hex, and the length attribute is the key
                // size passed in from the certificate.
                Element publicKeyElement = XmlHelper.addTextElement(super.element, CertificateConstant.PUBLIC_KEY, ByteUtil.bytesToHex(keyBytes));
                XmlHelper.setAttribute(publicKeyElement, CertificateConstant.ALGORITHM, algText);
                XmlHelper.setAttribute(publicKeyElement, CertificateConstant.LENGTH, keyLength);
            }
            catch(Asn1Exception e) { }
    }

    private void setMd5Fingerprint(String fingerprint)
    {
        // Fingerprints is created by whichever fingerprint setter runs first; in the constructor
        // that is this one, so the SHA1 setter reuses the same container.
        Element fingerprints = XmlHelper.getChildElement(super.element, CertificateConstant.FINGERPRINTS);
        if(fingerprints == null)
        {
            fingerprints = XmlHelper.createElement(CertificateConstant.FINGERPRINTS, getNamespace());
            XmlHelper.addChild(super.element, fingerprints);
        }
        XmlHelper.addTextElement(fingerprints, CertificateConstant.MD5, fingerprint);
    }

    private void setSha1Fingerprint(String fingerprint)
    {
        Element fingerprints = XmlHelper.getChildElement(super.element, CertificateConstant.FINGERPRINTS);
        if(fingerprints == null)
        {
            fingerprints = XmlHelper.createElement(CertificateConstant.FINGERPRINTS, getNamespace());
            XmlHelper.addChild(super.element, fingerprints);
        }
        XmlHelper.addTextElement(fingerprints, CertificateConstant.SHA1, fingerprint);
    }

    // Replaces a legacy CertificateState element with an equivalent CertificateInfo element,
    // keeping its position in the parent
    private void convertLegacyElement()
    {
        if("CertificateState".equals(((org.dom4j.Node)super.element).getName()))
        {
            // The old element's position is found before super.element is replaced; it stays -1
            // for an element with no parent, and that element is then not reattached.
            int index = -1;
            Element parent = ((org.dom4j.Node)super.element).getParent();
            if(parent != null)
                index = parent.elements().indexOf(super.element);
            // The legacy issuerName, serialNumber and state attributes become the Issuer and
            // SerialNumber children and the status attribute; state is copied without the checks
            // setStatus applies.
            String issuerName = super.element.attributeValue("issuerName");
            String serialNumber = super.element.attributeValue("serialNumber");
            String state = super.element.attributeValue("state");
            super.element = XmlHelper.createElement(CertificateConstant.CERTIFICATE_INFO, CertificateConstant.NAMESPACE);
            XmlHelper.setAttribute(super.element, CertificateConstant.STATUS, state);
            XmlHelper.addTextElement(super.element, CertificateConstant.SERIAL_NUMBER, serialNumber);
            XmlHelper.addTextElement(super.element, CertificateConstant.ISSUER, issuerName);
            // Overwrites the old element's slot in the parent's live element list, so the new
            // element takes its place and its siblings keep their order.
            if(index >= 0)
                parent.elements().set(index, super.element);
        }
    }
}
