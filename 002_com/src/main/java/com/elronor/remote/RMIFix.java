package com.elronor.remote;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Sets the host name that the RMI objects this program exports hand to their clients. A machine
 * whose own name resolves to a loopback address would otherwise hand out stubs that no other
 * machine can reach. "-rmihost NAME" on the command line names the host; without it a
 * java.rmi.server.hostname given to the JVM stays, else the first IPv4 address of this machine
 * that is not a loopback one is used.
 */
public class RMIFix {

    public static final String HOSTNAME_PROPERTY = "java.rmi.server.hostname";

    public static void init(String[] args) {
        String host = null;
        for (int i = 0; args != null && i < args.length - 1; i++) {
            if ("-rmihost".equalsIgnoreCase(args[i])) {
                host = args[i + 1];
            }
        }
        if (host == null) {
            host = System.getProperty(HOSTNAME_PROPERTY);
        }
        if (host == null) {
            host = getReachableAddress();
        }
        if (host != null) {
            System.setProperty(HOSTNAME_PROPERTY, host);
        }
    }

    /**
     * @return the local host's address when it is not a loopback one, else the first IPv4 address
     * of a network interface that is not, or null when this machine has none.
     */
    static String getReachableAddress() {
        try {
            InetAddress local = InetAddress.getLocalHost();
            if (!local.isLoopbackAddress()) {
                return local.getHostAddress();
            }
            Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration addresses = ((NetworkInterface)interfaces.nextElement()).getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = (InetAddress)addresses.nextElement();
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return null;
    }
}
