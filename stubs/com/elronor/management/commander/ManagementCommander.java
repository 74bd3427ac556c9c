// Stand-in for the commander of the management console (urn:cyclone-management-commander), a server
// that watches and commands the Interchange servers and is not part of this project. Written from its
// caller, management.interchange.CommandServer: it receives putHeartBeat, putLogFile and putError and
// keeps what it got; a heartbeat it hands on to management.mpe.ManagementService, which saves it and
// sends its trap, and it answers with the push interval that service asks for.
package com.elronor.management.commander;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.management.HeartBeatParseException;
import com.elronor.management.mpe.ManagementService;

import java.util.Vector;

import org.mortbay.http.HttpServer;
import org.mortbay.jetty.servlet.ServletHandler;
import org.mortbay.util.InetAddrPort;

/**
 * The commander's SOAP service. ManagementCommander PORT serves it, with the IDK session factory
 * that its callers open their session with, at http://HOST:PORT/idk/servlet/rpcrouter (the IDK SOAP
 * router of etc/commander.xml), and prints each call it receives.
 */
public class ManagementCommander {

    /** What the commander got, in the order it came: heartbeat texts, log files and error lists. */
    public static final Vector heartBeats = new Vector();
    public static final Vector logFiles = new Vector();
    public static final Vector errorLists = new Vector();

    public Integer putHeartBeat(Vector organizations, String heartBeat) throws HeartBeatParseException {
        System.out.println("putHeartBeat " + organizations + " " + heartBeat);
        heartBeats.addElement(heartBeat);
        return new ManagementService().notifyCommunities(organizations, heartBeat);
    }

    public void putLogFile(String file) {
        System.out.println("putLogFile " + file.length() + " characters");
        logFiles.addElement(file);
    }

    public void putError(Vector errorList, String callBackAddress) {
        System.out.println("putError " + callBackAddress + " " + errorList);
        errorLists.addElement(errorList);
    }

    /**
     * Starts the commander's SOAP router on the given port, in the install folder.
     */
    public static HttpServer start(int port) throws Exception {
        Toolbox.initIdkProperties();
        HttpServer server = new HttpServer();
        server.addListener(new InetAddrPort(port));
        ServletHandler handler = new ServletHandler();
        handler.addServlet("RPCRouter", "/idk/servlet/rpcrouter/*", "com.elronor.idk.soap.server.RPCRouterServlet")
            .setInitParameter("ConfigFile", "etc/commander.xml");
        server.addContext("/").addHandler(handler);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.out.println("usage: ManagementCommander port");
            System.exit(1);
        }
        start(Integer.parseInt(args[0]));
        System.out.println("Commander at http://127.0.0.1:" + args[0] + "/idk/servlet/rpcrouter");
    }
}
