package com.elronor.cybervan.profile.company;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.profile.certificate.CertificateConstant;
import com.elronor.cybervan.profile.certificate.CertificateXmlElement;
import com.elronor.idk.profile.tree.cop.CertificateCreationException;
import com.elronor.util.StringUtil;
import com.elronor.util.codec.Base64;
import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;
import com.elronor.xml.tree.XmlElement;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * Class will handle the following formats of the configuration file:
 *
 * <pre>
 * &lt;pair:pkcs12Certificate&gt;KEYSTORE PKCS12 BYTES&lt;/pair:pkcs12Certificate&gt;
 * &lt;pair:pkcs12Certificate&gt;
 *   &lt;pair:pkcs12Data&gt;KEYSTORE PKCS12 BYTES&lt;/pair:pkcs12Data&gt;
 *   &lt;pair:certificateInfo&gt;...&lt;/pair:certificateInfo&gt;
 * &lt;/pair:pkcs12Certificate&gt;
 * </pre>
 *
 * The first format is converted into the second one when the element is
 * created from existing XML.
 */
public class KeyStoreElement extends CompanyElement {

    /**
     * The certificate.
     * <p>Set in <code>getKeyStore()</code>.</p>
     */
    private CrossworksCertificate keyStore = null;

    /**
     * Creates an new element object.
     */
    public KeyStoreElement() {
        // A new element has no text content, so it is already in the expanded form and needs no
        // conversion.
        super(CompanyConstant.pkcs12Certificate);
    }

    /**
     * Create the element object.
     *
     * @param xml the DOM structure for the element.
     */
    public KeyStoreElement(Element xml) {
        super(xml);
        // Conversion runs only after super(xml) has bound element, because it reads and may
        // replace that field.
        convertTextContent();
    }

    /**
     * Create the element object.
     *
     * @param node the DOM node of an xml element.
     * @exception ElementException if the qualified name is not of an element.
     */
    public KeyStoreElement(Node node) throws ElementException {
        super(node);
        // Same conversion as the dom4j constructor, so both input forms end up in the expanded
        // structure.
        convertTextContent();
    }

    /**
     * Initialize the element.
     */
    protected void init() {
        super.init();

        // register expected subelements
        registerName(CertificateConstant.CERTIFICATE_INFO);
        registerName(CompanyConstant.pkcs12Data);
    }

    /**
     * Sets the encoded PKCS#12 data. This is the base64 encoding of the
     * keystore bytes.
     *
     * @param encodedKeyStore the encoded PKCS#12 data.
     */
    public void setEncodedKey(String encodedKeyStore) {
        setChildText(CompanyConstant.pkcs12Data, encodedKeyStore);
    }

    /**
     * Returns the encoded PKCS#12 data. This is the base64 encoding of the
     * keystore bytes.
     *
     * @return the encoded PKCS#12 data.
     */
    public String getEncodedKey() {
        return XmlHelper.getChildText(element, CompanyConstant.pkcs12Data);
    }

    /**
     * Returns the certificate loaded from the PKCS#12 data.
     *
     * @param alias the alias of the PKCS12 to retrieve.
     * @param password the password to use for the PKCS12.
     * @return the loaded certificate, or <code>null</code> if no PKCS#12 data
     *   is set.
     * @exception CertificateCreationException if the certificate could not
     *   be loaded.
     */
    public CrossworksCertificate getKeyStore(String alias, String password)
        throws CertificateCreationException {
        // check for already loaded
        if (keyStore != null) {
            // The first successful load is cached, and later calls return it even when they pass a
            // different alias or password.
            return keyStore;
        }

        // decode
        String encodedKeyStore = getEncodedKey();
        // With no pkcs12Data child there is nothing to load; null is returned and nothing is
        // cached.
        if (encodedKeyStore == null) {
            return null;
        }

        // create and load the key store
        try {
            // A malformed base64 string fails here and reaches the caller wrapped in a
            // CertificateCreationException.
            byte[] keyStoreBytes = Base64.decode(encodedKeyStore);
            keyStore = SecurityHelper.importPKCS12Bytes(keyStoreBytes, alias, password);
            // A null import counts as a failure. keyStore is left null, so the next call tries the
            // import again.
            if (keyStore == null) {
                throw new CertificateCreationException();
            }
        }
        catch (Exception ex) {
            Toolbox.printStackTraceIfDebugMode(ex);

            // rethrow
            if (ex instanceof CertificateCreationException) {
                // Rethrow our own exception as it is, so it is not wrapped a second time by the
                // branch below.
                throw (CertificateCreationException) ex;
            }
            else {
                throw new CertificateCreationException(ex);
            }
        }

        return keyStore;
    }

    /**
     * Sets the certificate for the key store.
     *
     * @param certificate the certificate for the key store.
     */
    public void setCertificate(CertificateXmlElement certificate) {
        setChild(CertificateConstant.CERTIFICATE_INFO, certificate);
    }

    /**
     * Retrieves the certificate of the key store.
     *
     * @return the certificate for the key store.
     */
    public CertificateXmlElement getCertificate() {
        // The class is resolved by name on the first call and kept in certificateClass for later
        // calls.
        return (CertificateXmlElement)getChildAs(CertificateConstant.CERTIFICATE_INFO, certificateClass == null ? (certificateClass = classForName("com.elronor.cybervan.profile.certificate.CertificateXmlElement")) : certificateClass);
    }

    /**
     * Convert the text content of the node into the more expanded structure.
     */
    private void convertTextContent() {
        // expand the element if it has text content
        String content = element.getText();
        // Whitespace-only or empty text means the element is already expanded or empty, and the
        // document is left untouched.
        if (!StringUtil.isNullEmptyOrBlank(content)) {
            // The index stays -1 for a detached element, and then no parent replacement is made.
            int index = -1;

            // find the position if any
            Element parentElem = ((org.dom4j.Node)element).getParent();
            // The parent position and the certificate must both be read from the old element
            // before element is reassigned below.
            if (parentElem != null) {
                index = parentElem.elements().indexOf(element);
            }

            // retrieve the certificate object if any
            XmlElement certificate = getCertificate();

            // update the element
            element =
                XmlHelper.createElement(
                    CompanyConstant.pkcs12Certificate,
                    CompanyConstant.icpNamespace);
            // From here on, setters write into the new element, because element now refers to it.
            setEncodedKey(content);
            if (certificate != null) {
                // A copy is needed because a dom4j node that already has a parent cannot be added
                // to another element.
                setCertificate(new CertificateXmlElement(((Element)certificate.
                    getElement()).createCopy()));
            }

            //replace the certificate element with the new structure.
            if (index >= 0) {
                // dom4j elements() is a live list, so set swaps the old node for the new one in
                // place and keeps sibling order.
                parentElem.elements().set(index, element);
            }
        }
    }

    static Class certificateClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked error, so callers need no try
     * block.
     */
    static Class classForName(String s)  {
        try {
            return(Class.forName(s));
        }
        catch(ClassNotFoundException ex) {
            throw(new NoClassDefFoundError(ex.getMessage()));
        }
    }
}
