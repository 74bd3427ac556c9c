package com.elronor.transport.http.servlet;

import com.elronor.cybervan.api.CompanyId;
import com.elronor.cybervan.api.DefaultDocument;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.BaseDocument;
import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.controller.DisplayEventController;
import com.elronor.cybervan.controller.DocumentDispatcher;
import com.elronor.cybervan.controller.DocumentSender;
import com.elronor.cybervan.controller.EventLogger;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.transport.http.Constants;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class acts as a servlet and handles interchange
 * related requests such as upload and download.
 */
public class InterchangeApi extends HttpServlet implements Constants, EventConstants 
{


	/**
	 * Utility for retrieving the inbound directory 
	 * from a company.  It returns one of EDI inbound 
	 * directory, XML inbound directory, or regular inbound
	 * directory.
	 * @param receiverEdiId
	 * 		The receiving company's EDI id.
	 * @param doctype
	 * 		The requested document type.
	 * @param senderEdiId
	 * 		The sending company's EDI id.
	 * @return
	 * 		The inbound directory.
	 */
	private String getCompanyInboundDir(String receiverEdiId, String doctype,
										String senderEdiId)
	{
		Company receiverCompany = CompanyRegistry.findCompany(receiverEdiId);
		if (receiverCompany == null) return null; // company is not registered
		String inboundDir;
		if (doctype.equals("X12") || doctype.equals("EDIFACT") || doctype.equals("EDI"))
			inboundDir = receiverCompany.getEdiInboundDir();
		else if (doctype.equals("XML"))
			inboundDir = receiverCompany.getXmlInboundDir();
		else {
			inboundDir = receiverCompany.getInboundDir(senderEdiId);
			if (inboundDir == null)
				inboundDir = receiverCompany.getDefaultInboundDir();
		}
		return inboundDir;
	}
			

	/**
	 * HTTP GET
	 * This is called when a client of this servlet wants
	 * a file from the receiving company's inbound directory.
	 * The file is written back as raw data and the download
	 * is logged.
	 *
	 * The request parameters are:
	 *
	 *	RECEIVEREDIID={receiver's edi id}
	 *	DOCTYPE={requested document type - X12, EDIFACT, EDI, XML, etc}
	 *	SENDEREDIID={sender's edi id}
	 *	NAME={file name}
	 *
	 * @param request
	 *		The incoming http request.
	 * @param response
	 *		The outgoing http response.
	 * @exception ServletException
	 *		If there is an exception.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws javax.servlet.ServletException, java.io.IOException
	{
		try {
            String receiverEdiId = request.getParameter("RECEIVEREDIID");
            String doctype = request.getParameter("DOCTYPE");
            String senderEdiId = request.getParameter("SENDEREDIID");
            String fileName = request.getParameter("NAME");
		
		
            String inboundDir = getCompanyInboundDir(receiverEdiId, doctype, senderEdiId);
            // strip any directory part so only files in the inbound directory are served
            File file = new File(inboundDir + System.getProperty("file.separator") + new File(fileName).getName());
            returnFile(response, file);
		}	
		catch(Exception e)
		{
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			EventLogger.logEvent(null,null,SOURCE_TRANSPORT,"InterchangeApi","doGet",EVENT_UNABLE_TO_PROCESS,7006,null,null,e,true);
			if (CompanyRegistry.traceLevel == 0) e.printStackTrace();
			return;
		}
		logGet(request);
	}

	private void returnFile(HttpServletResponse response, File file) throws IOException
	{
		// It is not HTML so we return a raw file.
		OutputStream out = response.getOutputStream();

		// send a raw HTTP header back
		out.write(("HTTP/1.0 " + new Integer(0).toString() + " " + "OK" + "\r\n").getBytes( Toolbox.getEncodingName() ) );
		out.write( "Content-Type:application/octet-stream\r\n".getBytes( Toolbox.getEncodingName() ) );
		out.write( ("Content-Length:" + new Long(file.length()).toString() + "\r\n\r\n").getBytes( Toolbox.getEncodingName() ) );


		FileInputStream fis = new FileInputStream(file);
		try {
			byte[] buff = new byte[40960];
			int n = 0;

			while((n = fis.read(buff)) > 0)
			{
				out.write(buff,0,n);
			}
			out.flush();
		}
		finally {
			fis.close();
		}
	}

	private void logGet(HttpServletRequest request)
	{
            String receiverEdiId = request.getParameter("RECEIVEREDIID");
            String doctype = request.getParameter("DOCTYPE");
            String senderEdiId = request.getParameter("SENDEREDIID");
            request.getParameter("NAME");
        
        
		try {
            Company em = new Company(receiverEdiId);
            em.initialize(receiverEdiId);
            DefaultDocument defaultDocument = new DefaultDocument();
			defaultDocument.setType(doctype);
			defaultDocument.setControlId(request.getParameter("CONTROLID"));
			CompanyId senderId = new CompanyId();
			senderId.setId(request.getParameter("SENDERID"));
			senderId.setEDIId(senderEdiId);
			senderId.setTrueId(request.getParameter("SENDERTRUEID"));
			senderId.setName(request.getParameter("SENDERNAME"));
			defaultDocument.setSenderId(senderId);
			CompanyId receiverId = new CompanyId();
			receiverId.setId(request.getParameter("RECEIVERID"));
			receiverId.setEDIId(receiverEdiId);
			receiverId.setTrueId(request.getParameter("RECEIVERTRUEID"));
			receiverId.setName(request.getParameter("RECEIVERNAME"));
			defaultDocument.setReceiverId(receiverId);
			DocumentDispatcher.dispatch(em,SOURCE_HTTP,defaultDocument,new Date());
		}
		catch (Exception e) {Toolbox.printStackTraceIfDebugMode(e);}
	}




	/**
	 * HTTP POST
	 * This is called when a client of this servlet wants 
	 * to upload a document for sending.  The request body
	 * is the document content; the sender, receiver and
	 * document values are taken from the request parameters.
	 *
	 * This call starts the outbound process of sending the
	 * document.  The unique id of the dispatched document
	 * is written back to the client.
	 *
	 * BACKUP- Passed to the sender as the backup flag
	 * SYNCSEND- If "true", Interchange sends document synchronously
	 *
	 * @param request
	 *		The incoming http request.  This is in the
	 *		signature for the Servlet spec.
	 * @param response
	 *		The outgoing http response.  This is in the
	 *		signature for the Servlet spec.
	 * @exception ServletException
	 *		If there is an exception.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException 
	{
		String uniqueId = null;
		String results  = null;


		VirtualData vd           = new VirtualData();

		// extract document values
		DefaultDocument defaultDocument = buildOutboundDocument(request);
		int             pathCounter = 1;


		try  {


			/************************************
			 * Read the request body in memory. *
			 ************************************/
			int contentLength = request.getContentLength();

			VirtualDataOutputStream bodyStream = new VirtualDataOutputStream(vd);

			char[] bytes = new char[32768];
			int rbyteCount = 0; 

			Reader reader = request.getReader();

			int byteCount;
			while ((byteCount = reader.read(bytes)) != -1) // read in max length
			{
				rbyteCount += byteCount;
				byte[] encoded = new String(bytes, 0, byteCount).getBytes(Toolbox.getEncodingName());
				bodyStream.write(encoded, 0, encoded.length); // write out
			}
			bodyStream.close();
		}
		catch (Exception e)	{
			Toolbox.printStackTraceIfDebugMode(e);
			vd.free();
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			return;
		}

		DocumentSender documentSender = DisplayEventController.getInstance();

		/*********************
		 * send the document *
		 *********************/
		boolean sendBackup;
		BaseDocument dispatchDocument;
		try {
			String sendBackupString = request.getParameter("BACKUP");
			sendBackup       = (new Boolean(sendBackupString)).booleanValue();
			dispatchDocument = documentSender.send(defaultDocument, vd, true, sendBackup);
			if(dispatchDocument != null)
				uniqueId = dispatchDocument.getUniqueId();
			
		}
		catch (Exception e) {
			Toolbox.printStackTraceIfDebugMode(e);
			vd.free();
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			return;
		}

		String syncSend = request.getParameter("SYNCSEND");
		boolean isSend = (new Boolean(syncSend)).booleanValue();
		if( isSend )
  		{
			try {
				documentSender.send(dispatchDocument, sendBackup, true);
				response.getWriter().println(uniqueId);
			}
			catch(Exception e) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				EventLogger.logEvent(null,null,SOURCE_TRANSPORT,"InterchangeApi","doPost",EVENT_UNABLE_TO_SEND,7042,null,null,e,true);
			}
		}
		else
		{
			try {
				response.getWriter().println(uniqueId);
				documentSender.send(dispatchDocument, sendBackup, false);
			}
			catch(Exception e)
			{
				EventLogger.logEvent(null,null,SOURCE_TRANSPORT,"InterchangeApi","doPost",EVENT_UNABLE_TO_PACKAGE,7004,null,null,e,true);
			}
		}
		vd.free();
	}

	/**
	 * Builds a Document object from the information contained in the
	 * servlet request object's parameter list.
	 */
	private DefaultDocument buildOutboundDocument(HttpServletRequest request)
	{
    	DefaultDocument defaultDocument = new DefaultDocument();
            
        CompanyId senderId = new CompanyId();
        senderId.setId(request.getParameter("SENDERID"));
        senderId.setEDIId(request.getParameter("SENDEREDIID"));
        senderId.setTrueId(request.getParameter("SENDERTRUEID"));
        senderId.setName(request.getParameter("SENDERNAME"));
        defaultDocument.setSenderId(senderId);

        CompanyId receiverId = new CompanyId();
        receiverId.setId(request.getParameter("RECEIVERID"));
        receiverId.setEDIId(request.getParameter("RECEIVEREDIID"));
        receiverId.setTrueId(request.getParameter("RECEIVERTRUEID"));
        receiverId.setName(request.getParameter("RECEIVERNAME"));
        defaultDocument.setReceiverId(receiverId);

        // note that the value for ControlId and UniqueId is not populated.
        defaultDocument.setType(request.getParameter("DOCTYPE")); 
        defaultDocument.setCorrelationId(request.getParameter("CORRID")); 
        defaultDocument.setRefToMessageId(request.getParameter("REFID"));
        String name = request.getParameter("NAME");
        File theFile = new File(name);
        defaultDocument.setOriginalName(theFile.getName());
        for(int i = 0; i < defaultDocument.getMaxReferences(); i++)
            defaultDocument.setReference(i, request.getParameter("REF"+String.valueOf(i)));

        return defaultDocument;		
    }
}
