package com.elronor.cybervan.controller;

import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.message.store.IMessageAccessor;
import com.elronor.businessprotocol.message.store.MessageStoreException;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.DocumentFactoryException;
import com.elronor.packager.mime.MessageId;
import com.elronor.packaging.DocumentFactory;
import com.elronor.packaging.PackagingDocument;
import com.elronor.util.StringUtil;
import com.elronor.util.VirtualData;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A message accessor which retrieves messages from backup files. Only the retrieval of outbound
 * messages is supported.
 */
public class BackupMessageAccessor implements IMessageAccessor
{
    /**
     * Reset and filled by loadBackupRecord on each outbound retrieval and read right after, so one
     * instance serves one retrieval at a time.
     */
    private String backupFilePath;
    private String partnerId;
    
    public ApplicationDocumentAdapter retrieveMessage(String globalId, Direction direction) throws MessageStoreException
    {
        // Any direction other than OUTBOUND, including null, ends in the "Not supported."
        // exception.
        if (Direction.OUTBOUND.equals(direction))
        {
            return retrieveOutboundMessage(globalId);
        }
        else
        {
            return retrieveInboundMessage(globalId);
        }
    }

    /**
     * Retrieves an outbound message as an application document adapter.
     * @param messageId The unique message id of the message to retrieve.
     * @return an application document adapter encapsulating the given message.
     * @throws MessageStoreException
     */
    private ApplicationDocumentAdapter retrieveOutboundMessage(String messageId) throws MessageStoreException
    {
        ApplicationDocumentAdapter document = null;
        try
        {
            loadBackupRecord(messageId);
            if (!StringUtil.isNullEmptyOrBlank(backupFilePath))
            {
                document = readDocument(partnerId, backupFilePath);
            }
            else
            {
                if (DebugFlags.isEnabled(DebugFlags.DEBUG_ALL)) System.out.println(
                        "[MessageAccessorImpl] retrieveOutboundMessage: Failed to retrieve backup filename.");
            }
        }
        catch (IOException e)
        {
            Toolbox.printStackTraceIfDebugMode(e);
        }
        catch (DocumentFactoryException e)
        {
            Toolbox.printStackTraceIfDebugMode(e);
            throw new MessageStoreException(e.toString());
        }
        return document;
    }

    /**
     * Loads the outbound or inbound record containing the given message id.
     * @param messageId Message id for which to retrieve backup record.
     */
    private void loadBackupRecord(String messageId)
    {
        // Cleared first so a lookup that finds nothing cannot reuse the previous call's path and
        // partner.
        backupFilePath = null;
        partnerId = null;
        // The outbound table is searched first; the path can also come from an inbound record.
        DbRecord outboundRecord = findOutboundRecord(messageId);
        if (outboundRecord == null)
        {
            DbRecord inboundRecord = findInboundRecord(messageId);
            if (inboundRecord != null)
            {
                backupFilePath = getInboundFilePath(inboundRecord);
                partnerId = inboundRecord.getValue(20992);
            }
        }
        else 
        {
            backupFilePath = getOutboundFilePath(outboundRecord);
            partnerId = outboundRecord.getValue(5888);
        }
    }

    /**
     * Retrieves the outbound record containing the given global message id.
     * @param messageId Message id.
     * @return DbRecord containing the outgoing document.
     */
    private DbRecord findOutboundRecord(String messageId)
    {
        return findRecord(messageId, 5888, 5903);
    }
    
    /**
     * Retrieves the inbound record containing the given global message id.
     * @param messageId Message id.
     * @return DbRecord containing the incoming document.
     */
    private DbRecord findInboundRecord(String messageId)
    {
        return findRecord(messageId, 20992, 21007);
    }

    /**
     * Looks up a record by the message id, falling back to the unique id part of the message id.
     * @param messageId Message id.
     * @param tableId Table to search.
     * @param columnId Column holding the message id.
     * @return The matching record, or null.
     */
    private DbRecord findRecord(String messageId, int tableId, int columnId)
    {
        // Tries the exact message id, then its unique id part. A null or unparsable id simply
        // means no record.
        DbRecord record = DbTable.loadRowByColumn(tableId, columnId, messageId);
        if (record == null)
        {
            try
            {
                if (messageId != null)
                {
                    record = DbTable.loadRowByColumn(tableId, columnId, new MessageId(messageId).getUniqueId());
                }
            }
            catch (Exception e)
            {
                // Not a parsable message id; no record found.
            }
        }
        return record;
    }

    /**
     * Gets the full path of the file to which the outbound message was backed up.
     * @param outboundRecord Record containing the outgoing document.
     * @return Filename.
     */
    private String getOutboundFilePath(DbRecord outboundRecord)
    {
        String filePath = null;
        if (outboundRecord != null)
        {
            String filename = outboundRecord.getValue(5891);
            if (!StringUtil.isNullEmptyOrBlank(filename))
            {
                // Directory column, server separator and filename; for example "/backup", "/" and
                // "a.msg" give "/backup/a.msg".
                StringBuffer fullBuffer =
                        new StringBuffer().append(outboundRecord.getValue(5893)).
                		append(Toolbox.getServerFileSeparator()).
                		append(filename);
                filePath = fullBuffer.toString();
            }
        }
        return filePath;
    }


    /**
     * Gets the full path of the file to which the inbound message was backed up.
     * @param inboundRecord Record containing the inbound document.
     * @return Filename.
     */
    private String getInboundFilePath(DbRecord inboundRecord)
    {
        String filePath = null;
        if (inboundRecord != null) 
        {
	        String filename = inboundRecord.getValue(20995);
	        if (!StringUtil.isNullEmptyOrBlank(filename))
	        {
	            // Inbound backups live in the key directory of the company found by EDI id.
	            // Without that company the path stays null.
	            Company company = CompanyRegistry.findByEdiId(inboundRecord.getValue(21002));
	            if (company != null)
	            {
	                StringBuffer fullBuffer =  new StringBuffer().append(company.getArchiveDirectory()).
	                		append(Toolbox.getServerFileSeparator()).
	                		append(filename);
	                filePath = fullBuffer.toString();
	            }
	        }
        }
        return filePath;
    }

    /**
     * Copies the whole file into memory in 1024-byte chunks, then rewinds the read marker to 0 so
     * addContent reads from the start.
     */
    private ApplicationDocumentAdapter readDocument(String partnerId, String filePath) throws IOException, DocumentFactoryException
    {
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(filePath));
        VirtualData data = new VirtualData();
        try
        {
            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            int position = 0;
            while((bytesRead = bis.read(buffer)) > 0)
            {
                data.write(buffer, bytesRead);
            }
            data.setReadPosMarker(0);
        }
        finally
        {
            bis.close();
        }

        // The factory is built for the partner found by any id taken from the backup record.
        DocumentFactory factory = new DocumentFactory(CompanyRegistry.findPartnerByAnyId(partnerId));
        PackagingDocument document = (PackagingDocument) factory.createDocument();
        document.addContent(data, null);
        return document;
    }

    /**
     * Retrieval of inbound messages is not supported.
     */
    private ApplicationDocumentAdapter retrieveInboundMessage(String globalId) throws MessageStoreException
    {
        throw new MessageStoreException("Not supported.");        
    }
}
