package talletix.SSL;

import talletix.Encoder;
import talletix.CipherException;
import talletix.Certificate;
import talletix.InputBuffer;

import java.io.BufferedOutputStream;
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
 */
public class SSLSocket extends Socket {
	private boolean client = true;
	private boolean autoHandshake = true;
	
	SSLState state;
    SSLConfig config;
	InputBuffer input;
    OutputStream output;
    
	RecordStream changeCipherSpecIn;
	RecordStream alertStream;
	RecordStream handshakeIn;
	RecordStream appIn;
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
      this(host, port, new SSLConfig());
  }
  
  public SSLSocket(
		    String host, 
		    int port,
		    SSLConfig config
		  ) throws UnknownHostException, IOException {
		      super(host, port);
		      if ( SSLState.DEBUG ) SSLState.log("Connected to "+host+" "+port);
		      initialize(true, config);
		  }

  public SSLSocket(
		    String host, 
		    int port,
		    SSLConfig config,
		    boolean autoHandshake
		  ) throws UnknownHostException, IOException {
		      super(host, port);
		      this.autoHandshake = autoHandshake;
		      if ( SSLState.DEBUG ) SSLState.log("Connected to "+host+" "+port);
		      initialize(true, config);		      
		  }

  public SSLSocket(SSLConfig config) throws IOException {
	  this.config = config;
  }
  
  public void performHandshake() throws IOException {
	  if ( !autoHandshake ) {
		  clientHandshake();		  
	  }
	  else throw new IOException("performHandshake() must be invoked on uninitialized sockets");
  }
  
  public void acceptHandshake() throws IOException {
	  performAcceptHandshake(false);
  }
  
  public void performAcceptHandshake(boolean client) throws IOException {
	  if ( config != null && state == null ) {
		  initialize(client, config);
	  }
	  else throw new IOException("performAcceptHandshake() must be invoked on uninitialized sockets");
  }
  
  protected void initialize(boolean client, SSLConfig config) 
  throws IOException {
	  this.client = client;

	  // Streams by record content type: change cipher spec, alert, handshake, application data
	  changeCipherSpecIn = new RecordStream(this, 20);
        alertStream = new RecordStream(this, 21);
	      handshakeIn = new RecordStream(this, 22);
	      appIn = new RecordStream(this, 23);
	      
	      input = new InputBuffer(super.getInputStream());
	      output = new BufferedOutputStream(super.getOutputStream(), 20*1024);
	      
	      try {
	    	  state = new SSLState(this, client, config);
	      }
	      catch(CipherException ex) {
	    	  throw new IOException("Ciphersuite exception: "+ex.toString());
	      }
	      

	      if ( config.getTimeout() > 0 ) {
	    	  super.setSoTimeout(config.getTimeout());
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
          // this handshake phase has not been finished by input and ready is false
          state.inHandshake = true;
          state.ready = false;
          
          state.md5.reset();
          state.sha.reset();
    	  
         if ( state.config.v2Hello && state.sessionId == null ) {
            // Send V2 Client Hello
            SSLv2ClientHello v2h = new SSLv2ClientHello(
            		state.config.cipherSuites,
            		state.random, 
                    state.sessionId, 
                    state
                );
            
            // Store the client random as applied into the v2 client hello
            state.clientRandom = v2h.clientRandom();
            v2h.write(output);
            output.flush();
            if ( SSLState.DEBUG ) SSLState.log("V2 client hello sent: "+v2h);
         }                                        
         else {                                           
            // Send V3 Client Hello
            ClientHello clientHello = new ClientHello(
            	state.config.cipherSuites,
                state.random, 
                state.sessionId 
            );
             
            state.clientRandom = clientHello.random;
            sendHandshake(1, clientHello); // client_hello
            if ( SSLState.DEBUG ) SSLState.log("V3 client hello sent: "+clientHello);
            
         }                                               
                                                       
         HandshakeMessage hm = readHandshake();
         if ( SSLState.DEBUG ) SSLState.log("Received "+hm);
         
         
         // Handle Server Hello
         if( hm.header.type != 2 ) { // server_hello
        	 sendAlert(2, 10); // fatal, unexpected_message
        	 abortSession("Unexpected message"+hm);
        	 throw new IOException("Unexpected message");
         }
            ServerHello sh = (ServerHello)hm.body;
            state.version = sh.random;
            if ( SSLState.DEBUG ) {
                		SSLState.log("state.sessionID = "+state.sessionId+", "+
                				"sh.sessionID = "+sh.sessionId+", "+
                				"state.currentCS.cipherSuite = "+state.cipherSuite.code+", "+
                				"sh.cipherSuite = "+sh.cipherSuite);
                    }
			if ( 
				state.sessionId == null ||
				sh.sessionId.bytes.length == 0 ||
                !state.sessionId.equals(sh.sessionId) ||
                sh.cipherSuite != state.cipherSuite.code ) {                          	
		        // Session IDs are not the same, hence we have a new session
            	state.sessionId = sh.sessionId;
                if( !isCipherSupported(sh.cipherSuite) ) {
                	sendAlert(2, 40); // fatal, handshake_failure
                	abortSession("Unsupported ciphersuite requested");
                    throw new IOException("Unsupported ciphersuite requested");
                }
                
                if ( SSLState.DEBUG ) SSLState.log("Using ciphersuite "+Integer.toString(sh.cipherSuite, 16));
                
                state.cipherSuite = new CipherSuite(sh.cipherSuite);
                
                boolean certRequested = false;
                for(;;) {
                	// Read next server message until server hello done arrives
                	if (hm.header.type == 14) break; // server_hello_done
                	hm = readHandshake();
                	if ( SSLState.DEBUG ) SSLState.log("Received "+hm);

                	// Handle server hello sequence
                	switch (hm.header.type) {

                		case 11: // certificate
                			state.serverCertificate = (CertificateChain)hm.body;
                			// See if server is anonymous
                			switch(state.cipherSuite.authType) {
                			case 0:
                        			sendAlert(2, 10);
                        			
                        			// Not-so graceful termination:
                        			abortSession("An anonymous server sent a certificate");
                        			throw new IOException("An anonymous server sent a certificate");
                			case 1:	// RSA
                				if ( !state.serverCertificate.publicKey().getAlgorithm().equals("RSA") ) {
                					sendAlert(2, 43); // fatal, unsupported_certificate
                                	// Not-so graceful termination
                                	abortSession("Certificate of type "+state.serverCertificate.publicKey().getAlgorithm()+" was received instead of RSA");                			
                                	throw new IOException("Certificate of type "+state.serverCertificate.publicKey().getAlgorithm()+" was received instead of RSA");                			
                				}
                				break;
                				
                			case 3: // DSA
                				if ( !state.serverCertificate.publicKey().getAlgorithm().equals("DSA") ) {
                					sendAlert(2, 43);
                                	// Not-so graceful termination
                                	abortSession("Certificate of type "+state.serverCertificate.publicKey().getAlgorithm()+" was received instead of DSA");                			
                                	throw new IOException("Certificate of type "+state.serverCertificate.publicKey().getAlgorithm()+" was received instead of DSA");                			                						
                				}
                				break;
                			}
                			break;

                		case 12: // server_key_exchange
                			if ( state.cipherSuite.authType != 0 && state.serverCertificate == null ) {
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
                			if(state.cipherSuite.authType == 0){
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

                if ( state.cipherSuite.authType != 0 && state.serverCertificate == null ) {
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
                if(state.cipherSuite.keyExchangeType == 2 && state.serverKeyExchange == null) {
    				sendAlert(2, 40);
    				abortSession("No serverKeyExchange was received for DH");
    				throw new IOException("No serverKeyExchange was received for DH");
                }
                
                // Generate a premaster secret and send an encrypted clientKeyExchange
                ClientKeyExchange ckx;
                if(state.cipherSuite.keyExchangeType == 2) { // DH
                	ckx = new ClientKeyExchange(state.serverKeyExchange, state.random, state);
                }
                else {
                	ckx = new ClientKeyExchange(state.serverCertificate, state.random, state);
                }
                sendHandshake(16, ckx); // client_key_exchange
                if ( SSLState.DEBUG ) SSLState.log("ClientKeyExchange sent: "+ckx);

                state.premasterSecret = ckx.premasterSecret(); 
                ckx.complete();
                state.generateMasterSecret();

                // If we sent a certificate to the server, then we must send certVerify
                if ( certRequested == true && state.clientCertificate != null ) { 
                	CertificateVerify certVerify = new CertificateVerify(state);                      
                	sendHandshake(15, certVerify); // certificate_verify
                }
                
                state.generateKeys();
                sendChangeCipherSpec();
                if ( SSLState.DEBUG ) SSLState.log("ChangeCipherSpec sent");
                 
                state.prepareFinished();
                sendHandshake(20, new Finished(state, true)); // finished
                if ( SSLState.DEBUG ) SSLState.log("Finished sent");
                
                receiveChangeCipherSpec();                               // Read server change cipher spec
                if ( SSLState.DEBUG ) SSLState.log("ChangeCipherSpec received");
                
                
                if ( SSLState.DEBUG ) SSLState.log("cipherSpec = "+state.cipherSuite);
        	 
                state.prepareFinished();

                hm = readHandshake();                            // Read finished from server
                if ( SSLState.DEBUG ) SSLState.log("Received "+hm);
                
                if( hm.header.type != 20 ) {
                	sendAlert(2, 10);
                	abortSession("Unexpected message "+hm);
                	throw new IOException("Unexpected message");
                }

                state.ready = true;
            }
            else {
              // Resuming session:
            	if ( SSLState.DEBUG ) {
            		SSLState.log("Resuming session "+state.sessionId);
            		SSLState.log("Using session params "+state.sessionParams());
            	}

            	state.cipherSuite = new CipherSuite(sh.cipherSuite); 
                	state.generateKeys();
                receiveChangeCipherSpec();                               // Read Change Cipher Spec
                
                if ( SSLState.DEBUG ) SSLState.log("ChangeCipherSpec received");

                state.prepareFinished();
                hm = readHandshake();
                if ( SSLState.DEBUG ) SSLState.log("Received "+hm);
                
                if(hm.header.type != 20) {
                	sendAlert(2, 10);
                	abortSession("Unexpected message "+hm);
                    throw new IOException("Unexpected message");
                }

                state.ready = true;            	
            	
            	
                sendChangeCipherSpec();                               // Send Change Cipher Spec
                if ( SSLState.DEBUG ) {
                	SSLState.log("ChangeCipherSpec sent");
                	SSLState.log("cipherSpec = "+state.cipherSuite);
                }

                state.prepareFinished();
                
                sendHandshake(20, new Finished(state, true));    // Write Finished --> server
                if ( SSLState.DEBUG ) SSLState.log("Finished sent");
            }

            
            // Handshake is over
            state.inHandshake = false; 
            state.md5.reset();
            state.sha.reset();            
        } catch ( IOException e ) {
        	abortSession(e.getMessage());
        	throw e;
        }
  }

  // ==============================================================

  protected void serverHandshake() throws IOException {
	  try {
		  // this handshake phase has not been finished by input and ready is false
		  state.inHandshake = true;
		  state.ready = false;

		  state.md5.reset();
		  state.sha.reset();          
                	
		  if ( isV2Hello() ) {
			  if ( SSLState.DEBUG ) SSLState.log("Client is not using V3 hello");
			  SSLv2ClientHello ch = new SSLv2ClientHello(this.state);
			  ch.read(input);
			  if ( SSLState.DEBUG ) SSLState.log("Received "+ch);
			  
			  
			  if ( ch.version.major != 3 ) {
				  abortSession("Client does not support SSL3");
				  throw new IOException("Client does not support SSL3");
			  }
                		
			  state.clientRandom = ch.clientRandom(); // Store client random
			  this.serverHandshakeWithSession(ch.cipherSuites(), ch.sessionId());
		  }
		  else { // Received ClientHello
			  if ( SSLState.DEBUG ) SSLState.log("Client is using V3 hello");
			  HandshakeMessage message = readHandshake();

			  if ( SSLState.DEBUG ) SSLState.log("Received "+message);
                    
			  if ( message.header.type != 1 ) {
				  sendAlert(2, 10);
				  abortSession("Unexpected message "+message);
				  throw new IOException("Unexpected message");
			  }
			  ClientHello hello = (ClientHello)message.body;
			  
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
          state.inHandshake = true;
          state.ready = false;
          
          // Determine whether the server is running on a normal mode or resume session mode
          boolean sessionResumed = false;
          if ( this.state.config.resumeSessions && state.sessionCache != null ) {
              if ( SSLState.DEBUG ) SSLState.log("Checking whether "+gotSessionID+" is in cache");
              if ( state.sessionCache.containsKey(gotSessionID) ) {
                  if ( SSLState.DEBUG ) SSLState.log("Session in cache");
                
                  // Session should be restored
                  Session2 session = (Session2)state.sessionCache.get(gotSessionID);
                  if ( containsShort(cipherSuites, session.cipherSuite) ) {
                  	sessionResumed = true;
                      if ( SSLState.DEBUG ) SSLState.log("Using session params "+session);
                  	state.restoreSession(session);
                  }
              }
          }
          
          
          if ( state.config.resumeSessions && 
        		  !sessionResumed )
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
              if ( SSLState.DEBUG ) SSLState.log("Using ciphersuite "+Integer.toString(selectedCipher, 16));
              
              ServerHello serverHello = new ServerHello((short)selectedCipher, 
              								state.sessionId, state.random); 
              state.version = serverHello.random;
              
              // Create a new CipherSuite with the selected cipher:
              state.cipherSuite = new CipherSuite(serverHello.cipherSuite);
              
              // Send server hello
              sendHandshake(2, serverHello);                                       
              if ( SSLState.DEBUG ) SSLState.log("Server hello sent");
              
              if( state.cipherSuite.authType != 0 ) {
            	  if ( state.serverCertificate == null ) {
            		  abortSession("No server certificate set"); 
            		  throw new IOException("No server certificate set");
            	  }
            	  if ( state.cipherSuite.authType == 1 && !state.serverCertificate.publicKey().getAlgorithm().equals("RSA") ) {
                		  abortSession("RSA server certificate expected, "+
                				  state.serverCertificate.publicKey().getAlgorithm()+" present");
 
                		  throw new IOException("RSA server certificate expected, "+
                				  state.serverCertificate.publicKey().getAlgorithm()+" present");  
                	  }
                	  if ( state.cipherSuite.authType == 3 && !state.serverCertificate.publicKey().getAlgorithm().equals("DSA") ) {
                		  abortSession("DSA server certificate expected, "+
                				  state.serverCertificate.publicKey().getAlgorithm()+" present");
 
                		  throw new IOException("DSA server certificate expected, "+
                				  state.serverCertificate.publicKey().getAlgorithm()+" present");                    			  
              	  }

                  if ( SSLState.DEBUG ) SSLState.log("serverCert = "+state.serverCertificate);
                  
                  sendHandshake(11, state.serverCertificate);  
                  if ( SSLState.DEBUG ) SSLState.log("Server certificate sent");
              }

              // If using DH, send a serverKeyExchange message
              if(state.cipherSuite.keyExchangeType == 2) {
            	  ServerKeyExchange sKex = state.serverKeyExchange = 
            		  new ServerKeyExchange(state.random, state.config.dhPrime, state.config.dhGenerator, state);
            		  
                  sendHandshake(12, sKex);                                
                  
                  if ( SSLState.DEBUG ) SSLState.log("Server key exchange sent");
                  
              }
              
              // If the server has a temporary key pair, send its parameters
              if(state.cipherSuite.keyExchangeType == 1 && 
            		  state.ephemeralKey != null)
              {
                      ServerKeyExchange sKex = state.serverKeyExchange = 
                                      new ServerKeyExchange(state.ephemeralKey.parameters(), state);
                      sendHandshake(12, sKex);                                
                      
                      if ( SSLState.DEBUG ) SSLState.log("Server key exchange sent");
              }               

              // Request client authentication
              if ( state.config.requireClientAuth && state.cipherSuite.authType != 0 ) 
                  sendHandshake(13, 
                		  new CertificateRequest(
                			  state.config.requestTypes, 
                			  state.config.requestCAs
                			  )
                		  );

              // Server Hello Done
              sendHandshake(14, new ServerHelloDone());
              if ( SSLState.DEBUG ) SSLState.log("ServerHelloDone sent");

              HandshakeMessage message = readHandshake();    // Client certificate or ClientKeyExchange
              if ( SSLState.DEBUG ) SSLState.log("Received "+message);

              if( state.config.requireClientAuth && 
            		  message.header.type != 11 ) {
            	  sendAlert(2, 10);
                  abortSession("Unexpected message "+message);
                  throw new IOException("Unexpected message");
              }

              ClientKeyExchange cKex;
              
              if ( message.header.type == 11 && 
            		  state.config.requireClientAuth &&
            		  state.cipherSuite.authType != 0 ) {	// Non-anonymous server requested a certificate
                  state.clientCertificate = (CertificateChain)message.body;
                  
                  if ( !state.serverCertificate.publicKey().getAlgorithm().equals("RSA") &&
                  	 !state.serverCertificate.publicKey().getAlgorithm().equals("DSA") ) {   
                      sendAlert(2, 43);
                      // Not-so graceful termination:
                      abortSession("Certificate of type "+state.serverCertificate.publicKey().getAlgorithm()+" was received instead of RSA or DSA");
                      throw new IOException("Certificate of type "+state.serverCertificate.publicKey().getAlgorithm()+" was received instead of RSA or DSA");
                  }

                  if ( state.config.authorizedClients != null && 
                		  state.config.authorizedClients.length > 0 ) {
                	  // See if any of the provided certificates appear on the configured list
                	  boolean ok = false;
                	  for(Enumeration cEnum = state.clientCertificate.certificates.elements(); cEnum.hasMoreElements(); ) {
                		  if ( isAuthorizedClient( ((Certificate)cEnum.nextElement()).getEncoded()) ) ok = true;
                	  }
                	  if ( !ok ) {
                    	  sendAlert(2, 46);
                          // Not-so graceful termination:
                          abortSession("The holder of this certificate does not have authorization to connect with this server.");
                          throw new IOException("The holder of this certificate does not have authorization to connect with this server.");
                    }
                  }
                  
                  message = readHandshake();     // ClientKeyExchange
                  if ( SSLState.DEBUG ) SSLState.log("Received "+message);

                  if(message.header.type != 16) {
                  	sendAlert(2, 10);
                      abortSession("Unexpected message "+message);
                      throw new IOException("Unexpected message");
                  }
                  
                  cKex = (ClientKeyExchange)message.body;
                  
                  state.premasterSecret = cKex.premasterSecret();
                  cKex.complete(); 

                  // Generate a master secret
                  state.generateMasterSecret();

                  message = readHandshake();                               // Certificate verify
                  if ( SSLState.DEBUG ) SSLState.log("Received "+message);
                  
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
                  
                  state.premasterSecret = cKex.premasterSecret();
                  cKex.complete(); 

                  // Generate a master secret
                  state.generateMasterSecret();

              }

              state.generateKeys();
              
              // Just received change cipher spec message from client
              receiveChangeCipherSpec();
              if ( SSLState.DEBUG ) SSLState.log("ChangeCipherSpec received");
                 
              state.prepareFinished();
              message = readHandshake();
              if ( SSLState.DEBUG ) SSLState.log("Received "+message);
              
              if(message.header.type != 20) {
              	sendAlert(2, 10);
              	abortSession("Unexpected message "+message);
                  throw new IOException("Unexpected message");              
              } 

              // Server input is valid, and the session is ready for input
              state.ready = true;

              // Send change cipher spec to client
              sendChangeCipherSpec();
              if ( SSLState.DEBUG ) SSLState.log("ChangeCipherSpec sent");
              if ( SSLState.DEBUG ) SSLState.log("cipherSpec = "+state.cipherSuite);

              state.prepareFinished();
              sendHandshake(20, new Finished(state, false));
              if ( SSLState.DEBUG ) SSLState.log("Finished sent");
          } 
          else {
        	  // Resume session
        	  if ( SSLState.DEBUG ) SSLState.log("Resuming session "+state.sessionId);
        	  
        	  ServerHello serverHello = new ServerHello(state.cipherSuite.code, state.sessionId, state.random); 
              state.version = serverHello.random;
              
              // Send server hello
              sendHandshake(2, serverHello);                                       
              if ( SSLState.DEBUG ) SSLState.log("Server hello sent");  

              state.generateKeys();

              // Send change cipher spec to client
              sendChangeCipherSpec();
              if ( SSLState.DEBUG ) SSLState.log("ChangeCipherSpec sent");
              
              state.prepareFinished();
              sendHandshake(20, new Finished(state, false));
              if ( SSLState.DEBUG ) SSLState.log("Finished sent");                                      
              
              // Read change cipher spec from client
              receiveChangeCipherSpec();
              if ( SSLState.DEBUG ) {
            	  SSLState.log("ChangeCipherSpec received");
            	  SSLState.log("cipherSpec = "+state.cipherSuite);
              }

              state.prepareFinished();
              HandshakeMessage message = readHandshake();
              if ( SSLState.DEBUG ) SSLState.log("Received "+message);                                             

              if(message.header.type != 20) {
            	  sendAlert(2, 10);
            	  abortSession("Unexpected message "+message);
            	  throw new IOException("Unexpected message");                    
              }

              state.ready = true;

            }

          if ( this.state.config.resumeSessions && 
        		  !sessionResumed ) {
              state.cacheSession();
          }
          
          // Handshake is over
          state.inHandshake = false; 

          state.md5.reset();
          state.sha.reset();
                                    
      } catch ( IOException e ) {
          abortSession(e.getMessage());
          throw e;                
      }
  }
  

  protected void sendHandshake(int type, HandshakeBody hb) throws IOException {
      // Store handshake to hashes in state
      byte[] message = Encoder.encode(new HandshakeMessage(type, hb, state));
      state.md5.update(message);
      state.sha.update(message);
      state.md5.commit();
      state.sha.commit();
      sendRecord(new SSLRecord(22, message));
  }

  protected void sendAlert(int level, int description) throws IOException {
      Alert alert = new Alert(level, description);

      sendRecord(new SSLRecord(21, Encoder.encode(alert)));
  }

  protected void sendChangeCipherSpec() throws IOException {
      sendRecord(new SSLRecord(20, 
    		  Encoder.encode(new ChangeCipherSpec())));
      state.writeSeq = 0;
      if ( SSLState.DEBUG ) SSLState.log("Enabling write cipher");
      try {
    	  state.enableWriteCipher();
      }
      catch(CipherException ex) {
    	  throw new IOException("Cipher Exception: "+ex.toString());
      }
  }
  
  void sendData(
    byte[] data
  ) throws IOException
  {
      writeAppData(data, 0, data.length);
  }
    
  void writeAppData(
    byte[] data, int off, int len
  ) throws IOException
  {                      
      if( len == 0 ) return;
      
      sendRecord(new SSLRecord(23, data, off, len));      
      if ( SSLState.DEBUG ) SSLState.log("Sent application data "+Encoder.hex(data, off, len)+" \""+new String(data)+"\"");      
  }
  


  void writeString(String s) throws IOException {sendData(s.getBytes()); }
    
  // ===========================================

  protected void sendRecord(SSLRecord record) throws IOException {
	  new RecordCodec(record, state).write(output);
	  output.flush();
	  state.writeSeq++;
  }

  SSLRecord readRecord() throws IOException {
      RecordCodec recCodec =  new RecordCodec(state);
      recCodec.read(input);

      state.readSeq++;
      
	  SSLRecord rec = new SSLRecord(recCodec);
	  if ( SSLState.DEBUG ) SSLState.log("Received record "+rec);
      
      return rec;
  }
  
  protected HandshakeMessage readHandshake() throws IOException {
	  HandshakeMessage handshakeMsg = new HandshakeMessage(state);
	  do {
		  handshakeMsg.read(handshakeIn);
      
		  byte[] message = Encoder.encode(handshakeMsg);
		  state.md5.update(message);
		  state.sha.update(message);
		  state.md5.commit();
		  state.sha.commit();
	  }
	  // Hello requests outside a handshake are skipped
	  while( !state.inHandshake && 
			  handshakeMsg.header.type == 0 );
	  
	  return handshakeMsg;
  }

  protected void receiveChangeCipherSpec() throws IOException {
	  ChangeCipherSpec cipherSpec = new ChangeCipherSpec();
      cipherSpec.applyTo(changeCipherSpecIn);
      state.readSeq = 0;
      if ( SSLState.DEBUG ) SSLState.log("Enabling read cipher");
      try {
    	  state.enableReadCipher();
      }
      catch(CipherException ex) {
    	  throw new IOException("Cipher Exception: "+ex.toString());
      }
  }
  
  public void close() throws IOException {
	  closeSession(false);
  }

  /**
   * Close the session. 
   * @throws IOException 
   */
  public void closeSession(boolean waitForPeer) throws IOException {
      if ( state == null ) return;
      
      try {
          if ( !state.closeSent ) {
              state.closeSent = true; // To avoid infinite loop
              // Send close alert:
              try{ sendAlert(1, 0); }catch(IOException e){}
          }
          
          // Receive close notify from peer
          if (waitForPeer) {
          	drainRecords();
          }
          super.close();            
      }
      finally {
    	  state.dispose();
      }
      
  }

  // ===========================================================

  public InputStream getInputStream() {
    return appIn;
  }  

  public InputStream getRawInputStream() throws IOException {
    return super.getInputStream();
  }  

  public OutputStream getOutputStream(){
	return new SSLSocketOutputStream(this);  
  }  

  public OutputStream getRawOutputStream() throws IOException {
	    return super.getOutputStream();
	  }
  
  void processAlerts() throws IOException { 
      Alert alert = new Alert();
          
      if ( alertStream.available() == 0 && availableBytes() > 0 )
    	  alertStream.fill();
      
    	  while ( alertStream.available() > 0 ) {
               if ( SSLState.DEBUG ) SSLState.log("Available on alertStream: "+alertStream.available());
               
               alert.read(alertStream);
               
               handleAlert(alert);
          }                                
  }
  
  void handleAlert(Alert alert) throws IOException {
      if( alert.level == 2 )
    	  throw new IOException("Alert: "+alert);
      
      if ( SSLState.DEBUG ) SSLState.log("Received alert "+alert.toString());
      
      switch ( alert.description ) {
      case 0: // close_notify
      	state.peerClosed = true;  
          if ( !state.closeSent ) {
              try{ sendAlert(1, 0); }catch(IOException e){}
              state.closeSent = true;
          }
          break;
      }
  }
  
  void processHandshakeMessages() throws IOException{
	  HandshakeMessage hm = new HandshakeMessage(state);
	  while ( handshakeIn.available() > 0 ) {
		  hm.read(handshakeIn);
		  handleHandshake(hm);
	  }
      
  }
  
  void handleHandshake(HandshakeMessage hm) throws IOException {
	  if ( state.server && hm.header.type == 0 ) {
		  clientHandshake();
	  }
      else if ( !state.server && hm.header.type == 1 ) {
    	  byte[] message = Encoder.encode(hm);
    	  state.md5.update(message);
    	  state.sha.update(message);
    	  state.md5.commit();
    	  state.sha.commit();
    	  
    	  state.inHandshake = true;
    	  state.ready = false;
    	  
    	  ClientHello hello = (ClientHello)hm.body;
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
      new Alert();
                    
      while ( !state.peerClosed ) {
          SSLRecord rec = readRecord();
          if ( rec.header.type == 21 )
          {
              alertStream.append(rec.data);
              processAlerts();                                
          }
      }                
  }
  
  /**
   * Close immediately the socket and throws away any 
   * AppData record received.
   * @throws IOException 
   */
  public void abort() throws IOException {
      abortSession((String)null);
  }
  
  /**
   * Close immediately the socket and throws away any 
   * AppData record received.
   * @throws IOException 
   */
  public void abortSession(String msg) throws IOException {
  	// Multiple closings are ignored
      if ( state.aborted ) return;
      
      if ( SSLState.DEBUG ) {
    	  if ( msg != null )
    		  SSLState.log(msg);
    	  SSLState.log("Aborting session");
      }
      
      state.clearState();
      
      state.dispose();
      
      super.close();

      state.aborted = true;
  }
  
  int availableBytes() {
      if ( state.peerClosed ) return 0;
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
   * Returns the certificate presented by the server, in 
   * form of a chain.
   */
  public CertificateChain getPeerCertificate(){
      return state.serverCertificate;                
  }
  

  /**
   * Returns the certificate presented by the client, in 
   * form of a chain.
   */
  public CertificateChain getClientCertificate(){
      return state.clientCertificate;                
  }

  /**
   *  Returns the current session parameters
   */
  public Session2 getSession(){
      return state.sessionParams(); 
  }

  /**
   *  Returns the configuration in use
   */
  public SSLConfig getConfig(){
      return state.config; 
  }

  // ============= Helper =================== //

  int selectCipherSuite(short[] cipherSuites) throws IOException {
  	for(int i = 0; i < cipherSuites.length; i++) {
  		for(int j = 0; j < state.config.preferredSuites.length; j++) {
              if ( cipherSuites[i] == state.config.preferredSuites[j] )
    				  return cipherSuites[i] & 0xffff;
          }
      }
  	return -1;
  }
  
  boolean isCipherSupported(short selectedCipher) {
  	for(int i = 0; i < state.config.cipherSuites.length; i++) {
          if(state.config.cipherSuites[i] == selectedCipher) return true;
      }
      return false;
  }  
  

  boolean containsShort(short[] array, short value) {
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
   *  Renegotiates SSL parameters on a current session. 
   *  If this peer is the client, immediately calls clientHandshake 
   *  again. If this peer is the server, a HelloRequest is sent 
   *  and processed.
   * @throws IOException
   */
  public void renegotiate(SSLConfig newConfig) throws IOException {
	  
      try {
    	  // Init state to the new parameters
    	  state.init(newConfig);
    	  
    	  // Clear the sessionId if present
    	  state.sessionId = null;
    	  state.config.v2Hello = false;

    	  if ( !state.server ) {
    		  sendHandshake(0, new HelloRequest());
    		  
    		  state.md5.reset();
    		  state.sha.reset();

    		  if ( SSLState.DEBUG ) SSLState.log("Hello request sent");
    		  
    		  state.renegotiated = false;
    		  
    		  // Keep reading until the client's new handshake is processed
    		  while ( !state.renegotiated ) {
    			  handshakeIn.fill();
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
  
  private boolean isAuthorizedClient(byte[] clientSession) {
  	boolean authorized = false; 
  	// check the encoded certificate against the configured list
  	if ((clientSession != null) && (clientSession.length > 0)) {
  		for (int k=0; k< state.config.authorizedClients.length;k++) {    				
              if ( clientSession.length != state.config.authorizedClients[k].length )
      				continue;
              
              if ( (clientSession[0] == state.config.authorizedClients[k][0]) )	{
                      boolean equal = true;
                      for (int x=0;x<clientSession.length;x++) {
                              if (clientSession[x] != state.config.authorizedClients[k][x]) {
                                      equal = false;
                                      break;
                              }
                      }
                      if ( equal ) {
                              authorized = true;
                              break;
                      }                                                                       
              }
  		}
  	}
  	return authorized;
  }
  
}
