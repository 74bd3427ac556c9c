package com.elronor.cybervan.db;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.helper.Toolbox;

import java.util.Date;

public class EventLog implements Persistable {

	/**
	 * Created on the first logEvent call and reused for every later call.
	 */
	private static DbQuery logRecords = null;

	// Log File TYPE_ definitions
	public static final int	TYPE_INFO						= 0x0001;
	public static final int	TYPE_ERROR						= 0x0002;

	// Log flag definitions
	public static final int	ALERT_CONFIG					= 256;
	/**
	 * Flag values equal TableNames ids and are multiples of 256. OR-ing one with an event type
	 * therefore leaves the type alone in the low byte.
	 */
	public static final int	ALERT					   		= 512;
	public static final int	ARCHIVE_CONFIG					= 768;
	public static final int	ARCHIVE_LOG						= 1024;
	public static final int	ARCHIVE						    = 1280;
	public static final int	AUDIT_CHANGE					= 1536;
	public static final int	AUDIT_CONFIG					= 1792;
	public static final int	AUDIT_DATA						= 2048;
	public static final int	AUDIT_USER						= 2304;
	public static final int	CERTIFICATE						= 2560;
	public static final int	CLIENT_RECORD_LOCKS				= 2816;
	public static final int	COMMUNITY						= 3072;
	public static final int	DEFAULTS						= 3328;

	private EventLog() { }

	/**
	 * Create a log entry
	 * @param eventType The type of event ie. TYPE_INFO & TYPE_ERROR
	 * @param flag The actual table that created the entry ie. ALERT_CONFIG
	 * @param text The description of the actual event 
	 */
	public	static	void	logEvent	(
	int					eventType,
	int					flag,
	String				text				)
	{
		if( logRecords == null ) {
			// 4352 is the id TableNames maps to the event log summary table.
			logRecords = new DbQuery( Toolbox.getDbConnection(), 4352	);
		}
		
		try {
			Row	record	= logRecords.newRow();
			
			long t = System.currentTimeMillis();
			// Defines 4352 to 4356 address columns 0-4 of that table. The time is stored both as
			// epoch milliseconds and formatted.
			record.setString( 4352,			String.valueOf( t ) 				);	
			record.setString( 4356,			CompanyRegistry.dateFormat.format( new Date(t) ) );
			record.setString( 4355,			text								);
			record.setString( 4354,			Integer.toString( getLogFlag( flag			 )));
			// For example, TYPE_ERROR | AUDIT_DATA is 0x0802, and getEventTypeText keeps only
			// 0x02.
			record.setString( 4353,			getEventTypeText( eventType | flag			  ) );
			// Commits only when the insert reports success.
			if( logRecords.insertRow( record ) ) {
				logRecords.commit();
			}
		} catch( Exception e ) {
			// logging failures are ignored
		}
	}
	
	/**
	 * Get the log flag for a given table: 1 for a known table, otherwise 0
	 * @param flag
	 * @return	
	 */
	public static int getLogFlag( int flag ){
		// Any value outside the thirteen flags above, including 0, gives 0.
		int logFlag = 0;
		switch(flag)
		{
			case ALERT_CONFIG:
				logFlag = 1;						
				break;
			case ALERT:
				logFlag = 1;
				break;				
			case ARCHIVE_CONFIG:
				logFlag = 1;
				break;
			case ARCHIVE_LOG:
				logFlag = 1;
				break;
			case ARCHIVE:
				logFlag = 1;
				break;
			case AUDIT_CHANGE:
				logFlag = 1;
				break;
			case AUDIT_CONFIG:
				logFlag = 1;
				break;
			case AUDIT_DATA:
				logFlag = 1;
				break;
			case AUDIT_USER:
				logFlag = 1;
				break;
			case CERTIFICATE:
				logFlag = 1;
				break;
			case CLIENT_RECORD_LOCKS:
				logFlag = 1;
				break;
			case COMMUNITY:
				logFlag = 1;
				break;
			case DEFAULTS:
				logFlag = 1;
				break;
		}
		return logFlag;
	}
	
	/**
	 * Get the Text constant for the event type ie "Info" or "Error"
	 * @param eventType
	 * @return
	 */
	public static String getEventTypeText( int eventType ) { 	
		// An unknown type yields the empty string.
		String eventTypeText	= "";
		 
		switch( eventType & 0xFF ) {
			case TYPE_INFO:
			     eventTypeText	= ORMLib.getText( "cyc_id_1_302" );
			     break;
				
			case TYPE_ERROR:
			     eventTypeText	= ORMLib.getText( "cyc_id_1_303" );
				 break;
		}
		return	eventTypeText;			
	}
	
}
