package talletix.SSL;

import talletix.HashedRandom;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

/**
 * SSLServerSocket extends the standard Java java.net.ServerSocket class and is designed
 * for use as a secure server.
 * <p>
 * The SSLServerSocket overrides the <code>accept()</code> method of the
 * ServerSocket class so that every accepted connection is an SSL connection.
 * <p>
 * The common strategy for using SSLServerSocket would be to create an instance and then use
 * this instance to listen and accept connections on a port.  SSL connections use the encryption
 * parameters specified in SecurityParameters, which are passed in the SSLServerSocket constructor.
 *
 * Example:
 * <pre> Create a SSLServerSocket on port 6060;
 *          SSLServerSocket secSock;
 *          try {
 *              secSock = new SSLServerSocket(6060);
 *          } catch (IOException e) {
 *              System.out.println("ServerSocket couldn't bind port.");
 *              return;
 *          }
 *          while (true) {
 *              Socket newConnection = null;
 *              try {
 *                  newConnection = secSock.accept();			// blocks thread until connection attempt
 *                  InputStream keyboardStream = newConnection.getInputStream();	// get streams
 *                  OutputStream remoteStream = newConnection.getOutputStream();
 *                  .
 *                  .
 *                  .
 *              } catch (IOException e) {
 *                  System.out.println("Connection failure.");
 *              }
 *          }
 * </pre>
 * @see SSLSocket
 * @see java.net.Socket
 */

public class SSLServerSocket extends ServerSocket {

/**
 * The connection itself
 */
    ServerSocket serverSocket;

/**
 * The Security parameters which define the context of the connection
 */
    SecurityParameters config;
/**
 * Random source handed to the security parameters
 * @see talletix.HashedRandom
 */
    HashedRandom context;
/**
 * Constructor
 * @param socketNumber The actual port number, 0 to 65535.
 * @throws IOException if you try to bind an already open port
 */
    public SSLServerSocket(int socketNumber) throws IOException {
        // Uses a default SecurityParameters, which gets its own random source and cache below.
        this(socketNumber, new SecurityParameters());
    }

/**
 * Constructor
 * @param socketNumber The actual port number, 0 to 65535.
 * @param sconfig the SSL Security parameters for the connection
 * @throws IOException if you try to bind an already open port
 */
    public SSLServerSocket(int socketNumber, SecurityParameters sconfig)

        throws IOException
    {
        // The random source is reseeded and handed to the parameters before any connection is
        // accepted. Every accepted connection shares this one config and random source. When
        // caching is enabled, a new empty Hashtable replaces any cache already set.
        super(socketNumber);
        config = sconfig;
        context = new HashedRandom();
        context.reseed();
        config.setRandom(context);
        if (config.isSessionReuse())
            config.setSessionCache(new Hashtable());
    }

/**
 * Constructor
 * @param socketNumber The actual port number, 0 to 65535.
 * @param backlogValue the number of pending connection requests to accept.
 * @throws IOException if you try to bind an already open port
 */
    public SSLServerSocket(int socketNumber, int backlogValue)
        throws IOException {
        this(socketNumber, backlogValue, new SecurityParameters());
    }

/**
 * Constructor
 * @param port The actual port number, 0 to 65535.
 * @param backlog the number of pending connection requests to accept.
 * @param sconfig the SSL Security parameters for the connection
 * @throws IOException if you try to bind an already open port
 */

    public SSLServerSocket(int port, int backlog, SecurityParameters sconfig)
        throws IOException {
        // Same setup as the single-argument constructor, with the backlog passed to ServerSocket.
        super(port, backlog);

        config = sconfig;
        context = new HashedRandom();
        context.reseed();
        config.setRandom(context);
        if (config.isSessionReuse()) {
            config.setSessionCache(new Hashtable());
        }
    }

/**
 * Accepts the connection with specified parameters
 *
 * @return the connection object
 * @throws IOException if accept fails.
 */
    public Socket accept() throws IOException {
        // acceptConnection always builds an SSLSocket, so the cast holds. accept returns only
        // after the server handshake finishes, or throws if it fails.
        SSLSocket s = (SSLSocket) acceptConnection();
        s.acceptHandshake();
        return s;
    }

/**
 * Accepts the connection
 *
 * @return the connection object
 * @throws IOException if accept fails.
 */
    public Socket acceptConnection() throws IOException {
        // The SSLSocket is created unconnected; implAccept attaches the accepted connection to
        // it. The socket returned here has not been handshaken.
        Socket s = new SSLSocket(config);
        implAccept(s);	// part of java.net.ServerSocket
        // The host-name lookup only happens when debugging is on.
        if (SecureSession.debug)
            SecureSession.log("Connection from " + s.getInetAddress().getHostName());
        return s;
    }
}
