package com.elronor.crossworks.x509;

import java.util.LinkedList;

/**
 * This extension of CertificatePathBuilder prepends certificates when
 * adding to the head and appends them when adding to the tail.
 */
public class MixedPathBuilder extends CertificatePathBuilder {
	public LinkedList addHead(LinkedList certificatePath, CrossworksCertificate certToAdd) {
		certificatePath.addFirst(certToAdd);
		return certificatePath;
	}

	public LinkedList addTail(LinkedList certificatePath, CrossworksCertificate certToAdd) {
		certificatePath.add(certToAdd);
		return certificatePath;
	}
}
