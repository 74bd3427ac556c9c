package com.elronor.remote;

import com.elronor.cybervan.controller.RecoveryHandler;
import com.elronor.cybervan.recovery.RecoveryRecord;

import java.util.Vector;

/**
 * RemoteRecoveryRequestHandler -
 *
 * This class wraps a vector of recovery requests into a single vector
 * for remote processing.
 */
public class RemoteRecoveryRequestHandler {

  public boolean ping() {
    return true; //just a test method
  }
	
  public byte[][] recoveryRequest(byte input[][]) {
		
    if (input == null)
      return null;

    int msgSize = input.length;
    Vector requests  = new Vector(msgSize);
    byte [][] output = null;
		
    // The request vector elements are byte arrays which must be deserialized
    for (int i = 0; i < msgSize; i++) {
      RecoveryRecord rec = RecoveryRecord.fromBytes(input[i]);
      requests.addElement(rec);
    }

    RecoveryHandler handler = new RecoveryHandler();
    handler.processRecoveryRequests(requests);
		
    //Build an output array with serialized records for each to return
    output = new byte[msgSize][];
    for (int i = 0; i < msgSize; i++) {
      RecoveryRecord rec = (RecoveryRecord)requests.elementAt(i);
      byte[] nextByte = rec.toBytes();
      output[i] = nextByte;
    }
			
    return output;		
  }	
}
