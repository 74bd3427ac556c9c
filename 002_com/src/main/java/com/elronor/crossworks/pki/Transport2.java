package com.elronor.crossworks.pki;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.pkix.PkiBody2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Communication strategy that can send and receive messages using various
 * transmission schemes depending on the implementation.
 *
 */
public interface Transport2 {

	public void setContext(ProtocolContext context);
	/**
	 * Get the name of this transport.
	 */
	public String getName();
	
	/**
	 * Set a new input stream for this transport.
	 */
	public void setInput(InputStream is);
	
	/**
	 * Set a new output stream for this transport.
	 */
	public void setOutput(OutputStream os);

	/**
	 * Connect to the service using the provided transport.
	 */
	public void connect( ) throws IOException;
	
	/**
	 * Close the transport and release all resources.
	 */
	public void close( );

	/**
	 * Send some binary data across this transport.
	 */
	public void sendBytes(byte[] bytes) throws IOException;
	
	/**
	 * Receive some binary data from this transport.
	 */
	public byte[] receiveBytes() throws IOException;
	
	/**
	 * Send the PKI message using this transport.
	 */
	public void sendMessage(PkiBody2 body) throws IOException, Asn1Exception;
	
	/**
	 * Receive the PKI message using this transport.
	 */
	public PkiBody2 receiveMessage() throws IOException, Asn1Exception;	
}
