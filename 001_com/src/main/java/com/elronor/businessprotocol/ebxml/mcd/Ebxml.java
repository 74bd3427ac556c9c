package com.elronor.businessprotocol.ebxml.mcd;

import com.elronor.businessprotocol.xml.tree.AbstractElement;
import com.elronor.packager.framework.DigestAlgorithm;
import com.elronor.packager.framework.EncryptionAlgorithm;
import com.ibm.xml.dsig.KeyInfo;
import com.ibm.xml.dsig.SignatureStructureException;
import com.ibm.xml.dsig.XSignatureException;

import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * Wraps an mcd-ext:ebXML element and reads and writes its ebXMLBinding subtree through dom4j. The
 * cached _ebXMLBinding and _reliableMessaging must point into _element, so removing those nodes
 * directly leaves the getters and setters working on detached elements.
 */
public class Ebxml extends AbstractElement {

    /**
     * Every element this class creates is put in this namespace, so child names must be paired
     * with it when added.
     */
    protected static Namespace MCD_EXT_NAMESPACE = new Namespace("mcd-ext",
            "http://www.elronor.com/Schemas/2001/10/mcd-ext-ebXML");

    protected static Namespace XSI_NAMESPACE = new Namespace("xsi",
            "http://www.w3.org/2001/XMLSchema-instance");

    protected static Namespace XMLDSIG_NAMESPACE = new Namespace("ds",
            "http://www.w3.org/2000/09/xmldsig#");

    /**
     * Follows the xsi:schemaLocation format: the namespace URI, one space, then the schema
     * document URL, as a single attribute value.
     */
    protected static final String MCD_EXT_SCHEMA_LOCATION = "http://www.elronor.com/Schemas/2001/10/mcd-ext-ebXML "
            + "http://www.elronor.com/Schemas/2001/10/MCD_Extension_ebXML_v1_0.xsd";

    public static final String EBXML_ELEM = "ebXML";

    public static final String EBXML_BINDING_ELEM = "ebXMLBinding";

    public static final String RELIABLE_MESSAGING_ELEM = "ReliableMessaging";

    public static final String RETRIES_ELEM = "Retries";

    public static final String RETRY_INTERVAL_ELEM = "RetryInterval";

    public static final String PERSIST_DURATION_ELEM = "PersistDuration";

    public static final String NON_REPUDIATION_ELEM = "NonRepudiation";

    public static final String PROTOCOL_ELEM = "Protocol";

    public static final String HASH_FUNCTION_ELEM = "HashFunction";

    public static final String SIGNATURE_ALGORITHM_ELEM = "SignatureAlgorithm";

    public static final String DIGITAL_ENVELOPE_ELEM = "DigitalEnvelope";

    public static final String ENCRYPTION_ALGORITHM_ELEM = "EncryptionAlgorithm";

    public static final String DELIVERY_RECEIPT_ELEM = "DeliveryReceipt";

    public static final String ACKNOWLEDGEMENT_ELEM = "Acknowledgement";

    public static final String ENVELOPE_ELEM = "Envelope";

    public static final String MANIFEST_INFO_ELEM = "ManifestInfo";

    public static final String CERTIFICATES_ELEM = "Certificates";

    public static final String CERTIFICATE_ELEM = "Certificate";

    public static final String CERTIFICATE_REF_ELEM = "CertificateRef";

    public static final String KEYINFO_ELEM = "KeyInfo";

    public static final String TIME_TO_LIVE = "TimeToLive";

    public static final String SCHEMA_LOCATION = "schemaLocation";

    public static final String VERSION_ATTR = "version";

    public static final String CERT_ID_ATTR = "certId";

    public static final String PREFERRED_ENCRYPTION_CERT_ID_ATTR = "preferredEncryptionCertId";

    public static final String DELIVERY_RECEIPT_REQUESTED_ATTR = "deliveryReceiptRequested";

    public static final String ACK_REQUESTED_ATTR = "ackRequested";

    public static final String DELIVERY_SEMANTICS_ATTR = "deliverySemantics";

    public static final String MESSAGE_ORDER_SEMANTICS_ATTR = "messageOrderSemantics";

    public static final String SYNC_REPLY_ATTR = "syncReply";

    public static final String CPA_ID_ATTR = "cpaId";

    /**
     * These are the values for the deliverySemantics attribute. Only GUARANTEED and NOT_GUARANTEED
     * apply to messageOrderSemantics.
     */
    public static final String ONCE_AND_ONLY_ONCE     = "OnceAndOnlyOnce";
    public static final String GUARANTEED             = "Guaranteed";
    public static final String NOT_GUARANTEED         = "NotGuaranteed";

    /**
     * SMIME and SMIME_VERSION_2_0 hold the same text as the ManifestInfo Protocol defaults written
     * in createEbxmlBinding.
     */
    public static final String SMIME                  = "S/MIME";
    public static final String SMIME_VERSION_2_0      = "2.0";
    public static final String SMIME_VERSION_3_0      = "3.0";
    public static final String XMLDSIG                = "http://www.w3.org/2000/09/xmldsig#";
    public static final String XMLDSIG_RSA_SHA1       = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
    public static final String DES_CBC                = "DES-CBC";
    /**
     * NONE is the default deliveryReceiptRequested value and SIGNED the default ackRequested value
     * in createEbxmlBinding.
     */
    public static final String NONE                   = "None";
    public static final String SIGNED                 = "Signed";
    public static final String UNSIGNED               = "Unsigned";

    /**
     * This is null only when the instance was built from an Element that has no ebXMLBinding
     * child. The version, syncReply and cpaId setters then create it with the full default
     * subtree.
     */
    protected Element _ebXMLBinding     = null;
    /**
     * This is null whenever the binding has no ReliableMessaging child. No method here creates it,
     * so every ReliableMessaging setter does nothing in that case.
     */
    protected Element _reliableMessaging = null;

    /**
     * Builds a new root carrying xsi:schemaLocation and the full default binding from
     * createEbxmlBinding.
     */
    public Ebxml() {
        _element = DocumentHelper.createElement(new QName(EBXML_ELEM, MCD_EXT_NAMESPACE));
        _element.addAttribute(new QName(SCHEMA_LOCATION, XSI_NAMESPACE), MCD_EXT_SCHEMA_LOCATION);
        // Declares the ds prefix on the root, so it is in scope for every descendant when
        // serialized.
        _element.add(XMLDSIG_NAMESPACE);

        createEbxmlBinding(_element);
    }

    public Ebxml (boolean bare) {
        _element = DocumentHelper.createElement(new QName(EBXML_ELEM, MCD_EXT_NAMESPACE));
        _element.addAttribute(new QName(SCHEMA_LOCATION, XSI_NAMESPACE), MCD_EXT_SCHEMA_LOCATION);
        _element.add(XMLDSIG_NAMESPACE);
        if (bare == false) {
            // No ReliableMessaging is added on this path, so _reliableMessaging stays null and all
            // ReliableMessaging setters are no-ops on this instance.
            _ebXMLBinding = _element.addElement(new QName(EBXML_BINDING_ELEM, MCD_EXT_NAMESPACE));
            _ebXMLBinding.addAttribute(VERSION_ATTR, "1.0");
        } else {
            createEbxmlBinding(_element);
        }
    }

    /**
     * Creates an instance of EbXml based on the passed in Element.
     * @param element The Element to create based upon.
     */
    public Ebxml(Element element) throws DocumentException {
        super(element);
        // element(String) returns the first direct child with that name, or null. A binding nested
        // deeper is not found.
        _ebXMLBinding = _element.element(EBXML_BINDING_ELEM);
        if (_ebXMLBinding != null) {
            _reliableMessaging = _ebXMLBinding.element(RELIABLE_MESSAGING_ELEM);
        }
    }

    /**
     * Appends a complete default binding to parent and repoints both cached fields at it. The
     * child order set here is the order the positional setters below rely on. In ReliableMessaging
     * it is Retries, RetryInterval, PersistDuration, Acknowledgement. In the binding it is
     * ReliableMessaging, DeliveryReceipt, Envelope, ManifestInfo. In NonRepudiation it is Protocol
     * then HashFunction, and in DigitalEnvelope it is Protocol then EncryptionAlgorithm. Calling
     * it on a parent that already has a binding appends a second one.
     */
    protected Element createEbxmlBinding(Element parent) {
        _ebXMLBinding = parent.addElement(new QName(EBXML_BINDING_ELEM, MCD_EXT_NAMESPACE));
        _ebXMLBinding.addAttribute(VERSION_ATTR, "1.0");

        _reliableMessaging = _ebXMLBinding.addElement(new QName(RELIABLE_MESSAGING_ELEM, MCD_EXT_NAMESPACE));
        _reliableMessaging.addAttribute(DELIVERY_SEMANTICS_ATTR, ONCE_AND_ONLY_ONCE);
        _reliableMessaging.addAttribute(MESSAGE_ORDER_SEMANTICS_ATTR, NOT_GUARANTEED);
        // These are stored as text "0", which the integer getters parse back to 0. PersistDuration
        // is read back as the string "0".
        _reliableMessaging.addElement(new QName(RETRIES_ELEM, MCD_EXT_NAMESPACE)).setText("0");
        _reliableMessaging.addElement(new QName(RETRY_INTERVAL_ELEM, MCD_EXT_NAMESPACE)).setText("0");
        _reliableMessaging.addElement(new QName(PERSIST_DURATION_ELEM, MCD_EXT_NAMESPACE)).setText("0");
        _reliableMessaging.addElement(new QName(ACKNOWLEDGEMENT_ELEM, MCD_EXT_NAMESPACE))
                .addAttribute(ACK_REQUESTED_ATTR, SIGNED);

        // Defaults to NONE, so getDeliveryReceiptRequested returns "None" until it is set.
        _ebXMLBinding.addElement(new QName(DELIVERY_RECEIPT_ELEM, MCD_EXT_NAMESPACE))
                .addAttribute(DELIVERY_RECEIPT_REQUESTED_ATTR, NONE);

        // The Envelope and ManifestInfo created here are the only way they come into being. Their
        // setters below never create them.
        Element envelope = _ebXMLBinding.addElement(new QName(ENVELOPE_ELEM, MCD_EXT_NAMESPACE));

        Element nonRepudiation = envelope.addElement(new QName(NON_REPUDIATION_ELEM, MCD_EXT_NAMESPACE));
        Element protocol = nonRepudiation.addElement(new QName(PROTOCOL_ELEM, MCD_EXT_NAMESPACE));
        protocol.setText("http://www.w3.org/2000/09/xmldsig#");
        // The version is left as an empty string, so getters return "" rather than null for it.
        protocol.addAttribute(VERSION_ATTR, "");
        nonRepudiation.addElement(new QName(HASH_FUNCTION_ELEM, MCD_EXT_NAMESPACE))
                .setText("http://www.w3.org/2000/09/xmldsig#sha1");

        Element digitalEnvelope = envelope.addElement(new QName(DIGITAL_ENVELOPE_ELEM, MCD_EXT_NAMESPACE));
        // The Envelope DigitalEnvelope starts with an empty Protocol text, an empty version and an
        // empty EncryptionAlgorithm. Its getters return "" until the setters fill them.
        digitalEnvelope.addElement(new QName(PROTOCOL_ELEM, MCD_EXT_NAMESPACE)).addAttribute(VERSION_ATTR, "");
        digitalEnvelope.addElement(new QName(ENCRYPTION_ALGORITHM_ELEM, MCD_EXT_NAMESPACE));

        // ManifestInfo starts fully populated: S/MIME 2.0 for both NonRepudiation and
        // DigitalEnvelope.
        Element manifestInfo = _ebXMLBinding.addElement(new QName(MANIFEST_INFO_ELEM, MCD_EXT_NAMESPACE));
        nonRepudiation = manifestInfo.addElement(new QName(NON_REPUDIATION_ELEM, MCD_EXT_NAMESPACE));
        protocol = nonRepudiation.addElement(new QName(PROTOCOL_ELEM, MCD_EXT_NAMESPACE));
        protocol.setText("S/MIME");
        protocol.addAttribute(VERSION_ATTR, "2.0");
        nonRepudiation.addElement(new QName(HASH_FUNCTION_ELEM, MCD_EXT_NAMESPACE)).setText(DigestAlgorithm.SHA1.getValue());
        digitalEnvelope = manifestInfo.addElement(new QName(DIGITAL_ENVELOPE_ELEM, MCD_EXT_NAMESPACE));
        protocol = digitalEnvelope.addElement(new QName(PROTOCOL_ELEM, MCD_EXT_NAMESPACE));
        protocol.addAttribute(VERSION_ATTR, "2.0");
        protocol.setText("S/MIME");
        digitalEnvelope.addElement(new QName(ENCRYPTION_ALGORITHM_ELEM, MCD_EXT_NAMESPACE))
                .setText(EncryptionAlgorithm.DES_CBC.getValue());

        return _ebXMLBinding;
    }


    /**
     * Appends NonRepudiation as the last child of parent. It holds an empty Protocol with version
     * "" and an empty HashFunction.
     */
    protected Element createNonRepudiation(Element parent) {

        Element nonRepudiation = parent.addElement(new QName(NON_REPUDIATION_ELEM, MCD_EXT_NAMESPACE));
        nonRepudiation.addElement(new QName(PROTOCOL_ELEM, MCD_EXT_NAMESPACE)).addAttribute(VERSION_ATTR, "");
        nonRepudiation.addElement(new QName(HASH_FUNCTION_ELEM, MCD_EXT_NAMESPACE));
        return nonRepudiation;
    }

    /**
     * Appends DigitalEnvelope as the last child of parent. It holds an empty Protocol with version
     * "" and an empty EncryptionAlgorithm.
     */
    protected Element createDigitalEnvelope(Element parent) {

        Element digitalEnvelope = parent.addElement(new QName(DIGITAL_ENVELOPE_ELEM, MCD_EXT_NAMESPACE));
        digitalEnvelope.addElement(new QName(PROTOCOL_ELEM, MCD_EXT_NAMESPACE)).addAttribute(VERSION_ATTR, "");
        digitalEnvelope.addElement(new QName(ENCRYPTION_ALGORITHM_ELEM, MCD_EXT_NAMESPACE));
        return digitalEnvelope;
    }

    /**
     * Sets the value of the DeliveryReceipt/deliveryReceiptRequested attribute.
     * @param value The value to set the DeliveryReceipt/deliveryReceiptRequested
     * attribute to.
     */
    public void setDeliveryReceiptRequested(String value) {
        // A missing DeliveryReceipt is appended after all existing binding children, not at its
        // default second position.
        Element deliveryReceipt = _ebXMLBinding.element(DELIVERY_RECEIPT_ELEM);
        if (deliveryReceipt == null) {
            deliveryReceipt = _ebXMLBinding.addElement(new QName(DELIVERY_RECEIPT_ELEM, MCD_EXT_NAMESPACE));
        }
        // dom4j addAttribute replaces an existing value. A null value removes the attribute.
        deliveryReceipt.addAttribute(DELIVERY_RECEIPT_REQUESTED_ATTR, value);
    }

    /**
     * Retrieves the value of the DeliveryReceipt/deliveryReceiptRequested
     * attribute.
     * @return the value of the DeliveryReceipt/deliveryReceiptRequested
     * attribute.
     */
    public String getDeliveryReceiptRequested() {
        String delRec = null;
        Element deliveryReceipt = _ebXMLBinding.element(DELIVERY_RECEIPT_ELEM);
        if (deliveryReceipt != null) {
            Attribute rec = deliveryReceipt.attribute(DELIVERY_RECEIPT_REQUESTED_ATTR);
            if (rec != null) {
                delRec = rec.getValue();
            }
        }
        return delRec;
    }

    /**
     * Sets the value of the ebXMLBinding/version attribute.
     * @param value The version with which to set the attribute.
     */
    public void setEbxmlBindingVersion(String value) {
        // Creating the binding here also brings in the default ReliableMessaging, Envelope and
        // ManifestInfo subtrees, not just the version attribute.
        if (_ebXMLBinding == null) {
            _ebXMLBinding = createEbxmlBinding(_element);
        }
        _ebXMLBinding.addAttribute(VERSION_ATTR, value);
    }

    /**
     * Retrieves the value of the ebXMLBinding/version attribute.
     * @return The value of the ebXMLBinding/version attribute.
     */
    public String getEbxmlBindingVersion() {
        String version = null;
        if (_ebXMLBinding != null) {
            Attribute verAtt = _ebXMLBinding.attribute(VERSION_ATTR);
            if (verAtt != null) {
                version = verAtt.getValue();
            }
        }
        return version;
    }

    /**
     * Sets the value of the ebXMLBinding/syncReply attribute.
     * @param syncReply
     */
    public void setEbxmlBindingSyncReply(boolean syncReply) {
        if (_ebXMLBinding == null) {
            _ebXMLBinding = createEbxmlBinding(_element);
        }
        // Stored as the text "true" or "false".
        _ebXMLBinding.addAttribute(SYNC_REPLY_ATTR, Boolean.valueOf(syncReply).toString());
    }

    /**
     * Sets the value of the ebXMLBinding/cpaId attribute.
     * @param value The cpaId with which to set the attribute.
     */
    public void setEbxmlBindingCpaId(String value) {
        // A null value removes the cpaId attribute, because dom4j addAttribute drops the attribute
        // on null.
        if (_ebXMLBinding == null) {
            _ebXMLBinding = createEbxmlBinding(_element);
        }

        _ebXMLBinding.addAttribute(CPA_ID_ATTR, value);
    }

    /**
     * Retrieves the value of the ebXMLBinding/syncReply attribute.
     * @return The value of the ebXMLBinding/syncReply attribute.
     */
    public boolean getEbxmlBindingSyncReply() {
        boolean syncReply = false;
        if (_ebXMLBinding != null) {
            Attribute syncReplyAtt = _ebXMLBinding.attribute(SYNC_REPLY_ATTR);
            if (syncReplyAtt != null) {
                // Boolean.valueOf yields true only for "true" in any case. "1", "yes" or an empty
                // value read as false, the same as a missing attribute.
                syncReply = Boolean.valueOf(syncReplyAtt.getValue()).booleanValue();
            }
        }
        return syncReply;
    }

    /**
     * Retrieves the value of the ebXMLBinding/cpaId attribute.
     * @return The value of the ebXMLBinding/cpaId attribute.
     */
    public String getEbxmlBindingCpaId() {
        String cpaId = null;
        if (_ebXMLBinding != null) {
            Attribute cpaIdAtt = _ebXMLBinding.attribute(CPA_ID_ATTR);
            if (cpaIdAtt != null) {
                cpaId = cpaIdAtt.getValue();
            }
        }
        return cpaId;
    }

    /**
     * Retrieves the value of the ReliableMessaging/deliverySemantics attribute.
     * Valid values are
     * <ul><li>OnceAndOnlyOnce</li><li>Guaranteed</li><li>NotGuaranteed</li></ul>
     * @return One of the valid values or <b>null</b>.
     */
    public String getReliableMessagingDeliverySemantics() {
        String deliverySemantics = null;

        if (_reliableMessaging != null) {
            Attribute deliverySemanticsAtt = _reliableMessaging.attribute(DELIVERY_SEMANTICS_ATTR);
            if (deliverySemanticsAtt != null) {
                deliverySemantics = deliverySemanticsAtt.getValue();
            }
        }
        return deliverySemantics;
    }

    /**
     * Sets the ReliableMessaging/deliverySemantics attribute to the given
     * value.  Valid values are
     * <ul><li>OnceAndOnlyOnce</li><li>Guaranteed</li><li>NotGuaranteed</li></ul>
     * @param value One of the Valid options. Note that passing <b>null</b> will
     * have no effect.
     */
    public void setReliableMessagingDeliverySemantics(String value) {
        // A null value is ignored here, unlike the binding attribute setters, where null removes
        // the attribute.
        if (_reliableMessaging != null && value != null) {
            _reliableMessaging.addAttribute(DELIVERY_SEMANTICS_ATTR, value);
        }
    }


    /**
     * Retrieves the value of the ReliableMessaging/messageOrderSemantics attribute.
     * Valid values are
     * <ul><li>Guaranteed</li><li>NotGuaranteed</li></ul>
     * @return One of the valid values or <b>null</b>.
     */
    public String getReliableMessagingMessageOrderSemantics() {
        String messageOrderSemantics = null;

        if (_reliableMessaging != null) {
            Attribute messageSemanticsAtt = _reliableMessaging.attribute(MESSAGE_ORDER_SEMANTICS_ATTR);
            if (messageSemanticsAtt != null) {
                messageOrderSemantics = messageSemanticsAtt.getValue();
            }
        }
        return messageOrderSemantics;
    }

    /**
     * Sets the ReliableMessaging/messageOrderSemantics attribute to the given
     * value.  Valid values are
     * <ul><li>Guaranteed</li><li>NotGuaranteed</li></ul>
     * @param value One of the Valid options.  Note that passing <b>null</b> will
     * have no effect.
     */
    public void setReliableMessagingMessageOrderSemantics(String value) {
        if (_reliableMessaging != null && value != null) {
            _reliableMessaging.addAttribute(MESSAGE_ORDER_SEMANTICS_ATTR, value);
        }
    }

    /**
     * Retrieves the value of the ReliableMessaging/Retries element.  This number
     * represents the number of times the system should attempt to resend the
     * message.  The absence of the element results in 'zero' being returned;
     * a value that is not a valid integer throws a NumberFormatException.
     * @return The number of retries.
     */
    public int getReliableMessagingRetries() {
        int retries = 0;
        if (_reliableMessaging != null) {
            Element retriesElem = _reliableMessaging.element(RETRIES_ELEM);
            if (retriesElem != null) {
                // parseInt does not trim, so text such as " 3" or an empty element throws
                // NumberFormatException.
                retries = Integer.parseInt(retriesElem.getText());
            }
        }
        return retries;
    }

   /**
    * Sets the ReliableMessaging/Retries element to the passed in value.
    * @param value The value to set it to
    */
    public void setReliableMessagingRetries (int value) {
        if (_reliableMessaging != null) {
            Element retries = _reliableMessaging.element(RETRIES_ELEM);
            if (retries == null) {
                // Element order inside ReliableMessaging is kept by inserting at a fixed index
                // rather than appending. Retries goes first at index 0.
                retries =  DocumentHelper.createElement(new QName(RETRIES_ELEM, MCD_EXT_NAMESPACE));
                // dom4j elements() is a live list, so adding to it inserts the child into
                // ReliableMessaging at that position.
                List elements = _reliableMessaging.elements();
                if (elements.size() > 0) {
                    elements.add(0, retries);
                } else {
                   elements.add(retries);
                }
            }
            retries.setText(Integer.toString(value));
        }
    }

    /**
     * Retrieves the value in the ReliableMessaging/RetryInterval element.  This
     * number represents the <b>interval</b> between the attempts for the sending the message.
     * This number may be zero if no retry is to be attempted.
     * <p> A value of zero will be returned if the element is not present; a value
     * that is not a valid integer throws a NumberFormatException.
     * @return The retry interval.
     */
    public int getReliableMessagingRetryInterval () {
        int retryInterval = 0;
        if (_reliableMessaging != null) {
            Element retryInterv = _reliableMessaging.element(RETRY_INTERVAL_ELEM);
            if (retryInterv != null) {
                retryInterval = Integer.parseInt(retryInterv.getText());
            }
        }
        return retryInterval;
    }

    /**
     * Sets the ReliableMessaging/RetryInterval element to the passed in value.
     * @param value The value to set it to
     */
    public void setReliableMessagingInterval (int value) {
        if (_reliableMessaging != null) {
            Element retryInterv = _reliableMessaging.element(RETRY_INTERVAL_ELEM);
            if (retryInterv == null) {
                retryInterv =  DocumentHelper.createElement(new QName(RETRY_INTERVAL_ELEM, MCD_EXT_NAMESPACE));
                // RetryInterval goes at index 1. For example, with Retries and Acknowledgement
                // present (size 2), it lands between them. With only one child present, it is
                // appended.
                List elements = _reliableMessaging.elements();
                if (elements.size() > 1) {
                    elements.add(1, retryInterv);
                } else {
                   elements.add(retryInterv);
                }
            }
            retryInterv.setText(Integer.toString(value));
        }
    }

    /**
     * Retrieves the value declared in the ReliableMessaging/PersistDuration element.
     * @return The text of the element or <b>null</b> if not declared.
     */
    public String getReliableMessagingPersistDuration () {
        String duration = null;
        if (_reliableMessaging != null) {
            Element persistDuration = _reliableMessaging.element(PERSIST_DURATION_ELEM);
            if (persistDuration != null) {
                duration = persistDuration.getText();
            }
        }
        return duration;
    }

    /**
     * Sets the ReliableMessaging/PersistDuration element to the passed in value,
     * a duration string such as "PT15M" or "P1D".  Passing <b>null</b> has no effect.
     * @param value
     */
    public void setReliableMessagingPersistDuration (String value) {
        if (_reliableMessaging != null && value != null) {
            Element persistDuration = _reliableMessaging.element(PERSIST_DURATION_ELEM);
            if (persistDuration == null) {
                persistDuration =  DocumentHelper.createElement(new QName(PERSIST_DURATION_ELEM, MCD_EXT_NAMESPACE));
                List elements = _reliableMessaging.elements();
                // PersistDuration goes at index 2, after Retries and RetryInterval. With two or
                // fewer children, it is appended.
                if (elements.size() > 2) {
                    elements.add(2, persistDuration);
                } else {
                   elements.add(persistDuration);
                }
            }
            persistDuration.setText(value);
        }
    }

    /**
     * TimeToLive has no default. When added, it goes at index 4, after the four default children.
     * With exactly four children, appending gives the same position. A null value is written as
     * given, not ignored.
     */
    public void setReliableMessagingTimeToLive (String value) {
        if (_reliableMessaging != null) {
            Element timeToLive = _reliableMessaging.element(TIME_TO_LIVE);
            if (timeToLive == null) {
                timeToLive =  DocumentHelper.createElement(new QName(TIME_TO_LIVE, MCD_EXT_NAMESPACE));
                List list = _reliableMessaging.elements();
                // When the child list is null, the element is added with add() instead, which
                // appends.
                if (list != null) {
                    // The index assumes the earlier siblings exist. For example, with only Retries
                    // and Acknowledgement present (size 2), TimeToLive is appended after
                    // Acknowledgement.
                    if (list.size() > 4) {
                        list.add(4, timeToLive);
                    } else {
                       list.add(timeToLive);
                    }
                } else {
                    _reliableMessaging.add(timeToLive);
                }
            }
            timeToLive.setText(value);
        }
    }

    /**
     * The result is trimmed, so surrounding whitespace in the element text is not returned.
     */
    public String getReliableMessagingTimeToLive () {
        String timeToLiveStr = null;
        if (_reliableMessaging != null) {
            Element timeToLive = _reliableMessaging.element(TIME_TO_LIVE);
            if (timeToLive != null) {
                timeToLiveStr = timeToLive.getText();
                if (timeToLiveStr != null) {
                    timeToLiveStr = timeToLiveStr.trim();
                }
            }
        }
        return timeToLiveStr;
    }

    /**
     * Retrieves the value declared in the ReliableMessaging/Acknowledgement/ackRequested attribute.
     * @return The attribute value or <b>null</b> if the Acknowledgement element is not declared.
     */
    public String getReliableMessagingAckRequested() {
        String ackRequested = null;

        if (_reliableMessaging != null) {
            Element ack =_reliableMessaging.element(ACKNOWLEDGEMENT_ELEM);
            if (ack != null) {
                ackRequested = ack.attributeValue(ACK_REQUESTED_ATTR);
            }
        }
        return ackRequested;
    }

    /**
     * Sets the ReliableMessaging/Acknowledgement/ackRequested attribute to the passed in value.
     * @param value
     */
    public void setReliableMessagingAckRequested(String value) {
        // Acknowledgement goes at index 3, after the three numeric elements. A null value leaves
        // everything unchanged.
        if (_reliableMessaging != null && value != null) {
            Element ack = _reliableMessaging.element(ACKNOWLEDGEMENT_ELEM);
            if (ack == null) {
                ack =  DocumentHelper.createElement(new QName(ACKNOWLEDGEMENT_ELEM, MCD_EXT_NAMESPACE));
                List elements = _reliableMessaging.elements();
                // For example, with Retries, RetryInterval, PersistDuration and TimeToLive present
                // (size 4), Acknowledgement is inserted before TimeToLive.
                if (elements.size() > 3) {
                    elements.add(3, ack);
                } else {
                   elements.add(ack);
                }
            }
            ack.addAttribute(ACK_REQUESTED_ATTR, value);
        }
    }

    /**
     * Returns the value of the ebXMlBinding/Envelope/NonRepudiation/Protocol element.
     * @return The value of the Protocol element <b>null</b> if not declared.
     */
    public String getEnvelopeNonRepudiationProtocol() {
        String protocol = null;
        if (_ebXMLBinding != null) {
            Element envelope = _ebXMLBinding.element(ENVELOPE_ELEM);
            if (envelope != null) {
                Element nonRepudiation = envelope.element(NON_REPUDIATION_ELEM);
                if (nonRepudiation != null) {
                    Element protocolElem = nonRepudiation.element(PROTOCOL_ELEM);
                    if (protocolElem != null) {
                        protocol = protocolElem.getText();
                    }
                }
            }
        }
        return protocol;
    }

    /**
     * Sets the ebXMlBinding/Envelope/NonRepudiation/Protocol element to the
     * passed in value.  Nothing is changed if the Envelope element is not
     * present; missing elements below it are added.
     * @param value
     */
    public void setEnvelopeNonRepudiationProtocol (String value) {
        // Envelope itself is never created here. Without it, the call returns silently.
        if (_ebXMLBinding != null && value != null) {
            Element envelope = _ebXMLBinding.element(ENVELOPE_ELEM);
            if (envelope != null) {
                Element nonRepudiation = envelope.element(NON_REPUDIATION_ELEM);
                if (nonRepudiation == null) {
                    nonRepudiation = createNonRepudiation(envelope);
                    nonRepudiation.detach();
                    List elements = envelope.elements();
                    if (elements.size() > 0) {
                        elements.add(0, nonRepudiation);
                    } else {
                       elements.add(nonRepudiation);
                    }
                }
                // Within NonRepudiation, Protocol is kept first at index 0.
                Element protocol = nonRepudiation.element(PROTOCOL_ELEM);
                if (protocol == null) {
                    protocol =  DocumentHelper.createElement(new QName(PROTOCOL_ELEM, MCD_EXT_NAMESPACE));
                    List elements = nonRepudiation.elements();
                    if (elements.size() > 0) {
                        elements.add(0, protocol);
                    } else {
                       elements.add(protocol);
                    }
                }
                protocol.setText(value);
            }
        }
    }

    /**
     * Returns the value of the ebXMlBinding/Envelope/NonRepudiation/HashFunction element.
     * @return The value of the HashFunction element <b>null</b> if not declared.
     */
    public String getEnvelopeNonRepudiationHashFunction() {
        String hashFunction = null;
        if (_ebXMLBinding != null) {
            Element envelope = _ebXMLBinding.element(ENVELOPE_ELEM);
            if (envelope != null) {
                Element nonRepudiation = envelope.element(NON_REPUDIATION_ELEM);
                if (nonRepudiation != null) {
                    Element hashFunctionElem = nonRepudiation.element(HASH_FUNCTION_ELEM);
                    if (hashFunctionElem != null) {
                        hashFunction = hashFunctionElem.getText();
                    }
                }
            }
        }
        return hashFunction;
    }

    /**
     * Sets the ebXMlBinding/Envelope/NonRepudiation/HashFunction element to the
     * passed in value.  Nothing is changed if the Envelope element is not
     * present; missing elements below it are added.
     * @param value
     */
    public void setEnvelopeNonRepudiationHashFunction(String value) {
        if (_ebXMLBinding != null && value != null) {
            Element envelope = _ebXMLBinding.element(ENVELOPE_ELEM);
            if (envelope != null) {
                Element nonRepudiation = envelope.element(NON_REPUDIATION_ELEM);
                if (nonRepudiation == null) {
                    nonRepudiation = createNonRepudiation(envelope);
                    nonRepudiation.detach();
                    List elements = envelope.elements();
                    if (elements.size() > 0) {
                        elements.add(0, nonRepudiation);
                    } else {
                       elements.add(nonRepudiation);
                    }
                }
                // HashFunction goes at index 1, after Protocol. If NonRepudiation is empty, it is
                // appended and becomes the first child.
                Element hashFunction = nonRepudiation.element(HASH_FUNCTION_ELEM);
                if (hashFunction == null) {
                    hashFunction =  DocumentHelper.createElement(new QName(HASH_FUNCTION_ELEM, MCD_EXT_NAMESPACE));
                    List elements = nonRepudiation.elements();
                    if (elements.size() > 1) {
                        elements.add(1, hashFunction);
                    } else {
                       elements.add(hashFunction);
                    }
                }
                hashFunction.setText(value);
            }
        }
    }

    /**
     * Returns the value of the ebXMlBinding/Envelope/NonRepudiation/SignatureAlgorithm element.
     * @return The value of the SignatureAlgorithm element <b>null</b> if not declared.
     */
    public String getEnvelopeNonRepudiationSignatureAlgorithm() {
        String signatureAlgorithm = null;
        if (_ebXMLBinding != null) {
            Element envelope = _ebXMLBinding.element(ENVELOPE_ELEM);
            if (envelope != null) {
                Element nonRepudiation = envelope.element(NON_REPUDIATION_ELEM);
                if (nonRepudiation != null) {
                    Element signatureAlgorithmElem = nonRepudiation.element(SIGNATURE_ALGORITHM_ELEM);
                    if (signatureAlgorithmElem != null) {
                        signatureAlgorithm = signatureAlgorithmElem.getText();
                    }
                }
            }
        }
        return signatureAlgorithm;
    }

    /**
     * Sets the ebXMlBinding/Envelope/NonRepudiation/SignatureAlgorithm element to the
     * passed in value.  Nothing is changed if the Envelope element is not
     * present; missing elements below it are added.
     * @param value
     */
    public void setEnvelopeNonRepudiationSignatureAlgorithm(String value) {
        if (_ebXMLBinding != null && value != null) {
            Element envelope = _ebXMLBinding.element(ENVELOPE_ELEM);
            if (envelope != null) {
                Element nonRepudiation = envelope.element(NON_REPUDIATION_ELEM);
                if (nonRepudiation == null) {
                    nonRepudiation = createNonRepudiation(envelope);
                    nonRepudiation.detach();
                    List elements = envelope.elements();
                    if (elements.size() > 0) {
                        elements.add(0, nonRepudiation);
                    } else {
                       elements.add(nonRepudiation);
                    }
                }
                // SignatureAlgorithm goes at index 2, after Protocol and HashFunction. The index
                // assumes both exist. For example, with only Protocol and CertificateRef present
                // (size 2), it is appended after CertificateRef.
                Element signatureAlgorithm = nonRepudiation.element(SIGNATURE_ALGORITHM_ELEM);
                if (signatureAlgorithm == null) {
                    signatureAlgorithm =  DocumentHelper.createElement(new QName(SIGNATURE_ALGORITHM_ELEM, MCD_EXT_NAMESPACE));
                    List elements = nonRepudiation.elements();
                    if (elements.size() > 2) {
                        elements.add(2, signatureAlgorithm);
                    } else {
                       elements.add(signatureAlgorithm);
                    }
                }
                signatureAlgorithm.setText(value);
            }
        }
    }

    /**
     * Returns the value of the ebXMlBinding/Envelope/NonRepudiation/CertificateRef/certId attribute.
     * @return The value of the certId attribute <b>null</b> if not declared.
     */
    public String getEnvelopeNonRepudiationCertificateRef() {
        String certId = null;
        Element envelope = _ebXMLBinding == null ? null : _ebXMLBinding.element(ENVELOPE_ELEM);
        if (envelope != null) {
            Element nonRepudiation = envelope.element(NON_REPUDIATION_ELEM);
            if (nonRepudiation != null) {
                Element certificateRef = nonRepudiation.element(CERTIFICATE_REF_ELEM);
                if (certificateRef != null) {
                    Attribute certIdAtt = certificateRef.attribute(CERT_ID_ATTR);
                    if (certIdAtt != null) {
                        certId = certIdAtt.getValue();
                    }
                }
            }
        }
        return certId;
    }

    /**
     * Sets the ebXMlBinding/Envelope/NonRepudiation/CertificateRef/certId attribute to the
     * passed in value.  Nothing is changed if the Envelope element is not
     * present; missing elements below it are added.
     * @param certId.
     */
    public void setEnvelopeNonRepudiationCertificateRef(String certId) {
        if (_ebXMLBinding != null && certId != null) {
            Element envelope = _ebXMLBinding.element(ENVELOPE_ELEM);
            if (envelope != null) {
                Element nonRepudiation = envelope.element(NON_REPUDIATION_ELEM);
                if (nonRepudiation == null) {
                    nonRepudiation = createNonRepudiation(envelope);
                    nonRepudiation.detach();
                    List elements = envelope.elements();
                    if (elements.size() > 0) {
                        elements.add(0, nonRepudiation);
                    } else {
                       elements.add(nonRepudiation);
                    }
                }
                // CertificateRef goes at index 3, the last of the four NonRepudiation children.
                // The certId is written as an attribute, not as element text.
                Element certificateRef = nonRepudiation.element(CERTIFICATE_REF_ELEM);
                if (certificateRef == null) {
                    certificateRef = DocumentHelper.createElement(new QName(CERTIFICATE_REF_ELEM, MCD_EXT_NAMESPACE));
                    List elements = nonRepudiation.elements();
                    if (elements.size() > 3) {
                        elements.add(3, certificateRef);
                    } else {
                       elements.add(certificateRef);
                    }
                }
                certificateRef.addAttribute(CERT_ID_ATTR, certId);
            }
        }
    }

    /**
     * Returns the value of the ebXMlBinding/Envelope/DigitalEnvelope/Protocol element.
     * @return The value of the Protocol element <b>null</b> if not declared.
     */
    public String getEnvelopeDigitalEnvelopeProtocol() {
        String protocol = null;
        if (_ebXMLBinding != null) {
            Element envelope = _ebXMLBinding.element(ENVELOPE_ELEM);
            if (envelope != null) {
                Element digitalEnvelope = envelope.element(DIGITAL_ENVELOPE_ELEM);
                if (digitalEnvelope != null) {
                    Element protocolElem = digitalEnvelope.element(PROTOCOL_ELEM);
                    if (protocolElem != null) {
                        protocol = protocolElem.getText();
                    }
                }
            }
        }
        return protocol;
    }

    /**
     * Sets the ebXMlBinding/Envelope/DigitalEnvelope/Protocol element to the
     * passed in value.  Nothing is changed if the Envelope element is not
     * present; missing elements below it are added.
     * @param value
     */
    public void setEnvelopeDigitalEnvelopeProtocol(String value) {
        if (_ebXMLBinding != null && value != null) {
            Element envelope = _ebXMLBinding.element(ENVELOPE_ELEM);
            if (envelope != null) {
                Element digitalEnvelope = envelope.element(DIGITAL_ENVELOPE_ELEM);
                if (digitalEnvelope == null) {
                    digitalEnvelope = createDigitalEnvelope(envelope);
                    digitalEnvelope.detach();
                    List elements = envelope.elements();
                    if (elements.size() > 1) {
                        elements.add(1, digitalEnvelope);
                    } else {
                       elements.add(digitalEnvelope);
                    }
                }
                // Within DigitalEnvelope, Protocol is kept first at index 0.
                Element protocol = digitalEnvelope.element(PROTOCOL_ELEM);
                if (protocol == null) {
                    protocol = DocumentHelper.createElement(new QName(PROTOCOL_ELEM, MCD_EXT_NAMESPACE));
                    List elements = digitalEnvelope.elements();
                    if (elements.size() > 0) {
                        elements.add(0, protocol);
                    } else {
                       elements.add(protocol);
                    }
                }
                protocol.setText(value);
            }
        }
    }

    /**
     * Returns the value of the ebXMlBinding/Envelope/DigitalEnvelope/Protocol/version attribute.
     * @return The value of the version attribute or <b>null</b> is no version is declared.
     */
    public String getEnvelopeDigitalEnvelopeProtocolVersion() {
        String version = null;
        if (_ebXMLBinding != null) {
            Element envelope = _ebXMLBinding.element(ENVELOPE_ELEM);
            if (envelope != null) {
                Element digitalEnvelope = envelope.element(DIGITAL_ENVELOPE_ELEM);
                if (digitalEnvelope != null) {
                    Element protocolElem = digitalEnvelope.element(PROTOCOL_ELEM);
                    if (protocolElem != null) {
                        Attribute versionAtt = protocolElem.attribute(VERSION_ATTR);
                        if (versionAtt != null) {
                            version = versionAtt.getValue();
                        }
                    }
                }
            }
        }
        return version;
    }

    /**
     * Sets the version attribute of the ebXMlBinding/Envelope/DigitalEnvelope/Protocol
     * element to the passed in value.  Nothing is changed if the Envelope element is not
     * present; missing elements below it are added.
     * @param version
     */
    public void setEnvelopeDigitalEnvelopeProtocolVersion (String version) {
        if (_ebXMLBinding != null && version != null) {
            Element envelope = _ebXMLBinding.element(ENVELOPE_ELEM);
            if (envelope != null) {
                Element digitalEnvelope = envelope.element(DIGITAL_ENVELOPE_ELEM);
                if (digitalEnvelope == null) {
                    digitalEnvelope = createDigitalEnvelope(envelope);
                    digitalEnvelope.detach();
                    List elements = envelope.elements();
                    if (elements.size() > 1) {
                        elements.add(1, digitalEnvelope);
                    } else {
                       elements.add(digitalEnvelope);
                    }
                }
                Element protocol = digitalEnvelope.element(PROTOCOL_ELEM);
                if (protocol == null) {
                    protocol = DocumentHelper.createElement(new QName(PROTOCOL_ELEM, MCD_EXT_NAMESPACE));
                    List elements = digitalEnvelope.elements();
                    if (elements.size() > 0) {
                        elements.add(0, protocol);
                    } else {
                       elements.add(protocol);
                    }
                }
                // Only the version attribute is written. An existing Protocol text is left as it
                // is, and a newly created Protocol has empty text.
                protocol.addAttribute(VERSION_ATTR, version);
            }
        }
    }

    /**
     * Returns the value of the ebXMlBinding/Envelope/DigitalEnvelope/EncryptionAlgorithm element.
     * @return The value of the EncryptionAlgorithm element <b>null</b> if not declared.
     */
    public String getEnvelopeDigitalEnvelopeEncryptionAlgorithm(){
        String encryptionAlgorithm = null;
        if (_ebXMLBinding != null) {
            Element envelope = _ebXMLBinding.element(ENVELOPE_ELEM);
            if (envelope != null) {
                Element digitalEnvelope = envelope.element(DIGITAL_ENVELOPE_ELEM);
                if (digitalEnvelope != null) {
                    Element encryptionAlgorithmElem = digitalEnvelope.element(ENCRYPTION_ALGORITHM_ELEM);
                    if (encryptionAlgorithmElem != null) {
                        encryptionAlgorithm = encryptionAlgorithmElem.getText();
                    }
                }
            }
        }
        return encryptionAlgorithm;
    }

    /**
     * Sets the ebXMlBinding/Envelope/DigitalEnvelope/EncryptionAlgorithm element to the
     * passed in value.  Nothing is changed if the Envelope element is not
     * present; missing elements below it are added.
     * @param value
     */
    public void setEnvelopeDigitalEnvelopeEncryptionAlgorithm(String value){
        if (_ebXMLBinding != null && value != null) {
            Element envelope = _ebXMLBinding.element(ENVELOPE_ELEM);
            if (envelope != null) {
                Element digitalEnvelope = envelope.element(DIGITAL_ENVELOPE_ELEM);
                if (digitalEnvelope == null) {
                    digitalEnvelope = createDigitalEnvelope(envelope);
                    digitalEnvelope.detach();
                    List elements = envelope.elements();
                    if (elements.size() > 1) {
                        elements.add(1, digitalEnvelope);
                    } else {
                       elements.add(digitalEnvelope);
                    }
                }
                // EncryptionAlgorithm goes at index 1, after Protocol. With only Protocol present
                // (size 1), appending gives the same position.
                Element encryptionAlgorithm = digitalEnvelope.element(ENCRYPTION_ALGORITHM_ELEM);
                if (encryptionAlgorithm == null) {
                    encryptionAlgorithm = DocumentHelper.createElement(new QName(ENCRYPTION_ALGORITHM_ELEM, MCD_EXT_NAMESPACE));
                    List elements = digitalEnvelope.elements();
                    if (elements.size() > 1) {
                        elements.add(1, encryptionAlgorithm);
                    } else {
                       elements.add(encryptionAlgorithm);
                    }
                }
                encryptionAlgorithm.setText(value);
            }
        }
    }

    /**
     * Returns the value of the ebXMlBinding/Envelope/DigitalEnvelope/CertificateRef/certId attribute.
     * @return The value of the certId attribute <b>null</b> if not declared.
     */
    public String getEnvelopeDigitalEnvelopeCertificateRef() {
        String certId = null;
        Element envelope = _ebXMLBinding == null ? null : _ebXMLBinding.element(ENVELOPE_ELEM);
        if (envelope != null) {
            Element digitalEnvelope = envelope.element(DIGITAL_ENVELOPE_ELEM);
            if (digitalEnvelope != null) {
                Element certificateRef = digitalEnvelope.element(CERTIFICATE_REF_ELEM);
                if (certificateRef != null) {
                    Attribute certIdAtt = certificateRef.attribute(CERT_ID_ATTR);
                    if (certIdAtt != null) {
                        certId = certIdAtt.getValue();
                    }
                }
            }
        }
        return certId;
    }

    /**
     * Sets the ebXMlBinding/Envelope/DigitalEnvelope/CertificateRef/certId attribute to the
     * passed in value.  Nothing is changed if the Envelope element is not
     * present; missing elements below it are added.
     * @param certId.
     */
    public void setEnvelopeDigitalEnvelopeCertificateRef (String certId) {
        if (_ebXMLBinding != null && certId != null) {
            Element envelope = _ebXMLBinding.element(ENVELOPE_ELEM);
            if (envelope != null) {
                Element digitalEnvelope = envelope.element(DIGITAL_ENVELOPE_ELEM);
                if (digitalEnvelope == null) {
                    digitalEnvelope = createDigitalEnvelope(envelope);
                    digitalEnvelope.detach();
                    List elements = envelope.elements();
                    if (elements.size() > 1) {
                        elements.add(1, digitalEnvelope);
                    } else {
                       elements.add(digitalEnvelope);
                    }
                }
                // CertificateRef goes at index 2, after Protocol and EncryptionAlgorithm.
                Element certificateRef = digitalEnvelope.element(CERTIFICATE_REF_ELEM);
                if (certificateRef == null) {
                    certificateRef = DocumentHelper.createElement(new QName(CERTIFICATE_REF_ELEM, MCD_EXT_NAMESPACE));
                    List elements = digitalEnvelope.elements();
                    if (elements.size() > 2) {
                        elements.add(2, certificateRef);
                    } else {
                       elements.add(certificateRef);
                    }
                }
                certificateRef.addAttribute(CERT_ID_ATTR, certId);
            }
        }
    }

    /**
     * Returns the value of the ebXMlBinding/ManifestInfo/NonRepudiation/Protocol element.
     * @return The value of the Protocol element <b>null</b> if not declared.
     */
    public String getManifestInfoNonRepudiationProtocol() {
        String protocol = null;
        if (_ebXMLBinding != null) {
            Element manifestInfo = _ebXMLBinding.element(MANIFEST_INFO_ELEM);
            if (manifestInfo != null) {
                Element nonRepudiation = manifestInfo.element(NON_REPUDIATION_ELEM);
                if (nonRepudiation != null) {
                    Element protocolElem = nonRepudiation.element(PROTOCOL_ELEM);
                    if (protocolElem != null) {
                        protocol = protocolElem.getText();
                    }
                }
            }
        }
        return protocol;
    }

    /**
     * Sets the ebXMlBinding/ManifestInfo/NonRepudiation/Protocol element to the
     * passed in value.  Nothing is changed if the ManifestInfo element is not
     * present; missing elements below it are added.
     * @param value
     */
    public void setManifestInfoNonRepudiationProtocol(String value) {
        // ManifestInfo is never created here. Without it, this and the other ManifestInfo setters
        // return silently.
        if (_ebXMLBinding != null && value != null) {
            Element manifestInfo = _ebXMLBinding.element(MANIFEST_INFO_ELEM);
            if (manifestInfo != null) {
                Element nonRepudiation = manifestInfo.element(NON_REPUDIATION_ELEM);
                if (nonRepudiation == null) {
                    nonRepudiation = createNonRepudiation(manifestInfo);
                    nonRepudiation.detach();
                    List elements = manifestInfo.elements();
                    if (elements.size() > 0) {
                        elements.add(0, nonRepudiation);
                    } else {
                       elements.add(nonRepudiation);
                    }
                }
                Element protocol = nonRepudiation.element(PROTOCOL_ELEM);
                if (protocol == null) {
                    protocol = DocumentHelper.createElement(new QName(PROTOCOL_ELEM, MCD_EXT_NAMESPACE));
                    List elements = nonRepudiation.elements();
                    if (elements.size() > 0) {
                        elements.add(0, protocol);
                    } else {
                       elements.add(protocol);
                    }
                }
                protocol.setText(value);
            }
        }
    }

    /**
     * Returns the value of the ebXMlBinding/ManifestInfo/NonRepudiation/HashFunction element.
     * @return The value of the HashFunction element <b>null</b> if not declared.
     */
    public String getManifestInfoNonRepudiationHashFunction() {
        String hashFunction = null;
        if (_ebXMLBinding != null) {
            Element manifestInfo = _ebXMLBinding.element(MANIFEST_INFO_ELEM);
            if (manifestInfo != null) {
                Element nonRepudiation = manifestInfo.element(NON_REPUDIATION_ELEM);
                if (nonRepudiation != null) {
                    Element hashFunctionElem = nonRepudiation.element(HASH_FUNCTION_ELEM);
                    if (hashFunctionElem != null) {
                        hashFunction = hashFunctionElem.getText();
                    }
                }
            }
        }
        return hashFunction;
    }

    /**
     * Sets the ebXMlBinding/ManifestInfo/NonRepudiation/HashFunction element to the
     * passed in value.  Nothing is changed if the ManifestInfo element is not
     * present; missing elements below it are added.
     * @param value
     */
    public void setManifestInfoNonRepudiationHashFunction(String value) {
        if (_ebXMLBinding != null && value != null) {
            Element manifestInfo = _ebXMLBinding.element(MANIFEST_INFO_ELEM);
            if (manifestInfo != null) {
                Element nonRepudiation = manifestInfo.element(NON_REPUDIATION_ELEM);
                if (nonRepudiation == null) {
                    nonRepudiation = createNonRepudiation(manifestInfo);
                    nonRepudiation.detach();
                    List elements = manifestInfo.elements();
                    if (elements.size() > 0) {
                        elements.add(0, nonRepudiation);
                    } else {
                       elements.add(nonRepudiation);
                    }
                }
                // The same positional rule as the Envelope setters applies: HashFunction goes at
                // index 1 of NonRepudiation.
                Element hashFunction = nonRepudiation.element(HASH_FUNCTION_ELEM);
                if (hashFunction == null) {
                    hashFunction =  DocumentHelper.createElement(new QName(HASH_FUNCTION_ELEM, MCD_EXT_NAMESPACE));
                    List elements = nonRepudiation.elements();
                    if (elements.size() > 1) {
                        elements.add(1, hashFunction);
                    } else {
                       elements.add(hashFunction);
                    }
                }
                hashFunction.setText(value);
            }
        }
    }

    /**
     * Returns the value of the ebXMlBinding/ManifestInfo/NonRepudiation/SignatureAlgorithm element.
     * @return The value of the SignatureAlgorithm element <b>null</b> if not declared.
     */
    public String getManifestInfoNonRepudiationSignatureAlgorithm() {
        String signatureAlgorithm = null;
        if (_ebXMLBinding != null) {
            Element manifestInfo = _ebXMLBinding.element(MANIFEST_INFO_ELEM);
            if (manifestInfo != null) {
                Element nonRepudiation = manifestInfo.element(NON_REPUDIATION_ELEM);
                if (nonRepudiation != null) {
                    Element signatureAlgorithmElem = nonRepudiation.element(SIGNATURE_ALGORITHM_ELEM);
                    if (signatureAlgorithmElem != null) {
                        signatureAlgorithm = signatureAlgorithmElem.getText();
                    }
                }
            }
        }
        return signatureAlgorithm;
    }

    /**
     * Sets the ebXMlBinding/ManifestInfo/NonRepudiation/SignatureAlgorithm element to the
     * passed in value.  Nothing is changed if the ManifestInfo element is not
     * present; missing elements below it are added.
     * @param value
     */
    public void setManifestInfoNonRepudiationSignatureAlgorithm(String value) {
        if (_ebXMLBinding != null && value != null) {
            Element manifestInfo = _ebXMLBinding.element(MANIFEST_INFO_ELEM);
            if (manifestInfo != null) {
                Element nonRepudiation = manifestInfo.element(NON_REPUDIATION_ELEM);
                if (nonRepudiation == null) {
                    nonRepudiation = createNonRepudiation(manifestInfo);
                    nonRepudiation.detach();
                    List elements = manifestInfo.elements();
                    if (elements.size() > 0) {
                        elements.add(0, nonRepudiation);
                    } else {
                       elements.add(nonRepudiation);
                    }
                }
                // SignatureAlgorithm goes at index 2 of NonRepudiation. It is appended when fewer
                // than three children exist.
                Element signatureAlgorithm = nonRepudiation.element(SIGNATURE_ALGORITHM_ELEM);
                if (signatureAlgorithm == null) {
                    signatureAlgorithm =  DocumentHelper.createElement(new QName(SIGNATURE_ALGORITHM_ELEM, MCD_EXT_NAMESPACE));
                    List elements = nonRepudiation.elements();
                    if (elements.size() > 2) {
                        elements.add(2, signatureAlgorithm);
                    } else {
                       elements.add(signatureAlgorithm);
                    }
                }
                signatureAlgorithm.setText(value);
            }
        }
    }

    /**
     * Returns the value of the ebXMlBinding/ManifestInfo/NonRepudiation/CertificateRef/certId attribute.
     * @return The value of the certId attribute <b>null</b> if not declared.
     */
    public String getManifestInfoNonRepudiationCertificateRef(){
        String certId = null;
        Element manifestInfo = _ebXMLBinding == null ? null : _ebXMLBinding.element(MANIFEST_INFO_ELEM);
        if (manifestInfo != null) {
            Element nonRepudiation = manifestInfo.element(NON_REPUDIATION_ELEM);
            if (nonRepudiation != null) {
                Element certificateRef = nonRepudiation.element(CERTIFICATE_REF_ELEM);
                if (certificateRef != null) {
                    Attribute certIdAtt = certificateRef.attribute(CERT_ID_ATTR);
                    if (certIdAtt != null) {
                        certId = certIdAtt.getValue();
                    }
                }
            }
        }
        return certId;
    }

    /**
     * Sets the ebXMlBinding/ManifestInfo/NonRepudiation/CertificateRef/certId attribute to the
     * passed in value.  Nothing is changed if the ManifestInfo element is not
     * present; missing elements below it are added.
     * @param certId.
     */
    public void setManifestInfoNonRepudiationCertificateRef (String certId) {
        if (_ebXMLBinding != null && certId != null) {
            Element manifestInfo = _ebXMLBinding.element(MANIFEST_INFO_ELEM);
            if (manifestInfo != null) {
                Element nonRepudiation = manifestInfo.element(NON_REPUDIATION_ELEM);
                if (nonRepudiation == null) {
                    nonRepudiation = createNonRepudiation(manifestInfo);
                    nonRepudiation.detach();
                    List elements = manifestInfo.elements();
                    if (elements.size() > 0) {
                        elements.add(0, nonRepudiation);
                    } else {
                       elements.add(nonRepudiation);
                    }
                }
                // CertificateRef goes at index 3 of NonRepudiation. It is appended when fewer than
                // four children exist.
                Element certificateRef = nonRepudiation.element(CERTIFICATE_REF_ELEM);
                if (certificateRef == null) {
                    certificateRef = DocumentHelper.createElement(new QName(CERTIFICATE_REF_ELEM, MCD_EXT_NAMESPACE));
                    List elements = nonRepudiation.elements();
                    if (elements.size() > 3) {
                        elements.add(3, certificateRef);
                    } else {
                       elements.add(certificateRef);
                    }
                }
                certificateRef.addAttribute(CERT_ID_ATTR, certId);
            }
        }
    }

    /**
     * Returns the value of the ebXMlBinding/ManifestInfo/DigitalEnvelope/Protocol element.
     * @return The value of the Protocol element <b>null</b> if not declared.
     */
    public String getManifestInfoDigitalEnvelopeProtocol(){
        String protocol = null;
        if (_ebXMLBinding != null) {
            Element manifestInfo = _ebXMLBinding.element(MANIFEST_INFO_ELEM);
            if (manifestInfo != null) {
                Element digitalEnvelope = manifestInfo.element(DIGITAL_ENVELOPE_ELEM);
                if (digitalEnvelope != null) {
                    Element protocolElem = digitalEnvelope.element(PROTOCOL_ELEM);
                    if (protocolElem != null) {
                        protocol = protocolElem.getText();
                    }
                }
            }
        }
        return protocol;
    }

    /**
     * Sets the ebXMlBinding/ManifestInfo/DigitalEnvelope/Protocol element to the
     * passed in value.  Nothing is changed if the ManifestInfo element is not
     * present; missing elements below it are added.
     * @param value
     */
    public void setManifestInfoDigitalEnvelopeProtocol(String value) {
        if (_ebXMLBinding != null && value != null) {
            Element manifestInfo = _ebXMLBinding.element(MANIFEST_INFO_ELEM);
            if (manifestInfo != null) {
                Element digitalEnvelope = manifestInfo.element(DIGITAL_ENVELOPE_ELEM);
                if (digitalEnvelope == null) {
                    digitalEnvelope = createDigitalEnvelope(manifestInfo);
                    digitalEnvelope.detach();
                    List elements = manifestInfo.elements();
                    if (elements.size() > 1) {
                        elements.add(1, digitalEnvelope);
                    } else {
                       elements.add(digitalEnvelope);
                    }
                }
                Element protocol = digitalEnvelope.element(PROTOCOL_ELEM);
                if (protocol == null) {
                    protocol =  DocumentHelper.createElement(new QName(PROTOCOL_ELEM, MCD_EXT_NAMESPACE));
                    List elements = digitalEnvelope.elements();
                    if (elements.size() > 0) {
                        elements.add(0, protocol);
                    } else {
                       elements.add(protocol);
                    }
                }
                protocol.setText(value);
            }
        }
    }

    /**
     * Returns the value of the ebXMlBinding/ManifestInfo/DigitalEnvelope/Protocol/version attribute.
     * @return The value of the version attribute or <b>null</b> is no version is declared.
     */
    public String getManifestInfoDigitalEnvelopeProtocolVersion(){
        String version = null;
        if (_ebXMLBinding != null) {
            Element manifestInfo = _ebXMLBinding.element(MANIFEST_INFO_ELEM);
            if (manifestInfo != null) {
                Element digitalEnvelope = manifestInfo.element(DIGITAL_ENVELOPE_ELEM);
                if (digitalEnvelope != null) {
                    Element protocolElem = digitalEnvelope.element(PROTOCOL_ELEM);
                    if (protocolElem != null) {
                        Attribute versionAtt = protocolElem.attribute(VERSION_ATTR);
                        if (versionAtt != null) {
                            version = versionAtt.getValue();
                        }
                    }
                }
            }
        }
        return version;
    }

    /**
     * Sets the version attribute of the ebXMlBinding/ManifestInfo/DigitalEnvelope/Protocol
     * element to the passed in value.  Nothing is changed if the ManifestInfo element is not
     * present; missing elements below it are added.
     * @param version
     */
    public void setManifestInfoDigitalEnvelopeProtocolVersion(String version) {
        if (_ebXMLBinding != null && version != null) {
            Element manifestInfo = _ebXMLBinding.element(MANIFEST_INFO_ELEM);
            if (manifestInfo != null) {
                Element digitalEnvelope = manifestInfo.element(DIGITAL_ENVELOPE_ELEM);
                if (digitalEnvelope == null) {
                    digitalEnvelope = createDigitalEnvelope(manifestInfo);
                    digitalEnvelope.detach();
                    List elements = manifestInfo.elements();
                    if (elements.size() > 1) {
                        elements.add(1, digitalEnvelope);
                    } else {
                       elements.add(digitalEnvelope);
                    }
                }
                Element protocol = digitalEnvelope.element(PROTOCOL_ELEM);
                if (protocol == null) {
                    protocol = DocumentHelper.createElement(new QName(PROTOCOL_ELEM, MCD_EXT_NAMESPACE));
                    List elements = digitalEnvelope.elements();
                    if (elements.size() > 0) {
                        elements.add(0, protocol);
                    } else {
                       elements.add(protocol);
                    }
                }
                protocol.addAttribute(VERSION_ATTR, version);
            }
        }
    }

    /**
     * Returns the value of the ebXMlBinding/ManifestInfo/DigitalEnvelope/EncryptionAlgorithm element.
     * @return The value of the EncryptionAlgorithm element <b>null</b> if not declared.
     */
    public String getManifestInfoDigitalEnvelopeEncryptionAlgorithm(){
        String encryptionAlgorithm = null;
        if (_ebXMLBinding != null) {
            Element manifestInfo = _ebXMLBinding.element(MANIFEST_INFO_ELEM);
            if (manifestInfo != null) {
                Element digitalEnvelope = manifestInfo.element(DIGITAL_ENVELOPE_ELEM);
                if (digitalEnvelope != null) {
                    Element encryptionAlgorithmElem = digitalEnvelope.element(ENCRYPTION_ALGORITHM_ELEM);
                    if (encryptionAlgorithmElem != null) {
                        encryptionAlgorithm = encryptionAlgorithmElem.getText();
                    }
                }
            }
        }
        return encryptionAlgorithm;
    }

    /**
     * Sets the ebXMlBinding/ManifestInfo/DigitalEnvelope/EncryptionAlgorithm element to the
     * passed in value.  Nothing is changed if the ManifestInfo element is not
     * present; missing elements below it are added.
     * @param value
     */
    public void setManifestInfoDigitalEnvelopeEncryptionAlgorithm(String value){
        if (_ebXMLBinding != null && value != null) {
            Element manifestInfo = _ebXMLBinding.element(MANIFEST_INFO_ELEM);
            if (manifestInfo != null) {
                Element digitalEnvelope = manifestInfo.element(DIGITAL_ENVELOPE_ELEM);
                if (digitalEnvelope == null) {
                    digitalEnvelope = createDigitalEnvelope(manifestInfo);
                    digitalEnvelope.detach();
                    List elements = manifestInfo.elements();
                    if (elements.size() > 1) {
                        elements.add(1, digitalEnvelope);
                    } else {
                       elements.add(digitalEnvelope);
                    }
                }
                Element encryptionAlgorithm = digitalEnvelope.element(ENCRYPTION_ALGORITHM_ELEM);
                if (encryptionAlgorithm == null) {
                    encryptionAlgorithm = DocumentHelper.createElement(new QName(ENCRYPTION_ALGORITHM_ELEM, MCD_EXT_NAMESPACE));
                    List elements = digitalEnvelope.elements();
                    if (elements.size() > 1) {
                        elements.add(1, encryptionAlgorithm);
                    } else {
                       elements.add(encryptionAlgorithm);
                    }
                }
                encryptionAlgorithm.setText(value);
            }
        }
    }

    /**
     * Returns the value of the ebXMlBinding/ManifestInfo/DigitalEnvelope/CertificateRef/certId attribute.
     * @return The value of the certId attribute <b>null</b> if not declared.
     */
    public String getManifestInfoDigitalEnvelopeCertificateRef(){
        String certId = null;
        Element manifestInfo = _ebXMLBinding == null ? null : _ebXMLBinding.element(MANIFEST_INFO_ELEM);
        if (manifestInfo != null) {
            Element digitalEnvelope = manifestInfo.element(DIGITAL_ENVELOPE_ELEM);
            if (digitalEnvelope != null) {
                Element certificateRef = digitalEnvelope.element(CERTIFICATE_REF_ELEM);
                if (certificateRef != null) {
                    Attribute certIdAtt = certificateRef.attribute(CERT_ID_ATTR);
                    if (certIdAtt != null) {
                        certId = certIdAtt.getValue();
                    }
                }
            }
        }
        return certId;
    }

    /**
     * Sets the ebXMlBinding/ManifestInfo/DigitalEnvelope/CertificateRef/certId attribute to the
     * passed in value.  Nothing is changed if the ManifestInfo element is not
     * present; missing elements below it are added.
     * @param certId.
     */
    public void setManifestInfoDigitalEnvelopeCertificateRef(String certId) {
        if (_ebXMLBinding != null && certId != null) {
            Element manifestInfo = _ebXMLBinding.element(MANIFEST_INFO_ELEM);
            if (manifestInfo != null) {
                Element digitalEnvelope = manifestInfo.element(DIGITAL_ENVELOPE_ELEM);
                if (digitalEnvelope == null) {
                    digitalEnvelope = createDigitalEnvelope(manifestInfo);
                    digitalEnvelope.detach();
                    List elements = manifestInfo.elements();
                    if (elements.size() > 1) {
                        elements.add(1, digitalEnvelope);
                    } else {
                       elements.add(digitalEnvelope);
                    }
                }
                Element certificateRef = digitalEnvelope.element(CERTIFICATE_REF_ELEM);
                if (certificateRef == null) {
                    certificateRef = DocumentHelper.createElement(new QName(CERTIFICATE_REF_ELEM, MCD_EXT_NAMESPACE));
                    List elements = digitalEnvelope.elements();
                    if (elements.size() > 2) {
                        elements.add(2, certificateRef);
                    } else {
                       elements.add(certificateRef);
                    }
                }
                certificateRef.addAttribute(CERT_ID_ATTR, certId);
            }
        }
    }

    /**
     * Returns a map of the <mcd-ext:Certificate> Elements below <mcd-ext:Certificates>
     * with each entry being keyed with the certId attribute value and the data being
     * the KeyInfo built from the element.
     * @return The map or <b>null</b> if no certificates are declared.
     * @throws InvalidKeySpecException
     * @throws NoSuchAlgorithmException
     * @throws SignatureStructureException
     * @throws CertificateException
     * @throws XSignatureException
     */
    public Map getCertificates() throws InvalidKeySpecException, NoSuchAlgorithmException, SignatureStructureException,
            CertificateException, XSignatureException {
        // Returns null, not an empty map, when there is no Certificates element or it has no
        // Certificate children. Callers must check for null.
        Map certMap = null;
        Element certs = _ebXMLBinding == null ? null : _ebXMLBinding.element(CERTIFICATES_ELEM);
        if (certs != null) {
            // Only children named Certificate are collected. Any other child of Certificates is
            // ignored here.
            List certificates = certs.elements(CERTIFICATE_ELEM);
            if (certificates != null && certificates.size() > 0) {
                int size = certificates.size();
                // The map is sized to the number of certificates, e.g. three Certificate elements
                // give an initial capacity of 3.
                certMap = new HashMap(size);
                KeyInfo key = null;
                Element certificate = null;
                for (int i = 0; i < size; i++) {
                    certificate = (Element) certificates.get(i);
                    // Each Certificate element must also be an org.w3c.dom.Element for this cast
                    // to succeed. Otherwise a ClassCastException is thrown before the map is
                    // returned.
                    key = new KeyInfo((org.w3c.dom.Element) certificate);
                    // Two certificates with the same certId leave only the later one in the map,
                    // because put replaces the earlier entry.
                    certMap.put(certificate.attribute(CERT_ID_ATTR).getValue(), key);
                }
            }
        }
        return certMap;
    }

    /**
     * Retrieves the certificate whose certId attribute matches the passed in value.
     * The comparison ignores case.
     * @param certId
     * @return The matching KeyInfo or <b>null</b> if none matches.
     * @throws InvalidKeySpecException
     * @throws NoSuchAlgorithmException
     * @throws SignatureStructureException
     * @throws CertificateException
     * @throws XSignatureException
     */
    public KeyInfo getCertificate(String certId) throws InvalidKeySpecException, NoSuchAlgorithmException,
            SignatureStructureException, CertificateException, XSignatureException {
        KeyInfo key = null;
        Element certs = _ebXMLBinding == null ? null : _ebXMLBinding.element(CERTIFICATES_ELEM);
        if (certs != null) {
            // Unlike getCertificates, every child of Certificates is examined, not only those
            // named Certificate.
            List certificates = certs.elements();
            if (certificates != null && certificates.size() > 0) {
                int size = certificates.size();
                Element certificate = null;
                String attValue = null;
                for (int i = 0; i < size; i++) {
                    certificate = (Element) certificates.get(i);
                    attValue = certificate.attributeValue(CERT_ID_ATTR);
                    // equalsIgnoreCase(null) is false, so a null certId never matches and the
                    // method returns null. When several certificates match, the first one wins,
                    // whereas getCertificates keeps the last.
                    if (attValue != null && attValue.equalsIgnoreCase(certId)) {
                        key = new KeyInfo((org.w3c.dom.Element) certificate);
                        break;
                    }
                }
            }
        }
        return key;
    }

    /**
     * This is the namespace of the wrapped root. For an instance built from an Element, it is that
     * element's namespace, not necessarily mcd-ext.
     */
    public Namespace getNamespace() {
        return _element.getNamespace();
    }

    /**
     * Always returns the constant, even when the wrapped element carries a different
     * xsi:schemaLocation value.
     */
    public String getSchemaLocation() {
        return MCD_EXT_SCHEMA_LOCATION;
    }
}
