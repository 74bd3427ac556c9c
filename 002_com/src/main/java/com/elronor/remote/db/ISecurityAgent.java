/*
 * Declares a remote certificate-store service reached over Java RMI: creating, fetching, adding,
 * deleting and listing certificates, setting a revocation list, saving the store, and checking or
 * changing which certificates are trusted. Certificates cross the wire as byte arrays, and lists
 * come back as raw Vectors whose element type is not declared here. Every method except isOS390
 * and getServerFileSeparator takes a trailing int argument.
 */
package com.elronor.remote.db;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Vector;

public interface ISecurityAgent extends Remote
{

	public final static int COOKIE = 29571146;

	public abstract byte[] generateSelfSignedCertificate(byte ainByte[],
														 int i,
														 String s,
														 int j,
														 Calendar calendar,
														 int k)
			throws RemoteException, Exception;
	public abstract byte[] getCertificate(String s, String s1, int i)
			throws RemoteException, Exception;
	public abstract byte[] getIssuerCertificate(byte ainByte[], int i)
			throws RemoteException, Exception;

	public abstract byte[] addCertificate(byte ainByte[], int i)
			throws RemoteException, Exception;

	public abstract void deleteCertificate(String s, String s1, int i)
			throws RemoteException, Exception;

	/**
	 * The raw Vector leaves the element type undeclared, so callers must cast each entry they
	 * read.
	 */
	public abstract Vector enumerateCertificates(int i)
			throws RemoteException, Exception;

	public abstract void setCRL(byte ainByte[], int i)
			throws RemoteException, Exception;

	public abstract void saveCertStore(int i) throws RemoteException, Exception;

	public abstract Vector getCertChain(byte ainByte[], int i)
			throws RemoteException, Exception;

	public abstract boolean isCertificateEntry(byte ainByte[], int i)
			throws RemoteException, Exception;

	public abstract boolean isTrusted(byte ainByte[], int i)
			throws RemoteException, Exception;

	public abstract void addTrustedCert(byte ainByte[], int i)
			throws RemoteException, Exception;

	public abstract void removeTrustedCert(byte ainByte[], int i)
			throws RemoteException, Exception;

	public abstract Vector getRootStoreCertificates(int i)
			throws RemoteException, Exception;

	public abstract boolean isOS390() throws RemoteException, Exception;

	public abstract byte[] importPublicPrivateCertificate(byte ainByte[],
														  String s, String s1,
														  String s2, int i)
													  throws RemoteException,
														  IOException,
														  Exception;

	/**
	 * Declares only RemoteException, unlike every other method here, so callers need not catch
	 * Exception.
	 */
	public abstract String getServerFileSeparator() throws RemoteException;
}
