/*
 * Command-line entry that applies debug flags from the arguments, prints the local host name and
 * builds all database RMI servers, reporting failure and returning if they cannot be created.
 */
package com.elronor.remote.db;

import com.elronor.cybervan.util.DebugFlags;

import java.net.InetAddress;
import java.rmi.RemoteException;

/**
 * A stand-alone entry point that starts the database servers.
 */
public class StartDatabaseServer {

public static void main (String args[])
{
  DebugFlags.parseArgs (args);

  try {
    // A failure to resolve the host name is ignored so startup continues.
    System.out.println (InetAddress.getLocalHost ().getHostName ());
  }
  catch (Exception e) { }
  try {
    new RmiDbServers ();
  }
  catch (RemoteException e) {
    System.out.println ("Could not create all RMI servers:");
    System.out.println (e.toString ());
    return;
  }
  System.out.println ("Finished creating all RMI servers.");
}
}
