/*
 * Stand-in for the reference digesting of the IBM XML Security Suite (com.ibm.xml.dsig), which
 * no registry serves. Computes the digest of one ds:Reference (its URI and transforms) through
 * the JDK's XML Signature API and writes it into the reference's DigestValue.
 */
package com.ibm.xml.dsig;

import java.util.Base64;
import java.util.Collections;

import javax.crypto.spec.SecretKeySpec;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class ReferenceProcessor {

    /**
     * Digests the reference, as a signature at the place of the enclosing ds:Signature (or
     * appended to the document element) would, and puts the value into its DigestValue.
     */
    static void substDigest(SignatureContext context, Element reference, int index)
        throws SignatureStructureException, TransformException {
        try {
            javax.xml.crypto.dsig.Reference ref = SignatureContext.toReference(reference);
            SignedInfo si = SignatureContext.FACTORY.newSignedInfo(
                SignatureContext.FACTORY.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE,
                    (C14NMethodParameterSpec) null),
                SignatureContext.FACTORY.newSignatureMethod(SignatureMethod.HMAC_SHA1, null),
                Collections.singletonList(ref));
            XMLSignature xs = SignatureContext.FACTORY.newXMLSignature(si, null);
            Element place = reference;
            while (place != null && !XSignature.isDsigElement(place, "Signature")) {
                Node parent = place.getParentNode();
                place = (parent instanceof Element) ? (Element) parent : null;
            }
            long start = System.currentTimeMillis();
            context.signInPlaceOf((place != null) ? place : reference.getOwnerDocument().createElement("Signature"),
                xs, new SecretKeySpec(new byte[20], "HmacSHA1"));
            XSignature.addDigestTime(System.currentTimeMillis() - start);

            Element value = KeyInfo.child(reference, "DigestValue");
            if (value == null) {
                value = TemplateGenerator.create(reference.getOwnerDocument(), reference.getPrefix(), "DigestValue");
                reference.appendChild(value);
            }
            while (value.getFirstChild() != null) {
                value.removeChild(value.getFirstChild());
            }
            value.appendChild(reference.getOwnerDocument().createTextNode(
                Base64.getEncoder().encodeToString(ref.getDigestValue())));
        } catch (SignatureStructureException e) {
            throw e;
        } catch (Exception e) {
            throw new TransformException(e);
        }
    }
}
