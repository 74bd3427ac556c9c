package com.elronor.packager.framework;

/** 
 * Base TransportProtocol class for identifying source and type of a Document. 
 * This is used to define a type of object which indicates where a Document originated.
 */
public class TransportProtocol {
	// Two protocols are equal when they are of the same class.
	public boolean equals(Object other) {
		return(other != null && other.getClass() == this.getClass());
	}
	public int hashCode() {
		return(this.getClass().hashCode());
	}
	/**
	 * These checks use instanceof, so unlike equals they also accept subclasses of each protocol.
	 */
	public boolean isFtp() {
		return(this instanceof FtpProtocol);
	}
	public boolean isHttp() {
		return(this instanceof HttpProtocol);
	}
	public boolean isSmtp() {
		return(this instanceof SmtpProtocol);
	}
}
