package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.helper.Toolbox;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * Base for EDI documents whose header supplies sender, receiver and interchange time; its static
 * helpers turn one source file into documents by trying each format's parser.
 */
public abstract class AbstractEDIDocument extends IntegrationDocumentImpl 
	implements ControllerConstants2, Serializable {	

	/** Fields parsed from the document */
	protected String senderQualifier = "";
	/**
	 * Qualifiers start empty so that joining qualifier and id gives just the id when the header
	 * had no qualifier.
	 */
	protected String senderId = null;
	protected String receiverQualifier = "";
	protected String receiverId = null;
	protected String interchangeDateTime = null;

	/**
	 * Constructor for parent to be called from child
	 */
	public AbstractEDIDocument() {
		super();
	}

	/**
	 *
	 * Constructor for a new document
	 *
	 * @param session the session of the user creating the document
	 * @param input InputStream to use to construct document
	 * @param originalName original document name
	 * @param trxQueue optional transaction queue defined by rule
	 */
	public AbstractEDIDocument(	Company session, InputStream input, String originalName, String trxQueue) 
		throws Exception {
			super();
			initialize(session, input, originalName, trxQueue);
		}


	/**
	 * @return identity
	 */
	public String getReceiverIdentity() {
		// There is no separator between the parts: qualifier "14" and id "ABC" give "14ABC".
		return new StringBuffer().append(receiverQualifier).append(receiverId).toString();
	}

	/**
	 * Split X12 files.
	 *
	 * @param session session of creator
	 * @param localResults vector the resulting documents are added to
	 * @param sourcePath source filepath
	 * @param docSource packager or consumer 
	 * @param deleteSourceOnError if true, the source is split into separate documents and deleted afterwards
	 * @param trxQueue optional transaction queue defined by rule
	 * @throws ParseException2
	 * @throws IOException
	 * @throws ControllerException
	 */
	public static void splitX12(Company session, Vector localResults, 
			String sourcePath, String docSource, boolean deleteSourceOnError, String trxQueue) 
		throws ParseException2, IOException, ControllerException {
			// The source is deleted only when the format splitter returns normally; if it throws,
			// the file stays in place.
			if (deleteSourceOnError) {
				X12Document.splitDocument(session, localResults, sourcePath, docSource, trxQueue);
				new File(sourcePath).delete();
			} else {
				FileInputStream is = new FileInputStream(sourcePath);
				String filename = null;
				// Names are drawn until one does not exist yet, so no existing file becomes the
				// document's name. Packager sources get outbound paths and all others get inbound
				// paths.
				do {
					if (docSource.equals(EventConstants.SOURCE_PACKAGER)) {
						filename = session.outboundName();
					} else { 
						filename = session.inboundName();
					} 
				} while (new File(filename).exists());
				X12Document doc = null;
				try {
					doc = new X12Document(session, is, filename, true, trxQueue);
				} catch (ParseException2 ex) {
					// The stream is closed before a parse failure leaves, so splitDocument can
					// reopen the same path for the next format.
					is.close();
					throw ex;
				} catch (ControllerException ex) {
					is.close();
					throw ex;
				} catch (IOException ex) {
					is.close();
					throw ex;
				} catch (Exception ex) {
					ex.printStackTrace();
					is.close();
					IOException ioe = new IOException(ex.toString());
					ioe.initCause(ex);
					throw ioe;
				}
				is.close();
				localResults.addElement(doc);
			}
		}

	/**
	 * Split Edifact files.
	 *
	 * @param session session of creator
	 * @param localResults vector the resulting documents are added to
	 * @param sourcePath source filepath
	 * @param docSource packager or consumer 
	 * @param deleteSourceOnError if true, the source is split into separate documents and deleted afterwards
	 * @param trxQueue optional transaction queue defined by rule
	 * @throws ParseException2
	 * @throws IOException
	 * @throws ControllerException
	 */
	public static void splitEdifact(Company session, Vector localResults, 
			String sourcePath, String docSource, boolean deleteSourceOnError, String trxQueue) 
		throws ParseException2, IOException, ControllerException {
			if (deleteSourceOnError) {
				EDIFACTDocument.splitFile(session, localResults, sourcePath, docSource, trxQueue);
				new File(sourcePath).delete();
			} else {
				String filename = null;
				do {
					if (docSource.equals(EventConstants.SOURCE_PACKAGER)) {
						filename = session.outboundName();
					} else {
						filename = session.inboundName();
					}
				} while (new File(filename).exists());
				// Unlike splitX12, the source is opened only after a free name is found.
				FileInputStream is = new FileInputStream(sourcePath);
				EDIFACTDocument doc = null;
				try {
					doc = new EDIFACTDocument(session, is, filename, trxQueue);
				} catch (ParseException2 ex) {
					is.close();
					throw ex;
				} catch (ControllerException ex) {
					is.close();
					throw ex;
				} catch (IOException ex) {
					is.close();
					throw ex;
				} catch (Exception ex) {
					ex.printStackTrace();
					is.close();
					IOException ioe = new IOException(ex.toString());
					ioe.initCause(ex);
					throw ioe;
				}
				is.close();
				localResults.addElement(doc);
			}
		}

	/**
	 * Split TRADACOMS files.
	 *
	 * @param session session of creator
	 * @param localResults vector the resulting documents are added to
	 * @param sourcePath source filepath
	 * @param docSource packager or consumer 
	 * @param deleteSourceOnError not used for TRADACOMS
	 * @param trxQueue optional transaction queue defined by rule
	 * @throws ParseException2
	 * @throws IOException
	 * @throws ControllerException
	 */
	public static void splitTradacoms(Company session, Vector localResults, 
			String sourcePath, String docSource, boolean deleteSourceOnError, String trxQueue) 
		throws ParseException2, IOException, ControllerException {
			// deleteSourceOnError is ignored here; the whole file always becomes a single
			// document.
			FileInputStream is = new FileInputStream(sourcePath);
			String filename = null;
			TRADACOMSDocument doc = null;
			do {
				if (docSource.equals(EventConstants.SOURCE_PACKAGER)) {
					filename = session.outboundName();
				} else  {
					filename = session.inboundName();
				}
			} while (new File(filename).exists());
			try {
				doc = new TRADACOMSDocument(session, is, filename, trxQueue);
			} catch (ParseException2 ex) {
				is.close();
				throw ex;
			} catch (ControllerException ex) {
				is.close();
				throw ex;
			} catch (IOException ex) {
				is.close();
				throw ex;
			} catch (Exception ex) {
				ex.printStackTrace();
				is.close();
				IOException ioe = new IOException(ex.toString());
				ioe.initCause(ex);
				throw ioe;
			} 
			is.close();
			localResults.addElement(doc);
		}

	/**
	 * Split EDI files, trying X12, then EDIFACT, then TRADACOMS.
	 *
	 * @param session session of creator
	 * @param localResults vector the resulting documents are added to
	 * @param sourcePath source filepath
	 * @param docSource packager or consumer 
	 * @param deleteSourceOnError passed on to the X12 and EDIFACT splitters
	 * @param trxQueue optional transaction queue defined by rule
	 * @throws ParseException2
	 * @throws IOException
	 * @throws ControllerException
	 */
	public static void splitDocument(Company session, Vector localResults, 
			String sourcePath, String docSource, boolean deleteSourceOnError, String trxQueue) 
		throws ParseException2, IOException, ControllerException {
			// Order matters: EDIFACT is tried only after X12 throws ParseException2, and TRADACOMS
			// only after EDIFACT does. Any other exception from the EDIFACT or TRADACOMS step is
			// logged and ends the chain without rethrowing. Other exceptions from the X12 step
			// propagate.
			try { 
				splitX12(session, localResults, sourcePath, docSource, deleteSourceOnError, trxQueue);
			} catch (ParseException2 ex) {
				String x = ex.getMessage();
				try { 
					splitEdifact(session, localResults, sourcePath, docSource, deleteSourceOnError, trxQueue); 
				} catch (ParseException2 ex2) {
					String y = ex2.getMessage();
					try {
						splitTradacoms(session, localResults, sourcePath, docSource, deleteSourceOnError, trxQueue);
					} catch (ParseException2 ex3) {
						String z = ex3.getMessage();
						// One exception is thrown only when all three parsers reject the file, and
						// it carries every parser's message.
						String tire = "X12: "+x+" or EDIFACT: "+y+" or TRADACOMS: "+z;
						Toolbox.printStackTraceIfDebugMode(ex);
						Toolbox.printStackTraceIfDebugMode(ex2);
						Toolbox.printStackTraceIfDebugMode(ex3);
						throw new ParseException2(tire);	
					} catch (Exception ex3) {
						EventLogger.logEvent(session,null,EventConstants.SOURCE_EDIDOCUMENT,
								"EDIDocument","split",trxQueue,7010,
								null,null,ex3,true);	
					} //end splitTradacom try/catch
				} catch (Exception ex2) {
					EventLogger.logEvent(session,null,EventConstants.SOURCE_EDIDOCUMENT,
							"EDIDocument", "split", trxQueue, 7005,
							null,null,ex2,true);
				} //end splitEdifact try/catch
			} //end splitX12 try/catch
		}

	/**
	 * Rethrows parse exceptions, otherwise defers to the superclass.
	 */
	protected void logConstructionError(Exception originalException) 
		throws Exception {
			// Parse failures are rethrown unchanged instead of going to the superclass, so they
			// reach the caller as ParseException2 and the next format can be tried.
			if (originalException instanceof ParseException2) {
				throw originalException;
			} else {
				super.logConstructionError(originalException);
			}
		}

	/**
	 * Calls super.finalize()
	 */
	protected void finalize() 
	{ 
		super.finalize(); 

	}//end finalize()



}
