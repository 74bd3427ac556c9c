/*
 * Stores the content of a rejected document in the company's binary directory and then records it
 * through DocumentEventLogger. rejectDocument works on an IntegrationDocumentImpl: it settles the
 * file name, moves an existing file handle there or streams the document's VirtualData, and
 * resolves the details text from the error code. rejectData streams a caller's InputStream
 * instead, and first logs an event through EventLogger whose details and time feed the document
 * log entry. Any exception in either method is caught and logged as an
 * EventConstants.SOURCE_REJECT event, so callers are never told of a failure.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.DefaultDocument;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.helper.EventMessageResolver;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.util.VirtualData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;

public class RejectStorage implements ControllerConstants2 
{

	/**
	 * Passes no file handle and untouchedFile false, so the content is always streamed from the
	 * document's data.
	 */
	public static void rejectDocument(Company company, 
											IntegrationDocumentImpl doc,
											  String source,
											  String destination,
											  int errorCode,
											  InterchangeEventDescription eventDescription)
	{
		rejectDocument(company, doc, source, destination, errorCode, eventDescription, null, false);
	}

	
	/**
	 * @param company
	 * @param doc
	 * @param source
	 * @param destination
	 * @param errorCode
	 * @param eventDescription
	 * @param fileHandle
	 * @param untouchedFile
	 */
	public static void rejectDocument(Company company, 
												 IntegrationDocumentImpl doc,
												  String source,
												  String destination,
												  int errorCode,
												  InterchangeEventDescription eventDescription,
												  CopyableFile fileHandle,
												  boolean untouchedFile)
	{
		try
		{
			String partName = doc.getName();  
			String path = null;

			/* Add the original name's extension to the partName if it has none */
			if ((untouchedFile == false) && (partName.indexOf('.') == -1)) {
				int index = doc.getOriginalName().lastIndexOf('.');
				String extension = "";
				if (index != -1) {
					extension = doc.getOriginalName().substring(index);
				}
				partName = partName + extension;
			}
			
			doc.setPartName(partName);

			// FileOutputStream truncates, so a reject file of the same name is overwritten.
			path = new String(company.getBinaryDirectory() + Toolbox.getServerFileSeparator() + partName);
		
			boolean didSetFileHandle = false;
			// The handle is used only when it is given, exists on disk and untouchedFile is false;
			// with untouchedFile true the data is always rewritten.
			if(fileHandle != null && fileHandle.exists() && untouchedFile == false)
			{
				didSetFileHandle = true;
			}
			if(didSetFileHandle == false)
			{
				// write out the original contents to the reject directory
				VirtualData vd = doc.getData();
				// Rewinds so the whole content is written even if the data was read before.
				vd.setReadPosMarker(0);

				FileOutputStream fos = new FileOutputStream(path);
				try {
	    		byte[] byteBuff = new byte[1024];
				int numBytesRead = 0;
				
				while ((numBytesRead = vd.read(byteBuff)) > 0)
				{
					fos.write(byteBuff, 0, numBytesRead);
				}

				} finally {
	    		fos.close();
				}
			}
			else
			{
				// Moves or copies the existing file into the reject directory instead of streaming
				// bytes.
				fileHandle.renameOrCopy(new File(path));
			}
			DefaultDocument outboundDoc = new DefaultDocument();

			if(destination.equals(EventConstants.SOURCE_INBOUND))
			{
				outboundDoc.setReceiverId(doc.getSenderId());
			}
			else
			{
				outboundDoc.setReceiverId(doc.getReceiverId());
			}
			if( doc.getType().getType().equals("BINARY") )
				outboundDoc.setType( "BINARY" );
			else if( doc.getType().getType().equals("XML") )
				outboundDoc.setType( "XML" );
			else
				outboundDoc.setType( "EDI" );
			
			String details = eventDescription.getDetails();
			// A nonzero code replaces the event's details with the resolved message for the code's
			// category; zero keeps the description's own details.
			if (errorCode != 0)
			{
				/* Get the category of this code */
				int category = EventMessageResolver.getInstance().getCategory(errorCode);
				
				/* Resolve the code with its category to find the details message */
				details = EventMessageResolver.getInstance().getMessageForCategory(errorCode, category);
			}
			
			// Logged with the event's own time rather than the current time.
			DocumentEventLogger.logOutboundDocument(company, source, destination, doc, details, "0", new Date(eventDescription.getTime()));
		}
		catch(Exception e)
		{
			// The original errorCode is logged with the exception, and the reject file may be left
			// partly written.
			EventLogger.logEvent(company, null, EventConstants.SOURCE_REJECT, "RejectStorage", "rejectDocument", null, errorCode, null, doc, e, true);
		}
		
	}
	/**
	 * @param company
	 * @param fis
	 * @param destination
	 * @param doc
	 */
	public static void rejectData(Company company, InputStream fis, String destination, DefaultDocument doc, int errorCode,  Exception processingException)
	{
		try
		{
			/* Append the original name's extension if it has one */
			int index = doc.getOriginalName().lastIndexOf('.');
			String extension = "";
			if (index != -1) {
				extension = doc.getOriginalName().substring(index);
			}
			doc.setName(doc.getName() + extension);

			String path = new String(company.getBinaryDirectory() + Toolbox.getServerFileSeparator() + doc.getName());
			FileOutputStream fos = new FileOutputStream(path);
			try {
    		byte[] byteBuff = new byte[1024];
			int numBytesRead = 0;
		
			// Reads the stream to its end in 1024-byte chunks; it is not closed here.
			while ((numBytesRead = fis.read(byteBuff)) > 0)
			{
				fos.write(byteBuff, 0, numBytesRead);
			}

			} finally {
    		fos.close();
			}

			// create an event for this
			InterchangeEventDescription eventDesc = EventLogger.logEvent(company, null, destination, "RejectStorage",
													  "rejectData(2)", null, errorCode,
													  null, doc, processingException, true);
			String details = eventDesc.getDetails();
			if (errorCode != 0)
			{
				/* Get the category of this code */
				int category = EventMessageResolver.getInstance().getCategory(errorCode);
				
				/* Resolve the code with its category to find the details message */
				details = EventMessageResolver.getInstance().getMessageForCategory(errorCode, category);
			}
				
			// destination is passed as both source and destination of the log entry.
			DocumentEventLogger.logOutboundDocument(company, destination, destination, doc, details, "0", new Date(eventDesc.getTime()));
		}
		catch(Exception e)
		{
			// On failure destination goes into the argument that holds null in the normal path.
			EventLogger.logEvent(company, null, EventConstants.SOURCE_REJECT, "RejectStorage",
								 "rejectData(2)", destination, errorCode,
								 null, doc, e, true);
		}
	}

}
