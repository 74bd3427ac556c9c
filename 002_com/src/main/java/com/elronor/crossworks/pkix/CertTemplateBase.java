/*
 * Shared codec for CertTemplate. decode walks the context-tagged components of a sequence and
 * stores each one into the owning template's fields by tag number, and encode rebuilds a sequence
 * from the non-null fields. Subclasses supply how the version integer and the extensions are
 * unwrapped from their tags, and the flag passed when tagging. The template reference is fixed at
 * construction, and the handler holds no other state.
 */
package com.elronor.crossworks.pkix;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.asn1.TaggedObject;
import com.elronor.crossworks.x509.SubjectPublicKeyInfo;
import com.elronor.crossworks.x509.extensions.Extensions;

abstract class CertTemplateBase {
	public void decode(Asn1Object obj) throws Asn1Exception {
		if (!obj.getComponentAt(0).matchesType(Asn1Tag.CONTEXT_SPECIFIC))
			throw new Asn1Exception(""
					+ "CertTemplate expected a context specific object not a "
					+ obj);
		// Tags 7, 8 and anything above 9 reach the final else branch and throw.
		for (int i = 0; i < obj.countComponents(); i++) {
			TaggedObject field = (TaggedObject) obj.getComponentAt(i);
			// the version is kept one higher than its encoded value
			if (field.getAsnType().getTagNumber() == 0)
				template.version = 1 + decodeVersion(field);
			else if (field.getAsnType().getTagNumber() == 1)
				template.serialNumber = decodeVersion(field);
			else if (field.getAsnType().getTagNumber() == 2)
				template.signingAlg = new AlgorithmIdentifier(
						(Asn1Object) field.getValue(), true);
			else if (field.getAsnType().getTagNumber() == 3)
				template.issuer = new DistinguishedName(
						(Asn1Object) field.getValue());
			else if (field.getAsnType().getTagNumber() == 4)
				template.validity = new OptionalValidity(
						(Asn1Object) field.getValue());
			else if (field.getAsnType().getTagNumber() == 5)
				template.subject = new DistinguishedName(
						(Asn1Object) field.getValue());
			else if (field.getAsnType().getTagNumber() == 6)
				template.publicKey = new SubjectPublicKeyInfo(
						(Asn1Object) field.getValue());
			else if (field.getAsnType().getTagNumber() == 9)
				template.extensions = decodeExtensions(field);
			else
				throw new Asn1Exception("Unsupported CertTemplate field");
		}

	}

	/**
	 * Emits tags 0, 2, 3, 4, 5, 6 and 9 in that order, and tag 1 is never written. The version is
	 * written one lower than stored, so a stored 3 encodes as 2, and a template whose version is
	 * -1 gets no tag 0.
	 */
	public Asn1Object encode() throws Asn1Exception {
		Asn1Collection retobj = new Asn1Sequence();
		if (template.getVersion() != -1)
			retobj.addElement(new TaggedObject(0, new IntegerType(
					template.getVersion() - 1), isV2()));
		if (template.signingAlg != null)
			retobj.addElement(new TaggedObject(2, template.signingAlg
					.toASN1Object(), isV2()));
		if (template.issuer != null)
			retobj.addElement(new TaggedObject(3, template.issuer.toASN1Object()));
		if (template.validity != null)
			retobj.addElement(new TaggedObject(4, template.validity
					.toAsn1Object(), isV2()));
		if (template.subject != null)
			retobj.addElement(new TaggedObject(5, template.subject
					.toASN1Object()));
		if (template.publicKey != null)
			retobj.addElement(new TaggedObject(6, template.publicKey
					.toASN1Object(), isV2()));
		if (template.extensions != null)
			retobj.addElement(new TaggedObject(9, template.extensions
					.toASN1(), isV2()));
		return retobj;
	}

	abstract boolean isV2();

	abstract int decodeVersion(Asn1Object asn1object) throws Asn1Exception;

	abstract Extensions decodeExtensions(Asn1Object asn1object)
			throws Asn1Exception;

	public CertTemplateBase(CertTemplate handler) {
		template = handler;
	}

	abstract int getVersionNumber();

	protected CertTemplate template;
}
