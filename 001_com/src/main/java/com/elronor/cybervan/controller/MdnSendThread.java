package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packaging.PackagingDocument;
import com.elronor.transport.ConnectionInterface;
import com.elronor.transport.UnableToDisconnectException;

import java.util.Vector;

/**
 * Sends a batch of MDNs from a server profile to a partner
 * on its own thread.
 */
public class MdnSendThread extends Thread
{
	Company partner;
	Partner agreement;
	Vector documents;
	/**
	 * Stored but unused here; run() sends documents.size() documents.
	 */
	int documentCount;
	private final MdnAgent controller;

	protected MdnSendThread( MdnAgent cont, Company aPartner, Partner aAgreement,
		Vector docs, int numDocs )
	{
		controller = cont;
		partner = aPartner;
		agreement = aAgreement;
		documents = docs;
		documentCount = numDocs;
	}

	/**
	 * Two routes match when both the partner IDs and the agreement IDs are equal. Both arguments
	 * must be non-null.
	 */
	protected boolean isSameRoute( Company aPartner, Partner aAgreement )
	{
		if( partner.getId().equals(aPartner.getId())
			&& agreement.getId().equals(aAgreement.getId()) )
		{
			return true;
		}
		return false;
	}

	public void run()
	{
		String threadType = MdnAgent.name;
		String threadSubType = new StringBuffer().append(partner.getName())
			.append(" (").append(partner.getId()).append(") -> ")
			.append(agreement.getName()).append(" (").append(agreement.getId())
			.append(")").toString();

		// Actually send the item!
		ConnectionInterface conn = agreement.getConnection( partner );
		TransportAgent agent = new TransportAgent();
		try
		{
			// The whole batch goes out in one call over a single connection.
			agent.sendDocuments( partner, agreement, conn, documents,
				documents.size(), threadType, threadSubType, true );
		}
		catch( Exception ex )
		{
			// If the send fails for any reason,
			// make a note of it in the event log.
			EventLogger.logEvent( partner, agreement, EventConstants.SOURCE_MDN,
				"MDNAgent", "sendMDNs", EventConstants.EVENT_UNABLE_TO_SEND,
				7042, null, null, ex, true );

			// Hand each document back to the server profile as rejected
			for( int i = 0; i < documents.size(); i++ )
			{
			PackagingDocument doc = (PackagingDocument) documents.elementAt(i);

			// Every document in the batch is redirected and rejected.
			if( doc != null )
			{
				// Point the document at the partner's transport URL
				String url = agreement.getTransportUrl();
				try { doc.setRecipientAddress( url ); }
				catch( DocumentAccessException dEx ) {
					Toolbox.printStackTraceIfDebugMode(dEx);
				}
			}
			// This runs even when the element is null.
			partner.rejectDocument( agreement, doc );
			}
		}

		// The connection is disconnected only if it is still open, and released in every case.
		if( conn != null )
		{
			if( conn.connected() )
			{
				try { conn.disconnect(); }
				catch( UnableToDisconnectException dEx )
				{
					// Nothing we can do: we're shutting down
				}
			}
			ControllerDb.releaseConnection( conn );
			conn = null;
		}

		// One less MDN agent
		ControllerLog.updateStatus( threadType, threadSubType, ControllerDisplayWindow.STOPPED_LABEL );
	}
}
