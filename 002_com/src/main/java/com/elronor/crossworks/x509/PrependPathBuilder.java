package com.elronor.crossworks.x509;

import java.util.LinkedList;

/**
 * This extension of CertificatePathBuilder prepends certificates to the
 * path both when adding to the head and when adding to the tail.
 */
public class PrependPathBuilder extends CertificatePathBuilder {
	public LinkedList addHead(LinkedList certificatePath, CrossworksCertificate certToAdd) {
		certificatePath.addFirst(certToAdd);
		return certificatePath;
	}

	public LinkedList addTail(LinkedList certificatePath, CrossworksCertificate certToAdd) {
		certificatePath.addFirst(certToAdd);
		return certificatePath;
	}
}
