/*
 * Reads typed configuration values from a database property table by fixed string keys. One table
 * is shared by every instance in a static field and is opened by the first constructor call. Each
 * getter then passes its own key constant to that table and returns the value as a boolean, byte,
 * int or long. Nothing is cached or written in this class.
 */
package com.elronor.cybervan.document;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.PropertyTable;
import com.elronor.cybervan.helper.Toolbox;

public class DocumentSettings implements Persistable
{

  /**
   * Static, so all instances share one table, opened once by the first constructor call and kept
   * for the life of the class.
   */
  private static PropertyTable settingsStore = null;

  /**
   * Each constant below is the exact property name looked up in the table; changing a string makes
   * its getter read a different property.
   */
  private final static String tradingStatusKey = "TradingStatus";
  private final static String parentProfileTypeKey = "ParentProfileType";
  private final static String splitOutboundX12Key = "SplitOutboundX12";

  private final static String inboundBackupModeKey = "InboundBackupMode";
  private final static String outboundBackupModeKey = "OutboundBackupMode";
  private final static String exportRequiredKey = "ExportRequired";
  private final static String dateExportedKey = "DateExported";
  private final static String nonStandardGatewayKey = "NonStandardGateway";

  /**
   * Inbound and outbound each have poll rate, documents per cycle and thread keys; inbound bundled
   * has only the first two.
   */
  private final static String inboundPollRateKey = "InboundPollRate";
  private final static String inboundBundledPollRateKey = "InboundBundledPollRate";
  private final static String inboundDocsPerCycleKey = "InboundDocsPerCycle";
  private final static String inboundBundledDocsPerCycleKey = "InboundBundledDocsPerCycle";
  private final static String inboundThreadsKey = "InboundThreads";

  private final static String outboundPollRateKey = "OutboundPollRate";
  private final static String outboundDocsPerCycleKey = "OutboundDocsPerCycle";
  private final static String outboundThreadsKey = "OutboundThreads";

  /**
   * FTP ports are read as ints and the passive, binary and SSL flags as booleans.
   */
  private final static String ftpControlPortKey = "FtpControlPort";
  private final static String ftpDataPortKey = "FtpDataPort";
  private final static String ftpPassiveKey = "FtpPassive";
  private final static String ftpBinaryKey = "FtpBinary";
  private final static String ftpUseSslKey = "FtpUseSsl";

  /**
   * Connection timeout is a single int setting, not split by direction like the poll settings.
   */
  private final static String connectionTimeoutKey = "ConnectionTimeout";

  private final static String httpsAuthenticateKey = "HttpsAuthenticate";

  private final static String integrationTypeKey = "IntegrationType";
  private final static String mqIntegrationEnabledKey = "MqIntegrationEnabled";
  private final static String mqPortKey = "MqPort";

  private final static String routeSecondaryIdsKey = "RouteSecondaryIds";

  private final static String outboundUniqueIndexKey = "OutboundUniqueIndex";
  private final static String inboundUniqueIndexKey = "InboundUniqueIndex";

  /**
   * Three flags, one each for SMTP, HTTP and HTTPS, under the inbound bundled prefix; each has its
   * own getter at the end.
   */
  private final static String inboundBundledSmtpSynchKey = "InboundBundledSmtpSynch";
  private final static String inboundBundledHttpSynchKey = "InboundBundledHttpSynch";
  private final static String inboundBundledHttpsSynchKey = "InboundBundledHttpsSynch";

  public DocumentSettings()
  {
    // Only the first constructed instance opens the table; later constructors reuse it, so a table
    // opened earlier is never reopened here.
    if ( settingsStore == null )
    {
      settingsStore = new PropertyTable( Toolbox.getDbConnection(), 21760 );
    }
  }

  /**
   * Every getter follows this pattern: one lookup by key on the shared table per call, with no
   * default or conversion done in this class.
   */
  public boolean isTradingStatus()
  {
    return settingsStore.getBoolean( tradingStatusKey );
  }

  /**
   * The only byte-typed setting; the others are read as boolean, int or long.
   */
  public byte getParentProfileType()
  {
    return settingsStore.getByte( parentProfileTypeKey );
  }

  public boolean isSplitOutboundX12()
  {
    return settingsStore.getBoolean( splitOutboundX12Key );
  }

  public boolean isNonStandardGateway()
  {
    return settingsStore.getBoolean( nonStandardGatewayKey );
  }

  public int getInboundBackupMode()
  {
    return settingsStore.getInt( inboundBackupModeKey );
  }

  public int getOutboundBackupMode()
  {
    return settingsStore.getInt( outboundBackupModeKey );
  }

  public int getExportRequired()
  {
    return settingsStore.getInt( exportRequiredKey );
  }

  /**
   * The only setting read as a long rather than an int.
   */
  public long getDateExported()
  {
    return settingsStore.getLong( dateExportedKey );
  }

  public int getInboundPollRate()
  {
    return settingsStore.getInt( inboundPollRateKey );
  }

  public int getInboundBundledPollRate()
  {
    return settingsStore.getInt( inboundBundledPollRateKey );
  }

  public int getInboundDocsPerCycle()
  {
    return settingsStore.getInt( inboundDocsPerCycleKey );
  }

  public int getInboundBundledDocsPerCycle()
  {
    return settingsStore.getInt( inboundBundledDocsPerCycleKey );
  }

  public int getInboundThreads()
  {
    return settingsStore.getInt( inboundThreadsKey );
  }

  public int getOutboundPollRate()
  {
    return settingsStore.getInt( outboundPollRateKey );
  }

  public int getOutboundDocsPerCycle()
  {
    return settingsStore.getInt( outboundDocsPerCycleKey );
  }

  public int getOutboundThreads()
  {
    return settingsStore.getInt( outboundThreadsKey );
  }

  public int getFtpControlPort()
  {
    return settingsStore.getInt( ftpControlPortKey );
  }

  public int getFtpDataPort()
  {
    return settingsStore.getInt( ftpDataPortKey );
  }

  public boolean isFtpPassive()
  {
    return settingsStore.getBoolean( ftpPassiveKey );
  }

  public boolean isFtpBinary()
  {
    return settingsStore.getBoolean( ftpBinaryKey );
  }

  public boolean isFtpUseSsl()
  {
    return settingsStore.getBoolean( ftpUseSslKey );
  }

  public int getConnectionTimeout()
  {
    return settingsStore.getInt( connectionTimeoutKey );
  }

  public boolean isHttpsAuthenticate()
  {
    return settingsStore.getBoolean( httpsAuthenticateKey );
  }

  public int getIntegrationType()
  {
    return settingsStore.getInt( integrationTypeKey );
  }

  public boolean isMqIntegrationEnabled()
  {
    return settingsStore.getBoolean( mqIntegrationEnabledKey );
  }

  public int getMqPort()
  {
    return settingsStore.getInt( mqPortKey );
  }

  public boolean isRouteSecondaryIds()
  {
    return settingsStore.getBoolean( routeSecondaryIdsKey );
  }

  public int getOutboundUniqueIndex()
  {
    return settingsStore.getInt( outboundUniqueIndexKey );
  }

  public int getInboundUniqueIndex()
  {
    return settingsStore.getInt( inboundUniqueIndexKey );
  }

  public boolean isInboundBundledSmtpSynch()
  {
    return settingsStore.getBoolean( inboundBundledSmtpSynchKey );
  }

  public boolean isInboundBundledHttpSynch()
  {
    return settingsStore.getBoolean( inboundBundledHttpSynchKey );
  }

  public boolean isInboundBundledHttpsSynch()
  {
    return settingsStore.getBoolean( inboundBundledHttpsSynchKey );
  }
}
