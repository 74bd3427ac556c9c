/*
 * Requests X.509 certificates from a certification authority using CMP messages over a pluggable
 * transport. It supports two flows. In the first, getCertificates sends one initialization request
 * holding a signing request and an encryption request, protected with a MAC derived from the
 * shared password. In the second, requestCertificate sends a key update request for one
 * certificate, protected with the old private key. Both flows build state in shared fields: key
 * pairs, nonce, transaction id and directory names. They then send the request, parse and check
 * the response, rebuild the certificate chains, and send a confirmation on the same open
 * connection before closing it. The init and keystore methods wrap these flows and store the
 * resulting keys and chains.
 */
package com.elronor.crossworks.pki;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CryptoUtil;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.GeneralName;
import com.elronor.crossworks.SigningIdentity;
import com.elronor.crossworks.asn1.Asn1BitString;
import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.certmgmt.CertStorable;
import com.elronor.crossworks.certmgmt.CmpCertificateParameters;
import com.elronor.crossworks.pkix.Attributes2;
import com.elronor.crossworks.pkix.CertRepMessage;
import com.elronor.crossworks.pkix.CertReqMessages;
import com.elronor.crossworks.pkix.CertReqMsg;
import com.elronor.crossworks.pkix.CertRequest;
import com.elronor.crossworks.pkix.CertResponse;
import com.elronor.crossworks.pkix.CertTemplate;
import com.elronor.crossworks.pkix.EncryptedValue;
import com.elronor.crossworks.pkix.ErrorMsgContent;
import com.elronor.crossworks.pkix.IntegerValueChoice;
import com.elronor.crossworks.pkix.ObjectIdValue;
import com.elronor.crossworks.pkix.OldCertificateId;
import com.elronor.crossworks.pkix.OptionalValidity;
import com.elronor.crossworks.pkix.PkiArchiveOptions;
import com.elronor.crossworks.pkix.PkiBody;
import com.elronor.crossworks.pkix.PkiBody2;
import com.elronor.crossworks.pkix.PkiFreeText;
import com.elronor.crossworks.pkix.PkiHeader;
import com.elronor.crossworks.pkix.PkiPublicationInfo;
import com.elronor.crossworks.pkix.PkiStatus;
import com.elronor.crossworks.pkix.PopoSigningKey;
import com.elronor.crossworks.pkix.PopoSigningKeyMac;
import com.elronor.crossworks.pkix.PopoSigningKeyInput;
import com.elronor.crossworks.pkix.PopoSigningKeyInputPbm;
import com.elronor.crossworks.pkix.PopoProtocolEncrKey;
import com.elronor.crossworks.pkix.ProofOfPossession;
import com.elronor.crossworks.pkix.TextKey;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.SubjectPublicKeyInfo;
import com.elronor.crossworks.x509.X509CertificatePath;
import com.elronor.crossworks.x509.extensions.Extensions;
import com.elronor.crossworks.x509.extensions.KeyUsage;
import com.elronor.util.StringUtil;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidParameterSpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

public class PkixCmpClient implements CertificationAuthority
{
	/**
	 * Values for operationMode. OPERATION_SIGN and OPERATION_ENCRYPT pick the branch in
	 * handleUpdateResponse and the identity that requestCertificate returns. OPERATION_INIT is set
	 * by prepareUpdate and is rejected by handleUpdateResponse if it is still set when a response
	 * arrives.
	 */
	protected static final int  OPERATION_INIT = 0;
	protected static final int  OPERATION_SIGN = 1;
	protected static final int  OPERATION_ENCRYPT = 2;

	/**
	 * Set by the address/port constructor or by initialize. Both request flows fail with "hasn't
	 * been properly initialized" while it is null.
	 */
	protected Transport2  transport;
	protected String  referenceNumber;
	/**
	 * Shared secret built from the authorization code. Its secret key protects and verifies the
	 * initialization messages and keys the proof-of-possession MAC.
	 */
	protected TextKey  passwordSpec;
	protected String keyStorePassword;
	protected CycloneKeyStore keyStore;
	protected int  operationMode;

	protected AlgorithmIdentifier  protectionAlgorithm;
	/**
	 * Replaced with 16 fresh random bytes for every request message, so it always holds the nonce
	 * of the most recent request.
	 */
	protected byte[]  senderNonce;
	protected byte[]  transactionId;
	protected byte[]  senderKeyIdentifier;
	protected GeneralName  senderDirectoryName;
	protected GeneralName  recipientDirectoryName;
	/**
	 * Defaults set by the protected constructor (RSA, 2048). They are read only when the key pair
	 * generator is first created.
	 */
	protected int keySize;
	protected String keyAlgorithm;
	protected KeyPair  signingKeyPair;
	/**
	 * Its public key is sent to the CA in a control, and its private key decrypts the encryption
	 * private key the CA returns. It is not the encryption key itself.
	 */
	protected KeyPair  encryptionKeyPair;
	protected CrossworksCertificate  signingCertificate;
	protected CrossworksCertificate  encryptionCertificate;
	protected X509CertificatePath  signingChain;
	protected X509CertificatePath  encryptionChain;
	/**
	 * The encryption private key returned by the CA, decrypted by handleEncryptionCertificate.
	 */
	protected PrivateKey  encryptionPrivateKey;
	protected KeyPairGenerator  keyPairGenerator;
	protected SecureRandom secureRandom;
	protected int  protocolVersion = 3;
	protected AlgorithmIdentifier  templateAlgorithm;
	protected DistinguishedName  templateIssuer;
	protected OptionalValidity  templateValidity;
	protected DistinguishedName  templateSubject;
	protected SubjectPublicKeyInfo  templatePublicKey;


	/**
	 * Sets only the key defaults. Callers of this constructor must provide a transport through
	 * initialize before any request is made.
	 */
	protected PkixCmpClient()
	{
		super();

		keySize = 2048;
		keyAlgorithm = "RSA";
	}


	/**
	 * Creates a direct TCP transport to the given CA address and port. The reference number and
	 * password spec must still be set before getCertificates.
	 */
	public PkixCmpClient(String address, int port)
	{
		this();

		PkiAddress actionInfo;

		actionInfo = new PkiAddress(address, port);
		this.transport = TransportFactory.createTransport("CMP_DIRECT_TCP", actionInfo);
	}


	/**
	 * Must run before buildInitialRequest. It sets the transaction id, the password-based
	 * protection algorithm, empty directory names for both sides, and a sender key identifier made
	 * from the encoded reference number. Any protection algorithm set earlier through
	 * setProtectionAlgorithm is replaced here.
	 */
	protected void prepareInitialization() throws java.security.NoSuchAlgorithmException, InvalidKeyException
	{
		generateTransactionId();
		protectionAlgorithm = getDefaultProtectionAlgorithm();
		// 4 is the directory name choice of a general name
		senderDirectoryName = new GeneralName(4, new DistinguishedName());
		recipientDirectoryName = new GeneralName(4, new DistinguishedName());
		senderKeyIdentifier = StringUtil.getEncodedString(referenceNumber);

		return;
	}


	/**
	 * Fills the header fields for a key update from the old certificate: its subject becomes the
	 * sender, its issuer becomes the recipient, and its subject key identifier becomes the sender
	 * key id. The old certificate must carry a subject key identifier. Protection is fixed to
	 * SHA-1 with RSA because update messages are signed with the old private key.
	 */
	protected void prepareUpdate(CrossworksCertificate origCrossworks) throws java.security.NoSuchAlgorithmException
	{
		operationMode = OPERATION_INIT;
		generateTransactionId();
		protectionAlgorithm = AlgorithmIdentifier.sha1WithRSAEncryption;
		senderDirectoryName = new GeneralName(4, origCrossworks.getSubject());
		senderKeyIdentifier = origCrossworks.getSubjectKeyIdentifier().getKeyIdentifier();
		recipientDirectoryName = new GeneralName(4, origCrossworks.getIssuer());

		return;
	}


	/**
	 * Password-based MAC is the default both for message protection in the initialization flow and
	 * for the proof-of-possession input.
	 */
	public AlgorithmIdentifier getDefaultProtectionAlgorithm()
	{
		return AlgorithmIdentifier.passwordBasedMac;
	}


	/**
	 * Hook that runs first in both request flows. An override can throw to stop a request before
	 * any message is built.
	 */
	protected void onBeforeRequest() throws CertificateAuthorityException
	{
		return;
	}


	/**
	 * Request id 0 is the id handleInitResponse expects for the signing response. The template
	 * carries the new signing public key, so signingKeyPair must already be generated.
	 */
	protected CertRequest buildSigningRequest(Attributes2 regInfo)
			throws java.security.NoSuchAlgorithmException, Asn1Exception, InvalidParameterSpecException
	{
		CertTemplate template;
		Extensions x509ext;
		CertRequest certReq;

		x509ext = new Extensions();
		x509ext.add(new KeyUsage(KeyUsage.DIGITAL_SIGNATURE));

		template = buildCertTemplate(this.signingKeyPair.getPublic(), x509ext);

		certReq = new CertRequest();
		certReq.setCertReqId(0);
		certReq.setCertTemplate(template);
		certReq.setControls(regInfo);

		return certReq;
	}


	/**
	 * Request id 1 matches the second response checked in handleInitResponse. No public key goes
	 * into the template. The encryption public key travels in the PopoProtocolEncrKey control
	 * built by buildKeyUpdateControls instead.
	 */
	protected CertRequest buildEncryptionRequest(Attributes2 regInfo)
			throws java.security.NoSuchAlgorithmException, Asn1Exception, InvalidParameterSpecException
	{
		CertRequest certReq;
		CertTemplate template;
		Extensions x509ext;


		x509ext = new Extensions();
		x509ext.add(new KeyUsage(KeyUsage.KEY_ENCIPHERMENT));

		template = buildCertTemplate(null, x509ext);

		certReq = new CertRequest();
		certReq.setCertReqId(1);
		certReq.setCertTemplate(template);
		certReq.setControls(regInfo);

		return certReq;
	}


	/**
	 * Copies each configured template field only when it is non-null, so unset fields are left out
	 * of the template. The same settings apply to both signing and encryption templates.
	 */
	protected CertTemplate buildCertTemplate(PublicKey key, Extensions requestedExtensions)
		throws Asn1Exception
	{
		CertTemplate template;

		template = new CertTemplate();
		if (templateAlgorithm != null)
		{
			template.setSigningAlg(templateAlgorithm);
		}
		if (templateIssuer != null)
		{
			template.setIssuer(templateIssuer);
		}
		if (templateValidity != null)
		{
			template.setValidity(templateValidity);
		}
		if (templateSubject != null)
		{
			template.setSubject(templateSubject);
		}
		if (key != null)
		{
			template.setPublicKey(new SubjectPublicKeyInfo(key.getEncoded()));
		}
		if (requestedExtensions != null)
		{
			template.setExtensions(requestedExtensions);
		}

		return template;
	}


	/**
	 * Generates a fresh signing key pair, then builds its request and its password-MAC proof of
	 * possession. The key pair must exist before either step, because both read signingKeyPair.
	 */
	protected CertReqMsg buildInitialRequestBody() throws java.security.GeneralSecurityException
	{

		CertReqMsg certMsgSigning;

		this.signingKeyPair = getKeyPairGenerator().generateKeyPair();
		certMsgSigning = new CertReqMsg();
		certMsgSigning.setCertReq(buildSigningRequest(buildRequestControls()));
		certMsgSigning.setPopo(buildCertRequestBody());

		return certMsgSigning;
	}


	/**
	 * Like buildInitialRequestBody, but the controls name the old certificate and the proof of
	 * possession also carries a signature made with the old private key.
	 */
	protected CertReqMsg buildKeyUpdateBody(CrossworksCertificate origCrossworks, PrivateKey origPrivateKey)
		throws java.security.GeneralSecurityException
	{

		CertReqMsg certMsgSigning;

		this.signingKeyPair = getKeyPairGenerator().generateKeyPair();
		certMsgSigning = new CertReqMsg();
		certMsgSigning.setCertReq(buildSigningRequest(buildRequestControlsWithCert(origCrossworks)));
		certMsgSigning.setPopo(buildProofOfPossessionBody(origPrivateKey));

		return certMsgSigning;
	}


	/**
	 * Generates the transport key pair before the controls are built, because
	 * buildKeyUpdateControls places its public key in a control. This message carries no proof of
	 * possession.
	 */
	protected CertReqMsg buildEncryptionUpdateBody(CrossworksCertificate origCrossworks)
		throws java.security.GeneralSecurityException
	{

		CertReqMsg certReqMsg;
		CertRequest certReq;

		this.encryptionKeyPair = getKeyPairGenerator().generateKeyPair();
		certReq = buildEncryptionRequest(buildKeyUpdateControlsWithCert(origCrossworks));
		certReqMsg = new CertReqMsg();
		certReqMsg.setCertReq(certReq);

		return certReqMsg;
	}


	/**
	 * Same as buildEncryptionUpdateBody without the old-certificate control. It is used as the
	 * second request of the initialization message.
	 */
	protected CertReqMsg buildEncryptionInitBody()
		throws java.security.GeneralSecurityException
	{

		CertReqMsg certReqMsg;

		this.encryptionKeyPair = getKeyPairGenerator().generateKeyPair();
		certReqMsg = new CertReqMsg();
		certReqMsg.setCertReq(buildEncryptionRequest(buildKeyUpdateControls()));

		return certReqMsg;
	}


	/**
	 * The signing body must be built first: it fills signingKeyPair, and the two requests must
	 * stay in order 0, 1 for handleInitResponse to accept the response. The fixed header version
	 * is 1, and the recipient nonce is left null. passwordSpec must be set, because the whole
	 * message is MAC-protected with its secret key.
	 */
	protected PkiBody2 buildInitialRequest() throws Asn1Exception, java.security.GeneralSecurityException
	{
		PkiBody2 requestPkiBody;
		PkiHeader requestPkiHeader;
		CertReqMsg certMsgSigning;
		CertReqMsg certMsgEncryption;
		CertReqMessages certReqMsgs;
		Vector freeText;

		certMsgSigning = buildInitialRequestBody();
		certMsgEncryption = buildEncryptionInitBody();
		certReqMsgs = new CertReqMessages();
		certReqMsgs.addRequest(certMsgSigning);
		certReqMsgs.addRequest(certMsgEncryption);

		this.senderNonce = new byte[16];
		this.getSecureRandom().nextBytes(this.senderNonce);
		requestPkiHeader = new PkiHeader(
				1, senderDirectoryName, senderKeyIdentifier,
				senderNonce, recipientDirectoryName, null, transactionId);

		freeText = new Vector();

		freeText.add("Entrust Version 5.0");
		freeText.add("Entrust User 5.0");
		
		requestPkiHeader.setFreeText(new PkiFreeText(1, freeText));

		// body type 0: initialization request
		requestPkiBody = new PkiBody2(requestPkiHeader, PkiBody.BODY_TYPE_IR, certReqMsgs);
		requestPkiBody.protect(protectionAlgorithm, this.passwordSpec.toSecretKey());

		return requestPkiBody;
	}


	/**
	 * Builds a proof-of-possession choice that holds integer value 0.
	 */
	protected ProofOfPossession buildConfirmBody()
	{
		IntegerValueChoice val;

		val = new IntegerValueChoice();
		val.setValue(0);

		return new ProofOfPossession(val);
	}


	/**
	 * The MAC input binds the new signing public key to the password-derived secret. The structure
	 * is then signed with the new private key.
	 */
	protected ProofOfPossession buildCertRequestBody() throws Asn1Exception, java.security.GeneralSecurityException
	{
		PopoSigningKeyInputPbm popiSkInput;
		PopoSigningKey popoSk;

		popiSkInput = new PopoSigningKeyInputPbm(signingKeyPair.getPublic(), getDefaultProtectionAlgorithm(), this.passwordSpec.toSecretKey());

		popoSk = new PopoSigningKeyMac(popiSkInput);

		popoSk.sign(signingKeyPair.getPrivate());

		return new ProofOfPossession(popoSk);
	}


	/**
	 * Signs the DER encoding of the new public key with the old private key (SHA-1 with RSA). It
	 * wraps that signature in a BIT STRING and stores its DER bytes in the public-key MAC field.
	 * The whole input is then signed with the new private key, so the proof ties the new key to
	 * holder of the old one.
	 */
	protected ProofOfPossession buildProofOfPossessionBody(PrivateKey origPrivateKey)
		throws Asn1Exception, java.security.GeneralSecurityException
	{
		PopoSigningKeyInput popoiSkInput;
		PopoSigningKey popoSk;
		byte[] signatureValue;
		Asn1BitString signatureString;
		byte[] encSignatureValue;


		signatureValue = CryptoUtil.sign(AlgorithmIdentifier.sha1WithRSAEncryption.getTransformation(), origPrivateKey, this.signingKeyPair.getPublic().getEncoded());
		signatureString = new Asn1BitString(signatureValue);
		encSignatureValue = Asn1Coder.encodeToBytes(signatureString);

		popoiSkInput = new PopoSigningKeyInputPbm(this.signingKeyPair.getPublic(), (GeneralName)null);
		popoiSkInput.setAlgId(getDefaultProtectionAlgorithm());

		popoiSkInput.setPublicKeyMac(encSignatureValue);
		popoSk = new PopoSigningKeyMac(popoiSkInput);

		popoSk.sign(this.signingKeyPair.getPrivate());

		return new ProofOfPossession(popoSk);
	}


	/**
	 * Builds the same signed proof of possession, but the input names the given general name
	 * instead of a password-derived MAC.
	 */
	protected ProofOfPossession buildRequestBodyWithParams(GeneralName publicationBase)
		throws Asn1Exception, java.security.GeneralSecurityException
	{

		PopoSigningKeyInputPbm popoSkInput;
		PopoSigningKey popoSk;

		popoSkInput = new PopoSigningKeyInputPbm(this.signingKeyPair.getPublic(), publicationBase);
		popoSk = new PopoSigningKeyMac(popoSkInput);


		popoSk.sign(this.signingKeyPair.getPrivate());

		return new ProofOfPossession(popoSk);
	}


	/**
	 * Controls for a signing request: publication info built from 0, and archive options built
	 * from false.
	 */
	protected Attributes2 buildRequestControls()
			throws Asn1Exception
	{
		Attributes2 attrs;

		attrs = new Attributes2();
		attrs.addAttribute(new PkiPublicationInfo(0));
		attrs.addAttribute(new PkiArchiveOptions(false));

		return attrs;
	}


	/**
	 * Adds the old certificate's id to the signing controls, so the CA can link the new request to
	 * the certificate it replaces.
	 */
	protected Attributes2 buildRequestControlsWithCert(CrossworksCertificate origCrossworks)
		throws Asn1Exception
	{
		Attributes2 attrs;

		attrs = buildRequestControls();
		attrs.addAttribute(new OldCertificateId(origCrossworks));

		return attrs;
	}


	/**
	 * Controls for an encryption request. encryptionKeyPair must already be generated, because its
	 * public key is placed in the PopoProtocolEncrKey control.
	 */
	protected Attributes2 buildKeyUpdateControls()
		throws Asn1Exception, java.security.NoSuchAlgorithmException, InvalidParameterSpecException
	{
		Attributes2 attrs;

		attrs = new Attributes2();
		attrs.addAttribute(new PkiPublicationInfo());
		attrs.addAttribute(new PopoProtocolEncrKey(this.encryptionKeyPair.getPublic()));
		attrs.addAttribute(new PkiArchiveOptions(true));

		return attrs;
	}


	/**
	 * Adds the old certificate's id to the encryption controls for a key update.
	 */
	protected Attributes2 buildKeyUpdateControlsWithCert(CrossworksCertificate origCrossworks)
		throws Asn1Exception, java.security.NoSuchAlgorithmException, InvalidParameterSpecException
	{
		Attributes2 attrs;

		attrs = buildKeyUpdateControls();
		attrs.addAttribute(new OldCertificateId(origCrossworks));

		return attrs;
	}


	/**
	 * The generator is created once and cached. Changing keyAlgorithm or keySize after the first
	 * call has no effect, and every later key pair comes from the same generator.
	 */
	protected KeyPairGenerator getKeyPairGenerator()
		throws java.security.NoSuchAlgorithmException, InvalidParameterSpecException
	{
		if (this.keyPairGenerator == null)
		{
			this.keyPairGenerator = KeyPairGenerator.getInstance(this.keyAlgorithm);
			this.keyPairGenerator.initialize(this.keySize, this.getSecureRandom());
		}

		return this.keyPairGenerator;
	}


	/**
	 * Key update counterpart of buildInitialRequest. It holds a single request, and the message is
	 * protected with the old private key under the algorithm set by prepareUpdate, not with the
	 * password.
	 */
	protected PkiBody2 buildSignedRequest(CertReqMsg certMsg, PrivateKey origPrivateKey)
		throws Asn1Exception, java.security.GeneralSecurityException
	{
		PkiBody2 requestPkiBody;
		PkiHeader requestPkiHeader;
		CertReqMessages certReqMsgs;
		Vector freeText;

		certReqMsgs = new CertReqMessages();
		certReqMsgs.addRequest(certMsg);

		this.senderNonce = new byte[16];
		this.getSecureRandom().nextBytes(this.senderNonce);
		requestPkiHeader = new PkiHeader(
				1, senderDirectoryName, senderKeyIdentifier,
				senderNonce, recipientDirectoryName, null, transactionId);

		freeText = new Vector();

		freeText.add("Entrust Version 5.0");
		freeText.add("Entrust User 5.0");
		
		requestPkiHeader.setFreeText(new PkiFreeText(1, freeText));

		// body type 7: key update request
		requestPkiBody = new PkiBody2(requestPkiHeader, PkiBody.BODY_TYPE_KUR, certReqMsgs);
		requestPkiBody.protect(protectionAlgorithm, origPrivateKey);

		return requestPkiBody;
	}


	/**
	 * Dispatches on the body type. Initialization and key update responses fill the certificate
	 * and chain fields. An error body, or any other type, ends in CertificateAuthorityException.
	 * The parsed message is returned so its header can feed the confirmation.
	 */
	protected PkiBody2 parseResponse(byte[] encodedMessage)
			throws IOException, java.security.GeneralSecurityException, CertificateAuthorityException
	{
		PkiBody2  message;

		message = new PkiBody2(encodedMessage);

		switch (message.getBodyType())
		{
			case PkiBody.BODY_TYPE_IP: // initialization response
				handleInitResponse(message);
				break;

			case PkiBody.BODY_TYPE_KUP: // key update response
				handleUpdateResponse(message);
				break;

			case PkiBody.BODY_TYPE_ERROR: // error message
				handleErrorResponse(message);
				break;

			default:
				throw new CertificateAuthorityException("Unrecognized Response: " + message.getBodyType());
		}

		return message;
	}


	/**
	 * Verifies the MAC with the password secret before reading the content. It then requires
	 * exactly two responses with ids 0 and 1, in that order. For example, a reply with one
	 * response, or with ids 1 then 0, is rejected. Any exception that is not already a
	 * CertificateAuthorityException is wrapped with its stack trace as the message.
	 */
	protected void handleInitResponse(PkiBody2 message) throws CertificateAuthorityException
	{
		try
		{
			message.verify(this.passwordSpec.toSecretKey());

			CertRepMessage repMsg;
			CertResponse[] certResp;

			repMsg = (CertRepMessage)message.getContent();

			certResp = repMsg.getResponseArray();
			if (certResp.length != 2)
			{
				throw new CertificateAuthorityException("Expected two certificate response messages not " + certResp.length);
			}
			if (certResp[0].getCertReqId() != 0)
			{
				throw new CertificateAuthorityException("Unexpected certReqID for first certificate response messages " + certResp[0].getCertReqId());
			}
			handleSigningCertificate(certResp[0]);

			if (certResp[1].getCertReqId() != 1)
			{
				throw new CertificateAuthorityException("Unexpected certReqID for second certificate response messages " + certResp[1].getCertReqId());
			}
			handleEncryptionCertificate(certResp[1]);

			// Each chain starts from the CA certificates sent in the response, and the newly
			// issued certificate is appended last.
			signingChain = new X509CertificatePath(repMsg.getCaPubs());
			signingChain.addCertificate(this.signingCertificate);
			encryptionChain = new X509CertificatePath(repMsg.getCaPubs());
			encryptionChain.addCertificate(this.encryptionCertificate);

			CrossworksCertificate lastCrossworks;
			lastCrossworks = signingChain.getCertificate(signingChain.getCertificateCount() - 1);
			// The issuer of the new certificate becomes the recipient for the confirmation that
			// follows.
			this.recipientDirectoryName = new GeneralName(4, lastCrossworks.getIssuer());
		}
		catch (CertificateAuthorityException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new CertificateAuthorityException(ByteUtil.stackTraceToString(e));
		}

		return;
	}


	/**
	 * The CA returns the encryption private key encrypted. It is decrypted with the RSA transport
	 * key and parsed as an RSA PKCS#8 key. A granted response without an encrypted key is
	 * rejected.
	 */
	protected void handleEncryptionCertificate(CertResponse certResp) throws java.security.GeneralSecurityException
	{
		EncryptedValue values;
		byte[] decryptedKey;

		if (!certResp.getStatus().getStatus().equals(PkiStatus.granted))
		{
			throw new CertificateAuthorityException("Certificate request failed: " + certResp.getStatus());
		}

		encryptionCertificate = certResp.getCertifiedKeyPair().getCertificate();

		values = certResp.getCertifiedKeyPair().getPrivateKey();
		if (values != null)
		{
			decryptedKey = values.decryptWithAlg(AlgorithmIdentifier.rsaEncryption, encryptionKeyPair.getPrivate());
			encryptionPrivateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(decryptedKey));
		}
		else
		{
			throw new CertificateAuthorityException("Expected encrypted decryption key");
		}

		return;
	}


	/**
	 * Only a granted status is accepted. The private key stays the one generated locally in
	 * signingKeyPair.
	 */
	protected void handleSigningCertificate(CertResponse certResp) throws CertificateAuthorityException
	{
		if (!certResp.getStatus().getStatus().equals(PkiStatus.granted))
		{
			throw new CertificateAuthorityException("Certificate request failed: " + certResp.getStatus());
		}
		signingCertificate = certResp.getCertifiedKeyPair().getCertificate();

		return;
	}


	/**
	 * Reads only the first response and does not check its request id. operationMode, set by
	 * requestCertificate, decides whether it is treated as an encryption or a signing result. With
	 * OPERATION_INIT still set, the response is rejected.
	 */
	protected void handleUpdateResponse(PkiBody2 message) throws CertificateAuthorityException
	{
		try
		{
			CertRepMessage repMsg;
			CertResponse[] certResp;

			repMsg = (CertRepMessage)message.getContent();

			certResp = repMsg.getResponseArray();

			CrossworksCertificate lastCrossworks;
			lastCrossworks = null;
			if (this.operationMode == OPERATION_ENCRYPT)
			{
				handleEncryptionCertificate(certResp[0]);
				encryptionChain = new X509CertificatePath(repMsg.getCaPubs());
				encryptionChain.addCertificate(encryptionCertificate);

				lastCrossworks = encryptionChain.getCertificate(encryptionChain.getCertificateCount() - 1);
			}
			else if (this.operationMode == OPERATION_SIGN)
			{
				handleSigningCertificate(certResp[0]);
				signingChain = new X509CertificatePath(repMsg.getCaPubs());
				signingChain.addCertificate(signingCertificate);

				lastCrossworks = signingChain.getCertificate(signingChain.getCertificateCount() - 1);
			}
			else
			{
				throw new CertificateAuthorityException("Unknown key update state.");
			}

			this.recipientDirectoryName = new GeneralName(4, lastCrossworks.getIssuer());
		}
		catch (CertificateAuthorityException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new CertificateAuthorityException(ByteUtil.stackTraceToString(e));
		}

		return;
	}


	/**
	 * Always throws, using the error content's description as the message.
	 */
	protected void handleErrorResponse(PkiBody2 message) throws CertificateAuthorityException
	{
		ErrorMsgContent errorContent;

		errorContent = (ErrorMsgContent)message.getContent();

		throw new CertificateAuthorityException(errorContent.describe());
	}


	/*
	 * CertificationAuthority implementation.
	 */

	@Override
	public void initialize(CertStorable registrationToken) throws CertificateAuthorityException
	{
		// Accepts only CmpCertificateParameters. The transport comes from getCertificateInfo, with
		// a direct TCP transport built from getKeyInfo as the fallback. The sender name becomes
		// the reference number and the recipient name becomes the password. Only
		// InvalidKeyException is wrapped. The IllegalArgumentException for a wrong token type
		// propagates unwrapped.
		try
		{
			if (!(registrationToken instanceof CmpCertificateParameters))
			{
				throw new IllegalArgumentException("Expected XKMSCertificateParameters instead of " + registrationToken.getClass().getName());
			}

			CmpCertificateParameters params;

			params = (CmpCertificateParameters)registrationToken;
			this.transport = params.getCertificateInfo();
			if (this.transport == null)
			{
				this.transport = TransportFactory.createTransport("CMP_DIRECT_TCP", params.getKeyInfo());
			}
			this.setReferenceNumber(params.getSenderName());
			this.setPasswordSpec(params.getRecipientName());
		}
		catch (InvalidKeyException ike)
		{
			throw new CertificateAuthorityException(ByteUtil.stackTraceToString(ike));
		}

		return;
	}


	@Override
	public SigningIdentity getCertificatePair() throws CertificateAuthorityException
	{
		// Not supported
		return null;
	}


	/**
	 * Runs the full initialization exchange. The result holds the signing identity first and the
	 * encryption identity second. Messages are built before the transport null check. The
	 * confirmation must be sent before the finally block closes the transport, because it reuses
	 * the open connection. Any failure, including a failed confirmation, is wrapped, and no
	 * identities are returned.
	 */
	@Override
	public Collection getCertificates()
		throws CertificateAuthorityException
	{
		PkiBody2 sendMessage;
		byte[] requestBytes;
		byte[] responseMessage;
		PkiBody2 respMessage;
		Collection signingChains;

		/*
		 * First build the registration message.
		 */
		try
		{
			this.onBeforeRequest();
			this.prepareInitialization();

			/*
			 * Build up the message content.
			 */
			sendMessage = this.buildInitialRequest();
			requestBytes = sendMessage.getEncoded();

			// Writes the encoded request to a debug file named with the reference number.
			DebugLog.writeDebugFile("PKIXCMP_InitializationRequest_" + this.referenceNumber + ".der", requestBytes );


			/*
			 * Now try talking to the server
			 */
			if (this.transport == null)
			{
				throw new CertificateAuthorityException("Certificate Authority hasn't been properly initialized.");
			}
			this.transport.connect();
			this.transport.sendMessage(sendMessage);
			responseMessage = this.transport.receiveBytes();

			DebugLog.writeDebugFile("PKIXCMP_InitializationResponse_" + this.referenceNumber + ".der", responseMessage );

			respMessage = parseResponse(responseMessage);

			signingChains = new ArrayList(2);
			signingChains.add(new SigningIdentity(this.signingKeyPair.getPrivate(), this.signingChain.getOrderedCertificates()));
			signingChains.add(new SigningIdentity(this.encryptionPrivateKey, this.encryptionChain.getOrderedCertificates()));

			this.sendConfirmation(respMessage.getHeader(), this.passwordSpec.toSecretKey());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new CertificateAuthorityException(ByteUtil.stackTraceToString(e));
		}
		finally
		{
			if (this.transport != null)
			{
				this.transport.close();
			}
		}

		return signingChains;
	}


	/**
	 * Runs one key update. shellCertificate's key usage chooses the mode. The digital signature
	 * bit is tested first, so a certificate with both signature and encipherment bits takes the
	 * signing path. Without bit 0, the array must have at least four entries. The request, and
	 * later the confirmation, are protected with origPrivateKey. The returned identity follows
	 * operationMode.
	 */
	@Override
	public SigningIdentity requestCertificate(CrossworksCertificate shellCertificate, CrossworksCertificate origCertificate, PrivateKey origPrivateKey)
		throws CertificateAuthorityException
	{
		PkiBody2 sendMessage;
		byte[] requestBytes;
		byte[] responseMessage;
		PkiBody2 respMessage;
		SigningIdentity signingInfo;

		/*
		 * First build the registration message.
		 */
		try
		{
			this.onBeforeRequest();

			this.prepareUpdate(origCertificate);

			/*
			 * Build up the message content.
			 */
			CertReqMsg certReq;
			boolean[] keyUsage;

			keyUsage = shellCertificate.getKeyUsage();
			certReq = null;
			// key usage bits: 0 digital signature, 2 and 3 encipherment
			if (keyUsage != null && keyUsage[0] == true)
			{
				this.operationMode = OPERATION_SIGN;

				certReq = buildKeyUpdateBody(shellCertificate, origPrivateKey);
			}
			else if (keyUsage != null && ((keyUsage[2] == true) || (keyUsage[3] == true )))
			{
				this.operationMode = OPERATION_ENCRYPT;

				certReq = buildEncryptionUpdateBody(shellCertificate);
			}
			else
			{
				throw new CertificateAuthorityException("Unsupported key usage in certificate: " + shellCertificate);
			}

			sendMessage = this.buildSignedRequest(certReq, origPrivateKey);
			requestBytes = sendMessage.getEncoded();

			DebugLog.writeDebugFile( "PKIXCMP_UpdateRequest_" + shellCertificate.getSubject().getCommonName() + ".der", requestBytes);

			/*
			 * Now try talking to the server
			 */
			if (this.transport == null)
			{
				throw new CertificateAuthorityException("Certificate Authority hasn't been properly initialized.");
			}
			this.transport.connect();
			this.transport.sendMessage(sendMessage);
			responseMessage = this.transport.receiveBytes();

			DebugLog.writeDebugFile("PKIXCMP_UpdateResponse_" + shellCertificate.getSubject().getCommonName() + ".der", responseMessage);

			respMessage = parseResponse(responseMessage);

			signingInfo = null;
			if (this.operationMode == OPERATION_ENCRYPT)
			{
				signingInfo = new SigningIdentity(this.encryptionPrivateKey, this.encryptionChain.getOrderedCertificates());
			}
			else
			{
				signingInfo = new SigningIdentity(this.signingKeyPair.getPrivate(), this.signingChain.getOrderedCertificates());
			}

			this.sendConfirmation(respMessage.getHeader(), origPrivateKey);
		}
		catch (Exception e)
		{
			e.printStackTrace();

			throw new CertificateAuthorityException(ByteUtil.stackTraceToString(e));
		}
		finally
		{
			if (this.transport != null)
			{
				this.transport.close();
			}
		}

		return signingInfo;
	}


	/**
	 * Used as the sender key identifier for initialization and in debug file names.
	 */
	public void setReferenceNumber(String paramName)
	{
		this.referenceNumber = paramName;

		return;
	}


	/**
	 * Converts to a secret key at once, so an unusable authorization code fails here with
	 * InvalidKeyException rather than during a request.
	 */
	public void setPasswordSpec(String authCode) throws InvalidKeyException
	{
		this.passwordSpec = new TextKey(authCode);
		this.passwordSpec.toSecretKey();

		return;
	}


	/**
	 * Used as the signing algorithm field of each later certificate template.
	 */
	public void setTemplateAlgorithm(AlgorithmIdentifier algorithm)
	{
		templateAlgorithm = algorithm;

		return;
	}


	/**
	 * Used as the issuer field of each later certificate template.
	 */
	public void setTemplateIssuer(DistinguishedName issuer)
	{
		templateIssuer = issuer;

		return;
	}


	/**
	 * Used as the validity field of each later certificate template.
	 */
	public void setTemplateValidity(OptionalValidity optionalValidity)
	{
		templateValidity = optionalValidity;

		return;
	}


	/**
	 * Used as the subject field of each later certificate template.
	 */
	public void setTemplateSubject(DistinguishedName subject)
	{
		templateSubject = subject;

		return;
	}


	/**
	 * Stores a public key info in templatePublicKey.
	 */
	public void setTemplatePublicKey(SubjectPublicKeyInfo publicKey)
	{
		templatePublicKey = publicKey;

		return;
	}


	/*
	 * Other methods
	 */
	public void setProtectionAlgorithm(AlgorithmIdentifier algID)
	{
		// Takes effect only for messages built after the prepare step. Both prepareInitialization
		// and prepareUpdate overwrite it at the start of their flows.
		this.protectionAlgorithm = algID;

		return;
	}


	/**
	 * Created lazily as a SHA1PRNG instance and reused for nonces, transaction ids and key
	 * generation. It throws NoSuchAlgorithmException if no provider offers that algorithm.
	 */
	protected SecureRandom getSecureRandom() throws java.security.NoSuchAlgorithmException
	{
    	if (this.secureRandom == null)
		{
    		secureRandom = SecureRandom.getInstance("SHA1PRNG");
		}

    	return this.secureRandom;
	}


	/**
	 * Turns a random int into its decimal string and stores the encoded bytes. For example,
	 * nextInt returning -42 yields the encoded form of "-42". It is stored in transactionId for
	 * every message of the flow.
	 */
	protected byte[] generateTransactionId() throws java.security.NoSuchAlgorithmException
	{
		Integer rndValue;
		rndValue = new Integer(this.getSecureRandom().nextInt());
		transactionId = StringUtil.getEncodedString(rndValue.toString());
		return transactionId;
	}


	/**
	 * Callers pass the response header. Its recipient nonce goes into the sender nonce position,
	 * and its sender nonce into the recipient nonce position, so the CA's nonce is echoed back. It
	 * uses the recipient name updated from the issued certificate and the flow's transaction id.
	 * The transport must still be connected.
	 */
	public void sendConfirmation(PkiHeader requestHeader, Key confirmKey)
		throws IOException, java.security.GeneralSecurityException
	{
		byte[] requestBytes;
		PkiHeader confirmHeader;
		PkiBody2 confirmMessage;
		
		confirmHeader = new PkiHeader(1,
			this.senderDirectoryName, this.senderKeyIdentifier, requestHeader.getRecipNonce(),
			this.recipientDirectoryName, requestHeader.getSenderNonce(), this.transactionId);

		// body type 19: confirmation
		confirmMessage = new PkiBody2(confirmHeader, PkiBody.BODY_TYPE_PKICONF, new ObjectIdValue());
		confirmMessage.protect(this.protectionAlgorithm, confirmKey);

		requestBytes = confirmMessage.getEncoded();

		DebugLog.writeDebugFile("PKIXCMP_Confirmation_" + this.referenceNumber + ".der", requestBytes );

		this.transport.sendMessage(confirmMessage);

		return;
	}


	/**
	 * No-op completion hook.
	 */
	public void onCompleted() throws CertificateAuthorityException
	{
		return;
	}


	/**
	 * orig is passed as both shell and old certificate, so its key usage must include digital
	 * signature. Otherwise no signing key pair or chain exists to store. The new signing key and
	 * chain are then written to the keystore and saved.
	 */
	@Override
	public void initFromCertAndKey(CrossworksCertificate orig, PrivateKey privKey, CycloneKeyStore keyStore, String keyStorePassword)
		throws CertificateAuthorityException
	{
		try
		{
			this.keyStore = keyStore;
			this.keyStorePassword = keyStorePassword;

			this.requestCertificate(orig, orig, privKey);

			this.keyStore.setSigningKey(this.signingKeyPair.getPrivate(), this.keyStorePassword.toCharArray(), this.signingChain.getOrderedCertificateArray());

			this.keyStore.store();
		}
		catch (CertificateAuthorityException cae)
		{
			throw cae;
		}
		catch (Exception e)
		{
			throw new CertificateAuthorityException(ByteUtil.stackTraceToString(e));
		}

		return;
	}


	/**
	 * The cross certificate's key usage must select the encryption path, so that
	 * encryptionPrivateKey and encryptionChain are set before they are stored.
	 */
	@Override
	public void initFromCrossCertAndKey(CrossworksCertificate cross, CrossworksCertificate oldEncCrossworks,
										PrivateKey oldEncPrivateKey, CycloneKeyStore keyStore, String keyStorePassword)
		throws CertificateAuthorityException
	{
		try
		{
			this.keyStore = keyStore;
			this.keyStorePassword = keyStorePassword;

			this.requestCertificate(cross, oldEncCrossworks, oldEncPrivateKey);

			this.keyStore.setEncryptionKey(this.encryptionPrivateKey, this.keyStorePassword.toCharArray(), this.encryptionChain.getOrderedCertificateArray());

			this.keyStore.store();
		}
		catch (CertificateAuthorityException cae)
		{
			throw cae;
		}
		catch (Exception e)
		{
			throw new CertificateAuthorityException(ByteUtil.stackTraceToString(e));
		}

		return;
	}


	/**
	 * Runs a full initialization through getCertificates, then stores both the signing and the
	 * encryption key with their chains under the keystore password before saving.
	 */
	@Override
	public void loadFromKeyStore(CycloneKeyStore keyStore, String keyStorePassword) throws CertificateAuthorityException
	{
		try
		{
			this.keyStore = keyStore;
			this.keyStorePassword = keyStorePassword;

			this.getCertificates();

			this.keyStore.setSigningKey(this.signingKeyPair.getPrivate(), this.keyStorePassword.toCharArray(), this.signingChain.getOrderedCertificateArray());
			this.keyStore.setEncryptionKey(this.encryptionPrivateKey, this.keyStorePassword.toCharArray(), this.encryptionChain.getOrderedCertificateArray());

			this.keyStore.store();
		}
		catch (CertificateAuthorityException cae)
		{
			throw cae;
		}
		catch (Exception e)
		{
			throw new CertificateAuthorityException(ByteUtil.stackTraceToString(e));
		}

		return;
	}


	/**
	 * Does nothing. Fields from earlier flows keep their values.
	 */
	public void reset()
	{
	}
}
