package com.elronor.crossworks.x509;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public abstract class CertificatePathBuilder {

	public List buildPath(List certificates) throws Error {
		try {
			CrossworksCertificate certToAdd = null;
			LinkedList certificatePath = new LinkedList();
			List certList = new Vector(certificates);
			
			// first, find the root cert
			Iterator i = certList.iterator();
			while (i.hasNext()) {
				certToAdd = (CrossworksCertificate) i.next();
				if (certToAdd.isSelfIssued()) {
					//found root, add as first element
					addHead(certificatePath, certToAdd);
					i.remove();
					break;
				}
			}
			
			if (certificatePath.size() != 1) {
				// no self-issued cert found
				return orderPath(certificates);
			} else {			
				// add each cert issued by the last cert added to the path,
				// restarting the scan after every match
				CrossworksCertificate lastCert = certToAdd; 
				i = certList.iterator();
				while (i.hasNext()) {
					certToAdd = (CrossworksCertificate) i.next();
					if ((lastCert == certToAdd) || (certToAdd.isIssuedBy(lastCert))) {
						addTail(certificatePath, certToAdd);
						lastCert = certToAdd;
						i.remove();
						i=certList.iterator();
					}
				}
				
			}		
			return certificatePath;
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new Error(e.getMessage());
		}
	}
	
	public List orderPath(List certificates) throws Error {
		try {
			CrossworksCertificate certToAdd = null;
			LinkedList certificatePath = new LinkedList();
			List certList = new Vector(certificates);
			
			Iterator i = certList.iterator();
			
			CrossworksCertificate firstCert = (CrossworksCertificate) i.next();
			certificatePath.addFirst(firstCert);
			i.remove();
			CrossworksCertificate lastCert = firstCert;
			
			// prepend the issuers of the first cert
			while (i.hasNext()) {
				certToAdd = (CrossworksCertificate) i.next();
				if (lastCert.isIssuedBy(certToAdd)) {
					certificatePath.addFirst(certToAdd);
					i.remove();
					lastCert = certToAdd;
					i = certList.iterator();					
				}
			}
			
			lastCert = firstCert;
			
			// append the certs issued by the first cert
			i = certList.iterator();
			while (i.hasNext()) {
				certToAdd = (CrossworksCertificate) i.next();
				if (certToAdd.isIssuedBy(lastCert)) {
					certificatePath.add(certToAdd);
					i.remove();
					lastCert = certToAdd;
					i = certList.iterator();
				}
			}
			
			// copy the path through addTail
			LinkedList ordered = new LinkedList();
			i =certificatePath.iterator();
			while (i.hasNext())
				addTail(ordered,(CrossworksCertificate) i.next());
			return ordered;			
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new Error(e.getMessage());
		}		
	}

	
	// methods implemented by subclasses to add to head or tail of path
	protected abstract LinkedList addHead(LinkedList list, CrossworksCertificate c);
	protected abstract LinkedList addTail(LinkedList list, CrossworksCertificate c);	
}
