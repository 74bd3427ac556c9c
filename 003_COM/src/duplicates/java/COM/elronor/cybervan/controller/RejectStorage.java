/*
 * Writes rejected interchange data as a file in the company's binary directory, then records it
 * through DocumentDispatcher with event details and a timestamp. storeRejectedDocument passes no
 * backup file to storeRejectedDocumentFile, which copies from a backup file when one exists and
 * otherwise streams the document's own data. storeRejectedData writes a raw InputStream and logs
 * an event first to get its details and time. Both catch any exception and log it as a
 * reject-source event instead of throwing.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.DefaultDocument;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.helper.BackupFile;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.util.VirtualData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;

/**
 * Does all dumping of rejects from the Controller.
 */
public class RejectStorage implements ControllerConstants
{
	public static void storeRejectedDocument(Company company,
		InterchangeDocument document, String eventString, String source,
		int eventID, InterchangeEventDescription eventObj)
	{
		storeRejectedDocumentFile(company, document, eventString, source,
			eventID, eventObj, null, false);
	}

	public static void storeRejectedDocumentFile(Company company,
		InterchangeDocument document, String eventString, String source,
		int eventID, InterchangeEventDescription eventObj,
		BackupFile bf, boolean aForceWriteFromInputStream)
	{
		try
		{
			String doc_name = document.getName();
			// add the extension from the original file
			// when we created a DocumentObject, the extension would have
			// been stripped from the filename we gave it
			String extension = "";
			// The original extension is added only when the name has no dot and stream writing is
			// not forced; e.g. name "order" with original "order.edi" becomes "order.edi".
			if (!aForceWriteFromInputStream && doc_name.indexOf('.') == -1)
			{
				int ext = document.getOriginalName().lastIndexOf('.');
				if (ext != -1)
					extension = document.getOriginalName().substring(ext);
				doc_name += extension;
			}

			document.setName(doc_name);

			String path = new String(company.getBinaryDirectory() + Toolbox.getServerFileSeparator() + doc_name);
			boolean moved = false;
			// The backup is copied only when it is given, exists and stream writing is not forced;
			// every other case streams the document data.
			if (moved == false && bf != null && bf.exists() && !aForceWriteFromInputStream)
			{
				bf.copyTo(new File(path));
			}
			else
			{
				// write the file out
				VirtualData is = document.getData();
				// Resets the read position to 0 so the copy starts at the first byte.
				is.setReadPosMarker(0);				
				FileOutputStream fos = new FileOutputStream(path);
				try {
				byte[] byteBuffer = new byte[40960];
				int read;
				// Copies in 40960-byte chunks until read returns 0 or less; the stream is closed
				// in finally even if a write fails.
				while ((read = is.read(byteBuffer)) > 0)
				{
					fos.write(byteBuffer, 0, read);
				}
				} finally {
				fos.close();
				}
			}
			
			// log to database
			DefaultDocument ddoc = new DefaultDocument();
			// For inbound rejects the sender is stored as the receiver id.
			if (source.equals(EventConstants.SOURCE_INBOUND))
			{
				ddoc.setReceiverId(document.getSenderId());
			}
			else
			{
				ddoc.setReceiverId(document.getReceiverId());
			}

			// Any type other than BINARY or XML is recorded as EDI.
			if (document.getType().getType().equals("BINARY"))
			{
				ddoc.setType("BINARY");
			}
			else if (document.getType().getType().equals("XML"))
			{
				ddoc.setType("XML");
			}
			else
			{
				ddoc.setType("EDI");
			}

			String stringObj = eventObj.getDetails();
			// A nonzero eventID replaces the event details with the helper's string for that
			// event's level.
			if (eventID != 0)
			{
				int level = Toolbox.getEventHelper().getLevelForEvent(eventID);
				stringObj = Toolbox.getEventHelper().getStringForEvent(eventID, level);
			}

			DocumentDispatcher.recordDocument(company, eventString, source,
				document, stringObj, "0", new Date(eventObj.getTime()));
		}
		catch (Exception e)
		{
			EventLogger.logEvent(company, null,
				EventConstants.SOURCE_REJECT,
				"RejectStorage", 
				"rejectDocument", 
				null, 
				eventID,
				null,
				document,
				e,
				true);
		}
	}


	public static void storeRejectedData(Company company,
		InputStream data,
		String eventString,
		DefaultDocument document,
		int eventID,
		Exception exceptionObj)
	{
		try
		{
			String doc_name = document.getOriginalName();
			// add the extension from the original file
			// when we created a DocumentObject, the extension would have
			// been stripped from the filename we gave it
			String extension = "";
			// Unlike storeRejectedDocumentFile, the extension is appended whether or not the name
			// already has one.
			int ext = doc_name.lastIndexOf('.');
			if (ext != -1)
				extension = document.getOriginalName().substring(ext);
			document.setName(document.getName() + extension);

			String path = new String(company.getBinaryDirectory() + Toolbox.getServerFileSeparator() + document.getName());
			FileOutputStream fos = new FileOutputStream(path);
			try {
			byte[] bytebuf = new byte[40960];
			int read;
			while ((read = data.read(bytebuf)) > 0)
			{
				fos.write(bytebuf, 0, read);
			}
			} finally {
			fos.close();
			}
			
			// log to database
			InterchangeEventDescription eventObj = EventLogger.logEvent(company, null,
				eventString,
				"RejectStorage", 
				"rejectData(2)", 
				null, 
				eventID,
				null,
				document,
				exceptionObj,
				true);

			// The event logged above supplies both the details and the time used for the record's
			// date.
			String stringObj = eventObj.getDetails();
			if (eventID != 0)
			{
				int level = Toolbox.getEventHelper().getLevelForEvent(eventID);
				stringObj = Toolbox.getEventHelper().getStringForEvent(eventID, level);
			}

			// eventString is passed as both the event and the source.
			DocumentDispatcher.recordDocument(company, eventString, eventString,
				document, stringObj,
				"0", new Date(eventObj.getTime()));
		}
		catch (Exception e)
		{
			EventLogger.logEvent(company, null,
				EventConstants.SOURCE_REJECT,
				"RejectStorage", 
				"rejectData(2)", 
				eventString, 
				eventID,
				null,
				document,
				e,
				true);
		}
	}
}
