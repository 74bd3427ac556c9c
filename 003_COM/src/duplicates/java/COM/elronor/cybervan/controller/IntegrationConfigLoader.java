/*
 * Reads one profile's integration settings from the system database and turns each qualifying row
 * into a configuration object for one transport: enterprise gateway, MQ, JMS, FTP or
 * post-processing. Each database-reading getter first builds a ConfigFilter for its integration
 * type string and reads nothing when the filter reports the type inactive. The row-based getters
 * then walk the rows selected by the profile id and keep only rows that the filter accepts for
 * their document type and that carry a usable endpoint. Failures are never thrown: they are logged
 * through EventLogger with an alert requested, and the getter returns whatever it had built so
 * far.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.DocumentType;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.FTP.FtpIntegrationCfg;
import com.elronor.cybervan.controller.GEIS.EnterpriseIntegrationCfg;
import com.elronor.cybervan.controller.JMS.ClientConfig;
import com.elronor.cybervan.controller.MQSeries.MQIntegrationConfig;
import com.elronor.cybervan.controller.PostProcessing.PostProcessingConfig;
import com.elronor.cybervan.controller.Sterling.SterlingIntegrationCfg;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DBRecord;
import com.elronor.cybervan.db.DbConstants;
import com.elronor.cybervan.db.DbTable;
import com.elronor.util.Encryption;

import java.util.Vector;

/**
 * The Class IntegrationConfigLoader.
 */
public class IntegrationConfigLoader implements ControllerConstants, DbConstants {

	/**
	 * Only getGeisConfig reads through this connection; the other getters go through the static
	 * DbTable.selectFirstRow.
	 */
	private DBConnect database;
    /**
     * The profile id selects the rows and labels each config; failures are logged against this
     * profile, and ConfigFilter reaches it through getProfile.
     */
    private Company profile;
	
    /**
     * Instantiates a new integration config loader.
     *
     * @param d the database connection
     * @param profile the profile
     */
    public IntegrationConfigLoader(DBConnect d, Company profile) {
		database = d;
		this.profile = profile;
	}

    /**
     * Gets the geis config.
     *
     * @return the geis config
     */
    public EnterpriseIntegrationCfg getGeisConfig() {
		// Stays null unless the filter is active and a row exists, so callers must handle null as
		// "no gateway configured".
		EnterpriseIntegrationCfg geisCfg = null;
		DBRecord r = null;
		try {
	    	// see if the enterprise integration type is active for this profile
	    	ConfigFilter filter = new ConfigFilter(this, "1");
		
			// When the type is inactive no table is read at all and the method returns null.
			if (filter.isActive()) {
			    // extract configuration items
			    DbTable t = new DbTable(database, 14592);
			    // The select reads the whole table, but only the first row is used; any other rows
			    // are ignored.
			    t.executeSelect();
			    r = t.firstRow();
			    if (r != null) {
					// we have sufficient data to constuct a geis forwarding mechanism
					geisCfg = new EnterpriseIntegrationCfg(profile.getId(), filter.getOrigin());
					geisCfg.setHost(r.getString(14593));
					geisCfg.setPort(r.getString(14594));
					geisCfg.setUsername(r.getString(14595));
					// The stored password is decrypted with the shared ControllerState key; unlike
					// the other getters, this one has no empty-value check before decrypting.
					geisCfg.setPassword(Encryption.decrypt(ControllerState.encryptionKey, r.getString(14596)));
					// If preparing the directory throws, geisCfg is already assigned, so the
					// method logs the failure yet still returns the config.
					DocumentUtils.prepareDirectory(geisCfg.getDocsDirectory(), false);
			    }
	    	}
		} catch (Exception e) {
	            // 7033 is passed as the event id from which EventLogger looks up severity and
	            // label; alert is true, so an alert can go out subject to its deduplication.
	            EventLogger.logEvent(profile, 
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
		
		// Null here means inactive, no row, or a failure before the config was built.
		return geisCfg;
    }

    /**
     * Gets the sterling config.
     *
     * @return the sterling config
     */
    public SterlingIntegrationCfg getSterlingConfig() {
    	return null;
    }
    
    /**
     * Extract from the system database the current configuration items about posting
     * messages into integration queues.  Returns a vector of backend integration 
     * configuration objects, one for each qualified MQ configuration item found in
     * database.
     *
     * @return the mq configs
     */
    public Vector getMqConfigs() {
	    // The current row; it moves through the selection until nextRow returns null.
	    DBRecord r1 = null;
	
		// storage
		Vector configs = null;
	    
		// Anything thrown in the loop, including a decrypt failure, ends the whole scan; configs
		// added before that point are kept and returned.
		try {
	    	// extract configuration items using integration type 3
	    	ConfigFilter filter = new ConfigFilter(this, "3");
		
			// Inactive means configs stays null, which callers can tell apart from an empty
			// vector.
			if (filter.isActive()) {
			    // Fetches the first matching row, with the profile id as the selection value; the
			    // row's own table is then used to step forward.
			    r1 = DbTable.selectFirstRow(14080,
			    	  	                    14080,
		    	  	                            profile.getId());
			    DbTable t1 = null;
			    // The vector is created only when at least one row exists, so a profile with rows
			    // that all fail the checks gets an empty vector rather than null.
			    if (r1 != null) {
			        configs = new Vector();
			        t1 = r1.getTable();
			    }
			    // Each iteration must reach the nextRow call; skipping it would loop forever on
			    // the same row.
			    while (r1 != null) {
	                        // The row's document type string feeds both the filter check and the
	                        // DocumentType of the built config. A row is kept only if the filter
	                        // accepts it and either its inbound or its outbound host holds more
	                        // than one character: inbound "" with outbound "a" is skipped, while
	                        // inbound "" with outbound "ab" is kept.
	                        String mt = r1.getString(14081);
	                        // determine if this particular integration configuration is active
                    	    if (filter.isActiveFor(mt, r1.getString(14082))
                    	    		&& (r1.getString(14083).length() > 1 || r1.getString(14089).length() > 1)) {
                    	    	    DocumentType type = new DocumentType();
                    	    	    type.setType(mt);
                    	    	    // The constructor takes the row's key value, the document type
                    	    	    // and the same second value that the filter was checked
                    	    	    // against.
                    	    	    MQIntegrationConfig cfg = new MQIntegrationConfig(r1.getString(14080), type, r1.getString(14082));
                    	    	    cfg.setInboundHost(r1.getString(14083));
	                    	    	    cfg.setInboundUseSsl(r1.getFlag(14095));
	                    	    	    cfg.setInboundQueueManager(r1.getString(14084));
	                    	    	    cfg.setInboundChannel(r1.getString(14085));
	                    	    	    cfg.setInboundQueue(r1.getString(14086));
	                    	    	    cfg.setInboundUser(r1.getString(14087));
	                    	    	    // An empty stored password is not decrypted, so the setter
	                    	    	    // is not called and the config keeps whatever default it
	                    	    	    // has.
	                    	    	    String aString = r1.getString(14088);
	                    	    	    if (aString.length() > 0) {
	                    	    		    cfg.setInboundPassword(Encryption.decrypt(ControllerState.encryptionKey, aString));
	                    	    	    }
	                    	    	    cfg.setOutboundHost(r1.getString(14089));
	                    	    	    cfg.setOutboundUseSsl(r1.getFlag(14096));
	                    	    	    cfg.setOutboundQueueManager(r1.getString(14090));
	                    	    	    cfg.setOutboundChannel(r1.getString(14091));
	                    	    	    cfg.setOutboundQueue(r1.getString(14092));
	                    	    	    cfg.setOutboundUser(r1.getString(14093));
	                    	    	    aString = r1.getString(14094);
	                    	    	    if (aString.length() > 0) {
	                    	    		    cfg.setOutboundPassword(Encryption.decrypt(ControllerState.encryptionKey, aString));
	                    	    	    }
	                    	    	    // Only rows that passed the checks are added, in row
	                    	    	    // order.
	                    	    	    configs.addElement(cfg);
                    	    }
                    	    r1 = t1.nextRow();
			    }
			} 
		} catch (Exception ex) {
	            // Same logging path as the gateway loader, with its own event id and an alert
	            // requested.
	            EventLogger.logEvent(profile, 
	     		    null,
	           	            EventConstants.SOURCE_SERVER,
	           	            "IntegrationSystemDatabase",
	           	            "mqConfigs",
	           	            EventConstants.EVENT_UNABLE_TO_GET_MQ_INTEGRATION,
	           	            7031,
	     		    null,
	           	            null,
	           	            ex,
	           	            true);					
		}	
		
		// Null if inactive, no rows or an early failure; otherwise one entry per qualifying row,
		// possibly none.
		return configs;
    }
    
    /**
     * Gets the jms configs.
     *
     * @return the jms configs
     */
    public Vector getJmsConfigs() {
        DBRecord r1 = null;

        // storage
        Vector configs = null;
        
        try {
    	    // extract configuration items using integration type 6
            ConfigFilter filter = new ConfigFilter(this, "6");
            // Same shape as the MQ loader: an inactive type yields null, with no rows read.
            if (filter.isActive()) {
                // Rows are selected by the profile id; this returns null when the profile has no
                // JMS rows.
                r1 = DbTable.selectFirstRow(19200, 19200, profile.getId());
                DbTable t1 = null;
                if (r1 != null) {
                    configs = new Vector();
                    t1 = r1.getTable();
                }
                // Each pass must end with nextRow, or the loop never terminates.
                while (r1 != null) {
                    // A row qualifies when the filter accepts its type and either provider URL has
                    // more than one character.
                    String mt = r1.getString(19201);

                    // determine if this particular integration configuration is active
                    if (filter.isActiveFor(mt, r1.getString(19202))
                            && (r1.getString(19203).length() > 1 || r1.getString(19211).length() > 1)) {
                        DocumentType type = new DocumentType();
                        type.setType(mt);
                        ClientConfig cfg = new ClientConfig(r1.getString(19200), type, r1
                                .getString(19202));
                        cfg.setInboundProviderUrl(r1.getString(19203));
                        cfg.setInboundContextFactory(r1.getString(19204));
                        cfg.setInboundJndiUser(r1.getString(19205));
                        // Each of the four JMS passwords is decrypted only when the stored value
                        // is non-empty; empty ones leave the setter uncalled.
                        String aString = r1.getString(19206);
                        if (aString.length() > 0) {
                            cfg.setInboundJndiPassword(Encryption.decrypt(ControllerState.encryptionKey, aString));
                        }
                        cfg.setInboundConnectionFactory(r1.getString(19207));
                        cfg.setInboundQueue(r1.getString(19208));
                        cfg.setInboundUser(r1.getString(19209));
                        aString = r1.getString(19210);
                        if (aString.length() > 0) {
                            cfg.setInboundPassword(Encryption.decrypt(ControllerState.encryptionKey, aString));
                        }
                        cfg.setOutboundProviderUrl(r1.getString(19211));
                        cfg.setOutboundContextFactory(r1.getString(19212));
                        cfg.setOutboundJndiUser(r1.getString(19213));
                        aString = r1.getString(19214);
                        if (aString.length() > 0) {
                            cfg.setOutboundJndiPassword(Encryption.decrypt(ControllerState.encryptionKey, aString));
                        }
                        cfg.setOutboundConnectionFactory(r1.getString(19215));
                        cfg.setOutboundQueue(r1.getString(19216));
                        cfg.setOutboundUser(r1.getString(19217));
                        aString = r1.getString(19218);
                        if (aString.length() > 0) {
                            cfg.setOutboundPassword(Encryption.decrypt(ControllerState.encryptionKey, aString));
                        }
                        // Added only after every field is set, so a mid-row exception leaves that
                        // row out of the result.
                        configs.addElement(cfg);
                    }
                    r1 = t1.nextRow();
                }
            }
        } catch (Exception ex) {
            // Failure is reported with alert true; the vector may already hold earlier rows.
            EventLogger.logEvent(profile, 
     		    null,
           	            EventConstants.SOURCE_SERVER,
           	            "IntegrationSystemDatabase",
           	            "jmsConfigs",
           	            EventConstants.EVENT_UNABLE_TO_GET_JMS_INTEGRATION,
           	            7032,
     		    null,
           	            null,
           	            ex,
           	            true);
        }
        
		// Null, an empty vector, or one entry per qualifying row.
		return configs;
    }
    

    /**
     * Extract from the system database the current configuration items about FTP
     * integration.  Returns a vector of backend integration 
     * configuration objects, one for each qualified FTP configuration item found in
     * database.
     *
     * @return the ftp configs
     */
    public Vector getFtpConfigs() {
	    DBRecord r1 = null;
	
		// storage
		Vector configs = null;
	    
		try {
	    	// extract configuration items using integration type 4
	    	ConfigFilter filter = new ConfigFilter(this, "4");
		
			// With the FTP type inactive, no query runs and the method returns null.
			if (filter.isActive()) {
			    // The first row for this profile's id; its table then supplies the following rows.
			    r1 = DbTable.selectFirstRow(13824,
		    	  	                        13824,
		    	  	                              profile.getId());
			    DbTable t1 = null;
			    if (r1 != null) {
				configs = new Vector();
				t1 = r1.getTable();
			    }
			    while (r1 != null) {
				// The row qualifies when the filter accepts this type and either the inbound or
				// the outbound host is longer than one character.
				String mt = r1.getString(13825);
				// determine if this particular integration configuration is active
		        	if (filter.isActiveFor(mt, r1.getString(13826))
		        			&& (r1.getString(13827).length() > 1 || r1.getString(13836).length() > 1)) {
			    	    	    DocumentType type = new DocumentType();
			    	    	    type.setType(mt);
			    	    	    // Built with the row's key value, the document type and the value
			    	    	    // that the filter checked.
			    	    	    FtpIntegrationCfg cfg = new FtpIntegrationCfg(r1.getString(13824), type, r1.getString(13826));
					    cfg.setInboundHost(r1.getString(13827));
					    cfg.setInboundUser(r1.getString(13828));
					    // The inbound password is decrypted only when stored; otherwise the config
					    // keeps its default.
					    String aString = r1.getString(13829);
					    if (aString.length() > 0) {
					    	cfg.setInboundPassword(Encryption.decrypt(ControllerState.encryptionKey, aString));
					    }
					    cfg.setInboundDirectory(r1.getString(13830));
					    cfg.setInboundPassive(r1.getFlag(13831));
					    cfg.setInboundUseSsl(r1.getFlag(13832));
					    // Ports are read as ints, unlike the string fields; the passive, SSL,
					    // binary and unique-name options are read as flags.
					    cfg.setInboundPort(r1.getInt(13833));
					    cfg.setInboundBinary(r1.getFlag(13834));
					    cfg.setInboundUniqueNames(r1.getFlag(13835));
					    cfg.setOutboundHost(r1.getString(13836));
					    cfg.setOutboundUser(r1.getString(13837));
					    aString = r1.getString(13838);
					    if (aString.length() > 0) {
					    	cfg.setOutboundPassword(Encryption.decrypt(ControllerState.encryptionKey, aString));
					    }
					    cfg.setOutboundDirectory(r1.getString(13839));
					    cfg.setOutboundPassive(r1.getFlag(13840));
					    cfg.setOutboundUseSsl(r1.getFlag(13841));
					    cfg.setOutboundPort(r1.getInt(13842));
					    cfg.setOutboundBinary(r1.getFlag(13843));
					    cfg.setOutboundUniqueNames(r1.getFlag(13844));
				    	    // Appended only after both directions are fully filled in.
				    	    configs.addElement(cfg);
				}
		    	    // Advancing here is what ends the loop, once nextRow returns null.
		    	    r1 = t1.nextRow();
			    }
			} 
		} catch (Exception ex) {
	            // Logged with its own event id and an alert requested; nothing is rethrown.
	            EventLogger.logEvent(profile, 
	     		    null,
	           	            EventConstants.SOURCE_SERVER,
	           	            "IntegrationSystemDatabase",
	           	            "ftpConfigs",
	           	            EventConstants.EVENT_UNABLE_TO_GET_FTP_INTEGRATION,
	           	            7036,
	     		    null,
	           	            null,
	           	            ex,
	           	            true);					
		}
		// Same three outcomes as the other loaders: null, empty, or the qualifying rows.
		return configs;
    }

    /**
     * Extract from the system database the current configuration items about
     * post processing.  Returns a vector of
     * post processor configuration objects, one for each qualified configuration item
     * found in database.
     *
     * @return the post processing configs
     */
    public Vector getPostProcessingConfigs() {
		DBRecord r1 = null;
	
		// storage
		Vector configs = null;
	    
		try {
			// extract configuration items using integration type 5
	    	ConfigFilter filter = new ConfigFilter(this, "5");
		
			// An inactive type returns null without reading any rows.
			if (filter.isActive()) {
			    r1 = DbTable.selectFirstRow(16384,
			    	  	                    16384,
			    	  	                    profile.getId());
			    DbTable t1 = null;
			    if (r1 != null) {
			    	configs = new Vector();
			    	t1 = r1.getTable();
			    }
			    while (r1 != null) {
				// A row is kept when the filter accepts its type and the command text has more
				// than one character; a blank or one-character command is skipped.
				String mt = r1.getString(16385);
				// determine if this particular integration configuration is active
		        	if (filter.isActiveFor(mt, r1.getString(16386)) && r1.getString(16387).length() > 1) {
	        	        	DocumentType type = new DocumentType();
	        	        	type.setType(mt);
	        	        	// Built from the row's key value, the document type and the
	        	        	// filter-checked value, as in the other loaders.
	        	        	PostProcessingConfig cfg = new PostProcessingConfig(r1.getString(16384), type, r1.getString(16386));
	        	        	// The command is stored as read; no decryption or other transformation
	        	        	// happens here.
	        	        	cfg.setCommand(r1.getString(16387));
	        	        	configs.addElement(cfg);
		        	}
	        	        r1 = t1.nextRow();
			    }
			} 
		} catch (Exception e) {
	            // Failure is logged against the profile with an alert requested.
	            EventLogger.logEvent(profile, 
	     		    null,
	           	            EventConstants.SOURCE_SERVER,
	           	            "IntegrationSystemDatabase",
	           	            "postProcessingConfigs",
	           	            EventConstants.EVENT_UNABLE_TO_GET_POST_PROCESSING,
	           	            7029,
	     		    null,
	           	            null,
	           	            e,
	           	            true);					
		}	
		
		// Null when inactive, no rows or an early failure; otherwise the qualifying configs.
		return configs;
    }

    // accessor for the loader's profile, used by ConfigFilter
    static Company getProfile(IntegrationConfigLoader loader) {
    	// A package-level static accessor, so ConfigFilter can read the profile without a public
    	// getter on the loader.
    	return loader.profile;
    }
}
