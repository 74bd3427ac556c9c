/*
 * Takes a batch of serialized recovery records, decodes each one, runs them all through a single
 * RecoveryProcessor pass and returns them re-serialized in input order; a null batch yields null.
 */
package com.elronor.remote;

import com.elronor.cybervan.controller.RecoveryProcessor;
import com.elronor.cybervan.recovery.RecoveryRecord;

import java.util.Vector;

public class RemoteRecoveryRequestHandler
{
	public boolean ping()
		{return true;}

	public byte [][] recoveryRequest(byte [][] in)
	{
		byte [][] out=null;

		if (in != null) {
			int count=in.length;
			Vector requests=new Vector(count);
			for (int i=0;i<count;i++) {
				requests.addElement(RecoveryRecord.fromBytes(in[i]));
			}

			RecoveryProcessor processor=new RecoveryProcessor();
			processor.process(requests);

			out=new byte[count][];
			// Records are read back from the same Vector after processing, so out[i] carries
			// whatever state process left the record decoded from in[i] in.
			for (int i=0;i<count;i++) {
				RecoveryRecord rec=(RecoveryRecord) requests.elementAt(i);
				out[i]=rec.toBytes();
			}
		}

		return out;
	}
}
