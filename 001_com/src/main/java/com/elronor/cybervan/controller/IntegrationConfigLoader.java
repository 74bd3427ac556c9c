package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.DocumentType;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.FTP.FTPIntegrationConfig;
import com.elronor.cybervan.controller.JMS.JmsIntegrationSettings;
import com.elronor.cybervan.controller.MQSeries.MQIntegrationConfig;
import com.elronor.cybervan.controller.GEIS.EnterpriseIntegrationCfg;
import com.elronor.cybervan.controller.PostProcessing.PostProcessingConfig;
import com.elronor.cybervan.controller.Sterling.SterlingIntegrationCfg;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.Toolbox;

import java.util.Vector;

/**
 * This class will load different types of integration configurations depending on which integration
 * system is currently active.
 */
public class IntegrationConfigLoader
	implements ControllerConstants2, DataListener {
	/**
	 * The only state kept; every lookup below is keyed by this profile's partner id.
	 */
	private Company profile;

	public IntegrationConfigLoader(DBConnect dbPool, Company profl) {
		profile = profl;
	}

	/**
	 * Loads the enterprise (GEIS) forwarding settings of this profile, or null when that
	 * integration ("1") is not enabled or the table holds no row.
	 */
	public EnterpriseIntegrationCfg getGeisConfig() {
		EnterpriseIntegrationCfg geisCfg = null;
		try {
			IntegrationEnablement ed = new IntegrationEnablement(this, "1");
			if (ed.isEnabled()) {
				DbTable table = new DbTable(DatabaseLoader.primaryDb, 14592);
				table.selectAll();
				// Only the first row is used.
				DbRecord row = table.firstRow();
				if (row != null) {
					geisCfg = new EnterpriseIntegrationCfg(profile.getPartnerId(), ed.getEnabledTypes());
					geisCfg.setHost(row.getValue(14593));
					geisCfg.setPort(row.getValue(14594));
					geisCfg.setUsername(row.getValue(14595));
					geisCfg.setPassword(Toolbox.decrypt(row.getValue(14596)));
					DocumentUtils.prepareDirectory(geisCfg.getDocsDirectory(), false);
				}
			}
		} catch (Exception e) {
			EventLogger.logEvent(
				profile,
				null,
				EventConstants.SOURCE_SERVER,
				"IntegrationSystemDatabase",
				"geisConfig",
				EventConstants.EVENT_UNABLE_TO_GET_GEIS_INTEGRATION,
				7033,
				null,
				null,
				e,
				true);
		}
		return geisCfg;
	}

	/**
	 * Loads the Sterling GENTRAN settings of this profile (its EDI and binary mailboxes), or null
	 * when that integration ("2") is not enabled or the table holds no row.
	 */
	public SterlingIntegrationCfg getSterlingConfig() {
		SterlingIntegrationCfg sterlingCfg = null;
		try {
			IntegrationEnablement ed = new IntegrationEnablement(this, "2");
			if (ed.isEnabled()) {
				DbTable table = new DbTable(DatabaseLoader.primaryDb, 14848);
				table.selectAll();
				// Only the first row is used.
				DbRecord row = table.firstRow();
				if (row != null) {
					sterlingCfg = new SterlingIntegrationCfg(profile.getPartnerId(), ed.getEnabledTypes());
					sterlingCfg.setRoutingTarget(row.getValue(14849));
					sterlingCfg.setOutboundTarget(row.getValue(14850));
					DocumentUtils.prepareDirectory(sterlingCfg.getInDirectory(), false);
					DocumentUtils.prepareDirectory(sterlingCfg.getOutDirectory(), false);
				}
			}
		} catch (Exception e) {
			EventLogger.logEvent(
				profile,
				null,
				EventConstants.SOURCE_SERVER,
				"IntegrationSystemDatabase",
				"sterlingConfig",
				EventConstants.EVENT_UNABLE_TO_GET_STERLING_INTEGRATION,
				7028,
				null,
				null,
				e,
				true);
		}
		return sterlingCfg;
	}

	/**
	 * This method is used to load all the FTP Configs associated with a specific profile. If an
	 * FTP Configuration is found, it is initiated and then stored in the vector. A vector containing
	 * all the FTPIntegrationConfig objects for this integration is returned to the caller.
	 */
	public Vector loadFtpConfigs() {
		FTPIntegrationConfig cfg;
		DocumentType type;
		String myType;
		Vector conf = null;
		DbRecord row;
		DbTable table = null;
		String entry = null;
		try {
			// "4" is ConfigTypeCodes.FTP_TYPE.
			IntegrationEnablement ed = new IntegrationEnablement(this, "4");
			if (ed.isEnabled()) {
				row = DbTable.loadRowByColumn(13824, 13824, profile.getPartnerId());
				if (row != null) {
					conf = new Vector();
					table = row.getTable();
				}

				while (row != null) {
					myType = row.getValue(13825);
					// A row is kept only if its type and direction are accepted and at least one
					// of the two checked columns holds more than one character, so a one-character
					// value counts as blank.
					if ((ed.accepts(myType, row.getValue(13826)) == true)
						&& ((row.getValue(13827).length() > 1)
							|| (row.getValue(13836).length() > 1))) {
						type = new DocumentType();
						type.setType(myType);
						cfg = new FTPIntegrationConfig(row.getValue(13824), type, row.getValue(13826));
						cfg.setSendHost(row.getValue(13827));
						cfg.setSendUser(row.getValue(13828));
						entry = row.getValue(13829);
						// Passwords are stored encrypted. An empty column leaves the password
						// unset instead of decrypting an empty string.
						if (entry.length() > 0) {
							cfg.setSendPassword(Toolbox.decrypt(entry));
						}
						cfg.setSendDirectory(row.getValue(13830));
						cfg.setSendPort(row.getInt(13831));
						cfg.setSendDataPort(row.getInt(13832));
						cfg.setSendPassive(row.isTrue(13833));
						cfg.setSendTransferMode(row.getInt(13834));
						cfg.setSendTimeout(row.getInt(13835));
						cfg.setReceiveHost(row.getValue(13836));
						cfg.setReceiveUser(row.getValue(13837));
						entry = row.getValue(13838);
						if (entry.length() > 0) {
							cfg.setReceivePassword(Toolbox.decrypt(entry));
						}
						cfg.setReceiveDirectory(row.getValue(13839));
						cfg.setReceivePort(row.getInt(13840));
						cfg.setReceiveDataPort(row.getInt(13841));
						cfg.setReceivePassive(row.isTrue(13842));
						cfg.setReceiveTransferMode(row.getInt(13843));
						cfg.setReceiveTimeout(row.getInt(13844));
						conf.addElement(cfg);

					}
					// Rows are walked through the table of the first row; the loop ends when
					// nextRow returns null.
					row = table.nextRow();
				}
			}
		} catch (Exception e) {
			// Any exception, including one from decrypt or getInt, stops the scan. Rows added
			// before it stay in the returned vector.
			EventLogger.logEvent(
				profile,
				null,
				EventConstants.SOURCE_SERVER,
				"IntegrationSystemDatabase",
				"ftpConfigs",
				EventConstants.EVENT_UNABLE_TO_GET_FTP_INTEGRATION,
				7036,
				null,
				null,
				e,
				true);
		}
		return conf;
	}

	/**
	 * This method is used to load all the MQConfigs associated with this profile. If MQ Configuration
	 * is found it is initiated and then stored in a vector. A vector containing all the MQConfig
	 * objects is returned to the calling method
	 * 
	 */
	public Vector loadMqConfigs() {
		MQIntegrationConfig cfg;
		DocumentType type;
		Vector configs = null;
		String entry = null;
		String myType = null;
		DbRecord row;
		DbTable table = null;
		try {
			IntegrationEnablement ed = new IntegrationEnablement(this, "3");
			if (ed.isEnabled()) {
				row = DbTable.loadRowByColumn(14080, 14080, profile.getPartnerId());
				if (row != null) {
					configs = new Vector();
					table = row.getTable();
				}

				while (row != null) {
					myType = row.getValue(14081);
					// Kept only if the queue manager or the reply queue column has more than one
					// character.
					if ((ed.accepts(myType, row.getValue(14082)) == true)
						&& ((row.getValue(14083).length() > 1)
							|| (row.getValue(14089).length() > 1))) {
						type = new DocumentType();
						type.setType(myType);
						cfg = new MQIntegrationConfig(row.getValue(14080), type, row.getValue(14082));
						cfg.setInboundHost(row.getValue(14083));
						cfg.setInboundPort(row.getInt(14095));
						cfg.setInboundQueueManager(row.getValue(14084));
						cfg.setInboundQueue(row.getValue(14085));
						cfg.setInboundChannel(row.getValue(14086));
						cfg.setInboundUser(row.getValue(14087));
						entry = row.getValue(14088);
						if (entry.length() > 0) {
							cfg.setInboundPassword(Toolbox.decrypt(entry));
						}
						cfg.setOutboundHost(row.getValue(14089));
						cfg.setOutboundPort(row.getInt(14096));
						cfg.setOutboundQueueManager(row.getValue(14090));
						cfg.setOutboundQueue(row.getValue(14091));
						// The timeout is passed as the raw column string, not parsed with getInt.
						cfg.setOutboundChannel(row.getValue(14092));
						cfg.setOutboundUser(row.getValue(14093));
						entry = row.getValue(14094);
						if (entry.length() > 0) {
							cfg.setOutboundPassword(Toolbox.decrypt(entry));
						}
						configs.addElement(cfg);

					}
					row = table.nextRow();
				}
			}
		} catch (Exception except) {
			EventLogger.logEvent(
				profile,
				null,
				EventConstants.SOURCE_SERVER,
				"IntegrationSystemDatabase",
				"mqConfigs",
				EventConstants.EVENT_UNABLE_TO_GET_MQ_INTEGRATION,
				7031,
				null,
				null,
				except,
				true);
		}
		return (configs);
	}

	/**
	 * This method is used to load all the JMSConfigs associated with this profile. If JMS
	 * Configuration is found it is initiated and then stored in a vector. A vector containing all the
	 * JmsIntegrationSettings objects is returned to the calling method
	 */
	public Vector loadJmsConfigs() {
		JmsIntegrationSettings cfg;
		DocumentType type;
		Vector configs = null;
		String entry = null;
		String myType = null;
		DbRecord row;
		DbTable table = null;
		try {
			IntegrationEnablement ed = new IntegrationEnablement(this, "6");
			if (ed.isEnabled()) {
				row = DbTable.loadRowByColumn(19200, 19200, profile.getPartnerId());
				if (row != null) {
					configs = new Vector();
					table = row.getTable();
				}

				while (row != null) {
					myType = row.getValue(19201);
					// Kept only if the connection factory or the message selector column has more
					// than one character.
					if ((ed.accepts(myType, row.getValue(19202)) == true)
						&& ((row.getValue(19203).length() > 1)
							|| (row.getValue(19211).length() > 1))) {
						type = new DocumentType();
						type.setType(myType);
						cfg = new JmsIntegrationSettings(row.getValue(19200), type, row.getValue(19202));
						cfg.setInboundJndiUrl(row.getValue(19203));
						cfg.setInboundJndiFactory(row.getValue(19204));
						cfg.setInboundJndiUsername(row.getValue(19205));
						entry = row.getValue(19206);
						if (entry.length() > 0) {
							cfg.setInboundJndiPassword(Toolbox.decrypt(entry));
						}
						cfg.setInboundConnectionFactory(row.getValue(19207));
						cfg.setInboundQueue(row.getValue(19208));
						cfg.setInboundUsername(row.getValue(19209));
						entry = row.getValue(19210);
						if (entry.length() > 0) {
							cfg.setInboundPassword(Toolbox.decrypt(entry));
						}
						cfg.setOutboundJndiUrl(row.getValue(19211));
						cfg.setOutboundJndiFactory(row.getValue(19212));
						cfg.setOutboundJndiUsername(row.getValue(19213));
						entry = row.getValue(19214);
						if (entry.length() > 0) {
							cfg.setOutboundJndiPassword(Toolbox.decrypt(entry));
						}
						cfg.setOutboundConnectionFactory(row.getValue(19215));
						cfg.setOutboundQueue(row.getValue(19216));
						cfg.setOutboundUsername(row.getValue(19217));
						entry = row.getValue(19218);
						if (entry.length() > 0) {
							cfg.setOutboundPassword(Toolbox.decrypt(entry));

						}
						configs.addElement(cfg);

					
					}
					row = table.nextRow();
				}
			}
		} catch (Exception except) {
			EventLogger.logEvent(
				profile,
				null,
				EventConstants.SOURCE_SERVER,
				"IntegrationSystemDatabase",
				"jmsConfigs",
				EventConstants.EVENT_UNABLE_TO_GET_JMS_INTEGRATION,
				7032,
				null,
				null,
				except,
				true);
		}
		return (configs);
	}

	/**
	 * This method is used to load all the PostProcessConfigs associated with this profile. If a post
	 * processing configuration is found, it is initiated and then stored in the vector. A vector
	 * containing all the PostProcessingConfig objects for is returned to the caller method.
	 */
	public Vector loadPostProcessingConfigs() {
		PostProcessingConfig cfg;
		DocumentType type;
		String myType;
		Vector enabledCfg = null;
		DbTable table = null;
		DbRecord row;
		try {
			IntegrationEnablement ed = new IntegrationEnablement(this, "5");
			if (ed.isEnabled()) {
				row = DbTable.loadRowByColumn(16384, 16384, profile.getPartnerId());
				if (row != null) {
					enabledCfg = new Vector();
					table = row.getTable();
				}

				while (row != null) {
					myType = row.getValue(16385);
					// Only the command column decides whether a row is kept.
					if ((ed.accepts(myType, row.getValue(16386)) == true)
						&& (row.getValue(16387).length() > 1)) {
						type = new DocumentType();
						type.setType(myType);
						cfg =
							new PostProcessingConfig(
								row.getValue(16384),
								type,
								row.getValue(16386));
						cfg.setCommand(row.getValue(16387));
						enabledCfg.addElement(cfg);

					}
					row = table.nextRow();
				}
			}
		} catch (Exception except) {
			EventLogger.logEvent(
				profile,
				null,
				EventConstants.SOURCE_SERVER,
				"IntegrationSystemDatabase",
				"postProcessingConfigs",
				EventConstants.EVENT_UNABLE_TO_GET_POST_PROCESSING,
				7029,
				null,
				null,
				except,
				true);
		}
		return (enabledCfg);
	}

	/**
	 * Returns the profile of the given loader.
	 */
	static Company getProfile(IntegrationConfigLoader loader) {
		return loader.profile;
	}
}
