package com.elronor.cybervan.helper;

import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.x509.CrossworksCertificate;

class SelfSignedCertificateThread extends Thread {

	private CrossworksCertificate[]	certificates 		= null;
	private DistinguishedName	generatorParams 	= null;
	private int									keySize 			= 0;
	private int									validDays 			= 0;
	private int									certType			= 0;
	private String 								alias 				= null;
	private CertificatesCallback					callback 			= null;
	private boolean createMultiple;
	
	public SelfSignedCertificateThread(DistinguishedName parms, int keySize, String alias, CertificatesCallback cb, int valid, int cType, boolean mult) {
		SecurityHelper.logDebug("[debugcerts] entered: GenSelfSignedCertificate.GenSelfSignedCertificate()");

		generatorParams = parms;
		this.keySize	= keySize;
		validDays 		= valid;
		certType		= cType;
		this.alias		= alias;
		callback		= cb;
		
		createMultiple = mult;
	}
	
	public void run() {
		SecurityHelper.logDebug("[debugcerts] entered: GenSelfSignedCertificate.run()");
	
		try {
			if (createMultiple) {
				certificates = SecurityHelper.generateDualSelfSignedCertificates2(null, generatorParams, keySize, validDays, certType, alias);
			} else {
				certificates = new CrossworksCertificate[1];
				certificates[0] = SecurityHelper.generateSingleSelfSignedCertificate2(null, generatorParams, keySize, validDays, certType, alias);
			}
		} catch (Exception ex) {
			SecurityHelper.reportRemoteError(ex);
		}

		if (callback != null) {
			callback.certificatesGenerated(certificates);
		}
	}
	
} // end SelfSignedCertificateThread
