package com.elronor.crossworks.pki;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.pkix.PkiBody2;
import com.elronor.util.codec.Base64;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

/** This class is the client side of the HTTP Tunneling protocol for talking to an Entrust PKI manager.
 */
class HttpTunnelClient extends SocketTransport { 

   /**
    * The 2xx range starts here; the failure checks below compare only against
    * HTTP_MULTIPLE_CHOICES.
    */
   static final int HTTP_OK = 200;
   /**
    * Status codes above 300 are treated as failures, so 300 itself and every 2xx code pass.
    */
   static final int HTTP_MULTIPLE_CHOICES = 300;

   /** The URL of the servlet that provides the HTTP tunnel. */
    URL url;
    
    /** The IP address of the PKI manager. This may be specified as a host name. */
    String pkiAddress;
    
    /** To access the HTTP tunnel, the servlet establishes a "session" with the server. This is a cookie value used by the connection. */
    String cookie;
    
    /** A boolean indicating whether a client BEGIN operation is pending. */
    boolean beginPending;
    
    /** If true, then PKIMessage version 4 is used. */
    boolean usePkix4;
    
    /** The message handler used for sending and receiving PKI messages. */
    Transport2 messageHandler;

    /** The HttpTunnelClient.
     * @param url The URL of the servlet that provides the HTTP tunnel.
     */
    public HttpTunnelClient(String url, int port, String pkiAddress, Transport2 messageHandler) {
        // The url field is not set here. It stays null until connect() calls setServerUrl, so
        // every request builder needs connect() to have run first.
        super(url, port);
        if (pkiAddress == null) {
            throw new IllegalArgumentException("PKI manager IP address must be specified for HTTP tunneling client");
        }
        if (url == null) {
            throw new IllegalArgumentException("A URL for the servlet must be specified for HTTP tunneling client");
        }
        this.pkiAddress = pkiAddress;
        this.messageHandler = messageHandler;
        beginPending = false;
        
        // The handler type picks the protocol named in the query string: PKIX4 for a DerTransport,
        // PKIXCMP for any other handler.
        if (messageHandler instanceof DerTransport) {
            usePkix4 = true;
        } else {
            usePkix4 = false;
        }
    }
    
    /**
     * Opens the tunnel session. setServerUrl must run before super.connect() because it replaces
     * host and port with the values taken from the servlet URL.
     */
    public void connect() throws IOException {
        setServerUrl(host, port);
        super.connect();
        // Each request below opens its own connection through openSocket(), so no stream from
        // connect is kept in use.
        closeStreams();
        // The next POST after connecting carries request=BEGIN. Every POST after that carries
        // CONTINUE.
        beginPending = true;
    }
    
    public void close() {
        // Without a socket there is no session to end, so no ENDSESSION request is sent.
        if (socket == null) {
            return;
        }
        
        // Send the EndSession message.
        sendEndSession();
        super.close();
    }
    
    /**
     * Asks the servlet to end the session. Errors are only logged and never thrown, so close()
     * always goes on to super.close(). The reply to this request is not read.
     */
    public void sendEndSession() {
        try {
            
            // Build the end session request and send it.
            String request = buildEndSessionRequest();
            openSocket();
            DebugLog.logMessage("---- BEGIN REQUEST FOR END SESSION----");
            writeRequest(request);
            DebugLog.logMessage("---- END REQUEST FOR END SESSION ----");
            
        } catch (UnknownHostException uhe){
            System.err.println("An error occurred sending a request to the PKI: " + uhe);
            DebugLog.logException(uhe);
        } catch (IOException ioe){
            System.err.println("An error occurred sending a request to the PKI: " + ioe);
            DebugLog.logException(ioe);
        }
    }

    /** Sends a PKI message via the servlet. 
     * @param pkiBody The PKI message Body to send.
     * @exception IOException Thrown if a communication error occurs sending the message to the PKI.
     * @exception Asn1Exception Thrown if there is an ASN.1 encoding error generating the PKI message.
     */
    public void sendMessage(PkiBody2 pkiBody) throws IOException, Asn1Exception {
        
        // Encode the PKI message into bytes.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The handler writes into an in-memory buffer instead of the socket. The bytes are then
        // Base64-encoded and tunnelled by sendBytes.
        messageHandler.setOutput(bytes);
        messageHandler.sendMessage(pkiBody);
        byte[] requestBody = bytes.toByteArray();
        sendBytes(requestBody);
    }
    
    /**
     * POSTs the Base64 body and reads only the status line and headers of the acknowledgement,
     * keeping any Set-Cookie value for later requests. The PKI reply itself is fetched by a
     * separate REPLY request. The streams are closed even when the status check throws.
     */
    public void sendBytes(byte[] requestBody) throws IOException {
        try {
            
            // Create the HTTP POST request to send, and send it.
            String request = buildPostRequest(encodeRequestBody(requestBody));
            openSocket();
            DebugLog.logMessage("---- BEGIN REQUEST ----");
            writeRequest(request);
            DebugLog.logMessage("---- END REQUEST ----");
            
            // Read the acknowledgement from the server and make sure that it's successful.
            DebugLog.logMessage("---- BEGIN REPLY TO REQUEST ----");
            BufferedReader bin = new BufferedReader(new InputStreamReader(input));
            
            
            // If the stream ends at once, line is null; HttpStatusLine then keeps status code -1.
            String line = bin.readLine();
            HttpStatusLine statusLine = new HttpStatusLine(line);
            // Header lines are read until the blank line that ends the headers.
            while ( line != null && line.length() != 0){
                line = bin.readLine();
                DebugLog.logMessage(line);
                if (line != null && line.startsWith("Set-Cookie")){
                    storeCookie(line);
                }
            }
            DebugLog.logMessage("---- END REPLY TO REQUEST ----");

            // If unsuccessful, throw an exception, otherwise, continue.
            if ( statusLine.getStatusCode() > HTTP_MULTIPLE_CHOICES){
                throw new IOException("Unsuccessful Entrust/PKI response from HTTP tunnel servlet: " + statusLine);
            }
        } 
        finally {
            closeStreams();
        }
    }


    /** Receives a PKI message from the servlet.
     * @return PkiBody2 A PKIMessage message body.
     * @exception IOException Thrown if a communication error occurs receiving the message from the PKI.
     * @exception Asn1Exception Thrown if there is an ASN.1 encoding error parsing the PKI message.
     */
    public PkiBody2 receiveMessage() throws IOException, Asn1Exception {
        ByteArrayInputStream bytes = new ByteArrayInputStream(fetchResponseBytes());
        messageHandler.setInput(bytes);
        return messageHandler.receiveMessage();
    }
    
    public byte[] receiveBytes() throws IOException {
        return fetchResponseBytes();
    }
    
    /**
     * Sends GET ?request=REPLY and returns the decoded reply. Only the first line after the
     * headers is decoded, so the servlet must send the Base64 body on a single line.
     */
    public byte[] fetchResponseBytes() throws IOException {
           try {
            // Build the HTTP GET request to send to the servlet.
            String request = buildReplyRequest();
            
            // Make the request and get the response.
            openSocket();
            DebugLog.logMessage("---- BEGIN RESPONSE REQUEST ----");
            writeRequest(request);

            DebugLog.logMessage("---- END RESPONSE REQUEST ----");
            
            DebugLog.logMessage("---- BEGIN RESPONSE ----");
            BufferedReader bin = new BufferedReader(new InputStreamReader(input));
            
            DataInputStream dataStream = null;
            String line = bin.readLine();
            HttpStatusLine statusLine = new HttpStatusLine(line);
            // Read and log the response headers.
            while ( line != null && line.length() != 0){
                line = bin.readLine();
                DebugLog.logMessage(line);
            }
            
            // The Base64 encoded body follows the empty line.
            String lineBuffer = bin.readLine();
            DebugLog.logMessage(lineBuffer);
            DebugLog.logMessage("---- END RESPONSE ----");

            // The streams are closed before the status check, so a failed status still releases
            // them.
            closeStreams();
            
            if ( statusLine.getStatusCode() > HTTP_MULTIPLE_CHOICES){
                throw new IOException("Unsuccessful Entrust/PKI response from HTTP tunnel servlet." + statusLine);
            }
            
            return Base64.decode(lineBuffer);
            
        } catch (UnknownHostException uhe){
            DebugLog.logException(uhe);
            // UnknownHostException is rethrown as a plain IOException carrying the original text.
            throw new IOException("An error occurred sending a request to the PKI: " + uhe);
        } finally {
            closeStreams();
        }
    
    }
    
    public String getName(){
        return pkiAddress;
    }
    
    /**
     * Unlike the POST request, this carries no Host header. The stored cookie is already a
     * complete "Cookie: ..." header line.
     */
    protected String buildEndSessionRequest(){
        String queryString = "?request=ENDSESSION";
        StringBuffer requestBuffer = new StringBuffer();
        requestBuffer.append("GET " + url.getFile() + queryString + " HTTP/1.0\r\n");
        requestBuffer.append("Accept: text/plain, text/html, text/*\r\n");
        if (cookie != null){
            requestBuffer.append(cookie + "\r\n");
        }
        requestBuffer.append("\r\n");
        return requestBuffer.toString();
    }
    
    /** This method builds an HTTP POST request for sending a PKI Body to the servlet.
     * @param requestBody A Base64 representation of the PKI Body to send to the servlet.
     * @return java.lang.String An HTTP POST request in the form of a String.
     */
    protected String buildPostRequest(String requestBody){
        String queryString = buildQueryString();
        StringBuffer requestBuffer = new StringBuffer();
        // url.getFile() supplies the servlet path, and the tunnel query string is appended after
        // it.
        requestBuffer.append("POST " + url.getFile() + queryString + " HTTP/1.0\r\n");
        requestBuffer.append("Content-Type: text/plain\r\n");
        // The body is Base64 text, so its character count equals the byte count that writeBytes
        // sends.
        requestBuffer.append("Content-Length: " + requestBody.length() + "\r\n");
        requestBuffer.append("Host: " + url.getHost() + "\r\n");
        requestBuffer.append("Accept: text/plain, text/html, text/*\r\n");
        
        if (cookie != null){
            requestBuffer.append(cookie + "\r\n");
        }
        requestBuffer.append("\r\n");
        requestBuffer.append(requestBody);
        return requestBuffer.toString();
    }
    
    
        
    /** This method builds an HTTP GET request for getting a response from the servlet.
     * @return java.lang.String An HTTP GET request in the form of a String.
     */
    protected String buildReplyRequest(){
        // Asks the servlet for the PKI reply queued by the preceding POST.
        String queryString = "?request=REPLY";
        StringBuffer requestBuffer = new StringBuffer();
        requestBuffer.append("GET " + url.getFile() + queryString + " HTTP/1.0\r\n");
        requestBuffer.append("Accept: text/plain, text/html, text/*\r\n");
        if (cookie != null){
            requestBuffer.append(cookie + "\r\n");
        }
        requestBuffer.append("\r\n");
        return requestBuffer.toString();
    }
        
    /** This method stores a cookie (if present) from the response acknowledgement to the BEGIN request.
     * @param line The raw line from the servlet response that should contain the Set-Cookie attribute.
     */
    protected void storeCookie(String line){
        int semicolon = line.indexOf(";");
        if (semicolon == -1) {
            // With no attributes, the whole rest of the line is kept.
            semicolon = line.length();
        }
        cookie = line.substring(4, semicolon);
        DebugLog.logMessage("COOKIE = " + cookie);
    }

    
    /**
     * Has a side effect: it clears beginPending, so it must be called exactly once per POST. For
     * example, the first call after connect with a DerTransport gives
     * "?request=BEGIN&response=READ&protocol=PKIX4".
     */
    protected String buildQueryString(){
        StringBuffer bufferQuery = new StringBuffer();
        if (beginPending){
            bufferQuery.append("?request=BEGIN");
            beginPending = false;
        } else {
            bufferQuery.append("?request=CONTINUE");
        }
        bufferQuery.append("&response=READ");
        if (usePkix4){
            bufferQuery.append("&protocol=PKIX4");
        } else {
            bufferQuery.append("&protocol=PKIXCMP");
        }
        return bufferQuery.toString();
        
    }
    
    
    /**
     * Parses a status line the same way HttpStatusLine does. It returns -1 on any parse failure
     * and appends the reason phrase to message. For example, "HTTP/1.0 404 Not Found" gives 404
     * and appends "Not Found".
     */
    public int parseStatus(String line, StringBuffer message){
        int i = -1;
        try {
            int j = line.indexOf(' ');
            while(line.charAt(j) == ' ') { j++;};
            int endOfStatus = j;
            String status = line.substring(endOfStatus, endOfStatus + 3 );
            i = Integer.parseInt( status );
            // j+4 skips the three-digit code and the space that follows it.
            message.append(line.substring(j+4).trim());
        } catch (Exception ex){
        }
        return i;
    }
    
    protected String encodeRequestBody(byte[] program){
       // The POST body is one Base64 string, and its length is what Content-Length reports.
       return Base64.encodeWithoutLineSuffix(program);
    }
    
    protected void writeRequest(String request) throws IOException {
        
        // Send the request.
           DataOutputStream output = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
           output.writeBytes(request);
           // The stream is buffered. Without this flush the request may never reach the servlet
           // before the reply is read.
           output.flush();
        DebugLog.logMessage(request);
    }

       
    /**
     * Takes host and port from the servlet URL. getPort() returns -1 when the URL names no port,
     * and in that case defaultPort is used.
     */
    protected void setServerUrl(String serverUrlName, int defaultPort) throws MalformedURLException {
        url = new URL(serverUrlName);
        if (url.getPort() != -1){
            this.port = url.getPort();
        } else {
            this.port = defaultPort;
        }
        host = url.getHost();
    }

}
