/*
 * Processes a batch of recovery requests, either resubmitting a saved inbound file or redelivering
 * an outbound document found in the database, and reports the outcome on each RecoveryRecord.
 * recoveryRequest dispatches by direction; the file path goes to ServiceThreadManager, while the
 * outbound path finds or rebuilds a row in table 5888 and passes it to redeliverRecord, which
 * builds a DefaultDocument and queues a forced ResendTask on the CompanyRegistry scheduler.
 * Position 1 on a request means success and 0 failure, with a localized note for most failures.
 * The batch method is synchronized, so concurrent batches on one handler run one at a time.
 */
package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.api.CompanyId;
import com.elronor.cybervan.api.DefaultDocument;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.recovery.RecoveryException;
import com.elronor.cybervan.recovery.RecoveryRecord;
import com.elronor.util.StringUtil;

import java.io.File;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

public class RecoveryRequestHandler implements DataListener
{
	/**
	 * Returns the same Vector it was given, with each element updated in place; one failing
	 * element does not stop the rest.
	 */
	public synchronized Vector recoveryRequest(Vector requests)
	{
		RecoveryRecord recoveryRequest = null;
		int elementCount = requests.size();
	
		for (int iIndex = 0; iIndex < elementCount; iIndex++)
		{
			try
			{
				recoveryRequest = (RecoveryRecord)requests.elementAt(iIndex);
				// Direction 0 selects file recovery; any other value goes to the outbound path.
				if(recoveryRequest.getDirection() == 0)
				{
					recoverFileRequest(recoveryRequest);
				}
				else
				{
					recoverOutboundRequest(recoveryRequest);
				}
				// Only a request that ended with position 1 has its stored outbound entry deleted,
				// using the request's location and subject.
				if(recoveryRequest.getPosition() == 1)
				{	
					DocumentEventLogger.deleteOutboundDocument(recoveryRequest.getLocation(), recoveryRequest.getSubject());
				}	
					
			}
			catch(Exception e)
			{
				System.out.println("RecoveryRequestHandler.recoveryRequest");
				Toolbox.printStackTraceIfDebugMode(e);
				// Exceptions from recoverFileRequest land here, so they reset the position but
				// leave no note, unlike the outbound path, which catches its own.
				recoveryRequest.setPosition(0);
			}
		}

		return requests;
	}
	
	private void recoverFileRequest(RecoveryRecord recoveryRequest) throws Exception
	{
		// The file is expected at location, CompanyRegistry.fileSeparator and subject joined; with
		// a '/' separator, location /data/in and subject order.edi give /data/in/order.edi.
		String fileLocation = recoveryRequest.getLocation() + CompanyRegistry.fileSeparator + recoveryRequest.getSubject();
		File recoveryFile = new File(fileLocation);
		if(!recoveryFile.exists())
		{
			markFileMissing(recoveryRequest, fileLocation);
			return;
		}
		// The destination is looked up as a company EDI ID; the file check comes first, so a
		// missing file is reported even when the company is also unknown.
		Company company = CompanyRegistry.findByEdiId(recoveryRequest.getDestination());
		if(company == null)
		{
			markProfileMissing(recoveryRequest);
			return;
		}
		
		boolean treatAsRetry = false;
		if(recoveryRequest.getIndex() == 3)
		{
			// mode 3 is submitted as a retry
			treatAsRetry = true;
		}
		new ServiceThreadManager().submitRecoveredFile(company, recoveryRequest, recoveryFile, treatAsRetry);
		// Success is recorded only after submission returns; an exception from submitRecoveredFile
		// skips this and leaves the reset to the caller's catch.
		recoveryRequest.setPosition(1);

	}
	
	/**
	 * Catches every Exception itself, setting position 0 and a note carrying the exception text,
	 * so the caller's catch is not reached for these.
	 */
	private void recoverOutboundRequest(RecoveryRecord recoveryRequest) throws Exception
	{		
		try
		{		
			DbRecord recoveryRecord = null;
			DbRecord outboundRecord = null;
			

			Company company = CompanyRegistry.findByEdiId(recoveryRequest.getDestination());
			if(company == null)
			{
				markProfileMissing(recoveryRequest);
				return;
			}
				
			// The request's start time and end time values are used as the control ID and global
			// ID for the search, and table 5888 is tried first.
			recoveryRecord = findRejectedRecord(recoveryRequest.getStartTime(), recoveryRequest.getEndTime());

			if(recoveryRecord == null)
			{
				outboundRecord = findOutboundRecord(recoveryRequest.getStartTime(), recoveryRequest.getEndTime());
				if(outboundRecord != null)
				{
					// With no match in table 5888, the matching outbound row is copied into a new
					// 5888 row and column 5895 is set to "0", which redeliverRecord later parses
					// as retryCount.
					recoveryRecord = copyRecord(outboundRecord);
					recoveryRecord.setValue(5895, "0");	

					// The file is moved or copied from the outbound row's directory and name into
					// the company's outbound directory, and column 5893 is pointed there so that
					// redeliverRecord, which joins 5893 and 5891, finds it.
					String sourceFile = outboundRecord.getValue(9476) + Toolbox.getServerFileSeparator() + outboundRecord.getValue(9475);
					String destinationFile = company.getOutboundDirectory() + Toolbox.getServerFileSeparator() + outboundRecord.getValue(9475);
						
					CopyableFile fh = new CopyableFile(sourceFile);
		    		recoveryRecord.setValue(5893, company.getOutboundDirectory());					
		    		
		    		String userDataGUI = outboundRecord.getValue(9504);
		    		// User data tied to the outbound row is read from table 23552, re-registered
		    		// through insertPendingUserData under the same GUID, and stored in column
		    		// 5922, which buildDocument later passes to loadUserProperties.
		    		if(!StringUtil.isNullEmptyOrBlank(userDataGUI))
		    		{
		    			Properties userData = loadOutboundUserProperties(outboundRecord.getValue(9504));
		    			DefaultDocument dummyDoc = new DefaultDocument();
		    			dummyDoc.setUserData(userData);
		    			DocumentEventLogger.insertPendingUserData(dummyDoc, userDataGUI);
		    			recoveryRecord.setValue(5922, userDataGUI);
		    		}
		    		
		    		recoveryRecord.isValid();
		    		
		    		fh.renameOrCopy(new File(destinationFile));

		    		
				}
			}
			else
			{
				// An existing row is stamped with the current time in column 5889 and as formatted
				// text in column 5904, and the update targets rows whose column 5903 equals the
				// request's end time.
				long currentTime = System.currentTimeMillis();
				recoveryRecord.setValue(5889, currentTime);
				recoveryRecord.setValue(5904, CompanyRegistry.dateFormat.format(new Date(currentTime)));
    	        DbRecord criteria = recoveryRecord.getTable().newRow();
    	        criteria.setValue(5903, recoveryRequest.getEndTime());
    	        recoveryRecord.getTable().updateRows(criteria,recoveryRecord);
			}
		
			// This is null only when neither table had a match; the RecoveryException is caught
			// below and becomes a failure note.
			if(recoveryRecord == null)
			{
				throw new RecoveryException("Could not locate Rejected/Outbound record: ID=" + recoveryRequest.getStartTime() + ", Duplicate check ID=" + recoveryRequest.getEndTime());
			}

			// Redelivery is always requested with developerOverride true here, so the retry limit
			// in redeliverRecord does not apply on this path.
			redeliverRecord(company, recoveryRecord, true);
			recoveryRequest.setPosition(1);
		}
		catch(Exception e)
		{
			System.out.println("RecoveryRequestHandler.processOutboundRecoveryRequest");
			Toolbox.printStackTraceIfDebugMode(e);
			recoveryRequest.setPosition(0);
			recoveryRequest.setNote(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_133"), ORMUtil.getLocale(), e.toString()));			
		}
	}
	
	/**
	 * Marks the request as failed with a localized message naming the destination that had no
	 * company profile.
	 */
	private void markProfileMissing(RecoveryRecord recoveryRequest)
	{
		recoveryRequest.setPosition(0);
		String message = ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_132"), ORMUtil.getLocale(), recoveryRequest.getDestination());
		recoveryRequest.setNote(message);
	}
	
	/**
	 * Marks the request as failed with a localized message naming the missing file path.
	 */
	private void markFileMissing(RecoveryRecord recoveryRequest, String fileLocation)
	{
		recoveryRequest.setPosition(0);
		String message = ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_128"), ORMUtil.getLocale(), fileLocation);
		recoveryRequest.setNote(message);
	}	
	
	/**
	 * Turns a table 5888 row into a resend. When no partner matches the row's EDI ID and true ID,
	 * verifyRecordFile handles the file instead. Otherwise, when developerOverride is set or
	 * retryCount does not exceed the poll interval, a document is built and queued; the four
	 * PROFILE and CERTIFICATE types get no file path, and any other type must have its file
	 * present or an exception is thrown.
	 */
	private void redeliverRecord(Company company, DbRecord recoveryRecord, boolean developerOverride) throws Exception
	{
		CompanyId partnerId = new CompanyId();
		String type = recoveryRecord.getValue(5890);
		partnerId.setEDIId(recoveryRecord.getValue(5888));
		partnerId.setTrueId(recoveryRecord.getValue(5910));
		Partner partner = CompanyRegistry.findPartnerForId(partnerId);
		String partName = recoveryRecord.getValue(5892);
		
		if(partner == null)
		{			
			verifyRecordFile(company, recoveryRecord, developerOverride, partName, partnerId);
			return;
		}
		// Integer.parseInt throws NumberFormatException if column 5895 is empty or not a number,
		// which fails the whole redelivery.
		int retryCount = Integer.parseInt(recoveryRecord.getValue(5895));
		// A stored poll interval of zero or less falls back to the partner's own setting.
		int pollInterval = recoveryRecord.getInt(5918);
		if(pollInterval <= 0)
		{
			pollInterval = partner.getPollInterval();
		}
			
		if(developerOverride || (retryCount <= pollInterval))
		{
			IntegrationDocument integrationDocument = null;
			if(type.equals("PROFILE"))
			{
				integrationDocument = buildDocument(company, partner, recoveryRecord, partName, null);
				submitDocument(company, integrationDocument);
			}
			else if(type.equals("CERTIFICATE"))
			{
				integrationDocument = buildDocument(company, partner, recoveryRecord, partName, null);
				submitDocument(company, integrationDocument);
			}
			else if(type.equals("CERTIFICATE (sign)"))
			{
				integrationDocument = buildDocument(company, partner, recoveryRecord, partName, null);
				submitDocument(company, integrationDocument);
			}
			else if(type.equals("CERTIFICATE (encrypt)"))
			{
				integrationDocument = buildDocument(company, partner, recoveryRecord, partName, null);
				submitDocument(company, integrationDocument);
			}
			else
			{
				String fileLocation = recoveryRecord.getValue(5893);
				String fileName = recoveryRecord.getValue(5891);
				String path = new String(fileLocation + CompanyRegistry.fileSeparator + fileName);
				if(!(new File(path).exists()))
				{
					throw new Exception(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_458"),ORMUtil.getLocale(), path));	
				}
				integrationDocument = buildDocument(company, partner, recoveryRecord, partName, path);
				submitDocument(company, integrationDocument);
			}
		}
	}
   
	/**
	 * Builds a new row for table 5888 in DatabaseLoader.secondaryDb and copies each mapped
	 * outbound column across; columns not listed here are left unset.
	 */
	private DbRecord copyRecord(DbRecord outboundRecord) 
	{
		// copy each outbound column into the matching rejected column
		DbRecord recoveryRecord = new DbTable(DatabaseLoader.secondaryDb, 5888).newRow();
		recoveryRecord.setValue(5889, outboundRecord.getValue(9474));
	    recoveryRecord.setValue(5898, outboundRecord.getValue(9472));
	    recoveryRecord.setValue(5888, outboundRecord.getValue(9473));
	    recoveryRecord.setValue(5891, outboundRecord.getValue(9475));
		recoveryRecord.setValue(5893, outboundRecord.getValue(9476));        
		recoveryRecord.setValue(5894, outboundRecord.getValue(9478));
	    recoveryRecord.setValue(5904, outboundRecord.getValue(9482));
	    recoveryRecord.setValue(5903, outboundRecord.getValue(9484));          
		recoveryRecord.setValue(5919, outboundRecord.getValue(9501));        
		recoveryRecord.setValue(5920, outboundRecord.getValue(9502));
	    recoveryRecord.setValue(5921, outboundRecord.getValue(9503));
		recoveryRecord.setValue(5906, outboundRecord.getValue(9485));        
		recoveryRecord.setValue(5907, outboundRecord.getValue(9486));
		recoveryRecord.setValue(5908, outboundRecord.getValue(9487));
		recoveryRecord.setValue(5892, outboundRecord.getValue(9488));        
		recoveryRecord.setValue(5911, outboundRecord.getValue(9489));
	    recoveryRecord.setValue(5910, outboundRecord.getValue(9490));        
		recoveryRecord.setValue(5912, outboundRecord.getValue(9491));
	    recoveryRecord.setValue(5890, outboundRecord.getValue(9481));
		recoveryRecord.setValue(5913, outboundRecord.getValue(9493));        
		recoveryRecord.setValue(5900, outboundRecord.getValue(9494));
	    recoveryRecord.setValue(5901, outboundRecord.getValue(9495));
	    return recoveryRecord;
	}
	
    /**
     * Maps a table 5888 row onto a DefaultDocument sent from the company to the partner; a
     * non-empty true ID in column 5910 replaces the receiver's true ID.
     */
    private IntegrationDocument buildDocument(Company company, Partner partner, DbRecord rejectRecord, String orignalName, String filePath)
    {
    	String trueId = partner.getId();
    	DefaultDocument retVal = new DefaultDocument();
        retVal.setUniqueId(rejectRecord.getValue(5903));
        retVal.setCorrelationId(rejectRecord.getValue(5919));
        retVal.setRefToMessageId(rejectRecord.getValue(5920));            
        retVal.setControlId(rejectRecord.getValue(5894));
        retVal.setType(rejectRecord.getValue(5890));
        retVal.setSenderId(company.getId());
        retVal.setReceiverId(trueId);
        retVal.setPath(filePath);
        retVal.setOriginalName(orignalName);
        retVal.setOriginalSize(rejectRecord.getInt(5900));
        retVal.setName(rejectRecord.getValue(5891));
        retVal.setTransport(partner.getTransportType());
        String TPRTrueID = rejectRecord.getValue(5910);
        if( TPRTrueID != null && TPRTrueID.length() > 0 )
        		retVal.getReceiverId().setTrueId(TPRTrueID);
        retVal.setSecurityLevel(partner.getSecurityLevel().getLevel());
        // User data is null when column 5922 is blank.
        retVal.setUserData(loadUserProperties(rejectRecord.getValue(5922)));
 
        return retVal;    	
    }
    
    /**
     * Collects every row of table 23296 whose GUID column equals userDataGUI into a Properties
     * object. For example, two rows with keys a and b give two entries, and a repeated key keeps
     * the later row's value. A null or blank GUID returns null without a query, and a null key or
     * value would make setProperty throw.
     */
    private Properties loadUserProperties(String userDataGUI)
    {
    	Properties userData = null;
    	if(!StringUtil.isNullEmptyOrBlank(userDataGUI))
    	{
    		userData = new Properties();
	    	DbTable dataTable = new DbTable(Toolbox.getDbConnectionLogging(), 23296);
	    	WhereClauseBuilder filter = new WhereClauseBuilder();
	    	filter.whereEquals(23296,userDataGUI);
	    	dataTable.setFilter(filter);
	    	dataTable.selectAll();
	    	DbRecord userDataRecord = dataTable.firstRow();
	    	// column 23297 holds the key, 23298 the value
	    	while(userDataRecord != null)
	    	{
	    		userData.setProperty(userDataRecord.getValue(23297), userDataRecord.getValue(23298));
	    		userDataRecord = dataTable.nextRow();
	    	}		    
    	}
    	return userData;
    }

    /**
     * Works like loadUserProperties, but reads table 23552 and its own key and value columns.
     */
    private Properties loadOutboundUserProperties(String userDataGUI)
    {
    	Properties userData = null;
    	if(!StringUtil.isNullEmptyOrBlank(userDataGUI))
    	{
    		userData = new Properties();
	    	DbTable dataTable = new DbTable(Toolbox.getDbConnectionLogging(), 23552);
	    	WhereClauseBuilder filter = new WhereClauseBuilder();
	    	filter.whereEquals(23552,userDataGUI);
	    	dataTable.setFilter(filter);
	    	dataTable.selectAll();
	    	DbRecord userDataRecord = dataTable.firstRow();
	    	// column 23553 holds the key, 23554 the value
	    	while(userDataRecord != null)
	    	{
	    		userData.setProperty(userDataRecord.getValue(23553), userDataRecord.getValue(23554));
	    		userDataRecord = dataTable.nextRow();
	    	}		    
    	}
    	return userData;
    }    
  
    
	
    /**
     * Queues the document as a ResendTask with its sort time reset and forced resend set; sending
     * happens later on the scheduler, not in this call.
     */
    private void submitDocument(Company company, IntegrationDocument doc)
    {
    	ResendTask work = new ResendTask(company, doc);
    	work.resetSortTime();
    	work.setForceResend(true);
        CompanyRegistry.scheduler.addTask(work);
    }
	
    /**
     * Handles a row whose partner no longer resolves. If the file named by 5893 and 5891 is gone,
     * the inbound record for the row's 5903 ID is deleted and the exception naming the partner is
     * still thrown. If the file exists and developerOverride is set, it is moved into the
     * company's directory for the row's type, when one is configured, and the record is deleted
     * without error. An existing file without the override also ends in the exception.
     */
    private void verifyRecordFile(Company company, DbRecord recoveryRecord, boolean developerOverride, String partName, CompanyId partnerId) throws Exception
    {
		String fileLocation = recoveryRecord.getValue(5893);
		String fileName = recoveryRecord.getValue(5891);
		String path = new String(fileLocation + CompanyRegistry.fileSeparator + fileName);		

		CopyableFile fh = new CopyableFile(path);
		if(!fh.exists())
		{
			DocumentEventLogger.deleteInboundRecord(company, recoveryRecord.getValue(5903));
		}
		else if(developerOverride)
		{
			String defaultLocation = company.getDirectoryForType(recoveryRecord.getValue(5890));
			
			if(defaultLocation != null)
			{
				String destination = defaultLocation + Toolbox.getServerFileSeparator() + partName;
				fh.renameOrCopy(new File(destination));
			}
			DocumentEventLogger.deleteInboundRecord(company, recoveryRecord.getValue(5903));
			return;
		}
		throw new Exception(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_457"), ORMUtil.getLocale(), partnerId.getId()));	    	
    }           
    
	/**
	 * Looks up table 5888 by control ID in column 5894 and global ID in column 5903;
	 * findOutboundRecord does the same on table 9472 with columns 9478 and 9484.
	 */
	private DbRecord findRejectedRecord(String controlId, String globalId)
	{
		return DbTable.loadRowByTwoColumns(5888, 5894, controlId, 5903, globalId);
	}
	
	private DbRecord findOutboundRecord(String controlId, String globalId)
	{
		return DbTable.loadRowByTwoColumns(9472, 9478, controlId, 9484, globalId);
	}	
}
