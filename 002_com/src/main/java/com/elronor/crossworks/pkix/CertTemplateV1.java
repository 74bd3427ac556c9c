/*
 * Version-0 codec for CertTemplate: each tagged field is read by taking the tag's inner value
 * directly, and encoding passes false as the TaggedObject flag.
 */
package com.elronor.crossworks.pkix;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.x509.extensions.Extensions;

import java.math.BigInteger;

public class CertTemplateV1 extends CertTemplateBase {
	public CertTemplateV1(CertTemplate handler) {
		super(handler);
	}

	boolean isV2() {
		return false;
	}

	Extensions decodeExtensions(Asn1Object field) throws Asn1Exception {
		return new Extensions((Asn1Object) field.getValue());
	}

	/**
	 * BigInteger.intValue keeps only the low 32 bits of larger values.
	 */
	int decodeVersion(Asn1Object field) throws Asn1Exception {
		return ((BigInteger) ((IntegerType) field.getValue()).getValue())
				.intValue();
	}

	int getVersionNumber() {
		return 0;
	}
}
