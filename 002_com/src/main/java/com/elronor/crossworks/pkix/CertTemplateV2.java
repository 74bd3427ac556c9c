/*
 * Version-1 codec for CertTemplate: tagged contents are reinterpreted through TaggedObject helpers
 * instead of being taken as ready-made values, and encoding passes true as the TaggedObject flag.
 */
package com.elronor.crossworks.pkix;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.asn1.TaggedObject;
import com.elronor.crossworks.x509.extensions.Extensions;

import java.math.BigInteger;

public class CertTemplateV2 extends CertTemplateBase {
	public CertTemplateV2(CertTemplate handler) {
		super(handler);
	}

	boolean isV2() {
		return true;
	}

	Extensions decodeExtensions(Asn1Object field) throws Asn1Exception {
		TaggedObject t2 = (TaggedObject) field;
		return new Extensions(t2.asSequence());
	}

	/**
	 * Re-reads the tag's content as an INTEGER, then narrows it with BigInteger.intValue.
	 */
	int decodeVersion(Asn1Object field) throws Asn1Exception {
		return ((BigInteger) ((IntegerType) ((TaggedObject) field)
				.decodeAs(Asn1Tag.INTEGER)).getValue()).intValue();
	}

	int getVersionNumber() {
		return 1;
	}
}
