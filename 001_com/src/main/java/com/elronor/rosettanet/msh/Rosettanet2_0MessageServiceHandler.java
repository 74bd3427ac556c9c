/*
 * Builds the RNIF 2.0 acknowledgement for a request that has at least four content chunks. The ack
 * receives, in call order: a copy of chunk 0; a transform of chunk 1 with the delivery-header
 * stylesheet; a transform of chunk 2 with the service-header stylesheet, carrying the signal code;
 * and a further transform of chunk 2 that yields either a receipt payload or an exception payload
 * under chunk 3's content header. Stylesheet file names come from a static table keyed by the
 * request's packaging version. Unknown versions raise DocumentAccessException, which is wrapped
 * like the other checked failures.
 */
package com.elronor.rosettanet.msh;

import com.elronor.businessprotocol.msh.MessageServiceHandlerException;
import com.elronor.businessprotocol.msh.config.document.MessageServiceHandler;
import com.elronor.businessprotocol.transform.CycloneTemplateTransformerException;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.rosettanet.constants.AcknowledgementType;
import com.elronor.rosettanet.packager.ErrorInfo;
import com.elronor.rosettanet.transform.TemplateTransformer;
import com.elronor.rosettanet.util.TimestampFormatter;
import com.elronor.util.StringConstant;
import com.elronor.util.VirtualData;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * The message service handler for RNif 2.0.
 */
public class Rosettanet2_0MessageServiceHandler extends BaseMessageServiceHandler {

	/**
	 * Identifies the various stylesheets associated with different packaging versions.
	 */
	private static final HashMap stylesheetsByVersion;

	static {
		// The table is filled once at class load and only read afterwards. It holds two versions,
		// "02.00" and "V02.00", each with four stylesheet names.
		stylesheetsByVersion = new HashMap();

		// 02.00-version stylesheets
		stylesheetsByVersion.put("02.00",
			new StylesheetSet(
				"DeliveryHeaderToAck.xsl",
				"ServiceHeaderToAck2_0.xsl",
				"ServiceHeaderToAckPayload2_0.xsl",
				"ExceptionPayload2_0.xsl"));

		// V02.00-version stylesheets
		stylesheetsByVersion.put("V02.00",
			new StylesheetSet(
				"DeliveryHeaderToAckV02_00.xsl",
				"ServiceHeaderToAckV02_00.xsl",
				"ServiceHeaderToAckPayloadV02_00.xsl",
				"ExceptionPayloadV02_00.xsl"));
	}
	
	/**
	 * Constructs a new Rosettanet2_0MessageServiceHandler.
	 */
	public Rosettanet2_0MessageServiceHandler(ApplicationDocumentFactoryAdapter adapterFactory, MessageServiceHandler mshTool)
		throws MessageServiceHandlerException {
		super(adapterFactory, mshTool);
	}

	/**
	 * @see com.elronor.rosettanet.msh.BaseMessageServiceHandler#fillAcknowledgement(ApplicationDocumentAdapter, ApplicationDocumentAdapter)
	 */
	protected void fillAcknowledgement(ApplicationDocumentAdapter request,
		ApplicationDocumentAdapter ack)
		throws MessageServiceHandlerException {
		try {
			ContentList contents = request.getContents();
			if (contents.size() < 4) {
				// A request with three chunks produces "Expected 4 but was 3". That exception is
				// not one of the three types caught below, so it propagates unwrapped.
				throw new IncompleteContentsException(4, contents.size());
			}

			copyDocument(request, ack);
			addServiceHeaderAck(request, ack);
			addSignalAck(request, ack);
			addExceptionAck(request, ack);
				
		} catch (DocumentAccessException e) {
			// Each of the three checked exception types gets its own message, and the original is
			// kept as the cause.
			throw new MessageServiceHandlerException("Document access error", e);
		} catch (CycloneTemplateTransformerException e) {
			throw new MessageServiceHandlerException("Transformer error", e);
		} catch (IOException e) {
			throw new MessageServiceHandlerException("IO error", e);
		}
	}
	
	private void copyDocument(
		ApplicationDocumentAdapter request, 
		ApplicationDocumentAdapter ack)
		throws DocumentAccessException, IOException {

		// Copy the document
		int index = 0;
		// The index starts at 0, so chunk 0's data is reused as the ack's first content, along
		// with its header.
		ContentAdapter chunk = request.getContents().get(index++);
		ContentAdapter ackChunk = ack.addContent(chunk.getVirtualData(), null);
		copyContentHeader(ackChunk, chunk);
	}
	
	/**
	 * Generates an acknowledgement for the original request's delivery header.
	 */
	private void addServiceHeaderAck(ApplicationDocumentAdapter request,
		ApplicationDocumentAdapter ack)
		throws DocumentAccessException, IOException, CycloneTemplateTransformerException {
		ContentList requestContents = request.getContents();
		// Despite the method name, this method works on chunk 1 with the delivery-header
		// stylesheet. Its only parameter is the current timestamp.
		ContentAdapter deliveryHeaderChunk = requestContents.get(1);

		HashMap parameters = new HashMap();
		parameters.put("MessageDateTime", new TimestampFormatter().getTimestamp());

		TemplateTransformer transformer = createTransformer(
			getDeliveryHeaderStylesheet(request));

		InputStream deliveryHeaderStream = deliveryHeaderChunk.getStream();
		VirtualData deliveryHeaderData;
		try {
			deliveryHeaderData =
				transformer.transform(deliveryHeaderStream, parameters);
		} finally {
			deliveryHeaderStream.close();
		}
		ContentAdapter deliveryHeaderAck = ack.addContent(deliveryHeaderData, null);
		copyContentHeader(deliveryHeaderAck, deliveryHeaderChunk);
	}

	/**
	 * Generates an acknowledgement for the original request's service header.
	 */
	private void addSignalAck(ApplicationDocumentAdapter request,
		ApplicationDocumentAdapter ack)
		throws DocumentAccessException, IOException, CycloneTemplateTransformerException {		 
		ContentList requestContents = request.getContents();
		ContentAdapter serviceHeaderChunk = requestContents.get(2);
		ErrorInfo packagingInfo = getPackagingInfo(request);
		// The default signal code is receiptAcknowledgment. A recorded packaging error replaces it
		// with the error's type.
		StringConstant signalCode = AcknowledgementType.receiptAcknowledgment;
				
		if (null != packagingInfo) {
			signalCode = packagingInfo.getType();
		} 
		
		HashMap parameters = new HashMap();
		// The request's message id is passed so that the signal can reference the original
		// message.
		parameters.put("OriginalMessageId", request.getMessageId());				    		
		parameters.put("SignalCode", signalCode.getValue());		

		TemplateTransformer transformer = createTransformer(
			getServiceHeaderStylesheet(request));
		InputStream sh1 = serviceHeaderChunk.getStream(); 
		VirtualData serviceHeaderData;
		try {
			serviceHeaderData = transformer.transform(sh1, parameters);
		} finally {
			sh1.close();
		}		
		ContentAdapter serviceHeader = ack.addContent(serviceHeaderData, null);
		copyContentHeader(serviceHeader, serviceHeaderChunk);
	}

	private void addExceptionAck(ApplicationDocumentAdapter request, 
		ApplicationDocumentAdapter ack)
		throws DocumentAccessException, IOException, CycloneTemplateTransformerException {

		ErrorInfo packagingInfo = getPackagingInfo(request);
		String stylesheet = null;
		HashMap parameters = null;
	
		if (null != packagingInfo) {  // there was an error.
			stylesheet = getExceptionStylesheet(request);
			parameters = new HashMap();
			// Every packaging error reports this same fixed code. Only the description, component
			// and type vary.
			parameters.put("ExceptionCode", "UNP.MESG.GENERR: Error during unpackaging - General error");
			parameters.put("ErrorDescription", packagingInfo.getDescription());

			// Set the offending component
			if (packagingInfo.getComponent() != null) {
				parameters.put("OffendingComponent", packagingInfo.getComponent().getValue());
			}

			// Set the exception type
			parameters.put("ExceptionTypeCode", packagingInfo.getType().getValue());
		} else {
			// Send back a receipt ack
			stylesheet = getPayloadStylesheet(request);
			parameters = new HashMap();
			
			// The only payload value for the receipt ack is the message digest
			if (null != request.getDigest()) {
				parameters.put("OriginalMessageDigest", new OriginalMessageDigest(request.getDigest()).getDigest());
			}
		}

		ContentList contentList = request.getContents();
		// Both branches transform chunk 2, the service header. Chunk 3 is used only as the source
		// of the copied content header.
		ContentAdapter chunk = contentList.get(2);
		TemplateTransformer transformer = createTransformer(stylesheet);
		InputStream stream = chunk.getStream();
		VirtualData data;
		try {
			data = transformer.transform(stream, parameters);
		} finally {
			stream.close();
		}
		ContentAdapter originalChunk = contentList.get(3);
		ContentAdapter dataChunk = ack.addContent(data, null);
		copyContentHeader(dataChunk, originalChunk);
	}

	/**
	 * @see BaseMessageServiceHandler#getConstants()
	 */
	protected AcknowledgementType getConstants() {
		// The 2.0 handler supplies the exception constant, whereas the 1.1 handler uses
		// generalException.
		return AcknowledgementType.exception;
	}

	// Helper methods to retrieve the transform filenames based on packaging version
	private String getDeliveryHeaderStylesheet(ApplicationDocumentAdapter request)
		throws DocumentAccessException {
			
		// Each helper repeats the table lookup. An unknown version therefore first fails in
		// addServiceHeaderAck, after chunk 0 has already been added to the ack.
		return getStylesheets(request).getDeliveryHeaderToAck();
	}

	private String getServiceHeaderStylesheet(ApplicationDocumentAdapter request)
		throws DocumentAccessException {
			
		return getStylesheets(request).getServiceHeaderToAck();
	}

	private String getPayloadStylesheet(ApplicationDocumentAdapter request)
		throws DocumentAccessException {
			
		return getStylesheets(request).getPayload();
	}

	private String getExceptionStylesheet(ApplicationDocumentAdapter request)
		throws DocumentAccessException {
			
		return getStylesheets(request).getExceptionPayload();
	}

	private static StylesheetSet getStylesheets(ApplicationDocumentAdapter request)
		throws DocumentAccessException {
			
		// The lookup needs an exact string match. "02.00" selects DeliveryHeaderToAck.xsl and its
		// companions, "V02.00" selects the V02_00 files, and any other value such as "2.0" finds
		// null.
		StylesheetSet stylesheets = (StylesheetSet) stylesheetsByVersion.get(request.getPackagingVersion());
		if (null == stylesheets) {
			throw new DocumentAccessException(
				new StringBuffer("Could not find stylesheet for packaging version: ")
					.append(request.getPackagingVersion())
					.toString());		
		} else {
			return stylesheets;
		}
	}

}
