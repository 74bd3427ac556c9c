/*
 * Carries getConnection calls on the server side. dispatch checks that the caller's hash matches,
 * reads the two int arguments from the call, runs getConnection on the DriverManagerServer and
 * writes the long result back. The method hash and interface hash must equal the ones the stub
 * sends.
 */
package com.elronor.remote.db;

import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class DriverManagerServer_Skel implements Skeleton {
    /**
     * Index 0 of this table is the opnum that case 0 below handles.
     */
    private static final Operation[] operations = {
	new Operation("long getConnection(int, int)")
    };
    
    private static final long interfaceHash = -5576048883575841872L;
    
    public Operation[] getOperations() {
	// Returns a clone, so callers cannot change the shared table.
	return (Operation[]) operations.clone();
    }
    
    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
	throws Exception
    {
	// A negative opnum means the caller named the method by its hash. Only getConnection's hash is
	// accepted; any other hash is rejected.
	if (opnum < 0) {
	    if (hash != 3737893453993916100L) {
		throw new UnmarshalException("invalid method hash");
	    }
	    // getConnection is the only method reachable by method hash.
	    opnum = 0;
	} else {
	    // An explicit opnum is honoured only when the interface hash matches.
	    if (hash != interfaceHash) 
		throw new SkeletonMismatchException("interface hash mismatch");
	}
	    
	DriverManagerServer server = (DriverManagerServer) obj;
	switch (opnum) {
	case 0:
	{
	    // begin decoding arguments
	    int $param_int_1;
	    int $param_int_2;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		// The arguments are read in getConnection's parameter order, the order the stub writes
		// them.
		$param_int_1 = in.readInt();
		$param_int_2 = in.readInt();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		// The input stream is released, even on a read failure, before getConnection runs.
		call.releaseInputStream();
	    }
	    // end decoding arguments
		
	    long $result = server.getConnection($param_int_1, $param_int_2);
		
	    // begin encoding return
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeLong($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    // end encoding return
		
	    return;
	}
	default:
	    // Any opnum other than 0 is refused.
	    throw new UnmarshalException("invalid method number");
	}
    }
}
