package com.elronor.businessprotocol.ebxml.message;

/**
 * Interface to be implemented by the classes which represents the SOAP Body element of the ebXML Message.
 */
public interface IBody extends com.elronor.businessprotocol.soap.message.IBody {
	/**
	 * Gets the Manifest.
	 * @return IManifest
	 */
	public IManifest getManifest();
	/**
	 * Sets the Manifest.
	 * @param manifest
	 */
	public void setManifest(IManifest manifest);
	/**
	 * Gets the StatusRequest.
	 * @return IStatusRequest
	 */
	public IStatusRequest getStatusRequest();
	/**
	 * Sets the StatusRequest.
	 * @param statusRequest
	 */
	public void setStatusRequest(IStatusRequest statusRequest);
	/**
	 * Gets the StatusResponse.
	 * @return IStatusResponse
	 */
	public IStatusResponse getStatusResponse();
	/**
	 * Sets the StatusResponse.
	 * @param statusResponse
	 */
	public void setStatusResponse(IStatusResponse statusResponse);
	/**
	 * Gets the DeliveryReceipt.
	 * @return IDeliveryReceipt
	 */
	public IDeliveryReceipt getDeliveryReceipt();
	/**
	 * Sets the DeliveryReceipt.
	 * @param deliveryReceipt
	 */
	public void setDeliveryReceipt(IDeliveryReceipt deliveryReceipt);
}
