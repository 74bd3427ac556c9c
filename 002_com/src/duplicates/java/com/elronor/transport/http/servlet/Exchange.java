/*
 * Receives an HTTP POST for a company named in the URL path and rebuilds the whole message
 * (request line, headers, blank line, body) either in a temp file or in memory. doPost resets the
 * per-request fields, picks the mode from the company's sync settings and copies the message
 * through readStream. It then hands the message on: the disk copy is moved from the temp
 * subdirectory into the company's HTTP or HTTPS directory, while the in-memory copy goes to the
 * company's ResultListener. When headers ask for a synchronous reply, the instance registers
 * itself in ExchangeCleanup under its unique file name and blocks until sendReply,
 * sendInternalServerError or cancelWaitOnSynchronousReply sets replyDone and notifies.
 */
package com.elronor.transport.http.servlet;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.controller.EventLogger;
import com.elronor.cybervan.controller.ListenerDocument;
import com.elronor.cybervan.controller.LocalizedException;
import com.elronor.cybervan.controller.ResultListener;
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

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Exchange
extends HttpServlet
implements SingleThreadModel, Constants, EventConstants
{

	/**
	 * Shared by all instances; buildFileName increments it under the class lock, so names made in
	 * the same millisecond still differ.
	 */
	private static int fileNameCount = 0;

	/**
	 * Set only by getDiskOutputStream; doPost reads a null here as a failure before the temp
	 * directory was known.
	 */
	private String tempDir;
	private String tempFileName;
	/**
	 * In-memory copy of the message, used instead of a temp file when synchronousRequest is true.
	 */
	private VirtualData tempFileContents;
	/**
	 * Also serves as the session id that keys this instance in ExchangeCleanup and is stamped on
	 * the PackagingDocument.
	 */
	private String uniqueFileName;
	private boolean synchronousRequest;
	private boolean synchronousReply;
	private String disp;
	/**
	 * Set when registered for a synchronous reply; ExchangeCleanup compares it with its
	 * time-to-live.
	 */
	private long timeOfBirth;
	/**
	 * Set only by registerExchangeServlet; sendReply and cancelWaitOnSynchronousReply write the
	 * reply through it.
	 */
	private HttpServletResponse  response;
	/**
	 * Guarded by this instance's monitor; set by a reply or a cancel and tested in the loop of
	 * waitOnSynchronousReply.
	 */
	private boolean replyDone;


	/**
	 * Processes a HTTP POST request
	 * The POST content is saved in a file in the HTTP temp directory,
	 * or held in memory for synchronous requests
	 */
	public void doPost(HttpServletRequest httpRequest,
		HttpServletResponse httpResponse)
	{
		ServletResponse response = (ServletResponse) httpResponse;
		String errorMessage = null;
		OutputStreamWriter out = null;
		// These are instance fields, so each request clears them first; otherwise a replyDone or
		// response left by an earlier request would carry over.
		tempDir = null;
		tempFileName = null;
		tempFileContents = null;
		timeOfBirth = 0;
		synchronousRequest = false;
		synchronousReply = false;
		replyDone = false;
		this.response = null;

		String companyId = getCompanyId(httpRequest);

		synchronousRequest = isSynchronousRequest(httpRequest, companyId);
		// Built before the output stream because the disk path uses it as the temp file name.
		uniqueFileName = buildFileName();

		try
		{
			// If the stream cannot be opened, out stays null, so readStream and processing do
			// nothing and only the error handling below runs.
			out = new OutputStreamWriter(getOutputStream(httpRequest, companyId),Toolbox.getEncodingName());
		}
		catch (Exception e)
		{
			Toolbox.printStackTraceIfDebugMode(e);
			errorMessage = "Error decoding " + httpRequest.getRequestURI();
		}

		try
		{
			readStream(httpRequest, httpResponse, out);

			if (out != null)
			{
				// Flushing and closing first makes the file or in-memory copy complete before it
				// is moved or unpackaged.
				out.flush();
				out.close();
				processRequest(httpRequest, companyId);

				if (synchronousReply == true)
				{
					// Blocks this request thread until another thread writes the reply, keeping
					// the response open until then.
					waitOnSynchronousReply();
				}
				else
				{
					// Set the response code to the OK response code
					response.setStatus(HttpServletResponse.SC_OK);
				}
			}
		}
		catch (Exception e)
		{
			Toolbox.printStackTraceIfDebugMode(e);
			errorMessage = e.toString();

			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException closeEx)
				{
					Toolbox.printStackTraceIfDebugMode(closeEx);
				}
			}

			if (synchronousReply)
			{
				// Drops the registration made in readStream so no reply is written to a failed
				// request.
				ExchangeCleanup.removeExchangeServlet(getSessionId());
			}
		}

		if (errorMessage != null)
		{
			// tempDir is set only on the disk path; a failure there before it is set gets 404.
			if (tempDir == null && !synchronousRequest)
			{
				// Example: an unknown company id makes isSynchronousRequest false and getHttpDir
				// return null, so tempDir stays null, getDiskOutputStream throws, and the client
				// gets 404.
				httpResponse.setStatus(HttpServletResponse.SC_NOT_FOUND);
			}
			else
			{
				try
				{
					// Send back an error response
					httpResponse.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, errorMessage);
				}
				catch( IOException e )
				{
					Toolbox.printStackTraceIfDebugMode(e);
				}
			}

			EventLogger.logEvent(null, null, SOURCE_TRANSPORT, "Exchange",
			"doPost", EVENT_UNABLE_TO_PROCESS, 7006,
			null, null, new Exception(errorMessage), true);
		}
	}


	/**
	 * Takes the company id from the path info, dropping the leading slash and URL-decoding the
	 * rest: "/A%20B" gives "A B"; a path without a leading slash is returned undecoded, and a
	 * missing path gives null.
	 */
	private String getCompanyId(HttpServletRequest httpRequest)
	{
		String uri = httpRequest.getPathInfo();

		// Strip out the leading '/' from the company Id
		if (uri != null && uri.startsWith("/"))
		{
			uri = URLDecoder.decode(uri.substring(1));
		}

		return uri;
	}

	/**
	 * Unknown companies always take the disk path; known ones use their HTTPS or HTTP sync
	 * setting, depending on whether the request arrived over a secure channel.
	 */
	private boolean isSynchronousRequest(HttpServletRequest httpRequest, String companyId)
	{
		boolean sync = false;

		if (CompanyRegistry.getCompany(companyId) == null)
		{
			sync = false;
		}
		else if (httpRequest.isSecure())
		{
			sync = CompanyRegistry.getCompany(companyId).isSyncHttps();
		}
		else
		{
			sync = CompanyRegistry.getCompany(companyId).isSyncHttp();
		}

		if (DebugFlags.isDebugEnabled(256))
		{
			System.out.println("[debughttp] Processing POST " +
				(sync ? "Synchronously." : "Asynchronously.") );
		}

		return sync;
	}


	private OutputStream getOutputStream(HttpServletRequest httpRequest, String companyId)
	throws IOException
	{
		return (synchronousRequest ?
			getVirtualDataOutputStream(httpRequest, companyId) :
			getDiskOutputStream(httpRequest, companyId));
	}


	/**
	 * Writes into the "temp" subdirectory of the company's HTTP or HTTPS directory under
	 * uniqueFileName; moveTempFile later moves the file up one level.
	 */
	private OutputStream getDiskOutputStream(HttpServletRequest httpRequest, String companyId)
	throws IOException
	{
		tempDir = null;
		tempFileName = null;

		if (httpRequest.isSecure())
		{
			tempDir = getHttpsTempDir(companyId);
		}
		else
		{
			tempDir = getHttpTempDir(companyId);
		}

		if(tempDir == null)
		{
			// This should never happen.
			throw new IOException("Server returned null temporary directory for "
			+ companyId);
		}
		else
		{
			tempFileName = tempDir + System.getProperty("file.separator") + uniqueFileName;
			return new FileOutputStream(tempFileName);
		}
	}


	private OutputStream getVirtualDataOutputStream(HttpServletRequest httpRequest, String companyId)
	throws IOException
	{
		tempFileContents = new VirtualData();
		return new VirtualDataOutputStream(tempFileContents);
	}


	/**
	 * Example: at clock value 1000 with counter 7 the name is "http10007", and the counter moves
	 * on to 8.
	 */
	private static synchronized String buildFileName()
	{
		return "http" + Long.toString(System.currentTimeMillis()) +
			Long.toString(fileNameCount++);
	}


	/**
	 * Returns null when the company is not registered; getHttpTempDir and moveTempFile pass that
	 * null on.
	 */
	private String getHttpDir(String companyId)
	{
		String dir = null;
		ListenerDocument doc = null;

		if (null == (doc = CompanyRegistry.getCompany(companyId)))
		{
			// This should not be possible.
			return null;
		}

		dir = doc.getHttpDir();
		return dir;
	}


	private String getHttpsDir(String companyId)
	{
		String dir = null;
		ListenerDocument doc = null;

		if (null == (doc = CompanyRegistry.getCompany(companyId)))
		{
			// This should not be possible.
			return null;
		}

		dir = doc.getHttpsDir();
		return dir;
	}


	/**
	 * Appends the platform separator and "temp", so directory "d" gives "d/temp" on Unix-like
	 * systems.
	 */
	private String getHttpTempDir(String companyId)
	{
		String tempDir = null;
		String httpDir = getHttpDir(companyId);

		if (null == httpDir)
		{
			return null;
		}

		tempDir = httpDir + System.getProperty("file.separator") + "temp";
		return tempDir;
	}


	private String getHttpsTempDir(String companyId)
	throws IOException
	{
		String tempDir = null;
		String httpsDir = getHttpsDir(companyId);

		if (null == httpsDir)
		{
			return null;
		}

		tempDir = httpsDir + System.getProperty("file.separator") + "temp";
		return tempDir;
	}


	/**
	 * Decides synchronousReply from the headers and, when it is set, registers this instance
	 * before anything is written; it then rebuilds the message as request line, headers, blank
	 * line and body.
	 */
	private void readStream(HttpServletRequest httpRequest, HttpServletResponse httpResponse, OutputStreamWriter out)
	throws IOException
	{
		int total = 0;
		int finished = 0;
		int received = 0;
		char[] buffer = new char[32768];
		ServletRequest request = (ServletRequest) httpRequest;
		int numberOfBytes = request.getContentLength();

		if (out != null)
		{
			// An AS2 message wants a synchronous reply only when a disposition notification is
			// requested and no receipt delivery option is present.
			if (httpRequest.getHeader("AS2-FROM") != null)
			{
				synchronousReply = true;

				if (httpRequest.getHeader("RECEIPT-DELIVERY-OPTION") != null)
				{
					// This is an async message
					synchronousReply = false;
				}

				if (httpRequest.getHeader("DISPOSITION-NOTIFICATION-TO") == null)
				{
					// Not an incoming AS2 message so no synchronous reply required
					synchronousReply = false;
				}
			}
			else if ("sync".equalsIgnoreCase(httpRequest.getHeader("X-RN-Response-Type")))
			{
				synchronousReply = true;
			}
			else
			{
				synchronousReply = false;
			}

			// ebXML is always synchronous
			if (isEbXml(httpRequest))
			{
				synchronousReply = true;
			}


			if (synchronousReply)
			{
				// Registration stores the response and birth time so that another thread can find
				// this instance by session id and reply through it.
				registerExchangeServlet(httpResponse);
			}

			// Write out the header:
			StringBuffer header = new StringBuffer();
			String headerName = null;
			String headerValue = null;
			Enumeration enumeration = httpRequest.getHeaderNames();

			while (enumeration.hasMoreElements())
			{
				headerName = (String)enumeration.nextElement();
				headerValue = httpRequest.getHeader(headerName);
				header.append(headerName).append(":").append(" ").append(headerValue).append("\r\n");
			}

			header.append("\r\n");
			// The request line and headers go out before the body, so the stored copy reads like
			// the incoming HTTP message.
			out.write("POST " + httpRequest.getRequestURI() + " " +
				request.getProtocol() + "\r\n");
			out.write(header.toString());
			Reader reader = request.getReader();

			// Stops at end of stream; the content length counts bytes, not chars.
			while (true)
			{
				received = reader.read(buffer);

				if (received < 0)
				{
					// End of the request body
					break;
				}

				total = total + received;

				// Write out data:
				if (out != null)
				{
					// Each chunk is written from the start of the buffer, since finished stays 0.
					out.write(buffer, finished, received);
				}
			}
		}
	}


	/**
	 * Routes on synchronousRequest, the storage mode chosen in doPost, not on synchronousReply.
	 */
	private void processRequest(HttpServletRequest httpRequest, String companyId)
	throws IOException
	{
		if (synchronousRequest)
		{
			processSynchronousRequest(httpRequest, companyId);
		}
		else
		{
			processAsynchronousRequest(httpRequest, companyId);
		}
	}


	private void processAsynchronousRequest(HttpServletRequest httpRequest, String companyId)
	throws IOException
	{
		// A false result becomes an IOException, so doPost answers 500.
		if (false == moveTempFile(httpRequest, companyId))
		{
			throw new IOException("Rename failed");
		}
	}


	private void processSynchronousRequest(HttpServletRequest httpRequest, String companyId)
	throws IOException
	{
		String errorMessage = null;

		try
		{
			if (DebugFlags.isDebugEnabled(256))
			{
				System.out.println ("[debughttp] Synchronous unpackage.");
			}
			// The in-memory message, stamped with this session id, goes to the company's listener;
			// a normal return ends here, and either caught exception becomes an IOException
			// carrying its message.
			ResultListener.getListener( companyId ).process( buildPackagingDocument(tempFileContents),
				getTransportType(httpRequest), getSource(httpRequest) );
			if (DebugFlags.isDebugEnabled(256))
			{
				System.out.println("[debughttp] Back from spawning synchronous unpackager.");
			}
			return ;
		}
		catch( LocalizedException en_ex )
		{
			Toolbox.printStackTraceIfDebugMode(en_ex);
			errorMessage = en_ex.getMessage();
		}
		catch( DocumentAccessException dae )
		{
			Toolbox.printStackTraceIfDebugMode(dae);
			errorMessage = dae.getMessage();
		}

		throw new IOException(errorMessage);
	}


	/**
	 * Moves the temp file from "<dir>/temp" into "<dir>" under the same name; returns false when
	 * the company's directory is null or empty or when renameOrCopy fails.
	 */
	private boolean moveTempFile(HttpServletRequest httpRequest, String companyId)
	{
		boolean result = false;
		CopyableFile tempFile = new CopyableFile(tempFileName);
		String baseDirName = null;

		if (httpRequest.isSecure())
		{
			baseDirName = getHttpsDir(companyId);
		}
		else
		{
			baseDirName = getHttpDir(companyId);
		}

		if (baseDirName != null && !baseDirName.equals(""))
		{
			File targetFile = new CopyableFile(baseDirName, tempFile.getName());

			if (targetFile.exists())
			{
				// This should not happen, as we have unique identifiers for each
				// file coming in. If this does happen, overwrite it.
				targetFile.delete();
			}

			result = tempFile.renameOrCopy(targetFile);
		}

		return result;
	}


	/**
	 * Ends a synchronous wait with status 200 and no body; it holds the same monitor as
	 * waitOnSynchronousReply, so the waiter sees replyDone once notified.
	 */
	public synchronized void cancelWaitOnSynchronousReply()
	{
		if (DebugFlags.isDebugEnabled(256))
		{
			System.out.println("[debughttp] wait on synchronous reply cancelled");
		}
		if ( response != null ) {
			response.setStatus(HttpServletResponse.SC_OK);
		}
		replyDone = true;
		this.notify();
	}


	/**
	 * Called from another thread once the reply document is ready; it needs readStream to have
	 * registered this instance, because response is null otherwise.
	 */
	public synchronized void sendReply(PackagingDocument doc)
	throws UnableToSendException, IOException, DocumentAccessException
	{
		sendReply(doc, HttpServletResponse.SC_OK);
	}


	public synchronized void sendInternalServerError(PackagingDocument doc)
	throws UnableToSendException, IOException, DocumentAccessException
	{
		sendReply(doc, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
	}


	/**
	 * The document's data holds reply headers, a blank line, then the body; it is rewound, split
	 * by sendReplyHeaders and sendReplyData, and only then is the waiting request thread woken.
	 */
	private synchronized void sendReply(PackagingDocument doc, int status)
	throws UnableToSendException, IOException, DocumentAccessException
	{
		VirtualData data = doc.getVirtualData();
		data.setReadPosMarker(0);

		// Set the response code
		response.setStatus(status);

		// Send the headers
		sendReplyHeaders(data);

		// Send the data
		sendReplyData(data);

		replyDone = true;
		this.notify();
	}


	/**
	 * Treats a one-byte line as the blank separator and drops the last character of each line.
	 * Example: "Content-Type: text/xml" plus terminator gives name "Content-Type" and value
	 * "text/xml"; a following line without ": " is appended to that value. Each header is set only
	 * when the next one starts or the blank line is reached.
	 */
	private void sendReplyHeaders(VirtualData data)
	throws IOException
	{
		String headerName = null;
		String headerValue = null;
		byte[] header = null;
		byte[] buffer = new byte[40960];

		while (null != (header = data.readByteLine()))
		{
			// We've hit a blank line. The body begins.
			if (header.length == 1)
			{
				if (headerName != null)
				{
					response.setHeader(headerName, headerValue);
				}
				break;
			}

			if (DebugFlags.isDebugEnabled(256))
			{
				System.out.println("[debughttp] " +
				new String(header, Toolbox.getEncodingName()));
			}

			String line = new String(header, Toolbox.getEncodingName());
			int colon = line.indexOf(": ");

			if (colon > 0)
			{
				// We've got a new header.
				if (headerName != null)
				{
					response.setHeader(headerName, headerValue);
				}

				headerName = line.substring(0, colon);
				headerValue = line.substring(colon + 2, line.length() - 1);
			}
			else
			{
				// The header is folded; we need to add this text to the
				// previously specified header.
				headerValue = headerValue + line.substring(0, line.length() - 1);
			}
		}
	}


	/**
	 * Copies only what follows the headers, since sendReplyHeaders leaves the read position just
	 * past the blank line.
	 */
	private void sendReplyData(VirtualData data)
	throws IOException
	{
		OutputStream stream = response.getOutputStream();
		byte[] buffer = new byte[40960];
		int length = 0;

		while ((length = data.read(buffer)) > 0)
		{
			stream.write(buffer, 0, length);
		}

		stream.flush();
	}


	public long getBirthTime()
	{
		return timeOfBirth;
	}


	private void registerExchangeServlet(HttpServletResponse response)
	{
		timeOfBirth = System.currentTimeMillis();
		this.response = response;
		ExchangeCleanup.registerExchangeServlet(getSessionId(), this);
	}


	private synchronized void waitOnSynchronousReply()
	{
		if (DebugFlags.isDebugEnabled(256))
		{
			System.out.println("[debughttp] waiting on synchronous reply.");
		}
		try
		{
			// Loops on replyDone so that a spurious wakeup does not end the wait; an interrupt
			// also ends it, and deregistration follows in every case.
			while (!replyDone)
			{
				this.wait();
			}
		}
		catch (InterruptedException e)
		{
		}
		if (DebugFlags.isDebugEnabled(256))
		{
			System.out.println("[debughttp] returned from synchronous reply wait()");
		}
		ExchangeCleanup.removeExchangeServlet(getSessionId());
	}


	private PackagingDocument buildPackagingDocument(VirtualData contents)
	{
		PackagingDocument targetDocument = new PackagingDocument();

		targetDocument.setOriginalName(uniqueFileName);
		targetDocument.setSessionId(getSessionId());
		// Rewinds so the listener reads the message from its first byte.
		contents.setReadPosMarker(0);
		targetDocument.addContent(contents, null);

		return targetDocument;
	}

	private int getTransportType(HttpServletRequest httpRequest)
	{
		if (httpRequest.isSecure())
		{
			return 5;
		}
		else
		{
			return 3;
		}
	}

	private String getSource(HttpServletRequest httpRequest)
	{
		if (httpRequest.isSecure())
		{
			return ControllerConstants.HTTPS_SOURCE;
		}
		else
		{
			return ControllerConstants.HTTP_SOURCE;
		}
	}



	private boolean isEbXml(HttpServletRequest httpRequest)
	{
		// Accepts the SOAPAction value with or without surrounding quotes, ignoring case.
		return "\"ebXML\"".equalsIgnoreCase(httpRequest.getHeader("SOAPAction")) || 
				"ebXML".equalsIgnoreCase(httpRequest.getHeader("SOAPAction"));
	}


	private String getSessionId()
	{
		return uniqueFileName;
	}

}
