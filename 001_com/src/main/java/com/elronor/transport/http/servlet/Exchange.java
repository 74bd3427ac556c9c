package com.elronor.transport.http.servlet;

import com.elronor.cybervan.api.DefaultDocument;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.controller.ControllerException;
import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.controller.UnpackagerThreadManager;
import com.elronor.cybervan.controller.EventLogger;
import com.elronor.cybervan.controller.RejectStorage;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packaging.PackagingDocument;
import com.elronor.transport.UnableToSendException;
import com.elronor.transport.http.Constants;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Random;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Exchange handles the HTTP POST of data to the server. The message is parsed
 * for AS2 information and is inspected to determine if it is a synch or ansynch
 * request. This is done by inspecting the HTTP headers.
 */

public class Exchange extends HttpServlet
    implements javax.servlet.SingleThreadModel,
    Constants,
    EventConstants
{
    /**
     * Shared by all instances and advanced only inside the class-locked buildFileName(), so two
     * posts in the same millisecond still get different names.
     */
    private static int fileNameCount = 0;
    // do we write chunked
    private static boolean forceChunking = false;
    
	// The temporary file directory.
	private String tempDir = null;
	// The temporary file name.
	private String tempFileName = null;
	// File data in a virtual data format 
	private VirtualData tempFileContents = null;
	// The file name.
	private String uniqueFileName;
	// Is the transmission from the agent meant to be considered synchronoous. 
	private boolean synchronousRequest;
	// The transmission from cybervan to the agent is meant to be synchronous.
	private boolean synchronousReply;
	// A timestamp form when the servlet was created.
	private long timeOfBirth;
	// The response stream
	private HttpServletResponse response;
	// Synchronization flag (see triggerNotify() and waitOnSynchronousReply())
	private boolean isNotified;
	
	/** Default constructor **/
	public Exchange()
	{
	}
	
	/**
	 * Sets the notified flag and wakes the servlet thread waiting in
	 * waitOnSynchronousReply().
	 **/
	private void triggerNotify()
	{
	    // Setting the flag before notify() lets a reply that arrives before the servlet thread
	    // starts waiting still be seen. All callers hold this object's monitor, which notify()
	    // requires.
	    isNotified = true;
	    notify();
	}
	
	/**
	 * Handle a HttpPost. 
	 */
    public void doPost(HttpServletRequest req,
                       HttpServletResponse resp)
    {
	    // The instance is single-threaded, so its fields hold per-request state. They are reset
	    // here because the same instance serves later posts.
	    String errorMessage = null;
	    OutputStreamWriter writer = null;
	    
	    // re-init all member variables for this execution
		tempDir = null;
		tempFileName = null;
		tempFileContents = null;
		timeOfBirth = 0;
		synchronousRequest = false;
		synchronousReply = false;
		response = null;
		isNotified = false;
		
		String companyId = getCompanyId(req);

		// determine processing mode
		synchronousRequest = isSynchronousRequest(req, companyId);

		// This name is also the session id used to find this servlet when a synchronous reply
		// comes back. It must be set before readStream registers the servlet.
		uniqueFileName = buildFileName();

		// obtain the output stream
		try
		{
            // writer stays null if the stream cannot be opened. readStream and the block below
            // then do nothing, and errorMessage reports the failure.
            writer = new OutputStreamWriter(getOutputStream(req, companyId), Toolbox.getEncodingName());
		}
		catch (Exception e)
		{
            Toolbox.printStackTraceIfDebugMode(e);
            errorMessage = "Error decoding " + req.getRequestURI();
		}
		
		// read the stream and write to the file
		try
		{
		    // write HTTP request headers and body to the output stream
		    try
		    {
		        readStream(req, resp, writer);
		    }
		    catch (IOException ioe)
		    {
		        // release the output stream and drop any partially written temp file
		        try
		        {
		            if (writer != null)
		            {
		                writer.close();
		            }
		        }
		        catch (IOException closeEx)
		        {
		            Toolbox.printStackTraceIfDebugMode(closeEx);
		        }
		        if (tempFileName != null)
		        {
		            new File(tempFileName).delete();
		        }
		        throw ioe;
		    }
		    
		    if (writer != null)
		    {
		        // clean up the input and output streams
		        writer.flush();
		        // The data is flushed and closed before processing, so the unpackager or the file
		        // move always sees the complete message.
		        writer.close();
		        
		        // complete processing for the request
		        processRequest(req, companyId);
		        
		        // Whether to wait was decided from the headers in readStream. Only then does the
		        // response wait for sendReply or a cancel call to set the status.
		        if (synchronousReply)
		        {
		            // block thread until response has been received
		            waitOnSynchronousReply();
		        }
		        else
		        {
		            // return 200 OK to inform the client that we received the entire
		            // message properly
		            resp.setStatus(HttpServletResponse.SC_OK);
		        }
		    }
		}
		catch (Exception e)
		{
		    Toolbox.printStackTraceIfDebugMode(e);
		    errorMessage = e.toString();
		    // a failed request waits for no reply
		    if (synchronousReply)
		    {
		        ExchangeCleanup.removeExchangeServlet(getSessionId());
		    }
		}
	    
	    if (null != errorMessage)
	    {
	        // tempDir is set only on the disk path once a directory has been resolved. Failures on
	        // that path before that point answer 404; later ones and those in memory mode answer
	        // 500 with the message.
	        if (null == tempDir && !synchronousRequest)
	        {
		        resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
		        if (CompanyRegistry.findByEdiId(companyId) == null)
		        {
		            rejectUnknownProfile(req, companyId, errorMessage);
		        }
	        }
	        else
	        {
	            try
	            {
	                resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, errorMessage);
	            }
	            catch (IOException ioe)
	            {
	                Toolbox.printStackTraceIfDebugMode(ioe);
	            }
	        }
	        
			EventLogger.logEvent(null, null,
	            EventConstants.SOURCE_TRANSPORT,
	            "Exchange",
	            "doPost",
	            EventConstants.EVENT_NETWORK_ERROR,
	            4001, null, null,
	            new Exception(errorMessage),
	            true);
	    }
    }

    private String getCompanyId(HttpServletRequest req)
    {
        String companyId = req.getPathInfo();
        if (companyId != null
            && companyId.startsWith("/"))
        {
            // The path info without its leading slash is the EDI id. If no company matches, the
            // URL-decoded form is tried, and on a match the stored id replaces it. Otherwise the
            // raw value is kept.
            companyId = companyId.substring(1);

				if (CompanyRegistry.findByEdiId(companyId) == null)
				{
						Company company =
								CompanyRegistry.findByEdiId(
										URLDecoder.decode(companyId));
						if (company != null)
						{
								companyId = company.getId();
						}
				}
        }

        return companyId;
    }
    
    private boolean isSynchronousRequest(HttpServletRequest req, String companyId)
    {
        boolean synchronousRequest;
        
        // determine processing mode
        if (CompanyRegistry.findByEdiId(companyId) == null)
        {
            // an unknown profile has no directory, so doPost refuses it
            synchronousRequest = false;
        }
        else if (req.isSecure())
        {
            // The secure and plain HTTP channels each have their own synchronous setting on the
            // company record.
            synchronousRequest = CompanyRegistry.findByEdiId(companyId).isHttpsSynchronous();
        }
        else
        {
            synchronousRequest = CompanyRegistry.findByEdiId(companyId).isHttpSynchronous();
        }

        if (DebugFlags.isEnabled(DebugFlags.DEBUG_HTTP))
        {
            System.out.println("[debughttp] Processing POST " + (synchronousRequest ? "Synchronously." : "Asynchronously."));
        }
        
        return synchronousRequest;
    }
    
    private OutputStream getOutputStream(HttpServletRequest req, String companyId)
        throws IOException
    {
        OutputStream os = null;
        
        // Synchronous requests are buffered in memory for direct unpackaging. Asynchronous ones
        // are written to a temp file and moved afterwards.
        if (synchronousRequest)
        {
            os = getVirtualDataOutputStream();
        }
        else
        {
            os = getDiskOutputStream(req, companyId);
        }
        
        return os;
    }
    
	private OutputStream getDiskOutputStream(HttpServletRequest req, String companyId)
	    throws IOException
	{
    	
	    OutputStream os = null;
	    
    	// Get the transport info for this request
		tempDir = null;
		tempFileName = null;
	    
	    // Get the company temp dir info from the database.
	    if (req.isSecure())
	    {
	        tempDir = getHttpsTempDir(companyId);
	    }
	    else
	    {
	        tempDir = getHttpTempDir(companyId);
	    }

	    if (tempDir == null)
	    { 
	        throw new IOException("Server returned null temporary directory for " + companyId);
	    }

	    // With dir "/data/http" and a "/" separator, this gives "/data/http/temp/http10007".
	    tempFileName = tempDir + System.getProperty("file.separator") + uniqueFileName;
	    
	    os = new FileOutputStream(tempFileName); 
	    
	    return os;
	}
    
    /**
     * @return A new VirtualDataOutputStream for writing to memory instead
     * of disk
     */
    private OutputStream getVirtualDataOutputStream()
    {
        tempFileContents = new VirtualData();
        return new VirtualDataOutputStream(tempFileContents);
    }
	
	private static synchronized String buildFileName()
	{
	    StringBuffer sb = new StringBuffer();
	    sb.append("http");
	    // No separator is used. For example, millis 1000 and count 7 give "http10007".
	    sb.append(Long.toString(System.currentTimeMillis()));
	    sb.append(Long.toString(fileNameCount++));
	    
	    return sb.toString();
	}
	
	private String getHttpDir(String companyId)
	{
		Company company = CompanyRegistry.findByEdiId(companyId);
		if (company == null)
		{
			return null;
		}
		return company.getHttpDir();
	}

	private String getHttpsDir(String companyId)
	{
		Company company = CompanyRegistry.findByEdiId(companyId);
		if (company == null)
		{
			return null;
		}
		return company.getHttpsDir();
	}
	
	private String getHttpTempDir(String companyId)
	{
	    String dir = getHttpDir(companyId);
	    
	    if (dir == null)
	    {
	        return null;
	    }
	    
	    return (dir + System.getProperty("file.separator") + "temp");
	}
	
	private String getHttpsTempDir(String companyId)
	{
	    String dir = getHttpsDir(companyId);
	    
	    if (dir == null)
	    {
	        return null;
	    }
	    
	    return (dir + System.getProperty("file.separator") + "temp");
	}
	
	/**
	 * Keeps a post to an unknown profile as rejected traffic. Like an event without a company, it
	 * is filed under the first company.
	 */
	private void rejectUnknownProfile(HttpServletRequest req, String companyId, String errorMessage)
	{
	    DefaultDocument doc = new DefaultDocument();
	    doc.setName(uniqueFileName);
	    doc.setOriginalName(uniqueFileName);
	    doc.setType("BINARY");
	    doc.setReceiverId(companyId);
	    if (req.getHeader("AS2-From") != null)
	    {
	        doc.setSenderId(req.getHeader("AS2-From"));
	    }
	    try
	    {
	        RejectStorage.rejectData(CompanyRegistry.getFirstCompany(), req.getInputStream(),
	            EventConstants.SOURCE_INBOUND, doc, 4001, new Exception(errorMessage));
	    }
	    catch (IOException e)
	    {
	        Toolbox.printStackTraceIfDebugMode(e);
	    }
	}

	private void readStream(HttpServletRequest req,
	                        HttpServletResponse resp,
	                        OutputStreamWriter writer)
	    throws IOException
	{
	    char[] buffer = null;
	    int numRead = 0;
	    int len = 0;
	    
	    if (writer != null)
	    {
	        // Determine if we're supposed to perform a synchronous
	        // post (SOAP)
            if (req.getHeader("AS2-FROM") != null) 
            {
                synchronousReply = true;
                
                // receipt is throttled - AS2 must be asynch. The name is matched in any case among
                // the names as sent: the bundled Jetty's lookup misses it in another case.
                for (Enumeration names = req.getHeaderNames(); names.hasMoreElements(); )
                {
                    if (RECEIPT_DELIVERY_OPTION.equalsIgnoreCase((String)names.nextElement()))
                    {
                        synchronousReply = false;
                    }
                }
                
                // no acknowledgement desired - AS2 must be asynch
                if (req.getHeader("DISPOSITION-NOTIFICATION-TO") == null)
                {
                    synchronousReply = false;
                }
            }
            // legacy RosettaNet
            else if ("sync".equalsIgnoreCase(req.getHeader("X-RN-Response-Type")))
            {
                synchronousReply = true;
            }
            else
            {
                synchronousReply = false;
            }
            
            if (isEbXml(req))
            {
                synchronousReply = true;
            }
            
	        if (synchronousReply)
	        {
	            // Registering happens before the body is read and unpackaged, so a reply produced
	            // during processRequest can already find this servlet.
	            registerExchangeServlet(resp);
	        }
	        
		    StringBuffer currentHeader = new StringBuffer();
		    String tag = null;
			String info = null;
	        
	        Enumeration e = req.getHeaderNames();
	        
	        while (e.hasMoreElements())
	        {
	            tag = (String)e.nextElement();
	            
	            if (!ignoreHeader(tag))
	            {
					info = req.getHeader(tag);
					currentHeader.append(tag);
					currentHeader.append(COLON);
					currentHeader.append(SPACE);
					currentHeader.append(info);
					currentHeader.append("\r\n");
	            }
	        }
	        
		    // The blank line ends the header block. The saved data is written as request line,
		    // headers, blank line, then body.
		    currentHeader.append("\r\n");
	        
	        // write out the request line
	        writer.write("POST" +
	            Constants.SPACE + req.getRequestURI() +
	            Constants.SPACE + req.getProtocol() + "\r\n");
        	
	        // write out all the other request headers
	        writer.write(currentHeader.toString());
	        
	        // read request body
	        buffer = new char[32768];
	        numRead = 0;
	        
	        // The body goes through a Reader and the writer. It is decoded with the request's
	        // character encoding and re-encoded with Toolbox.getEncodingName().
	        Reader reader = req.getReader();
	        
	        while (-1 != (numRead = reader.read(buffer)))
	        {
	            if (null != writer)
	            {
	                writer.write(buffer, 0, numRead);
	            }
	        }
	    }
	}
	
	private boolean ignoreHeader(String tag)
	{
	    // Content-encoding is left out of the saved header block. The match ignores case.
	    if (tag.equalsIgnoreCase("Content-encoding"))
	    {
	        return true;
	    }
	    
	    return false;
	}
    
    private void processRequest(HttpServletRequest req, String companyId)
        throws IOException
    {
        if (synchronousRequest)
        {
            processSynchronousRequest(req, companyId);
        }
        else
        {
            processAsynchronousRequest(req, companyId);
        }
    }
    
    private void processAsynchronousRequest(HttpServletRequest req, String companyId)
        throws IOException
    {
		if (!moveTempFile(req, companyId))
		{
		    // Reached when the company directory is null or empty, or the move fails.
		    throw new IOException("Rename failed");
		}
    }
    
    private void processSynchronousRequest(HttpServletRequest req, String companyId)
        throws IOException
    {
        try
        {
            if (DebugFlags.isEnabled(DebugFlags.DEBUG_HTTP))
            {
                System.out.println("[debughttp] Synchronous unpackage.");
            }
            
            UnpackagerThreadManager.getInstance(companyId).unpackage(buildPackagingDocument(tempFileContents),
                getTransportType(req),
                this.getSource(req));
            
            if (DebugFlags.isEnabled(DebugFlags.DEBUG_HTTP))
            {
                System.out.println("[debughttp] Back from spawning synchronous unpackager.");
            }
        }
        catch (ControllerException ce)
        {
            Toolbox.printStackTraceIfDebugMode(ce);
            throw new IOException(ce.getMessage());
        }
        catch (DocumentAccessException dae)
        {
            Toolbox.printStackTraceIfDebugMode(dae);
            throw new IOException(dae.getMessage());
        }
    }
	
	private boolean moveTempFile(HttpServletRequest req, String companyId)
	{
	    boolean success = false;
		CopyableFile fh = new CopyableFile(tempFileName);
	    String dir;
        File movedFile;

		// if the protocol is SSL, move the file to the HTTPS directory
	    if (req.isSecure())
		{
			dir = getHttpsDir(companyId);
		}
		else
		{
			dir = getHttpDir(companyId);
		}

		if ((dir == null) || (dir.equals("")))
		{
	    		// A null or empty directory means there is nowhere to move the file, so this
	    		// reports failure.
	    		return success;
		}

		movedFile = new CopyableFile(dir, fh.getName());
		if (movedFile.exists())
		{
	    		// Any file of the same name already in the target directory is deleted before the
	    		// move.
	    		movedFile.delete();
		}
	    
	    success = fh.renameOrCopy(movedFile);
	    
	    return success;
	}
	
	/**
	 * Stops waiting for the synchronous reply and answers with 200 OK.
	 */
	public synchronized void cancelWaitOnSynchronousReply_Ok()
    {
        // Called from outside the servlet thread to end the wait. response is null unless
        // registerExchangeServlet ran for this request.
        if (DebugFlags.isEnabled(DebugFlags.DEBUG_HTTP))
        {
            System.out.println("[debughttp] wait on synchronous reply cancelled");
        }
        
        // return 200 OK
        if (null != response)
        {
            response.setStatus(HttpServletResponse.SC_OK);
        }
        
        // release the servlet thread waiting in waitOnSynchronousReply()
        triggerNotify();
    }
    
    public synchronized void cancelWaitOnSynchronousReply_InternalServerError()
    {
        if (DebugFlags.isEnabled(DebugFlags.DEBUG_HTTP))
        {
            System.out.println("[debughttp] wait on synchronous reply cancelled - returning error 500");
        }
        
        // return 500 INTERNAL SERVER ERROR
        if (null != response)
        {
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
        
        // release the servlet thread waiting in waitOnSynchronousReply()
        triggerNotify();
    }
    
    public synchronized void sendReply(PackagingDocument pd)
        throws UnableToSendException, IOException, DocumentAccessException
    {
        sendReply(pd, HttpServletResponse.SC_OK);
    }
    
    public synchronized void sendInternalServerError(PackagingDocument pd)
	throws UnableToSendException, IOException, DocumentAccessException
    {
        sendReply(pd, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    }
    
    /**
     * This holds the same monitor as waitOnSynchronousReply, so the servlet thread cannot return
     * and finish the response while the reply is being written.
     */
    private synchronized void sendReply(PackagingDocument pd, int statusCode)
        throws UnableToSendException, IOException, DocumentAccessException
    {
        VirtualData reply = pd.getVirtualData();
        
        // ensure that the read position of the data's cursor
        // is at the start
        reply.setReadPosMarker(0);
        
        // set the HTTP result code
        response.setStatus(statusCode);
        
        // send the HTTP Headers
        sendReplyHeaders(reply);

        // send the HTTP Data
        if (isChunkingForced())
        {
            // The choice is made per reply from the static flag, so it applies to every instance.
            sendChunkedReplyData(reply);
        }
        else
        {
            sendReplyData(reply);
        }
        
        // inform our servlet thread that the reply has been sent
        triggerNotify();
    }
    
	/**
	 * Set the Cybervan generated HTTP headers into the HTTP response.
	 * @param reply
	 */
    private void sendReplyHeaders(VirtualData reply)
        throws IOException
    {
        // Headers are parsed from the front of the reply data, and the body follows the blank
        // line.
        byte[] temp = new byte[1024];
        String tag = null,
            value = null;
        
        // read in the HTTP headers
        while (null != (temp = reply.readByteLine()))
        {
            // A one-byte line holds only its terminator, meaning it is the blank line that ends
            // the headers.
            if (temp.length == 1)
            {
                // add previous header line
                if (null != tag)
                {
                    // Each header is set only when the next header line or the end of headers is
                    // reached, so continuation lines can still be added to its value.
                    response.setHeader(tag, value);
                }
                
                // reached end of headers.  break to send file data.
                break;
            }

            if (DebugFlags.isEnabled(DebugFlags.DEBUG_HTTP))
            {
                System.out.println("[debughttp] " + new String(temp, Toolbox.getEncodingName()));
            }
            
            String line = new String(temp, Toolbox.getEncodingName());
            
            int i = line.indexOf(": ");
            
            if (i > 0)
            {
                // add previous header line
                if (null != tag)
                {
                    response.setHeader(tag, value);
                }
                
                // tag is everything before the first ": "
                tag = line.substring(0, i);
                
                // value is everything after the first ": "
                value = line.substring(i + 2, line.length() - 1);
            }
            else
            {
                // A line without ": " continues the previous header's value.
                value = value + line.substring(0, line.length() - 1);
            }
        }
        
        // Add a Connection: close header so that the HTTP connection
        // is closed after this reply
        response.setHeader("Connection", "close");
    }
    
    /**
     * Send HTTP reply data as an un-chunked data stream
     */
    private void sendReplyData(VirtualData reply)
        throws IOException
    {
        OutputStream out = response.getOutputStream();
        byte[] buff = new byte[1024];
        int numRead = 0;
        
        // write out the file data
        while ((numRead = reply.read(buff)) > 0)
        {
            out.write(buff, 0, numRead);
        }
        
        // the response stream is flushed but not closed
        out.flush();
    }
    
    /**
     * Send HTTP reply as a chunked-encoded data stream
     */
    private void sendChunkedReplyData(VirtualData reply)
        throws IOException
    {
        OutputStream out = response.getOutputStream();
        Random random = new Random();
        
        // nextInt(129) yields 0..128, so each piece is 128 to 256 bytes.
        int targetSize = random.nextInt(129) + 128;
        byte[] buff = new byte[targetSize];
        
        int totalBytesSent = 0;
        
        int numRead = 0;
        // write out the file data in randomly sized pieces, flushing each one
        while ((numRead = reply.read(buff)) > 0)
        {
            out.write(buff, 0, numRead);
            // Flushing each piece sends it out separately instead of buffering the whole reply.
            out.flush();
            
            targetSize = random.nextInt(129) + 128;
            buff = new byte[targetSize];
        }

        // the response stream is flushed but not closed
        out.flush();
    }
    
    public long getBirthTime()
    {
        // Stays 0 unless this request was registered for a synchronous reply.
        return timeOfBirth;
    }
    
    private void registerExchangeServlet(HttpServletResponse resp)
    {
        timeOfBirth = System.currentTimeMillis();
        response = resp;
        
        ExchangeCleanup.registerExchangeServlet(getSessionId(), this);
    }
    
    /**
     *  Block until either notify() is called, or a timeout is exceeded
     */
    private synchronized void waitOnSynchronousReply()
    {
        // The wait is limited to 30 minutes, which is 1,800,000 ms.
        final long timeout = System.currentTimeMillis() + 1000 * 60 * 30;
        
        if (DebugFlags.isEnabled(DebugFlags.DEBUG_HTTP))
        {
            System.out.println("[debughttp] waiting on synchronous reply.");
        }
        
        try
        {
            // The flag is rechecked after every wake-up, so spurious wake-ups and the 30-second
            // timed waits do not end the wait early.
            while (false == isNotified)
            {
                // stop looping if we have passed the timeout
                if (timeout <= System.currentTimeMillis())
                {
                    break;
                }
                
                wait(1000 * 30);
            }
        }
        catch (InterruptedException ie)
        {
            
        }
        
        if (DebugFlags.isEnabled(DebugFlags.DEBUG_HTTP))
        {
            if (isNotified)
            {
                System.out.println("[debughttp] returned from synchronous reply wait() on successful notification");
            }
            else
            {
                System.out.println("[debughttp] returned from synchronous reply wait(), but notification not received");
            }
        }
        
        // The servlet is always unregistered, whether it was notified, timed out or interrupted.
        ExchangeCleanup.removeExchangeServlet(getSessionId());
    }
    
    private PackagingDocument buildPackagingDocument(VirtualData vd)
    {
        PackagingDocument pd = new PackagingDocument();
        
        pd.setOriginalName(uniqueFileName);
        pd.setSessionId(getSessionId());
        
        // The read position is rewound because the data was just written through the output
        // stream.
        vd.setReadPosMarker(0);
        pd.addContent(vd, null);
        
        return pd;
    }
    
    private int getTransportType(HttpServletRequest req)
    {
		return req.isSecure() ? 5 : 3;
    }
    
    private String getSource(HttpServletRequest req)
    {
        return req.isSecure() ? ControllerConstants.httpsSource : ControllerConstants.httpSource;
    }
    
    private boolean isEbXml(HttpServletRequest req)
    {
        // Accepts the SOAPAction value with or without surrounding quotes, ignoring case.
        return "\"ebXML\"".equalsIgnoreCase( req.getHeader("SOAPAction") )
            || "ebXML".equalsIgnoreCase( req.getHeader("SOAPAction") );
    }
    
    private String getSessionId()
    {
        return uniqueFileName;
    }

    // setter for <code>forceChunking</code>
    public static void setChunkingForced(boolean chunking)
    {
        forceChunking = chunking;
    }
    
    public static boolean isChunkingForced()
    {
        return forceChunking;
    }    
}
