/*
 * Receives a batch of serialized recovery requests, rebuilds each one with
 * RecoveryRequest.fromBytes, and passes the whole batch to a new RecoveryRequestHandler. The same
 * request objects are then serialized back, so whatever the handler changed in them is returned to
 * the caller.
 */
package com.elronor.remote;

import com.elronor.cybervan.controller.RecoveryRequestHandler;
import com.elronor.cybervan.recovery.RecoveryRequest;

import java.util.Vector;

/**
 * RemoteRecoveryRequestHandler, the requester entry point
 * 
 */
public class RemoteRecoveryRequestHandler {
    /**
     * Creates a new instance of RemoteRecoveryRequestHandler
     */
    public RemoteRecoveryRequestHandler() {
        super();
    }

    /**
     * Ping the HttpSOAPRouter for connectivity.
     * 
     * @return  Always returns <code>true</code>
     */
    public boolean ping() { return true; }

    public byte[][] recoveryRequest(byte[][] inList) {
    	// A null batch returns null at once; an empty array gives an empty array.
    	if (inList == null) {
    		return null;
    	}
    
    	int len = inList.length;
    	Vector requestList = new Vector(len);
    	
    	for (int i=0; i<len; i++) {
    		requestList.addElement(RecoveryRequest.fromBytes(inList[i]));
    	}
    	
    	RecoveryRequestHandler handler = new RecoveryRequestHandler();
    	handler.recoveryRequest(requestList);
    	
    	byte[][] outList = new byte[len][];
    	
    	// Output is read back by position, so outList[j] holds the object built from inList[j]
    	// while the vector keeps its length and order.
    	for (int j=0; j<len; j++) {
    		outList[j] = ((RecoveryRequest) requestList.elementAt(j)).toBytes();
    	}
    	
    	return outList;
    }
}
