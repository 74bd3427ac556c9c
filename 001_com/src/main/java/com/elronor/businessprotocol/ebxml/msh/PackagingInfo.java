package com.elronor.businessprotocol.ebxml.msh;

import java.io.Serializable;
import java.util.Properties;

/**
 * The PackagingInfo class contains the data needed to create and 
 * deserialize a package.
 *
 * This class is a simple data bean:  it incurs no processing requirements.
 */

public class PackagingInfo implements Serializable
{

	/**
	 * Constant indicating this will be an ebXML package.
	 */
	public static final String EBXML_PACKAGING_INFO = "EbxmlPackagingInfo";
	public static final String EBXML = "ebXML";

	// Fields needed to create the ebXML Header structure.
	protected String _service = null;
	protected String _serviceType = null;
	protected String _action = null;
	protected String _messageId = null;
	protected String _refToMessageId = null;
	protected String _conversationId = null;
	protected String _sessionId = null;
    protected String _cpaId = null;
    protected String _protocol = EBXML;
    protected String _version = null;
    
    protected Properties _additionalData = null;
	protected boolean _enforceMustUnderstand = false;

	/**
	 * No arguement constructor.
	 */
	public PackagingInfo()
	{
	}


	/**
	 * Constructor with needed information.
	 *
	 * @param service  - name of this service according to the CPA
	 * @param action - service action
	 * @param refToMessageId - refers to another MessageId for this message
	 * @param conversationId - conversation id
	 */
	public PackagingInfo(String service, String action, String refToMessageId, String conversationId)
	{
		_service = service;
		_action = action;
		_refToMessageId = refToMessageId;
		_conversationId = conversationId;
	}

	
	/**
	 * This sets the additional data.
	 *
	 * @param additionalData	Properties that contain any additional data.
	 */
	public void setAdditionalData(Properties additionalData)
	{
		_additionalData = additionalData;
	}

	
	/**
	 * This returns the Properties that contain any additional data.
	 *
	 * @return	Properties that contain any additional data.
	 */
	public Properties getAdditionalData()
	{
		return _additionalData;
	}


	/**
	 * If set to true when additional data is specified, the must understand
	 * flag will be set on that additional data.
	 *
	 * @param enforce Determines whether the must understand flag is set.
	 */
	public void setEnforceMustUnderstandOnAdditionalData(boolean enforce)
	{
		_enforceMustUnderstand = enforce;

	}
	
	/**
	 * If set to true when additional data is specified, the must understand
	 * flag will be set on that additional data.
	 *
	 * @return boolean Determines whether the must understand flag is set.
	 */
	public boolean getEnforceMustUnderstandOnAdditionalData()
	{
		return _enforceMustUnderstand;

	}


	/**
	 * This specifies the name of the service supported by this call collaberation.
	 * @param service	Service as specified in the CPA.
	 */
	public void setService(String service)
	{
		_service = service;
	}

	
	/**
	 * This specifies the name of the service supported by this call collaberation.
	 * @return	_service property.
	 */
	public String getService()
	{
		return _service;
	}


	/**
	 * This specifies the type of service supported by this call collaberation.
	 * @param serviceType	Service type as specified in the CPA.
	 */
	public void setServiceType(String serviceType)
	{
		_serviceType = serviceType;
	}

	
	/**
	 * This specifies the type of service supported by this call collaberation.
	 * @return	_serviceType property.
	 */
	public String getServiceType()
	{
		return _serviceType;
	}


	/**
	 * This specifies the name of the action supported by this call collaberation.
	 * @param action	Action as specified in the CPA.
	 */
	public void setAction(String action)
	{
		_action = action;
	}

	
	/**
	 * This specifies the name of the action supported by this call collaberation.
	 * @return	_action property.
	 */
	public String getAction()
	{
		return _action;
	}


	/**
	 * This sets the version of the standard used to create this package.
	 *
	 * @param version	Version of ebXML standard.
	 */
	public void setVersion(String version)
	{
		_version = version;
	}

	
	/**
	 * This indicates the specific version of the top level message protocol used to create
	 * this ebXML package.
	 *
	 * @return	ebXML version - Ex. 1.0
	 */
	public String getVersion()
	{
		return _version;
	}


	/**
	 * This sets the top level message protocol used to create this package.
	 *
	 * @param  protocol Message protocol, e.g. ebXML.
	 */
	public void setProtocol(String protocol)
	{
		_protocol = protocol;
	}

	
	/**
	 * This indicates the top level message protocol used to create
	 * this ebXML package.
	 *
	 * @return ebXML protocol type
	 */
	public String getProtocol()
	{
		return _protocol;
	}

	public void setRefToMessageId(String relatesTo)
	{
		_refToMessageId = relatesTo;
	}
	
	public String getRefToMessageId()
	{
		return _refToMessageId;
	}

	public void setMessageId(String messageId)
	{
		_messageId = messageId;
	}
	
	public String getMessageId()
	{
		return _messageId;
	}

	public void setConversationId(String conversationId)
	{
		_conversationId = conversationId;
	}
	
	public String getConversationId()
	{
		return _conversationId;
	}

    public void setCPAId(String cpaId)
	{
		_cpaId = cpaId;
	}
	
	public String getCPAId()
	{
		return _cpaId;
	}

	
	/**
	 * This method sets the SessionId property.
	 * @param sessionId	Session id of the current message.
	 */
	public void setSessionId(String sessionId)
	{
		_sessionId	= sessionId;
	}

	
	/**
	 * This method returns the SessionId property.
	 * @return Session id of the current message.
	 */
	public String getSessionId()
	{
		return _sessionId;
	}
}
