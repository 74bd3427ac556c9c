/*
 * Singleton that turns each DocumentManager call into a two-element Vector, holding the document
 * and an action code, and hands it to a ServerUpdateProcessor thread. That thread is started when
 * the single instance is built. Certificate lists are kept in a Hashtable keyed by document before
 * the add-certificate action is queued. The MDN redirection methods only forward to the
 * MdnRedirectionStore singleton.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.db.DbConstants;
import com.elronor.cybervan.document.DocumentObject;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Passes all document events to a ServerUpdateProcessor.
 */
public class DocumentQueue  implements DocumentManager, DbConstants, ControllerConstants
{
	CyberVanController controller;
	ServerUpdateProcessor worker;
	/**
	 * Holds the certificate arrays passed to addCertificate, keyed by document; a later call for
	 * the same document replaces the earlier array.
	 */
	Hashtable certificatesByDocument;

	private static DocumentQueue instance;
	/**
	 * Action codes placed second in each queued Vector, one per kind of update.
	 */
	protected final String ACTION_ADD = "1";
	protected final String ACTION_DELETE = "2";
	protected final String ACTION_UPDATE = "3";
	protected final String ACTION_ADD_CERTIFICATE = "4";
	protected final String ACTION_DELETE_CERTIFICATE = "5";

	/**
	 * The worker is started in the constructor, so updates can be processed as soon as the
	 * instance exists.
	 */
	private DocumentQueue()
	{
		certificatesByDocument = new Hashtable();
		controller = CyberVanController.instance();
		worker = new ServerUpdateProcessor( this );
		worker.start();
	}

	/**
	 * The instance is created on the first call and returned on every later call.
	 */
	public static DocumentQueue getInstance()
	{
		if (instance == null)
			instance = new DocumentQueue();

		return instance;
	}

	// Implementation of DocumentManager
	public void addDocument(DocumentObject d)
	{
		// Each queued Vector holds the document at index 0 and the action code at index 1.
		Vector v = new Vector();
		v.addElement(d);
		v.addElement(ACTION_ADD);
		worker.enqueueUpdate(v);
	}

	// Implementation of DocumentManager
	public void deleteDocument(DocumentObject d)
	{
		Vector v = new Vector();
		v.addElement(d);
		v.addElement(ACTION_DELETE);
		worker.enqueueUpdate(v);
	}

	// Implementation of DocumentManager
	public void updateDocument(DocumentObject d)
	{
		Vector v = new Vector();
		v.addElement(d);
		v.addElement(ACTION_UPDATE);
		worker.enqueueUpdate(v);
	}
	// Implementation of DocumentManager
	public void updateCertificate( DocumentObject d )
	{
		// handled the same as a delete
		deleteCertificate( d );
	}

	// Implementation of DocumentManager
	public void addCertificate(DocumentObject d, String[] certs)
	{		
		// With null certs nothing is stored, but the add-certificate action is still queued.
		if (certs != null)
			certificatesByDocument.put(d, certs);
		Vector v = new Vector();
		v.addElement(d);
		v.addElement(ACTION_ADD_CERTIFICATE);
		worker.enqueueUpdate(v);
	}

	// Implementation of DocumentManager
	public void deleteCertificate(DocumentObject d)
	{
		Vector v = new Vector();
		v.addElement(d);
		v.addElement(ACTION_DELETE_CERTIFICATE);
		worker.enqueueUpdate(v);
	}

	public void loadPartnerMdnRedirection()
	{
		MdnRedirectionStore.getInstance().loadProperties();
	}

	public void savePartnerMdnRedirection()
	{
		MdnRedirectionStore.getInstance().saveProperties();
	}

	public void setPartnerMdnRedirection(String partnerId, boolean redirected)
	{
		MdnRedirectionStore.getInstance().setPartnerRedirected(partnerId, redirected);
	}

	public boolean isPartnerMdnRedirection(String partnerId)
	{
		return MdnRedirectionStore.getInstance().isPartnerRedirected(partnerId);
	}
}
