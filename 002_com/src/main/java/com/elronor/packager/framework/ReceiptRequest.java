package com.elronor.packager.framework;

import com.elronor.packager.TransmogrifierDebugEvent;

/**
 * A receipt request is an object that encapsulates the concept of a request for
 * a receipt. Such a request generally is included within a transport protocol header
 * or embedded within the content itself.
 */
public class ReceiptRequest {
	String receiverAddress;
	ContentType type;
	DigestAlgorithm signatureDigestAlgorithm;
	public String getReceiverAddress() {
		return receiverAddress;
	}
	public void setReceiverAddress(String receiverAddress) {
		new TransmogrifierDebugEvent("ReceiverAddressToReceiptRequestDocument", String.valueOf(receiverAddress)).log();
		this.receiverAddress = receiverAddress;
	}
    /**
     * The constant is the receiver of equals, so an unset (null) type gives false, not an
     * exception.
     */
    public boolean isAsynchronousMdn() {
		return(ContentType.MDN.equals(this.getType()));
	}
	/**
	 * True for either MDN kind; false while the type is unset.
	 */
	public boolean isMdn() {
		return(this.isAsynchronousMdn() || this.isSynchronousMdn());
	}
	public boolean isSynchronousMdn() {
		return(ContentType.MDN_SYNC.equals(this.getType()));
	}
	public void setTypeAsynchronousMdn() {
		this.setType(ContentType.MDN);
	}
	public void setTypeSynchronousMdn() {
		this.setType(ContentType.MDN_SYNC);
	}
	public DigestAlgorithm getSignatureDigestAlgorithm() {
		return signatureDigestAlgorithm;
	}
	public void setSignatureDigestAlgorithm(DigestAlgorithm signatureDigestAlgorithm) {
		// The algorithm object itself is passed to the event, not its String.valueOf form as in
		// Receipt.
		new TransmogrifierDebugEvent("SignatureDigestAlgorithmToReceiptRequestDocument", signatureDigestAlgorithm).log();
		this.signatureDigestAlgorithm = signatureDigestAlgorithm;
	}
	public ContentType getType() {
		return type;
	}
	public void setType(ContentType type) {
		new TransmogrifierDebugEvent("TypeToReceiptRequestDocument", type).log();
		this.type = type;
	}
}
