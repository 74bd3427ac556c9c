/*
 * Gives read access to a fixed set of typed settings, each looked up by a string key in one
 * SettingsTable. The table is static and shared by every instance: the first constructor call
 * builds it from Toolbox's database connection, and every later instance reads through that same
 * table. Each getter passes its key constant to the table's getBoolean, getByte, getInt or
 * getLong, so the getter's return type decides how the stored value is read. There are no setters;
 * values come only from the table.
 */
package com.elronor.cybervan.document;

import com.elronor.cybervan.db.DbConstants;
import com.elronor.cybervan.db.SettingsTable;
import com.elronor.cybervan.helper.Toolbox;

public class DocumentSettings
	implements DbConstants
{
	/**
	 * Static, so one table serves all instances; it stays null until the first constructor runs,
	 * and the getters can rely on it being set because they are instance methods and so need a
	 * constructed object.
	 */
	private static SettingsTable settings = null;

	/**
	 * Each key string is the name the table is searched by; changing its text makes the matching
	 * getter read a different setting, so the text must match the names the table holds.
	 */
	private static final String	tradingStatusKey = "TradingStatus";
	private static final String	parentProfileTypeKey = "ParentProfileType";
	private static final String	splitOutboundX12Key = "SplitOutboundX12";
	private static final String	inboundBackupModeKey = "InboundBackupMode";
	private static final String	outboundBackupModeKey = "OutboundBackupMode";
	private static final String	exportRequiredKey = "ExportRequired";
	private static final String	dateExportedKey = "DateExported";
	private static final String	nonStandardGatewayKey = "NonStandardGateway";
	private static final String	inboundPollRateKey = "InboundPollRate";
	private static final String	inboundBundledPollRateKey = "InboundBundledPollRate";
	private static final String	inboundDocsPerCycleKey = "InboundDocsPerCycle";
	private static final String	inboundBundledDocsPerCycleKey = "InboundBundledDocsPerCycle";
	private static final String	inboundThreadsKey = "InboundThreads";
	private static final String	outboundPollRateKey = "OutboundPollRate";
	private static final String	outboundDocsPerCycleKey = "OutboundDocsPerCycle";
	private static final String	outboundThreadsKey = "OutboundThreads";
	private static final String	ftpControlPortKey = "FtpControlPort";
	private static final String	ftpDataPortKey = "FtpDataPort";
	private static final String	ftpPassiveKey = "FtpPassive";
	private static final String	ftpBinaryKey = "FtpBinary";
	private static final String	ftpUseSslKey = "FtpUseSsl";
	private static final String	connectionTimeoutKey = "ConnectionTimeout";
	private static final String	httpsAuthenticateKey = "HttpsAuthenticate";
	private static final String	integrationTypeKey = "IntegrationType";
	private static final String	mqIntegrationEnabledKey = "MqIntegrationEnabled";
	private static final String	mqPortKey = "MqPort";
	private static final String	routeSecondaryIdsKey = "RouteSecondaryIds";
	private static final String	outboundUniqueIndexKey = "OutboundUniqueIndex";
	private static final String	inboundUniqueIndexKey = "InboundUniqueIndex";
	private static final String	inboundBundledSmtpSynchKey = "InboundBundledSmtpSynch";
	private static final String	inboundBundledHttpSynchKey = "InboundBundledHttpSynch";
	private static final String	inboundBundledHttpsSynchKey = "InboundBundledHttpsSynch";

	/*----------------------------------------------------------
	 * Constructor.
	 */
	public DocumentSettings()
	{
		// The table is built only while still null, so the connection and table number given here
		// are used by the first construction alone; later constructions leave the shared table as
		// it is.
		if (settings == null)
			settings = new SettingsTable( Toolbox.getDbConnection(), 21760 );
	}


	/*------------------------------------------------------
	 * public methods to return an FT setting value.
	 */
	public boolean isTrading(){ return settings.getBoolean( tradingStatusKey ); }

	/**
	 * Unlike the other numeric settings this one is read through getByte, so callers only ever see
	 * a Java byte in the range -128 to 127.
	 */
	public byte getParentProfileType(){ return settings.getByte( parentProfileTypeKey ); }

	public boolean isSplitOutboundX12(){ return settings.getBoolean( splitOutboundX12Key ); }

	public boolean isNonStandardGateway(){ return settings.getBoolean( nonStandardGatewayKey ); }

	public int getInboundBackupMode(){ return settings.getInt( inboundBackupModeKey ); }

	public int getOutboundBackupMode(){ return settings.getInt( outboundBackupModeKey ); }

	public int getExportRequired(){ return settings.getInt( exportRequiredKey ); }

	/**
	 * The only setting read as a long, so a stored value beyond the int range can still come back
	 * whole.
	 */
	public long getDateExported(){ return settings.getLong( dateExportedKey ); }

	public int getInboundPollRate(){ return settings.getInt( inboundPollRateKey ); }

	public int getInboundBundledPollRate(){ return settings.getInt( inboundBundledPollRateKey ); }

	public int getInboundDocsPerCycle(){ return settings.getInt( inboundDocsPerCycleKey ); }

	public int getInboundBundledDocsPerCycle(){ return settings.getInt( inboundBundledDocsPerCycleKey ); }

	public int getInboundThreads(){ return settings.getInt( inboundThreadsKey ); }

	public int getOutboundPollRate(){ return settings.getInt( outboundPollRateKey ); }

	public int getOutboundDocsPerCycle(){ return settings.getInt( outboundDocsPerCycleKey ); }

	public int getOutboundThreads(){ return settings.getInt( outboundThreadsKey ); }

	/**
	 * The control port and the data port are read from two separate keys, so each can be
	 * configured on its own.
	 */
	public int getFtpControlPort(){ return settings.getInt( ftpControlPortKey ); }

	public int getFtpDataPort(){ return settings.getInt( ftpDataPortKey ); }

	public boolean isFtpPassive(){ return settings.getBoolean( ftpPassiveKey ); }

	public boolean isFtpBinary(){ return settings.getBoolean( ftpBinaryKey ); }

	public boolean isFtpUseSsl(){ return settings.getBoolean( ftpUseSslKey ); }

	public int getConnectionTimeout(){ return settings.getInt( connectionTimeoutKey ); }

	public boolean isHttpsAuthenticate(){ return settings.getBoolean( httpsAuthenticateKey ); }

	public int getIntegrationType(){ return settings.getInt( integrationTypeKey ); }

	public boolean isMqIntegrationEnabled(){ return settings.getBoolean( mqIntegrationEnabledKey ); }

	public int getMqPort(){ return settings.getInt( mqPortKey ); }

	public boolean isRouteSecondaryIds(){ return settings.getBoolean( routeSecondaryIdsKey ); }

	public int getOutboundUniqueIndex(){ return settings.getInt( outboundUniqueIndexKey ); }

	public int getInboundUniqueIndex(){ return settings.getInt( inboundUniqueIndexKey ); }

	/**
	 * Bundled inbound synch is kept as three separate flags, one each for SMTP, HTTP and HTTPS, so
	 * each transport can be switched on its own.
	 */
	public boolean isInboundBundledSmtpSynch(){ return settings.getBoolean( inboundBundledSmtpSynchKey ); }

	public boolean isInboundBundledHttpSynch(){ return settings.getBoolean( inboundBundledHttpSynchKey ); }

	public boolean isInboundBundledHttpsSynch(){ return settings.getBoolean( inboundBundledHttpsSynchKey ); }

}
