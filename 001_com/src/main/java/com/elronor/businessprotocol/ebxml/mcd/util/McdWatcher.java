package com.elronor.businessprotocol.ebxml.mcd.util;

import com.elronor.businessprotocol.ebxml.mcd.Ebxml;
import com.elronor.businessprotocol.ebxml.mcd.EbxmlMcdDocument;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.logging.config.LoggingConfig;
import com.elronor.util.Log;
import com.elronor.util.file.DirectoryMonitor;
import com.elronor.util.file.DirectoryMonitorListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The purpose of this class is to watch for new MCD documents in a defined directory and immediately process
 * said MCD documents.  Once processed, the MCD is then wrapped in a new MCD document and written into another directory.
 */
public class McdWatcher implements Runnable {
	/**
	 * _pollRate is in seconds and is passed unchanged to DirectoryMonitor. main takes it from the
	 * fourth command-line argument.
	 */
	protected File				_inputDir		= null;
	protected File				_outputDir		= null;
	protected String			_action			= null;
	protected long				_pollRate		= 1;	// In seconds
	protected Log				_log			= new Log(System.out);
	protected DirectoryMonitor	_monitor		= null;
	protected McdDirListener	_listener		= null;
	
	/**
	 * run() also stops the monitor once "exit" is typed, so either path ends polling.
	 */
	public synchronized void stop() {
		_log.info("Shutting down McdWatcher");
		if (_monitor != null)
			_monitor.stop();
	}
	
	/**
	 * Creates a watcher for the given input and output directories.
	 * @param inputDir String
	 * @param outputDir String
	 * @param action String
	 * @param pollRate long
	 */
	public McdWatcher(String inputDir, String outputDir, String action, long pollRate) throws IOException {
		// Initialize the logging configuration
		LoggingConfig.getInstance().init();
		
		// Assign values to instance vars
		_inputDir = new File(inputDir);
		_outputDir = new File(outputDir);
		_action = action;
		_pollRate = pollRate;
		
		// Create listener
		_listener = new McdDirListener(this);
		
		// Create directory monitor
		_monitor = new DirectoryMonitor(
			_inputDir, 
			false,
			true,
			_pollRate, 
			_listener,
			_log);
	}
	
	/**
	 * Waits for the "exit" command on standard input, then stops the monitor.
	 */
	public void run() {
		// Any line other than "exit", in any case, is ignored and the prompt is printed again.
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		String command = null;
		
		do {
			System.out.println("Type \"exit\" to stop McdWatcher\n");
			try {
				// A read failure is printed and the loop goes on, with command unchanged.
				command = br.readLine();
				if (command == null)
					return;	// No console input available; the monitor keeps running
			} catch(Exception e) {
				e.printStackTrace();
			}
		} while (command == null || !command.equalsIgnoreCase("exit"));
		_monitor.stop();
	}
	
	public static void main(String[] args) throws Exception {
		String inputDir = null;
		String outputDir = null;
		String action = null;
		long pollRate = 1; // Default
		
		/*
			Read Command Line Args
		*/
		if (args != null && args.length == 4) {
			inputDir = args[0];
			outputDir = args[1];
			action = args[2];
			pollRate = Long.parseLong(args[3]);
		} else {
			System.out.println("Usage: McdWatcher <input directory> <output directory> <action> <poll rate - seconds>");
			System.exit(-1);
		}
		
		// Start the watcher in a separate thread
		Thread t = new Thread(new McdWatcher(inputDir, outputDir, action, pollRate));
		// The new thread only executes run(), which waits for "exit" on standard input.
		t.start();
	}

	public static class McdDirListener implements DirectoryMonitorListener {
		private final McdWatcher watcher;

		public McdDirListener(McdWatcher mcdWatcher) {
			watcher = mcdWatcher;
		}
		
		/**
		 * Handle a discovered message file.
		 */
		public void newFile(File f) {
			watcher._log.info("New file found: " + f);
			EbxmlMcdDocument ebxmlMcdDoc = null;
			
			// Try to parse the new file
			try {
				watcher._log.info("Attempting to parse MCD file " + f.getAbsolutePath());
				ebxmlMcdDoc = new EbxmlMcdDocument(f, false);
				watcher._log.info("Received MCD file: standard = " 
					+ ebxmlMcdDoc.getPackagingProtocolStandard() 
					+ " version = "	+ ebxmlMcdDoc.getPackagingProtocolVersion());
			
				// Now create a new EbxmlMcdDocument and set appropriate values
				String mcdFileName = f.getName();
				
				// The original MCD file (instream) is deleted only after the output is written
				watcher._log.info("Successfully parsed MCD file " + f.getAbsolutePath() + ", deleting file and creating new MCD");
				// The input file is kept until the output has been written, so a failure while
				// building or writing leaves it in place.
			
				// Now wrap the generated MCD
				watcher._log.info("Creating new McdDocument...");
				// The output always uses the ebXML standard, version 2.0, whatever the incoming
				// packaging standard was.
				EbxmlMcdDocument ebxmlMcdDocOut = new EbxmlMcdDocument("ebXML", "2.0", false);
				watcher._log.info("McdDocument created, setting values and preparing to write to disk");
				
			    ebxmlMcdDocOut.setService(ebxmlMcdDoc.getService());
			
			    // Service type may be null
			    String serviceType = ebxmlMcdDoc.getServiceType();
			    if (serviceType != null) {
				    ebxmlMcdDocOut.setServiceType(serviceType);
			    }
			
			    // Set appropriate value for timestamp
			    ebxmlMcdDocOut.setTimeStamp(EbxmlUtil.getCurrentDateTime());
			
			    // Set action
			    if (watcher._action == null || watcher._action.equalsIgnoreCase("permessage")) {
				    // A null action or "permessage", in any case, keeps each incoming action. Any
				    // other value replaces the action on every file.
				    ebxmlMcdDocOut.setAction(ebxmlMcdDoc.getAction());
			    } else {
				    ebxmlMcdDocOut.setAction(watcher._action);
			    }
			
			    // Generate a new message id
			    ebxmlMcdDocOut.setMessageId(EbxmlUtil.generateMessageId());
			
			    // The reply keeps the incoming correlation id and points RefToMessageId at the
			    // incoming message id. The reply's own message id was newly generated above.
			    ebxmlMcdDocOut.setCorrelationId(ebxmlMcdDoc.getCorrelationId());
			    ebxmlMcdDocOut.setRefToMessageId(ebxmlMcdDoc.getMessageId());
			    String sessionId = ebxmlMcdDoc.getSessionId();
			    if (sessionId != null) {
				    ebxmlMcdDocOut.setSessionId(sessionId);
			    }
			
			    // The incoming receiverId, receiverIdType, receiverIdRole, senderId, senderIdType 
			    // and senderIdRole need to be changed into senderId, senderIdType and senderIdRole
			    // and receiverId, receiverIdType and receiverIdRole.
				
				// We're sending it back, the sender becomes the original receiver and vice-versa
				ebxmlMcdDocOut.setSenderId(ebxmlMcdDoc.getReceiverId());
				// Sender and receiver are swapped field by field. A role is set only when the
				// source role is non-null.
				ebxmlMcdDocOut.setSenderIdType(ebxmlMcdDoc.getReceiverIdType());
				String idRole = ebxmlMcdDoc.getReceiverIdRole();
				if (idRole != null) {
					ebxmlMcdDocOut.setSenderIdRole(idRole);
				}
				ebxmlMcdDocOut.setReceiverId(ebxmlMcdDoc.getSenderId());
				ebxmlMcdDocOut.setReceiverIdType(ebxmlMcdDoc.getSenderIdType());
				idRole = ebxmlMcdDoc.getSenderIdRole();
				if (idRole != null) {
					ebxmlMcdDocOut.setReceiverIdRole(idRole);
				}
				
				// Need to make sure that ebxmlBindingCpaId gets set properly
				Ebxml ebxmlExtIn = ebxmlMcdDoc.getEbxmlExtension();
				// The CPA id is copied only when present, and the output extension is created if
				// the new document has none.
				if (ebxmlExtIn != null) {
					String cpaId = ebxmlExtIn.getEbxmlBindingCpaId();
					if (cpaId != null) {
						Ebxml ebxmlExtOut = ebxmlMcdDocOut.getEbxmlExtension();
						if (ebxmlExtOut == null) {
							ebxmlExtOut = new Ebxml();
							ebxmlMcdDocOut.setEbxmlExtension(ebxmlExtOut);
						}
						ebxmlExtOut.setEbxmlBindingCpaId(cpaId);
					}
				}
				
				// Set the manifest on the outgoing
				ebxmlMcdDocOut.setManifestInfo(((org.dom4j.Element) ebxmlMcdDoc.getManifestInfo().getElement()).createCopy());
				
			    // Write the MCD to the outbound directory
				FileOutputStream fos = null;
				try {
					// The output keeps the input file name, so an existing file of that name in
					// the output directory is overwritten.
					File outboundFile = new File(watcher._outputDir, mcdFileName);
					watcher._log.info("Writing MCD file " + outboundFile.getAbsolutePath() + " to XMLOUT directory");
					fos = new FileOutputStream(outboundFile);
					ebxmlMcdDocOut.writeTo(fos, true);	
					f.delete();
				} catch(Exception e2) {
					// Write errors are logged and not rethrown; the stream is still flushed and
					// closed in finally.
					watcher._log.info(e2);
				} finally {
					if (fos != null) {
						fos.flush();
						fos.close();
					}
				}
			} catch (Exception e1){
				// Any parse or build failure is logged here, so newFile never throws to its
				// caller.
				watcher._log.info(e1);
			}
		}
	}
}
