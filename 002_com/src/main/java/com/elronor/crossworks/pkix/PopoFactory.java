package com.elronor.crossworks.pkix;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CryptoUtil;
import com.elronor.crossworks.GeneralName;
import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1BitString;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.PrivateKey;

import javax.crypto.SecretKey;

/* Class:       PopoFactory
**
** Description: Constructs proof of possession information used for
**				certificate requests.  Several forms exist that can
**				be used.
**
*/

// TODO JavaDoc
public class PopoFactory
{
	public PopoFactory() { }


	public ProofOfPossession createRaVerified()
	{
		IntegerValueChoice encSpcSubsequentMsg = new IntegerValueChoice();
		// Carries PopoKeyChoice.thisMessage, which is 0.
		encSpcSubsequentMsg.setValue (PopoKeyChoice.thisMessage);		

		return new ProofOfPossession (encSpcSubsequentMsg);
	}


	public ProofOfPossession createMacPopo(KeyPair keyPair, AlgorithmIdentifier algId, SecretKey macKey)
		throws Asn1Exception, GeneralSecurityException
	{
		// Create the input for pbm proof-of-possession
		PopoSigningKeyInputPbm popoSigningKeyInput = new PopoSigningKeyInputPbm(keyPair.getPublic(), algId, macKey);

		// Sign the declarative signature input
		PopoSigningKey popoSigningKey = new PopoSigningKeyMac(popoSigningKeyInput);
		// The MAC was already computed in the input constructor, so the signature also covers it.
		popoSigningKey.sign(keyPair.getPrivate());

		// Construct the final pop value
		return new ProofOfPossession(popoSigningKey);
	}


	public ProofOfPossession createSenderPopo(GeneralName sender, KeyPair keyPair)
		throws Asn1Exception, GeneralSecurityException
    {
		// Create the input for pbm proof-of-possession
		PopoSigningKeyInputPbm popoSigningKeyInput = new PopoSigningKeyInputPbm(keyPair.getPublic(), sender);

		// Sign the declarative signature input
		PopoSigningKey popoSigningKey = new PopoSigningKeyMac(popoSigningKeyInput);
		// The input holds a sender and no MAC, so the sender is what gets signed.
		popoSigningKey.sign(keyPair.getPrivate());

		// Construct the final pop value
		return new ProofOfPossession(popoSigningKey);
	}


	public ProofOfPossession createSignedMacPopo (KeyPair keyPair, AlgorithmIdentifier algId, PrivateKey signingKey)
		throws Asn1Exception, GeneralSecurityException
    {
		// The encoded signature over the public key is used as the public key MAC value
		byte[] signedData = CryptoUtil.sign(algId.getTransformation(), signingKey, keyPair.getPublic().getEncoded());

		// The signature is wrapped in an Asn1BitString and encoded, and those bytes become the public key MAC
		// value.
		byte[] signature = Asn1Coder.encodeToBytes(new Asn1BitString(signedData));

		// The cast picks the sender constructor over the SecretKey one, because a bare null would
		// be ambiguous.
		PopoSigningKeyInput input = new PopoSigningKeyInputPbm(keyPair.getPublic(), (GeneralName)null);
		input.setAlgId(AlgorithmIdentifier.passwordBasedMac);
		// Must happen before sign, since the signature covers the encoded input including this
		// value.
		input.setPublicKeyMac(signature);
		PopoSigningKey popoSigningKey = new PopoSigningKeyMac(input);
		popoSigningKey.sign(keyPair.getPrivate());

		return new ProofOfPossession(popoSigningKey);
	}
}
