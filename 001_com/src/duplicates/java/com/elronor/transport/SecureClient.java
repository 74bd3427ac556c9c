/*
 * Opens a client socket through the talletix SSL classes. Unless anonymous mode is set, it keeps
 * the socket only when the first element of the object returned by p() yields bytes equal to one
 * entry of a configured list. The constructor fills a bc object with client certificate and key
 * data, and connect hands that object to each new bh. close keeps the z returned by the socket,
 * and the next connect passes it back to params. In non-anonymous mode, call setServerFingerPrints
 * before connect, because with no list every connection is refused.
 */
package com.elronor.transport;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.crossworks.util.ByteArrayFormatter;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.util.VirtualData;

import talletix.SSL.u;
import talletix.SSL.bc;
import talletix.SSL.z;
import talletix.SSL.bh;
import talletix.bm;
import talletix.m;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

public class SecureClient
{

	/**
	 * When true, connect skips the p() and trust checks and returns the socket as soon as it
	 * opens.
	 */
	protected boolean bAnonymous = false;

	protected bc params = null;
	/**
	 * Set by close from the open socket and passed to params at the start of the next connect;
	 * null until the first close.
	 */
	protected z session = null;
	protected bh secureSocket = null;
	/**
	 * Byte arrays to match against; null means no server is accepted outside anonymous mode.
	 */
	protected byte[][] serverFingerPrints;

	protected short[] ciphers = new short[] { 0x000A };
	private byte[] encodedClientCerts;
	
	/**
	 * A value of -1 makes the constructor skip params.a(socketTimeout); any other value, including
	 * the default 0, is passed on when a client key is given.
	 */
	protected int socketTimeout = 0;

	public SecureClient()
	{
	}

	public SecureClient(byte[] encodedClientCerts, VirtualData encodedClientKey)
		throws IOException, m
	{
		
		if (params == null) {
			params = new bc();
			if (DebugFlags.isEnabled(16384)) {
				params.a(true);
			}
		}
		u certificate2 = new u();
		certificate2.a = new Vector();			
		
		// Must run before the block below, which reads the certificate bytes from the field this
		// call sets.
		setClientCert(encodedClientCerts, encodedClientKey);
		
		if (DebugFlags.isEnabled(16384) && (this.encodedClientCerts == null)) {
			System.out.println("[debugssl] encoded cert is null");
		}
		
		if ((encodedClientCerts != null) && (encodedClientKey != null)) {
			params.a(ciphers);
			
			ByteArrayInputStream anArrayOfBytesInputStream = new ByteArrayInputStream(
					this.encodedClientCerts);
			talletix.o c = new talletix.o(anArrayOfBytesInputStream);
			certificate2.a.addElement(c);
			// 40 * 1024 = 40960 is only the starting capacity; the stream grows for a larger key.
			ByteArrayOutputStream aByteArray = new ByteArrayOutputStream(
					40 * 1024);
			
			encodedClientKey.writeTo(aByteArray);
			
			aByteArray.flush();
			byte[] tmp = aByteArray.toByteArray();
			certificate2.c = new bm(tmp);
			aByteArray.close();
			
			
			params.b(certificate2);

			if (socketTimeout != -1) {
				params.a(socketTimeout);
			}

		}
		// Runs whether or not client credentials were given.
		params.d(true);
		if (DebugFlags.isEnabled(16384)) {
			params.a(true);
		}
	}

	protected Socket connect(String server, int remotePort)
		throws UnableToConnectException
	{
		Socket socket = null;
		if (session != null) {
			params.a(session);
		}
		try {
			secureSocket = new bh(server, remotePort, params);
			if (!bAnonymous) {
				u serverCert = null;
				// A null result and an untrusted one both close the socket before throwing, so no
				// open socket is returned; the two messages use different text keys.
				if ((serverCert = secureSocket.p()) == null) {
					secureSocket.close();
					throw new UnableToConnectException(ORMStrUtil.formatMessage(
													   ORMLib.getText("cyc_id_2a_2"),
													   ORMUtil.getLocale(), server));
				}
				else if (!isCertTrusted(serverCert)) {
					secureSocket.close();
					throw new UnableToConnectException(ORMStrUtil.formatMessage(
													   ORMLib.getText("cyc_id_2a_1"),
													   ORMUtil.getLocale(), server));
				}
			}
		}
		catch (IOException e) {
			Toolbox.printStackTraceIfDebugMode(e);
			// Any IOException, including one from opening the socket, becomes
			// UnableToConnectException carrying only its text.
			throw new UnableToConnectException(e.toString());
		}
		return secureSocket;
	}

	public void close()
	{
		if (secureSocket != null) {
			// Keeps r()'s result for reuse by connect and drops the socket reference, so a second
			// close does nothing.
			session = secureSocket.r();
			secureSocket = null;
		}
	}

	public void setAnonymousConnect(boolean bAnon)
	{
		this.bAnonymous = bAnon;
	}
	
    private boolean isCertTrusted(u cert)
    {
        boolean isTrusted = false;

        if (cert != null) {
            // Only the first element of cert.a is checked; a null cert or a null element gives
            // false.
            talletix.o c = (talletix.o)cert.a.elementAt(0);
            if (c != null) {
            	isTrusted = isCertFingerPrintTrusted(c.j());
            }
        }

        return isTrusted;
    }

    private boolean isCertFingerPrintTrusted(byte[] fingerPrint)
    {
        boolean isTrusted = false;

    	// anonymous connections are not checked, which is why this method is skipped in anonymous mode

        if (DebugFlags.isEnabled(16384)) {
            System.out.println("[debugssl] SecureClient.isCertFingerPrintTrusted() server cert fingerprint " + ByteArrayFormatter.format(fingerPrint));
        }

        if (serverFingerPrints != null) {
	        for (int i = 0; i < serverFingerPrints.length; i++) {
	            if (DebugFlags.isEnabled(16384)) {
	                System.out.println("[debugssl] SecureClient.isCertFingerPrintTrusted() checking: " + ByteArrayFormatter.format(serverFingerPrints[i]));
	            }
	
	            boolean bSame = true;
	            // Entries of another length are skipped without comparing bytes, so a zero-length
	            // entry can only match a zero-length input.
	            if (fingerPrint.length != serverFingerPrints[i].length) {
	                continue;
	            }
	            for (int j = 0; j < fingerPrint.length; j++) {
	                if (fingerPrint[j] != serverFingerPrints[i][j]) {
	                    bSame = false;
	                    break;
	                }
	            }
	            // Example: with stored entries {01 02} and {0A 0B} and input {0A 0B}, the first
	            // entry fails at j = 0 and the second matches, so the loop stops with true.
	            if (bSame) {
	                isTrusted = true;
	                break;
	            }
	        }
        } else {
        	isTrusted = false;
        }

        if (DebugFlags.isEnabled(16384)) {
            System.out.println("[debugssl] SecureClient.isCertFingerPrintTrusted() = " + isTrusted );
        }

        return isTrusted;
    }

    public void setServerFingerPrints(byte[][] fingerPrints)
    {
        // A null or empty argument leaves any earlier list in place; otherwise the list is
        // replaced by copies, so later changes to the caller's arrays have no effect.
        if (fingerPrints != null && fingerPrints.length > 0) {
            serverFingerPrints = new byte[fingerPrints.length][0]; // default to empty sized byte arrays
            for (int i = 0; i < fingerPrints.length; i++) {
                if (fingerPrints[i].length > 0) {
                    serverFingerPrints[i] = new byte[fingerPrints[i].length];
                    System.arraycopy(fingerPrints[i], 0, serverFingerPrints[i], 0, fingerPrints[i].length);
                }
            }
        }
    }
    
    private void setClientCert(byte[] certs, VirtualData clientKey){
    	
		if (DebugFlags.isEnabled(16384)) {
			System.out.println("[debugssl] SecureClient.setClientCert");
			System.out.println("[debugssl] encoded cert bytes = " + ((certs == null)?"null":Integer.toString(certs.length)));
		}
    
    	
        this.encodedClientCerts = certs;
        // the key bytes are read but not kept
        if (clientKey !=null){
	        // The length is cast to int, and reading starts from position 0 whatever the key's
	        // earlier read position was.
	        byte [] tmp = new byte[(int)clientKey.length()];
	        clientKey.setReadPosMarker(0);
	        clientKey.read(tmp);
        }
    }
    

}
