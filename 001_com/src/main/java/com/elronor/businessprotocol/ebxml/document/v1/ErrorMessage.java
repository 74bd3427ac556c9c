package com.elronor.businessprotocol.ebxml.document.v1;

import com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
import com.elronor.businessprotocol.ebxml.document.IEbxmlElementFactory;
import com.elronor.businessprotocol.ebxml.document.InvalidEbxmlMessageException;
import com.elronor.businessprotocol.ebxml.message.IEbxmlMessage;
import com.elronor.businessprotocol.ebxml.message.IError;
import com.elronor.businessprotocol.ebxml.message.IPartyId;
import com.elronor.businessprotocol.ebxml.message.ITraceHeaderList;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.soap.document.SoapMessageException;
import com.elronor.businessprotocol.xml.tree.AbstractDocumentException;

import org.dom4j.Element;

/**
 * ErrorMessage is a message we send back when we discover an error<br>
 * in a message we recieve
 * <br>
 */
public class ErrorMessage	extends EbxmlMessage {
	
	/**
	 * Constructs an new empty ErrorMessage <p>
	 * 		the ErrorList element is added to Header
	 * @throws AbstractDocumentException                
	 * @throws SoapMessageException
	 * @throws EbxmlElementFactoryException
	 */
	public ErrorMessage() 
		throws AbstractDocumentException, SoapMessageException, EbxmlElementFactoryException {
    	
		super();

		// The ErrorList is added only when a Header element exists; otherwise the message has no
		// list and addError does nothing.
		Element rootElement = _document.getRootElement();              // should be Envelope
		Element header = rootElement.element("Header");
		if (header != null) {                                   		//add to Header
			header.add((Element)(new ErrorList().getElement()));
		}
	}

	/**
	 * Constructs an new ErrorMessage w/o bytes<p>
	 * 		copy existing msg's header data <br>
	 * 		adds new ErrorList element to SOAP-Header<br>
	 * 
	 * @param  msg - IEbxmlMessage Error is based on
	 * @see #buildMessage(IEbxmlMessage)
	 * @throws InvalidEbxmlMessageException
	 */
	public ErrorMessage(IEbxmlMessage msg) 
		throws AbstractDocumentException, SoapMessageException, EbxmlElementFactoryException, InvalidEbxmlMessageException {

		try {
			// The implicit super() has already built an empty message; buildMessage fills it from
			// the incoming one.
			buildMessage(msg);
		}
		catch (InvalidEbxmlMessageException eox) {
			// InvalidEbxmlMessageException passes through unchanged, and any other exception is
			// wrapped in one.
			throw eox;
		}
		catch (Exception e) {
			throw new InvalidEbxmlMessageException("ErrorDocument caught Exception", e);
		}
	}

	/**
	 * Constructs an new ErrorMessage w/o bytes<p>
	 * 		Copy existing msg's header data <br>
	 * 		adds new ErrorList element to SOAP-Header<br>
	 * 
	 * @param  msg(Required) - the incoming message this Error is based on
	 * @param  errorType(Optional) - the type of Error we are sending back,
	 * 			valid values are "NotRecognized", "Inconsistent", "Error" (other)
	 * @see #buildMessage(IEbxmlMessage)
	 * @throws InvalidEbxmlMessageException
	 */
	
	public ErrorMessage(IEbxmlMessage msg, String errorType) 
		throws AbstractDocumentException, SoapMessageException, EbxmlElementFactoryException, InvalidEbxmlMessageException {

		try {
			buildMessage(msg);
			//build parts specific to ErrorType
	    	if (errorType != null && errorType.equalsIgnoreCase("Error") ) {
	    		//req:  Service		="uri:www.ebxml.org/messageService/ "
				//req:  Action		="MessageError"			
		 		setService("uri:www.ebxml.org/messageService/");
		 		setAction("MessageError"); 
	    	} else { 										//else  use service and action from incoming doc
	    		setService(msg.getService());
	    		setAction(msg.getAction());
	    	}
		}
		catch (InvalidEbxmlMessageException eox) {
			throw eox;
		}
		catch (Exception e) {
			throw new InvalidEbxmlMessageException("ErrorDocument caught Exception", e);
		}
	}
	
	/**
	 * Builds an ebxml MessageError
	 * Parts in the Header include:											<br>
	 *																		<br>
	 * <b>From						</b>: 	from incoming doc.To.PartyId 							<br>
  	 * <b>To						</b>:  	from incoming com.elronor.businessprotocol.ebxml.document.v1.From.PartyId							<br>
  	 * <b>CPAId						</b>:  	from incoming doc									<br>		
  	 * <b>ConversationId			</b>:  	from incoming doc, or new if missing				<br>		
	 * <b>Service					</b>:  	uri:www.ebxml.org/messageService					<br>
  	 * <b>Action					</b>: 	"MessageError              	                 		<br>		
  	 * <b>MessageId					</b>:  	new unique Id              x-00000000-0000-0000-0000-000000000000<br>		
  	 * <b>Timestamp					</b>:			                      yyyy-mm-ddThh:mm:ss.sssZ 	<br>		
  	 * <b>RefToMessageId			</b>: 	from incoming doc                                    <br>		
  	 * <b>Signature					</b>: 	If signature <i>requested</i> via incoming msgs Via element  <br>		
  	 * <b>TraceHeaderList			</b>: 	new list with one TraceHeader						<br>
 	 * <b>>From/PartyID				</b>:  	from incoming doc.To.PartyId 						<br>
 	 * <b>>From/@URI				</b>:  	"uri:" + From PartyId 								<br>
 	 * <b>>To/PartyID				</b>:  	from incoming com.elronor.businessprotocol.ebxml.document.v1.From.PartyId 						<br>
 	 * <b>>To/@URI					</b>:  	"uri:" + To PartyId 								<br>
	 *																		<br>
	 *  @param ebxmlMsg 		- the incoming EbxmlMessage this error refers to	<br>
	 * @throws InvalidEbxmlMessageException
**/
	public void buildMessage(IEbxmlMessage ebxmlMsg) throws InvalidEbxmlMessageException {

		// This null check sits outside the try, so IllegalArgumentException escapes unwrapped.
		if (ebxmlMsg == null)
			throw new IllegalArgumentException ("Document is null");
		try {
			//
			// Start building <MessageHeader> portion of document
			//
        	// req:  From				=incomingMsg.To.PartyId
        	// req:  To					=com.elronor.businessprotocol.ebxml.document.v1.From
	    	addFromPartyIds(ebxmlMsg.getToPartyIds());    				// from Me
    		addToPartyIds(ebxmlMsg.getFromPartyIds());      			// To receipient
    		String cpaID = ebxmlMsg.getCpaId();
    		// req:  CPAId				=from incoming message doc
    		if (cpaID == null || cpaID.length() == 0) cpaID = " ";         //space, so always serialize   
		    setCpaId(cpaID);
		    //req cID 			=use same cID as incoming doc, create a new one only if missing
		    String cID = ebxmlMsg.getConversationId();
		    if (cID == null || cID.length() == 0)    cID = EbxmlUtil.generateConversationId();
		    setConversationId(cID);
		    
        	// req:  Service				="uri:www.ebxml.org/messageService/ "
			// req:  Action				="MessageError"
			setService("uri:www.ebxml.org/messageService/");
			setAction("MessageError");
			// req:  MessageId			=new Unique msgId
			String msgId = EbxmlUtil.generateMessageId();
		    setMessageId(msgId); 		
			// req:  Timestamp			=
			String timeStamp = EbxmlUtil.getCurrentDateTime();     //yyyy-mm-ddThh:mm:ss.sssZ
			setTimeStamp(timeStamp);
			//req: refToMsgId=Ref to incoming message
    		setRefToMessageId(ebxmlMsg.getMessageId());
			//
			// Build TraceHeaderlist 
			//
			IEbxmlElementFactory eFactory = ebxmlMsg.getElementFactory();    //get factory from passed in message     
			ITraceHeaderList traceHeaderList = eFactory.createTraceHeaderList();			// adding trace Lists to to/From
			// These must be read after the party ids are copied above. If either party is missing,
			// the URI concatenation throws, and the exception is wrapped as
			// InvalidEbxmlMessageException.
			IPartyId tmpPartyId = getFromPartyId();
			IPartyId toPartyId = getToPartyId();			
			// Each URI is "uri:" plus the party id; for example, party "123456789" gives
			// "uri:123456789".
			traceHeaderList.addTraceHeader(eFactory.createTraceHeader(
				tmpPartyId , ("uri:"+tmpPartyId.getPartyId()),			// use new URI w/ same part id		
				toPartyId, ("uri:"+toPartyId.getPartyId()) ));
			setTraceHeaderList(traceHeaderList);
	
			//apped  to the Header an empty ErrorList
			setErrorList(new ErrorList());
			
			//req:  Signature		    =required if the incoming message asked for a signed ack
        	if (this.getRequiresSignedAckFromMessage(ebxmlMsg)) { //initialize sig elem
		    	// Only the flag is set here; no Signature element is built at this point.
		    	this.setRequiresSignature(true);
        	}
		}
		
		catch (Exception e) {
			throw new InvalidEbxmlMessageException ("buildMessage caught Exception", e);
		}
	}

	
	/**
	 * adds an error we just created to this message being sent back
	 *
	 * @param err - the created error
	 */
	public void addError(IError err) {

		// Does nothing when the Header or its ErrorList is absent, so the error is dropped rather
		// than reported.
		Element rootElement = _document.getRootElement();
		Element header = rootElement.element("Header");
		if (header != null) {
			Element errorList = header.element("ErrorList");
			if (errorList != null) {
				errorList.add((Element)(err.getElement()));
			}
		}
	}

}
