package talletix.SSL;

import talletix.BadKeyException;
import talletix.ByteUtils;
import talletix.DistinguishedName;
import talletix.Encodable;
import talletix.PushbackStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Enumeration;

/**
 * This class is derived from <b>java.net.Socket</b> to provide secure 
 * communication using SSL V3 protocol. Passive and active closing are 
 * handled as specified in the specification.
 * <p>
 * The session state (keys, sequence numbers, handshake hashes) is kept in a
 * {@link SecureSession}; the parameters come from {@link SecurityParameters}.
 * Incoming records are sorted by content type into four {@link RecordInputStream}s
 * (change cipher spec, alert, handshake, application data).
 */
public class SSLSocket extends Socket {
	/// Largest plaintext fragment of one record (2^14)
	static final int MAX_FRAGMENT_LENGTH = 16384;

	private boolean client = true;
	private boolean autoHandshake = true;
	
	SecureSession state;
	SecurityParameters config;
	PushbackStream input;
	OutputStream output;
    
	RecordInputStream changeCipherSpecIn;
	RecordInputStream alertIn;
	RecordInputStream handshakeIn;
	RecordInputStream applicationDataIn;
	OutputStream applicationDataOut;

  /**
   * Create a SSLSocket connecting to indicated host and port.
   * @throws UnknownHostException
   * @throws IOException 
   * @see java.net.Socket#Socket(java.lang.String, int)
   */
  public SSLSocket(
    String host, 
    int port
  ) throws UnknownHostException, IOException {
      this(host, port, new SecurityParameters());
  }
  
  public SSLSocket(
		    String host, 
		    int port,
		    SecurityParameters config
		  ) throws UnknownHostException, IOException {
		      super(host, port);
		      log("Connected to "+host+" "+port);
		      initialize(true, config);
		  }

  public SSLSocket(
		    String host, 
		    int port,
		    SecurityParameters config,
		    boolean autoHandshake
		  ) throws UnknownHostException, IOException {
		      super(host, port);
		      this.autoHandshake = autoHandshake;
		      log("Connected to "+host+" "+port);
		      initialize(true, config);		      
		  }

  /**
   * An unconnected socket: SSLServerSocket.accept() connects it, the proxy
   * sockets supply their own streams. The handshake starts with
   * {@link #performAcceptHandshake(boolean)} or {@link #initialize(boolean, SecurityParameters)}.
   */
  public SSLSocket(SecurityParameters config) throws IOException {
	  this.config = config;
  }
  
  public void performHandshake() throws IOException {
	  if ( !autoHandshake && state != null ) {
		  if ( client ) clientHandshake();
		  else serverHandshake();
	  }
	  else throw new IOException("performHandshake() must be invoked on sockets created without automatic handshake");
  }
  
  public void acceptHandshake() throws IOException {
	  performAcceptHandshake(false);
  }
  
  /**
   * Handshake of an accepted connection, as server (client == false) or,
   * for data connections where the accepting side is the SSL client, as client.
   */
  public void performAcceptHandshake(boolean client) throws IOException {
	  if ( config != null && state == null ) {
		  initialize(client, config);
	  }
	  else throw new IOException("performAcceptHandshake() must be invoked on uninitialized sockets");
  }
  
  protected void initialize(boolean client, SecurityParameters config) 
  throws IOException {
	  this.client = client;
	  this.config = config;

	  // Streams by record content type: change cipher spec, alert, handshake, application data
	  changeCipherSpecIn = new RecordInputStream(this, 20);
	  alertIn = new RecordInputStream(this, 21);
	  handshakeIn = new RecordInputStream(this, 22);
	  applicationDataIn = new RecordInputStream(this, 23);

	  if ( input == null ) input = new PushbackStream(new BufferedInputStream(super.getInputStream(), 20*1024));
	  if ( output == null ) output = new BufferedOutputStream(super.getOutputStream(), 20*1024);

	  try {
		  state = new SecureSession(this, client, config);
	  }
	  catch(BadKeyException ex) {
		  throw new IOException("Ciphersuite exception: "+ex.toString());
	  }

	  if ( config.getTimeout() > 0 ) {
		  setSoTimeout(config.getTimeout());
	  }

	  if ( autoHandshake ) {
		  if ( client ) {
			  clientHandshake();
		  }
		  else {
			  serverHandshake();
		  }
	  }
  }

  /**
   * Execute the SSL 3 handshake protocol in the role of SSL client.
   * @throws IOException 
   */
  protected void clientHandshake() throws IOException {
      try {
          // this handshake phase has not been finished and application data is not accepted
          state.handshaking = true;
          state.finished = false;
          
          state.md5.reset();
          state.sha1.reset();
    	  
         if ( config.isV2Hello() && state.sessionId == null ) {
            // Send V2 Client Hello
            ClientHello v2h = new ClientHello(
            		config.getCipherSuites(),
            		state.random, 
                    null, 
                    state
                );
            
            // Store the client random as applied into the v2 client hello
            state.clientRandom = v2h.getChallenge();
            v2h.writeDer(output);
            output.flush();
            log("V2 client hello sent: "+v2h);
         }                                        
         else {                                           
            // Send V3 Client Hello
            ClientHello2 clientHello = new ClientHello2(
            	config.getCipherSuites(),
                state.random, 
                state.sessionId 
            );
             
            state.clientRandom = clientHello.random;
            sendHandshake(1, clientHello); // client_hello
            log("V3 client hello sent: "+clientHello);
         }                                               
                                                       
         HandshakeMessage hm = readHandshake();
         log("Received "+hm);
         
         // Handle Server Hello
         if( hm.header.type != 2 ) { // server_hello
        	 sendAlert(2, 10); // fatal, unexpected_message
        	 abortSession("Unexpected message"+hm);
        	 throw new IOException("Unexpected message");
         }
            ServerHello sh = (ServerHello)hm.body;
            state.serverRandom = sh.random;
            log("state.sessionID = "+state.sessionId+", "+
                				"sh.sessionID = "+sh.sessionId+", "+
                				"state.currentCS.cipherSuite = "+state.cipherSuite.cipherSuite+", "+
                				"sh.cipherSuite = "+sh.cipherSuite);
			if ( 
				state.sessionId == null ||
				sh.sessionId.value.length == 0 ||
                !state.sessionId.equals(sh.sessionId) ||
                sh.cipherSuite != state.cipherSuite.cipherSuite ) {                          	
		        // Session IDs are not the same, hence we have a new session
            	state.sessionId = sh.sessionId;
                if( !isCipherSupported(sh.cipherSuite) ) {
                	sendAlert(2, 40); // fatal, handshake_failure
                	abortSession("Unsupported ciphersuite requested");
                    throw new IOException("Unsupported ciphersuite requested");
                }
                
                log("Using ciphersuite "+Integer.toString(sh.cipherSuite, 16));
                
                state.cipherSuite = new CipherSuite(sh.cipherSuite);
                state.serverCertificate = null;
                
                boolean certRequested = false;
                for(;;) {
                	// Read next server message until server hello done arrives
                	if (hm.header.type == 14) break; // server_hello_done
                	hm = readHandshake();
                	log("Received "+hm);

                	// Handle server hello sequence
                	switch (hm.header.type) {

                		case 11: // certificate
                			state.serverCertificate = (Certificate2)hm.body;
                			// See if server is anonymous
                			switch(state.cipherSuite.serverCertType) {
                			case 0:
                        			sendAlert(2, 10);
                        			
                        			// Not-so graceful termination:
                        			abortSession("An anonymous server sent a certificate");
                        			throw new IOException("An anonymous server sent a certificate");
                			case 1:	// RSA
                				if ( !state.serverCertificate.getPublicKey().getAlgorithm().equals("RSA") ) {
                					sendAlert(2, 43); // fatal, unsupported_certificate
                                	// Not-so graceful termination
                                	abortSession("Certificate of type "+state.serverCertificate.getPublicKey().getAlgorithm()+" was received instead of RSA");                			
                                	throw new IOException("Certificate of type "+state.serverCertificate.getPublicKey().getAlgorithm()+" was received instead of RSA");                			
                				}
                				break;
                				
                			case 3: // DSA
                				if ( !state.serverCertificate.getPublicKey().getAlgorithm().equals("DSA") ) {
                					sendAlert(2, 43);
                                	// Not-so graceful termination
                                	abortSession("Certificate of type "+state.serverCertificate.getPublicKey().getAlgorithm()+" was received instead of DSA");                			
                                	throw new IOException("Certificate of type "+state.serverCertificate.getPublicKey().getAlgorithm()+" was received instead of DSA");                			                						
                				}
                				break;
                			}
                			break;

                		case 12: // server_key_exchange
                			if ( state.cipherSuite.serverCertType != 0 && state.serverCertificate == null ) {
                				sendAlert(2, 40);
                				// Not-so graceful termination?
                				abortSession("ServerKeyExchange received before certificate");
                				throw new IOException("ServerKeyExchange received before certificate");
                			}

                			state.serverKeyExchange = (ServerKeyExchange)hm.body;
                			break;

                		case 14: // server_hello_done
                			break;

                		case 13: // certificate_request
                			// Anonymous servers do not request certificates
                			if(state.cipherSuite.serverCertType == 0){
                				sendAlert(2, 40);
                				// Not-so graceful termination?
                				abortSession("An anonymous server requesting client certificate");
                				throw new IOException("An anonymous server requesting client certificate");
                			}

                			// Send certificate (if we have one) or a NO CERT alert
                			certRequested = true;  
                			break;

                		default: 
                			sendAlert(2, 10);
                			// Not-so graceful termination?
                			abortSession("Unexpected message "+hm.header.type);
                			throw new IOException("Unexpected message");
                		}
                	
                }

                if ( state.cipherSuite.serverCertType != 0 && state.serverCertificate == null ) {
                	sendAlert(2, 40);
                	abortSession("No certificate was received");
                	throw new IOException("No certificate was received");
                }
                
                // I have the hello data from the server, now enter the client:
                if( certRequested ) {
                	if(state.clientCertificate == null) {
                		// Send NO_CERT alert, but continue the handshake
                		sendAlert(1, 41); // warning, no_certificate
                	}
                	else
                		sendHandshake(11, state.clientCertificate);
                }

                // If DH is being used, we must have received a serverKeyExchange
                if(state.cipherSuite.keyExchange == CipherSuite.DH_CERT_TYPE && state.serverKeyExchange == null) {
    				sendAlert(2, 40);
    				abortSession("No serverKeyExchange was received for DH");
    				throw new IOException("No serverKeyExchange was received for DH");
                }
                
                // Generate a premaster secret and send an encrypted clientKeyExchange
                ClientKeyExchange ckx;
                if(state.cipherSuite.keyExchange == CipherSuite.DH_CERT_TYPE) { // DH
                	ckx = new ClientKeyExchange(state.serverKeyExchange, state.random, state);
                }
                else {
                	ckx = new ClientKeyExchange(state.serverCertificate, state.random, state);
                	if ( ckx.encryptedPremaster == null ) {
                		sendAlert(2, 40);
                		abortSession("The premaster secret could not be encrypted with the server key");
                		throw new IOException("The premaster secret could not be encrypted with the server key");
                	}
                }
                sendHandshake(16, ckx); // client_key_exchange
                log("ClientKeyExchange sent: "+ckx);

                state.premasterSecret = ckx.getPremasterBytes(); 
                ckx.clearPremaster();
                state.deriveMasterSecret();

                // If we sent a certificate to the server, then we must send certVerify
                if ( certRequested == true && state.clientCertificate != null ) { 
                	CertificateVerify certVerify = new CertificateVerify(state);                      
                	sendHandshake(15, certVerify); // certificate_verify
                }
                
                state.deriveKeyBlock();
                sendChangeCipherSpec();
                log("ChangeCipherSpec sent");
                 
                state.computeFinishedHashes();
                sendHandshake(20, new Finished(state, true)); // finished
                log("Finished sent");
                
                receiveChangeCipherSpec();                               // Read server change cipher spec
                log("ChangeCipherSpec received");
                log("cipherSpec = "+state.cipherSuite);
        	 
                state.computeFinishedHashes();

                hm = readHandshake();                            // Read finished from server
                log("Received "+hm);
                
                if( hm.header.type != 20 ) {
                	sendAlert(2, 10);
                	abortSession("Unexpected message "+hm);
                	throw new IOException("Unexpected message");
                }

                state.finished = true;
            }
            else {
              // Resuming session:
            	log("Resuming session "+state.sessionId);

            	state.cipherSuite = new CipherSuite(sh.cipherSuite); 
                state.deriveKeyBlock();
                receiveChangeCipherSpec();                               // Read Change Cipher Spec
                
                log("ChangeCipherSpec received");

                state.computeFinishedHashes();
                hm = readHandshake();
                log("Received "+hm);
                
                if(hm.header.type != 20) {
                	sendAlert(2, 10);
                	abortSession("Unexpected message "+hm);
                    throw new IOException("Unexpected message");
                }

                state.finished = true;            	
            	
                sendChangeCipherSpec();                               // Send Change Cipher Spec
                log("ChangeCipherSpec sent");
                log("cipherSpec = "+state.cipherSuite);

                state.computeFinishedHashes();
                
                sendHandshake(20, new Finished(state, true));    // Write Finished --> server
                log("Finished sent");
            }

            // Handshake is over
            state.handshaking = false; 
            state.md5.reset();
            state.sha1.reset();            
        } catch ( IOException e ) {
        	abortSession(e.getMessage());
        	throw e;
        }
  }

  // ==============================================================

  /**
   * Execute the SSL 3 handshake protocol in the role of SSL server.
   * A client hello in SSL 2 format is accepted.
   */
  protected void serverHandshake() throws IOException {
	  try {
		  // this handshake phase has not been finished and application data is not accepted
		  state.handshaking = true;
		  state.finished = false;

		  state.md5.reset();
		  state.sha1.reset();          
                	
		  if ( isV2Hello() ) {
			  log("Client is not using V3 hello");
			  ClientHello ch = new ClientHello(state);
			  ch.readDer(input);
			  log("Received "+ch);
			  
			  if ( ch.version.major != 3 ) {
				  abortSession("Client does not support SSL3");
				  throw new IOException("Client does not support SSL3");
			  }
                		
			  state.clientRandom = ch.getChallenge(); // Store client random
			  this.serverHandshakeWithSession(ch.getCipherSpecs(), ch.getSessionId());
		  }
		  else { // Received ClientHello
			  log("Client is using V3 hello");
			  HandshakeMessage message = readHandshake();

			  log("Received "+message);
                    
			  if ( message.header.type != 1 ) {
				  sendAlert(2, 10);
				  abortSession("Unexpected message "+message);
				  throw new IOException("Unexpected message");
			  }
			  ClientHello2 hello = (ClientHello2)message.body;
			  
			  // Store client random
			  state.clientRandom = hello.random;
			  
			  // Process hello into session and perform handshake with it
			  this.serverHandshakeWithSession(hello.cipherSuites, hello.sessionId);
		  }
	  }
	  catch (IOException e) {
		  abortSession(e.getMessage());
		  throw e;
	  }

  }


  // =====================================================================
  protected void serverHandshakeWithSession(short[] cipherSuites, SessionID gotSessionID) throws IOException  {
      try {
          // Server input is invalid, and the session is not ready
          state.handshaking = true;
          state.finished = false;
          
          // Determine whether the server is running on a normal mode or resume session mode
          boolean sessionResumed = false;
          if ( config.isSessionReuse() && state.sessionCache != null && gotSessionID != null && gotSessionID.value.length > 0 ) {
              log("Checking whether "+gotSessionID+" is in cache");
              SessionState cached = (SessionState)state.sessionCache.get(gotSessionID);
              if ( cached != null ) {
                  log("Session in cache");
                
                  // Session should be restored
                  if ( containsShort(cipherSuites, cached.cipherSuite) ) {
                  	sessionResumed = true;
                    log("Using session params "+cached);
                  	state.restoreSessionState(cached);
                  }
              }
          }
          state.sessionResumed = sessionResumed;
          
          if ( config.isSessionReuse() && !sessionResumed )
              state.sessionId = new SessionID(state.random);
          else if ( !sessionResumed )
              state.sessionId = new SessionID();

          if ( !sessionResumed ) {
              // Send a server hello packet
              int selectedCipher = selectCipherSuite(cipherSuites);
              if(selectedCipher == -1) {
              	sendAlert(2, 40);
              	abortSession("Unsupported ciphersuites requested");
                  throw new IOException("Unsupported ciphersuites requested");                    
              }
              log("Using ciphersuite "+Integer.toString(selectedCipher, 16));
              
              ServerHello serverHello = new ServerHello((short)selectedCipher, 
              								state.sessionId, state.random); 
              state.serverRandom = serverHello.random;
              
              // Create a new CipherSuite with the selected cipher:
              state.cipherSuite = new CipherSuite(serverHello.cipherSuite);
              state.clientCertificate = null;
              
              // Send server hello
              sendHandshake(2, serverHello);                                       
              log("Server hello sent");
              
              if( state.cipherSuite.serverCertType != 0 ) {
            	  if ( state.serverCertificate == null ) {
            		  abortSession("No server certificate set"); 
            		  throw new IOException("No server certificate set");
            	  }
            	  if ( state.cipherSuite.serverCertType == 1 && !state.serverCertificate.getPublicKey().getAlgorithm().equals("RSA") ) {
                		  abortSession("RSA server certificate expected, "+
                				  state.serverCertificate.getPublicKey().getAlgorithm()+" present");
 
                		  throw new IOException("RSA server certificate expected, "+
                				  state.serverCertificate.getPublicKey().getAlgorithm()+" present");  
                	  }
                	  if ( state.cipherSuite.serverCertType == 3 && !state.serverCertificate.getPublicKey().getAlgorithm().equals("DSA") ) {
                		  abortSession("DSA server certificate expected, "+
                				  state.serverCertificate.getPublicKey().getAlgorithm()+" present");
 
                		  throw new IOException("DSA server certificate expected, "+
                				  state.serverCertificate.getPublicKey().getAlgorithm()+" present");                    			  
              	  }

                  log("serverCert = "+state.serverCertificate);
                  
                  sendHandshake(11, state.serverCertificate);  
                  log("Server certificate sent");
              }

              // If using DH, send a serverKeyExchange message
              if(state.cipherSuite.keyExchange == CipherSuite.DH_CERT_TYPE) {
            	  ServerKeyExchange sKex = state.serverKeyExchange = 
            		  new ServerKeyExchange(state.random, config.getDhPrime(), config.getDhGenerator(), state);
            		  
                  sendHandshake(12, sKex);                                
                  
                  log("Server key exchange sent");
              }

              // Request client authentication
              if ( config.isRequireClientAuth() && state.cipherSuite.serverCertType != 0 ) {
            	  DistinguishedName[] cas = config.getCertificateAuthorities();
                  sendHandshake(13, 
                		  new CertificateRequest(cas != null ? cas : new DistinguishedName[0]));
              }

              // Server Hello Done
              sendHandshake(14, new ServerHelloDone());
              log("ServerHelloDone sent");

              HandshakeMessage message = readHandshake();    // Client certificate or ClientKeyExchange
              log("Received "+message);

              if( config.isRequireClientAuth() && state.cipherSuite.serverCertType != 0 &&
            		  message.header.type != 11 ) {
            	  sendAlert(2, 40); // handshake_failure: a certificate is required
                  abortSession("No client certificate: "+message);
                  throw new IOException("No client certificate was received");
              }

              ClientKeyExchange cKex;
              
              if ( message.header.type == 11 && 
            		  config.isRequireClientAuth() &&
            		  state.cipherSuite.serverCertType != 0 ) {	// Non-anonymous server requested a certificate
                  state.clientCertificate = (Certificate2)message.body;
                  
                  String algorithm = state.clientCertificate.getPublicKey().getAlgorithm();
                  if ( !algorithm.equals("RSA") && !algorithm.equals("DSA") ) {   
                      sendAlert(2, 43);
                      // Not-so graceful termination:
                      abortSession("Certificate of type "+algorithm+" was received instead of RSA or DSA");
                      throw new IOException("Certificate of type "+algorithm+" was received instead of RSA or DSA");
                  }

                  if ( !isAuthorizedClient(state.clientCertificate) ) {
                	  sendAlert(2, 46); // certificate_unknown
                      // Not-so graceful termination:
                      abortSession("The holder of this certificate does not have authorization to connect with this server.");
                      throw new IOException("The holder of this certificate does not have authorization to connect with this server.");
                  }
                  
                  message = readHandshake();     // ClientKeyExchange
                  log("Received "+message);

                  if(message.header.type != 16) {
                  	sendAlert(2, 10);
                      abortSession("Unexpected message "+message);
                      throw new IOException("Unexpected message");
                  }
                  
                  cKex = (ClientKeyExchange)message.body;
                  
                  state.premasterSecret = cKex.getPremasterBytes();
                  cKex.clearPremaster(); 

                  // Generate a master secret
                  state.deriveMasterSecret();

                  message = readHandshake();                               // Certificate verify
                  log("Received "+message);
                  
                  if(message.header.type != 15) {
                  	sendAlert(2, 10);
                      abortSession("Unexpected message "+message);
                      throw new IOException("Unexpected message");
                  }
              }
              else {
                  if(message.header.type != 16) {
                  	sendAlert(2, 10);
                      abortSession("Unexpected message "+message);
                      throw new IOException("Unexpected message");
                  }
                  
                  cKex = (ClientKeyExchange)message.body;
                  
                  state.premasterSecret = cKex.getPremasterBytes();
                  cKex.clearPremaster(); 

                  // Generate a master secret
                  state.deriveMasterSecret();

              }

              state.deriveKeyBlock();
              
              // Just received change cipher spec message from client
              receiveChangeCipherSpec();
              log("ChangeCipherSpec received");
                 
              state.computeFinishedHashes();
              message = readHandshake();
              log("Received "+message);
              
              if(message.header.type != 20) {
              	sendAlert(2, 10);
              	abortSession("Unexpected message "+message);
                  throw new IOException("Unexpected message");              
              } 

              // Send change cipher spec to client
              sendChangeCipherSpec();
              log("ChangeCipherSpec sent");
              log("cipherSpec = "+state.cipherSuite);

              state.computeFinishedHashes();
              sendHandshake(20, new Finished(state, false));
              log("Finished sent");

              // Server input is valid, and the session is ready for input
              state.finished = true;
          } 
          else {
        	  // Resume session
        	  log("Resuming session "+state.sessionId);
        	  
        	  ServerHello serverHello = new ServerHello(state.cipherSuite.cipherSuite, state.sessionId, state.random); 
              state.serverRandom = serverHello.random;
              
              // Send server hello
              sendHandshake(2, serverHello);                                       
              log("Server hello sent");  

              state.deriveKeyBlock();

              // Send change cipher spec to client
              sendChangeCipherSpec();
              log("ChangeCipherSpec sent");
              
              state.computeFinishedHashes();
              sendHandshake(20, new Finished(state, false));
              log("Finished sent");                                      
              
              // Read change cipher spec from client
              receiveChangeCipherSpec();
              log("ChangeCipherSpec received");
              log("cipherSpec = "+state.cipherSuite);

              state.computeFinishedHashes();
              HandshakeMessage message = readHandshake();
              log("Received "+message);                                             

              if(message.header.type != 20) {
            	  sendAlert(2, 10);
            	  abortSession("Unexpected message "+message);
            	  throw new IOException("Unexpected message");                    
              }

              state.finished = true;
            }

          if ( config.isSessionReuse() && !sessionResumed ) {
              state.cacheSession();
          }
          
          // Handshake is over
          state.handshaking = false; 

          state.md5.reset();
          state.sha1.reset();
                                    
      } catch ( IOException e ) {
          abortSession(e.getMessage());
          throw e;                
      }
  }
  
  // ============ Record layer ============== //

  /** Encodes a protocol object, passing write errors on. */
  static byte[] encode(Encodable e) throws IOException {
	  ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	  e.writeDer(bytes);
	  return bytes.toByteArray();
  }

  protected void sendHandshake(int type, HandshakeBody hb) throws IOException {
      // Store handshake to hashes in session
      byte[] message = encode(new HandshakeMessage(type, hb, state));
      if ( type != 0 ) { // hello requests are not part of the handshake hashes
    	  state.md5.updateBytes(message);
    	  state.sha1.updateBytes(message);
      }
      sendRecord(22, message, 0, message.length);
  }

  /**
   * Sends an alert. A fatal alert (level 2) marks the session so that no second
   * one is sent for the same failure.
   */
  public void sendAlert(int level, int description) throws IOException {
	  if ( state == null || output == null || state.aborted ) return;
	  if ( level == 2 ) {
		  if ( state.alertSent ) return;
		  state.alertSent = true;
	  }
	  log("Sending alert "+new Alert(level, description));
      sendRecord(21, encode(new Alert(level, description)));
  }

  protected void sendChangeCipherSpec() throws IOException {
      sendRecord(20, encode(new ChangeCipherSpec()));
      state.writeSeq = 0;
      log("Enabling write cipher");
      try {
    	  state.initWriteCipher();
      }
      catch(BadKeyException ex) {
    	  throw new IOException("Cipher Exception: "+ex.toString());
      }
  }
  
  void sendData(
    byte[] data
  ) throws IOException
  {
      writeAppData(data, 0, data.length);
  }
    
  /** Sends application data (content type 23). */
  void writeAppData(
    byte[] data, int off, int len
  ) throws IOException
  {                      
      if( len == 0 ) return;
      if ( state == null || !state.finished || state.closed )
    	  throw new IOException("SSL session is not open");
      
      sendRecord(23, data, off, len);      
      if ( SecureSession.debug ) log("Sent application data "+ByteUtils.toHex(data, off, len));      
  }

  /** Sends application data: the record output stream of the 001 layout writes through this. */
  void sendRecord(byte[] data, int off, int len) throws IOException {
	  writeAppData(data, off, len);
  }

  void writeString(String s) throws IOException {sendData(s.getBytes()); }
    
  protected void sendRecord(int contentType, byte[] data) throws IOException {
	  sendRecord(contentType, data, 0, data.length);
  }

  /**
   * Protects (MAC, padding, encryption under the current write state) and sends
   * data of one content type, split into fragments of at most 2^14 bytes.
   */
  protected synchronized void sendRecord(int contentType, byte[] data, int off, int len) throws IOException {
	  do {
		  int n = Math.min(len, MAX_FRAGMENT_LENGTH);
		  PlaintextRecord plain = new PlaintextRecord(contentType, data, off, n);
		  HandshakeRecord record = new HandshakeRecord(new RecordFragment(plain), state);
		  record.writeDer(output);
		  state.writeSeq++;
		  off += n;
		  len -= n;
	  } while ( len > 0 );
	  output.flush();
  }

  /**
   * Reads one record and removes its protection (decryption, MAC check) under the
   * current read state. Returns null at the end of the input.
   */
  PlaintextRecord readRecord() throws IOException {
	  int first = input.read();
	  if ( first == -1 ) {
		  state.closed = true;
		  state.peerClosed = true;
		  return null;
	  }
	  input.unread(first);
	  HandshakeRecord record = new HandshakeRecord(state);
	  record.readDer(input);
      state.readSeq++;
      
	  PlaintextRecord rec = new PlaintextRecord(record);
	  log("Received record "+rec.contentType+", "+rec.fragment.length+" bytes");
      
      return rec;
  }
  
  /** Bytes received but not yet processed by the record layer. */
  int pendingRecordBytes() {
	  return availableBytes();
  }

  protected HandshakeMessage readHandshake() throws IOException {
	  HandshakeMessage handshakeMsg;
	  do {
		  handshakeMsg = new HandshakeMessage(state);
		  handshakeMsg.readDer(handshakeIn);
	  }
	  // Hello requests are not answered inside a handshake, and are not hashed
	  while( handshakeMsg.header.type == 0 );

	  byte[] message = encode(handshakeMsg);
	  state.md5.updateBytes(message);
	  state.sha1.updateBytes(message);
	  return handshakeMsg;
  }

  protected void receiveChangeCipherSpec() throws IOException {
	  ChangeCipherSpec cipherSpec = new ChangeCipherSpec();
      cipherSpec.readDer(changeCipherSpecIn);
      state.readSeq = 0;
      log("Enabling read cipher");
      try {
    	  state.initReadCipher();
      }
      catch(BadKeyException ex) {
    	  throw new IOException("Cipher Exception: "+ex.toString());
      }
  }
  
  public void close() throws IOException {
	  closeSession(false);
  }

  /**
   * Closes the connection; with closeSSL the SSL session is closed with a
   * close_notify alert, otherwise it is dropped at once.
   */
  public void close(boolean closeSSL) throws IOException {
	  if ( closeSSL ) closeSession(false);
	  else abortSession("Closed");
  }

  /**
   * Close the state. 
   * @throws IOException 
   */
  public void closeSession(boolean waitForPeer) throws IOException {
      if ( state == null ) {
    	  super.close();
    	  return;
      }
      
      try {
          if ( !state.closeSent && !state.aborted ) {
              state.closeSent = true; // To avoid infinite loop
              // Send close alert:
              try{ sendAlert(1, 0); }catch(IOException e){}
          }
          
          // Receive close notify from peer
          if (waitForPeer && !state.aborted) {
          	drainRecords();
          }
      }
      finally {
    	  state.closed = true;
    	  state.dispose();
    	  super.close();            
      }
      
  }

  // ===========================================================

  public InputStream getInputStream() {
    return applicationDataIn;
  }  

  public InputStream getRawInputStream() throws IOException {
    return super.getInputStream();
  }  

  public synchronized OutputStream getOutputStream(){
	if ( applicationDataOut == null ) applicationDataOut = new RecordOutputStream(this);
	return applicationDataOut;  
  }  

  public OutputStream getRawOutputStream() throws IOException {
	    return super.getOutputStream();
	  }
  
  /** Handles the alerts buffered in the alert stream. */
  void processAlert() throws IOException { 
	  while ( alertIn.available >= 2 ) {
		  Alert alert = new Alert();
		  alert.readDer(alertIn);
		  handleAlert(alert);
	  }                                
  }
  
  void handleAlert(Alert alert) throws IOException {
      log("Received alert "+alert.toString());

      if( alert.level == 2 ) {
    	  state.peerClosed = true;
    	  state.alertSent = true; // no alert is sent back after a fatal one
    	  abortSession("Fatal alert received: "+alert);
    	  throw new IOException("Alert: "+alert);
      }
      
      switch ( alert.description ) {
      case 0: // close_notify
      	  state.peerClosed = true;
      	  state.closed = true;
          if ( !state.closeSent ) {
              state.closeSent = true;
              try{ sendAlert(1, 0); }catch(IOException e){}
          }
          break;
      default: // other warnings (no_certificate...) do not stop the session
    	  break;
      }
  }
  
  /**
   * A handshake record outside a handshake: a server gets a new client hello
   * (renegotiation), a client a hello request (ignored, as SSL 3 allows).
   */
  void processHandshakeRecord() throws IOException {
	  state.handshaking = true; // records of the handshake go to the handshake stream only
	  try {
		  while ( handshakeIn.available > 0 ) {
			  HandshakeMessage hm = new HandshakeMessage(state);
			  hm.readDer(handshakeIn);
			  handleHandshake(hm);
		  }
	  }
	  finally {
		  state.handshaking = false;
	  }
  }
  
  void handleHandshake(HandshakeMessage hm) throws IOException {
	  if ( client && hm.header.type == 0 ) {
		  log("Hello request ignored");
	  }
      else if ( !client && hm.header.type == 1 ) {
    	  state.md5.reset();
    	  state.sha1.reset();
    	  byte[] message = encode(hm);
    	  state.md5.updateBytes(message);
    	  state.sha1.updateBytes(message);
    	  
    	  ClientHello2 hello = (ClientHello2)hm.body;
          state.clientRandom = hello.random;
          
          // Process hello into session and perform handshake with it          
    	  this.serverHandshakeWithSession(hello.cipherSuites, hello.sessionId);
    	  
    	  state.renegotiated = true;
      }
      else {
    	  sendAlert(2, 10);
          abortSession("Unexpected handshake message received: "+hm);
          throw new IOException("Unexpected handshake message received: "+hm);
      }
  }

  /**
   * Waits until the closing notification came.
   * Consumes all the records until that event is received. 
   * @throws IOException 
   */
  public void drainRecords() throws IOException {
      while ( !state.peerClosed ) {
          PlaintextRecord rec = readRecord();
          if ( rec == null ) break;
          if ( rec.contentType.type == 21 )
          {
              alertIn.appendBuffer(rec.fragment);
              processAlert();                                
          }
      }                
  }
  
  /**
   * Close immediately the socket and throws away any 
   * AppData record received.
   * @throws IOException 
   */
  public void abort() throws IOException {
      abortSession(null);
  }
  
  /**
   * Close immediately the socket and throws away any 
   * AppData record received.
   * @throws IOException 
   */
  public void abortSession(String msg) throws IOException {
	  // Multiple closings are ignored
      if ( state == null ) {
    	  super.close();
    	  return;
      }
      if ( state.aborted ) return;
      state.aborted = true;
      
	  if ( msg != null ) log(msg);
	  log("Aborting session");
      
      state.closed = true;
      state.uncacheSession();
      state.dispose();
      
      super.close();
  }

  /** Reports a failure of the record streams. */
  void reportError(String msg) {
	  log("SSL error: "+msg);
  }

  /** Debugging output. */
  void log(String msg) {
	  SecureSession.log(msg);
  }

  void logMessage(String msg) {
	  log(msg);
  }
  
  int availableBytes() {
      if ( state != null && state.peerClosed ) return 0;
      try
      {
          return this.input.available();
      }
      catch(IOException e)
      {
          return 0;
      }
  }

  // ============ Accessors ================= //

  /**
   * Returns the certificate chain presented by the peer: the server's on the
   * client side, the client's (or null) on the server side.
   */
  public Certificate2 getPeerCertificate(){
      if ( state == null ) return null;
      return client ? state.serverCertificate : state.clientCertificate;                
  }

  /**
   * Returns the certificate presented by the server, in 
   * form of a chain.
   */
  public Certificate2 getServerCertificate(){
      return state == null ? null : state.serverCertificate;                
  }

  /**
   * Returns the certificate presented by the client, in 
   * form of a chain.
   */
  public Certificate2 getClientCertificate(){
      return state == null ? null : state.clientCertificate;                
  }

  /**
   *  Returns the current session parameters (to resume the session later)
   */
  public SessionState getSession(){
      if ( state == null || state.masterSecret == null || state.sessionId == null ) return null;
      return state.createSessionState(); 
  }

  /**
   *  Returns the configuration in use
   */
  public SecurityParameters getConfig(){
      return config; 
  }

  /** True once the handshake has completed. */
  public boolean isHandshakeComplete() {
	  return state != null && state.finished;
  }

  /** The cipher suite in use. */
  public short getCipherSuite() {
	  return state == null ? 0 : state.cipherSuite.cipherSuite;
  }

  // ============= Helper =================== //

  /**
   * The first suite of the client's list that the server enables and that fits
   * its certificate.
   */
  int selectCipherSuite(short[] cipherSuites) throws IOException {
	short[] enabled = config.getCipherSuites();
	short[] supported = config.getSupportedCipherSuites();
  	for(int i = 0; i < cipherSuites.length; i++) {
  		if ( containsShort(enabled, cipherSuites[i]) && containsShort(supported, cipherSuites[i]) ) {
  			CipherSuite suite = new CipherSuite(cipherSuites[i]);
  			if ( suite.serverCertType != CipherSuite.ANON_CERT_TYPE &&
  					( state.serverCertificate == null || !suite.isCompatibleWith(state.serverCertificate) ) )
  				continue;
  			return cipherSuites[i] & 0xffff;
  		}
      }
  	return -1;
  }
  
  boolean isCipherSupported(short selectedCipher) {
      return containsShort(config.getCipherSuites(), selectedCipher);
  }  
  

  boolean containsShort(short[] array, short value) {
	if ( array == null ) return false;
  	for(int i = 0; i < array.length; i++) {
          if(array[i] == value) return true;
      }
      return false;
  }   
  
  // A V3 hello starts with a handshake record (type 22)
  boolean isV2Hello() throws IOException {
      int v = input.read();
      if( v == -1 ) {
    	  abortSession("End of input");
          throw new IOException("End of input");
      }
      input.unread(v);
      if ( v == 22 ) return false; 
      else return true;
  }

  /**
   *  Renegotiates SSL parameters on a current state. 
   *  If this peer is the client, immediately runs the client handshake 
   *  again. If this peer is the server, a HelloRequest is sent and the
   *  client's new handshake is processed.
   * @throws IOException
   */
  public void renegotiate(SecurityParameters newConfig) throws IOException {
	  
      try {
    	  // Init session to the new parameters
    	  this.config = newConfig;
    	  state.configure(newConfig);
    	  
    	  // Clear the sessionId if present
    	  state.sessionId = null;

    	  if ( !client ) {
    		  sendHandshake(0, new HelloRequest());
    		  log("Hello request sent");
    		  
    		  state.renegotiated = false;
    		  
    		  // Keep reading until the client's new handshake is processed
    		  while ( !state.renegotiated && !state.closed ) {
    			  handshakeIn.processRecord();
    		  }
    	  }
    	  else {
    		  this.clientHandshake();
    	  }
      } catch(IOException e) {
          // Not-so-graceful termination:
    	  abortSession(e.getMessage());
          throw e;
      }
  }    
  
  /**
   * Whether a client certificate chain may connect: without configured client
   * fingerprints every client may; otherwise one certificate of the chain must
   * have one of the fingerprints.
   */
  private boolean isAuthorizedClient(Certificate2 chain) {
	  byte[][] authorized = config.getClientFingerprints();
	  if ( authorized == null || authorized.length == 0 ) return true;
	  for ( Enumeration e = chain.certificates.elements(); e.hasMoreElements(); ) {
		  byte[] fingerprint = ((talletix.Certificate2)e.nextElement()).getFingerprint();
		  for ( int k = 0; k < authorized.length; k++ ) {
			  if ( authorized[k] != null && talletix.Digest.equalBytes(authorized[k], fingerprint) )
				  return true;
		  }
	  }
	  return false;
  }
  
}
