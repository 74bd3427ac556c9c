package com.elronor.businessprotocol.ebxml.mcd;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;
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
 * Concrete subclass of AbstractXmlElement class for parsing a document against
 * the MCD Extension for ebXml Document Type Definition.
 */
public class MessageChannelDescription extends AbstractXmlElement {

	protected static Namespace mcdExtNamespace = new Namespace("mcd-ext", "http://www.elronor.com/Schemas/2001/10/mcd-ext-ebXML");
	protected static Namespace xsiNamespace = new Namespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
	protected static Namespace dsNamespace = new Namespace("ds", "http://www.w3.org/2000/09/xmldsig#");
	
        protected static final String EXT_SCHEMA_LOCATION = "http://www.elronor.com/Schemas/2001/10/mcd-ext-ebXML " +
            "http://www.elronor.com/Schemas/2001/10/MCD_Extension_ebXML_v1_0.xsd";
	
	// Element names
    public static final String EBXML_ELEMENT = "ebXML";	
	public static final String BINDING_ELEMENT = "ebXMLBinding";
	public static final String RELIABLE_MESSAGING_ELEMENT = "ReliableMessaging";
	public static final String RETRIES_ELEMENT = "Retries";
	public static final String RETRY_INTERVAL_ELEMENT = "RetryInterval";
	public static final String PERSIST_DURATION_ELEMENT = "PersistDuration";
	public static final String TIME_TO_LIVE_ELEMENT = "TimeToLive";
	public static final String NON_REPUDIATION_ELEMENT = "NonRepudiation";
	public static final String PROTOCOL_ELEMENT = "Protocol";
	public static final String HASH_FUNCTION_ELEMENT = "HashFunction";
	public static final String SIGNATURE_ALGORITHM_ELEMENT = "SignatureAlgorithm";
	public static final String DIGITAL_ENVELOPE_ELEMENT = "DigitalEnvelope";
	public static final String ENCRYPTION_ALGORITHM_ELEMENT = "EncryptionAlgorithm";
	public static final String DELIVERY_RECEIPT_ELEMENT = "DeliveryReceipt";
	public static final String ACKNOWLEDGEMENT_ELEMENT = "Acknowledgement";
	public static final String ENVELOPE_ELEMENT = "Envelope";
	public static final String MANIFEST_INFO_ELEMENT = "ManifestInfo";
	public static final String CERTIFICATES_ELEMENT = "Certificates";
	public static final String CERTIFICATE_ELEMENT = "Certificate";
	public static final String CERTIFICATE_REF_ELEMENT = "CertificateRef";
	public static final String KEY_INFO_ELEMENT = "KeyInfo";
	// General attributes
	public static final String SCHEMA_LOCATION_ATTR = "schemaLocation";
	public static final String VERSION_ATTR = "version";
	public static final String CERT_ID_ATTR = "certId";
	public static final String PREFERRED_ENCRYPTION_CERT_ID_ATTR = "preferredEncryptionCertId";
	// Parent Element attributes
	public static final String DELIVERY_RECEIPT_REQUESTED_ATTR = "deliveryReceiptRequested";	
	public static final String ACK_REQUESTED_ATTR = "ackRequested";
	public static final String DELIVERY_SEMANTICS_ATTR = "deliverySemantics";
	public static final String MESSAGE_ORDER_SEMANTICS_ATTR = "messageOrderSemantics";
	public static final String SYNC_REPLY_ATTR = "syncReply";
	public static final String CPA_ID_ATTR = "cpaId";
	// common attribute values
	public static final String ONCE_AND_ONLY_ONCE = "OnceAndOnlyOnce";
	public static final String GUARANTEED = "Guaranteed";
	public static final String NOT_GUARANTEED = "NotGuaranteed";
	public static final String SMIME_PROTOCOL = "S/MIME";
	// versions
	public static final String VERSION_2_0 = "2.0";
	public static final String VERSION_3_0 = "3.0";
	// digital signature algorithms
	public static final String XMLDSIG_NAMESPACE = "http://www.w3.org/2000/09/xmldsig#";
	public static final String RSA_SHA1_ALGORITHM = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
	public static final String DES_CBC_ALGORITHM = "DES-CBC";
	// acknowledge and delivery receipt values
	public static final String NONE = "None";
	public static final String SIGNED = "Signed";
	public static final String UNSIGNED = "Unsigned";
	// binding element
	protected Element  bindingElement = null;
	// reliable messaging element
	protected Element reliableMessagingElement = null;

    /**
     * Creates a new instance of MessageChannelDescription. Binding element added as default
     * when Message Channel Description created.
     */
    public MessageChannelDescription() {
        element = DocumentHelper.createElement(new QName(EBXML_ELEMENT, mcdExtNamespace));
        element.addAttribute(new QName(SCHEMA_LOCATION_ATTR, xsiNamespace), EXT_SCHEMA_LOCATION);
        element.add(dsNamespace);
        createDefaultBinding(element);
    }
	
	 /**
	 * Creates a new instance of MessageChannelDescription. Use when MCD must contain binding element.
	 * Default constructor adds binding element as default whenever a new MCD is created.
	 *
	 * @param addDefaultBinding
	 * If true, the default binding is added. If false, only a bare binding element with its version is added.
	 */
	public MessageChannelDescription(boolean addDefaultBinding) {
		element = DocumentHelper.createElement(new QName(EBXML_ELEMENT, mcdExtNamespace));
        element.addAttribute(new QName(SCHEMA_LOCATION_ATTR, xsiNamespace), EXT_SCHEMA_LOCATION);
        element.add(dsNamespace);
        if (!addDefaultBinding) {
            bindingElement = element.addElement(new QName(BINDING_ELEMENT, mcdExtNamespace));
            bindingElement.addAttribute(VERSION_ATTR, "1.0");
		} else {
            createDefaultBinding(element);
        }
	}

	/**
     * Creates a new instance of MessageChannelDescription
	 *
	 * @param rootElement
	 * The root element in the document to parse.
     *
	 * @exception org.dom4j.DocumentException
	 * Thrown to indicate errors in the parsing and validation of the document.
     */
    public MessageChannelDescription(Element rootElement) throws DocumentException {
		super(rootElement);
        bindingElement = element.element(BINDING_ELEMENT);
        if (bindingElement != null) {
            reliableMessagingElement = bindingElement.element(RELIABLE_MESSAGING_ELEMENT);
        }
	}

	/**
	* Adds default binding element
     */
    protected Element createDefaultBinding(Element addToElement) {
        bindingElement = addToElement.addElement(new QName(BINDING_ELEMENT, mcdExtNamespace));
        bindingElement.addAttribute(VERSION_ATTR, "1.0");
        // added reliable messaging element and its sub-elements
        reliableMessagingElement = bindingElement.addElement(new QName(RELIABLE_MESSAGING_ELEMENT,mcdExtNamespace));
        reliableMessagingElement.addAttribute(DELIVERY_SEMANTICS_ATTR, ONCE_AND_ONLY_ONCE);
        reliableMessagingElement.addAttribute(MESSAGE_ORDER_SEMANTICS_ATTR, NOT_GUARANTEED);
        reliableMessagingElement.addElement(new QName(RETRIES_ELEMENT,mcdExtNamespace)).setText("0");
        reliableMessagingElement.addElement(new QName(RETRY_INTERVAL_ELEMENT,mcdExtNamespace)).setText("0");
        reliableMessagingElement.addElement(new QName(PERSIST_DURATION_ELEMENT,mcdExtNamespace)).setText("0");
        reliableMessagingElement.addElement(new QName(ACKNOWLEDGEMENT_ELEMENT,mcdExtNamespace)).addAttribute(ACK_REQUESTED_ATTR, SIGNED);
        // added delivery receipt
        bindingElement.addElement(new QName(DELIVERY_RECEIPT_ELEMENT,mcdExtNamespace)).addAttribute(DELIVERY_RECEIPT_REQUESTED_ATTR, NONE);
		// added envelope elements
		Element envelopeElement = bindingElement.addElement(new QName(ENVELOPE_ELEMENT,mcdExtNamespace));
		Element nonRepudiationElement = envelopeElement.addElement(new QName(NON_REPUDIATION_ELEMENT,mcdExtNamespace));
		Element protocolElement = nonRepudiationElement.addElement(new QName(PROTOCOL_ELEMENT,mcdExtNamespace));
		protocolElement.setText(XMLDSIG_NAMESPACE);
		protocolElement.addAttribute(VERSION_ATTR,"");
		Element hashFunctionElement = nonRepudiationElement.addElement(new QName(HASH_FUNCTION_ELEMENT,mcdExtNamespace));
		hashFunctionElement.setText("http://www.w3.org/2000/09/xmldsig#sha1");
		Element digitalEnvelopeElement = envelopeElement.addElement(new QName(DIGITAL_ENVELOPE_ELEMENT,mcdExtNamespace));
		protocolElement = digitalEnvelopeElement.addElement(new QName(PROTOCOL_ELEMENT,mcdExtNamespace));
		protocolElement.addAttribute(VERSION_ATTR,"");
		Element encryptionAlgorithmElement = digitalEnvelopeElement.addElement(new QName(ENCRYPTION_ALGORITHM_ELEMENT,mcdExtNamespace));
		
		// added manifest info elements
		Element manifestInfoElement = bindingElement.addElement(new QName(MANIFEST_INFO_ELEMENT,mcdExtNamespace));
		nonRepudiationElement = manifestInfoElement.addElement(new QName(NON_REPUDIATION_ELEMENT,mcdExtNamespace));
		protocolElement = nonRepudiationElement.addElement(new QName(PROTOCOL_ELEMENT,mcdExtNamespace));
		protocolElement.setText(SMIME_PROTOCOL);
		protocolElement.addAttribute(VERSION_ATTR,VERSION_2_0);
		hashFunctionElement = nonRepudiationElement.addElement(new QName(HASH_FUNCTION_ELEMENT,mcdExtNamespace));
		hashFunctionElement.setText(DigestAlgorithm.SHA1.getValue());
		digitalEnvelopeElement = manifestInfoElement.addElement(new QName(DIGITAL_ENVELOPE_ELEMENT,mcdExtNamespace));
		protocolElement = digitalEnvelopeElement.addElement(new QName(PROTOCOL_ELEMENT,mcdExtNamespace));
		protocolElement.addAttribute(VERSION_ATTR,VERSION_2_0);
		protocolElement.setText(SMIME_PROTOCOL);
		encryptionAlgorithmElement = digitalEnvelopeElement.addElement(new QName(ENCRYPTION_ALGORITHM_ELEMENT,mcdExtNamespace));
		encryptionAlgorithmElement.setText(EncryptionAlgorithm.DES_CBC.getValue());
        return bindingElement;
    }
	
	protected Element addNonRepudiation(Element parent)	{
		Element nonRepudiation = parent.addElement(new QName(NON_REPUDIATION_ELEMENT, mcdExtNamespace));
		Element prot = nonRepudiation.addElement(new QName(PROTOCOL_ELEMENT, mcdExtNamespace));
		prot.addAttribute(VERSION_ATTR, "");
		nonRepudiation.addElement(new QName(HASH_FUNCTION_ELEMENT, mcdExtNamespace));
		return nonRepudiation;
	}
	
	protected Element addDigitalEnvelope(Element parent) 
	{
		Element digitalEnvelope = parent.addElement(new QName(DIGITAL_ENVELOPE_ELEMENT, mcdExtNamespace));
		Element prot = digitalEnvelope.addElement(new QName(PROTOCOL_ELEMENT, mcdExtNamespace));
		prot.addAttribute(VERSION_ATTR, "");
		digitalEnvelope.addElement(new QName(ENCRYPTION_ALGORITHM_ELEMENT, mcdExtNamespace));		
		return digitalEnvelope;
	}

	// Interface methods for Binding Element ////////////

	/**
	* Sets the delivery receipt.
	*
	* @param deliveryRequested
	* Indicates which delivery receipt signing option is being requested.
	*/
	public void setDeliveryReceipt(String deliveryRequested) 
	{
		Element drElement = bindingElement.element(DELIVERY_RECEIPT_ELEMENT);
		if (drElement == null) {
			drElement = bindingElement.addElement(new QName(DELIVERY_RECEIPT_ELEMENT, mcdExtNamespace));
		}
		drElement.addAttribute(DELIVERY_RECEIPT_REQUESTED_ATTR, deliveryRequested);
	}

	/**
	* Get delivery receipt.
	*
	* @return
	* Value of delivery receipt
	*/
	public String getDeliveryReceipt() 
	{
		String theVal = null;
		Element drElement = bindingElement.element(DELIVERY_RECEIPT_ELEMENT);
		if (drElement != null) {
			Attribute attr = drElement.attribute(DELIVERY_RECEIPT_REQUESTED_ATTR);
			if (attr != null) {
				theVal = attr.getValue();
			}
		}
		return theVal;
	}

	/**
	* Sets the eb:Binding element specification version.
	*
	* @param version
	* Version number of the documents for this service and action as the
	* <code>java.lang.String</code> to set for the version attribute.
	*/
    public void setVersion(String version) 
    {
		if (bindingElement == null) {
            bindingElement = createDefaultBinding(element);
		}
        bindingElement.addAttribute(VERSION_ATTR, version);
	}
	
	/**
	* Gets the eb:Binding version attribute
	*
	* @return the version
	*/
    public String getVersion() 
    {
		String theVal = null;
		if (bindingElement != null) 
		{
			Attribute attr = bindingElement.attribute(VERSION_ATTR);
			if (attr != null) {
				theVal = attr.getValue();
			}
		}
		return theVal;
	}
	
	/**
	* sync Reply
	*/
    public void setSyncReply(boolean doReply) {
		if (bindingElement == null) {
            bindingElement = createDefaultBinding(element);
		}
		bindingElement.addAttribute(SYNC_REPLY_ATTR,(new Boolean(doReply).toString()));
	}
	
	public boolean isSyncReply() 
    {
		boolean theVal = false;
		if (bindingElement != null) 
		{
			Attribute attr = bindingElement.attribute(SYNC_REPLY_ATTR);
			if (attr != null) {
				theVal = Boolean.valueOf(attr.getValue()).booleanValue();
			}
		}
		return theVal;
	}
	
	/**
	 * set and get CPA Id
	 */
    public void setCpaId(String value) { 
        if (bindingElement == null) {
            bindingElement = createDefaultBinding(element);
        }
        bindingElement.addAttribute(CPA_ID_ATTR, value);
    }
	
    public String getCpaId() 
    {
		String cpaId = null;
		if (bindingElement != null) 
		{
			Attribute cpaIdAttribute = bindingElement.attribute(CPA_ID_ATTR);
			if (cpaIdAttribute != null) {
				cpaId = cpaIdAttribute.getValue();
			}
		}
		return cpaId;
	}
	
	/**
	* Gets the delivery semantics
	*
	* @return the delivery semantics value
	*/
    public String getDeliverySemantics() 
    {
		String deliverySemantics = null;
		if (reliableMessagingElement != null) {
			Attribute attr = reliableMessagingElement.attribute(DELIVERY_SEMANTICS_ATTR);
			if (attr != null) {
				deliverySemantics = attr.getValue();
			}
		}
		return deliverySemantics;
	}
	
	/**
	* Sets the delivery semantics value
	*
	* @param deliverySemantics
	* Value of the delivery semantics
	*/
    public void setDeliverySemantics(String deliverySemantics) 
    {
		if (reliableMessagingElement != null && deliverySemantics != null) {
			reliableMessagingElement.addAttribute(DELIVERY_SEMANTICS_ATTR, deliverySemantics);
		}
	}
	
	/**
	* Gets the message order semantics
	*
	* @return the message order semantics value
	*/
    public String getMessageOrderSemantics() 
    {
		String messageOrderSemantics = null;
		if (reliableMessagingElement != null) 
		{
			Attribute attr = reliableMessagingElement.attribute(MESSAGE_ORDER_SEMANTICS_ATTR);
			if (attr != null) {
				messageOrderSemantics = attr.getValue();
			}
		}
		return messageOrderSemantics;
	}
	
	/**
	* Sets the message order semantics value
	*
	* @param messageOrderSemantics
	* Value of the message order semantics
	*/
    public void setMessageOrderSemantics(String messageOrderSemantics) 
    {
		if (reliableMessagingElement != null && messageOrderSemantics != null) {
			reliableMessagingElement.addAttribute(MESSAGE_ORDER_SEMANTICS_ATTR, messageOrderSemantics);
		}
	}
	
	/**
	* Gets number of retries
	*
	* @return the number of retries
	*/
    public int getRetries() 
    {
		Element retriesElement = null;
		int retries = 0;
		if (reliableMessagingElement != null) {
			retriesElement = reliableMessagingElement.element(RETRIES_ELEMENT);
			if (retriesElement != null) {
				retries = Integer.parseInt(retriesElement.getText());
			}
		}
		return retries;
	}
	
	/**
	* Sets the number of retries
	*
	* @param retries
	* Number of allowed retries
	*/
    public void setRetries(int retries) 
    {
		if (reliableMessagingElement != null) 
		{
			Element retriesElement = reliableMessagingElement.element(RETRIES_ELEMENT);
			if (retriesElement == null) 
			{   
				retriesElement = DocumentHelper.createElement(new QName(RETRIES_ELEMENT, mcdExtNamespace));
				List elements = reliableMessagingElement.elements();
				if (elements.size() > 0) 
				{
					// then insert retries at the right place in the document
					elements.add(0, retriesElement);
				} else {
					elements.add(retriesElement);
				}
			}
			retriesElement.setText(Integer.toString(retries));
		}
	}
	
	/**
	* Gets the retry interval
	*
	* @return the retry interval
	*/
    public int getRetryInterval() 
    {
		Element retryIntervalElement = null;
		int retryInterval = 0;
		if (reliableMessagingElement != null) {
			retryIntervalElement = reliableMessagingElement.element(RETRY_INTERVAL_ELEMENT);
			if (retryIntervalElement != null) {
				retryInterval = Integer.parseInt(retryIntervalElement.getText());
			}
		}
		return retryInterval;
	}
	
	/**
	* Sets the retry interval that we need
	*
	* @param retryInterval
	* Value of the retry interval
	*/
    public void setRetryInterval(int retryInterval) {
		if (reliableMessagingElement != null) 
		{
			Element retryIntervalElement = reliableMessagingElement.element(RETRY_INTERVAL_ELEMENT);
			if (retryIntervalElement == null) 
			{   
				retryIntervalElement = DocumentHelper.createElement(new QName(RETRY_INTERVAL_ELEMENT, mcdExtNamespace));
				List elements = reliableMessagingElement.elements();
				if (elements.size() > 1) {
					// then insert retry interval at the right place in the document
					elements.add(1, retryIntervalElement);
				} else {
					elements.add(retryIntervalElement);
				}
			}
			retryIntervalElement.setText(Integer.toString(retryInterval));
		}
	}
	
	/**
	* Gets the Persist Duration value
	*
	* @return the Persist Duration value
	*/
    public String getPersistDuration() 
    {
		Element persistDurationElement = null;
		String persistDuration = null;
		if (reliableMessagingElement != null) {
			persistDurationElement = reliableMessagingElement.element(PERSIST_DURATION_ELEMENT);
			if (persistDurationElement != null) {
				persistDuration = persistDurationElement.getText();
			}
		}
		return persistDuration;
	}
	
	/**
	* Sets the persist duration
	*
	* @param persistDuration
	* Value of Persist Duration element
	*/
    public void setPersistDuration(String persistDuration) 
    {
		if (reliableMessagingElement != null && persistDuration != null) 
		{
			Element persistDurationElement = reliableMessagingElement.element(PERSIST_DURATION_ELEMENT);
			if (persistDurationElement == null) {
				persistDurationElement = DocumentHelper.createElement(new QName(PERSIST_DURATION_ELEMENT, mcdExtNamespace));
				List elements = reliableMessagingElement.elements();
				// check for number of elements in the Reliable Messaging element
				if (elements.size() > 2) {
					// then insert persist duration at the right place in the document
					elements.add(2, persistDurationElement);
				} else {
					elements.add(persistDurationElement);
				}
			}
			persistDurationElement.setText(persistDuration);
		}
	}

	/**
	* Gets the TimeToLive value
	*
	* @return the TimeToLive value, or null if it is not set
	*/
    public String getTimeToLive()
    {
		Element timeToLiveElement = null;
		if (reliableMessagingElement != null) {
			timeToLiveElement = reliableMessagingElement.element(TIME_TO_LIVE_ELEMENT);
		}
		return (timeToLiveElement != null) ? timeToLiveElement.getText() : null;
	}

	/**
	* Sets the TimeToLive value
	*
	* @param timeToLive
	* Value of the TimeToLive element
	*/
    public void setTimeToLive(String timeToLive)
    {
		if (reliableMessagingElement != null && timeToLive != null) {
			Element timeToLiveElement = reliableMessagingElement.element(TIME_TO_LIVE_ELEMENT);
			if (timeToLiveElement == null) {
				timeToLiveElement = reliableMessagingElement.addElement(new QName(TIME_TO_LIVE_ELEMENT, mcdExtNamespace));
			}
			timeToLiveElement.setText(timeToLive);
		}
	}
	
	/**
	* Gets the AckRequested value
	*
	* @return the Acknowledgement value
	*/
    public String getAckRequested() {
		Element acknowledgementElement = null;
		String ackRequested = null;
		if (reliableMessagingElement != null) {
			acknowledgementElement = reliableMessagingElement.element(ACKNOWLEDGEMENT_ELEMENT);
			if (acknowledgementElement != null) {
				ackRequested = acknowledgementElement.attributeValue(ACK_REQUESTED_ATTR);
			}
		}
		return ackRequested;
	}
	
	/**
	* Sets the AckRequested value
	*
	* @param ackRequested
	* Value of Acknowledgement
	*/
    public void setAckRequested(String ackRequested) {
		if (reliableMessagingElement != null && ackRequested != null) {
			Element acknowledgementElement = reliableMessagingElement.element(ACKNOWLEDGEMENT_ELEMENT);
			if (acknowledgementElement == null) {
				acknowledgementElement = DocumentHelper.createElement(new QName(ACKNOWLEDGEMENT_ELEMENT, mcdExtNamespace));
				List elements = reliableMessagingElement.elements();
				// check for number of elements in the Reliable Messaging element
				if (elements.size() > 3) {
					// then insert acknowledgement at the right place in the document
					elements.add(3, acknowledgementElement);
				} else {
					elements.add(acknowledgementElement);
				}
			}
			acknowledgementElement.addAttribute(ACK_REQUESTED_ATTR, ackRequested);
		}
	}
	
	/**
	* Sets the non-repudiation protocol value
	*
	* @param protVal
	* New protocol value used in conjunction with non-repudiation.
	*/
    public void setNonRepudiationProtocol(String protVal) {
		if (bindingElement != null && protVal != null) {
			Element envelope = bindingElement.element(ENVELOPE_ELEMENT);
			if (envelope != null) {
				Element nonRepu = envelope.element(NON_REPUDIATION_ELEMENT);
				if (nonRepu == null) {
					nonRepu = addNonRepudiation(envelope);
					nonRepu.detach();
					List el = envelope.elements();
					if (el.size() > 0) {
						el.add(0, nonRepu);
					} else {
						el.add(nonRepu);
					}
				}
				Element prot = nonRepu.element(PROTOCOL_ELEMENT);
				if (prot == null) {
					prot = DocumentHelper.createElement(new QName(PROTOCOL_ELEMENT,mcdExtNamespace));
					List el = nonRepu.elements();
					if (el.size() > 0) {
						el.add(0, prot);
					} else {
						el.add(prot);
					}
				}
				prot.setText(protVal);
			}
		}
	}
	
	/**
	* Gets the non-repudiation protocol value
	*
	* @return the non-repudiation protocol value
	*/
    public String getNonRepudiationProtocol() {
		String protValue = null;
		if (bindingElement != null) {
			Element envelope = bindingElement.element(ENVELOPE_ELEMENT);
			if (envelope != null) {
				Element nonRepu = envelope.element(NON_REPUDIATION_ELEMENT);
				if (nonRepu != null) {
					Element prot = nonRepu.element(PROTOCOL_ELEMENT);
					if (prot != null) {
						protValue = prot.getText();
					}
				}
			}
		}
		return protValue;
	}
	
	/**
	* Sets the non-repudiation hash function
	*
	* @param hashFunc
	* New hash function used in conjunction with non-repudiation.
	*/
    public void setNonRepudiationHashFunction(String hashFunc) {
		if (bindingElement != null && hashFunc != null) {
			Element envelope = bindingElement.element(ENVELOPE_ELEMENT);
			if (envelope != null) {
				Element nonRepu = envelope.element(NON_REPUDIATION_ELEMENT);
				if (nonRepu == null) {
					nonRepu = addNonRepudiation(envelope);
					nonRepu.detach();
					List el = envelope.elements();
					if (el.size() > 0) {
						el.add(0, nonRepu);
					} else {
						el.add(nonRepu);
					}
				}
				Element hash = nonRepu.element(HASH_FUNCTION_ELEMENT);
				if (hash == null) {
					hash = DocumentHelper.createElement(new QName(HASH_FUNCTION_ELEMENT,mcdExtNamespace));
					List el = nonRepu.elements();
					if (el.size() > 1) {
						el.add(1, hash);
					} else {
						el.add(hash);
					}
				}
				hash.setText(hashFunc);
			}
		}
	}
	
	/**
	* Gets the non-repudiation hash function
	*
	* @return the non-repudiation hash function
	*/
    public String getNonRepudiationHashFunction() {
		String hashFunction = null;
		if (bindingElement != null) {
			Element envelope = bindingElement.element(ENVELOPE_ELEMENT);
			if (envelope != null) {
				Element nonRepu = envelope.element(NON_REPUDIATION_ELEMENT);
				if (nonRepu != null) {
					Element hash = nonRepu.element(HASH_FUNCTION_ELEMENT);
					if (hash != null) {
						hashFunction = hash.getText();
					}
				}
			}
		}
		return hashFunction;
	}
	
	/**
	* Sets the non-repudiation signature algorithm
	*
	* @param algorithm
	* New algorithm used in conjunction with non-repudiation.
	*/
    public void setNonRepudiationSignatureAlgorithm(String algorithm) {
		if (bindingElement != null && algorithm != null) {
			Element envelope = bindingElement.element(ENVELOPE_ELEMENT);
			if (envelope != null) {
				Element nonRepu = envelope.element(NON_REPUDIATION_ELEMENT);
				if (nonRepu == null) {
					nonRepu = addNonRepudiation(envelope);
					nonRepu.detach();
					List el = envelope.elements();
					if (el.size() > 0) {
						el.add(0, nonRepu);
					} else {
						el.add(nonRepu);
					}
				}
				Element signAlg = nonRepu.element(SIGNATURE_ALGORITHM_ELEMENT);
				if (signAlg == null) {
					signAlg = DocumentHelper.createElement(new QName(SIGNATURE_ALGORITHM_ELEMENT,mcdExtNamespace));
					List el = nonRepu.elements();
					if (el.size() > 2) {
						el.add(2, signAlg);
					} else {
						el.add(signAlg);
					}
				}
				signAlg.setText(algorithm);
			}
		}
	}
	
	/**
	* Gets the non-repudiation signature algorithm
	*
	* @return the non-repudiation signature algorithm
	*/
    public String getNonRepudiationSignatureAlgorithm() {
		String signatureAlgorithm = null;
		if (bindingElement != null) {
			Element envelope = bindingElement.element(ENVELOPE_ELEMENT);
			if (envelope != null) {
				Element nonRepu = envelope.element(NON_REPUDIATION_ELEMENT);
				if (nonRepu != null) {
					Element signAlg = nonRepu.element(SIGNATURE_ALGORITHM_ELEMENT);
					if (signAlg != null) {
						signatureAlgorithm = signAlg.getText();
					}
				}
			}
		}
		return signatureAlgorithm;
	}
	
	/**
	* Sets the non-repudiation certificate reference value
	*
	* @param certId
	* New certificate reference value.
	*/
	public void setNonRepudiationCertificateId(String certId) {
		if (bindingElement != null && certId != null) {
			Element envelope = bindingElement.element(ENVELOPE_ELEMENT);
			if (envelope != null) {
				Element nonRepu = envelope.element(NON_REPUDIATION_ELEMENT);
				if (nonRepu == null) {
					nonRepu = addNonRepudiation(envelope);
					nonRepu.detach();
					List el = envelope.elements();
					if (el.size() > 0) {
						el.add(0, nonRepu);
					} else {
						el.add(nonRepu);
					}
				}
				Element certRef = nonRepu.element(CERTIFICATE_REF_ELEMENT);
				if (certRef == null) {
					certRef = DocumentHelper.createElement(new QName(CERTIFICATE_REF_ELEMENT, mcdExtNamespace));
					List el = nonRepu.elements();
					if (el.size() > 3) {
						el.add(3, certRef);
					} else {
						el.add(certRef);
					}
				}
				certRef.addAttribute(CERT_ID_ATTR, certId);
			}
		}
	}
	
	/**
	* Gets the non-repudiation certificate reference value
	*
	* @return the non-repudiation certificate reference value
	*/
	public String getNonRepudiationCertificateId() {
		String refId = null;
		Element envelope = bindingElement.element(ENVELOPE_ELEMENT);
		if (envelope != null) {
			Element nonRepu = envelope.element(NON_REPUDIATION_ELEMENT);
			if (nonRepu != null) {
				Element certRef = nonRepu.element(CERTIFICATE_REF_ELEMENT);
				if (certRef != null) {
					Attribute idAttr = certRef.attribute(CERT_ID_ATTR);
					if (idAttr != null) {
						refId = idAttr.getValue();
					}
				}
			}
		}
		return refId;
	}
	
	/**
	* Sets the Digital Envelope Protocol
	*/
	public void setDigitalEnvelopeProtocol(String protVal) {
		if (bindingElement != null && protVal != null) {
			Element envelope = bindingElement.element(ENVELOPE_ELEMENT);
			if (envelope != null) {
				Element dEnv = envelope.element(DIGITAL_ENVELOPE_ELEMENT);
				if (dEnv == null) {
					dEnv = addDigitalEnvelope(envelope);
					dEnv.detach();
					List el = envelope.elements();
					if (el.size() > 1) {
						// first add non-rep then digital envelope bind. params
						el.add(1, dEnv);
					} else {
						// first add non-rep then digital envelope bind. params
						el.add(dEnv);
					}
				}
				Element prot = dEnv.element(PROTOCOL_ELEMENT);
				if (prot == null) {
					prot = DocumentHelper.createElement(new QName(PROTOCOL_ELEMENT,mcdExtNamespace));
					List el = dEnv.elements();
					if (el.size() > 0) {
						el.add(0, prot);
					} else {
						el.add(prot);
					}
				}
				prot.setText(protVal);
			}
		}
	}
	
	/**
	* Gets the Digital Envelope Protocol
	*/
	public String getDigitalEnvelopeProtocol() {
		String protValue = null;
		if (bindingElement != null) {
			Element env = bindingElement.element(ENVELOPE_ELEMENT);
			if (env != null) {
				Element dEnv = env.element(DIGITAL_ENVELOPE_ELEMENT);
				if (dEnv != null) {
					Element prot = dEnv.element(PROTOCOL_ELEMENT);
					if (prot != null) {
						protValue = prot.getText();
					}
				}
			}
		}
		return protValue;
	}
	
	/**
	* Sets the Digital Envelope Protocol version
	*/
	public void setDigitalEnvelopeProtocolVersion(String version) {
		if (bindingElement != null && version != null) {
			Element envelope = bindingElement.element(ENVELOPE_ELEMENT);
			if (envelope != null) {
				Element dEnv = envelope.element(DIGITAL_ENVELOPE_ELEMENT);
				if (dEnv == null) {
					dEnv = addDigitalEnvelope(envelope);
					dEnv.detach();
					List el = envelope.elements();
					if (el.size() > 1) {
						// first add non-rep then digital envelope bind. params
						el.add(1, dEnv);
					} else {
						// first add non-rep then digital envelope bind. params
						el.add(dEnv);
					}
				}
				Element prot = dEnv.element(PROTOCOL_ELEMENT);
				if (prot == null) {
					prot = DocumentHelper.createElement(new QName(PROTOCOL_ELEMENT,mcdExtNamespace));
					List el = dEnv.elements();
					if (el.size() > 0) {
						el.add(0, prot);
					} else {
						el.add(prot);
					}
				}
				prot.addAttribute(VERSION_ATTR, version);
			}
		}
	}
	
	/**
	* Gets the Digital Envelope Protocol version
	*/
	public String getDigitalEnvelopeProtocolVersion() {
		String protValue = null;
		if (bindingElement != null) {
			Element env = bindingElement.element(ENVELOPE_ELEMENT);
			if (env != null) {
				Element dEnv = env.element(DIGITAL_ENVELOPE_ELEMENT);
				if (dEnv != null) {
					Element prot = dEnv.element(PROTOCOL_ELEMENT);
					if (prot != null) {
						Attribute attr = prot.attribute(VERSION_ATTR);
						if (attr != null) {
							protValue = attr.getValue();
						}
					}
				}
			}
		}
		return protValue;
	}
	
	/**
	* Sets the Digital Envelope Encryption Algorithm
	*/
	public void setDigitalEnvelopeEncryptionAlgorithm(String protVal) {
		if (bindingElement != null && protVal != null) {
			Element envelope = bindingElement.element(ENVELOPE_ELEMENT);
			if (envelope != null) {
				Element dEnv = envelope.element(DIGITAL_ENVELOPE_ELEMENT);
				if (dEnv == null) {
					dEnv = addDigitalEnvelope(envelope);
					dEnv.detach();
					List el = envelope.elements();
					if (el.size() > 1) {
						// first add non-rep then digital envelope bind. params
						el.add(1, dEnv);
					} else {
						// first add non-rep then digital envelope bind. params
						el.add(dEnv);
					}
				}
				Element prot = dEnv.element(ENCRYPTION_ALGORITHM_ELEMENT);
				if (prot == null) {
					prot = DocumentHelper.createElement(new QName(ENCRYPTION_ALGORITHM_ELEMENT,mcdExtNamespace));
					List el = dEnv.elements();
					if (el.size() > 1) {
						el.add(1, prot);
					} else {
						el.add(prot);
					}
				}
				prot.setText(protVal);
			}
		}
	}	
	
	/**
	* Gets the Digital Envelope Encryption Algorithm
	*/
	public String getDigitalEnvelopeEncryptionAlgorithm() {
		String protValue = null;
		if (bindingElement != null) {
			Element env = bindingElement.element(ENVELOPE_ELEMENT);
			if (env != null) {
				Element dEnv = env.element(DIGITAL_ENVELOPE_ELEMENT);
				if (dEnv != null) {
					Element prot = dEnv.element(ENCRYPTION_ALGORITHM_ELEMENT);
					if (prot != null) {
						protValue = prot.getText();
					}
				}
			}
		}
		return protValue;
	}
	
	/**
	* Sets the Digital Envelope Certificate Reference
	*/
	public void setDigitalEnvelopeCertificateId(String certId) {
		if (bindingElement != null && certId != null) {
			Element envelope = bindingElement.element(ENVELOPE_ELEMENT);
			if (envelope != null) {
				Element dEnv = envelope.element(DIGITAL_ENVELOPE_ELEMENT);
				if (dEnv == null) {
					dEnv = addDigitalEnvelope(envelope);
					dEnv.detach();
					List el = envelope.elements();
					if (el.size() > 1) {
						// first add non-rep then digital envelope bind. params
						el.add(1, dEnv);
					} else {
						// first add non-rep then digital envelope bind. params
						el.add(dEnv);
					}
				}
				Element certRef = dEnv.element(CERTIFICATE_REF_ELEMENT);
				if (certRef == null) {
					certRef = DocumentHelper.createElement(new QName(CERTIFICATE_REF_ELEMENT, mcdExtNamespace));
					List el = dEnv.elements();
					if (el.size() > 2) {
						el.add(2, certRef);
					} else {
						el.add(certRef);
					}
				}
				certRef.addAttribute(CERT_ID_ATTR, certId);
			}
		}
	}
	
	/**
	* Gets the Digital Envelope Certificate Reference
	*/
	public String getDigitalEnvelopeCertificateId() {
		String refId = null;
		Element envelope = bindingElement.element(ENVELOPE_ELEMENT);
		if (envelope != null) {
			Element dEnv = envelope.element(DIGITAL_ENVELOPE_ELEMENT);
			if (dEnv != null) {
				Element certRef = dEnv.element(CERTIFICATE_REF_ELEMENT);
				if (certRef != null) {
					Attribute idAttr = certRef.attribute(CERT_ID_ATTR);
					if (idAttr != null) {
						refId = idAttr.getValue();
					}
				}
			}
		}
		return refId;
	}
	
	/**
	* Sets the manifest protocol value
	*
	* @param protVal
	* New protocol value used in conjunction with non-repudiation.
	*/
	public void setManifestProtocol(String protVal) {
		if (bindingElement != null && protVal != null) {
			Element envelope = bindingElement.element(MANIFEST_INFO_ELEMENT);
			if (envelope != null) {
				Element nonRepu = envelope.element(NON_REPUDIATION_ELEMENT);
				if (nonRepu == null) {
					nonRepu = addNonRepudiation(envelope);
					nonRepu.detach();
					List el = envelope.elements();
					if (el.size() > 0) {
						el.add(0, nonRepu);
					} else {
						el.add(nonRepu);
					}
				}
				Element prot = nonRepu.element(PROTOCOL_ELEMENT);
				if (prot == null) {
					prot = DocumentHelper.createElement(new QName(PROTOCOL_ELEMENT,mcdExtNamespace));
					List el = nonRepu.elements();
					if (el.size() > 0) {
						el.add(0, prot);
					} else {
						el.add(prot);
					}
				}
				prot.setText(protVal);
			}
		}
	}
	
	/**
	* Gets the manifest protocol value
	*
	* @return the manifest protocol value
	*/
	public String getManifestProtocol() {
		String protValue = null;
		if (bindingElement != null) {
			Element envelope = bindingElement.element(MANIFEST_INFO_ELEMENT);
			if (envelope != null) {
				Element nonRepu = envelope.element(NON_REPUDIATION_ELEMENT);
				if (nonRepu != null) {
					Element prot = nonRepu.element(PROTOCOL_ELEMENT);
					if (prot != null) {
						protValue = prot.getText();
					}
				}
			}
		}
		return protValue;
	}
	
	/**
	* Sets the manifest hash function
	*
	* @param hashFunc
	* New hash function used in conjunction with non-repudiation.
	*/
	public void setManifestHashFunction(String hashFunc) {
		if (bindingElement != null && hashFunc != null) {
			Element envelope = bindingElement.element(MANIFEST_INFO_ELEMENT);
			if (envelope != null) {
				Element nonRepu = envelope.element(NON_REPUDIATION_ELEMENT);
				if (nonRepu == null) {
					nonRepu = addNonRepudiation(envelope);
					nonRepu.detach();
					List el = envelope.elements();
					if (el.size() > 0) {
						el.add(0, nonRepu);
					} else {
						el.add(nonRepu);
					}
				}
				Element hash = nonRepu.element(HASH_FUNCTION_ELEMENT);
				if (hash == null) {
					hash = DocumentHelper.createElement(new QName(HASH_FUNCTION_ELEMENT,mcdExtNamespace));
					List el = nonRepu.elements();
					if (el.size() > 1) {
						el.add(1, hash);
					} else {
						el.add(hash);
					}
				}
				hash.setText(hashFunc);
			}
		}
	}
	
	/**
	* Gets the manifest hash function
	*
	* @return the manifest hash function
	*/
	public String getManifestHashFunction() {
		String hashFunction = null;
		if (bindingElement != null) {
			Element envelope = bindingElement.element(MANIFEST_INFO_ELEMENT);
			if (envelope != null) {
				Element nonRepu = envelope.element(NON_REPUDIATION_ELEMENT);
				if (nonRepu != null) {
					Element hash = nonRepu.element(HASH_FUNCTION_ELEMENT);
					if (hash != null) {
						hashFunction = hash.getText();
					}
				}
			}
		}
		return hashFunction;
	}
	
	/**
	* Sets the manifest signature algorithm
	*
	* @param algorithm
	* New algorithm used in conjunction with non-repudiation.
	*/
	public void setManifestSignatureAlgorithm(String algorithm) {
		if (bindingElement != null && algorithm != null) {
			Element envelope = bindingElement.element(MANIFEST_INFO_ELEMENT);
			if (envelope != null) {
				Element nonRepu = envelope.element(NON_REPUDIATION_ELEMENT);
				if (nonRepu == null) {
					nonRepu = addNonRepudiation(envelope);
					nonRepu.detach();
					List el = envelope.elements();
					if (el.size() > 0) {
						el.add(0, nonRepu);
					} else {
						el.add(nonRepu);
					}
				}
				Element signAlg = nonRepu.element(SIGNATURE_ALGORITHM_ELEMENT);
				if (signAlg == null) {
					signAlg = DocumentHelper.createElement(new QName(SIGNATURE_ALGORITHM_ELEMENT,mcdExtNamespace));
					List el = nonRepu.elements();
					if (el.size() > 2) {
						el.add(2, signAlg);
					} else {
						el.add(signAlg);
					}
				}
				signAlg.setText(algorithm);
			}
		}
	}
	
	/**
	* Gets the manifest signature algorithm
	*
	* @return the manifest signature algorithm
	*/
	public String getManifestSignatureAlgorithm() {
		String algorithm = null;
		if (bindingElement != null) {
			Element envelope = bindingElement.element(MANIFEST_INFO_ELEMENT);
			if (envelope != null) {
				Element nonRepu = envelope.element(NON_REPUDIATION_ELEMENT);
				if (nonRepu != null) {
					Element signAlg = nonRepu.element(SIGNATURE_ALGORITHM_ELEMENT);
					if (signAlg != null) {
						algorithm = signAlg.getText();
					}
				}
			}
		}
		return algorithm;
	}
	
	/**
	* Sets the manifest certificate reference value
	*
	* @param certId
	* New certificate reference value.
	*/
	public void setManifestCertificateId(String certId) {
		if (bindingElement != null && certId != null) {
			Element envelope = bindingElement.element(MANIFEST_INFO_ELEMENT);
			if (envelope != null) {
				Element nonRepu = envelope.element(NON_REPUDIATION_ELEMENT);
				if (nonRepu == null) {
					nonRepu = addNonRepudiation(envelope);
					nonRepu.detach();
					List el = envelope.elements();
					if (el.size() > 0) {
						el.add(0, nonRepu);
					} else {
						el.add(nonRepu);
					}
				}
				Element certRef = nonRepu.element(CERTIFICATE_REF_ELEMENT);
				if (certRef == null) {
					certRef = DocumentHelper.createElement(new QName(CERTIFICATE_REF_ELEMENT, mcdExtNamespace));
					List el = nonRepu.elements();
					if (el.size() > 3) {
						el.add(3, certRef);
					} else {
						el.add(certRef);
					}
				}
				certRef.addAttribute(CERT_ID_ATTR, certId);
			}
		}
	}
	
	/**
	* Gets the manifest certificate reference value
	*
	* @return the manifest certificate reference value
	*/
	public String getManifestCertificateId() {
		String refId = null;
		Element envelope = bindingElement.element(MANIFEST_INFO_ELEMENT);
		if (envelope != null) {
			Element nonRepu = envelope.element(NON_REPUDIATION_ELEMENT);
			if (nonRepu != null) {
				Element certRef = nonRepu.element(CERTIFICATE_REF_ELEMENT);
				if (certRef != null) {
					Attribute idAttr = certRef.attribute(CERT_ID_ATTR);
					if (idAttr != null) {
						refId = idAttr.getValue();
					}
				}
			}
		}
		return refId;
	}
	
	/**
	* Sets the Manifest Digital Envelope Protocol
	*/
	public void setManifestDigitalEnvelopeProtocol(String protVal) {
		if (bindingElement != null && protVal != null) {
			Element envelope = bindingElement.element(MANIFEST_INFO_ELEMENT);
			if (envelope != null) {
				Element dEnv = envelope.element(DIGITAL_ENVELOPE_ELEMENT);
				if (dEnv == null) {
					dEnv = addDigitalEnvelope(envelope);
					dEnv.detach();
					List el = envelope.elements();
					if (el.size() > 1) {
						// first add non-rep then digital envelope bind. params
						el.add(1, dEnv);
					} else {
						// first add non-rep then digital envelope bind. params
						el.add(dEnv);
					}
				}
				Element prot = dEnv.element(PROTOCOL_ELEMENT);
				if (prot == null) {
					prot = DocumentHelper.createElement(new QName(PROTOCOL_ELEMENT,mcdExtNamespace));
					List el = dEnv.elements();
					if (el.size() > 0) {
						el.add(0, prot);
					} else {
						el.add(prot);
					}
				}
				prot.setText(protVal);
			}
		}
	}
	
	/**
	* Gets the Manifest Digital Envelope Protocol
	*/
	public String getManifestDigitalEnvelopeProtocol() {
		String protValue = null;
		if (bindingElement != null) {
			Element env = bindingElement.element(MANIFEST_INFO_ELEMENT);
			if (env != null) {
				Element dEnv = env.element(DIGITAL_ENVELOPE_ELEMENT);
				if (dEnv != null) {
					Element prot = dEnv.element(PROTOCOL_ELEMENT);
					if (prot != null) {
						protValue = prot.getText();
					}
				}
			}
		}
		return protValue;
	}
	
	/**
	* Sets the Manifest Digital Envelope Protocol version
	*/
	public void setManifestDigitalEnvelopeProtocolVersion(String version) {
		if (bindingElement != null && version != null) {
			Element envelope = bindingElement.element(MANIFEST_INFO_ELEMENT);
			if (envelope != null) {
				Element dEnv = envelope.element(DIGITAL_ENVELOPE_ELEMENT);
				if (dEnv == null) {
					dEnv = addDigitalEnvelope(envelope);
					dEnv.detach();
					List el = envelope.elements();
					if (el.size() > 1) {
						// first add non-rep then digital envelope bind. params
						el.add(1, dEnv);
					} else {
						// first add non-rep then digital envelope bind. params
						el.add(dEnv);
					}
				}
				Element prot = dEnv.element(PROTOCOL_ELEMENT);
				if (prot == null) {
					prot = DocumentHelper.createElement(new QName(PROTOCOL_ELEMENT,mcdExtNamespace));
					List el = dEnv.elements();
					if (el.size() > 0) {
						el.add(0, prot);
					} else {
						el.add(prot);
					}
				}
				prot.addAttribute(VERSION_ATTR, version);
			}
		}
	}
	
	/**
	* Gets the Manifest Digital Envelope Protocol version
	*/
	public String getManifestDigitalEnvelopeProtocolVersion() {
		String protValue = null;
		if (bindingElement != null) {
			Element env = bindingElement.element(MANIFEST_INFO_ELEMENT);
			if (env != null) {
				Element dEnv = env.element(DIGITAL_ENVELOPE_ELEMENT);
				if (dEnv != null) {
					Element prot = dEnv.element(PROTOCOL_ELEMENT);
					if (prot != null) {
						Attribute attr = prot.attribute(VERSION_ATTR);
						if (attr != null) {
							protValue = attr.getValue();
						}
					}
				}
			}
		}
		return protValue;
	}
	
	/**
	* Sets the Manifest Digital Envelope Encryption Algorithm
	*/
	public void setManifestDigitalEnvelopeEncryptionAlgorithm(String protVal) {
		if (bindingElement != null && protVal != null) {
			Element envelope = bindingElement.element(MANIFEST_INFO_ELEMENT);
			if (envelope != null) {
				Element dEnv = envelope.element(DIGITAL_ENVELOPE_ELEMENT);
				if (dEnv == null) {
					dEnv = addDigitalEnvelope(envelope);
					dEnv.detach();
					List el = envelope.elements();
					if (el.size() > 1) {
						// first add non-rep then digital envelope bind. params
						el.add(1, dEnv);
					} else {
						// first add non-rep then digital envelope bind. params
						el.add(dEnv);
					}
				}
				Element prot = dEnv.element(ENCRYPTION_ALGORITHM_ELEMENT);
				if (prot == null) {
					prot = DocumentHelper.createElement(new QName(ENCRYPTION_ALGORITHM_ELEMENT,mcdExtNamespace));
					List el = dEnv.elements();
					if (el.size() > 1) {
						el.add(1, prot);
					} else {
						el.add(prot);
					}
				}
				prot.setText(protVal);
			}
		}
	}	
	
	/**
	* Gets the Manifest Digital Envelope Encryption Algorithm
	*/
	public String getManifestDigitalEnvelopeEncryptionAlgorithm() {
		String protValue = null;
		if (bindingElement != null) {
			Element env = bindingElement.element(MANIFEST_INFO_ELEMENT);
			if (env != null) {
				Element dEnv = env.element(DIGITAL_ENVELOPE_ELEMENT);
				if (dEnv != null) {
					Element prot = dEnv.element(ENCRYPTION_ALGORITHM_ELEMENT);
					if (prot != null) {
						protValue = prot.getText();
					}
				}
			}
		}
		return protValue;
	}
	
	/**
	* Sets the Manifest Digital Envelope Certificate Reference
	*/
	public void setManifestDigitalEnvelopeCertificateId(String certId) {
		if (bindingElement != null && certId != null) {
			Element envelope = bindingElement.element(MANIFEST_INFO_ELEMENT);
			if (envelope != null) {
				Element dEnv = envelope.element(DIGITAL_ENVELOPE_ELEMENT);
				if (dEnv == null) {
					dEnv = addDigitalEnvelope(envelope);
					dEnv.detach();
					List el = envelope.elements();
					if (el.size() > 1) {
						// first add non-rep then digital envelope bind. params
						el.add(1, dEnv);
					} else {
						// first add non-rep then digital envelope bind. params
						el.add(dEnv);
					}
				}
				Element certRef = dEnv.element(CERTIFICATE_REF_ELEMENT);
				if (certRef == null) {
					certRef = DocumentHelper.createElement(new QName(CERTIFICATE_REF_ELEMENT, mcdExtNamespace));
					List el = dEnv.elements();
					if (el.size() > 2) {
						el.add(2, certRef);
					} else {
						el.add(certRef);
					}
				}
				certRef.addAttribute(CERT_ID_ATTR, certId);
			}
		}
	}
	
	/**
	* Gets the Manifest Digital Envelope Certificate Reference
	*/
	public String getManifestDigitalEnvelopeCertificateId() {
		String refId = null;
		Element envelope = bindingElement.element(MANIFEST_INFO_ELEMENT);
		if (envelope != null) {
			Element dEnv = envelope.element(DIGITAL_ENVELOPE_ELEMENT);
			if (dEnv != null) {
				Element certRef = dEnv.element(CERTIFICATE_REF_ELEMENT);
				if (certRef != null) {
					Attribute idAttr = certRef.attribute(CERT_ID_ATTR);
					if (idAttr != null) {
						refId = idAttr.getValue();
					}
				}
			}
		}
		return refId;
	}
	
	/**
	* Returns a Map of Certificates w/ their certIDs converted to a KeyInfo object
	*/
	public Map getCertificates() throws InvalidKeySpecException, NoSuchAlgorithmException, SignatureStructureException,
		CertificateException, XSignatureException {
		HashMap hashMap = null;
		// get certificates element
		Element certificates = bindingElement.element(CERTIFICATES_ELEMENT);
		if (certificates != null) {
			// get all certificates
			List kiElements = certificates.elements(CERTIFICATE_ELEMENT);
			if (kiElements != null && kiElements.size() > 0) {
				int size = kiElements.size();
				hashMap = new HashMap(size);
				Element kiElement = null;
				Attribute attr = null;
				// create a KeyInfo object for each certificate/keyinfo element
				for (int i = 0; i < size; i++) {
					kiElement = (Element)kiElements.get(i);
					KeyInfo keyInfo = new KeyInfo((org.w3c.dom.Element)kiElement);
					hashMap.put(kiElement.attribute(CERT_ID_ATTR).getValue(), keyInfo);
				}
			}
		}
		return hashMap;
	}
	
	/**
	* Returns a KeyInfo object representing a certificate
	*/
	public KeyInfo getCertificate(String certId) throws InvalidKeySpecException, NoSuchAlgorithmException, SignatureStructureException,
		CertificateException, XSignatureException {
		KeyInfo retKey = null;
		// get certificates element
		Element certificates = bindingElement.element(CERTIFICATES_ELEMENT);
		if (certificates != null) {
			// get all certificates
			List kiElements = certificates.elements();
			if (kiElements != null && kiElements.size() > 0) {
				Element nextKeyInfoElement = null;
				Attribute attr = null;
				String key = null;
				// create a KeyInfo object for each certificate/keyinfo element
				int size = kiElements.size();
				for (int i = 0; i < size; i++) {
					nextKeyInfoElement = (Element)kiElements.get(i);
					key = nextKeyInfoElement.attribute(CERT_ID_ATTR).getValue();
					if (key != null && key.equalsIgnoreCase(certId)) {
						retKey = new KeyInfo((org.w3c.dom.Element)nextKeyInfoElement);
						break;
					}
				}
			}
		}
		return retKey;
	}
	
}
