package com.elronor.rosettanet.msh;

/**
 * Bundles a set of stylesheets used during MSH processing.
 */
class StylesheetSet {
	
	/**
	 * Stylesheet used to transform delivery header.  
	 */
	private String deliveryHeaderStylesheet;

	/**
	 * Stylesheet used to transform service header.
	 */
	private String serviceHeaderStylesheet;

	/**
	 * Stylesheet used to transform payload.
	 */
	private String payloadStylesheet;

	/**
	 * Stylesheet used to transform exception payload.
	 */
	private String exceptionStylesheet;

	/**
	 * Constructs a new instance of StylesheetSet.
	 */
	public StylesheetSet(
		String deliveryHeaderStylesheet, 
		String serviceHeaderStylesheet, 
		String payloadStylesheet,
		String exceptionStylesheet) {
		this.deliveryHeaderStylesheet = deliveryHeaderStylesheet;
		this.serviceHeaderStylesheet = serviceHeaderStylesheet;
		this.payloadStylesheet = payloadStylesheet;
		this.exceptionStylesheet = exceptionStylesheet;
	}
	
	/**
	 * @return the delivery header stylesheet.
	 */
	public String getDeliveryHeaderToAck() {
		return deliveryHeaderStylesheet;
	}

	/**
	 * @return the exception payload stylesheet.
	 */
	public String getExceptionPayload() {
		return exceptionStylesheet;
	}

	/**
	 * @return the payload stylesheet.
	 */
	public String getPayload() {
		return payloadStylesheet;
	}

	/**
	 * @return the service header stylesheet.
	 */
	public String getServiceHeaderToAck() {
		return serviceHeaderStylesheet;
	}
}
