/*
 * Adapts the library's certificate and CRL parsers to the JCA CertificateFactory interface. Their
 * IOException, Asn1Exception and EnvelopedMessageException failures become CertificateException or
 * CRLException.
 */
package com.elronor.crossworks.provider;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.message.CertificatesMessage;
import com.elronor.crossworks.message.EnvelopedMessageException;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.CrossworksCrl;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactorySpi;
import java.util.Arrays;
import java.util.Collection;

/**
 * JCA X509 certificate factory class.
 */
public class X509Factory extends CertificateFactorySpi {

	public Certificate engineGenerateCertificate(InputStream inStream) throws CertificateException {
		try {
			// Reads one certificate from the stream. A parse error is printed to standard error
			// and rethrown with only its message, so the cause is not attached.
			return new CrossworksCertificate(inStream);
		} catch (IOException e) {
			e.printStackTrace();
			throw new CertificateException(e.getMessage());
		} catch (Asn1Exception e) {
			e.printStackTrace();
			throw new CertificateException(e.getMessage());
		}
	}

	public Collection engineGenerateCertificates(InputStream inStream) throws CertificateException {
		try {
			// The stream is parsed as a certificates message. Arrays.asList wraps the array in a
			// fixed-size list, so add and remove on the result throw
			// UnsupportedOperationException.
			return Arrays.asList(new CertificatesMessage(inStream).getCertificates());
		} catch (Asn1Exception e) {
			// Unlike the single-certificate path, the full stack trace text goes into the
			// exception message.
			throw new CertificateException("Unable to generate certificates from a stream: " + ByteUtil.stackTraceToString(e));
		} catch (IOException e) {
			throw new CertificateException("Unable to generate certificates from a stream: " + ByteUtil.stackTraceToString(e));
		} catch (EnvelopedMessageException e) {
			throw new CertificateException("Unable to generate certificates from a stream: " + ByteUtil.stackTraceToString(e));
		}
	}

	public CRL engineGenerateCRL(InputStream inStream) throws CRLException {
		try {
			// Uses the same conversion as engineGenerateCertificate, but produces CRLException.
			return new CrossworksCrl(inStream);
		} catch (IOException e) {
			e.printStackTrace();
			throw new CRLException(e.getMessage());
		} catch (Asn1Exception e) {
			e.printStackTrace();
			throw new CRLException(e.getMessage());
		}

	}

	public Collection engineGenerateCRLs(InputStream inStream) throws CRLException {
		throw new CRLException("engineGenerateCRLs not implemented");
	}

}
