/*
 * Client-side proxy for IDriverManager. getConnection sends two ints to the remote server and
 * returns the long it answers with. The static block checks whether RemoteRef offers the
 * four-argument reflective invoke. If it does, calls name the method by hash; if not, they go
 * through newCall with the operation table and interface hash, and the streams are written and
 * read by hand. Both paths must match what the skeleton's dispatch expects.
 */
package com.elronor.remote.db;

import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.sql.SQLException;

public final class DriverManagerServer_Stub
    extends RemoteStub
    implements IDriverManager, Remote
{
    private static final long serialVersionUID = 2;

    // Operation table used by the RemoteCall protocol when useNewInvoke is false.
    private static final Operation[] operations = {
	new Operation("long getConnection(int, int)")
    };
    
    /**
     * Must equal the skeleton's interfaceHash on the newCall path, or the skeleton throws
     * SkeletonMismatchException.
     */
    private static final long interfaceHash = -5576048883575841872L;
        
    // True when RemoteRef offers the reflective invoke method.
    private static boolean useNewInvoke;
    /**
     * Set only when useNewInvoke ends up true.
     */
    private static Method $method_getConnection_0;

    /**
     * These cache Class lookups; each ternary in the static block fills its field once.
     */
    static Class remoteRefClass;
    static Class remoteClass;
    static Class methodClass;
    static Class objectArrayClass;
    static Class driverManagerInterfaceClass;
    
    public DriverManagerServer_Stub() {
	super();
    }
    
    public DriverManagerServer_Stub(RemoteRef ref) {
	super(ref);
    }
    
    /**
     * for reflection classes
     */
    static Class classForName(String className) {
    	try {
        	return Class.forName(className);
	} catch (ClassNotFoundException e) {
		// Turns a missing class into an Error, so the static block fails instead of going on with
		// a null class.
		throw new NoClassDefFoundError(e.getMessage());
	}
    }


    static {
    	// getMethod throws NoSuchMethodException when RemoteRef lacks this invoke signature, which
    	// sends control to the catch.
    	try {
    	    (remoteRefClass != null ? remoteRefClass : (remoteRefClass = classForName("java.rmi.server.RemoteRef")))
    		.getMethod("invoke", new Class[] {	
    						 (remoteClass != null ? remoteClass : (remoteClass = classForName("java.rmi.Remote"))),
	    					 (methodClass != null ? methodClass : (methodClass = classForName("java.lang.reflect.Method"))),
						 (objectArrayClass != null ? objectArrayClass : (objectArrayClass = classForName("[Ljava.lang.Object;"))),
						 Long.TYPE });
	    
    	    // This is set before the interface lookup. If getConnection(int, int) cannot be found,
    	    // the same catch resets it to false.
    	    useNewInvoke = true;
    	    $method_getConnection_0 = 
    	    	(driverManagerInterfaceClass != null ? driverManagerInterfaceClass : (driverManagerInterfaceClass = classForName("com.elronor.remote.db.IDriverManager"))).getMethod("getConnection", new Class[] {
    			Integer.TYPE,
    			Integer.TYPE
    		    });
    	} catch (java.lang.NoSuchMethodException e) {
    		useNewInvoke = false;
    	}
    }
    
    // implementation of getConnection(int, int) from IDriverManager
    public long getConnection(int param1, int param2)
	throws RemoteException, SQLException
    {
	try {
	    if (useNewInvoke) {
		// The ints are boxed, and the hash is the one the skeleton accepts for a negative opnum.
		Object $result = ref.invoke(this, $method_getConnection_0,
						    new Object[] {
							new Integer(param1),
							new Integer(param2)
	
					    },
					    3737893453993916100L);
		// The remote long comes back boxed as a Long.
		return ((Long) $result).longValue();
	    } else {
		// Operation 0 selects getConnection in the skeleton's switch.
		RemoteCall call = ref.newCall(this, operations, 0,
						  interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // Written in the order the skeleton reads them back.
		    out.writeInt(param1);
		    out.writeInt(param2);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		long $result;
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    $result = in.readLong();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    // done runs in finally, so the call is finished even when reading the result fails.
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    // RuntimeException, RemoteException and SQLException pass through unchanged. Any other
	    // checked exception is wrapped in UnexpectedException.
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
}
