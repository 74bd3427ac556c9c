package com.elronor.businessprotocol.ebxml.cpa.util;

import com.elronor.businessprotocol.ebxml.cpa.CpaException;
import com.elronor.businessprotocol.ebxml.cpa.CpaHandlerException;
import com.elronor.businessprotocol.ebxml.cpa.CpaHandlerFactory;
import com.elronor.businessprotocol.ebxml.cpa.CpaHandlerFactoryException;
import com.elronor.businessprotocol.ebxml.cpa.CpaInspector;
import com.elronor.businessprotocol.ebxml.cpa.CpaHandler;
import com.elronor.businessprotocol.ebxml.cpa.document.CollaborationRole;
import com.elronor.businessprotocol.ebxml.cpa.document.CpaDocument;
import com.elronor.businessprotocol.ebxml.cpa.document.CpaDocumentException;
import com.elronor.businessprotocol.ebxml.cpa.document.CpaValueNotPresentException;
import com.elronor.businessprotocol.ebxml.cpa.document.DeliveryChannel;
import com.elronor.businessprotocol.ebxml.cpa.document.DocExchange;
import com.elronor.businessprotocol.ebxml.cpa.document.Endpoint;
import com.elronor.businessprotocol.ebxml.cpa.document.PartyInfo;
import com.elronor.businessprotocol.ebxml.cpa.document.ServiceBinding;
import com.elronor.businessprotocol.ebxml.cpa.document.Transport;
import com.elronor.businessprotocol.ebxml.message.IEbxmlMessage;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;

import java.io.InputStream;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Static helpers that read reliable-messaging, sync-reply, signing and endpoint settings from an
 * ebXML CPA, and that build CpaInspector objects. Every lookup goes from PartyInfo to
 * DeliveryChannel, then to the DocExchange or Transport of that same PartyInfo. Getters that test
 * the CPA themselves return 0, false or null when a link is missing. Those that go straight
 * through getDeliveryChannel or getDocExchange throw IllegalArgumentException for a null document
 * or party.
 */
public class CpaUtil 
{
	/**
	 * Get the SyncReply mode
	 * @param deliveryChannel 
	 * @return syncReplyMode (may be null)
	 * @exception CpaDocumentException
	 */
	public static String getSyncReplyMode
		(DeliveryChannel deliveryChannel) 
		throws CpaDocumentException
	{
		// A null channel gives null. No IllegalArgumentException is thrown here.
		String syncReplyMode = null;
		if (deliveryChannel != null) 
			syncReplyMode = deliveryChannel.getSyncReplyMode();

		return syncReplyMode;
	}

	/**
	 * Determines if a signature is required for the message to be valid.
	 * Test for Non Repudiation Protocol of 
	 * http://www.w3.org/2000/09/xmldsig#
	 * @param docExchange the DocExchange for which this decision is to be made.
	 * @exception CpaDocumentException
	 */
	public static boolean requiresSignature(DocExchange docExchange)
			throws CpaDocumentException {

		boolean requiresSignature = false;
		if (docExchange != null) {
			String protocol = docExchange.getNonRepudiationProtocol();
			if (protocol != null) {
				// Any protocol value containing "xmldsig" anywhere turns signing on, so the
				// exact-URI comparison never changes the outcome. Both tests are case-sensitive,
				// and a null protocol leaves the result false.
				if (protocol.equals("http://www.w3.org/2000/09/xmldsig#")
                    || protocol.indexOf("xmldsig") != -1) {
					requiresSignature = true;
				}
			}
		}
		return requiresSignature;
	}

	/**
	 * Determines if a signature is required for the message to be valid,
	 * based on the NonrepudiationOfOrigin setting of the DeliveryChannel.
	 * @param deliveryChannel the DeliveryChannel for which this decision is to be made.
	 * @exception CpaDocumentException
	 */
	public static boolean requiresSignature(DeliveryChannel deliveryChannel)
			throws CpaDocumentException {

		boolean requiresSignature = false;
		// CpaValueNotPresentException means the attribute is absent and is read as false. Any
		// other exception becomes a CpaDocumentException with the cause kept.
		try {
			if (deliveryChannel != null)
				requiresSignature = deliveryChannel.getNonrepudiationOfOrigin();
		} catch (CpaValueNotPresentException cvnpe) {
			//Do nothing. Not required.
		} catch (Exception e) {
			throw new CpaDocumentException("requiresSignature caught Exception", e);
		}
		return requiresSignature;
	}

	/**
	 * Get the maximum number of retries if this number can be found. 
	 * Returns 0 indicating no retries allowed or default 
	 * if this number cannot be found.
	 * @param cpa
	 * @param roleName
	 * @return number of retries (may be 0 indicating no retries allowed).
	 */
	public static int getNumberOfRetries 
		(CpaDocument cpa, String roleName) 
		throws CpaDocumentException 
	{
		// Zero stands for both "no retries" and "not found". A null CPA, an unknown role, a
		// missing channel or a missing DocExchange all give 0. The DocExchange is taken from the
		// same PartyInfo that owns the channel.
		int numberOfRetries = 0;
		if (cpa != null) 
		{
			PartyInfo partyInfo = cpa.getPartyInfo(roleName);
			if (partyInfo != null) 
			{
				DeliveryChannel deliveryChannel = 
					partyInfo.findDeliveryChannel(partyInfo.getServiceBindingChannelId());
				if (deliveryChannel != null) 
				{
					DocExchange docExchange = 
						partyInfo.getDocExchange(deliveryChannel.getDocExchangeId());
					if (docExchange != null) 
						numberOfRetries = docExchange.getReliableMessagingRetries();
				}
			}
		}

		return numberOfRetries;
	}

	/**
	 * Return number of retries based on DeliveryChannel.
	 * @param cpa - the CpaDocument
	 * @param roleName - the role
	 * @return int - the number of retries
	 */
	public static int getNumberOfRetriesByRole(CpaDocument cpa, 
                                               String roleName, 
                                               String service, 
                                               String action) 
                                               throws CpaDocumentException {

		// A null CPA gives 0 before any channel lookup, so this method does not throw for it.
		int numberOfRetries = 0;
		if (cpa != null) 
        {
			PartyInfo partyInfo = cpa.getPartyInfo(roleName);
			if (partyInfo != null) 
            {
                // This resolves through the service-binding lookup of getDeliveryChannel, not
                // getDeliveryChannelByRole. With equal arguments it returns the same value as
                // getNumberOfRetries(cpa, roleName, service, action).
                DeliveryChannel deliveryChannel = getDeliveryChannel(cpa, roleName, service, action);
				if (deliveryChannel != null) 
                {
					DocExchange docExchange = 
						partyInfo.getDocExchange(deliveryChannel.getDocExchangeId());
					if (docExchange != null) 
						numberOfRetries = docExchange.getReliableMessagingRetries();
				}
			}
		}
		return numberOfRetries;
	}

	/**
	 * Return number of retries based on service bindings.
	 * @param cpa - the CpaDocument
	 * @param roleName - the role
	 * @param service - the service
	 * @param action - the action
	 * @return 
	 */
	public static int getNumberOfRetries(CpaDocument cpa, 
                                  		 String roleName, 
                                         String service, 
                                         String action) 
                                         throws CpaDocumentException {

		int numberOfRetries = 0;
		if (cpa != null) 
        {
			PartyInfo partyInfo = cpa.getPartyInfo(roleName);
			if (partyInfo != null) 
            {
				DeliveryChannel deliveryChannel = 
					getDeliveryChannel(cpa, roleName, service, action);
				if (deliveryChannel != null) 
				{
					DocExchange docExchange = 
						partyInfo.getDocExchange(deliveryChannel.getDocExchangeId());
					if (docExchange != null) 
						numberOfRetries = docExchange.getReliableMessagingRetries();
				}
			}
		}
		return numberOfRetries;
	}

	/**
	 * Return the ResendInterval for a given roleName. 
	 * @param cpa
	 * @param roleName
	 * @param service
	 * @param action
	 * @return int - the retry interval
	 */
	public static int getResendInterval(CpaDocument cpa, 
                                 		String roleName,
									 	String service,
                                 		String action) 
                                 		throws CpaDocumentException {

		// The result is 0 when any link is missing. Otherwise the DocExchange's reliable-messaging
		// retry interval is returned as stored, with no conversion here.
		int milliseconds = 0;
		if (cpa != null) 
        {
			PartyInfo partyInfo = cpa.getPartyInfo(roleName);
			if (partyInfo != null) 
            {
				DeliveryChannel deliveryChannel = 
					getDeliveryChannel(cpa, roleName, service, action);
				if (deliveryChannel != null) 
                {
					DocExchange docExchange = 
						partyInfo.getDocExchange(deliveryChannel.getDocExchangeId());
					if (docExchange != null) 
						milliseconds = docExchange.getReliableMessagingRetryInterval();
				}
			}
		}
		return milliseconds;
	}

	/**
	 * Return the ResendInterval for a given roleName. 
	 * @param cpa
	 * @param roleName
	 * @return 
	 */
	public static int getResendInterval
        (CpaDocument cpa, String roleName) throws CpaDocumentException 
    {
		// The channel is the party's service-binding channel, and 0 is returned when any link in
		// the chain is missing.
		int milliseconds = 0;
		if (cpa != null) 
        {
			PartyInfo partyInfo = cpa.getPartyInfo(roleName);
			if (partyInfo != null) 
            {
				DeliveryChannel deliveryChannel = 
					partyInfo.findDeliveryChannel(partyInfo.getServiceBindingChannelId());
				if (deliveryChannel != null) 
                {
					DocExchange docExchange = 
						partyInfo.getDocExchange(deliveryChannel.getDocExchangeId());
					if (docExchange != null) 
						milliseconds = docExchange.getReliableMessagingRetryInterval();
				}
			}
		}
		return milliseconds;
	}

	/**
	 * 
	 * @param cpa
	 * @param roleName
	 * @param service
	 * @param action
	 * @return 
	 */
	public static int getResendIntervalByRole(CpaDocument cpa, 
                                 			  String roleName,
                                              String service,
                                              String action) 
                                              throws CpaDocumentException {

		int milliseconds = 0;
		if (cpa != null) 
        {
			PartyInfo partyInfo = cpa.getPartyInfo(roleName);
			if (partyInfo != null) 
            {
				// This resolves through the service-binding lookup of getDeliveryChannel, not
				// getDeliveryChannelByRole. With equal arguments it returns the same value as
				// getResendInterval(cpa, roleName, service, action).
				DeliveryChannel deliveryChannel = 
					getDeliveryChannel(cpa, roleName, service, action);
				if (deliveryChannel != null) 
                {
					DocExchange docExchange = 
						partyInfo.getDocExchange(deliveryChannel.getDocExchangeId());
					if (docExchange != null) 
						milliseconds = docExchange.getReliableMessagingRetryInterval();
				}
			}
		}
		return milliseconds;
	}

	/**
	 * The required values will be derived from the SyncReplyMode of the
	 * DeliveryChannel associated with the partyId argument.
	 * @param cpaDocument - the CpaDocument to process.
	 * @param partyId - the party to obtain the DeliveryChannel from.
	 * @return boolean indicating if a synchronous reply is required.
	 * @exception CpaDocumentException
	 */
	public static boolean getRequiresSyncReply
		(CpaDocument cpaDocument, String partyId) throws CpaDocumentException {

		boolean requiresSyncReply = false;
		// getDeliveryChannel throws IllegalArgumentException for a null document or partyId.
		// Unlike the retry getters, this method does not return false on null input.
		DeliveryChannel deliveryChannel = getDeliveryChannel(cpaDocument, partyId);
		if (deliveryChannel != null) {
			String deliveryChannelSyncReplyMode = deliveryChannel.getSyncReplyMode();
			// A null or empty mode means no synchronous reply, and so does "none" in any letter
			// case. Any other value, for example "mshSignalsOnly", makes a synchronous reply
			// required.
			if (deliveryChannelSyncReplyMode != null && deliveryChannelSyncReplyMode.length() > 0) {
				if (!deliveryChannelSyncReplyMode.equalsIgnoreCase("none")) {
					requiresSyncReply = true; 
				}
			}
		}

		return requiresSyncReply;
	}

	/**
	 * The required values will be derived from the SyncReplyMode of the
	 * DeliveryChannel associated with the roleName argument.
	 * @param cpaDocument - the CpaDocument to process.
	 * @param roleName - the party to obtain the DeliveryChannel from.
	 * @return boolean indicating if a synchronous reply is required.
	 * @exception CpaDocumentException
	 */
	public static boolean getRequiresSyncReplyByRole
		(CpaDocument cpaDocument, String roleName, String service, String action) throws CpaDocumentException {

		boolean requiresSyncReply = false;
		// This resolves through the service-binding lookup of getDeliveryChannel, not
		// getDeliveryChannelByRole. It therefore gives the same answer as the four-argument
		// getRequiresSyncReply.
		DeliveryChannel deliveryChannel = getDeliveryChannel(cpaDocument, roleName, service, action);
		if (deliveryChannel != null) {
			String deliveryChannelSyncReplyMode = deliveryChannel.getSyncReplyMode();
			if (deliveryChannelSyncReplyMode != null && deliveryChannelSyncReplyMode.length() > 0) {
				if (!deliveryChannelSyncReplyMode.equalsIgnoreCase("none")) {
					requiresSyncReply = true; 
				}
			}
		}

		return requiresSyncReply;
	}

	/**
	 * The required values will be derived from the SyncReplyMode of the
	 * DeliveryChannel associated with the roleName argument.
	 * @param cpaDocument - the CpaDocument to process.
	 * @param roleName - the party to obtain the DeliveryChannel from.
	 * @return boolean indicating if a synchronous reply is required.
	 * @exception CpaDocumentException
	 */
	public static boolean getRequiresSyncReply
		(CpaDocument cpaDocument, String roleName, String service, String action) throws CpaDocumentException {

		boolean requiresSyncReply = false;
		DeliveryChannel deliveryChannel = getDeliveryChannel(cpaDocument, roleName, service, action);
		if (deliveryChannel != null) {
			String deliveryChannelSyncReplyMode = deliveryChannel.getSyncReplyMode();
			if (deliveryChannelSyncReplyMode != null && deliveryChannelSyncReplyMode.length() > 0) {
				if (!deliveryChannelSyncReplyMode.equalsIgnoreCase("none")) {
					requiresSyncReply = true; 
				}
			}
		}

		return requiresSyncReply;
	}

	/**
	 * Get the SyncReply mode by looking up the fromPartyInfo
	 * @param cpaDocument - the CpaDocument to process.
	 * @param partyId - the PartyInfo to obtain values from
	 * @return 
	 */
	public static String getSyncReplyMode(CpaDocument cpaDocument, String partyId) throws CpaDocumentException {
		String syncReplyMode = null;
		DeliveryChannel deliveryChannel = getDeliveryChannel(cpaDocument, partyId);
		if (deliveryChannel != null) {
			syncReplyMode = deliveryChannel.getSyncReplyMode();
		}
		return syncReplyMode;
	}

	/**
	 * 
	 * @param cpaDocument
	 * @param sendingPartyId
	 * @param service
	 * @param action
	 * @return 
	 */
	public static String getSyncReplyMode(CpaDocument cpaDocument, 
                                          String sendingPartyId,
										  String service,
                                          String action) 
                                          throws CpaDocumentException {

		String syncReplyMode = null;
		DeliveryChannel deliveryChannel = 
			getDeliveryChannel(cpaDocument, sendingPartyId, service, action);
		if (deliveryChannel != null) 
			syncReplyMode = deliveryChannel.getSyncReplyMode();

		return syncReplyMode;
	}

	/**
	 * 
	 * @param cpaDocument
	 * @param sendingRole
	 * @param service
	 * @param action
	 * @return 
	 */
	public static String getSyncReplyModeByRole(CpaDocument cpaDocument, 
                                                String sendingRole,
										        String service,
                                                String action) 
                                                throws CpaDocumentException {

		String syncReplyMode = null;
		// This resolves through getDeliveryChannel, not getDeliveryChannelByRole, so it matches
		// the four-argument getSyncReplyMode.
		DeliveryChannel deliveryChannel = 
			getDeliveryChannel(cpaDocument, sendingRole, service, action);
		if (deliveryChannel != null) 
			syncReplyMode = deliveryChannel.getSyncReplyMode();

		return syncReplyMode;
	}

	/**
	 * The DeliveryChannel is associated with the sending party's
	 * PartyInfo; the channelId in the deliveryChannelServiceIntf
	 * points to the DeliveryChannel cpaPreferredChannels record.
	 * @param cpaDocument
	 * @param sendingPartyId
	 * @exception CpaDocumentException
	 * @return com.elronor.businessprotocol.ebxml.cpa.document.DeliveryChannel
	 */
	public static DeliveryChannel getDeliveryChannel(CpaDocument cpaDocument, 
                                                     String sendingPartyId) 
                                                     throws CpaDocumentException {
		DeliveryChannel deliveryChannel = null;
		if (cpaDocument == null) 
			throw new IllegalArgumentException("document is null");
        if (sendingPartyId == null) 
			throw new IllegalArgumentException("partyId is null");

		PartyInfo fromPartyInfo = cpaDocument.getPartyInfo(sendingPartyId);
		if (fromPartyInfo != null) {
			// A party with no service-binding channelId gives null, with no channel lookup.
			String serviceBindingChannelId = fromPartyInfo.getServiceBindingChannelId();
			if (serviceBindingChannelId != null) 
				deliveryChannel = fromPartyInfo.findDeliveryChannel(serviceBindingChannelId);
		}
 		return deliveryChannel;
	}

	/**
	 * The DeliveryChannel is associated with the sending party's
	 * PartyInfo; the channelId in the deliveryChannelServiceIntf
	 * points to the DeliveryChannel cpaPreferredChannels record.
	 * Falls back to getDeliveryChannel(cpaDocument, sendingRole) when
	 * service or action is null.
	 * @param cpaDocument
	 * @param sendingRole
	 * @param service
	 * @param action
	 * @exception CpaDocumentException
	 * @return com.elronor.businessprotocol.ebxml.cpa.document.DeliveryChannel
	 */
	public static DeliveryChannel getDeliveryChannelByRole(CpaDocument cpaDocument, 
                                                           String sendingRole,
                                                           String service,
                                                           String action) 
                                                           throws CpaDocumentException {
		DeliveryChannel deliveryChannel = null;
		if (cpaDocument == null) 
			throw new IllegalArgumentException("document is null");
		if (sendingRole == null) 
			throw new IllegalArgumentException("partyId is null");

		// Without both service and action no role can be chosen, so the lookup falls back to the
		// party's service-binding channel.
		if (service == null || action == null)
			return getDeliveryChannel(cpaDocument, sendingRole);

		PartyInfo fromPartyInfo = cpaDocument.getPartyInfo(sendingRole);
		if (fromPartyInfo != null) 
        {
			List collaborationRoles = fromPartyInfo.getCollaborationRoles();
			if (collaborationRoles != null) 
            {
                DeliveryChannel dChannel = null;
				ServiceBinding serviceBinding = null;
				ServiceBinding preferredServiceBinding = null;
				CollaborationRole collaborationRole = null;
				com.elronor.businessprotocol.ebxml.cpa.document.Override override = null;
                String channelId = null;

                String cpaRoleName = null;
                String roleHref = null;

                //
                //Get the preferred ServiceBinding and look for an Override on the 
                //action then get the channleId for the Override.
                //if no override then get the channelId from the preferred ServiceBinding.
                //
				int l = collaborationRoles.size();
				for (int i = 0; i < l; i++) 
                {
					collaborationRole = (CollaborationRole) collaborationRoles.get(i);
					preferredServiceBinding = collaborationRole.getPreferredServiceBinding();
					
					//
					//Test if the role name matches the service or the role href
					//
					cpaRoleName = collaborationRole.getRoleName();    
					roleHref = collaborationRole.getRoleHref();
					// A role matches when its name equals the service or its own role href,
					// ignoring case. The first matching role whose binding yields a non-null
					// channelId decides the result. A match that yields a null channelId lets the
					// loop go on to later roles.
					if (cpaRoleName.equalsIgnoreCase(service)
						|| cpaRoleName.equalsIgnoreCase(roleHref)) 
					{
						// An Override for the action takes precedence over the preferred binding's
						// own channelId. The channel is then looked up in the sending PartyInfo
						// only.
						override = preferredServiceBinding.getOverride(action);
						if (override != null)
							channelId = override.getOverrideChannelId();
                        else
                            channelId = preferredServiceBinding.getChannelId();
                            
                        if (channelId != null)
                            return fromPartyInfo.findDeliveryChannel(channelId);
					}
                    else
                    {
                        continue;
                    }
				}
			}
		}
		return deliveryChannel;
	}

	/**
	 * The DeliveryChannel is associated with the sending party's
	 * PartyInfo; the channelId in the deliveryChannelServiceIntf
	 * points to the DeliveryChannel cpaPreferredChannels record.
	 * Falls back to getDeliveryChannel(cpaDocument, sendingPartyId) when
	 * service or action is null.
	 * @param cpaDocument
	 * @param sendingPartyId
	 * @param service
	 * @param action
	 * @exception CpaDocumentException
	 * @return com.elronor.businessprotocol.ebxml.cpa.document.DeliveryChannel
	 */
	public static DeliveryChannel getDeliveryChannel(CpaDocument cpaDocument, 
                                                     String sendingPartyId,
                                                     String service,
                                                     String action) 
                                                     throws CpaDocumentException {
		DeliveryChannel deliveryChannel = null;
		if (cpaDocument == null) 
			throw new IllegalArgumentException("document is null");
		if (sendingPartyId == null) 
			throw new IllegalArgumentException("partyId is null");

		// Without both service and action no binding can be chosen, so the lookup falls back to
		// the party's service-binding channel. That channel is returned even for a service the
		// party does not bind.
		if (service == null || action == null)
			return getDeliveryChannel(cpaDocument, sendingPartyId);

		PartyInfo fromPartyInfo = cpaDocument.getPartyInfo(sendingPartyId);
		if (fromPartyInfo != null) 
        {
			List collaborationRoles = fromPartyInfo.getCollaborationRoles();
			if (collaborationRoles != null) 
            {
                DeliveryChannel dChannel = null;
				ServiceBinding serviceBinding = null;
				ServiceBinding preferredServiceBinding = null;
				CollaborationRole collaborationRole = null;
				com.elronor.businessprotocol.ebxml.cpa.document.Override override = null;
                String channelId = null;

                String boundService = null;

                //
                //Get the preferred ServiceBinding and look for an Override on the 
                //action then get the channelId for the Override.
                //if no override then get the channelId from the preferred ServiceBinding.
                //
				int l = collaborationRoles.size();
				for (int i = 0; i < l; i++) 
                {
					collaborationRole = (CollaborationRole) collaborationRoles.get(i);
					preferredServiceBinding = collaborationRole.getPreferredServiceBinding();
					boundService = preferredServiceBinding.getService();

					//
					//Test if the role supports the service and then get the override or
                    //channelId for the preferredServiceBinding.
					//
					if (boundService != null) 
					{
						// Services compare ignoring case, and roles are tried in list order. When
						// several roles bind the same service, the first one that yields a
						// channelId wins and later roles are never consulted.
						if (boundService.equalsIgnoreCase(service)) 
                        {
                            // As in the role lookup, an Override on the action wins over the
                            // preferred binding's channelId.
                            override = preferredServiceBinding.getOverride(action);
							if (override != null)
								channelId = override.getOverrideChannelId();
                            else
                                channelId = preferredServiceBinding.getChannelId();
                            
                            if (channelId != null)
                                return fromPartyInfo.findDeliveryChannel(channelId);
						}
					}
                    else
                    {
                        continue;
                    }
				}
			}
		}
		return deliveryChannel;
	}

	/**
	 * 
	 * @param cpaDocument
	 * @param sendingPartyId
	 * @exception CpaDocumentException
	 * @return 
	 */
	public static DocExchange getDocExchange(CpaDocument cpaDocument, 
                                             String sendingPartyId)
                                             throws CpaDocumentException {

		DocExchange docExchange = null;
		if (cpaDocument == null) 
			throw new IllegalArgumentException("document is null");
		if (sendingPartyId == null) 
			throw new IllegalArgumentException("partyId is null");

		PartyInfo fromPartyInfo = cpaDocument.getPartyInfo(sendingPartyId);
		if (fromPartyInfo != null) 
        {
			// The DocExchange comes from the same PartyInfo that owns the channel. A channel with
			// no docExchangeId gives null.
			DeliveryChannel deliveryChannel = getDeliveryChannel(cpaDocument, sendingPartyId);
			if (deliveryChannel != null) 
            {
				String docExchangeId = deliveryChannel.getDocExchangeId();
				if (docExchangeId != null) 
					docExchange = fromPartyInfo.getDocExchange(docExchangeId);
			}
		}
		return docExchange;
	}

	/**
	 * 
	 * @param cpaDocument
	 * @param sendingRole
	 * @param service
	 * @param action
	 * @return 
	 */
	public static DocExchange getDocExchangeByRole(CpaDocument cpaDocument, 
                                                   String sendingRole, 
                                                   String service, 
                                                   String action)
                                                   throws CpaDocumentException {

		DocExchange docExchange = null;
		if (cpaDocument == null) 
			throw new IllegalArgumentException("document is null");
		if (sendingRole == null) 
			throw new IllegalArgumentException("partyId is null");

		// Without both service and action the lookup drops back to the party's service-binding
		// channel.
		if (service == null || action == null)
			return getDocExchange(cpaDocument, sendingRole);

		PartyInfo fromPartyInfo = cpaDocument.getPartyInfo(sendingRole);
		if (fromPartyInfo != null) 
        {
			// This resolves through the service-binding lookup of getDeliveryChannel, not
			// getDeliveryChannelByRole.
			DeliveryChannel deliveryChannel = 
				getDeliveryChannel(cpaDocument, sendingRole, service, action);
			if (deliveryChannel != null) 
            {
				String docExchangeId = deliveryChannel.getDocExchangeId();
				if (docExchangeId != null) 
					docExchange = fromPartyInfo.getDocExchange(docExchangeId);
			}
		}
		return docExchange;
	}

	/**
	 * 
	 * @param cpaDocument
	 * @param sendingPartyId
	 * @param service
	 * @param action
	 * @return 
	 */
	public static DocExchange getDocExchange(CpaDocument cpaDocument, 
                                             String sendingPartyId,
                                             String service,
                                             String action) 
                                             throws CpaDocumentException {

		DocExchange docExchange = null;
		if (cpaDocument == null) 
			throw new IllegalArgumentException("document is null");
		if (sendingPartyId == null) 
			throw new IllegalArgumentException("partyId is null");

		// Without both service and action the lookup drops back to the party's service-binding
		// channel.
		if (service == null || action == null)
			return getDocExchange(cpaDocument, sendingPartyId);

		PartyInfo fromPartyInfo = cpaDocument.getPartyInfo(sendingPartyId);
		if (fromPartyInfo != null) 
        {
			DeliveryChannel deliveryChannel = 
				getDeliveryChannel(cpaDocument, sendingPartyId, service, action);
			if (deliveryChannel != null) 
            {
				String docExchangeId = deliveryChannel.getDocExchangeId();
				if (docExchangeId != null) 
					docExchange = fromPartyInfo.getDocExchange(docExchangeId);
			}
		}
		return docExchange;
	}

	/**
	 * Return the proper Endpoint Url for a given partyId.
	 * @param cpaDocument
	 * @param partyId
	 * @return 
	 */
	public static String getEndpointUrl
		(CpaDocument cpaDocument, String partyId) 
    {
		String endpointUrl = null;
		// A null document or partyId gives null here, rather than the IllegalArgumentException the
		// channel getters throw.
		if (cpaDocument != null && partyId != null)
			endpointUrl = getEndpointUrl(cpaDocument.getPartyInfo(partyId));

		return endpointUrl;
	}

	/**
	 * Return the EndpointUrl based on the ServiceBindingChannelId.
	 * @param partyInfo
	 * @return 
	 */
	public static String getEndpointUrl(PartyInfo partyInfo) 
    {
		String endpointUrl = null;
		if (partyInfo != null) 
        {
			String serviceBindingChannelId = partyInfo.getServiceBindingChannelId();
			DeliveryChannel deliveryChannel = null;
			Transport transport = null;
			if (serviceBindingChannelId != null) 
            {
				deliveryChannel = partyInfo.findDeliveryChannel(serviceBindingChannelId);
				// The Transport is looked up in the same PartyInfo that owns the channel.
				if (deliveryChannel != null)
					transport = partyInfo.getTransport(deliveryChannel.getTransportId());
				if (transport != null) 
                {	
					List endpoints  = transport.getEndpoints();
					// Only the first endpoint of the transport is used, and an empty list gives
					// null.
					if (endpoints.size() >= 1) 
                    {
						Endpoint endpoint  = (Endpoint) endpoints.get(0);
						if (endpoint != null) 
							endpointUrl  = endpoint.getEndpointUri();
					}
				}
			}
		}
		return endpointUrl;
	}

	/**
	 * 
	 * @param message - the IEbxmlMessage instance
	 * @param role - the role passed to the CpaInspector.
	 * @return 
	 * @exception CpaException
	 */
	public static CpaInspector getCpaInspector
		(IEbxmlMessage message, String role) throws CpaException
	{
		CpaInspector cpaInspector = null;

		try
		{
			// Everything inside the try, including a null message, surfaces as a CpaException with
			// the cause kept. An empty or absent cpaId, or a CPA the handler cannot find, gives
			// null instead.
			String cpaId = message.getCpaId();
			if (cpaId != null && cpaId.length() > 0)
			{
				CpaDocument cpaDocument = getCpa(cpaId);
				if (cpaDocument != null)
					cpaInspector = new CpaInspector(cpaDocument, message, role);
			}
		}
		catch (Exception e)
		{
			throw new CpaException("getCpaInspector caught Exception", e);
		}
		return cpaInspector;
	}

	/**
	 * Return a CpaInspector object for the cpaId associated with
	 * the org.w3c.dom.Document supplied as an argument.
	 * @param document - the ebXML Document.
	 * @param role - the role used to look up the sending role in the document
	 * @return 
	 * @exception CpaException
	 */
	public static CpaInspector getCpaInspector(Document document, String role)
		throws CpaException
	{
		CpaInspector cpaInspector = null;

		// A null document or role returns null without any CPA lookup.
		if (document != null && role != null)
		{
			try
			{
				String cpaId = EbxmlUtil.getCPAId(document);
				if (cpaId != null && cpaId.length() > 0)
				{
					CpaDocument cpaDocument = getCpa(cpaId);
					if (cpaDocument != null)
					{
						//Get the informaion from the document we will need to create the inspector.
						String sendingRole = EbxmlUtil.getRole(document, role);
						String service = EbxmlUtil.getService(document);
						String action = EbxmlUtil.getAction(document);

						cpaInspector = new CpaInspector
							(cpaDocument, role, sendingRole, service, action);
					}
				}
			}
			catch (Exception e)
			{
				throw new CpaException("getCpaInspector caught Exception", e);
			}
		}

		return cpaInspector;
	}
	
	/**
	 * @param cpa
	 * @param message
	 * @param role
	 * @return 
	 * @exception CpaException
	 */
	public static CpaInspector getCpaInspector(InputStream cpa,
                                               IEbxmlMessage message, 
                                               String role)
                                               throws CpaException {

		CpaInspector cpaInspector = null;

		if (cpa != null && message != null && role != null)
		{
			try
			{
				//Construct a new CpaDocuemnt from the inputstream.
				CpaDocument cpaDocument = new CpaDocument(cpa);
				cpaInspector = new CpaInspector(cpaDocument, message, role);
			}
			catch (Exception e)
			{
				throw new CpaException("getCpaInspector caught Exception", e);
			}
		}

		return cpaInspector;
	}


	/**
	 * @param cpa
	 * @param document
	 * @param role
	 * @return 
	 * @exception CpaException
	 */
	public static CpaInspector getCpaInspector(InputStream cpa,
                                               Document document, 
                                               String role)
                                               throws CpaException {

		CpaInspector cpaInspector = null;

		if (cpa != null && document != null && role != null)
		{
			try
			{
				//Construct a new CpaDocuemnt from the inputstream.
				CpaDocument cpaDocument = new CpaDocument(cpa);
				cpaInspector = getCpaInspector(cpaDocument, document, role);
			}
			catch (Exception e)
			{
				throw new CpaException("getCpaInspector caught Exception", e);
			}
		}

		return cpaInspector;
	}

	/**
	 * @param cpaDocument
	 * @param message
	 * @param role
	 * @return 
	 * @exception CpaException
	 */
	public static CpaInspector getCpaInspector(CpaDocument cpaDocument,
									           IEbxmlMessage message,
                                               String role)
                                               throws CpaException {

		CpaInspector cpaInspector = null;

		// Null arguments give null, not an exception.
		if (cpaDocument != null && message != null && role != null)
		{
			try
			{
				cpaInspector = new CpaInspector(cpaDocument, message, role);
			}
			catch (Exception e)
			{
				throw new CpaException("getCpaInspector caught Exception", e);
			}
		}

		return cpaInspector;
	}

	/**
	 * Creates a CpaInspector with a CpaDocument and a org.w3c.dom.Document
	 * which represents an Ebxml message.
	 * @param cpaDocument
	 * @param document
	 * @param role
	 * @return 
	 * @exception CpaException
	 */
	public static CpaInspector getCpaInspector(CpaDocument cpaDocument,
                                               Document document, 
                                               String role)
                                               throws CpaException {

		CpaInspector cpaInspector = null;

		// Null arguments give null. The sending role, service and action are read from the
		// message, not passed in.
		if (cpaDocument != null && document != null && role != null)
		{
			try
			{
				//Get the informaion from the document we will need to create the inspector.
				String sendingRole = EbxmlUtil.getRole(document, role);
				String service = EbxmlUtil.getService(document);
				String action = EbxmlUtil.getAction(document);

				cpaInspector = new CpaInspector
					(cpaDocument, role, sendingRole, service, action);
			}
			catch (Exception e)
			{
				throw new CpaException("getCpaInspector caught Exception", e);
			}
		}

		return cpaInspector;
	}


	/**
	 * Gets the cpa that corresponds to the passed in cpaId. If the cpa cannot be
	 * found, null is returned.
     *
	 * @param cpaId the id of the cpa being requested.
	 * @param path the path to the cpa.
	 * @throws CpaException
	 * @return
	 */
	public static CpaDocument getCpa(String cpaId, String path)
		throws CpaException
	{
		CpaDocument cpaDocument = null;

		try
		{
			// Checked exceptions from getCpaHandler, and any failure inside the handler, are
			// wrapped as CpaException. A null handler yields null, the same as a CPA that cannot
			// be found.
			CpaHandler cpaHandler = getCpaHandler();
			if (cpaHandler != null)
				cpaDocument = cpaHandler.getDocument(cpaId, path);
		}
		catch (Exception e)
		{
			throw new CpaException("getCpa caught Exception", e);
		}
		return cpaDocument;
	}

	/**
	 * Gets the cpa that corresponds to the passed in cpaId. If the cpa cannot be
	 * found, null is returned.
     *
	 * @param cpaId id of the Ebxml Cpa
	 * @throws CpaException
	 * @return CpaDocument the requested Cpa 
	 */
	public static CpaDocument getCpa(String cpaId) throws CpaException
	{
		CpaDocument cpaDocument = null;

		try
		{
			// Checked exceptions from getCpaHandler, and any failure inside the handler, are
			// wrapped as CpaException. A null handler yields null, the same as a CPA that cannot
			// be found.
			CpaHandler cpaHandler = getCpaHandler();
			if (cpaHandler != null)
				cpaDocument = cpaHandler.getDocument(cpaId);
		}
		catch (Exception e)
		{
			throw new CpaException("getCpa caught Exception", e);
		}
		return cpaDocument;
	}

	/**
	 * Gets the ICpaHandler from the CpaHandlerFactory.
	 *
	 * @throws CpaHandlerException
	 * @throws CpaHandlerFactoryException
	 * @return
	 */
	public static CpaHandler getCpaHandler()
		throws CpaHandlerException, CpaHandlerFactoryException
	{
		// Factory and handler exceptions pass through unwrapped here. The getCpa methods are the
		// ones that wrap them.
		CpaHandlerFactory factory = CpaHandlerFactory.getInstance();

		//The get CpaHandler method will throw CpaHandlerException.
		return factory.createHandler();
	}
}
