/*
 * Maps an authority-type string, compared without regard to case, to a new CertificationAuthority.
 * createInitializedAuthority also calls initialize with the given store before returning it.
 */
package com.elronor.crossworks.pki;

import com.elronor.crossworks.certmgmt.CertStorable;

public class CertificationAuthorityFactory {

	public static CertificationAuthority
						createAuthority(String authorityType) {
		CertificationAuthority authority = null;
		// A null authorityType throws NullPointerException on this first comparison.
		if(authorityType.equalsIgnoreCase("Entrust/CMP")) {
			authority = new CmpVersion1Client();
		}
		else if(authorityType.equalsIgnoreCase("Entrust/SEP")) {
			authority = new CmpVersion0Client(); 
		}
		else if(authorityType.equalsIgnoreCase("Verisign/XKMS")) {
			authority = new XkmsCertificateAuthority(); 
		}
		else if(authorityType.equalsIgnoreCase("SelfIssued")) {
			authority = new SingleCertificateEnroller(); 
		}
		else if(authorityType.equalsIgnoreCase("Keon/CMP")) {
			authority = new CmpVersion2Client(); 
		}
		else {
			// Any other string, including an empty one, is rejected here, so the method never
			// returns null.
			throw new IllegalArgumentException(
				"Unknown certification authority: " + authorityType);
		}	
		return authority;	
	}
	
	public static CertificationAuthority createInitializedAuthority(
			String authorityType, CertStorable store) 
											throws CertificateAuthorityException {
		CertificationAuthority authority 
			= CertificationAuthorityFactory.createAuthority(authorityType);

		// Exceptions from initialize propagate, and the half-built authority is discarded.
		authority.initialize(store);
		return authority;
	}	
}
