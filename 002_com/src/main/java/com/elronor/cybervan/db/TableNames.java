/*
 * Translates a numeric table id into the table name the database uses, choosing between two name
 * sets by a boolean. getTableNameFor reads that boolean from a DBConnect under a shared lock and
 * hands off to getTableName, a pair of switches with one case per id and "?" for anything else.
 * The ids are the values RecordObject compares against the 0xFF00 part of a define. EventLog opens
 * its query with 4352, which resolves to EVENT_LOG_SUMMARY or EVLOG.
 */
package com.elronor.cybervan.db;

import com.elronor.cybervan.helper.Toolbox;

/**
 * Maps table ids to database table names. Every id is a multiple of 256, from 256 to 24320, which
 * fits the 0xFF00 part of a RecordObject define (24320 is 0x5F00). Two name sets exist, and both
 * switches must list the same ids, or a table resolves under only one setting.
 */
public class TableNames implements Persistable {

	/**
	 * Holds the monitor of the object Toolbox.getSingleObject returns, so this lookup waits for,
	 * and blocks, any other code synchronized on that same object; getTableName itself takes no
	 * lock. A null dbConnect throws NullPointerException inside the lock.
	 */
	public	static  String		getTableNameFor( int table, DBConnect dbConnect ) {
		synchronized( Toolbox.getSingleObject() ) {
		 	// The flag comes from each connection, so two connections with different settings can
		 	// resolve the same id to different names, such as EVENT_LOG_SUMMARY on one and EVLOG
		 	// on the other for 4352.
		 	return	getTableName( table, dbConnect.isOldTableNames() );
		}
	}
		
	/**
	 * The result depends only on the two arguments. The id must match a case exactly, so a full
	 * define with its column byte still set, such as 4355, gives "?". A define masked with 0xFF00
	 * first, giving 4352, resolves.
	 */
	public	static  String		getTableName( int table, boolean oldTableNames ) {
		// Every path through either switch assigns this, default included, so the method never
		// returns null.
		String		tableNameE	= null;
		
		// True selects the long, underscore-separated names; false selects the short ones in the
		// second switch.
		if( oldTableNames ) {
			switch( table )	{
				// Each case assigns and then breaks. Dropping a break would fall through and
				// return the next table's name instead.
				case	256		: tableNameE			= "ALERT_CONFIG";
				                  break;
				// Some names are the same in both sets, such as ALERT, ARCHIVE, DEFAULTS, MESSAGES
				// and CERTS, so the flag makes no difference for those ids.
				case	512		: tableNameE			= "ALERT";
				                  break;
				case	768		: tableNameE			= "ARCHIVE_CONFIG";
				                  break;
				case	1024	: tableNameE			= "ARCHIVE_LOG";
				                  break;
				case	1280	: tableNameE			= "ARCHIVE";
				                  break;
				case	1536	: tableNameE			= "AUDIT_CHANGE";
				                  break;
				case	1792	: tableNameE			= "AUDIT_CONFIG";
				                  break;
				case	2048	: tableNameE			= "AUDIT_DATA";
				                  break;
				case	2304	: tableNameE			= "AUDIT_USER";
				                  break;
				case	2560	: tableNameE			= "CERTIFICATE";
				                  break;
				case	2816	: tableNameE			= "CLIENT_RECORD_LOCKS";
				                  break;
				case	3072	: tableNameE			= "COMMUNITY";
				                  break;
				case	3328	: tableNameE			= "DEFAULTS";
				                  break;
				case	3584	: tableNameE			= "DOWNTIME_HEADER";
				                  break;
				case	3840	: tableNameE			= "DOWNTIME_ITEM";
				                  break;
				case	4096	: tableNameE			= "EVENT_LOG_CONFIG";
				                  break;
				// This is the id EventLog opens its query with. Its column defines 4353 to 4356
				// share this 0x1100 high byte.
				case	4352	: tableNameE			= "EVENT_LOG_SUMMARY";
				                  break;
				case	4608	: tableNameE			= "GEIS_CONFIG";
				                  break;
				case	4864	: tableNameE			= "INBOUND_RECORD_CFG";
				                  break;
				case	5120	: tableNameE			= "INBOUND_RECORDS";
				                  break;
				case	5376	: tableNameE			= "MESSAGES";
				                  break;
				case	5632	: tableNameE			= "OUTBOUND_RECORD_CFG";
				                  break;
				case	5888	: tableNameE			= "OUTBOUND_RECORDS";
				                  break;
				case	6144	: tableNameE			= "PARM_TABLE";
				                  break;
				case	6400	: tableNameE			= "PARTNER_GENERAL";
				                  break;
				case	6656	: tableNameE			= "PARTNER_PREFERENCES";
				                  break;
				case	6912	: tableNameE			= "PARTNER_IDS";
				                  break;
				case	7168	: tableNameE			= "PERMISSION_COMPANIES";
				                  break;
				case	7424	: tableNameE			= "PERMISSION_PARTNERS";
				                  break;
				case	7680	: tableNameE			= "USER_USER_ADMIN";
				                  break;
				case	7936	: tableNameE			= "USER_CERTIFICATE";
				                  break;
				case	8192	: tableNameE			= "USER_GENERAL";
				                  break;
				
				case	8448	: tableNameE			= "USER_PARTNER";
				                  break;
				
				case	8704	: tableNameE			= "USER_SCH_METHOD";
				                  break;
				
				case	8960	: tableNameE			= "USER_SYSTEM";
				                  break;
				
				case	9216	: tableNameE			= "REJECTED_CONFIG";
				                  break;
				
				case	9472	: tableNameE			= "REJECTED_RECORD";
				                  break;
				case	9728	: tableNameE			= "SCHEDULE_DAILY";
				                  break;
				case	9984	: tableNameE			= "SCHEDULE_DATE";
				                  break;
				case	10240	: tableNameE			= "SCHEDULE_DOWNTIME";
				                  break;
				case	10496	: tableNameE			= "SCHEDULE_METHOD";
				                  break;
				case	10752	: tableNameE			= "SCHEDULE_WEEKLY";
				                  break;
				case	11008	: tableNameE			= "SYSTEM_FILES";
				                  break;
				case	11264	: tableNameE			= "SYSTEM_GENERAL";
				                  break;
				case	11520	: tableNameE			= "SYSTEM_SERVER";
				                  break;
				case	11776	: tableNameE			= "SERVER_IDS";
				                  break;
				case	12032	: tableNameE			= "TIME_ZONE";
				                  break;
				case	12288	: tableNameE			= "TRANSACTION_LOG_CONFIG";
				                  break;
				case	12544	: tableNameE			= "TRANSACTION_LOG_SUMMARY";
				                  break;
				case	12800	: tableNameE			= "TRANSPORT_TYPES";
				                  break;
				
				case	13056	: tableNameE			= "CERTS";
				                  break;
				// This name and CRLs keep mixed case, unlike every other name in this set; their
				// short forms are RTCERT and CRLS.
				case	13312	: tableNameE			= "RootCertificates";
				                  break;
				case	13568	: tableNameE			= "COMPANY_XML";	
				                  break;
				case	13824	: tableNameE			= "FTP_INTEGRATION_CFG";
				                  break;
				case	14080	: tableNameE			= "MQ_INTEGRATION_CFG";
				                  break;				
				case	14336	: tableNameE			= "ACTIVATOR";	
				                  break;
				case	14592	: tableNameE			= "GEIS_INTEGRATION_CFG";
				                  break;
				case	14848	: tableNameE			= "STERLING_INTEGRATION_CFG";
				                  break;
				case	15104	: tableNameE			= "SYSTEM_INTEGRATION_CFG";																
				                  break;
				case	15360	: tableNameE			= "CRL_PARMS";
				                  break;
				case	15616	: tableNameE			= "CRLs";
				                  break;
				case	15872	: tableNameE			= "LOG_CONFIG";
				                  break;
				case	16128	: tableNameE			= "PROPERTIES";
				                  break;
				case	16384	: tableNameE			= "PPROCESSING_INTEGRATION_CFG";																
				                  break;
				case	16640	: tableNameE			= "SPLITTER_LOG";
				                  break;

				// 16896 and 17152 are consecutive ids with paired names; their short forms are
				// CINTHRD and COUTTHRD.
				case	16896	: tableNameE			= "COMPANY_IN_THREADS";
				                  break;

				case	17152	: tableNameE			= "COMPANY_OUT_THREADS";
				                  break;

				// The four consecutive ids 17408 to 18176 carry the SYSTEM and PARTNER HTTP and
				// HTTPS names. Their short forms start with S for the SYSTEM ones and P for the
				// PARTNER ones.
				case	17408	: tableNameE			= "SYSTEM_HTTP_INDIRECT";
				                  break;
				case	17664	: tableNameE			= "SYSTEM_HTTPS_INDIRECT";
				                  break;
				case	17920	: tableNameE			= "PARTNER_HTTP_INDIRECT";
				                  break;
				case	18176	: tableNameE			= "PARTNER_HTTPS_INDIRECT";
				                  break;
				
				case	18432	: tableNameE			= "SCHEDULE_ARCHIVE";
				                  break;

				case	18688	: tableNameE			= "SYSTEM_JMS";
				                  break;	
				case	18944	: tableNameE			= "PARTNER_JMS";
				                  break;
				case	19200	: tableNameE			= "JMS_INTEGRATION_CFG";
				                  break;
				case	19456	: tableNameE			= "PARTNER_BINARY";
				                  break;

				// From here to 21504, eight names repeat earlier ones with an X_ prefix, such as
				// 19712 X_ALERT beside 512 ALERT and 20480 X_EVENT_LOG_SUMMARY beside 4352. The
				// short set mirrors this with an X prefix, as in XALERT and XEVLOG.
				case	19712	: tableNameE			= "X_ALERT";
				                  break;
				case	19968	: tableNameE			= "X_AUDIT_CHANGE";
				                  break;
				case	20224	: tableNameE			= "X_AUDIT_DATA";
				                  break;
				case	20480	: tableNameE			= "X_EVENT_LOG_SUMMARY";
				                  break;
				case	20736	: tableNameE			= "X_INBOUND_RECORDS";
				                  break;
				case	20992	: tableNameE			= "X_OUTBOUND_RECORDS";
				                  break;
				case	21248	: tableNameE			= "X_REJECTED_RECORD";
				                  break;
				case	21504	: tableNameE			= "X_TRANSACTION_LOG_SUMMARY";
				                  break;
				
				// Five more tables, 21760 to 22784, follow the X_ block before the ids from 23040
				// on.
				case	21760	: tableNameE 			= "COMPANY_DEFAULTS";
				                  break;
				case	22016	: tableNameE 			= "PARTNER_DEFAULTS";
				                  break;
				case	22272	: tableNameE 			= "INBOUND_INPROCESS";
				                  break;
				case	22528	: tableNameE 			= "PROFILE_ALIASES";
				                  break;
				case	22784	: tableNameE 			= "SUBSCRIPTIONS";
				                  break;
				// 24320 is the highest id in both sets. Ids run in steps of 256 from 256 with no
				// gaps, 95 tables in all. The last six hold the user data of the document records.
				case	23040	: tableNameE 			= "INBOUND_USER_DATA";
				                  break;
				case	23296	: tableNameE 			= "OUTBOUND_USER_DATA";
				                  break;
				case	23552	: tableNameE 			= "REJECTED_USER_DATA";
				                  break;
				// 23808 to 24320 repeat the names of 23040 to 23552 with the X_ prefix, in the
				// same order.
				case	23808	: tableNameE 			= "X_INBOUND_USER_DATA";
				                  break;
				case	24064	: tableNameE 			= "X_OUTBOUND_USER_DATA";
				                  break;
				case	24320	: tableNameE 			= "X_REJECTED_USER_DATA";
				                  break;
				// Any other id lands here, including 0, a negative value, an id above 24320, or
				// one not on a 256 boundary such as 4355.
				default			: tableNameE			= "?";
			}
		} else {
			// Short names cover the same 95 ids as the long set above.
			switch( table )	{
				// Every name in this set is upper case and at most eight characters long.
				case	256		: tableNameE			= "ALERXCFG";
				                  break;
				// Same text as the long set for this id.
				case	512		: tableNameE			= "ALERT";
				                  break;
				case	768		: tableNameE			= "ARCHIVFG";
				                  break;
				case	1024	: tableNameE			= "ARCHVLOG";
				                  break;
				case	1280	: tableNameE			= "ARCHIVE";
				                  break;
				case	1536	: tableNameE			= "AUDTC";
				                  break;
				case	1792	: tableNameE			= "AUDITCFG";
				                  break;
				case	2048	: tableNameE			= "AUDTD";
				                  break;
				case	2304	: tableNameE			= "AUDITU";
				                  break;
				case	2560	: tableNameE			= "CERTIFIC";
				                  break;
				case	2816	: tableNameE			= "CRECLOCK";
				                  break;
				case	3072	: tableNameE			= "COMMUNIT";
				                  break;
				case	3328	: tableNameE			= "DEFAULTS";
				                  break;
				case	3584	: tableNameE			= "DOWHDR";
				                  break;
				case	3840	: tableNameE			= "DOWITM";
				                  break;
				case	4096	: tableNameE			= "EVLGCF";
				                  break;
				// Short form for 4352: getTableName(4352, false) gives "EVLOG", where true gives
				// "EVENT_LOG_SUMMARY".
				case	4352	: tableNameE			= "EVLOG";
				                  break;
				case	4608	: tableNameE			= "GEISCFG";
				                  break;
				case	4864	: tableNameE			= "INRCC";
				                  break;
				// Short names do not always follow the long ones; 5120 INBOUND_RECORDS becomes
				// IBLOG and 5888 OUTBOUND_RECORDS becomes OBLOG, so the two sets line up only by
				// id.
				case	5120	: tableNameE			= "IBLOG";
				                  break;
				case	5376	: tableNameE			= "MESSAGES";
				                  break;
				case	5632	: tableNameE			= "OUTRCC";
				                  break;
				case	5888	: tableNameE			= "OBLOG";
				                  break;
				case	6144	: tableNameE			= "PARMTAB";
				                  break;
				case	6400	: tableNameE			= "PARTGEN";
				                  break;
				case	6656	: tableNameE			= "PARPREF";
				                  break;
				case	6912	: tableNameE			= "PARTIDS";
				                  break;
				case	7168	: tableNameE			= "PERCOMP";
				                  break;
				case	7424	: tableNameE			= "PERPART";
				                  break;
				case	7680	: tableNameE			= "URURAM";
				                  break;
				case	7936	: tableNameE			= "USRXERT";
				                  break;
				case	8192	: tableNameE			= "USRGEN";
				                  break;
				
				case	8448	: tableNameE			= "USRPART";
				                  break;
				
				case	8704	: tableNameE			= "USRSCHMT";
				                  break;
				
				case	8960	: tableNameE			= "USRSYS";
				                  break;
				
				case	9216	: tableNameE			= "REJCFG";
				                  break;
				
				case	9472	: tableNameE			= "RJLOG";
				                  break;
				case	9728	: tableNameE			= "SCHDALY";
				                  break;
				case	9984	: tableNameE			= "SCHDDT";
				                  break;
				case	10240	: tableNameE			= "SCHDXTM";
				                  break;
				case	10496	: tableNameE			= "SCHDMTD";
				                  break;
				case	10752	: tableNameE			= "SCHDWKL";
				                  break;
				case	11008	: tableNameE			= "SYSFIL";
				                  break;
				case	11264	: tableNameE			= "SYSGEN";
				                  break;
				case	11520	: tableNameE			= "SYSSER";
				                  break;
				case	11776	: tableNameE			= "SERVIDS";
				                  break;
				case	12032	: tableNameE			= "TIMZONE";
				                  break;
				case	12288	: tableNameE			= "TNLGCG";
				                  break;
				case	12544	: tableNameE			= "TRLOG";
				                  break;
				case	12800	: tableNameE			= "TRANTYP";
				                  break;
				
				case	13056	: tableNameE			= "CERTS";
				                  break;
				// Short form of RootCertificates, upper case here though the long name is not.
				case	13312	: tableNameE			= "RTCERT";
				                  break;
				case	13568	: tableNameE			= "COMPXML";	
				                  break;
				case	13824	: tableNameE			= "FTPINT";
				                  break;
				case	14080	: tableNameE			= "MQINT";
				                  break;				
				case	14336	: tableNameE			= "ACTIVATR";	
				                  break;
				case	14592	: tableNameE			= "GEINT";
				                  break;
				case	14848	: tableNameE			= "STRINT";
				                  break;
				case	15104	: tableNameE			= "SYSINT";																
				                  break;
				case	15360	: tableNameE			= "CRLPARMS";
				                  break;
				// Upper-case short form of the long set's CRLs; the two differ only in letter
				// case.
				case	15616	: tableNameE			= "CRLS";
				                  break;
				case	15872	: tableNameE			= "LOGCFG";
				                  break;
				case	16128	: tableNameE			= "PROPS";
				                  break;
				case	16384	: tableNameE			= "PPINT";																
				                  break;
				case	16640	: tableNameE			= "SPLIT";
				                  break;

				case	16896	: tableNameE			= "CINTHRD";
				                  break;

				case	17152	: tableNameE			= "COUTTHRD";
				                  break;

				case	17408	: tableNameE			= "SHTTPI";
				                  break;
				case	17664	: tableNameE			= "SHTTPSI";
				                  break;
				case	17920	: tableNameE			= "PHTTPI";
				                  break;
				case	18176	: tableNameE			= "PHTTPSI";
				                  break;
				case	18432	: tableNameE			= "SCHEDARC";
				                  break;

				case	18688	: tableNameE			= "SJMS";
				                  break;	
				case	18944	: tableNameE			= "PJMS";
				                  break;				
				case	19200	: tableNameE			= "JMSINT";
				                  break;
				case	19456	: tableNameE			= "PARTBIN";
				                  break;
				// X-prefixed short names pair with the X_ long names by id; for example, 21504
				// gives XTRLOG here and X_TRANSACTION_LOG_SUMMARY in the long set.
				case	19712	: tableNameE			= "XALERT";
				                  break;
				case	19968	: tableNameE			= "XAUDTC";
				                  break;
				case	20224	: tableNameE			= "XAUDTD";
				                  break;
				case	20480	: tableNameE			= "XEVLOG";
				                  break;
				case	20736	: tableNameE			= "XIBLOG";
				                  break;
				case	20992	: tableNameE			= "XOBLOG";
				                  break;
				case	21248	: tableNameE			= "XRJLOG";
				                  break;
				case	21504	: tableNameE			= "XTRLOG";
				                  break;
				case	21760	: tableNameE 			= "COMPDEF";
				                  break;
				case	22016	: tableNameE 			= "PARTDEF";
				                  break;
				case	22272	: tableNameE 			= "INPROC";
				                  break;
				case	22528	: tableNameE 			= "PROFALIS";
				                  break;
				case	22784	: tableNameE 			= "SUBSCRPT";
				                  break;
				case	23040	: tableNameE 			= "IBUDATA";
				                  break;
				case	23296	: tableNameE 			= "OBUDATA";
				                  break;
				case	23552	: tableNameE 			= "RJUDATA";
				                  break;
				case	23808	: tableNameE 			= "XIBUDATA";
				                  break;
				case	24064	: tableNameE 			= "XOBUDATA";
				                  break;
				case	24320	: tableNameE 			= "XRJUDATA";
				                  break;
				// Same fallback as the long set, so "?" only says the id is unknown, not which set
				// was consulted.
				default			: tableNameE			= "?";
			}
		}
		// Callers get "?" rather than an exception for an unknown id, so they must compare against
		// it before using the name.
		return tableNameE;
	}
	
}
