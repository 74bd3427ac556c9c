/*
 * Runs FTP over SSL by overriding the base FTP client's socket and stream setup. The control
 * socket is opened first, its streams are built from the socket's raw streams to read the
 * greeting, and then the connection is upgraded with AUTH, a handshake and a certificate check.
 * Without a firewall this happens in connect; with a firewall it is put off until authenticate,
 * which then sends PBSZ 0 and PROT P. Control and data sessions are kept so that later sockets can
 * be set to resume them.
 */
package com.elronor.transport;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;

import talletix.SSL.Certificate2;
import talletix.SSL.SSLSocket;
import talletix.SSL.SecurityParameters;
import talletix.SSL.SessionState;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FTPSSLClient extends FTP {

	private int socketTimeout = 0;

	private SecurityParameters controlParams = new SecurityParameters();

	private SessionState controlSession = null;

	private SSLSocket controlSocket = null;

	private SecurityParameters dataParams = new SecurityParameters();

	private SessionState dataSession = null;

	private SSLSocket dataSocket = null;

	@Override
	protected void connect() throws Exception {
		if (__sHost != null) {
			try {
				// A session kept by disconnect is handed to the new socket as its resume state; on
				// a first connect there is none.
				if (controlSession != null) {
					if (DebugFlags
							.isEnabled(DebugFlags.DEBUG_SSL)) {
						controlParams.setDebug(true);
					}
					controlParams.setResumeState(controlSession);
				}

				if (__firewallHost != null && __firewallHost.length() > 0) {
					controlSocket = new SSLSocket(__firewallHost,
							__firewallPort, controlParams, false);
				} else {
					controlSocket = new SSLSocket(__sHost, __ftpPort,
							controlParams, false);
				}

				__oControlSocket = controlSocket;
				__oControlSocket.setSoTimeout(__nResponseWaitTime);

				if (__timeoutPeriod != 0)
					setTimeout(__timeoutPeriod);

				__IPAddress = __oControlSocket.getLocalAddress()
						.getHostAddress();

				setControlPortStreams();

				__WelcomeMessage = expect(__brControl, "2", "Connect", true);

				// With a firewall host, negotiation waits until authenticate has run through the
				// base class.
				if (__firewallHost == null || __firewallHost.length() == 0) {
					if (!negotiateSSL()) {
						controlSocket.close();
						throw new UnableToConnectException(EventConstants.SOURCE_FTP
								+ " Client "
								+ __sHost
								+ " ("
								+ __ftpPort
								+ ")"
								+ ORMLib
										.getText("cyc_id_3_119"));
					}

					// The base class version rebuilds the control streams after negotiation,
					// replacing the raw ones built above.
					super.setControlPortStreams();
				}
			} catch (Exception e) {
				Toolbox.printStackTraceIfDebugMode(e);
				if (controlSocket != null) {
					try {
						controlSocket.close();
					} catch (Exception ce) {
						Toolbox.printStackTraceIfDebugMode(ce);
					}
				}
				throw new UnableToConnectException(EventConstants.SOURCE_FTP
						+ " Client " + __sHost + " (" + __ftpPort + ")"
						+ ORMLib.getText("cyc_id_3_121"), e);
			}
		}
	}

	/**
	 * Returns true only when the server answers 234, the handshake completes, and a peer
	 * certificate is present and passes SSLUtil.validCertificate for __sHost; a missing
	 * certificate gives false.
	 */
	private boolean negotiateSSL() throws Exception {
		Certificate2 certChain;
		boolean cert_ok = false;

		// negotiate SSL peformed after connecting
		sendCommand("AUTH TLS-P\r\n");
		expect(__brControl, "234", "", true);

		controlSocket.performHandshake();

		if ((certChain = controlSocket.getPeerCertificate()) != null) {
			if (SSLUtil.validCertificate(certChain, __sHost)) {
				cert_ok = true;
			}
		}

		return cert_ok;
	}

	@Override
	protected void startDataPortServer() throws Exception {
		__dataSocketClass = new SSLDataPortServer(__sHost);
		__dataSocketClass.start();
	}

	@Override
	public void disconnect() throws UnableToDisconnectException {
		if (__oControlSocket != null
				&& __oControlSocket instanceof SSLSocket && __bConnected) {
			__bConnected = false;
			// The session is kept only on a connected SSL control socket, so the next connect can
			// resume it.
			controlSession = ((SSLSocket) __oControlSocket).getSession();
			super.disconnect();
		}
	}

	@Override
	public void authenticate(String strUsername, String strPassword,
			int nStartRetries) throws UnableToAuthenticateException {
		super.authenticate(strUsername, strPassword, nStartRetries);

		try {
			// This branch matches the deferred negotiation in connect; any failure here, including
			// the negotiation's own exception, is rethrown as an UnableToAuthenticateException
			// carrying only its text.
			if (__firewallHost != null && __firewallHost.length() > 0) {
				if (!negotiateSSL()) {
					throw new UnableToAuthenticateException(EventConstants.SOURCE_FTP
							+ " Client "
							+ __sHost
							+ " ("
							+ __ftpPort
							+ ")"
							+ ORMLib
									.getText("cyc_id_3_119"));
				}

				super.setControlPortStreams();
			}

			sendCommand("PBSZ 0\r\n");
			expect(__brControl, "200", "", true);
			sendCommand("PROT P\r\n");
			expect(__brControl, "200", "", true);
		} catch (Exception e) {
			throw new UnableToAuthenticateException(e.toString());
		}
	}

	@Override
	protected void setPASVDataPortSocket(int nPort) throws IOException {
		// Resumes the last data session that passed the certificate check in
		// setPASVDataPortStreams.
		if (dataSession != null) {
			if (DebugFlags
					.isEnabled(DebugFlags.DEBUG_SSL)) {
				dataParams.setDebug(true);
			}
			dataParams.setResumeState(dataSession);
		}

		if (isFirewallEnabled()) {
			dataSocket = new SSLSocket(__sHost, nPort, dataParams,
					false);
		} else {
			dataSocket = new SSLSocket(__sHost, nPort, dataParams,
					false);
		}

		dataSocket.setSoTimeout(__nResponseWaitTime);

		__oDataSocket = dataSocket;
	}


	@Override
    protected void setPASVDataPortStreams() throws IOException,
			UnableToConnectException {
		((SSLSocket) __oDataSocket).performHandshake();

		// Verify certificate
		Certificate2 certChain = null;

		// A missing certificate and a certificate that fails the check both close the data socket,
		// but they raise different messages.
		if ((certChain = ((SSLSocket) __oDataSocket).getPeerCertificate()) != null) {
			if (!SSLUtil.validCertificate(certChain, __sHost)) {
				dataSocket.close();
				throw new UnableToConnectException(EventConstants.SOURCE_FTP
						+ " Client "
						+ __sHost
						+ " ("
						+ __ftpPort
						+ ")"
						+ ORMLib
								.getText("cyc_id_3_119"));
			}

			super.setPASVDataPortStreams();
			// Only a verified data connection has its session kept for the next passive socket.
			dataSession = dataSocket.getSession();
		} else {
			dataSocket.close();
			throw new UnableToConnectException(EventConstants.SOURCE_FTP
					+ " Client " + __sHost + " (" + __ftpPort + ")"
					+ ORMLib.getText("cyc_id_3_120"));
		}
	}

	@Override
    protected void setControlPortStreams() throws IOException {
		__isControl = controlSocket.getRawInputStream();
		__isrControl = new InputStreamReader(__isControl, Toolbox
				.getEncodingName());
		__brControl = new BufferedReader(__isrControl);
		__osControl = controlSocket.getRawOutputStream();
		__pwControl = new BufferedWriter(new OutputStreamWriter(__osControl,
				Toolbox.getEncodingName()));
	}

	public void setSocketTimeout(int timeout) {
		socketTimeout = timeout;
		// A timeout of -1 leaves both parameter sets as they are; any other value applies only to
		// sockets created afterwards.
		if (socketTimeout != -1) {
			controlParams.setTimeout(socketTimeout);
			dataParams.setTimeout(socketTimeout);
		}
	}

	@Override
    public void stop() {
		super.stop();
		// A socket whose close throws keeps its reference, because the null assignment is skipped.
		if (controlSocket != null) {
			try {
				controlSocket.close();
				controlSocket = null;
			} catch (Exception e) {
				Toolbox.printStackTraceIfDebugMode(e);
			}
		}
		if (dataSocket != null) {
			try {
				dataSocket.close();
				dataSocket = null;
			} catch (Exception e) {
				Toolbox.printStackTraceIfDebugMode(e);
			}
		}
	}
}
