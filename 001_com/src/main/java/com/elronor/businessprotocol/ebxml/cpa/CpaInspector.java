package com.elronor.businessprotocol.ebxml.cpa;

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
import com.ibm.xml.dsig.KeyInfo;

import java.util.List;

import org.w3c.dom.Document;

/**
 * The CpaInspector collects CPA information that is pertinent to a specific
 * EBXML message.
 */
public class CpaInspector 
{
   /**
    * The public constructors either set _partyInfo, _deliveryChannel, _docExchange,
    * _collaborationRole and _serviceBinding, or throw. The last two are filled as a side effect of
    * getDeliveryChannel.
    */
   protected CpaDocument _cpaDocument;
   protected DeliveryChannel _deliveryChannel;
   protected DocExchange _docExchange;
   protected PartyInfo _partyInfo;
   protected CollaborationRole _collaborationRole;
   protected ServiceBinding _serviceBinding;

   /**
    * Protected constructor that does nothing but set the CPA Document.
    *
    * @param ebxmlCpa The CPA Document.
    */
   protected CpaInspector(CpaDocument ebxmlCpa)
   {
      // A subclass using only this constructor has every lookup field null. The getters that read
      // _docExchange or _deliveryChannel then throw NullPointerException until those fields are
      // set.
      _cpaDocument = null;
      _deliveryChannel = null;
      _docExchange = null;
      _partyInfo = null;
      _collaborationRole = null;
      _serviceBinding = null;


      if (ebxmlCpa == null)
      {
         throw new IllegalArgumentException("document is null");
      }
      _cpaDocument = ebxmlCpa;
   }


   /**
    * Constructor that does all the "real work".  It extracts the corresponding
    * <Delivery Channel>, <DocExchange>, <PartyInfo>, <CollaborationRole>, and
    * <ServiceBinding> based on the To PartyId contained in the specified 
    * CPA Document.  If the given PartyId matches the From PartyId of the
    * message, the From role is used instead.
    *
    * @param ebxmlCpa The CPA Document.
    * @param ebxmlMsg The EBXML Document.
    * @param ourPartyId Thep Party Id for which to look grab the appropriate
    *                   other information.  (If this is not supplied, it uses
    *                   the "To" PartyId from the message.)
    * @exception CpaInspectorException Thrown for CPA-related errors.
    * @exception CpaDocumentException Thrown for document-related errors 
    *                                 (e.g. non-existent elements).
    */
   public CpaInspector(CpaDocument ebxmlCpa, IEbxmlMessage ebxmlMsg, 
                       String ourPartyId)
      throws CpaInspectorException, CpaDocumentException
   {
      // Order matters: getDeliveryChannel reads _partyInfo, and findDocExchange reads
      // _deliveryChannel.
      this(ebxmlCpa);

      String role = null;
      // Without ourPartyId, the message's To party and role are used. A party equal to the To
      // party takes the To role, even if it is also the From party. A party matching neither
      // leaves role null, so the first role with a binding for the service is used.
      if (ourPartyId == null)
      {
         ourPartyId = ebxmlMsg.getToPartyId().getPartyId();
         role = ebxmlMsg.getToRole();
      }
      else if (ourPartyId.equals(ebxmlMsg.getToPartyId().getPartyId()))
      {
         role = ebxmlMsg.getToRole();
      }
      else if (ourPartyId.equals(ebxmlMsg.getFromPartyId().getPartyId()))
      {
         role = ebxmlMsg.getFromRole();
      }

      // CpaDocument signals an unknown party with null, which is turned into CpaInspectorException
      // here.
      _partyInfo = _cpaDocument.getPartyInfo(ourPartyId);
      if (_partyInfo == null)
      {
         throw new CpaInspectorException(
                                "Could not find PartyInfo element for PartyId: "
                                + ourPartyId);
      }

      // A null action in the message raises IllegalArgumentException from getDeliveryChannel, not
      // CpaInspectorException.
      _deliveryChannel = getDeliveryChannel(role, ebxmlMsg.getService(),
                                            ebxmlMsg.getAction());
      if (_deliveryChannel == null)
      {
         throw new CpaInspectorException(
                        "Could not find DeliveryChannel element for:\n"+
                        "PartyId: "+ourPartyId+"\nRole: "+role+
                        "\nService: "+ebxmlMsg.getService()+
                        "\nAction: "+ebxmlMsg.getAction());
      }

      _docExchange = this.findDocExchange();
      if (_docExchange == null)
      {
         throw new CpaInspectorException(
                         "Could not find DocExchange element for:\n"+
                         "PartyId: "+ourPartyId+"\nRole: "+role+
                         "\nService: "+ebxmlMsg.getService()+
                         "\nAction: "+ebxmlMsg.getAction());
      }
   }


   /**
    * Constructor that does all the "real work".  It extracts the corresponding
    * <Delivery Channel>, <DocExchange>, <PartyInfo>, <CollaborationRole>, and
    * <ServiceBinding> based on the specified From PartyId, Role, Service, and
    * Action.
    *
    * @param ebxmlCpa The CPA Document.
    * @param fromPartyId The PartyId who will be looked for in the CPA.
    * @param fromRole The PartyId's role
    * @param actionService The Service associated with the party, role, and 
    *                      action combination.
    * @param action The Action associated with the party, role, and service
    *               combination.
    * @exception CpaInspectorException Thrown for CPA-related errors.
    * @exception CpaDocumentException Thrown for document-related errors 
    *                                 (e.g. non-existent elements).
    */
   public CpaInspector(CpaDocument ebxmlCpa, String fromPartyId,
                       String fromRole, String actionService,
                       String action)
      throws CpaInspectorException, CpaDocumentException
   {
      this(ebxmlCpa);

      // fromRole may be null or empty, and the role is then chosen by service. A null action is
      // rejected later, by getDeliveryChannel.
      if (fromPartyId == null)
      {
         throw new IllegalArgumentException("partyId is null");
      }
      if (actionService == null)
      {
         throw new IllegalArgumentException("service is null");
      }

      // Same lookup order as the message constructor: party, then channel, then DocExchange.
      _partyInfo = _cpaDocument.getPartyInfo(fromPartyId);
      if (_partyInfo == null)
      {
         throw new CpaInspectorException(
                                 "Could not find PartyInfo element for PartyId: "+fromPartyId);
      }

      _deliveryChannel = this.getDeliveryChannel(fromRole, actionService, 
                                                 action);
      if (_deliveryChannel == null)
      {
         throw new CpaInspectorException(
                        "Could not find DeliveryChannel element for:\n"+
                        "PartyId: "+fromPartyId+"\nRole: "+fromRole+"\nService: "+
                        actionService+"\nAction: "+action);
      }

      _docExchange = this.findDocExchange();
      if (_docExchange == null)
      {
         throw new CpaInspectorException(
                         "Could not find DocExchange element for:\n"+
                         "PartyId: "+fromPartyId+"\nRole: "+fromRole+
                         "\nService: "+actionService+"\nAction: "+action);
      }
   }


   /**
    * Retrieves the number of retries for the <DocExchange> element extracted
    * from the CPA Document.  THROWS CpaDocumentException for 
    * document-related errors (e.g. non-existent elements).
    *
    * @return The DocExchange's Number of Retries value.
    */
   public int getNumberOfRetries() throws CpaDocumentException
   {
      // Reads _docExchange, which the public constructors guarantee is set.
      return( _docExchange.getReliableMessagingRetries() );
   }


   /**
    * Retrieves the resend interval for the <DocExchange> element extracted
    * from the CPA Document.  THROWS CpaDocumentException for 
    * document-related errors (e.g. non-existent elements).
    *
    * @return The DocExchange's Resend Interval value.
    */
   public int getResendInterval() throws CpaDocumentException
   {
      return( _docExchange.getReliableMessagingRetryInterval() );
   }


   /**
    * Retrieves a boolean denoting whether or not a synchronous reply is 
    * required.  THROWS CpaDocumentException for document-related errors (e.g. 
    * non-existent elements).
    *
    * @return Whether or not a synchronous reply is required.
    */
   public boolean getRequiresSyncReply() throws CpaDocumentException
   {
      // True for any non-empty mode other than "none" in any case. A null or empty mode means no
      // synchronous reply.
      boolean ret = false;

      String s = _deliveryChannel.getSyncReplyMode();
      if (s != null)
      {
         if (s.length()>0)
         {
            ret = ((s.equalsIgnoreCase("none"))?false:true);
         }
      }

      return( ret );
   }


   /**
    * Retrieves the synchronous reply mode as set in the <SyncReplyMode> 
    * element.  THROWS CpaDocumentException for document-related errors (e.g. 
    * non-existent elements).
    *
    * @return The value set in the <SyncReplyMode> element.
    */
   public String getSyncReplyMode() throws CpaDocumentException
   {
      return( _deliveryChannel.getSyncReplyMode() );
   }


   /**
    * Fetches the <DeliveryChannel> populated from the CPA Document and
    * the EBXML Document.
    *
    * @return The populated <DeliveryChannel> element.
    */
   public DeliveryChannel getDeliveryChannel()
   {
      return( _deliveryChannel );
   }


   /**
    * Fetches the <PartyInfo> element populated from the CPA Document and
    * the EBXML Document.
    *
    * @return The populated <PartyInfo> element.
    */
   public PartyInfo getPartyInfo()
   {
      return( _partyInfo );
   }


   /**
    * Retrieves the <CollaborationRole> element populated from the CPA Document
    * and the EBXML Document.
    *
    * @return The populated <CollaborationRole> element.
    */
   public CollaborationRole getCollaborationRole()
   {
      return( _collaborationRole );
   }


   /**
    * Retrieves the <ServiceBinding> element populated from the CPA Document
    * and the EBXML Document.
    * 
    * @return The populated <ServiceBinding> element.
    */
   public ServiceBinding getServiceBinding()
   {
      return( _serviceBinding );
   }
   

   /**
    * Retrieves the <NonrepudiationOfOrigin> flag from the CPA Document
    * and the EBXML Document.
    *
    * @return true if <NonrepudiationOfOrigin> is true, false otherwise.
    */
   public boolean getNonRepudiationOfOrigin() throws CpaValueNotPresentException
   {
      return( _deliveryChannel.getNonrepudiationOfOrigin() );
   }
   

   /**
    * Retrieves the <NonrepudiationOfReceipt> flag from the CPA Document
    * and the EBXML Document.
    *
    * @return true if <NonrepudiationOfReceipt> is true, false otherwise.
    */
   public boolean getNonRepudiationOfReceipt() throws CpaValueNotPresentException
   {
      return( _deliveryChannel.getNonrepudiationOfReceipt() );
   }


   /**
    * Given an EBXML Document, this method aquires the appropriate
    * <Delivery Channel> element.
    *
    * @param ebxmlDoc The EBXML Document.
    * @return The appropriate <DeliveryChannel> element.  Null if it cannot
    *         be found.
    * @exception CpaDocumentException Thrown for document-related errors 
    *                                 (e.g. non-existent elements).
    */
   protected DeliveryChannel getDeliveryChannel(IEbxmlMessage ebxmlDoc)
      throws CpaDocumentException
   {
      // This form always uses the To role, unlike the message constructor, and needs _partyInfo to
      // be set already.
      if (ebxmlDoc == null)
      {
         throw new IllegalArgumentException("ebxmlDoc is null");
      }

      return( this.getDeliveryChannel(ebxmlDoc.getToRole(),
                                      ebxmlDoc.getService(),
                                      ebxmlDoc.getAction()) );
   }


   /**
    * Given a role name, action service, and action, this method aquires
    * the appropriate pieces from the <PartyInfo> element and 
    * sets them into the appropriate member variables.  (The 
    * DeliveryChannel is returned as well, but the DeliveryChannel member
    * variable is NOT set.)
    *
    * @param roleName The role name.
    * @param actionService The action service.
    * @param action The action.
    * @return The appropriate <DeliveryChannel> element.  Null if it cannot
    *         be found.
    * @exception CpaDocumentException Thrown for document-related errors 
    *                                 (e.g. non-existent elements).
    */
   protected DeliveryChannel getDeliveryChannel(String roleName,
                                                String actionService,
                                                String action)
      throws CpaDocumentException
   {
      if (actionService == null)
      {
         throw new IllegalArgumentException("service is null");
      }
      if (action == null)
      {
         throw new IllegalArgumentException("action is null");
      }

      DeliveryChannel deliveryChannel = null;
      List collaborationRoles = _partyInfo.getCollaborationRoles();
      if (collaborationRoles != null)
      {
         String overrideChannelId = null;
         com.elronor.businessprotocol.ebxml.cpa.document.Override override = null;

         // An empty role name counts as none. Roles are then scanned in order, and the first one
         // with a ServiceBinding for the service wins. When no role has one, both fields keep
         // their earlier values.
         if ((roleName == null) || (roleName.length() <= 0))
         {
            int count = collaborationRoles.size();

            CollaborationRole tempRole = null;
            ServiceBinding availableBinding = null;

            for (int i=0; i<count; i++)
            {
               // Get the role, then iterate through all of the service 
               // bindings looking for the appropriate one.
               tempRole = (CollaborationRole)collaborationRoles.get(i);
               // A role with a null bindings list yields no match and is skipped.
               availableBinding = this.findServiceBinding(actionService, 
                                                          tempRole.getServiceBindings());
               if (availableBinding != null)
               {
                  _collaborationRole = tempRole;
                  _serviceBinding = availableBinding;
                  break;
               }
            }
         }
         else
         {
            // Finds the appropriately-named collaboration role.
            _collaborationRole = this.findCollaborationRole(roleName, 
                                                            collaborationRoles);
            if (_collaborationRole != null)
            {
               _serviceBinding = this.findServiceBinding(actionService, 
                                             _collaborationRole.getServiceBindings());
            }
         } 

         // Check for an override first.
         if (_serviceBinding != null)
         {
            // A per-action Override takes precedence over the binding's own ChannelId.
            override = _serviceBinding.getOverride(action);
            if (override != null)
            {
               // Overrides should only have one ChannelId element.
               overrideChannelId = override.getOverrideChannelId();
            }
            else
            {
               // Without an Override for this action, the binding's ChannelId is used. A null id
               // leaves the channel null.
               overrideChannelId = _serviceBinding.getChannelId();
            }
            
            if (overrideChannelId != null)
            {
               // Null when PartyInfo has no channel with that id. The constructors turn that into
               // CpaInspectorException.
               deliveryChannel = _partyInfo.findDeliveryChannel(overrideChannelId);
            }
         }
      }

      return( deliveryChannel );
   }


   /** 
    * Locates the collaboration role (of a list of roles) that matches
    * the given roleName.  null is returned if one cannot be found.
    * 
    * @param roleName The role name to look for.
    * @param collaborationRoles The list of roles in which to look.
    * @return The found CollaborationRole object if it is found, null
    *         otherwise.
    */
   protected CollaborationRole findCollaborationRole(String roleName,
                                                     List collaborationRoles)
   {
      // Matches roleName against either the role's name or its href, ignoring case, and the first
      // match wins. roleName must be non-null, which the caller's empty-name check ensures.
      CollaborationRole ret = null;
      if (collaborationRoles != null)
      {
         int count = collaborationRoles.size();

         CollaborationRole temp = null;
         String tempRoleName = null;
         String tempRoleHref = null;

         for (int i=0; i<count; i++)
         {
            // Get the role.
            temp = (CollaborationRole)collaborationRoles.get(i);

            tempRoleName = temp.getRoleName();
            tempRoleHref = temp.getRoleHref();

            if (roleName.equalsIgnoreCase(tempRoleName) ||
                roleName.equalsIgnoreCase(tempRoleHref))
            {
               ret = temp;
               break;
            }
         }
      }
      return( ret );

   }


   /**
    * Finds the appropriate <ServiceBinding> element from the list of
    * <ServiceBinding> elements associated with a particular 
    * <CollaborationRole> based on the specified service.
    * 
    * @param service The service to look for.
    * @param serviceBindings The list of ServiceBinding objects to look in.
    * @return The found ServiceBinding object if it's possible to find. 
    *         Null otherwise.
    */
   protected ServiceBinding findServiceBinding(String service, 
                                               List serviceBindings)

   {
      // Matches the service name ignoring case, and the first matching binding wins. service must
      // be non-null, which getDeliveryChannel checks.
      ServiceBinding ret = null;

      if (serviceBindings != null)
      {
         int count = serviceBindings.size();

         ServiceBinding temp = null;

         for (int i=0; i<count; i++)
         {
            // Get the service binding.
            temp = (ServiceBinding)serviceBindings.get(i);

            if (service.equalsIgnoreCase(temp.getService()))
            {
               ret = temp;
               break;
            }
         }
      }

      return( ret );
   }


    /**
     * Fetches the <DocExchange> element found for the <DeliveryChannel>.
     *
     * @return The <DocExchange> element.
     */
    public DocExchange getDocExchange()
    {
        return( _docExchange );
    }


   /**
    * Retrieves the <DocExchange> element which is held within the
    * <PartyInfo> element for the current <DeliveryChannel>.  
    *
    * @return The found <DocExchange> element if it can be found.  Otherwise,
    *         null is returned.
    * @exception CpaDocumentException Thrown for document-related errors 
    *                                 (e.g. non-existent elements).
    */
   protected DocExchange findDocExchange() throws CpaDocumentException
   {
      DocExchange docExchange = null;
      // A channel without a DocExchange id yields null, which the constructors report as a missing
      // DocExchange.
      String docExchangeId = _deliveryChannel.getDocExchangeId();
      if (docExchangeId != null)
      {
         docExchange = _partyInfo.getDocExchange(docExchangeId);
      }

      return( docExchange );
   }


   /**
    * Looks for "the" appropriate URL for sending the EBXML message:  the 
    * first URI hit when looping through the <Transport> element that is
    * specified in the <DeliveryChannel> that was specified earlier.
    *
    * @return The found URL, or null if one could not be found.
    */
	public String getEndpointUrl()
	{
		String ret = null;

		Transport transport = null;
      Endpoint endpoint = null;
      List endpoints = null;

      // Only the first Endpoint of the channel's Transport is used, whatever its type. A missing
      // Transport, no endpoints or a null first entry gives null.
      transport = _partyInfo.getTransport(_deliveryChannel.getTransportId());
      if (transport != null)
      {
         endpoints = transport.getEndpoints();
         if (endpoints.size() >= 1)
         {
            endpoint = (Endpoint)endpoints.get(0);
            if (endpoint != null)
            {
               ret = endpoint.getEndpointUri();
            }
         }
      }

		return( ret );
	}

	/**
	 * Retrieves the KeyInfo of the certificate with the given id from the
    * <PartyInfo> element.
    *
    * @return The KeyInfo, or null if no certificate id is given.
	 */   
	public KeyInfo getCertificate(String certificateId,
                                     Document xmlDocument)
                                     throws CpaDocumentException
	{
         KeyInfo digsigKeyInfo = null;

         // A null or empty id returns null without consulting PartyInfo.
         if ((certificateId != null) && (certificateId.length()>0))
         {
            try {
               digsigKeyInfo = _partyInfo.findCertificateKeyInfo(certificateId,
                                                      xmlDocument);
            } catch (Exception e) {
               throw new CpaDocumentException("getCertificate caught Exception", e);
            }
         }
         
		return( digsigKeyInfo );
	}

   /**
    * @return  The CPA ID
    */
   public String getCpaId()
   {
     return _cpaDocument.getCpaId();
   }
}
