/*
 * Runs one SMTP conversation over an accepted socket and saves the message body for a recipient
 * looked up in a map from mailbox address to document directory. run sends the greeting, checks
 * HELO/EHLO and waits for MAIL FROM, then getMessage handles RCPT TO and DATA and
 * retrieveMessageData captures the body. Depending on the recipient company's SMTP SSL setting,
 * the body goes either to a temp file that is later moved into the document directory, or to
 * memory and straight to the unpackager. All reads go through getRequest, which polls until the
 * per-request timeout.
 */
package com.elronor.transport;

import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.controller.ControllerException;
import com.elronor.cybervan.controller.ControllerState;
import com.elronor.cybervan.controller.UnpackagerThreadManager;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packaging.PackagingDocument;
import com.elronor.util.StringUtil;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataOutputStream;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.Calendar;
import java.util.Hashtable;

public final class SMTPRequestHandler implements Runnable {
	/**
	 * Shared by every handler instance and changed only inside the synchronized getFileName, so
	 * names stay unique across threads.
	 */
	private static String fileNameValue = "";
	private static int fileNameValueIteration = 0;

	private Socket socket;
	private String localHostName;
	private BufferedReader bReader;
	private OutputStreamWriter pWriter;
	private Hashtable hDirs;
	private long timeout;
	private String docDir;
	private String companyEmailAddress;
	private boolean synchronousRequest;
	private CopyableFile tempFile;
	private File destFile;
	private VirtualData tempFileContents;

	SMTPRequestHandler(Socket socket, Hashtable hashtable, long statusLogLevel, long requestTimeout){
		this.socket = socket;
		this.hDirs = hashtable;
		// If requestTimeout is not positive, timeout stays 0, so getRequest's loop never runs and
		// every read returns null at once.
		if (requestTimeout > 0L) {
			timeout = requestTimeout;
		}
		try {
			this.socket.setSoTimeout((int) requestTimeout);
		} catch (Exception exception) {
			Toolbox.printStackTraceIfDebugMode(exception);
		}
	}

	public void run() {
		try {
			localHostName = java.net.InetAddress.getLocalHost().getHostName().toUpperCase();
		} catch(java.net.UnknownHostException uhe) {
			Toolbox.printStackTraceIfDebugMode(uhe);
		}

		try {
			bReader = new BufferedReader(new InputStreamReader(socket.getInputStream(),Toolbox.getEncodingName()));
			pWriter = new OutputStreamWriter(socket.getOutputStream(),Toolbox.getEncodingName());
			String inString;
			String outString;

			inString = "220 Cyclone Interchange("+localHostName+") ESMTP Server ready. "+Calendar.getInstance().getTime()+"\r\n";
			sendResponse(inString);

			// A null request means the client sent nothing before the timeout or the read failed,
			// so the connection is dropped without a reply.
			if ( (outString = getRequest(bReader)) == null){
				close();
				return;
			}
			if ( startsWithIgnoreCase(outString, "HELO") || startsWithIgnoreCase(outString, "EHLO") )
				sendResponse("250 "+localHostName+"\r\n");
			else{
				// A missing HELO/EHLO gets a 503 reply, but the session still goes on to the
				// command loop.
				sendResponse("503 "+localHostName+"\r\n");
			}

			while((outString = getRequest(bReader)) != null){
				if(startsWithIgnoreCase(outString, "MAIL FROM")) {
					String senderEMailAddress = getEmailAddress(outString);
					if (senderEMailAddress == null) {
						sendResponse("501 Syntax error\r\n");
						continue;
					}
					sendResponse("250 "+senderEMailAddress+"\r\n");
					// getMessage reads the rest of the transaction (RCPT TO, DATA) from the same
					// reader; when it returns, this loop takes the next command.
					getMessage();
					continue;
				} else if(startsWithIgnoreCase(outString, "QUIT")){
					sendResponse("221 OK\r\n");
					close();
					return;
				}
				// Any command other than MAIL FROM or QUIT is accepted with 250 and otherwise
				// ignored.
				sendResponse("250 OK\r\n");
			}
			close();
		} catch (Exception fireEx) {
			Toolbox.printStackTraceIfDebugMode(fireEx);
			close();
		}
	}

	private void close() {
		try {
			socket.close();
		} catch (Exception closeException) {
			Toolbox.printStackTraceIfDebugMode(closeException);
		}
	}

	/**
	 * Busy-polls ready() instead of blocking, so a client that stays silent for timeout
	 * milliseconds yields null; each returned line gets CRLF added back because readLine strips
	 * it.
	 */
	protected String getRequest(BufferedReader requestBR) {
		long startTime = System.currentTimeMillis();
		long currentTime = startTime;
		try {
			while ((currentTime) < startTime + timeout) {
				if (requestBR.ready())
					return(new StringBuffer().append(requestBR.readLine()).append("\r\n").toString());
				currentTime = System.currentTimeMillis();
			}
		}
		catch (IOException ioException) {
			Toolbox.printStackTraceIfDebugMode(ioException);
			return(null);
		}
		return(null);
	}

	private boolean retrieveMessageData(BufferedReader bufferedReaderData) {
		String inData;
		OutputStreamWriter osw = null;

		try {
			osw = new OutputStreamWriter(getOutputStream(), Toolbox.getEncodingName());
			while ((inData = getRequest(bufferedReaderData)) != null) {
				// A line holding only a dot ends the body; every earlier line is written with its
				// CRLF, so the captured text keeps its line breaks.
				if (inData.equals(".\r\n"))
					break;
				osw.write(inData);
			}
			// Abnormal end of data
			if (inData == null) {
				if (osw!=null) {
					osw.close();
					if (!synchronousRequest)
						tempFile.delete();
				}
				return false;
			}
			osw.close();
			// Runs only after the full body is written and the stream closed; an IOException from
			// processing is caught below, so the caller replies 552.
			this.processRequest();
			return true;
		}
		catch (IOException ioException) {
			Toolbox.printStackTraceIfDebugMode(ioException);
			try {
				if (osw!=null) {
					osw.close();
					if (!synchronousRequest)
						tempFile.delete();
				}
			} catch (IOException io) {
				Toolbox.printStackTraceIfDebugMode(ioException);
			}
			return false;
		}
	}

	/**
	 * Millisecond clock plus a counter for repeats within the same millisecond: clock 5000 twice
	 * gives "50000" then "50001", and clock 5001 next gives "50010".
	 */
	public static synchronized String getFileName() {
		String fileName = Long.toString(System.currentTimeMillis());
		if (!fileNameValue.equals(fileName)) {
			fileNameValue = fileName;
			fileNameValueIteration = 0;
		} else
			fileNameValueIteration++;
		return fileNameValue.concat(Integer.toString(fileNameValueIteration));
	}

	private String getTempDir() {
		return(new StringBuffer().append(docDir).append(System.getProperty("file.separator")).append("temp").toString());
	}

	private boolean getMessage() throws IOException {
		String inData = null;
		while ((inData = getRequest(bReader)) != null) {
			if(startsWithIgnoreCase(inData, "MAIL FROM")) {
				String senderEMailAddress = getEmailAddress(inData);
				if (senderEMailAddress == null) {
					sendResponse("501 Syntax error\r\n");
					continue;
				}
				sendResponse("250 "+senderEMailAddress+"\r\n");
				continue;
			} else if(startsWithIgnoreCase(inData, "QUIT")){
				sendResponse("221 OK\r\n");
				close();
				return false;
			} else if(startsWithIgnoreCase(inData, "RCPT TO")) {
				String recipientEMailAddress = getEmailAddress(inData);
				if (recipientEMailAddress == null) {
					sendResponse("501 Syntax error\r\n");
					continue;
				}
				// The recipient address must be an exact key in hDirs; an unknown mailbox ends the
				// transaction with 550.
				docDir = (String) hDirs.get(recipientEMailAddress);
				if (docDir!=null){
					sendResponse("250 OK\r\n");
					companyEmailAddress = recipientEMailAddress;
					// Decided per recipient, and it selects both the output stream and the
					// processing path used after DATA.
					synchronousRequest = isSynchronousRequest();
				} else{
					sendResponse("550 Mailbox not found.\r\n");
					return false;
				}
			} else if (!startsWithIgnoreCase(inData, "DATA")) {
				sendResponse("250 OK\r\n");
				continue;
			} else {
				// retrieveMessageData reads the body from the same reader used for commands;
				// success ends this loop and returns control to run.
				sendResponse("354 Send data. End with <CRLF>.<CRLF>\r\n");
				if (retrieveMessageData(bReader)) {
					sendResponse("250 OK\r\n");
					break;
				}
				sendResponse("552 \r\n");
				return false;
			}
		}
		return true;
	}

	private void sendResponse(String responseString) throws IOException {
		pWriter.write(responseString);
		pWriter.flush();
	}

	private boolean startsWithIgnoreCase(String dataString, String searchString) {
		return (StringUtil.startsWithIgnoreCase(dataString, searchString));
	}

	/**
	 * Takes everything after the first colon, blanks out angle brackets and trims: "RCPT
	 * TO:<a@b>\r\n" gives "a@b"; a line with no colon gives null.
	 */
	private String getEmailAddress(String dataString) {
		String returnString = null;
		int pair = dataString.indexOf(':');
		if (pair != -1)
			returnString = dataString.substring(pair+1);
		else
			return(null);
		return(returnString.replace('<',' ').replace('>',' ').trim());
	}

	private boolean isSynchronousRequest() {
		// Synchronous mode is chosen exactly when the recipient company has SMTP SSL enabled.
		boolean returnValue = ControllerState.findCompanyExact(companyEmailAddress).isSmtpSslEnabled();
		if (DebugFlags.isEnabled(DebugFlags.DEBUG_ALL)) {
			System.out.println(new StringBuffer().append("[smtp] Processing SMTP ").append(returnValue?"Synchronously.":"Asynchronously.").toString());
		}
		return returnValue;
	}

	private OutputStream getOutputStream() throws IOException {
		if (synchronousRequest)
			return getVirtualDataOutputStream();
		return getDiskOutputStream();
	}

	/**
	 * Writes to docDir/temp/smtp<name> and records docDir/smtp<name> as the final place, so the
	 * file shows up in the document directory only after the whole body is written; with docDir
	 * "/d" and name "50001" these are "/d/temp/smtp50001" and "/d/smtp50001".
	 */
	private OutputStream getDiskOutputStream() throws IOException {
		docDir = (String) hDirs.get(companyEmailAddress);
		if (docDir==null)
				throw new IOException(new StringBuffer().append("Server returned null temporary directory for ").append(companyEmailAddress).toString());
		String originalName = new StringBuffer().append("smtp").append(getFileName()).toString();
		tempFile = new CopyableFile(new StringBuffer().append(getTempDir()).append(System.getProperty("file.separator")).append(originalName).toString());
		destFile = new File(new StringBuffer().append(docDir).append(System.getProperty("file.separator")).append(originalName).toString());
		return(new FileOutputStream(tempFile));
	}

	private OutputStream getVirtualDataOutputStream() throws IOException {
		// A fresh in-memory buffer per message; buildPackagingDocument later reads from it.
		tempFileContents = new VirtualData();
		return new VirtualDataOutputStream(tempFileContents);
	}

	private void processRequest() throws IOException {
		if (synchronousRequest)
			processSynchronousRequest();
		else
			processAsynchronousRequest();
	}

	private void processAsynchronousRequest() {
		tempFile.renameOrCopy(destFile);
	}

	private void processSynchronousRequest() throws IOException {
		try {
			if (DebugFlags.isEnabled(DebugFlags.DEBUG_ALL))
				System.out.println("[smtp] Synchronous unpackage.");
			// Hands the in-memory body to the unpackager of the recipient company, found by its
			// id.
			UnpackagerThreadManager.getInstance(ControllerState.findCompanyExact(companyEmailAddress).getId()).unpackage(buildPackagingDocument(tempFileContents), 7, ControllerConstants.emailSource);
			if (DebugFlags.isEnabled(DebugFlags.DEBUG_ALL))
				System.out.println("[smtp] Back from spawning synchronous unpackager.");
		} catch (ControllerException io) {
			Toolbox.printStackTraceIfDebugMode(io);
			// Controller and document errors are rethrown as IOException so retrieveMessageData's
			// handler treats them like a failed write and returns false.
			throw new IOException(io.getMessage());
		} catch (DocumentAccessException dae) {
			Toolbox.printStackTraceIfDebugMode(dae);
			throw new IOException(dae.getMessage());
		}
	}

	private PackagingDocument buildPackagingDocument(VirtualData data) {
		PackagingDocument returnValue = new PackagingDocument();
		// Uses a new unique name from the shared counter, not the one used for disk files.
		returnValue.setOriginalName(getFileName());
		// Sets the read marker to 0 so the document's content starts at the beginning of the
		// captured body.
		data.setReadPosMarker(0);
		returnValue.addContent(data,null);
		return returnValue;
	}
}
