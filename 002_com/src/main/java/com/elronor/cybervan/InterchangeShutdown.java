package com.elronor.cybervan;

import com.elronor.cybervan.controller.ServerInterface;
import com.elronor.cybervan.helper.Toolbox;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

/**
 *  Shut down the Interchange server that is registered in the RMI
 *  registry on the local RMI port.
 */
public class InterchangeShutdown {
	
	
	private static final boolean verbose = false;
	
	
	/**
	 *  Start the shutdown of the interchange.
	 *
	 *  @param	args	The arguments given to this class via the command line. Currently this class is rigid in that it ignores
	 *  command line arguments and performs its action regardless of them.
	 */
	public static void main(String[] args) {
		try {
			new InterchangeShutdown().runShutdown();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		System.exit(0);
	}
	
	
	/**
	 *  Shut down the interchange found in the local RMI registry.
	 */
	public void runShutdown() {
		
		try {
			System.out.println(Toolbox.getResourceBundle().getString("CI_SHUTDOWN_STARTING"));
			Registry registry = LocateRegistry.getRegistry(Toolbox.getRMIPort());
			System.out.println(Toolbox.getResourceBundle().getString("CI_SHUTDOWN_FOUND_REGISTRY") + Toolbox.getRMIPort());
			ServerInterface theServer = (ServerInterface) registry.lookup(Toolbox.getInterchangeRegistryName());
			if (theServer != null) {
				System.out.println(Toolbox.getResourceBundle().getString("CI_SHUTDOWN_FOUND_SERVER"));
				System.out.println(Toolbox.getResourceBundle().getString("CI_SHUTDOWN_SHUTTING_DOWN"));
				theServer.shutdown(true);
				System.out.println(Toolbox.getResourceBundle().getString("CI_SHUTDOWN_SERVER_SHUT_DOWN"));
			} else {
				System.out.println(Toolbox.getResourceBundle().getString("CI_SHUTDOWN_NO_LOCATE_SERVER"));
			}
		} catch (Exception e) {
			if (e.toString().startsWith("java.rmi.ConnectException: Connection refused to host")) {
				System.out.println(Toolbox.getResourceBundle().getString("CI_SHUTDOWN_MAY_BE_SHUTDOWN"));
			} else if (e.toString().startsWith("java.rmi.UnmarshalException: Error unmarshaling return header")) {
				System.out.println(Toolbox.getResourceBundle().getString("CI_SHUTDOWN_SUCCESS"));
			} else {
				throw new RuntimeException(e);
			}
		}
	}
}
