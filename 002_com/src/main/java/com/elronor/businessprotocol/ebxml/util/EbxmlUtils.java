package com.elronor.businessprotocol.ebxml.util;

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
import com.elronor.businessprotocol.ebxml.document.AcknowledgmentMessage;
import com.elronor.businessprotocol.ebxml.document.DeliveryReceiptMessage;
import com.elronor.businessprotocol.ebxml.document.EbxmlDocument;
import com.elronor.businessprotocol.ebxml.document.PartyId;
import com.elronor.businessprotocol.ebxml.document.TraceHeader;
import com.elronor.businessprotocol.ebxml.document.TraceHeaderList;
import com.elronor.businessprotocol.ebxml.document.xmldsig.Reference2;
import com.elronor.businessprotocol.ebxml.document.xmldsig.Signature2;
import com.elronor.businessprotocol.ebxml.document.xmldsig.SignedInfo;
import com.elronor.businessprotocol.xml.sax.LoggingErrorHandler;
import com.elronor.businessprotocol.xml.tree.XmlTreeException;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.dgc.VMID;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class EbxmlUtils {
	/**
	 * @return  Current UTC time
	 */
	public static String currentTimestamp() {
		// A new formatter is built on each call because SimpleDateFormat keeps mutable state
		// between calls. The trailing Z is a literal, so setting UTC below is what makes it true.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	/**
	 * Creates a Date object based upon the information in the timestamp string.
	 * @param timestamp  Timestamp string in ISO format 
	 * @return           Equivalent Date object
	 * @throws ParseException
	 */
	public static Date parseTimestamp(String timestamp) throws ParseException {
		// This uses the same pattern as currentTimestamp, so its output parses back. Input must
		// end in a literal Z after the milliseconds; a numeric offset is not accepted by this
		// pattern.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.parse(timestamp);
	}

	/**
	 * Check whether on not an ebXML PartyId URI value has a scheme component.
	 * 
	 * @param uri  URI value to be checked
	 * @return     true if the supplied URI had a scheme otherwise false
	 */
	public static boolean hasUriScheme(String uri) {
		boolean retVal = false;
		// Any colon counts as a scheme, so "partner:1" passes and "partner1" does not; null is
		// treated as having no scheme.
		if (uri != null && uri.indexOf(":") != -1) {
			retVal = true;
		}
		return retVal;
	}

	/**
	 * Generates a new virtual machine ID (VMID) which can be used as a globally unique
	 * identifier.
	 * 
	 * @return  Newly created VMID
	 */
	public static String newVmid() {
		return new VMID().toString();
	}

	/**
	 * Remove the "mid:" prefix from a message id if it is present.
	 * 
	 * @param mid  Message id string
	 * @return     Message id without prefix
	 */
	public static String stripMidPrefix(String mid) {
		if (mid == null) {
			throw new IllegalArgumentException("mid is null");
		}
		String cid = null;
		// The prefix test is case-sensitive; any other value, including "MID:x", is returned
		// unchanged. For example, "mid:abc@host" gives "abc@host".
		if (mid.startsWith("mid:")) {
			cid = mid.substring(4);
		} else {
			cid = mid;
		}
		return cid;
	}

	/**
	 * Remove the "cid:" prefix from a content id if it is present.
	 * 
	 * @param cid          Content id string
	 * @return             Content id without prefix or null if not present
	 */
	public static String stripCidPrefix(String cid) {
		if (cid == null) {
			throw new IllegalArgumentException("cid is null");
		}
		// Unlike stripMidPrefix, a value without the prefix gives null rather than the input, so
		// callers can tell a content id from other references. For example, "cid:part1" gives
		// "part1" and "part1" gives null.
		String retVal = null;
		if (cid.startsWith("cid:")) {
			retVal = cid.substring(4);
		}
		return retVal;
	}

	public static String generateMessageId()  {

		// Built from a hash code, the current time and the local host name
		String host = null;
		try {
			host = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException uhe) {
			host = "localhost";
		}
		StringBuffer sb = new StringBuffer();
		// StringBuffer does not override hashCode, so this is the identity hash of the new buffer,
		// not of its empty contents. The result has the form hash.millis.-ebXMLMSH-host.
		sb.append(Math.abs(sb.hashCode()));
		sb.append('.');
		sb.append(System.currentTimeMillis());
		sb.append('.');
		sb.append("-ebXMLMSH-");
		sb.append(host);
		return sb.toString();
	}

	public static String generateUniqueId()  {

		// Built from a hash code, the current time and the local host name
		String host = null;
		try {
			host = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException uhe) {
			host = "localhost";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("ID");
		// This hashes the buffer object, not the "ID" text just appended. The parts follow each
		// other with no separator.
		sb.append(Math.abs(sb.hashCode()));
		sb.append(System.currentTimeMillis());
		sb.append(host);
		return sb.toString();
	}

	public static DeliveryReceiptMessage buildManifest(EbxmlDocument outgoingMessage, String timestamp)
		throws IOException
	{
		// This returns null when the message has no signature or no SignedInfo, and the timestamp
		// is only set once a manifest exists.
		DeliveryReceiptMessage manifest = null;
		Signature2 signature = outgoingMessage.getSignature();
		if (signature != null) {
			SignedInfo siginfo = signature.getSignedInfo();
			if (siginfo != null) {
				manifest = new DeliveryReceiptMessage();
				List refs = siginfo.getReferences();
				Reference2 ref = null;
				int numRefs = refs.size();
				// Null entries in the reference list are skipped, and the list order is kept.
				for (int i = 0; i < numRefs; i++) {
					ref = (Reference2) refs.get(i);
					if (ref != null) {
						manifest.addReference(ref);
					}
				}
				manifest.setTimestamp(timestamp);
			}
		}
		return manifest;
	}

	public static AcknowledgmentMessage buildSignedMessage(EbxmlDocument outgoingMessage, String timestamp)
		throws IOException
	{
		// The acknowledgment is addressed to the outgoing message's to-party and always carries
		// the timestamp, even when there are no signature references to copy.
		AcknowledgmentMessage ackMsg = new AcknowledgmentMessage(outgoingMessage.getToParty());
		ackMsg.setTimestamp(timestamp);
		Signature2 signature = outgoingMessage.getSignature();
		if (signature != null) {
			SignedInfo siginfo = signature.getSignedInfo();
			if (siginfo != null) {
				List refs = siginfo.getReferences();
				Reference2 ref = null;
				int numRefs = refs.size();
				for (int i = 0; i < numRefs; i++) {
					ref = (Reference2) refs.get(i);
					if (ref != null) {
						ackMsg.addReference(ref);
					}
				}
			}
		}
		return ackMsg;
	}
	
	public static AcknowledgmentMessage buildSignedMessageNow(EbxmlDocument outgoingMessage)
		throws IOException
	{
		return buildSignedMessage(outgoingMessage, EbxmlUtils.currentTimestamp());
	}

	/**
	 * Get the number of retries from a CPA document for a specific party
	 */
	public static int getRetryCount(CpaDocument cpa, String partyIdType) throws CpaDocumentException {
		// Any missing link in the CPA chain yields 0, so callers cannot tell "no retries
		// configured" from "no data".
		int retryCount = 0;
		if (cpa != null) {
			PartyInfo info = cpa.getPartyInfo(partyIdType);
			if (info != null) {
				DeliveryChannel channel = info.findDeliveryChannel(info.getServiceBindingChannelId());
				if (channel != null) {
					EbxmlBinding binding = info.findDocExchange(channel.getDocExchangeId());
					if (binding != null) {
						retryCount = binding.getRetries();
					}
				}
			}
		}
		return retryCount;
	}

	/**
	 * Get the number of retries from a CPA document for a specific party and action and channelId.
	 */
	public static int getRetryCountForAction(CpaDocument cpa, String partyIdType, String action, String channelId) throws CpaDocumentException {
		int retryCount = 0;
		if (cpa != null) {
			PartyInfo info = cpa.getPartyInfo(partyIdType);
			if (info != null) {
				DeliveryChannel channel = findPartyRoleByAction(cpa, partyIdType, action, channelId);
				if (channel != null) {
					EbxmlBinding binding = info.findDocExchange(channel.getDocExchangeId());
					if (binding != null) {
						retryCount = binding.getRetries();
					}
				}
			}
		}
		return retryCount;
	}

	/**
	 * Get the number of retries from a CPA document for a specific party and service and channelId.
	 */
	public static int getRetryCountForService(CpaDocument cpa, String partyIdType, String service, String channelId) throws CpaDocumentException {
		int retryCount = 0;
		if (cpa != null) {
			PartyInfo info = cpa.getPartyInfo(partyIdType);
			if (info != null) {
				// This uses the action lookup with the service name; see findPartyRoleByAction.
				DeliveryChannel channel = findPartyRoleByAction(cpa, partyIdType, service, channelId);
				if (channel != null) {
					EbxmlBinding binding = info.findDocExchange(channel.getDocExchangeId());
					if (binding != null) {
						retryCount = binding.getRetries();
					}
				}
			}
		}
		return retryCount;
	}

	/**
	 * Get the retry interval from a CPA document for a specific party and service and channelId.
	 */
	public static int getTimeoutForService(CpaDocument cpa, String partyIdType, String service, String channelId) throws CpaDocumentException {
		int timeout = 0;
		if (cpa != null) {
			PartyInfo info = cpa.getPartyInfo(partyIdType);
			if (info != null) {
				DeliveryChannel channel = findPartyRoleByAction(cpa, partyIdType, service, channelId);
				if (channel != null) {
					EbxmlBinding binding = info.findDocExchange(channel.getDocExchangeId());
					if (binding != null) {
						// This is the retry interval in the units the binding stores, returned as
						// the timeout. It is 0 when any lookup fails.
						timeout = binding.getRetryInterval();
					}
				}
			}
		}
		return timeout;
	}

	public static int getTimeout(CpaDocument cpa, String partyIdType) throws CpaDocumentException {
		int timeout = 0;
		if (cpa != null) {
			PartyInfo info = cpa.getPartyInfo(partyIdType);
			if (info != null) {
				DeliveryChannel channel = info.findDeliveryChannel(info.getServiceBindingChannelId());
				if (channel != null) {
					EbxmlBinding binding = info.findDocExchange(channel.getDocExchangeId());
					if (binding != null) {
						timeout = binding.getRetryInterval();
					}
				}
			}
		}
		return timeout;
	}

	/**
	 * Get the retry interval from a CPA document for a specific party and action and channelId.
	 */
	public static int getTimeoutForAction(CpaDocument cpa, String partyIdType, String action, String channelId) throws CpaDocumentException {
		int timeout = 0;
		if (cpa != null) {
			PartyInfo info = cpa.getPartyInfo(partyIdType);
			if (info != null) {
				DeliveryChannel channel = findPartyRoleByAction(cpa, partyIdType, action, channelId);
				if (channel != null) {
					EbxmlBinding binding = info.findDocExchange(channel.getDocExchangeId());
					if (binding != null) {
						timeout = binding.getRetryInterval();
					}
				}
			}
		}
		return timeout;
	}

	public static boolean isDeliveryEnabled(CpaDocument cpa, String partyIdType) throws CpaDocumentException {
		boolean deliveryEnabled = false;
		// Unlike the retry getters, a null cpa or partyIdType raises IllegalArgumentException here
		// rather than giving a default.
		DeliveryChannel channel = EbxmlUtils.getPartyRole(cpa, partyIdType);
		if (channel != null) {
			String syncReplyMode = channel.getSyncReplyMode();
			// Delivery counts as enabled for any non-empty sync reply mode other than "none",
			// ignoring case; a missing or empty mode means disabled.
			if ((syncReplyMode != null) && (syncReplyMode.length() > 0)) {
				deliveryEnabled = !(syncReplyMode.equalsIgnoreCase("none"));
			}
		}
		return deliveryEnabled;
	}

	public static boolean isDeliveryEnabledForAction(CpaDocument cpa, String partyIdType, String action, String channelId) throws CpaDocumentException {
		boolean deliveryEnabled = false;
		DeliveryChannel channel = EbxmlUtils.findPartyRoleByAction(cpa, partyIdType, action, channelId);
		if (channel != null) {
			String syncReplyMode = channel.getSyncReplyMode();
			if ((syncReplyMode != null) && (syncReplyMode.length() > 0)) {
				deliveryEnabled = !(syncReplyMode.equalsIgnoreCase("none"));
			}
		}
		return deliveryEnabled;
	}

	public static boolean isReliableDelivery(CpaDocument cpa, String partyIdType, String service, String channelId) throws CpaDocumentException {
		boolean isReliable = false;
		if (cpa != null) {
			EbxmlBinding docExchange = getChannelForService(cpa, partyIdType, service, channelId);
			if (docExchange != null) {
				String semantics = docExchange.getDeliverySemantics();
				// Any delivery semantics other than BestEffort, ignoring case, counts as reliable;
				// missing semantics count as unreliable.
				if ((semantics != null) && !(semantics.equalsIgnoreCase("BestEffort"))) {
					isReliable = true;
				}
			}
		}
		return isReliable;
	}

	public static boolean isReliableDeliveryForAction(CpaDocument cpa, String partyIdType, String action, String channelId) throws CpaDocumentException {
		boolean isReliable = false;
		if (cpa != null) {
			EbxmlBinding docExchange = getChannelForAction(cpa, partyIdType, action, channelId);
			if (docExchange != null) {
				String semantics = docExchange.getDeliverySemantics();
				if ((semantics != null) && !(semantics.equalsIgnoreCase("BestEffort"))) {
					isReliable = true;
				}
			}
		}
		return isReliable;
	}

	public static boolean isDeliveryEnabledForService(CpaDocument cpa, String partyIdType, String service, String channelId) throws CpaDocumentException {
		boolean deliveryEnabled = false;
		DeliveryChannel channel = EbxmlUtils.findPartyRoleByAction(cpa, partyIdType, service, channelId);
		if (channel != null) {
			String syncReplyMode = channel.getSyncReplyMode();
			if ((syncReplyMode != null) && (syncReplyMode.length() > 0)) {
				deliveryEnabled = !(syncReplyMode.equalsIgnoreCase("none"));
			}
		}
		return deliveryEnabled;
	}

	/**
	 * Given the actor, crawl the tree and retrieve the Delivery channel.
	 * 
	 * This call to EbxmlUtils.getPartyRole() assumes that the
	 * service/action is identified by the default channel id for
	 * the trading partner referenced in the PartyInfo element.
	 */
	public static DeliveryChannel getPartyRole(CpaDocument cpa, String partyIdType)
		throws CpaDocumentException
	{
		// The arguments are checked first so that a missing CPA or party gives
		// IllegalArgumentException rather than a lookup on null.
		if (cpa == null) {
			throw new IllegalArgumentException("document is null");
		}
		if (partyIdType == null) {
			throw new IllegalArgumentException("partyId is null");
		}
		DeliveryChannel channel = null;
		PartyInfo info = cpa.getPartyInfo(partyIdType);
		if (info != null) {
			// This is the party's default channel, taken from its service binding; the result is
			// null when the party or that channel id is missing.
			String bizChannel = info.getServiceBindingChannelId();
			if (bizChannel != null) {
				channel = info.findDeliveryChannel(bizChannel);
			}
		}
		return channel;
	}

	/**
	 * Given the actor and service, return the delivery channel for
	 * the role which supports the service.
	 */
	public static DeliveryChannel findPartyRoleByService(CpaDocument cpa, String partyIdType, String serviceId, String channelId)
		throws CpaDocumentException
	{
		if (cpa == null) {
			throw new IllegalArgumentException("document is null");
		}
		if (partyIdType == null) {
			throw new IllegalArgumentException("partyId is null");
		}
		// Without both a service and a channel id there is nothing to match, so the party's
		// default role is used.
		if (serviceId == null || channelId == null) {
			return getPartyRole(cpa, partyIdType);
		}
		DeliveryChannel channel = null;
		PartyInfo info = cpa.getPartyInfo(partyIdType);
		if (info != null) {
			List roles = info.getCollaborationRoles();
			if (roles != null) {
				DeliveryChannel2 serviceBinding = null;
				CollaborationRole collabRole = null;
				String roleName = null;
				String roleHref = null;
				String ebxmlChannelId = null;
				int numRoles = roles.size();
				for (int i = 0; i < numRoles; i++) {
					collabRole = (CollaborationRole) roles.get(i);
					serviceBinding = collabRole.getServiceBinding();
					roleName = collabRole.getRoleName();
					roleHref = collabRole.getRoleHref();
					// accept a role whose name matches the service or equals its href
					if (roleName.equalsIgnoreCase(serviceId) || roleName.equalsIgnoreCase(roleHref)) {
						// A per-channel override takes precedence over the binding's own channel
						// id.
						ActionBinding override = serviceBinding.findOverride(channelId);
						if (override != null) {
							ebxmlChannelId = override.getChannelId();
						} else {
							ebxmlChannelId = serviceBinding.getChannelId();
						}
						if (ebxmlChannelId != null) {
							channel = info.findDeliveryChannel(ebxmlChannelId);
							break;
						}
					}
				}
			}
		}
		return channel;
	}

	/**
	 * Given the actor and action, return the delivery channel for
	 * the role which supports the service:action.
	 */
	public static DeliveryChannel findPartyRoleByAction(CpaDocument cpa, String partyIdType, String action, String channelId)
		throws CpaDocumentException
	{
		if (cpa == null) {
			throw new IllegalArgumentException("document is null");
		}
		if (partyIdType == null) {
			throw new IllegalArgumentException("partyId is null");
		}
		// Without both an action and a channel id, the party's default role is returned.
		if (action == null || channelId == null) {
			return getPartyRole(cpa, partyIdType);
		}
		DeliveryChannel channel = null;
		PartyInfo info = cpa.getPartyInfo(partyIdType);
		if (info != null) {
			List roles = info.getCollaborationRoles();
			if (roles != null) {
				DeliveryChannel2 serviceBinding = null;
				CollaborationRole collabRole = null;
				String serviceName = null;
				String ebxmlChannelId = null;
				int numRoles = roles.size();
				for (int i = 0; i < numRoles; i++) {
					collabRole = (CollaborationRole) roles.get(i);
					serviceBinding = collabRole.getServiceBinding();
					// The action argument is compared with each binding's service name, ignoring
					// case, so the ForService methods can pass a service through this same lookup.
					// The first matching role that yields a channel id wins; a match with no
					// channel id is skipped and the search goes on.
					serviceName = serviceBinding.getServiceName();
					if (serviceName != null && serviceName.equalsIgnoreCase(action)) {
						ActionBinding override = serviceBinding.findOverride(channelId);
						if (override != null) {
							ebxmlChannelId = override.getChannelId();
						} else {
							ebxmlChannelId = serviceBinding.getChannelId();
						}
						if (ebxmlChannelId != null) {
							channel = info.findDeliveryChannel(ebxmlChannelId);
							break;
						}
					}
				}
			}
		}
		return channel;
	}

	/**
	 * Utility method to retrieve the DocExchange binding
	 * for the named actor.  One would lookup the PartyInfo
	 * reference by the actor name, i.e., the TradingPartner
	 * name
	 *
	 * @param cpa IN - root node for the CPA XML data model
	 * @param partyIdType IN - identifier for the party to
	 * 						   lookup in the CPA
	 * @return EbxmlBinding - DocExchange section for the actor
	 */
	public static EbxmlBinding getChannel(CpaDocument cpa, String partyIdType)
		throws CpaDocumentException
	{
		if (cpa == null) {
			throw new IllegalArgumentException("document is null");
		}
		if (partyIdType == null) {
			throw new IllegalArgumentException("partyId is null");
		}
		EbxmlBinding binding = null;
		PartyInfo info = cpa.getPartyInfo(partyIdType);
		if (info != null) {
			// The DocExchange is resolved through the party's default delivery channel.
			DeliveryChannel channel = getPartyRole(cpa, partyIdType);
			if (channel != null) {
				String docExchange = channel.getDocExchangeId();
				if (docExchange != null) {
					binding = info.findDocExchange(docExchange);
				}
			}
		}
		return binding;
	}

	/**
	 * Utility method to retrieve the DocExchange binding
	 * for the named actor AND service:action.
	 * 
	 * The service will typically be the service interface and action will
	 * typically be the operation of the service interface
	 * for this transaction.  If action or channelId is null, this
	 * call will return the default DocExchange associated with the
	 * overall default role used for the trading partner.
	 *
	 * @param cpa IN - root node for the CPA XML data model
	 * @param partyIdType IN - identifier for the party to
	 * 						   lookup in the CPA
	 * @param action IN - service:action to which the external handler
	 * 					   for role is to be found
	 * @return EbxmlBinding - DocExchange section for the actor and service:action
	 */
	public static EbxmlBinding getChannelForAction(CpaDocument cpa, String partyIdType, String action, String channelId)
		throws CpaDocumentException
	{
		if (cpa == null) {
			throw new IllegalArgumentException("document is null");
		}
		if (partyIdType == null) {
			throw new IllegalArgumentException("partyId is null");
		}
		// Without both an action and a channel id, the DocExchange of the default role is
		// returned.
		if (action == null || channelId == null) {
			return getChannel(cpa, partyIdType);
		}
		EbxmlBinding binding = null;
		PartyInfo info = cpa.getPartyInfo(partyIdType);
		if (info != null) {
			DeliveryChannel role = findPartyRoleByAction(cpa, partyIdType, action, channelId);
			if (role != null) {
				String docExchange = role.getDocExchangeId();
				if (docExchange != null) {
					binding = info.findDocExchange(docExchange);
				}
			}
		}
		return binding;
	}

	/**
	 * Utility method to retrieve the DocExchange binding
	 * for the named actor AND service.
	 * 
	 * The service will typically be the service interface
	 * for this transaction.  If service or channelId is null, this
	 * call will return the default DocExchange associated with the
	 * overall default role used for the trading partner.
	 *
	 * @param cpa IN - root node for the CPA XML data model
	 * @param partyIdType IN - identifier for the party to
	 * 						   lookup in the CPA
	 * @param service IN - service to which the external handler
	 * 					   for role is to be found
	 * @return EbxmlBinding - DocExchange section for the actor and service
	 */
	public static EbxmlBinding getChannelForService(CpaDocument cpa, String partyIdType, String service, String channelId)
		throws CpaDocumentException
	{
		if (cpa == null) {
			throw new IllegalArgumentException("document is null");
		}
		if (partyIdType == null) {
			throw new IllegalArgumentException("partyId is null");
		}
		if (service == null || channelId == null) {
			return getChannel(cpa, partyIdType);
		}
		EbxmlBinding binding = null;
		PartyInfo info = cpa.getPartyInfo(partyIdType);
		if (info != null) {
			// Services are matched through the same service-name lookup as actions.
			DeliveryChannel role = findPartyRoleByAction(cpa, partyIdType, service, channelId);// uses same algorithm
			if (role != null) {
				String docExchange = role.getDocExchangeId();
				if (docExchange != null) {
					binding = info.findDocExchange(docExchange);
				}
			}
		}
		return binding;
	}

	public static TraceHeaderList buildMessageHeaderFromAgreement(CpaDocument cpa, EbxmlDocument ebxmlDoc) {
		TraceHeaderList traces = null;

		if (cpa != null && ebxmlDoc != null) {
			traces = new TraceHeaderList();
			PartyId from = ebxmlDoc.getFromParty();
			// Both parties are looked up in the CPA by their id value. The addresses come from
			// each party's default channel and may be null.
			PartyInfo fromInfo = cpa.getPartyInfo(from.getPartyIdValue());
			PartyId to = ebxmlDoc.getToParty();
			PartyInfo toInfo = cpa.getPartyInfo(to.getPartyIdValue());
			if (fromInfo != null && toInfo != null) {
				traces.addTraceHeader(new TraceHeader(new PartyId(fromInfo.getPartyId(), fromInfo.getPartyType()),
					getTransportAddress(fromInfo),
					new PartyId(toInfo.getPartyId(), toInfo.getPartyType()),
					getTransportAddress(toInfo)));
			}
			// The trace list is also stored on the document as a side effect.
			ebxmlDoc.setTraceHeaderList(traces);
		}

		return traces;
	}

	public static TraceHeaderList buildMessageHeaderFromUris(EbxmlDocument ebxmlDoc, String scheme1, String scheme2) {
		TraceHeaderList traces = null;
		if (scheme1 == null) {
			scheme1 = new StringBuffer("uri:").append(ebxmlDoc.getFromPartyId()).toString();
		} else {
			if (!EbxmlUtils.hasUriScheme(scheme1)) {
				scheme1 = new StringBuffer("uri:").append(scheme1).toString();
			}
		}
		if (scheme2 == null) {
			scheme2 = new StringBuffer("uri:").append(ebxmlDoc.getToPartyId()).toString();
		} else {
			if (!EbxmlUtils.hasUriScheme(scheme2)) {
				scheme2 = new StringBuffer("uri:").append(scheme2).toString();
			}
		}
		if (ebxmlDoc != null) {
			traces = new TraceHeaderList();
			traces.addTraceHeader(new TraceHeader(ebxmlDoc.getFromParty(), scheme1, ebxmlDoc.getToParty(), scheme2));
			// The trace list is also stored on the document, so calling this replaces any message
			// parties already set.
			ebxmlDoc.setTraceHeaderList(traces);
		}
		return traces;
	}

	/**
	 * Get the raw address for the specified party.
	 */
	public static String getPartyAddress(CpaDocument cpa, String partyIdType) {
		String address = null;
		if (cpa != null && partyIdType != null) {
			PartyInfo info = cpa.getPartyInfo(partyIdType);
			address = getTransportAddress(info);
		}
		return address;
	}

	public static String getTransportAddress(PartyInfo info) {
		String address = null;
		DeliveryChannel channel = null;
		Transport2 transport = null;
		if (info != null) {
			// Only the default channel's transport is consulted. The result is null when there is
			// no default channel id, no transport, or no endpoints.
			String defaultChannelId = info.getServiceBindingChannelId();
			if (defaultChannelId != null) {
				channel = info.findDeliveryChannel(defaultChannelId);
				if (channel != null) {
					transport = info.findTransport(channel.getTransportId());
				}
				if (transport != null) {
					List endpoints = transport.getEndpoints();
					if (endpoints.size() >= 1) {
						// When a transport lists several endpoints, only the first is used.
						UriReference uri = (UriReference) endpoints.get(0);
						if (uri != null) {
							address = uri.getUri();
						}
					}
				}
			}
		}
		return address;
	}

	public static Document parseHeaderDocument(InputStream in)
		throws XmlTreeException, ParserConfigurationException
	{
		Document xmlDoc = null;

		InputSource xmlInput = createInputSource(in);
		if (xmlInput == null) {
			throw new XmlTreeException("Cannot create XML InputSource from ebXML header message");
		}
		DocumentBuilderFactory parserFactory = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed so ebXML and signature elements can be told apart by
		// namespace URI.
		parserFactory.setNamespaceAware(true);
		// keep external entities and external DTDs from being loaded
		try {
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException unsupported) {
			// the parser does not support these features; parse with its defaults
		}
		DocumentBuilder docBuilder = null;
		try {
			docBuilder = parserFactory.newDocumentBuilder();
			// Parser warnings and errors are reported through the logging handler before any fatal
			// error ends the parse.
			docBuilder.setErrorHandler(new LoggingErrorHandler());
			xmlDoc = docBuilder.parse(xmlInput);
		} catch (ParserConfigurationException pce) {
			throw pce;
		} catch (Exception e) {
			throw new XmlTreeException("Error parsing signed ebXML message", e);
		}
		return xmlDoc;
	}

	/**
	 * Return the last child element of the supplied element.
	 * 
	 * @param topNode  Starting element in the XML document tree
	 * @return Element object for last child else null if one could not be found
	 */
	public static Element getLastChildElement(Element topNode) {
		Node node = null;
		Element resultNode = null;
		// All children are scanned and the last element node is kept, so trailing text, comment or
		// whitespace nodes are ignored. The result is null when there is no child element.
		for (node = topNode.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				resultNode = (Element) node;
			}
		}
		return resultNode;
	}

	/**
	 * Creates a new SAX InputSource object based upon the supplied XML
	 * resource.

	 * @param in  XML resource to be parsed
	 * @return InputSource object for SAX
	 */
	public static InputSource createInputSource(InputStream in) {

		// A null stream is rejected here rather than left to fail later inside the parser.
		if (in == null) {
			throw new IllegalArgumentException("XML resource InputStream cannot be null");
		}
		return new InputSource(in);
	}

}
