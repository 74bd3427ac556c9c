/*
 * Gives read access to trading properties held in one PropertyTable, shared statically and created
 * by the first instance with a connection from Toolbox. The instance getters each read a single
 * named key from that table, so an instance must exist before any value can be read. Community
 * names come from the Toolbox resource bundle and are cached in static fields after the first
 * lookup. The root community id, the all-partners id and the page size are fixed values.
 */
package com.elronor.cybervan.document;

import java.text.Collator;

/**
 * Encapsulate the retrieval of trading properties.
 *
 *
 */
public class TradingSettings implements com.elronor.cybervan.db.Persistable
{
	/**
	 * Shared by all instances; only the first constructor call creates it, and later instances
	 * reuse it.
	 */
	private static com.elronor.cybervan.db.PropertyTable settings = null;
	private final static String tradingStatusKey = "TradingStatus";
	private final static String resendIntervalKey = "ResendInterval";
	private final static String maximumResendsKey = "MaximumResends";
	private final static String transportErrorFalloffKey = "TransportErrorFalloff";
	private final static String ediDupeCheckKey = "EdiDupeCheck";
	private final static String synchronousMdnsKey = "SynchronousMdns";
	private final static String signKey = "Sign";
	private final static String encryptKey = "Encrypt";
	private final static String compressKey = "Compress";
	private final static String acknowledgeKey = "Acknowledge";
	private final static String signAcknowledgementsKey = "SignAcknowledgements";
	private final static String encryptionAlgorithmKey = "EncyptionAlgorithm";
	private final static String encryptionKeyLengthKey = "EncryptionKeyLength";
	private final static String signatureHashAlgorithmKey = "SignatureHashAlgorithm";
  private final static String nonStandardGatewayKey = "NonStandardGateway";
  private final static String preserveInboundFilenamesKey = "PreserveInboundFilenames";
  private final static String overwriteDuplicateFilenamesKey = "OverwriteDuplicateFilenames";
  private final static String scheduleKey = "Schedule";
  private final static String firewallEnabledKey = "FirewallEnabled";
  private final static String firewallFtpPortKey = "FirewallFtpPort";
  private final static String firewallHttpPortKey = "FirewallHttpPort";
  private final static String firewallHttpsPortKey = "FirewallHttpsPort";
  private final static String firewallRevOrderingKey = "FirewallRevOrdering";
  private final static String firewallAuthMethodKey = "FirewallAuthMethod";
  private final static String firewallSkeyMinIterationCountKey = "FirewallSkeyMinIterationCount";
  private final static String httpsAuthenticateKey = "HttpsAuthenticate";
  private final static String ftpControlPortKey = "FtpControlPort";
  private final static String ftpDataPortKey = "FtpDataPort";
  private final static String ftpUseSslKey = "FtpUseSsl";
  private final static String ftpPassiveKey= "FtpPassive";
  private final static String ftpBinaryKey = "FtpBinary";
  private final static String smtpUseSslKey = "SmtpUseSsl";
  private final static String smtpPortKey = "SmtpPort";
  private final static String smtpSslPortKey = "SmtpSslPort";
  private final static String mqPortKey = "MqPort";
  
	/**
	 * Both names stay cached for the life of the class once they have been read from the resource
	 * bundle.
	 */
	private static String defaultCommunityName;
	private static String rootCommunityName;

  /**
   * Instantiate the settings.
   */
	public TradingSettings()
	{
		// Only the first instance reaches the table creation, so the connection Toolbox returns at
		// that moment is the one the table keeps.
		if (null == settings)
		{
			settings = new com.elronor.cybervan.db.PropertyTable(com.elronor.cybervan.helper.Toolbox.getDbConnection(), 22016);
		}
	}



	public boolean isTradingEnabled()
	{
			// Like every getter below, this reads the shared table by key; a missing key behaves
			// however PropertyTable's typed accessors handle it.
			return settings.getBoolean(tradingStatusKey);
	}

	public int getResendInterval()
	{
		return settings.getInt(resendIntervalKey);
	}

	public int getMaximumResends()
	{
		return settings.getInt(maximumResendsKey);
	}

	public int getTransportErrorFalloff()
	{
		return settings.getInt(transportErrorFalloffKey);
	}

	public boolean isEdiDupeCheck()
	{
		return settings.getBoolean(ediDupeCheckKey);
	}

	public boolean isSynchronousMdns()
	{
		return settings.getBoolean(synchronousMdnsKey);
	}


	public boolean isSign()
	{
		return settings.getBoolean(signKey);
	}
	public boolean isEncrypt()
	{
		return settings.getBoolean(encryptKey);
	}
	public boolean isCompress()
	{
		return settings.getBoolean(compressKey);
	}
	public boolean isAcknowledge()
	{
		return settings.getBoolean(acknowledgeKey);
	}
	public boolean isSignAcknowledgements()
	{
		return settings.getBoolean(signAcknowledgementsKey);
	}


	/**
	 * Returns the raw string property with no conversion, unlike the typed getBoolean and getInt
	 * accessors.
	 */
	public String getEncryptionAlgorithm()
	{
		return settings.getProperty(encryptionAlgorithmKey);
	}

	public int getEncryptionKeyLength()
	{
		return settings.getInt(encryptionKeyLengthKey);
	}

	public String getSignatureHashAlgorithm()
	{
		return settings.getProperty(signatureHashAlgorithmKey);
	}

  public boolean isNonStandardGateway()
  {
    return settings.getBoolean(nonStandardGatewayKey);
  }
	public boolean isPreserveInboundFilenames()
	{
		return settings.getBoolean(preserveInboundFilenamesKey);
	}

	public boolean isOverwriteDuplicateFilenames()
	{
		return settings.getBoolean(overwriteDuplicateFilenamesKey);
	}

	public int getSchedule()
	{
		return settings.getInt(scheduleKey);
	}

	public boolean isFirewallEnabled()
	{
		return settings.getBoolean(firewallEnabledKey);
	}

	public int getFirewallFtpPort()
	{
		return settings.getInt(firewallFtpPortKey);
	}

	public int getFirewallHttpPort()
	{
		return settings.getInt(firewallHttpPortKey);
	}

	public int getFirewallHttpsPort()
	{
		return settings.getInt(firewallHttpsPortKey);
	}

	public int getFirewallRevOrdering()
	{
		return settings.getInt(firewallRevOrderingKey);
	}

	public int getFirewallAuthMethod()
	{
		return settings.getInt(firewallAuthMethodKey);
	}

	public int getFirewallSkeyMinIterationCount()
	{
		return settings.getInt(firewallSkeyMinIterationCountKey);
	}

	public boolean isHttpsAuthenticate()
	{
		return settings.getBoolean(httpsAuthenticateKey);
	}

	public int getFtpControlPort()
	{
		return settings.getInt(ftpControlPortKey);
	}

	public int getFtpDataPort()
	{
		return settings.getInt(ftpDataPortKey);
	}

	public boolean isFtpUseSsl()
	{
		return settings.getBoolean(ftpUseSslKey);
	}

	public boolean isFtpPassive()
	{
		return settings.getBoolean(ftpPassiveKey);
	}

	public boolean isFtpBinary()
	{
		return settings.getBoolean(ftpBinaryKey);
	}

	public boolean isSmtpUseSsl()
	{
		return settings.getBoolean(smtpUseSslKey);
	}

	public int getSmtpPort()
	{
		return settings.getInt(smtpPortKey);
	}

	public int getSmtpSslPort()
	{
		return settings.getInt(smtpSslPortKey);
	}

	public int getMqPort()
	{
		return settings.getInt(mqPortKey);
	}

	/**
	 * Static and usable without an instance, since it never touches the property table.
	 */
	public static String getRootCommunityName()
	{
		if (rootCommunityName == null)
		{
			rootCommunityName = com.elronor.cybervan.helper.Toolbox.getResourceBundle().getString("ROOT_COMMUNITY_NAME");
		}
		return rootCommunityName;
	}

	/**
	 * An instance method that still caches into a static field, so every instance shares the first
	 * value it reads.
	 */
	public String getDefaultCommunityName()
	{
		if (defaultCommunityName == null)
		{
			defaultCommunityName = com.elronor.cybervan.helper.Toolbox.getResourceBundle().getString("DEFAULT_COMMUNITY_NAME");
		}
		return defaultCommunityName;
	}

/**
 * A fixed value that is not read from the property table.
 */
public int getDefaultPageSize()
{
	return 50;
}
/** Answers whether the community's id is the root community's id.
 *
 * @param communityId
 * @return boolean
 */
public boolean isRootCommunity(String communityId)
{
	// Compares through the default locale's Collator instead of String.equals, against the fixed
	// id from getRootCommunityId.
	return Collator.getInstance().equals(communityId, getRootCommunityId());
}
/** Returns the well known community id for the Root Community.
 *
 * @return java.lang.String
 */
public String getRootCommunityId()
{
	// A constant, so changing it affects every isRootCommunity check.
	return "1000";
}
/** Returns the unique id used to select all Partners
 *
 * @return java.lang.String
 */
public String getAllPartnersId()
{
	// A fixed value that is not read from the property table.
	return "_ALL_";
}
}
