package com.elronor.businessprotocol.ebxml.cpa;

import com.elronor.businessprotocol.ebxml.cpa.document.ActionBinding;
import com.elronor.businessprotocol.ebxml.cpa.document.CollaborationRole;
import com.elronor.businessprotocol.ebxml.cpa.document.CpaDocument;
import com.elronor.businessprotocol.ebxml.cpa.document.CpaDocumentException;
import com.elronor.businessprotocol.ebxml.cpa.document.DeliveryChannel;
import com.elronor.businessprotocol.ebxml.cpa.document.DeliveryChannel2;
import com.elronor.businessprotocol.ebxml.cpa.document.EbxmlBinding;
import com.elronor.businessprotocol.ebxml.cpa.document.PartyInfo;
import com.elronor.businessprotocol.ebxml.cpa.document.Transport2;
import com.elronor.businessprotocol.ebxml.cpa.document.UriReference;
import com.elronor.businessprotocol.ebxml.document.EbxmlDocument;
import com.elronor.crossworks.CrossworksSecurityException;
import com.ibm.xml.dsig.KeyInfo;
import com.ibm.xml.dsig.SignatureStructureException;
import com.ibm.xml.dsig.XSignatureException;

import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;

/**
 * Utility class to help manage CPA profile information.
 */
public class CpaProfile {


    /**
     * Never null once any constructor returns.
     */
    protected CpaDocument document = null;
    protected DeliveryChannel deliveryChannel = null;
    protected EbxmlBinding docExchange = null;
    protected PartyInfo partyInfo = null;
    /**
     * serviceBinding and actionBinding are filled only as a side effect of findDeliveryChannel and
     * stay null if no Service matched.
     */
    protected CollaborationRole serviceBinding = null;
    protected DeliveryChannel2 actionBinding = null;


    /**
     * Constructs a <code>CpaProfile</code> with no profile details.
     * @param doc The CPA document object
     */
    protected CpaProfile(CpaDocument doc) {

	// This constructor leaves partyInfo and deliveryChannel null; the lookup and getter methods
	// read them, so they must be set before use.
	if ( doc == null ) {
	    throw new IllegalArgumentException("document is null");
	}

	document = doc;
    }


    /**
     * Constructs a <code>CpaProfile</code> with the specified document
     * and the Service and Action of the ebXML document. If no Party Id is
     * given, the ebXML document's To Party is used.
     * @param doc The CPA document object
     * @param ebxmlDoc The ebXML document
     * @param partyId The party ID to locate the profile information for
     * @exception CpaElementNotFoundException Thrown if an element specific
     * in the CPA document could not be found
     * @exception CpaDocumentException Thrown if the CPA document could not
     * be processed (possible configuration file error)
     */
    public CpaProfile(CpaDocument doc, EbxmlDocument ebxmlDoc, String partyId)
	throws CpaElementNotFoundException, CpaDocumentException {

	this(doc);

	// ebxmlDoc must not be null here. With no partyId the profile is built for the document's To
	// party.
	if ( partyId == null ) {
	    partyId = ebxmlDoc.getToParty().getPartyIdValue();
	}

	// Must be set first: findDeliveryChannel searches this PartyInfo.
	partyInfo = document.getPartyInfo(partyId);

	if ( partyInfo == null ) {
	    throw new CpaElementNotFoundException(
		"Could not find PartyInfo element for PartyId: " + partyId);
	}

	// No role is passed, so the first CollaborationRole holding a matching Service is used.
	deliveryChannel = findDeliveryChannel(ebxmlDoc);

	if ( deliveryChannel == null ) {
	    throw new CpaElementNotFoundException(
		"Could not find DeliveryChannel element for:" +
	        "\nPartyId: " + partyId +
		"\nRole: na" +
		"\nService: " + ebxmlDoc.getService() +
		"\nAction: " + ebxmlDoc.getAction());
	}

	// Reads deliveryChannel, so it runs only after that lookup succeeded.
	docExchange = findDocExchange();

	if ( docExchange == null ) {
	    throw new CpaElementNotFoundException(
		"Could not find DocExchange element for:" +
	        "\nPartyId: " + partyId +
		"\nRole: na" +
		"\nService: " + ebxmlDoc.getService() +
		"\nAction: " + ebxmlDoc.getAction());
	}
    }


    /**
     * Constructs a <code>CpaProfile</code> with the specified document,
     * partyId, role, service, and action.
     * @param doc The CPA document object
     * @param partyId The party ID to locate the profile information for
     * @param role The service role
     * @param service The service element
     * @param action The action element
     * @exception CpaElementNotFoundException Thrown if an element specific
     * in the CPA document could not be found
     * @exception CpaDocumentException Thrown if the CPA document could not
     * be processed (possible configuration file error)
     */
    public CpaProfile(CpaDocument doc,
		      String partyId,
		      String role,
		      String service,
		      String action)
	throws CpaElementNotFoundException, CpaDocumentException {

	this(doc);

	// action is not checked here; findDeliveryChannel rejects a null action with
	// IllegalArgumentException.
	if ( partyId == null ) {
	    throw new IllegalArgumentException("partyId is null");
	}

	if ( service == null ) {
	    throw new IllegalArgumentException("service is null");
	}

	partyInfo = document.getPartyInfo(partyId);

	if ( partyInfo == null ) {
	    throw new CpaElementNotFoundException(
		"Could not find PartyInfo element for PartyId: " + partyId);
	}

	// A null or empty role falls back to the first CollaborationRole with a matching Service.
	deliveryChannel = findDeliveryChannel(role, service, action);

	if ( deliveryChannel == null ) {
	    throw new CpaElementNotFoundException(
		"Could not find DeliveryChannel element for:" +
	        "\nPartyId: " + partyId +
		"\nRole: " + role +
		"\nService: " + service +
		"\nAction: " + action);
	}

	docExchange = findDocExchange();

	if ( docExchange == null ) {
	    throw new CpaElementNotFoundException(
		"Could not find DocExchange element for:" +
	        "\nPartyId: " + partyId +
		"\nRole: " + role +
		"\nService: " + service +
		"\nAction: " + action);
	}
    }


    /**
     * Retrieve the number of retries specified for this Transport channel
     * from the CPA document.
     * @return Number of retries specified for this transport
     * @exception CpaDocumentException Thrown when unable to get value from
     * the CPA document object
     */
    public int getRetries() throws CpaDocumentException {
	// 0 is returned both when no DocExchange matches the channel's id and when the CPA itself
	// gives 0.
	int retval = 0;
	String id = deliveryChannel.getDocExchangeId();
	EbxmlBinding binding = partyInfo.findDocExchange(id);
	if ( binding != null ) {
	    retval = binding.getRetries();
	}
	return retval;
    }


    /**
     * Retrieve the retry interval specified for this Transport channel
     * from the CPA document.
     * @return Retry interval specified for this transport
     * @exception CpaDocumentException Thrown when unable to get value from
     * the CPA document object
     */
    public int getRetryInterval() throws CpaDocumentException {
	// Same lookup as getRetries; 0 when no DocExchange matches.
	int retval = 0;
	String id = deliveryChannel.getDocExchangeId();
	EbxmlBinding binding = partyInfo.findDocExchange(id);
	if ( binding != null ) {
	    retval = binding.getRetryInterval();
	}
	return retval;
    }


    /**
     * Retrieve the setting of signature required option specified for this
     * CPA profile, based on the SyncReplyMode attribute of the CPA
     * DeliveryChannel element.
     * @return true if the mode is set and not "none", false otherwise
     * @exception CpaDocumentException Thrown when unable to get value from
     * the CPA document object
     */
    public boolean isSignatureRequired() throws CpaDocumentException {
	// Example: "signalsOnly" gives true, "NONE" gives false, and a missing or empty attribute
	// gives false.
	boolean retval = false;
	String mode = deliveryChannel.getSyncReplyMode();
	if ( mode != null && mode.length() > 0 ) {
	    retval = !(mode.equalsIgnoreCase("none"));
	}
	return retval;
    }


    /**
     * Return the CPA document associated with this profile
     * @return The corresponding CpaDocument object
     */
    public CpaDocument getDocument() {
	return document;
    }


    /**
     * Return the delivery channel name in the profile
     * @return String with the channel name
     * @exception CpaDocumentException Thrown when unable to get value from
     * the CPA document object
     */
    public String getDeliveryChannelName() throws CpaDocumentException {
	return deliveryChannel.getChannelId();
    }


    /**
     * Return the delivery channel object in the profile
     * @return DeliveryChannel
     */
    public DeliveryChannel getDeliveryChannel() {
	return deliveryChannel;
    }


    /**
     * Return the PartyInfo element in the profile
     * @return PartyInfo
     */
    public PartyInfo getPartyInfo() {
	return partyInfo;
    }

    /**
     * Return the CollaborationRole element in the profile, specifically,
     * the CollaborationRole element containing the ServiceBinding
     * @return CollaborationRole
     */
    public CollaborationRole getServiceBinding() {
	return serviceBinding;
    }


    /**
     * Return the DeliveryChannel2 element in the profile, specifically,
     * the DeliveryChannel2 element containing the ActionBinding
     * @return DeliveryChannel2
     */
    public DeliveryChannel2 getActionBinding() {
	return actionBinding;
    }


    /**
     * Returns whether persistence is required
     * @return True indicates you wish the message to be stored in case of a
     * packaging failure
     */
    public boolean isPersistent() {
        return deliveryChannel.isNonRepudiationOfOrigin();
    }

    /**
     * Requests that the message MUST be acknowledged by the destination in
     * negative and positive situations
     * @return Nonrepudiation is required
     */
    public boolean isNonRepudiationRequired() {
        return deliveryChannel.isNonRepudiationOfReceipt();
    }


// -----------------------------------------------------------------
// Utility helper methods
// -----------------------------------------------------------------


    /**
     * Lookup a DeliveryChannel element associated with the 'Service' and
     * 'Action' of the ebXML document.<br>
     * This method will also attempt to set the serviceBinding and ActionBinding
     * attributes if there are any.
     * @param ebxmlDoc An EbxmlDocument with Service and CPA Action
     * @exception CpaDocumentException Thrown when unable to get value from
     * the CPA document
     * @return DeliveryChannel
     */
    protected DeliveryChannel findDeliveryChannel(EbxmlDocument ebxmlDoc)
	throws CpaDocumentException {

        if ( ebxmlDoc == null ) {
	    throw new IllegalArgumentException("ebxmlDoc is null");
        }

	// A null role makes the lookup match on Service alone.
	String role = null;
	return findDeliveryChannel(role, ebxmlDoc.getService(), ebxmlDoc.getAction());
    }


    /**
     * Lookup a DeliveryChannel element associated with the given
     * Role, Service and Action.<br>
     * Before using this method, a valid PartyInfo element must exist for
     * this document object.<br>
     * This method will also attempt to set the serviceBinding and ActionBinding
     * attributes if there are any.
     * @param role Role specified by ebXML document Service element
     * @param service The ebXML document Service element
     * @param action The ebXML document CPA action
     * @return DeliveryChannel  or <i>null</i> if not found
     * @exception CpaDocumentException Thrown when unable to get value from
     * the CPA document
     */
    protected DeliveryChannel findDeliveryChannel(String role,
                                                  String service,
                                                  String action)
	throws CpaDocumentException {

	if ( service == null ) {
	    throw new IllegalArgumentException("service is null");
	}

	if ( action == null ) {
	    throw new IllegalArgumentException("action is null");
	}

	// Hides the field of the same name; the constructors store the returned value.
	DeliveryChannel deliveryChannel = null;

	// Get the CollaborationRole elements from the PartyInfo element
	//
	List list = partyInfo.getCollaborationRoles();
	// With no CollaborationRole list the result is null and the binding fields are not touched.
	if ( list != null ) {

	    // An empty role is treated the same as no role.
	    if ( role == null || role.length() <= 0 ) {
		// No Role attr was given, so just look for the first
		// matching Service element
		//
		for (int i=0, n=list.size(); i<n; i++) {
		    CollaborationRole pi = (CollaborationRole)list.get(i);
		    DeliveryChannel2 ab = findActionBinding(service,
			pi.getServiceBindings());
		    if ( ab != null ) {
			serviceBinding = pi;
			actionBinding = ab;
			break;
		    }
		}
	    }
	    else {
		// Find <CollaborationRole> for the current role
		//
		serviceBinding = findServiceBinding(role, list);

	    	// search for 'Service' child elements within the
		// <CollaborationRole> element
		//
	    	if ( serviceBinding != null ) {
		    actionBinding = findActionBinding(service,
			serviceBinding.getServiceBindings());
	    	}
	    }


	    if ( actionBinding != null ) {
		// look for 'Action' child elements, need to get references
		// to the DeliverChannel elements
		//
		String channelId = null;
		// An Action-level override takes precedence: with an override for the action its channel
		// id is used, otherwise the channel id of the Service binding.
		ActionBinding xaction = actionBinding.findOverride(action);
		if ( xaction != null ) {
		    channelId = xaction.getChannelId();
		}
		else {
		    channelId = actionBinding.getChannelId();
		}

		// A missing channel id leaves the result null.
		if ( channelId != null ) {
		    // The channel id is resolved within the same PartyInfo.
		    deliveryChannel = partyInfo.findDeliveryChannel(channelId);
		}
	    }
	}

	return deliveryChannel;
    }


    /**
     * Searches the list and returns CollaborationRole element that has the
     * same RoleName attribute or Role attribute as the given 'str' parameter
     * @param str String to search for
     * @param list List of CollaborationRole elements
     * @return CollaborationRole or <i>null</i> not found
     */
    protected CollaborationRole findServiceBinding(String str, List list) {
	CollaborationRole retval = null;
	if ( list != null ) {
	    CollaborationRole role = null;
	    for (int i=0, n=list.size(); i<n; i++) {
		role = (CollaborationRole)list.get(i);
		String rolename = role.getRoleName();
		String href = role.getRoleHref();
		// Case-insensitive; str must not be null, while a null RoleName or href simply fails to
		// match. The first match wins.
		if ( (str.equalsIgnoreCase(rolename)) ||
		     (str.equalsIgnoreCase(href)) ) {
		    retval = role;
		    break;
		}
	    }
	}
	return retval;
    }


    /**
     * Searches the list and returns DeliverChannel2 element that has the
     * same ServiceName attribute as the given 'str' parameter.
     * @param str String to search for
     * @param list List of DeliverChannel2 elements
     * @return DeliverChannel2 or <i>null</i> not found
     */
    protected DeliveryChannel2 findActionBinding(String str, List list) {
	DeliveryChannel2 retval = null;
	if ( list != null ) {
	    DeliveryChannel2 ab = null;
	    for (int i=0, n=list.size(); i<n; i++) {
		ab = (DeliveryChannel2)list.get(i);
		String servicename = ab.getServiceName();
		// Case-insensitive on ServiceName; str must not be null, a null ServiceName never matches,
		// and the first match is returned.
		if ( str.equalsIgnoreCase(servicename) ) {
		    retval = ab;
		    break;
		}
	    }
	}
	return retval;
    }


    /**
     * Get the DocExchange element associated with the DocExchangeId on the
     * DeliveryChannel element.
     * @return EbxmlBinding or null if it was not found
     * @exception CpaDocumentException Thrown when unable to get value from
     * the CPA document object
     */
    public EbxmlBinding getDocExchange() throws CpaDocumentException {
	// Looked up again on every call; this local hides the docExchange field filled at
	// construction.
	EbxmlBinding docExchange = null;
	String docexid = deliveryChannel.getDocExchangeId();
	if ( docexid != null ) {
	    docExchange = partyInfo.findDocExchange(docexid);
	}
	return docExchange;
    }


    /**
     * Get the DocExchange element associated with the DocExchangeId on the
     * DeliveryChannel element.
     * @return DocExchange or null if it was not found
     * @exception CpaDocumentException Thrown when unable to get value from
     * the CPA document object
     */
    protected EbxmlBinding findDocExchange()  throws CpaDocumentException {
	EbxmlBinding docExchange = null;
	// A null DocExchangeId yields null, which the constructors report as
	// CpaElementNotFoundException.
	String docexid = deliveryChannel.getDocExchangeId();
	if ( docexid != null ) {
	    docExchange = partyInfo.findDocExchange(docexid);
	}
	return docExchange;
    }


    /**
     * Retrieves the URI of the first endpoint of the Transport element
     * associated with the DeliveryChannel in the CPA.
     * @return String representing the certificate ID or <i>null</i> if not
     * found
     */
    public String getFirstCertificateId() {
	String encryptcert = null;

        // The Transport is found by the channel's TransportId within this PartyInfo; no Transport
        // gives null.
        Transport2 transport = partyInfo.findTransport(deliveryChannel.getTransportId());
	if ( transport != null ) {
	    // get the first endpoint in the Transport element
	    //
	    List endpoints = transport.getEndpoints();
	    // getEndpoints must return a list; an empty one yields null. Only the first endpoint is
	    // looked at.
	    if ( endpoints.size() >= 1 ) {
		UriReference endpoint = (UriReference)endpoints.get(0);
		if ( endpoint != null ) {
		    encryptcert = endpoint.getUri();
		}
	    }
	}

	return encryptcert;  // possibly null
    }


    /**
     * Return the certificate which is specified by the passed in certificateId
     * within the context of the CPA profile.
     * @param certificateId The certificate ID <i>CertId</i> attribute of the
     * <i>Certificate</i> element to search for.
     * @param document The XML document which contains the Certificate element
     * @return KeyInfo containing certificate or <i>null</i> if not found
     */
    public KeyInfo getKeyInfo(String certificateId, Document document)
	throws InvalidKeySpecException, NoSuchAlgorithmException,
	SignatureStructureException, CertificateException, CrossworksSecurityException,
	XSignatureException, TransformerException {

	KeyInfo ki = null;
	// A null or empty id returns null without searching; document here is the parameter, not the
	// CPA document field.
	if ( certificateId != null && certificateId.length() > 0 ) {
	    ki = partyInfo.findCertificateKeyInfo(certificateId, document);
	}

	return ki;
    }


}
