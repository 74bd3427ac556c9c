package com.elronor.cybervan.controller.GEIS;

import com.elronor.cybervan.api.CompanyId;
import com.elronor.cybervan.api.DefaultDocument;
import com.elronor.cybervan.api.DocumentArrivalEvent;
import com.elronor.cybervan.api.DocumentListener;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.InterchangeEvent;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.api.InterchangeEventListener;
import com.elronor.cybervan.api.RemoteInterchangeServer;
import com.elronor.cybervan.controller.DocumentUtils;
import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.controller.DocumentDispatcher;
import com.elronor.cybervan.controller.EventLogger;
import com.elronor.cybervan.helper.Toolbox;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Giving parameters to constructor will instantiate an
 * EnterpriseClient object that will be used to communicate with the server.
 */
public class EnterpriseClient implements InterchangeEventListener, DocumentListener, ControllerConstants {
	private EnterpriseIntegrationCfg cfg;
	private RemoteInterchangeServer server = null;
	private Company company;
	private String controllerAgent;
   /** 
     * Instantiate EnterpriseClient
     * 
     * @param cfg the integration configuration
     *
     */
    public EnterpriseClient(EnterpriseIntegrationCfg cfg) {
    
    	// Any failure here is logged and the constructor returns normally. The server is fetched
    	// before cfg is stored, so a failure in getServer leaves cfg, company and controllerAgent
    	// all null.
    	try {
    	    // Get the interchange server
    		server = CompanyRegistry.getRemoteServer();
			this.cfg = cfg;
			this.company = CompanyRegistry.findByEdiId(cfg.getCompany());
			this.controllerAgent = Toolbox.getResourceBundle().getString("CONTROLLER_DISPLAY_GEIS_INTEGRATION");
			
    	} catch (Exception e) {
    		// company is still null here if the failure came before the company lookup.
    		EventLogger.logEvent(this.company, null, EventConstants.SOURCE_SERVER, 
    				"EnterpriseClient", "EnterpriseClient", EventConstants.EVENT_UNABLE_TO_GET_GEIS_INTEGRATION,
    					7033, null, null, e, true);
    	}
    }
    /**
     * This polling method collects the file names in the documents folder
     * and sends the documents they describe to the server.
     *
     * 
     */
    public void pollingForInboundDocuments() {
    	try {
    	    // Get the files
    		Vector files = getFiles();
    		// Send the files to processFiles
    		processFiles(files);
    	} catch (Exception e) {
    	    // The stack trace is printed only at trace level 0; at other levels the failure is
    	    // dropped without any output.
    	    if (CompanyRegistry.traceMode == 0) {
                e.printStackTrace();
            }
	    }
    }
    /**
     * Generates a Vector of file paths
     * 
     * 
     * @return Vector This generated Vector
     * 			of file paths.
     */
    private Vector getFiles() {
    	// Create Vector
    	Vector vector = new Vector();
    	// get the path of the cim docs folder
        String docsPath = this.cfg.getDocsDirectory();
        // get the names of the files in the folder
        String[] files = (new File(docsPath)).list();
        // If files found
        if (files != null) {
        	// get the size of the array
            int numberFiles = files.length;
            // Fill the vector with the files found
            for (int i = 0; i < numberFiles; i++) {
                // Builds a full path, e.g. docsPath "base/CIM_Docs" and file "a.txt" give
                // "base/CIM_Docs" + separator + "a.txt". File.list gives no order, so files are
                // processed in no set order.
                String name = new String(docsPath + CompanyRegistry.fileSeparator + files[i]);
                vector.addElement(name);
            }
        }
        // Return the vector of file paths
        return vector;
    }
    /**
     * Processes all the files sent to this agent and sends
     * the documents they describe to the server.
     * 
     * @param vector The vector of file paths that will be 
     * 			processed into documents.
     */
    private void processFiles(Vector vector) {
    	// get size of vector
    	int size = vector.size();
    	// step thru each element in the vector
    	for (int i = 0; i < size; i ++) {
        	// Declared outside the try so that the catch can log whatever document was built
        	// before the failure.
        	DefaultDocument doc = null;
        	String fileName = null;
            try {
                fileName = (String) vector.elementAt(i);
                
                doc = getDocument(fileName);
                // Sends the document
                this.server.sendDocument(doc);
                // Logs the document as acquired: logDocumentFailed records event 1019, AQUIRED
                DocumentDispatcher.logDocumentFailed(this.company,
                        this.controllerAgent, doc, 
                        DocumentUtils.currentDate());
                // Delete the file created on the filesystem
                File f = new File(fileName);
                f.delete();
                // This second delete removes the file at the document's own path, which is separate
                // from the control file just removed.
                f = new File(doc.getPath());
                f.delete();
                
            } catch (Exception e) {
            	if (CompanyRegistry.traceMode == 0) {
                    e.printStackTrace();
                }
            	EventLogger.logEvent(this.company, null, EventConstants.SOURCE_SERVER, 
						"EnterpriseClient", "getDocument", EventConstants.EVENT_UNABLE_TO_PROCESS_GEIS_INTEGRATION_OUTBOUND,
							7019, null, doc, e, true);
            }
       }
    }
    /**
     * Returns the Document described by the passed in file.
     * 
     * @param fileName The file to get the Document from.
     * @return Document The Document that was created from the passed
     * 		in file.
     */
    private DefaultDocument getDocument(String fileName) {
    	// When reading or parsing fails, the failure is logged and rethrown, and no document
    	// is returned.
    	DefaultDocument doc = new DefaultDocument();
    	try {
       		// Open the file
            FileReader fReader = new FileReader(fileName);
            // Only the first line is read, e.g. "-s S1 -r R1 -c C1 -a A1 -g G1 data.txt".
            BufferedReader bReader = new BufferedReader(fReader);
           // Read the argument line from the file
            String input = bReader.readLine();
            // Create the sender and receiver IDs
            CompanyId sender = new CompanyId();
            CompanyId receiver = new CompanyId();
            // Close the file
            bReader.close();
            // On an empty file readLine returns null, so the tokenizer below throws, and the catch
            // logs it.
            fReader.close();
            // Get the arguments from the input
            StringTokenizer args = new StringTokenizer(input);
            // Get the document metadata from the input if any
            while (args.hasMoreTokens()) {
            	// Tokens are split on whitespace, and flags match ignoring case. Each flag takes
            	// the next token; a flag given as the last token makes nextToken throw.
            	String value = args.nextToken();
            	if (value.equalsIgnoreCase("-s")) {
            		sender.setId(args.nextToken());
            		doc.setSenderId(sender);
            		
            	} else if (value.equalsIgnoreCase("-r")) {
            		receiver.setId(args.nextToken());
            		doc.setReceiverId(receiver);
            	
            	} else if (value.equalsIgnoreCase("-a")) {
            		// Reference slots: -c goes to 0, -a to 1 and -g to 2. sendMessage reads them
            		// in that same order as the sender, app and service references.
            		doc.setReference(1,args.nextToken());
            	
            	} else if (value.equalsIgnoreCase("-c")) {
            		doc.setReference(0,args.nextToken());
            	
            	} else if (value.equalsIgnoreCase("-g")) {
                    doc.setReference(2,args.nextToken());
                
            	} else {
            		// If none of the args match then it is the 
            		// content of the document.
            		doc.setContent(value);
            	}
            }
    	} catch (Exception e) {
    		EventLogger.logEvent(this.company, null, EventConstants.SOURCE_SERVER, 
					"EnterpriseClient", "getDocument", EventConstants.EVENT_UNABLE_TO_PROCESS_GEIS_INTEGRATION_INBOUND,
						7018, null, null, e, true);
    		throw new RuntimeException(e);
    	}
    	// Return the Document that was created
    	return doc;
    }
    
	/**
	* Writes an OTX log entry for the event if the configuration has a
	* setting for it.
	*
	*  @param doc IntegrationDocument 
	*  @param setting String  to look up setting from configuration file.
	*  @param text String logged to OTX process log
	*  @param otxStatus event level, not used
	*/
	private void sendMessage(IntegrationDocument doc, String setting, String text, int otxStatus)
	{
		try {
			
			// The event description is used as a config key. Only events whose key maps to a
			// non-empty value are written, and that value is passed on as the status.
			String node = ConfigLoader.getSetting(setting);
			if ( node != null && node.length() > 0 )
			{
				String sender = doc.getSenderId().getIdWithoutQualifier();
				String receiver = doc.getReceiverId().getIdWithoutQualifier();
						
				String senderR = doc.getReference(0);
				// When reference 0 is NA, the sender reference falls back to the control id.
				if (senderR.equals(IntegrationDocument.NA)){
					senderR = doc.getControlId();
				}
				
				new OtxLogWriter(cfg.getHost(), cfg.getPort(), cfg.getUsername(), cfg.getPassword(),
					sender, receiver, senderR, 
					doc.getReference(1),
					doc.getReference(2),
					node, text);
			}
		} catch (Exception ex) {
			// Failures are only printed and never reach the event source.
			ex.printStackTrace();
		}
	}
    
    
    public void documentArriving(DocumentArrivalEvent event) {
    	int otxStatus;
		IntegrationDocument doc = event.getDocument();
		if (handleInboundDoc(doc)) {
		   String docType = doc.getType().getType();

		   // type code 'b' for binary and XML documents, 'e' for all others
		   if (docType.equals("BINARY") || docType.equals("XML") )
		   {
			   // 98 and 101 are the char codes of 'b' and 'e'; the value is cast to char when
			   // passed to submit.
			   otxStatus = 98;
		   }
		   else
		   {
			   otxStatus = 101;
		   }

		   try{
		   String sender = doc.getSenderId().getIdWithoutQualifier();
		   String receiver = doc.getReceiverId().getIdWithoutQualifier();
		   OtxSubmitter.submit(cfg.getHost(), cfg.getPort(), cfg.getUsername(),
		        cfg.getPassword(), sender, receiver, (char) otxStatus,
		           doc.getReference(0),
		           doc.getControlId(), doc.getPath());

		   // The received file is deleted only after submit returns without throwing. On an
		   // exception the file stays and the error is logged.
		   File f = new File(doc.getPath());
		   f.delete();

		   DocumentDispatcher.logDocumentSent(this.company,
		      this.controllerAgent,doc,DocumentUtils.currentDate());

		   } catch (Exception e) {
			   EventLogger.logEvent(this.company, null, EventConstants.SOURCE_SERVER, 
						"EnterpriseClient", "documentArriving", EventConstants.EVENT_UNABLE_TO_PROCESS_GEIS_INTEGRATION_INBOUND,
							7018, null, doc, e, true);
		   }
		}
    }
	
	public void eventArriving(InterchangeEvent event) {
		InterchangeEventDescription description = event.getDescription();
		// The event level is passed on as otxStatus, which sendMessage does not use.
		this.sendMessage( description.getDocument(),
	                   description.getDescription(),
			           description.getDetails(),description.getLevel());
	}

	public boolean isRemote() {
	    return false;
	}
	/** 
	 * Whether an arriving document is handled; every document is.
	 * 
	 * @param doc Document
	 *
	 * @return boolean
	 */
	private boolean handleInboundDoc(IntegrationDocument doc)
	{
		// Always true, so every arriving document is submitted.
		return true;
	}
}
